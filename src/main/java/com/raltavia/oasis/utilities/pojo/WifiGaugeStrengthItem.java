/*
 * Holds one Wi-Fi reading as strings: location, SSID, signal value and strength.
 */
package com.raltavia.oasis.utilities.pojo;

public class WifiGaugeStrengthItem {

    public String mLoc = null;
    public String mSSID = null;
    public String mSignalVal = null;
    public String mStrength = null;

}
