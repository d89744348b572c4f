package com.lorsanor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.lorsanor.data.MsgMapper;
import com.lorsanor.domain.PushSet;
import com.lorsanor.task.NotifyService;
import com.lorsanor.ui.MobileAuthStartActivity;
import com.lorsanor.utils.Global;

import java.io.File;
import java.io.RandomAccessFile;
import java.lang.reflect.Field;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlarmManager;

/** Jobs 1 and 2: the app's start and the message polling that its alarm starts. */
public class StartAndPollingTest extends AppTest {

    /**
     * Writes files f<from> to f<to - 1>, each 500000 bytes long, and dates them one second apart
     * from a fixed time, so a lower index is always older; the deletion order checked below rests
     * on those times.
     */
    private void addCacheFiles(File cache, int from, int to) throws Exception {
        for (int i = from; i < to; i++) {
            RandomAccessFile f = new RandomAccessFile(new File(cache, "f" + i), "rw");
            f.setLength(500000);
            f.close();
            new File(cache, "f" + i).setLastModified(1000000000000L + i * 1000L);
        }
    }

    @Test
    public void startPrimesTheNetworkSchedulesPollingAndClearsTheCache() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, start must leave NetReceiver.available false.
        shadowOf(cm).setActiveNetworkInfo(null);
        File cache = Global.getInstance(app).getCache();
        addCacheFiles(cache, 0, 9);

        app.onCreate();
        assertFalse(NetReceiver.available);
        ShadowAlarmManager.ScheduledAlarm alarm =
                shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm();
        Intent intent = shadowOf(alarm.operation).getSavedIntent();
        assertEquals(NotifyService.class.getName(), intent.getComponent().getClassName());
        assertEquals("com.lorsanor.task.NotifyService", intent.getAction());
        // A positive interval means the alarm repeats rather than firing once.
        assertTrue(alarm.interval > 0);
        // Cleaning runs off the test thread, which is why the later check has to await it. The
        // pause gives it time to act before the test checks that all nine files, 4500000 bytes in
        // all, are kept.
        Thread.sleep(300);
        assertEquals("under 5 MB nothing goes", 9, cache.listFiles().length);

        // A tenth file brings the total to 5000000 bytes. On the next start the two oldest, f0 and
        // f1, must go, which leaves eight.
        addCacheFiles(cache, 9, 10);
        app.onCreate();
        await(() -> cache.listFiles().length == 8);
        assertFalse(new File(cache, "f0").exists());
        assertFalse(new File(cache, "f1").exists());
        assertTrue(new File(cache, "f2").exists());
    }

    @Test
    public void theRunningAppIsTheInstanceAndExitLetsItsActivitiesGo() throws Exception {
        assertSame(app, RoseApp.getInstance());
        MobileAuthStartActivity screen = Robolectric.setupActivity(MobileAuthStartActivity.class);
        RoseApp.getInstance().exit(app);
        assertTrue(screen.isFinishing());
        // activityList is private, so reflection reads it to check that exit empties it.
        Field list = RoseApp.class.getDeclaredField("activityList");
        list.setAccessible(true);
        assertTrue("no finished activity is kept", ((List<?>) list.get(app)).isEmpty());
    }

    private List<Notification> poll() throws Exception {
        ((RoseApp) app).init();
        // Firing the alarm's PendingIntent only records a service start in the shadow, so
        // NotifyService is then built and started by hand with the recorded intent. peek leaves
        // the alarm scheduled.
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        alarms.fireAlarm(alarms.peekNextScheduledAlarm());
        Intent started = shadowOf(app).getNextStartedService();
        Robolectric.buildService(NotifyService.class, started).create().startCommand(0, 1);
        // A positive last-fetch time marks a finished poll. A test that polls twice resets it to 0
        // first, so that this wait is not satisfied by the earlier poll.
        await(() -> MyProfile.getLastGetMsg(app) > 0);
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    private void pushSet(boolean open, int from, int to) {
        PushSet push = new PushSet();
        push.setOpen(open);
        push.setTimeFrom(from);
        push.setTimeTo(to);
        push.setSound(true);
        MyProfile.setPushSet(app, push);
    }

    /** The signed-in user with one unread message from another user on the server. */
    private int signInWithMessage() throws Exception {
        signIn(0);
        // The other user's id comes from the server, which numbers users from 1001 upward after a
        // reset.
        int other = server.addUser("wei", "pw", "大伟", 1, "1988-03-12", 440000, 178, 1, 4).getInt("user_id");
        server.addMsg(other, MyProfile.userId, 0, "晚上好");
        return other;
    }

    @Test
    public void pollingStoresNewMessagesAndNotifiesAnUnreadOne() throws Exception {
        signInWithMessage();
        // Hours 0 to 24 cover the whole day, so only the open flag decides whether a notice
        // appears.
        pushSet(true, 0, 24);

        List<Notification> shown = poll();
        assertEquals(1, new MsgMapper(app).selectCount());
        assertEquals(1, shown.size());
        assertEquals("晚上好", shown.get(0).extras.getString(Notification.EXTRA_TEXT));
        assertEquals(Notification.DEFAULT_SOUND, shown.get(0).defaults);
        assertEquals(com.lorsanor.ui.MainActivity.class.getName(),
                shadowOf(shown.get(0).contentIntent).getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void noNotificationWhenPushIsClosedOrOutsideItsHours() throws Exception {
        int other = signInWithMessage();
        pushSet(false, 0, 24);
        assertTrue(poll().isEmpty());
        assertEquals("still stored", 1, new MsgMapper(app).selectCount());

        Thread.sleep(1000);
        server.addMsg(other, MyProfile.userId, 0, "在吗");
        // A window from hour 0 to hour 0 holds no hour. Push is open, yet the test expects no
        // notice.
        pushSet(true, 0, 0);
        // Resetting the last-fetch time makes poll() wait for this second poll rather than return
        // on the first one.
        MyProfile.setLastGetMsg(app, 0L);
        MyProfile.setLastAlarm(1);
        assertTrue(poll().isEmpty());
        assertEquals(2, new MsgMapper(app).selectCount());
    }
}
