/*
 * Gathers the app's shared constants: terminal endpoint addresses, workflow identifiers and the
 * lists that group them, status and mode codes, key strings, display fragments and symbols. Each
 * group sits in its own final class whose constructor throws, so none is ever instantiated. The
 * terminal addresses are built once, when Constant is first initialized, by joining paths to
 * TerminalUtil.getBaseTerminalUrl(). The string and number literals elsewhere are compile-time
 * constants that Java copies into each class that reads them, so changing one means recompiling
 * those readers. The workflow arrays hold the same values as the WorkFlow fields they name, and
 * callers reach every value as Constant.Group.NAME.
 */
package com.raltavia.oasis.utilities.constants;

import com.raltavia.oasis.utilities.helper.TerminalUtil;

public final class Constant {
    public static final String MULTI_LINGUAL_INFO = "multiLingualInfo";
    public static final int NETWORK_PING_INTERVAL = 30000;
    /**
     * TERMINAL_PING_SUCCESS has the same text as Diagnosis.SUCCESS, "Success". equals() is
     * case-sensitive, so it does not match the upper-case SUCCESS in Departure, Arrival or
     * EnRoute.
     */
    public static final String TERMINAL_PING_FAIL = "Fail";
    public static final String TERMINAL_PING_SUCCESS = "Success";
    /**
     * Not a compile-time constant, because it calls TerminalUtil. It is evaluated once at class
     * initialization and ends in "?", so a command is appended directly. For example, TERMINAL_URL
     * + CMD_PING gives the base followed by "cgi-bin/witcmd.cgi?Command=PingTerminal". The base is
     * joined without a separator, so it must supply any trailing slash.
     */
    public static final String TERMINAL_URL = TerminalUtil.getBaseTerminalUrl() + "cgi-bin/witcmd.cgi?";
    /**
     * Query parameters meant to follow TERMINAL_URL. Each already carries its "Command=" name, so
     * nothing goes between the two strings.
     */
    public static final String CMD_SATINFO_FOUR = "Command=4";
    public static final String CMD_PING = "Command=PingTerminal";
    public static final String CMD_QPS = "Command=QueryPointingStatistics";
    public static final String POINTING_PARAM_URL = TerminalUtil.getBaseTerminalUrl() + "api/install/pointing_parms";
    public static final String GET_TERMIAL_INDEX_URL = TerminalUtil.getBaseTerminalUrl() + "api/install/user_input/1";
    /**
     * Like TERMINAL_URL, it ends in "?" and is ready for a query string to be appended.
     */
    public static final String TERMINAL_REINSTALL_URL = TerminalUtil.getBaseTerminalUrl() + "cgi-bin/install.cgi?";
    /**
     * The bare base address, read once when the class loads. Every other TerminalUtil-based field
     * here extends this same value.
     */
    public static final String TERMINAL_HOME = TerminalUtil.getBaseTerminalUrl();
    /**
     * A relative path with no base prefix, unlike the fields around it, so the caller must join it
     * to an address itself.
     */
    public static final String TERMINAL_INFORMATION = "getdeviceinfo/info.bin";
    public static final String TERMINAL_INSTALL_URL = TerminalUtil.getBaseTerminalUrl() + "install.html";
    /**
     * Both end in "?=", so any text appended becomes the value of CommandStr. The two differ only
     * in the handler token.
     */
    public static final String DOWNLOAD_URL = TerminalUtil.getBaseTerminalUrl() + "cgi-bin/command.cgi?CommandStr=_COM_LAN_SPEED_DOWNLOAD_TEST_HDLR?=";
    public static final String DUMMY_URL = TerminalUtil.getBaseTerminalUrl() + "cgi-bin/command.cgi?CommandStr=_COM_LAN_SPEED_DOWNLOAD_TEST_DUMMY_123?=";
    public static final String URL = "url";
    public static final String SHOW_ADDRESS_BAR = "showAddressBar";
    public static final String IS_SBC_FILE_UPLOADED = "isSBCFileUploaded";


    /**
     * Every entry in the four lists below also appears here. Of the WorkFlow strings, only
     * DEPT_COMPLETE, DEPT_INCOMPLETE and PHOTO are absent, and the array has no duplicates. A
     * workflow newly added to WorkFlow belongs to no list until it is written into these arrays by
     * hand.
     */
    public static final String[] SUPPORTED_WORKFLOW_LIST = {WorkFlow.FSO_DETAIL, WorkFlow.GPS, WorkFlow.ARRIVAL, WorkFlow.SAFETY,
            WorkFlow.BEFORE_PHOTO, WorkFlow.AFTER_PHOTO, WorkFlow.S1, WorkFlow.S2, WorkFlow.BOM, WorkFlow.ZTP, WorkFlow.AUDIT,
            WorkFlow.DEPT, WorkFlow.OVT, WorkFlow.IV, WorkFlow.LOS, WorkFlow.SAT_INFO, WorkFlow.SAT_INSTALL, WorkFlow.REGISTER,
            WorkFlow.ACTIVATE, WorkFlow.SBC, WorkFlow.GAUGE, WorkFlow.DIAG, WorkFlow.ENROUTE, WorkFlow.POINTING};

