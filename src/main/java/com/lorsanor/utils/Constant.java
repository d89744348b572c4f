/*
 * Shared constants: the API base address, fixed strings and defaults, code-to-label maps for
 * marriage status and monthly income, and screen-size helpers.
 */
package com.lorsanor.utils;

import android.annotation.SuppressLint;
import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class Constant {

    /**
     * 服务器接口地址，以"/"结尾。由系统属性 qiyuan.api 指定，默认为本机。
     */
    public static final String URL_API = System.getProperty("qiyuan.api", "http://127.0.0.1:8080/");

    public static final String NEW_LINE = "\n";

    public static final String SALT = "qiyuan@lorsanor";

    public static final long DEFAULT_LAST_ONLINE = 0L;

    public static final long DEFAULT_LAST_GET_MSG = 0L;

    // 婚姻状况
    @SuppressLint("UseSparseArrays")
    public static final Map<Integer, String> marriageMap = new HashMap<Integer, String>();
    // 月收入
    @SuppressLint("UseSparseArrays")
    public static final Map<Integer, String> incomeMap = new HashMap<Integer, String>();

    static {
        marriageMap.put(1, "未婚");
        marriageMap.put(2, "离异");
        marriageMap.put(3, "丧偶");

        incomeMap.put(1, "2000元以下");
        incomeMap.put(2, "2000-5000元");
        incomeMap.put(3, "5000-10000元");
        incomeMap.put(4, "10000-20000元");
        incomeMap.put(5, "20000元以上");
    }

    /**
     * Pixel size in the current orientation, so width and height swap when the screen rotates.
     */
    public static int getDispWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getDispHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }
}
