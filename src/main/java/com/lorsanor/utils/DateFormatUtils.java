/*
 * Parses date strings in two fixed patterns and computes age in whole years; parse failures are
 * logged and give null.
 */
package com.lorsanor.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class DateFormatUtils {

    private static final String TAG = "DateFormatUtils";

    /**
     * "yyyy-MM-dd HH:mm:ss"，无法解析时返回null
     */
    public static Date convertDateTime(String str) {
        return parse(str, "yyyy-MM-dd HH:mm:ss");
    }

    /**
     * "yyyy-MM-dd"，无法解析时返回null
     */
    public static Date convertDate(String str) {
        return parse(str, "yyyy-MM-dd");
    }

    private static Date parse(String str, String pattern) {
        if (str == null) {
            return null;
        }
        try {
            // Makes a new formatter on each call, since a SimpleDateFormat keeps state and cannot
            // be shared across threads. parse accepts a matching prefix and ignores any trailing
            // text.
            return new SimpleDateFormat(pattern, Locale.CHINA).parse(str);
        } catch (ParseException e) {
            Logger.e(TAG, "parse date: " + str, e);
            return null;
        }
    }

    /**
     * 到今天为止的周岁，日期为空时为0
     */
    public static Integer getAge(Date birthday) {
        if (birthday == null) {
            return 0;
        }
        Calendar now = Calendar.getInstance();
        Calendar birth = Calendar.getInstance();
        birth.setTime(birthday);
        // Subtracts the years, then one more if this year's birthday is still ahead by day of
        // year: a year difference of 34, with today at day 61 and the birth at day 121, gives 33.
        int age = now.get(Calendar.YEAR) - birth.get(Calendar.YEAR);
        if (now.get(Calendar.DAY_OF_YEAR) < birth.get(Calendar.DAY_OF_YEAR)) {
            age--;
        }
        return age;
    }
}
