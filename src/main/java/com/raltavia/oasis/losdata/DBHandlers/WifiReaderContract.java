/*
 * Holds the table and column names that WifiOperations builds its SQL from; the private
 * constructor keeps the outer class from being instantiated.
 */
package com.raltavia.oasis.losdata.DBHandlers;

import android.provider.BaseColumns;

final public class WifiReaderContract
{
    /**
     * This class should never be initialized.
     */
    private WifiReaderContract(){}


    public static class Wifi implements BaseColumns
    {
        public static final String WIFI_TABLE_NAME = "wifi_capture";
        public static final String WIFI_COL_NAME_AREA = "AREA";
        public static final String WIFI_COL_NAME_SIGNAL_STRENGTH = "signal_strength";
    }
}
