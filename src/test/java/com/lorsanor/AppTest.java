/*
 * Shared base for the Robolectric tests. Before each test it takes the application, resets the
 * ApiServer, wipes the mutable static state of several app classes and sets a few flags. It also
 * gives helpers that sign a user in and that wait on the main looper.
 */
package com.lorsanor;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.lorsanor.data.DBHelper;
import com.lorsanor.data.ProfileMapper;
import com.lorsanor.domain.UserInfo;
import com.lorsanor.ui.adapter.CustBaseAdapter;
import com.lorsanor.utils.Global;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.ApiServer;

/**
 * Base of the app's tests: the app under Robolectric, the server stand-in on this machine, and the
 * app's static state cleared before each test.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    protected Application app;
    protected ApiServer server;

    @Before
    public void resetState() throws Exception {
        app = RuntimeEnvironment.getApplication();
        server = ApiServer.get();
        // reset runs before every test so that users added by an earlier test do not leak in.
        server.reset();
        // Static fields persist across tests in one JVM, so they are cleared here before each
        // test.
        clearStatics(MyProfile.class);
        clearStatics(Global.class);
        clearStatics(DBHelper.class);
        clearStatics(CustBaseAdapter.class);
        MyProfile.setLastAlarm(1);
        NetReceiver.available = true;
    }

    /** Sets every non-final static field of the class back to its default. */
    protected static void clearStatics(Class<?> c) throws Exception {
        for (Field f : c.getDeclaredFields()) {
            int m = f.getModifiers();
            // Final fields are skipped because they cannot be reassigned this way; only fields
            // declared in the class itself are seen, not inherited ones.
            if (Modifier.isStatic(m) && !Modifier.isFinal(m)) {
                f.setAccessible(true);
                Class<?> t = f.getType();
                Object zero = null;
                if (t == boolean.class) {
                    zero = false;
                } else if (t.isPrimitive()) {
                    // This is an Integer 0, which Field.set widens for int, long, float and double
                    // fields; reference fields keep null.
                    zero = 0;
                }
                f.set(null, zero);
            }
        }
    }

    /**
     * A user on the stand-in, with the account and profile row that the app's sign-in would
     * leave on the device.
     */
    protected JSONObject signIn(int sex) throws Exception {
        // The user is created on the server first so that its user_id can key the local profile
        // row.
        JSONObject me = server.addUser("me", "secret", "我", sex, "1990-05-01", 440000, 175, 1, 3);
        MyProfile.setAccount(app, new String[] { "me", "secret" });
        new ProfileMapper(app).save(new UserInfo(me.getInt("user_id"), "me", "secret", sex, "1990-05-01"));
        // Called after the save so that it reads the row just written.
        MyProfile.getProfile(app);
        return me;
    }

    /** Runs the main looper until the condition holds, while background threads work. */
    protected static void await(BooleanSupplier condition) throws InterruptedException {
        // Runs up to 500 rounds with 20 ms sleeps, about 10 s plus idle time, before the test
        // fails; each idle runs the tasks that worker threads have posted.
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(20);
        }
        fail("condition not reached");
    }
}
