/*
 * Converts between integer lists and comma-separated strings.
 */
package com.lorsanor.utils;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

public class StringUtils {

    /**
     * [1, 2, 3] 转为 "1,2,3"
     */
    public static String listToString(List<Integer> list) {
        return TextUtils.join(",", list);
    }

    /**
     * "1,2,3" 转为 [1, 2, 3]
     */
    public static List<Integer> convertList(String str) {
        List<Integer> list = new ArrayList<Integer>();
        for (String item : str.split(",")) {
            // Each piece is trimmed before parsing, so "1, 2" works; empty input or a non-digit
            // piece throws NumberFormatException.
            list.add(Integer.valueOf(item.trim()));
        }
        return list;
    }
}
