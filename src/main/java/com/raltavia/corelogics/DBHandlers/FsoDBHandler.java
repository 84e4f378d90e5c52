/*
 * Keeps a local SQLite table of service-order records keyed by the SAN and PIN pair, and moves
 * rows between that table and the Fso and FSOBean models. The constructor stores the database
 * helper in a static field, so a handler has to be built before the static insert and lookup
 * methods can run. Writes come from two places: the shared FSOBean instance, where an insert that
 * collides on SAN/PIN is redone as an update, and an Fso passed to updateRecord. Reads turn cursor
 * rows into Fso objects, either for the whole table or split by scheduled date into current, past
 * and unscheduled lists. Other reads produce display maps and comma-joined strings of ids and
 * keys.
 */
package com.raltavia.corelogics.DBHandlers;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteConstraintException;
import android.database.sqlite.SQLiteDatabase;

import com.raltavia.corelogics.Models.FSOBean;
import com.raltavia.corelogics.Models.Fso;
import com.raltavia.corelogics.OasisDatabaseHelper;
import com.raltavia.oasis.losdata.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Column names appear as string literals in CREATE_TABLE and again in the insert, the update and
 * every reader. Adding or renaming a column therefore means editing each of those places, along
 * with the matching Fso and FSOBean accessors.
 */
public class FsoDBHandler {

