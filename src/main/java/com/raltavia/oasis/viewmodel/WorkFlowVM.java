/*
 * Shared view model for the workflow screens of one order group. setWorkflowOrderInfo must come
 * first: it stores the group, loads its workflow steps from OrderRepository and publishes which
 * steps are complete, and most later methods read that stored group. Navigation and status changes
 * reach the screens through LiveData and SingleLiveEvent fields. Two background jobs run beside
 * this: a unique one-time WorkManager sync request, cancelled in onCleared, and a Handler loop
 * that starts an UploadDataVM upload on a new thread every sync interval. The rest refetches
 * target SQF and real time beam IDs, saves the results into the POINTING and SAT_INFO records, and
 * posts a warning banner when the installed beam differs from the real time beam.
 */
package com.raltavia.oasis.viewmodel;

import android.app.Application;
import android.arch.lifecycle.AndroidViewModel;
import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MutableLiveData;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;

import androidx.work.ExistingWorkPolicy;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;

import com.example.android.SingleLiveEvent;
import com.google.gson.JsonObject;
import com.raltavia.oasis.R;
import com.raltavia.oasis.model.RealmLiveData;
import com.raltavia.oasis.model.inbound.pojo.BeamInfoInB;
import com.raltavia.oasis.model.inbound.pojo.OrderGroupInB;
import com.raltavia.oasis.model.inbound.pojo.OrderInB;
import com.raltavia.oasis.model.inbound.pojo.SqfData;
import com.raltavia.oasis.model.inbound.pojo.TargetSqfResponse;
import com.raltavia.oasis.model.inbound.pojo.WorkFlowInB;
import com.raltavia.oasis.model.outbound.database.WorkFlowEntity;
import com.raltavia.oasis.model.outbound.pojo.workflow.ArrivalData;
import com.raltavia.oasis.model.outbound.pojo.workflow.SatInfoData;
import com.raltavia.oasis.model.outbound.pojo.workflow.SatInstallData;
import com.raltavia.oasis.repository.ConfigRepository;
import com.raltavia.oasis.repository.OrderRepository;
import com.raltavia.oasis.repository.SatInfoRepository;
import com.raltavia.oasis.repository.WorkFlowRepository;
import com.raltavia.oasis.utilities.BeamUtil;
import com.raltavia.oasis.utilities.PingUtil;
import com.raltavia.oasis.utilities.helper.FormatUtil;
import com.raltavia.oasis.utilities.helper.GsonUtil;
import com.raltavia.oasis.utilities.helper.WorkFlowUtil;
import com.raltavia.oasis.utilities.pojo.OrderGroupInBInfo;
import com.raltavia.oasis.utilities.pojo.WarningBannerInfo;
import com.raltavia.oasis.utilities.pojo.WorkFlowEntityAndOrderInB;
import com.raltavia.oasis.utilities.pojo.WorkFlowOrderGroupInfo;
import com.raltavia.oasis.worker.SyncWorker;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

import timber.log.Timber;

/**
 * Keeps two lazily filled caches: mWorkflowNameList (the group's steps) and mArrivedWorkFlowList
 * (in-progress arrival records), both loaded from the repositories on first use or on forced
 * reload.
 */
public class WorkFlowVM extends AndroidViewModel {

    /**
     * Navigation Constants
     */
    public static final String NEXT_WORKFLOW = "next_workflow";
    public static final String PREV_WORKFLOW = "prev_workflow";
    /**
     * Value that setUpdatedWFSteps emits on mUpdateWFStepLiveData after it reloads the step list.
     */
    public static final int UPDATE_VSAT_WF = 3002;

    /**
     * State Navigation SingleLiveEvent
     */
    public SingleLiveEvent<String> mWorkFlowNavigation = new SingleLiveEvent<>();
    /**
     * Set to true from the upload thread when an upload starts, which is why postValue is used.
     */
    public SingleLiveEvent<Boolean> mAutoUploadStatusLiveData = new SingleLiveEvent<>();
    /**
     * STEP of the pager position last given to setCurrentWorkFlowName, or empty when that position
     * was out of range; displayBeamMismatchBanner reads it to decide whether the beam banner may
     * show.
     */
    private String mCurrentWorkFlowName;
    /**
     * Top bar status and pager navigation LiveData
     */
    private final MutableLiveData<String> mTopBarStatusChange = new MutableLiveData<>();
    /**
     * Holds the STEP names currently shown as complete; updateCompleteStatusForAllWorkFlow
     * rebuilds it and forceUpdateTopBarStatus edits it in place.
     */
    private final SingleLiveEvent<ArrayList<String>> mCompletedWorkFlowNameListLiveData = new SingleLiveEvent<>();
    public SingleLiveEvent<Integer> mUpdateWFStepLiveData = new SingleLiveEvent<>();
    public MutableLiveData<Integer> mNavigateNext = new MutableLiveData<>();
    public MutableLiveData<Integer> mNavigatePrev = new MutableLiveData<>();
    /**
     * Becomes true when the user dismisses the beam banner; after that, compareBeamForMismatch and
     * displayBeamMismatchBanner suppress the banner for the life of this view model, because
     * nothing here sets it back.
     */
    private boolean mBeamWarningBannerCancelled = false;
    /**
     * Auto Sync worker work info LiveData of List of WorkInfo object
     */
    private WorkManager mWorkManager;
    /**
     * Uses androidx.lifecycle LiveData, unlike the android.arch fields. autoSyncPeriodically
     * replaces this object, so a caller that got it from getSyncWorkInfo earlier keeps the older
     * instance, which still watches the same tag.
     */
    private androidx.lifecycle.LiveData<List<WorkInfo>> mSyncWorkInfo;
    /**
     * workflowOrderInfo live data is used to get order information for a order group and also store user selected
     * workflow for the navigation of work flow activity
     */
    private final MutableLiveData<WorkFlowOrderGroupInfo> mWorkflowOrderInfoLiveData;
    /**
     * Plain reference to the value last passed to setWorkflowOrderInfo; step loading and response
     * handlers read it directly.
     */
    private WorkFlowOrderGroupInfo mWorkflowOrderInfo;
    private JsonObject mWorkFlowDisplayNameJsonObject;
    /**
     * mWorkflowNameList - used to handle the different work flow names based on order group
     */
    private ArrayList<WorkFlowInB> mWorkflowNameList;
    /**
     * Filled by initTotalArrivedList the first time SQF or arrival data is read; saveDataToDB
     * searches it by order ID, so it must be loaded before a save.
     */
    private ArrayList<WorkFlowEntityAndOrderInB> mArrivedWorkFlowList;
    private SingleLiveEvent<WarningBannerInfo> mWarningBannerLiveData;
    private BeamUtil mBeamUtil;
    private PingUtil mPingUtil;

