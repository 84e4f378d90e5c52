/*
 * Drives the arrival and en-route workflow screens: it counts which order rows are ticked, builds
 * the IVR arrival request, stores arrival and en-route attempts through the repositories and
 * Realm, and reports results to the view through single-shot LiveData events. Submitting runs
 * prepareSubmitArrivalData, then either a download speed test or the offline path, then
 * submitArrivalData, which calls ArrivalRepository.checkIvrStatus. The ArrivalInB reply is exposed
 * by getServerResponseLiveData and interpreted by handleResponseCallback, which posts success or
 * failure and token dialogs. updateDB records the attempt locally and needs
 * getArrivalAttemptedList to have run first so attempt numbers can be derived. Checkbox counts are
 * shared between the outer class and the inner SelectAllState, and the measured speed string is
 * kept for updateCurrentDeviceInfoInDB.
 */
package com.raltavia.oasis.viewmodel;

import android.app.Application;
import android.arch.lifecycle.LiveData;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.view.View;

import com.example.android.SingleLiveEvent;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.storage.FileDownloadTask;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.OnProgressListener;
import com.google.firebase.storage.StorageReference;
import com.google.gson.Gson;
import com.raltavia.oasis.R;
import com.raltavia.oasis.model.inbound.database.PreferenceEntity;
import com.raltavia.oasis.model.inbound.pojo.ArrivalInB;
import com.raltavia.oasis.model.inbound.pojo.OrderGroupInB;
import com.raltavia.oasis.model.inbound.pojo.OrderInB;
import com.raltavia.oasis.model.outbound.database.WorkFlowEntity;
import com.raltavia.oasis.model.outbound.pojo.workflow.ArrivalData;
import com.raltavia.oasis.model.outbound.pojo.workflow.EnRouteData;
import com.raltavia.oasis.model.outbound.pojo.workflow.LocationTrackingData;
import com.raltavia.oasis.repository.ArrivalRepository;
import com.raltavia.oasis.repository.ConfigRepository;
import com.raltavia.oasis.repository.EnRouteRepository;
import com.raltavia.oasis.repository.LoginRepository;
import com.raltavia.oasis.repository.MultilingualRepository;
import com.raltavia.oasis.repository.OrderRepository;
import com.raltavia.oasis.repository.WorkFlowRepository;
import com.raltavia.oasis.utilities.constants.Navigation;
import com.raltavia.oasis.utilities.deviceinfo.CustomPhoneStateListener;
import com.raltavia.oasis.utilities.helper.ConnectionUtil;
import com.raltavia.oasis.utilities.helper.DateHelper;
import com.raltavia.oasis.utilities.helper.DialogUtil;
import com.raltavia.oasis.utilities.helper.EnviroUtil;
import com.raltavia.oasis.utilities.helper.FormatUtil;
import com.raltavia.oasis.utilities.helper.GsonUtil;
import com.raltavia.oasis.utilities.helper.PreferenceRepository;
import com.raltavia.oasis.utilities.pojo.ArrivalAdapterListItem;
import com.raltavia.oasis.utilities.pojo.DialogInfo;
import com.raltavia.oasis.utilities.pojo.WorkFlowOrderGroupInfo;
import com.raltavia.oasis.utilities.pojo.workflow.OrderAttemptedWorkFlowInfo;

import io.realm.Realm;
import io.realm.RealmResults;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import timber.log.Timber;

public class ArrivalVM extends BaseWorkFlowVM {

    /**
     * Registered with the TelephonyManager in the constructor and unregistered in onCleared; the
     * same instance must be used for both calls so the unregister matches.
     */
    private CustomPhoneStateListener customPhoneStateListener;
    private TelephonyManager mTelephonyManager;
    /**
     * Number of currently ticked rows; it drives the arrival-on-site visibility event and is
     * zeroed by SelectAllState.reset together with that class's own counters.
     */
    private int mCheckedBoxCount = 0;
    private static final int MSG_SPEED_TEST_TIMEOUT = 5000;
    WorkFlowOrderGroupInfo mWorkFlowOrderGroupInfo;
    /**
     * Last computed speed in megabits per second, rewritten on every download progress event of
     * the speed test.
     */
    private Double mDownloadSpeed = 0.0;
    /**
     * Speed text handed to updateCurrentDeviceInfoInDB: "OFFLINE" when no connection was found,
     * "ERROR" before any progress or after a failure, otherwise a value such as "5.00 Mbps".
     */
    private String mDownloadSpeedStr = "ERROR";
    /**
     * Set by prepareSubmitArrivalData and cleared by the first submitArrivalData call, so a
     * submission is sent at most once even though the timeout, success, failure and exception
     * paths of the speed test can each call submitArrivalData.
     */
    private boolean mSubmitArrivalInProgress = false;

    /**
     * Query parameter names; the keys from FSO_COUNT_KEY on carry their own leading ampersand
     * because they are appended directly after a value.
     */
    private static final String TOKEN_KEY = "token";
    private static final String FSO_COUNT_KEY = "&fsocount";
    private static final String FSO_KEY = "&fso";
    private static final String SAN_KEY = "&san";
    private static final String LAT_KEY = "&lat";
    private static final String LON_KEY = "&long";
    private static final String NOTE_KEY = "&note";
    private static final String REA_CODE_KEY = "&reaCode";
    private static final String IVR_CODE_KEY = "&ivrCode";
    private SelectAllState mSelectAllState = new SelectAllState();

