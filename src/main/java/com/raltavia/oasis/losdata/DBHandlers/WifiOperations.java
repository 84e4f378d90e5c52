/*
 * Creates and drops a Wi-Fi capture table keyed by area text with one signal-strength column, and
 * inserts, updates, deletes and reads its rows through a SQLiteDatabase the caller passes in and
 * keeps ownership of. Every write first formats the float through the shared decimalFormat, so the
 * value is stored as a two-decimal string. readRecords turns the whole table into an
 * area-to-strength map of strings. The create statement must have run on the database before the
 * other methods, or their statements fail on the missing table.
 */
package com.raltavia.oasis.losdata.DBHandlers;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.HashMap;
import java.util.Locale;

public class WifiOperations
{
    /**
     * AREA is the primary key, so inserting an area that already exists is rejected
     * (SQLiteDatabase.insert returns -1, which insertRecords ignores); changing an existing area's
     * value goes through updateRecords.
     */
    public static final String createWifiCaptureTable = "CREATE TABLE IF NOT EXISTS "+WifiReaderContract.Wifi.WIFI_TABLE_NAME+"("+
            WifiReaderContract.Wifi.WIFI_COL_NAME_AREA+" TEXT NOT NULL PRIMARY KEY, "+
            WifiReaderContract.Wifi.WIFI_COL_NAME_SIGNAL_STRENGTH+" FLOAT NOT NULL)";

    public static final String dropWifiCaptureTable = "DROP TABLE IF EXISTS "+ WifiReaderContract.Wifi.WIFI_TABLE_NAME;

    /**
     * US symbols keep the decimal separator a dot whatever the device locale; "#.00" always writes
     * two decimals and drops a zero integer part, so -67.456f becomes "-67.46" and 0.5f becomes
     * ".50".
     */
    private DecimalFormat decimalFormat = new DecimalFormat("#.00", DecimalFormatSymbols.getInstance(Locale.US));

    public void insertRecords(SQLiteDatabase sqLiteDatabase, String area, float signalStrength){

        ContentValues values = new ContentValues();

        values.put(WifiReaderContract.Wifi.WIFI_COL_NAME_AREA, area);
        values.put(WifiReaderContract.Wifi.WIFI_COL_NAME_SIGNAL_STRENGTH, decimalFormat.format(signalStrength));

        sqLiteDatabase.insert(WifiReaderContract.Wifi.WIFI_TABLE_NAME, null, values);
    }

    public void updateRecords(SQLiteDatabase sqLiteDatabase, String area, float signalStrength){

        ContentValues values = new ContentValues();

        values.put(WifiReaderContract.Wifi.WIFI_COL_NAME_SIGNAL_STRENGTH, decimalFormat.format(signalStrength));

        // Rows are matched with SQLite LIKE, so ASCII case is ignored and any % or _ inside area
        // acts as a wildcard; one call can therefore change several rows.
        String selection = WifiReaderContract.Wifi.WIFI_COL_NAME_AREA + " LIKE ?";
        String[] selectionArgs = {area};

        sqLiteDatabase.update(WifiReaderContract.Wifi.WIFI_TABLE_NAME, values, selection, selectionArgs);
    }

    public void deleteRecords(SQLiteDatabase sqLiteDatabase, String area){

        // Uses the same LIKE matching as updateRecords, so the same wildcard and case rules decide
        // which rows are removed.
        String selection = WifiReaderContract.Wifi.WIFI_COL_NAME_AREA + " LIKE ?";
        String[] selectionArgs = {area};

        sqLiteDatabase.delete(WifiReaderContract.Wifi.WIFI_TABLE_NAME, selection, selectionArgs);
    }

    public void deleteAllRecords(SQLiteDatabase sqLiteDatabase){
        // A null where clause and null arguments make SQLite remove every row while keeping the
        // table.
        sqLiteDatabase.delete(WifiReaderContract.Wifi.WIFI_TABLE_NAME, null, null);
    }

    public HashMap<String, String> readRecords(SQLiteDatabase sqLiteDatabase){

        Cursor cursor = sqLiteDatabase.query(WifiReaderContract.Wifi.WIFI_TABLE_NAME,
                new String[] {WifiReaderContract.Wifi.WIFI_COL_NAME_AREA, WifiReaderContract.Wifi.WIFI_COL_NAME_SIGNAL_STRENGTH},
                 null,
                null, null, null, null);

        HashMap<String, String> dbData = new HashMap<>();

        // moveToFirst returns false on an empty table, so the loop is skipped and an empty map is
        // returned rather than null; the primary key means no area can overwrite another in the
        // map.
        if (cursor.moveToFirst()) {
            do {
                dbData.put(cursor.getString(0), cursor.getString(1));
            } while (cursor.moveToNext());
        }
        // The cursor is closed before returning, so callers only ever receive the copied map.
        cursor.close();

        return dbData;
    }
}
