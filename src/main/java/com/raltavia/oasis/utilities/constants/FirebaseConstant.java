/*
 * Collects fixed strings and small integer codes for event logging: event names, user-property
 * keys, parameter names and the integer values those parameters take. It holds only static
 * constants and has no behaviour. Each integer group, marked by a shared prefix, numbers its
 * choices from 0, so a number means something only within its group; for example 1 is both
 * PARAM_VALUE_LOGIN_THROUGH_TOUCH and PARAM_VALUE_DATA_SYNC_BUTTON.
 */
package com.raltavia.oasis.utilities.constants;

public final class FirebaseConstant {

    /** Event Name **/
    public static final String EVENT_NAME_LOGIN = "login";
    public static final String EVENT_NAME_OPEN_WORKFLOW = "open_workflow";
    public static final String EVENT_NAME_DATA_SYNC = "data_sync";
    public static final String EVENT_NAME_SIGNATURE = "signature";
    public static final String EVENT_NAME_CAPTURE_PHOTO = "capture_photo";
    public static final String EVENT_NAME_TOOLS = "tools";
    public static final String EVENT_NAME_TECH_TRACK = "tech_track";
    public static final String EVENT_NAME_GUAGE_BEGIN_TEST = "guage_begin_test";
    public static final String EVENT_NAME_ONE_CLICK_HOME = "one_click_home";
    /**
     * The delete, clear and export names pair up by suffix, _from_record against _from_all_record,
     * and every event name in this block is a distinct lowercase snake_case string.
     */
    public static final String EVENT_NAME_DELETE_FROM_RECORD = "delete_from_record";
    public static final String EVENT_NAME_CLEAR_DATA_FROM_ALL_RECORD = "clear_data_from_all_record";
    public static final String EVENT_NAME_DELETE_FROM_ALL_RECORD = "delete_from_all_record";
    public static final String EVENT_NAME_EXPORT_ATTACHMENTS_FROM_RECORD = "export_attachments_from_record";
    public static final String EVENT_NAME_EXPORT_ATTACHMENTS_FROM_ALL_RECORD = "export_attachments_from_all_record";
    public static final String EVENT_NAME_ONE_CLICK = "one_click";
    public static final String EVENT_NAME_CHAT_SUPPORT = "chat_support";
    public static final String EVENT_NAME_GPS = "gps";
    public static final String EVENT_NAME_SBC_UPLOAD = "sbc_upload";

    /**
     * User-property keys form a group separate from parameter names and are short, several being
     * bare abbreviations such as env, loc and mfso.
     */
    public static final String USER_PROP_ENVIRONMENT = "env";
    public static final String USER_PROP_ORDER_TYPE = "order_type";
    public static final String USER_PROP_LOC_ID = "loc";
    public static final String USER_PROP_SO_ID = "so_id";
    public static final String USER_PROP_MFSO_ID = "mfso";
    public static final String USER_PROP_COUNTRY = "country";
    public static final String USER_PROP_USERNAME = "username";
    public static final String USER_PROP_SAN = "san";
    public static final String USER_PROP_LANGUAGE = "language";
    public static final String USER_PROP_AUTH_SYSTEM = "auth";

    /** Param Name **/
    public static final String PARAM_NAME_LAUNCH_FROM = "launch_from";
    public static final String PARAM_NAME_DATA_SYNC_TYPE = "sync_type";
    public static final String PARAM_NAME_ID = "id";
    public static final String PARAM_NAME_EVENT_TYPE = "type";
    public static final String PARAM_NAME_EVENT_ENROUTE = "enroute";
    public static final String PARAM_NAME_EVENT_STATUS = "status";
    public static final String PARAM_NAME_EVENT_THROUGH = "through";
    /**
     * Has the same text as PARAM_NAME_EVENT_INSTALLER_ID, so the two constants are interchangeable
     * as keys.
     */
    public static final String PARAM_NAME_INSTALLER_ID = "installer_id";
    public static final String PARAM_NAME_EVENT_ABORT = "abort";
    public static final String PARAM_NAME_EVENT_INSTALLER_ID = "installer_id";
    public static final String PARAM_NAME_EVENT_FSO_ID = "fso_id";
    public static final String PARAM_NAME_IS_ONLINE = "is_online";

    /** Param Value **/
    public static final int PARAM_VALUE_FALSE = 0;
    /**
     * Truth values are stored as ints rather than booleans: 0 for false, 1 for true.
     */
    public static final int PARAM_VALUE_TRUE = 1;

    /**
     * Login, data-sync and open-workflow groups are the only ones with three choices, numbered 0
     * to 2; the rest have two.
     */
    public static final int PARAM_VALUE_LOGIN_THROUGH_MANUAL = 0;
    public static final int PARAM_VALUE_LOGIN_THROUGH_TOUCH = 1;
    public static final int PARAM_VALUE_LOGIN_THROUGH_REDIRECT = 2;

    public static final int PARAM_VALUE_TECH_TRACK_ENROUTE_HOME_SCREEN = 0;
    public static final int PARAM_VALUE_TECH_TRACK_ENROUTE_ENROUTE_SCREEN = 1;

    /**
     * Here success is 0 and failure 1, opposite to PARAM_VALUE_FALSE and PARAM_VALUE_TRUE if the
     * status were read as a success flag.
     */
    public static final int PARAM_VALUE_SBC_UPLOAD_STATUS_SUCCESS = 0;
    public static final int PARAM_VALUE_SBC_UPLOAD_STATUS_FAILURE = 1;

    public static final int PARAM_VALUE_CHAT_SUPPORT_HOME = 0;
    public static final int PARAM_VALUE_CHAT_SUPPORT_FSO = 1;

    public static final int PARAM_VALUE_DATA_SYNC_PULL_TO_REFRESH = 0;
    public static final int PARAM_VALUE_DATA_SYNC_BUTTON = 1;
    public static final int PARAM_VALUE_DATA_SYNC_HOME_ENTER = 2;

    public static final int PARAM_VALUE_CAPTURE_PHOTO_THROUGH_CAMERA = 0;
    public static final int PARAM_VALUE_CAPTURE_PHOTO_THROUGH_IMPORT = 1;

    /**
     * These reuse 0 and 1 like the en-route codes, so a value alone cannot tell the two groups
     * apart.
     */
    public static final int PARAM_VALUE_TECH_TRACK_ABORT_ENROUTE_SCREEN = 0;
    public static final int PARAM_VALUE_TECH_TRACK_ABORT_AFTER_ARRIVAL = 1;

    public static final int PARAM_VALUE_SIGNATURE_TYPE_MANUAL = 0;
    public static final int PARAM_VALUE_SIGNATURE_TYPE_PHOTO = 1;

    public static final int PARAM_VALUE_OPEN_WF_THROUGH_CALENDAR = 0;
    public static final int PARAM_VALUE_OPEN_WF_THROUGH_LIST = 1;
    public static final int PARAM_VALUE_OPEN_WF_THROUGH_MAP = 2;
}
