/*
 * Runs the ARRIVAL step. onWorkFlowEnter rebuilds the order rows from the current group and its
 * arrival history, and the adapter reports ticks back to ArrivalVM. On submit, coordinates are
 * taken from the activity-scoped ArrivalGpsVM, built into mArrivalData and sent through ArrivalVM.
 * The reply comes back through LiveData: the IVR result is written into mArrivalData and saved.
 * Completion then ends any en-route trip still tracked, refreshes the step statuses and moves to
 * the next step. Both paths use mAdapter and mArrivalData, so renderUI must have run before a
 * submit.
 */
package com.raltavia.oasis.view;

import android.arch.lifecycle.ViewModelProviders;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.Spinner;

import com.raltavia.oasis.R;
import com.raltavia.oasis.adapters.ArrivalListAdapter;
import com.raltavia.oasis.adapters.KeyValueAdapter;
import com.raltavia.oasis.model.inbound.pojo.KeyValue;
import com.raltavia.oasis.model.inbound.pojo.OrderInB;
import com.raltavia.oasis.model.outbound.pojo.workflow.ArrivalData;
import com.raltavia.oasis.model.outbound.pojo.workflow.EnRouteData;
import com.raltavia.oasis.model.outbound.pojo.workflow.LocationTrackingData;
import com.raltavia.oasis.repository.ConfigRepository;
import com.raltavia.oasis.utilities.constants.Constant;
import com.raltavia.oasis.utilities.helper.DateHelper;
import com.raltavia.oasis.utilities.helper.DialogUtil;
import com.raltavia.oasis.utilities.helper.FormatUtil;
import com.raltavia.oasis.utilities.helper.en_route.BackgroundLocationService;
import com.raltavia.oasis.utilities.pojo.ArrivalAdapterListItem;
import com.raltavia.oasis.utilities.pojo.DialogInfo;
import com.raltavia.oasis.utilities.pojo.WorkFlowOrderGroupInfo;
import com.raltavia.oasis.utilities.pojo.workflow.OrderAttemptedWorkFlowInfo;
import com.raltavia.oasis.view.custom.ExpandCollapseTabView;
import com.raltavia.oasis.view.custom.LinearLayoutManagerWithSmoothScroller;
import com.raltavia.oasis.viewmodel.ArrivalGpsVM;
import com.raltavia.oasis.viewmodel.ArrivalVM;
import com.raltavia.oasis.viewmodel.BaseWorkFlowVM;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import timber.log.Timber;

/**
 * ARRIVAL step: lists the group's orders, lets the installer tick those he arrives for, pick the
 * IVR reason and write a note, then checks in through ArrivalVM (speed test, MblIvr) with the
 * coordinates captured on the GPS step.
 */
