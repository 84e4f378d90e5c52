/*
 * Runs the satellite-info screen's HTTP exchanges with the terminal. Each public request method
 * queues a Volley GET on SatInfoActivity's mQueue, and its listeners report back through the
 * registered RequestQPSApiHit callback. Console text is kept newest-first: a writer reads
 * getConsoleDataString, puts a timestamp and its new lines in front, and stores the whole string
 * again. Static fields on SatInfoActivity (qpsStatus, globalPingStatus, successCnt, pingFlag,
 * qpsAlertFlag) form a shared state machine. Ping replies count successes toward a threshold that
 * starts query-pointing-status polling, and the polling handler decides whether to stop, show a
 * dialog or reload satellite info.
 */
package com.raltavia.screens.Handler;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;
import com.raltavia.corelogics.AppUtil.ProgressAlertIndicator;
import com.raltavia.corelogics.BeamInfo;
import com.raltavia.corelogics.BeamOverrideAdapter;
import com.raltavia.corelogics.Constants;
import com.raltavia.corelogics.DateTimeUtility;
import com.raltavia.corelogics.Log;
import com.raltavia.corelogics.Logger;
import com.raltavia.corelogics.NetworkConnectivity;
import com.raltavia.oasislite.R;
import com.raltavia.screens.SatInfoActivity;
import com.raltavia.screens.SatelliteSelection;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds per-instance reply text and polarization caches, plus one static connectivity schedule
 * that all instances share. Every request method casts its context argument to SatInfoActivity, so
 * it must be given that activity.
 */
public class SatInfoActivityUtil {
    public static final boolean logFlag = true;
    /**
     * Collects the labelled lines of the current QPS reply. setQpsString only appends, so each
     * response handler resets this to empty first. The handlers then copy it into console text or
     * pass it to callUpdateQpsInfo.
     */
    private String responseString = "";
    /**
     * Receives each diagnosis-and-recommendation text built by requestQpsHitForExecutor, inserted
     * at index 0 so the newest entry comes first.
     */
    ArrayList regDataList = new ArrayList();
    /**
     * The satellite's position in the terminal's satellites array, kept as text. It starts as "0",
     * becomes "99" when the stored name matches neither marker, and is reset to "0" on a failed
     * request. It outlives each request, so a value set by one response is still here for later
     * calls.
     */
    private String indexValue = String.valueOf(0);
    private String s_polarizationStr = "";
    /**
     * Uplink polarization cached by getPolarizationString. It stays null until that response
     * arrives. When the apiCall preference is "newApi", the QPS handlers use it instead of the
     * reply's selectedPolarization.
     */
    private String polarizationStringFromMethod=null;
    /**
     * The screen callback set by registerRequestQpsApiHit. Every listener uses it directly, with
     * no null check.
     */
    private RequestQPSApiHit requestQPSApiHit;
    /**
     * Static, so one connectivity schedule exists for the whole process.
     * executeNetworkConnectivity replaces it and cancelExecuteNetworkConnectivity stops it.
     */
    private static ScheduledExecutorService scheduledExecutorServiceNetworkConnectivity;
    private static ScheduledFuture scheduledFutureNetworkConnectivity;
    private Context context;

    /**
     * Stamps the message with the current local time in MM/dd/yyyy HH:mm:ss zzz form and passes a
     * Log entry to the Logger singleton. A new SimpleDateFormat is built on every call, so no
     * formatter instance is shared between threads.
     */
    public static void customLogger(String activityName,String message){
        SimpleDateFormat s = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss zzz");
        String format = s.format(new Date());
        Log log = new Log(activityName,message,format);
        Logger.getInstance().setLog(log);
    }

