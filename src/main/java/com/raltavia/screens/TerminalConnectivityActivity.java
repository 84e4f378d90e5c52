package com.raltavia.screens;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ScaleDrawable;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.akexorcist.localizationactivity.ui.LocalizationActivity;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.raltavia.corelogics.AlertDialogBox;
import com.raltavia.corelogics.AppUtil.AppUtility;
import com.raltavia.corelogics.AppUtil.HomeScreenCheckPoints;
import com.raltavia.corelogics.CheckAppInstalled;
import com.raltavia.corelogics.Constants;
import com.raltavia.corelogics.DateTimeUtility;
import com.raltavia.corelogics.LinedTextView;
import com.raltavia.corelogics.NetworkConnectivity;
import com.raltavia.corelogics.PreferenceManager;
import com.raltavia.corelogics.ProgressIndicator;
import com.raltavia.oasislite.R;

import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is itself the success and error listener for the ping request built in pingRequest,
 * so onResponse and onErrorResponse below only see requests created with this as their listener.
 */
public class TerminalConnectivityActivity extends LocalizationActivity implements Response.Listener<JSONObject>,
        Response.ErrorListener  {



    private static final String TAG = "TerminalConnectivityActivity";
    /**
     * Created in initVolley and passed to NetworkConnectivity and ProgressIndicator, so all three
     * work on the same queue, and cancelAllRequest empties it for every user.
     */
    private RequestQueue mQueue;

    /**
     * Built in code rather than taken from the layout; every entry is prepended, so the newest
     * text sits on top.
     */
    private LinedTextView consoleData;
    private Button btnQPS, btnPingTerminal,btnTerminalConnect;

    private TextView mTextView_terminal_state_code, mTextView_terminal_state_text;
    private TextView mWiFiSSID, mNetworkType, mConn_status;
    private int PING_REQUEST_COUNTER;
    private int QPS_REQUEST_COUNTER;
    private SharedPreferences sp;

    private AlertDialogBox alertDialogBox;
    private NetworkConnectivity nc;
    /**
     * Static, so the schedule outlives a single instance and a later instance's
     * executeNetworkConnectivity cancels one started earlier.
     */
    private static ScheduledExecutorService scheduledExecutorServiceNetworkConnectivity;
    private static ScheduledFuture scheduledFutureNetworkConnectivity;
    private NetworkConnectivity.NetworkChangeReceiver receiver;
    private ProgressIndicator progressDialog;
    private ImageView next,previous,mConnectedToTerminal;
    private TextView mTitleTextView;
    private ImageView mTitleImageView;
    private PreferenceManager preferenceManager;
    private CheckAppInstalled checkChromeInstalled;
    /**
     * Set by the response callbacks, but onPause recomputes it from the two state text views
     * before saving it, so the stored value depends only on those views.
     */
    private boolean status;

    private Locale mlocale;
    @Override
    public void onCreate(Bundle savedInstanceState){

        super.onCreate(savedInstanceState);
        AppUtility.setAppLocale(this);

        getSupportActionBar().setDisplayHomeAsUpEnabled(false);

        LayoutInflater mInflater = LayoutInflater.from(this);
        // The custom action bar view is inflated and installed before setContentView; the arrows
        // and the connection icon are found in it, not in the activity layout.
        View mCustomView = mInflater.inflate(R.layout.custom_actionbar, null);
        mTitleTextView = (TextView) mCustomView.findViewById(R.id.title_text);

        mConnectedToTerminal = (ImageView) mCustomView.findViewById(R.id.connectedToTerminal);
        next = (ImageView)mCustomView.findViewById(R.id.next);
        previous = (ImageView)mCustomView.findViewById(R.id.previous_home);
        mTitleTextView.setText(getResources().getString(R.string.title_activity_terminal_connectivity));
        getSupportActionBar().setCustomView(mCustomView);
        getSupportActionBar().setDisplayShowCustomEnabled(true);
        setContentView(R.layout.activity_terminal_connectivity);

        LinearLayout layout = (LinearLayout)findViewById(R.id.linearLayoutTerminalConnectivity);
        layout.setVerticalScrollBarEnabled(true);
        // Width fills the parent and height wraps the text, so the console grows as entries are
        // prepended and the outer layout provides the scrolling.
        ActionBar.LayoutParams consoleLayoutParams = new ActionBar.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        consoleData = new LinedTextView(this, null);
        consoleData.setLayoutParams(consoleLayoutParams);
        consoleData.setTextIsSelectable(true);
        layout.addView(consoleData);
        alertDialogBox = new AlertDialogBox(this);
        checkChromeInstalled = new CheckAppInstalled("com.android.chrome",this);
        preferenceManager = new PreferenceManager(getApplicationContext());

        btnTerminalConnect = (Button)findViewById(R.id.button_Terminal_connectivity);
        // At density 3.0 the connect icon is rescaled to 100x100 pixels, otherwise to 70x70;
        // getDrawable returns the wrapped BitmapDrawable, so the button shows that rescaled bitmap
        // directly.
        if(getResources().getDisplayMetrics().density == 3.0){
            ScaleDrawable sd = new ScaleDrawable(new BitmapDrawable(getResources(), Bitmap.createScaledBitmap(((BitmapDrawable) getResources().getDrawable(R.drawable.connect)).getBitmap(), 100, 100, true)), 0, 2, 2);
            btnTerminalConnect.setCompoundDrawablesWithIntrinsicBounds(sd.getDrawable(), null, null, null);
        }else{
            ScaleDrawable sd = new ScaleDrawable(new BitmapDrawable(getResources(), Bitmap.createScaledBitmap(((BitmapDrawable) getResources().getDrawable(R.drawable.connect)).getBitmap(), 70, 70, true)), 0, 2, 2);
            btnTerminalConnect.setCompoundDrawablesWithIntrinsicBounds(sd.getDrawable(), null, null, null);
       }
        btnTerminalConnect.setOnClickListener(onClickListener);

        PING_REQUEST_COUNTER =  -1;
        QPS_REQUEST_COUNTER =  -1;

        mConn_status = (TextView)findViewById(R.id.textView_value_idu_con_status);
        // setUpUIWidget and initVolley must run before NetworkConnectivity is built, because its
        // constructor receives these views and mQueue; moving them later would pass nulls.
        setUpUIWidget();
        initVolley();
        nc = new NetworkConnectivity(this,mWiFiSSID,mNetworkType,consoleData,mConn_status,mTextView_terminal_state_code,mTextView_terminal_state_text,mConnectedToTerminal,mQueue);
        nc.setWiFiSSID();
        receiver = nc.getReceiver();
        // Starts a terminal state query as soon as the screen opens, so the state fields can fill
        // without a button press.
        nc.QPSRequest();

        // Built after initVolley because it is given the queue.
        progressDialog = new ProgressIndicator(this, mQueue);
        progressDialog.setProgressBar(getString(R.string.general_please_wait), getString(R.string.fetching_information_generic));

        sp = this.getSharedPreferences("OasisLite", Context.MODE_PRIVATE);

        // Besides calling HomeScreenCheckPoints, it writes terminal_connectivity_dummy into both
        // state views; they then no longer match general_none, so the next arrow passes its check
        // and onPause saves true.
        previous.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {

                HomeScreenCheckPoints.applyMagicByClass(TerminalConnectivityActivity.class);
                mTextView_terminal_state_code.setText(getResources().getString(R.string.terminal_connectivity_dummy));
                mTextView_terminal_state_text.setText(getResources().getString(R.string.terminal_connectivity_dummy));
                return true;
            }
        });

        // Going back records progress for a mandatory step and returns to HomeScreenActivity;
        // CLEAR_TOP plus finish removes this screen from the stack.
        previous.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (HomeScreenCheckPoints.isMandatory(TerminalConnectivityActivity.class)) {
                    HomeScreenCheckPoints.updateMandatoryProgress();
                }

                Intent intent = new Intent(TerminalConnectivityActivity.this, HomeScreenActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish(); // the current activity will get finished.
            }
        });

        // On the last page the next arrow is hidden and gets no listener.
        if (HomeScreenCheckPoints.isLastPage(TerminalConnectivityActivity.class)) {
            next.setVisibility(View.INVISIBLE);
        } else {
            next.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The target class is taken from the current page index before it is
                    // incremented below, so the increment only takes effect after navigation is
                    // decided.
                    final Class clazz = HomeScreenCheckPoints.nextClass(HomeScreenCheckPoints.getCurrentOpenningPage());
                    final Intent intent = new Intent(TerminalConnectivityActivity.this, clazz);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

                    // Both state views still holding general_none means no terminal state arrived;
                    // then navigation waits on a dialog instead of proceeding.
                    if (mTextView_terminal_state_code.getText().toString().equals(getResources().getString(R.string.general_none)) && mTextView_terminal_state_text.getText().toString().equals(getResources().getString(R.string.general_none))) {

                        if (alertDialogBox != null) alertDialogBox = null;
                        alertDialogBox = new AlertDialogBox(TerminalConnectivityActivity.this);
                        // For a mandatory step the dialog has only an OK button, so the user
                        // cannot move on until a terminal state is shown.
                        if (HomeScreenCheckPoints.isMandatory(TerminalConnectivityActivity.class)) {
                            alertDialogBox.setAlertDialogBox(getResources().getString(R.string.general_warning), getResources().getString(R.string.general_please_complete));
                            alertDialogBox.getAlertDialogBox().setNeutralButton(getResources().getString(R.string.general_ok), new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    alertDialogBox.dismissAlertDialogBox();
                                }
                            });
                        } else {
                            alertDialogBox.setAlertDialogBox(getResources().getString(R.string.general_warning), getResources().getString(R.string.general_step_not_completed));
                            alertDialogBox.getAlertDialogBox().setPositiveButton(getResources().getString(R.string.general_yes), new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // An optional step can be skipped: Yes advances the page index
                                    // by one and opens the next screen without updating mandatory
                                    // progress.
                                    HomeScreenCheckPoints.putCurrentOpenningPage(HomeScreenCheckPoints.getCurrentOpenningPage() + 1);
                                    startActivity(intent);
                                    finish();
                                }
                            });
                            alertDialogBox.getAlertDialogBox().setNegativeButton(getResources().getString(R.string.general_no), new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    alertDialogBox.dismissAlertDialogBox();
                                }
                            });

                        }
                        alertDialogBox.showAlertDialogBox();

                    } else {
                        // With a state present, mandatory progress is recorded, then the page
                        // index moves forward by one before the next screen starts.
                        if (HomeScreenCheckPoints.isMandatory(TerminalConnectivityActivity.class)) {
                            HomeScreenCheckPoints.updateMandatoryProgress();
                        }
                        HomeScreenCheckPoints.putCurrentOpenningPage(HomeScreenCheckPoints.getCurrentOpenningPage() + 1);
                        startActivity(intent);
                        finish();
                    }
                }
            });
        }
    }

    private boolean validQPSCall()
    {
        boolean isValid = preferenceManager.getSatName().contains("Echostar")?true:false;
        return isValid;
    }

    /**
     * Shared by the ping, connect and QPS buttons; any view other than the ping and connect
     * buttons falls to the last branch, so btnQPS triggers nc.QPSRequest without showing the
     * progress dialog.
     */
    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if(v.getId() == R.id.button_init_ping_terminal){
                progressDialog.showProgressBarDialog();
                nc.setWiFiSSID();
                pingRequest();
            }else  if(v.getId() == R.id.button_Terminal_connectivity){
                progressDialog.showProgressBarDialog();
                connectToTerminal();
            }
            else{
                nc.QPSRequest();
            }
        }
    };
    /**
     * Needs setContentView to have run, since the buttons and text views come from the activity
     * layout.
     */
    private void setUpUIWidget(){
        btnPingTerminal = (Button) findViewById(R.id.button_init_ping_terminal);
        btnPingTerminal.setOnClickListener(onClickListener);
        btnQPS = (Button) findViewById(R.id.button_init_idu_qps);
        btnQPS.setOnClickListener(onClickListener);
        mWiFiSSID = (TextView)findViewById(R.id.textView_value_wifi_ssid);
        mNetworkType = (TextView)findViewById(R.id.textView_value_network_type);
        mTextView_terminal_state_code = (TextView)findViewById(R.id.textView_value_terminal_state_code);
        mTextView_terminal_state_text = (TextView)findViewById(R.id.textView_value_terminal_state_text);
    }

    private void initVolley(){
        mQueue = Volley.newRequestQueue(this);
    }

    /**
     * Sends a GET to the terminal's witcmd.cgi with Command=PingTerminal; the reply is handled by
     * this activity's onResponse or onErrorResponse.
     */
    public void pingRequest() {

        String uri = Constants.TERMINAL_BASE_URL + "cgi-bin/witcmd.cgi?Command=PingTerminal";
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, uri, null,
                this, this);
        DateTimeUtility.getReadableCurrentTimeStamp();
        // The tag marks the request, but cancelAllRequest ignores tags and removes every request.
        request.setTag("PING");
        mQueue.add(request);

        // Prepends two lines, the current date from Calendar and then "invoked = <ping label>",
        // above the earlier console text.
        consoleData.setText(Calendar.getInstance(TimeZone.getDefault()).getTime().toString()+ "\n" + new StringBuffer(getResources().getString(R.string.terminal_connectivity_invoked_String) + " = "+ this.getResources().getString(R.string.nw_conn_ping_terminal))
                + "\n" + consoleData.getText());
    }

    @Override
    public void onResponse(JSONObject jSONObject) {
        // The progress dialog is dismissed first, so it closes even when a missing key later
        // throws into the empty catch.
        try {
           progressDialog.dismissProgressBar();
            status = true;
            // A body carrying currentSQFValue is read as a terminal state reply and only fills the
            // two state views; any other body is read as a ping reply.
            if (jSONObject.has("currentSQFValue")) {
                String terminalStateCode = jSONObject.getString("terminalStateCode");
                String terminalStateText = jSONObject.getString("terminalStateText");
                mTextView_terminal_state_code.setText(terminalStateCode);
                mTextView_terminal_state_text.setText(terminalStateText);
            } else {
                // This local String shadows the boolean field status, which was already set to
                // true above.
                String status = jSONObject.getString("status");
                // The value is discarded, but a body without an end key throws here, skipping the
                // label and console updates below.
                jSONObject.getString("end");

                String customStatus = this.getString(R.string.general_ping_at);
                String customFailed = this.getString(R.string.general_failed);
                String customSuccess = this.getString(R.string.general_success);

                // Only a status of "OK", compared ignoring case, counts as success; any other
                // value is logged as failed.
                if (status.equalsIgnoreCase("OK")) {
                    mConn_status.setText(customSuccess);
                    consoleData.setText(Calendar.getInstance(TimeZone.getDefault()).getTime().toString() + "\n" + new StringBuffer(customStatus + " " + DateTimeUtility.getReadableCurrentTimeStamp() + ": " + customSuccess)
                            + "\n" + consoleData.getText());
                    btnPingTerminal.setEnabled(true);
                } else {
                    mConn_status.setText(customFailed);
                    consoleData.setText(Calendar.getInstance(TimeZone.getDefault()).getTime().toString() + "\n" + new StringBuffer(customStatus + " " + DateTimeUtility.getReadableCurrentTimeStamp() + ": " +  customFailed)
                            + "\n" + consoleData.getText());
                    btnPingTerminal.setEnabled(true);
                }
            }
        } catch (JSONException e) {
        }
    }

    @Override
    public void onErrorResponse(VolleyError error) {

        // Every Volley failure on the ping request marks the label failed, logs a failed entry and
        // shows the terminal_unavailable_message dialog.
        String customStatus = this.getString(R.string.general_ping_at);
        String customFailed = this.getString(R.string.general_failed);

        error.getMessage();
        progressDialog.dismissProgressBar();
        status = false;
        mConn_status.setText(customFailed);
        consoleData.setText(Calendar.getInstance(TimeZone.getDefault()).getTime().toString() + "\n" + new StringBuffer(customStatus + " " + DateTimeUtility.getReadableCurrentTimeStamp() + ": " +customFailed)
                 + "\n" + consoleData.getText());
        // Volley's toString starts with the error's class name followed by a colon, for example
        // "com.android.volley.NoConnectionError: java.net.ConnectException...", so the first piece
        // after the split identifies the error type.
        if(error.toString().split(":")[0].equals("com.android.volley.NoConnectionError")){
            AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
            dialogBuilder.setTitle(this.getResources().getString(R.string.general_error));
            dialogBuilder.setMessage(this.getResources().getString(R.string.terminal_unavailable_message));
            dialogBuilder.setPositiveButton(this.getResources().getString(R.string.general_ok), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {

                }
            });
            AlertDialog alertDialog = dialogBuilder.create();
            // Touching outside does not close the dialog; only its OK button does.
            alertDialog.setCanceledOnTouchOutside(false);
            alertDialog.show();
        }else{

            AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
            dialogBuilder.setTitle(this.getResources().getString(R.string.general_error));
            dialogBuilder.setMessage(this.getResources().getString(R.string.terminal_unavailable_message));
            dialogBuilder.setPositiveButton(this.getResources().getString(R.string.general_ok), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {

                }
            });
            AlertDialog alertDialog = dialogBuilder.create();
            alertDialog.setCanceledOnTouchOutside(false);
            alertDialog.show();
        }
        // Re-enables the ping button whatever the outcome.
        btnPingTerminal.setEnabled(true);
    }

    @Override
    public void onBackPressed() {

        // Pressing back records mandatory progress the same way the previous arrow does, then lets
        // the default back handling finish the screen.
        if (HomeScreenCheckPoints.isMandatory(TerminalConnectivityActivity.class)) {
            HomeScreenCheckPoints.updateMandatoryProgress();
        }
        super.onBackPressed();
    }

    private String getSharedPrefLanguage(){
        SharedPreferences sharedpreferences = getSharedPreferences("OasisLite", Context.MODE_PRIVATE);
        String language = sharedpreferences.getString("locale", "en_US");
        return language;
    }


    /**
     * Uses the same PingTerminal URL as pingRequest but with its own listeners, writes nothing to
     * the console and leaves the state views untouched.
     */
    private void connectToTerminal() {
        System.out.println("connectToTerminal....");
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, Constants.TERMINAL_BASE_URL + "cgi-bin/witcmd.cgi?Command=PingTerminal", null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject jSONObject) {
                        try{
                            progressDialog.dismissProgressBar();
                            status = true;
                            // Any reply that contains a status key opens the install page; its
                            // value is not checked.
                            if (jSONObject.has("status")) {
                              startInstallIntent();
                            }
                        }catch(Exception e){}
                    }
                },

                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        progressDialog.dismissProgressBar();
                        status = false;
                        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(TerminalConnectivityActivity.this);
                        dialogBuilder.setMessage(TerminalConnectivityActivity.this.getResources().getString(R.string.terminal_unavailable_message));
                        dialogBuilder.setPositiveButton(TerminalConnectivityActivity.this.getResources().getString(R.string.general_ok), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        });
                        AlertDialog alertDialog = dialogBuilder.create();
                        alertDialog.setCanceledOnTouchOutside(false);
                        alertDialog.show();

                    }
                });

        // Untagged, but still removed by cancelAllRequest since that cancels every request in the
        // queue.
        mQueue.add(request);

    }

    /**
     * Opens the terminal's install page and asks for Chrome when Chrome is installed. The
     * setPackage call has already been made before the check; the retry in the catch fires the
     * intent again without the package.
     */
    private void startInstallIntent() {
        System.out.println("startInstallIntent....");

        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(Constants.TERMINAL_BASE_URL + "install.html"));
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

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_generic, menu);
        // The order values 98, 99 and 100 place the Wi-Fi item first, then refresh, then clear,
        // after the items from menu_generic.
        menu.add(Menu.NONE, 1, 99, R.string.refresh_activation_page );
        menu.add(Menu.NONE, 2, 100, R.string.menu_item_home_clear_selections );
        menu.add(Menu.NONE, 3, 98, R.string.menu_item_home_wifi );
        return  true;
    }

    //Action item click handling
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Items 1 to 3 are matched by the raw ids given in onCreateOptionsMenu; the other branches
        // match resource ids from the inflated menu.
        if(item.getItemId()== 1){
            refreshPage();
            return true;
        }

        if(item.getItemId() == 2){
            clearPreferences();
            return true;
        }
        // The home item and the action bar home button both just finish this screen without
        // touching HomeScreenCheckPoints.
        if(item.getItemId() == R.id.action_go_to_home_screen ){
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
        try {
            // Opens the system Wi-Fi picker by its action string; if no activity handles it,
            // startActivity throws and the catch shows a warning.
            Intent intent = new Intent("android.net.wifi.PICK_WIFI_NETWORK");
            startActivity(intent);
        } catch (Exception e) {

            // A fresh AlertDialogBox is built each time so buttons from an earlier dialog are not
            // carried over.
            if (alertDialogBox != null) alertDialogBox = null;
            alertDialogBox = new AlertDialogBox(this);
            alertDialogBox.setAlertDialogBox(getResources().getString(R.string.general_warning), getResources().getString(R.string.general_incomplete_operation));
            alertDialogBox.getAlertDialogBox().setPositiveButton(getResources().getString(R.string.general_ok), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    System.out.println(String.valueOf("Open WIFI Failed :Dismiss alert."));
                }
            });
            alertDialogBox.showAlertDialogBox();
        }
    }
    private void clearPreferences() {

        // An empty console only gets an OK warning; otherwise a Yes/No confirmation is shown, and
        // both paths end at the shared show call below.
        if(consoleData.getText().toString().equals("")){
            if (alertDialogBox != null){
                alertDialogBox = null;
                alertDialogBox = new AlertDialogBox(this);
            }
            alertDialogBox.setAlertDialogBox( getResources().getString(R.string.general_warning), getResources().getString(R.string.general_no_data_warning));
            alertDialogBox.getAlertDialogBox().setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener(){
                    public void onClick(DialogInterface dialog, int which) {
                        alertDialogBox.dismissAlertDialogBox();
                    }
                });

        }else {
            if (alertDialogBox != null){
                alertDialogBox = null;
                alertDialogBox = new AlertDialogBox(this);
            }
            // The confirmation only guards clearData, which wipes the console text and the queued
            // requests; no SharedPreferences are changed here.
            alertDialogBox.setAlertDialogBox(getResources().getString(R.string.general_warning), getResources().getString(R.string.home_clear_prefrences_message));
            alertDialogBox.getAlertDialogBox().setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    //        Yes button clicked
                    System.out.println(String.valueOf("getInstallInfo() :Dismiss alert."));
                    clearData();
                }
            });
            alertDialogBox.getAlertDialogBox().setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {

                }
            });
        }
        alertDialogBox.showAlertDialogBox();
    }

    private void clearData() {

        // The console is emptied before the queue is cancelled; replies that were already
        // delivered are unaffected.
        consoleData.setText("");
        cancelAllRequest();

    }
    private void refreshPage(){
        // Finishing and restarting with the same intent builds a new instance, which runs onCreate
        // again and issues a new QPS request.
        Intent intent = getIntent();
        finish();
        startActivity(intent);
    }

    private void cancelAllRequest() {
        // The filter returns true for every request, so everything queued on mQueue is cancelled,
        // whatever its tag or origin.
        mQueue.cancelAll(new RequestQueue.RequestFilter() {
            @Override
            public boolean apply(Request<?> request) {
                return true;
            }
        });
    }
    /**
     * Every delay_in_mills the receiver is registered again for connectivity changes, starting
     * straight away with an initial delay of 0. Each new call first stops the earlier executor and
     * future, then replaces the static fields.
     */
    public void executeNetworkConnectivity(int delay_in_mills,final Context context,final NetworkConnectivity.NetworkChangeReceiver receiver) {

        cancelExecuteNetworkConnectivity();
        scheduledExecutorServiceNetworkConnectivity = Executors.newSingleThreadScheduledExecutor();
        // With an initial delay of 0 the first registration runs at once on the executor's thread,
        // then every delay_in_mills ms; for example 5000 gives runs at 0, 5 s, 10 s and so on.
        scheduledFutureNetworkConnectivity = scheduledExecutorServiceNetworkConnectivity.scheduleAtFixedRate(new Runnable() {
            @Override
            public void run() {
                    context.registerReceiver(receiver,
                            new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));

            }
        }, 0, delay_in_mills, TimeUnit.MILLISECONDS);
    }

    /**
     * The null checks cover the first call, when nothing has been scheduled; cancel(true) stops
     * the periodic task and shutdown ends the executor's thread.
     */
    public void cancelExecuteNetworkConnectivity() {
        if (scheduledFutureNetworkConnectivity != null)
            scheduledFutureNetworkConnectivity.cancel(true);
        if (scheduledExecutorServiceNetworkConnectivity != null)
            scheduledExecutorServiceNetworkConnectivity.shutdown();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Restarted on every resume; executeNetworkConnectivity cancels the previous schedule
        // first, so only one runs at a time.
        executeNetworkConnectivity(Constants.NETWORK_PING_INTERVAL,this,receiver);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Leaving the foreground drops every pending request, so late replies do not reach this
        // screen while it is paused.
        cancelAllRequest();
        // Result code 1 is set on every pause, regardless of the outcome.
        setResult(1);

        // Only when both state views still show general_none is the step saved as false; any other
        // text, including the dummy text from the long press, saves true.
        if (mTextView_terminal_state_code.getText().toString().equals(getResources().getString(R.string.general_none))
                && mTextView_terminal_state_text.getText().toString().equals(getResources().getString(R.string.general_none))) {
            status =false;
        } else{
            status =true;
        }

        SharedPreferences sp = this.getSharedPreferences("OasisLite",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        // Stored as the string "true" or "false" under TerminalConnectivityStatus in the OasisLite
        // preferences; apply writes it asynchronously.
        editor.putString("TerminalConnectivityStatus", String.valueOf(status));
        editor.apply();


    }
    @Override
    protected void onStop() {
        // The schedule is stopped before unregistering, so no pending run registers the receiver
        // again right after it has been removed.
        cancelExecuteNetworkConnectivity();
        // receiver is whatever nc.getReceiver returned in onCreate; a null receiver skips the
        // unregister call.
        if(receiver!=null){
            unregisterReceiver(receiver);
        }
        super.onStop();
    }

}