    /**
     * A subset of SUPPORTED_WORKFLOW_LIST with five entries: the detail, GPS, before-photo,
     * after-photo and en-route workflows.
     */
    public static final String[] RECORD_EXCLUDED_WORKFLOW_LIST = {WorkFlow.FSO_DETAIL, WorkFlow.GPS, WorkFlow.BEFORE_PHOTO,
            WorkFlow.AFTER_PHOTO, WorkFlow.ENROUTE};

    /**
     * Eleven workflows. ARRIVAL, SAFETY, S1, S2, AUDIT and DEPT are not among them.
     */
    public static final String[] SINGLE_ARRIVAL_WORKFLOW_LIST = {WorkFlow.BOM, WorkFlow.ZTP, WorkFlow.SAT_INFO, WorkFlow.LOS,
            WorkFlow.IV, WorkFlow.OVT, WorkFlow.REGISTER, WorkFlow.ACTIVATE, WorkFlow.SBC, WorkFlow.SAT_INSTALL,
            WorkFlow.GAUGE};

    /**
     * Nine workflows. DIAG and POINTING are here but not in SINGLE_ARRIVAL_WORKFLOW_LIST, while
     * BOM, ZTP, IV and OVT are in that list but not in this one.
     */
    public static final String[] VSAT_WORKFLOW_LIST = {WorkFlow.DIAG, WorkFlow.SAT_INFO, WorkFlow.LOS,
            WorkFlow.REGISTER, WorkFlow.ACTIVATE, WorkFlow.SBC, WorkFlow.SAT_INSTALL, WorkFlow.GAUGE, WorkFlow.POINTING};

    /**
     * All six entries also appear in VSAT_WORKFLOW_LIST. The VSAT entries left out are SAT_INFO
     * itself, DIAG and GAUGE.
     */
    public static final String[] SAT_INFO_DEPENDENT_WORKFLOW_LIST = {WorkFlow.LOS, WorkFlow.SBC, WorkFlow.SAT_INSTALL, WorkFlow.POINTING
            , WorkFlow.REGISTER, WorkFlow.ACTIVATE};



    /**
     * The private constructor for restricting instantiation of this utility class
     */
    private Constant() {
        // Throwing, rather than only hiding the constructor, also makes instantiation through
        // reflection fail. This exception carries no message, while most nested groups pass
        // WARNING_UTITLITY_CLASS_NOT_INSTANTIATED.
        throw new IllegalStateException();
    }

    /**
     * The Warning string for restricting utility class instantiation
     */
    public static final String WARNING_UTITLITY_CLASS_NOT_INSTANTIATED = "Utility class can not be instantiated";

    /**
     * Seven consecutive codes from 500 to 506, all distinct, so a switch statement can tell them
     * apart.
     */
    public final class Login {
        public static final int DIFFERENT_USER_ID = 500;
        public static final int DIFFERENT_ENVIRONMENT = 501;
        public static final int DIFFERENT_AUTH_SYSTEM = 502;
        public static final int DIFFERENT_COUNTRY = 503;
        public static final int DIFFERENT_LOCALE = 504;
        public static final int SAME_USER = 505;
        public static final int NEW_USER = 506;


        /**
         * 15 * 60 * 1000 = 900,000, well inside int range, so the product does not overflow.
         */
        public static final int TIME_INTERVAL_TO_REDIRECT_HOME = 15 * 60 * 1000; //In milliseconds
        private Login() {
            //Utility class can not be instantiated
            throw new IllegalStateException(WARNING_UTITLITY_CLASS_NOT_INSTANTIATED);
        }
    }

    /**
     * Absolute addresses that do not depend on TerminalUtil, unlike the terminal fields above, so
     * they are ordinary compile-time constants.
     */
    public final class Url {
        private Url() {
            //Utility class can not be instantiated
            throw new IllegalStateException(WARNING_UTITLITY_CLASS_NOT_INSTANTIATED);
        }

        public static final String PRIVACY_POLICY = "http://legal.vendor.example/PublicWebsitePrivacyPolicy.cfm";
        public static final String TERM_OF_USE = "http://legal.vendor.example/TermsOfUse.cfm";

    }

    public final class Value {
        private Value() {
            //Utility class can not be instantiated
            throw new IllegalStateException(WARNING_UTITLITY_CLASS_NOT_INSTANTIATED);
        }

        /**
         * Upper case. Since equals() is case-sensitive, "YES" does not match Ztp.YES, which is
         * "Yes".
         */
        public static final String YES = "YES";
        public static final String NO = "NO";
        public static final String TRUE = "true";
        public static final String FALSE = "false";
        /**
         * String flags with the same text as GeneralSymbol.ONE and GeneralSymbol.ZERO. Compare
         * them as strings, not as ints.
         */
        public static final String ENABLE_ONE = "1";
        public static final String ENABLE_ZERO = "0";
    }

    public final class FsoDetail {
        private FsoDetail() {
            //Utility class can not be instantiated
            throw new IllegalStateException(WARNING_UTITLITY_CLASS_NOT_INSTANTIATED);
        }

