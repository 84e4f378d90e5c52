/*
 * Tracks the device's network state, shows it on a status icon and optional text views, and probes
 * a terminal over HTTP with Volley requests added to a shared RequestQueue. A
 * NetworkChangeReceiver, returned by getReceiver, reacts to broadcasts by calling setWiFiSSID to
 * record the SSID and network type and then checkTerminalAvailable to ping the terminal. A
 * successful ping sets the static terminalConnected flag. When a satellite name is stored in the
 * "OasisLite" preferences, it then chains getTerminalType and getSatIndex, which write satIndex
 * and apiCall back to those preferences and may open a dialog leading to SatelliteSelection.
 * QPSRequest separately queries pointing statistics and prepends them to the console log.
 */
package com.raltavia.corelogics;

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
import com.raltavia.oasislite.R;
import com.raltavia.screens.SatelliteSelection;

import java.util.Calendar;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The flag field, set by the chosen constructor, decides whether the ping and receiver paths also
 * write to the text views and console. QPSRequest writes to them without checking flag, so it
 * needs an instance built with the full constructor.
 */
public class NetworkConnectivity
{
    private Context context;
    /**
     * Holds the unquoted SSID on Wi-Fi, the mobile label on cellular, or the general_none string
     * when there is no usable network.
     */
    private String mWiFiSSID;
    /**
     * Holds "WiFi", "2G", "3G", "4G", the generic mobile label or the general_none string. The
     * ping error handler compares against "WiFi" and general_none by exact value, so these strings
     * must stay in step.
     */
    private String mNetworkType;
    private TextView vWiFiSSID;
    private TextView vNetworkType;
    private TextView mTextView_terminal_state_code;
    private TextView mTextView_terminal_state_text;
    private TextView mConn_status;
    /**
     * Console log. Every write prepends a new entry above the old text, so the newest entry is
     * always on top.
     */
    private LinedTextView consoleData;
    /**
     * The one status icon that every path here redraws. The last callback to run decides what it
     * shows.
     */
    private ImageView connectedToTerminal;
    private Drawable mDrawable;
    /**
     * Spun by the receiver while a Wi-Fi probe is pending. Its listener starts the probe when the
     * spin begins.
     */
    private Animation rotateAnimation;
    private Animation fadeOutAnimation;
    /**
     * Created once per instance. It only acts after the caller registers it for broadcasts.
     */
    private NetworkChangeReceiver receiver;
    /**
     * 1 when the text views and console were supplied, 0 for the icon-only constructor.
     */
    private int flag;

    private RequestQueue mQueue;

    /**
     * Static, so a ping result seen by one instance changes how every other instance's receiver
     * treats the next broadcast, for example whether the icon spins.
     */
    private static boolean terminalConnected;

    /**
     * Full constructor. It keeps every view reference and sets flag to 1, so the ping and receiver
     * paths update the text views and console as well as the icon.
     */
    public NetworkConnectivity(Context c, TextView vwssid, TextView nwtype, LinedTextView terminalResponseData,
                               TextView conn_status, TextView terminalStateCode, TextView terminalStateText, ImageView connteth, RequestQueue queue)
    {
        context = c;

        // Starts both values as empty strings, so the getters and the text views get "" rather
        // than null before setWiFiSSID first runs.
        mWiFiSSID = new String();
        mNetworkType = new String();

        vWiFiSSID = vwssid;
        vNetworkType = nwtype;

        mQueue = queue;
        mTextView_terminal_state_code = terminalStateCode;
        mTextView_terminal_state_text = terminalStateText;
        mConn_status = conn_status;

        consoleData = terminalResponseData;

        connectedToTerminal = connteth;

        rotateAnimation = AnimationUtils.loadAnimation(context, R.anim.rotate);

        fadeOutAnimation = AnimationUtils.loadAnimation(context, R.anim.abc_fade_out);

        flag = 1;

        receiver = new NetworkChangeReceiver();
    }

    /**
     * Icon-only constructor. The text views and console stay null and flag is 0, so only the
     * flag-guarded paths are usable.
     */
    public NetworkConnectivity(Context c, ImageView connteth, RequestQueue queue)
    {
        context = c;

        mWiFiSSID = new String();
        mNetworkType = new String();

        mQueue = queue;

        connectedToTerminal = connteth;

        rotateAnimation = AnimationUtils.loadAnimation(context, R.anim.rotate);

        fadeOutAnimation = AnimationUtils.loadAnimation(context, R.anim.abc_fade_out);

        flag = 0;

        receiver = new NetworkChangeReceiver();
    }

