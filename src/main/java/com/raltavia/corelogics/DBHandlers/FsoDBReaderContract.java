/*
 * Names the FSO_DETAIL table and its columns as string constants, grouped in the nested class FSO
 * so that SQL built in this package can refer to each name through one shared field. FSO
 * implements BaseColumns, so it also inherits the _ID and _COUNT names that Android cursor
 * adapters and content providers expect. No table is created here. The string values must match
 * the real columns of FSO_DETAIL, because code that uses them passes them unchanged into SQL.
 */
package com.raltavia.corelogics.DBHandlers;

import android.provider.BaseColumns;

/*
 Column names of the FSO detail table
 */
public final class FsoDBReaderContract {
    /**
     * The private constructor stops the outer class from being instantiated, so it only acts as a
     * container for FSO.
     */
    private FsoDBReaderContract() {
    }

    /**
     * FSO implements BaseColumns, so it exposes the inherited _ID and _COUNT names next to its
     * own. The fields below have no access modifier, so only classes in the DBHandlers package can
     * read them.
     */
    public static class FSO implements BaseColumns {
        /**
         * Each constant's value is the same as its field name and goes verbatim into SQL as a
         * table or column identifier. A typo in a value therefore still compiles and only fails,
         * or addresses a different column, when the query runs.
         */
        static final String TABLE_NAME = "FSO_DETAIL";
        static final String SO_ID = "SO_ID";
        static final String WO_SEQ_ID = "WO_SEQ_ID";
        static final String ORD_TYPE = "ORD_TYPE";
        static final String ORD_TYPE_OVRD_FLG = "ORD_TYPE_OVRD_FLG";
        static final String ORD_SUB_TYPE = "ORD_SUB_TYPE";
        static final String ALT_PH_OVRD_FLG = "ALT_PH_OVRD_FLG";
        static final String SITE_TYPE_OVRD_FLG = "SITE_TYPE_OVRD_FLG";
        static final String ORD_TARGET = "ORD_TARGET";
        static final String SO_SITE_TYPE = "SO_SITE_TYPE";
        static final String CAL_SCHD_DD = "CAL_SCHD_DD";
        static final String CAL_SCHD_AMPM = "CAL_SCHD_AMPM";
        static final String FIRST_NAME = "FIRST_NAME";
        static final String LAST_NAME = "LAST_NAME";
        static final String ADD1 = "ADD1";
        static final String ADD2 = "ADD2";
        static final String CITY = "CITY";
        static final String STATE = "STATE";
        static final String COUNTRY = "COUNTRY";
        static final String DAY_PH_AREA = "DAY_PH_AREA";
        static final String DAY_PH_NUM = "DAY_PH_NUM";
        static final String ALT_PH_AREA = "ALT_PH_AREA";
        static final String ALT_PH_NUM = "ALT_PH_NUM";
        static final String EMAIL = "EMAIL";
        static final String ZIP = "ZIP";
        static final String ORD_LAT = "ORD_LAT";
        static final String ORD_LONG = "ORD_LONG";
        static final String NOC_LAT_DEG = "NOC_LAT_DEG";
        static final String NOC_LONG_DEG = "NOC_LONG_DEG";
        static final String FSO_NOTES = "FSO_NOTES";
        static final String BEAM = "BEAM";
        static final String PIN = "PIN";
        static final String SAN = "SAN";
        static final String POL = "POL";
        static final String SATELLITE = "SATELLITE";
        static final String SALE_CHNL = "SALE_CHNL";
        static final String FSO_DETAIL_ENUM = "FSO_DETAIL_ENUM";
        static final String DEAL_NAME = "DEAL_NAME";
        static final String DEAL_PH_AREA = "DEAL_PH_AREA";
        static final String DEAL_PH_NUM = "DEAL_PH_NUM";
        static final String DEAL_EMAIL = "DEAL_EMAIL";
        static final String SW_DATE_CREATED = "SW_DATE_CREATED";
        static final String SW_CREATED_BY = "SW_CREATED_BY";
        static final String SW_DATE_MODIFIED = "SW_DATE_MODIFIED";
        static final String SW_MODIFIED_BY = "SW_MODIFIED_BY";
        static final String FENCE_LAT1 = "FENCE_LAT1";
        static final String FENCE_LAT2 = "FENCE_LAT2";
        static final String FENCE_LONG1 = "FENCE_LONG1";
        static final String FENCE_LONG2 = "FENCE_LONG2";
        static final String CAL_SCHD_AMPM_OVRD_FLG = "CAL_SCHD_AMPM_OVRD_FLG";
        static final String NAME_OVRD_FLG = "NAME_OVRD_FLG";
        static final String DAY_PH_OVRD_FLG = "DAY_PH_OVRD_FLG";
        static final String EMAIL_OVRD_FLG = "EMAIL_OVRD_FLG";
        static final String ADDR_OVRD_FLG = "ADDR_OVRD_FLG";
        static final String SATELLITE_OVRD_FLG = "SATELLITE_OVRD_FLG";
        static final String BEAM_OVRD_FLG = "BEAM_OVRD_FLG";
        static final String POL_OVRD_FLG = "POL_OVRD_FLG";
        static final String SAN_OVRD_FLG = "SAN_OVRD_FLG";
        static final String SAT_NO = "SAT_NO";
        static final String PIN_OVRD_FLG = "PIN_OVRD_FLG";
        static final String CAL_SCHD_DD_OVRD_FLG = "CAL_SCHD_DD_OVRD_FLG";
        static final String ORD_LAT_OVRD_FLG = "ORD_LAT_OVRD_FLG";
        static final String ORD_LONG_OVRD_FLG = "ORD_LONG_OVRD_FLG";
        static final String ORD_TARGET_OVRD_FLG = "ORD_TARGET_OVRD_FLG";
    }
}
