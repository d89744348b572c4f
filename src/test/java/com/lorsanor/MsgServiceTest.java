/*
 * Exercises MsgService against the test server and the local MsgMapper store. It covers sending,
 * fetching with refreshMsg, unread counts, the chat and contact lists, deletion, system notices
 * that rewrite the profile, and trimming of the local store. signInWithContact signs in and adds
 * one man, whose id is used as the other party.
 */
package com.lorsanor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.lorsanor.data.MsgMapper;
import com.lorsanor.data.ProfileMapper;
import com.lorsanor.domain.Contact;
import com.lorsanor.domain.Msg;
import com.lorsanor.service.MsgService;
import com.lorsanor.utils.Global;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

/** Job 12: messages through the stand-in and the local store. */
public class MsgServiceTest extends AppTest {

    private int signInWithContact() throws Exception {
        signIn(0);
        return server.addUser("wei", "pw", "大伟", 1, "1988-03-12", 440000, 178, 1, 4).getInt("user_id");
    }

    @Test
    public void aConversationIsSentFetchedReadListedAndDeleted() throws Exception {
        int other = signInWithContact();
        MsgService service = new MsgService(app);

        // send returns 0 on success.
        assertEquals(0, service.send(other, "你好"));
        server.addMsg(other, MyProfile.userId, 0, "你好呀");
        // refreshMsg returns the newest unread message from someone else, here the reply just
        // added, or null when there is none.
        Msg unread = service.refreshMsg();
        assertEquals("你好呀", unread.getContent());
        assertEquals(1, service.getUnreadCount());

        // The chat holds both the sent and the received message, and opening it marks them read,
        // so the unread count drops from 1 to 0.
        List<Msg> chat = service.getChat(other);
        assertEquals(2, chat.size());
        assertEquals(0, service.getUnreadCount());

        List<Contact> contacts = service.getContact(false);
        assertEquals(1, contacts.size());
        assertEquals(other, contacts.get(0).getContactId());
        assertEquals("大伟", contacts.get(0).getUser().getNickname());

        service.delete(other);
        // When no contacts remain, getContact returns null rather than an empty list.
        assertNull("gone locally", service.getContact(false));
        assertNull("and on the server", service.refreshMsg());
    }

    @Test
    public void sayHiAndPhotoInvitationsReachTheServerButAreNoContacts() throws Exception {
        int other = signInWithContact();
        MsgService service = new MsgService(app);
        // Hellos and photo invitations are stored in the chat, but they create no contact, and
        // one's own messages never count as unread.
        assertTrue(service.sayHi(other));
        assertTrue(service.toPhoto(other));

        assertNull("own messages are no unread news", service.refreshMsg());
        assertEquals(2, service.getChat(other).size());
        assertNull(service.getContact(false));
    }

    @Test
    public void serverMessagesUpdateTheProfile() throws Exception {
        signIn(0);
        // A message from id 10000 with type 100 sets the identity to 20, both in memory and in the
        // local row; type 103 below makes the app fetch the profile again.
        server.addMsg(10000, MyProfile.userId, 100, "您已成为客服");
        new MsgService(app).refreshMsg();
        assertEquals(20, (int) MyProfile.getProfile(app).getIdentity());
        assertEquals(20, (int) new ProfileMapper(app).select().getIdentity());

        server.user(MyProfile.userId).put("nickname", "新名字");
        Thread.sleep(1000);
        server.addMsg(10000, MyProfile.userId, 103, "资料已审核");
        new MsgService(app).refreshMsg();
        // The refresh after type 103 finishes in the background, so await polls for the new
        // nickname.
        await(() -> "新名字".equals(MyProfile.getProfile(app).getNickname()));
        assertEquals("新名字", new ProfileMapper(app).select().getNickname());
    }

    @Test
    public void localStoreIsTrimmedCappedAndCleared() throws Exception {
        int other = signInWithContact();
        MsgMapper mapper = new MsgMapper(app);
        List<Msg> many = new ArrayList<Msg>();
        // Writes 261 messages from the contact straight into the local store, all of them unread.
        for (int i = 1; i <= 261; i++) {
            Msg m = new Msg();
            m.setId(i);
            m.setFromUid(other);
            m.setToUid(MyProfile.userId);
            m.setContent("m" + i);
            m.setSendTime("2026-01-01 10:00:00");
            many.add(m);
        }
        mapper.save(many);
        MsgService service = new MsgService(app);
        // The unread count is capped at 99, even with 261 unread messages stored.
        assertEquals("capped at 99", 99, service.getUnreadCount());

        assertEquals(261, service.getChat(other).size());
        // The first getChat returns all 261. Reading the chat trims the store once it holds more
        // than 260, dropping the oldest 60, so the second call returns 261 - 60 = 201.
        assertEquals("past 260, the oldest 60 go", 201, service.getChat(other).size());

        Global.setMsgMaxId(app, 123L);
        // deleteAll empties the store and also resets msgMaxId to 0.
        service.deleteAll();
        assertEquals(0, mapper.selectCount());
        assertEquals(0, Global.getMsgMaxId(app));
    }

    @Test
    public void withoutAnAccountNothingIsSent() throws Exception {
        int other = server.addUser("wei", "pw", "大伟", 1, "1988-03-12", 440000, 178, 1, 4).getInt("user_id");
        // With no stored account, send delivers nothing; after signing in, refreshing finds no
        // message from before.
        new MsgService(app).send(other, "你好");
        signIn(0);
        MsgService service = new MsgService(app);
        service.refreshMsg();
        assertTrue("nothing reached the server", service.getChat(other).isEmpty());
    }
}