        public static final String LOC = "LOC";
        public static final String FSO = "FSO";
        public static final String SERVICE_ORDER_LABEL = "Service Order Label";
    }

    public final class ArrivalGps {
        private ArrivalGps() {
            // Passes its own literal rather than WARNING_UTITLITY_CLASS_NOT_INSTANTIATED, so its
            // exception text differs from the other groups'.
            throw new IllegalStateException("Utility class  not be instantiated");
        }

        /**
         * DECIMAL is for building or searching text. String.split takes a regular expression, in
         * which a bare "." matches any character, so splitting needs DECIMAL_REGX.
         * "12.345".split(DECIMAL_REGX) gives ["12", "345"], while split(".") gives an empty array.
         */
        public static final String DECIMAL = ".";
        public static final String DECIMAL_REGX = "\\.";
        /**
         * Bounds held as text, so parse them before comparing: in string order, "100" sorts before
         * "90". The shared minimum is 0, so none of these bounds is negative.
         */
        public static final String LAT_MAX = "90";
        public static final String LAT_LON_MIN = "0";
        public static final String LON_MAX = "180";
        /**
         * Two digits for the latitude default and three for the longitude default, matching the
         * widths of LAT_MAX and LON_MAX. DEFAULT_MM has two integer digits and three decimals.
         */
        public static final String DEFAULT_LAT_DD = "00";
        public static final String DEFAULT_LON_DD = "000";
        public static final String DEFAULT_MM = "00.000";
        public static final String NORTH = "N";
        public static final String SOUTH = "S";
        public static final String EAST = "E";
        public static final String WEST = "W";
        /**
         * Patterns for String.format. "%.6f" turns 12.3456789 into "12.345679", and "%.2f" turns
         * 4.567 into "4.57". Without an explicit Locale, the decimal separator follows the default
         * locale.
         */
        public static final String COORDINATE_ROUND_OFF_VALUE = "%.6f";
        public static final String ACCURACY_ROUND_OFF_VALUE = "%.2f";
        public static final String METERS = "meters";

    }

    /**
     * View types use 0 and 1, and border states use 2 to 6, so the two sets never share a value.
     */
    public final class Barcode {
        private Barcode() {
            throw new IllegalStateException("Utility class can not be instantiated");
        }

        public static final int VIEW_TYPE_BARCODE_SIMPLE = 0;
        public static final int VIEW_TYPE_BARCODE_WITH_OPTIONS = 1;
        public static final int BORDER_STATE_NORMAL = 2;
        public static final int BORDER_STATE_RED = 3;
        public static final int BORDER_STATE_GREEN = 4;
        public static final int BORDER_STATE_DOTTED_GREEN = 5;
        public static final int BORDER_STATE_DOTTED_RED = 6;
        public static final String BARCODE_LIST = "BarcodeList";

    }

    /**
     * Five states, 0 to 4. The numbers overlap those in Upload: 2 is MODIFIED here but
     * UPLOADING_FINISH there, so a bare int does not show which group it came from.
     */
    public final class UploadStatus {
        private UploadStatus() {
            throw new IllegalStateException(WARNING_UTITLITY_CLASS_NOT_INSTANTIATED);
        }

        public static final int NOT_UPLOADED = 0;
        public static final int DATA_UPLOADED_ATTACHMENT_NOT_UPLOADED = 1;
        public static final int MODIFIED = 2;
        public static final int UPLOADED = 3;
        public static final int NOT_CAPTURED = 4;

    }

    public final class Arrival {
        private Arrival() {
            throw new IllegalStateException(WARNING_UTITLITY_CLASS_NOT_INSTANTIATED);
        }

        /**
         * Held as a string, so it compares against text, not against a number.
         */
        public static final String INSTALLER_ID = "4";
        public static final String SUCCESS = "SUCCESS";
        public static final String ERROR = "ERROR";
        public static final String ARRIVAL_ON_SITE = "Arrival On Site";
        public static final String FULL_NAME = "FULL_NAME";
        public static final String IVR_COMPLETE = "IVR_COMPLETE";
        /**
         * The value has no underscore between OUT and OF, so matching must use this text, not the
         * field name.
         */
        public static final String IVR_OUT_OF_SYNC = "IVR_OUTOF_SYNC";
        public static final String GOOD = "GOOD";

        public static final String ADDRESS_KEY = "CUST_FULL_ADDRESS";
        /**
         * "%.4f" keeps four decimals, two fewer than ArrivalGps.COORDINATE_ROUND_OFF_VALUE. For
         * example, 12.3456789 becomes "12.3457".
         */
        public static final String COORDINATE_ROUND_OFF_VALUE = "%.4f";
        /**
         * A multiplier; for example, 10 × 0.621371 = 6.21371.
         */
        public static final double METER_CONVERSION_VALUE = 0.621371;
    }

    /**
     * Six codes, 1 to 6. None uses 0.
     */
    public final class Upload {
        private Upload() {
            throw new IllegalStateException(WARNING_UTITLITY_CLASS_NOT_INSTANTIATED);
        }

