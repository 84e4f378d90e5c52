/*
 * Stores, updates, deletes and reads SBC metadata rows in the SBC_METADATA table, using a
 * SQLiteDatabase that the caller passes into every method. The two SQL strings create and drop the
 * table. insertRecords copies sixteen SBCData getters into columns, and both read methods rebuild
 * SBCData objects from those columns in the same order. updateRecords, deleteRecord and readRecord
 * find rows by SBCNSP, SBCSATELLITE and SBCTERMINALMODEL together, not by the SBCUPLOADSEQID
 * primary key.
 */
package com.raltavia.corelogics.DBHandlers;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.raltavia.corelogics.SBCUtil.SBCData;

import java.util.ArrayList;

/*
 Class for handling SBC Meta-Data within Sql Lite
  */
public class SBCDBHandler {

    /**
     * SBCUPLOADSEQID is an INTEGER PRIMARY KEY, which SQLite uses as the rowid, so no two rows can
     * share it. The NSP, satellite and terminal model columns are NOT NULL, but no unique
     * constraint covers the three together, so one lookup may match several rows.
     */
    public static final String CREATE_SBC_METADATA_TABLE = "CREATE TABLE IF NOT EXISTS SBC_METADATA(" +
            " SBCUPLOADSEQID INTEGER NOT NULL PRIMARY KEY," +
            " ATTACHSYSFILENAME TEXT," +
            " SBCFTPLINK TEXT," +
            " SBCSATELLITE TEXT NOT NULL," +
            " SBCNSP TEXT NOT NULL," +
            " SBCTERMINALMODEL TEXT NOT NULL," +
            " SBCVERSION TEXT," +
            " SWCOUNTRY TEXT," +
            " SWREGION TEXT," +
            " SBCREVISIONDATE TEXT," +
            " SBCFORMATVERSION TEXT," +
            " SBCSYSTEM TEXT," +
            " SWDATECREATED TEXT," +
            " SWCREATEDBY TEXT," +
            " SWDATEMODIFIED TEXT," +
            " SWMODIFIEDBY TEXT" +
            " )";

    /*
   Method for inserting SBC records into SQL Lite
    */
    public void insertRecords(SQLiteDatabase db, SBCData sbcData) {
        ContentValues cv = new ContentValues();
        cv.put("SBCUPLOADSEQID", sbcData.getSBC_UPLOAD_SEQ_ID());
        cv.put("ATTACHSYSFILENAME", sbcData.getATTACH_SYS_FILE_NAME());
        cv.put("SBCFTPLINK", sbcData.getSBC_FTP_LINK());
        cv.put("SBCSATELLITE", sbcData.getSBC_SATELLITE());
        // The SBCNSP column is filled from getSBC_NOC(). updateRecords and deleteRecord use the
        // same getter for their first selection argument, so a row written here is found again by
        // that value.
        cv.put("SBCNSP", sbcData.getSBC_NOC());
        cv.put("SBCTERMINALMODEL", sbcData.getSBC_TERMINAL_MODEL());
        cv.put("SBCVERSION", sbcData.getSBC_VERSION());
        cv.put("SWCOUNTRY", sbcData.getSWCOUNTRY());
        cv.put("SWREGION", sbcData.getSWREGION());
        cv.put("SBCREVISIONDATE", sbcData.getSBC_REVISION_DATE());
        cv.put("SBCFORMATVERSION", sbcData.getSBC_FORMAT_VERSION());
        cv.put("SBCSYSTEM", sbcData.getSBC_SYSTEM());
        cv.put("SWDATECREATED", sbcData.getSW_DATE_CREATED());
        cv.put("SWCREATEDBY", sbcData.getSW_CREATED_BY());
        cv.put("SWDATEMODIFIED", sbcData.getSW_DATE_MODIFIED());
        cv.put("SWMODIFIEDBY", sbcData.getSW_MODIFIED_BY());

        // insert does not throw on a constraint failure, such as a reused SBCUPLOADSEQID or a null
        // in a NOT NULL column; it returns -1, and that result is not passed back to the caller.
        db.insert("SBC_METADATA", null, cv);
    }

    /**
     * IF EXISTS lets the drop run without error on a database where the table was never created.
     */
    public static final String DROP_SBC_METADATA_TABLE = "DROP TABLE IF EXISTS SBC_METADATA";

    /*
    Method for updating SBC table records in SQL Lite
     */

    public void updateRecords(SQLiteDatabase db, SBCData sbcData) {
        ContentValues cv = new ContentValues();
        cv.put("SBCUPLOADSEQID", sbcData.getSBC_UPLOAD_SEQ_ID());
        cv.put("ATTACHSYSFILENAME", sbcData.getATTACH_SYS_FILE_NAME());
        cv.put("SBCFTPLINK", sbcData.getSBC_FTP_LINK());
        cv.put("SBCSATELLITE", sbcData.getSBC_SATELLITE());
        cv.put("SBCNSP", sbcData.getSBC_NOC());
        cv.put("SBCTERMINALMODEL", sbcData.getSBC_TERMINAL_MODEL());
        cv.put("SBCVERSION", sbcData.getSBC_VERSION());
        cv.put("SWCOUNTRY", sbcData.getSWCOUNTRY());
        cv.put("SWREGION", sbcData.getSWREGION());
        cv.put("SBCREVISIONDATE", sbcData.getSBC_REVISION_DATE());
        cv.put("SBCFORMATVERSION", sbcData.getSBC_FORMAT_VERSION());
        cv.put("SBCSYSTEM", sbcData.getSBC_SYSTEM());
        cv.put("SWDATECREATED", sbcData.getSW_DATE_CREATED());
        cv.put("SWCREATEDBY", sbcData.getSW_CREATED_BY());
        cv.put("SWDATEMODIFIED", sbcData.getSW_DATE_MODIFIED());
        cv.put("SWMODIFIEDBY", sbcData.getSW_MODIFIED_BY());

        // Overwrites all sixteen columns of every row whose NSP, satellite and model equal the
        // SBCData's own values, so those three columns keep their values. If no row matches,
        // nothing is written and no row is added, so a new combination has to go through
        // insertRecords.
        db.update("SBC_METADATA", cv, "SBCNSP =? AND " +
                "SBCSATELLITE =? AND " +
                "SBCTERMINALMODEL =?", new String[]{sbcData.getSBC_NOC(), sbcData.getSBC_SATELLITE(), sbcData.getSBC_TERMINAL_MODEL()});
    }

