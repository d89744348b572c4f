/*
 * Thin wrapper over android.util.Log that writes error-level entries, with an optional throwable.
 */
package com.lorsanor.utils;

import android.util.Log;

public class Logger {

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void e(String tag, String msg, Throwable tr) {
        Log.e(tag, msg, tr);
    }
}
