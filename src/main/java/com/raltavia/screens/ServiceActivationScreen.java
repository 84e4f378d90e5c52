/*
 * Drives one step of the home-screen setup flow: reaching a terminal over its Wi-Fi and either
 * opening its web page or checking internet access through it. Both buttons first send a
 * PingTerminal GET through the shared Volley queue, and only a reply lets the screen open the
 * terminal URL in a browser or start the internet check, whose callback stores its outcome in
 * status. That flag gates the next arrow, is saved to the OasisLite preferences in onPause and is
 * read back in onCreate. A single-thread scheduler, restarted in onResume and stopped in onStop,
 * keeps registering the connectivity receiver.
 */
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
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.akexorcist.localizationactivity.ui.LocalizationActivity;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.raltavia.corelogics.AlertDialogBox;
import com.raltavia.corelogics.AppUtil.HomeScreenCheckPoints;
import com.raltavia.corelogics.CheckAppInstalled;
import com.raltavia.corelogics.Constants;
import com.raltavia.corelogics.Interfaces.AsyncResponse;
import com.raltavia.corelogics.NetworkConnectivity;
import com.raltavia.corelogics.NetworkUtil.VerifyInternetConnection;
import com.raltavia.corelogics.ProgressIndicator;
import com.raltavia.oasislite.R;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

/**
 * Implements AsyncResponse so VerifyInternetConnection can hand its boolean result back through
 * processFinish.
 */
public class ServiceActivationScreen extends LocalizationActivity implements AsyncResponse {

    private static final String TAG = "ServiceActivationScreen";

    private RequestQueue mQueue;
    /**
     * Static so getServiceActivationProgressBar can give other classes the same indicator; each
     * onCreate replaces it with one bound to that instance's queue.
     */
    private static ProgressIndicator progressDialog;
    private AlertDialogBox alertDialogBox;
    private Button serviceActivation;
    private Button checkInternet;
    private CheckAppInstalled checkChromeInstalled;
    private NetworkConnectivity nc;
    private SharedPreferences.Editor editor;
    private SharedPreferences sp;
    /**
     * True once the step counts as done: loaded from the ServiceActivation preference, set by
     * processFinish or by a long press on the previous arrow, and saved in onPause.
     */
    private boolean status;
    /**
     * Obtained from nc; the scheduler task registers it and onStop unregisters it.
     */
    private NetworkConnectivity.NetworkChangeReceiver receiver;

    //Scheduled Network Connectivity Variables
    private static ScheduledExecutorService scheduledExecutorServiceNetworkConnectivity;
    /**
     * Shared by all instances; onResume cancels any running schedule before starting a new one, so
     * the earlier schedule stops before these fields are overwritten.
     */
    private static ScheduledFuture scheduledFutureNetworkConnectivity;

    //Custom Actionbar
    private TextView mTitleTextView;
    private ImageView mTitleImageView;
    private ImageView mConnectedToTerminal;
    private ImageView next;
    private ImageView previous;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The custom action bar is built before setContentView, then the queue, connectivity
        // helper, progress indicator and buttons are wired up.
        super.onCreate(savedInstanceState);
        getSupportActionBar().setDisplayHomeAsUpEnabled(false); //Disables navigation arrow at app icon on the left of action bar
        LayoutInflater mInflater = LayoutInflater.from(this);
        View mCustomView = mInflater.inflate(R.layout.custom_actionbar, null); //Inflating the custom_actionbar.xml layout file
        mTitleTextView = (TextView) mCustomView.findViewById(R.id.title_text);
        mConnectedToTerminal = (ImageView) mCustomView.findViewById(R.id.connectedToTerminal);
        next = (ImageView) mCustomView.findViewById(R.id.next);
        previous = (ImageView) mCustomView.findViewById(R.id.previous_home);
        mTitleTextView.setText(getResources().getString(R.string.title_activity_service_activation));
        getSupportActionBar().setCustomView(mCustomView);
        getSupportActionBar().setDisplayShowCustomEnabled(true);

        setContentView(R.layout.activity_service_activation_screen);
        // Must run before the next constructors, which both receive mQueue.
        initVolleyQueue();
        nc = new NetworkConnectivity(ServiceActivationScreen.this,mConnectedToTerminal,mQueue);
        nc.setWiFiSSID(); //Set terminal WiFi SSID in header.
        receiver = nc.getReceiver();
        sp = getSharedPreferences("OasisLite", Context.MODE_PRIVATE);
        checkChromeInstalled = new CheckAppInstalled("com.android.chrome",this);
        progressDialog = new ProgressIndicator(this,mQueue);
        progressDialog.setProgressBar(getString(R.string.general_please_wait), getString(R.string.fetching_information_generic));