    /**
     * Live Data used for Arrival Workflow,EnRoute Workflow
     **/

    private SingleLiveEvent<Boolean> mNavigation = new SingleLiveEvent<>();
    private SingleLiveEvent<Boolean> mSetSelectAllCheckedState;
    private SingleLiveEvent<Boolean> mArrivalOnSiteVisibility;
    private SingleLiveEvent<Integer> mSelectAllVisibility;
    private SingleLiveEvent<Boolean> mIvrResponseAfterProcess;   // result of processing the IVR response
    private SingleLiveEvent<Boolean> mArrivalCompletedLiveData;
    private SingleLiveEvent<DialogInfo> mShowDialog = new SingleLiveEvent<>();  // dialogs to show in the view
    
    /**
     * Earlier arrival attempts for the current order group, loaded by getArrivalAttemptedList;
     * prepareArrivalFlowData reads it without a null check, so it must be filled before updateDB
     * runs.
     */
    private ArrayList<OrderAttemptedWorkFlowInfo> mArrivedFsoListHistory;

    public ArrivalVM(Application application) {
        super(application);
        mSetSelectAllCheckedState = new SingleLiveEvent<>();
        mArrivalOnSiteVisibility = new SingleLiveEvent<>();
        mSelectAllVisibility = new SingleLiveEvent<>();
        mIvrResponseAfterProcess = new SingleLiveEvent<>();
        mArrivalCompletedLiveData = new SingleLiveEvent<>();
        // The listener stays registered for the life of the view model because TelephonyManager
        // keeps a reference to it until listen is called again with LISTEN_NONE.
        mTelephonyManager = (TelephonyManager) application.getSystemService(Context.TELEPHONY_SERVICE);
        customPhoneStateListener = new CustomPhoneStateListener();
        // below code to observe signal strength change
        mTelephonyManager.listen(customPhoneStateListener, PhoneStateListener.LISTEN_SIGNAL_STRENGTHS);

    }

    @Override
    public void handleNextBtn() {
        // mWorkFlowNavigation comes from BaseWorkFlowVM; posting NEXT_WORKFLOW is the only effect
        // of this override.
        mWorkFlowNavigation.setValue(Navigation.NEXT_WORKFLOW);
    }

    public SingleLiveEvent<DialogInfo> needToShowDialog() {
        return mShowDialog;
    }

    /**
     * Getting LiveData to Observe Change From Fragment
     * UI updation works based on LiveData
     */
    public SingleLiveEvent<Boolean> getNavigationLiveData() {
        return mNavigation;
    }
    public SingleLiveEvent<Boolean> setSelectAllCheckedState() {
        return mSetSelectAllCheckedState;
    }

    public SingleLiveEvent<Boolean> getArrivalOnSiteVisibility() {
        return mArrivalOnSiteVisibility;
    }

    public SingleLiveEvent<Integer> getSelectAllVisibility() {
        return mSelectAllVisibility;
    }

    public SingleLiveEvent<Boolean> getArrivalCompleted() {
        return mArrivalCompletedLiveData;
    }

    public LiveData<ArrivalInB> getServerResponseLiveData() {
        // Returns the repository's shared IVR response LiveData rather than a field of this view
        // model, so every observer sees the same server replies.
        return ArrivalRepository.getInstance().getIvrResponse();
    }

    public LiveData<Boolean> getArrivalDataAfterResponseProcess() {
        return mIvrResponseAfterProcess;
    }

    /**
     * Builds a dialog whose message is a plain string, used for texts coming from the server; the
     * overload below takes a string resource id instead.
     */
    public DialogInfo prepareAlertDialog(int resTitle, String message, int resPosButtonText, int resNegButtonText, DialogUtil.AlertButtonClickListener posClick, DialogUtil.AlertButtonClickListener negClick) {
        DialogInfo info = new DialogInfo();
        info.message = message;
        info.resTitle = resTitle;
        info.resPosButtonText = resPosButtonText;
        info.resNegButtonText = resNegButtonText;
        info.posClickListener = posClick;
        info.negClickListener = negClick;
        return info;
    }

    public DialogInfo prepareAlertDialog(int resTitle, int resMessage, int resPosButtonText, int resNegButtonText, DialogUtil.AlertButtonClickListener posClick, DialogUtil.AlertButtonClickListener negClick) {
        DialogInfo info = new DialogInfo();
        info.resMessage = resMessage;
        info.resTitle = resTitle;
        info.resPosButtonText = resPosButtonText;
        info.resNegButtonText = resNegButtonText;
        info.posClickListener = posClick;
        info.negClickListener = negClick;
        return info;
    }

