/*
 * Int navigation identifiers plus one string key; flow targets use 1000–1009 and bottom-menu
 * entries 2000–2006, so the two ranges stay apart.
 */
package com.raltavia.oasis.utilities.constants;

/**
 * Navigation Id
 */
public interface Navigation {
    int NO_NAVIGATION = 1000;
    int NEXT_WORKFLOW = 1001;
    int PREV_WORKFLOW = 1002;
    int LOGIN = 1004;
    int HOME = 1005;
    int HOME_OFFLINE_MODE = 1006;
    int HOME_REDIRECT = 1007;
    int CHANGE_PASSWORD = 1008;
    int RESET_PASSWORD = 1009;
    /**
     * HOME_KEY is the only non-int member.
     */
    String HOME_KEY = "home_navigation";

    int BOTTOM_MENU_HOME = 2000;
    int BOTTOM_MENU_SYNC = 2001;
    int BOTTOM_MENU_CONFIG = 2002;
    int BOTTOM_MENU_LOGOUT = 2003;
    int BOTTOM_MENU_RECORD = 2004;
    int BOTTOM_MENU_FULL_IP = 2005;
    int BOTTOM_MENU_ALL_RECORD = 2005;
    int BOTTOM_MENU_FSO_DETAIL = 2006;
}
