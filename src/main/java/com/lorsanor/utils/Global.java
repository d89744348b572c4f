/*
 * Holds process-wide app facts that are read once from the package manager and the storage state:
 * package name, version code, channel and the app's base directory. The first getInstance call
 * builds the single instance with its Context, and later calls return it and ignore their
 * argument. dirApp is the base that getCache and getTmpDir build on, and FileUtils reads the mount
 * flag and directories from here. A message max id is kept in a static field and mirrored in
 * SharedPreferences.
 */
package com.lorsanor.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.text.TextUtils;

import java.io.File;
import java.util.HashSet;

public class Global {

    /**
     * Serves as both the folder name under external storage and the fallback channel.
     */
    private final String appName = "qiyuan";

	private Context c;
	private String pkgName;
	private String verCode;
	private String channel;

	private boolean sdMounted;
	private String sdDir;
	private String dirApp;

	private String dirTmp;

	private File cache;

	private static Global instance;

	public static final String PREFS_NAME = "prefs_lorsanor";
	private static String KEY_MSG_MAX_ID = "msg_max_id";
	private static final String TAG = "Global";

	private Global(Context context) {
		c = context;
		initAppInfo(c);
	}

	public static Global getInstance(Context context) {
		if (instance == null) {
			// The first caller's Context is stored in the instance for the rest of the process.
			instance = new Global(context);
		}

		return instance;
	}

	private void initAppInfo(Context c) {
		// init app info
		try {
			String pn = c.getPackageName();
			ApplicationInfo ai = c.getPackageManager().getApplicationInfo(pn,
					PackageManager.GET_META_DATA);
			this.pkgName = ai.packageName;
			this.verCode = String.valueOf(c.getPackageManager().getPackageInfo(
					pn, 0).versionCode);
			// getString returns null when the meta-data value is numeric, so getInt is tried next;
			// a value of 1001 becomes "1001", while 0 counts as absent and the channel falls back
			// to appName. Null metaData throws and is caught, leaving channel null.
			this.channel = ai.metaData.getString("UMENG_CHANNEL");
			if (TextUtils.isEmpty(channel)) {
				int chan = ai.metaData.getInt("UMENG_CHANNEL");
				if (chan != 0) {
					this.channel = String.valueOf(chan);
				}
			}
			if (TextUtils.isEmpty(channel)) {
				this.channel = appName;
			}
		} catch (Exception e) {
			Logger.e(TAG, "init app info", e);
		}

		// init mount dir info
		try {
			this.sdMounted = Environment.getExternalStorageState().equals(
					Environment.MEDIA_MOUNTED);
			if (sdMounted) {
				String ext = Environment.getExternalStorageDirectory()
						.getCanonicalPath();
				// Normalises to a trailing slash so dirApp becomes the external root, then
				// appName, then a slash.
				this.sdDir = ext.endsWith("/") ? ext : ext + "/";
				this.dirApp = sdDir + appName + "/";
			} else {
				// Without mounted storage the base falls back to internal files, and sdDir stays
				// null.
				this.dirApp = c.getFilesDir().getPath() + "/";
			}
		} catch (Exception e) {
			Logger.e(TAG, "init mount dir info", e);
		}
	}

	/**
	 * 获取cache目录。
	 * 
	 * @return cache目录的File对象。
	 */
	public File getCache() {
		// dirApp is empty only if directory setup failed; the cache folder is created on first
		// call.
		if (TextUtils.isEmpty(dirApp)) {
			return null;
		} else {
			cache = new File(dirApp, "cache");
			if (!cache.exists()) {
				cache.mkdirs();
			}
			return cache;
		}
	}

	public String getTmpDir() {
		if (TextUtils.isEmpty(dirTmp)) {
			// Built lazily from dirApp and, unlike getCache, never created on disk here.
			dirTmp = dirApp + "tmp/";
		}
		return dirTmp;
	}

	public String getAppName() {
        return appName;
    }
	
	public String getVerCode() {
		return verCode;
	}

	public String getChannel() {
		return channel;
	}

	public String getPkgName() {
		return pkgName;
	}

	public boolean isSdMounted() {
		return sdMounted;
	}

	public String getSdDir() {
		return sdDir;
	}

	public String getDirApp() {
		return dirApp;
	}

	private static long sMsgMaxId;

	public static long getMsgMaxId(Context context) {
		long maxId = 0;
		if (context != null) {
			// 0 means not yet loaded, so a stored value of 0 is re-read from preferences on every
			// call.
			if (0 == sMsgMaxId) {
				SharedPreferences mPrefs = context.getSharedPreferences(
						PREFS_NAME, Context.MODE_PRIVATE);
				sMsgMaxId = mPrefs.getLong(KEY_MSG_MAX_ID, 0);
			}
			maxId = sMsgMaxId;
		}
		return maxId;
	}

	public static void setMsgMaxId(Context context, long msgMaxId) {
		if (context != null) {
			// The in-memory value is updated before the synchronous commit, so getMsgMaxId sees it
			// even if the write fails.
			sMsgMaxId = msgMaxId;
			SharedPreferences mPrefs = context.getSharedPreferences(PREFS_NAME,
					Context.MODE_PRIVATE);
			SharedPreferences.Editor edit = mPrefs.edit();
			edit.putLong(KEY_MSG_MAX_ID, msgMaxId);
			edit.commit();
		}
	}
	
	public static HashSet<Integer> dislikeList = null;

}
