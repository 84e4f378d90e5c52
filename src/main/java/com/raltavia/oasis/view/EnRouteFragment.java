/*
 * Runs the en-route step of a work-flow order group. It lets the technician start en route, fetch
 * and confirm an ETA, submit it, and later abort it. A tap on the en-route panel creates a fresh
 * EnRouteData and finds the device location, either the last known fix or a one-shot update.
 * updateUI stores the first fix and asks EnRouteVM for an ETA, and the ETA observer fills the
 * spinner and switches the button to submit mode. A successful submit saves the entry, starts
 * BackgroundLocationService and shows the abort timer; an abort picks a reason, posts it with a
 * fresh fix, and resets the view after success. The current mode is never stored as a field: click
 * and spinner handlers compare the visible label texts against string resources to decide which
 * path to take.
 */
package com.raltavia.oasis.view;

import android.Manifest;
import android.arch.lifecycle.ViewModelProviders;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.TypedArray;
import android.location.Location;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.raltavia.oasis.R;
import com.raltavia.oasis.adapters.KeyValueAdapter;
import com.raltavia.oasis.model.inbound.pojo.KeyValue;
import com.raltavia.oasis.model.inbound.pojo.OrderGroupInB;
import com.raltavia.oasis.model.inbound.pojo.OrderInB;
import com.raltavia.oasis.model.outbound.pojo.workflow.EnRouteData;
import com.raltavia.oasis.model.outbound.pojo.workflow.LocationTrackingData;
import com.raltavia.oasis.repository.ConfigRepository;
import com.raltavia.oasis.repository.LoginRepository;
import com.raltavia.oasis.repository.OrderRepository;
import com.raltavia.oasis.utilities.helper.DateHelper;
import com.raltavia.oasis.utilities.helper.DialogUtil;
import com.raltavia.oasis.utilities.helper.FirebaseUtil;
import com.raltavia.oasis.utilities.helper.FormatUtil;
import com.raltavia.oasis.utilities.helper.GsonUtil;
import com.raltavia.oasis.utilities.helper.MyCountDownTimer;
import com.raltavia.oasis.utilities.helper.en_route.BackgroundLocationService;
import com.raltavia.oasis.utilities.pojo.DialogInfo;
import com.raltavia.oasis.utilities.pojo.WorkFlowOrderGroupInfo;
import com.raltavia.oasis.view.custom.RuntimePermissionHandler;
import com.raltavia.oasis.viewmodel.BaseWorkFlowVM;
import com.raltavia.oasis.viewmodel.EnRouteVM;

import java.util.ArrayList;
import java.util.Date;

/**
 * Implements RuntimePermissionHandler.CallbackListener so that a granted location permission
 * re-enters findCurrentLocation and the same tap can finish.
 */
