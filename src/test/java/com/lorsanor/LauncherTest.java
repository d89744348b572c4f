/*
 * Checks that Robolectric starts the app as RoseApp and that the launcher activity shows its skip
 * and verification-code buttons with the expected labels.
 */
package com.lorsanor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.Button;

import com.lorsanor.ui.MobileAuthStartActivity;
import com.zenravik.qiyuan.R;

import org.junit.Test;
import org.robolectric.Robolectric;

public class LauncherTest extends AppTest {

    @Test
    public void launcherOpensThePhoneCheckUnderRoseApp() {
        assertTrue(app instanceof RoseApp);
        // setupActivity creates, starts and resumes the activity, so its layout is inflated before
        // the view lookups.
        MobileAuthStartActivity activity = Robolectric.setupActivity(MobileAuthStartActivity.class);
        assertEquals("跳过", ((Button) activity.findViewById(R.id.btn_jump)).getText().toString());
        assertEquals("获取验证码", ((Button) activity.findViewById(R.id.auth_code_button)).getText().toString());
    }
}
