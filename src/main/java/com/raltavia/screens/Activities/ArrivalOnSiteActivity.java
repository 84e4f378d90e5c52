/*
 * Drives the arrival-on-site step of a multi-page checkpoint flow: it captures a position from the
 * GPS and network location providers, shows it, and stores it in the shared preferences. The
 * capture path starts in initLocation, feeds fixes through locationListenerGps into
 * populateMapWithLocationInfo and saveCurrentLocationInfo, and ends after TIMEOUT in
 * GetLastLocation or when the progress dialog is cancelled. A stored position is reloaded on
 * create through checkGPSFromLocal and showExistingGPS. Prev and next arrows in a custom action
 * bar move through pages tracked by HomeScreenCheckPoints. A connectivity receiver and a periodic
 * terminal ping, started in onResume and stopped in onPause and onStop, keep the terminal icon
 * current.
 */
package com.raltavia.screens.Activities;

import android.Manifest;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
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
import com.android.volley.VolleyError;
import com.raltavia.corelogics.AlertDialogBox;
import com.raltavia.corelogics.AppUtil.AppUtility;
import com.raltavia.corelogics.AppUtil.ApplicationController;
import com.raltavia.corelogics.AppUtil.HomeScreenCheckPoints;
import com.raltavia.corelogics.AppUtil.ProgressAlertIndicator;
import com.raltavia.corelogics.Constants;
import com.raltavia.corelogics.Interfaces.NetworkState;
import com.raltavia.corelogics.Interfaces.ServerCallback;
import com.raltavia.corelogics.NetworkUtil.NetworkBroadcastReceiver;
import com.raltavia.corelogics.NetworkUtil.NetworkOperation;
import com.raltavia.corelogics.TerminalUtil.TerminalOperation;
import com.raltavia.corelogics.TerminalUtil.UpdateTerminalNotifier;
import com.raltavia.oasislite.R;
import com.raltavia.screens.Fragments.ManualCaptureGPS;
import com.raltavia.screens.HomeScreenActivity;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

public class ArrivalOnSiteActivity extends LocalizationActivity implements NetworkState {

    /**
     * Tag for the Log.d calls in the network callbacks.
     */
    private static final String LOG_TAG = ArrivalOnSiteActivity.class.getName();
    private TextView mTitleTextView;
    private ImageView mTitleImageView;
    /**
     * Action-bar icon whose look the UpdateTerminalNotifier calls set from network and terminal
     * state.
     */
    private ImageView mConnectedToTerminal;
    private ImageView next;
    private ImageView previous;
    // The minimum distance to change Updates in meters
    private static final long MIN_DISTANCE_CHANGE_FOR_UPDATES = 0;
    // The minimum time between updates in milliseconds
    private static final long MIN_TIME_BW_UPDATES = 3000;
    // Time allowed for fetching a location, in milliseconds
    private static final long TIMEOUT = 30 * 1000;
    /**
     * Passed with each permission request and matched in onRequestPermissionsResult.
     */
    private static final int PERMISSION_REQUEST_CODE = 1;

    /**
     * Obtained in initLocation, so it stays null until a capture has started; onDestroy checks for
     * that before removing updates.
     */
    private LocationManager locationManager;
    private Button captureGPS, manualEntryGPS;
    private TextView latitude, longitude, accuracy;
    /**
     * Built in initLocation; GetLastLocation and onStop dismiss it only while it is showing.
     */
    private ProgressDialog mProgressDialog;
    private TerminalOperation mTerminalOperation;

    /**
     * Most accurate fix seen so far in the current capture; GetLastLocation resets it to null so
     * the next capture starts fresh.
     */
    private Location globalLoc = null;
    /**
     * Fires GetLastLocation once after TIMEOUT; cancelled by the dialog button, by onStop, or from
     * the listener.
     */
    private Timer timer1;
    /**
     * Wall-clock start of the current capture in milliseconds; the listener measures elapsed
     * seconds from it.
     */
    private long timeStart;
    private int counter;

    /**
     * Set when the manual-entry fragment is added, so that updateUI also pushes coordinates into
     * ManualCaptureGPS.
     */
    private boolean isFragmentAttached;

