/*
 * Exercises two custom views on the test app: LuckyFooterView's click handling, and
 * CropAvatarView's crop box. A draw call lays the box out, touch events move and resize it, and
 * getSubsetBitmap and rotate act on the result. Touches go through dispatchTouchEvent as single
 * MotionEvents built by touch().
 */
package com.lorsanor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.view.MotionEvent;

import com.lorsanor.ui.view.CropAvatarView;
import com.lorsanor.ui.view.LuckyFooterView;
import com.lorsanor.utils.Constant;
import com.zenravik.qiyuan.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

/** Jobs 6 and 7: the footer of the lucky picks and the avatar crop view. */
public class ViewsTest extends AppTest {

    @Test
    public void footerAndItsButtonReachTheFootersListener() {
        LuckyFooterView footer = new LuckyFooterView(app);
        final List<Integer> clicks = new ArrayList<Integer>();
        // The listener records the id of the view it is handed, which tells the button's click
        // apart from the footer's own.
        footer.setOnClickListener(v -> clicks.add(v.getId()));
        footer.findViewById(R.id.lucky_btn_new).performClick();
        footer.performClick();
        assertEquals(2, clicks.size());
        // The button's click arrives first and carries the button's id, so the footer's listener
        // also hears the button and is given the button as the view.
        assertEquals(R.id.lucky_btn_new, (int) clicks.get(0));
    }

    private static void touch(CropAvatarView view, int action, float x, float y) {
        MotionEvent e = MotionEvent.obtain(0, 0, action, x, y, 0);
        view.dispatchTouchEvent(e);
        // MotionEvent.obtain takes events from a pool, and recycle returns this one once it has
        // been dispatched.
        e.recycle();
    }

    @Test
    public void cropBoxIsCentredMovedResizedCroppedAndTheImageRotated() {
        Bitmap image = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        image.setPixel(240, 80, Color.RED);
        CropAvatarView view = new CropAvatarView(app);
        view.setImageBitmap(image);
        // Drawing lays out the box: a 160 by 160 square centred on (200, 150) of a 400 by 300
        // image shown at its own size.
        view.draw(new Canvas(Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888)));
        assertEquals(new RectF(120, 70, 280, 230), view.getchooseArea());

        // A press at the box centre drags the box. The move of (10, 10) shifts all four sides by
        // 10.
        touch(view, MotionEvent.ACTION_DOWN, 200, 150);
        touch(view, MotionEvent.ACTION_MOVE, 210, 160);
        assertEquals(new RectF(130, 80, 290, 240), view.getchooseArea());
        // A further 190 in x would put the right side at 480, so the box stops at 400 and keeps
        // its 160 width. y moves by 0.
        touch(view, MotionEvent.ACTION_MOVE, 400, 160);
        assertEquals("stops at the right edge", new RectF(240, 80, 400, 240), view.getchooseArea());
        touch(view, MotionEvent.ACTION_UP, 400, 160);

        // A press on the bottom-right corner (400, 240) resizes the box instead of moving it.
        // Pulling the corner in by 10 each way leaves a 150 square.
        touch(view, MotionEvent.ACTION_DOWN, 400, 240);
        touch(view, MotionEvent.ACTION_MOVE, 390, 230);
        touch(view, MotionEvent.ACTION_UP, 390, 230);
        assertEquals("the corner handle resizes", new RectF(240, 80, 390, 230), view.getchooseArea());

        Bitmap crop = view.getSubsetBitmap();
        assertEquals(150, crop.getWidth());
        assertEquals(150, crop.getHeight());
        // The red pixel was set at (240, 80), the box's top-left corner, so it lands at (0, 0) of
        // the crop.
        assertEquals(Color.RED, crop.getPixel(0, 0));
        view.draw(new Canvas(Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888)));
        assertEquals("a fresh box inside the crop", new RectF(240, 80, 390, 230), view.getchooseArea());
        crop = view.getSubsetBitmap();
        assertEquals("cropped again: the same pixels", 150, crop.getWidth());
        assertEquals(Color.RED, crop.getPixel(0, 0));

        // Turning the 400 by 300 image makes it taller than wide. The shown bitmap must also fit
        // the screen less 80 in width and less 300 in height.
        view.rotate(image, 90);
        Bitmap shown = ((BitmapDrawable) view.getDrawable()).getBitmap();
        assertTrue("turned", shown.getHeight() > shown.getWidth());
        assertTrue(shown.getWidth() <= Constant.getDispWidth(app) - 80);
        assertTrue(shown.getHeight() <= Constant.getDispHeight(app) - 300);
    }

    @Test
    public void aBitmapShownAtHalfItsPixelSizeIsCroppedInItsOwnPixels() {
        Bitmap image = Bitmap.createBitmap(800, 600, Bitmap.Config.ARGB_8888);
        // Twice the display density makes the 800 by 600 bitmap show as 400 by 300. The 160-wide
        // box therefore covers 320 bitmap pixels.
        image.setDensity(app.getResources().getDisplayMetrics().densityDpi * 2);
        CropAvatarView view = new CropAvatarView(app);
        view.setImageBitmap(image);
        view.draw(new Canvas(Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888)));
        assertEquals(new RectF(120, 70, 280, 230), view.getchooseArea());
        assertEquals(320, view.getSubsetBitmap().getWidth());
        view.draw(new Canvas(Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888)));
        assertEquals("the next box stays in the shown crop", new RectF(120, 70, 280, 230), view.getchooseArea());
    }
}
