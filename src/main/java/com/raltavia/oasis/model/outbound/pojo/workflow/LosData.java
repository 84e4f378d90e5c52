package com.raltavia.oasis.model.outbound.pojo.workflow;

import com.raltavia.oasis.utilities.pojo.GpsAet;

/**
 * LOS phase outbound model
 */
public class LosData {

    /**
     * reference key for LOS data.
     */
    public static final String LOS_KEY = "&LOS";
    /**
     * These keys are public and not final, so any code can change them.
     */
    public static String INTENT_EXTRA_ORDER_ID = "order_id";
    public static String INTENT_EXTRA_LATITUDE = "latitude";
    public static String INTENT_EXTRA_LONGITUDE = "longitude";

    public static String INTENT_EXTRA_AZIMUTH = "azimuth";
    public static String INTENT_EXTRA_ELEVATION = "elevation";

    public static String INTENT_EXTRA_SAT_LOC = "sat_loc";
    public static String INTENT_EXTRA_SAT_NAME = "sat_name";

    /*For BackUp*/
    public ImageData imageData;
    public GpsAet mGPSAET = null; //mGpsAet data kept for backup

    public String mSatName = null; // To back and restore Sat info
    public String mSatLoc = null;  // To back and restore Sat info
    public String mSatDesc = null; // To back and restore Sat info
    /*End of BackUp*/

    /**
     * check if los phase is completed
     *
     * @return always true
     */
    public boolean isPhaseCompleted() {
        boolean minRequiredFieldFilled = true;
        return minRequiredFieldFilled;
    }

    @Override
    public String toString() {
        return super.toString();
    }

}