    /**
     * Handler that repeatedly runs the auto upload every SYNC_INTERVAL_UP minutes
     */
    private Handler mHandler = new Handler();
    private Runnable runnableCode = new Runnable() {
        @Override
        public void run() {
            performAutoUpload();
            // The interval is read again on every run, so a changed SYNC_INTERVAL_UP applies from
            // the next cycle; the default of 5 minutes gives 5*60*1000 = 300000 ms.
            mHandler.postDelayed(this, FormatUtil.parseInt(ConfigRepository.getInstance().getUserConfigScreenValue("SYNC_INTERVAL_UP"),5)*60*1000);
        }
    };
    private OrderGroupInBInfo mOrderGroupInBInfo;
    private UploadDataVM mUploadViewModel;

    public WorkFlowVM(Application application) {
        super(application);
        mWorkManager = WorkManager.getInstance();
        // Sets up the tag observer at construction so getSyncWorkInfo never returns null, even
        // before any sync has been scheduled.
        mSyncWorkInfo = mWorkManager.getWorkInfosByTagLiveData("sync_order_worker");

        mWorkflowOrderInfoLiveData = new MutableLiveData<>();
        // Display names are read once, when the view model is created.
        mWorkFlowDisplayNameJsonObject = ConfigRepository.getInstance().getWorkFlowDisplayNameJsonObject();
        mWarningBannerLiveData = new SingleLiveEvent<>();
        mBeamUtil = new BeamUtil();
        mPingUtil = new PingUtil();
    }

    public LiveData<String> getWorkFlowNavigation() {
        return mWorkFlowNavigation;
    }

    public LiveData<Boolean> getAutoUploadLiveData() {
        return mAutoUploadStatusLiveData;
    }

    public void navigateWorkFlow(String workFlow) {
        mWorkFlowNavigation.setValue(workFlow);
    }

    public void onNavigateNext(int position) {
        mNavigateNext.setValue(position);
    }

    public void setCurrentWorkFlowName(int position) {
        ArrayList<WorkFlowInB> mWorkFlowNameList = getWorkFlowList(false);
        // An empty list or a position past the end leaves the name empty, which keeps the beam
        // mismatch banner hidden.
        if (FormatUtil.isNullOrEmpty(mWorkFlowNameList) || position >= mWorkFlowNameList.size()) {
            mCurrentWorkFlowName = "";
            return;
        }
        mCurrentWorkFlowName = mWorkFlowNameList.get(position).STEP;
    }

    public LiveData<Integer> getNavigationNext() {
        return mNavigateNext;
    }

    public void onNavigatePrev(int position) {
        mNavigatePrev.setValue(position);
    }

    public LiveData<Integer> getNavigationPrev() {
        return mNavigatePrev;
    }

    public JsonObject getWorkFlowDisplayNameJsonObject() {
        return mWorkFlowDisplayNameJsonObject;
    }

    @Override
    protected void onCleared() {
        // Only the WorkManager request is cancelled here; the Handler upload loop stops only when
        // stopAutoUploading is called.
        super.onCleared();
        // Cancel auto sync worker request on view model clear.
        cancelAutoSyncWorkIfAny();
    }

    /**
     * Get the order information LiveData
     *
     * @return order information LiveData wrapped in {@link WorkFlowOrderGroupInfo} object
     */
    public LiveData<WorkFlowOrderGroupInfo> getWorkflowOrderInfo() {
        return mWorkflowOrderInfoLiveData;
    }

    /**
     * Set the workflowOrderInfo
     *
     * @param workflowOrderInfo - workflowOrderInfo object wrapped in {@link WorkFlowOrderGroupInfo} object
     */
    public void setWorkflowOrderInfo(WorkFlowOrderGroupInfo workflowOrderInfo) {

        // Order matters: the live data value has to be set before
        // updateCompleteStatusForAllWorkFlow, which reads the group from
        // mWorkflowOrderInfoLiveData.getValue(). setValue also has to run on the main thread.
        this.mWorkflowOrderInfo = workflowOrderInfo;
        mWorkflowOrderInfoLiveData.setValue(workflowOrderInfo);
        // Forced reload, because the cached steps may belong to a previously selected group.
        mWorkflowNameList = getWorkFlowList(true);
        updateCompleteStatusForAllWorkFlow();
    }

