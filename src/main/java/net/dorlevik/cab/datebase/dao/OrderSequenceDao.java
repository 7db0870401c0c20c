/*
 * Records and reads order_sequence rows. Each row holds an orderid, a type id, an operation key
 * and value, a creation time and a retain field. insert and updates write inside a transaction on
 * the shared helper's writable database. The readers look rows up by orderid, optionally filtered
 * by type id or sorted by row id, and map each one through cursor2Sequence. Exceptions are printed
 * or logged and swallowed, so callers get -1, null, or the rows read so far.
 */
package net.dorlevik.cab.datebase.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

import net.dorlevik.cab.bean.OrderSequence;
import net.dorlevik.cab.datebase.DataBaseOpenHelper;
import net.dorlevik.toolkit.Logger;
import net.dorlevik.toolkit.db.ContentValuesUtil;
import net.dorlevik.toolkit.db.CursorUtil;

public class OrderSequenceDao {
    public static final String FIELD_ID = "id";
    public static final String FIELD_ORDERID = "orderid";
    public static final String FIELD_TYPEID = "typeid";
    public static final String FIELD_OPERATIONKEY = "operationkey";
    public static final String FIELD_OPERATIONVALUE = "operationvalue";
    public static final String FIELD_CREATEDATETIME = "createdatetime";
    public static final String FIELD_RETAIN = "retain";

    private static Logger logger = Logger.get(OrderSequenceDao.class);
    public static String TABLE_NAME = "order_sequence";
    private DataBaseOpenHelper helper;

    public OrderSequenceDao() {
        helper = DataBaseOpenHelper.getInstance();
    }

    /**
     * Returns the row id the database assigns, or -1 when the insert fails. createdatetime is put
     * directly, and cursor2Sequence later parses it back with Long.parseLong, so it has to be
     * stored as a whole number.
     */
    public long insert(OrderSequence order) {
        long rowid = -1;
        SQLiteDatabase db = helper.getWrit();
        db.beginTransaction();
        ContentValues cv = new ContentValues();
        ContentValuesUtil.put(cv, FIELD_ORDERID, order.getOrderId());
        ContentValuesUtil.put(cv, FIELD_TYPEID, order.getTypeId());
        ContentValuesUtil.put(cv, FIELD_OPERATIONKEY, order.getOperationkey());
        ContentValuesUtil.put(cv, FIELD_OPERATIONVALUE, order.getOperationvalue());
        cv.put(FIELD_CREATEDATETIME, order.getCreatedatetime());
        ContentValuesUtil.put(cv, FIELD_RETAIN, order.getRetain());
        try {
            rowid = db.insert(TABLE_NAME, null, cv);
            db.setTransactionSuccessful();
            logger.i("save orderSequence : " + rowid);
        } catch (Exception e) {
            e.printStackTrace();
        }

        db.endTransaction();
        return rowid;

    }
    /**
     * Rewrites every column of the row whose id equals order.getId(); for id 12 the where clause
     * reads " id = 12". Returns the number of rows changed: 0 when no row has that id, or -1 when
     * an exception was caught.
     */
    public long updates(OrderSequence order) {
        long rows = -1;
        SQLiteDatabase db = helper.getWrit();
        db.beginTransaction();
        ContentValues cv = new ContentValues();
        cv.put(FIELD_ID, order.getId());
        ContentValuesUtil.put(cv, FIELD_ORDERID, order.getOrderId());
        ContentValuesUtil.put(cv, FIELD_TYPEID, order.getTypeId());
        ContentValuesUtil.put(cv, FIELD_OPERATIONKEY, order.getOperationkey());
        ContentValuesUtil.put(cv, FIELD_OPERATIONVALUE, order.getOperationvalue());
        cv.put(FIELD_CREATEDATETIME, order.getCreatedatetime());
        ContentValuesUtil.put(cv, FIELD_RETAIN, order.getRetain());
        try {
            rows = db.update(TABLE_NAME,cv," "+FIELD_ID+" = "+order.getId(),null);
            db.setTransactionSuccessful();
            logger.i("update orderSequence : " + rows);
        } catch (Exception e) {
            e.printStackTrace();
        }

        db.endTransaction();
        return rows;

    }

    /**
     * Returns only the first row the cursor yields for this orderid. With no order by clause,
     * SQLite decides which of several entries that is; use the typeid overload or getScrollData to
     * get them all.
     */
    public OrderSequence  getOrderSequence(String orderid) {
        OrderSequence order = null;
        try {
            SQLiteDatabase db = helper.getRead();
            Cursor cursor = db.rawQuery(" select * from " + TABLE_NAME + " where " + FIELD_ORDERID + " = ? ", new String[]{orderid});
            if (cursor.moveToNext()) {
                order = cursor2Sequence(cursor);
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return order;
    }

    /**
     * Returns every entry for the orderid that has the given typeid, bound as text. The list is
     * empty when none match.
     */
    public List<OrderSequence> getOrderSequence(String orderid ,int typeid) {
        List<OrderSequence> datas = new ArrayList<OrderSequence>();
        try {
            SQLiteDatabase db = helper.getRead();
            String sql = "select * from " + TABLE_NAME + " where " + FIELD_ORDERID + " = ? and "+FIELD_TYPEID+" = ?";
            Cursor cursor = db.rawQuery(sql, new String[]{orderid, String.valueOf(typeid)});
            while (cursor.moveToNext()) {
                datas.add(cursor2Sequence(cursor));
            }
            cursor.close();
        } catch (Exception e) {
            logger.e("getScrollData error");
        }
        return datas;
    }
    /**
     * Returns all entries for one orderid ordered by row id, without paging.
     */
    public List<OrderSequence> getScrollData(String orderid ,String desc) {
        List<OrderSequence> datas = new ArrayList<OrderSequence>();
        try {
            SQLiteDatabase db = helper.getRead();
            // only a fixed sort direction goes into the SQL text
            String direction = "desc".equalsIgnoreCase(desc) ? "desc" : "asc";
            // "DESC" or "Desc" gives newest row id first. null or any other value, such as "up",
            // gives ascending order.
            String sql = "select * from " + TABLE_NAME + " where " + FIELD_ORDERID + " = ? order by "+FIELD_ID+" "+direction;
            Cursor cursor = db.rawQuery(sql, new String[]{orderid});
            while (cursor.moveToNext()) {
                datas.add(cursor2Sequence(cursor));
            }
            cursor.close();
        } catch (Exception e) {
            logger.e("getScrollData error");
        }
        return datas;
    }
    /**
     * Maps the current row into a new OrderSequence. createdatetime is read as a string and
     * parsed, so a null or non-numeric value throws NumberFormatException. The calling query
     * catches it: getOrderSequence(String) then returns null, and the list readers return the rows
     * mapped before it.
     */
    private OrderSequence cursor2Sequence(Cursor cursor) {
        OrderSequence sequence = new OrderSequence();
        sequence.setId(CursorUtil.getInt(cursor, FIELD_ID));
        sequence.setOrderId(CursorUtil.getString(cursor, FIELD_ORDERID));
        sequence.setTypeId(CursorUtil.getInt(cursor, FIELD_TYPEID));
        sequence.setOperationkey(CursorUtil.getInt(cursor, FIELD_OPERATIONKEY));
        sequence.setOperationvalue(CursorUtil.getString(cursor, FIELD_OPERATIONVALUE));
        sequence.setCreatedatetime(Long.parseLong(CursorUtil.getString(cursor,FIELD_CREATEDATETIME)));
        sequence.setRetain(CursorUtil.getString(cursor,FIELD_RETAIN));
        return sequence;
    }

}
