/*
 * Stores, updates and looks up ratings of an order in the assess_info table through the shared
 * helper's handles. Each write runs in an explicit transaction that is marked successful only
 * after the statement returns. endTransaction therefore commits a completed write and rolls back
 * one that threw. Reads return the first row whose orderid matches, mapped to an Assess by
 * cursor2assess.
 */
package net.dorlevik.cab.datebase.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import net.dorlevik.cab.bean.Assess;
import net.dorlevik.cab.datebase.DataBaseOpenHelper;
import net.dorlevik.toolkit.Logger;
import net.dorlevik.toolkit.db.ContentValuesUtil;
import net.dorlevik.toolkit.db.CursorUtil;

/**
 * Describe ：评价
 */
public class AssessDao {


    public static final String FIELD_ID = "id";                                  //int
    public static final String FIELD_ORDERID = "orderid";                        //String
    public static final String FIELD_CARNO = "carno";                            //String
    public static final String FIELD_SERVICEEVALUATE = "serviceevaluate";        //int  服务评分
    public static final String FIELD_COMPLAIN = "complain";                      //int
    public static final String FIELD_ASSTIME = "asstime";                        //long 评价时间
    public static final String FIELD_ASSESSCOUNT = "assesscount";             //int 评价次数
    public static final String FIELD_ASSCHANGETIME = "asschangetime";         // 最后更改评价时间

    public static String TABLE_NAME = "assess_info";

    private static Logger logger = Logger.get(AssessDao.class);

    /**
     * Taken when the DAO is constructed, so DataBaseOpenHelper.init must already have run.
     * Otherwise helper is null: insert and update throw NullPointerException, and getAssess
     * returns null.
     */
    private DataBaseOpenHelper helper = DataBaseOpenHelper.getInstance();

    /**
     * Returns the new row id, or -1 when the insert fails. db.insert itself returns -1 on a
     * constraint error, and a thrown exception leaves id at -1 with the transaction unmarked.
     */
    public long insert(Assess info) {

        long id = -1L;
        SQLiteDatabase db = helper.getWrit();
        db.beginTransaction();

        ContentValues cv = new ContentValues();
        ContentValuesUtil.put(cv, FIELD_ORDERID, info.getOrderid());
        ContentValuesUtil.put(cv, FIELD_CARNO, info.getCarNo());
        cv.put(FIELD_SERVICEEVALUATE, info.getServiceEvaluate());
        cv.put(FIELD_ASSTIME, info.getAssTime());
        cv.put(FIELD_COMPLAIN, info.getComplain());
        cv.put(FIELD_ASSESSCOUNT, info.getAssesscount());
        cv.put(FIELD_ASSCHANGETIME, info.getAsschangetime());


        try {
            id = db.insert(TABLE_NAME, null, cv);
            db.setTransactionSuccessful();
            logger.i("save Assess : " + id);
        } catch (Exception e) {
            e.printStackTrace();
        }
        db.endTransaction();


        return id;
    }

    /**
     * Unlike insert, this does not put asstime, so an update leaves the stored evaluation time
     * unchanged. Returns the number of rows changed: 0 when no row has the id, or -1 on an
     * exception.
     */
    public long update(Assess info) {
        SQLiteDatabase db = helper.getWrit();
        db.beginTransaction();
        long rows = -1L;

        ContentValues cv = new ContentValues();
        cv.put(FIELD_ID, info.getId());
        ContentValuesUtil.put(cv, FIELD_ORDERID, info.getOrderid());
        ContentValuesUtil.put(cv, FIELD_CARNO, info.getCarNo());
        cv.put(FIELD_SERVICEEVALUATE, info.getServiceEvaluate());
        cv.put(FIELD_COMPLAIN, info.getComplain());
        cv.put(FIELD_ASSESSCOUNT, info.getAssesscount());
        cv.put(FIELD_ASSCHANGETIME, info.getAsschangetime());
        try {
            // The id is numeric, so it is concatenated straight into the where clause; an id of 7
            // gives " id = 7".
            rows = db.update(TABLE_NAME, cv, " " + FIELD_ID + " = " + info.getId(), null);
            db.setTransactionSuccessful();
            logger.i("update Assess : " + rows);
        } catch (Exception e) {
            e.printStackTrace();
        }
        db.endTransaction();
        return rows;
    }

    // 获取评论依据 orderid
    public Assess getAssess(String orderid) {
        // Returns null when no row matches or the query throws. When several rows share one
        // orderid, only the first one returned is used.
        Assess assess = null;
        try {
            SQLiteDatabase db = helper.getRead();
            Cursor cursor = db.rawQuery(" select * from " + TABLE_NAME + " where " +
                    FIELD_ORDERID + " = ? ", new String[]{orderid});
            if (cursor.moveToNext()) {
                assess = cursor2assess(cursor);
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return assess;
    }

    /**
     * Columns are read by name through CursorUtil, so the column order of select * does not
     * matter.
     */
    private Assess cursor2assess(Cursor cursor) {
        Assess info = new Assess();
        info.setId(CursorUtil.getInt(cursor, FIELD_ID));
        info.setOrderid(CursorUtil.getString(cursor, FIELD_ORDERID));
        info.setCarNo(CursorUtil.getString(cursor, FIELD_CARNO));
        info.setServiceEvaluate(CursorUtil.getInt(cursor, FIELD_SERVICEEVALUATE));
        info.setAssTime(CursorUtil.getLong(cursor,FIELD_ASSTIME));
        info.setComplain(CursorUtil.getInt(cursor, FIELD_COMPLAIN));
        info.setAssesscount(CursorUtil.getInt(cursor, FIELD_ASSESSCOUNT));
        info.setAsschangetime(CursorUtil.getLong(cursor, FIELD_ASSCHANGETIME));

        return info;
    }
}
