/*
 * Keeps SBC file metadata in a local SQLite table through Android's SQLiteOpenHelper. addRecord
 * writes one SBCData as a row, and getRecords reads every row back. fetchSBCMetadataTableSQL reads
 * the rows that match a NOC, satellite and terminal model, and deleteRecord removes the rows that
 * match the same three values. Each method opens the database, runs one statement and closes it
 * again, so no connection is kept between calls. The table has no key, so these three values are
 * the only way rows are grouped for lookup and removal.
 */
package com.raltavia.corelogics;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.raltavia.corelogics.SBCUtil.SBCData;

import java.util.ArrayList;
import java.util.List;

public class DbSBCConfig extends SQLiteOpenHelper {
 
    /**
     * Raising this number makes onUpgrade drop the table, so every stored row is lost.
     */
    private static final int DATABASE_VERSION = 1;
 
    private static final String DATABASE_NAME = "SBCConfig";
 
    private static final String TABLE_SBC_CONFIG = "SBC_METADATA";
 
 
    private static final String SBC_UPLOAD_SEQ_ID = "SBC_UPLOAD_SEQ_ID";
    private static final String ATTACH_SYS_FILE_NAME = "ATTACH_SYS_FILE_NAME";
    private static final String DOWNLOAD_STATUS = "DOWNLOAD_STATUS";
    private static final String SBC_FTP_LINK = "SBC_FTP_LINK";
    private static final String SBC_SATELLITE = "SBC_SATELLITE";
    private static final String SBCNSP = "SBCNSP";
    private static final String SBC_TERMINAL_MODEL = "SBC_TERMINAL_MODEL";
    private static final String SBC_VERSION = "SBC_VERSION";
    private static final String SWCOUNTRY = "SWCOUNTRY";
    private static final String SWREGION = "SWREGION";
    private static final String SBC_REVISION_DATE = "SBC_REVISION_DATE";
    private static final String SBC_FORMAT_VERSION = "SBC_FORMAT_VERSION";
    private static final String SBC_SYSTEM = "SBC_SYSTEM";

    private static final String SW_DATE_CREATED= "SW_DATE_CREATED";
    private static final String SW_CREATED_BY = "SW_CREATED_BY";
    private static final String SW_DATE_MODIFIED = "SW_DATE_MODIFIED";
    private static final String SW_MODIFIED_BY = "SW_MODIFIED_BY";

    /**
     * Sixteen columns, every table column except DOWNLOAD_STATUS, listed in the order the readers
     * use for cursor indexes 0–15. Inserting a name here shifts every later index.
     */
    private static final String READ_COLUMNS = SBC_UPLOAD_SEQ_ID+","+ATTACH_SYS_FILE_NAME+","+SBC_FTP_LINK+","
            +SBC_SATELLITE+","+SBCNSP+","+SBC_TERMINAL_MODEL+","+SBC_VERSION+","+SWCOUNTRY+","+SWREGION+","
            +SBC_REVISION_DATE+","+SBC_FORMAT_VERSION+","+SBC_SYSTEM+","+SW_DATE_CREATED+","+SW_CREATED_BY+","
            +SW_DATE_MODIFIED+","+SW_MODIFIED_BY;

    private List<SBCData> sbcDataList=new ArrayList<SBCData>();
 
    /**
     * Only records the name and version. The file is created or opened on the first
     * getWritableDatabase call, which runs onCreate if the file does not exist yet.
     */
    public DbSBCConfig(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }
 