        public static final String UPLOAD_TIME_KEY = "UPLOAD_TIME";
        public static final int UPLOADING_START = 1;
        public static final int UPLOADING_FINISH = 2;
        public static final int ALREADY_UPLOADED = 3;
        public static final int NO_DATA_TO_UPLOAD = 4;
        public static final int UPLOAD_FAILED = 5;
        public static final int NO_CONNECTION_EXIST = 6;

    }

    /**
     * Each string value spells its field name exactly, so a stored id can be compared directly
     * against these fields.
     */
    public final class WorkFlow {
        public static final String FSO_DETAIL = "FSO_DETAIL";
        public static final String GPS = "GPS";
        public static final String ARRIVAL = "ARRIVAL";
        public static final String SAFETY = "SAFETY";
        public static final String BEFORE_PHOTO = "BEFORE_PHOTO";
        public static final String AFTER_PHOTO = "AFTER_PHOTO";
        public static final String S1 = "S1";
        public static final String S2 = "S2";
        public static final String BOM = "BOM";
        public static final String ZTP = "ZTP";
        public static final String AUDIT = "AUDIT";
        public static final String DEPT = "DEPT";
        public static final String DEPT_COMPLETE = "DEPT_COMPLETE";
        public static final String DEPT_INCOMPLETE = "DEPT_INCOMPLETE";
        public static final String ENROUTE = "ENROUTE";
        public static final String OVT = "OVT";
        public static final String IV = "IV";
        public static final String LOS = "LOS";
        public static final String SAT_INFO = "SAT_INFO";
        public static final String REGISTER = "REGISTER";
        public static final String ACTIVATE = "ACTIVATE";
        public static final String SBC = "SBC";
        public static final String GAUGE = "GAUGE";
        public static final String SAT_INSTALL = "SAT_INSTALL";
        public static final String DIAG = "DIAG";
        public static final String POINTING = "POINTING";
        public static final String PHOTO = "PHOTO";

        /**
         * Three status codes: 1000, 1001 and 1003. They lie above the 500-range Login codes, so
         * the two groups never share a value.
         */
        public static final int STATUS_ARRIVAL_REQUIRED = 1000;
        public static final int STATUS_DEPARTURE_REQUIRED = 1001;
        public static final int STATUS_WORK_IN_PROGRESS = 1003;

        /**
         * Key names; the sender and the receiver must use the same constant for a value to be
         * found.
         */
        public static final String EXTRA_KEY_WORK_FLOW_ID = "WORK_FLOW_ID";
        public static final String EXTRA_KEY_FINISH_WORKFLOW_ACTIVITY = "FINISH_WORKFLOW_ACTIVITY";

        private WorkFlow() {
            throw new IllegalStateException(WARNING_UTITLITY_CLASS_NOT_INSTANTIATED);
        }
    }

    /**
     * The nested groups are inner classes reached as Camera.EncodingType.JPEG and so on. Their
     * fields are compile-time constants, so no instance of Camera or of the group is needed.
     */
    public final class Camera {
        private Camera() {
            //Utility class can not be instantiated
            throw new IllegalStateException(WARNING_UTITLITY_CLASS_NOT_INSTANTIATED);
        }

        public class EncodingType {
            public static final int JPEG = 0;
            public static final int PNG = 1;

        }

        public class DestinationType {
            public static final int DATA_URL = 0;
            public static final int FILE_URI = 1;
            public static final int NATIVE_URI = 2;
        }

        public class MediaType {
            public static final int PICTURE = 0;
            public static final int VIDEO = 1;
            public static final int ALLMEDIA = 2;
        }

        public class PictureSourceType {
            public static final int PHOTOLIBRARY = 0; // Choose image from picture library.
            public static final int CAMERA = 1;     // Take picture from camera
            public static final int SAVEDPHOTOALBUM = 2; // Choose image from saved photo album.
        }

        /**
         * Bit flags, each direction on its own bit. ARROW_ANY is 1 | 2 | 4 | 8 = 15, so a test
         * such as (value & ARROW_LEFT) != 0 checks one direction inside a combined value.
         */
        public class PopoverArrowDirection {
            public static final int ARROW_UP = 1;
            public static final int ARROW_DOWN = 2;
            public static final int ARROW_LEFT = 4;
            public static final int ARROW_RIGHT = 8;
            public static final int ARROW_ANY = 15;
        }

        /**
         * FRONT is 1 and BACK is 0, the reverse of their declaration order.
         */
        public class Direction {
            public static final int FRONT = 1;
            public static final int BACK = 0;
        }

        /**
         * Key strings; the value, not the field name, is what gets stored and looked up.
         */
        public static final String CORRECT_ORIENTATION = "correctOrientation";