    /**
     * Use Case : This method is used to get the array of different workflow names based on order group
     *
     * @return ArrayList of WorkFlowInB - work flow names
     */
    public ArrayList<WorkFlowInB> getWorkFlowList(boolean reInitailze) {
        // Reloads when forced or when the cache is null or empty, so an empty result is fetched
        // again on the next call. Needs mWorkflowOrderInfo to be set.
        if (FormatUtil.isNullOrEmpty(mWorkflowNameList) || reInitailze)
            mWorkflowNameList = OrderRepository.getInstance().getWorkFlowItemList(mWorkflowOrderInfo.orderGroupInB);
        return mWorkflowNameList;
    }

    /**
     * Get the workflow index based on step name
     *
     * @param step - step of workflow like POINTING, SAT_INFO
     * @return work flow index
     */
    public int getWorkFlowIndex(String step) {
        // Returns -1 until the step list has been loaded; otherwise the lookup is left to
        // WorkFlowUtil.
        if (!FormatUtil.isNullOrEmpty(mWorkflowNameList)) {
            return WorkFlowUtil.getWorkFlowIndex(mWorkflowNameList, step);
        } else {
            return -1;
        }
    }

    /**
     * Get count of total number of workflows configured for this order group
     *
     * @return count of workflows
     */
    public int getWorkFlowCount() {
        // Requires the step list to have been loaded by setWorkflowOrderInfo or getWorkFlowList.
        return this.mWorkflowNameList.size();
    }

    /**
     * Use Case : Fetch the live change in {@link WorkFlowEntity} database object
     *
     * @return RealmLiveData object
     */
    public RealmLiveData<WorkFlowEntity> getLiveChangeInWorkFlowEntity() {
        return WorkFlowRepository.getInstance().getLiveChangeInWorkFlowEntity();
    }

    /**
     * Use Case : Notify a top bar status change for the given step
     *
     * @param step - workflow step as string
     */
    public void checkAndUpdateTopBarStatus(String step) {
        // Only relays the step name; observers of getTopBarStatusChange decide what to redraw.
        mTopBarStatusChange.setValue(step);
    }

    /**
     * Forcefully update status of the workflow step to completed.
     * Use Case : In VSAT FSO Select, if an FSO is already in progress,
     * then even though this FSO is not in progress, its status should be updated as completed
     *
     * @param step     - workflow step as string
     * @param complete - complete status boolean
     */
    public void forceUpdateTopBarStatus(String step, boolean complete) {
        ArrayList<String> mWorkFlowNameList = mCompletedWorkFlowNameListLiveData.getValue();
        // With no list published yet, the list starts with FSO_DETAIL, the same step
        // getCompleteStatusForWorkFlow always treats as complete.
        if (mWorkFlowNameList == null) {
            mWorkFlowNameList = new ArrayList<>();
            mWorkFlowNameList.add("FSO_DETAIL");
        }
        // Adds only names that are missing and removes only names that are present, so repeated
        // calls change nothing. For example, [FSO_DETAIL] with SAT_INFO and true gives
        // [FSO_DETAIL, SAT_INFO]; calling with false for an absent step leaves the list as it is.
        int index = mWorkFlowNameList.indexOf(step);
        if (index == -1) {
            if (complete)
                mWorkFlowNameList.add(step);
        } else {
            if (!complete)
                mWorkFlowNameList.remove(index);
        }
        // The same list instance is edited and published again, so observers get a reference to
        // the list they already hold.
        mCompletedWorkFlowNameListLiveData.setValue(mWorkFlowNameList);
    }

    /**
     * Get the complete status of any FSO based on workflow
     *
     * @param step - steps of workflows and other ids for re-pointing
     * @return complete status boolean
     */
    public boolean getCompleteStatusForWorkFlow(String step) {

        // ENROUTE is checked against saved enroute data, and GPS and FSO_DETAIL always count as
        // complete. Any other step needs in-progress arrival records for the group and returns
        // false if the group or those records are missing.
        if (step.equals("ENROUTE")) {
            return WorkFlowRepository.getInstance().isEnrouteDataSavedInDB(mWorkflowOrderInfo);
        } else if (step.equals("GPS") || step.equals("FSO_DETAIL")) {
            return true;
        } else {
            ArrayList<WorkFlowEntityAndOrderInB> mOrderArrivalWorkflow = null;
            if (mWorkflowOrderInfoLiveData != null && mWorkflowOrderInfoLiveData.getValue() != null)
                mOrderArrivalWorkflow = WorkFlowRepository.getInstance()
                        .getInProgressWorkFlowList(mWorkflowOrderInfoLiveData.getValue().orderGroupInB);
            if (mOrderArrivalWorkflow == null || mOrderArrivalWorkflow.size() == 0) {
                return false;
            }
            return WorkFlowRepository.getInstance().isStatusCompleteForWorkFlow(mOrderArrivalWorkflow, step);
        }
    }