    @Override
    public void onCreate(SQLiteDatabase db) {
        // getRecords and fetchSBCMetadataTableSQL read columns by position in READ_COLUMNS, so
        // that list, not the column order here, decides which field each cursor index returns.
        String CREATE_SBC_CONFIG_TABLE = "CREATE TABLE IF NOT EXISTS "+TABLE_SBC_CONFIG+ "(" 
        		   +SBC_UPLOAD_SEQ_ID+" TEXT,"+ATTACH_SYS_FILE_NAME+" TEXT,"
        		   +DOWNLOAD_STATUS+" TEXT,"+SBC_FTP_LINK+" TEXT,"
        		   +SBC_SATELLITE+" TEXT,"+SBCNSP+" TEXT,"+SBC_TERMINAL_MODEL+ " TEXT,"
        		   +SBC_VERSION+" TEXT,"+SWCOUNTRY+" TEXT,"+ SWREGION+ " TEXT,"+
        		   SBC_REVISION_DATE+" TEXT,"+SBC_FORMAT_VERSION+" TEXT,"+ SBC_SYSTEM+" TEXT,"+SW_DATE_CREATED
        		   +" TEXT,"+SW_CREATED_BY+" TEXT,"+SW_DATE_MODIFIED+" TEXT,"+SW_MODIFIED_BY+" TEXT" + ")";
        db.execSQL(CREATE_SBC_CONFIG_TABLE);
    }
 
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Drop older table if existed
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_SBC_CONFIG);
 
        // Create tables again
        onCreate(db);
    }
 
 

    /**
     * DOWNLOAD_STATUS, SWCOUNTRY and SWREGION are not put, so rows added here hold NULL there, and
     * getRecords returns null for the country and region. Nothing prevents duplicates: adding the
     * same data twice stores two rows.
     */
    public void addRecord(SBCData sbcData) {
    	
        SQLiteDatabase db = this.getWritableDatabase();
 
        ContentValues values = new ContentValues();
        values.put(SBC_UPLOAD_SEQ_ID, sbcData.getSBC_UPLOAD_SEQ_ID());
        values.put(ATTACH_SYS_FILE_NAME, sbcData.getATTACH_SYS_FILE_NAME());
        values.put(SBC_FTP_LINK, sbcData.getSBC_FTP_LINK());
        values.put(SBC_SATELLITE,sbcData.getSBC_SATELLITE());
        // The NOC value is stored in the SBCNSP column, which fetch and delete match against their
        // nocName argument.
        values.put(SBCNSP,sbcData.getSBC_NOC());
        values.put(SBC_TERMINAL_MODEL,sbcData.getSBC_TERMINAL_MODEL());
        values.put(SBC_VERSION,sbcData.getSBC_VERSION());
        values.put(SBC_REVISION_DATE, sbcData.getSBC_REVISION_DATE());
        values.put(SBC_FORMAT_VERSION,sbcData.getSBC_FORMAT_VERSION());
        values.put(SBC_SYSTEM,sbcData.getSBC_SYSTEM());
        values.put(SW_DATE_CREATED,sbcData.getSW_DATE_CREATED());
        values.put(SW_CREATED_BY, sbcData.getSW_CREATED_BY());
        values.put(SW_DATE_MODIFIED,sbcData.getSW_DATE_MODIFIED());
        values.put(SW_MODIFIED_BY, sbcData.getSW_MODIFIED_BY());
 
 
        // Inserting Row
        db.insert(TABLE_SBC_CONFIG, null, values);
        db.close(); // Closing database connection
    }
    

    /**
     * Reads every row into a new list. An empty table gives an empty list because moveToFirst
     * returns false.
     */
    public List<SBCData> getRecords(){
    	
    	  SQLiteDatabase db = this.getWritableDatabase();
          List<SBCData> sbcDataList=new ArrayList<SBCData>();
          String selectQuery="SELECT "+READ_COLUMNS+" FROM "+TABLE_SBC_CONFIG;
    	  Cursor cursor = db.rawQuery(selectQuery,null);
          if (cursor.moveToFirst()) {
    		   do {
    			SBCData sbcData=new SBCData();
    			// Indexes follow READ_COLUMNS. Index 4 is SBCNSP, which is read back through
    			// setSBCNSP, and indexes 7 and 8 are country and region.
    			sbcData.setSBC_UPLOAD_SEQ_ID(cursor.getString(0));
    			sbcData.setATTACH_SYS_FILE_NAME(cursor.getString(1));
    			sbcData.setSBC_FTP_LINK(cursor.getString(2));
    			sbcData.setSBC_SATELLITE(cursor.getString(3));
    			sbcData.setSBCNSP(cursor.getString(4));
    			sbcData.setSBC_TERMINAL_MODEL(cursor.getString(5));
    			sbcData.setSBC_VERSION(cursor.getString(6));
    			sbcData.setSWCOUNTRY(cursor.getString(7));
    			
    			sbcData.setSWREGION(cursor.getString(8));
    			sbcData.setSBC_REVISION_DATE(cursor.getString(9));
    			sbcData.setSBC_FORMAT_VERSION(cursor.getString(10));
    			sbcData.setSBC_SYSTEM(cursor.getString(11));
    			sbcData.setSW_DATE_CREATED(cursor.getString(12));
    			sbcData.setSW_CREATED_BY(cursor.getString(13));
    			sbcData.setSW_DATE_MODIFIED(cursor.getString(14));
    			sbcData.setSW_MODIFIED_BY(cursor.getString(15));
    		    
    			
    		   sbcDataList.add(sbcData);
    		   }while (cursor.moveToNext());
    		   
          }
          db.close();
          return sbcDataList;
    }
    
    public List<SBCData> fetchSBCMetadataTableSQL(String nocName,String satName,String terminalModel){
    	
    	 SQLiteDatabase db = this.getWritableDatabase();
          List<SBCData> sbcDataList=new ArrayList<SBCData>();
          // Values are bound through '?' placeholders rather than joined into the SQL. Android
          // binds them as strings and throws IllegalArgumentException if any of them is null.
          // Matching is exact and case-sensitive under SQLite's default text comparison.
          String selectQuery="SELECT "+READ_COLUMNS+" FROM "+TABLE_SBC_CONFIG + " WHERE "+ SBCNSP + "=? AND "+SBC_SATELLITE +
    			               "=? AND " +SBC_TERMINAL_MODEL +"=?";
    	  Cursor cursor = db.rawQuery(selectQuery,new String[] { nocName, satName, terminalModel});
          if (cursor.moveToFirst()) {
    		   do {
    			SBCData sbcData=new SBCData();
    			// Same index mapping as in getRecords, because both queries select READ_COLUMNS.
    			sbcData.setSBC_UPLOAD_SEQ_ID(cursor.getString(0));
    			sbcData.setATTACH_SYS_FILE_NAME(cursor.getString(1));
    			sbcData.setSBC_FTP_LINK(cursor.getString(2));
    			sbcData.setSBC_SATELLITE(cursor.getString(3));
    			sbcData.setSBCNSP(cursor.getString(4));
    			sbcData.setSBC_TERMINAL_MODEL(cursor.getString(5));
    			sbcData.setSBC_VERSION(cursor.getString(6));
    			sbcData.setSWCOUNTRY(cursor.getString(7));
    			
    			sbcData.setSWREGION(cursor.getString(8));
    			sbcData.setSBC_REVISION_DATE(cursor.getString(9));
    			sbcData.setSBC_FORMAT_VERSION(cursor.getString(10));
    			sbcData.setSBC_SYSTEM(cursor.getString(11));
    			sbcData.setSW_DATE_CREATED(cursor.getString(12));
    			sbcData.setSW_CREATED_BY(cursor.getString(13));
    			sbcData.setSW_DATE_MODIFIED(cursor.getString(14));
    			sbcData.setSW_MODIFIED_BY(cursor.getString(15));
    		    
    			
    		   sbcDataList.add(sbcData);
    		   }while (cursor.moveToNext());
    		   
          }
          db.close();
          return   sbcDataList;
         
    } 
    
    /**
     * Removes every row that matches all three values, so duplicate rows from addRecord go
     * together. If no row matches, nothing is deleted.
     */
    public void deleteRecord(String nocName,String satName,String terminalModel){
    	
    	SQLiteDatabase db = this.getWritableDatabase();
    	db.delete(TABLE_SBC_CONFIG, SBCNSP + " = ? and "+SBC_SATELLITE+
    			                               " = ? and "+SBC_TERMINAL_MODEL+
    			                               " = ?", new String[] { nocName, satName, terminalModel } );
    	db.close();
    }
}