        public static final String SOURCE_TYPE = "sourceType";
        public static final String DESTINATION_TYPE = "destinationType";
        public static final String FOLDER_NAME = "folderName";
        public static final String SUB_FOLDER_NAME = "subFolderName";
        public static final String FILE_NAME = "fileName";
        public static final String QUES_DESC = "quesDesc";
        public static final String LOCATION_TEXT = "locationText";
        public static final String SAN_FSO_TEXT = "sanFsoText";
        public static final String PER_ID_DATE_TEXT = "perIdDateText";
        public static final String IS_EXPORT_REQUIRE = "isExportRequire";
        public static final String IMAGE_PATH = "imagePath";
        public static final String IN = "IN";
        public static final String SCREEN = "screen";
        public static final String IMAGE_DATE = "imageDate";
        public static final String QUALITY = "quality";
        public static final String ALLOW_EDIT = "allowEdit";
        public static final String ENCODING_TYPE = "encodingType";
        public static final String TARGET_WIDTH = "targetWidth";
        public static final String TARGET_HEIGHT = "targetHeight";
        public static final String MEDIA_TYPE = "mediaType";
        public static final String SAVE_TO_PHOTO_ALBUM = "saveToPhotoAlbum";
        /**
         * For the SELECTED_ fields, the value differs from the field name: SELECTED_ORDER_ID is
         * "orderId" and SELECTED_POSITION is "position".
         */
        public static final String SELECTED_ORDER_ID = "orderId";
        public static final String SELECTED_QUES_ID = "quesId";
        public static final String SELECTED_WORKFLOW = "workflow";
        public static final String SELECTED_POSITION = "position";

    }

    /**
     * Apart from POST_SIGN_MESSAGE, every key here has the same text as the Camera key of the same
     * name, so an entry written under one is found under the other.
     */
    public final class CaptureSignature {
        private CaptureSignature() {
            //Utility class can not be instantiated
            throw new IllegalStateException(WARNING_UTITLITY_CLASS_NOT_INSTANTIATED);
        }

        public static final String POST_SIGN_MESSAGE = "postSignMsg";
        public static final String FOLDER_NAME = "folderName";
        public static final String FILE_NAME = "fileName";
        public static final String QUES_DESC = "quesDesc";
        public static final String LOCATION_TEXT = "locationText";
        public static final String SAN_FSO_TEXT = "sanFsoText";
        public static final String PER_ID_DATE_TEXT = "perIdDateText";
        public static final String IS_EXPORT_REQUIRE = "isExportRequire";
        public static final String IMAGE_PATH = "imagePath";
        public static final String IN = "IN";
        public static final String SCREEN = "screen";

    }

    public final class Ztp {
        /**
         * Each command has a bulk form carrying a "bulk_" prefix: assoc, deassoc and checkstatus.
         */
        public static final String BULK_ASSOC_COMMAND = "bulk_assoc";
        public static final String ASSOC_COMMAND = "assoc";
        public static final String BULK_DE_ASSOC_COMMAND = "bulk_deassoc";
        public static final String DE_ASSOC_COMMAND = "deassoc";
        public static final String BULK_CHECK_STATUS_COMMAND = "bulk_checkstatus";
        public static final String CHECK_STATUS_COMMAND = "checkstatus";
        /**
         * CHECK_STATUS_DURATION is 3000, with no unit given here. INFINITE_COUNT is -1, a value no
         * real count reaches, which keeps it apart from the cap of 4 in MAX_RETRY_COUNT.
         */
        public static final int CHECK_STATUS_DURATION = 3000;
        public static final int INFINITE_COUNT = -1;
        public static final int MAX_RETRY_COUNT = 4;
        public static final String SIM_DEVICE_TYPE = "SIM";
        public static final String SO_SITE_TYPE = "SO_SITE_TYPE";
        public static final String PRODUCT_CODE = "PRODUCT_CODE";
        /**
         * An HTML fragment, font tags included, so comparing or displaying it uses the whole
         * marked-up text.
         */
        public static final String UNKNOWN_HOST_RESPONSE = "<font color=red>404 : Error</font>";

        private Ztp() {
            //Utility class can not be instantiated
            throw new IllegalStateException(WARNING_UTITLITY_CLASS_NOT_INSTANTIATED);
        }

        /**
         * Mixed case, unlike Value.YES, so the two strings are not equal.
         */
        public static final String YES = "Yes";
        /**
         * Three modes, 0 to 2; EMPTY_MODE is the zero value.
         */
        public static final int EMPTY_MODE = 0;
        public static final int LONG_NOTE_EXPAND_MODE = 1;
        public static final int PARAM_NOTE_EXPAND_MODE = 2;

    }

    public final class Departure {
        public static final String FAIL = "FAIL";
        public static final String ERROR = "ERROR";
        public static final String SUCCESS = "SUCCESS";
        public static final String IV = "IV";
        public static final String OVT = "OVT";
        public static final String DEPARTURE_COMPLETE = "Departure Complete";
        public static final String DEPARTURE_INCOMPLETE = "Departure Incomplete";
        /**
         * Starts with a space so it can follow a name directly: IV + NOT_COMPLETED gives "IV not
         * completed.".
         */
        public static final String NOT_COMPLETED = " not completed.";

        private Departure() {
            //Utility class can not be instantiated
            throw new IllegalStateException(WARNING_UTITLITY_CLASS_NOT_INSTANTIATED);
        }
    }

    public final class Diagnosis {
        public static final String LAUNCH_TYPE = "pre";
        /**
         * Mixed case, matching TERMINAL_PING_SUCCESS, not the upper-case SUCCESS used in Departure
         * or Arrival.
         */
        public static final String SUCCESS = "Success";
        public static final String FAILED = "Failed";
        public static final String NO_COMMUNICATION = "No Communication";


