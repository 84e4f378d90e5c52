/*
 * Holds one SBC metadata record as fifteen strings. A record is built in one of three ways: from
 * fifteen separate arguments, from a JSON array whose positions map to the fields in a fixed
 * order, or empty and then filled through setters. Fields follow the same order as the column
 * constants in SBCReaderContract.SBC, from upload sequence id first to modified-by last, so
 * position 3 of the array, argument 4 and the SBCFTPLINK column all mean the FTP link. Values are
 * kept as plain text, including dates and versions, and getters return them unchanged.
 */
package com.raltavia.oasis.losdata;

import org.json.JSONArray;
import org.json.JSONException;

public class SBCData {
    /**
     * All fields stay null until a constructor or setter assigns them; no value is parsed or
     * validated.
     */
    private String SBC_UPLOAD_SEQ_ID, ATTACH_SYS_FILE_NAME, ATTACH_USER_FILE, SBC_FTP_LINK, SBC_SATELLITE, SBC_NOC, SBC_TERMINAL_MODEL, SBC_VERSION, SBC_REVISION_DATE, SBC_FORMAT_VERSION, SBC_SYSTEM, SW_DATE_CREATED, SW_CREATED_BY, SW_DATE_MODIFIED, SW_MODIFIED_BY;
    private String DOWNLOAD_STATUS;

    /**
     * Each argument is passed to its setter in declaration order, with no checks, so null or empty
     * strings are kept as given.
     */
    public SBCData(String SBC_UPLOAD_SEQ_ID, String ATTACH_SYS_FILE_NAME, String ATTACH_USER_FILE, String SBC_FTP_LINK,
                   String SBC_SATELLITE, String SBC_NOC, String SBC_TERMINAL_MODEL, String SBC_VERSION, String SBC_REVISION_DATE,
                   String SBC_FORMAT_VERSION, String SBC_SYSTEM, String SW_DATE_CREATED, String SW_CREATED_BY,
                   String SW_DATE_MODIFIED, String SW_MODIFIED_BY) {
        setSBC_UPLOAD_SEQ_ID(SBC_UPLOAD_SEQ_ID);
        setATTACH_SYS_FILE_NAME(ATTACH_SYS_FILE_NAME);
        setATTACH_USER_FILE(ATTACH_USER_FILE);
        setSBC_FTP_LINK(SBC_FTP_LINK);
        setSBC_SATELLITE(SBC_SATELLITE);
        setSBC_NOC(SBC_NOC);
        setSBC_TERMINAL_MODEL(SBC_TERMINAL_MODEL);
        setSBC_VERSION(SBC_VERSION);
        setSBC_REVISION_DATE(SBC_REVISION_DATE);
        setSBC_FORMAT_VERSION(SBC_FORMAT_VERSION);
        setSBC_SYSTEM(SBC_SYSTEM);
        setSW_DATE_CREATED(SW_DATE_CREATED);
        setSW_CREATED_BY(SW_CREATED_BY);
        setSW_DATE_MODIFIED(SW_DATE_MODIFIED);
        setSW_MODIFIED_BY(SW_MODIFIED_BY);
    }

    /**
     * Leaves every field null, for callers that fill the record through setters one at a time.
     */
    public SBCData() {

    }