    /**
     * DialogInfo for validating Co-ordinates format
     * showLastLatLong if you want to show last recorded co-ordinate
     *
     * @param showLastLatLong
     */
    public DialogInfo gpsCoordinationValidation(boolean showLastLatLong, ArrivalData input, DialogUtil.AlertButtonClickListener posClick, DialogUtil.AlertButtonClickListener negClick) {
        // With showLastLatLong set, a stored coordinate in input leads to a Yes/No warning
        // offering the previous values; here negClick is attached to the positive (Yes) button and
        // posClick to the negative one. With no stored coordinate an error states coordinates are
        // mandatory.
        if (showLastLatLong) {
            if (input != null && (input.latitudeCoordinate != null || input.longitudeCoordinate != null)) {
                return prepareAlertDialog(R.string.warning, R.string.show_previous_collected_txt, R.string.yes, R.string.no, negClick, posClick);
            } else {
                return prepareAlertDialog(R.string.error, R.string.lat_long_mandatory_txt, R.string.ok, DialogInfo.NULL_RESOURCE, posClick, negClick);
            }
        } else {
            // input is dereferenced without a null check on this branch. The error appears only
            // when both latitude and longitude are null; if either is present, null is returned,
            // meaning no dialog is needed.
            if (input.latitude == null && input.longitude == null) {
                return prepareAlertDialog(R.string.error, R.string.coordinates_incorrect_format_txt, R.string.ok, DialogInfo.NULL_RESOURCE, posClick, negClick);
            } else {
                return null;
            }
        }
    }

    public void init(WorkFlowOrderGroupInfo orderGroupInfo) {
        // Stores the order group used later by updateAppColorStatus; until this runs that method
        // does nothing.
        mWorkFlowOrderGroupInfo = orderGroupInfo;

    }

    /**
     * Marks in memory every order of the current group that received a new workflow entity, so the
     * list shows the new colour without reloading from the database; the matching is on orderId
     * and ignores case.
     */
    private void updateAppColorStatus(ArrayList<WorkFlowEntity> workFlowEntities) {
        /**
         * update Order Info App Color Status
         */
        if (mWorkFlowOrderGroupInfo != null && mWorkFlowOrderGroupInfo.orderGroupInB != null && !FormatUtil.isNullOrEmpty(mWorkFlowOrderGroupInfo.orderGroupInB.FSO_ARRAY) && !FormatUtil.isNullOrEmpty(workFlowEntities)) {

            // Nested scan over entities and group orders, so the cost is entities times orders;
            // one order can be matched by several entities, which just sets the same colour again.
            for (int i = 0; i < workFlowEntities.size(); i++) {

                WorkFlowEntity workFlowEntity = workFlowEntities.get(i);

                for (int k = 0; k < mWorkFlowOrderGroupInfo.orderGroupInB.FSO_ARRAY.size(); k++) {
                    OrderInB orderInB = mWorkFlowOrderGroupInfo.orderGroupInB.FSO_ARRAY.get(k);
                    if (orderInB.orderId.equalsIgnoreCase(workFlowEntity.realmGet$orderId())) {
                        (orderInB).appStatusColor = "#ffa500";
                    }
                }
            }
        }

    }

    public void onOrderViewCheckboxClick(boolean value) {
        // true means a box was ticked, false that one was cleared; SelectAllState updates both its
        // own count and the outer mCheckedBoxCount.
        mSelectAllState.increaseActualCheckboxCounter(value);
    }

    public void increaseTotalCheckboxCounter() {
        mSelectAllState.increaseTotalCheckboxCounter();
    }

    public void updateCheckedBoxCounter(boolean isChecked) {
        // No lower bound is applied, so unbalanced false calls can push the count below zero,
        // which still reads as nothing ticked.
        if (isChecked)
            mCheckedBoxCount++;
        else
            mCheckedBoxCount--;

        // postValue is used so this can be called from any thread; the view receives the latest
        // value on the main thread.
        if (mCheckedBoxCount > 0)
            mArrivalOnSiteVisibility.postValue(true);
        else
            mArrivalOnSiteVisibility.postValue(false);

    }

    /**
     * On complete Arrival button click pass the list, checked items details are taken from the list
     */
    public void prepareSubmitArrivalData(List<ArrivalAdapterListItem> orderListItem, ArrivalData arrivalData) {
        // The flag must be set before any path reaches submitArrivalData, which returns early
        // without it.
        mSubmitArrivalInProgress = true;
        // A connection status of 1002 is treated as offline here (isConnectionExist returns false
        // for it), so the speed test is skipped and the speed text records "OFFLINE".
        if (ConnectionUtil.getInstance().getConnection(getApplication()) == 1002) {
            mDownloadSpeedStr = "OFFLINE";
            submitArrivalData(orderListItem, arrivalData);
        } else {
            startSpeedTest(orderListItem, arrivalData);
        }

    }