        serviceActivation = (Button) findViewById(R.id.button_service_activation);
        // Icon for the activation button: the connect bitmap is scaled to 100x100 px on screens of
        // density 3.0 and to 70x70 px on any other density.
        if(getResources().getDisplayMetrics().density == 3.0){
            serviceActivation.setCompoundDrawablesWithIntrinsicBounds(new ScaleDrawable(new BitmapDrawable(getResources(), Bitmap.createScaledBitmap(((BitmapDrawable) getResources().getDrawable(R.drawable.connect)).getBitmap(), 100, 100, true)), 0, 2, 2).getDrawable(), null, null, null);
        }else{
            serviceActivation.setCompoundDrawablesWithIntrinsicBounds(new ScaleDrawable(new BitmapDrawable(getResources(), Bitmap.createScaledBitmap(((BitmapDrawable) getResources().getDrawable(R.drawable.connect)).getBitmap(), 70, 70, true)), 0, 2, 2).getDrawable(), null, null, null);
        }
        serviceActivation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The indicator stays up until pingRequest's response or error listener dismisses
                // it.
                progressDialog.showProgressBarDialog();
                pingRequest();
            }
        });

        checkInternet = (Button) findViewById(R.id.button_check_internet);
        checkInternet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissed by the ping error listener or, once the terminal answers, by
                // processFinish.
                progressDialog.showProgressBarDialog();
                verifyInternet();
            }
        });

        // The value is stored as a string, and Boolean.valueOf yields true only for "true" in any
        // letter case, so any other stored text reads as false; a missing key also means false.
        if(sp.getString("ServiceActivation",null) != null){
            status = Boolean.valueOf(sp.getString("ServiceActivation", null));
        }else{
            status = false;
        }
        previous.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                // A long press marks the step done in memory, so the next arrow proceeds without a
                // warning; onPause then persists it.
                status = true;
                return true;
            }
        });
        previous.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Leaving toward home still advances the mandatory-progress count when this page
                // is mandatory, as onBackPressed also does.
                if(HomeScreenCheckPoints.isMandatory(ServiceActivationScreen.class)) {
                    HomeScreenCheckPoints.updateMandatoryProgress();
                }
                Intent intent = new Intent(ServiceActivationScreen.this, HomeScreenActivity.class);
                //Clears the screen flow upto single screen. prevent user from going back to specific screen.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
            }
        });

        // On the last page of the flow the next arrow is hidden and gets no listener.
        if(HomeScreenCheckPoints.isLastPage(ServiceActivationScreen.class)){
            next.setVisibility(View.INVISIBLE);
        }else {
            next.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The next class is looked up from the stored current page index, which is
                    // advanced only on the paths that actually start the next screen.
                    final Class mClass = HomeScreenCheckPoints.nextClass(HomeScreenCheckPoints.getCurrentOpenningPage());
                    final Intent intent = new Intent(ServiceActivationScreen.this, mClass);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    if (status) {
                        if(HomeScreenCheckPoints.isMandatory(ServiceActivationScreen.class)) {
                            HomeScreenCheckPoints.updateMandatoryProgress();
                        }
                        HomeScreenCheckPoints.putCurrentOpenningPage(HomeScreenCheckPoints.getCurrentOpenningPage() + 1);
                        startActivity(intent);
                        finish();
                    } else {
                        if (alertDialogBox != null) {
                            alertDialogBox = null;
                        }
                        // Mandatory step: the dialog offers only an OK that dismisses it, so the
                        // user cannot go on. Optional step: Yes advances the page index and moves
                        // on without updating mandatory progress, and No dismisses.
                        alertDialogBox = new AlertDialogBox(ServiceActivationScreen.this);
                        if(HomeScreenCheckPoints.isMandatory(ServiceActivationScreen.class)) {
                            alertDialogBox.setAlertDialogBox(getResources().
                                    getString(R.string.general_warning), getResources().getString(R.string.general_please_complete));
                            alertDialogBox.getAlertDialogBox().setNeutralButton(getResources().getString(R.string.general_ok), new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    alertDialogBox.dismissAlertDialogBox();
                                }
                            });
                        }else{
                            alertDialogBox.setAlertDialogBox(getResources().
                                    getString(R.string.general_warning), getResources().getString(R.string.general_step_not_completed));
                            alertDialogBox.getAlertDialogBox().setPositiveButton(getResources().getString(R.string.general_yes), new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    HomeScreenCheckPoints.putCurrentOpenningPage(HomeScreenCheckPoints.getCurrentOpenningPage() + 1);
                                    startActivity(intent);
                                    finish();
                                }
                            });
                            alertDialogBox.getAlertDialogBox().setNegativeButton(getResources().getString(R.string.general_no), new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    alertDialogBox.dismissAlertDialogBox();
                                }
                            });
                        }
                        alertDialogBox.showAlertDialogBox();
                    }
                }
            });
        }

    }

    //Executes Network Connectivity Receiver with scheduler service
    public void executeNetworkConnectivity(int milliseconds, final Context context, final NetworkConnectivity.NetworkChangeReceiver receiver){
        // Each call replaces the static executor. The task runs at once (delay 0) and then every
        // interval, registering the receiver for CONNECTIVITY_CHANGE on each tick; with an
        // interval of 5000 it fires at 0, 5 and 10 seconds and so on.
        scheduledExecutorServiceNetworkConnectivity = Executors.newSingleThreadScheduledExecutor();
        scheduledFutureNetworkConnectivity = scheduledExecutorServiceNetworkConnectivity.scheduleAtFixedRate(new Runnable() {
            @Override
            public void run() {
                context.registerReceiver(receiver, new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE"));
            }
        }, 0, milliseconds, TimeUnit.MILLISECONDS);
    }

    //Cancel the scheduler for network connectivity
    public void cancelExecuteNetworkConnectivity(){
        if(scheduledFutureNetworkConnectivity != null){
            // cancel(true) interrupts a tick that is running, and shutdown then lets the executor
            // thread end. Both are null-checked because onResume calls this before any schedule
            // exists.
            scheduledFutureNetworkConnectivity.cancel(true);
        }
        if(scheduledExecutorServiceNetworkConnectivity != null){
            scheduledExecutorServiceNetworkConnectivity.shutdown();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Stopping first keeps a resume after a pause from leaving two schedules running.
        cancelExecuteNetworkConnectivity();
        executeNetworkConnectivity(Constants.NETWORK_PING_INTERVAL, ServiceActivationScreen.this, receiver);
    }

    public static ProgressIndicator getServiceActivationProgressBar(){
        // Never returns null: before any screen has created the indicator, a new unbound
        // ProgressIndicator is returned instead of the shared one.
        if(progressDialog!=null) {
            return progressDialog;
        }else{
            return new ProgressIndicator();
        }
    }
    public void pingRequest(){
        // Any JSON reply counts as success; its body is not read.
        String url = Constants.TERMINAL_BASE_URL + "cgi-bin/witcmd.cgi?Command=PingTerminal";
        JsonObjectRequest request = new JsonObjectRequest(
                Request.Method.GET,
                url, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject jsonObjectPingTerminal) {
                        // The terminal is reachable, so the spinner closes and its base URL opens
                        // in a browser.
                        progressDialog.dismissProgressBar();
                        startInstallIntent();
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        // Reached when the terminal is unreachable or replies with something other
                        // than JSON; the dialog's OK only closes it, and touches outside the
                        // dialog do not close it.
                        progressDialog.dismissProgressBar();
                        AlertDialog.Builder builder = new AlertDialog.Builder(ServiceActivationScreen.this);
                        builder.setTitle(getResources().getString(R.string.general_error));
                        builder.setMessage(getResources().getString(R.string.terminal_unavailable_message));
                        builder.setPositiveButton(getResources().getString(R.string.general_ok), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        });

                        AlertDialog alert = builder.create();
                        alert.setCanceledOnTouchOutside(false);
                        alert.show();
                    }
                }
        );

        // onPause cancels every request still in the queue, so these listeners do not run after
        // the screen pauses.
        mQueue.add(request);
    }

    public void initVolleyQueue(){
        mQueue = Volley.newRequestQueue(this);
    }

    /**
     * Opens the terminal base URL with ACTION_VIEW. The intent is pinned to Chrome when
     * checkChromeInstalled reports it present; otherwise any browser that handles the URL opens
     * it.
     */
    private void startInstallIntent(){
        final String CHROME = "com.android.chrome";
        Intent i = new Intent(Intent.ACTION_VIEW,
                Uri.parse(Constants.TERMINAL_BASE_URL));
        if(checkChromeInstalled.checkInstalled()){
            try{
                i.setPackage(CHROME);
                startActivity(i); //Directly openning the Terminal in Chrome
            }catch (Exception e){
                // If starting the pinned intent throws, the same intent is started a second time.
                startActivity(i); //If chrome is installed but still not working, retry opening the Terminal
            }
        }else{
            startActivity(i);//Openning the Terminal in another browser app.
        }
    }

    private void verifyInternet(){
        // Same PingTerminal check as pingRequest, used here as a gate: the internet check starts
        // only when the terminal answers.
        String url = Constants.TERMINAL_BASE_URL + "cgi-bin/witcmd.cgi?Command=PingTerminal";

        JsonObjectRequest request = new JsonObjectRequest(
                Request.Method.GET,
                url, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject jsonObjectPingTerminal) {
                        // The progress indicator stays visible, and processFinish closes it and
                        // records the result when the task finishes. The task receives the
                        // application context rather than this activity.
                        VerifyInternetConnection verifyInternetConnection = new VerifyInternetConnection();
                        verifyInternetConnection.delegate=ServiceActivationScreen.this;
                        verifyInternetConnection.execute(getApplicationContext());
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        progressDialog.dismissProgressBar();
                        AlertDialog.Builder builder = new AlertDialog.Builder(ServiceActivationScreen.this);
                        builder.setTitle(getResources().getString(R.string.general_error));
                        builder.setMessage(getResources().getString(R.string.terminal_unavailable_message));
                        builder.setPositiveButton(getResources().getString(R.string.general_ok), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        });

                        AlertDialog alert = builder.create();
                        alert.setCanceledOnTouchOutside(false);
                        alert.show();
                    }
                }
        );
        mQueue.add(request);
    }

    //Save the status and cancel the Queue Requests
    @Override
    protected void onPause() {
        super.onPause();
        // apply writes asynchronously, and onCreate reads the same key back. The filter accepts
        // every request, so all pending ones are cancelled.
        editor = sp.edit();
        editor.putString("ServiceActivation", String.valueOf(status));
        editor.apply();
        mQueue.cancelAll(new RequestQueue.RequestFilter() {
            @Override
            public boolean apply(Request<?> request) {
                return true;
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_generic, menu);
        // Item ids 2 and 3 are matched in onOptionsItemSelected; order 98 places the Wi-Fi item
        // before refresh at 99.
        menu.add(Menu.NONE, 2, 99, R.string.refresh_activation_page);
        menu.add(Menu.NONE, 3, 98, R.string.menu_item_home_wifi);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == android.R.id.home) {
            finish();
            return true;
        }

        if (id == 3) {
            openWifiSetting();
            return true;
        }

        if (id == 2) {
            refreshPage();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Tries the system Wi-Fi picker. If starting it throws, the error is logged and a warning
     * dialog with a plain OK is shown instead.
     */
    private void openWifiSetting() {
        //intent to open the Wifi manager
        try {
            Intent intent = new Intent("android.net.wifi.PICK_WIFI_NETWORK");
            startActivity(intent);
        } catch (Exception e) {
            Log.d("Open WIFI Failed: ", e.toString());
            if (alertDialogBox != null) {
                alertDialogBox = null;
            }
            alertDialogBox = new AlertDialogBox(this);
            alertDialogBox.setAlertDialogBox(getResources().
                    getString(R.string.general_warning), getResources().getString(R.string.general_incomplete_operation));
            alertDialogBox.getAlertDialogBox().setPositiveButton(getResources().getString(R.string.general_ok), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    System.out.println("Open WIFI Failed :Dismiss alert.");
                }
            });
            alertDialogBox.showAlertDialogBox();
        }
    }

    private void refreshPage() {
        // Relaunches this screen with its original intent, so onCreate runs again and reloads
        // status from preferences.
        Intent intent = getIntent();
        finish();
        startActivity(intent);
    }

    @Override
    protected void onStop() {
        // The scheduler stops before the receiver is unregistered, so no later tick registers it
        // again.
        cancelExecuteNetworkConnectivity(); //Cancels the network connectivity scheduler
        if (receiver != null)
            unregisterReceiver(receiver);
        super.onStop();
    }

    @Override
    public void processFinish(boolean status) {
        // Dismisses the indicator only if it is still showing, since verifyInternet leaves it open
        // until this callback.
        if(progressDialog.getProgressBar().isShowing()){
            progressDialog.dismissProgressBar();
        }
        if(status==true){
            Toast.makeText(this, getResources().getString(R.string.internet_available), Toast.LENGTH_SHORT).show();
        }else{
            Toast.makeText(this, getResources().getString(R.string.internet_not_available), Toast.LENGTH_SHORT).show();
        }
        // The outcome becomes the step status: false blocks or warns at the next arrow, even if a
        // long press had set it to true.
        this.status = status;
    }

    @Override
    public void onBackPressed() {
        // Back counts toward mandatory progress, just like the previous arrow.
        if(HomeScreenCheckPoints.isMandatory(ServiceActivationScreen.class)) {
            HomeScreenCheckPoints.updateMandatoryProgress();
        }
        super.onBackPressed();
    }
}
