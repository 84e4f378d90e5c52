/*
 * Shows the arrival GPS step of a workflow: it finds the device position, shows it on a child map
 * and in editable degree and minute fields with N/S and E/W spinners, and stores the result in a
 * shared view model. A location search registers one listener on the enabled providers, keeps the
 * most accurate fix, and stops after a 30 second timer or a user cancel. Any edit to a field or
 * spinner rebuilds the arrival data through showMapMarker. Text watchers move focus through the
 * fields in order: latitude degrees, latitude minutes, longitude degrees, longitude minutes.
 */
package com.raltavia.oasis.view;

import android.Manifest;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.NestedScrollView;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Spinner;

import com.google.android.gms.maps.model.LatLng;
import com.raltavia.oasis.R;
import com.raltavia.oasis.model.outbound.pojo.workflow.ArrivalData;
import com.raltavia.oasis.utilities.helper.DialogUtil;
import com.raltavia.oasis.utilities.helper.FormatUtil;
import com.raltavia.oasis.utilities.helper.GpsUtil;
import com.raltavia.oasis.utilities.pojo.DialogInfo;
import com.raltavia.oasis.utilities.pojo.WorkFlowOrderGroupInfo;
import com.raltavia.oasis.view.custom.NumberFilter;
import com.raltavia.oasis.view.custom.RuntimePermissionHandler;
import com.raltavia.oasis.view.custom.TouchableFrameLayout;
import com.raltavia.oasis.viewmodel.ArrivalGpsVM;
import com.raltavia.oasis.viewmodel.BaseWorkFlowVM;

import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

public class ArrivalGPSFragment extends BaseWorkFlowFragment implements RuntimePermissionHandler.CallbackListener{
    private EditText mLatitudeDDEditTxt, mLatitudeMMEditTxt;
    private EditText mLongitudeDDEditTxt, mLongitudeMMEditTxt;
    private Spinner mLongitudeDirSpin, mLatitudeDirSpin;

    private LocationManager mLocationManager;
    private Timer mLocationSearchingTimer;
    private ArrivalGpsVM mGpsViewModel;

    private GpsMapFragment mapFragment;
    private TouchableFrameLayout frameLayout;
    private long mTimeStart;
    private int mCounter;
    private GpsUtil mGpsUtil;

    private DialogUtil mDialogUtil;
    private boolean mIsVisibleToUser;
    private RuntimePermissionHandler mRuntimePermissionHandler;

    private LocationChangedWatcher mLatDDWatcher, mLatMMWatcher;
    private LocationChangedWatcher mLonDDWatcher, mLonMMWatcher;
    private static final int MSG_FIND_LOCATION = 1;
    private static final int MSG_SHOW_PREVIOUS_LOCATION = 2;

    private Location mGlobalLocation = null;
    private NestedScrollView mScrollView;
    private Button mCaptureGpsBtn;
    private FrameLayout mParentFrameContainer;
    private static final String MSG_KEY = "MessageKey";
    /**
     * Minimum interval, in milliseconds, between provider updates; with a zero minimum distance,
     * updates are limited by time only.
     */
    private static final long MIN_TIME_BW_UPDATES = 3 * 1000;
    private static final long MIN_DISTANCE_CHANGE_FOR_UPDATES = 0;
    /**
     * Delay before the timer runs GetLastLocation and ends the search; onLocationChanged uses the
     * same 30 second limit, measured from mTimeStart.
     */
    private static final long TIMEOUT = 30 * 1000; // 30 sec
    /**
     * Marker meaning "no accuracy known", passed to renderUI so it keeps the stored accuracy
     * instead of overwriting it.
     */
    private static final float EMPTY_ACCURACY = -1f;

    private WorkFlowOrderGroupInfo mWorkFlowOrderGroupInfo;

    public static ArrivalGPSFragment newInstance() {
        return new ArrivalGPSFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mWorkFlowOrderGroupInfo = getWorkFlowOrderGroupInfo();
    }

