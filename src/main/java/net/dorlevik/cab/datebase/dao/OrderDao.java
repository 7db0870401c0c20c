/*
 * Maps Order beans to and from rows of the order_info table, using the databases of the shared
 * DataBaseOpenHelper singleton. Every write builds a ContentValues holding all columns except id,
 * then runs inside a transaction on the writable database. The reads use the readable database and
 * turn each cursor row back into an Order through cursor2Horder. upadteMore can also insert a row
 * into OrderTaxiDao's table inside the same transaction as the order update. Errors are caught and
 * logged rather than thrown, and each method's return value then signals the outcome.
 */
package net.dorlevik.cab.datebase.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import net.dorlevik.cab.bean.Order;
import net.dorlevik.cab.datebase.DataBaseOpenHelper;
import net.dorlevik.toolkit.Logger;
import net.dorlevik.toolkit.db.ContentValuesUtil;
import net.dorlevik.toolkit.db.CursorUtil;

public class OrderDao {
    /**
     * Column names of order_info. insert, the three update methods, the queries and cursor2Horder
     * all name columns through these constants, so changing one changes every statement and
     * mapping at once.
     */
    public static final String FIELD_ID = "id";
    public static final String FIELD_TELEPHONE = "telephone";
    public static final String FIELD_NAME = "name";
    public static final String FIELD_CALLBACKPHONENUMBER = "callBackPhoneNumber";
    public static final String FIELD_USERCARTIME = "userCarTime";
    public static final String FIELD_PICKUPPLACE = "pickupPlace";
    public static final String FIELD_ROAD = "road";
    public static final String FIELD_GENDER = "gender";
    public static final String FIELD_ONCARROADNUMBER = "onCarRoadNumber";
    public static final String FIELD_CROSSROAD = "crossRoad";
    public static final String FIELD_PERSONNUMBER = "personNumber";
    public static final String FIELD_LAT = "lat";
    public static final String FIELD_LON = "lon";
    public static final String FIELD_CUSTOMERID = "customerId";
    public static final String FIELD_DESTN = "destn";
    public static final String FIELD_DESTNLON = "destnLon";
    public static final String FIELD_DESTNLAT = "destnLat";
    public static final String FIELD_IMEI = "imei";
    public static final String FIELD_MARK = "mark";
    public static final String FIELD_ORDERID = "orderid";
    public static final String FIELD_STATE = "state";
    public static final String FIELD_CARNO = "carno";

    private static Logger logger = Logger.get(OrderDao.class);
    public static String TABLE_NAME = "order_info";
    /**
     * Set once in the constructor from DataBaseOpenHelper.getInstance(), so every OrderDao shares
     * that helper's databases.
     */
    private DataBaseOpenHelper helper;

    public OrderDao() {
        helper = DataBaseOpenHelper.getInstance();
    }

    /**
     * Writes every column except id, which the database assigns. On success the new row id is
     * stored in the given order, and that same object is returned. If insert returns -1, the
     * transaction ends uncommitted and null is returned. If an exception is thrown instead, it is
     * logged, the transaction ends without being marked successful so nothing is kept, and the
     * order comes back without a new id.
     */
    public Order insert(Order order) {
        SQLiteDatabase db = helper.getWrit();
        try {
            db.beginTransaction();
            ContentValues cv = new ContentValues();
            ContentValuesUtil.put(cv, FIELD_TELEPHONE, order.getTelephone());
            ContentValuesUtil.put(cv, FIELD_NAME, order.getName());
            ContentValuesUtil.put(cv, FIELD_CALLBACKPHONENUMBER, order.getCallBackPhoneNumber());
            ContentValuesUtil.put(cv, FIELD_USERCARTIME, order.getUserCarTime());
            ContentValuesUtil.put(cv, FIELD_PICKUPPLACE, order.getPickupPlace());
            ContentValuesUtil.put(cv, FIELD_ROAD, order.getRoad());
            ContentValuesUtil.put(cv, FIELD_GENDER, order.getGender());
            ContentValuesUtil.put(cv, FIELD_ONCARROADNUMBER, order.getOnCarRoadNumber());
            ContentValuesUtil.put(cv, FIELD_CROSSROAD, order.getCrossRoad());
            ContentValuesUtil.put(cv, FIELD_PERSONNUMBER, order.getPersonNumber());
            ContentValuesUtil.put(cv, FIELD_LAT, order.getLat());
            ContentValuesUtil.put(cv, FIELD_LON, order.getLon());
            ContentValuesUtil.put(cv, FIELD_CUSTOMERID, order.getCustomerId());
            ContentValuesUtil.put(cv, FIELD_DESTN, order.getDestn());
            ContentValuesUtil.put(cv, FIELD_DESTNLON, order.getDestnLon());
            ContentValuesUtil.put(cv, FIELD_DESTNLAT, order.getDestnLat());
            ContentValuesUtil.put(cv, FIELD_IMEI, order.getImei());
            ContentValuesUtil.put(cv, FIELD_MARK, order.getMark());
            ContentValuesUtil.put(cv, FIELD_ORDERID, order.getOrderid());
            ContentValuesUtil.put(cv, FIELD_STATE, order.getState());
            ContentValuesUtil.put(cv, FIELD_CARNO, order.getCarno());
            long result = db.insert(TABLE_NAME, null, cv);
            if (result == -1) { // 插入失败
                // This early return skips the endTransaction at the end of the method, so the
                // transaction must be closed here; otherwise it would stay open on the shared
                // connection.
                db.endTransaction();
                return null;
            }
            // The assigned row id becomes the order's id. upadte, upadteState, upadteMore and
            // delete later use that id to find this row.
            order.setId(result);
            db.setTransactionSuccessful();
        } catch (Exception e) {
            logger.e("save HOrder error!", e);
        }
        // Reached both after success and after a caught exception. Only a transaction marked
        // successful above is committed.
        db.endTransaction();
        return order;
    }