        private Diagnosis() {
            //Utility class can not be instantiated
            throw new IllegalStateException(WARNING_UTITLITY_CLASS_NOT_INSTANTIATED);
        }
    }

    public final class SatInstall {
        private SatInstall() {
            throw new IllegalStateException(WARNING_UTITLITY_CLASS_NOT_INSTANTIATED);
        }

        public static final String ADAPTER_TYPE = "AdapterType";
        public static final String XVII = "XVII";
        public static final String HT1100 = "HT1100";
        public static final String HT2000 = "HT2000";
        public static final String HT2004 = "HT2004";
        public static final String RX_POLL = "rxPol";
        public static final String LH = "LH";
        public static final String RH = "RH";
        public static final String BEAM = "beam";
        /**
         * Label prefixes end in ": " so a value can follow: EL + 35.2 gives "El: 35.2".
         */
        public static final String EL = "El: ";
        public static final String AZ = "Az: ";
        public static final String ANTEENA_TILT = "Anteena Tilt: ";
        public static final String CABLE_LOSS_MAX = "Cable Loss Max: ";
        public static final String CABLE_LOSS_MIN = "Cable Loss Min: ";
        public static final String CABLE_LOSS_AVG = "Cable Loss Average: ";
        public static final String MIN_SCALED_SQF = "Min Scaled SQF: ";
        public static final String MAX_SCALED_SQF = "Max Scaled SQF: ";
        public static final String IS_BOARD_LINEAR = "Is Board Linear: ";
        public static final String OUT_ROUTE = "outroute";
        /**
         * JSON key fragments include both the quotes and the colon. OUT_ROUTE_CHOICE + 2 gives the
         * quoted key outroute_choice followed by :2.
         */
        public static final String OUT_ROUTE_CHOICE = "\"outroute_choice\":";
        public static final String OUT_ROUTE_NUMBER = "Outroute Number: ";
        public static final String DIAGNOSIS = "Diagnosis: ";
        public static final String SATELLITE_NAME = "Satellite Name: ";
        /**
         * The header name, media type and method for an HTTP request with a JSON body.
         */
        public static final String CONTENT_TYPE = "content-type";
        public static final String APPLICATION_JSON = "application/json";
        public static final String POST = "POST";
        /**
         * These begin with " = ", so they read as the right-hand side of whatever text they are
         * appended to.
         */
        public static final String SEND_INSTALL_INFO = " = SendInstallInfo ";
        public static final String QUERY_USER_BEAM_SELECTION_RESULT = " = QueryUserBeamSelectionResults ";
        public static final String PING_TERMINAL = " = PingTerminal";
        public static final String POINTING_PARAM = "Pointing Param Command at ";
        /**
         * The leading space keeps appended text separated: "x" + BEAM_OVERRIDE_0 gives "x
         * beamOverride=0".
         */
        public static final String BEAM_OVERRIDE_0 = " beamOverride=0";
        public static final String BEAM_OVERRIDE_1 = " beamOverride=1";
        public static final String SPACE_FOUR = " = 4";
        public static final String NA = "NA";
        public static final String OLD_API = "oldApi";
        public static final String NEW_API = "newApi";
        /**
         * Ends with a dot, so a startsWith test against it accepts "22.2.7" but not "22.20".
         */
        public static final String VALUE_22_2 = "22.2.";
        public static final String SPACE_QUERY_POINTING_PARMS = " = pointing_parms";
        /**
         * A regex for one or more non-digits. "abc12d3".replaceAll(REGX, "") gives "123", and
         * "12ab3".split(REGX) gives ["12", "3"].
         */
        public static final String REGX = "\\D+";
        public static final String SEVENTEEN = "17";
        public static final String NINTY_NINE = "99";
        public static final String INPUT_SAT_INDEX = "\"input_sat_index\":";
        public static final String SBC_STATE = "SBC State:";
        public static final String RECOMMENDATION = "Recommendations: ";
        public static final String SPACE_QUERY_POINTING_STATISTICS = " = QueryPointingStatistics";
        public static final String PING = "Ping ";
        public static final String SKIP_POINTING = "\"skip_pointing\":";
        /**
         * Charset.forName ignores case, so "utf-8" names the same charset as "UTF-8".
         */
        public static final String UTF_8 = "utf-8";
        public static final String BEAM_SELECTION_ERROR = "beamSelectionErr";
        public static final String QUERY_POINTING_STATISTICS = "Query Pointing Statistics ";
        public static final String BEAM_SELECTED = "Beam Selected: ";
        public static final String UPLINK_POL = "Uplink Pol: ";
        public static final String SELECTED_OUT_ROUTE_NAME = "SelectedOutrouteNameChoice";
        public static final String SELECTED_USER_BEAM_ID = "selectedUserBeamIdChoice";
        public static final String OUTROUTE_INDEX = " and Outroute index: ";
        public static final String BEAM_CHOICE = "beamChoice";
        /**
         * CONFIRM_BEAM_OVERRIDE is 1 and CONFIRM_INSTALL is 0, so the two choices differ by value.
         */
        public static final int CONFIRM_BEAM_OVERRIDE = 1;
        public static final String BEAM_ORT_CHOICE_BEAM_INDEX = " = beam_ort_choice with selected beam index: ";
        public static final String BEAM_CHOICE_COLON = "\"beam_choice\":";
        public static final String OUT_ROUTE_INDEX = "outrouteIndex";
        public static final int CONFIRM_INSTALL = 0;
    }