    private void submitArrivalData(List<ArrivalAdapterListItem> orderListItem, ArrivalData arrivalData) {
        if (!mSubmitArrivalInProgress) {
            Timber.i("submitArrivalData skipped");
            return;
        }
        Timber.i("submitArrivalData called");
        mSubmitArrivalInProgress = false;
        // An empty list or null arrivalData sends nothing and posts no result event, although the
        // in-progress flag has already been cleared.
        if (!FormatUtil.isNullOrEmpty(orderListItem) && arrivalData != null) {
            int total = 0;
            String fsoList = "";
            // Each order is sent once, also when it is both a ticked row and a ticked service's child.
            Set<String> sent = new HashSet<>();
            for (int i = 0; i < orderListItem.size(); i++) {
                // A row qualifies only when it is an order row (viewType 0), visible, ticked and
                // fully opaque; because of the short-circuit, sent.add runs only for qualifying
                // rows, and it returns false for an SO_ID already sent.
                if (orderListItem.get(i).viewType == 0 && orderListItem.get(i).visibility == View.VISIBLE && orderListItem.get(i).isChecked && orderListItem.get(i).alpha == 1.0F
                        && sent.add(orderListItem.get(i).mWorkflowOrderInfo.SO_ID)) {
                    total++;
                    OrderInB orderInfo = orderListItem.get(i).mWorkflowOrderInfo;
                    // Each selected order adds a numbered parameter group; total is the running
                    // index, starting at 1. For example, the first order gives
                    // "&fso1=..&san1=..&reaCode1=..&note1=..&ivrCode1=..". Every order shares the
                    // same reason code, note and IVR code.
                    fsoList = fsoList + FSO_KEY + total + "=" + orderInfo.SO_ID + SAN_KEY + total + "=" + orderInfo.SAN + REA_CODE_KEY + total + "=" + arrivalData.ivrReasonCode + NOTE_KEY + total + "=" + encodeValue(arrivalData.note) + IVR_CODE_KEY + total + "=" + arrivalData.ivrCode;
                    // For TYPE_NEP_ENT rows each child order gets its own numbered group after the
                    // parent. For example, a ticked parent A with children B and C, plus a
                    // separately ticked row B, gives A=1, B=2, C=3, and row B is skipped, so
                    // numbering stays contiguous.
                    if (orderInfo.groupType == OrderGroupInB.TYPE_NEP_ENT && orderInfo.mChildList.size() > 0) {
                        for (int j = 0; j < orderInfo.mChildList.size(); j++) {
                            // A child already sent does not consume an index, keeping the count
                            // equal to the highest index.
                            if (!sent.add(orderInfo.mChildList.get(j).SO_ID)) continue;
                            total++;
                            fsoList = fsoList + FSO_KEY + total + "=" + orderInfo.mChildList.get(j).SO_ID + SAN_KEY + total + "=" + orderInfo.mChildList.get(j).SAN + REA_CODE_KEY + total + "=" + arrivalData.ivrReasonCode + NOTE_KEY + total + "=" + encodeValue(arrivalData.note)+ IVR_CODE_KEY + total + "=" + arrivalData.ivrCode;
                        }
                    }
                }
            }

            // The fso count comes before the entries and equals the last index used. The note is
            // URL encoded; other values are joined as they are.
            String queryStringArrival = TOKEN_KEY + "=" + LoginRepository.getInstance().getToken() + FSO_COUNT_KEY + "=" + total + LAT_KEY + "=" + arrivalData.latitudeCoordinate + LON_KEY + "=" + arrivalData.longitudeCoordinate + fsoList
                    + "&lang=" + MultilingualRepository.getInstance().getLanguage() + "&country=" + MultilingualRepository.getInstance().getCountry();

            Timber.d("submitArrivalData " + total);
            //Server call
            if (isConnectionExist()) {
                // The request goes out as a GET-style query appended to the API base URL; the
                // reply arrives through the repository's IVR response LiveData.
                ArrivalRepository.getInstance().checkIvrStatus(EnviroUtil.getInstance().getApiOnlyBaseURL() + "mobile/ajax/native/MblIvr.jsp?" + queryStringArrival);
            } else {
                // Posting false lets the screen treat a lost connection like a failed IVR
                // submission.
                mIvrResponseAfterProcess.postValue(false);
            }
        }
    }