    /*
    Method for deleting SBC table records in SQL Lite
      */
    public void deleteRecord(SQLiteDatabase db, SBCData sbcData) {
        // Removes every row that matches the three-column key. That may be zero, one or several
        // rows, because the key is not unique.
        db.delete("SBC_METADATA",
                "SBCNSP =? AND " +
                        "SBCSATELLITE =? AND " +
                        "SBCTERMINALMODEL =?",
                new String[]{sbcData.getSBC_NOC(), sbcData.getSBC_SATELLITE(), sbcData.getSBC_TERMINAL_MODEL()});
    }

    /*
    Method for deleting all SBC records in SQL Lite
     */
    public void deleteAllRecords(SQLiteDatabase db) {
        // Passing a null where clause deletes every row but keeps the table.
        db.delete("SBC_METADATA", null, null);
    }

    /*
    Method for reading all SBC table records in SQL Lite
     */
    public ArrayList<SBCData> readAllRecords(SQLiteDatabase db) {
        // Values are read back by position, so this projection order must match the parameter
        // order of the SBCData constructor below. For example, index 4 is SBCNSP and index 5 is
        // SBCTERMINALMODEL.
        Cursor c = db.query("SBC_METADATA",
                new String[]{
                        "SBCUPLOADSEQID",
                        "ATTACHSYSFILENAME",
                        "SBCFTPLINK",
                        "SBCSATELLITE",
                        "SBCNSP",
                        "SBCTERMINALMODEL",
                        "SBCVERSION",
                        "SWCOUNTRY",
                        "SWREGION",
                        "SBCREVISIONDATE",
                        "SBCFORMATVERSION",
                        "SBCSYSTEM",
                        "SWDATECREATED",
                        "SWCREATEDBY",
                        "SWDATEMODIFIED",
                        "SWMODIFIEDBY",
                }, null, null, null, null, null);

        ArrayList<SBCData> sbcDataArrayList = new ArrayList<>();
        // On an empty table moveToFirst returns false, so the loop is skipped and the method
        // returns an empty list rather than null.
        if (c.moveToFirst()) {
            do {
                SBCData sbc = new SBCData(c.getString(0), c.getString(1), c.getString(2),
                        c.getString(3), c.getString(4), c.getString(5), c.getString(6),
                        c.getString(7), c.getString(8), c.getString(9), c.getString(10),
                        c.getString(11), c.getString(12), c.getString(13), c.getString(14),
                        c.getString(15)
                );
                sbcDataArrayList.add(sbc);
            } while (c.moveToNext());

        }
        c.close();
        return sbcDataArrayList;
    }

    /*
    Method for reading desired SBC table records in SQL Lite
    */
    public ArrayList<SBCData> readRecord(SQLiteDatabase db, String satellite, String nsc, String model) {
        // The parameters arrive as satellite, nsc, model. The selection arguments are reordered to
        // nsc, satellite, model so that each one lines up with its placeholder for SBCNSP,
        // SBCSATELLITE and SBCTERMINALMODEL.
        Cursor c = db.query("SBC_METADATA",
                new String[]{
                        "SBCUPLOADSEQID",
                        "ATTACHSYSFILENAME",
                        "SBCFTPLINK",
                        "SBCSATELLITE",
                        "SBCNSP",
                        "SBCTERMINALMODEL",
                        "SBCVERSION",
                        "SWCOUNTRY",
                        "SWREGION",
                        "SBCREVISIONDATE",
                        "SBCFORMATVERSION",
                        "SBCSYSTEM",
                        "SWDATECREATED",
                        "SWCREATEDBY",
                        "SWDATEMODIFIED",
                        "SWMODIFIEDBY",
                }, "SBCNSP =? AND " +
                        "SBCSATELLITE =? AND " +
                        "SBCTERMINALMODEL =?", new
                        String[]{nsc, satellite, model}, null, null, null);

        ArrayList<SBCData> sbcDataArrayList = new ArrayList<>();
        if (c.moveToFirst()) {
            do {
                SBCData sbc = new SBCData(c.getString(0), c.getString(1), c.getString(2),
                        c.getString(3), c.getString(4), c.getString(5), c.getString(6),
                        c.getString(7), c.getString(8), c.getString(9), c.getString(10),
                        c.getString(11), c.getString(12), c.getString(13), c.getString(14),
                        c.getString(15)
                );
                sbcDataArrayList.add(sbc);
            } while (c.moveToNext());

        }
        c.close();
        return sbcDataArrayList;
    }
}