    /**
     * Use Case : Update the complete status of the workflows based on db stored status
     */
    public void updateCompleteStatusForAllWorkFlow() {
        boolean isEnrouteComplete = WorkFlowRepository.getInstance().isEnrouteDataSavedInDB(mWorkflowOrderInfo);
        mWorkflowNameList = getWorkFlowList(false);
        ArrayList<String> wfNameList = new ArrayList<>();
        // Observers first receive an empty list, then the computed one below.
        mCompletedWorkFlowNameListLiveData.setValue(wfNameList);
        ArrayList<WorkFlowEntityAndOrderInB> mArrivalWorkFlowList = WorkFlowRepository.getInstance()
                .getInProgressWorkFlowList(mWorkflowOrderInfoLiveData.getValue().orderGroupInB);
        if (mArrivalWorkFlowList == null || mArrivalWorkFlowList.size() == 0) {
            // With no arrival records, ENROUTE is the only step that can be complete.
            if (isEnrouteComplete) wfNameList.add("ENROUTE");//add enroute only if complete and order not arrived
            mCompletedWorkFlowNameListLiveData.setValue(wfNameList);
            return;
        }
        // The repository works out the completed step names from the arrival records and the step
        // list, and ENROUTE is added from the saved enroute check. For example, a repository
        // result of [SAT_INFO] with enroute saved is published as [SAT_INFO, ENROUTE].
        ArrayList<String> originalWfNameList = WorkFlowRepository.getInstance()
                .getGroupCompleteStatusForAllWorkFlow(mArrivalWorkFlowList, mWorkflowNameList);
        if (isEnrouteComplete) originalWfNameList.add("ENROUTE");
        mCompletedWorkFlowNameListLiveData.setValue(originalWfNameList);
    }

    /**
     * Get the live updates for every top bar image status change for a workflow
     *
     * @return live data of the changed step name
     */
    public LiveData<String> getTopBarStatusChange() {
        return mTopBarStatusChange;
    }

    /**
     * Use Case : Get the completed workflow names list
     *
     * @return live data of completed workflow name list
     */
    public LiveData<ArrayList<String>> getCompletedWorkFlowNameList() {
        return mCompletedWorkFlowNameListLiveData;
    }

    /**
     * Use Case : Call API to get target SQF value
     */
    public void callTargetSqf(String soId, String latitude, String longitude) {
        // Only starts the request; the result comes back through getTargetSqfApiResponse.
        WorkFlowRepository.getInstance().callTargetSqfApi(soId, latitude, longitude);
    }

    /**
     * Get the live work info of the auto sync worker
     */
    public androidx.lifecycle.LiveData<List<WorkInfo>> getSyncWorkInfo() {
        return this.mSyncWorkInfo;
    }

    /**
     * Use Case : Schedule a one time sync worker replacing any previous one
     */
    public void autoSyncPeriodically() {
        // Cancel any previously submitted auto sync worker request.
        cancelAutoSyncWorkIfAny();

        mSyncWorkInfo = mWorkManager.getWorkInfosByTagLiveData("sync_order_worker");

        // A single request, delayed 15 seconds and tagged so mSyncWorkInfo reports its state; it
        // runs again only when this method is called again.
        OneTimeWorkRequest syncWorker = new OneTimeWorkRequest
                .Builder(SyncWorker.class)
                .setInitialDelay(15, TimeUnit.SECONDS)
                .addTag("sync_order_worker")
                .build();

        // enqueue auto sync worker request
        mWorkManager.enqueueUniqueWork("sync_order_unique_work_id", ExistingWorkPolicy.REPLACE, syncWorker);
    }

    /**
     * Use Case : Cancel Work Manager request for syncing activity
     */
    public void cancelAutoSyncWorkIfAny() {
        mWorkManager.cancelUniqueWork("sync_order_unique_work_id");
    }


    /**
     * Use Case : If the step at the given index depends on SAT_INFO and SAT_INFO has not been attempted yet,
     * return the index of the SAT_INFO step instead
     */
    public int switchIndexIfSatInfoDependent(OrderGroupInB mOrderGroupInB,
                                             ArrayList<WorkFlowInB> mWorkflowNameList, int currentPosition) {
        Timber.v("switchIndexIfSatInfoDependent index -->" + currentPosition);
        // Positions that do not depend on SAT_INFO, and groups with no in-progress arrival, keep
        // their index.
        if (!WorkFlowUtil.isSatInfoDependentWorkFlow(mWorkflowNameList, currentPosition)) {
            Timber.d("not isSatInfoDependentWorkflow");
            return currentPosition;
        }
        ArrayList<WorkFlowEntityAndOrderInB> mArrivalWorkFlowList = WorkFlowRepository.getInstance()
                .getInProgressWorkFlowList(mOrderGroupInB);
        if (FormatUtil.isNullOrEmpty(mArrivalWorkFlowList)) {
            Timber.v("TRUE isSatInfoDependentWorkflow but no inprogress workflow found ");
            return currentPosition;
        }

        // Looks for a SAT_INFO record in the same arrival as the in-progress records; none means
        // SAT_INFO was never attempted.
        List<WorkFlowEntity> mArrivalWorkFlowList1 = WorkFlowRepository.getInstance()
                .getSameArrivalAnotherWorkFlowList(mArrivalWorkFlowList, "SAT_INFO");
        if (FormatUtil.isNullOrEmpty(mArrivalWorkFlowList1)) {
            Timber.d("SAT INFO not attempted  hence Forcing for SAT INFO");
            // The SAT_INFO index comes from the cached mWorkflowNameList, not the list passed in,
            // and is -1 when that cache is empty. For example, a dependent step at index 2 with
            // SAT_INFO at index 1 and no SAT_INFO record returns 1.
            return getWorkFlowIndex("SAT_INFO");
        } else {
            Timber.d("switchIndexIfSatInfoDependent returning same index");
            return currentPosition;
        }
    }

    /**
     * @return target sqf api response
     */
    public SingleLiveEvent<TargetSqfResponse> getTargetSqfApiResponse() {
        // Repository-owned event that also delivers the results of calls made through
        // callTargetSqf and fetchArrivalData.
        return WorkFlowRepository.getInstance().getTargetSqfResponseSingleLiveEvent();
    }

