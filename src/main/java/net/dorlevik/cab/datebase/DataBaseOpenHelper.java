/*
 * Holds the app's single SQLite helper for the taxi_db file and defines its whole schema of ten
 * tables. Callers must call init with a Context first. getInstance then builds the helper lazily,
 * and its constructor opens the writable and readable handles once and keeps them for getWrit and
 * getRead. Opening a new file runs onCreate, which creates every table. onUpgrade runs when
 * VERSION is raised; it drops one table and replays onCreate. The DAOs in this package reach the
 * database through this one instance.
 */
package net.dorlevik.cab.datebase;

import android.app.Activity;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import net.dorlevik.toolkit.Logger;

public class DataBaseOpenHelper extends SQLiteOpenHelper {

    /**
     * Created lazily by getInstance and never reset, so every caller after the first gets the same
     * helper and the same open handles.
     */
    private static DataBaseOpenHelper instance = null;
    private static final int VERSION = 1;
    /**
     * Database file name, also used by deletaDatabase to remove the file.
     */
    private static String DBNAME = "taxi_db";
    /**
     * Set only by init. getInstance and deletaDatabase both depend on it, so init must run before
     * either of them.
     */
    private static Context context;
    /**
     * Opened once in the one-argument constructor. They stay null if opening failed, because that
     * exception is only printed.
     */
    protected SQLiteDatabase writable;
    protected SQLiteDatabase readable;
    private static Logger logger = Logger.get(DataBaseOpenHelper.class);

