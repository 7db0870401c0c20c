/*
 * Records login events in the login_log table and reads them back newest first, either for one
 * phone or for all phones. Each write runs in its own transaction that is marked successful only
 * after the statement returns. A thrown insert or update is therefore rolled back at
 * endTransaction and only printed. Reads order by descending id, so the most recently inserted row
 * comes first, and cursor2userinfo turns each row into a LoginLog.
 */
package net.dorlevik.cab.datebase.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

import net.dorlevik.cab.bean.LoginLog;
import net.dorlevik.cab.datebase.DataBaseOpenHelper;
import net.dorlevik.toolkit.Logger;
import net.dorlevik.toolkit.db.ContentValuesUtil;
import net.dorlevik.toolkit.db.CursorUtil;

public class LoginlogDao {


    public static final String FIELD_ID = "id";                //int
    public static final String FIELD_TIME = "time";            //Date 登陆时间
    public static final String FIELD_LAT = "lat";              //double 纬度
    public static final String FIELD_LNG = "lng";              //double 经度
    public static final String FIELD_PHONE = "phone";          //String 电话
    public static final String FIELD_URL = "url";             //String

    public static String TABLE_NAME = "login_log";

    private static Logger logger = Logger.get(LoginlogDao.class);

    /**
     * Taken at construction, so DataBaseOpenHelper.init must already have run or every method
     * fails on a null helper.
     */
    private DataBaseOpenHelper helper = DataBaseOpenHelper.getInstance();

    /**
     * Nothing is returned. The new row id, or -1 on failure, is only logged.
     */
    public void insert(LoginLog info) {

        SQLiteDatabase db = helper.getWrit();
        db.beginTransaction();

        ContentValues cv = new ContentValues();
        ContentValuesUtil.put(cv, FIELD_TIME, info.getTime());
        cv.put(FIELD_LAT, info.getLat());
        cv.put(FIELD_LNG, info.getLng());
        ContentValuesUtil.put(cv, FIELD_PHONE, info.getPhone());
        ContentValuesUtil.put(cv, FIELD_URL, info.getUrl());

        try {
            long id = db.insert(TABLE_NAME, null, cv);
            db.setTransactionSuccessful();
            logger.i("save LoginLog : " + id);
        } catch (Exception e) {
            e.printStackTrace();
        }
        db.endTransaction();
    }

    /**
     * Matches the row by info.getId(). The id column is also put into the values, rewriting it
     * with the same number, and time is put twice with the same value.
     */
    public void update(LoginLog info) {
        SQLiteDatabase db = helper.getWrit();
        db.beginTransaction();

        ContentValues cv = new ContentValues();
        cv.put(FIELD_ID, info.getId());
        ContentValuesUtil.put(cv, FIELD_TIME, info.getTime());
        cv.put(FIELD_LAT, info.getLat());
        cv.put(FIELD_LNG, info.getLng());
        ContentValuesUtil.put(cv, FIELD_PHONE, info.getPhone());
        ContentValuesUtil.put(cv, FIELD_URL, info.getUrl());
        ContentValuesUtil.put(cv, FIELD_TIME, info.getTime());
        try {
            long rows = db.update(TABLE_NAME, cv, " " + FIELD_ID + " = " + info.getId(), null);
            db.setTransactionSuccessful();
            logger.i("update LoginLog : " + rows);
        } catch (Exception e) {
            e.printStackTrace();
        }
        db.endTransaction();
    }

    //获取最新用户信息
    public LoginLog getUserInfo(String phone) {
        LoginLog uInfo = null;
        try {
            SQLiteDatabase db = helper.getRead();
            // With id desc and limit 1, this picks the highest id for the phone, which is the
            // latest inserted login. Returns null when the phone has no rows or the query throws.
            Cursor cursor = db.rawQuery("select * from " + TABLE_NAME + " where phone = ? order by id desc limit 1 offset 0", new String[]{phone});
            if (cursor.moveToNext()) {
                uInfo = cursor2userinfo(cursor);
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return uInfo;
    }


    //获取用户账号信息
    public List<LoginLog> getUserInfos() {
        // Returns every login row for every phone, newest first. The list is empty, never null,
        // when the table is empty or the query throws at once, and rows read before a later
        // exception stay in the list.
        List<LoginLog> user = new ArrayList<>();
        SQLiteDatabase db = helper.getRead();
        try {
            Cursor cursor = db.rawQuery("select * from " + TABLE_NAME + " order by id desc", null);
            while (cursor.moveToNext()) {
                user.add(cursor2userinfo(cursor));
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
            logger.i("getUserInfos error");
        }
        return user;
    }

    //获取某个用户账号信息
    public List<LoginLog> getUserInfos(String phone) {
        // Same as the no-argument form, but limited to one phone, which is bound as a query
        // parameter.
        List<LoginLog> user = new ArrayList<>();
        SQLiteDatabase db = helper.getRead();
        try {
            Cursor cursor = db.rawQuery("select * from " + TABLE_NAME + " where phone = ? order by id desc ", new String[]{phone});
            while (cursor.moveToNext()) {
                user.add(cursor2userinfo(cursor));
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
            logger.i("getUserInfos error");
        }
        return user;
    }

    /**
     * Columns are fetched by name, so select * column order does not matter. time comes back
     * through CursorUtil.getDate, and lat and lng as doubles.
     */
    private LoginLog cursor2userinfo(Cursor cursor) {
        LoginLog user = new LoginLog();
        user.setId(CursorUtil.getInt(cursor, FIELD_ID));
        user.setTime(CursorUtil.getDate(cursor, FIELD_TIME));
        user.setLat(CursorUtil.getDouble(cursor, FIELD_LAT));
        user.setLng(CursorUtil.getDouble(cursor, FIELD_LNG));
        user.setPhone(CursorUtil.getString(cursor, FIELD_PHONE));
        user.setUrl(CursorUtil.getString(cursor, FIELD_URL));
       return user;
    }
}
