/*
 * Schedules repeated starts of a service through AlarmManager.
 */
package com.lorsanor.utils;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

public class AlarmUtils {

    // 轮询间隔：1分钟
    private static final long INTERVAL = 60 * 1000L;

    /**
     * 定时启动服务
     */
    public static void startPollingService(Context context, Class<?> cls, String action) {
        AlarmManager manager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent(context, cls);
        intent.setAction(action);
        // With request code 0 and an intent matching an earlier one, FLAG_UPDATE_CURRENT reuses
        // the same PendingIntent, so calling this again replaces the alarm rather than adding a
        // second one.
        PendingIntent pendingIntent = PendingIntent.getService(context, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        // The first trigger is now, then every 60 s of elapsed time, and each trigger wakes the
        // device; on newer Android the system may batch the repeats.
        manager.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime(),
                INTERVAL, pendingIntent);
    }
}
