/*
 * Drives the home screen. onCreate applies a locale passed in the launching intent, loads flow
 * configuration if none is set, builds a custom action bar, wires a NetworkConnectivity helper to
 * the connectivity icon and a Volley queue, and places a FragmentHomeScreen in the container.
 * While the screen is resumed, a static single-thread scheduler keeps registering the connectivity
 * receiver; onStop unregisters it and stops the scheduler, and onPause cancels every queued
 * request. onResume also reads the FRAG_LOAD_INSTR preference to keep, re-attach or rebuild the
 * fragment, then checks auth validity. Menu items open Wi-Fi settings, user configuration or the
 * about screen, or wipe local data and restart this activity.
 */
package com.raltavia.screens;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.akexorcist.localizationactivity.ui.LocalizationActivity;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.raltavia.corelogics.AlertDialogBox;
import com.raltavia.corelogics.AppUtil.AppUtility;
import com.raltavia.corelogics.AppUtil.ApplicationController;
import com.raltavia.corelogics.AppUtil.ConfigUtility;
import com.raltavia.corelogics.AppUtil.HomeScreenCheckPoints;
import com.raltavia.corelogics.AppUtil.ProgressAlertIndicator;
import com.raltavia.corelogics.CheckAppInstalled;
import com.raltavia.corelogics.Constants;
import com.raltavia.corelogics.DBHandlers.WifiOperations;
import com.raltavia.corelogics.NetworkConnectivity;
import com.raltavia.corelogics.OasisDatabaseHelper;
import com.raltavia.corelogics.SBCUtil.SbcAutoSyncTimer;
import com.raltavia.oasislite.R;
import com.raltavia.screens.Activities.AboutScreen;
import com.raltavia.screens.Activities.ArrivalOnSiteActivity;

import java.text.ParseException;
import java.util.Calendar;
import java.util.Locale;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/**
 * Implements SbcAutoSyncTimer.TimerCallbackInterface so the timer built in onCreate can hand its
 * time string back through setTimerValueInSp.
 */
public class HomeScreenActivity extends LocalizationActivity implements SbcAutoSyncTimer.TimerCallbackInterface {

    private static final String TAG = "HomeScreenActivity";

    /**
     * Intent extra holding a language code; onCreate pairs it with country "US" to build the
     * locale.
     */
    private static final String LANG_CODE = "langCode";
    /**
     * Value stored under SCREEN_ACTION_KEY that marks the home screen as opened through the native
     * offline tool flow.
     */
    private static final String NATIVE_OFFLINE_TOOL_ACTION = "com.raltavia.oasis.offline_tool_action";
    private static final String SCREEN_ACTION_KEY = "Screen_Action";
    /**
     * Private preference file read for the screen action and the locale; setTimerValueInSp writes
     * to the same file through an identical literal.
     */
    private static final String PREF_NAME = "OasisLite";
    /**
     * Static, so a schedule started by one instance is cancelled by whichever instance next calls
     * executeNetworkConnectivity or cancelExecuteNetworkConnectivity.
     */
    private static ScheduledExecutorService scheduledExecutorServiceNetworkConnectivity;
    private static ScheduledFuture scheduledFutureNetworkConnectivity;

    /**
     * Returns true only when the stored action equals NATIVE_OFFLINE_TOOL_ACTION exactly; a
     * missing key reads as null and gives false.
     */
    public boolean isCurrentActionFromNative(Context context){

        SharedPreferences sp;
        String homeScreenFlowAction;

        sp = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        homeScreenFlowAction = sp.getString(SCREEN_ACTION_KEY, null);

        if(homeScreenFlowAction != null && homeScreenFlowAction.equals(NATIVE_OFFLINE_TOOL_ACTION))
            return true;
        else
            return false;

    }

    /**
     * Created in onCreate before the NetworkConnectivity helper, which receives it; onPause
     * cancels all of its requests.
     */
    private RequestQueue mQueue;
    private NetworkConnectivity.NetworkChangeReceiver receiver;
    private CheckAppInstalled checkChromeInstalled;

