/*
 * Builds the common request parameters and signs a parameter map. getParams fills package, version
 * code, channel and, when logged in, user id from Global and MyProfile; callers can add their own
 * entries and then pass the map to getSign. The signature is MD5 over the key-sorted
 * "key=value&..." string, followed by "&" and the MD5 of the key from getSignature.
 */
package com.lorsanor.utils;

import android.content.Context;

import com.lorsanor.MyProfile;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 公用参数处理类。
 * <p>
 * 主要是处理公用参数和生成签名。
 * </p>
 */
public class ParamUtils {
    
    // 参数连接符
    private static String QSTRING_EQUAL = "=";
    
    // 参数分隔符
    private static String QSTRING_SPLIT = "&";
    
    /**
     * 获取公用参数。
     * @param c
     * @return
     */
    public static Map<String, Object> getParams(Context c) {
        Global global = Global.getInstance(c);
        
        Map<String, Object> params = new HashMap<String, Object>();
        
        // app package name
        params.put("app", global.getPkgName());
        
        // app version code
        params.put("app_ver", global.getVerCode());
        
        // app channel
        params.put("chan", global.getChannel());

        // user_id is sent only when MyProfile.userId is non-zero.
        if (MyProfile.userId != 0) {
            params.put("user_id", String.valueOf(MyProfile.userId));
        }
        
        return params;
    }
    
    /**
     * 获取签名。
     * @param req 参数
     * @return 参数签名
     */
    public static String getSign(Map<String, Object> req) {
        String prestr = createLinkString(req);
        // Example: {b=2, a=1} becomes "a=1&b=2", then "&" and MD5 of the key are appended, and the
        // whole string is hashed.
        return MD5.getMD5(prestr + QSTRING_SPLIT + MD5.getMD5(getSignature()));
    }

    public static String getMd5WithSalt(String key) {
        return Md5EncryptUtil.md5(key + Constant.SALT);
    }
    
    /**
     * 获取signature参数。
     * @return
     */
    private static String getSignature() {
        String res = "#SIGNATURE_KEY_PLACEHOLDER_VALUE#";
        // Drops the first and last characters, then removes the three characters at positions 16
        // to 18; the literal needs at least 21 characters or substring throws.
        res = res.substring(1, res.length() - 1);
        String res1 = res.substring(0, 16);
        String res2 = res.substring(19, res.length());
        return res1 + res2;
    }
    
    /** 
     * 把所有参数按键排序后拼接成一段字符串。
     * 
     * @param para
     * @return
     */
    private static String createLinkString(Map<String, Object> para) {
        List<String> keys = new ArrayList<String>(para.keySet());
        // Sorting makes the result independent of HashMap order; String order is case-sensitive,
        // so uppercase keys come before lowercase ones.
        Collections.sort(keys);
        
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < keys.size(); i++) {
            String key = keys.get(i);
            Object value = para.get(key);
            if (value == null) {
                // A null value is signed as the literal "unknown", the same as a real value of
                // "unknown".
                value = "unknown";
            }
            
            // An empty map yields an empty string.
            if (i == keys.size() - 1) {// 拼接时，不包括最后一个&字符
                sb.append(key).append(QSTRING_EQUAL).append(value);
            } else {
                sb.append(key).append(QSTRING_EQUAL).append(value).append(QSTRING_SPLIT);
            }
        }
        
        return sb.toString();
    }
}