    public final class Registration {
        /**
         * This SBC_STATE ends with a space and SatInstall.SBC_STATE does not, so they are not
         * interchangeable in equals() or in concatenation.
         */
        public static final String SBC_STATE = "SBC State: ";
        public static final String DIAGNOSIS = "Diagnosis: ";
        public static final String RECOMMENDATIONS = "Recommendations: ";
        public static final String STATUS_AT = "Status at ";
        public static final String TRUCK_ROLL = "Truck Roll";
        public static final String CABLE_CONNECTOR_CHECK = "Cable/Connector CHECK";

        private Registration() {
            //Utility class can not be instantiated
            throw new IllegalStateException(WARNING_UTITLITY_CLASS_NOT_INSTANTIATED);
        }
    }

    public final class Activation {
        public static final String CONNECTION_TIME_OUT = "Connection timed out";
        public static final String GOOD = "Good";
        public static final String ERROR = "ERROR";
        public static final String ERROR_STATUS_MSG = "Error: ESN is different from previous screen";
        /**
         * TERMINAL_DESC has no trailing space and TERMINAL_CODE has one, so text appended to each
         * is spaced differently.
         */
        public static final String TERMINAL_DESC = "Terminal Desc:";
        public static final String TERMINAL_CODE = "Terminal Code: ";

        private Activation() {
            //Utility class can not be instantiated
            throw new IllegalStateException(WARNING_UTITLITY_CLASS_NOT_INSTANTIATED);
        }
    }

    public final class EnRoute {
        public static final String ACTION_EN_ROUTE_TRACKING = "En Route - Tracking";
        public static final String ACTION_EN_ROUTE = "En Route";
        public static final String ACTION_EN_ROUTE_ABORT = "Abort - En Route";
        public static final String LATITUDE = "latitude";
        public static final String LOC_ID = "locId";
        public static final String MASTER_ID = "masterId";
        public static final String TIMESTAMP = "timestamp";
        public static final String LONGITUDE = "longitude";
        public static final String HEADING = "heading";
        public static final String ALTITUDE = "altitude";
        public static final String SPEED = "speed";
        public static final String ACCURACY = "accuracy";
        /**
         * DISABLE_EN_ROUTE is 2, HIDE_EN_ROUTE is 0 and SHOW_EN_ROUTE is 1; the numbers do not
         * follow declaration order.
         */
        public static final int DISABLE_EN_ROUTE = 2;
        public static final int HIDE_EN_ROUTE = 0;
        public static final int SHOW_EN_ROUTE = 1;
        public static final String OTHER = "Other";
        /**
         * Negative numbers held as strings. Compare them with equals(), or parse them first.
         */
        public static final String MINUS_TWO = "-2";
        public static final String MINUS_ONE = "-1";
        public static final String SUCCESS = "SUCCESS";
        /**
         * The string "10". Integer.parseInt(GPS_POLL_TIME) gives 10, which is needed before any
         * arithmetic.
         */
        public static final String GPS_POLL_TIME = "10";
        public static final String NOTIFICATION_TITLE = "Oasis Native";
        public static final String NOTIFICATION_TEXT = "Tracking Path";
        public static final String FOREGROUND_TEXT = "Active Service";
        public static final String NOTIFICATION_CHANNEL_ID = "com.raltavia.oasis";
        public static final String CHANNEL_NAME = "Oasis Native Service";
        public static final String LOCATION_UPDATE_CALLBACK = "com.raltavia.oasis.LOCATION_UPDATE_CALLBACK";
        public static final String EN_ROUTE_KEY = "ENROUTE_PREF";
        public static final String INITIAL_ETA_TEXT = "initialEtaText";
        public static final String FINAL_ETA_INDEX = "finalEtaIndex";
        public static final String SAN = "san";
        public static final String FSO = "fso";

        private EnRoute() {
            //Utility class can not be instantiated
            throw new IllegalStateException(WARNING_UTITLITY_CLASS_NOT_INSTANTIATED);
        }
    }

    public final class TopBar {
        /**
         * Three tick states, 1 to 3; 0 is not one of them.
         */
        public static final int TICK_GREEN = 1;
        public static final int TICK_GREY = 2;
        public static final int TICK_RED = 3;

        private TopBar() {
            //Utility class can not be instantiated
            throw new IllegalStateException(WARNING_UTITLITY_CLASS_NOT_INSTANTIATED);
        }
    }

    public final class GeneralSymbol {

