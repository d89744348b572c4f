/*
 * Checks that state written through MyProfile, ProfileMapper and Global is read back from storage
 * once the static fields of MyProfile and Global are cleared, as a new process would find it. It
 * also checks the defaults on a blank state, the throttle in isAlarm, where the account file
 * lives, copyFile, the app's package info and the Place tables. app, signIn, server, clearStatics
 * and await are inherited from AppTest.
 */
package com.lorsanor;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.pm.ApplicationInfo;
import android.os.Environment;

import com.lorsanor.data.ProfileMapper;
import com.lorsanor.domain.ApkInfo;
import com.lorsanor.domain.Feeling;
import com.lorsanor.domain.PushSet;
import com.lorsanor.domain.QueryParams;
import com.lorsanor.domain.UserInfo;
import com.lorsanor.utils.FileUtils;
import com.lorsanor.utils.Global;
import com.lorsanor.utils.Place;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.robolectric.shadows.ShadowEnvironment;

/** Job 21: the app's local state outlives the process; account file, copyFile, Global, Place. */
public class LocalStateTest extends AppTest {

    @Test
    public void savedStateIsReadBackInANewProcess() throws Exception {
        // Every kind of stored state is written first, so that one reload pass below covers all of
        // them.
        MyProfile.setAccount(app, new String[] { "me", "secret" });
        MyProfile.setFollows(app, new ArrayList<Integer>(Arrays.asList(3, 5, 8)));
        QueryParams qp = new QueryParams();
        qp.ageFrom = 20;
        qp.ageTo = 30;
        qp.location = 110000;
        MyProfile.setQueryParams(app, qp);
        Feeling feeling = new Feeling();
        feeling.setContent("旧");
        feeling.setNewContent("新");
        MyProfile.setFeeling(app, feeling);
        PushSet push = new PushSet();
        push.setTimeFrom(8);
        push.setTimeTo(22);
        push.setVibrate(true);
        MyProfile.setPushSet(app, push);
        MyProfile.setApkInfo(app, new ApkInfo(9, "qiyuan.apk"));
        MyProfile.setLastGetMsg(app, 1234L);
        UserInfo user = new UserInfo(7, "me", "secret", 0, "1990-05-01");
        // The user is saved to the local store with id 7, which getProfile later reads back into
        // MyProfile.userId.
        new ProfileMapper(app).save(user);
        user.setInteProfile(1);
        user.setIntePhoto(0);
        user.setInteMobile(1);
        user.setInteIdentity(0);
        MyProfile.setIntegrity(app, user);
        Global.setMsgMaxId(app, 99L);

        // Clearing the statics drops every in-memory copy, so each getter below must reload from
        // storage; without this step the asserts would only read the cached objects back.
        clearStatics(MyProfile.class);
        clearStatics(Global.class);
        assertArrayEquals(new String[] { "me", "secret" }, MyProfile.getAccount(app));
        assertEquals(Arrays.asList(3, 5, 8), MyProfile.getFollows(app));
        assertEquals(30, MyProfile.getQueryParams(app).ageTo);
        assertEquals(110000, MyProfile.getQueryParams(app).location);
        assertEquals("新", MyProfile.getFeeling(app).getNewContent());
        assertEquals(22, MyProfile.getPushSet(app).getTimeTo());
        assertTrue(MyProfile.getPushSet(app).isVibrate());
        assertEquals("qiyuan.apk", MyProfile.getApkInfo(app).getName());
        assertEquals(1234L, (long) MyProfile.getLastGetMsg(app));
        assertEquals(99L, Global.getMsgMaxId(app));
        // exist() is false after the reset because no profile is loaded yet; getProfile then loads
        // the saved row and sets userId to 7.
        assertFalse(MyProfile.exist());
        UserInfo profile = MyProfile.getProfile(app);
        assertEquals(7, MyProfile.userId);
        assertEquals(1, (int) profile.getInteMobile());
    }

    @Test
    public void defaultsAndTheAlarmThrottle() {
        // With nothing stored, the getters return built-in defaults rather than null: location
        // 440000, push starting at hour 7 and switched on, an empty apk name and an empty follow
        // list.
        assertEquals(440000, MyProfile.getChooseMate(app).getLocation());
        assertEquals(7, MyProfile.getPushSet(app).getTimeFrom());
        assertTrue(MyProfile.getPushSet(app).isOpen());
        assertEquals("", MyProfile.getApkInfo(app).getName());
        assertTrue(MyProfile.getFollows(app).isEmpty());

        // The first call reports an alarm, and a second call straight after is refused because it
        // falls within the five-second window.
        assertTrue(MyProfile.isAlarm());
        assertFalse("within 5 s", MyProfile.isAlarm());
    }

    @Test
    public void theAccountFileStaysPrivateAndCopyFile() throws Exception {
        // Storage is marked mounted so that the shared directory counts as usable, which makes the
        // later check that the account file is not there meaningful.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Before any write, readAccount returns null rather than an empty pair.
        assertNull(FileUtils.readAccount(app));
        FileUtils.writeAccount(app, "小明", "密码secret");
        assertArrayEquals(new String[] { "小明", "密码secret" }, FileUtils.readAccount(app));
        assertTrue(new File(app.getFilesDir(), "account.ini").exists());
        assertFalse("not on the shared card", new File(Global.getInstance(app).getDirApp(), "account.ini").exists());
        // Masking the flags with FLAG_ALLOW_BACKUP gives zero only when the manifest turns backup
        // off.
        assertEquals("no backup of the private files", 0, app.getApplicationInfo().flags & ApplicationInfo.FLAG_ALLOW_BACKUP);

        // copyFile is checked with non-ASCII text written as UTF-8, so a copy that re-encoded the
        // text instead of copying the bytes would not compare equal.
        File from = new File(Global.getInstance(app).getCache(), "a.txt");
        Files.write(from.toPath(), "内容".getBytes("UTF-8"));
        File to = new File(Global.getInstance(app).getCache(), "b.txt");
        FileUtils.copyFile(from, to);
        assertEquals("内容", new String(Files.readAllBytes(to.toPath()), "UTF-8"));
    }

    @Test
    public void appInfoAndPlaces() {
        Global global = Global.getInstance(app);
        assertEquals("com.zenravik.qiyuan", global.getPkgName());
        assertEquals("1", global.getVerCode());
        assertEquals("qiyuan", global.getChannel());

        assertEquals("广东", Place.locationMap.get(440000));
        // locationMap must have one entry per code, and every code must also be a key in cityMap,
        // so a code added to one table but not the others breaks this test.
        assertEquals(Place.locationCodes.length, Place.locationMap.size());
        for (int code : Place.locationCodes) {
            assertTrue(Place.cityMap.containsKey(code));
        }
    }
}
