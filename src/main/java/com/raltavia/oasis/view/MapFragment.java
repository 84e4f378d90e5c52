/*
 * Shows order groups as coloured bubble markers on a Google Map and tracks the device's own
 * position with a separate marker. Once the map is ready, observers on HomeVM pass order group
 * lists to MapVM.getLatLng. MapVM's current and previous location live data then clear the map and
 * redraw every marker. Two tabs switch between the current and previous location lists. Tapping an
 * order marker opens BottomSheetMap with an en-route flag worked out from ARRIVAL workflow
 * attempts and the last en-route record stored in Realm. Location updates start only when a
 * provider is enabled and permission is granted, and they stop in onDestroyView.
 */
package com.raltavia.oasis.view;

import android.Manifest;
import android.app.Activity;
import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.gson.Gson;
import com.raltavia.oasis.R;
import com.raltavia.oasis.model.inbound.database.PreferenceEntity;
import com.raltavia.oasis.model.inbound.pojo.OrderGroupInB;
import com.raltavia.oasis.model.inbound.pojo.OrderInB;
import com.raltavia.oasis.model.outbound.pojo.workflow.EnRouteData;
import com.raltavia.oasis.repository.WorkFlowRepository;
import com.raltavia.oasis.utilities.helper.CallUtil;
import com.raltavia.oasis.utilities.helper.DateHelper;
import com.raltavia.oasis.utilities.helper.DialogUtil;
import com.raltavia.oasis.utilities.helper.OrderUtil;
import com.raltavia.oasis.utilities.pojo.DialogInfo;
import com.raltavia.oasis.utilities.pojo.FsoLocation;
import com.raltavia.oasis.utilities.pojo.workflow.OrderAttemptedWorkFlowInfo;
import com.raltavia.oasis.view.custom.MapMarkerView;
import com.raltavia.oasis.view.custom.RuntimePermissionHandler;
import com.raltavia.oasis.viewmodel.ArrivalGpsVM;
import com.raltavia.oasis.viewmodel.HomeVM;
import com.raltavia.oasis.viewmodel.MapVM;

import io.realm.Realm;
import io.realm.RealmResults;

import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

public class MapFragment extends Fragment implements OnMapReadyCallback, GoogleMap.OnMarkerClickListener, CallUtil.OnPermissionSettingCallback, RuntimePermissionHandler.CallbackListener {

    /**
     * Providers may report at most every 3000 ms (1000 * 3), and a zero minimum distance means
     * fixes are not filtered by movement.
     */
    private static final long MIN_TIME_BW_UPDATES = 1000 * 3;
    private static final long MIN_DISTANCE_CHANGE_FOR_UPDATES = 0;
    /**
     * Sentinel attempt status for an order that has no matching ARRIVAL workflow record.
     */
    private static final int NOT_ATTEMPTED = -1;
    /**
     * Tag for the device-location marker, so onMarkerClick can tell it apart from order markers,
     * which are tagged with their OrderGroupInB.
     */
    private static final String MY_CURRENT_LOCATION = "MY_CURRENT_LOCATION";
    private OnFragmentInteractionListener mListener;
    private GoogleMap mGoogleMap;
    private MapVM mMapViewModel;
    private RuntimePermissionHandler mRuntimePermissionHandler;
    private LocationManager mLocationManager;
    private DialogUtil mDialogUtil;
    private ArrivalGpsVM mGpsViewModel;
    private BottomSheetMap bottomSheetMap;
    private TextView previousTxt, currentTxt;
    /**
     * Set in onCreate and cleared at the end of every onResume, so only resumes after the first
     * one reload order groups from the database.
     */
    private boolean isFirstTime;
    private HomeVM mHomeViewModel;