    /**
     * Null stays null, and when concatenated into the query it appears as the text "null". UTF-8
     * is a charset every Java platform must support, so the catch returns the raw value only as a
     * formality; for example "left at gate" becomes "left+at+gate".
     */
    private static String encodeValue(String value) {
        if (value == null) return null;
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return value;
        }
    }

    /**
     * Builds one completed ARRIVAL entity per qualifying row, using the same row filter as
     * submitArrivalData, plus one per child of TYPE_NEP_ENT rows; all share one timestamp and the
     * same serialized arrivalData.
     */
    private ArrayList<WorkFlowEntity> prepareArrivalFlowData(List<ArrivalAdapterListItem> orderListItem, ArrivalData arrivalData) {
        ArrayList<WorkFlowEntity> workFlowEntities = new ArrayList<>();
        Date d = new Date();
        Boolean isWorkFlowComplete = true;
        int attemptedCount = 1;
        for (int i = 0; i < orderListItem.size(); i++) {
            if (orderListItem.get(i).viewType == 0 && orderListItem.get(i).visibility == View.VISIBLE && orderListItem.get(i).isChecked && orderListItem.get(i).alpha == 1.0F) {
                OrderInB orderInfo = orderListItem.get(i).mWorkflowOrderInfo;
                // Reset per row so an order with no history is attempt 1.
                attemptedCount = 1;
                if (mArrivedFsoListHistory.size() > 0) {
                    for (int j = 0; j < mArrivedFsoListHistory.size(); j++) {
                        OrderAttemptedWorkFlowInfo mArrivalOrderHistory = mArrivedFsoListHistory.get(j);
                        // The attempt number is the number of earlier attempts plus one, e.g. an
                        // order with two recorded attempts gets 3; if several history entries
                        // share the orderId, the last one wins.
                        if (mArrivalOrderHistory.orderId.equals(orderInfo.orderId)) {
                            attemptedCount = mArrivalOrderHistory.attemptedList.size() + 1;
                        }
                    }
                }
                WorkFlowEntity workFlowEntity = new WorkFlowEntity(orderInfo.orderId, "ARRIVAL", attemptedCount);
                workFlowEntity.setOrderDetail(orderInfo);
                workFlowEntity.realmSet$workFlowData(GsonUtil.getInstance().pojoToJsonString(arrivalData));
                workFlowEntity.realmSet$isComplete(isWorkFlowComplete);
                workFlowEntity.realmSet$attemptTime(d);
                workFlowEntities.add(workFlowEntity);

                if (orderInfo.groupType == OrderGroupInB.TYPE_NEP_ENT && orderInfo.mChildList.size() > 0) {
                    for (int j = 0; j < orderInfo.mChildList.size(); j++) {
                        OrderInB childOrderInfo = orderInfo.mChildList.get(j);
                        // Child entities reuse the parent's attempt number rather than looking up
                        // their own history.
                        WorkFlowEntity childWorkFlowEntity = new WorkFlowEntity(childOrderInfo.orderId, "ARRIVAL", attemptedCount);
                        childWorkFlowEntity.setOrderDetail(childOrderInfo);
                        childWorkFlowEntity.realmSet$workFlowData(GsonUtil.getInstance().pojoToJsonString(arrivalData));
                        childWorkFlowEntity.realmSet$isComplete(isWorkFlowComplete);
                        childWorkFlowEntity.realmSet$attemptTime(d);
                        workFlowEntities.add(childWorkFlowEntity);
                    }
                }
            }
        }
        Timber.d("prepareArrivalFlowData " + workFlowEntities.size());

        return workFlowEntities;
    }

    public void updateDB(List<ArrivalAdapterListItem> orderListItem, ArrivalData arrivalData) {
        ArrayList<WorkFlowEntity> workFlowEntities = prepareArrivalFlowData(orderListItem, arrivalData);
        // Completion is announced before the database writes below, so observers react without
        // waiting for the save.
        mArrivalCompletedLiveData.postValue(true);
        // update order Status Color

        OrderRepository.getInstance().saveAppStatusColor(workFlowEntities, 1000);
        updateAppColorStatus(workFlowEntities);
        WorkFlowRepository.getInstance().saveWorkFlow(workFlowEntities);
    }

    public ArrayList<OrderAttemptedWorkFlowInfo> getArrivalAttemptedList(WorkFlowOrderGroupInfo orderGroupInfo) {
        // Must be called before updateDB, since prepareArrivalFlowData reads the list this stores.
        mArrivedFsoListHistory = WorkFlowRepository.getInstance().getAllAttemptedWorkFlowInfoList(orderGroupInfo.orderGroupInB, "ARRIVAL");
        return mArrivedFsoListHistory;
    }

    public ArrivalData getLastArrivalData(WorkFlowOrderGroupInfo orderGroupInfo) {
        ArrivalData arrivalData = null;
        // Returns null when the group has no ARRIVAL attempt; otherwise the newest attempt's JSON
        // is turned back into ArrivalData, as used by gpsCoordinationValidation to offer earlier
        // coordinates.
        WorkFlowEntity entity = WorkFlowRepository.getInstance().getLatestAttemptByWorkFlowName(orderGroupInfo.orderGroupInB, "ARRIVAL");
        if (entity != null)
            arrivalData = GsonUtil.getInstance().fromJson(entity.realmGet$workFlowData(), ArrivalData.class);
        return arrivalData;
    }

    /**
     * Comparator used by sortArrivalScreenData to list orders by scheduled date, earliest first.
     */
    class AscOrder implements Comparator<ArrivalAdapterListItem> {

        /**
         * Equal dates keep their order.
         */
        public int compare(ArrivalAdapterListItem a, ArrivalAdapterListItem b) {

            // CAL_SCHD_DD is non-null for every item that reaches this sort, since
            // sortArrivalScreenData only puts such items in the sorted group.
            return a.mWorkflowOrderInfo.CAL_SCHD_DD.compareTo(b.mWorkflowOrderInfo.CAL_SCHD_DD);
        }
    }

    /**
     * Comparator used by sortArrivalScreenData when the scheduled-date group should show the
     * latest date first.
     */
    class DescOrder implements Comparator<ArrivalAdapterListItem> {

        /**
         * Reverses the date order (latest first); equal dates keep their order.
         */
        public int compare(ArrivalAdapterListItem a, ArrivalAdapterListItem b) {

            return b.mWorkflowOrderInfo.CAL_SCHD_DD.compareTo(a.mWorkflowOrderInfo.CAL_SCHD_DD);
        }
    }
    /**
     * Sorting the data first shows current date,then other scheduled dates and last the remaining orders
     */
    public List<ArrivalAdapterListItem> sortArrivalScreenData(Date calSchdDD, List<ArrivalAdapterListItem> orderListItem) {
        // list collects today's orders and later receives the other groups, so it becomes the
        // result; rows with viewType other than 0 are not put in any group and are dropped from
        // the output.
        List<ArrivalAdapterListItem> listNotAbleStatus = new ArrayList<>(), listDiscardFutureDD = new ArrayList<>(), listOrder = new ArrayList<>(), list = new ArrayList<>();
        for (int i = 0; i < orderListItem.size(); i++) {
            OrderInB orderInb = orderListItem.get(i).mWorkflowOrderInfo;
            if (orderListItem.get(i).viewType == 0) {
                // The last equals check makes the other two INSTALLER_ID checks always pass when
                // it does, so in effect an order is sortable only with a scheduled date and
                // INSTALLER_ID "4"; everything else goes to the tail group.
                if (orderInb.CAL_SCHD_DD != null && !orderInb.BASIC_INFO.INSTALLER_ID.equals("") && !orderInb.BASIC_INFO.INSTALLER_ID.equals("NA") && orderInb.BASIC_INFO.INSTALLER_ID.equals("4")) {
                    //check current DAte is equal or not
                    if (DateHelper.getInstance().isCurrentDate(orderInb.CAL_SCHD_DD)) {
                        // Today's orders keep their incoming order and come first.
                        list.add(orderListItem.get(i));
                    } else {
                        listOrder.add(orderListItem.get(i));
                    }
                } else {
                    listNotAbleStatus.add(orderListItem.get(i));
                }
            }
        }
        //sorting order fOr Asc - DESC
        if (!DateHelper.getInstance().isCurrentDate(calSchdDD) && DateHelper.getInstance().isPastDate(calSchdDD) && list.size() != 0) {
            Collections.sort(listOrder, new AscOrder());
        } else {
            Collections.sort(listOrder, new DescOrder());
        }
        list.addAll(listOrder);
        // Orders without a usable schedule or installer come last, in their incoming order.
        list.addAll(listNotAbleStatus);
        return list;
    }

    public void reset() {
        // Zeroes both the select-all counters and the outer ticked-row count and hides the
        // select-all control; it should run before rows are registered again, or counts carry
        // over.
        mSelectAllState.reset();
    }

    private boolean isConnectionExist() {
        // Uses the base context of the application, while prepareSubmitArrivalData passes the
        // application itself to the same call.
        int connectionStatus = ConnectionUtil.getInstance().getConnection(getApplication().getBaseContext());
        if (connectionStatus == 1002)
            return false;
        else
            return true;
    }


    /**
     * IVRStatus:IVR_COMPLETE/SUCCESS-posts success, anything else posts failure
     * TokenStatus:EXPIRED-navigate away, other non GOOD status shows dialog in Arrival Screen
     */

    public void handleResponseCallback(ArrivalInB data, DialogUtil.AlertButtonClickListener dialogPositiveClick) {
        DialogInfo tokenDialog = null;
        Boolean isIVRSuccess = false;
        // A null reply is reported as a failed IVR result and no token handling follows.
        if (data == null) {
            mIvrResponseAfterProcess.postValue(isIVRSuccess);
            return;
        }
        String strTokenStatus = data.TOKEN_STATUS;
        String strIvrStatus = data.IVR_STATUS;
        // IVR status is compared exactly, including case, while the token status below is compared
        // ignoring case; the result event is posted in both branches before any token handling.
        if (strIvrStatus.equals("IVR_COMPLETE") || strIvrStatus.equals("SUCCESS")) {
            isIVRSuccess = true;
            mIvrResponseAfterProcess.postValue(isIVRSuccess);
        } else {
            mIvrResponseAfterProcess.postValue(isIVRSuccess);
        }
        if (!strTokenStatus.equalsIgnoreCase("GOOD")) {
            if (strTokenStatus.equalsIgnoreCase("EXPIRED")) {
                // An EXPIRED token only posts the navigation event; no dialog is shown.
                mNavigation.postValue(true);
            } else {
                // Any other non-GOOD token status first posts a dismiss-all instruction so earlier
                // dialogs close, then posts an error dialog carrying the server's TOKEN_MSG with
                // only an OK button.
                DialogInfo dialogInfoUnExpected = new DialogInfo();
                dialogInfoUnExpected.action = DialogInfo.ACTION_DISMISS_ALL;
                tokenDialog = dialogInfoUnExpected;
                mShowDialog.postValue(tokenDialog);
                tokenDialog = this.prepareAlertDialog(R.string.error, data.TOKEN_MSG, R.string.ok, DialogInfo.NULL_RESOURCE, null, null);
                mShowDialog.postValue(tokenDialog);
            }
        }
    }

    public LocationTrackingData getLocationTrackingData(OrderInB orderInB) {
        LocationTrackingData locationTrackingData = new LocationTrackingData();
        // En-route tracking is looked up by location, the LOC_ID followed by "ENROUTE", not by
        // order id, so orders at the same location share one record.
        String trackingKey = orderInB.LOC_ID + "ENROUTE";
        WorkFlowEntity workFlowData = WorkFlowRepository.getInstance().getEnRouteWorkflowData(trackingKey);
        // With no stored record the freshly created empty LocationTrackingData is returned instead
        // of null, so callers need no null check.
        if (workFlowData != null) {
            locationTrackingData = GsonUtil.getInstance().fromJson(workFlowData.realmGet$workFlowData(), LocationTrackingData.class);
        }
        return locationTrackingData;
    }

    /**
     * Stores one ENROUTE entity for the order's LOC_ID with the tracking data as JSON;
     * isworkFlowComplete is passed through unchanged to the entity.
     */
    public void saveDataToDB(OrderInB orderInB, LocationTrackingData data, boolean isworkFlowComplete) {
        ArrayList<WorkFlowEntity> workFlowEntities = new ArrayList<>();
        Date d = new Date();
        String jsonString = GsonUtil.getInstance().pojoToJsonString(data);
        WorkFlowEntity workFlowEntity = new WorkFlowEntity(orderInB.LOC_ID, "ENROUTE");
        workFlowEntity.realmSet$workFlowData(jsonString);
        workFlowEntity.setOrderDetail(orderInB);
        workFlowEntity.realmSet$attemptTime(d);
        workFlowEntity.realmSet$isComplete(isworkFlowComplete);
        workFlowEntities.add(workFlowEntity);
        WorkFlowRepository.getInstance().saveWorkFlow(workFlowEntities);
    }

    public void submitEnRouteAbort(EnRouteData data, OrderInB orderInbData) {
        String[] etaValue = ConfigRepository.getInstance().getGeneralConfig().ENROUTE_ETA_LIST;
        String[] etaDisplayValue = ConfigRepository.getInstance().getGeneralConfig().ENROUTE_ETA_LIST_DISP;
        int selectedETA;
        String locationId;
        String masterFSOId = "";
        String token = LoginRepository.getInstance().getToken();
        String notes = data.notes;
        String gpsPollingTime = getGpsPollingTime();
        // The chosen ETA entry is parsed as an int, so a non-numeric entry throws
        // NumberFormatException; final_eta_index must be a valid index into both config arrays.
        selectedETA = Integer.parseInt(etaValue[data.final_eta_index]);

        String date = etaValue[data.final_eta_index];
        // An ETA value of -1 sends the display text instead of the number, e.g. values
        // {"15","30","-1"} with display {"15 min","30 min","Other"} and index 2 send "Other" as
        // the date.
        if (selectedETA == -1) {
            date = etaDisplayValue[data.final_eta_index];
        }
        locationId = orderInbData.LOC_ID;
        // Only TYPE_NEP_ENT orders send a master FSO id; all others send an empty string.
        if (orderInbData.groupType == OrderGroupInB.TYPE_NEP_ENT) {
            masterFSOId = orderInbData.MASTER_FSOID;
        }

        String FSO = orderInbData.SO_ID;
        String SAN = orderInbData.SAN;
        String latitude = data.latitude;
        String longitude = data.longitude;
        // Fixed status note sent with every abort; the user's own notes travel separately in
        // notes.
        String statusNotes = "Abort - En Route";
        EnRouteRepository.getInstance().postGpsAbortResponse(token,locationId, masterFSOId, gpsPollingTime,FSO, SAN, latitude, longitude, statusNotes, notes, data.reasonKey, date);
    }

    /**
     * Returns the configured GPS poll time as text, or "10" when the config value is null or
     * empty.
     */
    public String getGpsPollingTime() {
        String pollTimeValue = ConfigRepository.getInstance().getGeneralConfig().GPS_POLL_TIME;
        if (FormatUtil.isNullOrEmpty(pollTimeValue)) {
            pollTimeValue = "10";
        }
        return pollTimeValue;
    }

    public EnRouteData getLastEnRouteData() {
        EnRouteData enRouteData = null;
        Realm realm1 = Realm.getDefaultInstance();
        // Only the first PreferenceEntity stored under the key ENROUTE_PREF is read; when none
        // exists null is returned.
        RealmResults<PreferenceEntity> result = realm1.where(PreferenceEntity.class).equalTo("Key", "ENROUTE_PREF").findAll();
        if (result != null && result.size() != 0) {
            PreferenceEntity entity = result.get(0);
            Gson gson = new Gson();
            enRouteData = gson.fromJson(entity.getValue(), EnRouteData.class);
        }
        return enRouteData;
    }

    public void deletePreferenceFromDB() {
        Realm realm1 = Realm.getDefaultInstance();
        RealmResults<PreferenceEntity> result = realm1.where(PreferenceEntity.class).equalTo("Key", "ENROUTE_PREF").findAll();
        if (result != null && result.size() != 0) {
            // Realm only allows deletes inside a write transaction, so every matching ENROUTE_PREF
            // row is removed within executeTransaction on the same Realm instance that produced
            // the results.
            realm1.executeTransaction(new Realm.Transaction() {
                @Override
                public void execute(Realm realm) {
                    result.deleteAllFromRealm();
                }
            });
        }
    }

    @Override
    protected void onCleared() {
        super.onCleared();
        // Unregisters the signal strength listener added in the constructor; without this the
        // telephony service keeps a reference to the listener after the view model is gone.
        mTelephonyManager.listen(customPhoneStateListener, PhoneStateListener.LISTEN_NONE);

    }

    public void updateCurrentDeviceInfoInDB() {
        // Stores device info with whatever speed text the last submission left: "OFFLINE", "ERROR"
        // or the last measured Mbps value.
        PreferenceRepository.getInstance().updateCurrentDeviceInfoInDB(getApplication(), mDownloadSpeedStr);
    }

    /**
     * Tracks ticked versus registered order checkboxes to drive the select-all control's
     * visibility and checked state; it also updates the outer mCheckedBoxCount through
     * updateCheckedBoxCounter.
     */
    class SelectAllState {
        private int mCheckedCount = 0; // increase counter on check change listener
        private int mTotalCount = 0; // total number of checkboxes

        public void increaseTotalCheckboxCounter() {
            // The count has just been incremented, so it is positive after each call and VISIBLE
            // is posted every time a checkbox is registered.
            mTotalCount++;
            if (mTotalCount > 0)
                mSelectAllVisibility.postValue(View.VISIBLE);

            modifySelectAllCheckState();
        }

        public void reset() {
            mCheckedBoxCount = 0;
            mCheckedCount = 0;
            mTotalCount = 0;
            mSelectAllVisibility.postValue(View.GONE);
        }

        public void increaseActualCheckboxCounter(boolean simpleCheckbox) {
            if (simpleCheckbox) {
                mCheckedCount++;
                updateCheckedBoxCounter(true);
            } else {
                mCheckedCount--;
                updateCheckedBoxCounter(false);
            }

            modifySelectAllCheckState();
        }

        public void modifySelectAllCheckState() {
            // Select-all shows as checked only when every registered box is ticked; with zero
            // registered and zero ticked it also reports true.
            if (mTotalCount == mCheckedCount) mSetSelectAllCheckedState.postValue(true);
            else mSetSelectAllCheckedState.postValue(false);
        }


    }

    public void startSpeedTest(List<ArrivalAdapterListItem> orderListItem, ArrivalData arrivalData) {
        // Speed values are reset so a failure before any progress event leaves "ERROR" as the
        // recorded speed.
        mDownloadSpeed = 0.0;
        mDownloadSpeedStr = "ERROR";
        Long startTime = System.currentTimeMillis();
        FirebaseStorage storage = FirebaseStorage.getInstance();

        // The timeout from config, in milliseconds, bounds both Firebase's download retries and
        // the handler below.
        long timeOut = getSpeedTestTimeOut();
        Timber.i("Speed Test timeOut" + timeOut);
        storage.setMaxDownloadRetryTimeMillis(timeOut);

        StorageReference islandRef = storage.getReference().child("speed_test/download/sample.zip");
        FileDownloadTask fileDownloadTask = null;
        try {
            File localFile = File.createTempFile("temp", "zip");
            fileDownloadTask = islandRef.getFile(localFile);

            final FileDownloadTask finalFileDownloadTask = fileDownloadTask;
            // new Handler() binds to the calling thread's Looper, so startSpeedTest must be called
            // on a thread that has one, such as the main thread.
            final Handler speedTestTimeOutHandler = new Handler() {
                public void handleMessage(Message msg) {
                    switch (msg.what) {
                        case MSG_SPEED_TEST_TIMEOUT:
                            Timber.i("MSG_SPEED_TEST_TIMEOUT " + finalFileDownloadTask);
                            if (finalFileDownloadTask != null && finalFileDownloadTask.isInProgress()) {
                                Timber.i("MSG_SPEED_TEST_TIMEOUT Speed Test Cancel" + finalFileDownloadTask);
                                finalFileDownloadTask.cancel();
                            }
                            // Whichever of the timeout, success or failure paths runs first
                            // submits the arrival; later calls find mSubmitArrivalInProgress
                            // cleared and return without sending.
                            submitArrivalData(orderListItem, arrivalData);
                            break;
                        default:
                            break;
                    }
                }
            };
            speedTestTimeOutHandler.sendEmptyMessageDelayed(MSG_SPEED_TEST_TIMEOUT, timeOut);

            fileDownloadTask.addOnSuccessListener(new OnSuccessListener<FileDownloadTask.TaskSnapshot>() {
                @Override
                public void onSuccess(FileDownloadTask.TaskSnapshot taskSnapshot) {
                    // Removing the pending timeout message stops the handler from submitting again
                    // once the download has finished.
                    speedTestTimeOutHandler.removeCallbacksAndMessages(null);

                    Timber.i("Speed Test onSuccess");
                    submitArrivalData(orderListItem, arrivalData);
                }
            }).addOnFailureListener(new OnFailureListener() {
                @Override
                public void onFailure(@NonNull Exception exception) {
                    Timber.i("Speed Test onFailure");
                    mDownloadSpeedStr = "ERROR";
                    speedTestTimeOutHandler.removeCallbacksAndMessages(null);
                    submitArrivalData(orderListItem, arrivalData);
                }
            }).addOnProgressListener(new OnProgressListener<FileDownloadTask.TaskSnapshot>() {
                @Override
                public void onProgress(FileDownloadTask.TaskSnapshot taskSnapshot) {
                    // Speed in Mbps is bits received divided by a million and by seconds since the
                    // test started, e.g. 2,500,000 bytes after 4 s gives 20,000,000 bits, 20 Mb,
                    // and 5.00 Mbps; the value is updated on each progress event.
                    Double diff = (double) (System.currentTimeMillis() - startTime) / 1000;
                    Long bytesReceived = taskSnapshot.getBytesTransferred();
                    if (bytesReceived > 0) {
                        mDownloadSpeed = (double) bytesReceived * 8 / (1000 * 1000) / (diff);
                    } else mDownloadSpeed = 0.0;
                    // Rounds to two decimals half up for display, e.g. 4.567 becomes "4.57 Mbps".
                    BigDecimal bd = new BigDecimal(mDownloadSpeed).setScale(2, RoundingMode.HALF_UP);
                    mDownloadSpeedStr = bd + " Mbps";
                    Timber.i("Speed Test onProgress " + mDownloadSpeedStr);
                }
            });

        } catch (IOException e) {
            // If the temporary file cannot be created no download starts, so the arrival is
            // submitted at once with the speed recorded as "ERROR".
            mDownloadSpeedStr = "ERROR";
            Timber.i("Speed Test onProgress " + mDownloadSpeedStr);
            submitArrivalData(orderListItem, arrivalData);
            e.printStackTrace();
        }

    }

    private int getSpeedTestTimeOut() {
        // The config value is taken as seconds and FormatUtil.parseInt receives 10 as its second
        // argument; the result is multiplied by 1000, so a value of "7" gives 7000 ms.
        String speedTestTimeout = ConfigRepository.getInstance().getGeneralConfig().SPEEDTEST_TIMEOUT;
        return (FormatUtil.parseInt(speedTestTimeout, 10) * 1000);
    }
}
