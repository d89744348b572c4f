/*
 * Drives MainActivity's search list against the test server. The user signed in by signIn(0) sees
 * only the twelve users of the other sex, newest first, ten rows to a page. Avatars load and are
 * cached, and a second page is fetched when the list is scrolled to its end. The test then says hi
 * with the server down, with it up again, and a third time.
 */
package com.lorsanor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.lorsanor.service.MsgService;
import com.lorsanor.ui.MainActivity;
import com.lorsanor.utils.DateFormatUtils;
import com.lorsanor.utils.Global;
import com.lorsanor.utils.MD5;
import com.zenravik.qiyuan.R;

import java.io.File;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** Job 5: the main screen's search list against the stand-in. */
public class MainScreenTest extends AppTest {

    /**
     * Counts data rows only: the adapter's count includes footer views such as a loading row, so
     * those are subtracted. Before an adapter is set, the result is 0.
     */
    private static int rows(ListView list) {
        ListAdapter adapter = list.getAdapter();
        return adapter == null ? 0 : adapter.getCount() - list.getFooterViewsCount();
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void theSearchListShowsPagesOfTheOtherSexAndSaysHi() throws Exception {
        signIn(0);
        server.addUser("lily", "pw", "莉莉", 0, "1994-02-02", 440000, 163, 1, 2);
        JSONObject newest = null;
        // The first man gets an empty nickname, so the list must fall back to a default label. For
        // example, i = 11 gives the nickname "男11" and a height of 170 + 11 = 181.
        for (int i = 0; i < 12; i++) {
            newest = server.addUser("m" + i, "pw", i == 0 ? "" : "男" + i, 1, "1988-03-12", 110000, 170 + i, 2, 5);
        }
        // Ids are assigned in order, so the id of the newest user minus 11 gives the first,
        // nameless user.
        JSONObject nameless = server.user(newest.getInt("user_id") - 11);
        int age = DateFormatUtils.getAge(DateFormatUtils.convertDate("1988-03-12"));

        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        final ListView list = (ListView) activity.findViewById(R.id.search_list);
        // The first page is loaded off the main thread, so await polls until all 10 rows are
        // present.
        await(() -> rows(list) == 10);
        View top = list.getChildAt(0);
        assertEquals("男11", text(top, R.id.search_tv_nickname));
        // info1 joins the place, the age and the height with spaces. The age is computed with the
        // same DateFormatUtils calls, so the expected text does not depend on today's date.
        assertEquals("北京 " + age + "岁 181cm", text(top, R.id.search_tv_info1));
        assertEquals("离异 20000元以上", text(top, R.id.search_tv_info2));
        assertEquals("打招呼", text(top, R.id.search_btn_hello));

        final ImageView avatar = (ImageView) top.findViewById(R.id.search_img_avatar);
        final String url = newest.getString("avatar");
        // Waits until the downloaded 32-pixel-wide bitmap is on screen, then checks that it was
        // cached under the MD5 of its URL with a .png suffix.
        await(() -> ((BitmapDrawable) avatar.getDrawable()).getBitmap().getWidth() == 32);
        assertTrue(new File(Global.getInstance(app).getCache(), MD5.getMD5(url) + ".png").exists());

        // Selecting row 9 reaches the end of the first page, which triggers loading the remaining
        // 2 users.
        list.setSelection(9);
        await(() -> rows(list) == 12);
        // getView is called on the adapter directly, because row 11 may be off screen and have no
        // child view.
        View last = list.getAdapter().getView(11, null, list);
        assertEquals(nameless.getInt("height") + "cm", text(last, R.id.search_tv_info1).split(" ")[2]);
        assertEquals("男嘉宾", text(last, R.id.search_tv_nickname));

        ShadowToast.reset();
        list.setSelection(0);
        // The main looper is idled so that the rows are laid out again before getChildAt(0) is
        // used.
        shadowOf(Looper.getMainLooper()).idle();
        // Setting down makes the server fail, so the first hello shows the failure toast, and the
        // same button can be clicked again once the server is back.
        server.down = true;
        list.getChildAt(0).findViewById(R.id.search_btn_hello).performClick();
        await(() -> "打招呼失败".equals(ShadowToast.getTextOfLatestToast()));
        server.down = false;
        list.getChildAt(0).findViewById(R.id.search_btn_hello).performClick();
        await(() -> "打招呼成功".equals(ShadowToast.getTextOfLatestToast()));
        MsgService msgs = new MsgService(app);
        msgs.refreshMsg();
        assertEquals("a hello on the server", 1, msgs.getChat(newest.getInt("user_id")).get(0).getType());
        // The third click is asserted without await: the already-greeted toast appears straight
        // away, without a network round trip.
        list.getChildAt(0).findViewById(R.id.search_btn_hello).performClick();
        assertEquals("已经打过招呼了", ShadowToast.getTextOfLatestToast());
    }
}
