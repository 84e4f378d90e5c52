/*
 * Holds the fixed strings and numbers the app shares: terminal addresses and command query
 * strings, server API paths and parameter fragments, display labels, workflow and preference keys,
 * timing values and a table of internet check pages. Each terminal address is built by plain
 * string joining when the class loads, so a change to the oasis.url.terminal setting made after
 * that has no effect on them. The check-page table is filled the same way, once, by createMap.
 */
package com.raltavia.corelogics;

import com.raltavia.oasislite.R;

import java.util.HashMap;
import java.util.Map;

/**
 * This class contains common Constants used in the project.
 */
public class Constants {
	
	public static final String AUTHENTICATION_KEY = "AUTHENTICATION_KEY";
	
	public final static String DEBUG_ALL_FLOW="DEBUG_MODE_ALL_WORKFLOW";
	/**
	 * The terminal's base address, from the setting "oasis.url.terminal" (default the terminal's
	 * LAN address). Every terminal URL of the lite part is built from it.
	 */
	public static final String TERMINAL_BASE_URL = System.getProperty("oasis.url.terminal", "http://192.168.0.1/");
	/**
	 * DUMMY_URL and DOWNLOAD_URL share the same command.cgi prefix and differ only in the command
	 * name after CommandStr=.
	 */
	public static final String DUMMY_URL = TERMINAL_BASE_URL + "cgi-bin/command.cgi?"
			+ "CommandStr=_COM_LAN_SPEED_DOWNLOAD_TEST_DUMMY_123?=";

	public static final String DOWNLOAD_URL = TERMINAL_BASE_URL + "cgi-bin/command.cgi?"
			+ "CommandStr=_COM_LAN_SPEED_DOWNLOAD_TEST_HDLR?=";

	/**
	 * These server paths are relative and end in '?', so a parameter fragment such as
	 * API_OVT_PARAM_ESN can be appended directly.
	 */
	public static final String API_OVT = "mobile/ajax/edge/SiteDiagTool.jsp?";
	public static final String YAHSAT_URL_OVT = "https://partner-support.example/partner/ovt.jsp";
	public static final String API_SIGN_OFF_NUMBER = "mobile/ajax/edge/MblOvtSignOff.jsp?";
	public static final String API_OVT_NEW = "ovt.jsp?";

	
	public static final String PROD_URL="https://field-portal.example/";

	/**
	 * Query fragments in name=value form; TERMINAL_URL ends in '?', so appending one of these to
	 * it gives a complete witcmd.cgi request.
	 */
	public static final String CMD_SATINFO_FOUR = "Command=4";
	public static final String CMD_QPS = "Command=QueryPointingStatistics";
	public static final String CMD_TERMINAL_INFO = "Command=GetTerminalInfo";

	public static final String CMD_PING = "Command=PingTerminal";
	public static final String CMD_POINING_RESULT = "Command=GetPointingResults";


	/**
	 * Each label ends in ": " so a value can be appended straight after it for display.
	 */
	public static final String MAX_SCALED_SQF = "Max Scaled SQF: ";
	public static final String MIN_SCALED_SQF = "Min Scaled SQF: ";
	public static final String EL = "El: ";
	public static final String CABLE_LOSS_MIN = "Cable Loss Min: ";
	public static final String CABLE_LOSS_MAX = "Cable Loss Max: ";
	public static final String CABLE_LOSS_AVG = "Cable Loss Average: ";
	public static final String SATELLITE_NAME = "Satellite Name: ";
	public static final String ANTEENA_TILT = "Anteena Tilt: ";
	public static final String BEAM_SELECTED = "Beam Selected: ";
	public static final String UPLINK_POL = "Uplink Pol: ";
	public static final String OUT_ROUTE_NUMBER = "Outroute Number: ";
	public static final String IS_BOARD_LINEAR = "Is Board Linear: ";
	public static final String AZ = "Az: ";

	public static final String TERMINAL_URL = TERMINAL_BASE_URL + "cgi-bin/witcmd.cgi?";
	public static final String TERMINAL_HOME = TERMINAL_BASE_URL;