    /**
     * Null whenever no receiver is registered; onStop sets it back to null so that the next
     * onResume registers a fresh one.
     */
    private NetworkBroadcastReceiver receiver;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Applies the app locale before any string resource is read for the title and dialogs.
        AppUtility.setAppLocale(this);

        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        LayoutInflater inflator = LayoutInflater.from(this);
        View v = inflator.inflate(R.layout.custom_actionbar, null);
        mTitleTextView = (TextView) v.findViewById(R.id.title_text);
        mConnectedToTerminal = (ImageView) v.findViewById(R.id.connectedToTerminal);
        next = (ImageView) v.findViewById(R.id.next);
        previous = (ImageView) v.findViewById(R.id.previous_home);

        mTitleTextView.setText(getResources().getString(R.string.title_activity_gpscapture));

        getSupportActionBar().setCustomView(v);
        getSupportActionBar().setDisplayShowCustomEnabled(true);

        // Must run before init, because init looks up the coordinate views and buttons in this
        // layout.
        setContentView(R.layout.activity_arrival_on_site);

        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            // Both fine and coarse permissions are granted, so a capture begins immediately;
            // otherwise the capture waits for onRequestPermissionsResult.
            initLocation();
        } else {
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.ACCESS_FINE_LOCATION,
                            Manifest.permission.ACCESS_COARSE_LOCATION},
                    PERMISSION_REQUEST_CODE);
        }

        // On the last page of the flow there is nowhere to go forward, so the next arrow is hidden
        // but keeps its space.
        if (HomeScreenCheckPoints.isLastPage(this.getClass())) {
            findViewById(R.id.next).setVisibility(View.INVISIBLE);
        }

        // A stored position, if any, is shown here; a capture started above may overwrite it when
        // its first fix arrives.
        init();

    }

    @Override
    public void onResume() {
        super.onResume();

        // A new receiver is registered on resume unless one is still registered. onStop unregisters it.
        if (receiver == null) {
            receiver = new NetworkBroadcastReceiver();
            receiver.registerListener(this);
            registerReceiver(receiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        }
        UpdateTerminalNotifier.executeNetworkConnectivity(Constants.NETWORK_PING_INTERVAL, mConnectedToTerminal, this, mTerminalOperation);

    }

    @Override
    protected void onPause() {
        super.onPause();
        UpdateTerminalNotifier.cancelExecuteNetworkConnectivity();
        ApplicationController.getInstance().cancelAllRequests();

    }

    /**
     * One listener shared by the capture button, the manual-entry button and both action-bar
     * arrows, told apart by view id.
     */
    View.OnClickListener onClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {

            int id = v.getId();
            if (id == R.id.button_capture_gps) {
                // Recapturing overwrites the stored position, so the user must confirm first; "No"
                // only closes the dialog.
                final AlertDialogBox alert = new AlertDialogBox(ArrivalOnSiteActivity.this);
                alert.setAlertDialogBox(getResources().getString(R.string.general_warning),
                        getResources().getString(R.string.msg_modifying_task_will_result_in_loss_of_data));
                alert.getAlertDialogBox()
                        .setPositiveButton(getResources().getString(R.string.general_yes), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                                // Confirming rewinds the checkpoint progress to 1 and marks page 1
                                // as open before capture starts; only fine-location permission is
                                // checked here, while the request still asks for both.
                                HomeScreenCheckPoints.rewindProgress(1);
                                HomeScreenCheckPoints.putCurrentOpenningPage(1);

                                if (ContextCompat.checkSelfPermission(ArrivalOnSiteActivity.this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                                    initLocation();
                                } else {
                                    ActivityCompat.requestPermissions(ArrivalOnSiteActivity.this,
                                            new String[]{Manifest.permission.ACCESS_FINE_LOCATION,
                                                    Manifest.permission.ACCESS_COARSE_LOCATION},
                                            PERMISSION_REQUEST_CODE);
                                }

                            }
                        });

                alert.getAlertDialogBox().setNegativeButton(getResources().getString(R.string.general_no), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                });

                alert.showAlertDialogBox();
            } else if (id == R.id.manual_entry_button) {

                // Make the fragment view visible.
                FragmentManager fm = getFragmentManager();
                // Each click adds a new ManualCaptureGPS into the manual_capture_gps container.
                FragmentTransaction ft = fm.beginTransaction();
                ft.add(R.id.manual_capture_gps, new ManualCaptureGPS());
                ft.commit();

                isFragmentAttached = true;

            } else if (id == R.id.previous_home) {

                // Going back to the home screen counts as a visit for progress when this step is
                // mandatory; FLAG_ACTIVITY_CLEAR_TOP reuses the home screen already on the stack
                // and drops what is above it.
                if (HomeScreenCheckPoints.isMandatory(ArrivalOnSiteActivity.class)) {
                    HomeScreenCheckPoints.updateMandatoryProgress();
                }
                Intent intent = new Intent(ArrivalOnSiteActivity.this,HomeScreenActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
            } else if (id == R.id.next) {

                // Moves forward only when HomeScreenCheckPoints.checkByClass accepts this step.
                // The next class is looked up from the current page index before that index is
                // incremented, so page n opens nextClass(n) and leaves n+1 stored; swapping the
                // two calls would skip a page.
                if (HomeScreenCheckPoints.checkByClass(ArrivalOnSiteActivity.class)) {

                    if (HomeScreenCheckPoints.isMandatory(ArrivalOnSiteActivity.class)) {
                        HomeScreenCheckPoints.updateMandatoryProgress();
                    }
                    Class nextAct = HomeScreenCheckPoints.nextClass(HomeScreenCheckPoints.getCurrentOpenningPage());
                    Intent intent = new Intent(ArrivalOnSiteActivity.this, nextAct);
                    HomeScreenCheckPoints.putCurrentOpenningPage(HomeScreenCheckPoints.getCurrentOpenningPage() + 1);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                    finish();
                } else {

                    // An incomplete mandatory step blocks navigation with an error. An optional
                    // one lets the user continue after confirming, using the same
                    // nextClass-then-increment order as above but without updating mandatory
                    // progress.
                    if (HomeScreenCheckPoints.isMandatory(ArrivalOnSiteActivity.class)) {
                        HomeScreenCheckPoints.showError(ArrivalOnSiteActivity.this,
                                getResources().getString(R.string.general_please_complete));
                    } else {
                        AlertDialogBox alert = new AlertDialogBox(ArrivalOnSiteActivity.this);
                        alert.setAlertDialogBox(getResources().getString(R.string.general_warning),
                                getResources().getString(R.string.general_step_not_completed));
                        alert.getAlertDialogBox()
                                .setPositiveButton(getResources().getString(R.string.general_yes), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {

                                        Intent intent = new Intent(ArrivalOnSiteActivity.this,
                                                HomeScreenCheckPoints.nextClass(HomeScreenCheckPoints.getCurrentOpenningPage()));
                                        HomeScreenCheckPoints.putCurrentOpenningPage(HomeScreenCheckPoints.getCurrentOpenningPage() + 1);
                                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                        startActivity(intent);
                                        finish();

                                    }
                                });

                        alert.getAlertDialogBox().setNegativeButton(getResources().getString(R.string.general_no), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.dismiss();
                            }
                        });
                        alert.showAlertDialogBox();
                    }


                }

            }

        }

    };

    /**
     * Receives fixes from both providers registered in initLocation. Within the first 30 seconds
     * of a capture it keeps the fix with the smallest accuracy radius in globalLoc and saves and
     * shows that fix each time.
     */
    LocationListener locationListenerGps = new LocationListener() {
        public void onLocationChanged(Location location) {
            counter = 0;
            // Elapsed seconds since the capture began, in integer division; for example 12,500 ms
            // gives 12, so fixes count while the result is 29 or less.
            long timeEnd = (System.currentTimeMillis() - timeStart) / 1000;
            if (timeEnd < 30) {
                if (counter > 9) {
                    timer1.cancel();
                    populateMapWithLocationInfo(globalLoc);
                    locationManager.removeUpdates(this);
                    counter = 0;
                    globalLoc = null;
                } else {
                    if (globalLoc == null) {
                        globalLoc = location;
                    } else {
                        // A smaller getAccuracy value means a tighter radius, so a fix of 8 m
                        // replaces a held fix of 15 m, while a fix of 20 m leaves the 15 m fix in
                        // place.
                        if (globalLoc.getAccuracy() > location.getAccuracy()) {
                            globalLoc = location;
                            counter = 0;
                        } else {
                            counter++;
                        }
                    }
                    // The best fix so far, not necessarily the one just received, is what gets
                    // saved and shown.
                    populateMapWithLocationInfo(globalLoc);
                }
            }
        }

        // Provider state changes are not acted on; a capture still ends through the timeout or the
        // dialog.
        public void onProviderDisabled(String provider) {
        }

        public void onProviderEnabled(String provider) {
        }

        public void onStatusChanged(String provider, int status, Bundle extras) {
        }
    };

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String permissions[],
                                           @NonNull int[] grantResults) {
        switch (requestCode) {
            case PERMISSION_REQUEST_CODE:
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    initLocation();
                }
                break;
        }
    }


    /**
     * Creates the terminal helper used by the pings, wires the shared click listener to the
     * buttons and arrows, and shows the position stored from an earlier capture if one is
     * complete.
     */
    private void init(){

        mTerminalOperation = new TerminalOperation();

        isFragmentAttached = false;

        latitude = (TextView)findViewById(R.id.textView_value_latitude);
        longitude = (TextView)findViewById(R.id.textView_value_longitude);
        accuracy = (TextView)findViewById(R.id.textView_value_accuracy);

        captureGPS = (Button)findViewById(R.id.button_capture_gps);
        captureGPS.setOnClickListener(onClickListener);

        manualEntryGPS = (Button)findViewById(R.id.manual_entry_button);
        manualEntryGPS.setOnClickListener(onClickListener);

        previous.setOnClickListener(onClickListener);
        next.setOnClickListener(onClickListener);

        // checkGPSFromLocal guards showExistingGPS, which parses the stored strings and would fail
        // on missing values.
        if(this.checkGPSFromLocal()) {
            this.showExistingGPS();
        }

    }

    /**
     * Starts a capture only when at least one of the GPS and network providers is enabled;
     * otherwise it shows a long toast asking for location to be enabled. Both providers report to
     * the same listener, a fix every 3 seconds at most and with no minimum distance.
     */
    private void initLocation(){
        // Reset for every capture, so the 30-second window in the listener counts from this call.
        timeStart = System.currentTimeMillis();
        locationManager = (LocationManager)this.getSystemService(Context.LOCATION_SERVICE);

        boolean gpsChecking = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        boolean networkChecking=locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);

        if(gpsChecking || networkChecking){

            this.mProgressDialog = ProgressAlertIndicator.customProgressDialog(this,
                    getResources().getString(R.string.general_please_wait),
                    getResources().getString(R.string.gpscapture_fetching_location),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialoginterface, int i) {
                            if(timer1!=null){
                                timer1.cancel();
                            }
                            locationManager.removeUpdates(locationListenerGps);
                            mProgressDialog.cancel();
                        }
                    });

            if(networkChecking){
                locationManager.requestLocationUpdates(
                        LocationManager.NETWORK_PROVIDER,
                        MIN_TIME_BW_UPDATES,
                        MIN_DISTANCE_CHANGE_FOR_UPDATES, locationListenerGps);
            }

            if(gpsChecking){
                locationManager.requestLocationUpdates(
                        LocationManager.GPS_PROVIDER,
                        MIN_TIME_BW_UPDATES,
                        MIN_DISTANCE_CHANGE_FOR_UPDATES, locationListenerGps);
            }

            timer1 = new Timer();
            // Schedules GetLastLocation once, 30 seconds from now, on the timer's own thread.
            timer1.schedule(new GetLastLocation(), TIMEOUT);

        } else {
            Toast.makeText(this, getResources().getString(R.string.gpscapture_enable_location_warning), Toast.LENGTH_LONG).show();
        }

    }

    /**
     * Reports whether a full stored position exists: true only when latitude, longitude and
     * accuracy are all present and non-empty, and false if any one is missing or empty.
     */
    public boolean checkGPSFromLocal() {

        String latitude = ApplicationController.getSharedPreferences().getString("latitude", null);
        String longitude = ApplicationController.getSharedPreferences().getString("longitude", null);
        String accuracy = ApplicationController.getSharedPreferences().getString("accuracy", null);

        if (latitude != null && longitude != null && accuracy != null) {
            if (latitude.isEmpty() || longitude.isEmpty() || accuracy.isEmpty()) {
                return false;
            } else {
                return true;
            }
        } else {
            return false;
        }
    }

    /**
     * Precondition: checkGPSFromLocal returned true, since a null or unparsable string makes the
     * parse calls throw. Accuracy is rounded to two decimals; for example "7.456" becomes 745.6,
     * rounds to 746 and gives 7.46.
     */
    public void showExistingGPS(){

        Double latitude = Double.parseDouble(ApplicationController.getSharedPreferences().getString("latitude",null));
        Double longtitude = Double.parseDouble(ApplicationController.getSharedPreferences().getString("longitude",null));
        float accuracy = Float.parseFloat(ApplicationController.getSharedPreferences().getString("accuracy",null));

        this.updateUI(latitude,longtitude, (Math.round(accuracy*100.0)/100.0));

    }

    /**
     * Ends a capture when the timeout fires: it stops updates from both providers, clears the best
     * fix and closes the progress dialog. The last saved fix stays on screen and in the
     * preferences.
     */
    private class GetLastLocation extends TimerTask {
        @Override
        public void run() {
            locationManager.removeUpdates(locationListenerGps);
            globalLoc = null;
            if(mProgressDialog.isShowing()){
                mProgressDialog.dismiss();
            }
        }
    }

    /**
     * Rounds the accuracy to two decimals in float arithmetic before saving; for example 12.3456
     * becomes 1234.56, rounds to 1235 and gives 12.35.
     */
    private void populateMapWithLocationInfo(Location loc) {

        saveCurrentLocationInfo(loc.getLatitude(), loc.getLongitude(), (Math.round(loc.getAccuracy() * 100) / 100.0));

    }

    /**
     * Shows latitude and longitude through AppUtility.DecimalToDMS, with true for latitude and
     * false for longitude, and appends " m" to the accuracy, so 12.35 shows as "12.35 m". When the
     * manual fragment has been added, the same formatted values are also passed to its static
     * setCoordinates.
     */
    private void updateUI(double lat, double lng, double accuracy) {

        String displayableLatitude = AppUtility.DecimalToDMS("" + lat, true);
        String displayableLongitude = AppUtility.DecimalToDMS("" + lng, false);

        this.latitude.setText(displayableLatitude);
        this.longitude.setText(displayableLongitude);
        this.accuracy.setText(accuracy + " m");

        if (isFragmentAttached) {
            ManualCaptureGPS.setCoordinates(AppUtility.DecimalToDMS("" + lat, true), AppUtility.DecimalToDMS("" + lng, false));
        }
    }

    /**
     * Updates the screen first, then stores the values as decimal strings such as "45.123" under
     * the same keys that checkGPSFromLocal and showExistingGPS read; apply writes to storage in
     * the background.
     */
    private void saveCurrentLocationInfo(double lat, double lng, double acc) {

        updateUI(lat, lng, acc);
        SharedPreferences.Editor editor = ApplicationController.getSharedPreferences().edit();
        editor.putString("latitude", ""+lat);
        editor.putString("longitude", ""+lng);
        editor.putString("accuracy", ""+acc);
        editor.apply();
    }

    /**
     * These three setters write text straight to the views; unlike updateUI they do not format the
     * values or save them.
     */
    public void setAccuracyTextView(String accuracy) {
        this.accuracy.setText(accuracy);
    }

    public void setLatitudeTextView(String latitude) {
        this.latitude.setText(latitude);
    }

    public void setLongitudeTextView(String longitude) {
        this.longitude.setText(longitude);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_generic, menu);
        menu.add(0, 1,100, R.string.menu_item_home_clear_selections);
        menu.add(0, 2, 99, R.string.refresh_activation_page);
        menu.add(0, 3, 98, R.string.menu_item_home_wifi);
        return true;

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == 1) {

            // Clearing also rewinds checkpoint progress to page 1, even when no position is stored
            // and clearPreferences only shows a warning.
            HomeScreenCheckPoints.rewindProgress(1);
            HomeScreenCheckPoints.putCurrentOpenningPage(1);

            clearPreferences();

            return true;

        }

        if (id == 2) {

            AppUtility.refreshPage(ArrivalOnSiteActivity.this);
            return true;

        }

        if (item.getItemId() == R.id.action_go_to_home_screen) {
            finish();
            return true;
        }

        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }

        if (id == 3) {

            AppUtility.openWiFiSetting(ArrivalOnSiteActivity.this);
            return true;

        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Only the latitude key is tested: when it is absent a single-button warning says there is
     * nothing to clear; otherwise the user must confirm before clearData runs.
     */
    private void clearPreferences() {

        if (ApplicationController.getSharedPreferences().getString("latitude", null) == null) {
            ProgressAlertIndicator.customSingleButtonAlertDialog(this,
                    getResources().getString(R.string.general_warning),
                    getResources().getString(R.string.general_no_data_warning),
                    getResources().getString(R.string.general_ok),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
        } else {
            ProgressAlertIndicator.customAlertDialog(this,
                    getResources().getString(R.string.general_warning),
                    getResources().getString(R.string.gpscapture_clear_all_data),
                    getResources().getString(R.string.general_yes),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            clearData();
                            dialog.dismiss();
                        }
                    },
                    getResources().getString(R.string.general_no),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
        }

    }

    /**
     * Removes the stored position and the four sat-prefixed keys together. apply updates the
     * in-memory preferences at once, so the reads that follow return null and the three views are
     * cleared.
     */
    private void clearData() {

        SharedPreferences.Editor editor = ApplicationController.getSharedPreferences().edit();
        editor.remove("latitude");
        editor.remove("longitude");
        editor.remove("accuracy");
        editor.remove("satselected");
        editor.remove("satname");
        editor.remove("satloc");
        editor.remove("satpos");
        editor.apply();
        latitude.setText(ApplicationController.getSharedPreferences().getString("latitude", null));
        longitude.setText(ApplicationController.getSharedPreferences().getString("longitude", null));
        accuracy.setText(ApplicationController.getSharedPreferences().getString("accuracy", null));

    }

    /**
     * method is called by the system  (After onPause() method) if the activity   is no longer visible to the user
     */
    @Override
    protected void onStop() {
        // Detaches this listener before unregistering the receiver. The catch covers
        // unregisterReceiver throwing IllegalArgumentException for a receiver that is not
        // registered.
        if (receiver != null) {
            receiver.unregisterListener(this);
        }
        try {
            unregisterReceiver(receiver);
        } catch (IllegalArgumentException e) {
            Log.e(getResources().getString(R.string.title_activity_activation_screen), e.getMessage());
        }
        receiver = null;
        ApplicationController.getInstance().cancelAllRequests();

        // Cancelling the timer means GetLastLocation will not run; the listener itself stays
        // attached until onDestroy.
        if (timer1 != null) {
            timer1.cancel();
        }

        if (mProgressDialog != null) {
            if (mProgressDialog.isShowing()) {
                mProgressDialog.dismiss();
            }
        }

        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // locationManager is null if no capture was ever started, for example when permission was
        // never granted.
        if (locationManager != null) {
            locationManager.removeUpdates(locationListenerGps);
        }
        super.onDestroy();
    }

    @Override
    public void networkConnected() {
        System.out.println("Connected to network");
        Log.d(LOG_TAG, "Connected to network");
        UpdateTerminalNotifier.testConnection(this, mConnectedToTerminal);
        if (NetworkOperation.isWiFiConnected(this)) {
            System.out.println("Connected to Wifi with SSID: " + NetworkOperation.getWiFiSSID(this));
            Log.d(LOG_TAG, "Connected to Wifi with SSID: " + NetworkOperation.getWiFiSSID(this));
            mTerminalOperation.pingTerminal(new ServerCallback() {
                @Override
                public void successResponse(JSONObject result) {
                    System.out.println("Connected to Terminal!");
                    Log.d(LOG_TAG, "Connected to Terminal!");
                    UpdateTerminalNotifier.terminalConnected(ArrivalOnSiteActivity.this, mConnectedToTerminal);
                }

                @Override
                public void errorResponse(VolleyError result) {
                    System.out.println("Not connected to Terminal!");
                    Log.d(LOG_TAG, "Not connected to Terminal!");
                    UpdateTerminalNotifier.terminalNotConnected(ArrivalOnSiteActivity.this, mConnectedToTerminal);
                }
            });
        } else if (NetworkOperation.isMobileConnected(this)) {
            System.out.println("Connected to Cellular data: " + NetworkOperation.getMobileConnectionType(this));
            Log.d(LOG_TAG, "Connected to Cellular data: " + NetworkOperation.getMobileConnectionType(this));
            UpdateTerminalNotifier.cellularNetwork(this, mConnectedToTerminal);
        }

    }

    @Override
    public void networkNotConnected() {
        System.out.println("Not connected to network: " + NetworkOperation.getNetworkInfo(this));
        Log.d(LOG_TAG, "Not connected to network: " + NetworkOperation.getNetworkInfo(this));
        UpdateTerminalNotifier.testConnection(this, mConnectedToTerminal);
        if (Settings.Global.getInt(getContentResolver(), Settings.Global.AIRPLANE_MODE_ON, 0) != 0) {
            System.out.println("Airplane Mode Activated!!");
            Log.d(LOG_TAG, "Airplane Mode Activated!!");
            UpdateTerminalNotifier.airplaneMode(this, mConnectedToTerminal);
        } else {
            System.out.println("Not connected to any network!!");
            Log.d(LOG_TAG, "Not connected to any network!!");
            UpdateTerminalNotifier.unknownNetwork(this, mConnectedToTerminal);
        }
    }

    @Override
    public void onBackPressed() {

        if (HomeScreenCheckPoints.isMandatory(ArrivalOnSiteActivity.class)) {
            HomeScreenCheckPoints.updateMandatoryProgress();
        }

        super.onBackPressed();

    }

}
