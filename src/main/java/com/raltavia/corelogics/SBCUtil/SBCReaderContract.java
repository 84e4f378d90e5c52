/*
 * Names the SBC_METADATA table and its columns as string constants for SQLite code. The nested SBC
 * class also inherits the _ID and _COUNT names from BaseColumns.
 */
package com.raltavia.corelogics.SBCUtil;

import android.provider.BaseColumns;

public class SBCReaderContract {

    /**
     * The private constructor keeps this holder of constants from being instantiated.
     */
    private SBCReaderContract() {
    }

    /* Inner class that defines the table contents */
    public static class SBC implements BaseColumns {

        /**
         * Table name; every other constant in this class is a column name whose value matches its
         * field name.
         */
        public static final String SBC_TABLE_NAME = "SBC_METADATA";
        public static final String ATTACHSYSFILENAME = "ATTACHSYSFILENAME";
        public static final String SWDATECREATED = "SWDATECREATED";
        public static final String SBCFTPLINK = "SBCFTPLINK";
        public static final String SWDATEMODIFIED = "SWDATEMODIFIED";
        public static final String SWMODIFIEDBY = "SWMODIFIEDBY";
        public static final String SBCREVISIONDATE = "SBCREVISIONDATE";
        public static final String SWCOUNTRY = "SWCOUNTRY";
        public static final String SBCTERMINALMODEL = "SBCTERMINALMODEL";
        public static final String SBCUPLOADSEQID = "SBCUPLOADSEQID";
        public static final String SBCVERSION = "SBCVERSION";
        public static final String SWCREATEDBY = "SWCREATEDBY";
        public static final String SBCNSP = "SBCNSP";
        public static final String SBCSYSTEM = "SBCSYSTEM";
        public static final String SWREGION = "SWREGION";
        public static final String SBCSATELLITE = "SBCSATELLITE";
        public static final String SBCFORMATVERSION = "SBCFORMATVERSION";


    }
}
