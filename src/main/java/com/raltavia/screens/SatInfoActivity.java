/*
 * Runs the satellite-info step of a home-screen checklist. It shows the stored location, the
 * antenna azimuth, elevation and tilt computed from it, and the beam, outroute, polarization and
 * terminal status, and lets the user ping the terminal, start or restart installation and override
 * the beam. Button taps go through one shared listener into confirm and request methods, which
 * hand most HTTP work to SatInfoActivityUtil; that helper holds this activity as a
 * RequestQPSApiHit and reaches views and further steps through the interface methods at the end of
 * the class. The stored "apiCall" preference picks between two beam paths: one builds witcmd.cgi
 * query strings, the other posts JSON on its own thread and parses the beam list here. Static
 * fields such as globalPingStatus, qpsStatus and pingFlag record which flow is running, and the
 * repeating ping and pointing-statistics tasks plus queued Volley requests are cancelled on pause,
 * back, destroy and before several user-driven requests.
 */
package com.raltavia.screens;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ScaleDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.akexorcist.localizationactivity.ui.LocalizationActivity;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.raltavia.corelogics.AlertDialogBox;
import com.raltavia.corelogics.AppUtil.AppUtility;
import com.raltavia.corelogics.AppUtil.HomeScreenCheckPoints;
import com.raltavia.corelogics.AppUtil.ProgressAlertIndicator;
import com.raltavia.corelogics.BeamInfo;
import com.raltavia.corelogics.BeamOverrideAdapter;
import com.raltavia.corelogics.CheckAppInstalled;
import com.raltavia.corelogics.Constants;
import com.raltavia.corelogics.DBHandlers.FsoDBHandler;
import com.raltavia.corelogics.DateTimeUtility;
import com.raltavia.corelogics.GPSAET;
import com.raltavia.corelogics.LinedTextView;
import com.raltavia.corelogics.Location;
import com.raltavia.corelogics.Log;
import com.raltavia.corelogics.Logger;
import com.raltavia.corelogics.Models.Fso;
import com.raltavia.corelogics.NetworkConnectivity;
import com.raltavia.corelogics.NewBeamInfo;
import com.raltavia.corelogics.PreferenceManager;
import com.raltavia.corelogics.ProgressIndicator;
import com.raltavia.corelogics.SatellitePositionLogics;
import com.raltavia.oasislite.R;
import com.raltavia.screens.Handler.SatInfoActivityUtil;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * <h2>SatInfoActivity</h2>
 * <p>
 * This class is used to provide Terminal connectivity capabilities to the application.
 * It queries the terminal pointing statistics and displays the satellite, beam, outroute
 * and polarization details along with the terminal status.
 * <p>
 * On this screen the user can<br>
 * 1. Check Connectivity<br>
 * 2. Start Installation<br>
 * 3. Restart Installation<br>
 * 4. Chose Beam Override<br>
 */
