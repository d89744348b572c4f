/*
 * Base adapter that gives every list one shared static bitmap cache keyed by string. Adding stores
 * a bitmap only when the key is absent, so the first bitmap for a key is kept. The cache starts
 * null, and both methods throw NullPointerException until it is assigned.
 */
package com.lorsanor.ui.adapter;

import android.graphics.Bitmap;
import android.support.v4.util.LruCache;
import android.widget.BaseAdapter;

/**
 * 列表适配器的基类，头像的内存缓存由所有列表共用。
 */
public abstract class CustBaseAdapter extends BaseAdapter {

    protected static LruCache<String, Bitmap> mMemoryCache;

    public Bitmap getBitmapFromMemoryCache(String key) {
        return mMemoryCache.get(key);
    }

    public void addBitmapToMemoryCache(String key, Bitmap bitmap) {
        if (getBitmapFromMemoryCache(key) == null) {
            mMemoryCache.put(key, bitmap);
        }
    }
}