    private ImageView mTitleImageView;
    private TextView mTitleTextView;
    private TextView mVersion;
    private ImageView mConnectedToTerminal;

    private WifiOperations wp;
    private SbcAutoSyncTimer sbcAutoSyncTimer;
    private OasisDatabaseHelper database;
    private AlertDialogBox alertDialogBox;

    /**
     * Fragment shown in R.id.container; updateFragmentInstr either re-attaches it or swaps in a
     * new instance.
     */
    private FragmentHomeScreen fm;
    //Network connectivity
    private NetworkConnectivity nc;

    private ImageView iv;
    private SharedPreferences sp;
    private SharedPreferences.Editor editor;
    private Locale mlocale;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        //Get language code from Native and set it.
        Intent intent = getIntent();
        String langCode = intent.getStringExtra(LANG_CODE);

        // An absent or empty code leaves the locale unchanged; a code of "es", for example,
        // becomes the locale es_US.
        if (langCode != null && !langCode.isEmpty()){
            setLanguage(new Locale(langCode, "US"));
        }

        // Flow configuration is loaded only when none is set yet, and this happens before
        // super.onCreate runs.
        if(ConfigUtility.getFlowName() == null){
            //Load flow and instr from Native offline tool.
            ConfigUtility.getFlowNameNative(this);
        }

        super.onCreate(savedInstanceState);

        AppUtility.setAppLocale(this);

