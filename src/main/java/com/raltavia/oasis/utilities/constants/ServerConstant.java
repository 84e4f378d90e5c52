/*
 * Holds string status values and int codes for server calls: response and login-token statuses,
 * config and order-sync type strings, API codes, error codes and callback result types. Int groups
 * sit in separate thousand blocks within this class: generic server codes in the 1000s, errors in
 * the 2000s, callback types in the 4000s, API codes in the 5000s and password states in the 6000s.
 */
package com.raltavia.oasis.utilities.constants;

public class ServerConstant {

    /** STATUS **/
    public static final String STATUS_OK = "OK";
    public static final String STATUS_ERROR = "ERROR";
    public static final String STATUS_SUCCESS = "SUCCESS";

    public static final String LOGIN_TOKEN_STATUS_GOOD = "GOOD";
    public static final String LOGIN_TOKEN_STATUS_EXPIRED = "EXPIRED";
    public static final String LOGIN_TOKEN_STATUS_NOT_FOUND = "NOT_FOUND";
    public static final String LOGIN_TOKEN_STATUS_INACTIVE = "INACTIVE";
    public static final String LOGIN_TOKEN_STATUS_NOT_INSTR = "NOT_INSTR";
    /**
     * Same text as STATUS_ERROR, so the two compare equal as strings.
     */
    public static final String LOGIN_TOKEN_STATUS_ERROR = "ERROR";

    public static final String USERNAME = "username";
    public static final String EMAIL = "email";
    public static final String PHONE = "phone";

    /** CONFIG TYPE **/
    public interface CONFIG {
        String ALL = "ALL";
        String ANNOUNCEMENTS = "ANNOUNCEMENTS";
    }

    public interface OrderSyncType {
        String DETAIL = "DETAIL";
        /**
         * Abbreviated to SCHED, unlike the other type strings here, which equal their constant
         * names.
         */
        String SCHEDULE = "SCHED";
    }

    /**
     * API CODE
     */
    public interface API_CODE {

        /**
         * One below the first real code, 5001, so it marks the start of the block rather than an
         * API.
         */
        int API_CODE_START = 5000;

        int LOGIN_API = 5001;
        int CONFIG_API_ALL = 5002;
        int CONFIG_API_ANNOUNCEMENT = 5003;
        int ORDER_SCHEDULE_API = 5004;
        int ORDER_DETAIL_API = 5005;
        int NO_NEW_SCHEDULE_ORDER_FOUND = 5006;
        int SBC_CONFIG_API = 5007;
        int FORGOT_PASSWORD_API = 5007;
        int CHANGE_PASSWORD_API = 5008;
        int ANY_API_TOKEN_EXPIRED = 5009;
        int PRE_LOGIN_CONFIG_API = 5010;
    }

    /**
     * ERROR CODE
     */
    public interface ERROR {
        /**
         * Likewise one below the first error code, 2001.
         */
        int ERROR_CODE_START = 2000;

        int CONFIG_API_ALL_SYNC_ERROR = 2001;
        int CONFIG_API_ANNOUNCEMENT_SYNC_ERROR = 2002;
        int OREDR_SCHEDULE_SYNC_ERROR = 2003;
        int OREDR_DETIAL_SYNC_ERROR = 2004;
        int SBC_CONFIG_API_SYNC_ERROR = 2005;
        int SBC_CONFIG_API_DOWNLOAD_ERROR = 2006;
        int CONFIG_API_PRE_LOGIN_ERROR = 2007;
    }

    public static final int TYPE_ON_RESPONSE = 4000;
    public static final int TYPE_ON_FAILURE = 4001;
    public static final int TYPE_RESPONSE_RESULT = 4002;

    public static final int UNKNOWN_SERVER_ERROR = 1000;
    public static final int CLEAR_ERROR = 1002;
    public static final int DEFAULT_PASSWORD = 6001;
    public static final int OLD_PASSWORD = 6002;
}
