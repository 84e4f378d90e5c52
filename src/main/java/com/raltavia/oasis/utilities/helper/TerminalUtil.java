/*
 * Holds the terminal's base address and the fixed path fragments and command names that callers
 * join to build requests to it. The base address is read once, when the class loads. Each other
 * value is a literal, except the install page URL, which is built from the base. Nothing here
 * opens a connection or holds mutable data, so the getters can be called in any order.
 */
package com.raltavia.oasis.utilities.helper;

/**
 * Holds the terminal's address (setting "oasis.url.terminal", default its fixed LAN address) and
 * the relative paths and command names used to build requests to it; every getter returns a
 * constant and never changes state.
 */
public class TerminalUtil {

    /**
     * The property is read only once, during class initialisation, so a change to
     * "oasis.url.terminal" after this class loads has no effect on this field or on
     * TERMINAL_INSTALL_URL. The paths below have no leading slash, so a value supplied here must
     * end with "/" for simple concatenation to give a valid URL.
     */
    private static final String BASE_TERMINAL_URL = System.getProperty("oasis.url.terminal", "http://192.168.0.1/");

    private static final String SBC_HEADER = "api/install/sbccfghdr";

    /**
     * The CGI fragments end in "?", so callers append the query string directly after them, for
     * example WITCMD_EXTENSION followed by a command parameter.
     */
    private static final String WITCMD_EXTENSION = "cgi-bin/witcmd.cgi?";
    public static final String REINSTALL_EXTENSION = "cgi-bin/install.cgi?";

    private static final String REBOOT_TERMINAL = "cgi-bin/command.cgi?";

    private static final String CMD_GET_REGISTRATION = "GetTerminalRegistrationStatus";

    private static final String CMD_INITIATE_REGISTRATION = "StartTerminalRegistration";

    private static final String CMD_PING = "PingTerminal";

    private static final String CMD_QPS = "QueryPointingStatistics";

    private static final String CMD_TERMINAL_INFO = "GetTerminalInfo";

    private static final String GET_TERMINAL_INFO = "getdeviceinfo/info.bin";

    private static final String GET_TERMINAL_SW_VERSION = "api/system/terminal_info";

    public static final String GET_TERMINAL_INDEX = "api/install/user_input/1";

    private static final String CMD_INSTALL_INFO = "SendInstallInfo";

    private static final String CMD_SATINFO_FOUR = "4";

    /**
     * Computed at class load from BASE_TERMINAL_URL; with the default base, this is that address
     * followed by "install.html", with no extra slash.
     */
    public static final String TERMINAL_INSTALL_URL = BASE_TERMINAL_URL + "install.html";


    public static final String SBC_UPLOAD_BIN = "api/install/sbc_bin/sbc.bin";

    public static final String SBC_UPLOAD_CFG = "api/install/sbc_bin/sbc.cfg";

    /**
     * Unlike the other upload paths, this one already carries its query string, so nothing should
     * be appended after "?".
     */
    public static final String SBC_UPLOAD_CFG_OLD = "cgi-bin/install.cgi?Command=19";

    private static final String CMD_POINING_RESULT = "GetPointingResults";

    private static final String BEAM_ORT_CHOICE_URL = "api/install/beam_ort_choice";

    private static final String POINTING_PARAM_URL = "api/install/pointing_parms";

    private static final String CMD_BEAM_SELECTION = "QueryUserBeamSelectionResults";

    public static final String SBC_UPLOAD_STATUS = "api/install/sbccfg_upload";

    private static final String INPUT_DATA_URL = "api/install/input_data";

    private static final String CMD_DUMMY_URL = "CommandStr=_COM_LAN_SPEED_DOWNLOAD_TEST_DUMMY_123?=";

    private static final String CMD_DOWNLOAD_URL = "CommandStr=_COM_LAN_SPEED_DOWNLOAD_TEST_HDLR?=";

    /**
     * Every getter below returns a compile-time constant or the value captured at class load, so
     * results never change during the process.
     */
    public static String getBaseTerminalUrl() {
        return BASE_TERMINAL_URL;
    }

    public static String getSbcHeader() {
        return SBC_HEADER;
    }

    public static String getWitcmdExtension() {
        return WITCMD_EXTENSION;
    }

    public static String getRebootTerminal() {
        return REBOOT_TERMINAL;
    }

    public static String getRegistrationStatus() {
        return CMD_GET_REGISTRATION;
    }

    public static String initiateRegistrationTerminal() {
        return CMD_INITIATE_REGISTRATION;
    }

    /**
     * Despite its name, this returns the GetTerminalInfo command name, the same value held in
     * CMD_TERMINAL_INFO.
     */
    public static String getESNCommand() {
        return CMD_TERMINAL_INFO;
    }

    public static String getGetTerminalInfo() {
        return GET_TERMINAL_INFO;
    }

    public static String getGetTerminalSwVersion() {
        return GET_TERMINAL_SW_VERSION;
    }

    public static String pingTerminal() {
        return CMD_PING;
    }

    public static String getQPSStatus() {
        return CMD_QPS;
    }

    public static String getInstallInfoCommand() {
        return CMD_INSTALL_INFO;
    }

    public static String getSatInfoFourCommand() {
        return CMD_SATINFO_FOUR;
    }

    public static String getPointingResult() {
        return CMD_POINING_RESULT;
    }

    public static String getBeamOrtChoiceUrl() {
        return BEAM_ORT_CHOICE_URL;
    }

    /**
     * Returns the pointing parameters API path.
     */
    public static String getPolarizationStringUrl() {
        return POINTING_PARAM_URL;
    }

    public static String getBeamSelection() {
        return CMD_BEAM_SELECTION;
    }

    public static String getSbcUploadStatus() {
        return SBC_UPLOAD_STATUS;
    }

    public static String getInputDataUrl() {
        return INPUT_DATA_URL;
    }

    private static TerminalUtil sInstance;

    /**
     * Lazily creates a single instance on first call and reuses it afterwards. The class has no
     * instance fields, so the instance carries no data beyond its identity.
     */
    public static TerminalUtil getInstance() {
        if (sInstance == null) {
            sInstance = new TerminalUtil();
        }
        return sInstance;
    }

    private TerminalUtil() {

    }




}