    @Override
    protected void initViews(View v) {
        // The handler reports back through onPermissionGrant, which restarts findCurrentLocation
        // once the user allows location access.
        mRuntimePermissionHandler = new RuntimePermissionHandler(getActivity(), getString(R.string.msg_need_location_permission));
        mRuntimePermissionHandler.setListener(this);

        mLocationManager = (LocationManager) getContext().getSystemService(Context.LOCATION_SERVICE);
        mDialogUtil = new DialogUtil();

        mParentFrameContainer = (FrameLayout) v;
        // Keeps the keyboard hidden when the screen opens, so the map and fields are not covered
        // by the keyboard.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        frameLayout = v.findViewById(R.id.map_parent_layout);
        mLatitudeDDEditTxt = v.findViewById(R.id.lat_dd);
        mLatitudeMMEditTxt = v.findViewById(R.id.lat_mm);

        mLongitudeDDEditTxt =  v.findViewById(R.id.long_dd);
        mLongitudeMMEditTxt =  v.findViewById(R.id.long_mm);

        mLongitudeDirSpin = v.findViewById(R.id.long_dir);
        mLatitudeDirSpin = v.findViewById(R.id.lat_dir);

        mLatitudeDirSpin.setAdapter(new ArrayAdapter<>(getActivity(), R.layout.view_spinner, getResources().getStringArray(R.array.lat_dir)));
        mLongitudeDirSpin.setAdapter(new ArrayAdapter<>(getActivity(), R.layout.view_spinner, getResources().getStringArray(R.array.long_dir)));

        // Changing either direction spinner recomputes the coordinate from the fields, so
        // switching N to S moves the marker and updates the arrival data.
        mLatitudeDirSpin.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                showMapMarker();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        mLongitudeDirSpin.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                showMapMarker();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        mScrollView = v.findViewById(R.id.arrival_gps_scroll);

        mCaptureGpsBtn = v.findViewById(R.id.capture_gps);
        mCaptureGpsBtn.setOnClickListener(onClickListener);

        mapFragment = GpsMapFragment.newInstance();
        // While a finger is on the map frame, the scroll view is told not to intercept touches, so
        // map drags pan the map instead of scrolling the page.
        frameLayout.setListener(new TouchableFrameLayout.OnTouchListener() {

            @Override
            public void onTouch() {
                mScrollView.requestDisallowInterceptTouchEvent(true);
            }
        });

        // In landscape the map fills the screen height minus the map_height_margin dimension, so
        // it stays usable on short screens.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            int height = getResources().getDisplayMetrics().heightPixels - (int) getResources().getDimension(R.dimen.map_height_margin);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
            frameLayout.setLayoutParams(lp);
        }

