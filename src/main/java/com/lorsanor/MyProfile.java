/*
 * Keeps the signed-in user's data and the app settings in static fields shared by the whole
 * process, each paired with keys in one preferences file. The profile is the only value that comes
 * from ProfileMapper. Its integrity scores are then filled in from preferences written by
 * setIntegrity, and loading it also sets userId. The lists of greeted and photo-invited users live
 * only in memory. clear() drops the user-bound caches but leaves preferences alone, so later
 * getters reload the saved values. The file also holds a five-second alarm throttle and helpers
 * that give elapsed time since stored timestamps.
 */
package com.lorsanor;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.lorsanor.data.ProfileMapper;
import com.lorsanor.domain.ApkInfo;
import com.lorsanor.domain.ChooseMate;
import com.lorsanor.domain.Feeling;
import com.lorsanor.domain.PushSet;
import com.lorsanor.domain.QueryParams;
import com.lorsanor.domain.UserInfo;
import com.lorsanor.utils.Constant;
import com.lorsanor.utils.Global;
import com.lorsanor.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Process-wide static cache of the user's state, backed by the "prefs_lorsanor" preferences
 * file. Each getter loads its value from preferences once and keeps it in memory; each setter
 * replaces the cached value and commits synchronously.
 */
public class MyProfile {

    // properties
    private static SharedPreferences sp;
    /**
     * 0 means no user. The value is assigned from the loaded profile in getProfile and reset by
     * clear(); exist() tests it for being greater than 0.
     */
    public static int userId;
    private static QueryParams queryParams;
    /**
     * The two lists (this one and toPhotos below) are never written to preferences in this file,
     * so their contents last only as long as the process.
     */
    private static List<Integer> sayHies;
    private static List<Integer> toPhotos;
    private static List<Integer> follows;
    private static ProfileMapper profileMapper;
    /**
     * The cached value is reloaded by getProfile whenever it is null or has no user id.
     */
    private static UserInfo profile;
    private static Feeling feeling;
    /**
     * clear() sets this back to null, so the next getChooseMate call rebuilds it from preferences.
     */
    public static ChooseMate chooseMate;
    private static PushSet pushSet;
    private static ApkInfo apkInfo;
    /**
     * A boxed Long is used so that null can mean "not loaded yet"; the first getLastOnline call
     * reads it from preferences.
     */
    private static Long lastOnline;// 最后一次活动时间
    /**
     * RoseApp.exit resets this flag to false.
     */
    public static boolean checkedAvatar = false;

    /**
     * The preferences object is created once, from the first context passed in; later calls ignore
     * their context argument.
     */
    public static SharedPreferences getSp(Context context) {
        if (sp == null) {
            sp = context.getSharedPreferences(Global.PREFS_NAME, Context.MODE_PRIVATE);
        }
        return sp;
    }

    /**
     * 获取账号
     * 
     * @return
     */
    public static String[] getAccount(Context context) {
        // Index 0 holds the username and index 1 the password, each an empty string when unset.
        String[] ret = new String[2];
        SharedPreferences sp = getSp(context);
        ret[0] = sp.getString("username", "");
        ret[1] = sp.getString("password", "");
        return ret;
    }

    /**
     * 保存账号
     */
    public static void setAccount(Context context, String[] account) {
        // The array must have at least two elements; a shorter one throws
        // ArrayIndexOutOfBoundsException. commit() writes synchronously on the calling thread, and
        // this holds for every setter here.
        if (account != null) {
            SharedPreferences sp = getSp(context);
            SharedPreferences.Editor edit = sp.edit();
            edit.putString("username", account[0]);
            edit.putString("password", account[1]);
            edit.commit();
        }
    }

    /**
     * 已打过招呼列表
     * 
     * @return
     */
    public static List<Integer> getSayHies() {
        // The list is created lazily and returned by reference, so callers add to the cached list
        // directly.
        if (sayHies == null) {
            sayHies = new ArrayList<Integer>();
        }

        return sayHies;
    }

    public static void setSayHies(List<Integer> sayHies) {
        MyProfile.sayHies = sayHies;
    }

    /**
     * 已发送照片邀请的列表
     * 
     * @return
     */
    public static List<Integer> getToPhotos() {
        if (toPhotos == null) {
            toPhotos = new ArrayList<Integer>();
        }
        return toPhotos;
    }

    public static void setToPhotos(List<Integer> toPhotos) {
        MyProfile.toPhotos = toPhotos;
    }

    public static boolean exist() {
        return userId > 0;
    }