    /**
     * Overwrites every column except id, in the row whose id equals order.getId(), with the bean's
     * current values. Returns the same order, or null when an exception is caught.
     */
    public Order upadte(Order order) {
        SQLiteDatabase db = helper.getWrit();
        Log.i("devlog","====");
        try {
            db.beginTransaction();
            ContentValues cv = new ContentValues();
            ContentValuesUtil.put(cv, FIELD_TELEPHONE, order.getTelephone());
            ContentValuesUtil.put(cv, FIELD_NAME, order.getName());
            ContentValuesUtil.put(cv, FIELD_CALLBACKPHONENUMBER, order.getCallBackPhoneNumber());
            ContentValuesUtil.put(cv, FIELD_USERCARTIME, order.getUserCarTime());
            ContentValuesUtil.put(cv, FIELD_PICKUPPLACE, order.getPickupPlace());
            ContentValuesUtil.put(cv, FIELD_ROAD, order.getRoad());
            ContentValuesUtil.put(cv, FIELD_GENDER, order.getGender());
            ContentValuesUtil.put(cv, FIELD_ONCARROADNUMBER, order.getOnCarRoadNumber());
            ContentValuesUtil.put(cv, FIELD_CROSSROAD, order.getCrossRoad());
            ContentValuesUtil.put(cv, FIELD_PERSONNUMBER, order.getPersonNumber());
            ContentValuesUtil.put(cv, FIELD_LAT, order.getLat());
            ContentValuesUtil.put(cv, FIELD_LON, order.getLon());
            ContentValuesUtil.put(cv, FIELD_CUSTOMERID, order.getCustomerId());
            ContentValuesUtil.put(cv, FIELD_DESTN, order.getDestn());
            ContentValuesUtil.put(cv, FIELD_DESTNLON, order.getDestnLon());
            ContentValuesUtil.put(cv, FIELD_DESTNLAT, order.getDestnLat());
            ContentValuesUtil.put(cv, FIELD_IMEI, order.getImei());
            ContentValuesUtil.put(cv, FIELD_MARK, order.getMark());
            ContentValuesUtil.put(cv, FIELD_ORDERID, order.getOrderid());
            ContentValuesUtil.put(cv, FIELD_STATE, order.getState());
            ContentValuesUtil.put(cv, FIELD_CARNO, order.getCarno());
            // update returns the number of rows changed. When no row has this id, it changes zero
            // rows and the order is still returned as if it had been saved.
            long result = db.update(TABLE_NAME, cv, FIELD_ID + " = ?", new String[]{String.valueOf(order.getId())});
            if (result == -1) {
                db.endTransaction();
                return null;
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
            logger.e("update HOrder error!", e);
            // Ending the transaction here before returning null rolls back the change. The
            // endTransaction after the try is not reached on this path.
            db.endTransaction();
            return null;
        }
        db.endTransaction();
        return order;
    }

    /**
     * Changes only the state column of the row with the order's id and leaves the other stored
     * columns alone. upadte would also overwrite every other column with the bean's values.
     * Results are the same as for upadte: the order, or null on a caught exception.
     */
    public Order upadteState(Order order) {
        SQLiteDatabase db = helper.getWrit();
        try {
            db.beginTransaction();
            ContentValues cv = new ContentValues();

            ContentValuesUtil.put(cv, FIELD_STATE, order.getState());

            long result = db.update(TABLE_NAME, cv, FIELD_ID + " = ?", new String[]{String.valueOf(order.getId())});
            if (result == -1) {
                db.endTransaction();
                return null;
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
            logger.e("update HOrder error!", e);
            db.endTransaction();
            return null;
        }
        db.endTransaction();
        return order;
    }

    /**
     * Works like upadte, except that when the order carries an OrderTaxi it also inserts a new row
     * into OrderTaxiDao's table. Each such call adds another taxi row rather than replacing one.
     */
    public Order upadteMore(Order order) {
        SQLiteDatabase db = helper.getWrit();
        try {
            db.beginTransaction();
            ContentValues cv = new ContentValues();
            ContentValuesUtil.put(cv, FIELD_TELEPHONE, order.getTelephone());
            ContentValuesUtil.put(cv, FIELD_NAME, order.getName());
            ContentValuesUtil.put(cv, FIELD_CALLBACKPHONENUMBER, order.getCallBackPhoneNumber());
            ContentValuesUtil.put(cv, FIELD_USERCARTIME, order.getUserCarTime());
            ContentValuesUtil.put(cv, FIELD_PICKUPPLACE, order.getPickupPlace());
            ContentValuesUtil.put(cv, FIELD_ROAD, order.getRoad());
            ContentValuesUtil.put(cv, FIELD_GENDER, order.getGender());
            ContentValuesUtil.put(cv, FIELD_ONCARROADNUMBER, order.getOnCarRoadNumber());
            ContentValuesUtil.put(cv, FIELD_CROSSROAD, order.getCrossRoad());
            ContentValuesUtil.put(cv, FIELD_PERSONNUMBER, order.getPersonNumber());
            ContentValuesUtil.put(cv, FIELD_LAT, order.getLat());
            ContentValuesUtil.put(cv, FIELD_LON, order.getLon());
            ContentValuesUtil.put(cv, FIELD_CUSTOMERID, order.getCustomerId());
            ContentValuesUtil.put(cv, FIELD_DESTN, order.getDestn());
            ContentValuesUtil.put(cv, FIELD_DESTNLON, order.getDestnLon());
            ContentValuesUtil.put(cv, FIELD_DESTNLAT, order.getDestnLat());
            ContentValuesUtil.put(cv, FIELD_IMEI, order.getImei());
            ContentValuesUtil.put(cv, FIELD_MARK, order.getMark());
            ContentValuesUtil.put(cv, FIELD_ORDERID, order.getOrderid());
            ContentValuesUtil.put(cv, FIELD_STATE, order.getState());
            ContentValuesUtil.put(cv, FIELD_CARNO, order.getCarno());
            // The taxi insert and the order update below share one transaction. They are committed
            // together only when setTransactionSuccessful is reached.
            if (order.getOrderTaxi() != null) {
                ContentValues cv1 = new ContentValues();
                ContentValuesUtil.put(cv1, OrderTaxiDao.FIELD_ORDERID, order.getOrderTaxi().getOrderId());
                ContentValuesUtil.put(cv1, OrderTaxiDao.FIELD_CARPHONE, order.getOrderTaxi().getCarPhone());
                ContentValuesUtil.put(cv1, OrderTaxiDao.FIELD_DRIVERPHONE, order.getOrderTaxi().getDriverPhone());
                ContentValuesUtil.put(cv1, OrderTaxiDao.FIELD_DRIVERNAME, order.getOrderTaxi().getDriverName());
                ContentValuesUtil.put(cv1, OrderTaxiDao.FIELD_LICENSENUMBER, order.getOrderTaxi().getLicenseNumber());
                db.insert(OrderTaxiDao.TABLE_NAME, null, cv1);
            }
            // If either this update or the taxi insert throws, the catch ends the transaction
            // unmarked, and neither change is kept.
            long result = db.update(TABLE_NAME, cv, FIELD_ID + " = ?", new String[]{String.valueOf(order.getId())});
            if (result == -1) {
                db.endTransaction();
                return null;
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
            logger.e("update HOrder error!", e);
            db.endTransaction();
            return null;
        }
        db.endTransaction();
        return order;
    }

    /**
     * Returns the row whose id matches, mapped by cursor2Horder. Returns null when no row matches,
     * or when an exception is caught and logged. The cursor is closed on both normal paths.
     */
    public Order queryById(long id) {

        try {
            SQLiteDatabase db = helper.getRead();
            Cursor cursor = db.rawQuery("select * from " + TABLE_NAME + " where " + FIELD_ID + " = ? ", new String[]{String.valueOf(id)});
            if (cursor.moveToNext()) {
                Order order = cursor2Horder(cursor);
                cursor.close();
                return order;
            }
            cursor.close();
        } catch (Exception e) {
            logger.e("getOrder error");
        }
        return null;
    }

    /**
     * Looks the order up by its orderid column rather than the local row id. If several rows share
     * an orderid, only the first one the cursor yields is returned. A null orderid makes argument
     * binding throw, which is caught and gives null.
     */
    public Order queryByOrderId(String orderid) {
        try {
            SQLiteDatabase db = helper.getRead();
            Cursor cursor = db.rawQuery("select * from " + TABLE_NAME + " where " + FIELD_ORDERID + " = ? ", new String[]{orderid});
            if (cursor.moveToNext()) {
                Order order = cursor2Horder(cursor);
                cursor.close();
                return order;
            }
            cursor.close();
        } catch (Exception e) {
            logger.e("getOrder error");
        }
        return null;
    }

    /**
     * Pages through one customer's orders, newest row id first. The SQLite clause limit ?,? takes
     * the offset first and the row count second: startResult 20 with maxResult 10 skips the 20
     * newest rows and returns up to the next 10. Returns an empty list when nothing matches. On an
     * exception, it returns whatever rows were collected before the failure.
     */
    public List<Order> getScrollData(String customerId, int startResult, int maxResult) {
        List<Order> datas = new ArrayList<Order>();
        try {
            SQLiteDatabase db = helper.getRead();
            String sql = "select * from " + TABLE_NAME + " where " + FIELD_CUSTOMERID + " = ? order by " + FIELD_ID + " desc limit ?,?";
            Cursor cursor = db.rawQuery(sql, new String[]{customerId, String.valueOf(startResult), String.valueOf(maxResult)});
            while (cursor.moveToNext()) {
                datas.add(cursor2Horder(cursor));
            }
            cursor.close();
        } catch (Exception e) {
            logger.e("getScrollData error");
        }
        return datas;
    }

    /**
     * Removes the row with the order's id, outside any transaction. Returns the number of rows
     * deleted: 0 when none matched, or -1 when an exception was caught and printed.
     */
    public int delete(Order order) {
        int relust = -1;
        try {
            SQLiteDatabase database = helper.getWrit();
            String whereClause = FIELD_ID + " = ? ";
            String[] whereArgs = new String[]{String.valueOf(order.getId())};
            relust = database.delete(TABLE_NAME, whereClause, whereArgs);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return relust;
    }

    /**
     * Reads the cursor's current row into a new Order by column name, the inverse of the
     * ContentValues built in insert. A column added to the writes needs a matching line here. id,
     * gender, personNumber and state are read as ints; every other column is read as a string.
     */
    private Order cursor2Horder(Cursor cursor) {
        Order order = new Order();
        order.setId(CursorUtil.getInt(cursor, FIELD_ID));
        order.setTelephone(CursorUtil.getString(cursor, FIELD_TELEPHONE));
        order.setName(CursorUtil.getString(cursor, FIELD_NAME));
        order.setCallBackPhoneNumber(CursorUtil.getString(cursor, FIELD_CALLBACKPHONENUMBER));
        order.setUserCarTime(CursorUtil.getString(cursor, FIELD_USERCARTIME));
        order.setPickupPlace(CursorUtil.getString(cursor, FIELD_PICKUPPLACE));
        order.setRoad(CursorUtil.getString(cursor, FIELD_ROAD));
        order.setGender(CursorUtil.getInt(cursor, FIELD_GENDER));
        order.setOnCarRoadNumber(CursorUtil.getString(cursor, FIELD_ONCARROADNUMBER));
        order.setCrossRoad(CursorUtil.getString(cursor, FIELD_CROSSROAD));
        order.setPersonNumber(CursorUtil.getInt(cursor, FIELD_PERSONNUMBER));
        order.setLat(CursorUtil.getString(cursor, FIELD_LAT));
        order.setLon(CursorUtil.getString(cursor, FIELD_LON));
        order.setCustomerId(CursorUtil.getString(cursor, FIELD_CUSTOMERID));
        order.setDestn(CursorUtil.getString(cursor, FIELD_DESTN));
        order.setDestnLon(CursorUtil.getString(cursor, FIELD_DESTNLON));
        order.setDestnLat(CursorUtil.getString(cursor, FIELD_DESTNLAT));
        order.setImei(CursorUtil.getString(cursor, FIELD_IMEI));
        order.setMark(CursorUtil.getString(cursor, FIELD_MARK));
        order.setOrderid(CursorUtil.getString(cursor, FIELD_ORDERID));
        order.setState(CursorUtil.getInt(cursor, FIELD_STATE));
        order.setCarno(CursorUtil.getString(cursor, FIELD_CARNO));
        return order;
    }
}
