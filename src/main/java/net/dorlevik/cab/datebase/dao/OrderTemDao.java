/*
 * Keeps order records in the order_tem table and addresses rows two ways: by oid for lookup,
 * delete and updates, and by orderid for update. Insert and both update methods build a
 * ContentValues row from an OrderTem and run it inside a transaction. That transaction is marked
 * successful only if the SQL call returns, and the methods return the row ID or row count, or -1
 * when it throws. getScrollData pages one user's orders newest first, and the private cursor2tem
 * mapper turns each row back into an OrderTem for both read methods. Exceptions are caught and
 * printed instead of reaching callers.
 */
package net.dorlevik.cab.datebase.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

import net.dorlevik.cab.bean.OrderTem;
import net.dorlevik.cab.datebase.DataBaseOpenHelper;
import net.dorlevik.toolkit.Logger;
import net.dorlevik.toolkit.db.ContentValuesUtil;
import net.dorlevik.toolkit.db.CursorUtil;

public class OrderTemDao {
	private static Logger logger = Logger.get(OrderTemDao.class);
	private DataBaseOpenHelper helper = DataBaseOpenHelper.getInstance();
	
	public static String TABLE_NAME = "order_tem";
	public static final String FIELD_ID = "id";
	public static final String FIELD_OID = "oid";
	public static final String FIELD_ORDERID = "orderid";//订单Id
	public static final String FIELD_ORDERSTAUS = "orderstaus";//订单状态
	public static final String FIELD_ORDERTIME = "ordertime";//下单时间
	public static final String FIELD_ORDERTYPE = "ordertype";//订单类型
	public static final String FIELD_USERID = "userid";//用户ID

	/**
	 * Returns the new row ID, or -1 if building or inserting the row throws; the id column is not
	 * set here.
	 */
	public long insert(OrderTem orderTem){
		long rowid = -1;
		SQLiteDatabase db = helper.getWrit();
		try {
			db.beginTransaction();
			ContentValues cv = new ContentValues();
			ContentValuesUtil.put(cv, FIELD_OID, orderTem.getOid());
			ContentValuesUtil.put(cv, FIELD_ORDERID, orderTem.getOrderid());
			ContentValuesUtil.put(cv, FIELD_ORDERSTAUS, orderTem.getOrderstaus());
			// An order time of zero or less counts as unset, so the column is left out of the row
			// and receives whatever the schema gives an omitted column.
			if(orderTem.getOrdertime() > 0)
				cv.put(FIELD_ORDERTIME, orderTem.getOrdertime());
			ContentValuesUtil.put(cv, FIELD_ORDERTYPE, orderTem.getOrdertype());
			ContentValuesUtil.put(cv, FIELD_USERID, orderTem.getUserid());
			rowid = db.insert(TABLE_NAME,null,cv);
			db.setTransactionSuccessful();
			logger.i("save OrderMore : " + rowid);
		} catch (Exception e) {
			e.printStackTrace();
		}
		db.endTransaction();
		return rowid;
	}
	
	/**
	 * Selects rows by orderid, not by id, and returns how many rows changed, or -1 if the update
	 * throws; the bean's id is written into every matched row.
	 */
	public long update(OrderTem orderTem){
		SQLiteDatabase db = helper.getWrit();
		long rows = -1;
		db.beginTransaction();
		ContentValues cv = new ContentValues();
		cv.put(FIELD_ID,orderTem.getId());
		ContentValuesUtil.put(cv, FIELD_OID, orderTem.getOid());
		ContentValuesUtil.put(cv, FIELD_ORDERID, orderTem.getOrderid());
		ContentValuesUtil.put(cv, FIELD_ORDERSTAUS, orderTem.getOrderstaus());
		// Here an order time of zero or less leaves the stored time unchanged, because the column
		// is absent from the update.
		if(orderTem.getOrdertime() > 0)
			cv.put(FIELD_ORDERTIME, orderTem.getOrdertime());
		ContentValuesUtil.put(cv, FIELD_ORDERTYPE, orderTem.getOrdertype());
		ContentValuesUtil.put(cv, FIELD_USERID, orderTem.getUserid());
		
		try {
			// String.valueOf turns a null orderid into the text "null", so such a bean matches
			// only rows whose orderid is literally that text.
			rows = db.update(TABLE_NAME,cv," orderid = ? ",new String[]{String.valueOf(orderTem.getOrderid())});
			db.setTransactionSuccessful();
			logger.i("update orderMore : " + rows);
		 } catch (Exception e) {
			e.printStackTrace();
		 }
		db.endTransaction();
		return rows;
	}

