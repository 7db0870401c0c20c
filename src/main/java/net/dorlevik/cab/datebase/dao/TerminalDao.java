/*
 * Keeps terminal addresses in the terminal table through the inherited reader and writer handles,
 * building rows with SimpleValues.putAll over the FIELDS list. Rows are updated by matching their
 * address text, and the ten rows with the highest id are returned as the latest.
 */
package net.dorlevik.cab.datebase.dao;

import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

import net.dorlevik.cab.bean.Terminal;
import net.dorlevik.toolkit.StringUtil;
import net.dorlevik.toolkit.db.CursorUtil;

public class TerminalDao extends BasicDao {
	private static String TABLE_NAME = "terminal";
	
	private static String FIELD_ID = "id";
	private static String FIELD_ADDRESS = "address";
	private static String FIELD_ADDRESS_NAME = "address_name";
	private static String FIELD_POINTLON = "pointlon";
	private static String FIELD_POINTLAT = "pointlat";
	
	private static final String[] FIELDS = new String[] {FIELD_ID, FIELD_ADDRESS, FIELD_ADDRESS_NAME, FIELD_POINTLON, FIELD_POINTLAT};
	
	/**
	 * Stores the bean's E6 coordinates as given; the null id slot is dropped, so the id column is
	 * not written.
	 */
	public long insert(Terminal terminal) {
		SimpleValues sv = new SimpleValues();
		sv.putAll(FIELDS, new Object[] {null, terminal.getAddress(), terminal.getAddressName(), terminal.getPointLonE6(), terminal.getPointLatE6()});
		return writer.insert(TABLE_NAME, null, sv.values);
	}
	
	/**
	 * Rewrites every row whose address text equals the bean's address; the id is kept because its
	 * null value is skipped.
	 */
	public void update(Terminal terminal) {
		SimpleValues sv = new SimpleValues();
		sv.putAll(FIELDS, new Object[] {null, terminal.getAddress(), terminal.getAddressName(), terminal.getPointLonE6(), terminal.getPointLatE6()});
		writer.update(TABLE_NAME, sv.values, "address=?", StringUtil.toArray(terminal.getAddress()));
	}
	
	/**
	 * Returns at most ten terminals with the highest id first, which is most recent only while ids
	 * grow with insertion; a table with fewer rows gives a shorter list.
	 */
	public List<Terminal> queryTenByLately() {
		List<Terminal> list = new ArrayList<Terminal>();
		Cursor cursor = reader.rawQuery("select * from " + TABLE_NAME + " order by id desc limit 10", null);
		while (cursor.moveToNext()) {
			list.add(cursorToTerminal(cursor));
		}
		return list;
	}
	
	/**
	 * The id column is not copied into the bean.
	 */
	private Terminal cursorToTerminal(Cursor cursor) {
		Terminal terminal = new Terminal();
		terminal.setAddress(CursorUtil.getString(cursor, FIELD_ADDRESS));
		terminal.setAddressName(CursorUtil.getString(cursor, FIELD_ADDRESS_NAME));
		terminal.setPointLonE6(CursorUtil.getInt(cursor, FIELD_POINTLON));
		terminal.setPointLatE6(CursorUtil.getInt(cursor, FIELD_POINTLAT));
		return terminal;
	}
}
