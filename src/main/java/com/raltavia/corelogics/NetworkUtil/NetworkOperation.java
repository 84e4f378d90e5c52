package com.raltavia.corelogics.NetworkUtil;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;

/**
 * Static checks of the active network: connected at all, on Wi-Fi or on mobile data, and the
 * Wi-Fi SSID or mobile subtype name of that connection.
 */
public class NetworkOperation {

    public static NetworkInfo getNetworkInfo(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Null when no network is active. The checks below test for that.
        return cm.getActiveNetworkInfo();
    }

    public static boolean isConnected(Context context) {
        NetworkInfo info = getNetworkInfo(context);
        return info != null && info.isConnected();
    }

    public static boolean isWiFiConnected(Context context) {
        NetworkInfo info = getNetworkInfo(context);
        // Only the active network is checked. Wi-Fi that is up while another network is active
        // gives false.
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    public static boolean isMobileConnected(Context context) {
        NetworkInfo info = getNetworkInfo(context);
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_MOBILE;
    }

    // The SSID comes back wrapped in double quotes, which are removed.
    public static String getWiFiSSID(Context context) {
        WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        return wifiManager.getConnectionInfo().getSSID().replace("\"", "");
    }

    public static String getMobileConnectionType(Context context) {
        NetworkInfo info = getNetworkInfo(context);
        // Empty string when no network is active.
        return info == null ? "" : info.getSubtypeName();
    }
}
