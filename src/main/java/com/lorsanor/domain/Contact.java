/*
 * Holds one conversation partner: the id, read flag and send time are fixed by the constructor,
 * and the partner's profile is attached later through setUser, staying null until then.
 */
package com.lorsanor.domain;

/**
 * 联系人：对方的ID、最近一条消息的已读状态和发送时间，以及对方的资料
 */
public class Contact {

    private int contactId;
    private int read;
    private String sendTime;
    private UserInfo user;

    public Contact(int contactId, int read, String sendTime) {
        this.contactId = contactId;
        this.read = read;
        this.sendTime = sendTime;
    }

    public int getContactId() {
        return contactId;
    }

    public UserInfo getUser() {
        return user;
    }

    public void setUser(UserInfo user) {
        this.user = user;
    }
}