        // The map is added as a child fragment, so it is replaced on every initViews call,
        // including after rotation.
        FragmentTransaction fragmentTransaction = getChildFragmentManager().beginTransaction();
        fragmentTransaction.replace(frameLayout.getId(), mapFragment);
        fragmentTransaction.commit();
    }

    @Override
    protected int getLayout() {
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            return R.layout.fragment_arrival_gps_land;
        }
        return R.layout.fragment_arrival_gps;
    }

    @Override
    protected void initViewModel() {
        // The view model is scoped to the activity, so arrival data and accuracy survive this
        // fragment's view being rebuilt on rotation.
        mGpsUtil = GpsUtil.getInstance();
        mGpsViewModel = ViewModelProviders.of(getActivity()).get(ArrivalGpsVM.class);
        addEvents();
    }

    @Override
    protected BaseWorkFlowVM getViewModel() {
        return mGpsViewModel;
    }

    @Override
    protected void removeObservers() {

    }

    @Override
    protected void onWorkFlowEnter() {
        // Returns the stored arrival data if the view model has it; otherwise it loads the last
        // saved data for this order group.
        addEvents();
        ArrivalData arrivalData = mGpsViewModel.getArrivalData();
        if (arrivalData == null) {
            arrivalData = mGpsViewModel.getLastArrivalData(mWorkFlowOrderGroupInfo);
            if (arrivalData != null) {
                mGpsViewModel.setArrivalData(arrivalData);
                if (!arrivalData.accuracy.equals("")) {
                    // Stored accuracy carries a " meters" suffix from setArrivalData; splitting on
                    // "meters" recovers the number, e.g. "4.50 meters" becomes "4.50 ".
                    String accuracy = arrivalData.accuracy.split("meters")[0];
                    mGpsViewModel.setAccuracy(accuracy);
                }
            }
        }

        // A 500 ms delay, sent through mHandler, either redraws the saved coordinates or starts a
        // new search when no saved coordinates exist.
        if (arrivalData != null && !FormatUtil.isNullOrEmpty(arrivalData.latitudeCoordinate) && !FormatUtil.isNullOrEmpty(arrivalData.longitudeCoordinate)) {
            mHandler.sendEmptyMessageDelayed(MSG_SHOW_PREVIOUS_LOCATION, 500);
        } else {
            mHandler.sendEmptyMessageDelayed(MSG_FIND_LOCATION, 500);
        }
    }

    @Override
    protected String getWorkFlowId() {
        return "GPS";
    }

    /**
     * Installs input limits and the chain of watchers. Each call creates new watcher objects, and
     * onWorkFlowExit removes only the four held in the fields.
     */
    private void addEvents() {
        // setting max and min value for dd and mm filds
        mLatitudeDDEditTxt.setFilters(new InputFilter[]{new NumberFilter("0", "90")});
        mLatitudeMMEditTxt.setFilters(new InputFilter[]{mGpsViewModel.minuteFilter});

        mLongitudeDDEditTxt.setFilters(new InputFilter[]{new NumberFilter("0", "180")});
        mLongitudeMMEditTxt.setFilters(new InputFilter[]{mGpsViewModel.minuteFilter});

        // The maxLength values are the field lengths that trigger a focus move: 2 digits of
        // latitude degrees, 3 of longitude degrees, 6 characters of minutes, such as "45.123".
        mLatDDWatcher = new LocationChangedWatcher(false, mLatitudeDDEditTxt, mLatitudeMMEditTxt, 2);
        mLatitudeDDEditTxt.addTextChangedListener(mLatDDWatcher);

        mLatMMWatcher = new LocationChangedWatcher(true, mLatitudeMMEditTxt, mLongitudeDDEditTxt, 6);
        mLatitudeMMEditTxt.addTextChangedListener(mLatMMWatcher);

        mLonDDWatcher = new LocationChangedWatcher(false, mLongitudeDDEditTxt, mLongitudeMMEditTxt, 3);
        mLongitudeDDEditTxt.addTextChangedListener(mLonDDWatcher);

        // The last field has no next view, so filling it never moves focus.
        mLonMMWatcher = new LocationChangedWatcher(true, mLongitudeMMEditTxt, null, 6);
        mLongitudeMMEditTxt.addTextChangedListener(mLonMMWatcher);
    }

    /**
     * Marks a device fix as an override of any saved coordinates, then draws it.
     */
    private void updateUI(Location loc) {
        mGpsViewModel.setCoordinatesOverride(true);
        renderUI(loc.getLatitude(), loc.getLongitude(), loc.getAccuracy());
    }

    /**
     * Converts decimal degrees to degrees and minutes through GpsUtil and writes them into the
     * four fields. Each setText and setSelection fires the watchers or spinner listeners, which
     * call showMapMarker, so the arrival data is rebuilt from the new field values.
     */
    private void renderUI(double latitude, double longitude, float accuracy) {
        if (accuracy != EMPTY_ACCURACY) {
            // Formatted with the US locale so the decimal separator is always a dot, e.g. 4.5f
            // becomes "4.50"; finishGpsTask and the restore path parse this text back with
            // Float.parseFloat.
            mGpsViewModel.setAccuracy(String.format(Locale.US, "%.2f", accuracy));
        }
        mapFragment.createMarkerBasedOnLocation(new LatLng(latitude, longitude));
        mGpsUtil.DecimalToDMS(latitude + "", true);
        mGpsUtil.DecimalToDMS(longitude + "", false);
        mLatitudeDDEditTxt.setText(mGpsUtil.getLatitudeDD());
        mLatitudeMMEditTxt.setText(mGpsUtil.getLatitudeMM());
        mLongitudeDDEditTxt.setText(mGpsUtil.getLongitudeDD());
        mLongitudeMMEditTxt.setText(mGpsUtil.getLongitudeMM());

        // Spinner index 0 is chosen for E and N, and index 1 for any other direction GpsUtil
        // returns.
        if (mGpsUtil.getLongitudeDir().equals("E")) {
            mLongitudeDirSpin.setSelection(0);
        } else {
            mLongitudeDirSpin.setSelection(1);
        }

        if (mGpsUtil.getLatitudeDir().equals("N")) {
            mLatitudeDirSpin.setSelection(0);
        } else {
            mLatitudeDirSpin.setSelection(1);
        }
    }

    /**
     * Parses the current field and spinner text into a LatLng; when GpsUtil returns null, nothing
     * is stored and the marker does not move.
     */
    private void showMapMarker() {
        LatLng location = mGpsUtil.dmsToLatLong(mLatitudeDDEditTxt.getText().toString(), mLatitudeMMEditTxt.getText().toString(), mLatitudeDirSpin.getSelectedItem().toString(),
                mLongitudeDDEditTxt.getText().toString(), mLongitudeMMEditTxt.getText().toString(), mLongitudeDirSpin.getSelectedItem().toString());
        if (location != null) {
            setArrivalData(location);
            mapFragment.createMarkerBasedOnLocation(location);
        }
    }

    /**
     * Builds a new ArrivalData each time rather than changing the old one. The reason text comes
     * from GpsUtil's status: 0 means location not available, 1 means using device location, and
     * any other value means override. Statuses 0 and other also set the override flag.
     */
    private void setArrivalData(LatLng location) {
        ArrivalData arrivalData = new ArrivalData();
        int gpsReasonTextStatus = mGpsUtil.getGpsReasonTextStatus(location);
        // Each branch checks getContext because getString needs an attached fragment; when
        // detached, gpsReasonText is left unset.
        if (getContext() != null && gpsReasonTextStatus == 0) {
            arrivalData.gpsReasonText = getString(R.string.location_not_available);
            mGpsViewModel.setCoordinatesOverride(true);
        } else if (getContext() != null && gpsReasonTextStatus == 1) {
            arrivalData.gpsReasonText = getString(R.string.using_device_location);
        } else if (getContext() != null) {
            arrivalData.gpsReasonText = getString(R.string.location_override);
            mGpsViewModel.setCoordinatesOverride(true);
        }
        arrivalData.latitudeCoordinate = Double.toString(location.latitude);
        arrivalData.longitudeCoordinate = Double.toString(location.longitude);
        // The formatted degree and minute strings, e.g. digits, a degree sign, minutes, an
        // apostrophe and N, are stored only when the view model accepts all four field values.
        if (mGpsViewModel.isCoordinateValid(mLatitudeDDEditTxt.getText().toString(), mLatitudeMMEditTxt.getText().toString(),
                mLongitudeDDEditTxt.getText().toString(), mLongitudeMMEditTxt.getText().toString())) {
            arrivalData.latitude = mLatitudeDDEditTxt.getText() + "\u00b0 " + mLatitudeMMEditTxt.getText() + "' " +mLatitudeDirSpin.getSelectedItem();
            arrivalData.longitude = mLongitudeDDEditTxt.getText() + "\u00b0 " + mLongitudeMMEditTxt.getText() + "' " +mLongitudeDirSpin.getSelectedItem();
        }
        // The device strings come from GpsUtil's last DecimalToDMS conversion, not from the
        // fields, so they keep the device reading even after the user edits the fields.
        arrivalData.deviceLatitude = mGpsUtil.getLatitudeDD() + "\u00b0 " + mGpsUtil.getLatitudeMM() + "' " + mGpsUtil.getLatitudeDir();
        arrivalData.deviceLongitude = mGpsUtil.getLongitudeDD() + "\u00b0 " + mGpsUtil.getLongitudeMM() + "' " + mGpsUtil.getLongitudeDir();
        // Reset to empty so a missing accuracy is stored as "" rather than null; onWorkFlowEnter
        // relies on this check before splitting.
        arrivalData.accuracy = "";
        if (mGpsViewModel.getAccuracy() != null) {
            arrivalData.accuracy = mGpsViewModel.getAccuracy() + " meters";
        }
        mGpsViewModel.setArrivalData(arrivalData);
    }

    @Override
    public void onPermissionGrant(int requestCode) {
        findCurrentLocation();
    }

    @Override
    public void onPermissionDenied() {

    }

    /**
     * Hands the system result to the permission handler, which calls onPermissionGrant or
     * onPermissionDenied.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        mRuntimePermissionHandler.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * The fragment handles rotation itself. It closes open dialogs, inflates the layout for the
     * new orientation into the same root frame, and runs initViews and initViewModel again to
     * rebind every view, filter, watcher and the map.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        DialogInfo dialogInfo = new DialogInfo();
        dialogInfo.action = DialogInfo.ACTION_DISMISS_ALL;
        mDialogUtil.showDialog(getContext(), dialogInfo);

        int layoutResId;
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            layoutResId = R.layout.fragment_arrival_gps_land;
        } else {
            layoutResId = R.layout.fragment_arrival_gps;
        }

        mParentFrameContainer.removeAllViews();
        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mParentFrameContainer.addView(inflater.inflate(layoutResId, null));

        initViews(mParentFrameContainer);
        initViewModel();

        // To handle observer after screen rotate
        if (mIsVisibleToUser) {
            if (mGpsViewModel.getArrivalData() != null && !FormatUtil.isNullOrEmpty(mGpsViewModel.getArrivalData().latitudeCoordinate) && !FormatUtil.isNullOrEmpty(mGpsViewModel.getArrivalData().longitudeCoordinate)) {
                mHandler.sendEmptyMessageDelayed(MSG_SHOW_PREVIOUS_LOCATION, 500);
            } else {
                findCurrentLocation();
            }
        }
    }

    /**
     * When hidden, provider updates and the timeout timer are stopped, but only if a search has
     * created a timer. A search in progress is not resumed when the page becomes visible again.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        mIsVisibleToUser = isVisibleToUser;
        if (!mIsVisibleToUser) {
            if (mLocationManager != null && mLocationSearchingTimer != null) {
                mLocationManager.removeUpdates(locationListenerGps);
                mLocationSearchingTimer.cancel();
            }
        }
    }

    /**
     * Starts a location search. It records the start time for the 30 second limit and needs at
     * least one provider enabled.
     */
    public void findCurrentLocation() {
        mTimeStart = System.currentTimeMillis();
        boolean isGpsEnabled = mLocationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        boolean isNetworkEnabled = mLocationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);

        // With both providers off, an alert is shown whose OK button opens the system location
        // settings; no search starts.
        if (!isGpsEnabled && !isNetworkEnabled) {
            DialogUtil.AlertButtonClickListener positiveButtonClick = new DialogUtil.AlertButtonClickListener() {
                @Override
                public void onClick() {
                    Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                    startActivity(intent);
                }
            };

            DialogInfo dialogInfo = mGpsViewModel.prepareAlertDialog(DialogInfo.DIALOG_ALERT, R.string.ok, DialogInfo.NULL_RESOURCE, R.string.title_info, R.string.gps_capture_enable_location_warning, positiveButtonClick, null);
            mDialogUtil.showDialog(getContext(), dialogInfo);
        } else {
            // If permission is missing, it is requested and the method returns. It runs again from
            // onPermissionGrant once access is granted.
            if (mRuntimePermissionHandler.needToRequestPermission(new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION})) {
                mRuntimePermissionHandler.requestPermission(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION});
                return;
            }
            // Cancelling the progress dialog ends the search at once, removing the listener and
            // closing dialogs, and stops the pending timeout.
            DialogUtil.AlertButtonClickListener negativeButtonClick = new DialogUtil.AlertButtonClickListener() {
                @Override
                public void onClick() {
                    finishGpsTask();
                    mLocationSearchingTimer.cancel();
                }
            };

            DialogInfo dialogInfo = mGpsViewModel.prepareAlertDialog(DialogInfo.DIALOG_PROGRESS, DialogInfo.NULL_RESOURCE, R.string.cancel, R.string.general_please_wait, R.string.gpscapture_fetching_location, null, negativeButtonClick);
            mDialogUtil.showProgressDialog(getContext(), dialogInfo);

            // Registering listener
            try {
                // The same listener is registered with both providers when both are on, so network
                // and GPS fixes compete in the accuracy comparison.
                if (isNetworkEnabled) {
                    mLocationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, MIN_TIME_BW_UPDATES, MIN_DISTANCE_CHANGE_FOR_UPDATES, locationListenerGps);
                }
                if (isGpsEnabled) {
                    mLocationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, MIN_TIME_BW_UPDATES, MIN_DISTANCE_CHANGE_FOR_UPDATES, locationListenerGps);
                }
            } catch (SecurityException e) {
            }

            // Any earlier timer is cancelled first so a repeated capture press leaves only one
            // pending timeout.
            if (mLocationSearchingTimer != null) {
                mLocationSearchingTimer.cancel();
                mLocationSearchingTimer = null;
            }
            mLocationSearchingTimer = new Timer();
            mLocationSearchingTimer.schedule(new GetLastLocation(), TIMEOUT);
        }
    }

    /**
     * Runs on the Timer's own thread after TIMEOUT, so finishGpsTask must send its dialog work
     * through a Handler.
     */
    private class GetLastLocation extends TimerTask {
        @Override
        public void run() {
            finishGpsTask();
        }
    }

    /**
     * Keeps the best fix seen so far in mGlobalLocation and redraws it on each update. Android's
     * getAccuracy is a radius in meters, so a smaller value is more accurate.
     */
    LocationListener locationListenerGps = new LocationListener() {

        public void onLocationChanged(Location location) {
            mCounter = 0;
            // Elapsed whole seconds since findCurrentLocation started; fixes arriving 30 or more
            // seconds later are ignored.
            long timeSpent = (System.currentTimeMillis() - mTimeStart) / 1000;
            if (timeSpent < 30) { // only within the first 30 sec
                if (mCounter > 9) {
                    mLocationSearchingTimer.cancel();
                    updateUI(mGlobalLocation);
                    mLocationManager.removeUpdates(this);
                    mCounter = 0;
                    mGlobalLocation = null;
                } else {
                    // The first fix is always kept. A later fix replaces it only if its radius is
                    // strictly smaller, e.g. 8 m replaces 12 m, while an equal 12 m does not.
                    if (mGlobalLocation == null) {
                        mGlobalLocation = location;
                    } else if (mGlobalLocation.getAccuracy() > location.getAccuracy()) {
                        mGlobalLocation = location;
                        mCounter = 0;
                    } else {
                        mCounter++;
                    }
                    updateUI(mGlobalLocation);
                }
            }
        }

        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        public void onProviderEnabled(String provider) {
        }

        public void onProviderDisabled(String provider) {
        }
    };

    /**
     * Stops updates and sends a dismiss-all message through handler. If the stored accuracy is
     * above 15, e.g. "22.40", it also sends a message that shows the accuracy warning. It then
     * clears the best fix so the next search starts fresh.
     */
    private void finishGpsTask() {
        mLocationManager.removeUpdates(locationListenerGps);
        Message msg = mHandler.obtainMessage();
        Bundle bundle = new Bundle();
        bundle.putInt(MSG_KEY, 1006);
        msg.setData(bundle);
        handler.sendMessage(msg);

        if (mGpsViewModel.getAccuracy() != null && (Float.parseFloat(mGpsViewModel.getAccuracy()) > 15)) {
            msg = mHandler.obtainMessage();
            bundle = new Bundle();
            bundle.putInt(MSG_KEY, 1004);
            msg.setData(bundle);
            handler.sendMessage(msg);
        }
        mGlobalLocation = null;
    }

    /**
     * Decides by the bundle key, not by msg.what: key 1006 closes all dialogs, and any other key
     * shows the accuracy alert.
     */
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            if (msg.getData().getInt(MSG_KEY)==1006) {
                DialogInfo dialogInfo = new DialogInfo();
                dialogInfo.action = DialogInfo.ACTION_DISMISS_ALL;
                mDialogUtil.showDialog(getContext(), dialogInfo);
            } else {
                DialogInfo dialogInfo = mGpsViewModel.prepareAlertDialog(DialogInfo.DIALOG_ALERT, R.string.ok, DialogInfo.NULL_RESOURCE, R.string.title_info, R.string.accuracy_txt, null, null);
                mDialogUtil.showAlertDialog(getContext(), dialogInfo);
            }
        }
    };

    /**
     * Runs the delayed steps sent from onWorkFlowEnter and onConfigurationChanged. Returning false
     * also lets the Handler's own handleMessage run, which is empty here.
     */
    private Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {
            switch (message.what) {
                case MSG_FIND_LOCATION: {
                    findCurrentLocation();
                    break;
                }
                case MSG_SHOW_PREVIOUS_LOCATION: {
                    // Reached only after a check that the stored coordinates are non-empty, so
                    // parsing them here does not see a null.
                    double latitude = Double.parseDouble(mGpsViewModel.getArrivalData().latitudeCoordinate);
                    double longitude = Double.parseDouble(mGpsViewModel.getArrivalData().longitudeCoordinate);
                    // With no stored accuracy, EMPTY_ACCURACY tells renderUI to keep the view
                    // model's accuracy as it is.
                    float accuracy = EMPTY_ACCURACY; // value -1 to handle if not found
                    if (!FormatUtil.isNullOrEmpty(mGpsViewModel.getAccuracy())) {
                        accuracy = Float.parseFloat(mGpsViewModel.getAccuracy());
                    }
                    renderUI(latitude, longitude, accuracy);
                    // Rebuilds arrival data from the fields that renderUI just filled, so the
                    // stored data matches what is shown.
                    showMapMarker();
                    break;
                }
            }
            return false;
        }
    });

    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.capture_gps) {
                findCurrentLocation();
            }
        }
    };

    /**
     * On leaving the step, the watchers held in the fields are removed, so setting text elsewhere
     * no longer moves focus. Location updates and the timer are stopped if a search has created
     * one.
     */
    @Override
    protected void onWorkFlowExit() {
        super.onWorkFlowExit();
        mLatitudeDDEditTxt.removeTextChangedListener(mLatDDWatcher);
        mLatitudeMMEditTxt.removeTextChangedListener(mLatMMWatcher);
        mLongitudeDDEditTxt.removeTextChangedListener(mLonDDWatcher);
        mLongitudeMMEditTxt.removeTextChangedListener(mLonMMWatcher);
        if (mLocationManager != null && mLocationSearchingTimer != null) {
            mLocationManager.removeUpdates(locationListenerGps);
            mLocationSearchingTimer.cancel();
        }
    }


    /**
     * Text watcher for one coordinate field. It moves focus to nextView when the field reaches
     * maxLength, and for minute fields it adds or removes the decimal point after two digits. Each
     * change ends by calling showMapMarker.
     */
    public class LocationChangedWatcher implements TextWatcher {

        EditText currentView, nextView;
        int beforeLength;
        int afterLength;
        int maxLength;
        boolean requiredDecimal;

        public LocationChangedWatcher(boolean requiredDecimal, EditText currentView, EditText nextView, int maxLength) {
            this.currentView = currentView;
            this.nextView = nextView;
            this.maxLength = maxLength;
            this.requiredDecimal = requiredDecimal;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            // Length before the edit; afterTextChanged compares it with the new length to tell a
            // deletion from an insertion.
            beforeLength = currentView.getText().length();
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Degrees at their upper limit, 90 for latitude and 180 for longitude, leave no room
            // for minutes. The minutes field is disabled and filled with the default coordinate
            // text. Any other full value enables it and moves focus to the end of it.
            if (nextView != null && currentView.getText().length() == maxLength) {
                if (maxLength == 2 && Integer.parseInt(currentView.getText().toString()) == 90) {
                    nextView.setEnabled(false);
                    nextView.setText(getString(R.string.default_coordinate_txt));
                } else if (maxLength == 3 && Integer.parseInt(currentView.getText().toString()) == 180) {
                    nextView.setEnabled(false);
                    nextView.setText(getString(R.string.default_coordinate_txt));
                } else if (isAdded() && getActivity() != null && !currentView.getText().toString().equals(getString(R.string.default_coordinate_txt))) {
                    nextView.setEnabled(true);
                    nextView.requestFocus();
                    nextView.setSelection(nextView.getText().length()); // set cursor to end
                }
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

            afterLength = currentView.getText().length();
            String text = currentView.getText().toString();
            // Worked example for a minute field: typing "4" then "5" gives "45", which becomes
            // "45.". Deleting the dot gives "45", which becomes "4", so one backspace removes both
            // the dot and the second digit. The setText call fires this watcher again with the new
            // length, which changes nothing further.
            if (beforeLength > afterLength) { // backspace pressed
                if (requiredDecimal && currentView.getText().length() == 2) {
                    currentView.setText(Character.toString(text.charAt(0)));
                    currentView.setSelection(currentView.getText().length()); // set cursor to end
                }
            } else {
                if (requiredDecimal && currentView.getText().length() == 2) {
                    currentView.setText(text + ".");
                    currentView.setSelection(currentView.getText().length()); // set cursor to end
                }
            }
            showMapMarker();
        }
    }
}
