/*
 * Scales a bitmap down to fit a box while keeping its aspect ratio.
 */
package com.lorsanor.utils;

import android.graphics.Bitmap;

public class BitmapUtilities {

    /**
     * 按比例缩小到不超过 width x height
     */
    public static Bitmap getBitmapThumbnail(Bitmap bitmap, int width, int height) {
        // The smaller ratio wins: 400x200 into 100x100 gives min(0.25, 0.5) = 0.25, so 100x50. A
        // scale of 1 or more returns the same bitmap, which is never enlarged.
        float scale = Math.min((float) width / bitmap.getWidth(), (float) height / bitmap.getHeight());
        if (scale >= 1) {
            return bitmap;
        }
        return Bitmap.createScaledBitmap(bitmap, Math.round(bitmap.getWidth() * scale),
                Math.round(bitmap.getHeight() * scale), true);
    }
}
