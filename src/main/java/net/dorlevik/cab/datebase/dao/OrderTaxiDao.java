/*
 * Stores and reads per-order car and driver details in the order_taxi SQLite table through the
 * shared DataBaseOpenHelper instance. Each write (insert, update, deleteAll) opens a transaction
 * on the writable database and marks it successful only when the SQL call returns without
 * throwing. It then ends the transaction, so a thrown error rolls the change back and the method
 * falls back to its default result. Reads look a row up by order ID and turn it into an OrderTaxi
 * through the private cursor mapper. Exceptions inside the try blocks are printed or logged, not
 * rethrown, so callers see -1, null or nothing.
 */
package net.dorlevik.cab.datebase.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import net.dorlevik.cab.bean.OrderTaxi;
import net.dorlevik.cab.datebase.DataBaseOpenHelper;
import net.dorlevik.toolkit.Logger;
import net.dorlevik.toolkit.db.ContentValuesUtil;
import net.dorlevik.toolkit.db.CursorUtil;

public class OrderTaxiDao {
	private static Logger logger = Logger.get(OrderTaxiDao.class);
	private DataBaseOpenHelper helper = DataBaseOpenHelper.getInstance();
	/**
	 * Table name used by every statement below; the FIELD_ constants are the column names used
	 * both as ContentValues keys and as cursor column lookups.
	 */
	public static String TABLE_NAME = "order_taxi";
	public static final String FIELD_ID = "id";
	public static final String FIELD_ORDERID = "orderid";//订单ID
	public static final String FIELD_CARPHONE = "carphone";//车辆电话
	public static final String FIELD_DRIVERPHONE = "driverphone";//司机电话
	public static final String FIELD_LICENSENUMBER = "licensenumber";//车牌号
	public static final String FIELD_DRIVERNAME = "drivername";//司机姓名
	public static final String FIELD_COMPANYNAME = "companyName";//公司名字
	public static final String FIELD_IDENTITY = "identity";//证件号
	public static final String FIELD_TOTALRECEIVE = "totalreceive";//总接单量
	public static final String FIELD_TOTALSNATCH = "totalsnatch";//总抢单量
	public static final String FIELD_LEVEL = "level";  //专车车辆类型  库中的等级
	