public class EnRouteFragment extends BaseWorkFlowFragment implements RuntimePermissionHandler.CallbackListener {
    private RelativeLayout mEnRouteParent;
    private ProgressBar mEnRouteProgressTimer;
    private LinearLayout mEnRouteCommentParent;
    private TextView mEnRouteText, mEnRouteReasonCodeLabel;
    private Spinner mEnRouteSpinner;
    private EditText mEnRouteCommentTxt;
    private Button mEnRouteBtn;
    private DialogUtil mDialogUtil;
    /**
     * mIsSpinnerTouched separates user picks from selection events the spinner fires on its own.
     * mIsAbortEnRouteTrigger makes the abort observer react only to responses that follow a submit
     * from this screen.
     */
    private boolean mIsSpinnerTouched, mIsAbortEnRouteTrigger;
    private EnRouteVM mEnRouteVm;
    private MyCountDownTimer mCountDownTimer;
    private ImageView mEnRouteIcon;
    private RelativeLayout mEnRouteTimerParent;
    /**
     * The FSO chosen by initInitialView. Its SO_ID, SAN and LOC_ID fill every EnRouteData, so the
     * tap handlers assume it is non-null.
     */
    private OrderInB mLocationTrackingOrder;
    private LocationTrackingData mLocationTrackingData;
    /**
     * mEnRouteTrackingData is recreated on each start tap. mEnRouteAbortData is recreated in
     * initInitialView and receives coordinates from the service broadcast until the abort submit
     * overwrites them.
     */
    private EnRouteData mEnRouteTrackingData, mEnRouteAbortData;
    private RuntimePermissionHandler mRuntimePermissionHandler;
    /**
     * Accuracy in metres passed to getAccuracy; 20 falls in the up-to-100 band, so requests use
     * balanced power priority.
     */
    private Integer desiredAccuracy = 20;
    /**
     * Smallest displacement in metres a fix must move before the location request reports it.
     */
    private Integer mFilter = 5;
    private boolean mIsTrackingStart = false;
    private LocationManager mLocationManager;
    private FusedLocationProviderClient mFusedLocationClient;
    private LocationCallback mLocationCallback;
    private LocationRequest mLocationRequest;
    /**
     * Non-null only while this fragment has started BackgroundLocationService; gpsTracking(false)
     * uses it to decide whether there is anything to stop.
     */
    private Intent serviceIntent;
    /**
     * mIsSubmitEnRouteDone is the single-shot guard in updateUI: once set, further fixes are
     * ignored until a failure or reset clears it. mTriggerEnRouteBtn asks initInitialView to
     * auto-click the start panel once.
     */
    private boolean mIsSubmitEnRouteDone = false,mTriggerEnRouteBtn;
    /**
     * Abort reasons shown in the spinner, with "Other" appended last. Spinner positions index
     * straight into this list when the abort is submitted.
     */
    public ArrayList<KeyValue>  abortEnRouteReasonCode;
    public static EnRouteFragment newInstance() {
       return new EnRouteFragment();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * The order here matters. The fused client, request and callback must exist before
     * initInitialView, because that method may call performClick, which reaches
     * findCurrentLocation and uses them.
     */
    @Override
    public void onResume() {
        super.onResume();
        closeDialog();

        EnRouteData lastEnRouteData = mEnRouteVm.getLastEnRouteData();
        // Restarts the background service only when an earlier en-route entry exists, so tracking
        // resumes after the fragment returns.
        startService(getContext(), lastEnRouteData != null);

        mFusedLocationClient = LocationServices.getFusedLocationProviderClient(getContext());
        // Requests a fix every second at most, with priority from getAccuracy(20) and a 5 m
        // displacement filter.
        mLocationRequest = LocationRequest.create()
                .setPriority(getAccuracy(desiredAccuracy))
                .setFastestInterval(1000)
                .setInterval(1000)
                .setSmallestDisplacement(mFilter);

        // One-shot callback. It passes the batch to updateUI and then removes itself, so a null
        // last location costs a single update round.
        mLocationCallback = new LocationCallback() {
            @Override
            public void onLocationResult(LocationResult locationResult) {
                for (Location location : locationResult.getLocations()) {
                    updateUI(location);
                }
                mFusedLocationClient.removeLocationUpdates(mLocationCallback);
            }
        };
        // Listens for coordinates broadcast by the location service. It pairs with the unregister
        // in onPause, so a resume without a pause would register twice.
        getActivity().registerReceiver(locationUpdateReceiver, new IntentFilter("com.raltavia.oasis.LOCATION_UPDATE_CALLBACK"));
        initInitialView();
    }

    /**
     * Any message posted here dismisses all dialogs. The ETA observer posts one so the progress
     * dialog closes on a later pass of the message loop, not inside the observer.
     */
    Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg)
        {
            closeDialog();
        }
    };

    // Maps the desired accuracy in metres to a location request priority
    private Integer getAccuracy(Integer optionValue){
        // Example: 20 → balanced, 500 → low power, 5000 → no power. Anything above 10000 falls
        // back to balanced, not to the coarsest option.
        return (optionValue <= 0) ? LocationRequest.PRIORITY_HIGH_ACCURACY :
                (optionValue <= 100) ? LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY :
                        (optionValue <= 1000) ? LocationRequest.PRIORITY_LOW_POWER :
                                (optionValue <= 10000) ? LocationRequest.PRIORITY_NO_POWER : LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY;
    }

    /**
     * The panel stays at half alpha and disabled from initViews unless an order is found and
     * EnRouteVM reports button status 1. With that status, a recorded en route shows the abort
     * timer, otherwise the start button is enabled.
     */
    private void initInitialView() {
        mLocationManager = (LocationManager) getContext().getSystemService(Context.LOCATION_SERVICE);
        mEnRouteAbortData = new EnRouteData();
        // A stored last en-route entry is what separates "already en route" from "not started"
        // here and in onResume.
        boolean isEnroutePerformed = mEnRouteVm.getLastEnRouteData() != null;
        WorkFlowOrderGroupInfo workFlowOrderGroupInfo = getWorkFlowOrderGroupInfo();
        // Skips all setup when the group has no FSOs, leaving mLocationTrackingOrder as it was.
        if (workFlowOrderGroupInfo != null && workFlowOrderGroupInfo.orderGroupInB.FSO_ARRAY.size() > 0) {
            mLocationTrackingOrder = mEnRouteVm.getFirstGoodForArrivalFso(workFlowOrderGroupInfo.orderGroupInB, isEnroutePerformed);
            if (mLocationTrackingOrder != null) {
                mLocationTrackingData = mEnRouteVm.getLocationTrackingData(mLocationTrackingOrder);
                if (mEnRouteVm.getEnRouteButtonStatus() == 1) {
                    if (isEnroutePerformed) {
                        displayEnRouteAnim();
                    } else {
                        mIsSubmitEnRouteDone = false;
                        mEnRouteParent.setAlpha(1f);
                        mEnRouteParent.setEnabled(true);
                        mEnRouteCommentParent.setVisibility(View.GONE);
                        // The flag is cleared before performClick, so the automatic start after a
                        // work-flow jump happens at most once per jump.
                        if(mTriggerEnRouteBtn) {
                            mTriggerEnRouteBtn = false;
                            sendFireBaseEvent(false, 0);
                            mEnRouteParent.performClick();
                        }
                    }
                }
            }
        }
    }

    /**
     * Logs a "tech_track" event keyed by installer and FSO. The status goes under "abort" or
     * "enroute": 0 for the automatic trigger and for abort submit, 1 for a manual start tap. It
     * needs mLocationTrackingOrder to be non-null.
     */
    private void sendFireBaseEvent(boolean isAbort,int status) {
        Bundle bundle = new Bundle();
        bundle.putString("installer_id", LoginRepository.getInstance().getLastLoginUserName());
        bundle.putString("fso_id", mLocationTrackingOrder.SO_ID);
        if(isAbort){
            bundle.putInt("abort", status);
        }else{
            bundle.putInt("enroute", status);
        }

        FirebaseUtil.logEvent("tech_track",bundle);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Unregisters the receiver registered in onResume.
        getContext().unregisterReceiver(locationUpdateReceiver);
    }

    /**
     * Does nothing when flag is false. On API 26 and above it uses startForegroundService, which
     * Android requires for a service started while the app may be in the background. The intent is
     * kept so stopService can target it.
     */
    private void startService(Context context, boolean flag) {
        if (flag) {
            serviceIntent = new Intent(getActivity(), BackgroundLocationService.class);
            if (Build.VERSION.SDK_INT >= 26) {
                getActivity().startForegroundService(serviceIntent);
            } else {
                getActivity().startService(serviceIntent);
            }
        }
    }

    /**
     * Puts the panel into abort mode. The label becomes abort_en_route, which the click handler
     * reads to take the abort path, and the 30 s countdown starts.
     */
    private void displayEnRouteAnim() {
        mEnRouteCommentParent.setVisibility(View.GONE);
        mEnRouteTimerParent.setVisibility(View.VISIBLE);
        mEnRouteIcon.setVisibility(View.GONE);
        mEnRouteText.setText(getString(R.string.abort_en_route));
        mEnRouteParent.setEnabled(true);
        mEnRouteParent.setAlpha(1f);
        mEnRouteTimerParent.setAlpha(1f);
        startProgressAnim();
    }

    @Override
    protected void initViews(View view) {
        // The permission handler calls back onPermissionGrant via setListener, so it must be wired
        // before any location lookup.
        mRuntimePermissionHandler = new RuntimePermissionHandler(getActivity(), getString(R.string.msg_need_location_permission));
        mRuntimePermissionHandler.setListener(this);
        mEnRouteTimerParent = view.findViewById(R.id.en_route_timer_parent);
        mEnRouteTimerParent.setOnClickListener(onClickListener);
        mEnRouteReasonCodeLabel = view.findViewById(R.id.en_route_reason_code_label);
        mEnRouteParent = view.findViewById(R.id.en_route_parent);
        mEnRouteParent.setOnClickListener(onClickListener);
        // Starts half transparent and disabled; initInitialView enables it only when an en route
        // can be started or aborted.
        mEnRouteParent.setAlpha(0.5f);
        mEnRouteParent.setEnabled(false);
        mEnRouteProgressTimer = view.findViewById(R.id.en_route_countdown_timer);
        mEnRouteCommentParent = view.findViewById(R.id.en_route_comment_parent);
        mEnRouteText = view.findViewById(R.id.en_route_text);
        mEnRouteIcon = view.findViewById(R.id.en_route_icon);
        mEnRouteSpinner = view.findViewById(R.id.en_route_spinner);
        setItemClickListener();
        mEnRouteCommentTxt = view.findViewById(R.id.en_route_comment);
        mEnRouteCommentTxt.addTextChangedListener(new CommentWatcher());
        mEnRouteBtn = view.findViewById(R.id.en_route_button);
        mEnRouteBtn.setOnClickListener(onClickListener);
    }

    private void setItemClickListener() {
        mEnRouteSpinner.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returns false so the spinner still handles the touch and opens normally; the
                // flag only marks the next selection as user made.
                mIsSpinnerTouched = true;
                return false;
            }
        });
        mEnRouteSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Programmatic selections, such as setSelection in the ETA observer or a new
                // adapter, run with the flag false and are ignored here.
                if(mIsSpinnerTouched) {
                    mIsSpinnerTouched = false;
                    String itemSelected;
                    if ((parent.getItemAtPosition(position) != null))
                        itemSelected = parent.getItemAtPosition(position).toString();
                    else {
                        // Fallback for a null adapter item: the value is read from the abort
                        // reason list at the same position.
                        itemSelected = abortEnRouteReasonCode.get(position).getValue();
                    }
                    // The reason label text tells the modes apart. In ETA mode the pick updates
                    // final_eta and its index; in abort mode choosing "Other" highlights the note
                    // field to ask for a comment.
                    if (mEnRouteReasonCodeLabel.getText().toString().equals(getString(R.string.select_eta))) {
                        mEnRouteTrackingData.final_eta = itemSelected;
                        mEnRouteTrackingData.final_eta_index = position;
                    } else {
                        if (itemSelected.equals("Other")) {
                            changeBackground(mEnRouteCommentTxt, R.attr.bg_reason_note);
                        } else {
                            changeBackground(mEnRouteCommentTxt, R.attr.bg_edit_text);
                        }
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    @Override
    protected void removeObservers() {
        // Only the ETA observer is removed here; the three post observers stay registered.
        mEnRouteVm.getEtaResponseLiveData().removeObservers(this);
    }

    @Override
    protected void initViewModel() {
        // closeDialog in onResume uses mDialogUtil, so this method must run before the fragment
        // resumes.
        mDialogUtil = new DialogUtil();
        mEnRouteVm = ViewModelProviders.of(this).get(EnRouteVM.class);
        observeGetEtaLiveData();
        observePostGpsLiveData();
        observePostGpsTrackingLiveData();
        observePostGpsAbortLiveData();
    }

    private void observePostGpsAbortLiveData() {
        // Skips responses unless this screen started the abort, and clears the flag first so one
        // response is handled once.
        mEnRouteVm.postGpsAbortResponseLiveData().observe(this, data -> {
            if (mIsAbortEnRouteTrigger) {
                mIsAbortEnRouteTrigger = false;
                // Order on success: stop tracking, save the abort entry, restore the start view,
                // dismiss progress, then show the configured message or the built-in string when
                // config is empty.
                if (data != null && data.STATUS.equals("SUCCESS")) {
                    gpsTracking(false);
                    saveAbortEntryInDB();
                    displayStartEnRouteView();
                    closeDialog();
                    String  message = ConfigRepository.getInstance().getConfigMessage().EN_ABORT_SUBMIT_SUCCESS_MSG;

                    if(FormatUtil.isNullOrEmpty(message)){
                         message = getResources().getString(R.string.abort_en_route_submitted);
                   }
                    DialogInfo info = mEnRouteVm.prepareAlertDialog( DialogInfo.DIALOG_ALERT, R.string.ok, DialogInfo.NULL_RESOURCE, R.string.title_info, DialogInfo.NULL_RESOURCE, message, null, null);
                    mDialogUtil.showDialog(getContext(), info);
                } else {
                    // On failure or null it restores the abort panel so the user can retry from
                    // the timer.
                    closeDialog();
                    mEnRouteSpinner.setAdapter(null);
                    mEnRouteCommentParent.setVisibility(View.GONE);
                    mEnRouteParent.setEnabled(true);
                    mEnRouteParent.setAlpha(1f);
                    mEnRouteTimerParent.setAlpha(1f);
                }
            }
        });
    }

    /**
     * Sets the label back to en_route so the next panel tap takes the start path, and hides the
     * timer.
     */
    private void displayStartEnRouteView() {
        mEnRouteSpinner.setAdapter(null);
        mEnRouteCommentParent.setVisibility(View.GONE);
        mEnRouteText.setText(getString(R.string.en_route));
        mEnRouteIcon.setVisibility(View.VISIBLE);
        mEnRouteParent.setEnabled(true);
        mEnRouteTimerParent.setVisibility(View.GONE);
        mEnRouteParent.setAlpha(1f);
    }

    /**
     * Appends the abort entry to the tracking data, saves it with the flag set to true, and
     * deletes the preference stored by saveEnRouteTrackingEntryInDB.
     */
    private void saveAbortEntryInDB() {
        mEnRouteAbortData.ivrCode = "Abort - En Route";
        mEnRouteAbortData.ivrStatus = "SUCCESS";
        mEnRouteAbortData.timestamp = DateHelper.getInstance().getDateTime(new Date());
        mLocationTrackingData.putEnRouteAbortData(mEnRouteAbortData);
        mEnRouteVm.saveDataToDB(mLocationTrackingOrder, mLocationTrackingData, true);
        mEnRouteVm.deletePreferenceFromDB();
    }

    /**
     * true starts the service. false stops it only if this fragment holds its intent, so a repeat
     * stop is a no-op.
     */
    public void gpsTracking(boolean gpsEnable) {
        if (gpsEnable) {
            mIsTrackingStart = true;
            startService(getContext(), true);
        } else {
            if (serviceIntent != null)
                stopService(getContext());
        }
    }

    private void observePostGpsLiveData() {
        // Clearing the adapter first removes the ETA list whatever the outcome. A null response
        // shows an error; a non-success status shows the server message. Both clear the updateUI
        // guard so a new tap can fetch a fresh location.
        mEnRouteVm.postGpsResponseLiveData().observe(this, data -> {
            mEnRouteSpinner.setAdapter(null);
            if (data == null) {
                DialogInfo info = mEnRouteVm.prepareAlertDialog(DialogInfo.DIALOG_ALERT, R.string.ok, DialogInfo.NULL_RESOURCE, R.string.error, R.string.submit_eta_err_msg, null, null, null);
                mDialogUtil.showDialog(getContext(), info);
                mEnRouteParent.setEnabled(true);
                mEnRouteParent.setAlpha(1f);
                mEnRouteCommentParent.setVisibility(View.GONE);
                mIsSubmitEnRouteDone = false;
            } else {
                // On success the entry is saved before displayEnRouteAnim and gpsTracking, so the
                // service and UI start only after the record exists.
                if (data.STATUS.equals("SUCCESS")) {
                    saveEnRouteTrackingEntryInDB();
                    displayEnRouteAnim();
                    gpsTracking(true);
                    closeDialog();
                }else {
                    closeDialog();
                    mEnRouteParent.setEnabled(true);
                    mEnRouteParent.setAlpha(1f);
                    mEnRouteCommentParent.setVisibility(View.GONE);
                    mIsSubmitEnRouteDone = false;
                    DialogInfo info = mEnRouteVm.prepareAlertDialog(DialogInfo.DIALOG_ALERT, R.string.ok, DialogInfo.NULL_RESOURCE, R.string.title_info, DialogInfo.NULL_RESOURCE, data.STATUS_MSG, null, null);
                    mDialogUtil.showDialog(getContext(), info);
                }
            }
        });
    }

    /**
     * Completes the tracking entry with timestamp, codes and location id. masterId is copied only
     * for NEP_ENT groups, and the entry is also stored as JSON through savePreferenceInBoundInDB.
     */
    private void saveEnRouteTrackingEntryInDB() {
        mEnRouteTrackingData.timestamp = DateHelper.getInstance().getDateTime(new Date());
        mEnRouteTrackingData.ivrCode = "En Route";
        mEnRouteTrackingData.ivrStatus = "SUCCESS";
        mEnRouteTrackingData.locId = mLocationTrackingOrder.LOC_ID;
        if (mLocationTrackingOrder.groupType == OrderGroupInB.TYPE_NEP_ENT) {
            mEnRouteTrackingData.masterId = mLocationTrackingOrder.MASTER_FSOID;
        }
        mLocationTrackingData.putEnRouteTrackingData(mEnRouteTrackingData);
        OrderRepository.getInstance().saveAppStatusColor(mLocationTrackingOrder,1004);
        mEnRouteVm.saveDataToDB(mLocationTrackingOrder, mLocationTrackingData, false);
        mEnRouteVm.savePreferenceInBoundInDB((GsonUtil.getInstance()).pojoToJsonString(mEnRouteTrackingData));
    }

    private void observePostGpsTrackingLiveData() {
        mEnRouteVm.postGpsTrackingResponseLiveData().observe(this, data -> {
        });
    }

    /**
     * Cancelling first keeps two timers from driving the bar. With 30000 ms and 1000 ms ticks the
     * progress counts seconds left; a tick at 12400 ms sets 12. onFinish starts it again, so it
     * loops until cancelled.
     */
    public void startProgressAnim() {
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
        }
        mCountDownTimer = new MyCountDownTimer(30000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                mEnRouteProgressTimer.setProgress((int) (millisUntilFinished / 1000));
            }

            @Override
            public void onFinish() {
                mCountDownTimer.start();
            }
        };
        mCountDownTimer.start();
    }

    private void observeGetEtaLiveData() {
        // The spinner shows ENROUTE_ETA_LIST_DISP while indices are looked up in ENROUTE_ETA_LIST,
        // so both config arrays must line up by position.
        mEnRouteVm.getEtaResponseLiveData().observe(this, etaInB -> {
            String[] etaValueList = ConfigRepository.getInstance().getGeneralConfig().ENROUTE_ETA_LIST;
            String[] spinnerValueList = ConfigRepository.getInstance().getGeneralConfig().ENROUTE_ETA_LIST_DISP;
            ArrayAdapter adapter = new ArrayAdapter(getActivity(),R.layout.layout_spinner_question_item, spinnerValueList);
            mEnRouteSpinner.setAdapter(adapter);
            // Posts to handler so the "checking ETA" progress dialog closes.
            handler.sendMessage(new Message());
            // Without a tracking entry there is nothing to fill; clearing the guard lets a later
            // tap request the ETA again.
            if (mEnRouteTrackingData == null) {
                mIsSubmitEnRouteDone = false;
                return;
            }
            if (etaInB == null) {
                // A null response stores "-2" as the initial ETA and preselects index 0.
                mEnRouteTrackingData.initial_eta = "-2";
                mEnRouteTrackingData.initial_eta_text = "";
                mEnRouteTrackingData.final_eta_index =  0;

            } else {
                mEnRouteTrackingData.initial_eta = etaInB.ETA;
                mEnRouteTrackingData.initial_eta_text = etaInB.ETA_TEXT;
                if ((FormatUtil.isNullOrEmpty(etaInB.ETA))) {
                    mEnRouteTrackingData.final_eta_index = mEnRouteVm.getIndexInList("-2", etaValueList);
                } else
                    mEnRouteTrackingData.final_eta_index = mEnRouteVm.getEtaIndex(etaInB.ETA, etaValueList);
                // An index past the list end, for example 7 with 5 values, is replaced by the
                // index of "-1".
                if (mEnRouteTrackingData.final_eta_index >= etaValueList.length)
                    mEnRouteTrackingData.final_eta_index = mEnRouteVm.getIndexInList("-1", etaValueList);
            }
            mEnRouteSpinner.setSelection(mEnRouteTrackingData.final_eta_index);
            // final_eta takes the display text of the preselected row; a later user pick
            // overwrites it through the spinner listener.
            mEnRouteTrackingData.final_eta = mEnRouteSpinner.getSelectedItem().toString();
            mEnRouteCommentParent.setVisibility(View.VISIBLE);
            mEnRouteCommentTxt.setVisibility(View.GONE);
            mEnRouteReasonCodeLabel.setText(getString(R.string.select_eta));
            mEnRouteBtn.setText(getString(R.string.submit_en_route));
            // The panel is disabled while the ETA form is open, so a second tap cannot start
            // another lookup.
            mEnRouteParent.setEnabled(false);
            mEnRouteParent.setAlpha(0.5f);

        });
    }

    @Override
    protected void onWorkFlowEnter() {
        super.onWorkFlowEnter();
    }

    @Override
    protected void onWorkFlowJump() {
        super.onWorkFlowJump();
        // The flag is set before initInitialView so that call can auto-start en route when the
        // order qualifies.
        mTriggerEnRouteBtn=true;
        initInitialView();
    }

    @Override
    protected BaseWorkFlowVM getViewModel() {
        return mEnRouteVm;
    }

    @Override
    protected void onWorkFlowDBChange() {
        super.onWorkFlowDBChange();
        // Refreshes the top bar status for this step's id, "ENROUTE".
        mWorkflowVM.checkAndUpdateTopBarStatus(getWorkFlowId());
    }

    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            // For the panel, the label text picks the branch: en_route starts a new entry and
            // looks up the location; anything else opens the abort form.
            if (id == R.id.en_route_parent) {
                if (mEnRouteText.getText().toString().equals(getString(R.string.en_route))) {
                    sendFireBaseEvent(false,1);
                    mEnRouteTrackingData = new EnRouteData();
                    mEnRouteTrackingData.fso = mLocationTrackingOrder.SO_ID;
                    mEnRouteTrackingData.san = mLocationTrackingOrder.SAN;
                    findCurrentLocation();
                } else {
                    displayUiAfterAbort();
                    abortEnRouteReasonCode = ConfigRepository.getInstance().getIvrCodeListByKey("Abort - En Route");
                    // "Other" is appended after the configured reasons, so it is always the last
                    // spinner row and the one that asks for a note.
                    abortEnRouteReasonCode.add(abortEnRouteReasonCode.size(),new KeyValue("Other","Other"));
                    KeyValueAdapter keyvalueadapter = new KeyValueAdapter(abortEnRouteReasonCode);
                    mEnRouteSpinner.setAdapter( keyvalueadapter );

                }
            } else if (id == R.id.en_route_button) {
                // The button text set by the ETA observer or displayUiAfterAbort decides whether
                // this is an ETA submit or an abort submit.
                if (((Button) v).getText().toString().equals(getString(R.string.submit_en_route))) {
                    triggerSubmitEnRouteEvent();
                } else {
                    sendFireBaseEvent(true,0);
                    // Set before submitting so the abort observer accepts the response.
                    mIsAbortEnRouteTrigger = true;
                    triggerSubmitAbortEnRouteEvent();
                }

            } else if (id == R.id.en_route_timer_parent) {
                // Tapping the countdown area opens the same abort form as tapping the panel in
                // abort mode.
                displayUiAfterAbort();
                abortEnRouteReasonCode = ConfigRepository.getInstance().getIvrCodeListByKey("Abort - En Route");
                abortEnRouteReasonCode.add(abortEnRouteReasonCode.size(),new KeyValue("Other","Other"));
                KeyValueAdapter keyvalueadapter = new KeyValueAdapter(abortEnRouteReasonCode);
                mEnRouteSpinner.setAdapter( keyvalueadapter );
             }
        }
    };

    /**
     * Opens the abort form: disables and dims both panels, shows the reason label and note field,
     * and labels the button for abort submit.
     */
    private void displayUiAfterAbort() {
        mEnRouteParent.setEnabled(false);
        mEnRouteTimerParent.setEnabled(false);
        mEnRouteParent.setAlpha(0.5f);
        mEnRouteTimerParent.setAlpha(0.5f);
        mEnRouteCommentParent.setVisibility(View.VISIBLE);
        mEnRouteReasonCodeLabel.setText(getString(R.string.select_reason_code));
        mEnRouteCommentTxt.setVisibility(View.VISIBLE);
        changeBackground(mEnRouteCommentTxt, R.attr.bg_edit_text);
        mEnRouteBtn.setText(getString(R.string.submit_abort_en_route));
    }

    private void closeDialog() {
        // A dialog with ACTION_DISMISS_ALL asks DialogUtil to close every dialog it shows,
        // progress ones included.
        DialogInfo info = new DialogInfo();
        info.action = DialogInfo.ACTION_DISMISS_ALL;
        mDialogUtil.showDialog(getContext(), info);

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Forwards results to the handler, which then calls onPermissionGrant or
        // onPermissionDenied.
        mRuntimePermissionHandler.onRequestPermissionsResult(requestCode,permissions,grantResults);

    }
    /**
     * With both providers off it offers the location settings screen. Without permission it asks
     * and resumes via onPermissionGrant. Otherwise it shows progress and uses the last known
     * location, falling back to one update through mLocationCallback.
     */
    private void findCurrentLocation() {
        final boolean gpsEnable = mLocationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        final boolean networkEnable = mLocationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        if (!gpsEnable && !networkEnable) {
            DialogUtil.AlertButtonClickListener alertButtonClickListener = new DialogUtil.AlertButtonClickListener() {
                @Override
                public void onClick() {
                    startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                }
            };
            DialogInfo info = mEnRouteVm.prepareAlertDialog( DialogInfo.DIALOG_ALERT, R.string.ok, DialogInfo.NULL_RESOURCE, R.string.title_info, R.string.gps_capture_enable_location_warning, null, alertButtonClickListener, null);
            mDialogUtil.showDialog(getContext(), info);
        } else {
            if (mRuntimePermissionHandler.needToRequestPermission(new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION})) {
                mRuntimePermissionHandler.requestPermission(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION});
            }else {
                // Returns quietly when neither fine nor coarse permission is granted, before any
                // dialog is shown.
                if (ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                    return;
                }
                DialogInfo info = mEnRouteVm.prepareAlertDialog(DialogInfo.DIALOG_PROGRESS, DialogInfo.NULL_RESOURCE, DialogInfo.NULL_RESOURCE, R.string.general_please_wait, R.string.checking_eta, null, null, null);
                mDialogUtil.showProgressDialog(getContext(), info);
                mFusedLocationClient.getLastLocation().addOnSuccessListener(getActivity(), new OnSuccessListener<Location>() {
                    @Override
                    public void onSuccess(Location location) {
                        // A null last location is normal when no fix is cached; the one-shot
                        // request then feeds updateUI.
                        if(location!=null){
                            updateUI(location);
                        }else{
                            mFusedLocationClient.requestLocationUpdates(mLocationRequest, mLocationCallback, null);
                        }
                    }
                });
                // A separate getLastLocation task whose only job is to close the progress dialog
                // if the lookup fails.
                mFusedLocationClient.getLastLocation().addOnFailureListener(getActivity(), new OnFailureListener() {
                    @Override
                    public void onFailure(@NonNull Exception e) {
                        closeDialog();
                    }
                });
            }
        }
    }

    private void triggerSubmitAbortEnRouteEvent() {
        // Offline aborts are refused with a message; there is no queued retry.
        if (mEnRouteVm.isConnectionExist())
            submitAbortEtaRoute();
        else{
            DialogInfo info = mEnRouteVm.prepareAlertDialog( DialogInfo.DIALOG_ALERT, R.string.ok, DialogInfo.NULL_RESOURCE, R.string.title_info, R.string.abort_en_route_offline_msg, null, null, null);
            mDialogUtil.showDialog(getContext(),info);
        }

    }
    @Override
    public void onPermissionGrant(int requestCode) {
        // Runs the lookup again now that permission exists, so the user need not tap twice.
        findCurrentLocation();
    }


    @Override
    public void onPermissionDenied() {
    }

    private void updateUI(Location location) {
        // Only the first location after a reset is used. A batch of three fixes sends one ETA
        // request, since the guard is already set for the second and third.
        if (!mIsSubmitEnRouteDone) {
            mIsSubmitEnRouteDone = true;
            mEnRouteTrackingData.latitude = Double.toString(location.getLatitude());
            mEnRouteTrackingData.longitude = Double.toString(location.getLongitude());
            mEnRouteVm.getEtaResponse(location, mLocationTrackingOrder.SO_ID);
        }
    }

    /**
     * Keeps the abort entry's coordinates current from service broadcasts. Missing keys read as
     * 0.0 through getDouble, and submitEnRouteAbortData replaces both values with a fresh fix.
     */
    public BroadcastReceiver locationUpdateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Bundle extras = intent.getExtras();
            if (extras != null) {
                mEnRouteAbortData.latitude = Double.toString(extras.getDouble("latitude"));
                mEnRouteAbortData.longitude = Double.toString(extras.getDouble("longitude"));
            }
        }
    };

    private void triggerSubmitEnRouteEvent() {

        // An empty selected row text means no ETA was chosen; the user is prompted and nothing is
        // sent.
        if (FormatUtil.isNullOrEmpty(mEnRouteSpinner.getSelectedItem().toString())) {
            DialogInfo info = mEnRouteVm.prepareAlertDialog( DialogInfo.DIALOG_ALERT, R.string.ok, DialogInfo.NULL_RESOURCE, R.string.title_info, R.string.please_select_eta, null, null, null);
            mDialogUtil.showDialog(getContext(), info);
        } else {
            if (mEnRouteVm.isConnectionExist()) {
                submitEtaRoute();
            } else {
                String  message = ConfigRepository.getInstance().getConfigMessage().EN_SUBMIT_OFFLINE_ERR_MSG;
                if(FormatUtil.isNullOrEmpty(message)){
                    message = getResources().getString(R.string.en_route_offline_msg);
                }
                // Tapping OK on the offline dialog resets the screen to the start state and clears
                // the guard so en route can be retried.
                DialogUtil.AlertButtonClickListener alertButtonClickListener = new DialogUtil.AlertButtonClickListener() {
                    @Override
                    public void onClick() {
                        mIsSubmitEnRouteDone = false;
                        mEnRouteParent.setAlpha(1f);
                        mEnRouteParent.setEnabled(true);
                        mEnRouteCommentParent.setVisibility(View.GONE);
                    }
                };
                DialogInfo info = mEnRouteVm.prepareAlertDialog( DialogInfo.DIALOG_ALERT, R.string.ok, DialogInfo.NULL_RESOURCE, R.string.title_info, DialogInfo.NULL_RESOURCE, message, alertButtonClickListener, null);
                mDialogUtil.showDialog(getContext(), info);
            }
        }
    }

    private void submitEtaRoute() {
        // The progress dialog stays up until the post observer closes it.
        DialogInfo info = mEnRouteVm.prepareAlertDialog(DialogInfo.DIALOG_PROGRESS, DialogInfo.NULL_RESOURCE, DialogInfo.NULL_RESOURCE, R.string.general_please_wait, R.string.submitting_en_route, null, null, null);
        mDialogUtil.showProgressDialog(getContext(), info);
        mEnRouteVm.submitEnRoute(mEnRouteTrackingData, mLocationTrackingOrder);
    }

    private void submitAbortEtaRoute() {
        // An "Other" reason with a blank note only highlights the note field and sends nothing.
        if ("Other".equals(abortEnRouteReasonCode.get(mEnRouteSpinner.getSelectedItemPosition()).getValue()) && FormatUtil.isNullOrEmpty(mEnRouteCommentTxt.getText().toString())) {
            changeBackground(mEnRouteCommentTxt, R.attr.bg_reason_note);
        } else {
            DialogInfo info = mEnRouteVm.prepareAlertDialog(DialogInfo.DIALOG_PROGRESS, DialogInfo.NULL_RESOURCE, DialogInfo.NULL_RESOURCE, R.string.general_please_wait, R.string.submitting_abort_en_route, null, null, null);
            mDialogUtil.showProgressDialog(getContext(), info);

            if (ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                return;
            }
            // The abort always uses the last known location; a null result only closes the dialog
            // in submitEnRouteAbortData.
            mFusedLocationClient.getLastLocation().addOnSuccessListener(getActivity(), new OnSuccessListener<Location>() {
                @Override
                public void onSuccess(Location location) {
                    submitEnRouteAbortData(location);
                }
            });
        }

    }

    /**
     * The ETA fields, fso, san, locId and masterId are copied from the newest tracking entry, so
     * the list must be non-empty. With three entries, lastIndex is 2.
     */
    private void submitEnRouteAbortData(Location location) {
        if (location == null) {
            closeDialog();
        } else {
            int lastIndex = mLocationTrackingData.getEnRouteTrackingList().size() - 1;
            EnRouteData enRouteData = mLocationTrackingData.getEnRouteTrackingList().get(lastIndex);
            mEnRouteAbortData.latitude = Double.toString(location.getLatitude());
            mEnRouteAbortData.longitude = Double.toString(location.getLongitude());
            mEnRouteAbortData.notes = mEnRouteCommentTxt.getText().toString().trim();
            // Reason value and key come from the same list position as the spinner, which works
            // because the adapter was built from abortEnRouteReasonCode.
            mEnRouteAbortData.reason = abortEnRouteReasonCode.get(mEnRouteSpinner.getSelectedItemPosition()).getValue();
            mEnRouteAbortData.reasonKey = abortEnRouteReasonCode.get(mEnRouteSpinner.getSelectedItemPosition()).getKey();
            mEnRouteAbortData.initial_eta = enRouteData.initial_eta;
            mEnRouteAbortData.initial_eta_text = enRouteData.initial_eta_text;
            mEnRouteAbortData.final_eta_index = enRouteData.final_eta_index;
            mEnRouteAbortData.final_eta = enRouteData.final_eta;
            mEnRouteAbortData.fso = enRouteData.fso;
            mEnRouteAbortData.san = enRouteData.san;
            mEnRouteAbortData.locId = enRouteData.locId;
            mEnRouteAbortData.masterId = enRouteData.masterId;
            mEnRouteVm.submitEnRouteAbort(mEnRouteAbortData, mLocationTrackingOrder);
        }
    }

    /**
     * Resolves a theme attribute to a drawable resource and applies it. An unset attribute gives
     * id 0, and the typed array is recycled right after reading.
     */
    public void changeBackground(View view, int attributeImage) {
        int[] attrs = {attributeImage};
        TypedArray typedArray = getContext().obtainStyledAttributes(attrs);
        view.setBackgroundResource(typedArray.getResourceId(0, 0));
        typedArray.recycle();
    }

    /**
     * Highlights an empty note and restores the normal background once text is typed. It runs on
     * every edit, in both modes.
     */
    public class CommentWatcher implements TextWatcher {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (s.length() > 0)
                changeBackground(mEnRouteCommentTxt, R.attr.bg_edit_text);
            else
                changeBackground(mEnRouteCommentTxt, R.attr.bg_reason_note);
        }
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    private void stopService(Context context){
        try {
            // Clears the updateUI guard so the next start tap can fetch a location. serviceIntent
            // is reset only if stopService returns normally.
            mIsSubmitEnRouteDone=false;
            context.stopService(serviceIntent);
            serviceIntent=null;
        }catch (Exception ex){}
    }

    @Override
    protected int getLayout() {
        return R.layout.fragment_en_route;
    }

    @Override
    protected String getWorkFlowId() {
        // Work-flow id for this step, also passed to the top bar refresh.
        return "ENROUTE";
    }
}