public class ArrivalFragment extends BaseWorkFlowFragment implements ArrivalListAdapter.CallbackListener,
        ExpandCollapseTabView.TabSelectedListener {

    /**
     * Scoped to this fragment; it holds the selection and submission state for this step.
     */
    private ArrivalVM mArrivalVM;
    /**
     * Scoped to the activity, so it is the same instance the GPS step fills with coordinates.
     */
    private ArrivalGpsVM mGpsVM;
    private DialogUtil mDialogUtil;
    private RecyclerView mRecyclerView;
    private ArrivalListAdapter mAdapter;
    private CheckBox mSelectAllCheckBox;
    private ExpandCollapseTabView mExpandCollapseTab;
    private LinearLayout mReasonParent;
    private Spinner mReasonSpinner;
    /**
     * Same order as the spinner's entries, so a spinner position indexes straight into it.
     */
    private ArrayList<KeyValue> mReasonCodeList;
    /**
     * Made fresh on each submit and finished by the response observer; it stays null until the
     * first submit.
     */
    private ArrivalData mArrivalData;
    private WorkFlowOrderGroupInfo mWorkFlowOrderGroupInfo;

    public static ArrivalFragment newInstance() {
        return new ArrivalFragment();
    }

    @Override
    protected int getLayout() {
        return R.layout.fragment_arrival;
    }

    @Override
    protected String getWorkFlowId() {
        // This step's id; it is also passed to checkAndUpdateTopBarStatus.
        return "ARRIVAL";
    }

    @Override
    protected BaseWorkFlowVM getViewModel() {
        return mArrivalVM;
    }

    @Override
    protected void initViews(View view) {
        mDialogUtil = new DialogUtil();
        mExpandCollapseTab = view.findViewById(R.id.expand_collapse_tab);
        mExpandCollapseTab.setTabSelectionListener(this);
        mReasonParent = view.findViewById(R.id.arrival_reason_parent);
        mReasonSpinner = view.findViewById(R.id.arrival_reason_spinner);
        mSelectAllCheckBox = view.findViewById(R.id.select_all_checkbox);
        // Hidden at first; ArrivalVM decides when to show it. The click handler needs mAdapter,
        // which renderUI creates.
        mSelectAllCheckBox.setVisibility(View.GONE);
        mSelectAllCheckBox.setOnClickListener(v -> mAdapter.performSelectAll(mSelectAllCheckBox.isChecked()));
        mRecyclerView = view.findViewById(R.id.arrival_recycler_view);
        mRecyclerView.setLayoutManager(new LinearLayoutManagerWithSmoothScroller(getActivity()));
    }

    @Override
    protected void initViewModel() {
        mArrivalVM = ViewModelProviders.of(this).get(ArrivalVM.class);
        mGpsVM = ViewModelProviders.of(getActivity()).get(ArrivalGpsVM.class);
        mArrivalVM.needToShowDialog().observe(this, info -> mDialogUtil.showDialog(getContext(), info));
        // Any value opens the change-password screen; the value itself is not checked.
        mArrivalVM.getNavigationLiveData().observe(this, expired -> {
            Intent intent = new Intent();
            intent.setClass(getActivity(), ChangePasswordActivity.class);
            startActivity(intent);
        });
        // setChecked does not fire the click listener, so the view model can tick the box without
        // selecting every row again.
        mArrivalVM.setSelectAllCheckedState().observe(this, checked -> mSelectAllCheckBox.setChecked(checked));
        mArrivalVM.getSelectAllVisibility().observe(this, visibility -> mSelectAllCheckBox.setVisibility(visibility));
        mArrivalVM.getArrivalOnSiteVisibility().observe(this, visible -> {
            if (mAdapter != null)
                mAdapter.changeArrivalOnSiteVisibility(visible);
        });
        // The server response goes straight back to the view model; its result comes out through
        // the next two observers.
        mArrivalVM.getServerResponseLiveData().observe(this, response -> mArrivalVM.handleResponseCallback(response, null));
        mArrivalVM.getArrivalDataAfterResponseProcess().observe(this, isIvrSuccess -> {
            // A failed IVR sets ERROR and isAckChecked true; a success sets SUCCESS and
            // isAckChecked false. The rows and data are saved in both cases, and only a failure
            // shows a dialog.
            mArrivalData.ivrStatus = isIvrSuccess ? Constant.Arrival.SUCCESS : Constant.Arrival.ERROR;
            mArrivalData.isAckChecked = !isIvrSuccess;
            mArrivalVM.updateCurrentDeviceInfoInDB();
            mArrivalVM.updateDB(mAdapter.getItemList(), mArrivalData);
            if (!isIvrSuccess) {
                String message = ConfigRepository.getInstance().getConfigMessage().ARR_IVR_FAIL_ERR_MSG;
                // The configured message wins; a missing or empty one falls back to the built-in
                // string.
                if (FormatUtil.isNullOrEmpty(message))
                    message = getString(R.string.arrival_ivr_failed_msg);
                mDialogUtil.showDialog(getContext(), mArrivalVM.prepareAlertDialog(R.string.title_info,
                        message, R.string.ok, DialogInfo.NULL_RESOURCE, null, null));
            }
        });
        mArrivalVM.getArrivalCompleted().observe(this, completed -> {
            // Runs first, while mArrivalData still holds the coordinates and IVR status that the
            // en-route end record copies.
            endEnRouteIfTracking();
            DialogInfo dismiss = new DialogInfo();
            dismiss.action = DialogInfo.ACTION_DISMISS_ONLY_PROGRESS;
            // Closes the progress dialog that submitArrival opened.
            mDialogUtil.showDialog(getContext(), dismiss);
            mWorkflowVM.updateCompleteStatusForAllWorkFlow();
            // The rows are rebuilt before nextWorkFlow leaves the step.
            renderUI();
            nextWorkFlow();
        });
    }

    @Override
    protected void removeObservers() {
    }

    @Override
    protected void onWorkFlowEnter() {
        renderUI();
    }

    @Override
    protected void onWorkFlowDBChange() {
        super.onWorkFlowDBChange();
        mWorkflowVM.checkAndUpdateTopBarStatus(getWorkFlowId());
    }

    /**
     * One row per order of the group: orders whose arrival gate is open and that have no arrival
     * waiting for its departure get a checkbox; the arrival-on-site row closes the list.
     */
    private void renderUI() {
        mWorkFlowOrderGroupInfo = getWorkFlowOrderGroupInfo();
        // With no group it returns at once, leaving rows, reasons and adapter as they were;
        // mAdapter may still be null.
        if (mWorkFlowOrderGroupInfo == null)
            return;
        // The view model is pointed at the current group and reset before rows are built, and
        // select-all is unticked to match.
        mArrivalVM.init(mWorkFlowOrderGroupInfo);
        mArrivalVM.reset();
        mSelectAllCheckBox.setChecked(false);
        ArrayList<OrderAttemptedWorkFlowInfo> history = mArrivalVM.getArrivalAttemptedList(mWorkFlowOrderGroupInfo);
        List<ArrivalAdapterListItem> items = new ArrayList<>();
        for (OrderInB order : mWorkFlowOrderGroupInfo.orderGroupInB.FSO_ARRAY) {
            OrderAttemptedWorkFlowInfo orderHistory = null;
            // Every history entry is checked; if several share the order id, the last one wins.
            for (OrderAttemptedWorkFlowInfo attempted : history) {
                if (attempted.orderId.equals(order.orderId))
                    orderHistory = attempted;
            }
            ArrivalAdapterListItem item = new ArrivalAdapterListItem(order, orderHistory);
            item.viewType = ArrivalAdapterListItem.VIEW_TYPE_SERVICE;
            // No history gives a checkbox when arrival is open, and so does an entry in
            // STATUS_DEPARTURE_INCOMPLETE; an entry with any other status gives no checkbox.
            boolean isArrived = orderHistory != null
                    && orderHistory.attemptStatus != OrderAttemptedWorkFlowInfo.STATUS_DEPARTURE_INCOMPLETE;
            // Only VISIBLE is set here; other rows keep ArrivalAdapterListItem's default
            // visibility.
            if (order.isArrivalOpen() && !isArrived)
                item.visibility = View.VISIBLE;
            items.add(item);
        }
        // Sorting is done before the on-site row is added, so that row always comes last.
        items = mArrivalVM.sortArrivalScreenData(mWorkFlowOrderGroupInfo.orderGroupInB.groupDate, items);
        ArrivalAdapterListItem onSiteItem = new ArrivalAdapterListItem();
        onSiteItem.viewType = ArrivalAdapterListItem.VIEW_TYPE_ARRIVAL_ON_SITE;
        items.add(onSiteItem);

        mReasonCodeList = ConfigRepository.getInstance().getIvrCodeListByKey(Constant.Arrival.ARRIVAL_ON_SITE);
        // With no codes the picker is hidden and submitArrival leaves ivrReasonCode unset.
        mReasonParent.setVisibility(mReasonCodeList.isEmpty() ? View.GONE : View.VISIBLE);
        mReasonSpinner.setAdapter(new KeyValueAdapter(mReasonCodeList));

        // A new adapter on every render, so ticks made on the old one are dropped.
        mAdapter = new ArrivalListAdapter(getActivity(), items, true);
        mAdapter.setListener(this);
        mRecyclerView.setAdapter(mAdapter);
        // Selects tab 1, which onExpandCollapseTabSelected treats as collapse.
        mExpandCollapseTab.setTab(1);
    }

    @Override
    public void onOrderViewCheckboxClick(boolean isChecked) {
        mArrivalVM.onOrderViewCheckboxClick(isChecked);
    }

    @Override
    public void onIncreaseTotalCheckboxCounter() {
        mArrivalVM.increaseTotalCheckboxCounter();
    }

    @Override
    public void scrollRecyclerView(int itemCount) {
        // Scrolls to the last row; with itemCount 5 that is position 4.
        mRecyclerView.smoothScrollToPosition(itemCount - 1);
    }

    /**
     * The coordinates come from the GPS step. Without them the installer may reuse the last
     * arrival's coordinates or is sent to the GPS step.
     */
    @Override
    public void onSubmitClick(String note) {
        DialogUtil.AlertButtonClickListener goToGps = () -> navigateToWorkFlow("GPS");
        ArrivalData gpsData = mGpsVM.getArrivalData();
        // Missing data, or either coordinate missing, counts as no GPS fix.
        if (gpsData == null || gpsData.latitudeCoordinate == null || gpsData.longitudeCoordinate == null) {
            ArrivalData lastArrivalData = mArrivalVM.getLastArrivalData(mWorkFlowOrderGroupInfo);
            DialogUtil.AlertButtonClickListener useLast = () -> submitArrival(lastArrivalData, note);
            // The view model builds the dialog from the last arrival; goToGps opens the GPS step
            // and useLast submits with the last arrival's coordinates.
            mDialogUtil.showDialog(getContext(), mArrivalVM.gpsCoordinationValidation(true, lastArrivalData, goToGps, useLast));
            return;
        }
        // With a fix, only the coordinate format is checked; a non-null dialog means an error and
        // stops the submit.
        DialogInfo formatError = mArrivalVM.gpsCoordinationValidation(false, gpsData, goToGps, null);
        if (formatError != null) {
            mDialogUtil.showDialog(getContext(), formatError);
            return;
        }
        submitArrival(gpsData, note);
    }

    private void submitArrival(ArrivalData gpsData, String note) {
        // Fields are copied one by one into a new object, so reassigning fields in the GPS step's
        // data later does not change this submission.
        mArrivalData = new ArrivalData();
        mArrivalData.latitude = gpsData.latitude;
        mArrivalData.longitude = gpsData.longitude;
        mArrivalData.latitudeCoordinate = gpsData.latitudeCoordinate;
        mArrivalData.longitudeCoordinate = gpsData.longitudeCoordinate;
        mArrivalData.deviceLatitude = gpsData.deviceLatitude;
        mArrivalData.deviceLongitude = gpsData.deviceLongitude;
        mArrivalData.accuracy = gpsData.accuracy;
        mArrivalData.gpsReasonText = gpsData.gpsReasonText;
        mArrivalData.note = note.trim();
        mArrivalData.ivrCode = Constant.Arrival.ARRIVAL_ON_SITE;
        if (!mReasonCodeList.isEmpty())
            mArrivalData.ivrReasonCode = mReasonCodeList.get(mReasonSpinner.getSelectedItemPosition()).getKey();
        DialogInfo progress = new DialogInfo();
        progress.dialogType = DialogInfo.DIALOG_PROGRESS;
        progress.resTitle = R.string.general_please_wait;
        progress.resMessage = R.string.submitting_arrival;
        // Stays open until the completion observer dismisses it.
        mDialogUtil.showProgressDialog(getContext(), progress);
        Timber.d("submit arrival");
        // Passes the adapter's current rows, so the ticks decide which orders are submitted.
        mArrivalVM.prepareSubmitArrivalData(mAdapter.getItemList(), mArrivalData);
    }

    /**
     * A trip still tracked for one of the arrived orders ends here: the tracking service stops and
     * the trip is closed ("Abort - En Route" with the configured on-arrival reason) on the server and
     * in the order's en-route record.
     */
    private void endEnRouteIfTracking() {
        EnRouteData lastEnRouteData = mArrivalVM.getLastEnRouteData();
        // No tracked trip means nothing to end.
        if (lastEnRouteData == null)
            return;
        for (ArrivalAdapterListItem item : mAdapter.getItemList()) {
            // Only a ticked service row whose SO_ID equals the trip's fso ends the trip, and the
            // return after the first match ends at most one.
            if (item.viewType != ArrivalAdapterListItem.VIEW_TYPE_SERVICE || !item.isChecked
                    || !item.mWorkflowOrderInfo.SO_ID.equals(lastEnRouteData.fso))
                continue;
            getActivity().stopService(new Intent(getActivity(), BackgroundLocationService.class));
            // The same object as lastEnRouteData, not a copy, so the fields set below change it
            // too.
            EnRouteData endData = lastEnRouteData;
            endData.latitude = mArrivalData.latitudeCoordinate;
            endData.longitude = mArrivalData.longitudeCoordinate;
            endData.ivrCode = "Abort - En Route";
            endData.ivrStatus = mArrivalData.ivrStatus;
            endData.reasonKey = ConfigRepository.getInstance().getGeneralConfig().ENROUTE_ABORT_ON_ARRIVE_REASCODE;
            // reason holds the same code as reasonKey.
            endData.reason = endData.reasonKey;
            endData.notes = ConfigRepository.getInstance().getGeneralConfig().ENROUTE_ABORT_ON_ARRIVE_NOTE;
            endData.timestamp = DateHelper.getInstance().getDateTime(new Date());
            mArrivalVM.submitEnRouteAbort(endData, item.mWorkflowOrderInfo);
            LocationTrackingData trackingData = mArrivalVM.getLocationTrackingData(item.mWorkflowOrderInfo);
            trackingData.putEnRouteAbortData(endData);
            // Saves the abort into the order's tracking record, then clears the tracking
            // preference.
            mArrivalVM.saveDataToDB(item.mWorkflowOrderInfo, trackingData, true);
            mArrivalVM.deletePreferenceFromDB();
            return;
        }
    }

    @Override
    public void onExpandCollapseTabSelected(int position) {
        // Tab 0 expands and any other tab collapses; nothing happens before the first render.
        if (mAdapter != null)
            mAdapter.expandCollapseOrderData(position == 0);
    }
}
