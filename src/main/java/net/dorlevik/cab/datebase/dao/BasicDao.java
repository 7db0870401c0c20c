/*
 * Base class that opens readable and writable handles from the shared helper once per DAO instance
 * for subclasses to use. DataBaseOpenHelper.init must have run first.
 */
package net.dorlevik.cab.datebase.dao;

import android.database.sqlite.SQLiteDatabase;

import net.dorlevik.cab.datebase.DataBaseOpenHelper;

public class BasicDao {

    protected SQLiteDatabase reader = null;
    protected SQLiteDatabase writer = null;

    public BasicDao(){
        DataBaseOpenHelper helper = DataBaseOpenHelper.getInstance();
        reader = helper.getReadableDatabase();
        writer = helper.getWritableDatabase();
    }
}
