/*
 * Helpers for parsing server JSON, showing short toasts and checking phone-number and digit
 * strings.
 */
package com.lorsanor.utils;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import org.json.JSONException;
import org.json.JSONObject;

public class CommonUtils {

    private static final String TAG = "CommonUtils";

    /**
     * 转换服务器返回的数据，无法解析时返回空对象。
     */
    public static JSONObject convertResp(String resp) {
        try {
            return new JSONObject(resp);
        } catch (JSONException e) {
            Logger.e(TAG, "convert response: " + resp, e);
            // The empty object lets callers use the opt getters without a null check; the bad text
            // is logged.
            return new JSONObject();
        }
    }

    public static void toast(Context context, String text, int gravity) {
        Toast toast = Toast.makeText(context, text, Toast.LENGTH_SHORT);
        toast.setGravity(gravity, 0, 0);
        toast.show();
    }

    public static void toast(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }

    /**
     * @return 0：手机号码 1：为空 2：不是手机号码
     */
    public static int isMobile(String mobile) {
        if (TextUtils.isEmpty(mobile)) {
            return 1;
        }
        // matches needs the whole string: eleven digits starting with 1 give 0, while a leading +
        // or only ten digits give 2.
        return mobile.matches("1\\d{10}") ? 0 : 2;
    }

    /**
     * @return 0：数字 1：为空 2：不是数字
     */
    public static int isNumber(String str) {
        if (TextUtils.isEmpty(str)) {
            return 1;
        }
        // Only unsigned ASCII digits match: 123 gives 0, while -1 or 1.5 gives 2.
        return str.matches("\\d+") ? 0 : 2;
    }
}
