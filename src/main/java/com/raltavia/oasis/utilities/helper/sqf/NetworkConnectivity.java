/*
 * Tracks the device's network state and whether a terminal answers over HTTP, and shows both in an
 * ImageView status icon. With the full-form constructor it also writes to several text views and a
 * console log. A NetworkChangeReceiver, exposed through getReceiver, reacts to connectivity
 * broadcasts: it calls setWiFiSSID to refresh the SSID and network-type strings, then
 * checkTerminalAvailable to ping the terminal through the shared Volley queue. A successful ping
 * sets the static terminalConnected flag. When a satellite name is stored in the "OasisLite"
 * preferences, it then chains getTerminalType and getSatIndex, which store the satellite index
 * under "satIndex".
 */
package com.raltavia.oasis.utilities.helper.sqf;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.support.v4.content.ContextCompat;
import android.telephony.TelephonyManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;
import com.raltavia.corelogics.AppUtil.ApplicationController;
import com.raltavia.oasis.R;
import com.raltavia.oasis.utilities.helper.TerminalUtil;
import com.raltavia.oasis.view.DateTimeUtility;

import java.util.Calendar;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NetworkConnectivity {
    /**
     * Static, so a successful ping by one instance is seen by every instance. In the receiver it
     * chooses between the spinning-icon path and the immediate re-check path, and it suppresses
     * the fade-out on a ping response.
     */
    private static boolean terminalConnected;
    /**
     * Built once at class initialisation from the base terminal URL; CMD_PING is appended as the
     * query string to form the ping request.
     */
    public static final String TERMINAL_URL = TerminalUtil.getBaseTerminalUrl() + "cgi-bin/witcmd.cgi?";
    public static final String CMD_PING = "Command=PingTerminal";
    private Context context;
    private TextView vWiFiSSID;
    private TextView vNetworkType;
    private TextView mTextView_terminal_state_code;
    private TextView mTextView_terminal_state_text;
    private TextView mConn_status;
    private String mWiFiSSID;
    private String mNetworkType;
    private LinedTextView consoleData;
    private NetworkChangeReceiver receiver;
    private ImageView connectedToTerminal;
    private Animation rotateAnimation, fadeOutAnimation;
    /**
     * 1 when the text views were supplied (first constructor) and 0 otherwise. Every text-view and
     * console write is guarded by flag == 1, so the null views of the short constructor are never
     * touched.
     */
    private int flag;
    private Drawable mDrawable;

    /**
     * Full form: binds the status text views and console so that ping results are logged there.
     * Both animations are loaded once and reused for every network change.
     */
    public NetworkConnectivity(Context context, TextView vWiFiSSID, TextView vNetworkType, LinedTextView consoleData, TextView mConn_status, TextView mTextView_terminal_state_code, TextView mTextView_terminal_state_text, ImageView connectedToTerminal) {
        this.context = context;
        // Both strings start empty so the getters return non-null values before the first refresh.
        this.mWiFiSSID = new String();
        this.mNetworkType = new String();
        this.vWiFiSSID = vWiFiSSID;
        this.vNetworkType = vNetworkType;
        this.mTextView_terminal_state_code = mTextView_terminal_state_code;
        this.mTextView_terminal_state_text = mTextView_terminal_state_text;
        this.mConn_status = mConn_status;
        this.consoleData = consoleData;
        this.connectedToTerminal = connectedToTerminal;
        rotateAnimation = AnimationUtils.loadAnimation(context, R.anim.rotate);
        fadeOutAnimation = AnimationUtils.loadAnimation(context, R.anim.abc_fade_out);
        flag = 1;
        receiver = new NetworkChangeReceiver();
    }

    /**
     * Icon-only form: the text views and console stay null, and flag 0 keeps every code path away
     * from them.
     */
    public NetworkConnectivity(Context context, ImageView connectedToTerminal) {
        this.context = context;
        this.mWiFiSSID = new String();
        this.mNetworkType = new String();
        this.connectedToTerminal = connectedToTerminal;
        rotateAnimation = AnimationUtils.loadAnimation(context, R.anim.rotate);
        fadeOutAnimation = AnimationUtils.loadAnimation(context, R.anim.abc_fade_out);
        flag = 0;
        receiver = new NetworkChangeReceiver();
    }

    /**
     * Reads the active network, fills mWiFiSSID and mNetworkType, and switches the terminal icon
     * for mobile, other and disconnected states. For Wi-Fi the SSID comes from WifiManager with
     * its surrounding quotes stripped, so "\"MyNet\"" becomes MyNet. mNetworkType is set to the
     * literal "WiFi", which the ping error handler compares against.
     */
    public void setWiFiSSID() {
        ConnectivityManager connManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo mWifi = connManager.getActiveNetworkInfo();
        String defaultVal = context.getString(R.string.general_none);
        String defaultMobile = context.getString(R.string.general_mobile_network);

        if (mWifi != null && mWifi.isConnected()) {
            if (mWifi.getType() == ConnectivityManager.TYPE_WIFI) {
                WifiInfo wifiInfo;
                WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
                wifiInfo = wifiManager.getConnectionInfo();
                mWiFiSSID = wifiInfo.getSSID().replace("\"", "");
                mNetworkType = "WiFi";
            } else if (mWifi.getType() == ConnectivityManager.TYPE_MOBILE) {
                // The subtype is a TelephonyManager network-type constant, mapped below to 4G, 3G
                // or 2G. All three set the same red icon. The default case stores the localized
                // mobile-network label and leaves the icon image unchanged, though the fade-out
                // started just before still plays.
                int networkType = mWifi.getSubtype();
                mWiFiSSID = context.getResources().getString(R.string.general_mobile);
                connectedToTerminal.startAnimation(fadeOutAnimation);

                switch (networkType) {
                    case TelephonyManager.NETWORK_TYPE_LTE:
                        mNetworkType = "4G";
                        connectedToTerminal.setImageDrawable(context.getResources().getDrawable(R.drawable.red_4g_notext));
                        break;

                    case TelephonyManager.NETWORK_TYPE_UMTS:
                    case TelephonyManager.NETWORK_TYPE_HSDPA:
                    case TelephonyManager.NETWORK_TYPE_HSPA:
                    case TelephonyManager.NETWORK_TYPE_HSUPA:
                    case TelephonyManager.NETWORK_TYPE_EVDO_0:
                    case TelephonyManager.NETWORK_TYPE_EVDO_A:
                    case TelephonyManager.NETWORK_TYPE_EVDO_B:
                    case TelephonyManager.NETWORK_TYPE_EHRPD:
                    case TelephonyManager.NETWORK_TYPE_HSPAP:
                        mNetworkType = "3G";
                        connectedToTerminal.setImageDrawable(context.getResources().getDrawable(R.drawable.red_4g_notext));
                        break;

                    case TelephonyManager.NETWORK_TYPE_GPRS:
                    case TelephonyManager.NETWORK_TYPE_EDGE:
                    case TelephonyManager.NETWORK_TYPE_CDMA:
                    case TelephonyManager.NETWORK_TYPE_1xRTT:
                    case TelephonyManager.NETWORK_TYPE_IDEN:
                        mNetworkType = "2G";
                        connectedToTerminal.setImageDrawable(context.getResources().getDrawable(R.drawable.red_4g_notext));
                        break;

                    default:
                        mNetworkType = defaultMobile;
                }
            } else {
                // A connected network that is neither Wi-Fi nor mobile is reported exactly like no
                // network.
                mWiFiSSID = defaultVal;
                mNetworkType = defaultVal;
                connectedToTerminal.setImageDrawable((context.getResources().getDrawable(R.drawable.red_nowifi_notext)));
            }
        } else {
            mWiFiSSID = defaultVal;
            mNetworkType = defaultVal;
            // A missing airplane-mode value defaults to 0 and so selects the no-Wi-Fi icon.
            if (Settings.System.getInt(context.getContentResolver(), Settings.Global.AIRPLANE_MODE_ON, 0) == 1) {
                connectedToTerminal.setImageDrawable((context.getResources().getDrawable(R.drawable.airplane_mode_notext)));
            } else {
                connectedToTerminal.setImageDrawable((context.getResources().getDrawable(R.drawable.red_nowifi_notext)));
            }
        }
    }

    public String getmWiFiSSID() {
        return mWiFiSSID;
    }

    public String getmNetworkType() {
        return mNetworkType;
    }

    public NetworkChangeReceiver getReceiver() {
        return receiver;
    }

    /**
     * Handles connectivity broadcasts. With neither Wi-Fi nor mobile available, it resets both
     * strings and shows the airplane or no-Wi-Fi icon. Otherwise it refreshes the network state
     * and, when Wi-Fi is available, pings the terminal.
     */
    public class NetworkChangeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(final Context context, Intent intent) {
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            final NetworkInfo mobile = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);

            // A missing getNetworkInfo result counts as unavailable.
            if ((networkInfo == null || !networkInfo.isAvailable()) && (mobile == null || !mobile.isAvailable())) {
                mWiFiSSID = context.getString(R.string.general_none);
                mNetworkType = context.getString(R.string.general_none);

                if (Settings.System.getInt(context.getContentResolver(), Settings.Global.AIRPLANE_MODE_ON, 0) == 1) {
                    connectedToTerminal.setImageDrawable((context.getResources().getDrawable(R.drawable.airplane_mode_notext)));
                } else {
                    connectedToTerminal.setImageDrawable((context.getResources().getDrawable(R.drawable.red_nowifi_notext)));
                }
            } else {
                // The listener is reinstalled on each broadcast. Its onAnimationStart runs the
                // refresh and the ping, so in the spinning path these happen only once the
                // rotation started below actually begins.
                rotateAnimation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                        setWiFiSSID();
                        checkTerminalAvailable();
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
                // Each rotation of the spinning icon lasts 10000 ms.
                rotateAnimation.setDuration(10000);
                if (networkInfo != null && networkInfo.isAvailable()) {
                    // Not yet connected: the spinner icon rotates, and its start triggers the
                    // refresh and ping. Already connected: no spin; the verifying icon is shown
                    // and the refresh and ping run right away.
                    if (!terminalConnected) {
                        connectedToTerminal.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.oasisrotate));
                        connectedToTerminal.startAnimation(rotateAnimation);
                    } else {
                        connectedToTerminal.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.verify_terminal_connectivity));
                        setWiFiSSID();
                        checkTerminalAvailable();
                    }
                } else {
                    // Only mobile is available: the red mobile icon is set and no ping is sent
                    // from here.
                    connectedToTerminal.setImageDrawable((context.getResources().getDrawable(R.drawable.red_4g_notext)));
                }
                // In the spinning path the refresh runs only when the animation starts, so these
                // views may show the previous values until a ping response rewrites them.
                if (flag == 1) {
                    vWiFiSSID.setText(mWiFiSSID);
                    vNetworkType.setText(mNetworkType);
                }
            }
        }
    }

    // TERMINAL CONNECTIVITY CHECK STARTS HERE
    private void checkTerminalAvailable() {
        // Sends a GET to TERMINAL_URL plus "Command=PingTerminal". The JSON body must hold string
        // fields "status" and "end". If either is missing, the JSONException is swallowed, and the
        // icon image and the flag stay as they were.
        JsonObjectRequest jsonPingRequest = new JsonObjectRequest(Request.Method.GET,
                NetworkConnectivity.TERMINAL_URL + CMD_PING, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            if (!terminalConnected) {
                                connectedToTerminal.startAnimation(fadeOutAnimation);
                            }
                            String terminalAvailable = response.getString("status");
                            String Command = response.getString("end");
                            String general_ping_at = context.getString(R.string.general_ping_at);
                            String general_failed = context.getString(R.string.general_failed);
                            String general_success = context.getString(R.string.general_success);

                            // A status of "OK", in any letter case, counts as reachable: the green
                            // icon is shown, the static flag is set, and the terminal-type lookup
                            // starts if a satellite name is stored. Any other status shows the red
                            // Wi-Fi icon and clears the flag.
                            if (terminalAvailable.equalsIgnoreCase("OK")) {
                                if (flag == 1) {
                                    vWiFiSSID.setText(mWiFiSSID);
                                    vNetworkType.setText(mNetworkType);
                                    mConn_status.setText(general_success);
                                    // Prepends a line with the current time and a "<ping at>
                                    // <timestamp>: <success>" entry to the existing console text,
                                    // so the newest entries stay on top.
                                    consoleData.setText(Calendar.getInstance(TimeZone.getDefault()).getTime().toString()+"\n"+new StringBuffer(general_ping_at+" "+DateTimeUtility.getReadableCurrentTimeStamp()+": "+general_success)+"\n"+consoleData.getText());
                                }
                                connectedToTerminal.setImageDrawable((context.getResources().getDrawable(R.drawable.green_wifi_notext)));
                                terminalConnected = true;
                                if (verifySatSelection()) {
                                    getTerminalType();
                                }
                            } else {
                                if (flag == 1) {
                                    vWiFiSSID.setText(mWiFiSSID);
                                    vNetworkType.setText(mNetworkType);
                                    mConn_status.setText(general_failed);
                                    consoleData.setText(Calendar.getInstance(TimeZone.getDefault()).getTime().toString()+"\n"+new StringBuffer(general_ping_at+" "+DateTimeUtility.getReadableCurrentTimeStamp()+": "+general_failed)+"\n"+consoleData.getText());
                                }
                                connectedToTerminal.setImageDrawable((context.getResources().getDrawable(R.drawable.red_wifi_notext)));
                                terminalConnected = false;
                            }
                        } catch (JSONException e) {
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A network or HTTP error clears the flag. The icon is chosen from mNetworkType as
                // last set. For mobile types neither branch matches, so the previous image stays
                // and only the fade-out plays.
                terminalConnected = false;
                String general_ping_at = context.getString(R.string.general_ping_at);
                String general_failed = context.getString(R.string.general_failed);
                connectedToTerminal.startAnimation(fadeOutAnimation);
                if (mNetworkType.equals("WiFi")) {
                    connectedToTerminal.setImageDrawable((context.getResources().getDrawable(R.drawable.red_wifi_notext)));
                } else if (mNetworkType.equals(context.getString(R.string.general_none))) {
                    if (Settings.System.getInt(context.getContentResolver(), Settings.Global.AIRPLANE_MODE_ON, 0) == 1) {
                        connectedToTerminal.setImageDrawable((context.getResources().getDrawable(R.drawable.airplane_mode_notext)));
                    } else {
                        connectedToTerminal.setImageDrawable((context.getResources().getDrawable(R.drawable.red_nowifi_notext)));
                    }
                }

                if (flag == 1) {
                    mConn_status.setText(general_failed);
                    consoleData.setText(Calendar.getInstance(TimeZone.getDefault()).getTime().toString()+"\n"+new StringBuffer(general_ping_at+" "+DateTimeUtility.getReadableCurrentTimeStamp()+": "+general_failed)+"\n"+consoleData.getText());
                    // Two entries are prepended in turn, so the invoked-command line ends up above
                    // the failure line.
                    consoleData.setText(Calendar.getInstance(TimeZone.getDefault()).getTime().toString()+"\n"+new StringBuffer(context.getResources().getString(R.string.terminal_connectivity_invoked_String)+" = PingTerminal")+"\n"+consoleData.getText());
                }
            }
        });
        // The "PING" tag lets pending ping requests be cancelled by tag on the queue.
        jsonPingRequest.setTag("PING");
        ApplicationController.getInstance().getRequestQueue().add(jsonPingRequest);
    }

    /**
     * True when the "OasisLite" preferences hold any "satname" value, even an empty one. After a
     * successful ping, this check alone decides whether the terminal-type lookup runs.
     */
    public boolean verifySatSelection() {
        //noinspection UnnecessaryLocalVariable
        boolean validate = context.getSharedPreferences("OasisLite", Context.MODE_PRIVATE).getString("satname", null) != null;
        return validate;
    }

    /**
     * Fetches getdeviceinfo/info.bin as text and passes the adapter type on to getSatIndex. On
     * failure it stores satIndex "98" and the chain ends there.
     */
    public void getTerminalType() {
        SharedPreferences.Editor editor = context.getSharedPreferences("OasisLite", Context.MODE_PRIVATE).edit();

        StringRequest typeStrReq = new StringRequest(Request.Method.GET,
                TerminalUtil.getBaseTerminalUrl() + "getdeviceinfo/info.bin", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                String terminalType = "";
                // The response is read line by line. The last line containing "AdapterType" wins,
                // and the text after its first '=' (up to any next '=') is kept, e.g.
                // "AdapterType=HT2000" gives "HT2000". With no such line an empty type is passed
                // on, which matches neither branch of getSatIndex.
                String[] data = response.split("\n");
                for (String value : data) {
                    if (value.contains("AdapterType")) {
                        terminalType = value.split("=", -1)[1];
                    }
                }
                getSatIndex(terminalType);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                editor.putString("satIndex", String.valueOf(98));
                editor.apply();
            }
        });
        ApplicationController.getInstance().getRequestQueue().add(typeStrReq);
    }

    /**
     * Looks up the index of the selected satellite in the terminal's satellite list
     * and stores it in the shared preferences.
     *
     * @param terminalType: adapter type reported by the terminal, e.g. HT1100, HT2000 or HT2004
     */
    private void getSatIndex(final String terminalType) {
        final SharedPreferences sp = context.getSharedPreferences("OasisLite", Context.MODE_PRIVATE);
        final SharedPreferences.Editor editor = sp.edit();
        JsonObjectRequest objectRequest =
                new JsonObjectRequest(Request.Method.GET, TerminalUtil.getBaseTerminalUrl() + "api/install/user_input/1", null, new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            // Each satellite entry and the stored name are compared after removing
                            // spaces and hyphens and lower-casing, by substring. For example,
                            // entry "Sat-17 West" becomes "sat17west", which contains "sat17" from
                            // name "sat 17", so index i is stored. The first match stores its
                            // index and apiCall "newApi". Each non-match before it writes "99",
                            // which a later match overwrites. An empty name matches the first
                            // entry, and an empty array writes nothing.
                            if (terminalType.contains("HT2000") || terminalType.contains("HT2004")) {
                                String satName = sp.getString("satname", "");
                                JSONArray jsonArray = response.getJSONArray("satellites");
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    if (jsonArray.get(i).toString().replace(" ", "").replace("-", "").toLowerCase().contains(satName.replace(" ", "").replace("-", "").toLowerCase())) {
                                        editor.putString("apiCall", "newApi");
                                        editor.putString("satIndex", String.valueOf(i));
                                        break;
                                    } else {
                                        editor.putString("satIndex", String.valueOf(99));
                                    }
                                }
                                editor.apply();
                            } else if (terminalType.equals("HT1100")) {
                                String satName = sp.getString("satname", null);
                                JSONArray jsonArray = response.getJSONArray("satellites");
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    if (jsonArray.get(i).toString().replace(" ", "").replace("-", "").toLowerCase().contains(satName.replace(" ", "").replace("-", "").toLowerCase())) {
                                        editor.putString("apiCall", "newApi");
                                        editor.putString("satIndex", String.valueOf(i));
                                        break;
                                    } else {
                                        editor.putString("satIndex", String.valueOf(99));
                                    }
                                }
                                editor.apply();
                            }
                            // apply updates the in-memory preferences at once, so the value just
                            // written is read back here. The alert shows when satIndex, possibly
                            // left over from an earlier run, is "99" and the context's class name
                            // contains none of SatelliteSelection, UserConfiguration or
                            // AboutScreen.
                            if (sp.getString("satIndex", null) != null) {
                                if (!context.getClass().toString().contains("SatelliteSelection") &&
                                        !context.getClass().toString().contains("UserConfiguration") &&
                                        !context.getClass().toString().contains("AboutScreen") &&
                                        sp.getString("satIndex", null).equals("99")) {
                                    showAlertDialogBox(context.getResources().getString(R.string.general_error),
                                            context.getResources().getString(R.string.satellite_not_supported));
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // If the satellite list cannot be fetched, an HT1100 whose stored name
                        // contains "XVII" or "17" gets index "0" and apiCall "oldApi". Everything
                        // else gets "99" and may raise the alert under the same screen rule.
                        String satName = sp.getString("satname", "");
                        if (terminalType.equals("HT1100") && (satName.contains("XVII") ||
                                satName.contains("17"))) {
                            editor.putString("satIndex", String.valueOf(0));
                            editor.putString("apiCall", "oldApi");
                        } else {
                            editor.putString("satIndex", String.valueOf(99));
                        }
                        editor.apply();
                        if (sp.getString("satIndex", null).equals("99")) {
                            if (!context.getClass().toString().contains("SatelliteSelection") &&
                                    !context.getClass().toString().contains("UserConfiguration") &&
                                    !context.getClass().toString().contains("AboutScreen")) {
                                showAlertDialogBox(context.getResources().getString(R.string.general_error),
                                        context.getResources().getString(R.string.satellite_not_supported));
                            }
                        }
                    }
                });
        ApplicationController.getInstance().getRequestQueue().add(objectRequest);
    }

    /**
     * Shows a dialog whose OK button only closes it; a touch outside does not dismiss it.
     */
    private void showAlertDialogBox(String title, String msg) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(title);
        builder.setMessage(msg);
        builder.setPositiveButton(context.getResources().getString(R.string.general_ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        AlertDialog dialogBox = builder.create();
        dialogBox.setCanceledOnTouchOutside(false); // prevent dialog box from getting dismissed on outside touch
        dialogBox.show();
    }
}
