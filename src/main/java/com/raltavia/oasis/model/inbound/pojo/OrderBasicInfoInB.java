/*
 * Flat bag of order details (customer, address, phones, schedule, product, satellite and site
 * data), with a few derived getters. Almost all fields are public strings, even hours, flags and
 * coordinates, so callers must parse them. The getters build display text from several fields and
 * pick fallbacks without changing any state.
 */
package com.raltavia.oasis.model.inbound.pojo;

import com.raltavia.oasis.utilities.helper.FormatUtil;

public class OrderBasicInfoInB {

    public static final String JUPITER = "jupiter";
    /**
     * These int default hours differ in type from the string fields EST_SCHD_BEG_HR and
     * EST_SCHD_END_HR, which must be parsed before any comparison.
     */
    public static final int DEFAULT_SCHD_BEG_HR = 10;
    public static final int DEFAULT_SCHD_END_HR = 12;
    /**
     * Possible text values for the ARRIVAL_GATE field.
     */
    public static final String ARRIVAL_GATE_OPEN = "Open";
    public static final String ARRIVAL_GATE_CLOSE = "Close";

    public String ADD1;
    public String ADD2;
    public String CITY;
    public String STATE;
    public String ZIP;
    public String COUNTRY;
    public String SITE_TYPE_DISP;
    public String DEAL_PH_AREA;
    public String DEAL_PH_NUM;
    public String DEAL_FULL_PH_NUM;
    public String DAY_PH_AREA;
    public String DAY_PH_NUM;
    public String DAY_FULL_PH_NUM;
    public String ALT_PH_AREA;
    public String ALT_PH_NUM;
    public String ALT_FULL_PH_NUM;
    public String DEAL_NAME;
    public String DEAL_EMAIL;
    public String EMAIL;
    public String FIRST_NAME;
    public String LAST_NAME;
    public String MASK;
    public String MASK_MSG;
    public String ARRIVAL_GATE;
    public String IS_OVT;
    public String CUST_FULL_ADDRESS;
    public String FULL_NAME;
    public String TENT_SCHD_DD;
    public String TENT_SCHD_TIME;
    public String CONF_SCHD_DD;
    public String CONF_SCHD_TIME;
    public String COMPLETE_DT;
    public String EST_SCHD_BEG_HR;
    public String EST_SCHD_END_HR;
    public String PROD_GROUP;
    public String PROD_FAMILY;
    public String SCHD_STAT;
    public String PIN;
    public String INST_TYPE;
    public String SO_SITE_TYPE;
    public String SO_SOURCE;
    public String PAY_CODE;
    public String BILL_TO;
    public String DIST_NOTE;
    public String SO_NOTE;
    public String ADAPTERTYPE;
    public String SAT_SWITCH;
    public String TECH_TRACK;
    public String SER_OFFER;
    public String IS_JUP;
    public String INSTALLER_ID;
    public String TRANS_NAME;
    public String POL;
    public String SATELLITE;
    public String BG_DISP_COLOR;
    public String BEAM;
    public String HWD_PRG;
    public String OUTROUTE;
    public String PRODUCT_CAT;
    public String PRODUCT_CODE;
    public String PROD_BOM;
    public String TARGET_SQF;
    public String WIFI_FLG;
    public String VOIP_FLG;
    public String LATLANG;
    public String LOC_LVL;
    public String HEIRARCHY_LEVEL;
    /**
     * Final and set inline, so every instance carries the same value and no assignment can change
     * it.
     */
    public final String REGION = "1234";
    public String LAST_IVR;
    public String ORD_SUB_TYPE;
    public String LOC_ID;
    public String SERV_DEV;
    public String ESRI_LAT;
    public String ESRI_LONG;
    public String SALE_CHNL;

    private String ORD_REC_DT;
    private String HOME_HUBID;
    private String ISP_HUBID;
    private String DLINK_CELLID;
    private String UPLINK_CELLID;
    public String ORD_TYPE;
    public String REC_NOTE;

    public String IS_IVOV_REQ;

    public String MIN_ODU_POWER;
    public String MIN_ANTENNA_SIZE;

    public String REC_ACT;

    public String DRUPAL_LINK;
    public String FSO_SCHD_ENUM;
    public String SO_PARMS;
    public String SO_HWD_PRG;
    public String LOC_CUST_ID;

    /**
     * Joins four parts with single spaces. String concatenation turns a null part into the text
     * "null", so ADD1 "1 Main", ADD2 null, CITY "Town", STATE "ST" gives "1 Main null Town ST".
     */
    public String getAddress() {
        return ADD1 + " " + ADD2 + " " + CITY + " " + STATE;
    }

    /**
     * Falls back to the alternate number when the dealer number is null, empty or exactly "NA".
     * The alternate number is not checked, so the result can still be null or empty.
     */
    public String getPhoneNumber(){
        if(DEAL_FULL_PH_NUM== null || "".equals(DEAL_FULL_PH_NUM) || "NA".equals(DEAL_FULL_PH_NUM)){
            return ALT_FULL_PH_NUM;
        }
        return DEAL_FULL_PH_NUM;
    }

    /**
     * An empty or missing site type returns at once as formatString of that value. A type equal to
     * "jupiter" in any case, such as "JUPITER", returns SITE_TYPE_DISP when that is non-empty.
     * Every other case returns the formatted SO_SITE_TYPE.
     */
    public String getSiteTypeText(){
        if(FormatUtil.isNullOrEmpty(SO_SITE_TYPE)){
            return FormatUtil.formatString(SO_SITE_TYPE);
        }
        if(SO_SITE_TYPE.equalsIgnoreCase(JUPITER)){
            if(!FormatUtil.isNullOrEmpty(SITE_TYPE_DISP)){
                return FormatUtil.formatString(SITE_TYPE_DISP);
            }else {
                return FormatUtil.formatString(SO_SITE_TYPE);
            }
        }else{
            return FormatUtil.formatString(SO_SITE_TYPE);
        }
    }

}
