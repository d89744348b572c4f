/*
 * Android service that, each time it is started, fetches the newest message on a background
 * thread. When a message exists and the push settings allow the current hour, it posts a single
 * notification that opens MainActivity. The run records the fetch time whether or not the fetch
 * succeeded, then stops the service for this start id. AlarmUtils.startPollingService can deliver
 * these starts on a fixed interval.
 */
package com.lorsanor.task;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;

import com.lorsanor.MyProfile;
import com.lorsanor.domain.Msg;
import com.lorsanor.domain.PushSet;
import com.lorsanor.service.MsgService;
import com.lorsanor.ui.MainActivity;
import com.lorsanor.utils.Logger;
import com.zenravik.qiyuan.R;

import java.util.Calendar;

/**
 * 定时拉取新消息，有未读消息且推送设置允许时发出通知
 */
public class NotifyService extends Service {

    private static final String TAG = "NotifyService";
    private static final String CHANNEL_ID = "msg";
    private static final int NOTIFY_ID = 1;

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means no component can bind, so the service runs only through start
        // requests.
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, final int startId) {
        // onStartCommand runs on the main thread, so the network fetch moves to its own thread.
        new Thread() {
            @Override
            public void run() {
                try {
                    Msg msg = new MsgService(NotifyService.this).refreshMsg();
                    PushSet pushSet = MyProfile.getPushSet(NotifyService.this);
                    if (msg != null && canPush(pushSet)) {
                        showNotification(msg, pushSet);
                    }
                } catch (Exception e) {
                    Logger.e(TAG, "refresh msg fail.", e);
                }
                // Runs after the try/catch, so the last fetch time is updated even when the fetch
                // threw.
                MyProfile.setLastGetMsg(NotifyService.this, System.currentTimeMillis());
                // stopSelf(startId) stops the service only if no newer start has arrived, so an
                // overlapping start keeps it alive.
                stopSelf(startId);
            }
        }.start();
        // Not sticky: if the process is killed, Android does not restart the service until the
        // next start request.
        return START_NOT_STICKY;
    }

    private boolean canPush(PushSet pushSet) {
        int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        // The hour window is half-open: with timeFrom 8 and timeTo 22, hours 8 through 21 pass and
        // 22 fails. When timeFrom is not below timeTo, no hour passes.
        return pushSet.isOpen() && hour >= pushSet.getTimeFrom() && hour < pushSet.getTimeTo();
    }

    private void showNotification(Msg msg, PushSet pushSet) {
        NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Needed on Android 8.0 and later, where a notification without a channel is not
            // shown; creating a channel that already exists leaves it in place.
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    getString(R.string.notify_channel), NotificationManager.IMPORTANCE_DEFAULT));
            builder = new Notification.Builder(this, CHANNEL_ID);
        } else {
            builder = new Notification.Builder(this);
        }
        // The flags are ORed so that sound and vibrate combine; with both off, defaults stays 0.
        int defaults = 0;
        if (pushSet.isSound()) {
            defaults |= Notification.DEFAULT_SOUND;
        }
        if (pushSet.isVibrate()) {
            defaults |= Notification.DEFAULT_VIBRATE;
        }
        Intent intent = new Intent(this, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        PendingIntent pi = PendingIntent.getActivity(this, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        builder.setSmallIcon(R.drawable.ic_notify)
                .setContentTitle(getString(R.string.notify_title))
                .setContentText(msg.getContent())
                .setDefaults(defaults)
                .setAutoCancel(true)
                .setContentIntent(pi);
        // Uses a fixed id, so each new notification replaces the previous one instead of stacking.
        manager.notify(NOTIFY_ID, builder.build());
    }
}