    public LiveData<BeamInfoInB> getRTBeamIdApiResponse() {
        return mBeamUtil.getBeamIdApiResponse();
    }

    /**
     * Retry Important Data fetch api if not called earlier
     */
    public void retryImportantDataIfNotFetchedYet(WorkFlowOrderGroupInfo mOrderInfo,
                                                  int currentPosition, ArrayList<WorkFlowInB> mWorkflowNameList) {
        // Two independent checks run in turn: target SQF for groups that have a POINTING step, and
        // the real time beam for groups that have a SAT_INFO step.
        checkWorkFlowForTargetSqf(mOrderInfo, currentPosition, mWorkflowNameList);
        fetchBeamId(mOrderInfo, currentPosition, mWorkflowNameList);
    }

    private void checkWorkFlowForTargetSqf(WorkFlowOrderGroupInfo mOrderInfo, int currentPosition,
                                           ArrayList<WorkFlowInB> mWorkflowNameList) {
        String currentWorkFlow = mWorkflowNameList.get(currentPosition).STEP;
        boolean isPointingWF = false;
        // The loop stops at the first POINTING step, so the flag ends true only if one exists;
        // otherwise it keeps the last comparison, which is false.
        for (int i = 0; i < mWorkflowNameList.size(); i++) {
            isPointingWF = mWorkflowNameList.get(i).STEP.equals("POINTING");
            if (isPointingWF)
                break;
        }

        // On these four steps no SQF lookup is made, even when the group has a POINTING step.
        if (currentWorkFlow.equals("ENROUTE") || currentWorkFlow.equals("FSO_DETAIL")
                || currentWorkFlow.equals("GPS") || currentWorkFlow.equals("ARRIVAL")) {
            return;
        }
        if (isPointingWF)
            checkSqfDataForTargetSqf(mOrderInfo);
    }


    private void checkSqfDataForTargetSqf(WorkFlowOrderGroupInfo mOrderInfo) {
        SqfData mSqfData = getSqfData(mOrderInfo);
        if (mSqfData != null) {
            // A saved record is refreshed from the API only while its target SQF is still marked
            // as the default.
            if (mSqfData.isDefaultTargetSqf())
                fetchArrivalData(mOrderInfo);
        } else {
            // With no saved POINTING data, a record is seeded from the order's own TARGET_SQF, with
            // the SQF, threshold and graph shown, and then refreshed from the API.
            OrderInB arrivedFsoOrder = OrderRepository.getInstance().getFirstJupiterArrivedOrFirstInGroup(mOrderInfo);
            mSqfData = new SqfData();
            mSqfData.setOrderInB(arrivedFsoOrder);
            mSqfData.setTargetSqf(arrivedFsoOrder.BASIC_INFO.TARGET_SQF);
            mSqfData.setSqfChecked(true);
            mSqfData.setThresholdChecked(true);
            mSqfData.setGraphChecked(true);
            // Saving before the API call means handleTargetSqfResponse finds a record to update
            // when the response arrives.
            saveDataToDB(mSqfData);
            fetchArrivalData(mOrderInfo);
        }
    }

    private SqfData getSqfData(WorkFlowOrderGroupInfo mOrderInfo) {
        SqfData sqfData = getLatestArrivalSqfData(mOrderInfo);
        return sqfData;
    }

    /**
     * Writes a new POINTING record for the arrival of the SQF's order: it holds the JSON form of
     * the data, the current attempt time and the phase-complete flag, and takes the arrival count
     * of the matching entry. If mArrivedWorkFlowList has no entry for that order, nothing is
     * saved.
     */
    public void saveDataToDB(SqfData data) {
        String fsoOrderId = data.getOrderInB().orderId;
        WorkFlowEntityAndOrderInB mSqfPointingWorkFlowEntityInfo = getSqfPointingWorkFlowEntity(fsoOrderId);
        if (mSqfPointingWorkFlowEntityInfo == null) {
            Timber.e("Cannot save Audit data as arrivalWorkFlowEntityInfo is NULL");
            return;
        }
        String mPojoJsonString = "";
        ArrayList<WorkFlowEntity> workFlowEntityList = new ArrayList<>();
        mPojoJsonString = GsonUtil.getInstance().pojoToJsonString(data);
        WorkFlowEntity workFlowEntity = new WorkFlowEntity(mSqfPointingWorkFlowEntityInfo.getOrderId(),
                "POINTING", mSqfPointingWorkFlowEntityInfo.getArrivalCount());
        workFlowEntity.realmSet$workFlowData(mPojoJsonString);
        workFlowEntity.realmSet$attemptTime(new Date());
        workFlowEntity.realmSet$isComplete(data.isPhaseComplete());
        workFlowEntityList.add(workFlowEntity);
        WorkFlowRepository.getInstance().saveWorkFlow(workFlowEntityList);
    }

    /**
     * Calls the target SQF API with the coordinates of the group's latest ARRIVAL attempt and the
     * SO_ID of the order picked by getFirstJupiterArrivedOrFirstInGroup.
     */
    private void fetchArrivalData(WorkFlowOrderGroupInfo mOrderInfo) {
        ArrivalData arrivalData = getLatestArrivalArrivalData(mOrderInfo);
        String fsoOrder_id = OrderRepository.getInstance().getFirstJupiterArrivedOrFirstInGroup(mOrderInfo).SO_ID;
        WorkFlowRepository.getInstance().callTargetSqfApi(fsoOrder_id,
                arrivalData.latitudeCoordinate,
                arrivalData.longitudeCoordinate
        );
    }