    /**
     * Later resumes reload order groups from the database and hand them to MapVM, so markers
     * reflect changes made while paused. The first resume relies on the observers registered in
     * onMapReady instead.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (!isFirstTime) {
            ArrayList<OrderGroupInB> orderGroupInBList = mHomeViewModel.refreshOrderGroupFromDB();
            mMapViewModel.getLatLng(orderGroupInBList);
        }
        isFirstTime = false;
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    public static MapFragment newInstance() {
        return new MapFragment();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isFirstTime = true;
        // Scoped to the activity, so this HomeVM instance is shared with other fragments of the
        // same activity.
        mHomeViewModel = ViewModelProviders.of(getActivity()).get(HomeVM.class);

    }

    /**
     * Called only from onMapReady, so mGoogleMap is already set before any observer callback
     * clears or draws on it.
     */
    private void initObservers() {

        observeOrderEntityFromDB();

        observeOrderList();

        observeCurrentFsoLocation();

        observePrevFsoLocation();
    }

    private void observeCurrentFsoLocation() {
        mMapViewModel.getCurrentFsoLocationMutableLiveData().observe(this, new Observer<List<FsoLocation>>() {
            @Override
            public void onChanged(@Nullable List<FsoLocation> fsoLocations) {
                // Clearing removes every marker, including the device-location marker, which is
                // added back on the next location fix. The loop expects a non-null list.
                mGoogleMap.clear();
                for (int i = 0; i < fsoLocations.size(); i++) {
                    createMarker(mGoogleMap, fsoLocations.get(i));
                }

            }
        });
    }