    /**
     * Classifies the active network and stores the SSID and type, redrawing the icon for each
     * non-Wi-Fi case. For example, a connected mobile network with subtype LTE stores the mobile
     * label and "4G" and shows the red 4G icon. A connected Wi-Fi network only updates the two
     * fields and leaves the icon for the ping to set.
     */
    public void setWiFiSSID()
    {
        ConnectivityManager m_connectivity_manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo active_network = m_connectivity_manager.getActiveNetworkInfo();

        int phoneType;

        // The same general_none string is assigned by the receiver and matched by the ping error
        // handler, which keeps the three paths agreeing on what "no network" looks like.
        String notAvailable = context.getString(R.string.general_none);

        String txtMobile = context.getString(R.string.general_mobile_network);

        if (active_network != null && active_network.isConnected())
        {
            if (active_network.getType() == ConnectivityManager.TYPE_WIFI)
            {
                WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);

                WifiInfo wifiInfo = wifiManager.getConnectionInfo();

                // WifiInfo reports an SSID wrapped in double quotes, so "\"Office\"" is stored as
                // Office.
                mWiFiSSID = wifiInfo.getSSID().replace("\"", "");
                // This exact literal is what the ping error handler tests for to pick the red
                // Wi-Fi icon.
                mNetworkType = "WiFi";
            }
            else if (active_network.getType() == ConnectivityManager.TYPE_MOBILE)
            {
                phoneType = active_network.getSubtype();

                mWiFiSSID = context.getResources().getString(R.string.general_mobile);

                // The fade-out plays on the current image before the switch below replaces it.
                connectedToTerminal.startAnimation(fadeOutAnimation);

                // Maps the radio subtype to a generation label. Every listed subtype gets the same
                // red 4G icon. An unlisted subtype only gets the generic mobile label, and the
                // icon keeps whatever it showed before.
                switch (phoneType)
                {
                    case TelephonyManager.NETWORK_TYPE_1xRTT:
                        mNetworkType = "2G";
                        connectedToTerminal.setImageDrawable(context.getResources().getDrawable(R.drawable.red_4g_notext));
                        break;
                    case TelephonyManager.NETWORK_TYPE_CDMA:
                        mNetworkType = "2G";
                        connectedToTerminal.setImageDrawable(context.getResources().getDrawable(R.drawable.red_4g_notext));
                        break;
                    case TelephonyManager.NETWORK_TYPE_EDGE:
                        mNetworkType = "2G";
                        connectedToTerminal.setImageDrawable(context.getResources().getDrawable(R.drawable.red_4g_notext));
                        break;
                    case TelephonyManager.NETWORK_TYPE_EVDO_0:
                        mNetworkType = "3G";
                        connectedToTerminal.setImageDrawable(context.getResources().getDrawable(R.drawable.red_4g_notext));
                        break;
                    case TelephonyManager.NETWORK_TYPE_EVDO_A:
                        mNetworkType = "3G";
                        connectedToTerminal.setImageDrawable(context.getResources().getDrawable(R.drawable.red_4g_notext));
                        break;
                    case TelephonyManager.NETWORK_TYPE_GPRS:
                        mNetworkType = "2G";
                        connectedToTerminal.setImageDrawable(context.getResources().getDrawable(R.drawable.red_4g_notext));
                        break;
                    case TelephonyManager.NETWORK_TYPE_HSDPA:
                        mNetworkType = "3G";
                        connectedToTerminal.setImageDrawable(context.getResources().getDrawable(R.drawable.red_4g_notext));
                        break;
                    case TelephonyManager.NETWORK_TYPE_HSPA:
                        mNetworkType = "3G";
                        connectedToTerminal.setImageDrawable(context.getResources().getDrawable(R.drawable.red_4g_notext));
                        break;
                    case TelephonyManager.NETWORK_TYPE_HSPAP:
                        mNetworkType = "3G";
                        connectedToTerminal.setImageDrawable(context.getResources().getDrawable(R.drawable.red_4g_notext));
                        break;
                    case TelephonyManager.NETWORK_TYPE_HSUPA:
                        mNetworkType = "3G";
                        connectedToTerminal.setImageDrawable(context.getResources().getDrawable(R.drawable.red_4g_notext));
                        break;
                    case TelephonyManager.NETWORK_TYPE_UMTS:
                        mNetworkType = "3G";
                        connectedToTerminal.setImageDrawable(context.getResources().getDrawable(R.drawable.red_4g_notext));
                        break;
                    case TelephonyManager.NETWORK_TYPE_LTE:
                        mNetworkType = "4G";
                        connectedToTerminal.setImageDrawable(context.getResources().getDrawable(R.drawable.red_4g_notext));
                        break;
                    case TelephonyManager.NETWORK_TYPE_IDEN:
                        mNetworkType = "2G";
                        connectedToTerminal.setImageDrawable(context.getResources().getDrawable(R.drawable.red_4g_notext));
                        break;
                    case TelephonyManager.NETWORK_TYPE_EVDO_B:
                        mNetworkType = "3G";
                        connectedToTerminal.setImageDrawable(context.getResources().getDrawable(R.drawable.red_4g_notext));
                        break;
                    case TelephonyManager.NETWORK_TYPE_EHRPD:
                        mNetworkType = "3G";
                        connectedToTerminal.setImageDrawable(context.getResources().getDrawable(R.drawable.red_4g_notext));
                        break;
                    default:
                        mNetworkType = txtMobile;
                        break;
                }
            }
            else
            {
                // Connected over a transport that is neither Wi-Fi nor mobile, which is treated
                // the same as having no network.
                mWiFiSSID = notAvailable;
                mNetworkType = notAvailable;
                connectedToTerminal.setImageDrawable(context.getResources().getDrawable(R.drawable.red_nowifi_notext));
            }
        }
        else
        {
            // Reached when there is no active network or it is not connected. AIRPLANE_MODE_ON
            // reads as 0 when unset, so the plain no-network icon is the default.
            mWiFiSSID = notAvailable;
            mNetworkType = notAvailable;
            if (Settings.System.getInt(context.getContentResolver(), Settings.Global.AIRPLANE_MODE_ON, 0) == 1)
            {
                connectedToTerminal.setImageDrawable(context.getResources().getDrawable(R.drawable.airplane_mode_notext));
            }
            else
            {
                connectedToTerminal.setImageDrawable(context.getResources().getDrawable(R.drawable.red_nowifi_notext));
            }
        }
    }

    public String getmWiFiSSID()
    {
        return mWiFiSSID;
    }

    public String getmNetworkType()
    {
        return mNetworkType;
    }

    public NetworkChangeReceiver getReceiver()
    {
        return receiver;
    }

    /**
     * Sends a GET with the PingTerminal command and expects a JSON object with "status" and "end".
     * The "PING" tag allows the queue to cancel these requests by tag. Any response or error
     * redraws the icon and updates terminalConnected.
     */
    private void checkTerminalAvailable()
    {
        JsonObjectRequest weatherRequestPing = new JsonObjectRequest(Request.Method.GET, Constants.TERMINAL_BASE_URL + "cgi-bin/witcmd.cgi?Command=PingTerminal", null, new Response.Listener<JSONObject>()
        {
            @Override
            public void onResponse(JSONObject response)
            {
                try
                {
                    // The fade only plays when the last known state was disconnected, so repeated
                    // answers from a connected terminal do not flicker the icon.
                    if (!terminalConnected)
                    {
                        connectedToTerminal.startAnimation(fadeOutAnimation);
                    }

                    // Both keys must be present. A missing key throws before any view changes, and
                    // the empty catch leaves the icon and terminalConnected as they were.
                    String status = response.getString("status");

                    String end = response.getString("end");

                    String succText = context.getString(R.string.general_success);

                    String failText = context.getString(R.string.general_failed);

                    String pingAt = context.getString(R.string.general_ping_at);

                    // Only "OK", in any letter case, counts as success. Any other status is
                    // handled as a failed ping.
                    if (status.equalsIgnoreCase("OK"))
                    {
                        if (flag == 1)
                        {
                            vWiFiSSID.setText(mWiFiSSID);
                            vNetworkType.setText(mNetworkType);

                            mConn_status.setText(succText);

                            // Display timestamp
                            Calendar cal = Calendar.getInstance(TimeZone.getDefault());

                            // Prepends a wall-clock line and a "ping at <time>: success" line
                            // above the existing log.
                            consoleData.setText(cal.getTime().toString() + "\n" + new StringBuffer(pingAt + " " + DateTimeUtility.getReadableCurrentTimeStamp() + ": " + succText) + "\n" + consoleData.getText());
                        }

                        connectedToTerminal.setImageDrawable(context.getResources().getDrawable(R.drawable.green_wifi_notext));

                        // Set before the satellite chain starts, and shared through the static
                        // field with the receiver of every instance.
                        terminalConnected = true;

                        // The terminal type and satellite index are only looked up once the user
                        // has stored a satellite name. Without one, the chain stops here.
                        if(verifySatSelection())
                        {
                            getTerminalType();
                        }
                    }
                    else
                    {
                        if (flag == 1)
                        {
                            vWiFiSSID.setText(mWiFiSSID);
                            vNetworkType.setText(mNetworkType);

                            mConn_status.setText(failText);

                            // Display timestamp
                            Calendar cal = Calendar.getInstance(TimeZone.getDefault());

                            // Same log format as the success branch, with the failed text.
                            consoleData.setText(cal.getTime().toString() + "\n" + new StringBuffer(pingAt + " " + DateTimeUtility.getReadableCurrentTimeStamp() + ": " + failText) + "\n" + consoleData.getText());
                        }

                        connectedToTerminal.setImageDrawable(context.getResources().getDrawable(R.drawable.red_wifi_notext));

                        terminalConnected = false;
                    }
                }
                catch (JSONException e)
                {

                }
            }
        }, new Response.ErrorListener()
        {

            // Volley calls this for connection failures, timeouts, HTTP error codes and, with
            // JsonObjectRequest, a body that cannot be parsed as JSON. Mobile network types are
            // not matched below, so on mobile the icon keeps what setWiFiSSID drew.
            @Override
            public void onErrorResponse(VolleyError error)
            {
                terminalConnected = false;

                String pingAt = context.getString(R.string.general_ping_at);

                String failText = context.getString(R.string.general_failed);

                connectedToTerminal.startAnimation(fadeOutAnimation);

                if (mNetworkType.equals("WiFi"))
                {
                    connectedToTerminal.setImageDrawable(context.getResources().getDrawable(R.drawable.red_wifi_notext));
                }
                else if (mNetworkType.equals(context.getString(R.string.general_none)))
                {
                    if (Settings.System.getInt(context.getContentResolver(), Settings.Global.AIRPLANE_MODE_ON, 0) == 1)
                    {
                        connectedToTerminal.setImageDrawable(context.getResources().getDrawable(R.drawable.airplane_mode_notext));
                    }
                    else
                    {
                        connectedToTerminal.setImageDrawable(context.getResources().getDrawable(R.drawable.red_nowifi_notext));
                    }
                }

                if (flag == 1)
                {
                    mConn_status.setText(failText);

                    // Display timestamp
                    Calendar cal = Calendar.getInstance(TimeZone.getDefault());

                    // Two entries are prepended in turn. The second call reads the text the first
                    // one just wrote, so the "invoked = ping" line ends up above the failure line.
                    consoleData.setText(cal.getTime().toString() + "\n" + new StringBuffer(pingAt + " " + DateTimeUtility.getReadableCurrentTimeStamp() + ": " + failText) + "\n" + consoleData.getText());

                    consoleData.setText(cal.getTime().toString() + "\n" + new StringBuffer(context.getResources().getString(R.string.terminal_connectivity_invoked_String) + " = "
                            + context.getResources().getString(R.string.nw_conn_ping_terminal)) + "\n" + consoleData.getText());
                }
            }
        }
        );

        // The tag lets callers cancel outstanding pings with cancelAll("PING").
        weatherRequestPing.setTag("PING");

        mQueue.add(weatherRequestPing);
    }

    /**
     * Queries the terminal's pointing statistics and logs them. The invoked line is written before
     * the request is queued. current_time is captured now, so both listeners report when the query
     * was sent, while each entry's top line uses the time the answer arrived.
     */
    public void QPSRequest()
    {
        // Display timestamp
        Calendar cal = Calendar.getInstance(TimeZone.getDefault());

        String current_time = DateTimeUtility.getReadableCurrentTimeStamp();

        consoleData.setText(cal.getTime().toString() + "\n" + new StringBuffer(context.getResources().getString(R.string.terminal_connectivity_invoked_String) + " = "
                + context.getResources().getString(R.string.nw_conn_query_pointing_stat)) + "\n" + consoleData.getText());

        JsonObjectRequest QPSRequest = new JsonObjectRequest(Request.Method.GET, Constants.TERMINAL_BASE_URL + "cgi-bin/witcmd.cgi?Command=QueryPointingStatistics", null, new Response.Listener<JSONObject>()
        {
            @Override
            public void onResponse(JSONObject response)
            {
                try
                {
                    // A response without currentSQFValue is dropped silently. If it has that key
                    // but lacks any other key read below, getString throws and the catch discards
                    // the whole entry, including the state views.
                    if (response.has("currentSQFValue"))
                    {
                        StringBuffer sb = null;

                        String succText = context.getResources().getString(R.string.general_success);

                        String qpsString = context.getResources().getString(R.string.nw_conn_query_pointing_stat_at) + " " + current_time + ": " + succText;

                        // Builds one multi-line block: a header, one "label value" line per
                        // statistic, a blank line, then the two command hints.
                        sb = new StringBuffer(qpsString + "\n")
                                .append(context.getResources().getString(R.string.nw_conn_current_sqf_value) + " " + response.getString("currentSQFValue") + "\n") // current_sqf_value
                                .append(context.getResources().getString(R.string.nw_conn_max_sqf_value) + " " + response.getString("maxSQFValue") + "\n") // max_sqf_value
                                .append(context.getResources().getString(R.string.nw_conn_pointing_sqf_value) + " " + response.getString("pointingSQFValue") + "\n") // pointing_sqf_value
                                .append(context.getResources().getString(R.string.nw_conn_down_link_esn_num) + " " + response.getString("downlinkEsno") + "\n") // down_link_esn_num
                                .append(context.getResources().getString(R.string.nw_conn_last_out_route_center_freq) + " " + response.getString("lastOutrouteCenterFrequency") + "\n") // last_outroute_center_freq
                                .append(context.getResources().getString(R.string.nw_conn_hw_type) + " " + response.getString("hardwareType") + "\n") // hw_type
                                .append(context.getResources().getString(R.string.nw_conn_lat_antenna_pointing_validation) + " " + response.getString("lastAntennaPointingValidation") + "\n") // last_antenna_pointing_validation_result
                                .append(context.getResources().getString(R.string.nw_conn_outroute_state_left_tracking) + " " + response.getString("outrouteStLeftTracking") + "\n") // outroute_state_left_tracking
                                .append(context.getResources().getString(R.string.nw_conn_terminal_state_code) + " " + response.getString("terminalStateCode") + "\n")
                                .append(context.getResources().getString(R.string.nw_conn_terminal_state_code) + " " + response.getString("terminalStateText") + "\n\n")
                                .append(context.getResources().getString(R.string.nw_conn_invoke_cmd_ping_terminal) + "\n" + context.getResources().getString(R.string.nw_conn_invoke_cmd_query_pointing_stat));

                        consoleData.setText(Calendar.getInstance(TimeZone.getDefault()).getTime().toString() + "\n" + sb.toString() + "\n" + consoleData.getText());

                        // The two state views are only updated after the whole block was built, so
                        // they never show values from a partial response.
                        mTextView_terminal_state_code.setText(response.getString("terminalStateCode"));
                        mTextView_terminal_state_text.setText(response.getString("terminalStateText"));
                    }
                }
                catch (Exception json)
                {

                }
            }
        }, new Response.ErrorListener()
        {
            // Every failure shows the current SSID and type, resets both state views to
            // general_none and logs a failed-query line.
            @Override
            public void onErrorResponse(VolleyError error)
            {
                StringBuffer sb = null;

                String failText = context.getString(R.string.general_failed);

                String qpsString = context.getResources().getString(R.string.nw_conn_query_pointing_stat_at) + " " + current_time + ": " + failText;

                vWiFiSSID.setText(mWiFiSSID);
                vNetworkType.setText(mNetworkType);

                mTextView_terminal_state_code.setText(context.getString(R.string.general_none));
                mTextView_terminal_state_text.setText(context.getString(R.string.general_none));

                sb = new StringBuffer(qpsString);
                consoleData.setText(Calendar.getInstance(TimeZone.getDefault()).getTime().toString() + "\n" + sb.toString() + "\n" + consoleData.getText());

                // VolleyError.toString begins with the error's class name, so the text before the
                // first colon identifies a NoConnectionError. Both branches show the same
                // non-dismissable-by-touch dialog, whose OK button only writes a log line.
                if (error.toString().split(":")[0].equals("com.android.volley.NoConnectionError"))
                {
                    AlertDialog.Builder builder = new AlertDialog.Builder(context);

                    builder.setTitle(context.getResources().getString(R.string.general_error));

                    builder.setMessage(context.getResources().getString(R.string.terminal_unavailable_message));

                    builder.setPositiveButton(context.getResources().getString(R.string.general_ok), new DialogInterface.OnClickListener()
                    {
                        public void onClick(DialogInterface dialog, int id)
                        {
                            Log.i(context.getClass().toString(), "Ok to acknowledge...");
                        }
                    });

                    AlertDialog alertDialog = builder.create();

                    alertDialog.setCanceledOnTouchOutside(false);

                    alertDialog.show();
                }
                else
                {
                    AlertDialog.Builder builder = new AlertDialog.Builder(context);

                    builder.setTitle(context.getResources().getString(R.string.general_error));

                    builder.setMessage(context.getResources().getString(R.string.terminal_unavailable_message));

                    builder.setPositiveButton(context.getResources().getString(R.string.general_ok), new DialogInterface.OnClickListener()
                    {
                        public void onClick(DialogInterface dialog, int id)
                        {
                            Log.i(context.getClass().toString(), "Ok to acknowledge...");
                        }
                    });

                    AlertDialog alertDialog = builder.create();

                    alertDialog.setCanceledOnTouchOutside(false);

                    alertDialog.show();
                }
            } // end onErrorResponse
        }
        );

        mQueue.add(QPSRequest);
    }

    /**
     * True when any "satname" value is stored, including an empty string. Mode 0 is MODE_PRIVATE.
     */
    public boolean verifySatSelection()
    {
        boolean selected;

        SharedPreferences pref = context.getSharedPreferences("OasisLite", 0); //0 for private mode

        String userName = pref.getString("satname", null);

        selected = !(userName == null);

        return selected;
    }

    /**
     * Fetches the terminal's device info as plain text and passes its AdapterType value to
     * getSatIndex. If the request fails, satIndex is set to 98 and getSatIndex is not called, so
     * no unsupported-satellite dialog appears on that path.
     */
    public void getTerminalType()
    {
        final SharedPreferences.Editor editor = context.getSharedPreferences("OasisLite", 0).edit();

        // The editor is final because the anonymous error listener captures it.
        StringRequest terminalRequest = new StringRequest(Request.Method.GET, Constants.TERMINAL_BASE_URL + "getdeviceinfo/info.bin", new Response.Listener<String>() 
        {
            @Override
            public void onResponse(String response) 
            {
                String terminalType = "";

                // The body is read as newline-separated lines, and each line is checked for the
                // AdapterType key.
                String[] res = response.split("\n");

                for (String anRes : res)
                {
                    if (anRes.contains("AdapterType"))
                    {
                        // Lines are treated as "key=value", and the text after the first '=' is
                        // kept. When several lines contain "AdapterType", the last one wins. A
                        // matching line with nothing after '=' gives an empty type. When
                        // no line matches, an empty type is passed on.
                        terminalType = anRes.split("=", -1)[1];
                    }
                }
                // Called exactly once per response, even with an empty type. In that case the
                // success path of getSatIndex writes nothing.
                getSatIndex(terminalType);
            }
        }, new Response.ErrorListener()
        {
            @Override
            public void onErrorResponse(VolleyError error)
            {
                editor.putString("satIndex", String.valueOf(98));
                editor.apply();
            }
        }
        );
        mQueue.add(terminalRequest);
    }


    /**
     * Requests the terminal's satellite list and stores the position of the user's satellite in
     * "satIndex". Names are compared after removing spaces and hyphens and lower-casing. For
     * example, a stored "Sat-9 East" becomes "sat9east", which is found inside an entry "SAT 9
     * East A" normalized to "sat9easta", so that entry's index i is stored with apiCall "newApi".
     */
    private void getSatIndex(final String terminalType)
    {
        final SharedPreferences pref = context.getSharedPreferences("OasisLite", 0); //0 for private mode

        final SharedPreferences.Editor editor = pref.edit();

        JsonObjectRequest satRequest = new JsonObjectRequest(Request.Method.GET, Constants.TERMINAL_BASE_URL + "api/install/user_input/1", null, new Response.Listener<JSONObject>()
        {
            @Override
            public void onResponse(JSONObject response)
            {
                try
                {
                    // Matches by substring, so any type string containing either model name
                    // qualifies. HT1100 below needs an exact match.
                    if (terminalType.contains("HT2000") || terminalType.contains("HT2004"))
                    {
                        // With an empty stored name every entry contains "", so index 0 is chosen.
                        String userSat = pref.getString("satname", "");

                        JSONArray array = response.getJSONArray("satellites");

                        for (int i = 0; i < array.length(); i++)
                        {
                            String temp = array.get(i).toString();

                            temp = temp.replace(" ", "").replace("-", "").toLowerCase();

                            userSat = userSat.replace(" ", "").replace("-", "").toLowerCase();

                            if (temp.contains(userSat))
                            {
                                editor.putString("apiCall", "newApi");
                                editor.putString("satIndex", String.valueOf(i));
                                break;
                            }
                            else
                            {
                                // Each miss writes 99, and a later match overwrites it. An empty
                                // array writes nothing, so the satIndex from an earlier run stays.
                                editor.putString("satIndex", String.valueOf(99));
                            }
                        }

                        // apply updates the in-memory preferences at once, so the getString calls
                        // below already see the new satIndex.
                        editor.apply();
                    }
                    else if (terminalType.equals("HT1100"))
                    {
                        String userSat = pref.getString("satname", null);

                        JSONArray array = response.getJSONArray("satellites");

                        for (int i = 0; i < array.length(); i++)
                        {
                            String temp = array.get(i).toString();

                            temp = temp.replace(" ", "").replace("-", "").toLowerCase();

                            userSat = userSat.replace(" ", "").replace("-", "").toLowerCase();

                            if (temp.contains(userSat))
                            {
                                editor.putString("apiCall", "newApi");
                                editor.putString("satIndex", String.valueOf(i));
                                break;
                            }
                            else
                            {
                                editor.putString("satIndex", String.valueOf(99));
                            }
                        }

                        editor.apply();
                    }
                    // Asks the user to pick another satellite when satIndex is "99", unless the
                    // current screen's class name contains SatelliteSelection, UserConfiguration
                    // or AboutScreen. For a terminal type matching neither branch, the satIndex
                    // stored by an earlier run decides.
                    if ( (pref.getString("satIndex", null) != null) &&
                            (!context.getClass().toString().contains("SatelliteSelection")
                                && !context.getClass().toString().contains("UserConfiguration")
                                && !context.getClass().toString().contains("AboutScreen"))
                            && (pref.getString("satIndex", null).equals("99")))
                    {
                        showAlertDialogBox(context.getResources().getString(R.string.general_error), context.getResources().getString(R.string.satellite_not_supported));
                    }
                }
                catch (JSONException e)
                {
                    // A missing "satellites" array throws before anything is written, so satIndex
                    // and the dialog check are skipped.
                    e.printStackTrace();

                }
            }
        }, new Response.ErrorListener()
        {
            // Fallback when the list cannot be fetched. An HT1100 whose stored name contains
            // "XVII" or "17", for example "Sat 17", gets index 0 with apiCall "oldApi". Every
            // other case gets 99.
            @Override
            public void onErrorResponse(VolleyError error)
            {
                String userSat = pref.getString("satname", "");

                if (terminalType.equals("HT1100") && (userSat.contains("XVII") || userSat.contains("17")))
                {
                    editor.putString("satIndex", String.valueOf(0));
                    editor.putString("apiCall", "oldApi");
                }
                else
                {
                    editor.putString("satIndex", String.valueOf(99));
                }
                editor.apply();
                // satIndex was just written and applied above, so this read is never null here.
                if ( ( (pref.getString("satIndex", null).equals("99")) &&
                        (!context.getClass().toString().contains("SatelliteSelection")
                                && !context.getClass().toString().contains("UserConfiguration")
                                && !context.getClass().toString().contains("AboutScreen"))) )
                {
                    showAlertDialogBox(context.getResources().getString(R.string.general_error), context.getResources().getString(R.string.satellite_not_supported));
                }
            }
        }
        );
        mQueue.add(satRequest);
    }

    /**
     * Shows a dialog that ignores touches outside it. Its OK button opens SatelliteSelection using
     * this instance's context.
     */
    private void showAlertDialogBox(String title, String message)
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);

        builder.setTitle(title);

        builder.setMessage(message);

        builder.setPositiveButton(context.getResources().getString(R.string.general_ok), new DialogInterface.OnClickListener()
        {
            public void onClick(DialogInterface dialog, int id)
            {
                Intent intent = new Intent(context, SatelliteSelection.class);

                context.startActivity(intent);
            }
        });

        AlertDialog alertDialog = builder.create();

        alertDialog.setCanceledOnTouchOutside(false);

        alertDialog.show();
    }

    /**
     * A non-static inner class, so it reads and writes the outer instance's fields and icon. The
     * context parameter shadows the outer one, so strings and drawables here come from the
     * broadcast's context.
     */
    public class NetworkChangeReceiver extends BroadcastReceiver
    {

        @Override
        public void onReceive(final Context context, final Intent intent)
        {
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

            NetworkInfo wifiInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

            NetworkInfo mobInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);

            // Devices without a mobile radio report no mobile network info
            if (!wifiInfo.isAvailable() && (mobInfo == null || !mobInfo.isAvailable()))
            {
                // Neither Wi-Fi nor mobile is available. The type becomes general_none, which is
                // the value the ping error handler checks for.
                mWiFiSSID = context.getString(R.string.general_none);

                mNetworkType = context.getString(R.string.general_none);

                if (Settings.System.getInt(context.getContentResolver(), Settings.Global.AIRPLANE_MODE_ON, 0) == 1)
                {
                    connectedToTerminal.setImageDrawable(context.getResources().getDrawable(R.drawable.airplane_mode_notext));
                }
                else
                {
                    connectedToTerminal.setImageDrawable(context.getResources().getDrawable(R.drawable.red_nowifi_notext));
                }
            }
            else
            {
                // The listener is replaced on each broadcast, and the probe runs when the spin
                // starts. The ping callback then replaces the spinning image with its result icon.
                rotateAnimation.setAnimationListener(new Animation.AnimationListener()
                {
                    @Override
                    public void onAnimationStart(Animation animation)
                    {
                        setWiFiSSID();

                        checkTerminalAvailable();
                    }

                    @Override
                    public void onAnimationEnd(Animation animation)
                    {
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation)
                    {

                    }
                });
                // Ten seconds per spin, which gives the ping time to answer while the icon turns.
                rotateAnimation.setDuration(10000);

                // Tests only whether Wi-Fi is available, not whether it is connected. When the
                // terminal was not yet reached, the icon spins and the probe waits for the
                // animation to start. When it was reached, the probe runs at once behind a verify
                // icon.
                if (wifiInfo.isAvailable())
                {
                    if(!terminalConnected)
                    {
                        connectedToTerminal.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.oasisrotate));

                        connectedToTerminal.startAnimation(rotateAnimation);
                    }
                    else
                    {
                        connectedToTerminal.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.verify_terminal_connectivity));

                        setWiFiSSID();

                        checkTerminalAvailable();
                    }
                }
                else
                {
                    // Only mobile is available, so no terminal probe is made and the icon shows
                    // the mobile state.
                    connectedToTerminal.setImageDrawable(context.getResources().getDrawable(R.drawable.red_4g_notext));
                }

                // In the spinning branch setWiFiSSID has not run yet at this point, so these views
                // may still show the values from before this broadcast.
                if (flag == 1)
                {
                    vWiFiSSID.setText(mWiFiSSID);
                    vNetworkType.setText(mNetworkType);
                }
            }
        }
    }
}