    /**
     * IF EXISTS makes this a no-op on a database that has no FSO_DETAIL table, rather than an
     * error. It is public and static, so it can be run without a handler instance.
     */
    public static final String DROP_TABLE = "DROP TABLE IF EXISTS FSO_DETAIL";
    /**
     * WO_SEQ_ID is filled by SQLite and is never written by this class. Every other column except
     * SO_ID and SW_DATE_CREATED is TEXT, so dates, coordinates and flags are stored and compared
     * as strings. SAN and PIN must be non-null, and the pair is unique. The table-level ON
     * CONFLICT REPLACE applies only to statements that name no conflict algorithm of their own.
     * SW_DATE_CREATED gets the current UTC timestamp only when an insert leaves the column out
     * entirely.
     */
    public static final String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS FSO_DETAIL("
            + "WO_SEQ_ID INTEGER PRIMARY KEY AUTOINCREMENT," + "SO_ID INTEGER " + ","
            + "FSO_DETAIL_ENUM TEXT" + "," + "SAN TEXT NOT NULL" + "," + "PIN TEXT NOT NULL" + "," + "FIRST_NAME TEXT"
            + "," + "LAST_NAME TEXT" + "," + "DAY_PH_AREA TEXT" + "," + "DAY_PH_NUM TEXT" + "," + "ALT_PH_AREA TEXT"
            + "," + "ALT_PH_NUM TEXT" + "," + "EMAIL TEXT" + "," + "CITY TEXT" + "," + "STATE TEXT" + "," + "ZIP TEXT"
            + "," + "COUNTRY TEXT" + "," + "ADD1 TEXT" + "," + "ADD2 TEXT" + "," + "DEAL_NAME TEXT" + ","
            + "DEAL_EMAIL TEXT" + "," + "DEAL_PH_AREA TEXT" + "," + "DEAL_PH_NUM TEXT" + "," + "SO_SITE_TYPE TEXT"
            + "," + "ORD_TYPE TEXT" + "," + "ORD_SUB_TYPE TEXT" + "," + "SALE_CHNL TEXT" + "," + "CAL_SCHD_DD TEXT"
            + "," + "CAL_SCHD_AMPM TEXT" + "," + "NOC_LAT_DEG TEXT" + "," + "NOC_LONG_DEG TEXT" + "," + "SAT_NO TEXT"
            + "," + "SATELLITE TEXT" + "," + "POL TEXT" + "," + "BEAM TEXT" + "," + "ORD_LAT TEXT" + ","
            + "ORD_LONG TEXT" + "," + "ORD_TARGET TEXT" + "," + "FSO_NOTES TEXT" + "," + "FENCE_LAT1 TEXT" + ","
            + "FENCE_LONG1 TEXT" + "," + "FENCE_LAT2 TEXT" + "," + "FENCE_LONG2 TEXT" + "," + "SAN_OVRD_FLG TEXT" + ","
            + "PIN_OVRD_FLG TEXT" + "," + "SITE_TYPE_OVRD_FLG TEXT" + "," + "ORD_TYPE_OVRD_FLG TEXT" + ","
            + "CAL_SCHD_DD_OVRD_FLG TEXT" + "," + "CAL_SCHD_AMPM_OVRD_FLG TEXT" + "," + "NAME_OVRD_FLG TEXT" + ","
            + "DAY_PH_OVRD_FLG TEXT" + "," + "ALT_PH_OVRD_FLG TEXT" + "," + "EMAIL_OVRD_FLG TEXT" + ","
            + "ADDR_OVRD_FLG TEXT" + "," + "SATELLITE_OVRD_FLG TEXT" + "," + "POL_OVRD_FLG TEXT" + ","
            + "BEAM_OVRD_FLG TEXT" + "," + "ORD_LAT_OVRD_FLG TEXT" + "," + "ORD_LONG_OVRD_FLG TEXT" + ","
            + "ORD_TARGET_OVRD_FLG TEXT" + "," + "SW_DATE_CREATED DATETIME DEFAULT CURRENT_TIMESTAMP" + ","
            + "SW_CREATED_BY TEXT" + "," + "SW_DATE_MODIFIED TEXT" + "," + "SW_MODIFIED_BY TEXT" + "," + "UNIQUE (SAN,PIN) ON CONFLICT REPLACE) ";

    /**
     * Static and reassigned by every constructor call, so all handlers and both static methods
     * share the helper from the latest construction. Until the first construction it is null.
     */
    private static OasisDatabaseHelper database;

    /**
     * CAL_SCHD_DD is TEXT, so this sorts by string comparison. That matches date order only when
     * values share a sortable year-month-day layout. In ascending order SQLite puts NULL dates
     * first.
     */
    String SELECT_FULL_TABLE = "SELECT * FROM FSO_DETAIL ORDER BY CAL_SCHD_DD";
    /**
     * DATE(substr(CAL_SCHD_DD,1,10)) reads only the first ten characters, the YYYY-MM-DD part of a
     * value such as 'YYYY-MM-DD hh:mm'. The time of day is therefore ignored, and a visit set for
     * later today counts as current. date('now') is the UTC date, so near midnight local time the
     * split can differ from the device's calendar day. If those ten characters are not a date
     * SQLite can parse, DATE yields NULL and the comparison is not true.
     */
    private String SELECT_CURR_SCHED_TABLE = "SELECT * FROM FSO_DETAIL WHERE CAL_SCHD_DD is not null and DATE(substr(CAL_SCHD_DD,1, 10))>= date('now') ORDER BY CAL_SCHD_DD";
    /**
     * The strict < makes this the complement of the current query for rows whose date part parses.
     * Each such row lands in exactly one of the two lists.
     */
    private String SELECT_PAST_SCHED_TABLE = "SELECT * FROM FSO_DETAIL WHERE CAL_SCHD_DD is not null and DATE(substr(CAL_SCHD_DD,1, 10))<  date('now') ORDER BY CAL_SCHD_DD";
    /**
     * Both NULL and empty-string dates are caught here. An empty string passes the 'is not null'
     * test of the two dated queries, but DATE('') is NULL, so such rows appear only in this list.
     */
    private String SELECT_NO_SCHED_TABLE = "SELECT * FROM FSO_DETAIL WHERE CAL_SCHD_DD is null or CAL_SCHD_DD = ''";

    String SELECT_CHECK_RECORD = "SELECT 1 FROM FSO_DETAIL ORDER BY CAL_SCHD_DD";
    /**
     * Removes every row but keeps the table and its schema, unlike DROP_TABLE.
     */
    String DELETE_ALL_RECORDS = " DELETE FROM FSO_DETAIL";

    /**
     * Each construction replaces the shared static helper. insertFSOBeanRecord and
     * recordExistsInDb rely on at least one handler having been built before they are called.
     */
    public FsoDBHandler(Context context) {
        database = OasisDatabaseHelper.getInstance(context);
    }

    /**
     * After this runs, every other method here fails with a missing-table error until CREATE_TABLE
     * is executed again.
     */
    public void dropTable() {
        SQLiteDatabase db = database.getWritableDatabase();

        db.execSQL(DROP_TABLE);
        db.close();
    }

    /**
     * With no WHERE clause every row goes. SQLite keeps the AUTOINCREMENT counter for WO_SEQ_ID in
     * sqlite_sequence, so new rows do not restart numbering from 1.
     */
    public void deleteAllRows() {
        SQLiteDatabase db = database.getWritableDatabase();
        db.execSQL(DELETE_ALL_RECORDS);
        db.close();
    }

    /**
     * Writes the FSOBean singleton's current values as one row and reports how that went. It
     * returns true after a fresh insert. It returns false when the insert failed and an update on
     * the same SAN/PIN ran instead. A false result therefore does not mean nothing was stored; in
     * the collision case the existing row has been rewritten.
     */
    public static boolean insertFSOBeanRecord() {

        boolean isSuccess = true;
        SQLiteDatabase db = database.getWritableDatabase();
        ContentValues values = new ContentValues();

        // Every column is put, including those whose getter returns null. A null from the bean
        // therefore stores SQL NULL in that column, rather than leaving the column untouched or at
        // its default.
        values.put("SO_ID", FSOBean.getInstance().getSO_ID());
        values.put("FSO_DETAIL_ENUM", FSOBean.getInstance().getFSO_DETAIL_ENUM());
        values.put("SAN", FSOBean.getInstance().getSAN());
        values.put("PIN", FSOBean.getInstance().getPIN());
        values.put("FIRST_NAME", FSOBean.getInstance().getFIRST_NAME());
        values.put("LAST_NAME", FSOBean.getInstance().getLAST_NAME());
        values.put("DAY_PH_AREA", FSOBean.getInstance().getDAY_PH_AREA());
        values.put("DAY_PH_NUM", FSOBean.getInstance().getDAY_PH_NUM());
        values.put("ALT_PH_AREA", FSOBean.getInstance().getALT_PH_AREA());
        values.put("ALT_PH_NUM", FSOBean.getInstance().getALT_PH_NUM());
        values.put("EMAIL", FSOBean.getInstance().getEMAIL());
        values.put("CITY", FSOBean.getInstance().getCITY());
        values.put("STATE", FSOBean.getInstance().getSTATE());
        values.put("ZIP", FSOBean.getInstance().getZIP());
        values.put("COUNTRY", FSOBean.getInstance().getCOUNTRY());
        values.put("ADD1", FSOBean.getInstance().getADD1());
        values.put("ADD2", FSOBean.getInstance().getADD2());
        values.put("DEAL_NAME", FSOBean.getInstance().getDEAL_NAME());
        values.put("DEAL_EMAIL", FSOBean.getInstance().getDEAL_EMAIL());
        values.put("DEAL_PH_AREA", FSOBean.getInstance().getDEAL_PH_AREA());
        values.put("DEAL_PH_NUM", FSOBean.getInstance().getDEAL_PH_NUM());
        values.put("SO_SITE_TYPE", FSOBean.getInstance().getSO_SITE_TYPE());
        values.put("ORD_TYPE", FSOBean.getInstance().getORD_TYPE());
        values.put("ORD_SUB_TYPE", FSOBean.getInstance().getORD_SUB_TYPE());
        values.put("SALE_CHNL", FSOBean.getInstance().getSALE_CHNL());
        values.put("CAL_SCHD_DD", FSOBean.getInstance().getCAL_SCHD_DD());
        values.put("CAL_SCHD_AMPM", FSOBean.getInstance().getCAL_SCHD_AMPM());
        values.put("NOC_LAT_DEG", FSOBean.getInstance().getNOC_LAT_DEG());
        values.put("NOC_LONG_DEG", FSOBean.getInstance().getNOC_LONG_DEG());
        values.put("SAT_NO", FSOBean.getInstance().getSAT_NO());
        values.put("SATELLITE", FSOBean.getInstance().getSATELLITE());
        values.put("POL", FSOBean.getInstance().getPOL());
        values.put("BEAM", FSOBean.getInstance().getBEAM());
        values.put("ORD_LAT", FSOBean.getInstance().getORD_LAT());
        values.put("ORD_LONG", FSOBean.getInstance().getORD_LONG());
        // The ORD_TARGET column is filled from the bean's ORD_TARGET_SQF property. The readers map
        // it back the same way, so the two names must stay paired.
        values.put("ORD_TARGET", FSOBean.getInstance().getORD_TARGET_SQF());
        values.put("FSO_NOTES", FSOBean.getInstance().getFSO_NOTES());
        values.put("FENCE_LAT1", FSOBean.getInstance().getFENCE_LAT1());
        values.put("FENCE_LONG1", FSOBean.getInstance().getFENCE_LONG1());
        values.put("FENCE_LAT2", FSOBean.getInstance().getFENCE_LAT2());
        values.put("FENCE_LONG2", FSOBean.getInstance().getFENCE_LONG2());
        values.put("SAN_OVRD_FLG", FSOBean.getInstance().getSAN_OVRD_FLG());
        values.put("PIN_OVRD_FLG", FSOBean.getInstance().getPIN_OVRD_FLG());
        values.put("SITE_TYPE_OVRD_FLG", FSOBean.getInstance().getSITE_TYPE_OVRD_FLG());
        values.put("ORD_TYPE_OVRD_FLG", FSOBean.getInstance().getORD_TYPE_OVRD_FLG());
        values.put("CAL_SCHD_DD_OVRD_FLG", FSOBean.getInstance().getCAL_SCHD_DD_OVRD_FLG());
        values.put("CAL_SCHD_AMPM_OVRD_FLG", FSOBean.getInstance().getCAL_SCHD_AMPM_OVRD_FLG());
        values.put("NAME_OVRD_FLG", FSOBean.getInstance().getNAME_OVRD_FLG());
        values.put("DAY_PH_OVRD_FLG", FSOBean.getInstance().getDAY_PH_OVRD_FLG());
        values.put("ALT_PH_OVRD_FLG", FSOBean.getInstance().getALT_PH_OVRD_FLG());
        values.put("EMAIL_OVRD_FLG", FSOBean.getInstance().getEMAIL_OVRD_FLG());
        values.put("ADDR_OVRD_FLG", FSOBean.getInstance().getADDR_OVRD_FLG());
        values.put("SATELLITE_OVRD_FLG", FSOBean.getInstance().getSATELLITE_OVRD_FLG());
        values.put("POL_OVRD_FLG", FSOBean.getInstance().getPOL_OVRD_FLG());
        values.put("BEAM_OVRD_FLG", FSOBean.getInstance().getBEAM_OVRD_FLG());
        values.put("ORD_LAT_OVRD_FLG", FSOBean.getInstance().getORD_LAT_OVRD_FLG());
        values.put("ORD_LONG_OVRD_FLG", FSOBean.getInstance().getORD_LONG_OVRD_FLG());
        // The ORD_TARGET_OVRD_FLG column likewise takes the ORD_TARGET_SQF flag, mirroring the
        // ORD_TARGET pairing above.
        values.put("ORD_TARGET_OVRD_FLG", FSOBean.getInstance().getORD_TARGET_SQF_OVRD_FLG());

        // SW_DATE_CREATED is given explicitly, so a null from the bean is stored as NULL and the
        // column's CURRENT_TIMESTAMP default does not apply.
        values.put("SW_DATE_CREATED", FSOBean.getInstance().getSW_DATE_CREATED());
        values.put("SW_CREATED_BY", FSOBean.getInstance().getSW_CREATED_BY());
        values.put("SW_DATE_MODIFIED", FSOBean.getInstance().getSW_DATE_MODIFIED());
        values.put("SW_MODIFIED_BY", FSOBean.getInstance().getSW_MODIFIED_BY());

        // Insert fails on an existing SAN/PIN pair; the row is updated instead.
        long l;
        try {
            // CONFLICT_ABORT overrides the table's ON CONFLICT REPLACE for this statement. A
            // duplicate SAN/PIN therefore raises SQLiteConstraintException, instead of deleting
            // the old row and inserting a new one with a fresh WO_SEQ_ID.
            l = db.insertWithOnConflict("FSO_DETAIL", null, values, SQLiteDatabase.CONFLICT_ABORT);
        } catch (SQLiteConstraintException e) {
            // The exception is mapped to the same -1 the call returns for a failed insert, so the
            // single check below covers both outcomes.
            l = -1;
        }
        // The insert also gives -1 on any other constraint failure, such as a NOT NULL violation
        // on SAN or PIN. In that case the update that follows matches no row.
        if (l == -1) {

            // The update matches on the bean's SAN and PIN, the very pair that collided. It
            // rewrites every column in values on that row, while WO_SEQ_ID is not in values and
            // keeps its old number. For example, bean SAN S1 and PIN P1 with a stored S1/P1 row:
            // the insert throws, l becomes -1, the row is rewritten and the method returns false.
            String sanValue = FSOBean.getInstance().getSAN();
            String pinValue = FSOBean.getInstance().getPIN();
            db.update("FSO_DETAIL", values, "SAN = ? and PIN = ?", new String[]{sanValue, pinValue});
            // false is set whatever row count the update reports, so callers cannot tell a
            // successful rewrite from an update that matched nothing.
            isSuccess = false;
        }


        // The database is closed after either path. The ContentValues object is local and is built
        // fresh on each call.
        db.close();
        return isSuccess;

    }


    /**
     * Static, so it depends on the helper set by a prior constructor call. String.valueOf turns a
     * null san or pin into the four-letter text 'null', which is then matched literally. Because
     * SAN and PIN are NOT NULL, a null argument finds a row only if that exact text was stored.
     */
    public static boolean recordExistsInDb(String san, String pin) {
        boolean recordExists = false;
        SQLiteDatabase sqliteDatabase = database.getWritableDatabase();

        String sql = "SELECT 1 from FSO_DETAIL WHERE SAN =? and PIN=?";
        Cursor cursor = sqliteDatabase.rawQuery(sql, new String[]{String.valueOf(san), String.valueOf(pin)});
        // moveToFirst is true when the query yields at least one row. With SAN/PIN unique there is
        // at most one.
        if (cursor.moveToFirst()) {
            recordExists = true;
        }

        sqliteDatabase.close();
        return recordExists;

    }

    /**
     * Rewrites every column of the row whose SAN and PIN equal the Fso's own, and never inserts.
     * If no row has that pair, zero rows change. The where arguments come from the same Fso as the
     * new values, so SAN and PIN are written back unchanged on the matched row.
     */
    public boolean updateRecord(Fso fso) {

        boolean isSuccess = true;
        SQLiteDatabase db = database.getWritableDatabase();
        ContentValues values = new ContentValues();

        // Every column is put here, as in the insert. A null from the Fso overwrites the stored
        // value with NULL rather than keeping it.
        values.put("SO_ID", fso.getSO_ID());
        values.put("FSO_DETAIL_ENUM", fso.getFSO_DETAIL_ENUM());
        values.put("SAN", fso.getSAN());
        values.put("PIN", fso.getPIN());
        values.put("FIRST_NAME", fso.getFIRST_NAME());
        values.put("LAST_NAME", fso.getLAST_NAME());
        values.put("DAY_PH_AREA", fso.getDAY_PH_AREA());
        values.put("DAY_PH_NUM", fso.getDAY_PH_NUM());
        values.put("ALT_PH_AREA", fso.getALT_PH_AREA());
        values.put("ALT_PH_NUM", fso.getALT_PH_NUM());
        values.put("EMAIL", fso.getEMAIL());
        values.put("CITY", fso.getCITY());
        values.put("STATE", fso.getSTATE());
        values.put("ZIP", fso.getZIP());
        values.put("COUNTRY", fso.getCOUNTRY());
        values.put("ADD1", fso.getADD1());
        values.put("ADD2", fso.getADD2());
        values.put("DEAL_NAME", fso.getDEAL_NAME());
        values.put("DEAL_EMAIL", fso.getDEAL_EMAIL());
        values.put("DEAL_PH_AREA", fso.getDEAL_PH_AREA());
        values.put("DEAL_PH_NUM", fso.getDEAL_PH_NUM());
        values.put("SO_SITE_TYPE", fso.getSO_SITE_TYPE());
        values.put("ORD_TYPE", fso.getORD_TYPE());
        values.put("ORD_SUB_TYPE", fso.getORD_SUB_TYPE());
        values.put("SALE_CHNL", fso.getSALE_CHNL());
        values.put("CAL_SCHD_DD", fso.getCAL_SCHD_DD());
        values.put("CAL_SCHD_AMPM", fso.getCAL_SCHD_AMPM());
        values.put("NOC_LAT_DEG", fso.getNOC_LAT_DEG());
        values.put("NOC_LONG_DEG", fso.getNOC_LONG_DEG());
        values.put("SAT_NO", fso.getSAT_NO());
        values.put("SATELLITE", fso.getSATELLITE());
        values.put("POL", fso.getPOL());
        values.put("BEAM", fso.getBEAM());
        values.put("ORD_LAT", fso.getORD_LAT());
        values.put("ORD_LONG", fso.getORD_LONG());
        // Same ORD_TARGET to ORD_TARGET_SQF pairing as in insertFSOBeanRecord. The reads below
        // depend on it too.
        values.put("ORD_TARGET", fso.getORD_TARGET_SQF());
        values.put("FSO_NOTES", fso.getFSO_NOTES());
        values.put("FENCE_LAT1", fso.getFENCE_LAT1());
        values.put("FENCE_LONG1", fso.getFENCE_LONG1());
        values.put("FENCE_LAT2", fso.getFENCE_LAT2());
        values.put("FENCE_LONG2", fso.getFENCE_LONG2());
        values.put("SAN_OVRD_FLG", fso.getSAN_OVRD_FLG());
        values.put("PIN_OVRD_FLG", fso.getPIN_OVRD_FLG());
        values.put("SITE_TYPE_OVRD_FLG", fso.getSITE_TYPE_OVRD_FLG());
        values.put("ORD_TYPE_OVRD_FLG", fso.getORD_TYPE_OVRD_FLG());
        values.put("CAL_SCHD_DD_OVRD_FLG", fso.getCAL_SCHD_DD_OVRD_FLG());
        values.put("CAL_SCHD_AMPM_OVRD_FLG", fso.getCAL_SCHD_AMPM_OVRD_FLG());
        values.put("NAME_OVRD_FLG", fso.getNAME_OVRD_FLG());
        values.put("DAY_PH_OVRD_FLG", fso.getDAY_PH_OVRD_FLG());
        values.put("ALT_PH_OVRD_FLG", fso.getALT_PH_OVRD_FLG());
        values.put("EMAIL_OVRD_FLG", fso.getEMAIL_OVRD_FLG());
        values.put("ADDR_OVRD_FLG", fso.getADDR_OVRD_FLG());
        values.put("SATELLITE_OVRD_FLG", fso.getSATELLITE_OVRD_FLG());
        values.put("POL_OVRD_FLG", fso.getPOL_OVRD_FLG());
        values.put("BEAM_OVRD_FLG", fso.getBEAM_OVRD_FLG());
        values.put("ORD_LAT_OVRD_FLG", fso.getORD_LAT_OVRD_FLG());
        values.put("ORD_LONG_OVRD_FLG", fso.getORD_LONG_OVRD_FLG());
        values.put("ORD_TARGET_OVRD_FLG", fso.getORD_TARGET_SQF_OVRD_FLG());

        // A null creation date from the Fso replaces the stored creation date with NULL, since
        // update does not fall back to the column default.
        values.put("SW_DATE_CREATED", fso.getSW_DATE_CREATED());
        values.put("SW_CREATED_BY", fso.getSW_CREATED_BY());
        values.put("SW_DATE_MODIFIED", fso.getSW_DATE_MODIFIED());
        values.put("SW_MODIFIED_BY", fso.getSW_MODIFIED_BY());

        // update returns the number of rows changed: 0 or 1 here, given the unique pair. It is
        // stored in a long only to compare against -1.
        long l = db.update("FSO_DETAIL", values, "SAN = ? and PIN = ?",
                new String[]{fso.getSAN(), fso.getPIN()});

        // Only -1 turns the result false, so an update that matched no row still returns true.
        if (l == -1) {
            isSuccess = false;
        }

        db.close();
        return isSuccess;


    }



    /**
     * Returns a new Fso filled from the row matching san and pin. The Fso is left unfilled when
     * either key fails StringUtil.hasValue or no row matches. The result is never null, so an
     * unmatched lookup shows up only as unset fields such as SAN.
     */
    public Fso getFsoObj(String san, String pin) {


        // The database is opened before the key check, so it is opened and closed even when no
        // query runs.
        SQLiteDatabase writableDatabase = database.getWritableDatabase();
        Fso fso = new Fso();
        // Both keys must pass StringUtil.hasValue before any SQL is run. Otherwise the freshly
        // made Fso goes back empty.
        if (StringUtil.hasValue(san) && StringUtil.hasValue(pin)) {
            String sql = "SELECT * FROM FSO_DETAIL WHERE SAN= ? and PIN=?";
            Cursor c = writableDatabase.rawQuery(sql, new String[]{san, pin});
            // The do-while writes into the one fso object. Given the unique SAN/PIN pair it runs
            // once; were more rows returned, the last row's values would remain.
            if (c.moveToFirst()) {
                do {
                    // Each value is read with getString after a getColumnIndex lookup in the
                    // SELECT * result. The INTEGER SO_ID therefore arrives as text, with stored 42
                    // giving "42", and NULL columns arrive as null.
                    fso.setSO_ID(c.getString(c.getColumnIndex("SO_ID")));
                    fso.setFSO_DETAIL_ENUM(c.getString(c.getColumnIndex("FSO_DETAIL_ENUM")));
                    fso.setSAN(c.getString(c.getColumnIndex("SAN")));
                    fso.setPIN(c.getString(c.getColumnIndex("PIN")));
                    fso.setFIRST_NAME(c.getString(c.getColumnIndex("FIRST_NAME")));
                    fso.setLAST_NAME(c.getString(c.getColumnIndex("LAST_NAME")));
                    fso.setDAY_PH_AREA(c.getString(c.getColumnIndex("DAY_PH_AREA")));
                    fso.setDAY_PH_NUM(c.getString(c.getColumnIndex("DAY_PH_NUM")));
                    fso.setALT_PH_AREA(c.getString(c.getColumnIndex("ALT_PH_AREA")));
                    fso.setALT_PH_NUM(c.getString(c.getColumnIndex("ALT_PH_NUM")));
                    fso.setEMAIL(c.getString(c.getColumnIndex("EMAIL")));
                    fso.setCITY(c.getString(c.getColumnIndex("CITY")));
                    fso.setSTATE(c.getString(c.getColumnIndex("STATE")));
                    fso.setZIP(c.getString(c.getColumnIndex("ZIP")));
                    fso.setCOUNTRY(c.getString(c.getColumnIndex("COUNTRY")));
                    fso.setADD1(c.getString(c.getColumnIndex("ADD1")));
                    fso.setADD2(c.getString(c.getColumnIndex("ADD2")));
                    fso.setDEAL_NAME(c.getString(c.getColumnIndex("DEAL_NAME")));
                    fso.setDEAL_EMAIL(c.getString(c.getColumnIndex("DEAL_EMAIL")));
                    fso.setDEAL_PH_AREA(c.getString(c.getColumnIndex("DEAL_PH_AREA")));
                    fso.setDEAL_PH_NUM(c.getString(c.getColumnIndex("DEAL_PH_NUM")));
                    fso.setSO_SITE_TYPE(c.getString(c.getColumnIndex("SO_SITE_TYPE")));
                    fso.setORD_TYPE(c.getString(c.getColumnIndex("ORD_TYPE")));
                    fso.setORD_SUB_TYPE(c.getString(c.getColumnIndex("ORD_SUB_TYPE")));
                    fso.setSALE_CHNL(c.getString(c.getColumnIndex("SALE_CHNL")));
                    fso.setCAL_SCHD_DD(c.getString(c.getColumnIndex("CAL_SCHD_DD")));
                    fso.setCAL_SCHD_AMPM(c.getString(c.getColumnIndex("CAL_SCHD_AMPM")));
                    fso.setNOC_LAT_DEG(c.getString(c.getColumnIndex("NOC_LAT_DEG")));
                    fso.setNOC_LONG_DEG(c.getString(c.getColumnIndex("NOC_LONG_DEG")));
                    fso.setSAT_NO(c.getString(c.getColumnIndex("SAT_NO")));
                    fso.setSATELLITE(c.getString(c.getColumnIndex("SATELLITE")));
                    fso.setPOL(c.getString(c.getColumnIndex("POL")));
                    fso.setBEAM(c.getString(c.getColumnIndex("BEAM")));
                    fso.setORD_LAT(c.getString(c.getColumnIndex("ORD_LAT")));
                    fso.setORD_LONG(c.getString(c.getColumnIndex("ORD_LONG")));
                    // The ORD_TARGET column feeds the ORD_TARGET_SQF property, matching how
                    // insertFSOBeanRecord and updateRecord write it.
                    fso.setORD_TARGET_SQF(c.getString(c.getColumnIndex("ORD_TARGET")));
                    fso.setFSO_NOTES(c.getString(c.getColumnIndex("FSO_NOTES")));
                    fso.setFENCE_LAT1(c.getString(c.getColumnIndex("FENCE_LAT1")));
                    fso.setFENCE_LONG1(c.getString(c.getColumnIndex("FENCE_LONG1")));
                    fso.setFENCE_LAT2(c.getString(c.getColumnIndex("FENCE_LAT2")));
                    fso.setFENCE_LONG2(c.getString(c.getColumnIndex("FENCE_LONG2")));
                    fso.setSAN_OVRD_FLG(c.getString(c.getColumnIndex("SAN_OVRD_FLG")));
                    fso.setPIN_OVRD_FLG(c.getString(c.getColumnIndex("PIN_OVRD_FLG")));
                    fso.setSITE_TYPE_OVRD_FLG(c.getString(c.getColumnIndex("SITE_TYPE_OVRD_FLG")));
                    fso.setORD_TYPE_OVRD_FLG(c.getString(c.getColumnIndex("ORD_TYPE_OVRD_FLG")));
                    fso.setCAL_SCHD_DD_OVRD_FLG(c.getString(c.getColumnIndex("CAL_SCHD_DD_OVRD_FLG")));
                    fso.setCAL_SCHD_AMPM_OVRD_FLG(c.getString(c.getColumnIndex("CAL_SCHD_AMPM_OVRD_FLG")));
                    fso.setNAME_OVRD_FLG(c.getString(c.getColumnIndex("NAME_OVRD_FLG")));
                    fso.setDAY_PH_OVRD_FLG(c.getString(c.getColumnIndex("DAY_PH_OVRD_FLG")));
                    fso.setALT_PH_OVRD_FLG(c.getString(c.getColumnIndex("ALT_PH_OVRD_FLG")));
                    fso.setEMAIL_OVRD_FLG(c.getString(c.getColumnIndex("EMAIL_OVRD_FLG")));
                    fso.setADDR_OVRD_FLG(c.getString(c.getColumnIndex("ADDR_OVRD_FLG")));
                    fso.setSATELLITE_OVRD_FLG(c.getString(c.getColumnIndex("SATELLITE_OVRD_FLG")));
                    fso.setPOL_OVRD_FLG(c.getString(c.getColumnIndex("POL_OVRD_FLG")));
                    fso.setBEAM_OVRD_FLG(c.getString(c.getColumnIndex("BEAM_OVRD_FLG")));
                    fso.setORD_LAT_OVRD_FLG(c.getString(c.getColumnIndex("ORD_LAT_OVRD_FLG")));
                    fso.setORD_LONG_OVRD_FLG(c.getString(c.getColumnIndex("ORD_LONG_OVRD_FLG")));
                    fso.setORD_TARGET_SQF_OVRD_FLG(c.getString(c.getColumnIndex("ORD_TARGET_OVRD_FLG")));


                    // When SW_DATE_CREATED was set by the column default, it reads back as the
                    // 'YYYY-MM-DD HH:MM:SS' UTC text SQLite produces for CURRENT_TIMESTAMP.
                    fso.setSW_DATE_CREATED(c.getString(c.getColumnIndex("SW_DATE_CREATED")));
                    fso.setSW_CREATED_BY(c.getString(c.getColumnIndex("SW_CREATED_BY")));
                    fso.setSW_DATE_MODIFIED(c.getString(c.getColumnIndex("SW_DATE_MODIFIED")));
                    fso.setSW_MODIFIED_BY(c.getString(c.getColumnIndex("SW_MODIFIED_BY")));

                } while (c.moveToNext());
            }
        }

        // Closed whether or not a row was read; the Fso is detached from the cursor by this point.
        writableDatabase.close();
        return fso;

    }

    /**
     * Returns one new Fso per row of the whole table, in CAL_SCHD_DD string order with null dates
     * first. It uses the same column-to-property mapping as getFsoObj, including ORD_TARGET to
     * ORD_TARGET_SQF.
     */
    public List<Fso> getAllRecords() {


        SQLiteDatabase writableDatabase = database.getWritableDatabase();
        Cursor c = writableDatabase.rawQuery(SELECT_FULL_TABLE, null);
        List<Fso> list = new ArrayList<Fso>();
        // When moveToFirst is false the table is empty, and the list is returned empty rather than
        // null.
        if (c.moveToFirst()) {
            do {
                // A fresh Fso is made for each row, so list entries share no state and can be
                // changed independently.
                Fso fso = new Fso();
                fso.setSO_ID(c.getString(c.getColumnIndex("SO_ID")));
                fso.setFSO_DETAIL_ENUM(c.getString(c.getColumnIndex("FSO_DETAIL_ENUM")));
                fso.setSAN(c.getString(c.getColumnIndex("SAN")));
                fso.setPIN(c.getString(c.getColumnIndex("PIN")));
                fso.setFIRST_NAME(c.getString(c.getColumnIndex("FIRST_NAME")));
                fso.setLAST_NAME(c.getString(c.getColumnIndex("LAST_NAME")));
                fso.setDAY_PH_AREA(c.getString(c.getColumnIndex("DAY_PH_AREA")));
                fso.setDAY_PH_NUM(c.getString(c.getColumnIndex("DAY_PH_NUM")));
                fso.setALT_PH_AREA(c.getString(c.getColumnIndex("ALT_PH_AREA")));
                fso.setALT_PH_NUM(c.getString(c.getColumnIndex("ALT_PH_NUM")));
                fso.setEMAIL(c.getString(c.getColumnIndex("EMAIL")));
                fso.setCITY(c.getString(c.getColumnIndex("CITY")));
                fso.setSTATE(c.getString(c.getColumnIndex("STATE")));
                fso.setZIP(c.getString(c.getColumnIndex("ZIP")));
                fso.setCOUNTRY(c.getString(c.getColumnIndex("COUNTRY")));
                fso.setADD1(c.getString(c.getColumnIndex("ADD1")));
                fso.setADD2(c.getString(c.getColumnIndex("ADD2")));
                fso.setDEAL_NAME(c.getString(c.getColumnIndex("DEAL_NAME")));
                fso.setDEAL_EMAIL(c.getString(c.getColumnIndex("DEAL_EMAIL")));
                fso.setDEAL_PH_AREA(c.getString(c.getColumnIndex("DEAL_PH_AREA")));
                fso.setDEAL_PH_NUM(c.getString(c.getColumnIndex("DEAL_PH_NUM")));
                fso.setSO_SITE_TYPE(c.getString(c.getColumnIndex("SO_SITE_TYPE")));
                fso.setORD_TYPE(c.getString(c.getColumnIndex("ORD_TYPE")));
                fso.setORD_SUB_TYPE(c.getString(c.getColumnIndex("ORD_SUB_TYPE")));
                fso.setSALE_CHNL(c.getString(c.getColumnIndex("SALE_CHNL")));
                fso.setCAL_SCHD_DD(c.getString(c.getColumnIndex("CAL_SCHD_DD")));
                fso.setCAL_SCHD_AMPM(c.getString(c.getColumnIndex("CAL_SCHD_AMPM")));
                fso.setNOC_LAT_DEG(c.getString(c.getColumnIndex("NOC_LAT_DEG")));
                fso.setNOC_LONG_DEG(c.getString(c.getColumnIndex("NOC_LONG_DEG")));
                fso.setSAT_NO(c.getString(c.getColumnIndex("SAT_NO")));
                fso.setSATELLITE(c.getString(c.getColumnIndex("SATELLITE")));
                fso.setPOL(c.getString(c.getColumnIndex("POL")));
                fso.setBEAM(c.getString(c.getColumnIndex("BEAM")));
                fso.setORD_LAT(c.getString(c.getColumnIndex("ORD_LAT")));
                fso.setORD_LONG(c.getString(c.getColumnIndex("ORD_LONG")));
                fso.setORD_TARGET_SQF(c.getString(c.getColumnIndex("ORD_TARGET")));
                fso.setFSO_NOTES(c.getString(c.getColumnIndex("FSO_NOTES")));
                fso.setFENCE_LAT1(c.getString(c.getColumnIndex("FENCE_LAT1")));
                fso.setFENCE_LONG1(c.getString(c.getColumnIndex("FENCE_LONG1")));
                fso.setFENCE_LAT2(c.getString(c.getColumnIndex("FENCE_LAT2")));
                fso.setFENCE_LONG2(c.getString(c.getColumnIndex("FENCE_LONG2")));
                fso.setSAN_OVRD_FLG(c.getString(c.getColumnIndex("SAN_OVRD_FLG")));
                fso.setPIN_OVRD_FLG(c.getString(c.getColumnIndex("PIN_OVRD_FLG")));
                fso.setSITE_TYPE_OVRD_FLG(c.getString(c.getColumnIndex("SITE_TYPE_OVRD_FLG")));
                fso.setORD_TYPE_OVRD_FLG(c.getString(c.getColumnIndex("ORD_TYPE_OVRD_FLG")));
                fso.setCAL_SCHD_DD_OVRD_FLG(c.getString(c.getColumnIndex("CAL_SCHD_DD_OVRD_FLG")));
                fso.setCAL_SCHD_AMPM_OVRD_FLG(c.getString(c.getColumnIndex("CAL_SCHD_AMPM_OVRD_FLG")));
                fso.setNAME_OVRD_FLG(c.getString(c.getColumnIndex("NAME_OVRD_FLG")));
                fso.setDAY_PH_OVRD_FLG(c.getString(c.getColumnIndex("DAY_PH_OVRD_FLG")));
                fso.setALT_PH_OVRD_FLG(c.getString(c.getColumnIndex("ALT_PH_OVRD_FLG")));
                fso.setEMAIL_OVRD_FLG(c.getString(c.getColumnIndex("EMAIL_OVRD_FLG")));
                fso.setADDR_OVRD_FLG(c.getString(c.getColumnIndex("ADDR_OVRD_FLG")));
                fso.setSATELLITE_OVRD_FLG(c.getString(c.getColumnIndex("SATELLITE_OVRD_FLG")));
                fso.setPOL_OVRD_FLG(c.getString(c.getColumnIndex("POL_OVRD_FLG")));
                fso.setBEAM_OVRD_FLG(c.getString(c.getColumnIndex("BEAM_OVRD_FLG")));
                fso.setORD_LAT_OVRD_FLG(c.getString(c.getColumnIndex("ORD_LAT_OVRD_FLG")));
                fso.setORD_LONG_OVRD_FLG(c.getString(c.getColumnIndex("ORD_LONG_OVRD_FLG")));
                fso.setORD_TARGET_SQF_OVRD_FLG(c.getString(c.getColumnIndex("ORD_TARGET_OVRD_FLG")));

                fso.setSW_DATE_CREATED(c.getString(c.getColumnIndex("SW_DATE_CREATED")));
                fso.setSW_CREATED_BY(c.getString(c.getColumnIndex("SW_CREATED_BY")));
                fso.setSW_DATE_MODIFIED(c.getString(c.getColumnIndex("SW_DATE_MODIFIED")));
                fso.setSW_MODIFIED_BY(c.getString(c.getColumnIndex("SW_MODIFIED_BY")));

                // Rows are appended in cursor order, so the list keeps the ORDER BY CAL_SCHD_DD
                // sequence of the query.
                list.add(fso);
            } while (c.moveToNext());
        }

        writableDatabase.close();
        return list;
    }

    /**
     * Uses the same mapping as getAllRecords, but keeps only rows whose first ten date characters
     * parse to today's UTC date or later. Empty, null or unparseable dates are left out.
     */
    public List<Fso> getCurrRecords() {


        SQLiteDatabase writableDatabase = database.getWritableDatabase();
        // SELECT_CURR_SCHED_TABLE takes no arguments, since date('now') is evaluated by SQLite at
        // query time, so the result can change between calls on the same day boundary.
        Cursor c = writableDatabase.rawQuery(SELECT_CURR_SCHED_TABLE, null);
        List<Fso> list = new ArrayList<Fso>();
        if (c.moveToFirst()) {
            do {
                Fso fso = new Fso();
                fso.setSO_ID(c.getString(c.getColumnIndex("SO_ID")));
                fso.setFSO_DETAIL_ENUM(c.getString(c.getColumnIndex("FSO_DETAIL_ENUM")));
                fso.setSAN(c.getString(c.getColumnIndex("SAN")));
                fso.setPIN(c.getString(c.getColumnIndex("PIN")));
                fso.setFIRST_NAME(c.getString(c.getColumnIndex("FIRST_NAME")));
                fso.setLAST_NAME(c.getString(c.getColumnIndex("LAST_NAME")));
                fso.setDAY_PH_AREA(c.getString(c.getColumnIndex("DAY_PH_AREA")));
                fso.setDAY_PH_NUM(c.getString(c.getColumnIndex("DAY_PH_NUM")));
                fso.setALT_PH_AREA(c.getString(c.getColumnIndex("ALT_PH_AREA")));
                fso.setALT_PH_NUM(c.getString(c.getColumnIndex("ALT_PH_NUM")));
                fso.setEMAIL(c.getString(c.getColumnIndex("EMAIL")));
                fso.setCITY(c.getString(c.getColumnIndex("CITY")));
                fso.setSTATE(c.getString(c.getColumnIndex("STATE")));
                fso.setZIP(c.getString(c.getColumnIndex("ZIP")));
                fso.setCOUNTRY(c.getString(c.getColumnIndex("COUNTRY")));
                fso.setADD1(c.getString(c.getColumnIndex("ADD1")));
                fso.setADD2(c.getString(c.getColumnIndex("ADD2")));
                fso.setDEAL_NAME(c.getString(c.getColumnIndex("DEAL_NAME")));
                fso.setDEAL_EMAIL(c.getString(c.getColumnIndex("DEAL_EMAIL")));
                fso.setDEAL_PH_AREA(c.getString(c.getColumnIndex("DEAL_PH_AREA")));
                fso.setDEAL_PH_NUM(c.getString(c.getColumnIndex("DEAL_PH_NUM")));
                fso.setSO_SITE_TYPE(c.getString(c.getColumnIndex("SO_SITE_TYPE")));
                fso.setORD_TYPE(c.getString(c.getColumnIndex("ORD_TYPE")));
                fso.setORD_SUB_TYPE(c.getString(c.getColumnIndex("ORD_SUB_TYPE")));
                fso.setSALE_CHNL(c.getString(c.getColumnIndex("SALE_CHNL")));
                fso.setCAL_SCHD_DD(c.getString(c.getColumnIndex("CAL_SCHD_DD")));
                fso.setCAL_SCHD_AMPM(c.getString(c.getColumnIndex("CAL_SCHD_AMPM")));
                fso.setNOC_LAT_DEG(c.getString(c.getColumnIndex("NOC_LAT_DEG")));
                fso.setNOC_LONG_DEG(c.getString(c.getColumnIndex("NOC_LONG_DEG")));
                fso.setSAT_NO(c.getString(c.getColumnIndex("SAT_NO")));
                fso.setSATELLITE(c.getString(c.getColumnIndex("SATELLITE")));
                fso.setPOL(c.getString(c.getColumnIndex("POL")));
                fso.setBEAM(c.getString(c.getColumnIndex("BEAM")));
                fso.setORD_LAT(c.getString(c.getColumnIndex("ORD_LAT")));
                fso.setORD_LONG(c.getString(c.getColumnIndex("ORD_LONG")));
                fso.setORD_TARGET_SQF(c.getString(c.getColumnIndex("ORD_TARGET")));
                fso.setFSO_NOTES(c.getString(c.getColumnIndex("FSO_NOTES")));
                fso.setFENCE_LAT1(c.getString(c.getColumnIndex("FENCE_LAT1")));
                fso.setFENCE_LONG1(c.getString(c.getColumnIndex("FENCE_LONG1")));
                fso.setFENCE_LAT2(c.getString(c.getColumnIndex("FENCE_LAT2")));
                fso.setFENCE_LONG2(c.getString(c.getColumnIndex("FENCE_LONG2")));
                fso.setSAN_OVRD_FLG(c.getString(c.getColumnIndex("SAN_OVRD_FLG")));
                fso.setPIN_OVRD_FLG(c.getString(c.getColumnIndex("PIN_OVRD_FLG")));
                fso.setSITE_TYPE_OVRD_FLG(c.getString(c.getColumnIndex("SITE_TYPE_OVRD_FLG")));
                fso.setORD_TYPE_OVRD_FLG(c.getString(c.getColumnIndex("ORD_TYPE_OVRD_FLG")));
                fso.setCAL_SCHD_DD_OVRD_FLG(c.getString(c.getColumnIndex("CAL_SCHD_DD_OVRD_FLG")));
                fso.setCAL_SCHD_AMPM_OVRD_FLG(c.getString(c.getColumnIndex("CAL_SCHD_AMPM_OVRD_FLG")));
                fso.setNAME_OVRD_FLG(c.getString(c.getColumnIndex("NAME_OVRD_FLG")));
                fso.setDAY_PH_OVRD_FLG(c.getString(c.getColumnIndex("DAY_PH_OVRD_FLG")));
                fso.setALT_PH_OVRD_FLG(c.getString(c.getColumnIndex("ALT_PH_OVRD_FLG")));
                fso.setEMAIL_OVRD_FLG(c.getString(c.getColumnIndex("EMAIL_OVRD_FLG")));
                fso.setADDR_OVRD_FLG(c.getString(c.getColumnIndex("ADDR_OVRD_FLG")));
                fso.setSATELLITE_OVRD_FLG(c.getString(c.getColumnIndex("SATELLITE_OVRD_FLG")));
                fso.setPOL_OVRD_FLG(c.getString(c.getColumnIndex("POL_OVRD_FLG")));
                fso.setBEAM_OVRD_FLG(c.getString(c.getColumnIndex("BEAM_OVRD_FLG")));
                fso.setORD_LAT_OVRD_FLG(c.getString(c.getColumnIndex("ORD_LAT_OVRD_FLG")));
                fso.setORD_LONG_OVRD_FLG(c.getString(c.getColumnIndex("ORD_LONG_OVRD_FLG")));
                fso.setORD_TARGET_SQF_OVRD_FLG(c.getString(c.getColumnIndex("ORD_TARGET_OVRD_FLG")));

                fso.setSW_DATE_CREATED(c.getString(c.getColumnIndex("SW_DATE_CREATED")));
                fso.setSW_CREATED_BY(c.getString(c.getColumnIndex("SW_CREATED_BY")));
                fso.setSW_DATE_MODIFIED(c.getString(c.getColumnIndex("SW_DATE_MODIFIED")));
                fso.setSW_MODIFIED_BY(c.getString(c.getColumnIndex("SW_MODIFIED_BY")));

                list.add(fso);
            } while (c.moveToNext());
        }

        writableDatabase.close();
        return list;
    }



    /**
     * Returns rows whose date part is before today's UTC date, earliest first by string order.
     * Together with getCurrRecords and getNoSchedRecords it covers each row whose CAL_SCHD_DD is
     * null, empty or starts with a parseable date, in exactly one of the three lists.
     */
    public List<Fso> getPastRecords() {


        SQLiteDatabase writableDatabase = database.getWritableDatabase();
        // No bind arguments are needed, because today's date comes from SQLite's date('now')
        // inside the query string.
        Cursor c = writableDatabase.rawQuery(SELECT_PAST_SCHED_TABLE, null);
        List<Fso> list = new ArrayList<Fso>();
        if (c.moveToFirst()) {
            do {
                Fso fso = new Fso();
                fso.setSO_ID(c.getString(c.getColumnIndex("SO_ID")));
                fso.setFSO_DETAIL_ENUM(c.getString(c.getColumnIndex("FSO_DETAIL_ENUM")));
                fso.setSAN(c.getString(c.getColumnIndex("SAN")));
                fso.setPIN(c.getString(c.getColumnIndex("PIN")));
                fso.setFIRST_NAME(c.getString(c.getColumnIndex("FIRST_NAME")));
                fso.setLAST_NAME(c.getString(c.getColumnIndex("LAST_NAME")));
                fso.setDAY_PH_AREA(c.getString(c.getColumnIndex("DAY_PH_AREA")));
                fso.setDAY_PH_NUM(c.getString(c.getColumnIndex("DAY_PH_NUM")));
                fso.setALT_PH_AREA(c.getString(c.getColumnIndex("ALT_PH_AREA")));
                fso.setALT_PH_NUM(c.getString(c.getColumnIndex("ALT_PH_NUM")));
                fso.setEMAIL(c.getString(c.getColumnIndex("EMAIL")));
                fso.setCITY(c.getString(c.getColumnIndex("CITY")));
                fso.setSTATE(c.getString(c.getColumnIndex("STATE")));
                fso.setZIP(c.getString(c.getColumnIndex("ZIP")));
                fso.setCOUNTRY(c.getString(c.getColumnIndex("COUNTRY")));
                fso.setADD1(c.getString(c.getColumnIndex("ADD1")));
                fso.setADD2(c.getString(c.getColumnIndex("ADD2")));
                fso.setDEAL_NAME(c.getString(c.getColumnIndex("DEAL_NAME")));
                fso.setDEAL_EMAIL(c.getString(c.getColumnIndex("DEAL_EMAIL")));
                fso.setDEAL_PH_AREA(c.getString(c.getColumnIndex("DEAL_PH_AREA")));
                fso.setDEAL_PH_NUM(c.getString(c.getColumnIndex("DEAL_PH_NUM")));
                fso.setSO_SITE_TYPE(c.getString(c.getColumnIndex("SO_SITE_TYPE")));
                fso.setORD_TYPE(c.getString(c.getColumnIndex("ORD_TYPE")));
                fso.setORD_SUB_TYPE(c.getString(c.getColumnIndex("ORD_SUB_TYPE")));
                fso.setSALE_CHNL(c.getString(c.getColumnIndex("SALE_CHNL")));
                fso.setCAL_SCHD_DD(c.getString(c.getColumnIndex("CAL_SCHD_DD")));
                fso.setCAL_SCHD_AMPM(c.getString(c.getColumnIndex("CAL_SCHD_AMPM")));
                fso.setNOC_LAT_DEG(c.getString(c.getColumnIndex("NOC_LAT_DEG")));
                fso.setNOC_LONG_DEG(c.getString(c.getColumnIndex("NOC_LONG_DEG")));
                fso.setSAT_NO(c.getString(c.getColumnIndex("SAT_NO")));
                fso.setSATELLITE(c.getString(c.getColumnIndex("SATELLITE")));
                fso.setPOL(c.getString(c.getColumnIndex("POL")));
                fso.setBEAM(c.getString(c.getColumnIndex("BEAM")));
                fso.setORD_LAT(c.getString(c.getColumnIndex("ORD_LAT")));
                fso.setORD_LONG(c.getString(c.getColumnIndex("ORD_LONG")));
                fso.setORD_TARGET_SQF(c.getString(c.getColumnIndex("ORD_TARGET")));
                fso.setFSO_NOTES(c.getString(c.getColumnIndex("FSO_NOTES")));
                fso.setFENCE_LAT1(c.getString(c.getColumnIndex("FENCE_LAT1")));
                fso.setFENCE_LONG1(c.getString(c.getColumnIndex("FENCE_LONG1")));
                fso.setFENCE_LAT2(c.getString(c.getColumnIndex("FENCE_LAT2")));
                fso.setFENCE_LONG2(c.getString(c.getColumnIndex("FENCE_LONG2")));
                fso.setSAN_OVRD_FLG(c.getString(c.getColumnIndex("SAN_OVRD_FLG")));
                fso.setPIN_OVRD_FLG(c.getString(c.getColumnIndex("PIN_OVRD_FLG")));
                fso.setSITE_TYPE_OVRD_FLG(c.getString(c.getColumnIndex("SITE_TYPE_OVRD_FLG")));
                fso.setORD_TYPE_OVRD_FLG(c.getString(c.getColumnIndex("ORD_TYPE_OVRD_FLG")));
                fso.setCAL_SCHD_DD_OVRD_FLG(c.getString(c.getColumnIndex("CAL_SCHD_DD_OVRD_FLG")));
                fso.setCAL_SCHD_AMPM_OVRD_FLG(c.getString(c.getColumnIndex("CAL_SCHD_AMPM_OVRD_FLG")));
                fso.setNAME_OVRD_FLG(c.getString(c.getColumnIndex("NAME_OVRD_FLG")));
                fso.setDAY_PH_OVRD_FLG(c.getString(c.getColumnIndex("DAY_PH_OVRD_FLG")));
                fso.setALT_PH_OVRD_FLG(c.getString(c.getColumnIndex("ALT_PH_OVRD_FLG")));
                fso.setEMAIL_OVRD_FLG(c.getString(c.getColumnIndex("EMAIL_OVRD_FLG")));
                fso.setADDR_OVRD_FLG(c.getString(c.getColumnIndex("ADDR_OVRD_FLG")));
                fso.setSATELLITE_OVRD_FLG(c.getString(c.getColumnIndex("SATELLITE_OVRD_FLG")));
                fso.setPOL_OVRD_FLG(c.getString(c.getColumnIndex("POL_OVRD_FLG")));
                fso.setBEAM_OVRD_FLG(c.getString(c.getColumnIndex("BEAM_OVRD_FLG")));
                fso.setORD_LAT_OVRD_FLG(c.getString(c.getColumnIndex("ORD_LAT_OVRD_FLG")));
                fso.setORD_LONG_OVRD_FLG(c.getString(c.getColumnIndex("ORD_LONG_OVRD_FLG")));
                fso.setORD_TARGET_SQF_OVRD_FLG(c.getString(c.getColumnIndex("ORD_TARGET_OVRD_FLG")));

                fso.setSW_DATE_CREATED(c.getString(c.getColumnIndex("SW_DATE_CREATED")));
                fso.setSW_CREATED_BY(c.getString(c.getColumnIndex("SW_CREATED_BY")));
                fso.setSW_DATE_MODIFIED(c.getString(c.getColumnIndex("SW_DATE_MODIFIED")));
                fso.setSW_MODIFIED_BY(c.getString(c.getColumnIndex("SW_MODIFIED_BY")));

                list.add(fso);
            } while (c.moveToNext());
        }

        writableDatabase.close();
        return list;
    }







    /**
     * Returns rows with a null or empty CAL_SCHD_DD. The query has no ORDER BY, so the order of
     * the returned list is not fixed.
     */
    public List<Fso> getNoSchedRecords() {


        SQLiteDatabase writableDatabase = database.getWritableDatabase();
        Cursor c = writableDatabase.rawQuery(SELECT_NO_SCHED_TABLE, null);
        List<Fso> list = new ArrayList<Fso>();
        // An empty result gives an empty list; the mapping below is identical to the dated
        // readers.
        if (c.moveToFirst()) {
            do {
                Fso fso = new Fso();
                fso.setSO_ID(c.getString(c.getColumnIndex("SO_ID")));
                fso.setFSO_DETAIL_ENUM(c.getString(c.getColumnIndex("FSO_DETAIL_ENUM")));
                fso.setSAN(c.getString(c.getColumnIndex("SAN")));
                fso.setPIN(c.getString(c.getColumnIndex("PIN")));
                fso.setFIRST_NAME(c.getString(c.getColumnIndex("FIRST_NAME")));
                fso.setLAST_NAME(c.getString(c.getColumnIndex("LAST_NAME")));
                fso.setDAY_PH_AREA(c.getString(c.getColumnIndex("DAY_PH_AREA")));
                fso.setDAY_PH_NUM(c.getString(c.getColumnIndex("DAY_PH_NUM")));
                fso.setALT_PH_AREA(c.getString(c.getColumnIndex("ALT_PH_AREA")));
                fso.setALT_PH_NUM(c.getString(c.getColumnIndex("ALT_PH_NUM")));
                fso.setEMAIL(c.getString(c.getColumnIndex("EMAIL")));
                fso.setCITY(c.getString(c.getColumnIndex("CITY")));
                fso.setSTATE(c.getString(c.getColumnIndex("STATE")));
                fso.setZIP(c.getString(c.getColumnIndex("ZIP")));
                fso.setCOUNTRY(c.getString(c.getColumnIndex("COUNTRY")));
                fso.setADD1(c.getString(c.getColumnIndex("ADD1")));
                fso.setADD2(c.getString(c.getColumnIndex("ADD2")));
                fso.setDEAL_NAME(c.getString(c.getColumnIndex("DEAL_NAME")));
                fso.setDEAL_EMAIL(c.getString(c.getColumnIndex("DEAL_EMAIL")));
                fso.setDEAL_PH_AREA(c.getString(c.getColumnIndex("DEAL_PH_AREA")));
                fso.setDEAL_PH_NUM(c.getString(c.getColumnIndex("DEAL_PH_NUM")));
                fso.setSO_SITE_TYPE(c.getString(c.getColumnIndex("SO_SITE_TYPE")));
                fso.setORD_TYPE(c.getString(c.getColumnIndex("ORD_TYPE")));
                fso.setORD_SUB_TYPE(c.getString(c.getColumnIndex("ORD_SUB_TYPE")));
                fso.setSALE_CHNL(c.getString(c.getColumnIndex("SALE_CHNL")));
                fso.setCAL_SCHD_DD(c.getString(c.getColumnIndex("CAL_SCHD_DD")));
                fso.setCAL_SCHD_AMPM(c.getString(c.getColumnIndex("CAL_SCHD_AMPM")));
                fso.setNOC_LAT_DEG(c.getString(c.getColumnIndex("NOC_LAT_DEG")));
                fso.setNOC_LONG_DEG(c.getString(c.getColumnIndex("NOC_LONG_DEG")));
                fso.setSAT_NO(c.getString(c.getColumnIndex("SAT_NO")));
                fso.setSATELLITE(c.getString(c.getColumnIndex("SATELLITE")));
                fso.setPOL(c.getString(c.getColumnIndex("POL")));
                fso.setBEAM(c.getString(c.getColumnIndex("BEAM")));
                fso.setORD_LAT(c.getString(c.getColumnIndex("ORD_LAT")));
                fso.setORD_LONG(c.getString(c.getColumnIndex("ORD_LONG")));
                fso.setORD_TARGET_SQF(c.getString(c.getColumnIndex("ORD_TARGET")));
                fso.setFSO_NOTES(c.getString(c.getColumnIndex("FSO_NOTES")));
                fso.setFENCE_LAT1(c.getString(c.getColumnIndex("FENCE_LAT1")));
                fso.setFENCE_LONG1(c.getString(c.getColumnIndex("FENCE_LONG1")));
                fso.setFENCE_LAT2(c.getString(c.getColumnIndex("FENCE_LAT2")));
                fso.setFENCE_LONG2(c.getString(c.getColumnIndex("FENCE_LONG2")));
                fso.setSAN_OVRD_FLG(c.getString(c.getColumnIndex("SAN_OVRD_FLG")));
                fso.setPIN_OVRD_FLG(c.getString(c.getColumnIndex("PIN_OVRD_FLG")));
                fso.setSITE_TYPE_OVRD_FLG(c.getString(c.getColumnIndex("SITE_TYPE_OVRD_FLG")));
                fso.setORD_TYPE_OVRD_FLG(c.getString(c.getColumnIndex("ORD_TYPE_OVRD_FLG")));
                fso.setCAL_SCHD_DD_OVRD_FLG(c.getString(c.getColumnIndex("CAL_SCHD_DD_OVRD_FLG")));
                fso.setCAL_SCHD_AMPM_OVRD_FLG(c.getString(c.getColumnIndex("CAL_SCHD_AMPM_OVRD_FLG")));
                fso.setNAME_OVRD_FLG(c.getString(c.getColumnIndex("NAME_OVRD_FLG")));
                fso.setDAY_PH_OVRD_FLG(c.getString(c.getColumnIndex("DAY_PH_OVRD_FLG")));
                fso.setALT_PH_OVRD_FLG(c.getString(c.getColumnIndex("ALT_PH_OVRD_FLG")));
                fso.setEMAIL_OVRD_FLG(c.getString(c.getColumnIndex("EMAIL_OVRD_FLG")));
                fso.setADDR_OVRD_FLG(c.getString(c.getColumnIndex("ADDR_OVRD_FLG")));
                fso.setSATELLITE_OVRD_FLG(c.getString(c.getColumnIndex("SATELLITE_OVRD_FLG")));
                fso.setPOL_OVRD_FLG(c.getString(c.getColumnIndex("POL_OVRD_FLG")));
                fso.setBEAM_OVRD_FLG(c.getString(c.getColumnIndex("BEAM_OVRD_FLG")));
                fso.setORD_LAT_OVRD_FLG(c.getString(c.getColumnIndex("ORD_LAT_OVRD_FLG")));
                fso.setORD_LONG_OVRD_FLG(c.getString(c.getColumnIndex("ORD_LONG_OVRD_FLG")));
                fso.setORD_TARGET_SQF_OVRD_FLG(c.getString(c.getColumnIndex("ORD_TARGET_OVRD_FLG")));


                fso.setSW_DATE_CREATED(c.getString(c.getColumnIndex("SW_DATE_CREATED")));
                fso.setSW_CREATED_BY(c.getString(c.getColumnIndex("SW_CREATED_BY")));
                fso.setSW_DATE_MODIFIED(c.getString(c.getColumnIndex("SW_DATE_MODIFIED")));
                fso.setSW_MODIFIED_BY(c.getString(c.getColumnIndex("SW_MODIFIED_BY")));

                list.add(fso);
            } while (c.moveToNext());
        }

        writableDatabase.close();
        return list;
    }



    /**
     * Builds display maps rather than Fso objects. Each map carries six values as stored: SO_ID,
     * SAN, PIN, SO_SITE_TYPE, ORD_TYPE and EMAIL. It adds four strings joined from several
     * columns: FULL_NAME, PH_NUM, ADDR1 and ADDR2. Rows come in CAL_SCHD_DD order, as in
     * getAllRecords.
     */
    public List<HashMap<String, String>> getAllRecordsInHashMap() {
        System.out.println("calling getAllFSODetail()..");
        // This is the only reader that asks the helper for a readable database.
        SQLiteDatabase db = database.getReadableDatabase();

        List<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();

        // Any exception raised in the query or the row loop is caught and discarded, and the maps
        // built up to that point are returned as they are.
        try {
            Cursor cursor = db.rawQuery(SELECT_FULL_TABLE, null);

            if (cursor.moveToFirst()) {
                do {
                    // These prints go to standard output for every row and do not affect the map.
                    System.out.println("DB FSO:" + cursor.getInt(cursor.getColumnIndex("SO_ID")));

                    System.out.println("DB SAN:" + cursor.getString(cursor.getColumnIndex("SAN")));
                    System.out.println("DB PIN:" + cursor.getString(cursor.getColumnIndex("PIN")));

                    HashMap<String, String> map = new HashMap<>();

                    // SO_ID is read with getInt and turned back into text, so stored 42 gives
                    // "42".
                    map.put("SO_ID", Integer.toString(cursor.getInt(cursor.getColumnIndex("SO_ID"))));
                    map.put("SAN", cursor.getString(cursor.getColumnIndex("SAN")));
                    map.put("PIN", cursor.getString(cursor.getColumnIndex("PIN")));
                    map.put("SO_SITE_TYPE", cursor.getString(cursor.getColumnIndex("SO_SITE_TYPE")));
                    map.put("ORD_TYPE", cursor.getString(cursor.getColumnIndex("ORD_TYPE")));
                    // Java string concatenation turns a null part into the text 'null'. A
                    // FIRST_NAME of X with a null LAST_NAME gives 'X null'.
                    map.put("FULL_NAME", cursor.getString(cursor.getColumnIndex("FIRST_NAME")) + " " +
                            cursor.getString(cursor.getColumnIndex("LAST_NAME")));
                    // Area and number are joined with no separator, so area 12 and number 345 give
                    // '12345'.
                    map.put("PH_NUM", cursor.getString(cursor.getColumnIndex("DAY_PH_AREA")) + cursor.getString(cursor.getColumnIndex("DAY_PH_NUM")));

                    map.put("EMAIL", cursor.getString(cursor.getColumnIndex("EMAIL")));


                    // ADDR1 is 'ADD1, ADD2' and ADDR2 is 'CITY, STATE - ZIP'. City C, state S and
                    // zip 9 give 'C, S - 9'. An empty ADD2 still leaves the trailing ', '.
                    map.put("ADDR1", cursor.getString(cursor.getColumnIndex("ADD1")) + ", " + cursor.getString(cursor.getColumnIndex("ADD2")));
                    map.put("ADDR2", cursor.getString(cursor.getColumnIndex("CITY")) + ", " + cursor.getString(cursor.getColumnIndex("STATE")) + " - " +
                            cursor.getString(cursor.getColumnIndex("ZIP")));


                    list.add(map);
                } while (cursor.moveToNext());
            }
            // Reached only when the loop finishes without an exception.
            db.close();
        } catch (Exception e) {
        }
        return list;
    }




    /**
     * Joins every SO_ID that passes StringUtil.hasValue into one string, with a comma before each
     * id. The result starts with a comma unless it is empty. SO_IDs 12, null and 7 give ',12,7',
     * and a table with no qualifying ids gives ''. The query has no ORDER BY, so the id order is
     * not fixed.
     */
    public String getAllFsoIds() {
        SQLiteDatabase sqliteDatabase = database.getWritableDatabase();
        String sql = "SELECT SO_ID from FSO_DETAIL";
        Cursor cursor = sqliteDatabase.rawQuery(sql, null);
        String soIds = "";
        if (cursor.moveToFirst()) {
            do {
                String soId = cursor.getString(cursor.getColumnIndex("SO_ID"));
                // Null or blank ids are skipped here rather than in SQL, so they leave no empty
                // slot such as ',,' in the result.
                if (StringUtil.hasValue(soId)) {
                    soIds = soIds + "," + soId;
                }


            } while (cursor.moveToNext());
        }

        return soIds;
    }

    /**
     * Collects the SAN and PIN of rows with no SO_ID, meaning null or empty, into two comma-led
     * strings. These go into a raw HashMap under the keys 'san' and 'pin'. Both keys are always
     * present and hold '' when no row qualifies.
     */
    public HashMap getAllNonValidSanPin() {
        HashMap sanPinHashMap = new HashMap();
        SQLiteDatabase sqliteDatabase = database.getWritableDatabase();
        String sql = "SELECT SAN,PIN from FSO_DETAIL WHERE SO_ID ='' or SO_ID is null";
        Cursor cursor = sqliteDatabase.rawQuery(sql, null);
        String sans = "";
        String pins = "";
        if (cursor.moveToFirst()) {
            do {
                String sanValue = cursor.getString(cursor.getColumnIndex("SAN"));
                String pinValue = cursor.getString(cursor.getColumnIndex("PIN"));
                // A row is skipped unless both values pass StringUtil.hasValue; when they do, both
                // are appended together. The n-th entry of each string therefore comes from the
                // same row: rows S1/P1 and S2/P2 give san ',S1,S2' and pin ',P1,P2'.
                if (StringUtil.hasValue(sanValue) && StringUtil.hasValue(pinValue)) {
                    sans = sans + "," + sanValue;
                    pins = pins + "," + pinValue;
                }


            } while (cursor.moveToNext());
        }

        // Callers read the two strings by these lowercase keys. Since the map is raw, values come
        // back typed as Object and need a cast to String.
        sanPinHashMap.put("san", sans);
        sanPinHashMap.put("pin", pins);
        return sanPinHashMap;
    }



    /**
     * Deletes the row with this SAN/PIN pair and returns how many rows were removed. That count is
     * 0 or 1, given that the pair is unique in the table.
     */
    public int deleteFsoFromDb(String san,String pin) {
        SQLiteDatabase sqliteDatabase = database.getWritableDatabase();
        // The pair is bound as selection arguments exactly as given, so the match is exact and
        // case-sensitive under SQLite's default text comparison.
        int cnt = sqliteDatabase.delete("FSO_DETAIL", "SAN = ? and PIN = ?", new String[]{san, pin});

        sqliteDatabase.close();
        return cnt;

    }




}
