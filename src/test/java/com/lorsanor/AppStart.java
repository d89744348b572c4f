/*
 * Robolectric run that seeds the test server with users and signs in. It starts the launcher
 * activity from the package's launch intent, taps btn_jump, builds MainActivity from the intent
 * that the tap started, and prints the visible text of each screen. It waits on the main looper
 * until the search list has rows, since the list is filled from a background thread.
 */
package com.lorsanor;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.lorsanor.ui.MainActivity;
import com.lorsanor.ui.MobileAuthStartActivity;
import com.zenravik.qiyuan.R;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * The app's start on this machine (README): the server stand-in with a few users and the signed-in
 * user, then RoseApp and the launcher screen as Android starts them; prints what the screens show.
 * Left out of the default test run.
 */
public class AppStart extends AppTest {

    @Test
    public void start() throws Exception {
        server.addUser("wei", "pw", "大伟", 1, "1988-03-12", 440000, 178, 1, 4);
        server.addUser("ming", "pw", "小明", 1, "1991-08-30", 110000, 172, 2, 3);
        server.addUser("hao", "pw", "", 1, "1990-01-05", 310000, 181, 1, 5);
        server.addUser("lily", "pw", "莉莉", 0, "1994-02-02", 440000, 163, 1, 2);
        signIn(0);
        System.out.println("server stand-in at " + server.base);

        // Using the package's launch intent gives the activity what Android would pass when the
        // app icon is tapped.
        Activity launcher = Robolectric.buildActivity(MobileAuthStartActivity.class,
                app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())).setup().get();
        print("launcher screen (" + launcher.getClass().getSimpleName() + ")", launcher.getWindow().getDecorView());

        launcher.findViewById(R.id.btn_jump).performClick();
        // Robolectric does not start activities itself; it records the intent, which is then used
        // to build MainActivity by hand.
        Intent next = shadowOf(launcher).getNextStartedActivity();
        final Activity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        // The query runs on a worker thread and posts to the main looper, so await must idle the
        // looper until rows appear.
        await(() -> ((ListView) main.findViewById(R.id.search_list)).getChildCount() > 0);
        print("after 跳过: main screen (" + main.getClass().getSimpleName() + ")", main.getWindow().getDecorView());
    }

    private static void print(String title, View root) {
        System.out.println("=== " + title);
        print(root, "");
    }

    private static void print(View v, String indent) {
        // A view that is not VISIBLE is skipped together with its whole subtree.
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        // Buttons and EditTexts are TextViews too, so they print; an empty EditText shows its hint
        // in brackets instead of its text.
        if (v instanceof TextView) {
            TextView tv = (TextView) v;
            String text = tv.getText().toString();
            if (text.isEmpty() && v instanceof EditText) {
                text = "[" + tv.getHint() + "]";
            }
            System.out.println(indent + v.getClass().getSimpleName() + ": " + text);
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                print(g.getChildAt(i), indent + "  ");
            }
        }
    }
}
