/*
 * Stores and reads system messages in the SQLite table tb_sys_msg using a DBHelper that is fetched
 * once when the mapper is built. Each method opens its own database handle from that helper. save
 * writes a batch, selectAll reads back the 200 highest ids, selectMaxId reports the top id and del
 * removes one row. Reads map cursor columns to SysMsg by position, so the select strings and the
 * index-based getters must stay in step.
 */
package com.lorsanor.data;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.lorsanor.domain.SysMsg;

import java.util.ArrayList;
import java.util.List;

public class SysMsgMapper {
    private static final String SELECT_MAX_ID = "select `id` from `tb_sys_msg` order by id desc limit 1";
    private static final String SELECT_ALL = "select `id`,`content`,`sendTime` from `tb_sys_msg` order by id desc limit 200";
    /**
     * "or ignore" makes SQLite skip a row that would break a table constraint, such as a repeated
     * key, instead of failing, so saving a message twice keeps the first copy.
     */
    private static final String INSERT = "insert or ignore into `tb_sys_msg`(`id`,`content`,`sendTime`) VALUES(?,?,?)";
    private static final String DELETE = "DELETE FROM `tb_sys_msg` WHERE id = ?";

    private DBHelper helper;

    public SysMsgMapper(Context context) {
        helper = DBHelper.getInstance(context);
    }

    /**
     * Runs one statement per message with no wrapping transaction; a null or empty list, or a null
     * database, writes nothing.
     */
    public void save(List<SysMsg> sysMsgList) {
        SQLiteDatabase sqlite = helper.getWritableDatabase();
        if (sqlite != null && sysMsgList != null && sysMsgList.size() > 0) {
            int len = sysMsgList.size();
            for (int i = 0; i < len; i++) {
                SysMsg sysMsg = sysMsgList.get(i);
                sqlite.execSQL(INSERT, new Object[] { sysMsg.getId(), sysMsg.getContent(), sysMsg.getSendTime() });
            }
        }
    }

    public List<SysMsg> selectAll() {
        List<SysMsg> ret = null;
        SQLiteDatabase sqlite = helper.getReadableDatabase();
        if (sqlite != null) {
            Cursor cursor = sqlite.rawQuery(SELECT_ALL, null);
            if (cursor != null && !cursor.isClosed()) {
                // The list exists only once a usable cursor does, so the result is null without a
                // cursor but an empty list when the table has no rows.
                ret = new ArrayList<SysMsg>();
                while (cursor.moveToNext()) {
                    SysMsg sysMsg = new SysMsg();
                    sysMsg.setId(cursor.getInt(0));
                    sysMsg.setContent(cursor.getString(1));
                    sysMsg.setSendTime(cursor.getString(2));
                    ret.add(sysMsg);
                }
                cursor.close();
            }
        }
        return ret;
    }

    public int selectMaxId() {
        int maxId = 0;
        SQLiteDatabase sqlite = helper.getReadableDatabase();
        if (sqlite != null) {
            Cursor cursor = sqlite.rawQuery(SELECT_MAX_ID, null);
            if (cursor != null && !cursor.isClosed()) {
                // With ids sorted descending, the first row is the largest; ids 3, 7, 5 give 7,
                // and an empty table leaves 0.
                if (cursor.moveToNext()) {
                    maxId = cursor.getInt(0);
                }
                cursor.close();
            }
        }
        return maxId;
    }

    public void del(int id) {
        SQLiteDatabase sqlite = helper.getWritableDatabase();
        if (sqlite != null) {
            sqlite.execSQL(DELETE, new Object[] { id });
        }
    }
}
