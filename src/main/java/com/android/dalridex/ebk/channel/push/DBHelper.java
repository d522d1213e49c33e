/*
 * Keeps the push service's settings, three Y/N flags and an integer schedule, in a one-table
 * SQLite database. DBOpenHelper creates the table the first time the database file is opened and
 * seeds one row with Y, Y, Y and 10. As the first row of an empty table, that row gets _id 1, the
 * id that PushAlimService, PushAutoStop and PushMainView read and write. Each DBHelper opens a
 * writable connection in its constructor and holds it until cleanup, so callers create one, call
 * get or update, then call cleanup.
 */
package com.android.dalridex.ebk.channel.push;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 
 * 설정 상태값을 저장 또는 select 하는 util 클래스
 *
 */
public class DBHelper {
    public static final String DB_NAME = "cbs_service";
    /**
     * Raising this makes SQLiteOpenHelper call onUpgrade on existing installs, which drops the
     * table and reseeds the defaults, so stored settings are lost.
     */
    public static final int DB_VERSION = 1;
    public static final String DB_TABLE = "cbs_service_settings";

    protected Logger LOG = Logger.getLogger(DBHelper.class);
    private static final String CLASSNAME = DBHelper.class.getSimpleName();

    private final DBOpenHelper dbOpenHelper;
    private SQLiteDatabase db;
    /**
     * Order matters: get reads the cursor by position, so index 0 is boot_start_yn through index 3
     * alive_schedule; _id is not selected, so objects returned by get keep id 0.
     */
    private static final String[] COLS = {"boot_start_yn", "sound_yn", "vibrate_yn", "alive_schedule"};


    public static class ServiceSettings {
        public long id;
        public String boot_start_yn;
        public String sound_yn;
        public String vibrate_yn;
        public int alive_schedule;

        public ServiceSettings() {
        }

        public ServiceSettings(long id, String boot_start_yn, String sound_yn, String vibrate_yn, int alive_schedule) {
            this.id = id;
            this.boot_start_yn = boot_start_yn;
            this.sound_yn = sound_yn;
            this.vibrate_yn = vibrate_yn;
            this.alive_schedule = alive_schedule;
        }

        @Override
        public String toString() {
            return boot_start_yn + " " + sound_yn + " " + vibrate_yn + " " + alive_schedule;
        }
    }

    public DBHelper(Context context) {
        dbOpenHelper = new DBOpenHelper(context);
        establishDb();
    }

    /**
     * Opens only when no connection is held; cleanup sets db back to null and nothing public calls
     * this again, so an instance must not be used after cleanup.
     */
    private void establishDb() {
        if (db == null) {
            db = dbOpenHelper.getWritableDatabase();
        }

    }

    public void cleanup() {
        if (db != null) {
            db.close();
            db = null;
        }
    }
    
    /**
     * 설정 값을 추가
     * @param row
     *  [boot_start_yn], [sound_yn], [vibrate_yn] : [Y, N]
     */
    public void insert(ServiceSettings row) {
        if (LOG.isDebug())
            LOG.debug("insert");
        ContentValues ctv = new ContentValues();
        ctv.put("boot_start_yn", row.boot_start_yn);
        ctv.put("sound_yn", row.sound_yn);
        ctv.put("vibrate_yn", row.vibrate_yn);
        ctv.put("alive_schedule", row.alive_schedule);
        // _id is left out so SQLite assigns the next rowid; a null flag breaks a NOT NULL
        // constraint, and SQLiteDatabase.insert then returns -1 instead of throwing.
        db.insert(DB_TABLE, null, ctv);
    }
    
    /**
     * 설정 값 update
     * @param row
     *  [boot_start_yn], [sound_yn], [vibrate_yn] : [Y, N]
     */
    public void update(ServiceSettings row) {
        if (LOG.isDebug())
            LOG.debug("update");
        ContentValues ctv = new ContentValues();
        ctv.put("boot_start_yn", row.boot_start_yn);
        ctv.put("sound_yn", row.sound_yn);
        ctv.put("vibrate_yn", row.vibrate_yn);
        ctv.put("alive_schedule", row.alive_schedule);
        // Writes all four columns to the row whose _id matches, e.g. id 1 gives the clause _id=1;
        // if no row matches, nothing changes.
        db.update(DB_TABLE, ctv, "_id=" + row.id, null);
    }
 
    /**
     * 설정값 제거
     * @param rowIndex
     */
    public void delete(long rowIndex) {
        // Removing row 1 makes later get(1) calls return null, since onCreate seeds only when the
        // database is first created.
        db.delete(DB_TABLE, "_id=" + rowIndex, null);
    }
    
    /**
     * 저장된 설정값 select
     * @param rowIndex
     * @return
     */
    public ServiceSettings get(long rowIndex) {
        // Returns null when no row has the id or the query throws SQLException; the cursor is
        // closed in finally on both paths.
        Cursor cursor = null;
        ServiceSettings serviceSetting = null;
        try {
            cursor = db.query(true, DB_TABLE, COLS, "_id = " + rowIndex, null,
                    null, null, null, null);

            if ((cursor.getCount() > 0)) {
                cursor.moveToFirst();
                serviceSetting = new ServiceSettings();
                serviceSetting.boot_start_yn = cursor.getString(0);
                serviceSetting.sound_yn = cursor.getString(1);
                serviceSetting.vibrate_yn = cursor.getString(2);
                serviceSetting.alive_schedule = cursor.getInt(3);
            }
        } catch (SQLException sqle) {             
            if (LOG.isVerbose())
                LOG.verbose(sqle.toString());
        } finally {
            if ((cursor != null) && (!cursor.isClosed())) {
                cursor.close();
            }
        }
        return serviceSetting;
    }
   
    /**
     * DB, table 생성 handler
     *
     */
    public static class DBOpenHelper extends SQLiteOpenHelper {

        private static final String DB_CREATE = "CREATE TABLE " + DB_TABLE + " (" +
            "_id INTEGER PRIMARY KEY, " +
            "boot_start_yn TEXT NOT NULL, " +
            "sound_yn TEXT NOT NULL, " +
            "vibrate_yn TEXT NOT NULL, " +
            "alive_schedule INTEGER NOT NULL);";

        public DBOpenHelper(Context context) {
            super(context, DB_NAME, null, DB_VERSION);
        }

        /**
         * Runs only when the database file does not yet exist; the seeded row supplies the
         * defaults callers rely on, and an SQLException here ends the method without rethrowing.
         */
        public void onCreate(SQLiteDatabase db) {
            try {
            	// table 생성..
                db.execSQL(DB_CREATE);                
                
                // when first created, initial setting..
                ContentValues ctv = new ContentValues();
                ctv.put("boot_start_yn", "Y");
                ctv.put("sound_yn", "Y");
                ctv.put("vibrate_yn", "Y");
                ctv.put("alive_schedule", 10);
                db.insert(DB_TABLE, null, ctv);
            } catch (SQLException ex) {
                return;
            }
        }

        public void onOpen(SQLiteDatabase db) {
            super.onOpen(db);
        }

        public void onUpgrade(SQLiteDatabase db, int oldVers, int newerVers) {            
            db.execSQL("DROP TABLE IF EXISTS " + DB_TABLE);
            onCreate(db);
        }
    }
}
