/*
 * Pairs a display label with a base url for one selectable environment, and gathers the relative
 * server paths as constants. Most paths join one SUB_DIR_ prefix with a page name; for example,
 * PING_API becomes mobile/ajax/native/MblPing.jsp, a relative path to place after a base url.
 * Paths ending in a question mark expect query parameters to follow.
 */
package com.raltavia.oasis.utilities.pojo;

import com.raltavia.oasis.utilities.helper.TerminalUtil;

/**
 * Collection of urls for switching environment dynamically
 */
public class Environment {
    public String label;
    public String url;
    public static final String SUB_DIR_AJAX = "mobile/ajax/";
    public static final String SUB_DIR_NATIVE = "mobile/ajax/native/";
    public static final String SUB_DIR_MASTER = "mobile/ajax/master/";
    public static final String SUB_DIR_FORM = "forms/";
    public static final String SUB_DIR_XML = "xml/";
    public static final String UPLOAD_TEXT_URL = Environment.SUB_DIR_AJAX + "MblPostWorkFlow.jsp?";
    public static final String PING_API = Environment.SUB_DIR_NATIVE + "MblPing.jsp";
    public static final String POST_GPS_API = Environment.SUB_DIR_AJAX + "MblPostGps.jsp";
    public static final String GET_SBC_CONFIG_API = Environment.SUB_DIR_NATIVE + "MblGetSbcConfig.jsp";
    /**
     * A query fragment rather than a path, with no directory prefix.
     */
    public static final String CMD_POINING_RESULT = "Command=GetPointingResults";
    public static final String IVR_API_URL = Environment.SUB_DIR_NATIVE + "MblIvr.jsp?";
    /**
     * These terminal urls are built from TerminalUtil's base url once, when this class is first
     * initialised, so a base url that changes later does not show up in these constants.
     */
    public static final String GET_TERMIAL_INDEX_URL = TerminalUtil.getBaseTerminalUrl() + "api/install/user_input/1";
    public static final String TERMINAL_URL = TerminalUtil.getBaseTerminalUrl() + "cgi-bin/witcmd.cgi?";
    public static final String DEFAULT_PRE_LOGIN_CONFIG_BASE_URL = "https://portal.example/";
    public static final String GET_CONFIG_API = SUB_DIR_NATIVE + "MblGetCfg.jsp";
    public static final String AUTH_API = SUB_DIR_NATIVE + "MblAuth.jsp?";
    public static final String FORGOT_PASSWORD_API = SUB_DIR_NATIVE + "MblForgotPassword.jsp";
    public static final String TERMINAL_HOME = TerminalUtil.getBaseTerminalUrl();
    public static final String INSTALLER_PORTAL_STATUS_URL = SUB_DIR_FORM + "viewservice.jsp?";
    /**
     * Has no sub-directory prefix, unlike OVT_SIGN_OFF_URL.
     */
    public static final String OVT_URL =  "ovt.jsp?";
    public static final String UPLOAD_ATTACHMENT_API = SUB_DIR_XML + "Msg.jsp";
    public static final String IVR_CHECK_API_URL = Environment.SUB_DIR_NATIVE + "MblIvCheck.jsp?";
    public static final String ZTP_API_URL = Environment.SUB_DIR_AJAX + "MblZTPAccess.jsp?";
    public static final String TERMINAL_INFORMATION = "getdeviceinfo/info.bin";
    public static final String GET_ORDERS_API = SUB_DIR_NATIVE + "MblGetOrders.jsp";
    public static final String GET_ETA_URL = SUB_DIR_AJAX + "MblGetETA.jsp?";
    public static final String GET_TARGET_SQF_API = SUB_DIR_NATIVE + "MblGetTargetSqf.jsp";
    public static final String INITIATE_TERMINAL_ACTIVATION= SUB_DIR_AJAX +"MblJupActivate.jsp?";
    public static final String OVT_SIGN_OFF_URL =  SUB_DIR_NATIVE + "MblOvtSignOff.jsp?";
    public static final String NAME_PROD = "PROD";
    public static final String GET_BEAM_ID_API = Environment.SUB_DIR_NATIVE + "MblGetBeam.jsp";

    /**
     * Stores both values exactly as given, with no check for null or format.
     */
    public Environment(String label, String url) {
        this.label = label;
        this.url = url;
    }

}
