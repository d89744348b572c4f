/*
 * Keeps the locally stored user profile in tb_profile, one row per userId, through the shared
 * DBHelper. save writes a full row only when that userId is absent, so later changes go through
 * update for profile fields, updateAccount for username and password, and updateIdentity or
 * updateMobile for single columns. del wipes the table. select reads back only the first row the
 * query returns. Each array of bound values has to follow the placeholder order of its SQL string.
 */
package com.lorsanor.data;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.lorsanor.domain.Account;
import com.lorsanor.domain.UserInfo;

public class ProfileMapper {
    /**
     * 31 columns and 31 placeholders; save binds its getters in this same column order. insert or
     * ignore leaves a row that already has this userId unchanged.
     */
    private static final String INSERT = "insert or ignore into tb_profile(userId,`username`,`password`,nickname,nicknameNew,sex,avatar,feeling,birthday,nation,province,city,nativePlace,identity,height,weight,education,job,income,bloodType,marriage,faith,smoke,drink,house,children,remoteLove,withParent,mobile,qq,avatarNew) values(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
    /**
     * Sets 27 columns and binds userId last for the WHERE clause; username, password and avatarNew
     * keep their stored values.
     */
    private static final String UPDATE = "update tb_profile set nickname=?,nicknameNew=?, sex= ?,avatar= ?,feeling= ?,birthday= ?,nation=?,province= ?,city= ?,nativePlace= ?,identity= ?,height= ?,weight= ?,education= ?,job= ?,income= ?,bloodType= ?,marriage= ?,faith= ?,smoke= ?,drink= ?,house= ?,children= ?,remoteLove= ?,withParent= ?,mobile= ?,qq = ? where userId = ?";
    private static final String UPDATE_ACCOUNT = "update tb_profile set username= ?,password = ? where userId = ?";
    private static final String UPDATE_IDENTITY = "update tb_profile set identity = ? where userId = ?";
    private static final String UPDATE_MOBILE = "update tb_profile set mobile = ? where userId = ?";
    private static final String DEL = "delete from tb_profile";
    /**
     * Column positions 0 to 30 here are the indices select reads, so reordering this list means
     * renumbering those reads.
     */
    private static final String SELECT = "select userId,username,password,nickname,nicknameNew,sex,avatar,feeling,birthday,nation,province,city,nativePlace,identity,height,weight,education,job,income,bloodType,marriage,faith,smoke,drink,house,children,remoteLove,withParent,mobile,qq,avatarNew from tb_profile limit 1";

    private DBHelper helper;

    public ProfileMapper(Context context){
        helper = DBHelper.getInstance(context);
    }

    /**
     * identity is bound first for the SET placeholder and uid second for WHERE; a uid with no row
     * changes nothing.
     */
    public void updateIdentity(int uid,int identity) {
        SQLiteDatabase sqLiteDatabase = helper.getWritableDatabase();
        if (sqLiteDatabase != null) {
            sqLiteDatabase.execSQL(UPDATE_IDENTITY, new Object[]{identity,uid});
        }
    }

    /**
     * mobile fills the SET placeholder and uid the WHERE one, in that order.
     */
    public void updateMobile(int uid,String mobile) {
        SQLiteDatabase sqLiteDatabase = helper.getWritableDatabase();
        if (sqLiteDatabase != null) {
            sqLiteDatabase.execSQL(UPDATE_MOBILE, new Object[]{mobile,uid});
        }
    }

    /**
     * A profile already stored under this userId is not overwritten, so changed data for a stored
     * user reaches the table only through update or the single-column methods.
     */
    public void save(UserInfo profile) {
        SQLiteDatabase sqLiteDatabase = helper.getWritableDatabase();
        if (sqLiteDatabase != null) {
            sqLiteDatabase.execSQL(INSERT, new Object[]{
                    profile.getUserId(),
                    profile.getUsername(),
                    profile.getPassword(),
                    profile.getNickname(),
                    profile.getNicknameNew(),
                    profile.getSex(),
                    profile.getAvatar(),
                    profile.getFeeling(),
                    profile.getBirthday(),
                    profile.getNation(),
                    profile.getProvince(),
                    profile.getCity(),
                    profile.getNativePlace(),
                    profile.getIdentity(),
                    profile.getHeight(),
                    profile.getWeight(),
                    profile.getEducation(),
                    profile.getJob(),
                    profile.getIncome(),
                    profile.getBloodType(),
                    profile.getMarriage(),
                    profile.getFaith(),
                    profile.getSmoke(),
                    profile.getDrink(),
                    profile.getHouse(),
                    profile.getChildren(),
                    profile.getRemoteLove(),
                    profile.getWithParent(),
                    profile.getMobile(),
                    profile.getQq(),
                    profile.getAvatarNew()
            });
        }
    }