	public static final String TERMINAL_INFORMATION = "getdeviceinfo/info.bin";
	public static final String POINTING_PARAM = "Pointing Param Command at ";
	/**
	 * TERMINAL_HOME is the same string as TERMINAL_BASE_URL, so these REST paths follow the
	 * configured terminal.
	 */
	public static final String POINTING_PARAM_URL = TERMINAL_HOME + "api/install/pointing_parms";
	public static final String SBC_FILE_UPLOAD_STATUS_URL = TERMINAL_HOME + "api/install/sbccfg_upload";
	/**
	 * SBC_FILE_CFG_NAME and SBC_FILE_BIN_NAME are declared further down, but as compile-time
	 * constant strings their values are inlined here, so these addresses end in sbc.cfg and
	 * sbc.bin rather than null.
	 */
	public static final String SBC_FILE_UPLOAD_URL_1100_AND_VERSION_3_4 = TERMINAL_HOME + "api/install/sbc_bin/"+Constants.SBC_FILE_CFG_NAME;
	public static final String SBC_FILE_UPLOAD_URL_FOR_2000_AND_ABOVE_TERMINAL = TERMINAL_HOME + "api/install/sbc_bin/"+Constants.SBC_FILE_BIN_NAME;
	/**
	 * Unlike the neighbouring upload addresses, this one has a fixed host and is not built from
	 * TERMINAL_BASE_URL, so the oasis.url.terminal setting does not change it.
	 */
	public static final String SBC_FILE_UPLOAD_URL_FOR_1300_AND_ABOVE_TERMINAL = "http://terminal-console.example/cgi-bin/install.cgi?CommandStr=CMD_UPLOAD_SBCCFG";
	public static final String SBC_FILE_UPLOAD_URL_FOR_1000_AND_ABOVE_TERMINAL = TERMINAL_HOME + "cgi-bin/install.cgi?Command=19";
	public static final String CMD_INSTALLATION_PORTAL = "start/login.jsp";

	public static final String GET_TERMIAL_INDEX_URL = TERMINAL_BASE_URL + "api/install/user_input/1";
	/**
	 * Same path as GET_TERMIAL_INDEX_URL but on a fixed host, so only the line above follows the
	 * configured terminal address.
	 */
	public static final String TERMINAL_VERIFY_INDEX = "http://terminal-console.example/api/install/user_input/1";
	public static final String GET_TERMINAL_VERSION = "/api/system/terminal_info";
	public static final String CMD_INITIATE_REGISTRATION = "Command=StartTerminalRegistration";
	public static final String CMD_GET_REGISTRATION = "Command=GetTerminalRegistrationStatus";


	public static final String SBC_FILE_BIN_NAME = "sbc.bin";
	public static final String SBC_FILE_CFG_NAME = "sbc.cfg";
	public static final int UPLOAD_STATUS_REQUEST_DELAY = 500;
	public static final int CHECK_UPLOAD_STATUS_MAX_COUNT = 6;
	public static final int IP_CONNECTION_TIMEOUT = 10000;
	public static final int NETWORK_PING_INTERVAL = 30000;

	/**
	 * Resource ids taken from the oasislite module's generated R class when Constants loads.
	 */
	public static final int UNCHECK_PIC =R.drawable.uncheck;
    public static final int CHECK_PIC=R.drawable.checked;

	public static final String TERMINAL_REINSTALL_URL = TERMINAL_BASE_URL + "cgi-bin/install.cgi?";
	public static final String TERMINAL_INSTALL_URL = TERMINAL_BASE_URL + "install.html";

	/**
	 * Single chars rather than strings, so they are compared with == or used as switch cases.
	 */
	public final static char MANDATORY = 'M' ;
	public final static char OPTIONAL = 'O' ;
	public final static char NOT_REQUIRED = 'N' ;
	
	public static final String  MANDATORY_FLOW="MANDATORY_FLOW"; 
	public static final String  OPTIONAL_FLOW="OPTIONAL_FLOW";
	
	//To be displayed based on mandatory /optional workflow
	public static final String MANDATORY_TASKS_STEPS = "MANDATORY_TASKS_STEPS";
	public static final String MANDATORY_TASKS_PROGRESS = "MANDATORY_TASKS_PROGRESS";
	
	public static final String OPENNING_PAGE = "OPENNING_PAGE";

