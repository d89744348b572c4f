/*
 * Sends system broadcasts the way the receivers registered in the manifest get them, and checks
 * what follows. A connectivity change sets NetReceiver.available. A finished download whose id
 * matches the stored ApkInfo, and whose file exists, opens the package installer.
 * UpgradeNet.upgrade supplies the upgrade record that the download starts from.
 */
package com.lorsanor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Looper;

import com.lorsanor.domain.ApkInfo;
import com.lorsanor.net.UpgradeNet;
import com.lorsanor.utils.FileUtils;

import java.io.File;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowNetworkInfo;

/** Job 8 and, before it, job 20: the receivers as the manifest registers them, and the upgrade. */
public class ReceiversTest extends AppTest {

    @Test
    public void aConnectivityChangeUpdatesAvailability() {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, available must turn false.
        shadowOf(cm).setActiveNetworkInfo(null);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // Broadcasts are delivered on the main looper, so it is idled before the flag is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(NetReceiver.available);

        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(NetReceiver.available);
    }

    /**
     * Sends a download-complete broadcast, with the id only when one is given, and returns the
     * activity it started, or null.
     */
    private Intent complete(Long id) {
        Intent intent = new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
        if (id != null) {
            intent.putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, (long) id);
        }
        app.sendBroadcast(intent);
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void aFinishedUpgradeDownloadOpensTheInstaller() throws Exception {
        signIn(0);
        server.setUpgrade(new JSONObject().put("ver_code", 2).put("name", "qiyuan-2.apk")
                .put("url", server.base + "apk/qiyuan-2.apk"));
        JSONObject upgrade = UpgradeNet.upgrade(app);
        String name = upgrade.getString("name");
        // downloadApp returns the DownloadManager id. Saving that id with the name in ApkInfo is
        // what the receiver matches against.
        long id = FileUtils.downloadApp(app, upgrade.getString("url"), name);
        MyProfile.setApkInfo(app, new ApkInfo(id, name));
        File apk = new File(app.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), name);

        // Completion starts nothing while the apk is missing from the downloads directory. Once
        // the file exists, a broadcast without an id still starts nothing.
        assertNull("not downloaded yet", complete(id));
        assertTrue(apk.createNewFile());
        assertNull("no download id", complete(null));

        // With a matching id and the file present, the receiver starts an ACTION_VIEW intent with
        // the apk MIME type that points at the file's absolute path.
        Intent installer = complete(id);
        assertEquals(Intent.ACTION_VIEW, installer.getAction());
        assertEquals("application/vnd.android.package-archive", installer.getType());
        assertEquals(apk.getAbsolutePath(), installer.getData().getPath());

        // An empty name means no download is pending, so the same id no longer opens the
        // installer.
        MyProfile.setApkInfo(app, new ApkInfo(id, ""));
        assertNull("nothing pending", complete(id));
    }

    @Test
    public void noUpgradeRecordGivesNothing() throws Exception {
        // With no upgrade record set on the server, upgrade returns null.
        assertNull(UpgradeNet.upgrade(app));
    }
}
