/*
 * Keeps named workflows in the workflows table. Each row holds a name as the primary key and two
 * NOT NULL text columns for the mandatory and optional lists. Every method is static and works on
 * a SQLiteDatabase passed in by the caller, so createWorkflowTable must have run first.
 * insertWorkflow adds a row and records the Auth_Date preference, containWorkflow and isDBEmpty
 * check whether rows exist, and getMandatory and getOptional look up one list by workflow name.
 */
package com.raltavia.corelogics.DBHandlers;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.raltavia.corelogics.AppUtil.ApplicationController;

import java.util.ArrayList;
import java.util.Calendar;

/*
 Class helping in operation workflow related data in SQL Lite
  */
public class WorkflowOperations {
    public static final String createWorkflowTable = "CREATE TABLE IF NOT EXISTS " + WorkflowReaderContract.WORKFLOW_TABLE_NAME
            + "(" + WorkflowReaderContract.WORKFLOW_NAME + " TEXT NOT NULL PRIMARY KEY, " +
            WorkflowReaderContract.WORKFLOW_MANDATORY_LIST + " TEXT NOT NULL, " +
            WorkflowReaderContract.WORKFLOW_OPTIONAL_LIST + " TEXT NOT NULL" + ")";

    public static final String dropWorkflowTable = "DROP TABLE IF EXISTS " + WorkflowReaderContract.WORKFLOW_TABLE_NAME;


    /*
 Method for inserting a workflow record into SQL Lite
   */
    public static void insertWorkflow(SQLiteDatabase db, String name, String mandatory, String optional) {
        ContentValues cv = new ContentValues();
        cv.put(WorkflowReaderContract.WORKFLOW_NAME, name);
        cv.put(WorkflowReaderContract.WORKFLOW_MANDATORY_LIST, mandatory);
        cv.put(WorkflowReaderContract.WORKFLOW_OPTIONAL_LIST, optional);
        db.insert(WorkflowReaderContract.WORKFLOW_TABLE_NAME, null, cv);
        // The current time in milliseconds is stored under Auth_Date whether or not the insert
        // succeeded. A duplicate name makes insert return -1, because name is the primary key, but
        // the timestamp is still updated.
        ApplicationController.putLongSharedPreferences("Auth_Date", Calendar.getInstance().getTimeInMillis());
    }

    /*
   Method for whether values exists or not in SQL Lite table
    */
    public static boolean containWorkflow(SQLiteDatabase db, String key) {
        // SQLite accepts == as equality. String.valueOf turns a null key into the text "null", so
        // a null key only matches a workflow literally named null.
        String Query = "SELECT name FROM " + WorkflowReaderContract.WORKFLOW_TABLE_NAME + " WHERE " + WorkflowReaderContract.WORKFLOW_NAME + " == ?";
        Cursor cursor = db.rawQuery(Query, new String[]{String.valueOf(key)});
        // getCount makes the query run. A count of zero means the name is absent, and any other
        // count means it is present.
        if (cursor.getCount() == 0) {
            return false;
        }
        return true;
    }

    /*
   Method for get all values from SQL Lite
    */
    public static ArrayList<String> getAllWorkflowName(SQLiteDatabase db) {
        Cursor cursor = db.query(WorkflowReaderContract.WORKFLOW_TABLE_NAME, new String[]{WorkflowReaderContract.WORKFLOW_NAME},
                null, null, null, null, null);
        ArrayList<String> key = new ArrayList<String>();
        if (cursor.moveToFirst()) {
            do {
                key.add(cursor.getString(0));
            } while (cursor.moveToNext());
        }
        return key;
    }

    /*
  Method for whether SQL Lite table empty or not
   */
    public static boolean isDBEmpty(SQLiteDatabase db) {
        String Query = "SELECT * FROM " + WorkflowReaderContract.WORKFLOW_TABLE_NAME;
        Cursor cursor = db.rawQuery(Query, null);
        // moveToFirst returns false only when the table has no rows.
        return !(cursor.moveToFirst());
    }

    /*
Method for get mandatory for desired value in SQL Lite table
 */
    public static String getMandatory(SQLiteDatabase db, String wfName) {
        Cursor cursor = db.query(WorkflowReaderContract.WORKFLOW_TABLE_NAME, new String[]{WorkflowReaderContract.WORKFLOW_MANDATORY_LIST},
                WorkflowReaderContract.WORKFLOW_NAME + " = ?", new String[]{String.valueOf(wfName)}, null, null, null);
        // A name with no matching row returns null rather than an empty string, so callers must
        // check for null.
        if (cursor.moveToFirst())
            return cursor.getString(0);
        return null;
    }

    /*
 Method for get optional for desired value in SQL Lite table
  */
    public static String getOptional(SQLiteDatabase db, String wfName) {
        Cursor cursor = db.query(WorkflowReaderContract.WORKFLOW_TABLE_NAME, new String[]{WorkflowReaderContract.WORKFLOW_OPTIONAL_LIST},
                WorkflowReaderContract.WORKFLOW_NAME + " = ?", new String[]{String.valueOf(wfName)}, null, null, null);
        if (cursor.moveToFirst())
            return cursor.getString(0);
        return null;
    }
}
