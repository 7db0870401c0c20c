/*
 * Saves and reads special addresses in the special_address table, updating and looking them up by
 * their type value. It uses the reader and writer handles inherited from BasicDao. Rows are built
 * by pairing the FIELDS column list with a value array through SimpleValues.putAll, and they are
 * read back through cursorToSpecial.
 */
package net.dorlevik.cab.datebase.dao;

import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

import net.dorlevik.cab.bean.SpecialAddress;
import net.dorlevik.toolkit.StringUtil;
import net.dorlevik.toolkit.db.CursorUtil;

public class SpecialDao extends BasicDao {
	private static final String TABLE_NAME = "special_address";
	
	private static final String FIELD_ID = "id";
	private static final String FIELD_TYPE = "type";
	private static final String FIELD_ADDRESS = "address";
	private static final String FIELD_ADDRESS_NAME = "address_name";
	private static final String FIELD_POINGLON = "pointlon";
	private static final String FIELD_POINTLAT = "pointlat";
	
	/**
	 * The order must match the value arrays in insert and update, because putAll pairs keys and
	 * values by position.
	 */
	private static final String[] FIELDS = new String[] {FIELD_ID, FIELD_TYPE, FIELD_ADDRESS, FIELD_ADDRESS_NAME, FIELD_POINGLON, FIELD_POINTLAT};
	
	public long insert(SpecialAddress special) {
		SimpleValues sv = new SimpleValues();
		// The null in the id slot is dropped by SimpleValues, so no id is written and the row
		// takes whatever id the schema assigns.
		sv.putAll(FIELDS, new Object[] {null, special.getType(), special.getAddress(), special.getAddressName(), special.getPointLon(), special.getPointLat()});
		return writer.insert(TABLE_NAME, null, sv.values);
	}
	
	public void update(SpecialAddress special) {
		SimpleValues sv = new SimpleValues();
		sv.putAll(FIELDS, new Object[] {null, special.getType(), special.getAddress(), special.getAddressName(), special.getPointLon(), special.getPointLat()});
		// Overwrites every row whose type equals the bean's type; the stored id is kept because
		// its null value is skipped.
		writer.update(TABLE_NAME, sv.values, "type=?", StringUtil.toArray(special.getType()));
	}
	
	/**
	 * Returns the first row with this type, or null when there is none.
	 */
	public SpecialAddress queryByType(int type) {
		SpecialAddress special = null;
		Cursor cursor = reader.rawQuery("select * from special_address where type=?", StringUtil.toArray(type));
		if (cursor.moveToFirst()) {
			special = cursorToSpecial(cursor);
		}
		return special;
	}
	
	public List<SpecialAddress> queryAll() {
		List<SpecialAddress> list = new ArrayList<SpecialAddress>();
		Cursor cursor = reader.rawQuery("select * from special_address", null);
		while(cursor.moveToNext()) {
			list.add(cursorToSpecial(cursor));
		}
		return list;
	}
	
	/**
	 * The id column is not copied into the bean, and both coordinates are read as ints.
	 */
	private SpecialAddress cursorToSpecial(Cursor cursor) {
		SpecialAddress special = new SpecialAddress();
		special.setType(CursorUtil.getInt(cursor, FIELD_TYPE));
		special.setAddress(CursorUtil.getString(cursor, FIELD_ADDRESS));
		special.setAddressName(CursorUtil.getString(cursor, FIELD_ADDRESS_NAME));
		special.setPointLon(CursorUtil.getInt(cursor, FIELD_POINGLON));
		special.setPointLat(CursorUtil.getInt(cursor, FIELD_POINTLAT));
		return special;
	}
}
