/*
 * Tracks network availability in a static flag. The flag is refreshed on each connectivity-change
 * broadcast and whenever getNetStatus is called directly, as RoseApp.init does. Other code can
 * read available without a context.
 */
package com.lorsanor;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

/**
 * 网络变化的监听
 * 
 */
public class NetReceiver extends BroadcastReceiver {

    static final String TAG = "NetReceiver";
    /**
     * Holds the result of the most recent getNetStatus call and starts as true.
     */
    public static boolean available = true;

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
            getNetStatus(context);
        }
    }

    /**
     * 获取网络状态
     * 
     * @param context
     * @return true表示有网络可用 false网络不可以用
     */
    public static boolean getNetStatus(Context context) {
        // The flag is reset to true first, so a thrown exception or a missing ConnectivityManager
        // leaves the network reported as available.
        available = true;
        try {
            ConnectivityManager connectivityManager = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            if (connectivityManager != null) {
                NetworkInfo info = connectivityManager.getActiveNetworkInfo();
                // The network counts as available only when there is an active network that
                // reports itself connected.
                available = !(info == null || !info.isConnected());
            }
        } catch (Exception e) {
            Log.e(TAG, "get net status", e);
        }
        return available;
    }

}
