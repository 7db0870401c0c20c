/*
 * Reads typed values from the cursor's current row by column name, looking up the column index
 * again on every call. getDate reads the column as a string and passes it to StringUtil.parse.
 * getBoolean reads an int and compares it with 1.
 */
package net.dorlevik.toolkit.db;

import android.database.Cursor;

import java.util.Date;

import net.dorlevik.toolkit.StringUtil;

public class CursorUtil
{
	public static final String getString (Cursor cursor, String column)
	{
		// The name is resolved on each call, so reading many rows this way repeats the lookup per
		// row; the cursor must already be positioned on a row.
		int columnIndex = cursor.getColumnIndex( column );
		return cursor.getString( columnIndex );
	}

	public static final byte[] getBlob (Cursor cursor, String column)
	{
		int columnIndex = cursor.getColumnIndex( column );
		return cursor.getBlob( columnIndex );
	}

	public static final double getDouble (Cursor cursor, String column)
	{
		int columnIndex = cursor.getColumnIndex( column );
		return cursor.getDouble( columnIndex );
	}

	public static final float getFloat (Cursor cursor, String column)
	{
		int columnIndex = cursor.getColumnIndex( column );
		return cursor.getFloat( columnIndex );
	}

	public static final int getInt (Cursor cursor, String column)
	{
		int columnIndex = cursor.getColumnIndex( column );
		return cursor.getInt( columnIndex );
	}

	public static final long getLong (Cursor cursor, String column)
	{
		int columnIndex = cursor.getColumnIndex( column );
		return cursor.getLong( columnIndex );
	}

	public static final short getShort (Cursor cursor, String column)
	{
		int columnIndex = cursor.getColumnIndex( column );
		return cursor.getShort( columnIndex );
	}

	public static final Date getDate (Cursor cursor, String column)
	{
		// The date is stored as text, so it is read back through getString before parsing.
		String str = getString( cursor, column );
		return StringUtil.parse( str );
	}
	
	public static boolean getBoolean(Cursor cursor, String column){
		// Only exactly 1 gives true; 0, 2 or -1 all give false.
		return getInt(cursor,column)==1?true:false;
	}
}