    /**
     * Cancelling first means a second call replaces the running schedule instead of adding
     * another. The task runs at once (initial delay 0) and then every interval milliseconds on the
     * executor's single background thread. Each run registers the same receiver again for the
     * connectivity-change action. An interval of zero or less makes scheduleAtFixedRate throw
     * IllegalArgumentException.
     */
    public static void executeNetworkConnectivity(int interval,Context context,NetworkConnectivity.NetworkChangeReceiver networkChangeReceiver) {
        cancelExecuteNetworkConnectivity();
        scheduledExecutorServiceNetworkConnectivity = Executors.newSingleThreadScheduledExecutor();
        scheduledFutureNetworkConnectivity = scheduledExecutorServiceNetworkConnectivity.scheduleAtFixedRate(new Runnable() {
            @Override
            public void run() {
                context.registerReceiver(networkChangeReceiver, new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE"));
            }
        }, 0, interval, TimeUnit.MILLISECONDS);
    }

    /**
     * cancel(true) interrupts a run that is in progress, and shutdown stops the executor taking
     * new tasks. The fields are not cleared afterwards, so a later call repeats cancel and
     * shutdown on finished objects, which has no further effect.
     */
    public static  void cancelExecuteNetworkConnectivity(){
        if (scheduledFutureNetworkConnectivity!=null){
            scheduledFutureNetworkConnectivity.cancel(true);
        }
        if (scheduledExecutorServiceNetworkConnectivity!=null){
            scheduledExecutorServiceNetworkConnectivity.shutdown();
        }
    }

    /**
     * The stored context is used only by setQpsString and showAlertDialogBox. The request methods
     * take their own context parameter, and that parameter is what their listeners capture.
     */
    public SatInfoActivityUtil(Context context) {
        this.context = context;
    }

    /**
     * Appends eight labelled lines from the QPS reply in a fixed order, each as label, a space,
     * the value and a newline. For example, a currentSQFValue of "85" adds the SQF label, " 85"
     * and a line break. responseString is never cleared here. If a key is missing, getString
     * throws: lines already appended remain, the later ones are skipped, and the exception is
     * swallowed.
     */
    public void setQpsString(JSONObject objectResponse) {

        try {

            String string_data = objectResponse.getString("currentSQFValue");

            responseString = responseString + context.getResources()
                    .getString(R.string.sat_info_current_sqf_value) + " "
                    + string_data + "\n";
            string_data = objectResponse.getString("maxSQFValue");

            responseString = responseString + context.getResources()
                    .getString(R.string.sat_info_max_sqf_value) + " "
                    + string_data + "\n";
            string_data = objectResponse.getString("pointingSQFValue");

            responseString = responseString + context.getResources()
                    .getString(R.string.sat_info_pointing_sqf_value) + " "
                    + string_data + "\n";
            string_data = objectResponse.getString("downlinkEsno");

            responseString = responseString + context.getResources()
                    .getString(R.string.sat_info_down_link_esn_num) + " "
                    + string_data + "\n";
            string_data = objectResponse.getString("lastOutrouteCenterFrequency");

            responseString = responseString + context.getResources()
                    .getString(R.string.sat_info_last_outroute_center_freq) + " "
                    + string_data + "\n";
            string_data = objectResponse.getString("hardwareType");

            responseString = responseString + context.getResources()
                    .getString(R.string.sat_info_hw_type) + " "
                    + string_data + "\n";
            string_data = objectResponse.getString("lastAntennaPointingValidation");

            responseString = responseString + context.getResources()
                    .getString(R.string.sat_info_last_antenna_pointing_validation) + " "
                    + string_data + "\n";
            string_data = objectResponse.getString("outrouteStLeftTracking");

            // This label is joined to its value without the space the other seven lines use.
            responseString = responseString + context.getResources()
                    .getString(R.string.sat_info_outroute_state_left_tracking) + string_data + "\n";

        } catch (JSONException e) {

        }

    }

    /**
     * Handles one round of query-pointing-status polling; the time argument only labels the
     * console lines. What the reply does depends on SatInfoActivity.qpsStatus. Status 1 logs and
     * returns. Status 2 stops polling and then looks the state code up in the recommendations
     * table. Statuses 4 and 7 write recommendations, success or no-match text. Any other value
     * logs a diagnosis and may build a dialog.
     */
    public void requestQpsHitForExecutor(Context context, String url, String time){
        // Cleared before the request, so a reply that fails before the polarization step cannot
        // carry over a value from an earlier round.
        s_polarizationStr = "";
        JsonObjectRequest objectRequest = new JsonObjectRequest(Request.Method.GET, url, null,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject objectResponse) {
                        // The progress dialog is dismissed and the button re-enabled before any
                        // parsing. A reply that then fails to parse still releases the screen.
                        requestQPSApiHit.dismissDialog();
                        requestQPSApiHit.setButtonEnabled(true);
                        try {
                            // A reply without currentSQFValue is not treated as QPS data, so
                            // nothing changes beyond the dialog and the button.
                            if (objectResponse.has("currentSQFValue")) {

                                // The cast is needed to reach the activity's shared preferences.
                                // Any other context type throws ClassCastException, which the
                                // catch below swallows, ending the handling here.
                                String apiCall = ((SatInfoActivity)context).sp.getString("apiCall","");
                                // Reset before setQpsString, which only appends. The two state
                                // lines follow, ending with a blank line that separates this block
                                // from older console text.
                                responseString = "";
                                setQpsString(objectResponse);
                                String terminalStateCode = objectResponse.getString("terminalStateCode");
                                responseString = responseString + context.getResources()
                                        .getString(R.string.sat_info_terminal_state_code) + " "
                                        + terminalStateCode + "\n";
                                String terminalStateText = objectResponse.getString("terminalStateText");
                                responseString = responseString + context.getResources()
                                        .getString(R.string.sat_info_terminal_state_text) + terminalStateText + "\n\n";

                                // Both keys are required. If either is missing, getString throws
                                // and the catch skips all remaining handling, including the status
                                // line.
                                String selectedBeamID = objectResponse.getString("selectedUserBeamID");
                                String selectedOutrouteName = objectResponse.getString("selectedOutrouteName");

                                if(!apiCall.equalsIgnoreCase("newApi")){
                                    s_polarizationStr = objectResponse.getString("selectedPolarization");
                                }else{
                                    // This can still be null if getPolarizationString has not
                                    // answered yet. The null check below then leaves the shown
                                    // polarization as it is.
                                    s_polarizationStr = polarizationStringFromMethod;
                                }

                                System.out.println("qpsStatus: "+SatInfoActivity.qpsStatus);

                                // "NA" means the terminal has no value yet, so the current
                                // on-screen text is left as it is, as it also is while the
                                // polarization is still null.
                                if (s_polarizationStr != null && !s_polarizationStr.equalsIgnoreCase("NA"))
                                    requestQPSApiHit.setTextPolStatusVal(s_polarizationStr);
                                // SatInfoActivity.userBeamID is static, so the beam from this
                                // reply stays visible to other readers until a later non-NA reply
                                // replaces it.
                                if (!selectedBeamID.equalsIgnoreCase("NA")){
                                    SatInfoActivity.userBeamID = selectedBeamID;
                                    requestQPSApiHit.setTxtSatBeam(SatInfoActivity.userBeamID);
                                }
                                if (!selectedOutrouteName.equalsIgnoreCase("NA"))
                                    requestQPSApiHit.setTxtSatOutRate(selectedOutrouteName);

                                // The status line is set here for every parsed reply. The branches
                                // below set the same text again after their console writes.
                                String status = context.getResources()
                                        .getString(R.string.sat_info_sbc_state)
                                        + terminalStateCode + " (" + terminalStateText + ") ";
                                requestQPSApiHit.setTxtTerminalStatus(status);

                                //Stop calling qps Api once match found or continue with the flow
                                if (SatInfoActivity.qpsStatus == 1) {
                                    String stringSuccess=context.getResources()
                                            .getString(R.string.general_success);
                                    String stringAt=context.getResources()
                                            .getString(R.string.satinfo_at_string);
                                    String printData="\n"+context.getResources()
                                            .getString(R.string.sat_info_query_pointing_stat)+" "+stringAt+" "+time+": "+stringSuccess;
                                    String consoleStr = requestQPSApiHit.getConsoleDataString();
                                    printData= printData+ responseString +"\n"+consoleStr;
                                    requestQPSApiHit.setConsoleData(Calendar.getInstance(TimeZone.getDefault())
                                            .getTime().toString()+"\n"+printData);
                                    String status_incomplete = context.getResources()
                                            .getString(R.string.sat_info_sbc_state)
                                            + terminalStateCode + " (" + terminalStateText + ") ";
                                    requestQPSApiHit.setTxtTerminalStatus(status_incomplete);
                                    return;
                                } else if (SatInfoActivity.qpsStatus == 2) {
                                    String status_complete = context.getResources()
                                            .getString(R.string.sat_info_sbc_state)
                                            + terminalStateCode + " (" + terminalStateText + ") ";
                                    requestQPSApiHit.setTxtTerminalStatus(status_complete);
                                    requestQPSApiHit.callCancelscheduledFuture_qps();

                                }
                                // Each entry: code,diagnosis,recommendations... separated by ">>"
                                String[] terminalState = context.getResources()
                                        .getString(R.string.satinfo_string_status_code)
                                        .split(">>");
                                // Starts empty and is combined with only one diagnosis, so after a
                                // match it holds just that diagnosis text.
                                String recomend = "";
                                // Set to 1 when an entry is handled in the default branch. It
                                // stays 0 when nothing matched, which selects the no-match output
                                // after the loop.
                                int flag = 0;
                                for (int i = 0; i < terminalState.length; i++) {
                                    // For an entry "C,D,R1,,R2" the split gives [C, D, R1, "",
                                    // R2]. Index 0 is compared with the state code, index 1 is the
                                    // diagnosis, and later fields are recommendations. The inner
                                    // empty field is kept by split and skipped by the checks
                                    // below; a trailing empty field is dropped by split itself.
                                    String[] eachterminalState = terminalState[i].split(",");
                                    String errorcode;
                                    errorcode = eachterminalState[0];
                                    // Any code from 22.2.1 to 22.2.6 passes this test on the very
                                    // first entry, whatever that entry's own code is. The table
                                    // string always splits into at least one entry, so those six
                                    // codes are always handled at index 0 and never reach the
                                    // no-match path. The branches below re-test the code to tell
                                    // an exact table match from these six.
                                    if (terminalStateCode.equals(errorcode) ||terminalStateCode.equals("22.2.1")||terminalStateCode.equals("22.2.2")||terminalStateCode.equals("22.2.3")||terminalStateCode.equals("22.2.4")||terminalStateCode.equals("22.2.5")||terminalStateCode.equals("22.2.6")) {
                                        // Any match ends the QPS polling, whatever the status
                                        // value.
                                        requestQPSApiHit.callCancelscheduledFuture_qps();
                                        // Status 4 writes each non-empty field from index 1 onward
                                        // as its own recommendation block, the diagnosis included.
                                        // Each block goes above the console text, so the last
                                        // field ends up on top. The branch then returns, so flag
                                        // and the no-match text are never reached.
                                        if (SatInfoActivity.qpsStatus == 4) {
                                            if (terminalStateCode.equals(errorcode)) {
                                                for (int j = 1; j < eachterminalState.length; j++) {
                                                    if (!eachterminalState[j].equals("")) {
                                                        String reccomendation = eachterminalState[j];
                                                        String message = "\n" + context.getResources()
                                                                .getString(R.string.satinfo_reccomendation_string) + " : \n" + reccomendation + "\n";
                                                        String consoleStr = requestQPSApiHit.getConsoleDataString();
                                                        message = message +  consoleStr+"\n";
                                                        requestQPSApiHit.setConsoleData(Calendar.getInstance(TimeZone.getDefault()).getTime().toString() + "\n"+message);
                                                        String status_noMatch = context.getResources()
                                                                .getString(R.string.sat_info_sbc_state)
                                                                + terminalStateCode + " (" + terminalStateText + ") ";
                                                        requestQPSApiHit.setTxtTerminalStatus(status_noMatch);
                                                    }
                                                }
                                            } else if (terminalStateCode.equals("22.2.1")||terminalStateCode.equals("22.2.2")||terminalStateCode.equals("22.2.3")||terminalStateCode.equals("22.2.4")||terminalStateCode.equals("22.2.5")||terminalStateCode.equals("22.2.6")) {
                                                // For one of the six 22.2.x codes that is not this
                                                // entry's own code, status 4 writes the general
                                                // success recommendation instead of table fields.
                                                String consoleStr =requestQPSApiHit.getConsoleDataString();
                                                String message = "\n" + context.getResources()
                                                        .getString(R.string.satinfo_reccomendation_success_string) + "\n"
                                                        + consoleStr + "\n";
                                                requestQPSApiHit.setConsoleData(Calendar.getInstance(TimeZone.getDefault()).getTime().toString() + "\n"+message);
                                                String status_noMatch = context.getResources()
                                                        .getString(R.string.sat_info_sbc_state)
                                                        + terminalStateCode + " (" + terminalStateText + ") ";
                                                requestQPSApiHit.setTxtTerminalStatus(status_noMatch);
                                            }
                                            return;
                                        } else if (SatInfoActivity.qpsStatus == 7) {
                                            String consoleStr = requestQPSApiHit.getConsoleDataString();
                                            String message = "\n" + context.getResources()
                                                    .getString(R.string.satinfo_Match_found_string) + "\n"
                                                    + consoleStr + "\n";
                                            requestQPSApiHit.setConsoleData(Calendar.getInstance(TimeZone.getDefault()).getTime().toString() + "\n"+message);
                                            String status_succcess = context.getResources()
                                                    .getString(R.string.sat_info_sbc_state)
                                                    + terminalStateCode + " (" + terminalStateText + ") ";
                                            requestQPSApiHit.setTxtTerminalStatus(status_succcess);
                                            if (terminalStateCode.equals(errorcode)) {
                                                for (int j = 1; j < eachterminalState.length; j++) {
                                                    // As in the status 4 branch, only non-empty
                                                    // fields are written as recommendations.
                                                    if (!eachterminalState[j].equals("")) {
                                                        String reccomendation = eachterminalState[j];
                                                        String message1 = "\n" + context.getResources()
                                                                .getString(R.string.satinfo_reccomendation_string) + ":\n" + reccomendation + "\n";
                                                        String consoleStr1 = requestQPSApiHit.getConsoleDataString();
                                                        message1 = message1 + consoleStr1+ "\n";
                                                        requestQPSApiHit.setConsoleData(Calendar.getInstance(TimeZone.getDefault()).getTime().toString() + "\n"+message1);
                                                        String status_error = context.getResources()
                                                                .getString(R.string.sat_info_sbc_state)
                                                                + terminalStateCode + " (" + terminalStateText + ") ";
                                                        requestQPSApiHit.setTxtTerminalStatus(status_error);
                                                    }
                                                }
                                            } else {
                                                String consoleStr1 = requestQPSApiHit.getConsoleDataString();
                                                String message1 = "\n" + context.getResources()
                                                        .getString(R.string.satinfo_reccomendation_success_string) + "\n"
                                                        + consoleStr1 + "\n";
                                                requestQPSApiHit.setConsoleData(Calendar.getInstance(TimeZone.getDefault()).getTime().toString() +
                                                        "\n" + message1);
                                                String status_error = context.getResources()
                                                        .getString(R.string.sat_info_sbc_state)
                                                        + terminalStateCode + " (" + terminalStateText + ") ";
                                                requestQPSApiHit.setTxtTerminalStatus(status_error);
                                            }
                                            //Makes call to getSatInfoData to read the satinfo data
                                            requestQPSApiHit.callGetSatInfoData(3);
                                            return;
                                        } else {
                                            // Any other status, such as 2 or 3, first logs the
                                            // full reply summary in the same form status 1 uses.
                                            String stringSuccess = context.getResources()
                                                    .getString(R.string.general_success);
                                            String stringAt = context.getResources()
                                                    .getString(R.string.satinfo_at_string);
                                            String printData = "\n" + context.getResources()
                                                    .getString(R.string.sat_info_query_pointing_stat) + " " + stringAt + " " + time + ": " + stringSuccess;
                                            printData = printData + responseString;
                                            String message = printData +"\n"+requestQPSApiHit.getConsoleDataString();
                                            requestQPSApiHit.setConsoleData(Calendar.getInstance(TimeZone.getDefault()).getTime().toString() +
                                                    "\n" + message);
                                            String status_error = context.getResources()
                                                    .getString(R.string.sat_info_sbc_state)
                                                    + terminalStateCode + " (" + terminalStateText + ") ";
                                            requestQPSApiHit.setTxtTerminalStatus(status_error);
                                            // The diagnosis text is built only when the state code
                                            // equals this entry's own code. A 22.2.x code matched
                                            // through the extra test goes straight to the dialog
                                            // logic below.
                                            if (terminalStateCode.equals(errorcode)) {
                                                String diagnosis = "";
                                                for (int j = 1; j < eachterminalState.length; j++) {
                                                    // Index 1 is always taken as the diagnosis, even
                                                    // when empty; the later fields become recommendation
                                                    // lines. For [C, D, R1, "", R2] the text is the
                                                    // diagnosis label with D, then a recommendation
                                                    // label with R1 and another with R2.
                                                    if (j == 1) {
                                                        String diagnosis_sno = eachterminalState[1];
                                                        diagnosis = diagnosis + context.getResources()
                                                                .getString(R.string.sat_info_diagnosis) + " \n" + diagnosis_sno
                                                                + "\n";

                                                    } else if (j > 1) {

                                                        // Only non-empty slots are appended, so empty
                                                        // placeholders do not appear in this text.
                                                        if(!eachterminalState[j].equals("")) {
                                                            String reccomendation = eachterminalState[j];
                                                            String recomendstr = context.getResources()
                                                                    .getString(R.string.satinfo_reccomendation_string);
                                                            System.out.println("Recommendations: \n" +reccomendation);
                                                            diagnosis += recomendstr + " : \n" + reccomendation + "\n";
                                                        }

                                                    }
                                                }
                                                // Because recomend was empty, status1 equals the
                                                // diagnosis. It is stored at the front of
                                                // regDataList and also written above the console
                                                // text.
                                                String status1 = diagnosis+recomend;
                                                recomend= status1;
                                                regDataList.add(0, recomend);
                                                message = recomend +"\n"+requestQPSApiHit.getConsoleDataString() + "\n";
                                                requestQPSApiHit.setConsoleData(Calendar.getInstance(TimeZone.getDefault()).getTime().toString() +
                                                        "\n" + message);
                                                String status_error1 = context.getResources()
                                                        .getString(R.string.sat_info_sbc_state)
                                                        + terminalStateCode + " (" + terminalStateText + ") ";
                                                requestQPSApiHit.setTxtTerminalStatus(status_error1);
                                            }
                                            // For the six 22.2.x codes, the in-progress dialog and
                                            // its console line are produced only while
                                            // qpsAlertFlag is 0. The increment below means later
                                            // replies see a non-zero flag and skip them.
                                            if (terminalStateCode.equals("22.2.1")||terminalStateCode.equals("22.2.2")||terminalStateCode.equals("22.2.3")||terminalStateCode.equals("22.2.4")||terminalStateCode.equals("22.2.5")||terminalStateCode.equals("22.2.6")){
                                                if (SatInfoActivity.qpsAlertFlag == 0){
                                                    String recomendstr = context.getResources()
                                                            .getString(R.string.satinfo_reccomendation_success_string);
                                                    message = "\n" + recomendstr + "\n"
                                                            +
                                                    requestQPSApiHit.getConsoleDataString() + "\n";
                                                    requestQPSApiHit.setConsoleData(Calendar.getInstance(TimeZone.getDefault()).getTime().toString()
                                                            + "\n" + message);
                                                    String status_error1 = context.getResources()
                                                            .getString(R.string.sat_info_sbc_state)
                                                            + terminalStateCode + " (" + terminalStateText + ") ";
                                                    requestQPSApiHit.setTxtTerminalStatus(status_error1);
                                                    SatInfoActivity.qpsAlertFlag++;
                                                    // No title is passed, and the OK listener only
                                                    // dismisses the dialog.
                                                    // setCanceledOnTouchOutside(false) keeps a touch
                                                    // outside from closing it.
                                                    AlertDialog alertDialog = ProgressAlertIndicator.customSingleButtonAlertDialog(
                                                            context,
                                                            null,
                                                            context.getString(R.string.pointing_in_progress),
                                                            context.getResources().getString(R.string.general_ok),
                                                            new DialogInterface.OnClickListener() {
                                                                public void onClick(DialogInterface dialog, int which) {
                                                                    dialog.dismiss();
                                                                    return;
                                                                }
                                                            });
                                                    alertDialog.setCanceledOnTouchOutside(false);
                                                }
                                            }else {
                                                // A state code found in the table but outside the
                                                // 22.2.x set builds the not-in-progress dialog. This
                                                // happens only while the activity window has focus,
                                                // so a reply that arrives when the screen is
                                                // unfocused builds no dialog.
                                                if (((SatInfoActivity) context).hasWindowFocus()) {
                                                    AlertDialog alertDialog = ProgressAlertIndicator.customSingleButtonAlertDialog(
                                                            context,
                                                            null,
                                                            context.getString(R.string.pointing_not_in_progress),
                                                            context.getResources().getString(R.string.general_ok),
                                                            new DialogInterface.OnClickListener() {
                                                                public void onClick(DialogInterface dialog, int which) {
                                                                    dialog.dismiss();
                                                                    return;
                                                                }
                                                            });
                                                    alertDialog.setCanceledOnTouchOutside(false);
                                                }
                                            }

                                            // The loop stops here, so later table entries do not
                                            // add further dialogs or log text.
                                            flag = 1;
                                            break;
                                        }
                                    }


                                }
                                // Reached only when no table entry matched, which rules out the
                                // 22.2.x codes. Status 1 has already returned, so this covers 2,
                                // 4, 7 and any other value. All of them log the reply summary; 2,
                                // 4 and 7 also add the no-match line.
                                if (flag == 0) {
                                    String stringSuccess = context.getResources()
                                            .getString(R.string.general_success);
                                    String stringAt = context.getResources()
                                            .getString(R.string.satinfo_at_string);
                                    String printData = "\n" + context.getResources()
                                            .getString(R.string.sat_info_query_pointing_stat) + " " + stringAt + " " + time + ": " + stringSuccess;
                                    String consoleStr = requestQPSApiHit.getConsoleDataString();
                                    printData = printData + responseString+ "\n" + consoleStr;
                                    requestQPSApiHit.setConsoleData(Calendar.getInstance(TimeZone.getDefault()).getTime().toString() +
                                            "\n" + printData);
                                    String status_error = context.getResources()
                                            .getString(R.string.sat_info_sbc_state)
                                            + terminalStateCode + " (" + terminalStateText + ") ";
                                    requestQPSApiHit.setTxtTerminalStatus(status_error);
                                    if (SatInfoActivity.qpsStatus == 2 || SatInfoActivity.qpsStatus == 4 || SatInfoActivity.qpsStatus == 7) {
                                        String recomendstr=context.getResources()
                                                .getString(R.string.satinfo_No_Match_found_string);
                                        consoleStr = requestQPSApiHit.getConsoleDataString();
                                        String message = "\n" + recomendstr + "\n" +
                                                consoleStr + "\n";
                                        requestQPSApiHit.setConsoleData(Calendar.getInstance(TimeZone.getDefault()).getTime().toString() +
                                                "\n" + message);
                                        String status_error1 = context.getResources()
                                                .getString(R.string.sat_info_sbc_state)
                                                + terminalStateCode + " (" + terminalStateText + ") ";
                                        requestQPSApiHit.setTxtTerminalStatus(status_error1);

                                    // Only status 7 goes on to reload satellite info with source
                                    // 3. The other statuses end here.
                                    if (SatInfoActivity.qpsStatus == 7) {
                                        //Method call to read satinfo data and then update status
                                        requestQPSApiHit.callGetSatInfoData(3);
                                    }else{
                                        return;
                                    }
                                   }
                                }
                            }
                        }catch (Exception e){
                        }
                    }

                }, new Response.ErrorListener() {

            // On failure the button stays disabled, unlike the success path. For statuses 1 and 4,
            // the error's class name chooses the status text. error.toString() gives the class
            // name, followed by ": " and the message when there is one. So for a
            // NoConnectionError, element 0 of the split is "com.android.volley.NoConnectionError".
            @Override
            public void onErrorResponse(VolleyError error) {
                requestQPSApiHit.dismissDialog();
                if ((SatInfoActivity.qpsStatus == 1 || SatInfoActivity.qpsStatus == 4)) {
                    String exception = error.toString();
                    String str[] = exception.split(":");
                    // Both branches build the same error dialog, and its OK button writes the
                    // unavailable line into the console. They differ only in the status text set
                    // before the dialog.
                    if (str[0].equals("com.android.volley.NoConnectionError")) {
                        requestQPSApiHit.setTxtTerminalStatus(context.getResources().getString(R.string.terminal_unavailable_message));
                        DialogInterface.OnClickListener errorClickListerner = new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                String message = Calendar.getInstance(TimeZone.getDefault()).getTime().toString()
                                        + "\n" + context.getResources().getString(R.string.satinfo_string_terminal_unavailable)+ "\n" + requestQPSApiHit.getConsoleDataString();
                                requestQPSApiHit.setConsoleData(message);
                            }
                        };
                        AlertDialog alertDialog = ProgressAlertIndicator.customSingleButtonAlertDialog(
                                context,
                                context.getResources().getString(R.string.general_error),
                                context.getResources().getString(R.string.terminal_unavailable_message),
                                context.getResources().getString(R.string.general_ok),
                                errorClickListerner
                        );
                        alertDialog.setCanceledOnTouchOutside(false);
                        alertDialog.show();
                    }else{
                        String stringFailed = context.getResources()
                                .getString(R.string.satinfo_string_terminal_unavailable);
                        requestQPSApiHit.setTxtTerminalStatus(stringFailed);
                        DialogInterface.OnClickListener errorClickListerner = new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                String message = Calendar.getInstance(TimeZone.getDefault()).getTime().toString()
                                        + "\n" + context.getResources().getString(R.string.satinfo_string_terminal_unavailable)+ "\n" + requestQPSApiHit.getConsoleDataString();
                                requestQPSApiHit.setConsoleData(message);
                            }
                        };
                        AlertDialog alertDialog = ProgressAlertIndicator.customSingleButtonAlertDialog(
                                context,
                                context.getResources().getString(R.string.general_error),
                                context.getResources().getString(R.string.terminal_unavailable_message),
                                context.getResources().getString(R.string.general_ok),
                                errorClickListerner
                        );
                        alertDialog.setCanceledOnTouchOutside(false);
                        alertDialog.show();
                    }
                }
                // Status 7 keeps the flow going after a failure by reloading satellite info, as it
                // also does after a reply.
                if (SatInfoActivity.qpsStatus == 7){
                    requestQPSApiHit.setTxtTerminalStatus(context.getResources().getString(R.string.satinfo_string_terminal_unavailable));
                    requestQPSApiHit.callGetSatInfoData(3);
                }

                // Every failure, whatever the status, also puts a failed line carrying the request
                // time at the top of the console.
                String stringFailed = context.getString(R.string.general_failed);
                String stringAt = context.getResources()
                        .getString(R.string.satinfo_at_string);
                String printData = "\n" + context.getResources()
                        .getString(R.string.sat_info_query_pointing_stat) + " " + stringAt + " " + time + ": " + stringFailed;
                String consoleStr = requestQPSApiHit.getConsoleDataString();
                printData = printData + "\n" + consoleStr;
                String message = Calendar.getInstance(TimeZone.getDefault()).getTime().toString()
                        + "\n" + printData;


                requestQPSApiHit.setConsoleData(message);
            }
        });

        ((SatInfoActivity) context).mQueue.add(objectRequest);
    }

    /**
     * One-off QPS query made for the user. It gathers the same labelled lines as the polling
     * handler, with the success header first. Polarization, beam, outroute, status line and text
     * then go to callUpdateQpsInfo in a single call. No NA checks, qpsStatus branches or table
     * lookup are applied on this path.
     */
    public void qpsRequestByUser(Context context, String url, String time){
        s_polarizationStr = "";

        final JsonObjectRequest objectRequest = new JsonObjectRequest(Request.Method.GET, url, null,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject objectResponse) {
                        // Only the progress dialog is dismissed here; the button state is left to
                        // the callback.
                        requestQPSApiHit.dismissDialog();
                        try {
                            String stringSuccess=context.getResources()
                                    .getString(R.string.general_success);
                            String stringAt=context.getResources()
                                    .getString(R.string.satinfo_at_string);
                            String printData="\n"+context.getResources()
                                    .getString(R.string.sat_info_query_pointing_stat)+" "+stringAt+" "+time+": "+stringSuccess;

                            if (objectResponse.has("currentSQFValue")) {
                                responseString = "";
                                // The header comes first, so the text passed to callUpdateQpsInfo
                                // starts with the query time and the success marker.
                                responseString = responseString + printData;
                                setQpsString(objectResponse);
                                String terminalStateCode = objectResponse.getString("terminalStateCode");
                                responseString = responseString + context.getResources()
                                        .getString(R.string.sat_info_terminal_state_code) + " "
                                        + terminalStateCode + "\n";
                                String terminalStateText = objectResponse.getString("terminalStateText");
                                // Unlike the polling path, the terminal state text here is
                                // separated from its label by a space.
                                responseString = responseString + context.getResources()
                                        .getString(R.string.sat_info_terminal_state_text) + " "
                                        + terminalStateText + "\n\n";

                                String selectedBeamID = objectResponse.getString("selectedUserBeamID");
                                String selectedOutrouteName = objectResponse.getString("selectedOutrouteName");
                                String apiCall = ((SatInfoActivity)context).sp.getString("apiCall","");

                                if(!apiCall.equalsIgnoreCase("newApi")){
                                    s_polarizationStr = objectResponse.getString("selectedPolarization");
                                }else{
                                    // This can be null if the pointing-parameters reply has not
                                    // arrived, and callUpdateQpsInfo then receives null as the
                                    // polarization.
                                    s_polarizationStr = polarizationStringFromMethod;
                                }

                                String status = context.getResources()
                                        .getString(R.string.sat_info_sbc_state)
                                        + terminalStateCode + " (" + terminalStateText + ") ";


                                // Reached only when the reply holds currentSQFValue and every key
                                // read above is present. Otherwise the catch leaves the screen as
                                // it was, apart from the dismissed dialog.
                                requestQPSApiHit.callUpdateQpsInfo(s_polarizationStr,selectedBeamID,selectedOutrouteName,status,responseString);


                            }
                        }catch (Exception e){

                        }
                    }

                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // Statuses 1, 4 and 7 set the unavailable status text, and 7 also reloads
                // satellite info. Every status logs a failed line and builds the error dialog.
                requestQPSApiHit.dismissDialog();

                if ((SatInfoActivity.qpsStatus == 1 || SatInfoActivity.qpsStatus == 4)) {

                        String stringFailed = context.getResources()
                                .getString(R.string.satinfo_string_terminal_unavailable);
                        requestQPSApiHit.setTxtTerminalStatus(stringFailed);
                }
                if (SatInfoActivity.qpsStatus == 7){
                    requestQPSApiHit.setTxtTerminalStatus(context.getResources().getString(R.string.satinfo_string_terminal_unavailable));
                    requestQPSApiHit.callGetSatInfoData(3);
                }


                        String stringFailed = context.getString(R.string.general_failed);
                        String stringAt = context.getResources()
                                .getString(R.string.satinfo_at_string);
                        String printData = "\n" + context.getResources()
                                .getString(R.string.sat_info_query_pointing_stat) + " " + stringAt + " " + time + ": " + stringFailed;
                        String consoleStr = requestQPSApiHit.getConsoleDataString();
                        printData = printData + "\n" + consoleStr;
                        String message = Calendar.getInstance(TimeZone.getDefault()).getTime().toString()
                                + "\n" + printData;

                        requestQPSApiHit.setConsoleData(message);
                    String exception = error.toString();
                    String str[]=exception.split(":");
                    // Both branches build the same dialog, and its OK listener is empty in each.
                    if(str[0].equals("com.android.volley.NoConnectionError")){
                        DialogInterface.OnClickListener errorClickListerner = new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        };
                        AlertDialog alertDialog = ProgressAlertIndicator.customSingleButtonAlertDialog(
                                context,
                                context.getResources().getString(R.string.general_error),
                                context.getResources().getString(R.string.terminal_unavailable_message),
                                context.getResources().getString(R.string.general_ok),
                                errorClickListerner
                        );
                        alertDialog.setCanceledOnTouchOutside(false);
                        alertDialog.show();
                    }else{
                        DialogInterface.OnClickListener errorClickListerner = new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        };
                        AlertDialog alertDialog = ProgressAlertIndicator.customSingleButtonAlertDialog(
                                context,
                                context.getResources().getString(R.string.general_error),
                                context.getResources().getString(R.string.terminal_unavailable_message),
                                context.getResources().getString(R.string.general_ok),
                                errorClickListerner
                        );
                        alertDialog.setCanceledOnTouchOutside(false);
                        alertDialog.show();
                    }
            }
        });

        ((SatInfoActivity) context).mQueue.add(objectRequest);
    }

    /**
     * One ping in a repeated series. Each reply carrying "status" increments
     * SatInfoActivity.successCnt and logs a success line. The time since apiInvokationTime is then
     * checked against the series' limit, and globalPingStatus decides which limit applies and what
     * follows.
     */
    public void pingTerminalRequestApi(Context context, String url, String time) {

        final JsonObjectRequest objectRequest = new JsonObjectRequest(Request.Method.GET, url, null,
                new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject objectResponse) {

                try {
                    if (objectResponse.has("status")) {
                            // Only replies with "status" are counted.
                            SatInfoActivity.successCnt ++;

                            String stringSuccess = context.getResources()
                                    .getString(R.string.general_success);
                            String stringAt = context.getResources()
                                    .getString(R.string.satinfo_at_string);
                            String printData = context.getResources()
                                    .getString(R.string.ping) + " " + stringAt + " " + time + ": " + stringSuccess;

                            String consoleStr = requestQPSApiHit.getConsoleDataString();
                            printData = printData + "\n" + consoleStr;
                            String message=Calendar.getInstance(TimeZone.getDefault()).getTime().toString()
                                    +"\n"+printData;

                            requestQPSApiHit.setConsoleData(message);

                            SatInfoActivity.apiResponseTime = System.currentTimeMillis();
                            // Example: with apiInvokationTime at T and the fifth success at
                            // T+240000 ms, time_diff is 240000, below 300000, so the series ends
                            // and QPS starts. Had it come at T+310000, nothing would happen, and
                            // the sixth success no longer equals 5, so this test cannot pass
                            // again.
                            long time_diff = SatInfoActivity.apiResponseTime - SatInfoActivity.apiInvokationTime;
                            // Five successful pings within five minutes
                            if ((SatInfoActivity.globalPingStatus == 4 || SatInfoActivity.globalPingStatus == 5)&& time_diff < 300000L && SatInfoActivity.successCnt == 5) {
                                // Values 4 and 5 differ only in the QPS status they start: 4 gives
                                // status 3 and 5 gives status 7. qpsFirstPingFlag is set before
                                // the QPS call is made.
                                requestQPSApiHit.callCancelscheduledFuture();
                                requestQPSApiHit.dismissDialog();
                                if (SatInfoActivity.globalPingStatus == 4){
                                    SatInfoActivity.qpsStatus = 3;
                                    SatInfoActivity.qpsFirstPingFlag=true;
                                    requestQPSApiHit.callGetQueryPointingStatCall();
                                }else if (SatInfoActivity.globalPingStatus == 5){
                                    SatInfoActivity.qpsStatus = 7;
                                    SatInfoActivity.qpsFirstPingFlag=true;
                                    requestQPSApiHit.callGetQueryPointingStatCall();
                                }
                            }
                            // Ten successful pings within ten minutes
                            if ((SatInfoActivity.globalPingStatus == 1 || SatInfoActivity.globalPingStatus == 2 || SatInfoActivity.globalPingStatus == 3)&& time_diff < 600000L && SatInfoActivity.successCnt == 10) {
                                // On the ten-success path this code does not dismiss the progress
                                // dialog. Statuses 1 and 2 reload satellite info with that same
                                // number as the source. Status 3 moves on to QPS with status 4.
                                requestQPSApiHit.callCancelscheduledFuture();
                                if (SatInfoActivity.globalPingStatus == 1){
                                    requestQPSApiHit.callGetSatInfoData(1);
                                }else if (SatInfoActivity.globalPingStatus == 2){
                                    requestQPSApiHit.callGetSatInfoData(2);
                                }else if (SatInfoActivity.globalPingStatus == 3){
                                    SatInfoActivity.qpsStatus = 4;
                                    SatInfoActivity.qpsFirstPingFlag=true;
                                    requestQPSApiHit.callGetQueryPointingStatCall();
                                }
                            }

                        } else {
                        // Such a reply only closes the progress dialog.
                        requestQPSApiHit.dismissDialog();
                    }
                }catch (Exception e){

                }
            }

        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // This handler leaves successCnt unchanged and logs a failed line. Once the series
                // has run past its window (300000 ms for statuses 4 and 5, 600000 ms for 1 to 3),
                // it shows a toast. Example: a failure at T+650000 under status 2 shows the toast,
                // but only the shorter window also cancels the ping schedule here.
                requestQPSApiHit.dismissDialog();
                requestQPSApiHit.setButtonEnabled(true);
                String stringFailed = context.getString(R.string.general_failed);
                String stringAt = context.getResources()
                        .getString(R.string.satinfo_at_string);
                String printData = context.getResources()
                        .getString(R.string.ping) + " " + stringAt + " " + time + ": " + stringFailed;
                String consoleStr = requestQPSApiHit.getConsoleDataString();
                printData = printData + "\n" + consoleStr;
                String message = Calendar.getInstance(TimeZone.getDefault()).getTime().toString()
                        + "\n" + printData;

                requestQPSApiHit.setConsoleData(message);

                SatInfoActivity.apiResponseTime = System.currentTimeMillis();
                long time_diff = SatInfoActivity.apiResponseTime - SatInfoActivity.apiInvokationTime;
               if (time_diff >= 300000L && (SatInfoActivity.globalPingStatus == 4 || SatInfoActivity.globalPingStatus == 5)) {
                    requestQPSApiHit.callCancelscheduledFuture();
                    Toast.makeText(context,context.getResources().getString(R.string.terminal_unavailable_message),Toast.LENGTH_LONG).show();
                }
               if (time_diff >= 600000L && (SatInfoActivity.globalPingStatus == 2 || SatInfoActivity.globalPingStatus == 1 || SatInfoActivity.globalPingStatus == 3)){
                        Toast.makeText(context,context.getResources().getString(R.string.terminal_unavailable_message),Toast.LENGTH_LONG).show();
                }
            }
        });

        ((SatInfoActivity) context).mQueue.add(objectRequest);
    }

    /**
     * Reads the installation info and shows its status. The five values read before status are
     * discarded, but each getString throws when its key is missing. A reply lacking any of them
     * therefore skips the status text and the state change. Ping status 1 becomes 4 and 2 becomes
     * 5, which pingTerminalRequestApi handles with its five-success rule; other statuses only
     * update the text.
     */
    public void getInstallInfoApi(Context context, String time, String url) {
        final JsonObjectRequest objectRequest = new JsonObjectRequest(Request.Method.GET, url, null,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject objectResponse) {
                        try {
                                objectResponse.getString("azimuth");
                                objectResponse.getString("elevation");
                                objectResponse.getString("tilt");
                                objectResponse.getString("polarization");
                                objectResponse.getString("selectedUserBeamId");
                                objectResponse.getString("selectedOutrouteName");
                                String status = objectResponse.getString("status");
                                String printData = context.getResources()
                                        .getString(R.string.sat_info_sbc_state) + status;

                            requestQPSApiHit.setTxtTerminalStatus(printData);
                           if (SatInfoActivity.globalPingStatus == 1){
                               SatInfoActivity.globalPingStatus = 4;
                               requestQPSApiHit.callGetPingStatus();
                           }else if (SatInfoActivity.globalPingStatus == 2){
                               SatInfoActivity.globalPingStatus = 5;
                               requestQPSApiHit.callGetPingStatus();
                           }
                        }catch (Exception e){

                        }
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // A failure closes the dialog and builds the unavailable message with an empty OK
                // listener. The ping status is left as it was.
                requestQPSApiHit.dismissDialog();
                DialogInterface.OnClickListener errorClickListerner = new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                    }
                };
                AlertDialog alertDialog = ProgressAlertIndicator.customSingleButtonAlertDialog(
                        context,
                        null,
                        context.getResources().getString(R.string.terminal_unavailable_message),
                        context.getResources().getString(R.string.general_ok),
                        errorClickListerner
                );
                alertDialog.setCanceledOnTouchOutside(false);
                alertDialog.show();
            }
        }) {
            // Adds Content-Type and charset headers to the GET, which carries no body.
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("Content-Type", "application/json");
                params.put("charset", "utf-8");
                return params;
            }
        };

        ((SatInfoActivity) context).mQueue.add(objectRequest);
    }

    /**
     * Turns the flat key/value reply into a beam list. Only keys starting with "beam" and having
     * non-empty values are used. The digits before the "SelectedOutrouteNameChoice" marker give
     * the beam index, the text after it gives the outroute index, and the matching
     * "selectedUserBeamIdChoice" key gives the beam ID.
     */
    public void loadBeamListApi(Context context, String url) {
        final JsonObjectRequest objectRequest = new JsonObjectRequest(Request.Method.GET, url, null,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject objectResponse) {
                        requestQPSApiHit.dismissDialog();

                        try {

                            System.out.println("response : " + objectResponse);
                            Iterator<String> iter = objectResponse.keys();
                            ArrayList<BeamInfo> beamList = new ArrayList<>();
                            while (iter.hasNext()) {
                                String key = iter.next();
                                String value = objectResponse.getString(key);
                                System.out.println("key = " + key + " , Value=" + value);
                                if (value.toString() != "" && value.length() > 0 && key.startsWith("beam")) {
                                    String outRoute = objectResponse.getString(key);
                                    // Key "beam2SelectedOutrouteNameChoice3" splits into ["beam2",
                                    // "3"], and stripping non-digits leaves "2", so
                                    // "selectedUserBeamIdChoice2" is looked up. If that holds
                                    // "14", the BeamInfo gets beam ID "14", beam index 1 and
                                    // outroute index 2; both indexes are zero-based.
                                    String [] beam_index_spl = key.split(Pattern.quote("SelectedOutrouteNameChoice"));
                                    String beam_index =beam_index_spl[0].replaceAll("\\D+","");
                                    String beamString = "selectedUserBeamIdChoice" + beam_index;
                                    String beamChoiceString = objectResponse.getString(beamString);

                                    int beamChoice = Integer.parseInt(beamChoiceString);

                                    // Entries whose beam ID parses to zero or less are skipped
                                    // before the outroute part is read. A missing choice key, a
                                    // non-numeric value or a key without the marker throws. The
                                    // catch then drops the whole list, leaving the layout as it
                                    // was.
                                    if (beamChoice > 0) {
                                        int outrouteChoice = Integer.parseInt(beam_index_spl[1]);
                                        int beamChoiceInt=Integer.parseInt(beam_index);
                                        System.out.println("beamChoice :"+beamChoiceInt+ "outrouteChoice : "+ outrouteChoice);
                                        BeamInfo beamInfo = new BeamInfo();
                                        beamInfo.setOutrouteID(outRoute);
                                        beamInfo.setBeamID(beamChoiceString);
                                        beamInfo.setBeamIndex(beamChoiceInt - 1);
                                        beamInfo.setOutrouteIndex(outrouteChoice - 1);
                                        beamList.add(beamInfo);
                                    }

                                }
                            }

                            // The list is shown only after every key has been processed. The
                            // layout and list view are static fields of SatInfoActivity, so this
                            // replaces any adapter set earlier.
                            SatInfoActivity.beamlistLayout = (LinearLayout) ((Activity)context).findViewById(R.id.beamlistlayout);
                            SatInfoActivity.beamlistLayout.setVisibility(View.VISIBLE);

                            SatInfoActivity.beamListView.setAdapter(new BeamOverrideAdapter(context, beamList));


                        }catch (Exception e){

                        }
                                      }


                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // A failure only closes the progress dialog; no list and no message are shown.
                requestQPSApiHit.dismissDialog();
            }
        });

        ((SatInfoActivity) context).mQueue.add(objectRequest);
    }

    /**
     * Sends a GET whose reply and error are both ignored, so nothing here reports whether the
     * command succeeded.
     */
    public void callInstallCommandApi(Context context, String url) {

        StringRequest stringRequest = new StringRequest(
                Request.Method.GET, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                    }
                });
        ((SatInfoActivity) context).mQueue.add(stringRequest);
    }

    /**
     * Single manual ping: a reply carrying "status" logs a success line, and an error logs a
     * failed line and shows a toast. It neither counts successes nor reads any ping status, and it
     * re-enables the button on both paths.
     */
    public void terminalRequestApi(Context context, String url, String time) {

        JsonObjectRequest objectRequest = new JsonObjectRequest(Request.Method.GET, url, null,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject objectResponse) {
                        requestQPSApiHit.dismissDialog();
                        requestQPSApiHit.setButtonEnabled(true);
                        try {
                            if (objectResponse.has("status")) {
                                String stringSuccess = context.getResources()
                                        .getString(R.string.general_success);
                                String stringAt = context.getResources()
                                        .getString(R.string.satinfo_at_string);
                                String printData = context.getResources()
                                        .getString(R.string.ping) + " " + stringAt + " " + time + ": " + stringSuccess;

                                String consoleStr = requestQPSApiHit.getConsoleDataString();
                                printData = printData + "\n" + consoleStr;

                                String message = Calendar.getInstance(TimeZone.getDefault()).getTime().toString()
                                        + "\n" + printData;

                                requestQPSApiHit.setConsoleData(message);
                            }
                        }catch (Exception e){

                        }
                    }

                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                requestQPSApiHit.dismissDialog();
                requestQPSApiHit.setButtonEnabled(true);
                String stringFailed               = context.getString(R.string.general_failed);
                String stringAt                   = context.getResources()
                        .getString(R.string.satinfo_at_string);
                String printData                  = context.getResources()
                        .getString(R.string.ping)+" "+stringAt+" "+time+": "+stringFailed;

                String consoleStr = requestQPSApiHit.getConsoleDataString();
                printData = printData + "\n" + consoleStr;

                String message = Calendar.getInstance(TimeZone.getDefault()).getTime().toString()
                        + "\n" + printData;

                requestQPSApiHit.setConsoleData(message);

                Toast.makeText(context,context.getResources().getString(R.string.terminal_unavailable_message),Toast.LENGTH_LONG).show();
            }
        });

        ((SatInfoActivity) context).mQueue.add(objectRequest);
    }

    /**
     * A reply with "status" lets the screen start installation. A reply without it only closes the
     * dialog, and an error builds the unavailable message.
     */
    public void connectToTerminalApi(Context context, String url) {

        JsonObjectRequest objectRequest = new JsonObjectRequest(Request.Method.GET, url, null,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject objectResponse) {
                        requestQPSApiHit.dismissDialog();
                        try {

                        if (objectResponse.has("status")){
                            requestQPSApiHit.callStartInstallIntent();
                        }
                         }catch(Exception e){

                        }
                    }

                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                requestQPSApiHit.dismissDialog();
                DialogInterface.OnClickListener errorClickListerner = new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                    }
                };
                AlertDialog alertDialog = ProgressAlertIndicator.customSingleButtonAlertDialog(
                        context,
                        null,
                        context.getResources().getString(R.string.terminal_unavailable_message),
                        context.getResources().getString(R.string.general_ok),
                        errorClickListerner
                );
                alertDialog.setCanceledOnTouchOutside(false);
                alertDialog.show();
            }
        });

        ((SatInfoActivity) context).mQueue.add(objectRequest);
    }

    /**
     * Checks that the terminal answers before an action chosen by SatInfoActivity.pingFlag. Value
     * 1 asks to confirm reinstall; 2 clears the console and status text and then opens the install
     * choice; 3 opens beam override. The dialog is closed only for replies carrying "status";
     * other successful replies do not close it here.
     */
    public void pingTerminalApi(Context context, String url) {

        JsonObjectRequest objectRequest = new JsonObjectRequest(Request.Method.GET, url, null,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject objectResponse) {

                        try {
                            if (objectResponse.has("status")) {
                                System.out.println("pingTerminal(): success");
                                requestQPSApiHit.dismissDialog();

                                if(SatInfoActivity.pingFlag==1 ){
                                    requestQPSApiHit.callConfirmReInstall();
                                }

                                if (SatInfoActivity.pingFlag == 2) {
                                    requestQPSApiHit.setConsoleData("");
                                    requestQPSApiHit.setTxtTerminalStatus("");
                                    requestQPSApiHit.callChoseInstall();
                                }

                                if (SatInfoActivity.pingFlag == 3){

                                    requestQPSApiHit.callChoseBeamOverride();
                                }

                            }

                        }catch (Exception e){

                        }


                    }

                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // The error dialog's button uses the platform's yes string as its label, and its
                // listener only prints a line.
                requestQPSApiHit.dismissDialog();
                DialogInterface.OnClickListener errorClickListerner = new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        System.out.println("pingTerminal() :Dismiss failed alert.");
                    }
                };
                AlertDialog alertDialog = ProgressAlertIndicator.customSingleButtonAlertDialog(
                        context,
                        null,
                        context.getResources().getString(R.string.terminal_unavailable_message),
                        context.getString(android.R.string.yes),
                        errorClickListerner
                );
                alertDialog.setCanceledOnTouchOutside(false);
                alertDialog.show();
            }
        });

        ((SatInfoActivity) context).mQueue.add(objectRequest);
    }

    /**
     * Finds the stored satellite (preference "satName", default "0") in the terminal's satellites
     * array by substring. Names containing "19" or "XIX" are checked before "17" or "XVII", so a
     * name holding both markers takes the first branch. The array position goes into indexValue as
     * text. A name matching neither becomes "99" and opens an alert leading to SatelliteSelection.
     */
    public String getSatelliteIndex(final Context context) {

        final SatInfoActivity satInfoHomeActivity = (SatInfoActivity)context;

        final String satelliteName = satInfoHomeActivity.sp.getString("satName", String.valueOf(0));
        final String url = Constants.TERMINAL_BASE_URL + "api/install/user_input/1";
        JsonObjectRequest objectRequest = new JsonObjectRequest(Request.Method.GET, url, null,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject objectResponse) {
                        try {
                            if (satelliteName.contains("19") || satelliteName.contains("XIX")) {

                                JSONArray satellitesArray = objectResponse.getJSONArray("satellites");
                                // Only the first array entry containing a marker is used. If none
                                // contains it, indexValue keeps its previous value.
                                for (int i = 0; i < satellitesArray.length(); i++) {

                                    if (satellitesArray.get(i).toString().contains("19") || satellitesArray.get(i).toString().contains("XIX")) {
                                        indexValue = String.valueOf(i);
                                        break;
                                    }

                                }

                            } else if (satelliteName.contains("17") || satelliteName.contains("XVII")) {

                                JSONArray satellitesArray = objectResponse.getJSONArray("satellites");
                                for (int i = 0; i < satellitesArray.length(); i++) {

                                    // The 17 branch looks for "17"/"XVII" in the list.
                                    if (satellitesArray.get(i).toString().contains("17") || satellitesArray.get(i).toString().contains("XVII")) {
                                        indexValue = String.valueOf(i);
                                        break;
                                    }
                                }
                            }else {
                                indexValue = String.valueOf(99);
                            }

                            if (indexValue.equals("99")){
                                showAlertDialogBox(context.getResources().getString(R.string.general_error),
                                        context.getResources().getString(R.string.satellite_not_supported));
                            }

                        } catch (JSONException e) {
                            // A reply without a "satellites" array lands here and leaves
                            // indexValue unchanged.
                            e.printStackTrace();
                        }
                    }

                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {

                // A failed request sets the index back to "0".
                indexValue = String.valueOf(0);
                if (indexValue.equals("99")){
                    showAlertDialogBox(context.getResources().getString(R.string.general_error),
                            context.getResources().getString(R.string.satellite_not_supported));
                }
            }

        });

        satInfoHomeActivity.mQueue.add(objectRequest);
        // Volley delivers the reply later, so the value returned is whatever indexValue held when
        // the request was queued. This request's own result is stored in the field for later
        // reads.
        return indexValue;
    }

    /**
     * Uses the constructor's context rather than a request's. OK opens SatelliteSelection, and a
     * touch outside does not close the dialog.
     */
    private void showAlertDialogBox(String title, String message) {

        final AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
        alertDialogBuilder.setTitle(title);
        alertDialogBuilder.setMessage(message);
        alertDialogBuilder.setPositiveButton(context.getResources().getString(R.string.general_ok),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        Intent intent = new Intent(context, SatelliteSelection.class);
                        context.startActivity(intent);

                    }
                });

        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.show();
    }

    /**
     * Fetches the pointing parameters and writes thirteen labelled values above the console text.
     * It then caches uplink_pol for the QPS handlers and shows it on screen. Every value is read
     * while the text is built, so one missing key throws before the console write and before the
     * cache update, keeping the previous polarization. Errors are ignored.
     */
    public void getPolarizationString(final Context context){
        JsonObjectRequest objectRequest = new JsonObjectRequest(Request.Method.GET, Constants.TERMINAL_BASE_URL + "api/install/pointing_parms", null,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject objectResponse) {
                        try {
                            String stringSuccess=context.getResources()
                                    .getString(R.string.general_success);
                            // This timestamp comes from DateTimeUtility, unlike the QPS lines,
                            // whose time is passed in by the caller.
                            String time                       = DateTimeUtility.getReadableCurrentTimeStamp();
                            String printData                  = context.getResources()
                                    .getString(R.string.sat_info_pointing_param_command_at)+" "+time+": "+stringSuccess
                            + "\n"+context.getResources().getString(R.string.sat_info_anteena_tilt)+" "+objectResponse.getString("antenna_tilt")+"\n"
                                    +context.getResources().getString(R.string.sat_info_az)+" "+objectResponse.getString("az")+"\n"
                                    +context.getResources().getString(R.string.sat_info_el)+" "+objectResponse.getString("el")+"\n"
                                    +context.getResources().getString(R.string.sat_info_beam_selected)+" "+objectResponse.getString("beam_selected")+"\n"
                                    +context.getResources().getString(R.string.sat_info_cable_loss_average)+" "+objectResponse.getString("cableLoss_avr")+"\n"
                                    +context.getResources().getString(R.string.sat_info_cable_loss_max)+" "+objectResponse.getString("cableLoss_max")+"\n"
                                    +context.getResources().getString(R.string.sat_info_cable_loss_min)+" "+objectResponse.getString("cableLoss_min")+"\n"
                                    +context.getResources().getString(R.string.sat_info_is_board_linear)+" "+objectResponse.getString("is_board_linear")+"\n"
                                    +context.getResources().getString(R.string.sat_info_max_scaled_sqf)+" "+objectResponse.getString("max_scaled_sqf")+"\n"
                                    +context.getResources().getString(R.string.min_scaled_sqf)+" "+objectResponse.getString("min_scaled_sqf")+"\n"
                                    +context.getResources().getString(R.string.sat_info_outroute_number)+" "+objectResponse.getString("outroute_num")+"\n"
                                    +context.getResources().getString(R.string.sat_info_satellite_name)+" "+objectResponse.getString("sat_name")+"\n"
                                    +context.getResources().getString(R.string.sat_info_uplink_pol)+" "+objectResponse.getString("uplink_pol")+"\n";

                            String consoleStr = requestQPSApiHit.getConsoleDataString();
                            printData = printData + consoleStr;

                            String dateTime = Calendar.getInstance(TimeZone.getDefault()).getTime().toString();
                            String message = dateTime
                                    + "\n" + printData;

                            requestQPSApiHit.setConsoleData(message);

                            //Polarization string from the API call
                            polarizationStringFromMethod = objectResponse.getString("uplink_pol");
                            // s_polarizationStr is also set here. Each QPS request clears it and
                            // refills it from this cache when the apiCall preference is "newApi".
                            s_polarizationStr = polarizationStringFromMethod;
                            updatePolarizationString(context,polarizationStringFromMethod);

                        }catch (JSONException e){

                        }
                    }

                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
            }
        });

        ((SatInfoActivity) context).mQueue.add(objectRequest);

    }

    /**
     * Writes straight to the activity's polarization view. It is called from a Volley listener,
     * which Volley runs on the main thread by default, as view updates require.
     */
    public void updatePolarizationString(Context context,String polarization){

        ((SatInfoActivity)context).txtSatPol.setText(polarization);
    }

    /**
     * Only one callback is kept. A later call replaces it, and replies arriving afterwards go to
     * the new one. Register before queuing any request, since the listeners use the callback
     * without checking for null.
     */
    public void registerRequestQpsApiHit(RequestQPSApiHit requestQpsApiHit){
        this.requestQPSApiHit = requestQpsApiHit;
    }
    /**
     * Screen-side operations the listeners call back into. Apart from its casts to
     * SatInfoActivity, this class touches views only through these methods.
     */
    public interface RequestQPSApiHit{
        /**
         * Receives in one call everything qpsRequestByUser gathers. The info text starts with the
         * query header and ends with the terminal state lines.
         */
        void callUpdateQpsInfo(String polarization,String beamSelected,String outrouteSelected,String beamAndopolStatus,String info);
        void dismissDialog();
        /**
         * Replaces the whole console text. Writers pass the new entry followed by the old text
         * from getConsoleDataString, which keeps the newest entry on top.
         */
        void setConsoleData(String string);
        void setButtonEnabled(boolean isEnabled);
        String getConsoleDataString();
        void setTxtTerminalStatus(String string);
        void setTxtSatOutRate(String string);
        void setTxtSatBeam(String string);
        void setTextPolStatusVal(String string);
        /**
         * The number tells where the reload came from. pingTerminalRequestApi passes 1 or 2 after
         * ten successes, and the QPS paths for status 7 pass 3.
         */
        void callGetSatInfoData(int satinfo_requested_from);
        /**
         * Stops the QPS polling schedule, while callCancelscheduledFuture stops the ping schedule.
         * The handlers call each at different steps.
         */
        void callCancelscheduledFuture_qps();
        void callGetQueryPointingStatCall();
        void callConfirmReInstall();
        void callChoseBeamOverride();
        /**
         * Called by getInstallInfoApi right after it moves the ping status to 4 or 5.
         */
        void callGetPingStatus();
        void callChoseInstall();
        void callStartInstallIntent();
        void callCancelscheduledFuture();
        void callLoadBeamList(String url);
        void callGetInstallInfo(String url);
        void callNewSubmitInstallParameter();
        String getLatFromPreferenceManager();
        String getLongFromPreferenceManager();
        void requestQpsFromServer();
    }

}