    public SqfData getLatestArrivalSqfData(WorkFlowOrderGroupInfo mOrderInfo) {
        // Loading the arrived list here is a side effect that saveDataToDB depends on.
        if (FormatUtil.isNullOrEmpty(mArrivedWorkFlowList))
            initTotalArrivedList(mOrderInfo);
        WorkFlowEntity workFlowEntity = WorkFlowRepository.getInstance()
                .getLatestAttemptByWorkFlowName(mOrderInfo.orderGroupInB, "POINTING");
        // Returns null when there is no POINTING attempt or it holds no data; otherwise the stored
        // JSON is parsed back into SqfData.
        return workFlowEntity != null && workFlowEntity.realmGet$workFlowData() != null ?
                GsonUtil.getInstance().fromJson(workFlowEntity.realmGet$workFlowData(), SqfData.class) :
                null;
    }

    private WorkFlowEntityAndOrderInB getSqfPointingWorkFlowEntity(String fsoOrderId) {
        // Linear search that returns the first entry whose order ID matches.
        for (int i = 0; i < mArrivedWorkFlowList.size(); i++) {
            if (mArrivedWorkFlowList.get(i).getOrderId().equals(fsoOrderId)) {
                return mArrivedWorkFlowList.get(i);
            }
        }
        return null;
    }

    public void initTotalArrivedList(WorkFlowOrderGroupInfo mOrderInfo) {
        mArrivedWorkFlowList = WorkFlowRepository.getInstance().getInProgressWorkFlowList(mOrderInfo.orderGroupInB);
    }

    public ArrivalData getLatestArrivalArrivalData(WorkFlowOrderGroupInfo mOrderInfo) {
        if (FormatUtil.isNullOrEmpty(mArrivedWorkFlowList))
            initTotalArrivedList(mOrderInfo);
        // Expects an ARRIVAL attempt to exist for the group; its stored JSON is parsed into
        // ArrivalData.
        WorkFlowEntity workFlowEntity = WorkFlowRepository.getInstance()
                .getLatestAttemptByWorkFlowName(mOrderInfo.orderGroupInB, "ARRIVAL");
        ArrivalData mArrivalData = GsonUtil.getInstance()
                .fromJson(workFlowEntity.realmGet$workFlowData(), ArrivalData.class);
        return mArrivalData;
    }

    public void handleTargetSqfResponse(TargetSqfResponse map) {
        // Only a GOOD token status updates the record; any other status is ignored.
        if (map.getTOKENSTATUS().equals("GOOD")) {

            SqfData sqf = getSqfData(mWorkflowOrderInfo);
            if (sqf != null) {
                sqf.setTargetSqf(map.getTARGETSQF());
                // Clearing the default flag stops checkSqfDataForTargetSqf from calling the API
                // again on later retries for this record.
                sqf.setDefaultTargetSqf(false);
                saveDataToDB(sqf);
            }

        }
    }

    public void handleRTBeamIdResponse(BeamInfoInB map) {
        // Reads the in-progress SAT_INFO data of the current group; without it the response is
        // dropped.
        SatInfoData workFlowEntityData = WorkFlowRepository.getInstance()
                .getInProgressWFDataByWFName(mWorkflowOrderInfo.orderGroupInB,
                        "SAT_INFO", SatInfoData.class);
        Timber.d("saving updated beam handleRTBeamIdResponse ");
        if (workFlowEntityData == null)
            return;
        if (map != null) {
            boolean isValid = false;
            String existingStatus = workFlowEntityData.getRtBeamResponse();
            workFlowEntityData.setRtBeamResponse(map.getBeamStatus());
            // The record counts as changed when the beam status string differs from the stored
            // one, compared without case. A successful response with a beam ID below also counts
            // as a change.
            isValid = !existingStatus.equalsIgnoreCase(workFlowEntityData.getRtBeamResponse());
            if (map.isSuccess() && !FormatUtil.isNullOrEmpty(map.getBeamId())) {
                String beam = map.getBeamId();
                workFlowEntityData.setRTBeam(beam);
                // The mismatch check runs against the new beam before the record is saved.
                compareBeamForMismatch(mWorkflowOrderInfo, beam);
                Timber.d("saving updated beam handleRTBeamIdResponse beamid " + beam);
                isValid = true;
            }
            Timber.d("saving sat info rt beam something updated " + isValid);
            // Saves only when something changed, which avoids rewriting identical SAT_INFO data.
            if (isValid) {

                Timber.d("saving sat info rt beam something updated");
                SatInfoRepository.getInstance().saveDataToDB(workFlowEntityData, mWorkflowOrderInfo
                        .orderGroupInB);
            }
        }
    }

    /**
     * An Internal class to provide parameters to programatically create the top bar
     * status image based on success and failure of workflows of an order group.
     */
    public class TopBarStatus {

        public static final int TICK_GREEN = 1;
        public static final int TICK_GREY = 2;
        public static final int TICK_RED = 3;

        private String mWorkFlowName;
        private boolean mStatus;

        /**
         * @param workFlowName - name of the top bar image to be shown
         * @param status       - status of the workflow (success or failure)
         */
        public TopBarStatus(String workFlowName, boolean status) {
            mWorkFlowName = workFlowName;
            mStatus = status;
        }

        public String getWorkFlowName() {
            return mWorkFlowName;
        }

