/*
 * Static string values named as intent extras, plus one static boolean flag; none is final, so any
 * code can reassign them for the whole process.
 */
package com.raltavia.corelogics.Models;

public class LOSNativeData {
    public static String INTENT_EXTRA_LATITUDE = "latitude";
    public static String INTENT_EXTRA_LONGITUDE = "longitude";
    public static String INTENT_EXTRA_AZIMUTH = "azimuth";
    public static String INTENT_EXTRA_ELEVATION = "elevation";
    public static String INTENT_EXTRA_ORDER_ID = "order_id";
    public static String INTENT_EXTRA_USER_NAME = "user_name";
    public static String INTENT_EXTRA_SAT_NAME = "sat_name";
    public static String INTENT_EXTRA_SAT_LOC = "sat_loc";
    /**
     * Starts false; as one static field, a change by any caller is seen by every later reader.
     */
    public static boolean INTENT_EXTRA_IS_NATIVE = false;
}
