/*
 * Wraps one ContentValues in a chainable builder, so a row can be filled with put(a, x).put(b, y)
 * and then handed to SQLiteDatabase through the public values field. The typed put overloads pass
 * straight through to ContentValues. The Object overload picks a typed overload from the runtime
 * class, and putAll(keys, values) applies that choice pair by pair to build a row from a column
 * list and a matching value array.
 */
package net.dorlevik.cab.datebase.dao;

import android.content.ContentValues;

import java.util.Date;

import net.dorlevik.toolkit.StringUtil;

public class SimpleValues {

    /**
     * Exposed directly so callers can pass it to insert or update; every put on this builder
     * changes this same instance.
     */
    public final ContentValues values = new ContentValues();

    public SimpleValues put(String key, byte[] value) {
        values.put(key, value);
        return this;
    }

    public SimpleValues put(String key, Boolean value) {
        values.put(key, value);
        return this;
    }

    public SimpleValues put(String key, Byte value) {
        values.put(key, value);
        return this;
    }

    public SimpleValues put(String key, Double value) {
        values.put(key, value);
        return this;
    }

    public SimpleValues put(String key, Float value) {
        values.put(key, value);
        return this;
    }

    public SimpleValues put(String key, Integer value) {
        values.put(key, value);
        return this;
    }

    public SimpleValues put(String key, Long value) {
        values.put(key, value);
        return this;
    }

    public SimpleValues put(String key, Short value) {
        values.put(key, value);
        return this;
    }

    public SimpleValues put(String key, String value) {
        values.put(key, value);
        return this;
    }

    /**
     * Stores the enum's ordinal, so the third constant is saved as 2 and reordering constants
     * changes what stored rows mean; a null enum adds nothing.
     */
    public SimpleValues put(String key, Enum<?> e) {
        if (e != null) values.put(key, e.ordinal());
        return this;
    }

    /**
     * Dispatches on the runtime class. A null object, or one whose type matches no branch (a List,
     * for example), is skipped and the key is not added. getClass never returns a primitive class,
     * so only the boxed comparisons can match.
     */
    public SimpleValues put(String key, Object obj) {
        if (obj != null) {
            Class<?> clazz = obj.getClass();

            if (clazz == byte.class || clazz == Byte.class) {
                put(key, (Byte) obj);
            }
            else if (clazz == short.class || clazz == Short.class) {
                put(key, (Short) obj);
            }
            else if (clazz == int.class || clazz == Integer.class) {
                put(key, (Integer) obj);
            }
            else if (clazz == long.class || clazz == Long.class) {
                put(key, (Long) obj);
            }
            else if (clazz == float.class || clazz == Float.class) {
                put(key, (Float) obj);
            }
            else if (clazz == double.class || clazz == Double.class) {
                put(key, (Double) obj);
            }
            else if (clazz == boolean.class || clazz == Boolean.class) {
                put(key, (Boolean) obj);
            }
            else if (clazz.isAssignableFrom(Date.class)) {
                put(key, StringUtil.format((Date) obj));
            }
            else if (clazz == String.class) {
                put(key, (String) obj);
            }
            else if (clazz == byte[].class) {
                put(key, (byte[]) obj);
            }
            else if (clazz.isEnum()) {
                put(key, (Enum<?>) obj);
            }
        }
        return this;
    }

    public SimpleValues putAll(ContentValues values) {
        this.values.putAll(values);
        return this;
    }

    /**
     * Writes an explicit SQL NULL for the key, whereas put(key, Object) and put(key, Enum) drop a
     * null value entirely.
     */
    public SimpleValues putNull(String key) {
        values.putNull(key);
        return this;
    }

    /**
     * Pairs keys[i] with values[i] through put(String, Object), so null entries are left out of
     * the row; with keys {id, type} and values {null, 3}, only type=3 is stored. Both arrays must
     * be non-null and of equal length, otherwise NullPointerException is thrown, including for a
     * length mismatch.
     */
    public SimpleValues putAll(String[] keys, Object[] values) {
        if ((keys == null) || (values == null)) {
            throw new NullPointerException("keys and values can't be null!");
        }

        if (keys.length != values.length) {
            throw new NullPointerException("the length of keys must equal to the length of values!");
        }

        for (int i = 0; i < values.length; i++) {
            put(keys[i], values[i]);
        }

        return this;
    }

}
