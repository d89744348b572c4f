/*
 * Reads and writes chat messages in tb_msg through the shared DBHelper, and each method takes its
 * own readable or writable handle without closing it. Messages come in through save, which skips
 * any id already stored. The conversation list comes from selectAll, one partner's history from
 * getChat, and updateRead marks that partner's messages as read. Stored volume is trimmed by
 * deleteExpire across the whole table and by deleteChatExpire within one conversation, while
 * selectMaxId and the count methods report the newest send time and the totals.
 */
package com.lorsanor.data;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.lorsanor.domain.Msg;
import com.lorsanor.utils.DateFormatUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class MsgMapper {
    private static final String INSERT = "insert or ignore into `tb_msg`(`id`,`fromUid`,`toUid`,`content`,`read`,`type`,`sendTime`) VALUES(?,?,?,?,?,?,?)";
    /**
     * Removes the count rows whose sendTime text sorts lowest, which are the earliest only when
     * every time is stored in one fixed-width format.
     */
    private static final String DELETE_EXPIRE = "delete from `tb_msg` order by `sendTime` limit ?";
    private static final String DELETE_ALL = "delete from `tb_msg`";
    private static final String DELETE = "delete from `tb_msg` where `fromUid`= ? or `toUid` = ?";
    /**
     * The subquery picks the 60 lowest ids among messages sent by or to the given uid, so only
     * that conversation's oldest part is removed.
     */
    private static final String DELETE_CHAT_EXPIRE = "delete from `tb_msg` where (`fromUid`= ? or `toUid` = ?) and id in (select id from `tb_msg` where `fromUid`= ? or `toUid` = ? order by id limit 60)";
    private static final String UPDATE_READ = "update `tb_msg` set `read` = 1 where `fromUid`= ? and `read` = 0";

    /**
     * Conversation summary: drops messages the given uid sent whose type is 1 or 5, lists unread
     * (0) before read (1), newest id first within each group, and stops at 1000 rows.
     */
    private static final String SELECT_ALL = "select `fromUid`,`toUid`,`read`,`sendTime` from `tb_msg` where not (`fromUid` = ? and `type` in(1,5)) order by `read` asc, id desc limit 1000";
    private static final String SELECT_MAX_ID = "select max(sendTime) from `tb_msg` ";
    private static final String SELECT_COUNT = "select count(*) from `tb_msg`";
    private static final String SELECT_UNREAD_COUNT = "select count(*) from `tb_msg` where `read` = 0";



    /**
     * History with one partner in both directions, oldest id first, limited to the 300 lowest ids.
     */
    private static final String SELECT_CHAT = "select `fromUid`,`toUid`,`content`,`read`,`type`,`sendTime` from `tb_msg` where `fromUid`= ? or `toUid` = ? order by id limit 300";


    private DBHelper helper;

    public MsgMapper(Context context){
        helper = DBHelper.getInstance(context);
    }

    /**
     * 获取最新消息的发送时间（秒）
     */
    public long selectMaxId() {
        long maxId = 0l;
        SQLiteDatabase sqLiteDatabase = helper.getReadableDatabase();
        if (sqLiteDatabase != null) {
            Cursor cursor = sqLiteDatabase.rawQuery(SELECT_MAX_ID, null);
            if (cursor != null && !cursor.isClosed()) {
                if (cursor.moveToNext()) {
                    String strSendTime = cursor.getString(0);
                    // max over a TEXT column compares strings; an empty table gives NULL, so the
                    // result stays 0. A time parsed to 1,700,000,000,500 ms is returned as
                    // 1,700,000,000 seconds.
                    if(!TextUtils.isEmpty(strSendTime)) {
                        Date sendTime = DateFormatUtils.convertDateTime(strSendTime);
                        maxId = sendTime.getTime() / 1000;
                    }
                }
                cursor.close();
            }
        }
        return maxId;
    }


    /**
     * Counts unread rows across all conversations; stays 0 if the cursor yields no row.
     */
    public int selectUnreadCount() {
        int unreadCount = 0;
        SQLiteDatabase sqLiteDatabase = helper.getReadableDatabase();
        if (sqLiteDatabase != null) {
            Cursor cursor = sqLiteDatabase.rawQuery(SELECT_UNREAD_COUNT, null);
            if (cursor != null && !cursor.isClosed()) {
                if (cursor.moveToNext()) {
                    unreadCount = cursor.getInt(0);
                }
                cursor.close();
            }
        }
        return unreadCount;
    }

    public int selectCount() {
        int count = 0;
        SQLiteDatabase sqLiteDatabase = helper.getReadableDatabase();
        if (sqLiteDatabase != null) {
            Cursor cursor = sqLiteDatabase.rawQuery(SELECT_COUNT, null);
            if (cursor != null && !cursor.isClosed()) {
                if (cursor.moveToNext()) {
                    count = cursor.getInt(0);
                }
                cursor.close();
            }
        }
        return count;
    }

    /**
     * 保存消息数据
     */
    public synchronized void save(List<Msg> data) {
        // Synchronized on this mapper so two saves do not interleave. A null or empty list writes
        // nothing, and insert or ignore skips any message whose id is already stored, so the
        // stored row, read flag included, stays as it was.
        SQLiteDatabase sqLiteDatabase = helper.getWritableDatabase();
        if (sqLiteDatabase != null && data != null && data.size() > 0) {
            int len = data.size();
            for (int i = 0; i < len; i++) {
                Msg item = data.get(i);
                sqLiteDatabase.execSQL(INSERT, new Object[]{
                        item.getId(),
                        item.getFromUid(),
                        item.getToUid(),
                        item.getContent(),
                        item.getRead(),
                        item.getType(),
                        item.getSendTime()
                });
            }
        }
    }

    /**
     * count is the number of rows removed; a count at or above the row total empties the table.
     */
    public void deleteExpire(int count) {
        SQLiteDatabase sqLiteDatabase = helper.getWritableDatabase();
        if (sqLiteDatabase != null) {
            sqLiteDatabase.execSQL(DELETE_EXPIRE, new Object[]{count});
        }
    }

    public void deleteAll() {
        SQLiteDatabase sqLiteDatabase = helper.getWritableDatabase();
        if (sqLiteDatabase != null) {
            sqLiteDatabase.execSQL(DELETE_ALL);
        }
    }

    public void delete(int uid) {
        SQLiteDatabase sqLiteDatabase = helper.getWritableDatabase();
        if (sqLiteDatabase != null) {
            // The uid is bound twice, once per placeholder, so messages in both directions with
            // that user are removed.
            sqLiteDatabase.execSQL(DELETE,new String[]{String.valueOf(uid),String.valueOf(uid)});
        }
    }

    public void deleteChatExpire(int uid) {
        SQLiteDatabase sqLiteDatabase = helper.getWritableDatabase();
        if (sqLiteDatabase != null) {
            // Four bindings of the same uid: two for the outer filter and two for the subquery.
            sqLiteDatabase.execSQL(DELETE_CHAT_EXPIRE,new String[]{String.valueOf(uid),String.valueOf(uid),String.valueOf(uid),String.valueOf(uid)});
        }
    }

    /**
     * Only messages sent by uid that are still 0 become 1; messages addressed to uid keep their
     * flag.
     */
    public void updateRead(int uid) {
        SQLiteDatabase sqLiteDatabase = helper.getWritableDatabase();
        if (sqLiteDatabase != null) {
            sqLiteDatabase.execSQL(UPDATE_READ, new Object[]{uid});
        }
    }

    /**
     * Returns null only when no database or no open cursor is obtained; otherwise it returns a
     * list, empty when no row matches. Each Msg gets only fromUid, toUid, read and sendTime;
     * content, type and id are not set.
     */
    public List<Msg> selectAll(int uid) {
        List<Msg> list = null;
        SQLiteDatabase sqLiteDatabase = helper.getReadableDatabase();
        if (sqLiteDatabase != null) {
            Cursor cursor = sqLiteDatabase.rawQuery(SELECT_ALL, new String[]{String.valueOf(uid)});
            if (cursor != null && !cursor.isClosed()) {
                list = new ArrayList<Msg>();
                Msg msg;
                while (cursor.moveToNext()) {
                    msg = new Msg();
                    msg.setFromUid(cursor.getInt(0));
                    msg.setToUid(cursor.getInt(1));
                    msg.setRead(cursor.getInt(2));
                    msg.setSendTime(cursor.getString(3));
                    list.add(msg);
                }
                cursor.close();
            }
        }
        return list;
    }

    /**
     * Same null-versus-empty rule as selectAll; every column but id is copied, by its position in
     * SELECT_CHAT.
     */
    public List<Msg> getChat(int uid) {
        List<Msg> list = null;
        SQLiteDatabase sqLiteDatabase = helper.getReadableDatabase();
        if (sqLiteDatabase != null) {
            Cursor cursor = sqLiteDatabase.rawQuery(SELECT_CHAT, new String[]{String.valueOf(uid), String.valueOf(uid)});
            if (cursor != null && !cursor.isClosed()) {
                list = new ArrayList<Msg>();
                Msg msg;
                while (cursor.moveToNext()) {
                    msg = new Msg();
                    msg.setFromUid(cursor.getInt(0));
                    msg.setToUid(cursor.getInt(1));
                    msg.setContent(cursor.getString(2));
                    msg.setRead(cursor.getInt(3));
                    msg.setType(cursor.getInt(4));
                    msg.setSendTime(cursor.getString(5));
                    list.add(msg);
                }
                cursor.close();
            }
        }
        return list;
    }
}
