package com.raltavia.corelogics.DBHandlers;

import android.provider.BaseColumns;

/*
 Class for handling DB related contracts in terms of user WiFi data capture within application
 */
public final class WifiReaderContract {
    private WifiReaderContract() {
    }

    public static class Wifi implements BaseColumns {
        /**
         * Names used by WifiOperations to build its SQL; changing them needs a table rebuild.
         */
        public static final String WIFI_TABLE_NAME = "wifi_capture";
        public static final String WIFI_COL_NAME_AREA = "AREA";
        public static final String WIFI_COL_NAME_SIGNAL_STRENGTH = "signal_strength";
    }
}