	// SBC
    public static final String SBC_NOC_YAH = "YAH";
	public static final String LAST_DOWNLOADED_SBC = "LAST_DOWNLOADED_SBC";
	public static final String SBC_NOC_SAM = "SAM";
	public static final String SBC_NOC_NAD = "NAD";
	public static final String SBC_NOC_XCI = "XCI";
	public static final String IS_SBC_FILE_UPLOADED = "isSBCFileUploaded";

	public static final String API_ACTIVATION = "mobile/ajax/edge/MblJupActivate.jsp?";
	/**
	 * Parameter fragments end in '=' and are joined with delimiter: API_OVT + API_OVT_PARAM_ESN +
	 * e + delimiter + API_OVT_PARAM_PIN + p gives a path ending in "?esn=e&pin=p".
	 */
	public static final String API_OVT_PARAM_ESN = "esn=";
	public static final String API_OVT_PARAM_PIN = "pin=";
	public static final String API_OVT_PARAM_SAN = "f_San=";
	public static final String API_OVT_PARAM_FSO = "f_ServiceOrder=";

	public static final String API_SIGN_OFF_PARAM_PIN = "pin=";
	public static final String API_SIGN_OFF_PARAM_SAN = "san=";

	public static final String API_FSO_LIST = "fsoList=";

	/**
	 * SERVER_API_SUBDIR + GETFSO_API gives the same mobile/ajax/edge/ prefix that the other server
	 * paths carry inline.
	 */
	public static final String GETFSODETAIL_API = "MblGetFsoDetail.jsp?";
	public static final String GETFSO_API = "MblGetFso.jsp?";
	public static final String SERVER_API_SUBDIR = "mobile/ajax/edge/";
	public static final String API_PARAM_PIN = "pin=";
	public static final String API_PARAM_SAN = "san=";
	public static final String API_PARAM_IDUESN = "iduesn=";
	public static final String API_PARAM_FSO = "fso=";

	public static final String JSONWORKFLOW = "WORKFLOWS";
	public static final String NUM_WORKFLOW = "NUM_WORKFLOW";
	public static final String NAME_FLOW = "NAME_FLOW";
	public static final String TYPE_ERROR ="ErR";
	public static final String TYPE_DEBUG ="DbG";
	public static final String TYPE_INFORMATION ="InF";

	public static final String NEXT_LINE = "\n";

	public static final String delimiter = "&";
	public static final float MONTHS_VALID = 3;
	public static final int deleteDays = 7;
	/**
	 * Thirteen field names. The final modifier fixes only the array reference, so any caller can
	 * still overwrite its elements; the same holds for syncSbcTimerValues.
	 */
	public static  final String[] saFsoDetail =new String[]{"SO_ID","WORKFLOW_SET","SAN","PIN","FIRST_NAME","LAST_NAME","DEAL_NAME","DEAL_EMAIL","VOIP_FLG","SO_PARMS","UPLINK_CELLID","DLINK_CELLID","PROD_BOM"};
	
	public static final String FRAG_LOAD_INSTR = "FRAG_LOAD_INSTR";
	/**
	 * The three load codes are 2, 0 and 1, so they are distinct and can serve as switch cases.
	 */
	public static final int FRAG_LOAD_FIRST_TIME = 2;
	public static final int FRAG_LOAD_NO= 0;
	public static final int FRAG_LOAD_YES= 1;

	/**
	 * Display labels only; the hour counts are text, so a caller has to parse them to get a
	 * period.
	 */
	public static final String[] syncSbcTimerValues = {"1 hour","6 hour","12 hour","24 hour"};
	// Connectivity check pages mapped to the text expected in each response

	  public static final Map<Integer, String[]> myMap = createMap();
		 
	  /**
	   * Runs once, from myMap's initializer during class loading. Keys 0 and 1 each map to a
	   * two-element array: index 0 is the page address, which the named system property can
	   * override, and index 1 is the text to look for in the response. The result is a plain
	   * HashMap, so callers can still add or replace entries at run time.
	   */
	  private static Map<Integer, String[]> createMap()
	  {
		   Map<Integer, String[]> myMap = new HashMap<Integer, String[]> ();
		   myMap.put( 0,new String[]{System.getProperty("oasis.url.internetCheckGoogle", "http://www.google.com/"),"<title>Google</title>"});
		   myMap.put(1,new String[]{System.getProperty("oasis.url.internetCheckMsn", "http://www.msn.com/"),"<title>MSN"});

		  return myMap;

	  }




	
}
