/*
 * Delegates to MD5.getMD5 and returns the same 32-character lowercase hex digest.
 */
package com.lorsanor.utils;

public class Md5EncryptUtil {

    public static String md5(String str) {
        return MD5.getMD5(str);
    }
}
