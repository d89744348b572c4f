/*
 * Models one chat message and builds lists of them from a JSON array, where convert reads each
 * object's snake_case keys into a new Msg.
 */
package com.lorsanor.domain;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

// 聊天消息
public class Msg implements Serializable {
    /**
     * Fixed so that serialized Msg objects stay readable after recompiling, as long as the fields
     * stay compatible.
     */
    private static final long serialVersionUID = 4307711734916526301L;
    private int id;
    private int fromUid;
    private int toUid;
    private String content;
    private int read;// 0：未读 1：已读
    private int type;
    private String sendTime;// yyyy-MM-dd HH:mm:ss

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getFromUid() {
        return fromUid;
    }

    public void setFromUid(int fromUid) {
        this.fromUid = fromUid;
    }

    public int getToUid() {
        return toUid;
    }

    public void setToUid(int toUid) {
        this.toUid = toUid;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getRead() {
        return read;
    }

    public void setRead(int read) {
        this.read = read;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getSendTime() {
        return sendTime;
    }

    public void setSendTime(String sendTime) {
        this.sendTime = sendTime;
    }

    /**
     * Returns null for a null or empty array. An element that is not an object, or has no
     * "content", is skipped.
     */
    public static List<Msg> convert(JSONArray items) {
        // Stays null when the array is null or empty; once there is an element it becomes a list,
        // which ends empty if every element was skipped.
        List<Msg> list = null;
        if (items != null && items.length() > 0) {
            list = new ArrayList<Msg>();

            Msg item = null;
            JSONObject obj = null;
            int len = items.length();
            for (int i = 0; i < len; i++) {
                try {
                    // Throws JSONException for an element that is not an object, which jumps to
                    // the catch so that element is dropped and the loop goes on.
                    obj = items.getJSONObject(i);
                    // A new Msg for each element, so list entries never share state.
                    item = new Msg();
                    // optInt yields 0 for a missing or non-numeric key and optString yields an
                    // empty text, so only content is required; for example
                    // {"content":"hi","from_uid":3} becomes a Msg with fromUid 3, id 0, read 0 and
                    // an empty sendTime.
                    item.setId(obj.optInt("id"));
                    item.setFromUid(obj.optInt("from_uid"));
                    item.setToUid(obj.optInt("to_uid"));
                    item.setContent(obj.getString("content"));
                    item.setRead(obj.optInt("read"));
                    item.setType(obj.optInt("type"));
                    item.setSendTime(obj.optString("send_time"));

                    list.add(item);
                } catch (JSONException e) {
                }
            }
        }

        return list;
    }
}
