/*
 * Names the SQLite table and columns for SBC metadata, with one column per SBCData field in the
 * same order. The outer class only groups the constants and cannot be instantiated; callers use
 * SBCReaderContract.SBC.
 */
package com.raltavia.oasis.losdata;

import android.provider.BaseColumns;

public class SBCReaderContract {
    private SBCReaderContract() {
        // To prevent someone from accidentally instantiating the contract class,
        // make the constructor private.
    }

    /* Inner class that defines the table contents */
    public static class SBC implements BaseColumns {
        /**
         * Through BaseColumns, SBC also provides the _ID and _COUNT names; Android's CursorAdapter
         * expects an _id column.
         */
        public static final String SBC_TABLE_NAME = "SBC_METADATA";
        /**
         * Column names are the SBCData field names without underscores; for example,
         * SBC_UPLOAD_SEQ_ID becomes SBCUPLOADSEQID.
         */
        public static final String SBCUPLOADSEQID = "SBCUPLOADSEQID";
        public static final String ATTACHSYSFILENAME = "ATTACHSYSFILENAME";
        public static final String ATTACHUSERFILE = "ATTACHUSERFILE";
        public static final String SBCFTPLINK = "SBCFTPLINK";
        public static final String SBCSATELLITE = "SBCSATELLITE";
        public static final String SBCNOC = "SBCNOC";
        public static final String SBCTERMINALMODEL = "SBCTERMINALMODEL";
        public static final String SBCVERSION = "SBCVERSION";
        public static final String SBCREVISIONDATE = "SBCREVISIONDATE";
        public static final String SBCFORMATVERSION = "SBCFORMATVERSION";
        public static final String SBCSYSTEM = "SBCSYSTEM";
        public static final String SWDATECREATED = "SWDATECREATED";
        public static final String SWCREATEDBY = "SWCREATEDBY";
        public static final String SWDATEMODIFIED = "SWDATEMODIFIED";
        public static final String SWMODIFIEDBY = "SWMODIFIEDBY";

    }
}
