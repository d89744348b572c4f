/*
 * Opens the local SQLite database rose.db through one shared helper and defines its three tables:
 * a profile table, a system-message table and a chat-message table. The mapper classes get the
 * helper from getInstance and then ask it for readable or writable handles. The framework calls
 * onCreate the first time the file is created, and onCreate issues the three create statements.
 * The schema is at version 1 and onUpgrade has an empty body, so an existing file keeps the tables
 * exactly as first created.
 */
package com.lorsanor.data;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DBHelper extends SQLiteOpenHelper {
    private static final String DATABASE_NAME = "rose.db";
    private static final int VERSION = 1;
    /**
     * Shared helper, built on the first getInstance call from the Context passed then; later calls
     * return it and ignore their argument.
     */
    private static DBHelper instance;

    /**
     * Profile table keyed by userId, so a second row with the same userId conflicts, which
     * ProfileMapper's insert-or-ignore depends on to leave a stored row untouched.
     */
    private static final String CREATE_TB_USER = "create table if not exists tb_profile(userId INTEGER primary key," +
            "`username` TEXT," +
            "`password` TEXT ," +
            "`nickname` TEXT ," +
            "`nicknameNew` TEXT ," +
            "`sex` INTEGER," +
            "`avatar` TEXT COMMENT '头像名称'," +
            "`feeling` TEXT COMMENT '独白'," +
            "`birthday` TEXT COMMENT '生日'," +
            "`nation` INTEGER COMMENT '民族'," +
            "`province` INTEGER COMMENT '居住地-省'," +
            "`city` INTEGER COMMENT '居住地-市'," +
            "`nativePlace` INTEGER COMMENT '籍贯'," +
            "`identity` INTEGER COMMENT '身份  0：普通用户     10：会员       20：客服'," +
            "`height` INTEGER COMMENT '身高'," +
            "`weight` INTEGER COMMENT '体重'," +
            "`education` INTEGER COMMENT '学历',"        +
            "`job` INTEGER COMMENT '工作',"           +
            "`income` INTEGER COMMENT '收入',"           +
            "`bloodType` INTEGER COMMENT '血型',"      +
            "`marriage` INTEGER COMMENT '婚姻状况',"        +
            "`faith` INTEGER COMMENT '宗教信仰',"          +
            "`smoke` INTEGER COMMENT '吸烟   ',"          +
            "`drink` INTEGER COMMENT '喝酒   ',"          +
            "`house` INTEGER COMMENT '住房情况',"          +
            "`children` INTEGER COMMENT '是否要小孩',"      +
            "`remoteLove` INTEGER COMMENT '接受异地恋 ',"     +
            "`withParent` INTEGER COMMENT '愿意和父母同住',"     +
            "`mobile` TEXT COMMENT '手机号',"+
            "`qq` TEXT ," +
            "`avatarNew` INTEGER COMMENT '1:新  0：旧'" +
            ")";

    /**
     * Synchronized so that two threads calling at once cannot each build a helper.
     */
    public static synchronized DBHelper getInstance(Context context){
        if(instance == null){
            instance = new DBHelper(context);
        }
        return instance;
    }

    /**
     * Closes the given handle if there is one, then the helper's own open database; a later
     * getReadableDatabase or getWritableDatabase call opens it again.
     */
    public synchronized void closeDB(SQLiteDatabase sqLiteDatabase){
        if(sqLiteDatabase!=null){
            sqLiteDatabase.close();
        }
        super.close();
    }

    private static final String CREATE_TB_SYSMSG = "CREATE TABLE if not exists `tb_sys_msg` (" +
            "`id` INTEGER UNSIGNED NOT NULL primary key," +
            "`content` TEXT NOT NULL," +
            "`sendTime` TEXT NOT NULL" +
            ")";

    /**
     * Chat messages keyed by id; read holds 0 for unread and 1 for read, the values MsgMapper's
     * queries and updates use.
     */
    private static final String CREATE_TB_MSG = "CREATE TABLE if not exists `tb_msg` (" +
            "`id` INTEGER UNSIGNED NOT NULL primary key," +
            "`fromUid` INTEGER UNSIGNED NOT NULL," +
            "`toUid` INTEGER UNSIGNED NOT NULL," +
            "`content` TEXT NOT NULL," +
            "`read` INTEGER NOT NULL," +
            "`type` INTEGER NOT NULL," +
            "`sendTime` TEXT NOT NULL" +
            ")";

    private DBHelper(Context context) {
        super(context,DATABASE_NAME,null,VERSION);
    }
    public DBHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        // Runs only when the database file is first created; "if not exists" keeps each statement
        // from failing should its table already be there.
        sqLiteDatabase.execSQL(CREATE_TB_USER);
        sqLiteDatabase.execSQL(CREATE_TB_SYSMSG);
        sqLiteDatabase.execSQL(CREATE_TB_MSG);
    }

    /**
     * Empty body: with VERSION at 1 nothing is migrated.
     */
    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {
    }

    @Override
    public void onOpen(SQLiteDatabase db) {
        super.onOpen(db);
    }

    @Override
    public SQLiteDatabase getReadableDatabase() {
        return super.getReadableDatabase();
    }

    @Override
    public SQLiteDatabase getWritableDatabase() {
        return super.getWritableDatabase();
    }

}