        public void setWorkFlowName(String mWorkFlowName) {
            this.mWorkFlowName = mWorkFlowName;
        }

        public boolean getStatus() {
            return mStatus;
        }

        public void setStatus(boolean status) {
            mStatus = status;
        }

    }

    public void shouldStartAutoUploading(OrderGroupInBInfo mOrderGroupInBInfo, UploadDataVM mUploadViewModel) {

        this.mOrderGroupInBInfo = mOrderGroupInBInfo;
        this.mUploadViewModel = mUploadViewModel;

        // Example: with an interval of 5 minutes (300 s) and a last upload 120 s ago, the delay is
        // (300 - 120) * 1000 = 180000 ms. With no recorded upload, or one 300 s or more ago, the
        // delay is 2000 ms. Math.abs makes a timestamp in the future count as elapsed time too.
        int time = FormatUtil.parseInt(ConfigRepository.getInstance().getUserConfigScreenValue("SYNC_INTERVAL_UP"), 5);
        // If the last auto upload happened within the sync interval, wait for the rest of it, else start after 2 seconds
        long lastAutoUploadTime = getApplication().getBaseContext().getSharedPreferences("Native_preference",
                Context.MODE_PRIVATE).getLong("LAST_AUTO_UPLOAD_TIME", 0);
        int delayTime = 2000;
        if (lastAutoUploadTime > 0) {
            Date lastUpdated = new Date(lastAutoUploadTime);
            Date currentDate = new Date();

            if ((int) (Math.abs(lastUpdated.getTime() - currentDate.getTime()) / 1000) < time * 60) {
                delayTime = (time * 60) - (int) (Math.abs(lastUpdated.getTime() - currentDate.getTime()) / 1000);
                delayTime *= 1000;
                Timber.i("auto uploading started: " + delayTime);
            }
        }

        // Each call posts the runnable again, so calling twice without stopAutoUploading puts it
        // in the queue twice.
        mHandler.postDelayed(runnableCode, delayTime);
    }

    public void stopAutoUploading() {
        // Removes only pending posts; an upload thread that has already started keeps running.
        mHandler.removeCallbacks(runnableCode);
    }

