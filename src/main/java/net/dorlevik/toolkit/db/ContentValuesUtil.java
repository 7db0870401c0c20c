/*
 * Overloads ContentValues.put so each Java type is stored in column form: booleans as 1 or 0,
 * enums as ordinals and dates as text from StringUtil.format. Null or empty strings, null dates
 * and null enums leave the key out entirely, while null Integer, Double, Float and Boolean values
 * are written as 0.
 */
package net.dorlevik.toolkit.db;

import android.content.ContentValues;

import java.util.Date;

import net.dorlevik.toolkit.StringUtil;

public class ContentValuesUtil {
	public static final void put (ContentValues cv, String key, String value)
	{
		// A null or empty string adds no key at all, so that column is left out of the insert or
		// update.
		if( !StringUtil.isEmpty( value ) )
			cv.put( key, value );
	}

	public static final void put (ContentValues cv, String key, Date value)
	{
		if( value != null )
			cv.put( key, StringUtil.format( value ) );
	}

	public static final void put (ContentValues cv, String key, Enum<?> value)
	{
		// Stores the ordinal, so the second constant is stored as 1; reordering an enum's
		// constants changes what existing rows mean.
		if( value != null )
			cv.put( key, value.ordinal() );
	}

	public static final void put (ContentValues cv, String key, Boolean value)
	{
		// A null Boolean is treated as false and so is written as 0.
		put( cv, key, value == null ? false : value.booleanValue() );
	}

	public static final void put (ContentValues cv, String key, boolean value)
	{
		if( value )
			cv.put( key, 1 );
		else
			cv.put( key, 0 );
	}

	public static final void put (ContentValues cv, String key, Integer value)
	{
		// A null Integer is stored as 0, not as SQL NULL.
		cv.put( key, value == null ? 0 : value );
	}

	public static final void put (ContentValues cv, String key, int value)
	{
		cv.put( key, value );
	}

	public static final void put (ContentValues cv, String key, Double value)
	{
		cv.put( key, value == null ? 0 : value.doubleValue() );
	}

	public static final void put (ContentValues cv, String key, double value)
	{
		cv.put( key, value );
	}

	public static final void put (ContentValues cv, String key, Float value)
	{
		cv.put( key, value == null ? 0 : value.floatValue() );
	}

	public static final void put (ContentValues cv, String key, float value)
	{
		cv.put( key, value );
	}

	public static final void put (ContentValues cv, String key, byte[] value)
	{
		cv.put( key, value );
	}
}
