/*
 * Runs the terminal registration step of a step-by-step setup flow. On creation it queries and
 * shows the terminal state, and its buttons open the terminal's install page, start registration
 * or poll the registration status. Registration sends up to five requests one second apart on a
 * background schedule; the first success cancels that schedule and starts a one-second status poll
 * limited by a countdown of 100. Both timed jobs share scheduledExecutorService,
 * scheduleIduRegistration and progressDialog, and cancelScheduleIduRegistration is the one place
 * that stops them. The status flag, set by a confirmed success, decides how Next behaves and is
 * saved on pause, while a network receiver keeps the action-bar connection icon current.
 */
package com.raltavia.screens;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ScaleDrawable;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v7.app.ActionBar;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.akexorcist.localizationactivity.ui.LocalizationActivity;
import com.android.volley.VolleyError;
import com.raltavia.corelogics.AppUtil.ApplicationController;
import com.raltavia.corelogics.AppUtil.HomeScreenCheckPoints;
import com.raltavia.corelogics.AppUtil.ProgressAlertIndicator;
import com.raltavia.corelogics.CheckAppInstalled;
import com.raltavia.corelogics.Constants;
import com.raltavia.corelogics.DateTimeUtility;
import com.raltavia.corelogics.Interfaces.NetworkState;
import com.raltavia.corelogics.Interfaces.ServerCallback;
import com.raltavia.corelogics.LinedTextView;
import com.raltavia.corelogics.NetworkUtil.NetworkBroadcastReceiver;
import com.raltavia.corelogics.NetworkUtil.NetworkOperation;
import com.raltavia.corelogics.TerminalUtil.TerminalOperation;
import com.raltavia.corelogics.TerminalUtil.UpdateTerminalNotifier;
import com.raltavia.corelogics.TerminalUtil.VolleyErrorHelper;
import com.raltavia.oasislite.R;

import java.util.Calendar;
import java.util.TimeZone;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements NetworkState so that the NetworkBroadcastReceiver registered in onResume can call
 * networkConnected and networkNotConnected when connectivity changes.
 */
public class RegistrationScreen extends LocalizationActivity implements NetworkState {
    private final String LOG_TAG = RegistrationScreen.class.getName();
    /**
     * Period in milliseconds between ticks of both the registration schedule and the status
     * schedule, so attempts and polls run once per second.
     */
    private int retryInterval = 1000;
    /**
     * Registration attempts left. It is static, so every instance of this screen shares it. It is
     * set to 5 on each start and counted down once per tick in checkScheduleIduRegistrationStatus.
     */
    private static int retryCount = 0;
    /**
     * Reset to 1 each time registration starts in startTerminationRegistration.
     */
    private static int checkRetryCnt = 1;
    /**
     * Status polls left. It is set to 100 when polling starts and counted down once per tick by
     * checkRegStatus, which stops the poll on the tick that finds it at zero.
     */
    private int statusRetryCnt = 0;
    private static final String TAG = "RegistrationScreen";
    /**
     * True only after regStatus sees a fixed success code on two polls in a row. It is cleared
     * whenever the state is fetched again, read by the Next arrow, and saved to preferences in
     * onPause.
     */
    private boolean status;
    /**
     * Request-type codes that pick a branch in scheduleFutureExecutions, getRegistrationStatusCall
     * and showAlertDialogBox. PING_TERMINAL makes getRegistrationStatusCall send a single status
     * query instead of polling.
     */
    private final int INITIATE_REGISTRATION = 0;
    private final int GET_REGISTRATION_STATUS = 2;
    private final int PING_TERMINAL = 1;
    private final int NO_CONNECTION = 99;
    /**
     * Created and registered in onResume only while null. onStop unregisters it and sets it back
     * to null, so the next onResume registers a fresh one.
     */
    private NetworkBroadcastReceiver receiver;
    private TerminalOperation mTerminalOperation;
    private ProgressDialog progressDialog;
    private Button btnTerminalConnect, btnInitiateregistration, btnGetRegistration;
    /**
     * Console log built in code. Most writes put the new timestamped entry in front of the old
     * text, so the newest entry sits on top.
     */
    private LinedTextView consoleData;
    private TextView iduStatus;
    /**
     * Replaced by a new single-thread executor on each scheduleFutureExecutions call.
     * scheduleIduRegistration holds the handle of the latest schedule, which is the only one
     * cancelScheduleIduRegistration can stop.
     */
    ScheduledExecutorService scheduledExecutorService;
    ScheduledFuture scheduleIduRegistration;
    private CheckAppInstalled checkChromeInstalled;
    private  ImageView mConnectedToTerminal;
    private ImageView next, previous;
    private TextView mTitleTextView;
    private ImageView mTitleImageView;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
         // The custom action-bar view supplies the title, the connection icon and the Next and
         // Previous arrows. These views are found here because init wires their listeners and
         // onResume passes the icon to UpdateTerminalNotifier.
         getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        View view = LayoutInflater.from(this).inflate(R.layout.custom_actionbar,null);
        mTitleTextView = view.findViewById(R.id.title_text);
        mConnectedToTerminal = view.findViewById(R.id.connectedToTerminal);
        next = view.findViewById(R.id.next);
        previous = view.findViewById(R.id.previous_home);
        mTitleTextView.setText(getResources().getString(R.string.title_activity_registration_screen));
        getSupportActionBar().setCustomView(view);
        getSupportActionBar().setDisplayShowCustomEnabled(true);