	/**
	 * Same column handling as update, but selects rows by oid for callers that know the oid rather
	 * than the orderid; returns the changed-row count or -1.
	 */
	public long updates(OrderTem orderTem){
		SQLiteDatabase db = helper.getWrit();
		long rows = -1;
		db.beginTransaction();
		ContentValues cv = new ContentValues();
		cv.put(FIELD_ID,orderTem.getId());
		ContentValuesUtil.put(cv, FIELD_OID, orderTem.getOid());
		ContentValuesUtil.put(cv, FIELD_ORDERID, orderTem.getOrderid());
		ContentValuesUtil.put(cv, FIELD_ORDERSTAUS, orderTem.getOrderstaus());
		if(orderTem.getOrdertime() > 0)
			cv.put(FIELD_ORDERTIME, orderTem.getOrdertime());
		ContentValuesUtil.put(cv, FIELD_ORDERTYPE, orderTem.getOrdertype());
		ContentValuesUtil.put(cv, FIELD_USERID, orderTem.getUserid());
		
		try {
			rows = db.update(TABLE_NAME,cv," oid = ? ",new String[]{String.valueOf(orderTem.getOid())});
			db.setTransactionSuccessful();
			logger.i("update horderMore : " + rows);
		 } catch (Exception e) {
			e.printStackTrace();
		 }
		db.endTransaction();
		return rows;
	}
	
	/**
	 * Returns one page of a user's orders ordered by id descending. startResult is the number of
	 * rows skipped and maxResult is the page size, so (20, 10) yields the 21st to 30th rows. The
	 * list is empty on no match or on error, never null.
	 */
	public List<OrderTem> getScrollData(String userid,int startResult, int maxResult) {  
		List<OrderTem> lmorder = new ArrayList<OrderTem>();  
		try {
			SQLiteDatabase database = helper.getReadableDatabase();  
			Cursor cursor = database.rawQuery("select * from " + TABLE_NAME+" where userid = ? order by id desc limit ?,?", 
					new String[]{userid,String.valueOf(startResult), String.valueOf(maxResult) }); 
			while (cursor.moveToNext()){
				lmorder.add(cursor2tem(cursor));
			}
			cursor.close();  
			return lmorder;  
		} catch (Exception e) {
			System.out.println("getScrollData error");
		}
		return lmorder;  
	} 
	
	/**
	 * Returns the first row whose oid equals the argument, or null when none matches or the query
	 * throws.
	 */
	public OrderTem getOrderTem(String oid){
		OrderTem mor = null;
		try {
			SQLiteDatabase db = helper.getRead();
			String sql="select * from "+TABLE_NAME+" where oid = ? ";
			Cursor cursor = db.rawQuery(sql,  new String[]{oid});
			 if (cursor.moveToNext()) {
				 mor = cursor2tem(cursor);
			 }
			 cursor.close();
		 } catch (Exception e) {
			e.printStackTrace();
		 }
		return mor;
	}

	/**
	 * Deletes every row with the given oid without an explicit transaction; the removed-row count
	 * is discarded and a failure only prints a stack trace.
	 */
	public void delete(String oid){
		try {
			SQLiteDatabase db = helper.getWritableDatabase();
			String sql = " oid = ? ";
			String[] values = {oid};
			db.delete(TABLE_NAME, sql, values);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
	
	/**
	 * Reads the current row by column name into a new OrderTem; a read error propagates to the
	 * calling method, whose catch abandons the whole query.
	 */
	private OrderTem cursor2tem(Cursor cursor) {
		OrderTem tem = new OrderTem();
		tem.setId(CursorUtil.getInt(cursor, FIELD_ID));
		tem.setOid(CursorUtil.getString(cursor, FIELD_OID));
		tem.setOrderid(CursorUtil.getString(cursor, FIELD_ORDERID));
		tem.setOrderstaus(CursorUtil.getInt(cursor, FIELD_ORDERSTAUS));
		tem.setOrdertime(CursorUtil.getLong(cursor, FIELD_ORDERTIME));
		tem.setOrdertype(CursorUtil.getInt(cursor, FIELD_ORDERTYPE));
		tem.setUserid(CursorUtil.getString(cursor, FIELD_USERID));
		return tem;
	}

}