    /**
     * Delegates to the four-argument constructor with the fixed name and version, then opens both
     * handles right away, which is when onCreate or onUpgrade runs. getReadableDatabase normally
     * returns the same object as getWritableDatabase.
     */
    public DataBaseOpenHelper(Context context) {
        this(context, DBNAME, null, VERSION);
        try {
            writable = getWritableDatabase();
            readable = getReadableDatabase();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public DataBaseOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    /**
     * Returns null instead of throwing when init has not been called. The IllegalStateException
     * below is caught by the surrounding catch and only printed, so callers get a null helper.
     */
    public static DataBaseOpenHelper getInstance() {
        try {
            if (instance == null) {
                if (context == null) {
                    throw new IllegalStateException("context can't be null");
                }
                instance = new DataBaseOpenHelper(context);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return instance;
    }

    /**
     * Both getters return the handles opened in the constructor without reopening them, or null if
     * that open failed.
     */
    public SQLiteDatabase getWrit() {
        return writable;
    }

    public SQLiteDatabase getRead() {
        return readable;
    }

    /**
     * Stores the context used by the first getInstance call. Calling it again after the instance
     * exists changes only the context deletaDatabase uses.
     */
    public static void init(Context c) {
        DataBaseOpenHelper.context = c;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        Log.i("LEO", "------");
        // Each statement uses IF NOT EXISTS, so running this again from onUpgrade keeps existing
        // tables and their rows.
        db.execSQL("CREATE TABLE IF NOT EXISTS order_info(" +
                "id integer primary key autoincrement," +
                "telephone varchar(30)," +
                "callBackPhoneNumber varchar(30)," +
                "name varchar(20)," +
                "userCarTime varchar(40)," +
                "pickupPlace text," +
                "road text," +
                "gender integer," +
                "onCarRoadNumber text," +
                "crossRoad text," +
                "personNumber integer," +
                "lat text," +
                "lon text," +
                "customerId text," +
                "destn text," +
                "destnLon text," +
                "destnLat text," +
                "imei text," +
                "mark text," +
                "orderid text," +
                "state integer," +
                "carno text" +
                ")");
        db.execSQL("CREATE TABLE IF NOT EXISTS order_taxi(" +
                "id integer primary key autoincrement," +
                "orderid varchar(20)," +
                "carphone varchar(30)," +
                "driverphone varchar(30) ," +
                " licensenumber varchar(30)," +
                "drivername varchar(20)," +
                "companyName varchar(60)," +
                "identity varchar(20)," +
                "totalreceive varchar(20)," +
                "totalsnatch varchar(20)," +
                "level integer" +
                ")");
        db.execSQL("CREATE TABLE IF NOT EXISTS order_tem (" +
                "id integer primary key autoincrement," +
                "orderid varchar(20)," +
                "oid integer," +
                " orderstaus integer," +
                "ordertime varchar(40)," +
                "ordertype integer," +
                "userid varchar(30)" +
                ")");
        db.execSQL("CREATE TABLE IF NOT EXISTS order_more (" +
                        "id integer primary key autoincrement," +
                        "orderid varchar(20)," +
                        "oid integer," +
                        " merger integer," +
                        "tips integer," +
                        "deadPrice integer," +
                        "wait integer," +
                        "category integer," +
                        "ordertype integer" +
                        ")"
        );
        db.execSQL("CREATE TABLE IF NOT EXISTS assess_info (" +
                        "id integer primary key autoincrement," +
                        "orderid varchar(30)," +
                        "carno text," +
                        " serviceevaluate integer," +
                        "complain integer," +
                        "asstime varchar(40)," +
                        "assesscount integer," +
                        "asschangetime varchar(40)" +
                        ")"
        );
        db.execSQL("CREATE TABLE IF NOT EXISTS user_info (" +
                        "id integer primary key autoincrement," +
                        "telephone varchar(22)," +
                        "name varchar(20)," +
                        "gender INTEGER , " +
                        "password varchar(100)," +
                        "imei varchar(30)," +
                        "language integer," +
                        "url text," +
                        "time varchar(40)," +
                        "receipt text," +
                        "customerid varchar(30)," +
                        "age text," +
                        "signature text," +
                        "industry text," +
                        "company text," +
                        "profession text," +
                        "photo blob," +
                        "home_address text," +
                        "home_lon text," +
                        "home_lat text," +
                        "company_address text," +
                        "company_lon text," +
                        "company_lat text" +
                        ")"
        );
        db.execSQL("CREATE TABLE IF NOT EXISTS login_log (" +
                        "id integer primary key autoincrement," +
                        "time varchar(40)," +
                        "lat REAL, " +
                        "lng REAL, " +
                        "phone varchar(22)," +
                        "url text" +
                        ")"
        );
        db.execSQL("CREATE TABLE IF NOT EXISTS order_sequence (" +
                        "id integer primary key autoincrement," +
                        "orderid varchar(30)," +
                        "typeid INTEGER," +
                        "operationkey INTEGER," +
                        "operationvalue text," +
                        "createdatetime varchar(40)," +
                        " retain text" +
                        ")"
        );
        db.execSQL("CREATE TABLE IF NOT EXISTS terminal (" +
                        "id integer primary key autoincrement," +
                        "address text," +
                        "address_name text," +
                        "pointlon INTEGER," +
                        "pointlat INTEGER" +
                        ")"
        );
        db.execSQL("CREATE TABLE IF NOT EXISTS special_address (" +
                        "id integer primary key autoincrement," +
                        "type INTEGER," +
                        "address text," +
                        "address_name text," +
                        "pointlon INTEGER," +
                        "pointlat INTEGER" +
                        ")"
        );
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // param_info is not one of the tables onCreate builds. Dropping it and then calling
        // onCreate adds any missing tables but does not alter the columns of tables that already
        // exist.
        db.execSQL("DROP TABLE IF EXISTS param_info");
        Log.i("LEO", "databases is onUpgrade");
        onCreate(db);
    }

    public void dropOrALterTable(String tableName, Activity context) {
    }

    /**
     * Returns true only when the file was deleted. It returns false if the file did not exist, or
     * if init was never called and the null context throws. The helper instance and its open
     * handles are not reset here.
     */
    public boolean deletaDatabase() {
        try {
            return context.deleteDatabase(DBNAME);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

}
