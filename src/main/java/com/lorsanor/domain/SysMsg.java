/*
 * Serializable system-message record with an id, content and send time, the same three fields
 * SysMsgMapper stores. convert builds these records from a JSON array.
 */
package com.lorsanor.domain;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

//系统信息
public class SysMsg implements Serializable {
    private static final long serialVersionUID = -1217343862068238235L;
    private int id;
    private String content;// 消息内容
    private String sendTime;// 发送时间

    public SysMsg() {
        super();
    }

    public SysMsg(int id, String content, String sendTime) {
        super();
        this.id = id;
        this.content = content;
        this.sendTime = sendTime;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getSendTime() {
        return sendTime;
    }

    public void setSendTime(String sendTime) {
        this.sendTime = sendTime;
    }

    /**
     * Returns null, not an empty list, when the array is null or empty.
     */
    public static List<SysMsg> convert(JSONArray items) {
        List<SysMsg> list = null;
        if (items != null && items.length() > 0) {
            list = new ArrayList<SysMsg>();

            SysMsg item = null;
            JSONObject obj = null;
            int len = items.length();
            for (int i = 0; i < len; i++) {
                try {
                    obj = items.getJSONObject(i);
                    // content is read with getString, so an element lacking it throws and is
                    // skipped silently, as is a non-object element. A missing id becomes 0 and a
                    // missing send_time becomes "".
                    item = new SysMsg(obj.optInt("id"), obj.getString("content"), obj.optString("send_time"));

                    list.add(item);
                } catch (JSONException e) {
                }
            }
        }

        return list;
    }

}
