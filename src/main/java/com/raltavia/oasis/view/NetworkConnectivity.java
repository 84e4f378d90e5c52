/*
 * Tracks the device's active network and probes a terminal over HTTP, showing the results in
 * optional UI widgets and a console view. setWiFiSSID reads ConnectivityManager into mWiFiSSID and
 * mNetworkType. NetworkChangeReceiver reacts to connectivity broadcasts by refreshing those values
 * and running checkTerminalAvailable, either at once or from the rotate animation's start
 * callback. A successful PingTerminal, when a "satname" preference exists, chains getTerminalType
 * and then getSatIndex, which write "satIndex" and "apiCall" into the "OasisLite"
 * SharedPreferences. QPSRequest separately queries pointing statistics and prepends them to the
 * console, and the static terminalConnected flag decides whether the receiver pings directly or
 * through the animation.
 */
package com.raltavia.oasis.view;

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
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;
import com.raltavia.oasis.R;
import com.raltavia.oasis.losdata.LinedTextView;
import com.raltavia.oasis.utilities.helper.TerminalUtil;

import java.util.Calendar;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NetworkConnectivity {
    private Context context;
    private String mWiFiSSID, mNetworkType;
    private TextView vWiFiSSID, vNetworkType, mTextView_terminal_state_code,
            mTextView_terminal_state_text, mConn_status;
    private RequestQueue mQueue;
    /**
     * Static, so it is shared by every instance in the process; it starts false, becomes true only
     * on a ping response whose status is OK, and becomes false on any other status or on a request
     * error.
     */
    private static boolean terminalConnected;
    private ImageView connectedToTerminal;
    private Drawable mDrawable;
    private LinedTextView consoleData;
    private Animation rotateAnimation, fadeOutAnimation;
    private NetworkChangeReceiver receiver;
    /**
     * Set to 0 by the context-only constructor and 1 by the full one; the widget updates in
     * checkTerminalAvailable and the receiver are guarded by flag == 1 because the context-only
     * constructor leaves every view field null.
     */
    private int flag;

    /**
     * Context-only constructor: it creates its own Volley queue and binds no views, so only the
     * network fields, the getters and the preference lookups have what they need.
     */
    public NetworkConnectivity(final Context context) {
        this.context = context;
        mWiFiSSID = new String();
        mNetworkType = new String();
        this.mQueue = com.android.volley.toolbox.Volley.newRequestQueue(context);
        // rotate animation
        rotateAnimation = AnimationUtils.loadAnimation(context, R.anim.rotate);
        // fade-out animation
        fadeOutAnimation = AnimationUtils.loadAnimation(context, R.anim.abc_fade_out);
        flag = 0;
        receiver = new NetworkChangeReceiver();

    }

    /**
     * Full constructor: it binds the caller's views and reuses the caller's RequestQueue, so
     * requests from this object share that queue with the caller's other requests.
     */
    public NetworkConnectivity(final Context context, final TextView vSSID, final TextView vNetworkType, LinedTextView console,
                               TextView connStatus, TextView terminal_code, TextView terminal_state, ImageView wifi,
                               RequestQueue Volley) {
        this.context = context;
        mWiFiSSID = new String();
        mNetworkType = new String();
        vWiFiSSID = vSSID;
        this.vNetworkType = vNetworkType;
        this.mQueue = Volley;
        this.mTextView_terminal_state_code = terminal_code;
        this.mTextView_terminal_state_text = terminal_state;
        this.mConn_status = connStatus;
        this.consoleData = console;
        this.connectedToTerminal = wifi;
        // rotate animation
        rotateAnimation = AnimationUtils.loadAnimation(context, R.anim.rotate);
        // fade-out animation
        fadeOutAnimation = AnimationUtils.loadAnimation(context, R.anim.abc_fade_out);
        flag = 1;
        receiver = new NetworkChangeReceiver();


    }

    /**
     * Classifies the active network into two display strings. For example, an LTE mobile link
     * gives mWiFiSSID = the general_mobile string and mNetworkType = "4G", and Wi-Fi gives the
     * SSID and "WiFi".
     */
    public void setWiFiSSID() {
        ConnectivityManager connManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo mWifi = connManager.getActiveNetworkInfo();
        String none_text = context.getString(R.string.general_none);
        String mobile_text = context.getString(R.string.general_mobile_network);
        // getActiveNetworkInfo returns null when there is no default network; a network that
        // exists but is not connected is treated the same way.
        if (mWifi == null || !mWifi.isConnected()) {
            mWiFiSSID = none_text;
            mNetworkType = none_text;
        } else if (mWifi.getType() == ConnectivityManager.TYPE_WIFI) {
            WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            WifiInfo wifiInfo = wifiManager.getConnectionInfo();
            // Android reports a named SSID wrapped in double quotes, and replace removes every
            // quote, so "\"Home\"" becomes Home.
            mWiFiSSID = wifiInfo.getSSID().replace("\"", "");
            // This literal is compared in the ping error handler to choose the red Wi-Fi icon, so
            // the two must stay identical.
            mNetworkType = "WiFi";
        } else if (mWifi.getType() == ConnectivityManager.TYPE_MOBILE) {
            // The subtype decides the generation label; any subtype not listed below, such as an
            // unknown or newer one, falls to the localized general_mobile_network text.
            int networkType = mWifi.getSubtype();
            mWiFiSSID = context.getResources().getString(R.string.general_mobile);
            switch (networkType) {
                case TelephonyManager.NETWORK_TYPE_1xRTT:
                case TelephonyManager.NETWORK_TYPE_CDMA:
                case TelephonyManager.NETWORK_TYPE_EDGE:
                case TelephonyManager.NETWORK_TYPE_GPRS:
                case TelephonyManager.NETWORK_TYPE_IDEN:
                    mNetworkType = "2G";
                    break;
                case TelephonyManager.NETWORK_TYPE_EVDO_0:
                case TelephonyManager.NETWORK_TYPE_EVDO_A:
                case TelephonyManager.NETWORK_TYPE_EVDO_B:
                case TelephonyManager.NETWORK_TYPE_HSPA:
                case TelephonyManager.NETWORK_TYPE_HSDPA:
                case TelephonyManager.NETWORK_TYPE_HSUPA:
                case TelephonyManager.NETWORK_TYPE_EHRPD:
                case TelephonyManager.NETWORK_TYPE_HSPAP:
                case TelephonyManager.NETWORK_TYPE_UMTS:
                    mNetworkType = "3G";
                    break;
                case TelephonyManager.NETWORK_TYPE_LTE:
                    mNetworkType = "4G";
                    break;
                default:
                    mNetworkType = mobile_text;
                    break;
            }
        } else {
            mWiFiSSID = none_text;
            mNetworkType = none_text;
        }
    }

    /**
     * Both getters return whatever setWiFiSSID or the receiver last stored; they are empty strings
     * until one of those runs.
     */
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
     * Sends a GET with Command=PingTerminal; the outcome sets the icon and terminalConnected,
     * updates the text views when flag is 1, and on success with a stored satellite name starts
     * the terminal type lookup.
     */
    private void checkTerminalAvailable() {
        String url = TerminalUtil.getBaseTerminalUrl() + "cgi-bin/witcmd.cgi?Command=PingTerminal";
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, url, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            // The fade-out plays whenever a response arrives while
                            // terminalConnected is still false, that is on the first response
                            // after a disconnect, even if that response reports a failure.
                            if (!terminalConnected) {
                                connectedToTerminal.startAnimation(fadeOutAnimation);
                            }

                            String status, end, s_ping_at, s_failed, s_success;
                            // getString throws JSONException when a key is missing, so a response
                            // lacking either "status" or "end" jumps to the catch before anything
                            // on screen changes.
                            status = response.getString("status");
                            end = response.getString("end");
                            s_ping_at = context.getString(R.string.general_ping_at);
                            s_failed = context.getString(R.string.general_failed);
                            s_success = context.getString(R.string.general_success);
                            // Any status other than OK, in any letter case, counts as a failure.
                            if (status.equalsIgnoreCase("OK")) {
                                if (flag == 1) {
                                    vWiFiSSID.setText(mWiFiSSID);
                                    vNetworkType.setText(mNetworkType);
                                    mConn_status.setText(s_success);
                                    // The new entry is a timestamp line followed by "<ping at>
                                    // <readable time>: <result>", placed before the existing text
                                    // so the newest entry is at the top.
                                    consoleData.setText(Calendar.getInstance(TimeZone.getDefault()).getTime().toString()
                                            + "\n" + new StringBuffer(s_ping_at + " " + DateTimeUtility.getReadableCurrentTimeStamp()
                                            + ": " + s_success) + "\n" + consoleData.getText());
                                }
                                connectedToTerminal.setImageDrawable(context.getResources()
                                        .getDrawable(R.drawable.green_wifi_notext));
                                terminalConnected = true;
                                // The satellite index lookup runs only when a "satname" preference
                                // exists, and it repeats on every successful ping.
                                if (verifySatSelection()) {
                                    getTerminalType();
                                }
                            } else {
                                if (flag == 1) {
                                    vWiFiSSID.setText(mWiFiSSID);
                                    vNetworkType.setText(mNetworkType);
                                    mConn_status.setText(s_failed);
                                    consoleData.setText(Calendar.getInstance(TimeZone.getDefault()).getTime().toString()
                                            + "\n" + new StringBuffer(s_ping_at + " " + DateTimeUtility.getReadableCurrentTimeStamp()
                                            + ": " + s_failed) + "\n" + consoleData.getText());
                                }
                                connectedToTerminal.setImageDrawable(context.getResources()
                                        .getDrawable(R.drawable.red_wifi_notext));
                                terminalConnected = false;
                            }
                        } catch (JSONException e) {

                        }
                    }

                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Runs for connection failures, timeouts and error HTTP statuses, and always marks
                // the terminal as disconnected.
                terminalConnected = false;
                String s_ping_at = context.getString(R.string.general_ping_at);
                String s_failed = context.getString(R.string.general_failed);
                connectedToTerminal.startAnimation(fadeOutAnimation);
                // The icon follows mNetworkType as last computed; a mobile label matches neither
                // branch, so for mobile only the fade-out plays and the previous icon stays.
                if (mNetworkType.equals("WiFi")) {
                    connectedToTerminal.setImageDrawable(context.getResources()
                            .getDrawable(R.drawable.red_wifi_notext));
                } else if (mNetworkType.equals(context.getString(R.string.general_none))) {
                    // Reads AIRPLANE_MODE_ON with a default of 0, so an unreadable setting counts
                    // as airplane mode off.
                    if (Settings.System.getInt(context.getContentResolver(),
                            Settings.Global.AIRPLANE_MODE_ON, 0) == 1) {
                        connectedToTerminal.setImageDrawable(context.getResources()
                                .getDrawable(R.drawable.airplane_mode_notext));

                    } else {
                        connectedToTerminal.setImageDrawable(context.getResources()
                                .getDrawable(R.drawable.red_nowifi_notext));
                    }
                }
                if (flag == 1) {
                    mConn_status.setText(s_failed);
                    consoleData.setText(Calendar.getInstance(TimeZone.getDefault()).getTime().toString()
                            + "\n" + new StringBuffer(s_ping_at + " " + DateTimeUtility.getReadableCurrentTimeStamp()
                            + ": " + s_failed) + "\n" + consoleData.getText());
                    // The second write prepends the invoked-command line above the failure entry
                    // just added, so the console shows the invocation first and the failure
                    // beneath it.
                    consoleData
                            .setText(Calendar.getInstance(TimeZone.getDefault()).getTime().toString()
                                    + "\n"
                                    + new StringBuffer(context.getResources().getString(
                                    R.string.terminal_connectivity_invoked_String)
                                    + " = " + "PingTerminal") + "\n" + consoleData.getText());
                }
            }
        });
        // The tag lets the queue cancel pending pings as a group with cancelAll("PING").
        request.setTag("PING");
        mQueue.add(request);

    }

    /**
     * Logs the invocation, then fetches QueryPointingStatistics. It writes consoleData and the
     * state views without checking flag, so it needs an instance built with the full constructor.
     */
    public void QPSRequest() {
        // Captured when the method is called, so both the success and failure headers show the
        // request time rather than the response time.
        final String current_time = DateTimeUtility.getReadableCurrentTimeStamp();
        consoleData
                .setText(Calendar.getInstance(TimeZone.getDefault()).getTime().toString()
                        + "\n"
                        + new StringBuffer(context.getResources().getString(
                        R.string.terminal_connectivity_invoked_String)
                        + " = " + "QueryPointingStatistics") + "\n" + consoleData.getText());

        String url = TerminalUtil.getBaseTerminalUrl() + "cgi-bin/witcmd.cgi?Command=QueryPointingStatistics";
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, url, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            // The presence of currentSQFValue is the only success test; a response
                            // without it changes nothing at all.
                            if (response.has("currentSQFValue")) {
                                StringBuffer qps_buffer;
                                String header;
                                String s_success = context.getResources().getString(
                                        R.string.general_success);

                                // success
                                header = "Query Pointing Statistics at " + current_time + ": "
                                        + s_success;
                                qps_buffer = new StringBuffer(header + "\n");
                                // The whole buffer is built before any view is touched, so if any
                                // later key is missing, getString throws and the console and state
                                // views stay unchanged.
                                qps_buffer
                                        .append("Current SQF Value: "
                                                + response.getString("currentSQFValue") + "\n")
                                        .append("Max SQF Value: "
                                                + response.getString("maxSQFValue") + "\n")
                                        .append("Pointing SQF Value: "
                                                + response.getString("pointingSQFValue") + "\n")
                                        .append("Down Link ESN Number: "
                                                + response.getString("downlinkEsno") + "\n")
                                        .append("Last Out Route Center Frequency: "
                                                + response.getString("lastOutrouteCenterFrequency")
                                                + "\n")
                                        .append("Hardware Type: "
                                                + response.getString("hardwareType") + "\n")
                                        .append("Last Antenna Pointing Validation: "
                                                + response.getString("lastAntennaPointingValidation")
                                                + "\n")
                                        .append("Outroute State Left Tracking: "
                                                + response.getString("outrouteStLeftTracking") + "\n")
                                        .append("Terminal State Code: "
                                                + response.getString("terminalStateCode") + "\n")
                                        .append("Terminal State Text: "
                                                + response.getString("terminalStateText") + "\n\n")
                                        .append("invoked " + "Command=PingTerminal\n")
                                        .append("invoked " + "Command=QueryPointingStatistics");
                                consoleData.setText(Calendar.getInstance(TimeZone.getDefault())
                                        .getTime().toString() + "\n"
                                        + qps_buffer.toString() + "\n"
                                        + consoleData.getText());
                                // The state views are updated only after the console entry, from
                                // the same response fields.
                                mTextView_terminal_state_code.setText(response
                                        .getString("terminalStateCode"));
                                mTextView_terminal_state_text.setText(response
                                        .getString("terminalStateText"));

                            }
                        } catch (Exception e) {

                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                final String s_failed = context.getString(R.string.general_failed);
                String header = "Query Pointing Statistics at " + current_time + ": "
                        + s_failed;
                // On failure the network views are refreshed from the stored fields and both state
                // views are reset to the none text.
                vWiFiSSID.setText(mWiFiSSID);
                vNetworkType.setText(mNetworkType);
                mTextView_terminal_state_code.setText(context.getString(R.string.general_none));
                mTextView_terminal_state_text.setText(context.getString(R.string.general_none));
                consoleData.setText(Calendar.getInstance(TimeZone.getDefault()).getTime().toString()
                        + "\n" + new StringBuffer(header)
                        + "\n" + consoleData.getText());

                // Throwable.toString gives the class name, followed by ": message" when there is a
                // message, so splitting on ":" isolates the class name of the Volley error.
                if (error.toString().split(":")[0].equals("com.android.volley.NoConnectionError")) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(context);
                    builder.setTitle(context.getResources().getString(R.string.general_error));
                    builder.setMessage(context.getResources().getString(R.string.terminal_unavailable_message));
                    builder.setPositiveButton(context.getResources().getString(R.string.general_ok),
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    Log.i(context.getClass().toString(),
                                            "Ok to acknowledge...");
                                }

                            });
                    final AlertDialog alert = builder.create();
                    // With outside touches ignored, the dialog closes only through its OK button
                    // or back navigation.
                    alert.setCanceledOnTouchOutside(false);
                    alert.show();

                } else {
                    AlertDialog.Builder builder = new AlertDialog.Builder(context);
                    builder.setTitle(context.getResources().getString(R.string.general_error));
                    builder.setMessage(context.getResources().getString(R.string.terminal_unavailable_message));
                    builder.setPositiveButton(context.getResources().getString(R.string.general_ok),
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    Log.i(context.getClass().toString(),
                                            "Ok to acknowledge...");
                                }
                            });
                    final AlertDialog alert = builder.create();
                    alert.setCanceledOnTouchOutside(false);
                    alert.show();
                }
            }
        });
        mQueue.add(request);

    }

    /**
     * Returns true whenever "satname" is present in "OasisLite", even when its stored value is an
     * empty string.
     */
    public boolean verifySatSelection() {
        SharedPreferences prefs = context.getSharedPreferences("OasisLite", Context.MODE_PRIVATE);
        String restoredText = prefs.getString("satname", null);
        if (restoredText != null) {
            return true;
        } else return false;
    }

    /**
     * Downloads getdeviceinfo/info.bin as text, extracts the AdapterType value and hands it to
     * getSatIndex. On a request error it stores satIndex "98" and leaves apiCall unchanged.
     */
    public void getTerminalType() {
        final SharedPreferences prefs = context.getSharedPreferences("OasisLite", Context.MODE_PRIVATE);
        final SharedPreferences.Editor editor = prefs.edit();
        String url = TerminalUtil.getBaseTerminalUrl() + "getdeviceinfo/info.bin";
        // A one-element array because the anonymous listener cannot reassign a captured local
        // variable, but it can change an array element.
        final String[] TerminalType = {""};
        StringRequest stringRequest = new StringRequest(Request.Method.GET, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        String[] info = response.split("\n");
                        // The loop does not break, so if several lines contain AdapterType the
                        // last one wins; if none do, getSatIndex receives an empty string.
                        for (String s : info) {
                            if (s.contains("AdapterType")) {
                                // For the line "AdapterType=X1", the split gives ["AdapterType",
                                // "X1"]; the limit -1 keeps a trailing empty value, so
                                // "AdapterType=" still yields an element at index 1.
                                String[] splitInfo = s.split("=", -1);
                                TerminalType[0] = splitInfo[1];
                            }
                        }
                        getSatIndex(TerminalType[0]);
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                editor.putString("satIndex", String.valueOf(98));
                editor.apply();
            }
        }
        );
        mQueue.add(stringRequest);
    }

    /**
     * Fetches the satellites array and stores in satIndex the position of the first entry whose
     * normalized text contains the normalized satname, setting apiCall to "newApi" on a match.
     */
    private void getSatIndex(final String terminalType) {
        final SharedPreferences prefs = context.getSharedPreferences("OasisLite", Context.MODE_PRIVATE);
        final SharedPreferences.Editor editor = prefs.edit();
        String url = TerminalUtil.getBaseTerminalUrl() + "api/install/user_input/1";
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, url, null,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            // The first two types match by substring and HT1100 only by exact
                            // equality; any other type, including the empty string, writes
                            // nothing.
                            if (terminalType.contains("HT2000") || terminalType.contains("HT2004")) {
                                String satName = prefs.getString("satname", "");
                                JSONArray NodeInfo = response.getJSONArray("satellites");
                                for (int i = 0; i < NodeInfo.length(); i++) {
                                    // Both sides drop spaces and hyphens and are lowercased, so a
                                    // satname of "Sat-9 A" becomes "sat9a" and matches an entry
                                    // "SAT 9A".
                                    String info = NodeInfo.get(i).toString().replace(" ", "").replace("-", "");
                                    if (info.toLowerCase().contains(satName.replace(" ", "").replace("-", "")
                                            .toLowerCase())) {
                                        editor.putString("apiCall", "newApi");
                                        editor.putString("satIndex", String.valueOf(i));
                                        break;
                                    } else editor.putString("satIndex", String.valueOf(99));
                                }
                                // apply updates the in-memory preferences at once and writes to
                                // disk in the background.
                                editor.apply();
                            } else if (terminalType.equals("HT1100")) {
                                // Unlike the branch above, the default here is null rather than an
                                // empty string.
                                String satName = prefs.getString("satname", null);
                                JSONArray NodeInfo = response.getJSONArray("satellites");
                                for (int i = 0; i < NodeInfo.length(); i++) {
                                    String info = NodeInfo.get(i).toString().replace(" ", "")
                                            .replace("-", "");
                                    if (info.toLowerCase().contains(satName.replace(" ", "")
                                            .replace("-", "").toLowerCase())) {
                                        editor.putString("apiCall", "newApi");
                                        editor.putString("satIndex", String.valueOf(i));
                                        break;
                                    } else editor.putString("satIndex", String.valueOf(99));
                                }
                                editor.apply();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                String satName = prefs.getString("satname", "");
                // The fallback gives an HT1100 whose satname contains "XVII" or "17" index 0 with
                // "oldApi"; every other case gets 99, and apiCall keeps its earlier value.
                if (terminalType.equals("HT1100") && (satName.contains("XVII") || satName.contains("17"))) {
                    editor.putString("satIndex", String.valueOf(0));
                    editor.putString("apiCall", "oldApi");
                } else {
                    editor.putString("satIndex", String.valueOf(99));
                }

                editor.apply();
            }
        });
        mQueue.add(request);

    }

    /**
     * Shows a dialog that only closes through OK or back; the OK handler is empty, so pressing it
     * just dismisses the dialog.
     */
    private void showAlertDialogBox(String header,
                                    String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(header);
        builder.setMessage(message);
        builder.setPositiveButton(context.getResources().getString(R.string.general_ok),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
        final AlertDialog alert = builder.create();
        alert.setCanceledOnTouchOutside(false);
        alert.show();
    }

    /**
     * An inner class, so it reads and writes the enclosing instance's fields and views; callers
     * obtain it through getReceiver.
     */
    public class NetworkChangeReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(final Context context, final Intent intent) {
            ConnectivityManager connManager;
            NetworkInfo mWifi, mCellInfo;
            // The system service comes from the context passed with the broadcast rather than the
            // stored one.
            connManager    = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            mWifi          = connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            mCellInfo      = connManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            // isAvailable means a connection is possible, not that one is established, so this
            // branch can run while nothing is connected yet.
            if (mWifi.isAvailable() || (mCellInfo != null && mCellInfo.isAvailable())) {
                // The listener is replaced on every broadcast, and its start callback refreshes
                // the network fields and sends a ping each time the animation begins.
                rotateAnimation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                        // get SSID
                        setWiFiSSID();
                        // check if terminal available
                        checkTerminalAvailable();

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }
                });
                // The duration is 10000 ms, overriding whatever the rotate resource defines.
                rotateAnimation.setDuration(10000);

                // When Wi-Fi is available and the terminal was already reachable, the ping goes
                // out immediately; otherwise the icon animation triggers it, and with no icon view
                // no ping is sent.
                if (mWifi.isAvailable() && terminalConnected == true) {
                    // get SSID
                    setWiFiSSID();
                    // check if terminal available
                    checkTerminalAvailable();
                } else if (connectedToTerminal != null) {
                    connectedToTerminal.startAnimation(rotateAnimation);
                }

                // On the animation path, the refresh runs only when the animation starts, so these
                // views may still show the previous values.
                if (flag == 1) {
                    vWiFiSSID.setText(mWiFiSSID);
                    vNetworkType.setText(mNetworkType);
                }
            } else {
                // With no network available only the two fields are reset; the views, the icon and
                // terminalConnected are left unchanged.
                mWiFiSSID = context.getString(R.string.general_none);
                mNetworkType = context.getString(R.string.general_none);
            }
        }
    }
}
