/*
 * Collects device and connection details for display. The constructor reads brand, model and OS
 * release from Build. updateDeviceInfo re-reads those and asks the package manager, connectivity
 * service and telephony service for app version, network type and operator name. Radio details
 * such as download speed, signal strength and frequency band are filled from outside through
 * setters. getDeviceInfoRecordList folds model, OS release and app version into one multi-line
 * RecordItem, so updateDeviceInfo or setAppVersion must run first for the app version to show.
 */
package com.raltavia.oasis.model.outbound.pojo.deviceinfo;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.telephony.TelephonyManager;

import com.raltavia.oasis.R;
import com.raltavia.oasis.utilities.helper.FormatUtil;
import com.raltavia.oasis.utilities.pojo.RecordItem;

import java.util.ArrayList;

public class DeviceInfoData {

    private String mNetworkType = "", mNetworkProvider = "";
    private String mLTEStrengthDBM = "", mLTEStrengthASU = "";
    /**
     * Download speed starts as "ERROR", the same value setDownloadSpeed falls back to.
     */
    private String mDownloadSpeed = "ERROR", mFreqBand = "";
    private String mAppVersion = "";

    private String mBrand = "";
    private String mModel = "";
    private String mVersion = "";



    /**
     * Only the Build fields are filled here; network and app version stay empty strings until
     * updateDeviceInfo or their setters run.
     */
    public DeviceInfoData() {
        mBrand = Build.BRAND;
        mModel = Build.MODEL;
        mVersion = "" + android.os.Build.VERSION.RELEASE;
    }

    /*Setter Getter Starts Here*/
    public String getDownloadSpeed() {
        return mDownloadSpeed;
    }

    public void setDownloadSpeed(String downloadRate) {
        // A null or empty rate is stored as "ERROR", so the getter never returns a blank speed.
        if (FormatUtil.isNullOrEmpty(downloadRate))
            downloadRate = "ERROR";
        mDownloadSpeed = downloadRate;
    }

    public String getNetworkType() {
        return mNetworkType;
    }

    public void setNetworkType(String networkType) {
        mNetworkType = networkType;
    }

    public String getNetworkProvider() {
        return mNetworkProvider;
    }

    public void setNetworkProvider(String networkProvider) {
        mNetworkProvider = networkProvider;
    }

    public String getLTEStrengthDBM() {
        return mLTEStrengthDBM;
    }

    public void setLTEStrengthDBM(String LTEStrength) {
        // The unit is appended to the given text, so "-95" is stored as "-95dBm".
        LTEStrength += "dBm";
        mLTEStrengthDBM = LTEStrength;
    }

    public String getLTEStrengthASU() {
        return mLTEStrengthASU;
    }

    public void setLTEStrengthASU(String LTEStrength) {
        // The unit is appended to the given text, so "45" is stored as "45asu".
        LTEStrength += "asu";
        mLTEStrengthASU = LTEStrength;
    }

    public String getSignalStrength() {
        // Joins both readings with a space, e.g. "-95dBm 45asu"; before either setter runs, both
        // parts are empty and the result is a single space.
        return getLTEStrengthDBM() + " " + getLTEStrengthASU();
    }

    public String getFreqBand() {
        return mFreqBand;
    }

    public void setFreqBand(String freqBand) {
        mFreqBand = freqBand;
    }

    public String getAppVersion() {
        return mAppVersion;
    }

    public void setAppVersion(String appVersion) {
        mAppVersion = appVersion;
    }
    /*Setter Getter Ends Here*/

    public void updateDeviceInfo(Context context) {
        // Build values are read again here, so this one call brings every field used by
        // getDeviceInfoRecordList up to date.
        mBrand = Build.BRAND;
        mModel = Build.MODEL;
        mVersion = "" + Build.VERSION.RELEASE;
        setAppVersion(getAppVersion(context));
        setNetworkType(getNetworkType(context));
        setNetworkProvider(getNetworkProvider(context));
    }

    public ArrayList<RecordItem> getDeviceInfoRecordList(Context context) {
        ArrayList<RecordItem> deviceInfoItems = new ArrayList<>();
        RecordItem deviceInfoItem = new RecordItem();
        deviceInfoItem.setViewType(6);
        deviceInfoItem.setIndentation(10);
        // Builds four lines separated by newlines, each a localized label followed by its value,
        // except the first, which is the platform label alone.
        deviceInfoItem.setText(context.getResources().getString(R.string.device_platform_android) +
                "\n" + context.getResources().getString(R.string.device_model) + " " + mModel +
                "\n" + context.getResources().getString(R.string.device_version) + " " + mVersion +
                "\n" + context.getResources().getString(R.string.app_version) + " " + mAppVersion);
        deviceInfoItems.add(deviceInfoItem);

        return deviceInfoItems;
    }

    /**
     * Returns "WiFi" for a Wi-Fi connection and the mobile subtype name (for example "LTE") for
     * cellular. Returns "unknown" for any other connected type, and "Not Connected" when there is
     * no active network or it is not connected.
     */
    private String getNetworkType(Context context) {
        String networkType;
        ConnectivityManager connectivityManager
                = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
        if (activeNetwork != null && activeNetwork.isConnected()) {
            if (activeNetwork.getType() == ConnectivityManager.TYPE_WIFI) {
                networkType = "WiFi";
            } else if (activeNetwork.getType() == ConnectivityManager.TYPE_MOBILE) {
                networkType = activeNetwork.getSubtypeName();
            } else
                networkType = "unknown";
        } else
            networkType = "Not Connected";
        return networkType;
    }


    /**
     * Returns the operator name reported by TelephonyManager, or "unknown" when the telephony
     * service is not available.
     */
    private String getNetworkProvider(Context context) {
        TelephonyManager telephonyManager = (TelephonyManager)
                context.getSystemService(Context.TELEPHONY_SERVICE);
        if (telephonyManager != null)
            return telephonyManager.getNetworkOperatorName();
        else
            return "unknown";
    }

    /**
     * Reads the versionName of this app's own package. If the package lookup throws
     * NameNotFoundException, it prints the stack trace and returns null.
     */
    private String getAppVersion(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return null;
    }

}
