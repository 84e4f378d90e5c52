/*
 * Two stored-preference key strings, each equal to its constant name in lowercase.
 */
package com.raltavia.oasis.utilities.constants;

/**
 * Preference key constants
 */
public final class PreferenceConstant {

    public static final String PREF_KEY_DEVICE_INFO = "pref_key_device_info";

    public static final String PREF_KEY_FORCE_HOME_SYNC_ENABLE = "pref_key_force_home_sync_enable";
}
