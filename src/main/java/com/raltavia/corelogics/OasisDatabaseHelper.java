/*
 * Opens one shared SQLite database with four tables: FSO_DETAIL, wifi_capture, workflows and
 * SBC_METADATA. getInstance hands out a single helper built on the application context, and
 * synchronized stops two threads from each building one. onCreate makes the tables the first time
 * the database is opened. An upgrade from any older version drops all four tables and recreates
 * them empty, so stored rows do not survive it. Raising DATABASE_VERSION is what sends an existing
 * database down that path.
 */
package com.raltavia.corelogics;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class OasisDatabaseHelper extends SQLiteOpenHelper {
    public static String DATABASE_NAME = "OASIS_DATABASE.db";
    /**
     * SQLiteOpenHelper compares this with the version stored in the database file when it opens
     * it. A higher value here runs onUpgrade; a lower one runs onDowngrade.
     */
    public static int DATABASE_VERSION = 3;
    /**
     * The one shared helper, created on the first getInstance call and kept from then on.
     */
    private static OasisDatabaseHelper sInstance;

    /**
     * Private, so instances come only from getInstance. The null cursor factory means the default
     * cursors are used.
     */
    private OasisDatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    public static synchronized OasisDatabaseHelper getInstance(Context context) {

        // Use the application context, which will ensure that you
        // don't accidentally leak an Activity's context.
        if (sInstance == null) {
            // The context is read only on the first call. Later calls get this same helper
            // whatever context they pass.
            sInstance = new OasisDatabaseHelper(context.getApplicationContext());
        }
        return sInstance;
    }

    @Override
    public void onCreate(SQLiteDatabase database) {

        // WO_SEQ_ID numbers rows automatically, and SAN and PIN are required. ON CONFLICT REPLACE
        // means inserting an existing SAN and PIN pair deletes the old row and adds the new one
        // under a new WO_SEQ_ID. SW_DATE_CREATED defaults to the current timestamp when an insert
        // omits it; SW_DATE_MODIFIED has no default.
        database.execSQL("CREATE TABLE IF NOT EXISTS FSO_DETAIL(WO_SEQ_ID INTEGER PRIMARY KEY AUTOINCREMENT," +
                "SO_ID INTEGER ," +
                "FSO_DETAIL_ENUM TEXT," +
                "SAN TEXT NOT NULL,PIN TEXT NOT NULL," +
                "FIRST_NAME TEXT," +
                "LAST_NAME TEXT," +
                "DAY_PH_AREA TEXT," +
                "DAY_PH_NUM TEXT," +
                "ALT_PH_AREA TEXT," +
                "ALT_PH_NUM TEXT," +
                "EMAIL TEXT," +
                "CITY TEXT," +
                "STATE TEXT," +
                "ZIP TEXT," +
                "COUNTRY TEXT," +
                "ADD1 TEXT," +
                "ADD2 TEXT," +
                "DEAL_NAME TEXT," +
                "DEAL_EMAIL TEXT," +
                "DEAL_PH_AREA TEXT," +
                "DEAL_PH_NUM TEXT," +
                "SO_SITE_TYPE TEXT," +
                "ORD_TYPE TEXT," +
                "ORD_SUB_TYPE TEXT," +
                "SALE_CHNL TEXT," +
                "CAL_SCHD_DD TEXT," +
                "CAL_SCHD_AMPM TEXT," +
                "NOC_LAT_DEG TEXT," +
                "NOC_LONG_DEG TEXT," +
                "SAT_NO TEXT," +
                "SATELLITE TEXT," +
                "POL TEXT," +
                "BEAM TEXT," +
                "ORD_LAT TEXT," +
                "ORD_LONG TEXT," +
                "ORD_TARGET TEXT," +
                "FSO_NOTES TEXT," +
                "FENCE_LAT1 TEXT," +
                "FENCE_LONG1 TEXT," +
                "FENCE_LAT2 TEXT," +
                "FENCE_LONG2 TEXT," +
                "SAN_OVRD_FLG TEXT," +
                "PIN_OVRD_FLG TEXT," +
                "SITE_TYPE_OVRD_FLG TEXT," +
                "ORD_TYPE_OVRD_FLG TEXT," +
                "CAL_SCHD_DD_OVRD_FLG TEXT," +
                "CAL_SCHD_AMPM_OVRD_FLG TEXT," +
                "NAME_OVRD_FLG TEXT," +
                "DAY_PH_OVRD_FLG TEXT," +
                "ALT_PH_OVRD_FLG TEXT," +
                "EMAIL_OVRD_FLG TEXT," +
                "ADDR_OVRD_FLG TEXT," +
                "SATELLITE_OVRD_FLG TEXT," +
                "POL_OVRD_FLG TEXT," +
                "BEAM_OVRD_FLG TEXT," +
                "ORD_LAT_OVRD_FLG TEXT," +
                "ORD_LONG_OVRD_FLG TEXT," +
                "ORD_TARGET_OVRD_FLG TEXT," +
                "SW_DATE_CREATED DATETIME DEFAULT CURRENT_TIMESTAMP," +
                "SW_CREATED_BY TEXT," +
                "SW_DATE_MODIFIED TEXT," +
                "SW_MODIFIED_BY TEXT," +
                "UNIQUE (SAN,PIN) ON CONFLICT REPLACE) ");


        // One row per AREA. A second plain insert with the same AREA fails on the primary key.
        database.execSQL("CREATE TABLE IF NOT EXISTS wifi_capture(" +
                "AREA TEXT NOT NULL PRIMARY KEY, " +
                "signal_strength FLOAT NOT NULL)");

        // One row per workflow name. Both lists are stored as TEXT, and how they are encoded is
        // left to the code that writes them.
        database.execSQL("CREATE TABLE IF NOT EXISTS workflows(" +
                "name TEXT NOT NULL PRIMARY KEY, " +
                "mandatory_list TEXT NOT NULL, " +
                "optional_list TEXT NOT NULL)");

        // SBCSATELLITE, SBCNSP and SBCTERMINALMODEL are required; every other column except the
        // key may be null.
        database.execSQL("CREATE TABLE IF NOT EXISTS SBC_METADATA( " +
                "SBCUPLOADSEQID INTEGER NOT NULL PRIMARY KEY, " +
                "ATTACHSYSFILENAME TEXT, " +
                "SBCFTPLINK TEXT, " +
                "SBCSATELLITE TEXT NOT NULL, " +
                "SBCNSP TEXT NOT NULL, " +
                "SBCTERMINALMODEL TEXT NOT NULL, " +
                "SBCVERSION TEXT, " +
                "SWCOUNTRY TEXT, " +
                "SWREGION TEXT, " +
                "SBCREVISIONDATE TEXT, " +
                "SBCFORMATVERSION TEXT, " +
                "SBCSYSTEM TEXT, " +
                "SWDATECREATED TEXT, " +
                "SWCREATEDBY TEXT, " +
                "SWDATEMODIFIED TEXT, " +
                "SWMODIFIEDBY TEXT " +
                ")");

    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Runs whatever oldVersion is, with no step-by-step migration, so every row in all four
        // tables is discarded.
        db.execSQL("DROP TABLE IF EXISTS wifi_capture");
        db.execSQL("DROP TABLE IF EXISTS FSO_DETAIL");
        db.execSQL("DROP TABLE IF EXISTS workflows");
        db.execSQL("DROP TABLE IF EXISTS SBC_METADATA");

        // Recreates the tables empty with the current schema. IF NOT EXISTS in onCreate makes
        // running it again harmless.
        onCreate(db);
    }

    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // The inherited SQLiteOpenHelper.onDowngrade throws an SQLiteException. So opening a
        // database file that has a higher version than DATABASE_VERSION fails.
        super.onDowngrade(db, oldVersion, newVersion);
    }

}