	/**
	 * Builds one row from the bean without an id column and returns the new row ID. The result is
	 * -1 when the insert throws, and SQLiteDatabase.insert itself also returns -1 when the row
	 * cannot be added.
	 */
	public long insert(OrderTaxi orderTaxi){
		SQLiteDatabase db = helper.getWrit();
		db.beginTransaction();
		ContentValues cv = new ContentValues();
		ContentValuesUtil.put(cv, FIELD_ORDERID, orderTaxi.getOrderId());
		ContentValuesUtil.put(cv, FIELD_CARPHONE, orderTaxi.getCarPhone());
		ContentValuesUtil.put(cv, FIELD_DRIVERPHONE, orderTaxi.getDriverPhone());
		ContentValuesUtil.put(cv, FIELD_LICENSENUMBER, orderTaxi.getLicenseNumber());
		ContentValuesUtil.put(cv, FIELD_DRIVERNAME, orderTaxi.getDriverName());
		ContentValuesUtil.put(cv, FIELD_COMPANYNAME, orderTaxi.getCompanyName());
		ContentValuesUtil.put(cv, FIELD_IDENTITY, orderTaxi.getIdentity());

		// The two counters and the level are put with ContentValues.put directly instead of
		// through ContentValuesUtil, so these keys are always present in the row.
		cv.put(FIELD_TOTALRECEIVE, orderTaxi.getTotalreceive());
		cv.put(FIELD_TOTALSNATCH, orderTaxi.getTotalsnatch());
		cv.put(FIELD_LEVEL, orderTaxi.getLevel());
		long rowid = -1;
		try {
			rowid = db.insert(TABLE_NAME,null,cv);
			db.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Ending the transaction without setTransactionSuccessful, as happens after an exception,
		// rolls the insert back; rowid then still holds -1.
		db.endTransaction();
		return rowid;
	}
	
	/**
	 * Overwrites the row whose id equals the bean's id with the bean's values, writing the id back
	 * unchanged. The changed-row count is only logged, not returned, so a caller cannot tell
	 * whether any row matched.
	 */
	public void update(OrderTaxi orderTaxi){
		SQLiteDatabase db = helper.getWrit();
		db.beginTransaction();
		ContentValues cv = new ContentValues();
		cv.put(FIELD_ID,orderTaxi.getId());
		ContentValuesUtil.put(cv, FIELD_ORDERID, orderTaxi.getOrderId());
		ContentValuesUtil.put(cv, FIELD_CARPHONE, orderTaxi.getCarPhone());
		ContentValuesUtil.put(cv, FIELD_DRIVERPHONE, orderTaxi.getDriverPhone());
		ContentValuesUtil.put(cv, FIELD_DRIVERNAME, orderTaxi.getDriverName());
		ContentValuesUtil.put(cv, FIELD_LICENSENUMBER, orderTaxi.getLicenseNumber());
		ContentValuesUtil.put(cv, FIELD_IDENTITY, orderTaxi.getIdentity());
		cv.put(FIELD_TOTALRECEIVE, orderTaxi.getTotalreceive());
		cv.put(FIELD_TOTALSNATCH, orderTaxi.getTotalsnatch());
		cv.put(FIELD_LEVEL, orderTaxi.getLevel());
		try {
			// The id is concatenated into the WHERE clause instead of bound, so an id of 7 gives
			// the clause " id =7".
			long rows = db.update(TABLE_NAME,cv," id ="+orderTaxi.getId(),null);
			db.setTransactionSuccessful();
			logger.i("update horder taxi : " + rows);
		} catch (Exception e) {
			e.printStackTrace();
		}
		db.endTransaction();
	}
	
	/**
	 * Returns the row whose orderid equals the argument, or null when none matches or the query
	 * throws; the value is bound as a parameter, so quotes in it need no escaping.
	 */
	public OrderTaxi getOrderTaxi(String orderid){
		SQLiteDatabase db = helper.getRead();
		OrderTaxi  ot = null;
		try {
			String sql="select * from "+TABLE_NAME+" where orderid = ? ";
			Cursor cursor = db.rawQuery(sql, new String[]{orderid});
			 // A fresh cursor sits before the first row, so moveToNext lands on the first match;
			 // any further matching rows are ignored.
			 if (cursor.moveToNext()) {
				 ot = cursor2ordertaxi(cursor);
			 }
			 cursor.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return ot;
	}
	
	/**
	 * Empties the whole table in one transaction; if the delete throws, the error is logged and
	 * nothing is removed.
	 */
	public void deleteAll(){
		SQLiteDatabase db = helper.getWrit();
		db.beginTransaction();
		try {
			db.delete(TABLE_NAME, null, null);
			db.setTransactionSuccessful();
		} catch (Exception e) {
			logger.e(null, e);
		}

		db.endTransaction();
		
	}
	
	/**
	 * Maps the cursor's current row to a new OrderTaxi by column name, so the caller must already
	 * have moved the cursor onto a row. If a read throws partway, the fields set so far are kept
	 * and the partly filled object is still returned.
	 */
	private OrderTaxi cursor2ordertaxi(Cursor cursor){
		OrderTaxi orderTaxi = new OrderTaxi();
		try {
			orderTaxi.setId(CursorUtil.getInt(cursor, FIELD_ID));
			orderTaxi.setOrderId(CursorUtil.getString(cursor, FIELD_ORDERID));
			orderTaxi.setCarPhone(CursorUtil.getString(cursor, FIELD_CARPHONE));
			orderTaxi.setDriverPhone(CursorUtil.getString(cursor, FIELD_DRIVERPHONE));
			orderTaxi.setLicenseNumber(CursorUtil.getString(cursor, FIELD_LICENSENUMBER));
			orderTaxi.setDriverName(CursorUtil.getString(cursor, FIELD_DRIVERNAME));
			orderTaxi.setCompanyName(CursorUtil.getString(cursor, FIELD_COMPANYNAME));
			orderTaxi.setIdentity(CursorUtil.getString(cursor, FIELD_IDENTITY));
			orderTaxi.setLevel(CursorUtil.getInt(cursor, FIELD_LEVEL));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return orderTaxi;	
	}
}
