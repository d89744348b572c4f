/*
 * Covers ProfileService, ProfileNet and MobileService. The tests fetch other users' profiles,
 * change the account with the current password checked, send only changed profile fields, store
 * the feeling, and run the phone check along with its refusals. Each test compares the places
 * where a value lives: the server's user JSON, the local ProfileMapper row, MyProfile's in-memory
 * profile, and the account file.
 */
package com.lorsanor;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.os.Environment;

import com.lorsanor.data.ProfileMapper;
import com.lorsanor.domain.Account;
import com.lorsanor.domain.UserInfo;
import com.lorsanor.net.ProfileNet;
import com.lorsanor.service.MobileService;
import com.lorsanor.service.ProfileService;
import com.lorsanor.utils.FileUtils;

import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowEnvironment;

/** Jobs 15 and 16: the profile and the phone check through the stand-in. */
public class ProfileTest extends AppTest {

    @Test
    public void profilesAreFetchedAndTheAccountChanged() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        signIn(0);
        // mobile_publish is set directly on the server JSON, to check that getProfiles carries it
        // through.
        int other = server.addUser("wei", "pw", "大伟", 1, "1988-03-12", 440000, 178, 1, 4)
                .put("mobile_publish", 1).getInt("user_id");
        ProfileService service = new ProfileService(app);

        List<UserInfo> users = service.getProfiles(Arrays.asList(other));
        assertEquals("大伟", users.get(0).getNickname());
        assertEquals(178, (int) users.get(0).getHeight());
        assertEquals(1, (int) users.get(0).getMobilePublish());

        // getAccount returns the name and password that signIn stored, "me" and "secret".
        assertArrayEquals(new String[] { "me", "secret" }, service.getAccount());
        Account account = new Account();
        account.setUserId(MyProfile.userId);
        account.setUsername("me");
        account.setPassword("wrong");
        account.setNewUsername("me2");
        account.setNewPassword("secret2");
        // A wrong current password returns 1 and leaves the local username unchanged.
        assertEquals("the current password must match", 1, service.uptAccount(account));
        assertEquals("me", new ProfileMapper(app).select().getUsername());

        account.setPassword("secret");
        // With the right password, the new name and password reach the local row, the in-memory
        // profile, the server and the account file.
        assertEquals(0, service.uptAccount(account));
        assertEquals("me2", new ProfileMapper(app).select().getUsername());
        assertEquals("secret2", MyProfile.getProfile(app).getPassword());
        assertEquals("me2", server.user(MyProfile.userId).getString("username"));
        assertArrayEquals("the account file", new String[] { "me2", "secret2" }, FileUtils.readAccount(app));
    }

    @Test
    public void onlyChangedFieldsAreSentAndTheFeelingAndRefreshAreStored() throws Exception {
        JSONObject me = signIn(0);
        // Edits are made on a clone, so uptProfile can compare it with the unchanged profile in
        // MyProfile to find the changed fields.
        UserInfo first = MyProfile.getProfile(app).clone();
        first.setHobby("旅行");
        // A field going from unset to a value counts as changed and is sent.
        assertEquals("a field set for the first time", 0, new ProfileService(app).uptProfile(first));
        assertEquals("旅行", me.getString("hobby"));
        // refreshProfile reloads the profile from the server into MyProfile; the user created by
        // signIn(0) has the nickname 我 and a height of 175.
        ProfileNet.refreshProfile(app);
        UserInfo saved = MyProfile.getProfile(app);
        assertEquals("我", saved.getNickname());
        assertEquals(175, (int) saved.getHeight());

        // The nickname is changed only on the server. Because only the changed height is sent, the
        // server keeps this nickname; sending the whole profile would overwrite it.
        me.put("nickname", "服务器上改过");
        UserInfo edit = saved.clone();
        edit.setHeight(180);
        ProfileService service = new ProfileService(app);
        assertEquals(0, service.uptProfile(edit));
        assertEquals(180, me.getInt("height"));
        assertEquals("unchanged nickname not sent", "服务器上改过", me.getString("nickname"));
        assertEquals(180, (int) new ProfileMapper(app).select().getHeight());

        // uptFeeling stores the text locally as the feeling's new content and sends it to the
        // server as feeling.
        assertEquals(0, service.uptFeeling("喜欢旅行"));
        assertEquals("喜欢旅行", MyProfile.getFeeling(app).getNewContent());
        assertEquals("喜欢旅行", me.getString("feeling"));
    }

    @Test
    public void aNumberIsCheckedWithTheCodeAndStoredLocally() throws Exception {
        signIn(0);
        MobileService service = new MobileService(app);
        assertEquals(0, service.getAuthCode("13800138000"));
        // A second code request within a minute returns 1.
        assertEquals("one a minute", 1, service.getAuthCode("13800138000"));

        // A wrong code returns 1 and the issued code returns 0. uptMobile then saves the number
        // locally and sets the mobile integrity flag to 1.
        assertEquals("wrong code", 1, service.submit("13800138000", "000000x"));
        assertEquals(0, service.submit("13800138000", server.authCode("13800138000")));
        service.uptMobile("13800138000");
        assertEquals("13800138000", new ProfileMapper(app).select().getMobile());
        assertEquals(1, (int) MyProfile.getProfile(app).getInteMobile());
    }

    @Test
    public void aNumberCheckedByAnotherUserOrNoAccountIsRefused() throws Exception {
        server.addUser("wei", "pw", "大伟", 1, "1988-03-12", 440000, 178, 1, 4)
                .put("mobile", "13800138000").put("inte_mobile", 1);
        MobileService service = new MobileService(app);
        // Without a stored account, both MobileService calls return 4 and ProfileNet.uptFeeling
        // returns 20.
        assertEquals("no stored account", 4, service.getAuthCode("13800138000"));
        assertEquals("no stored account", 4, service.submit("13800138000", "123456"));
        assertEquals(20, ProfileNet.uptFeeling(app, 1, "x"));

        signIn(0);
        // Once signed in, asking for a code for a number another user has already checked returns
        // 3.
        assertEquals(3, new MobileService(app).getAuthCode("13800138000"));
    }
}
