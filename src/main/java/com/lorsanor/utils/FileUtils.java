/*
 * Handles the app's small file tasks. It stores and reads back a two-line account file, trims the
 * cache folder on a background thread, measures folders and files, copies files, and queues APK
 * downloads with the system DownloadManager. The account methods and the cache thread get their
 * paths and mount state from the Global singleton, so they act only as Global has set them up.
 * readAccount expects exactly the layout writeAccount produces: the user name, a line break, then
 * the password. Cache cleanup deletes the oldest fifth of the cache folder's top-level entries
 * once the folder's recursive size reaches MAX_FILE_SIZE.
 */
package com.lorsanor.utils;

import android.annotation.SuppressLint;
import android.app.DownloadManager;
import android.content.Context;
import android.net.Uri;
import android.os.Environment;
import android.util.Log;
import android.webkit.MimeTypeMap;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.RandomAccessFile;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class FileUtils {

    private static final String TAG = "FileUtils";

    // 5M
    private static final long MAX_FILE_SIZE = 5000000L;

    /**
     * 写账号到应用私有目录（sd卡挂载时）。
     * 
     * @param c
     * @param userName
     * @param password
     */
    public static void writeAccount(Context c, String userName, String password) {
        Global global = Global.getInstance(c);
        // When Global saw no mounted storage, the call does nothing and no file is written, even
        // though the account file itself lives in internal storage.
        if (global.isSdMounted()) {
            File app = new File(global.getDirApp());
            if (!app.exists()) {
                app.mkdirs();
            }

            // The account file holds the password, so it stays in the app's private files, out of
            // other apps' reach; it is written in UTF-8.
            File account = new File(c.getFilesDir(), "account.ini");
            if (account.exists()) {
                // Deleting first matters because RandomAccessFile in "rw" mode does not truncate,
                // so a shorter new name or password written over a longer old one would leave its
                // trailing bytes behind.
                account.delete();
            }

            try (RandomAccessFile raf = new RandomAccessFile(account, "rw")) {
                raf.write(userName.getBytes("UTF-8"));
                // writeBytes keeps only the low byte of each char of the separator; readAccount
                // relies on it being a line break that readLine recognises.
                raf.writeBytes(Constant.NEW_LINE);
                raf.write(password.getBytes("UTF-8"));
            } catch (Exception e) {
                Logger.e(TAG, "write account", e);
            }
        }
    }

    /**
     * 从应用私有目录读取账号（sd卡挂载时）。
     * 
     * @param c
     * @return [0]：userName <br/>
     *         [1]：password <br/>
     */
    public static String[] readAccount(Context c) {
        // Null means no account: storage not mounted, app folder missing, no file, or a failed
        // read.
        String[] ret = null;

        try {
            Global global = Global.getInstance(c);
            if (global.isSdMounted()) {
                File app = new File(global.getDirApp());
                if (app.exists()) {
                    File account = new File(c.getFilesDir(), "account.ini");
                    if (account.exists()) {
                        try (BufferedReader reader = new BufferedReader(new InputStreamReader(
                                new FileInputStream(account), "UTF-8"))) {
                            // readLine returns null at end of stream, so a one-line file gives a
                            // null password and an empty file gives two nulls inside a non-null
                            // array.
                            ret = new String[] {
                                    reader.readLine(), // username
                                    reader.readLine()// password
                            };
                        } catch (Exception e) {
                            ret = null;
                            Logger.e(TAG, "read account", e);
                        }
                    }
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "read account from sd card.", e);
        }

        return ret;
    }

    /**
     * 清除文件缓存。
     * 
     * @param c
     */
    public static synchronized void clearCache(Context c) {
        // The lock only covers starting the thread; each call launches its own ClearCacheThread,
        // and the method returns before any cleanup runs.
        new ClearCacheThread(c).start();
    }

    /**
     * Sums the lengths of all regular files below folder, recursing into subdirectories; null,
     * missing, empty or unlistable folders (listFiles returning null) add 0. Example: a 300-byte
     * file plus a subfolder holding 700 bytes gives 1000.
     */
    public static long getFolderSize(File folder) {
        long size = 0;
        if (folder != null && folder.exists()) {

            File[] items = folder.listFiles();

            if (items != null && items.length > 0) {

                for (File item : items) {

                    if (item.isDirectory()) {

                        size += getFolderSize(item);

                    } else if (item.isFile()) {

                        size += item.length();

                    }
                }
            }
        }

        return size;
    }

    public static long getFileSize(File f) {
        long s = 0;
        // f must be non-null; a missing file, or any error opening it, leaves the result at 0.
        if (f.exists()) {
            FileInputStream fis = null;
            try {
                fis = new FileInputStream(f);
                s = fis.available();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (fis != null) {
                    try {
                        fis.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return s;
    }

    /**
     * Holds the Context passed to clearCache only to reach Global's cache directory when run.
     */
    static class ClearCacheThread extends Thread {
        private Context c;

        public ClearCacheThread(Context c) {
            this.c = c;
        }

        @Override
        public void run() {
            try {
                File cache = Global.getInstance(c).getCache();
                if (cache != null) {

                    // Nothing is deleted below the limit; for example, a cache holding 4,999,999
                    // bytes is left as is.
                    if (getFolderSize(cache) >= MAX_FILE_SIZE) {
                        // Only top-level entries are listed, so a subdirectory counts as one item,
                        // and delete returns false, ignored here, for a non-empty directory.
                        File[] files = cache.listFiles();

                        if (files.length > 0) {
                            // Arrays.asList is a view backed by files, so sorting items also
                            // reorders files.
                            List<File> items = Arrays.asList(files);

                            // 按修改时间从旧到新排序，删除最旧的五分之一
                            Collections.sort(items, new Comparator<File>() {
                                @Override
                                public int compare(File f1, File f2) {
                                    // Uses the sign of the long difference instead of casting it
                                    // to int, which could overflow for timestamps far apart.
                                    long result = f1.lastModified() - f2.lastModified();
                                    if (result == 0) {
                                        return 0;
                                    } else if (result > 0) {
                                        return 1;
                                    } else {
                                        return -1;
                                    }
                                }
                            });

                            // Integer division: 12 entries delete the 2 oldest, while fewer than 5
                            // entries delete nothing even when over the limit.
                            int len = files.length / 5;
                            for (int index = 0; index < len; index++) {
                                File item = items.get(index);
                                item.delete();
                            }
                        }
                    }
                }
            } catch (Exception e) {
                // A null from listFiles throws NullPointerException at files.length and is logged
                // here like any other failure.
                Logger.e(TAG, "clear file cache fail.", e);
            }
        }
    }
    
    /**
     * Copies in 5 KB chunks, creating or overwriting targetFile; any IOException reaches the
     * caller after the streams are closed.
     */
    public static void copyFile(File sourceFile, File targetFile) throws IOException {
        BufferedInputStream inBuff = null;
        BufferedOutputStream outBuff = null;
        try {
         // 新建文件输入流并对它进行缓冲
            inBuff = new BufferedInputStream(new FileInputStream(sourceFile));

            // 新建文件输出流并对它进行缓冲
            outBuff = new BufferedOutputStream(new FileOutputStream(targetFile));

            // 缓冲数组
            byte[] b = new byte[1024 * 5];
            int len;
            while ((len = inBuff.read(b)) != -1) {
                // Only len bytes are written because the last chunk is usually shorter than the
                // buffer.
                outBuff.write(b, 0, len);
            }
            // 刷新此缓冲的输出流
            outBuff.flush();
        } finally {
            // 关闭流
            if (inBuff != null)
                inBuff.close();
            if (outBuff != null)
                outBuff.close();
        }

    }

	@SuppressLint({ "InlinedApi", "NewApi" })
	public static long downloadApp(Context context, String url, String apkName) {
		// Returns the id the DownloadManager assigns to the queued request, which callers need to
		// query or cancel it.
		DownloadManager downloadManager = (DownloadManager) context
				.getSystemService(Context.DOWNLOAD_SERVICE);
		Uri uri = Uri.parse(url);
		DownloadManager.Request request = new DownloadManager.Request(uri);
		// 设置允许使用的网络类型，这里是移动网络和wifi都可以
		MimeTypeMap mimeTypeMap = MimeTypeMap.getSingleton();
		// The MIME type is derived from the URL's extension; a URL ending in app.apk gives "apk"
		// and the package-archive type, while an unknown extension yields null.
		String mimeString = mimeTypeMap
				.getMimeTypeFromExtension(MimeTypeMap.getFileExtensionFromUrl(url));
		request.setMimeType(mimeString);
		request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_MOBILE
				| DownloadManager.Request.NETWORK_WIFI);
		// 在下载界面中显示
		request.setVisibleInDownloadsUi(true);
		// 指定下载到/SDCARD/Android/data/包名/files/Environment.DIRECTORY_DOWNLOADS/apkName目录下面
		request.setDestinationInExternalFilesDir(context,
				Environment.DIRECTORY_DOWNLOADS, apkName);
		// enqueue returns at once; the system service performs the download.
		return downloadManager.enqueue(request);
	}
}
