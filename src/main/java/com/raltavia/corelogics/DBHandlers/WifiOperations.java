package com.raltavia.corelogics.DBHandlers;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.HashMap;
import java.util.Locale;

/*
 Class for handling Wi-Fi captured data in Sql Lite
 */
public class WifiOperations {

    /**
     * AREA is the primary key, so each area keeps one reading; insert for an existing area fails
     * and updateRecords must be used instead.
     */
    public static final String createWifiCaptureTable = "CREATE TABLE IF NOT EXISTS " + WifiReaderContract.Wifi.WIFI_TABLE_NAME +
            "(" + WifiReaderContract.Wifi.WIFI_COL_NAME_AREA +
            " TEXT NOT NULL PRIMARY KEY, " +
            WifiReaderContract.Wifi.WIFI_COL_NAME_SIGNAL_STRENGTH + " FLOAT NOT NULL" + ")";

    public static final String dropWifiCaptureTable = "DROP TABLE IF EXISTS " + WifiReaderContract.Wifi.WIFI_TABLE_NAME;
    /**
     * The pattern "#.00" gives two decimals, e.g. -67.456f becomes "-67.46" and 0.5f becomes
     * ".50"; the text is stored in the FLOAT column.
     */
    private DecimalFormat decimalFormat = new DecimalFormat("#.00", DecimalFormatSymbols.getInstance(Locale.US));

    /*
 Method for inserting Wi-Fi captured values in SQL Lite
  */
    public void insertRecords(SQLiteDatabase db, String area, float value) {
        ContentValues cv = new ContentValues();
        cv.put(WifiReaderContract.Wifi.WIFI_COL_NAME_AREA, area);
        cv.put(WifiReaderContract.Wifi.WIFI_COL_NAME_SIGNAL_STRENGTH, decimalFormat.format(value));
        db.insert(WifiReaderContract.Wifi.WIFI_TABLE_NAME, null, cv);

    }

    /*
Method for updating existing recorded Wi-Fi captured values in SQL Lite
 */
    public void updateRecords(SQLiteDatabase db, String area, float value) {
        ContentValues cv = new ContentValues();
        cv.put(WifiReaderContract.Wifi.WIFI_COL_NAME_SIGNAL_STRENGTH, decimalFormat.format(value));
        // LIKE matches case-insensitively for ASCII and treats % and _ in area as wildcards, so
        // one call may touch more than one area.
        db.update(WifiReaderContract.Wifi.WIFI_TABLE_NAME, cv,
                WifiReaderContract.Wifi.WIFI_COL_NAME_AREA + " LIKE ?", new String[]{area});
    }

    /*
Method for deleting recorded Wi-Fi captured values in SQL Lite for the specified place
 */
    public void deleteRecords(SQLiteDatabase db, String area) {
        // Same LIKE matching as the update, so wildcard characters in area can delete several
        // rows.
        db.delete(WifiReaderContract.Wifi.WIFI_TABLE_NAME,
                WifiReaderContract.Wifi.WIFI_COL_NAME_AREA + " LIKE ?", new String[]{area});
    }

    /*
  Method for deleting all recorded Wi-Fi captured values in SQL Lite
  */
    public void deleteAllRecords(SQLiteDatabase db) {
        db.delete(WifiReaderContract.Wifi.WIFI_TABLE_NAME, null, null);
    }

    /*
Method for reading all recorded Wi-Fi captured values from SQL Lite
*/
    public HashMap<String, String> readRecords(SQLiteDatabase db) {
        Cursor c = db.query(WifiReaderContract.Wifi.WIFI_TABLE_NAME, new String[]{
                        WifiReaderContract.Wifi.WIFI_COL_NAME_AREA,
                        WifiReaderContract.Wifi.WIFI_COL_NAME_SIGNAL_STRENGTH},
                null, null, null, null, null);

        HashMap<String, String> ratingsMap = new HashMap<>();

        if (c.moveToFirst()) {
            do {
                // Keys are unique through the primary key, so no entry overwrites another; values
                // come back as strings, not floats.
                ratingsMap.put(c.getString(0), c.getString(1));
            } while (c.moveToNext());
        }
        c.close();
        return ratingsMap;
    }
}
