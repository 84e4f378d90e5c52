/*
 * Reads the active network from ConnectivityManager and, only when that network is Wi-Fi, the
 * network name from WifiManager. getConnectionSsid calls getConnection first, so the Wi-Fi lookup
 * never runs on mobile data or offline. The single instance holds no state.
 */
package com.raltavia.oasis.utilities.helper;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

/**
 * Tells which connection the device uses: 1000 Wi-Fi, 1001 another network (mobile data), 1002
 * none.
 */
public class ConnectionUtil {

    private static final int CONNECTION_WIFI = 1000;
    private static final int CONNECTION_OTHER = 1001;
    private static final int CONNECTION_NONE = 1002;

    private static ConnectionUtil sInstance;

    private ConnectionUtil() {
    }

    public static synchronized ConnectionUtil getInstance() {
        if (sInstance == null) {
            sInstance = new ConnectionUtil();
        }
        return sInstance;
    }

    public int getConnection(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing manager, no active network or one that is not connected yet all count as no
        // connection.
        NetworkInfo activeNetwork = connectivityManager == null ? null : connectivityManager.getActiveNetworkInfo();
        if (activeNetwork == null || !activeNetwork.isConnected())
            return CONNECTION_NONE;
        if (activeNetwork.getType() == ConnectivityManager.TYPE_WIFI)
            return CONNECTION_WIFI;
        return CONNECTION_OTHER;
    }

    /**
     * SSID of the joined Wi-Fi without the quotes the platform adds; "" when not on Wi-Fi.
     */
    public String getConnectionSsid(Context context) {
        if (getConnection(context) != CONNECTION_WIFI)
            return "";
        // The Wi-Fi service is taken from the application context so the manager does not hold on
        // to an activity context.
        WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo wifiInfo = wifiManager == null ? null : wifiManager.getConnectionInfo();
        if (wifiInfo == null || wifiInfo.getSSID() == null)
            return "";
        // E.g. "\"Shop\"" becomes "Shop".
        return wifiInfo.getSSID().replace("\"", "");
    }
}