        // The bar stays hidden and the custom view GONE while the screen is built; both are made
        // visible near the end of onCreate.
        getSupportActionBar().hide();
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);

        LayoutInflater mInflater = LayoutInflater.from(this);
        View mCustomView = mInflater.inflate(R.layout.custom_actionbar_home, null);

        mTitleTextView = (TextView) mCustomView.findViewById(R.id.title_text);
        mVersion = (TextView) mCustomView.findViewById(R.id.app_version);
        mTitleImageView = (ImageView) mCustomView.findViewById(R.id.icon);
        mConnectedToTerminal = (ImageView) mCustomView.findViewById(R.id.connectedToTerminal);

        // Registering this activity as the callback is what routes the timer's value into
        // setTimerValueInSp.
        sbcAutoSyncTimer = new SbcAutoSyncTimer(this);
        sbcAutoSyncTimer.registerTimerCallbackInterface(this);

        mTitleTextView.setText(getResources().getString(R.string.title_activity_home_screen));
        mVersion.setText(AppUtility.getVersionString());
        mTitleImageView.setImageDrawable(getResources().getDrawable(R.drawable.home_icon));


        getSupportActionBar().setCustomView(mCustomView);
        getSupportActionBar().setDisplayShowCustomEnabled(true);
        mCustomView.setVisibility(View.GONE);

        //Check if current action is from Native.
        if(isCurrentActionFromNative(getApplicationContext())){
            // In the native flow the bar shows an up arrow, which onOptionsItemSelected handles by
            // finishing, and the icon is hidden in favour of a different title.
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setDisplayShowTitleEnabled(false);
            mTitleImageView.setVisibility(View.GONE);
            mTitleTextView.setText(getResources().getString(R.string.title_native_activity_home_screen));
        }

        // The layout must be set before findViewById below, or the splash image lookup finds
        // nothing.
        setContentView(R.layout.activity_home_screen);

        // The queue must exist before NetworkConnectivity is constructed, since it is passed into
        // that constructor.
        initVolley();

        // start detecting network connectivity
        nc = new NetworkConnectivity(this, mConnectedToTerminal, mQueue);
        nc.setWiFiSSID();

        // Kept in a field so onResume can schedule its registration and onStop can unregister it.
        receiver = nc.getReceiver();

        iv = (ImageView) findViewById(R.id.imageView_splash);

        alertDialogBox = new AlertDialogBox(this);
        checkChromeInstalled = new CheckAppInstalled("com.android.chrome", this);

        getSupportActionBar().show();
        mCustomView.setVisibility(View.VISIBLE);

        fm = new FragmentHomeScreen();
        // After the first fragment is placed, FRAG_LOAD_INSTR is set to 0 so the onResume that
        // follows keeps it; a value of 1 written elsewhere makes a later onResume detach and
        // re-attach it.
        getSupportFragmentManager().beginTransaction().replace(R.id.container, fm).commit();

        // Build special fragment or update fragment instruction to below value.
        // -1 = FRAG_LOAD_ERROR, 0 = FRAG_LOAD_NO_NEED, 1 = FRAG_LOAD_NEED
        ApplicationController.getSharedPreferences().edit().putInt("FRAG_LOAD_INSTR", 0).apply();
    }

    /**
     * Undoes what onResume starts: the receiver is unregistered and the connectivity schedule is
     * cancelled before super.onStop runs.
     */
    @Override
    protected void onStop(){
        if(receiver != null)
            unregisterReceiver(receiver);

        cancelExecuteNetworkConnectivity();
        super.onStop();
    }

    /**
     * Cancels any earlier schedule first, then on a fresh single-thread executor registers the
     * receiver for CONNECTIVITY_ACTION at once and again every intervalTiming milliseconds until
     * cancelled; with an interval of 5000, runs start at 0, 5000, 10000 ms and so on.
     */
    public void executeNetworkConnectivity(int intervalTiming, final Context context, final NetworkConnectivity.NetworkChangeReceiver receiver){

        cancelExecuteNetworkConnectivity();
        scheduledExecutorServiceNetworkConnectivity = Executors.newSingleThreadScheduledExecutor();
        scheduledFutureNetworkConnectivity = scheduledExecutorServiceNetworkConnectivity.scheduleAtFixedRate(new Runnable() {

            @Override
            public void run() {

                // Runs on the scheduler's own thread, not the main thread.
                context.registerReceiver(receiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
            }

        }, 0, intervalTiming, TimeUnit.MILLISECONDS);

    }

    /**
     * cancel(true) interrupts a run in progress and shutdown lets the executor thread end; both
     * fields keep their references afterwards, so a repeated call just repeats these calls on
     * finished objects.
     */
    public void cancelExecuteNetworkConnectivity(){

        if(scheduledFutureNetworkConnectivity != null)
            scheduledFutureNetworkConnectivity.cancel(true);

        if(scheduledExecutorServiceNetworkConnectivity != null)
            scheduledExecutorServiceNetworkConnectivity.shutdown();
    }

    private void initVolley(){
        mQueue = Volley.newRequestQueue(this);
    }

    /**
     * Each launch method has the signature an android:onClick handler needs; the View argument is
     * not used.
     */
    public void launchArrivalOnSite(View view) {

        Intent intent = new Intent(this, ArrivalOnSiteActivity.class);
        startActivity(intent);

    }

    public void launchLOSScreen(View view) {

        Intent intent = new Intent(this, LOSActivity.class);
        startActivity(intent);
    }

    public void launchTerminalConnectivityScreen(View view) {

        Intent intent = new Intent(this, TerminalConnectivityActivity.class);
        startActivity(intent);
    }

    public void launchSQFPointingScreen(View view) {

        Intent intent = new Intent(this, SQFPointingActivity.class);
        startActivity(intent);
    }

    public void launchChangeCountryScreen(View view) {

        Intent intent = new Intent(this, ChangeCountryActivity.class);
        startActivity(intent);
    }

    public void launchSatInfo(View view) {
    }

    private boolean isFlightModeEnabled(Context context){
        if(android.os.Build.VERSION.SDK_INT > 16){
            return Settings.Global.getInt(context.getContentResolver(), Settings.Global.AIRPLANE_MODE_ON, 0) == 1;
        } else{
            return Settings.System.getInt(context.getContentResolver(), Settings.Global.AIRPLANE_MODE_ON, 0) == 1;
        }
    }


    /**
     * Picks the first menu item's flag from the stored locale, compared ignoring case: "pt_BR"
     * gives Brazil, "ES" gives Spain, and anything else, including the default "en_US", gives the
     * United States.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        getMenuInflater().inflate(R.menu.menu_home_screen, menu);
        String language = getSharedPrefLanguage();

        if (language.equalsIgnoreCase("pt_BR")) {
            menu.getItem(0).setIcon(R.drawable.flag_brazil);
        } else if (language.equalsIgnoreCase("ES")) {
            menu.getItem(0).setIcon(R.drawable.flag_spain);
        } else {
            menu.getItem(0).setIcon(R.drawable.flag_united_states_of_america);
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        final int id = item.getItemId();

        // The up arrow enabled in the native flow closes this screen.
        if (id == android.R.id.home) {
            finish();
            return true;
        }

        // Settings is consumed with no action; about and user configuration start their screens
        // and then fall through to the superclass call.
        if (id == R.id.action_settings) {
            return true;
        } else if (id == R.id.clear_sel) {
            clearPreferences();
            return true;
        } else if (id == R.id.wifi) {

            openWifiSetting();
            return true;

        } else if (id == R.id.about) {

            openAbout();

        } else if (id == R.id.userconfig) {

            openUserConfiguration();
        }

        return super.onOptionsItemSelected(item);
    }

    private void openSBCConfiguration() {

        if (HomeScreenCheckPoints.isMandatoryDone()) {

            Intent intent = new Intent(HomeScreenActivity.this, SBCConfigurationActivity.class);
            startActivity(intent);

        } else {

            String message = getResources().getString(R.string.home_pls_complete_mandatory_steps);
            HomeScreenCheckPoints.showError(this, message);

        }

    }

    private void openUserConfiguration() {
        Intent intent = new Intent(this, UserConfiguration.class);
        startActivity(intent);
    }

    private void openAbout() {
        Intent intent = new Intent(this, AboutScreen.class);
        startActivity(intent);
    }

    private void openInstallationPortal() {

        String url = "https://installs.example/start/login.jsp";
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        if (checkChromeInstalled.checkInstalled()) {
            try {
                intent.setPackage("com.android.chrome");
                startActivity(intent);
            } catch (Exception e) {
                intent.setPackage(null);
                startActivity(intent);
            }

        } else {
            startActivity(intent);
        }
    }

    /**
     * If no activity handles the Wi-Fi picker intent, startActivity throws and a warning dialog is
     * shown instead; its OK button only logs.
     */
    private void openWifiSetting() {
        try {
            startActivity(new Intent(android.net.wifi.WifiManager.ACTION_PICK_WIFI_NETWORK));
        } catch (final Exception e) {
            if (alertDialogBox != null) {
                alertDialogBox = null;
            }

            // A new dialog box replaces the field each time, so every warning gets its own
            // builder.
            alertDialogBox = new AlertDialogBox(this);
            alertDialogBox.setAlertDialogBox(
                    getResources().getString(R.string.general_warning),
                    getResources().getString(R.string.general_incomplete_operation));
            alertDialogBox.getAlertDialogBox().setPositiveButton(getResources().getString(R.string.general_ok), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    System.out.println("Open WIFI Failed :Dismiss alert.");
                }
            });
            // Show Alert Dialog
            alertDialogBox.showAlertDialogBox();
        }
    }

    private void openAirplaneModeSetting() {

        Intent intent = new Intent(Intent.ACTION_MAIN, null);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        intent = new Intent(Settings.ACTION_AIRPLANE_MODE_SETTINGS);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    /**
     * Falls back to "en_US" when no locale is stored.
     */
    private String getSharedPrefLanguage(){

        SharedPreferences sp;
        String localeValue;

        sp = getSharedPreferences(PREF_NAME, MODE_PRIVATE);
        localeValue = sp.getString("locale", "en_US");

        return localeValue;

    }
    private void clearData(){

        AppUtility.clearAllLocalData(this);

    }

    /**
     * Asks for confirmation first; on yes, local data is cleared, reinitialization is triggered,
     * and the activity finishes and starts again with its own intent, so onCreate reruns with the
     * same extras such as the language code.
     */
    private void clearPreferences() {
        if (alertDialogBox != null) {
            alertDialogBox = null;
        }

        alertDialogBox = new AlertDialogBox(this);
        alertDialogBox.setAlertDialogBox(
                getResources().getString(R.string.general_warning),
                getResources().getString(R.string.home_clear_prefrences_message));
        alertDialogBox.getAlertDialogBox().setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                System.out.println("getInstallInfo() :Dismiss alert.");
                // Data is cleared before reinitialization is triggered, and both happen before the
                // restart so the new instance sees the wiped state.
                clearData();
                HomeScreenCheckPoints.triggerReinitialization();
                finish();
                startActivity(getIntent());

            }
        });
        alertDialogBox.getAlertDialogBox().setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // No just closes the dialog and leaves all data untouched.
                alertDialogBox.dismissAlertDialogBox();
            }
        });
        // Show Alert Dialog
        alertDialogBox.showAlertDialogBox();
    }

    /**
     * Each resume restarts the connectivity schedule, applies the fragment instruction, then
     * checks auth validity against the current time.
     */
    @Override
    public void onResume() {
        super.onResume();
        executeNetworkConnectivity(Constants.NETWORK_PING_INTERVAL, this, receiver);

        updateFragmentInstr();

        try {
            // When validity fails, a single-button dialog that an outside touch cannot dismiss
            // ends the process on OK; a ParseException from the check is only printed, and the
            // screen stays open.
            if (!ApplicationController.authValidity(Calendar.getInstance())) {
                ProgressAlertIndicator.customSingleButtonAlertDialog(  this,
                        getResources().getString(R.string.general_error),
                        getResources().getString(R.string.home_app_expired_close_app),
                        getResources().getString(R.string.general_ok),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                System.exit(0);
                            }
                        }).setCanceledOnTouchOutside(false);
            }
        } catch (ParseException pe) { pe.printStackTrace(); }

    }

    /**
     * Reads the key onCreate writes. 0 leaves the fragment as it is; 1 detaches and re-attaches fm
     * so its view is rebuilt; any other value, including the -1 default for a missing key,
     * replaces it with a new FragmentHomeScreen.
     */
    private void updateFragmentInstr() {

        String PREF_FRAG_LOAD_INSTR = "FRAG_LOAD_INSTR";

        int instr = ApplicationController.getSharedPreferences().getInt(PREF_FRAG_LOAD_INSTR,
                -1); // default value: FRAG_LOAD_ERROR

        switch (instr) {

            case 0: // FRAG_LOAD_NO_NEED

                Log.d("PongthipUpdateonResum","FRAG_LOAD_NO");

                break;

            case 1: // FRAG_LOAD_NEED

                getSupportFragmentManager().beginTransaction().detach(fm).attach(fm).commit();

                break;

            default:

                fm = new FragmentHomeScreen(); // fm define globally
                getSupportFragmentManager().beginTransaction().replace(R.id.container, fm).commit();
                Log.d("PongthipUpdateonResum","FRAG_LOAD_FIRST_TIME" + " There is something wrong here.");

                break;
        }

    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }

    /**
     * The filter accepts every request, so all pending Volley requests are cancelled whenever the
     * screen leaves the foreground.
     */
    @Override
    protected void onPause() {
        super.onPause();
        mQueue.cancelAll(new RequestQueue.RequestFilter() {
            @Override
            public boolean apply(Request<?> request) {
                return true;
            }
        });
    }

    /**
     * Timer callback; stores the time string under "sbcAutoSyncTime" in the OasisLite file and
     * writes it in the background with apply, reusing the sp and editor fields.
     */
    @Override
    public void setTimerValueInSp(String time) {

        sp = getSharedPreferences("OasisLite", Context.MODE_PRIVATE);
        editor = sp.edit();
        editor.putString("sbcAutoSyncTime", time);
        editor.apply();
    }

}