    /**
     * 清除登录信息
     */
    public static void clear() {
        // follows, queryParams, feeling, apkInfo, lastOnline and lastGetMsg are kept, and no
        // preference keys are removed.
        userId = 0;
        profile = null;
        chooseMate = null;
        pushSet = null;
        // Clearing before dropping the reference also empties the list for any caller still
        // holding the old object.
        if (sayHies != null) {
            sayHies.clear();
            sayHies = null;
        }

        if (toPhotos != null) {
            toPhotos.clear();
            toPhotos = null;
        }
    }

    /**
     * 关注列表
     */
    public static List<Integer> getFollows(Context context) {
        if (follows == null) {
            SharedPreferences mPrefs = context.getSharedPreferences(Global.PREFS_NAME,
                    Context.MODE_PRIVATE);
            // The list is stored as one string and parsed by StringUtils.convertList; a missing or
            // empty value gives an empty list.
            String str = mPrefs.getString("follows", null);
            if (TextUtils.isEmpty(str)) {
                follows = new ArrayList<Integer>();
            } else {
                follows = StringUtils.convertList(str);
            }
        }

        return follows;
    }

    /**
     * 保存关注列表
     * 
     * @param context
     * @param follows
     */
    public static void setFollows(Context context, List<Integer> follows) {

        MyProfile.follows = follows;
        SharedPreferences mPrefs = context.getSharedPreferences(Global.PREFS_NAME,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = mPrefs.edit();
        // The list is written with StringUtils.listToString, the counterpart of convertList in
        // getFollows.
        String str = StringUtils.listToString(follows);
        edit.putString("follows", str);
        edit.commit();
    }

    public static QueryParams getQueryParams(Context context) {
        if (queryParams == null) {
            queryParams = new QueryParams();
            SharedPreferences mPrefs = context.getSharedPreferences(Global.PREFS_NAME,
                    Context.MODE_PRIVATE);
            // Defaults when never saved: ages 0 to 80, heights 0 to 220, and location, marriage
            // and income 0.
            queryParams.ageFrom = mPrefs.getInt("query_age_from", 0);
            queryParams.ageTo = mPrefs.getInt("query_age_to", 80);
            queryParams.location = mPrefs.getInt("query_location", 0);
            queryParams.heightFrom = mPrefs.getInt("query_height_from", 0);
            queryParams.heightTo = mPrefs.getInt("query_height_to", 220);
            queryParams.marriage = mPrefs.getInt("query_marriage", 0);
            queryParams.income = mPrefs.getInt("query_income", 0);
        }
        return queryParams;
    }

    public static void setQueryParams(Context context, QueryParams queryParams) {
        // queryParams must not be null, because each of its fields is read below.
        MyProfile.queryParams = queryParams;
        SharedPreferences mPrefs = context.getSharedPreferences(Global.PREFS_NAME,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = mPrefs.edit();
        edit.putInt("query_age_from", queryParams.ageFrom);
        edit.putInt("query_age_to", queryParams.ageTo);
        edit.putInt("query_location", queryParams.location);
        edit.putInt("query_height_from", queryParams.heightFrom);
        edit.putInt("query_height_to", queryParams.heightTo);
        edit.putInt("query_marriage", queryParams.marriage);
        edit.putInt("query_income", queryParams.income);
        edit.commit();
    }

    /**
     * A single mapper is built from the first context and reused for every select.
     */
    private static ProfileMapper getProfileMapper(Context context) {
        if (profileMapper == null) {
            profileMapper = new ProfileMapper(context);
        }
        return profileMapper;
    }

    /**
     * 从缓存中获取个人数据<br>
     * 如果不存在，则返回null
     * 
     * @param context
     * @return
     */
    public static UserInfo getProfile(Context context) {
        // A cached profile without a user id counts as absent, so each call goes back to the
        // mapper until it returns one that has an id.
        if (profile == null || profile.getUserId() == null) {
            profile = getProfileMapper(context).select();
            // If there is no usable record, the null or id-less result is returned as is and
            // userId is left unchanged.
            if (profile == null || profile.getUserId() == null) {
                // nothing
            } else {
                userId = profile.getUserId();
                SharedPreferences mPrefs = context.getSharedPreferences(Global.PREFS_NAME,
                        Context.MODE_PRIVATE);
                // The integrity scores come from preferences, not from the mapper, and default to
                // 0.
                profile.setInteProfile(mPrefs.getInt("inte_profile", 0));
                profile.setIntePhoto(mPrefs.getInt("inte_photo", 0));
                profile.setInteMobile(mPrefs.getInt("inte_mobile", 0));
                profile.setInteIdentity(mPrefs.getInt("inte_identity", 0));
            }
        }
        return profile;
    }

    /**
     * 保存integrity数据
     * 
     * @param context
     * @param userInfo
     */
    public static void setIntegrity(Context context, UserInfo userInfo) {
        // Only the identity score is checked for null; the other three values are passed to putInt
        // as they are.
        if (userInfo == null || userInfo.getInteIdentity() == null) {
            // nothing
        } else {
            SharedPreferences mPrefs = context.getSharedPreferences(Global.PREFS_NAME,
                    Context.MODE_PRIVATE);
            SharedPreferences.Editor edit = mPrefs.edit();
            edit.putInt("inte_profile", userInfo.getInteProfile());
            edit.putInt("inte_photo", userInfo.getIntePhoto());
            edit.putInt("inte_mobile", userInfo.getInteMobile());
            edit.putInt("inte_identity", userInfo.getInteIdentity());
            edit.commit();
        }
    }

    public static void setProfile(Context context, UserInfo profile) {
        if (profile != null) {
            // Only the cache and the integrity keys change here; userId and the mapper's stored
            // record are left as they are.
            MyProfile.profile = profile;
            setIntegrity(context, profile);
        }
    }

    public static Feeling getFeeling(Context context) {
        if (feeling == null) {
            feeling = new Feeling();
            SharedPreferences mPrefs = context.getSharedPreferences(Global.PREFS_NAME,
                    Context.MODE_PRIVATE);
            // Both texts default to empty strings.
            feeling.setContent(mPrefs.getString("feeling_content", ""));
            feeling.setNewContent(mPrefs.getString("feeling_new_content", ""));
        }
        return feeling;
    }

    public static void setFeeling(Context context, Feeling feeling) {
        // feeling must not be null, because both of its fields are read below.
        MyProfile.feeling = feeling;
        SharedPreferences mPrefs = context.getSharedPreferences(Global.PREFS_NAME,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = mPrefs.edit();
        edit.putString("feeling_content", feeling.getContent());
        edit.putString("feeling_new_content", feeling.getNewContent());
        edit.commit();
    }

    public static ChooseMate getChooseMate(Context context) {
        if (chooseMate == null) {
            chooseMate = new ChooseMate();
            SharedPreferences mPrefs = context.getSharedPreferences(Global.PREFS_NAME,
                    Context.MODE_PRIVATE);
            // Defaults when never saved: ages 16 to 80, location 440000, heights 140 to 220, and
            // education and income 0.
            chooseMate.setAgeFrom(mPrefs.getInt("choose_mate_age_from", 16));
            chooseMate.setAgeTo(mPrefs.getInt("choose_mate_age_to", 80));
            chooseMate.setLocation(mPrefs.getInt("choose_mate_location", 440000));
            chooseMate.setHeightFrom(mPrefs.getInt("choose_mate_height_from", 140));
            chooseMate.setHeightTo(mPrefs.getInt("choose_mate_height_to", 220));
            chooseMate.setEducation(mPrefs.getInt("choose_mate_education", 0));
            chooseMate.setIncome(mPrefs.getInt("choose_mate_income", 0));
        }
        return chooseMate;
    }

    public static void setChooseMate(Context context, ChooseMate chooseMate) {
        if (chooseMate != null) {
            MyProfile.chooseMate = chooseMate;
            SharedPreferences mPrefs = context.getSharedPreferences(Global.PREFS_NAME,
                    Context.MODE_PRIVATE);
            SharedPreferences.Editor edit = mPrefs.edit();
            edit.putInt("choose_mate_age_from", chooseMate.getAgeFrom());
            edit.putInt("choose_mate_age_to", chooseMate.getAgeTo());
            edit.putInt("choose_mate_location", chooseMate.getLocation());
            edit.putInt("choose_mate_height_from", chooseMate.getHeightFrom());
            edit.putInt("choose_mate_height_to", chooseMate.getHeightTo());
            edit.putInt("choose_mate_education", chooseMate.getEducation());
            edit.putInt("choose_mate_income", chooseMate.getIncome());
            edit.commit();
        }
    }

    public static PushSet getPushSet(Context context) {
        if (pushSet == null) {
            pushSet = new PushSet();
            SharedPreferences mPrefs = context.getSharedPreferences(Global.PREFS_NAME,
                    Context.MODE_PRIVATE);
            // Defaults: time range 7 to 23, pushes and sound on, vibration off.
            pushSet.setTimeFrom(mPrefs.getInt("push_set_time_from", 7));
            pushSet.setTimeTo(mPrefs.getInt("push_set_time_to", 23));
            pushSet.setOpen(mPrefs.getBoolean("push_set_open", true));
            pushSet.setSound(mPrefs.getBoolean("push_set_sound", true));
            pushSet.setVibrate(mPrefs.getBoolean("push_set_vibrate", false));
        }
        return pushSet;
    }

    public static void setPushSet(Context context, PushSet pushSet) {
        if (pushSet != null) {
            MyProfile.pushSet = pushSet;
            SharedPreferences mPrefs = context.getSharedPreferences(Global.PREFS_NAME,
                    Context.MODE_PRIVATE);
            SharedPreferences.Editor edit = mPrefs.edit();
            edit.putInt("push_set_time_from", pushSet.getTimeFrom());
            edit.putInt("push_set_time_to", pushSet.getTimeTo());
            edit.putBoolean("push_set_open", pushSet.isOpen());
            edit.putBoolean("push_set_sound", pushSet.isSound());
            edit.putBoolean("push_set_vibrate", pushSet.isVibrate());
            edit.commit();
        }
    }

    // 专门用于缓存没安装的安装包信息
    public static ApkInfo getApkInfo(Context context) {
        if (apkInfo == null) {
            apkInfo = new ApkInfo();
            SharedPreferences mPrefs = context.getSharedPreferences(Global.PREFS_NAME,
                    Context.MODE_PRIVATE);
            // A downId of -1 and an empty name mean no pending package; CompleteReceiver gives up
            // on an empty name.
            apkInfo.setDownId(mPrefs.getLong("upgrade_down_id", -1));
            apkInfo.setName(mPrefs.getString("upgrade_name", ""));
        }
        return apkInfo;
    }

    public static void setApkInfo(Context context, ApkInfo apkInfo) {
        if (apkInfo != null) {
            MyProfile.apkInfo = apkInfo;
            SharedPreferences mPrefs = context.getSharedPreferences(Global.PREFS_NAME,
                    Context.MODE_PRIVATE);
            SharedPreferences.Editor edit = mPrefs.edit();
            // The id and the name are saved together; CompleteReceiver uses the name to find the
            // downloaded file.
            edit.putLong("upgrade_down_id", apkInfo.getDownId());
            edit.putString("upgrade_name", apkInfo.getName());
            edit.commit();
        }
    }

    /**
     * Starting at 1 ms makes the first isAlarm call in a process return true. The value is never
     * persisted.
     */
    private static long lastAlarm = 1;

    public static long getLastAlarm() {
        return lastAlarm;
    }

    public static void setLastAlarm(long lastAlarm) {
        MyProfile.lastAlarm = lastAlarm;
    }

    /**
     * 两次报警间隔至少5秒
     * 
     * @return
     */
    public static boolean isAlarm() {
        long currTime = System.currentTimeMillis();
        // The comparison is strict. With lastAlarm 10000, a call at 15000 returns false, while a
        // call at 15001 returns true and stores 15001.
        if (currTime > lastAlarm + (5 * 1000)) {
            lastAlarm = currTime;
            return true;
        } else {
            return false;
        }
    }

    // 最后一次活动时间
    public static Long getLastOnline(Context context) {
        if (lastOnline == null) {
            SharedPreferences sp = getSp(context);
            // Constant.DEFAULT_LAST_ONLINE is used when the key has never been saved.
            lastOnline = sp.getLong("last_online", Constant.DEFAULT_LAST_ONLINE);
        }
        return lastOnline;
    }

    public static void setLastOnline(Context context, Long lastOnline) {
        if (lastOnline != null) {
            MyProfile.lastOnline = lastOnline;
            SharedPreferences sp = getSp(context);
            SharedPreferences.Editor edit = sp.edit();
            edit.putLong("last_online", lastOnline);
            edit.commit();
        }
    }

    public static long getActDuring(Context context) {
        // Returns the milliseconds since the last activity time, loading that time from
        // preferences on first use.
        return System.currentTimeMillis() - getLastOnline(context);
    }

    // 最后一次获得消息的时间
    private static Long lastGetMsg;

    public static Long getLastGetMsg(Context context) {
        if (lastGetMsg == null) {
            SharedPreferences sp = getSp(context);
            // Constant.DEFAULT_LAST_GET_MSG is used when the key has never been saved.
            lastGetMsg = sp.getLong("last_get_msg", Constant.DEFAULT_LAST_GET_MSG);
        }
        return lastGetMsg;
    }

    public static void setLastGetMsg(Context context, Long lastGetMsg) {
        if (lastGetMsg != null) {
            MyProfile.lastGetMsg = lastGetMsg;
            SharedPreferences sp = getSp(context);
            SharedPreferences.Editor edit = sp.edit();
            edit.putLong("last_get_msg", lastGetMsg);
            edit.commit();
        }
    }

    /**
     * 获得上次接受消息至今的时间
     * 
     * @return
     */
    public static long getIntervalGetMsg(Context context) {
        // Returns the milliseconds since the last message fetch. It uses the stored default until
        // setLastGetMsg has been called.
        return System.currentTimeMillis() - getLastGetMsg(context);
    }

}