    /**
     * Position i of the array picks the field. For example, ["7","a.bin","b.pdf"] sets the upload
     * sequence id to "7", the system file name to "a.bin" and the user file to "b.pdf", and leaves
     * the other twelve fields null. A null array throws NullPointerException at length().
     */
    public SBCData(JSONArray jsonArray) {
        for (int i = 0; i < jsonArray.length(); i++) {
            // The switch covers indexes 0 to 14; any extra elements match no case and are skipped,
            // and a short array leaves its trailing fields null.
            switch (i) {
                case 0:
                    try {
                        // get(i) returns any JSON value and toString() turns it into text, so the
                        // number 42 becomes "42" and a JSON null becomes "null".
                        setSBC_UPLOAD_SEQ_ID(jsonArray.get(i).toString());
                    } catch (JSONException e) {
                        // A failed element only prints its stack trace; its field stays null and
                        // the loop goes on to the next index.
                        e.printStackTrace();
                    }
                    break;
                case 1:
                    try {
                        setATTACH_SYS_FILE_NAME(jsonArray.get(i).toString());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                case 2:
                    try {
                        setATTACH_USER_FILE(jsonArray.get(i).toString());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                case 3:
                    try {
                        setSBC_FTP_LINK(jsonArray.get(i).toString());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                case 4:
                    try {
                        setSBC_SATELLITE(jsonArray.get(i).toString());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                case 5:
                    try {
                        setSBC_NOC(jsonArray.get(i).toString());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                case 6:
                    try {
                        setSBC_TERMINAL_MODEL(jsonArray.get(i).toString());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                case 7:
                    try {
                        setSBC_VERSION(jsonArray.get(i).toString());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                case 8:
                    try {
                        setSBC_REVISION_DATE(jsonArray.get(i).toString());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                case 9:
                    try {
                        setSBC_FORMAT_VERSION(jsonArray.get(i).toString());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                case 10:
                    try {
                        setSBC_SYSTEM(jsonArray.get(i).toString());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                // Indexes 11 to 14 are the creation date, creator, modification date and modifier,
                // the last four positions the array can fill.
                case 11:
                    try {
                        setSW_DATE_CREATED(jsonArray.get(i).toString());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                case 12:
                    try {
                        setSW_CREATED_BY(jsonArray.get(i).toString());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                case 13:
                    try {
                        setSW_DATE_MODIFIED(jsonArray.get(i).toString());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                case 14:
                    try {
                        setSW_MODIFIED_BY(jsonArray.get(i).toString());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
            }
        }
    }

    /**
     * Both constructors that take data set every field through these setters, so any logic added
     * to a setter applies to both ways of building a record.
     */
    public void setSBC_UPLOAD_SEQ_ID(String SBC_UPLOAD_SEQ_ID) {
        this.SBC_UPLOAD_SEQ_ID = SBC_UPLOAD_SEQ_ID;
    }

    public String getSBC_UPLOAD_SEQ_ID() {
        return this.SBC_UPLOAD_SEQ_ID;
    }

    public void setATTACH_SYS_FILE_NAME(String ATTACH_SYS_FILE_NAME) {
        this.ATTACH_SYS_FILE_NAME = ATTACH_SYS_FILE_NAME;
    }

    public String getATTACH_SYS_FILE_NAME() {
        return this.ATTACH_SYS_FILE_NAME;
    }

    public void setATTACH_USER_FILE(String ATTACH_USER_FILE) {
        this.ATTACH_USER_FILE = ATTACH_USER_FILE;
    }

    public String getATTACH_USER_FILE() {
        return this.ATTACH_USER_FILE;
    }

    public void setSBC_FTP_LINK(String SBC_FTP_LINK) {
        this.SBC_FTP_LINK = SBC_FTP_LINK;
    }

    public String getSBC_FTP_LINK() {
        return this.SBC_FTP_LINK;
    }

    public void setSBC_SATELLITE(String SBC_SATELLITE) {
        this.SBC_SATELLITE = SBC_SATELLITE;
    }

    public String getSBC_SATELLITE() {
        return this.SBC_SATELLITE;
    }

    public void setSBC_NOC(String SBC_NOC) {
        this.SBC_NOC = SBC_NOC;
    }

    public String getSBC_NOC() {
        return this.SBC_NOC;
    }

    public void setSBC_TERMINAL_MODEL(String SBC_TERMINAL_MODEL) {
        this.SBC_TERMINAL_MODEL = SBC_TERMINAL_MODEL;
    }

    public String getSBC_TERMINAL_MODEL() {
        return this.SBC_TERMINAL_MODEL;
    }

    public void setSBC_VERSION(String SBC_VERSION) {
        this.SBC_VERSION = SBC_VERSION;
    }

    public String getSBC_VERSION() {
        return this.SBC_VERSION;
    }

    public void setSBC_REVISION_DATE(String SBC_REVISION_DATE) {
        this.SBC_REVISION_DATE = SBC_REVISION_DATE;
    }

    public String getSBC_REVISION_DATE() {
        return this.SBC_REVISION_DATE;
    }

    public void setSBC_FORMAT_VERSION(String SBC_FORMAT_VERSION) {
        this.SBC_FORMAT_VERSION = SBC_FORMAT_VERSION;
    }

    public String getSBC_FORMAT_VERSION() {
        return this.SBC_FORMAT_VERSION;
    }

    public void setSBC_SYSTEM(String SBC_SYSTEM) {
        this.SBC_SYSTEM = SBC_SYSTEM;
    }

    public String getSBC_SYSTEM() {
        return this.SBC_SYSTEM;
    }

    public void setSW_DATE_CREATED(String SW_DATE_CREATED) {
        this.SW_DATE_CREATED = SW_DATE_CREATED;
    }

    public String getSW_DATE_CREATED() {
        return this.SW_DATE_CREATED;
    }

    public void setSW_CREATED_BY(String SW_CREATED_BY) {
        this.SW_CREATED_BY = SW_CREATED_BY;
    }

    public String getSW_CREATED_BY() {
        return this.SW_CREATED_BY;
    }

    public void setSW_DATE_MODIFIED(String SW_DATE_MODIFIED) {
        this.SW_DATE_MODIFIED = SW_DATE_MODIFIED;
    }

    public String getSW_DATE_MODIFIED() {
        return this.SW_DATE_MODIFIED;
    }

    public void setSW_MODIFIED_BY(String SW_MODIFIED_BY) {
        this.SW_MODIFIED_BY = SW_MODIFIED_BY;
    }

    public String getSW_MODIFIED_BY() {
        return this.SW_MODIFIED_BY;
    }

}