        public static final String EMPTY = "";
        public static final String SPACE = " ";
        public static final String COMMA = ",";
        public static final String COLON = ":";
        public static final String COLON_WITH_SPACE = ": ";
        public static final String COMMA_WITH_SPACE = ", ";
        public static final String UNDERSCORE = "_";
        public static final String SLASH = "/";
        public static final String ZERO = "0";
        public static final String ONE = "1";
        public static final String POINT = ".";
        public static final String SINGLE_QUOT = "'";
        public static final String DOUBLE_QUOT = "\"";
        public static final String PERCENTAGE = "%";
        public static final String NOT_APPLICABLE = "NA";
        /**
         * POINT is a literal dot for building text. DOT is the regex-escaped form for split and
         * replaceAll, where an unescaped "." matches any character.
         */
        public static final String DOT = "\\.";
        public static final String LEFT_PARENTHESIS_WITH_DOT = "(.";
        public static final String RIGHT_PARENTHESIS_WITH_SPACE = ") ";
        public static final String RIGHT_PARENTHESIS = ")";
        /**
         * MINUTE and DEGREE each carry a trailing space: 12 + DEGREE + 30 + MINUTE gives "12° 30'
         * ".
         */
        public static final String MINUTE = "' ";
        /**
         * The degree sign is non-ASCII, so the source must be compiled with the encoding it was
         * saved in.
         */
        public static final String DEGREE = "° ";
        /**
         * NEXT_LINE breaks plain text, and BREAK_LINE is the HTML tag for the same purpose.
         */
        public static final String NEXT_LINE = "\n";
        public static final String BREAK_LINE = "<br/>";
        public static final String ALL = "all";
        public static final String AND = "&";
        /**
         * STAR and OR are regex metacharacters. Pass them to split through Pattern.quote, as in
         * split(Pattern.quote(OR)); a bare "|" is an empty alternation that splits between every
         * character.
         */
        public static final String STAR = "*";
        public static final String OR = "|";
        public static final String STAR_WITH_SPACE = "* ";
        public static final String SPACE_WITH_LEFT_PARENTHESIS = " (";
        public static final String GRATER = ">";
        public static final String LESS = "<";
        public static final String RIGHT_SHIFT = ">>";
        public static final String MINUS = "-";
        public static final String EQUAL = "=";
        /**
         * The four-letter text "NULL", not the null reference; NULL.equals(null) is false.
         */
        public static final String NULL = "NULL";


        private GeneralSymbol() {
            //Utility class can not be instantiated
            throw new IllegalStateException(WARNING_UTITLITY_CLASS_NOT_INSTANTIATED);
        }
    }

    public final class AppTheme {
        public static final String LIGHT = "Light";
        public static final String DARK = "Dark";

        private AppTheme() {
            //Utility class can not be instantiated
            throw new IllegalStateException(WARNING_UTITLITY_CLASS_NOT_INSTANTIATED);
        }
    }

    public final class LanguageName {
        /**
         * LanguageName and LanguageCode pair by field name: ENGLISH is "English" and "en", and
         * SPANISH is "Spanish" and "es".
         */
        public static final String ENGLISH = "English";
        public static final String SPANISH = "Spanish";

        private LanguageName() {
            //Utility class can not be instantiated
            throw new IllegalStateException(WARNING_UTITLITY_CLASS_NOT_INSTANTIATED);
        }
    }

    public final class LanguageCode {
        public static final String ENGLISH = "en";
        public static final String SPANISH = "es";

        private LanguageCode() {
            //Utility class can not be instantiated
            throw new IllegalStateException(WARNING_UTITLITY_CLASS_NOT_INSTANTIATED);
        }
    }

    public final class CountryCode {
        public static final String US = "US";
        /**
         * MEXICO is "MX" here but "Mexico" in CountryName, while US is "US" in both groups.
         */
        public static final String MEXICO = "MX";
        public static final String NAD = "NAD";


        private CountryCode() {
            //Utility class can not be instantiated
            throw new IllegalStateException(WARNING_UTITLITY_CLASS_NOT_INSTANTIATED);
        }
    }

    public final class CountryName {
        public static final String US = "US";
        public static final String MEXICO = "Mexico";

        private CountryName() {
            //Utility class can not be instantiated
            throw new IllegalStateException(WARNING_UTITLITY_CLASS_NOT_INSTANTIATED);
        }
    }

    public final class UserTip {
        public static final String USER_TIP = "userTip";
        /**
         * Values naming where a tip was opened from. Compare against these strings rather than
         * retyping them.
         */
        public static final String FROM_BOTTOM_NAV = "bottomNav";
        public static final String FROM_PAGER = "pager";

        private UserTip() {
            //Utility class can not be instantiated
            throw new IllegalStateException(WARNING_UTITLITY_CLASS_NOT_INSTANTIATED);
        }
    }

    public final class SpeedTest {
        /**
         * A relative path with no leading slash, so the caller joins it to an address.
         */
        public static final String FILE_DOWNLOAD_URL = "speed_test/download/sample.zip";
        public static final int SPEED_TEST_DEFAULT_TIMEOUT = 10;
        public static final String OFFLINE = "OFFLINE";
        public static final String ERROR = "ERROR";

        private SpeedTest() {
            //Utility class can not be instantiated
            throw new IllegalStateException(WARNING_UTITLITY_CLASS_NOT_INSTANTIATED);
        }
    }

}
