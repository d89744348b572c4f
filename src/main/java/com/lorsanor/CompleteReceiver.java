/*
 * Reacts to the system's download-complete broadcast by opening the package installer on a
 * downloaded APK. The file is looked for in the app's external Downloads folder, under the name
 * saved through MyProfile.setApkInfo. The broadcast's download id is checked only for presence and
 * is not compared with the stored one. Each failed step logs an error or returns without doing
 * anything.
 */
package com.lorsanor;

import android.annotation.SuppressLint;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;

import com.lorsanor.domain.ApkInfo;
import com.lorsanor.utils.Logger;

import java.io.File;

/**
 * Download complete broadcast receiver
 */
public class CompleteReceiver extends BroadcastReceiver {

    private static final String TAG = "CompleteReceiver";
    
    @SuppressLint({ "InlinedApi", "NewApi" })
    @Override
    public void onReceive(Context context, Intent intent) {
        if (!intent.getAction().equals(DownloadManager.ACTION_DOWNLOAD_COMPLETE)){
            return;
        }
        // -1 is the fallback when the extra is absent, so a broadcast without an id is rejected by
        // the next check.
        long downloadId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
        if (downloadId == -1) {
            return;
        }
        // getExternalFilesDir returns null when external storage is unavailable, so the null check
        // must come first.
        File dir = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
        if (dir == null || !dir.exists() || TextUtils.isEmpty(dir.getAbsolutePath())) {
            Logger.e(TAG, "invalid apk download dir");
            return;
        }
        String path = dir.getAbsolutePath();
        // A trailing separator is added so that appending a name such as "update.apk" gives a full
        // file path.
        if (!path.endsWith("/")) {
            path += "/";
        }
        // When nothing was saved, getApkInfo falls back to an empty name, and that case is
        // rejected below.
        ApkInfo info = MyProfile.getApkInfo(context);
        String filename = info.getName();
        if (TextUtils.isEmpty(filename)) {
            Logger.e(TAG, "apk name is empty");
            return;
        }

        String apkPath = path + filename;
        final File apkFile = new File(apkPath);
        if (apkFile == null || !apkFile.exists()) {
            Logger.e(TAG, "apk file not exists not exists , " + apkPath);
            return;
        }

        // 打开安装界面
        Intent newIntent = new Intent(Intent.ACTION_VIEW);
        // FLAG_ACTIVITY_NEW_TASK is required because the activity is started from a receiver's
        // context, not from an Activity.
        newIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        newIntent.setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package-archive");
        context.startActivity(newIntent);
    }
}