    /**
     * Bindings follow UPDATE: 27 field values, then getUserId for the WHERE clause; a missing row
     * means no change and no error.
     */
    public void update(UserInfo profile) {
        SQLiteDatabase sqLiteDatabase = helper.getWritableDatabase();
        if (sqLiteDatabase != null) {
            sqLiteDatabase.execSQL(UPDATE, new Object[]{
                    profile.getNickname(),
                    profile.getNicknameNew(),
                    profile.getSex(),
                    profile.getAvatar(),
                    profile.getFeeling(),
                    profile.getBirthday(),
                    profile.getNation(),
                    profile.getProvince(),
                    profile.getCity(),
                    profile.getNativePlace(),
                    profile.getIdentity(),
                    profile.getHeight(),
                    profile.getWeight(),
                    profile.getEducation(),
                    profile.getJob(),
                    profile.getIncome(),
                    profile.getBloodType(),
                    profile.getMarriage(),
                    profile.getFaith(),
                    profile.getSmoke(),
                    profile.getDrink(),
                    profile.getHouse(),
                    profile.getChildren(),
                    profile.getRemoteLove(),
                    profile.getWithParent(),
                    profile.getMobile(),
                    profile.getQq(),
                    profile.getUserId()
            });
        }
    }

    /**
     * Writes the account's new username and password onto the row for its userId; the previous
     * values are not read or compared.
     */
    public void updateAccount(Account account) {
        SQLiteDatabase sqLiteDatabase = helper.getWritableDatabase();
        if (sqLiteDatabase != null) {
            sqLiteDatabase.execSQL(UPDATE_ACCOUNT, new Object[]{
                    account.getNewUsername(),
                    account.getNewPassword(),
                    account.getUserId()
            });
        }
    }

    /**
     * Removes every profile row, so a later select returns a UserInfo with no field set.
     */
    public void del() {
        SQLiteDatabase sqLiteDatabase = helper.getWritableDatabase();
        if (sqLiteDatabase != null) {
            sqLiteDatabase.execSQL(DEL);
        }
    }

    public UserInfo select() {
        // Never returns null: with no row, no database or no open cursor, the caller gets this
        // UserInfo from the no-argument constructor with nothing set.
        UserInfo profile = new UserInfo();
        SQLiteDatabase sqLiteDatabase = helper.getReadableDatabase();
        if (sqLiteDatabase != null) {
            Cursor cursor = sqLiteDatabase.rawQuery(SELECT, null);
            if (cursor != null && !cursor.isClosed()) {
                // Only the first row is read; each index matches the column's place in SELECT,
                // with getInt for INTEGER columns and getString for TEXT ones.
                if (cursor.moveToNext()) {
                    profile = new UserInfo();
                    profile.setUserId(cursor.getInt(0));
                    profile.setUsername(cursor.getString(1));
                    profile.setPassword(cursor.getString(2));
                    profile.setNickname(cursor.getString(3));
                    profile.setNicknameNew(cursor.getString(4));
                    profile.setSex(cursor.getInt(5));
                    profile.setAvatar(cursor.getString(6));
                    profile.setFeeling(cursor.getString(7));
                    profile.setBirthday(cursor.getString(8));
                    profile.setNation(cursor.getInt(9));
                    profile.setProvince(cursor.getInt(10));
                    profile.setCity(cursor.getInt(11));
                    profile.setNativePlace(cursor.getInt(12));
                    profile.setIdentity(cursor.getInt(13));
                    profile.setHeight(cursor.getInt(14));
                    profile.setWeight(cursor.getInt(15));
                    profile.setEducation(cursor.getInt(16));
                    profile.setJob(cursor.getInt(17));
                    profile.setIncome(cursor.getInt(18));
                    profile.setBloodType(cursor.getInt(19));
                    profile.setMarriage(cursor.getInt(20));
                    profile.setFaith(cursor.getInt(21));
                    profile.setSmoke(cursor.getInt(22));
                    profile.setDrink(cursor.getInt(23));
                    profile.setHouse(cursor.getInt(24));
                    profile.setChildren(cursor.getInt(25));
                    profile.setRemoteLove(cursor.getInt(26));
                    profile.setWithParent(cursor.getInt(27));
                    profile.setMobile(cursor.getString(28));
                    profile.setQq(cursor.getString(29));
                    profile.setAvatarNew(cursor.getInt(30));
                }
                cursor.close();
            }
        }
        return profile;
    }
}