    private void performAutoUpload() {
        // A new thread on each run keeps the repository and upload calls off the main thread. It
        // reads the group info and upload view model stored by shouldStartAutoUploading.
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {

                OrderGroupInB orderGroupInB = OrderRepository.getInstance()
                        .getOrderGroupInB(mOrderGroupInBInfo);
                Context context = getApplication().getApplicationContext();
                if (orderGroupInB != null) {
                    try {
                        String versionName = context.getPackageManager()
                                .getPackageInfo(context.getPackageName(), 0).versionName;

                        // Starts an upload only when the group's FSO list has something to upload.
                        boolean anyDataToUpload = mUploadViewModel.isAnyDataToUpload(orderGroupInB.FSO_ARRAY, true);
                        if (anyDataToUpload) {
                            mAutoUploadStatusLiveData.postValue(true);
                            mUploadViewModel.startUploading(versionName);
                        }
                    } catch (PackageManager.NameNotFoundException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        thread.start();

    }


    /**
     * Use Case : Reload the workflow steps of the order group and notify observers
     */
    public void setUpdatedWFSteps() {
        // Reloads the steps straight from the repository, bypassing the cache check, and then
        // tells observers with UPDATE_VSAT_WF.
        mWorkflowNameList = OrderRepository.getInstance().getWorkFlowItemList(mWorkflowOrderInfo.orderGroupInB);
        mUpdateWFStepLiveData.setValue(UPDATE_VSAT_WF);
    }

    public SingleLiveEvent<Integer> getUpdatedWFSteps() {
        return mUpdateWFStepLiveData;
    }

    /**
     * Use Case : Begin Beam ID Fetch
     */
    public void fetchBeamId(WorkFlowOrderGroupInfo mOrderInfo, int currentPosition, ArrayList<WorkFlowInB> mWorkflowNameList) {
        String currentWorkFlow = mWorkflowNameList.get(currentPosition).STEP;
        boolean isSatInfoWF = false;
        // Same scan as for POINTING: the flag ends true only if a SAT_INFO step exists.
        for (int i = 0; i < mWorkflowNameList.size(); i++) {
            isSatInfoWF = mWorkflowNameList.get(i).STEP.equals("SAT_INFO");
            if (isSatInfoWF)
                break;
        }

        // No beam fetch on DEPT or ARRIVAL (compared without case) or when the step name is empty.
        if (isSatInfoWF && !FormatUtil.isNullOrEmpty(currentWorkFlow)
                && !currentWorkFlow.equalsIgnoreCase("DEPT")
                && !currentWorkFlow.equalsIgnoreCase("ARRIVAL")) {
            checkForRTBeamCaptured(mOrderInfo);
        } else {
            Timber.d("SKIPPING to fetch real time BEAM from IP on " + currentWorkFlow);
        }
    }

    public void checkForRTBeamCaptured(WorkFlowOrderGroupInfo mOrderInfo) {
        if (mOrderInfo == null || mOrderInfo.orderGroupInB == null)
            return;
        SatInfoData satInfoData = WorkFlowRepository.getInstance().getInProgressWFDataByWFName(mOrderInfo.orderGroupInB,
                "SAT_INFO", SatInfoData.class);//get last saved satinfo data
        SatInstallData mSatInstallData = WorkFlowRepository.getInstance().getInProgressWFDataByWFName(mOrderInfo.orderGroupInB,
                "SAT_INSTALL", SatInstallData.class);

        // Without saved SAT_INFO data there is no real time beam to fetch or compare.
        if (satInfoData == null) {
            Timber.d("SAT INFO data not Captured, NO NEED to fetch real time BEAM from IP");
            return;
        }

        // A missing real time beam is fetched through BeamUtil, whose result comes back through
        // getRTBeamIdApiResponse. Once it is known, it is compared with the beam saved in
        // SAT_INSTALL, if there is one.
        if (FormatUtil.isNullOrEmpty(satInfoData.getRTBeam())) {
            Timber.d("RT Beam ID not Fetched Yet. Fectching again...");
            mBeamUtil.fetchBeamId(satInfoData, mOrderInfo);
        } else {
            Timber.d("RT Beam ID. " + satInfoData.getRTBeam() + " FSO beam " + satInfoData.getFSOBeam());
            if (mSatInstallData != null && !FormatUtil.isNullOrEmpty(mSatInstallData.beam)) {
                Timber.d("Beam " + mSatInstallData.beam + " is Used. RT beam is " + satInfoData.getRTBeam());

                reportIncorrectBeamIdIfAny(mSatInstallData.beam, satInfoData.getRTBeam());
            }

        }
    }

    private boolean displayBeamMismatchBanner() {
        // The banner shows only on SAT_INSTALL, POINTING, IV, OVT or REGISTER, and never after the
        // user has dismissed it.
        if (FormatUtil.isNullOrEmpty(mCurrentWorkFlowName) || mBeamWarningBannerCancelled) {
            return false;
        }
        return mCurrentWorkFlowName.equals("SAT_INSTALL") || mCurrentWorkFlowName.equals("POINTING")
                || mCurrentWorkFlowName.equals("IV") || mCurrentWorkFlowName.equals("OVT") || mCurrentWorkFlowName.equals("REGISTER");
    }

    public void compareBeamForMismatch(WorkFlowOrderGroupInfo mOrderInfo, String rtBeamId) {


        // These checks cost nothing and skip the SAT_INSTALL database read when no banner could be
        // shown.
        if (mBeamWarningBannerCancelled)
            return;

        if (mOrderInfo == null || mOrderInfo.orderGroupInB == null || FormatUtil.isNullOrEmpty(rtBeamId))
            return;
        SatInstallData mSatInstallData = WorkFlowRepository.getInstance().getInProgressWFDataByWFName(mOrderInfo.orderGroupInB,
                "SAT_INSTALL", SatInstallData.class);

        Timber.d("RT Beam ID is " + rtBeamId);
        if (mSatInstallData != null && !FormatUtil.isNullOrEmpty(mSatInstallData.beam)) {
            reportIncorrectBeamIdIfAny(mSatInstallData.beam, rtBeamId);
        }
    }

    public void reportIncorrectBeamIdIfAny(String installedBeam, String recommendeBeam) {
        // Stops when either beam is empty, when the current step does not allow the banner, or
        // when the beams are equal without regard to case.
        if (FormatUtil.isNullOrEmpty(installedBeam) || FormatUtil.isNullOrEmpty(recommendeBeam)) {
            return;
        }

        // return if the banner should not be shown on the current step
        if (!displayBeamMismatchBanner())
            return;

        Timber.d("Beam " + installedBeam + " is Used. RT beam is " + recommendeBeam);
        if (recommendeBeam.equalsIgnoreCase(installedBeam))
            return;

        if (mWarningBannerLiveData == null)
            mWarningBannerLiveData = new SingleLiveEvent<>();
        WarningBannerInfo mInfo = new WarningBannerInfo(2000);
        mInfo.resPosButtonText = R.string.popup_button_go_back_sat_install;
        mInfo.resNegButtonText = R.string.cancel;
        String recommendeBeamText = getApplication().getResources().getString(R.string.banner_recommended_beam);
        String message = FormatUtil.formatString(ConfigRepository.getInstance().getConfigMessage()
                .BEAM_MISMATCH_ERR_MSG);
        // The message is the recommended-beam label, the real time beam, a blank line, then the
        // configured mismatch text.
        message = recommendeBeamText + " " + recommendeBeam + "\n\n" + message;
        mInfo.message = message;

        // The positive button sends the user back to SAT_INSTALL through mWorkFlowNavigation; the
        // negative button sets the flag that suppresses every later banner.
        mInfo.posClickListener = () -> {
            navigateWorkFlow("SAT_INSTALL");
        };
        mInfo.negClickListener = () -> {
            mBeamWarningBannerCancelled = true;
        };
        // postValue lets this be called from any thread.
        mWarningBannerLiveData.postValue(mInfo);
    }

    public SingleLiveEvent<WarningBannerInfo> getWarningBannerUpdate() {
        return mWarningBannerLiveData;
    }


    public void retryFetchRTBeamIfWallgarden() {
        Timber.i("beam retryFetchRTBeamIfWallgarden");
        if (mPingUtil == null)
            return;
        // Once the ping reports a connection, the real time beam check runs again for the current
        // group. If the retries run out, the failure is only logged.
        mPingUtil.retryPingTillIpConnected(10, 1500L, new PingUtil.PingResponseListener() {
            @Override
            public void ipConnected() {
                Timber.d("For RT Beam IP Connected");
                if (mWorkflowOrderInfo != null) {
                    Timber.i("beam checkForRTBeamCaptured");
                    checkForRTBeamCaptured(mWorkflowOrderInfo);
                }

            }

            @Override
            public void maxRetryFailed() {
                Timber.d("For RT Beam maxRetryFailed for ping");
            }

        });
    }

}