public class SatInfoActivity extends LocalizationActivity implements BeamOverrideAdapter.OnChangeLanguageListener,
        BeamOverrideAdapter.newOnChangeLanguageListener, SatInfoActivityUtil.RequestQPSApiHit {
    private final static String TAG = "SatInfoActivity";
    private static ScheduledExecutorService scheduledExecutorServiceNetworkConnectivity;
    private static ScheduledFuture scheduledFutureNetworkConnectivity;
    /**
     * Set to 1 by reinstall, 2 by confirmInstall and 3 by confirmBeamOverride before each one
     * shows its confirmation dialog, so the value changes even when the user answers No; being
     * static, it is shared by every instance of this screen.
     */
    public static int pingFlag;
    private TextView mTitleTextView;
    private ImageView mTitleImageView;
    private ImageView mConnectedToTerminal;
    ScheduledExecutorService scheduledExecutorService;
    /**
     * Handle of the repeating PingTerminal task made by executePingTerminalExecutor;
     * cancelscheduledFuture stops it, and it stays null until the first ping run is scheduled.
     */
    ScheduledFuture scheduledFuture;
    /**
     * Handle of the repeating pointing-statistics task made by executeQueryPointingStat;
     * cancelscheduledFuture_qps stops it, and it stays null until that schedule first starts.
     */
    ScheduledFuture scheduledFuture_qps;
    /**
     * The app preferences file opened in onCreate; the request builders read satIndex, apiCall,
     * san and pin from it, so it must be opened before any of them run.
     */
    public SharedPreferences sp;
    /**
     * Helper that performs most terminal HTTP requests; onCreate builds it first and registers
     * this activity with it, so its callbacks can reach the views.
     */
    public SatInfoActivityUtil siaUtil;
    /**
     * Used only by the automatic beam pick in newSubmitInstallParameter, which looks up the stored
     * Fso record by the saved san and pin.
     */
    private FsoDBHandler fsoDBHandler;
    /*
    Console View
     */
    private LinedTextView consoleData;
    public TextView txtSatPol;
    private TextView txtSatBeam;
    private TextView txtSatOutRate;
    /*
    Buttons
     */
    private Button btnInitialBeamOverride, btnPingTerminal, btnTerminalConnect, btnReInstall, btnQPS, btnSubmit, btnSubmitReInstallParam;
    /**
     * The beam list and its container start hidden in setUpUIWidget and are made visible when
     * newSubmitInstallParameter fills the list for a manual pick.
     */
    public static ListView beamListView;
    public static LinearLayout beamlistLayout;
    /**
     * Volley queue for the terminal requests; cancelAllRequest empties it, and onCreate hands it
     * to NetworkConnectivity and ProgressIndicator.
     */
    public RequestQueue mQueue;
    /*
    Satellite Info Related data and view object
     */
    private TextView txtTerminalStatus, txtSatName, txtSatLocation, txtSatLatitude, txtSatLongitude, txtSatAZ, txtSatEl, txtSatTilt;
    private PreferenceManager preferenceManager;
    /**
     * Reset to 0 at the start of every getQueryPointingStatCall tick.
     */
    public static int qpsAlertFlag = 0;
    /**
     * Pick from the older beam list; the Submit branch of onClickListener uses it before
     * selectedNewBeamInfo when both are set.
     */
    private BeamInfo selectedBeamInfo;
    /**
     * Pick from the newer JSON beam list, set by the adapter callback or chosen automatically in
     * newSubmitInstallParameter.
     */
    private NewBeamInfo selectedNewBeamInfo;
    private ProgressIndicator progressDialog;
    /**
     * Controls getQueryPointingStatCall: onCreate sets 1 and getQPS sets 2. Values 1, 2, 4 and 7
     * never start the repeating schedule; any other value starts it once.
     */
    public static int qpsStatus = 1;
    /**
     * successCnt is zeroed when a ping run starts. globalPingStatus names the flow that started
     * pings: 1 for install or an older-list beam submit, 2 for beam override, 3 for reinstall;
     * after a successful new beam post 1 becomes 4 and 2 becomes 5.
     */
    public static int successCnt = 0, globalPingStatus = 0;
    /**
     * Ping timing values: initiatePingTerminal zeroes both and then stores
     * System.currentTimeMillis() as the invocation time of the new run.
     */
    public static long apiInvokationTime, apiResponseTime;
    private CheckAppInstalled checkChromeInstalled;
    private NetworkConnectivity nc;
    private NetworkConnectivity.NetworkChangeReceiver receiver;
    private ImageView next, previous;
    private AlertDialogBox alertDialogBox;
    /**
     * Beam id last shown on screen, written by updateQpsInfo and submitBeamSelection; static, so
     * it stays set across instances.
     */
    public static String userBeamID = "";
    /**
     * Cleared by executeQueryPointingStat and never set back to true in this class, so the
     * pointing-statistics schedule starts at most once from here while the class stays loaded.
     */
    public static boolean qpsFirstPingFlag = true;
    /**
     * Evaluated once when the activity object is built; it decides whether back and previous
     * update the mandatory progress and whether Next refuses to skip this step.
     */
    private boolean satInfoMandatoryCheck = HomeScreenCheckPoints.isMandatory(SatInfoActivity.class);

    /**
     * Set true when the newer API starts a beam override and false once a new-list beam has been
     * posted.
     */
    public static boolean checkedOne; // tracks if a beam has been selected.
    /**
     * Result of the status check in onPause; it keeps its last value when the status text does not
     * split into exactly two parts.
     */
    private boolean status;

    /**
     * installationStartStatus becomes 1 once choseInstall or choseBeamOverride has run, which
     * switches the confirm dialogs to the restart wording. Both intervals are milliseconds, so
     * pointing statistics and pings repeat each second.
     */
    private int installationStartStatus = 0, statusRetryCnt = 0, statusRetryInterval = 1000, pingRetryInterval = 1000;
    ArrayList regDataList = new ArrayList<>();
    /**
     * List indexes of the older-list pick, sent as userBeam and userOutroute by
     * submitBeamSelection.
     */
    private int userBeamIndex = 0, userOutrouteIndex = 0;
    private String responseString = "";
    /**
     * True shows the newer beam list for a manual pick. Submit Install sets it false so the reply
     * is matched against the stored Fso record and submitted at once; that path sets it back to
     * true before submitting.
     */
    private boolean shouldDisplayBeamList = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        LayoutInflater inflator = LayoutInflater.from(this);
        // The helper is built and registered before any request is sent, so its callbacks can
        // reach this activity from the first reply on.
        siaUtil = new SatInfoActivityUtil(this);
        siaUtil.registerRequestQpsApiHit(this);
        // The custom action bar holds the title, the terminal-connection icon and the previous and
        // next arrows wired up at the end of onCreate.
        View v = inflator.inflate(R.layout.custom_actionbar, null);
        mTitleTextView = (TextView) v.findViewById(R.id.title_text);
        mConnectedToTerminal = (ImageView) v.findViewById(R.id.connectedToTerminal);

        next = (ImageView) v.findViewById(R.id.next);
        previous = (ImageView) v.findViewById(R.id.previous_home);
        fsoDBHandler = new FsoDBHandler(this);
        mTitleTextView.setText(getResources().getString(R.string.title_sat_info));
        this.getSupportActionBar().setCustomView(v);
        this.getSupportActionBar().setDisplayShowCustomEnabled(true);
        // Content is inflated here, before setUpUIWidget and the console setup look up its views
        // by id.
        setContentView(R.layout.activity_sat_info);

        // The queue must exist before NetworkConnectivity is built with it on the next line.
        initVolleyQueue();
        nc = new NetworkConnectivity(this, mConnectedToTerminal, mQueue);
        nc.setWiFiSSID();
        // Receiver kept for the connectivity check started in onResume and unregistered in onStop.
        receiver = nc.getReceiver();
        /*
        Console view to display various log messages at different stages.
         */
        LinearLayout linearLayout = (LinearLayout) findViewById(R.id.linearLayoutSatInfo);
        linearLayout.setVerticalScrollBarEnabled(true);
        ActionBar.LayoutParams params = new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT,
                ActionBar.LayoutParams.WRAP_CONTENT);
        // Console entries are prepended, so the newest message is always at the top of this view.
        consoleData = new LinedTextView(this, null);

        consoleData.setLayoutParams(params);
        consoleData.setTextIsSelectable(true);
        linearLayout.addView(consoleData);
        // Reset per instance so onPause stores false unless the status text passes its check.
        status = false;
        qpsStatus = 1;
        alertDialogBox = new AlertDialogBox(this);
        setUpUIWidget();
        initVolleyQueue();
        progressDialog = new ProgressIndicator(this, mQueue);
        progressDialog.setProgressBar(getString(R.string.general_please_wait), getString(R.string.fetching_information_generic));
        // Progress stays on screen until a request handler or callback dismisses it.
        progressDialog.showProgressBarDialog();

        // Preferences are opened before setSatInfo and getQueryPointingStatCall, both of which
        // depend on them.
        sp = getSharedPreferences("OasisLite", 0);
        setSatInfo();
        // Latitude and longitude are parsed with Double.parseDouble, so stored values that are not
        // numbers throw here during creation.
        setSatAzElTi();
        // First tick of the pointing-statistics cycle; it reads sp and writes the console, so it
        // must follow both setups above.
        getQueryPointingStatCall();
        createExecutorService();
        checkedOne = false;

        // Long-press on previous writes the sat_info_dummy string into the status view, which Next
        // and onPause then evaluate, and calls applyMagicByClass for this class.
        previous.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                txtTerminalStatus.setText(getResources().getString(R.string.sat_info_dummy));
                HomeScreenCheckPoints.applyMagicByClass(SatInfoActivity.class);
                return true;
            }
        });

        // Leaving by the previous arrow counts toward mandatory progress, returns to the home
        // screen with CLEAR_TOP so screens above it are dropped, and finishes this one.
        previous.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (satInfoMandatoryCheck)
                    HomeScreenCheckPoints.updateMandatoryProgress();
                Intent intent = new Intent(SatInfoActivity.this, HomeScreenActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
            }
        });
        // On the last checklist page Next is hidden and never gets a listener.
        if (HomeScreenCheckPoints.isLastPage(SatInfoActivity.class))
            next.setVisibility(View.INVISIBLE);
        else {
            next.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The target is the page after the current one; the page counter is advanced
                    // only when the user actually moves on, either here or in a dialog's action 1.
                    final Intent intent = new Intent(SatInfoActivity.this, HomeScreenCheckPoints.nextClass(HomeScreenCheckPoints.getCurrentOpenningPage()));
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    System.out.println("txtTerminalStatus.getText().toString(): " + txtTerminalStatus.getText().toString());
                    // An empty status text means no terminal status has been shown yet, so moving
                    // on needs a warning dialog first.
                    if (txtTerminalStatus.getText().toString().equals("")) {
                        if (null != alertDialogBox) {
                            alertDialogBox = null;
                        }
                        alertDialogBox = new AlertDialogBox(SatInfoActivity.this);
                        if (satInfoMandatoryCheck) {
                            // Mandatory screens show only the please-complete message; with the
                            // positive flag false, showAlertBox adds no buttons.
                            showAlertBox(SatInfoActivity.this, "warning", "general_please_complete", false, true, null, "general_ok", 0, 1, null);
                        } else {
                            // Optional screens let the user skip: the general_yes button (action
                            // 1) advances the page counter, starts the next screen and finishes
                            // this one.
                            showAlertBox(SatInfoActivity.this, "warning", "general_step_not_completed", true, false, "general_yes", null, 1, 0, intent);
                        }
                    } else if (txtTerminalStatus.getText().toString().split(":").length == 2) {
                        if (txtTerminalStatus.getText().toString().split(":")[1].split(" ")[0].trim().contains("22.2.")) {
                            if (satInfoMandatoryCheck)
                                HomeScreenCheckPoints.updateMandatoryProgress();
                            // The shared page counter moves forward before the next screen starts,
                            // so the checklist records the step as done.
                            HomeScreenCheckPoints.putCurrentOpenningPage(HomeScreenCheckPoints.getCurrentOpenningPage() + 1);
                            startActivity(intent);
                            finish();
                        } else {
                            if (null != alertDialogBox) {
                                alertDialogBox = null;
                            }
                            alertDialogBox = new AlertDialogBox(SatInfoActivity.this);
                            if (satInfoMandatoryCheck) {
                                showAlertBox(SatInfoActivity.this, "warning", "general_please_complete", false, true, null, "general_ok", 0, 1, null);
                            } else {
                                alertDialogBox = new AlertDialogBox(SatInfoActivity.this);
                                if (satInfoMandatoryCheck) {
                                    showAlertBox(SatInfoActivity.this, "warning", "general_please_complete", false, true, null, "general_ok", 0, 1, null);
                                } else {
                                    // The negative name "general_ok" matches neither "ok" nor "no"
                                    // in showAlertBox, so only the yes button is added.
                                    showAlertBox(SatInfoActivity.this, "warning", "general_step_not_completed", true, true, "yes", "general_ok", 1, 1, intent);
                                }
                            }
                        }
                    } else {
                        if (null != alertDialogBox) {
                            alertDialogBox = null;
                        }
                        alertDialogBox = new AlertDialogBox(SatInfoActivity.this);
                        if (satInfoMandatoryCheck) {
                            showAlertBox(SatInfoActivity.this, "warning", "general_please_complete", false, true, null, "general_ok", 0, 1, null);
                        } else {
                            // Here "no" adds a button whose action 1 dismisses the dialog and
                            // keeps the user on this screen.
                            showAlertBox(SatInfoActivity.this, "warning", "general_step_not_completed", true, true, "yes", "no", 1, 1, intent);
                        }
                    }
                }
            });
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Starts the periodic connectivity check each time the screen comes back; onStop cancels
        // it and unregisters the receiver.
        SatInfoActivityUtil.executeNetworkConnectivity(Constants.NETWORK_PING_INTERVAL, this, receiver);

    }

    /**
     * <h1>setUpUIWidget</h1>
     * This method is used to initialize UI widgets: text views, buttons
     * and the beam list, and assigns the click listener to the buttons.
     */
    private void setUpUIWidget() {
        txtTerminalStatus = (TextView) findViewById(R.id.txtTerminalState);
        txtSatName = (TextView) findViewById(R.id.textView_label_sat_name);
        txtSatLocation = (TextView) findViewById(R.id.textView_label_sat_location);
        txtSatLatitude = (TextView) findViewById(R.id.textView_label_sat_Lat);
        txtSatLongitude = (TextView) findViewById(R.id.textView_label_sat_long);
        txtSatAZ = (TextView) findViewById(R.id.textView_label_satAZ);
        txtSatEl = (TextView) findViewById(R.id.textView_label_satEL);
        txtSatTilt = (TextView) findViewById(R.id.textView_label_satTilt);
        txtSatPol = (TextView) findViewById(R.id.textView_label_satPol);
        txtSatBeam = (TextView) findViewById(R.id.textView_label_satBeam);
        txtSatOutRate = (TextView) findViewById(R.id.textView_label_satOutRoute);
        btnReInstall = (Button) findViewById(R.id.button_Re_Install);
        // Every button shares onClickListener, which dispatches on the view id.
        btnReInstall.setOnClickListener(onClickListener);
        btnSubmitReInstallParam = (Button) findViewById(R.id.button_Submit_Install);
        btnSubmitReInstallParam.setOnClickListener(onClickListener);
        alertDialogBox = new AlertDialogBox(this);
        btnInitialBeamOverride = (Button) findViewById(R.id.button_beam_override);
        btnInitialBeamOverride.setOnClickListener(onClickListener);
        // Checked later by startInstallIntent to decide whether to aim the install page at this
        // browser package.
        String chromePackage = "com.android.chrome";
        checkChromeInstalled = new CheckAppInstalled(chromePackage, this);
        btnTerminalConnect = (Button) findViewById(R.id.button_Terminal_connect);
        float scale = getResources().getDisplayMetrics().density;
        // Density 3 gets a 100x100 px icon, any other density 70x70. sd.getDrawable() returns the
        // wrapped BitmapDrawable, so the icon size is the createScaledBitmap size; the cast
        // requires R.drawable.connect to be a bitmap drawable.
        if (scale == 3) {
            ScaleDrawable sd = new ScaleDrawable(new BitmapDrawable(getResources(), Bitmap.createScaledBitmap(((BitmapDrawable) getResources().getDrawable(R.drawable.connect)).getBitmap(), 100, 100, true)), 0, 2.0f, 2.0f);
            Drawable d = sd.getDrawable();
            btnTerminalConnect.setCompoundDrawablesWithIntrinsicBounds(d, null, null, null);//Left
        } else {
            ScaleDrawable sd = new ScaleDrawable(new BitmapDrawable(getResources(), Bitmap.createScaledBitmap(((BitmapDrawable) getResources().getDrawable(R.drawable.connect)).getBitmap(), 70, 70, true)), 0, 2.0f, 2.0f);
            Drawable d = sd.getDrawable();
            btnTerminalConnect.setCompoundDrawablesWithIntrinsicBounds(d, null, null, null);//Left
        }
        btnTerminalConnect.setOnClickListener(onClickListener);
        btnPingTerminal = (Button) findViewById(R.id.button_Ping_terminal);
        btnPingTerminal.setOnClickListener(onClickListener);
        btnQPS = (Button) findViewById(R.id.button_QPS);
        btnQPS.setOnClickListener(onClickListener);
        btnSubmit = (Button) findViewById(R.id.button_beam_override_submit);
        btnSubmit.setOnClickListener(onClickListener);
        beamListView = (ListView) findViewById(R.id.beamListView);
        beamlistLayout = (LinearLayout) findViewById(R.id.beamlistlayout);
        // Hidden until newSubmitInstallParameter loads beams into the list.
        beamlistLayout.setVisibility(View.GONE);
    }

    /**
     * <h1>createExecuterService</h1>
     * This method is used to initiate scheduledExecutorService.
     */
    private void createExecutorService() {
        // Five-thread pool; executeQueryPointingStat and executePingTerminalExecutor later replace
        // this field with their own single-thread executors.
        scheduledExecutorService = Executors.newScheduledThreadPool(5);
    }

    /**
     * <h1>onBackPressed</h1>
     * This method is used to handle the navigation between the
     * screen on clicking of the hardware back button.
     */
    @Override
    public void onBackPressed() {
        // Going back counts toward mandatory progress just as the previous arrow does; requests
        // and schedules are cancelled after the back navigation.
        if (satInfoMandatoryCheck)
            HomeScreenCheckPoints.updateMandatoryProgress();
        super.onBackPressed();
        cancelAllRequest();
    }
    /**
     * <h1>onPause</h1>
     * This method cancels pending requests and stores the installation
     * status of this screen in the preferences.
     */
    @Override
    protected void onPause() {
        super.onPause();
        // Stops queued requests and both repeating tasks so no further tick runs while the screen
        // is paused.
        cancelAllRequest();
        // Result code 2 is set for a caller that started this screen for a result.
        setResult(2);
        // Same status test as the Next button; text that does not split into exactly two parts
        // leaves status unchanged.
        if (txtTerminalStatus.getText().toString().split(":").length == 2) {
            if (txtTerminalStatus.getText().toString().split(":")[1].split(" ")[0].trim().contains("22.2.")) {
                status = true;
            } else {
                status = false;
            }
        }
        // Stored as the string "true" or "false" under SatInfoActivityStatus; apply writes it
        // asynchronously.
        SharedPreferences.Editor editor = getSharedPreferences("OasisLite", 0).edit();
        editor.putString("SatInfoActivityStatus", String.valueOf(status));
        editor.apply();
    }
    /**
     * <h1>onDestroy</h1>
     * This method cancels all pending requests of SatInfoActivity.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        cancelAllRequest();
    }

    /**
     * <h1>initVolleyQueue</h1>
     * This method initializes the Volley Queue.
     */
    public void initVolleyQueue() {
        mQueue = Volley.newRequestQueue(this);
    }
    /**
     * <h1>getQueryPointingStatCall</h1>
     * This method is used to query terminal pointing statistics after every second and get the
     * pol_status on basis of which further actions may be taken within the application.
     */
    private void getQueryPointingStatCall() {
        qpsAlertFlag = 0;
        statusRetryCnt = 60;
        // Statuses 1, 2, 4 and 7 only count down; any other status starts the repeating schedule
        // when qpsFirstPingFlag is still true. Example: onCreate sets qpsStatus to 1, so the first
        // call sends one request without scheduling.
        switch (qpsStatus) {
            case 2:
            case 1:
            case 7:
            case 4:
                if (statusRetryCnt == 0) {
                    cancelscheduledFuture_qps();
                    return;
                }
                statusRetryCnt--;
                break;
            default:
                if (qpsFirstPingFlag)
                    executeQueryPointingStat(statusRetryInterval);
                if (statusRetryCnt == 0) {
                    cancelscheduledFuture_qps();
                    return;
                }
                statusRetryCnt--;
                break;
        }
        // A missing apiCall reads as "" and skips this block; with the newer API each tick also
        // logs and requests the pointing parameters for polarization.
        if (sp.getString("apiCall", "").equalsIgnoreCase("newApi")) {
            // Each console entry is prepended: timestamp, newline, message, newline, then the old
            // text. Example: old text "A" and message "M" become the current Date string, "M" and
            // "A" on three lines.
            String consoleText = getResources().getString(R.string.terminal_connectivity_invoked_String) + " = pointing_parms" + "\n" + consoleData.getText().toString();
            consoleData.setText(Calendar.getInstance(TimeZone.getDefault()).getTime().toString() + "\n" + consoleText);
            siaUtil.getPolarizationString(this);
        }
        // The QueryPointingStatistics request goes out on every tick, whatever the status branch
        // chose.
        requestQPSForExecutor();
    }
    /**
     * <h1>executeQueryPointingStat</h1>
     * This method schedules getQueryPointingStatCall at a fixed interval
     * to keep the pointing status up to date.
     */
    public void executeQueryPointingStat(int interval) {
        // Cleared before scheduling, so the immediate first tick that re-enters
        // getQueryPointingStatCall does not start another schedule.
        qpsFirstPingFlag = false;
        System.out.println("SQFPointingActivity.executeRequest");
        scheduledExecutorService = Executors.newSingleThreadScheduledExecutor();
        // Initial delay 0 runs the first tick at once, then every interval ms. Example: interval
        // 1000 gives ticks at 0, 1000 and 2000 ms until the future is cancelled.
        scheduledFuture_qps = scheduledExecutorService.scheduleAtFixedRate(new Runnable() {
            @Override
            public void run() {
                // Ticks run on the executor thread, so the work is posted to the UI thread because
                // it reads and writes views.
                runOnUiThread(new Runnable() {
                    public void run() {
                        getQueryPointingStatCall();
                    }
                });
            }
        }, 0, interval, TimeUnit.MILLISECONDS);
    }
    /**
     * <h1>requestQPSForExecutor</h1>
     * This method is used to obtain a response for querying terminal pointing statistics from the
     * server and get the pol_status on basis of which further actions may be taken within the application.
     */
    private void requestQPSForExecutor() {
        // The helper gets this readable timestamp with the URL, while the console entry uses its
        // own Date string.
        String readableCurrentTimeStamp = DateTimeUtility.getReadableCurrentTimeStamp();
        String consoleText = getResources().getString(R.string.terminal_connectivity_invoked_String) + " = QueryPointingStatistics";
        consoleText = consoleText + "\n" + consoleData.getText().toString();
        consoleData.setText(Calendar.getInstance(TimeZone.getDefault()).getTime().toString() + "\n" + consoleText);
        siaUtil.requestQpsHitForExecutor(this, Constants.TERMINAL_BASE_URL + "cgi-bin/witcmd.cgi?Command=QueryPointingStatistics", readableCurrentTimeStamp);
    }
    /**
     * <h1>getQPS</h1>
     * This method is used to get the current terminal pointing status on the user's request.
     */
    private void getQPS() {
        // Status 2 makes later getQueryPointingStatCall ticks take the no-schedule branch; the
        // query here is a single one.
        qpsStatus = 2;
        QPSRequestByUser();
    }
    /**
     * <h1>executePingTerminalExecutor</h1>
     * This method schedules pingTerminalExecutor at a fixed interval to
     * determine if the terminal is accessible.
     */
    public void executePingTerminalExecutor(int interval) {
        System.out.println("SatInfo:executePingTerminalExecutor interval :" + interval);
        scheduledExecutorService = Executors.newSingleThreadScheduledExecutor();
        // pingTerminalExecutor runs on the executor thread rather than the UI thread and touches
        // no views here; the future is kept so cancelscheduledFuture can stop the run.
        scheduledFuture = scheduledExecutorService.scheduleAtFixedRate(new Runnable() {
            @Override
            public void run() {
                pingTerminalExecutor();
            }
        }, 0, interval, TimeUnit.MILLISECONDS);
    }
    /**
     * <h1>pingTerminalExecutor</h1>
     * This method sends a PingTerminal request to determine if the terminal is accessible.
     */
    private void pingTerminalExecutor() {
        System.out.println("pingTerminalExecutor...");
        String readableCurrentTimeStamp = DateTimeUtility.getReadableCurrentTimeStamp();
        siaUtil.pingTerminalRequestApi(this, Constants.TERMINAL_BASE_URL + "cgi-bin/witcmd.cgi?Command=PingTerminal", readableCurrentTimeStamp);
    }
    /**
     * <h1>getSatInfoData</h1>
     * This method initiates a request to the terminal for getting SatInfoData.
     */
    private void getSatInfoData(int flag) {
        // Both coordinates come from preferences and must parse as doubles, or Location
        // construction throws.
        String latValue = getPreferenceManager().getLatittude();
        String longValue = getPreferenceManager().getLongitude();
        Location location = new Location(Double.parseDouble(latValue), Double.parseDouble(longValue));
        final String url;
        String consoleText = null;
        String terminal_plusString = getResources().getString(R.string.terminal_connectivity_invoked_String);
        String terminal_withString = getResources().getString(R.string.terminal_with_string);
        // Flag 1 sends install info without beam override, 2 with override, 3 queries the beam
        // list; any other flag does nothing.
        if (flag == 1) {
            consoleText = terminal_plusString + "=SendInstallInfo " + terminal_withString + " beamOverride=0";
            consoleText = consoleText + "\n" + consoleData.getText().toString();
            consoleData.setText(Calendar.getInstance(TimeZone.getDefault()).getTime().toString() + "\n" + consoleText);
            // satIndex falls back to "0" when none is stored.
            String satIndex = sp.getString("satIndex", String.valueOf(0));
            // Requires apiCall to be stored, since its null default is compared directly; the
            // newer API posts JSON through newSubmitInstallParameter instead of building a witcmd
            // URL.
            if (sp.getString("apiCall", null).equals("newApi")) {
                newSubmitInstallParameter();
            } else {
                url = Constants.TERMINAL_BASE_URL + "cgi-bin/witcmd.cgi?Command=SendInstallInfo&latDegrees=" + location.getLatDegree() + "&latMinutes=" + location.getLatMinSec() + "&dirNS=" + location.getLatDir() + "&longDegrees=" + location.getLongDegree() + "&longMinutes=" + location.getLngMinSec() + "&dirEW=" + location.getLongDir() + "&satelliteName=" + satIndex + "&userBeam=0&userOutroute=0&skipAntennaPoint=0&beamOverride=0";
                getInstallInfo(url);
            }
        } else if (flag == 2) {
            consoleText = terminal_plusString + " = SendInstallInfo " + terminal_withString + " beamOverride=1";
            consoleText = consoleText + "\n" + consoleData.getText().toString();
            consoleData.setText(Calendar.getInstance(TimeZone.getDefault()).getTime().toString() + "\n" + consoleText);
            String satIndex = sp.getString("satIndex", String.valueOf(0));
            if (sp.getString("apiCall", null).equals("newApi")) {
                // A newer-API override marks a pick as pending and drops any earlier new-list pick
                // before posting.
                checkedOne = true;
                selectedNewBeamInfo = null;
                newSubmitInstallParameter();
            } else {
                final String url2 = Constants.TERMINAL_BASE_URL + "cgi-bin/witcmd.cgi?Command=SendInstallInfo&latDegrees=" + location.getLatDegree() + "&latMinutes=" + location.getLatMinSec() + "&dirNS=" + location.getLatDir() + "&longDegrees=" + location.getLongDegree() + "&longMinutes=" + location.getLngMinSec() + "&dirEW=" + location.getLongDir() + "&satelliteName=" + satIndex + "&userBeam=0&userOutroute=0&skipAntennaPoint=0&beamOverride=1";
                getInstallInfo(url2);
            }
        } else if (flag == 3) {
            consoleText = terminal_plusString + " = QueryUserBeamSelectionResults " + terminal_withString + " beamOverride=0";
            consoleText = consoleText + "\n" + consoleData.getText().toString();
            consoleData.setText(Calendar.getInstance(TimeZone.getDefault()).getTime().toString() + "\n" + consoleText);
            // The beam-list query always sends satelliteName=0 and uses latMin and longMin as
            // parameter names.
            url = Constants.TERMINAL_BASE_URL + "cgi-bin/witcmd.cgi?Command=QueryUserBeamSelectionResults&latDegrees=" + location.getLatDegree() + "&latMin=" + location.getLatMinSec() + "&dirNS=" + location.getLatDir() + "&longDegrees=" + location.getLongDegree() + "&longMin=" + location.getLngMinSec() + "&dirEW=" + location.getLongDir() + "&satelliteName=0";
            System.out.println("getSatInfoData() - option3: " + url);
            loadBeamList(url);
        }
    }

    /**
     * <h1>newSubmitBeamSelection</h1>
     * This method posts the selected beam and outroute choice to the terminal
     * and then starts pinging the terminal.
     */
    public void newSubmitBeamSelection(final NewBeamInfo selectedNewBeamInfo) {
        consoleData.setFocusable(true);
        consoleData.setFocusableInTouchMode(true);
        consoleData.requestFocus();
        // Keys carry their own quotes and colon so that HashMap.toString with every "=" removed
        // reads as JSON. Example: beam_choice "3" and outroute_choice "1" give {"beam_choice":3,
        // "outroute_choice":1}, in HashMap order; any "=" inside a value is removed as well.
        final Map<String, String> paramNew = new HashMap<>();
        paramNew.put("\"beam_choice\":", selectedNewBeamInfo.getBeamChoice());
        paramNew.put("\"outroute_choice\":", selectedNewBeamInfo.getOutrouteIndex());
        // Network I/O runs on a new thread; view work is posted back with runOnUiThread.
        new Thread() {
            @Override
            public void run() {
                super.run();
                BufferedReader in;
                HttpURLConnection connection = null;
                try {
                    String urlParameters = Constants.TERMINAL_BASE_URL + "api/install/beam_ort_choice";
                    URL obj = new URL(urlParameters);
                    connection = (HttpURLConnection) obj.openConnection();
                    connection.setRequestMethod("POST");
                    connection.setRequestProperty("content-type", "application/json");
                    connection.setDoOutput(true);
                    DataOutputStream wr = new DataOutputStream(connection.getOutputStream());
                    wr.writeBytes(paramNew.toString().replace("=", ""));
                    wr.flush();
                    wr.close();
                    StringBuilder sb = new StringBuilder();
                    int HttpResult = connection.getResponseCode();
                    // Only HTTP 200 goes on; other codes and every caught exception end the thread
                    // without touching the UI.
                    if (HttpResult == HttpURLConnection.HTTP_OK) {
                        in = new BufferedReader(new InputStreamReader(connection.getInputStream(), "utf-8"));
                        String line;
                        while ((line = in.readLine()) != null) {
                            sb.append(line + "\n");
                        }
                        in.close();
                        // The flow that started the ping decides which branch below is taken.
                        runOnUiThread(new Runnable() {
                            public void run() {
                                // Install (1) becomes 4 and override (2) becomes 5 before pinging
                                // restarts; any other value leaves pinging unstarted.
                                if (globalPingStatus == 1) {
                                    globalPingStatus = 4;
                                    getPingStatus();
                                } else if (globalPingStatus == 2) {
                                    globalPingStatus = 5;
                                    getPingStatus();
                                }
                            }
                        });
                    }
                } catch (MalformedURLException e) {
                    e.printStackTrace();
                } catch (ProtocolException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }.start();
    }
    /**
     * <h1>newSubmitInstallParameter</h1>
     * This method posts the install parameters to the terminal and reads back
     * the list of available beams.
     */
    public void newSubmitInstallParameter() {
        consoleData.setFocusable(true);
        consoleData.setFocusableInTouchMode(true);
        consoleData.requestFocus();
        // Coordinates are sent both as the raw stored decimal strings and split into degrees,
        // minutes and hemisphere by Location.
        String latValue = getPreferenceManager().getLatittude();
        String longValue = getPreferenceManager().getLongitude();
        final Location location = new Location(Double.parseDouble(latValue), Double.parseDouble(longValue));
        final Map<String, String> paramNew = new HashMap<>();
        // beam_overwrite is always "1", for Submit Install and for beam override alike.
        paramNew.put("\"beam_overwrite\":", "1");
        paramNew.put("\"input_lat_deg\":", getPreferenceManager().getLatittude());
        paramNew.put("\"input_lat_deg_deg\":", String.valueOf(location.getLatDegree()));
        paramNew.put("\"input_lat_hem\":", String.valueOf(location.getLatDir()));
        paramNew.put("\"input_lat_min\":", String.valueOf(location.getLatMin()));
        paramNew.put("\"input_lon_deg\":", getPreferenceManager().getLongitude());
        paramNew.put("\"input_lon_deg_deg\":", String.valueOf(location.getLongDegree()));
        paramNew.put("\"input_lon_hem\":", String.valueOf(location.getLongDir()));
        paramNew.put("\"input_lon_min\":", String.valueOf(location.getLongMin()));
        // Without a stored satIndex the user is warned, yet the post still goes out without
        // input_sat_index.
        if (sp.getString("satIndex", null) == null)
            Toast.makeText(this, getResources().getString(R.string.sat_info_pls_verify_connection_to_terminal), Toast.LENGTH_LONG).show();
        else
            paramNew.put("\"input_sat_index\":", sp.getString("satIndex", null));
        paramNew.put("\"skip_pointing\":", "0");
        new Thread() {
            @Override
            public void run() {
                super.run();
                BufferedReader in;
                HttpURLConnection connection = null;
                try {
                    String urlParameters = Constants.TERMINAL_BASE_URL + "api/install/input_data";
                    URL obj = new URL(urlParameters);
                    connection = (HttpURLConnection) obj.openConnection();
                    connection.setRequestMethod("POST");
                    connection.setRequestProperty("content-type", "application/json");
                    connection.setDoOutput(true);
                    DataOutputStream wr = new DataOutputStream(connection.getOutputStream());
                    // Same map-to-JSON conversion as in newSubmitBeamSelection.
                    wr.writeBytes(paramNew.toString().replace("=", ""));
                    wr.flush();
                    wr.close();
                    StringBuilder sb = new StringBuilder();
                    int HttpResult = connection.getResponseCode();
                    if (HttpResult == HttpURLConnection.HTTP_OK) {
                        in = new BufferedReader(new InputStreamReader(connection.getInputStream(), "utf-8"));
                        String line;
                        while ((line = in.readLine()) != null) {
                            sb.append(line + "\n");
                        }
                        in.close();
                        final ArrayList beamArr = new ArrayList();
                        // A body containing "beamSelectionErr" skips parsing and shows the
                        // beam-not-found-at-location dialog instead.
                        if (sb.toString().contains("beamSelectionErr")) {
                            runOnUiThread(new Runnable() {
                                public void run() {
                                    progressDialog.dismissProgressBar();
                                    AlertDialog alertDialog = ProgressAlertIndicator.customSingleButtonAlertDialog(SatInfoActivity.this,
                                            getResources().getString(R.string.general_error), getResources().getString(R.string.sat_info_beam_not_found_at_the_loc), getResources().getString(R.string.general_ok), new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    dialog.dismiss();
                                                }
                                            });
                                    alertDialog.setCanceledOnTouchOutside(false);
                                }
                            });
                        } else {
                            // Otherwise the body must be a JSON array of objects with beam,
                            // beamChoice, outroute, outrouteIndex and rxPol; a missing key or
                            // non-array body throws JSONException, which dismisses progress.
                            JSONArray jsonResponseArray1 = new JSONArray(String.valueOf(sb));
                            for (int iterInt1 = 0; iterInt1 < jsonResponseArray1.length(); iterInt1++) {
                                JSONObject testObj1 = jsonResponseArray1.getJSONObject(iterInt1);
                                String beamIdStr = testObj1.getString("beam");
                                String beamChoiceStr = testObj1.getString("beamChoice");
                                String outrouteIdStr = testObj1.getString("outroute");
                                String outrouteIndexStr = testObj1.getString("outrouteIndex");
                                String polStr = testObj1.getString("rxPol");
                                // rxPol "0" becomes RH, "1" LH and anything else an empty string;
                                // this label is also what is compared with the stored POL below.
                                if (polStr.equals("0")) polStr = "RH";
                                else if (polStr.equals("1")) polStr = "LH";
                                else polStr = "";
                                NewBeamInfo index = new NewBeamInfo();
                                index.setOutrouteID(outrouteIdStr);
                                index.setBeamID(beamIdStr);
                                index.setTxPolStr(polStr);
                                index.setOutrouteIndex(outrouteIndexStr);
                                index.setBeamChoice(beamChoiceStr);
                                beamArr.add(index);
                                // Automatic path: the Fso record for the saved san and pin is read
                                // for each beam, and a beam whose id and polarization both match
                                // is kept; a later match replaces an earlier one.
                                if(!shouldDisplayBeamList){
                                    Fso regInfoObj = new Fso();
                                    regInfoObj = fsoDBHandler.getFsoObj(sp.getString("san", null), sp.getString("pin", null));
                                    String beam = regInfoObj.getBEAM();
                                    String pol = regInfoObj.getPOL();
                                    if(beam.equals(beamIdStr) && pol.equals(polStr))
                                        selectedNewBeamInfo = index;
                                }
                            }
                            runOnUiThread(new Runnable() {
                                public void run() {
                                    // Manual path shows the list and sets the submit button
                                    // emphasis; the automatic path does not dismiss progress here.
                                    if(shouldDisplayBeamList) {
                                        beamListView.setAdapter(new BeamOverrideAdapter(SatInfoActivity.this, beamArr, true));
                                        setButtonsOnSubmitInstall();
                                        beamlistLayout.setVisibility(View.VISIBLE);
                                        beamListView.setVisibility(View.VISIBLE);
                                        progressDialog.dismissProgressBar();
                                    } else {
                                        if(selectedNewBeamInfo == null) {
                                            // With no matching beam, the first entry in the reply
                                            // is chosen.
                                            selectedNewBeamInfo = (NewBeamInfo) beamArr.get(0);
                                        }
                                        // Reset before the click so the next install-parameter
                                        // post shows the list again.
                                        shouldDisplayBeamList = true;
                                        // performClick runs the Submit branch of onClickListener
                                        // as a user tap would, so an existing selectedBeamInfo
                                        // still takes precedence.
                                        btnSubmit.performClick();
                                    }
                                }
                            });
                        }
                    } else {
                        // Non-200 replies show the same beam-not-found dialog as an error body.
                        runOnUiThread(new Runnable() {
                            public void run() {
                                progressDialog.dismissProgressBar();
                                ProgressAlertIndicator.customSingleButtonAlertDialog(SatInfoActivity.this,
                                        getResources().getString(R.string.general_error),
                                        getResources().getString(R.string.sat_info_beam_not_found_at_the_loc),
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
                } catch (MalformedURLException e) {
                    // Only IOException and JSONException dismiss the progress indicator; the other
                    // exceptions are just printed.
                    e.printStackTrace();
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                } catch (ProtocolException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                    dismissProgressOnUiThread();
                } catch (JSONException e) {
                    e.printStackTrace();
                    dismissProgressOnUiThread();
                }
            }
        }.start();
    }

    /**
     * Worker threads use this so the progress indicator is always dismissed on the UI thread.
     */
    private void dismissProgressOnUiThread() {
        runOnUiThread(new Runnable() {
            public void run() {
                progressDialog.dismissProgressBar();
            }
        });
    }

    /**
     * <h1>setButtonsOnSubmitInstall</h1>
     * This method sets the button on beamOverride window with appropraite press for submit install
     */
    public void setButtonsOnSubmitInstall() {
        // Once a list is shown, Submit is highlighted and Submit Install is greyed and disabled
        // until setButtonsOnSubmit turns it back on.
        btnSubmit.setBackgroundResource(R.drawable.mandatory_button_oval_background);
        btnSubmit.setTextColor(getResources().getColor(R.color.button_text_color_req));
        btnSubmitReInstallParam.setBackgroundResource(R.drawable.button_oval_background);
        btnSubmitReInstallParam.setTextColor(getResources().getColor(R.color.button_text_color));
        btnSubmitReInstallParam.setEnabled(false);
        beamlistLayout.requestFocus();
    }

    /**
     * <h1>setButtonsOnSubmit</h1>
     * This method sets the button on beamOverride window with appropraite press for submit
     */
    public void setButtonsOnSubmit() {
        // Runs after a new-list beam is posted, making Submit Install available and highlighted
        // again.
        btnSubmitReInstallParam.setEnabled(true);
        btnSubmitReInstallParam.setBackgroundResource(R.drawable.mandatory_button_oval_background);
        btnSubmitReInstallParam.setTextColor(getResources().getColor(R.color.button_text_color_req));
    }

    /**
     * <h1>getInstallInfo</h1>
     * This method sends the install info request to the terminal with the
     * spaces of the url encoded.
     */
    private void getInstallInfo(final String url) {
        // Only spaces are encoded. Example: "satelliteName=Sat A" becomes "satelliteName=Sat%20A";
        // both the raw and the encoded URL are handed to the helper.
        String encodedURL = url.replace(" ", "%20");
        siaUtil.getInstallInfoApi(this, url, encodedURL);
    }

    /**
     * <h1>loadBeamList</h1>
     * This method requests the beam list for the UI BeamListView.
     */
    private void loadBeamList(final String url) {
        System.out.println("loadBeamList():url = " + url);
        siaUtil.loadBeamListApi(this, url);
    }
    /**
     * <h1>submitBeamSelection</h1>
     * This method sends the install info for the selected beam from BeamInfo
     */
    private void submitBeamSelection(BeamInfo beamInfo) {
        // The chosen id is kept for display and the two indexes for the URL below.
        userBeamID = beamInfo.getBeamID();
        beamInfo.getOutrouteID();
        userBeamIndex = beamInfo.getBeamIndex();
        userOutrouteIndex = beamInfo.getOutrouteIndex();
        // Any running ping and pointing-statistics tasks stop before the install info goes out.
        cancelscheduledFuture();
        cancelscheduledFuture_qps();
        String latValue = getPreferenceManager().getLatittude();
        String longValue = getPreferenceManager().getLongitude();
        Location location = new Location(Double.parseDouble(latValue), Double.parseDouble(longValue));

        String terminalWithString = getResources().getString(R.string.terminal_with_string);
        String consoleText = getResources().getString(R.string.terminal_connectivity_invoked_String) + " = SendInstallInfo " + terminalWithString + " beamOverride=1";
        consoleText = consoleText + "\n" + consoleData.getText().toString();
        consoleData.setText(Calendar.getInstance(TimeZone.getDefault()).getTime().toString() + "\n" + consoleText);
        String satIndex = sp.getString("satIndex", String.valueOf(0));
        // userBeam and userOutroute carry the list indexes. Example: beam index 2 with outroute
        // index 0 gives "&userBeam=2&userOutroute=0&skipAntennaPoint=0&beamOverride=1".
        final String url2 = Constants.TERMINAL_BASE_URL + "cgi-bin/witcmd.cgi?Command=SendInstallInfo&latDegrees=" + location.getLatDegree() + "&latMinutes=" + location.getLatMinute() +
                "&dirNS=" + location.getLatDir() + "&longDegrees=" + location.getLongDegree() + "&longMinutes=" + location.getLongMinute() +
                "&dirEW=" + location.getLongDir() + "&satelliteName=" + satIndex + "&userBeam=" + userBeamIndex + "&userOutroute=" + userOutrouteIndex + "&skipAntennaPoint=0&beamOverride=1";
        // Marks the flow as 1 before the request is handed off.
        globalPingStatus = 1;
        getInstallInfo(url2);
    }

    /**
     * <h1>QPSRequestByUser</h1>
     * This method does not extends scheduler, this is used every
     * time user hits QPS button from SatInfo Activity.
     */
    private void QPSRequestByUser() {
        String readableCurrentTimeStamp = DateTimeUtility.getReadableCurrentTimeStamp();
        // The message already ends with a newline, so this entry is followed by a blank line
        // before the older console text.
        String consoleText = getResources().getString(R.string.terminal_connectivity_invoked_String) + " = QueryPointingStatistics\n";
        consoleText = consoleText + "\n" + consoleData.getText().toString();
        consoleData.setText(Calendar.getInstance(TimeZone.getDefault()).getTime().toString() + "\n" + consoleText);
        siaUtil.qpsRequestByUser(this, Constants.TERMINAL_BASE_URL + "cgi-bin/witcmd.cgi?Command=QueryPointingStatistics", readableCurrentTimeStamp);
    }

    /**
     * <h1>TerminalRequest</h1>
     * This method stops the scheduled requests and sends a PingTerminal
     * request on the user's request.
     */
    private void TerminalRequest() {
        // Both schedules stop first so this one-off ping does not overlap the repeating requests.
        cancelscheduledFuture_qps();
        cancelscheduledFuture();
        progressDialog.showProgressBarDialog();
        String readableCurrentTimeStamp = DateTimeUtility.getReadableCurrentTimeStamp();
        String consoleText = getResources().getString(R.string.terminal_connectivity_invoked_String) + " = PingTerminal" + "\n";
        consoleText = consoleText + "\n" + consoleData.getText().toString();
        consoleData.setText(Calendar.getInstance(TimeZone.getDefault()).getTime().toString() + "\n" + consoleText);
        siaUtil.terminalRequestApi(this, Constants.TERMINAL_BASE_URL + "cgi-bin/witcmd.cgi?Command=PingTerminal", readableCurrentTimeStamp);
    }

    /**
     * <h1>pingTerminal</h1>
     * This method pings the terminal once to determine if the device is accessible.
     */
    private void pingTerminal() {
        // Used by the confirmation dialogs; unlike TerminalRequest it neither logs to the console
        // nor stops schedules.
        progressDialog.showProgressBarDialog();
        siaUtil.pingTerminalApi(this,Constants.TERMINAL_BASE_URL + "cgi-bin/witcmd.cgi?Command=PingTerminal");
    }

    /**
     * <h1>choseInstall</h1>
     * This method starts the installation and then pings the terminal.
     */
    private void choseInstall() {
        System.out.println("choseInstall...");
        // Console and status start empty for the new run; an empty status also blocks Next until a
        // new status arrives.
        consoleData.setText("");
        txtTerminalStatus.setText("");
        progressDialog.showProgressBarDialog();
        callInstallCommand();
        // Flow 1; installationStartStatus 1 makes the next confirmInstall or confirmBeamOverride
        // ask to restart rather than start.
        globalPingStatus = 1;
        installationStartStatus = 1;
        // Pinging starts once the install command has been handed to the helper.
        getPingStatus();
    }
    /**
     * <h1>callInstallCommand</h1>
     * This is a request method to initiate installation.
     */
    private void callInstallCommand() {
        System.out.println("callInstallCommand...");
        // Command 4 on install.cgi is the one install command sent here, shared by install, beam
        // override and reinstall.
        String consoleText = getResources().getString(R.string.invoked_re_install_String) + " = 4";
        consoleText = consoleText + "\n" + consoleData.getText().toString();
        consoleData.setText(Calendar.getInstance(TimeZone.getDefault()).getTime().toString() + "\n" + consoleText);
        siaUtil.callInstallCommandApi(this, Constants.TERMINAL_BASE_URL + "cgi-bin/install.cgi?Command=4");
    }
    /**
     * <h1>getPingStatus</h1>
     * This method starts pinging the terminal repeatedly.
     */
    private void getPingStatus() {
        System.out.println("getPingStatus....");
        initiatePingTerminal();
    }
    /**
     * <h1>choseBeamOverride</h1>
     * This is a request method to select beam and override it to perform installation functions.
     */
    private void choseBeamOverride() {
        System.out.println("choseBeamOverride....");
        consoleData.setText("");
        txtTerminalStatus.setText("");
        progressDialog.showProgressBarDialog();
        callInstallCommand();
        // Same steps as choseInstall but marks the flow as 2, which newSubmitBeamSelection later
        // turns into 5.
        globalPingStatus = 2;
        installationStartStatus = 1;
        getPingStatus();
    }
    /**
     * <h1>initiatePingTerminal</h1>
     * This method resets the ping timing counters and starts the PingTerminalExecutor.
     */
    private void initiatePingTerminal() {
        System.out.println("initiatePingTerminal....");
        // The chained assignment zeroes both times, then the start time of the run is recorded.
        apiInvokationTime = apiResponseTime = 0;
        successCnt = 0;
        apiInvokationTime = System.currentTimeMillis();
        String consoleText = getResources().getString(R.string.terminal_connectivity_invoked_String) + " = PingTerminal\n";
        consoleText = consoleText + "\n" + consoleData.getText().toString();
        consoleData.setText(Calendar.getInstance(TimeZone.getDefault()).getTime().toString() + "\n" + consoleText);
        // Pings repeat every pingRetryInterval (1000 ms) until a cancel call stops the future.
        executePingTerminalExecutor(pingRetryInterval);
    }

    /**
     * <h1>startInstallIntent</h1>
     * This creates an intent to open the terminal install page,
     * in chrome browser when it is installed.
     */
    private void startInstallIntent() {
        System.out.println("startInstallIntent....");
        // Opens install.html on the terminal. When the browser package is installed it is
        // targeted, and if that launch throws, the same intent is retried with no package so any
        // handler can take it; otherwise the system picks a handler.
        Uri chrome_uri = Uri.parse(Constants.TERMINAL_BASE_URL + "install.html");
        final Intent Chrome_intent = new Intent(Intent.ACTION_VIEW, chrome_uri);
        if (checkChromeInstalled.checkInstalled()) {
            try {
                Chrome_intent.setPackage("com.android.chrome");
                startActivity(Chrome_intent);
            } catch (Exception e) {
                Chrome_intent.setPackage(null);
                startActivity(Chrome_intent);
            }
        } else {
            startActivity(Chrome_intent);
        }
    }

    /**
     * <h1>connectToTerminal</h1>
     * This method connects the application to the terminal via ping.
     */
    private void connectToTerminal() {
        System.out.println("connectToTerminal....");
        // Same PingTerminal URL as pingTerminal, but answered through connectToTerminalApi.
        progressDialog.showProgressBarDialog();
        siaUtil.connectToTerminalApi(this,Constants.TERMINAL_BASE_URL + "cgi-bin/witcmd.cgi?Command=PingTerminal");
    }

    /**
     * <h1>reinstall</h1>
     * This method asks the user to confirm restarting the installation and sets the global pingFlag.
     */
    private void reinstall() {
        // Set before the dialog appears, so it is 1 even when the user answers No.
        pingFlag = 1;
        DialogInterface.OnClickListener dialogClickListener1 = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                consoleData.setFocusable(true);
                consoleData.setFocusableInTouchMode(true);
                consoleData.requestFocus();
                // Yes focuses the console and pings once; no install command is sent from this
                // dialog.
                pingTerminal();
            }
        };
        DialogInterface.OnClickListener dialogClickListener2 = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        };

        // Create the custom alert dialog
        AlertDialog alertDialog = ProgressAlertIndicator.customAlertDialog(this, null, getResources().getString(R.string.satinfo_string_restart_intallation),
                getResources().getString(R.string.satinfo_string_alert_yes), dialogClickListener1, getResources().getString(R.string.satinfo_string_alert_no), dialogClickListener2);
        // Touching outside does not close the dialog, so the user must pick Yes or No.
        alertDialog.setCanceledOnTouchOutside(false);

        alertDialog.show();
    }

    /**
     * <h1>confirmInstall</h1>
     * This method gets confirmation from the user on starting or restarting the installation.
     */
    private void confirmInstall() {
        System.out.println("confirmInstall....");
        // pingFlag 2 marks the install confirmation; both schedules stop whether or not the user
        // confirms.
        pingFlag = 2;
        cancelscheduledFuture_qps();
        cancelscheduledFuture();

        // installationStartStatus 1, after install or override has run, asks to restart; 0 asks to
        // start.
        if (installationStartStatus == 1) {

            DialogInterface.OnClickListener dialogClickListener1 = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                    // Only the restart branch shows progress before pinging.
                    progressDialog.showProgressBarDialog();

                    consoleData.setFocusable(true);
                    consoleData.setFocusableInTouchMode(true);
                    consoleData.requestFocus();
                    pingTerminal();
                }
            };
            DialogInterface.OnClickListener dialogClickListener2 = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                }
            };

            // Create the custom alert dialog
            AlertDialog alertDialog = ProgressAlertIndicator.customAlertDialog(this, null, getResources().getString(R.string.satinfo_string_restart_intallation),
                    getResources().getString(R.string.satinfo_string_alert_yes), dialogClickListener1, getResources().getString(R.string.satinfo_string_alert_no), dialogClickListener2);
            alertDialog.setCanceledOnTouchOutside(false);

            alertDialog.show();

        } else if (installationStartStatus == 0) {

            DialogInterface.OnClickListener dialogClickListener1 = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    consoleData.setFocusable(true);
                    consoleData.setFocusableInTouchMode(true);
                    consoleData.requestFocus();
                    pingTerminal();
                }
            };
            DialogInterface.OnClickListener dialogClickListener2 = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                }
            };

            // Create the custom alert dialog
            AlertDialog alertDialog = ProgressAlertIndicator.customAlertDialog(this, null, getResources().getString(R.string.satinfo_string_start_install),
                    getResources().getString(R.string.satinfo_string_alert_yes), dialogClickListener1, getResources().getString(R.string.satinfo_string_alert_no), dialogClickListener2);
            alertDialog.setCanceledOnTouchOutside(false);

            alertDialog.show();
        } else {
            pingTerminal();
        }
    }

    /**
     * <h1>confirmReInstall</h1>
     * This method sends the install command again and starts pinging the terminal.
     */
    private void confirmReInstall() {
        System.out.println("confirmReInstall...");
        cancelscheduledFuture_qps();
        cancelscheduledFuture();
        // Flow 3; unlike choseInstall it keeps the console and status text and leaves
        // installationStartStatus unchanged.
        progressDialog.showProgressBarDialog();
        callInstallCommand();
        globalPingStatus = 3;
        getPingStatus();
    }

    /**
     * <h1>confirmBeamOverride</h1>
     * This method gets the user's confirmation on beam override.
     */
    private void confirmBeamOverride() {
        System.out.println("confirmBeamOverride...");
        // pingFlag 3 marks the override confirmation; the steps mirror confirmInstall, with the
        // beam-override message when nothing has started yet.
        pingFlag = 3;
        cancelscheduledFuture_qps();
        cancelscheduledFuture();
        if (installationStartStatus == 1) {
            DialogInterface.OnClickListener dialogClickListener1 = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    progressDialog.showProgressBarDialog();

                    consoleData.setFocusable(true);
                    consoleData.setFocusableInTouchMode(true);
                    consoleData.requestFocus();
                    pingTerminal();
                }
            };
            DialogInterface.OnClickListener dialogClickListener2 = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
            }
            };

            // Create the custom alert dialog
            AlertDialog alertDialog = ProgressAlertIndicator.customAlertDialog(this, null, getResources().getString(R.string.satinfo_string_restart_intallation),
                    getResources().getString(R.string.satinfo_string_alert_yes), dialogClickListener1, getResources().getString(R.string.satinfo_string_alert_no), dialogClickListener2);
            alertDialog.setCanceledOnTouchOutside(false);

            alertDialog.show();

        } else if (installationStartStatus == 0) {

            DialogInterface.OnClickListener dialogClickListener1 = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    consoleData.setFocusable(true);
                    consoleData.setFocusableInTouchMode(true);
                    consoleData.requestFocus();
                    pingTerminal();
                }
            };
            DialogInterface.OnClickListener dialogClickListener2 = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                }
            };

            // Create the custom alert dialog
            AlertDialog alertDialog = ProgressAlertIndicator.customAlertDialog(this, null, getResources().getString(R.string.satinfo_string_beam_override),
                    getResources().getString(R.string.satinfo_string_alert_yes), dialogClickListener1, getResources().getString(R.string.satinfo_string_alert_no), dialogClickListener2);
            alertDialog.setCanceledOnTouchOutside(false);

            alertDialog.show();

        } else
            pingTerminal();
    }

    /**
     * <h1>updateQpsInfo</h1>
     * This method updates the QPS information on the SatInfoActivity
     */
    private void updateQpsInfo(String TxPolStr, String beamId, String outRoute, String terminalStatus, String tempLog) {
        txtSatPol.setText(TxPolStr);
        // Also updates the static userBeamID; tempLog is prepended to the console like every other
        // entry.
        userBeamID = beamId;
        txtSatBeam.setText(userBeamID);
        txtSatOutRate.setText(outRoute);
        txtTerminalStatus.setText(terminalStatus);
        String consoleText = tempLog + "\n" + consoleData.getText().toString();
        consoleData.setText(Calendar.getInstance(TimeZone.getDefault()).getTime().toString() + "\n" + consoleText);
    }
    /**
     * <h1>setSatInfo</h1>
     * This method sets and extracts the information of satellite information, latitude, longitude, name
     * and orbital location.
     */
    private void setSatInfo() {

        // The second argument is true for latitude and false for longitude.
        String latittude = AppUtility.DecimalToDMS(getPreferenceManager().getLatittude(), true);
        String longitude = AppUtility.DecimalToDMS(getPreferenceManager().getLongitude(), false);
        txtSatLatitude.setText(latittude);
        txtSatLongitude.setText(longitude);
        txtSatName.setText(getPreferenceManager().getSatName());
        // Orbital location is shown with a degree sign appended.
        txtSatLocation.setText(getPreferenceManager().getSatlocation() + "°");
    }

    /**
     * <h1>setSatAzElTi</h1>
     * This method sets the antenna azimuth, elevation and tilt computed for the
     * current location and satellite.
     */
    public void setSatAzElTi() {
        // Azimuth, elevation and tilt come from the parsed stored coordinates and the satellite
        // location, each shown with a degree sign.
        GPSAET gpsaet = SatellitePositionLogics.gpsComputeAntennaInfo(Double.parseDouble(getPreferenceManager().getLatittude()),
                Double.parseDouble(getPreferenceManager().getLongitude()), getPreferenceManager().getSatlocation());
        txtSatAZ.setText(gpsaet.azimuth + "°");
        txtSatEl.setText(gpsaet.elevation + "°");
        txtSatTilt.setText(gpsaet.tiltAngle + "°");
    }
    /**
     * <h1>getPreferenceManager</h1>
     * This method is used to initialize preferenceManager attribute
     */
    private PreferenceManager getPreferenceManager() {
        if (preferenceManager == null) {
            // Created on first use with the application context and reused after that.
            preferenceManager = new PreferenceManager(getApplicationContext());
        }
        return preferenceManager;
    }
    /**
     * <h1>cancelAllRequest</h1>
     * This method cancels all queued requests and the scheduled tasks.
     */
    private void cancelAllRequest() {
        // A filter that accepts every request cancels everything in the queue.
        mQueue.cancelAll(new RequestQueue.RequestFilter() {
            @Override
            public boolean apply(Request<?> request) {
                return true;
            }
        });
        cancelscheduledFuture();
        cancelscheduledFuture_qps();
    }
    /**
     * <h1>cancelscheduledFuture</h1>
     * This method cancels the scheduled ping terminal task.
     */
    private void cancelscheduledFuture() {
        // The future is null until its task is first scheduled, so cancelling before any run is
        // allowed; cancel(true) may interrupt a running tick.
        if (scheduledFuture != null) {
            scheduledFuture.cancel(true);
        }
    }
    /**
     * <h1>cancelscheduledFuture_qps</h1>
     * This method cancels the scheduled Query Pointing Statistics task.
     */
    private void cancelscheduledFuture_qps() {
        if (scheduledFuture_qps != null) {
            scheduledFuture_qps.cancel(true);
        }
    }
    /**
     * <h1>onBeamSelect</h1>
     * An override method of onBeamSelect in its BeamInfo actor for
     * getting the currently selected beam.
     */
    @Override
    public void onBeamSelect(int position, BeamInfo info) {
        // Older-list pick from the adapter; Submit uses it before selectedNewBeamInfo.
        selectedBeamInfo = info;
        System.out.println("onBeamSelect(info) :" + info.getOutrouteID() + "position:" + position);
    }
    /**
     * <h1>onCreateOptionsMenu</h1>
     * This method inflates the menu_generic menu and adds the refresh, clear selections
     * and wifi items to it.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_generic, menu);
        // Order values 98, 99 and 100 list Wi-Fi first, then refresh, then clear; ids 1 to 3 are
        // matched in onOptionsItemSelected.
        menu.add(0, 1, 99, R.string.refresh_activation_page);
        menu.add(0, 2, 100, R.string.menu_item_home_clear_selections);
        menu.add(0, 3, 98, R.string.menu_item_home_wifi);
        return true;
    }
    /**
     * <h1>onOptionsItemSelected</h1>
     * This method takes MenuItem item as an argument and check if the current menuItem ID matches
     * Go to Home Screen Item or the Back Button item , it terminates the activity
     *
     * @param item menu button
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == 1) {
            // refresh page activity
            refreshPage();
            return true;
        } else if (item.getItemId() == 2) {
            // clear preferences
            clearPreferences();
            return true;
        } else if (item.getItemId() == R.id.action_go_to_home_screen || item.getItemId() == android.R.id.home) {
            finish();
            return true;
        } else if (item.getItemId() == 3) {
            // open wifi settings
            openWifiSetting();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void openWifiSetting() {
        try
        {
            // If no activity handles this action, startActivity throws and a warning with a
            // general_ok button (action 8, print only) is shown.
            Intent in = new Intent("android.net.wifi.PICK_WIFI_NETWORK");
            startActivity(in);
        }
        catch (Exception e)
        {
            if(alertDialogBox != null)
                alertDialogBox = null;
            alertDialogBox = new AlertDialogBox(this);
            showAlertBox(this, "warning", "general_incomplete_operation", true, false, "general_ok", null, 8, 0, null);
        }
    }

    private void clearPreferences() {
        // With nothing logged, a warning with an "ok" button that closes the dialog (action 8) is
        // shown; otherwise a yes/no prompt whose yes (action 7) runs clearData.
        if (consoleData.getText().toString().equals("")) {
            if (null != alertDialogBox) {
                alertDialogBox = null;
                alertDialogBox = new AlertDialogBox(this);
            }
            showAlertBox(this, "warning", "general_no_data_warning", true, false, "ok", null, 8, 0, null);
        } else {
            if (null != alertDialogBox) {
                alertDialogBox = null;
                alertDialogBox = new AlertDialogBox(this);
            }
            showAlertBox(this, "warning", "home_clear_prefrences_message", true, true, "yes", "no", 7, 0, null);
        }
    }
    /**
     * <h1>clearData</h1>
     * This method clears the content of the installation satinfo screen.
     */
    private void clearData() {
        // Cancels requests and schedules, then blanks the status and console; no preferences are
        // changed.
        cancelAllRequest();
        txtTerminalStatus.setText("");
        consoleData.setText("");
    }
    /**
     * <h1>refreshPage</h1>
     * This method re-initiates the onCreate method of this activity effectively restarting
     * the activity itself it calls finish() and startActivity(intent)
     */
    private void refreshPage() {
        // Restarting with the same intent builds a new instance whose onCreate re-queries the
        // terminal with an empty console.
        Intent intent = getIntent();
        finish();
        startActivity(intent);
    }

    /**
     * On stopping the activity it cancels the network connectivity
     * check and unregisters the network change receiver.
     */
    @Override
    protected void onStop() {
        SatInfoActivityUtil.cancelExecuteNetworkConnectivity();

        // Unregisters only when a receiver was obtained in onCreate.
        if (receiver != null)
            unregisterReceiver(receiver);
        super.onStop();
    }

    @Override
    public void onBeamSelect(int position, NewBeamInfo beamIdText) {
        // New-list pick from the adapter.
        selectedNewBeamInfo = beamIdText;
    }

    /**
     * title, msg and the button names are keys, not display text. Only "warning" sets a title, and
     * unknown messages fall back to general_please_complete. Positive actions: 1 advance the page
     * and start intent, 2 log terminal unavailable, 3 nothing (logs only with general_yes), 4 and
     * 8 print only, 5 ping, 6 show progress then ping, 7 clear data. Negative action 1 dismisses.
     * The dialog is shown whether or not the positive button is visible.
     */
    public void showAlertBox(final Context context, String title, final String msg, boolean visiblePositiveBtn, boolean visibleNegativeBtn,
                             String positiveBtnName, String negativeBtnName, final int positiveBtnAction, final int negativeBtnAction, final Intent intent) {

        /*
        setTitle and message
         */
        if (title.equalsIgnoreCase("warning")) {
            // Message keys map to the string resources of the same name.
            if (msg.equalsIgnoreCase("general_please_complete")) {
                alertDialogBox.setAlertDialogBox(context.getResources().getString(R.string.general_warning), context.getResources().getString(R.string.general_please_complete));
            } else if (msg.equalsIgnoreCase("general_step_not_completed")) {
                alertDialogBox.setAlertDialogBox(context.getResources().getString(R.string.general_warning), context.getResources().getString(R.string.general_step_not_completed));
            } else if (msg.equalsIgnoreCase("general_incomplete_operation")) {
                alertDialogBox.setAlertDialogBox(context.getResources().getString(R.string.general_warning), context.getResources().getString(R.string.general_incomplete_operation));
            } else if (msg.equalsIgnoreCase("general_no_data_warning")) {
                alertDialogBox.setAlertDialogBox(context.getResources().getString(R.string.general_warning), context.getResources().getString(R.string.general_no_data_warning));
            } else if (msg.equalsIgnoreCase("home_clear_prefrences_message")) {
                alertDialogBox.setAlertDialogBox(context.getResources().getString(R.string.general_warning), context.getResources().getString(R.string.home_clear_prefrences_message));
            } else
                alertDialogBox.setAlertDialogBox(context.getResources().getString(R.string.general_warning), context.getResources().getString(R.string.general_please_complete));
        }

        /*
        setPositiveButton
         */
        if (visiblePositiveBtn) {
            // The positive label key picks the text: "general_ok" and "general_yes" use app
            // strings, "yes" and "ok" the platform strings, "satinfo_string_alert_yes" its own; an
            // unmatched key adds no positive button.
            if (positiveBtnName.equalsIgnoreCase("general_ok")) {
                alertDialogBox.getAlertDialogBox().setPositiveButton(context.getResources().getString(R.string.general_ok),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                // Action 1 advances the checklist counter, starts the given intent
                                // and finishes the calling activity, so intent must be non-null.
                                if (positiveBtnAction == 1) {
                                    HomeScreenCheckPoints.putCurrentOpenningPage(HomeScreenCheckPoints.getCurrentOpenningPage() + 1);
                                    context.startActivity(intent);
                                    ((Activity) context).finish();
                                } else if (positiveBtnAction == 2) {
                                    // Action 2 prepends the terminal-unavailable message to the
                                    // console.
                                    consoleData.setText(Calendar.getInstance(TimeZone.getDefault()).getTime().toString() + "\n" + context.getResources().getString(R.string.satinfo_string_terminal_unavailable) + "\n" + consoleData.getText().toString());
                                } else if (positiveBtnAction == 3) {
                                } else if (positiveBtnAction == 4) {
                                    System.out.println("pingTerminal() :Dismiss failed alert.");
                                } else if (positiveBtnAction == 5) {
                                    pingTerminal();
                                } else if (positiveBtnAction == 6) {
                                    progressDialog.showProgressBarDialog();
                                    pingTerminal();
                                } else if (positiveBtnAction == 7) {
                                    System.out.println("getInstallInfo() :Dismiss alert.");
                                    clearData();
                                } else if (positiveBtnAction == 8) {
                                    System.out.println("Open WIFI Failed :Dismiss alert.");
                                }
                            }
                        });
            } else if (positiveBtnName.equalsIgnoreCase("yes")) {
                // Platform "yes" label; action 8 has no branch here.
                alertDialogBox.getAlertDialogBox().setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (positiveBtnAction == 1) {
                            HomeScreenCheckPoints.putCurrentOpenningPage(HomeScreenCheckPoints.getCurrentOpenningPage() + 1);
                            context.startActivity(intent);
                            ((Activity) context).finish();
                        } else if (positiveBtnAction == 2) {
                            consoleData.setText(Calendar.getInstance(TimeZone.getDefault()).getTime().toString() + "\n" + context.getResources().getString(R.string.satinfo_string_terminal_unavailable) + "\n" + consoleData.getText().toString());
                        } else if (positiveBtnAction == 3) {
                        } else if (positiveBtnAction == 4) {
                            System.out.println("pingTerminal() :Dismiss failed alert.");
                        } else if (positiveBtnAction == 5) {
                            pingTerminal();
                        } else if (positiveBtnAction == 6) {
                            progressDialog.showProgressBarDialog();
                            pingTerminal();
                        } else if (positiveBtnAction == 7) {
                            System.out.println("getInstallInfo() :Dismiss alert.");
                            clearData();
                        }
                    }
                });
            } else if (positiveBtnName.equalsIgnoreCase("satinfo_string_alert_yes")) {
                alertDialogBox.getAlertDialogBox().setPositiveButton(context.getResources().getString(R.string.satinfo_string_alert_yes),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                if (positiveBtnAction == 1) {
                                    HomeScreenCheckPoints.putCurrentOpenningPage(HomeScreenCheckPoints.getCurrentOpenningPage() + 1);
                                    context.startActivity(intent);
                                    ((Activity) context).finish();
                                } else if (positiveBtnAction == 2) {
                                    consoleData.setText(Calendar.getInstance(TimeZone.getDefault()).getTime().toString() + "\n" + context.getResources().getString(R.string.satinfo_string_terminal_unavailable) + "\n" + consoleData.getText().toString());
                                } else if (positiveBtnAction == 3) {
                                } else if (positiveBtnAction == 4) {
                                    System.out.println("pingTerminal() :Dismiss failed alert.");
                                } else if (positiveBtnAction == 5) {
                                    pingTerminal();
                                } else if (positiveBtnAction == 6) {
                                    progressDialog.showProgressBarDialog();
                                    pingTerminal();
                                } else if (positiveBtnAction == 7) {
                                    System.out.println("getInstallInfo() :Dismiss alert.");
                                    clearData();
                                }
                            }
                        });
            } else if (positiveBtnName.equalsIgnoreCase("general_yes")) {
                alertDialogBox.getAlertDialogBox().setPositiveButton(context.getResources().getString(R.string.general_yes),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                if (positiveBtnAction == 1) {
                                    HomeScreenCheckPoints.putCurrentOpenningPage(HomeScreenCheckPoints.getCurrentOpenningPage() + 1);
                                    context.startActivity(intent);
                                    ((Activity) context).finish();
                                } else if (positiveBtnAction == 2) {
                                    consoleData.setText(Calendar.getInstance(TimeZone.getDefault()).getTime().toString() + "\n" + context.getResources().getString(R.string.satinfo_string_terminal_unavailable) + "\n" + consoleData.getText().toString());
                                } else if (positiveBtnAction == 3) {
                                    // Log the acknowledgement.
                                    Log log = new Log("InF", "SatInfoActivity.getInstallInfo Ok to acknowledge...", new SimpleDateFormat("MM/dd/yyyy HH:mm:ss zzz").format(new Date()));
                                    Logger.getInstance().setLog(log);
                                } else if (positiveBtnAction == 4) {
                                    System.out.println("pingTerminal() :Dismiss failed alert.");
                                } else if (positiveBtnAction == 5) {
                                    pingTerminal();
                                } else if (positiveBtnAction == 6) {
                                    progressDialog.showProgressBarDialog();
                                    pingTerminal();
                                } else if (positiveBtnAction == 7) {
                                    System.out.println("getInstallInfo() :Dismiss alert.");
                                    clearData();
                                }
                            }
                        });
            } else if (positiveBtnName.equalsIgnoreCase("ok")) {
                alertDialogBox.getAlertDialogBox().setPositiveButton(android.R.string.ok,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                if (positiveBtnAction == 1) {
                                    HomeScreenCheckPoints.putCurrentOpenningPage(HomeScreenCheckPoints.getCurrentOpenningPage() + 1);
                                    context.startActivity(intent);
                                    ((Activity) context).finish();
                                } else if (positiveBtnAction == 2) {
                                    consoleData.setText(Calendar.getInstance(TimeZone.getDefault()).getTime().toString() + "\n" + context.getResources().getString(R.string.satinfo_string_terminal_unavailable) + "\n" + consoleData.getText().toString());
                                } else if (positiveBtnAction == 3) {
                                } else if (positiveBtnAction == 4) {
                                    System.out.println("pingTerminal() :Dismiss failed alert.");
                                } else if (positiveBtnAction == 5) {
                                    pingTerminal();
                                } else if (positiveBtnAction == 6) {
                                    progressDialog.showProgressBarDialog();
                                    pingTerminal();
                                } else if (positiveBtnAction == 7) {
                                    System.out.println("getInstallInfo() :Dismiss alert.");
                                    clearData();
                                } else if (positiveBtnAction == 8) {
                                    // Only the "ok" label handles action 8 by closing the dialog.
                                    hideAlertDialogBox(alertDialogBox);
                                }
                            }
                        });
            }


        /*
        setNegativeButton
         */
            if (visibleNegativeBtn) {
                // This block sits inside the positive-button branch, so negative buttons are added
                // only when a positive one is requested, and only the names "ok" and "no" add one.
                if (negativeBtnName.equalsIgnoreCase("ok")) {
                    alertDialogBox.getAlertDialogBox().setNegativeButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Action 1 dismisses the dialog; other actions do nothing extra.
                            if (negativeBtnAction == 1) {
                                hideAlertDialogBox(alertDialogBox);
                            }
                        }
                    });
                } else if (negativeBtnName.equalsIgnoreCase("no")) {
                    alertDialogBox.getAlertDialogBox().setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (negativeBtnAction == 1) {
                                hideAlertDialogBox(alertDialogBox);
                            }
                        }
                    });
                }
            }

        }

        alertDialogBox.showAlertDialogBox();
    }

    public void hideAlertDialogBox(AlertDialogBox mAlertDialogBox) {
        mAlertDialogBox.dismissAlertDialogBox();
    }

    @Override
    public void dismissDialog() {
        // Lets the helper close the progress indicator once its request ends.
        progressDialog.dismissProgressBar();
    }

    @Override
    public void setButtonEnabled(boolean bEnable) {
        btnQPS.setEnabled(true);
    }

    @Override
    public void setTextPolStatusVal(String valueOf) {
        txtSatPol.setText(valueOf);
    }

    @Override
    public void setTxtSatOutRate(String txtOutroute) {
        txtSatOutRate.setText(txtOutroute);
    }

    @Override
    public void setTxtTerminalStatus(String txtTerminalState) {
        txtTerminalStatus.setText(txtTerminalState);
    }

    @Override
    public void setConsoleData(String text) {
        // Replaces the whole console text rather than prepending to it.
        consoleData.setText(text);
    }

    @Override
    public String getConsoleDataString() {
        return consoleData.getText().toString();
    }

    @Override
    public void setTxtSatBeam(String beamId) {
        txtSatBeam.setText(beamId);
    }

    @Override
    public String getLatFromPreferenceManager() {
        String latValue = getPreferenceManager().getLatittude();
        return latValue;
    }

    @Override
    public String getLongFromPreferenceManager() {
        String longValue = getPreferenceManager().getLongitude();
        return longValue;
    }

    @Override
    public void callNewSubmitInstallParameter() {
        // These call* methods let the helper registered in onCreate run private steps of this
        // screen through the RequestQPSApiHit interface.
        newSubmitInstallParameter();
    }

    @Override
    public void callGetInstallInfo(String url) {
        getInstallInfo(url);
    }

    @Override
    public void callLoadBeamList(String url) {
        loadBeamList(url);
    }

    @Override
    public void callCancelscheduledFuture(){
        cancelscheduledFuture();
    }

    @Override
    public void callCancelscheduledFuture_qps() {
        cancelscheduledFuture_qps();
    }

    @Override
    public void callGetSatInfoData(int i) {
        getSatInfoData(i);
    }

    @Override
    public void callUpdateQpsInfo(String TxPolStr, String beamId, String outRoute, String terminalStatus, String tempLog) {
        updateQpsInfo(TxPolStr, beamId, outRoute, terminalStatus, tempLog);
    }

    @Override
    public void callGetQueryPointingStatCall() {
        getQueryPointingStatCall();
    }

    @Override
    public void callGetPingStatus() {
        getPingStatus();
    }

    @Override
    public void callStartInstallIntent() {
        startInstallIntent();
    }

    @Override
    public void callConfirmReInstall() {
        confirmReInstall();
    }

    @Override
    public void callChoseInstall() {
        choseInstall();
    }

    @Override
    public void callChoseBeamOverride() {
        choseBeamOverride();
    }

    @Override
    public void requestQpsFromServer() {

    }

    /**
     * <h1>onClickListener</h1>
     * This onClickListener handles all the click events this activity provides
     */
    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Dispatches on view id; btnQPS has no case and takes the default branch, which shows
            // progress and runs a one-off pointing-statistics query.
            switch (v.getId()) {
                case R.id.button_Re_Install:
                    reinstall();
                    break;
                case R.id.button_Submit_Install:
                    // Submit Install clears any new-list pick and turns on the automatic pick, so
                    // the beam list reply submits the matching beam itself.
                    shouldDisplayBeamList = false;
                    selectedNewBeamInfo = null;
                    confirmInstall();
                    break;
                case R.id.button_beam_override:
                    // Beam override shows the beam list for a manual pick.
                    shouldDisplayBeamList = true;
                    confirmBeamOverride();
                    break;
                case R.id.button_Terminal_connect:
                    connectToTerminal();
                    break;
                case R.id.button_Ping_terminal:
                    TerminalRequest();
                    break;
                case R.id.button_beam_override_submit:
                    // An older-list pick wins when both are set; the list is hidden before
                    // submitting, and with no pick the user gets a toast and nothing is sent.
                    if (selectedBeamInfo != null) {
                        beamlistLayout.setVisibility(View.GONE);
                        submitBeamSelection(selectedBeamInfo);
                    } else if (selectedNewBeamInfo != null) {
                        beamlistLayout.setVisibility(View.GONE);
                        newSubmitBeamSelection(selectedNewBeamInfo);
                        setButtonsOnSubmit();
                        // Clearing checkedOne marks the new-list beam as submitted.
                        checkedOne = false;
                    } else {
                        Toast.makeText(SatInfoActivity.this, R.string.general_select_beam, Toast.LENGTH_LONG).show();
                    }
                    break;
                default:
                    progressDialog.showProgressBarDialog();
                    getQPS();
                    break;
            }

        }
    };

}