        // The content view must be set before the findViewById calls below and in init, otherwise
        // they return null.
        setContentView(R.layout.activity_registration_screen);
        LinearLayout linearLayout = (LinearLayout) findViewById(R.id.linearLayoutRegistration);
        linearLayout.setVerticalScrollBarEnabled(true);
        ActionBar.LayoutParams layoutParams = new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.WRAP_CONTENT);
        // The console is created in code rather than in the layout and is added as the last child
        // of the scrolling layout, full width and with selectable text.
        consoleData = new LinedTextView(this, null);
        consoleData.setLayoutParams(layoutParams);
        consoleData.setTextIsSelectable(true);
        linearLayout.addView(consoleData);

        // init depends on the console and the action-bar views assigned above.
        init();
    }

    public void init(){
        status = false;
        // Read later by startInstallIntent to decide whether to aim the install page at Chrome.
        checkChromeInstalled = new CheckAppInstalled("com.android.chrome", this);
        iduStatus = (TextView) findViewById(R.id.idu_status);
        btnTerminalConnect = (Button) findViewById(R.id.button_Terminal_connect_Registration);
        btnInitiateregistration = (Button) findViewById(R.id.initiate_registration);
        btnGetRegistration = (Button) findViewById(R.id.get_registration_status);

        iduStatus.setTypeface(null, Typeface.BOLD);
        // At a density of exactly 3.0 the connect icon is scaled to 100 by 100 pixels; at any
        // other density it is scaled to 70 by 70.
        float scale = getResources().getDisplayMetrics().density;
        if (scale == 3.0) {
            Bitmap bitmapOrg = ((BitmapDrawable) getResources().getDrawable(R.drawable.connect)).getBitmap();
            int width = 100;
            int height = 100;
            Bitmap resizedBitmap = Bitmap.createScaledBitmap(bitmapOrg, width, height, true);
            BitmapDrawable bitmapDrawable = new BitmapDrawable(getResources(), resizedBitmap);
            ScaleDrawable scaleDrawable = new ScaleDrawable(bitmapDrawable, 0, 2, 2);
            btnTerminalConnect.setCompoundDrawablesWithIntrinsicBounds(scaleDrawable.getDrawable(), null, null, null);
        } else {
            Bitmap bitmapOrg = ((BitmapDrawable) getResources().getDrawable(R.drawable.connect)).getBitmap();
            int width = 70;
            int height = 70;
            Bitmap resizedBitmap = Bitmap.createScaledBitmap(bitmapOrg, width, height, true);
            BitmapDrawable bitmapDrawable = new BitmapDrawable(getResources(), resizedBitmap);
            ScaleDrawable scaleDrawable = new ScaleDrawable(bitmapDrawable, 0, 2, 2);
            btnTerminalConnect.setCompoundDrawablesWithIntrinsicBounds(scaleDrawable.getDrawable(), null, null, null);
        }

        // On the last page of the checkpoint sequence the Next arrow is hidden; INVISIBLE keeps
        // its space in the action bar.
        if (HomeScreenCheckPoints.isLastPage(RegistrationScreen.class)) {
            next.setVisibility(View.INVISIBLE);
        }

        // One shared listener handles all five views and dispatches by view id.
        next.setOnClickListener(onClickListener);
        previous.setOnClickListener(onClickListener);
        btnTerminalConnect.setOnClickListener(onClickListener);
        btnInitiateregistration.setOnClickListener(onClickListener);
        btnGetRegistration.setOnClickListener(onClickListener);

        // The terminal client and the executor must exist before iduStatus, which sends the first
        // request and creates the first progressDialog that cancelScheduleIduRegistration later
        // reads without a null check.
        mTerminalOperation = new TerminalOperation();
        createExecutorService();
        iduStatus();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The null check stops the receiver from being registered twice when onResume runs again
        // without an onStop in between.
        if (receiver == null) {
            receiver = new NetworkBroadcastReceiver();
            receiver.registerListener(this);
            registerReceiver(receiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        }
        // Starts the periodic connectivity check that updates the action-bar icon, using
        // Constants.NETWORK_PING_INTERVAL as its period.
        UpdateTerminalNotifier.executeNetworkConnectivity(Constants.NETWORK_PING_INTERVAL,mConnectedToTerminal, this, mTerminalOperation);
    }

    private void iduStatus(){
        status = false;
        // The dialog's button cancels the requests tagged QPS and GET_REGISTRATION_STATUS and
        // stops any running schedule, so dismissing it leaves nothing pending.
        progressDialog = ProgressAlertIndicator.customProgressDialog(this, getString(R.string.general_please_wait),
                getString(R.string.fetching_information_generic), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ApplicationController.getInstance().cancelSpecificRequest("QPS");
                        ApplicationController.getInstance().cancelSpecificRequest("GET_REGISTRATION_STATUS");
                        cancelScheduleIduRegistration();
                        dialog.dismiss();
                    }
                });

        mTerminalOperation.getQPS(new ServerCallback() {
            @Override
            public void successResponse(JSONObject jsonObject) {
                // Each callback dismisses the dialog only if it is still showing, because the
                // cancel button or a stop call may already have closed it.
                if (progressDialog.isShowing()){
                    progressDialog.dismiss();
                }
                try{
                    // The label and the console both show the state code followed by the state
                    // text in brackets. On success the console text is replaced rather than added
                    // to. A missing key throws JSONException, which is only printed, and both
                    // views stay as they were.
                    iduStatus.setText(getResources().getString(R.string.reg_scrn_sbc_state) + " "+jsonObject.getString("terminalStateCode") + " ("+jsonObject.getString("terminalStateText")+")");
                    consoleData.setText(Calendar.getInstance(TimeZone.getDefault()).getTime()+"\n"+getResources().getString(R.string.reg_scrn_sbc_state) + " "+jsonObject.getString("terminalStateCode") + " ("+jsonObject.getString("terminalStateText")+")");
                }
                catch (JSONException exception) {
                    exception.printStackTrace();
                }
            }

            @Override
            public void errorResponse(VolleyError volleyError) {
                if(progressDialog.isShowing()){
                    progressDialog.dismiss();
                }
                iduStatus.setText(getResources().getString(R.string.satinfo_string_terminal_unavailable));
                // On failure the error message goes above the existing console text, the label
                // reads unavailable, and an error dialog follows.
                consoleData.setText(Calendar.getInstance(TimeZone.getDefault()).getTime()+"\n"+ VolleyErrorHelper.getMessage(RegistrationScreen.this, volleyError)+"\n"+consoleData.getText().toString());
                ProgressAlertIndicator.customSingleButtonAlertDialog(RegistrationScreen.this,
                        getResources().getString(R.string.general_error),
                        VolleyErrorHelper.getMessage(RegistrationScreen.this, volleyError),
                        getResources().getString(R.string.general_ok),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        }).setCanceledOnTouchOutside(false);
            }
        });
    }


    private void createExecutorService(){
        // Creates the first executor; the first scheduleFutureExecutions call replaces it.
        scheduledExecutorService = Executors.newScheduledThreadPool(5);
    }


    private void scheduleFutureExecutions(int interval, final int typeOfRequest) {
        // A new single-thread executor is made on every call, so ticks of one schedule never
        // overlap. The first tick runs at once (delay 0), then one every interval milliseconds.
        // Only GET_REGISTRATION_STATUS and INITIATE_REGISTRATION lead to work; any other type
        // schedules a task that does nothing.
        scheduledExecutorService = Executors.newSingleThreadScheduledExecutor();
        // Callers stop the running schedule before calling, because the handle stored here
        // replaces the earlier one.
        scheduleIduRegistration = scheduledExecutorService.scheduleAtFixedRate(new Runnable() {
            @Override
            public void run() {
                if(typeOfRequest == GET_REGISTRATION_STATUS){
                    checkRegStatus();
                }
                else if(typeOfRequest == INITIATE_REGISTRATION){
                    checkScheduleIduRegistrationStatus();
                }
            }
        }, 0, interval, TimeUnit.MILLISECONDS);
    }

    /**
     * Closes the progress dialog if it is showing and cancels the latest future with interruption.
     * It reads progressDialog without a null check, so it relies on iduStatus having set one
     * during init.
     */
    private void cancelScheduleIduRegistration(){
        if(progressDialog.isShowing()){
            progressDialog.dismiss();
        }
        if(scheduleIduRegistration != null){
            scheduleIduRegistration.cancel(true);
        }

    }

    /**
     * The third parameter is a request-type code, not a time. GET_REGISTRATION_STATUS and
     * PING_TERMINAL show a plain OK dialog. INITIATE_REGISTRATION and any other value also mark
     * the label as unavailable when OK is pressed and put a failure line or an unavailable line
     * above the console text.
     */
    private void showAlertDialogBox(String title,  String message,   int interval){
        if(interval == GET_REGISTRATION_STATUS){
            ProgressAlertIndicator.customSingleButtonAlertDialog(RegistrationScreen.this,
                    title,
                    message,
                    getResources().getString(R.string.general_ok),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
        }
        else if(interval == PING_TERMINAL){
            ProgressAlertIndicator.customSingleButtonAlertDialog(RegistrationScreen.this,
                    title,
                    message,
                    getResources().getString(R.string.general_ok),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
        }
       else if(interval == INITIATE_REGISTRATION){
            ProgressAlertIndicator.customSingleButtonAlertDialog(RegistrationScreen.this, title, message, getResources().getString(R.string.general_ok),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            iduStatus.setText(getResources().getString(R.string.terminal_unavailable_message));
                            consoleData.setText(Calendar.getInstance(TimeZone.getDefault()).getTime() + "\n" + getResources().getText(R.string.idu_registration_failed) + "\n" + consoleData.getText());
                            dialog.dismiss();
                        }
                    });
        }
       else{
            ProgressAlertIndicator.customSingleButtonAlertDialog(RegistrationScreen.this,
                    title,
                    message,
                    getResources().getString(R.string.general_ok),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            iduStatus.setText(getResources().getString(R.string.terminal_unavailable_message));
                            consoleData.setText(Calendar.getInstance(TimeZone.getDefault()).getTime() + "\n" + getResources().getString(R.string.terminal_unavailable_message) + "\n" + consoleData.getText());
                            dialog.dismiss();
                        }
                    });
        }
    }

    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()){
                case R.id.button_Terminal_connect_Registration:
                    connectToTerminal();
                    break;
                case R.id.initiate_registration:
                    // Stops any running schedule first so its handle is not lost, then arms five
                    // attempts before starting.
                    cancelScheduleIduRegistration();
                    retryCount= 5;
                    startTerminationRegistration();
                    break;
                case R.id.get_registration_status:
                    cancelScheduleIduRegistration();
                    // Clearing status lets a success found by this poll show its alert again.
                    status = false;
                    progressDialog = ProgressAlertIndicator.customProgressDialog(RegistrationScreen.this, getString(R.string.general_please_wait),
                            getString(R.string.fetching_information_generic), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    ApplicationController.getInstance().cancelSpecificRequest("GET_REGISTRATION_STATUS");
                                    ApplicationController.getInstance().cancelSpecificRequest("GET_REGISTRATION_STATUS");
                                    cancelScheduleIduRegistration();
                                    dialog.dismiss();
                                }
                            });
                    // Starts the 100-tick status poll; the dialog created above stays up until the
                    // poll stops.
                    getRegistrationStatusCall(GET_REGISTRATION_STATUS);
                    break;
                case R.id.next:
                    // The next screen comes from the checkpoint order, using the page index that
                    // HomeScreenCheckPoints stores.
                    Class classToGo = HomeScreenCheckPoints.nextClass(HomeScreenCheckPoints.getCurrentOpenningPage());
                    final Intent intent = new Intent(RegistrationScreen.this, classToGo);
                    // FLAG_ACTIVITY_CLEAR_TOP brings an existing instance of the target to the top
                    // and closes the activities above it.
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    // After a confirmed success, mandatory progress is updated for a mandatory
                    // step and the stored page index moves one forward before this screen closes.
                    if (status) {
                        if (HomeScreenCheckPoints.isMandatory(RegistrationScreen.class)) {
                            HomeScreenCheckPoints.updateMandatoryProgress();
                        }
                        HomeScreenCheckPoints.putCurrentOpenningPage(HomeScreenCheckPoints.getCurrentOpenningPage() + 1);
                        startActivity(intent);
                        finish();
                    } else {
                        // Without a success, a mandatory step blocks with a warning, while an
                        // optional step asks first. Yes moves the page index forward without
                        // updating mandatory progress.
                        if (HomeScreenCheckPoints.isMandatory(RegistrationScreen.class)) {
                            ProgressAlertIndicator.customSingleButtonAlertDialog(RegistrationScreen.this,
                                    getResources().getString(R.string.general_warning),
                                    getResources().getString(R.string.general_please_complete),
                                    getResources().getString(R.string.general_ok),
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                        }
                                    }).setCanceledOnTouchOutside(false);
                        } else {
                            ProgressAlertIndicator.customAlertDialog(RegistrationScreen.this,getResources().getString(R.string.general_warning),
                                    getResources().getString(R.string.general_step_not_completed),
                                    getResources().getString(R.string.general_yes),
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            HomeScreenCheckPoints.putCurrentOpenningPage(HomeScreenCheckPoints.getCurrentOpenningPage()+1);
                                            startActivity(intent);
                                            finish();
                                        }
                                    },
                                    getResources().getString(R.string.general_no),
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                        }
                                    }).setCanceledOnTouchOutside(false);
                        }
                    }
                    break;
                case R.id.previous_home:
                    // Going back home updates mandatory progress the same way onBackPressed does,
                    // whatever the registration result, then clears the stack above
                    // HomeScreenActivity.
                    if (HomeScreenCheckPoints.isMandatory(RegistrationScreen.class)) {
                        HomeScreenCheckPoints.updateMandatoryProgress();
                    }
                    final Intent intentHome = new Intent(RegistrationScreen.this, HomeScreenActivity.class);
                    intentHome.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intentHome);
                    finish();
                    break;
            }
        }
    };


    /**
     * Pings the terminal first and opens its install page only if the ping succeeds; a failed ping
     * shows the error instead.
     */
    private void connectToTerminal(){
        // Cancelling this dialog cancels all three request tags used on this screen and stops any
        // schedule.
        progressDialog = ProgressAlertIndicator.customProgressDialog(this, getString(R.string.general_please_wait),
                getString(R.string.fetching_information_generic), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ApplicationController.getInstance().cancelSpecificRequest("QPS");
                        ApplicationController.getInstance().cancelSpecificRequest("GET_REGISTRATION_STATUS");
                        ApplicationController.getInstance().cancelSpecificRequest("TERMINAL_REGISTRATION");
                        cancelScheduleIduRegistration();
                        dialog.dismiss();
                    }
                });
        mTerminalOperation.pingTerminal(new ServerCallback() {
            @Override
            public void successResponse(JSONObject jsonObject) {
                if(progressDialog.isShowing()){
                    progressDialog.dismiss();
                }
                startInstallIntent();
            }
            @Override
            public void errorResponse(VolleyError volleyError) {
                if(progressDialog.isShowing()){
                    progressDialog.dismiss();
                }
                ProgressAlertIndicator.customSingleButtonAlertDialog(RegistrationScreen.this,
                        getResources().getString(R.string.general_error),
                        VolleyErrorHelper.getMessage(RegistrationScreen.this, volleyError),
                        getResources().getString(R.string.general_ok),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        }).setCanceledOnTouchOutside(false);
            }
        });
    }

    private void startInstallIntent(){
        final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(Constants.TERMINAL_BASE_URL + "install.html"));
        // Chrome is preferred when it is installed. If launching it fails, the same intent is
        // retried without the Chrome package.
        if(checkChromeInstalled.checkInstalled()) {
            try {
                intent.setPackage("com.android.chrome");
                startActivity(intent);
            }
            catch (Exception ex) {
                // Clearing the package lets the system pick any app that handles ACTION_VIEW for
                // the URL.
                intent.setPackage(null);
                startActivity(intent);
            }
        }
        else
            startActivity(intent);
    }

    private void startTerminationRegistration(){
        // Both counters are forced back to their start values, so every start gets the full five
        // attempts even if an earlier run stopped part-way.
        if (checkRetryCnt != 1) {
            checkRetryCnt = 1;
        }
        if (retryCount != 5) {
            retryCount = 5;
        }
        // retryCount is 5 after the reset, so this branch always runs.
        if (retryCount > 0){
            progressDialog = ProgressAlertIndicator.customProgressDialog(this, getString(R.string.general_please_wait),
                    getString(R.string.fetching_information_generic), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            ApplicationController.getInstance().cancelSpecificRequest("QPS");
                            ApplicationController.getInstance().cancelSpecificRequest("GET_REGISTRATION_STATUS");
                            ApplicationController.getInstance().cancelSpecificRequest("TERMINAL_REGISTRATION");
                            cancelScheduleIduRegistration();
                            dialog.dismiss();
                        }
                    });
            // A "connecting" line goes on top of the console before the first attempt.
            consoleData.setText(Calendar.getInstance(TimeZone.getDefault()).getTime()+ "\n"+getResources().getText(R.string.connecting_terminal_for_registration)+ "\n"+consoleData.getText());
            // The first attempt is sent at once on the executor thread, then one each second.
            scheduleFutureExecutions(retryInterval, INITIATE_REGISTRATION);
        }
    }


    /**
     * Runs once per tick on the executor thread. With retryCount at 5, the ticks at 0, 1, 2, 3 and
     * 4 seconds each send a request and count down to 0. The tick at 5 seconds finds 0, stops the
     * schedule and closes the dialog. A success stops it sooner through registerIDU.
     */
    private void checkScheduleIduRegistrationStatus(){
        try{
            if (retryCount == 0) {
                cancelScheduleIduRegistration();
            }
            else {
                registerIDU();
                // The count drops right after the asynchronous request is sent, so a response that
                // arrives later sees the lowered value. registerIDU's error path uses this to
                // report only once the count has reached 0.
                retryCount--;
            }
        }
        catch (Exception ex){
            System.out.println("ex: "+ex);
        }
    }


    /**
     * Sends one registration request. Success hands over to status polling; failure is reported
     * only on the last attempt.
     */
    private void registerIDU(){
        mTerminalOperation.initiateTerminalRegistration(new ServerCallback() {
            @Override
            public void successResponse(JSONObject jsonObject) {
                // On success a timestamped line goes on top of the console, and the attempt
                // schedule and its dialog are stopped before a new dialog covers the status poll.
                // Stopping first matters because scheduleFutureExecutions replaces the stored
                // handle.
                consoleData.setText(Calendar.getInstance(TimeZone.getDefault()).getTime() + "\n" + getResources().getString(R.string.reg_scrn_reg_init) + " " + DateTimeUtility.getReadableCurrentTimeStamp() + ": " + getResources().getString(R.string.successful) + "\n" + consoleData.getText());
                cancelScheduleIduRegistration();
                progressDialog = ProgressAlertIndicator.customProgressDialog(RegistrationScreen.this, getString(R.string.general_please_wait),
                        getString(R.string.fetching_information_generic), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                ApplicationController.getInstance().cancelSpecificRequest("QPS");
                                ApplicationController.getInstance().cancelSpecificRequest("GET_REGISTRATION_STATUS");
                                ApplicationController.getInstance().cancelSpecificRequest("TERMINAL_REGISTRATION");
                                cancelScheduleIduRegistration();
                                dialog.dismiss();
                            }
                        });
                // Arms 100 polls and starts the one-second status schedule on a new executor.
                getRegistrationStatusCall(GET_REGISTRATION_STATUS);
            }
            @Override
            public void errorResponse(VolleyError volleyError) {
                // Failures stay silent while attempts remain, and the next tick retries. Only a
                // failure seen when the count is 0 closes the dialog and shows the error.
                if (retryCount == 0) {
                    if (progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    ProgressAlertIndicator.customSingleButtonAlertDialog(RegistrationScreen.this,
                            getResources().getString(R.string.general_error),
                            VolleyErrorHelper.getMessage(RegistrationScreen.this, volleyError),
                            getResources().getString(R.string.general_ok),
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // OK cancels every request tag used on this screen and stops
                                    // the schedule.
                                    ApplicationController.getInstance().cancelSpecificRequest("QPS");
                                    ApplicationController.getInstance().cancelSpecificRequest("GET_REGISTRATION_STATUS");
                                    ApplicationController.getInstance().cancelSpecificRequest("TERMINAL_REGISTRATION");
                                    cancelScheduleIduRegistration();
                                }
                            }).setCanceledOnTouchOutside(false);
                }
            }
        });
    }


    /**
     * PING_TERMINAL sends one status query. GET_REGISTRATION_STATUS arms 100 polls and starts the
     * one-second schedule. Any other value does nothing.
     */
    protected void getRegistrationStatusCall(int interval) {
        if (interval == PING_TERMINAL) {
            regStatus();

        } else if (interval == GET_REGISTRATION_STATUS) {
            statusRetryCnt = 100;
            scheduleFutureExecutions(retryInterval, GET_REGISTRATION_STATUS);
        }
    }



    /**
     * Runs once per tick on the executor thread. A query is sent on every tick, even the one that
     * finds the counter at 0. Starting from 100, ticks 1 to 100 count down to 0, and the 101st
     * tick stops the schedule, warns and still sends one last query: about 101 queries over
     * roughly 100 seconds.
     */
    private void checkRegStatus() {
        try {
            if (statusRetryCnt == 0) {
                cancelScheduleIduRegistration();
                // Dialogs must be shown on the main thread, so this part goes through
                // runOnUiThread. The isFinishing check avoids showing a dialog over a screen that
                // is closing.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                        if (!isFinishing()) {
                            ProgressAlertIndicator.customSingleButtonAlertDialog(RegistrationScreen.this,
                                    getResources().getString(R.string.general_warning),
                                    getResources().getString(R.string.max_try_reached),
                                    getResources().getString(R.string.general_ok),
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                        }
                                    });
                        }
                    }
                });
            } else {
                statusRetryCnt--;
            }
            // Sent whether or not the counter ran out. Exceptions are dropped, so the schedule
            // keeps running.
            regStatus();
        } catch (Exception ex) {
        }
    }


    /**
     * Sends one status query. The response's status string is read as a code followed by free
     * text, and the code is compared with the code already shown in the label.
     */
    private void regStatus(){
        mTerminalOperation.getRegistrationStatus(new ServerCallback() {
            @Override
            public void successResponse(JSONObject jsonObject) {
                try {
                    // idu holds the label text from before this response, split on whitespace.
                    // When the label is empty, three empty strings are set so that idu[2] can
                    // still be read. idu[2] is used as the code shown before, so that token
                    // position must match the label text built below.
                    String[] idu = new String[100];
                    if (iduStatus.getText().toString().equals("")) {
                        idu[0] = "";
                        idu[1] = "";
                        idu[2] = "";
                    } else {
                        idu = iduStatus.getText().toString().split("\\s+");
                    }
                    // Example: the status "5.1.0 Not ready" gives output of 5.1.0, Not and ready,
                    // and displayStatus reads "5.1.0 (Not ready )", with a space before the
                    // closing bracket.
                    String[] output = jsonObject.getString("status").split("\\s+");
                    StringBuilder displayStatus = new StringBuilder();
                    displayStatus.append(output[0]+" (");
                    for (int i = 1; i < output.length; i++) {
                        displayStatus.append(output[i]+" ");
                    }
                    displayStatus.append(")");

                    // The label is updated before the comparison, but idu already holds the old
                    // text, so the next poll compares against this response's code.
                    iduStatus.setText(getResources().getString(R.string.reg_scrn_sbc_state) + " " + displayStatus);
                    // The outer test passes for a repeated code or for one of four fixed codes,
                    // but the inner test needs a repeat. So the console changes only when two
                    // polls in a row return the same code; the first sighting only updates the
                    // label.
                    if (idu[2] .equals(output[0]) || output[0].equals("21.2.5") || output[0].equals("22.3.5") || output[0].equals("21.2.4")|| output[0].equals("0.0.0")) {
                        StringBuilder result = new StringBuilder();
                        result.append(getResources().getString(R.string.reg_scrn_status_at) + " " + DateTimeUtility.getReadableCurrentTimeStamp() + ": " + jsonObject.getString("status") + "\n");
                        if (idu[2].equals(output[0])) {
                            // A repeated fixed code ends polling, replaces the console with the
                            // result and a success line, and shows the success alert only on the
                            // first success since status was last cleared.
                            if (output[0].equals("21.2.5") || output[0].equals("22.3.5") || output[0].equals("21.2.4")|| output[0].equals("0.0.0")) {
                                cancelScheduleIduRegistration();
                                result.append(getString(R.string.reg_scrn_recommendation)+" \n");
                                Spannable spannable = new SpannableString(getResources().getString(R.string.registration_success_message)+"\n");

                                spannable.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.green_teal_light)), 0, getResources().getString(R.string.registration_success_message).length(), 0);
                                // Html.fromHtml turns the <br> separators into line breaks. This
                                // setText replaces the earlier console content instead of adding
                                // to it.
                                consoleData.setText(Html.fromHtml(Calendar.getInstance(TimeZone.getDefault()).getTime().toString() +"<br>"+ result));
                                consoleData.append(Html.fromHtml(Calendar.getInstance(TimeZone.getDefault()).getTime().toString()+"<br>"+spannable.toString()));

                                iduStatus.setText(getResources().getString(R.string.reg_scrn_sbc_state) + " " + displayStatus);
                                if(!status){
                                    showAlertDialogBox(getResources().getString(R.string.general_success), getResources().getString(R.string.registration_success_message), GET_REGISTRATION_STATUS);
                                }
                                status = true;
                            }
                            else{
                                // A repeated code outside the fixed four is logged as a diagnosis:
                                // the code's text words, then two recommendation lines, each in a
                                // coloured font tag. It is built as HTML and placed above the
                                // existing console text. Polling goes on, so each later poll that
                                // repeats the code adds the same diagnosis again.
                                result.append("<br>"+getString(R.string.reg_scrn_diagnosis)+" <br>");
                                result.append("<font color='#EE0000'>");
                                for (int i = 1; i < output.length; i++) {
                                    result.append(output[i] + " ");
                                }
                                result.append("</font><br>");
                                result.append("<br>"+getResources().getString(R.string.reg_scrn_recommendation)+" <br>")
                                        .append("<font color='#EE0000'>" +getResources().getString(R.string.reg_scrn_cable_connector_check) + "</font><br>")
                                        .append("<font color='#EE0000'>" + getResources().getString(R.string.reg_scrn_truck_roll)+"</font><br><br>");
                                SpannableString spannableString = (SpannableString)  consoleData.getText();
                                Spanned spanned =Html.fromHtml(result.toString()) ;
                                consoleData.setText(spanned+"\n"+spannableString, TextView.BufferType.SPANNABLE);
                            }
                        }


                    }
                } catch (Exception ex) {

                }
            }
            @Override
            public void errorResponse(VolleyError volleyError) {
                // A failed query cancels its tag and stops the poll, which also closes the
                // progress dialog, before the error is shown.
                ApplicationController.getInstance().cancelSpecificRequest("GET_REGISTRATION_STATUS");
                cancelScheduleIduRegistration();
                ProgressAlertIndicator.customSingleButtonAlertDialog(RegistrationScreen.this,
                        getResources().getString(R.string.general_error),
                        VolleyErrorHelper.getMessage(RegistrationScreen.this, volleyError),
                        getResources().getString(R.string.general_ok),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                ApplicationController.getInstance().cancelSpecificRequest("QPS");
                                ApplicationController.getInstance().cancelSpecificRequest("GET_REGISTRATION_STATUS");
                                ApplicationController.getInstance().cancelSpecificRequest("TERMINAL_REGISTRATION");
                                cancelScheduleIduRegistration();
                                dialog.dismiss();
                            }
                        }).setCanceledOnTouchOutside(false);
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_generic, menu);
        // Items use ids 1, 2 and 3, which onOptionsItemSelected matches. Their order values 98, 99
        // and 100 place Wi-Fi first, then refresh, then clear.
        menu.add(0, 1, 99, R.string.refresh_activation_page);
        menu.add(0 ,2 , 100, R.string.menu_item_home_clear_selections);
        menu.add(0, 3, 98, R.string.menu_item_home_wifi);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Item 2 is not consumed: after clearPreferences the later checks fail and the call falls
        // through to the superclass.
        if (item.getItemId() == 1) {
            refreshPage();
            return true;
        }
        else if (item.getItemId() == 2) {
            clearPreferences();
        }
        else if(item.getItemId() == R.id.action_go_to_home_screen){
            finish();
            return true;
        }
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        if (item.getItemId() == 3) {
            openWifiSetting();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    private void openWifiSetting(){
        try{
            // Opens the Wi-Fi network picker by its action string. If no activity handles it,
            // startActivity throws and a warning is shown instead.
            Intent intentOpenWifi = new Intent("android.net.wifi.PICK_WIFI_NETWORK");
            startActivity(intentOpenWifi);
        }
        catch (Exception ex){
            ProgressAlertIndicator.customSingleButtonAlertDialog(RegistrationScreen.this,
                    getResources().getString(R.string.general_warning),
                    getResources().getString(R.string.general_incomplete_operation),
                    getResources().getString(R.string.general_ok),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    }).setCanceledOnTouchOutside(false);
        }
    }

    /**
     * Only the console text and the status label are cleared, through clearData after a
     * confirmation. With an empty console a no-data warning appears instead. No SharedPreferences
     * value is touched here.
     */
    private void clearPreferences() {
        if(consoleData.getText().toString().equals("")) {
            ProgressAlertIndicator.customSingleButtonAlertDialog(RegistrationScreen.this,
                    getResources().getString(R.string.general_warning),
                    getResources().getString(R.string.general_no_data_warning),
                    getResources().getString(R.string.general_ok),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    }).setCanceledOnTouchOutside(false);
        }
        else {

            ProgressAlertIndicator.customAlertDialog(RegistrationScreen.this, getResources().getString(R.string.general_warning),
                    getResources().getString(R.string.home_clear_prefrences_message),
                    getResources().getString(R.string.general_ok),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            clearData();
                        }
                    },
                    getResources().getString(R.string.general_no),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    }

            ).setCanceledOnTouchOutside(false);
        }
    }

    private void clearData() {
        consoleData.setText("");
        iduStatus.setText("");
    }

    private void refreshPage() {
        // Finishing and restarting with the same intent rebuilds the screen, so init runs again
        // and the terminal state is fetched fresh. onPause runs first and saves the current
        // status.
        final Intent intent = getIntent();
        finish();
        startActivity(intent);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pausing stops any schedule and every pending request, so a registration or poll started
        // here does not resume when the screen comes back.
        cancelScheduleIduRegistration();
        ApplicationController.getInstance().cancelAllRequests();
        // Result code 4 goes back to an activity that started this one for a result.
        setResult(4);

        // The flag is stored as the string true or false under RegistrationScreenStatus in private
        // preferences (mode 0). apply writes in the background.
        SharedPreferences settings = getSharedPreferences("OasisLite", 0);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString("RegistrationScreenStatus", String.valueOf(status));
        editor.apply();
    }


    @Override
    protected void onStop() {
        if(receiver!=null)
            receiver.unregisterListener(this);
        try {
            // unregisterReceiver throws IllegalArgumentException when the receiver is not
            // registered; this is logged and ignored. receiver is then set to null so onResume
            // registers it again.
            unregisterReceiver(receiver);
        } catch (IllegalArgumentException e) {
            Log.e(getResources().getString(R.string.title_activity_activation_screen), e.getMessage());
        }
        receiver = null;
        ApplicationController.getInstance().cancelAllRequests();
        super.onStop();
    }

    @Override
    public void onBackPressed() {
        // Back updates mandatory progress the same way Previous does, without checking whether
        // registration succeeded.
        if(HomeScreenCheckPoints.isMandatory(RegistrationScreen.class)){
            HomeScreenCheckPoints.updateMandatoryProgress();
        }
        super.onBackPressed();
    }

    @Override
    public void networkConnected() {
        // The icon first shows the testing state. On Wi-Fi a terminal ping decides between
        // connected and not connected; on mobile data it shows cellular. With neither, it keeps
        // the testing state.
        UpdateTerminalNotifier.testConnection(RegistrationScreen.this,mConnectedToTerminal);
        if(NetworkOperation.isWiFiConnected(RegistrationScreen.this)){
            mTerminalOperation.pingTerminal(new ServerCallback() {
                @Override
                public void successResponse(JSONObject jsonObject) {
                    UpdateTerminalNotifier.terminalConnected(RegistrationScreen.this, mConnectedToTerminal);
                }

                @Override
                public void errorResponse(VolleyError volleyError) {
                    UpdateTerminalNotifier.terminalNotConnected(RegistrationScreen.this, mConnectedToTerminal);
                }
            });
        }
        else if (NetworkOperation.isMobileConnected(RegistrationScreen.this)){
            UpdateTerminalNotifier.cellularNetwork(RegistrationScreen.this,mConnectedToTerminal);
        }
    }

    @Override
    public void networkNotConnected() {
        UpdateTerminalNotifier.testConnection(RegistrationScreen.this,mConnectedToTerminal);
        // AIRPLANE_MODE_ON defaults to 0 when unset, so only a non-zero value shows airplane mode;
        // any other case is shown as an unknown network.
        if (Settings.Global.getInt(getContentResolver(), Settings.Global.AIRPLANE_MODE_ON, 0) != 0) {
            UpdateTerminalNotifier.airplaneMode(RegistrationScreen.this,mConnectedToTerminal);
        } else {
            UpdateTerminalNotifier.unknownNetwork(RegistrationScreen.this,mConnectedToTerminal);
        }
    }
}
