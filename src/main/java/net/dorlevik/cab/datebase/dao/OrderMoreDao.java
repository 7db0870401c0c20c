/*
 * Stores and reads rows of the order_more table, whose columns are mostly integers, each row keyed
 * both by oid and by orderid. insert and updates write inside a transaction on the shared helper's
 * writable database. The two lookups return the first matching row through cursor2more. Exceptions
 * are printed and swallowed, so callers see -1 from insert and null from the lookups instead.
 */
package net.dorlevik.cab.datebase.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import net.dorlevik.cab.bean.OrderMore;
import net.dorlevik.cab.datebase.DataBaseOpenHelper;
import net.dorlevik.toolkit.Logger;
import net.dorlevik.toolkit.db.ContentValuesUtil;
import net.dorlevik.toolkit.db.CursorUtil;

public class OrderMoreDao {
    public static final String FIELD_ID = "id";
    public static final String FIELD_OID = "oid";
    public static final String FIELD_ORDERID = "orderid";
    public static final String FIELD_MERGER = "merger";
    public static final String FIELD_TIPS = "tips";
    public static final String FIELD_DEADPRICE = "deadPrice";
    public static final String FIELD_WAIT = "wait";
    public static final String FIELD_CATEGORY = "category";
    public static final String FIELD_ORDERTYPE = "ordertype";

    private static Logger logger = Logger.get(OrderMoreDao.class);
    public static String TABLE_NAME = "order_more";
    private DataBaseOpenHelper helper;

    public OrderMoreDao() {
        helper = DataBaseOpenHelper.getInstance();
    }

    /**
     * Leaves id out, so the database assigns it. Returns the new row id, or -1 when insert fails
     * or an exception escapes it.
     */
    public long insert(OrderMore order) {
        long rowid = -1;
        SQLiteDatabase db = helper.getWrit();
        db.beginTransaction();
        ContentValues cv = new ContentValues();
        ContentValuesUtil.put(cv, FIELD_OID, order.getOid());
        ContentValuesUtil.put(cv, FIELD_ORDERID, order.getOrderid());
        ContentValuesUtil.put(cv, FIELD_MERGER, order.getMerger());
        ContentValuesUtil.put(cv, FIELD_TIPS, order.getTips());
        ContentValuesUtil.put(cv, FIELD_DEADPRICE, order.getDeadPrice());
        ContentValuesUtil.put(cv, FIELD_WAIT, order.getWait());
        ContentValuesUtil.put(cv, FIELD_CATEGORY, order.getCategory());
        ContentValuesUtil.put(cv, FIELD_ORDERTYPE, order.getOrdertype());
        try {
            rowid = db.insert(TABLE_NAME, null, cv);
            db.setTransactionSuccessful();
            logger.i("save OrderMore : " + rowid);
        } catch (Exception e) {
            e.printStackTrace();
        }
        db.endTransaction();
        return rowid;
    }
    /**
     * Rewrites the row or rows whose oid equals order.getOid(). The match is on oid, not id, while
     * the id column itself is overwritten with order.getId(). Returns nothing.
     */
    public void updates(OrderMore order) {
        SQLiteDatabase db = helper.getWrit();
        db.beginTransaction();
        ContentValues cv = new ContentValues();
        cv.put(FIELD_ID, order.getId());
        ContentValuesUtil.put(cv, FIELD_OID, order.getOid());
        ContentValuesUtil.put(cv, FIELD_ORDERID, order.getOrderid());
        ContentValuesUtil.put(cv, FIELD_MERGER, order.getMerger());
        ContentValuesUtil.put(cv, FIELD_TIPS, order.getTips());
        ContentValuesUtil.put(cv, FIELD_DEADPRICE, order.getDeadPrice());
        ContentValuesUtil.put(cv, FIELD_WAIT, order.getWait());
        ContentValuesUtil.put(cv, FIELD_CATEGORY, order.getCategory());
        ContentValuesUtil.put(cv, FIELD_ORDERTYPE, order.getOrdertype());
        try {
            // The oid is written straight into the where clause: for oid 7 it reads " oid = 7".
            // The number of rows changed is only logged.
            long rows = db.update(TABLE_NAME,cv," "+FIELD_OID+" = "+order.getOid(),null);
            db.setTransactionSuccessful();
            logger.i("update orderMore : " + rows);
        } catch (Exception e) {
            e.printStackTrace();
        }
        db.endTransaction();
    }

    /**
     * Returns the first row whose oid equals the given text. Returns null when none matches, or
     * when an exception is caught, which includes the binding error a null oid causes.
     */
    public OrderMore  getOrderMore(String oid) {
        OrderMore order = null;
        try {
            SQLiteDatabase db = helper.getRead();
            Cursor cursor = db.rawQuery(" select * from " + TABLE_NAME + " where " + FIELD_OID + " = ? ", new String[]{oid});
            if (cursor.moveToNext()) {
                order = cursor2more(cursor);
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return order;
    }
    public OrderMore  getOrderMoreByOrderId(String orderId) {
        // Returns before querying because a null bind argument would make rawQuery throw.
        if(orderId == null)
        return null;
        OrderMore order = null;
        try {
            SQLiteDatabase db = helper.getRead();
            Cursor cursor = db.rawQuery(" select * from " + TABLE_NAME + " where " + FIELD_ORDERID + " = ? ", new String[]{orderId});
            if (cursor.moveToNext()) {
                order = cursor2more(cursor);
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return order;
    }

    /**
     * Maps the current row into a new OrderMore. Every column except orderid is read as an int,
     * mirroring the columns insert and updates write.
     */
    private OrderMore cursor2more(Cursor cursor) {
        OrderMore order = new OrderMore();
        order.setId(CursorUtil.getInt(cursor, FIELD_ID));
        order.setOid(CursorUtil.getInt(cursor, FIELD_OID));
        order.setOrderid(CursorUtil.getString(cursor, FIELD_ORDERID));
        order.setMerger(CursorUtil.getInt(cursor, FIELD_MERGER));
        order.setTips(CursorUtil.getInt(cursor, FIELD_TIPS));
        order.setDeadPrice(CursorUtil.getInt(cursor, FIELD_DEADPRICE));
        order.setWait(CursorUtil.getInt(cursor, FIELD_WAIT));
        order.setCategory(CursorUtil.getInt(cursor, FIELD_CATEGORY));
        order.setOrdertype(CursorUtil.getInt(cursor, FIELD_ORDERTYPE));
        return order;
    }
}