    private void observePrevFsoLocation() {
        mMapViewModel.getPrevFsoLocationMutableLiveData().observe(this, new Observer<List<FsoLocation>>() {
            @Override
            public void onChanged(@Nullable List<FsoLocation> fsoLocations) {
                // Same redraw as the current-location observer. The tab click handlers choose
                // which list MapVM emits by calling setPreviousFsoLocation or
                // setCurrentFsoLocation.
                mGoogleMap.clear();

                for (int i = 0; i < fsoLocations.size(); i++) {
                    createMarker(mGoogleMap, fsoLocations.get(i));
                }
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        mDialogUtil = new DialogUtil();
        mLocationManager = (LocationManager) getContext().getSystemService(Context.LOCATION_SERVICE);
        mRuntimePermissionHandler = new RuntimePermissionHandler(getActivity(), getString(R.string.msg_need_location_permission));
        mRuntimePermissionHandler.setListener(this);

        View view = inflater.inflate(R.layout.fragment_map, container, false);
        // The map is a child fragment declared in the layout. Its ready callback arrives later in
        // onMapReady, which then registers the observers.
        SupportMapFragment mapFragment = (SupportMapFragment) getChildFragmentManager().findFragmentById(R.id.map);
        mapFragment.getMapAsync(this);

        // MapVM is scoped to this fragment, while ArrivalGpsVM, like HomeVM, is scoped to the host
        // activity.
        mMapViewModel = ViewModelProviders.of(this).get(MapVM.class);
        mGpsViewModel = ViewModelProviders.of(getActivity()).get(ArrivalGpsVM.class);

        // Registers this fragment for CallUtil's permission-setting callback, handled in
        // openPermissionSetting.
        CallUtil.getInstance().setOnPermissionSettingCallback(this);
        // May run before the map is ready, so the location listener checks mGoogleMap for null
        // before drawing.
        findCurrentLocation();

        previousTxt = (TextView) view.findViewById(R.id.previous_txt);
        currentTxt = (TextView) view.findViewById(R.id.current_txt);

        // The current tab starts selected and disabled. Each click handler flips both tabs'
        // selected and enabled states, so only the unselected tab can be tapped.
        currentTxt.setSelected(true);
        currentTxt.setEnabled(false);

        previousTxt.setOnClickListener(v -> {
            previousTxt.setSelected(true);
            currentTxt.setSelected(false);
            previousTxt.setEnabled(false);
            currentTxt.setEnabled(true);
            mMapViewModel.setPreviousFsoLocation();
        });

        currentTxt.setOnClickListener(v -> {
            previousTxt.setSelected(false);
            currentTxt.setSelected(true);
            currentTxt.setEnabled(false);
            previousTxt.setEnabled(true);
            mMapViewModel.setCurrentFsoLocation();
        });
        // Selected text uses the primary colour and unselected text a fixed grey. ColorStateList
        // uses the first state set that matches, so the order of these entries must match the
        // colour array.
        int[][] state = new int[][]{
                new int[]{android.R.attr.state_selected}, // selected
                new int[]{-android.R.attr.state_selected}, // not selected
        };

        int[] color = new int[]{
                ContextCompat.getColor(getActivity(), R.color.colorPrimary),
                Color.parseColor("#757575")
        };
        ColorStateList colorStateList = new ColorStateList(state, color);
        previousTxt.setTextColor(colorStateList);
        currentTxt.setTextColor(colorStateList);


        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onDestroyView() {
        // Both providers were registered with this one listener, so a single removal stops all
        // fixes once the view is gone.
        mLocationManager.removeUpdates(locationListenerGps);
        super.onDestroyView();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        mGoogleMap = googleMap;
        // Marker taps route to onMarkerClick, which reads the tag each marker was given.
        mGoogleMap.setOnMarkerClickListener(this);
        initObservers();
    }

    /**
     * Renders a MapMarkerView bubble, coloured and labelled for the order group, into a bitmap
     * icon. It tags the marker with the group and moves the camera to it, so with several
     * locations the camera ends on the last one drawn.
     */
    private void createMarker(GoogleMap googleMap, FsoLocation fsoLocation) {

        LatLng point = new LatLng(fsoLocation.lat, fsoLocation.lang);
        MapMarkerView metricsMapMarker = new MapMarkerView(getActivity());
        metricsMapMarker.setBubbleBackgroundColor(mMapViewModel.getGroupColor(fsoLocation.orderGroupInB));
        metricsMapMarker.setBubbleTextColor(android.R.color.black);
        metricsMapMarker.setBubbleText(mMapViewModel.getMarkerText(fsoLocation.orderGroupInB));
        Marker marker = googleMap.addMarker(new MarkerOptions()
                .position(point)
                .icon(BitmapDescriptorFactory.fromBitmap(createDrawableFromView(getActivity(), metricsMapMarker))));
        marker.setTag(fsoLocation.orderGroupInB);
        marker.showInfoWindow();
        googleMap.moveCamera(CameraUpdateFactory.newLatLng(point));
    }

    /**
     * The device-location marker is ignored. For an order marker, the bottom sheet gets its ids
     * from the first order in the group. Returning false keeps the map's default tap behaviour of
     * centring and showing the info window.
     */
    @Override
    public boolean onMarkerClick(Marker marker) {
        if (!MY_CURRENT_LOCATION.equals(marker.getTag())) {
            Timber.d("marker Click");
            OrderGroupInB orderGroup = (OrderGroupInB) marker.getTag();
            bottomSheetMap = BottomSheetMap.newInstance(orderGroup.FSO_ARRAY.get(0).MASTER_FSOID, orderGroup.groupType, orderGroup.FSO_ARRAY.get(0).LOC_ID, orderGroup.FSO_ARRAY.get(0).SO_ID, 2, shouldDisplayEnRoute(orderGroup));
            bottomSheetMap.show(getActivity().getSupportFragmentManager(), "");
        }
        return false;
    }

    /**
     * Returns 0, 1 or 2. The result comes from the first order, among those with a location id,
     * that hits a rule. 0 means departure was not attempted. 2 means the saved en-route record has
     * this order's location id. 1 means arrival is open, the attempt is incomplete or missing, the
     * group has an ENROUTE step, no record exists, and the type and date rules pass. If no order
     * hits a rule, the result stays 0.
     */
    private int shouldDisplayEnRoute(OrderGroupInB orderGroup) {
        int shouldDisplay = 0;
        EnRouteData enrouteData = getLastEnRouteData();
        ArrayList<OrderAttemptedWorkFlowInfo> attemptedOrderList = WorkFlowRepository.getInstance().getAllAttemptedWorkFlowInfoList(orderGroup, "ARRIVAL");
        for (int i = 0; i < orderGroup.FSO_ARRAY.size(); i++) {
            OrderInB orderInB = orderGroup.FSO_ARRAY.get(i);
            int attemptStatus = NOT_ATTEMPTED;
            // When several records share the order id, the last one in the list sets
            // attemptStatus. With no match it stays NOT_ATTEMPTED.
            if (attemptedOrderList.size() > 0) {
                for (int k = 0; k < attemptedOrderList.size(); k++) {
                    if (attemptedOrderList.get(k) != null) {
                        if (attemptedOrderList.get(k).orderId.equals(orderInB.orderId)) {
                            attemptStatus = attemptedOrderList.get(k).attemptStatus;
                        }
                    }
                }
            }
            // Orders without a location id never change the result, and the loop moves on to the
            // next order.
            if (OrderUtil.getInstance().isLocationIdExist(orderInB)) {
                if (attemptStatus == OrderAttemptedWorkFlowInfo.STATUS_DEPARTURE_NOT_ATTEMPTED) {
                    shouldDisplay = 0;
                    break;
                } else if (enrouteData != null && orderInB.LOC_ID.equals(enrouteData.locId)) {
                    // Example: a record saved for location L1 and an order at L1 whose status is
                    // not DEPARTURE_NOT_ATTEMPTED gives 2 at once, whatever the later orders are.
                    shouldDisplay = 2;
                    break;
                } else if (orderInB.isArrivalOpen()
                        && ((attemptStatus == OrderAttemptedWorkFlowInfo.STATUS_DEPARTURE_INCOMPLETE || attemptStatus == NOT_ATTEMPTED))) {
                    // NEP enterprise orders qualify only when CAL_SCHD_DD is today. Otherwise this
                    // order sets nothing, and the non-NEP branch below is not tried for it.
                    if (orderInB.groupType == OrderGroupInB.TYPE_NEP_ENT && orderInB.CAL_SCHD_DD != null && DateHelper.getInstance().isCurrentDate(orderInB.CAL_SCHD_DD)) {
                        if (orderGroup.isWorkFlowStepExist("ENROUTE") && enrouteData == null) {
                            shouldDisplay = 1;
                            break;
                        }
                    } else if ((orderInB.groupType == OrderGroupInB.TYPE_NON_NEP_CONSUMER || orderInB.groupType == OrderGroupInB.TYPE_NON_NEP_ENT)) {
                        if (orderGroup.isWorkFlowStepExist("ENROUTE") && enrouteData == null) {
                            shouldDisplay = 1;
                            break;
                        }
                    }
                }
            }

        }
        return shouldDisplay;
    }

    /**
     * Reads the ENROUTE_PREF rows from the default Realm and parses the first row's JSON value
     * into EnRouteData. Returns null when no row exists.
     */
    public EnRouteData getLastEnRouteData() {
        Realm realm = Realm.getDefaultInstance();
        RealmResults<PreferenceEntity> result = realm.where(PreferenceEntity.class).equalTo("Key", "ENROUTE_PREF").findAll();
        if (result != null && result.size() != 0) {
            PreferenceEntity entity = result.get(0);
            Gson gson = new Gson();
            return gson.fromJson(entity.getValue(), EnRouteData.class);
        }
        return null;
    }


    @Override
    public void openPermissionSetting() {
        // bottomSheetMap is assigned only in onMarkerClick, after an order marker has been tapped.
        bottomSheetMap.dismiss();
    }


    /**
     * Called when the requested location permissions are granted; retries finding the current location.
     *
     * @param requestCode the permission request code
     */
    @Override
    public void onPermissionGrant(int requestCode) {
        findCurrentLocation();
    }


    @Override
    public void onPermissionDenied() {

    }

    /**
     * The cast means context must be an Activity. Screen pixel counts passed straight to measure
     * carry no MeasureSpec mode bits, so they act as unspecified and the view measures to its
     * wrap-content size. The bitmap takes that measured size, in ARGB_8888, and the view is drawn
     * onto it.
     */
    private static Bitmap createDrawableFromView(Context context, View view) {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        view.measure(displayMetrics.widthPixels, displayMetrics.heightPixels);
        view.layout(0, 0, displayMetrics.widthPixels, displayMetrics.heightPixels);
        view.buildDrawingCache();
        Bitmap bitmap = Bitmap.createBitmap(view.getMeasuredWidth(), view.getMeasuredHeight(), Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(bitmap);
        view.draw(canvas);

        return bitmap;
    }

    /**
     * Callback for passing an interaction in this fragment to the host activity.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }

    /**
     * Each order group list HomeVM emits is handed to MapVM.getLatLng, whose location lists drive
     * the marker observers above.
     */
    private void observeOrderList() {
        mHomeViewModel.getOrderGroupList().observe(this, new Observer<ArrayList<OrderGroupInB>>() {
            @Override
            public void onChanged(@Nullable ArrayList<OrderGroupInB> orderGroupInBList) {
                mMapViewModel.getLatLng(orderGroupInBList);
            }
        });
    }

    /**
     * HomeVM groups the raw database entities before hand-off, so database changes and order list
     * updates both reach getLatLng.
     */
    private void observeOrderEntityFromDB() {
        mHomeViewModel.observeOrderEntityFromDB().observe(this, orderEntities -> {
            ArrayList<OrderGroupInB> orderGroupInBList = mHomeViewModel.getOrderGroupList(orderEntities);
            mMapViewModel.getLatLng(orderGroupInBList);
        });
    }

    /**
     * With both providers off, shows a dialog whose OK button opens the system location settings.
     * Otherwise, if permission is still needed, it requests it, and onPermissionGrant calls this
     * method again. Once permission is held, it registers the shared listener on each enabled
     * provider, so both may feed fixes to it.
     */
    public void findCurrentLocation(){
        Boolean isGPSEnabled = mLocationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        Boolean isNetworkEnabled = mLocationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);

        if (!isGPSEnabled && !isNetworkEnabled) {
            DialogUtil.AlertButtonClickListener positiveButtonListener = new DialogUtil.AlertButtonClickListener() {
                @Override
                public void onClick() {

                    startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                }
            };

            DialogInfo dialogInfo = mGpsViewModel.prepareAlertDialog(DialogInfo.DIALOG_ALERT, R.string.ok, DialogInfo.NULL_RESOURCE, R.string.title_info, R.string.gps_capture_enable_location_warning, positiveButtonListener, null);
            mDialogUtil.showDialog(getContext(), dialogInfo);
        } else {
            if (mRuntimePermissionHandler.needToRequestPermission(new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION})) {
                mRuntimePermissionHandler.requestPermission(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION});
            } else {
                try {
                    if (isNetworkEnabled) {
                        mLocationManager.requestLocationUpdates(
                                LocationManager.NETWORK_PROVIDER,
                                MIN_TIME_BW_UPDATES,
                                MIN_DISTANCE_CHANGE_FOR_UPDATES, locationListenerGps);
                    }

                    if (isGPSEnabled) {
                        mLocationManager.requestLocationUpdates(
                                LocationManager.GPS_PROVIDER,
                                MIN_TIME_BW_UPDATES,
                                MIN_DISTANCE_CHANGE_FOR_UPDATES, locationListenerGps);
                    }
                } catch (SecurityException e) {

                }
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Forwards the result to the permission handler, which this fragment was registered with
        // as listener in onCreateView.
        mRuntimePermissionHandler.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * On each fix, removes the previous device marker, adds a new one tagged MY_CURRENT_LOCATION
     * and animates the camera to zoom 15. If the map is not ready yet, the old marker is still
     * removed but no new one is added.
     */
    LocationListener locationListenerGps = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            if (currentLocationMarker != null) {
                currentLocationMarker.remove();
            }
            LatLng currentLoc = new LatLng(location.getLatitude(), location.getLongitude());
            if (mGoogleMap != null) {
                mGoogleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(currentLoc, 15));
                currentLocationMarker = mGoogleMap.addMarker(new MarkerOptions().position(currentLoc));
                currentLocationMarker.setTag(MY_CURRENT_LOCATION);
            }
        }

        @Override
        public void onProviderEnabled(String provider) {

        }

        @Override
        public void onProviderDisabled(String provider) {

        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {

        }
    };
    /**
     * Latest device-location marker. It stays null until the first fix after the map is ready.
     */
    public Marker currentLocationMarker;
}
