/*
 * Drives the two phone-check screens through their views. MobileAuthStartActivity can be skipped,
 * and on success it stores the number and opens MainActivity; MobileAuthActivity returns RESULT_OK
 * to its caller. Each step types into the EditTexts, clicks, and waits for the toast the click
 * produces, since the requests finish off the main thread. The correct code always comes from
 * server.authCode for the number.
 */
package com.lorsanor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.lorsanor.data.ProfileMapper;
import com.lorsanor.ui.MainActivity;
import com.lorsanor.ui.MobileAuthActivity;
import com.lorsanor.ui.MobileAuthStartActivity;
import com.zenravik.qiyuan.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** Jobs 3 and 4: the two phone-check screens, typed into and clicked as a user does. */
public class PhoneCheckTest extends AppTest {

    private static final String MOBILE = "13800138000";

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /** Clicks and waits for the toast that answers the click. */
    private static void clickFor(Activity a, int id, final String toast) throws InterruptedException {
        // Resetting first ensures that an earlier toast with the same text cannot end the wait.
        ShadowToast.reset();
        a.findViewById(id).performClick();
        await(() -> toast.equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void launcherChecksTheNumberStoresItAndOpensTheMainScreen() throws Exception {
        signIn(0);
        MobileAuthStartActivity a = Robolectric.setupActivity(MobileAuthStartActivity.class);
        type(a, R.id.phone_number_edittext, MOBILE);
        clickFor(a, R.id.auth_code_button, "验证码发送成功");
        // A second request within a minute gets its own refusal toast.
        clickFor(a, R.id.auth_code_button, "一分钟只能发送一次验证码");

        type(a, R.id.auth_code_edittext, server.authCode(MOBILE));
        clickFor(a, R.id.submit_button, "验证成功");
        assertEquals(MOBILE, new ProfileMapper(app).select().getMobile());
        assertEquals(MOBILE, server.user(MyProfile.userId).getString("mobile"));
        // On success the launcher stores the number both locally and on the server, starts
        // MainActivity and finishes itself.
        assertEquals(MainActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        assertTrue(a.isFinishing());
    }

    @Test
    public void launcherRefusesBadInputAndCanBeSkipped() throws Exception {
        MobileAuthStartActivity a = Robolectric.setupActivity(MobileAuthStartActivity.class);
        // The input checks run in this order: number missing, number not supported (ten digits
        // starting with 2), code missing, code not all digits.
        clickFor(a, R.id.auth_code_button, "请输入手机号");
        type(a, R.id.phone_number_edittext, "2380013800");
        clickFor(a, R.id.submit_button, "手机号码不支持");
        type(a, R.id.phone_number_edittext, MOBILE);
        clickFor(a, R.id.submit_button, "请输入验证码");
        type(a, R.id.auth_code_edittext, "12a4");
        clickFor(a, R.id.submit_button, "验证码不是数字");

        type(a, R.id.auth_code_edittext, "123456");
        // A well-formed code with no signed-in account fails, so nothing is stored and no screen
        // is started.
        clickFor(a, R.id.submit_button, "验证失败");
        assertNull("no account: nothing stored, no main screen", shadowOf(a).getNextStartedActivity());

        // btn_jump skips the check and still opens the main screen.
        a.findViewById(R.id.btn_jump).performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        assertTrue(a.isFinishing());
    }

    @Test
    public void phoneCheckScreenChecksTheCodeAndReturnsOk() throws Exception {
        signIn(0);
        // Built with an empty Intent, the way a caller starts the screen for a result.
        MobileAuthActivity a = Robolectric.buildActivity(MobileAuthActivity.class, new Intent()).setup().get();
        type(a, R.id.phone_number_edittext, MOBILE);
        clickFor(a, R.id.auth_code_button, "验证码发送成功");
        type(a, R.id.auth_code_edittext, "000000");
        clickFor(a, R.id.submit_button, "验证码错误");

        type(a, R.id.auth_code_edittext, server.authCode(MOBILE));
        clickFor(a, R.id.submit_button, "验证成功");
        // Success sets the mobile integrity flag on the in-memory profile, then finishes with
        // RESULT_OK.
        assertEquals(1, (int) MyProfile.getProfile(app).getInteMobile());
        assertTrue(a.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
    }

    @Test
    public void backFromThePhoneCheckScreenReturnsOk() {
        MobileAuthActivity a = Robolectric.buildActivity(MobileAuthActivity.class, new Intent()).setup().get();
        a.findViewById(R.id.mobile_btn_back).performClick();
        // The looper is idled so that any work the click posted has run before the checks.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(a.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
    }
}
