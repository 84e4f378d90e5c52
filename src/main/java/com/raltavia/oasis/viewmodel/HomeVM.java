/*
 * Drives the home screen's data sync, online status and order list as an Android view model that
 * exposes LiveData events for dialogs, navigation, user tips and online/offline labels. A full
 * sync starts in startSyncOperation, which sends a config request and an SBC config request.
 * Repository results come back through handleServerResponse or handleServerError: config success
 * leads to a schedule download, schedule success to a detail download, and the chain finishes in
 * syncOrderEnd. The fields mIsFullSyncOrder, isAutoSync and mOrderIdList carry the current sync's
 * mode from the request methods to those handlers, so they must be set before a request goes out.
 * A self-rescheduling Handler pings the server every 15 seconds while enabled, and the rest of the
 * methods turn stored orders into grouped, date-headed rows and decide when a sync or upgrade
 * prompt is due.
 */
package com.raltavia.oasis.viewmodel;

import android.annotation.SuppressLint;
import android.app.Application;
import android.arch.lifecycle.AndroidViewModel;
import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.Transformations;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.example.android.SingleLiveEvent;
import com.raltavia.oasis.R;
import com.raltavia.oasis.model.RealmLiveData;
import com.raltavia.oasis.model.inbound.database.ConfigEntity;
import com.raltavia.oasis.model.inbound.database.OrderEntity;
import com.raltavia.oasis.model.inbound.pojo.AnnouncementInB;
import com.raltavia.oasis.model.inbound.pojo.ConfigRemote;
import com.raltavia.oasis.model.inbound.pojo.ListOrderRemote;
import com.raltavia.oasis.model.inbound.pojo.OrderGroupInB;
import com.raltavia.oasis.model.inbound.pojo.OrderInB;
import com.raltavia.oasis.model.inbound.pojo.OrderRemote;
import com.raltavia.oasis.model.inbound.pojo.SbcConfigRemote;
import com.raltavia.oasis.model.inbound.pojo.UserTipInB;
import com.raltavia.oasis.repository.ConfigRepository;
import com.raltavia.oasis.repository.LoginRepository;
import com.raltavia.oasis.repository.MultilingualRepository;
import com.raltavia.oasis.repository.OrderRepository;
import com.raltavia.oasis.repository.PingRepository;
import com.raltavia.oasis.repository.SbcRepository;
import com.raltavia.oasis.utilities.AppUtility;
import com.raltavia.oasis.utilities.ForceUpgradeUtility;
import com.raltavia.oasis.utilities.constants.Navigation;
import com.raltavia.oasis.utilities.constants.ServerConstant;
import com.raltavia.oasis.utilities.helper.ConnectionUtil;
import com.raltavia.oasis.utilities.helper.DateHelper;
import com.raltavia.oasis.utilities.helper.FirebaseUtil;
import com.raltavia.oasis.utilities.helper.FormatUtil;
import com.raltavia.oasis.utilities.helper.OrderUtil;
import com.raltavia.oasis.utilities.helper.PreferenceRepository;
import com.raltavia.oasis.utilities.pojo.DialogInfo;
import com.raltavia.oasis.utilities.pojo.OrderGroupViewInfo;
import com.raltavia.oasis.utilities.pojo.OrderServerResponse;

import io.realm.RealmResults;

import java.util.ArrayList;
import java.util.Date;
import java.util.concurrent.Callable;

import timber.log.Timber;

public class HomeVM extends AndroidViewModel {

    /**
     * The msg.what value the ping handler reacts to; a message with any other what is ignored.
     */
    private static final int PING_REQUEST = 1;
    /**
     * Gap between pings in milliseconds: 15 * 1000 = 15,000, so the loop sends four pings a
     * minute.
     */
    private static final int DELAY_MILLI_SECONDS = 15 * 1000;

    /**
     * Action code compared in handleDialog, where it selects the no-internet alert.
     */
    private static final int DIALOG_NO_INTERNET_SYNC = 5000;

    /**
     * Full-refresh flag for the current order sync. getOrderFromServer and
     * getOrderDetailFromServer pass it to the repository when collecting FSO ids and hashes, so
     * doSyncOperation and syncOnlyOrder set it before any request is sent.
     */
    private boolean mIsFullSyncOrder = false;

    private SingleLiveEvent<Integer> mNavigation = new SingleLiveEvent<>();
    private LiveData<AnnouncementInB> mAnnouncementFromDB;

    /**
     * True during a workflow-triggered order sync. It makes the schedule response check for
     * in-progress orders, and it stops syncOrderEnd from showing tips or upgrade prompts.
     */
    private boolean isAutoSync = false;
    /**
     * Cleared by the first checkForceUpgradeOrJustWarning call that finds a saved config, whether
     * or not a prompt is shown; after that, only a call with isAndroidNotePopup true checks again.
     */
    private boolean isAppUpgradeForFirstHomeVisit = true; // only for 1st time unless for manual sync

    @SuppressLint("HandlerLeak")
    private Handler mPingHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            int id = msg.what;
            switch (id) {
                case PING_REQUEST:
                    PingRepository.getInstance().pingApi();
                    // Queued straight after pingApi returns, not when its answer arrives, so the
                    // 15-second spacing is measured from each send.
                    mPingHandler.sendEmptyMessageDelayed(PING_REQUEST, DELAY_MILLI_SECONDS);
                    break;
            }
        }
    };

    /**
     * Carries the R.string.online or R.string.offline id posted by updateOnlineOfflineStatus.
     */
    private SingleLiveEvent<Integer> mOnlineOfflineLiveData = new SingleLiveEvent<>();

    /**
     * Single channel for every dialog request in this class; progress, alert, message change and
     * dismiss-all are told apart only by which DialogInfo fields are set.
     */
    private SingleLiveEvent<DialogInfo> mDialogInfoLiveData = new SingleLiveEvent<>();
    /**
     * Replaced by a new instance on each getOrderGroupList(RealmResults) or
     * refreshOrderGroupFromDB call; getOrderGroupInB reads whichever instance is current.
     */
    private LiveData<ArrayList<OrderGroupInB>> mOrderGroupListLiveData = new MutableLiveData<>();

    private SingleLiveEvent<UserTipInB> mUserTipInBLiveData = new SingleLiveEvent<>();

    /**
     * Set to true when an auto sync finds a returned order in the workflow's id list. In that case
     * the schedule is neither saved nor followed by a detail download.
     */
    private SingleLiveEvent<Boolean> mIsWorkFlowInProgressLiveData = new SingleLiveEvent<>();

    /**
     * Last status passed to updateOnlineOfflineStatus.
     */
    private boolean isPingOnline;
    /**
     * Last skip choice given to handleSkipUserTip; syncOrderEnd replays it after a successful
     * manual sync.
     */
    private boolean isSkiped;

    public HomeVM(Application application) {
        super(application);
        // Wires the announcement switchMap during construction, so getAnnouncementFromDB returns a
        // non-null LiveData from the start.
        initObservers();
    }

    private void initObservers() {
        observerAnnouncementFromDB();
    }

    public SingleLiveEvent<DialogInfo> getDialogInfoLiveData() {
        return mDialogInfoLiveData;
    }


    /**
     * Posts the stored tip only when the config repository returns one; a null tip leaves the
     * previous value in place.
     */
    private void updateUserTip() {
        UserTipInB userTipInB = ConfigRepository.getInstance().getUserTip();
        if( userTipInB != null ) {
            mUserTipInBLiveData.postValue(userTipInB);
        }
    }

    public SingleLiveEvent<UserTipInB> getUserTipInBData() {
        return mUserTipInBLiveData;
    }

    public SingleLiveEvent<Boolean> getIsWorkFlowInProgress() {
        return mIsWorkFlowInProgressLiveData;
    }

    /**
     * Syncs only when isSyncRequired says a sync is due. When no sync is due, or when the user
     * declines the connection prompt, it goes straight to the upgrade check. The sync type 2
     * passed along is used only as the analytics event's sync_type.
     */
    public void autoSync(){
        //check sync required
        if( isSyncRequired()) {
            //check network
            verifyConnectionAndSync( ()->{
                doSyncOperation(false,2);
                return null;
            },  () -> {
                checkForceUpgradeOrJustWarning(false);
                return null;
            });

        } else {
            checkForceUpgradeOrJustWarning(false);
        }
    }

    /**
     * Entry point for a config-plus-orders sync. It records the full-refresh flag and clears
     * isAutoSync first, because the response handlers read both later. Without a successful last
     * ping it re-checks reachability, and handleBeforeSyncPingResponse is the method that resumes
     * the sync.
     */
    public void doSyncOperation(boolean isFullSyncOrder, int syncType) {
        this.mIsFullSyncOrder = isFullSyncOrder;
        this.isAutoSync = false;

        if (isOnline()) {
            Bundle bundle = new Bundle();
            bundle.putInt("sync_type", syncType);
            // Logs a data_sync analytics event, carrying the caller's sync type, before any
            // request is sent.
            FirebaseUtil.logEvent("data_sync",bundle);

            startSyncOperation();

        } else {

            // check reachability before syncing
            DialogInfo dialogInfo = new DialogInfo();
            dialogInfo.dialogType = DialogInfo.DIALOG_PROGRESS;
            dialogInfo.resMessage = R.string.run_ping_api;
            mDialogInfoLiveData.postValue(dialogInfo);

            // The answer is exposed through getBeforeSyncPingResponse. Passing it to
            // handleBeforeSyncPingResponse starts the sync if the server is alive and shows an
            // alert if not.
            PingRepository.getInstance().pingApiBeforeSync();

        }
    }

    /**
     * Sends the general config request and the SBC config request back to back without waiting for
     * either. Their responses are handled separately: the config one leads on to the schedule
     * download, and the SBC one leads to the file download.
     */
    private void startSyncOperation() {
        //sync config from Server
        syncConfigFromServer("ALL");

        String country = MultilingualRepository.getInstance().getCountry();
        // Picks the SBC config type from the stored country. "NAD" requests "NAD", "MX" requests
        // "HDM", and any other country requests "ALL".
        if(country.equals("NAD")){
            syncSbcConfigFromServer("NAD");
        } else if(country.equals("MX")){
            syncSbcConfigFromServer("HDM");
        } else {
            syncSbcConfigFromServer("ALL");
        }


        // The progress dialog is posted only after both requests have been started.
        DialogInfo dialogInfo = new DialogInfo();
        dialogInfo.dialogType = DialogInfo.DIALOG_PROGRESS;
        dialogInfo.resMessage = R.string.loading_config;
        mDialogInfoLiveData.postValue(dialogInfo);
    }

    /**
     * Shows a prompt chosen by the connection code from ConnectionUtil, then runs one of the two
     * callbacks. Code 1002 posts an alert whose confirm button runs the skip callback. Code 1001
     * posts an OK/Cancel dialog that runs the sync callback on OK and the skip callback on Cancel.
     * Any other code runs the sync callback at once. The skip callback may be null and is then
     * ignored; the sync callback must not be null. Exceptions thrown by either callback are
     * printed and swallowed.
     */
    public void verifyConnectionAndSync(Callable<Void> syncMicroStateCallback, Callable<Void> syncSkipCallback) {
        int syncId = ConnectionUtil.getInstance().getConnection(getApplication().getBaseContext());
        if (syncId == 1002) {
            DialogInfo dialogInfo = new DialogInfo();
            dialogInfo.resTitle = R.string.alert;
            dialogInfo.resMessage = R.string.error_080;
            mDialogInfoLiveData.postValue(dialogInfo);

            // continue without syncing once the alert is confirmed
            dialogInfo.posClickListener = () -> {
                if (syncSkipCallback != null) {
                    try {
                        syncSkipCallback.call();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            };
        } else if (syncId == 1001) {
            DialogInfo dialogInfo = new DialogInfo();
            dialogInfo.resTitle = R.string.alert;
            dialogInfo.resMessage = R.string.error_062;
            dialogInfo.resPosButtonText = R.string.ok;
            dialogInfo.resNegButtonText = R.string.cancel;
            dialogInfo.posClickListener = () -> {
                try {
                    syncMicroStateCallback.call();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            };
            dialogInfo.negClickListener = () -> {
                if (syncSkipCallback != null) {
                    try {
                        syncSkipCallback.call();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            };
            mDialogInfoLiveData.postValue(dialogInfo);
        } else {
            try {
                syncMicroStateCallback.call();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Runs syncAnnouncement directly or after the prompt. There is no skip callback, so declining
     * the prompt does nothing further.
     */
    public void verifyConnectionAndSyncAnnouncement() {
        verifyConnectionAndSync( () -> {
            syncAnnouncement();
            return null;
        }, null);
    }

    /**
     * Requests only the ANNOUNCEMENTS config. Its success response dismisses the dialogs instead
     * of continuing into an order download.
     */
    private void syncAnnouncement() {
        //send ANNOUNCEMENTS
        syncConfigFromServer("ANNOUNCEMENTS");
        DialogInfo dialogInfo = new DialogInfo();
        dialogInfo.dialogType = DialogInfo.DIALOG_PROGRESS;
        dialogInfo.resMessage = R.string.synchronizing;
        mDialogInfoLiveData.postValue(dialogInfo);
    }

    /**
     * Same connection check, then a manual, schedule-only sync with isAutoSync false.
     */
    public void verifyConnectionAndSyncSchdOrders() {
        verifyConnectionAndSync( () -> {
            syncOnlyOrder(false);
            return null;
        }, null);
    }

    /**
     * Ids from the running workflow, compared in isUpdateForInProgressOrder as SO_ID followed by
     * SAN. Only autoSyncFromWorkFlow sets them, and they stay in place after that sync ends.
     */
    private String[] mOrderIdList;

    /**
     * The ids must be stored before syncOnlyOrder(true) runs, because the schedule response
     * compares against them.
     */
    public void autoSyncFromWorkFlow(String[] orderIdList){
        this.mOrderIdList = orderIdList;
        syncOnlyOrder(true);
    }

    /**
     * Skips the config step and requests only the schedule. The full-refresh flag is forced off,
     * so the local FSO list is read in non-full-refresh mode.
     */
    public void syncOnlyOrder(boolean isAutoSync) {
        this.mIsFullSyncOrder = false;
        this.isAutoSync = isAutoSync;

        DialogInfo dialogInfo = new DialogInfo();
        dialogInfo.dialogType = DialogInfo.DIALOG_PROGRESS;
        dialogInfo.resMessage = R.string.downloading_schedule;
        mDialogInfoLiveData.postValue(dialogInfo);

        getOrderFromServer("SCHED",isAutoSync);
    }

    /**
     * Sends nothing when no device token is stored.
     */
    private void syncConfigFromServer(String configType) {
        String deviceToken = LoginRepository.getInstance().getToken();
        if (deviceToken != null) {
            ConfigRepository.getInstance().getConfigDataFromServer(deviceToken,configType);
        }
    }

    public void syncSbcConfigFromServer(String configType) {
        String deviceToken = LoginRepository.getInstance().getToken();
        if (deviceToken != null) {
            SbcRepository.getInstance().getSbcConfigFromServer(deviceToken, configType);
        }
    }

    /**
     * Gathers the schedule days from config, sent as a string (for example 7 becomes "7"), and the
     * locally stored FSO ids and hashes, then asks the repository for the given order type. The
     * repository returns a two-element array: index 0 holds the ids and index 1 the hashes.
     * Without a token it dismisses all dialogs instead of sending a request.
     */
    private void getOrderFromServer(String type, boolean isAutoSync) {
        String deviceToken = LoginRepository.getInstance().getToken();
        int bwd = ConfigRepository.getInstance().getScheduleDays(getApplication().getBaseContext());
        boolean isFullRefresh = mIsFullSyncOrder;
        String[] fsoIdAndHashList = OrderRepository.getInstance().getFsoIdAndHashListFromDB(isFullRefresh);
        String fsoIds = fsoIdAndHashList[0];
        String fsoHashs = fsoIdAndHashList[1];

        // Logs the length of the id string, not a count of orders.
        Timber.d("fsoList size " + fsoIds.length());

        if (deviceToken != null) {
            String appVersion = AppUtility.getAppVersion(getApplication());
            OrderRepository.getInstance().syncOrderFromServer(deviceToken, type,isAutoSync,
                    bwd+"", fsoIds, fsoHashs, appVersion);
        } else {
            DialogInfo dialogInfo = new DialogInfo();
            dialogInfo.action = DialogInfo.ACTION_DISMISS_ALL;
            mDialogInfoLiveData.postValue(dialogInfo);
        }
    }

    /**
     * Second step of an order sync. The ids and hashes come from the schedule result just
     * received, not from the database, and the DETAIL type is requested with isAutoSync false. An
     * empty token, a null result or an empty DATA list ends in dismiss-all instead.
     */
    private void getOrderDetailFromServer(ListOrderRemote orderData) {
        String deviceToken = LoginRepository.getInstance().getToken();

        int bwd = ConfigRepository.getInstance().getScheduleDays(getApplication().getBaseContext());

        if( !FormatUtil.isNullOrEmpty(deviceToken) ) {

            if( orderData != null && orderData.DATA.size() != 0) {
                String[] fsoIdAndHashList = OrderRepository.getInstance().getFsoIdAndHashListFromSchdResult(orderData,mIsFullSyncOrder);
                String fsoIds = fsoIdAndHashList[0];
                String fsoHashs = fsoIdAndHashList[1];

                String appVersion = AppUtility.getAppVersion(getApplication());
                OrderRepository.getInstance().syncOrderFromServer(deviceToken,"DETAIL",false,
                        bwd+"", fsoIds, fsoHashs, appVersion);
            } else {
                DialogInfo dialogInfo = new DialogInfo();
                dialogInfo.action = DialogInfo.ACTION_DISMISS_ALL;
                mDialogInfoLiveData.postValue(dialogInfo);
            }
        } else {
            DialogInfo dialogInfo = new DialogInfo();
            dialogInfo.action = DialogInfo.ACTION_DISMISS_ALL;
            mDialogInfoLiveData.postValue(dialogInfo);
        }
    }


    /**
     * These getters return LiveData straight from the repository singletons; their values are the
     * arguments that handleServerResponse and handleServerError take.
     */
    public LiveData<OrderServerResponse> getServerResponseConfig() {
        return ConfigRepository.getInstance().getConfigServerResponse();
    }

    public LiveData<OrderServerResponse> getServerResponseSBC() {
        return SbcRepository.getInstance().getServerResponse();
    }

    public LiveData<Integer> getServerErrorSBC() {
        return SbcRepository.getInstance().getServerError();
    }

    public LiveData<OrderServerResponse> getServerResponseSchdOrder() {
        return OrderRepository.getInstance().getScheduleOrderServerResponse();
    }

    /**
     * Maps an error code to a dialog; codes not listed here post nothing.
     */
    public void handleServerError(Integer response) {

        int errorCode = response;
        if( errorCode == ServerConstant.UNKNOWN_SERVER_ERROR) {
            DialogInfo dialogInfo = new DialogInfo();
            dialogInfo.resTitle = R.string.error;
            dialogInfo.message = getApplication().getString(R.string.server_error_unknown);
            mDialogInfoLiveData.postValue(dialogInfo);
        } else if( errorCode == ServerConstant.ERROR.OREDR_SCHEDULE_SYNC_ERROR) {
            DialogInfo dialogInfo = new DialogInfo();
            dialogInfo.resTitle = R.string.error;
            dialogInfo.message = getApplication().getString(R.string.error_downloading_schedule);
            mDialogInfoLiveData.postValue(dialogInfo);
        } else if( errorCode == ServerConstant.ERROR.OREDR_DETIAL_SYNC_ERROR) {
            DialogInfo dialogInfo = new DialogInfo();
            dialogInfo.resTitle = R.string.error;
            dialogInfo.message = getApplication().getString(R.string.error_downloading_workorder);
            mDialogInfoLiveData.postValue(dialogInfo);
        } else if( errorCode == ServerConstant.ERROR.CONFIG_API_ALL_SYNC_ERROR) {
            // A failed full-config call does not stop the sync when a valid config is already
            // saved. The progress text changes and the schedule download starts anyway, so orders
            // still refresh with the older config.
            if(ConfigRepository.getInstance().isValidConfigExist()){
                DialogInfo dialogInfo = new DialogInfo();
                dialogInfo.dialogType = DialogInfo.DIALOG_PROGRESS;
                dialogInfo.action = DialogInfo.ACTION_CHANGE_MSG;
                dialogInfo.resMessage = R.string.downloading_schedule;
                mDialogInfoLiveData.postValue(dialogInfo);
                getOrderFromServer("SCHED", false);
            } else {
                DialogInfo dialogInfo = new DialogInfo();
                dialogInfo.resTitle = R.string.error;
                dialogInfo.message = getApplication().getString(R.string.error_loading_config);
                mDialogInfoLiveData.postValue(dialogInfo);
            }
        } else if( errorCode == ServerConstant.ERROR.CONFIG_API_ANNOUNCEMENT_SYNC_ERROR) {
            DialogInfo dialogInfo = new DialogInfo();
            dialogInfo.resTitle = R.string.error;
            dialogInfo.message = getApplication().getString(R.string.error_loading_config);
            mDialogInfoLiveData.postValue(dialogInfo);
        } else if(errorCode == ServerConstant.ERROR.SBC_CONFIG_API_SYNC_ERROR) {
            DialogInfo dialogInfo = new DialogInfo();
            dialogInfo.resTitle = R.string.error;
            // The two SBC errors use fixed English text rather than string resources.
            dialogInfo.message = "Unable to fetch SBC config from Server";
            mDialogInfoLiveData.postValue(dialogInfo);
        } else if(errorCode == ServerConstant.ERROR.SBC_CONFIG_API_DOWNLOAD_ERROR) {
            DialogInfo dialogInfo = new DialogInfo();
            dialogInfo.resTitle = R.string.error;
            dialogInfo.message = "Unable to download sbc files from Server";
            mDialogInfoLiveData.postValue(dialogInfo);
        }
    }

    /**
     * Routes a response by apiId. An expired token is checked first: it dismisses the dialogs and
     * navigates to the password change screen. Config, order and SBC responses then go to their
     * own handlers, and any other apiId is ignored.
     */
    public void handleServerResponse(OrderServerResponse response) {

        Timber.d("handleServerResponse for api " + response.apiId);

        if( response.apiId == ServerConstant.API_CODE.ANY_API_TOKEN_EXPIRED) {
            Timber.d("**** TOKEN EXPIRED *****");
            DialogInfo dialogInfo = new DialogInfo();
            dialogInfo.action = DialogInfo.ACTION_DISMISS_ALL;
            mDialogInfoLiveData.postValue(dialogInfo);
            mNavigation.postValue(Navigation.CHANGE_PASSWORD);
            return;
        }

        if( response.apiId == ServerConstant.API_CODE.CONFIG_API_ALL || response.apiId == ServerConstant.API_CODE.CONFIG_API_ANNOUNCEMENT) {
            handleConfigServerResponse(response);
            return;
        }

        if( response.apiId == ServerConstant.API_CODE.ORDER_SCHEDULE_API || response.apiId == ServerConstant.API_CODE.ORDER_DETAIL_API ||
                response.apiId == ServerConstant.API_CODE.NO_NEW_SCHEDULE_ORDER_FOUND) {
            handleGetOrderServerResponse(response);
            return;
        }

        if( response.apiId == ServerConstant.API_CODE.SBC_CONFIG_API) {
            handleSbcServerResponse(response);
        }
    }

    /**
     * Checks STATUS for "SUCCESS", then TOKEN_STATUS for "GOOD", both case-insensitively, and only
     * then starts the file download. A bad token shows the server's TOKEN_MSG. STATUS "ERROR"
     * shows STATUS_MSG, and any other status shows the generic unknown-error text.
     */
    private void handleSbcServerResponse(OrderServerResponse response) {
        SbcConfigRemote sbcConfigRemote = (SbcConfigRemote) response.response;
        if(sbcConfigRemote.STATUS.equalsIgnoreCase("SUCCESS")){
            if(sbcConfigRemote.TOKEN_STATUS.equalsIgnoreCase("GOOD")){
                if (response.apiId == ServerConstant.API_CODE.SBC_CONFIG_API) {
                    // perform sbc download
                    DialogInfo dialogInfo = new DialogInfo();
                    dialogInfo.dialogType = DialogInfo.DIALOG_PROGRESS;
                    dialogInfo.action = DialogInfo.ACTION_CHANGE_MSG;
                    dialogInfo.resMessage = R.string.downloading_sbc_config;
                    mDialogInfoLiveData.postValue(dialogInfo);
                    // The Application is wrapped in a ContextWrapper and passed to the
                    // repository's file download.
                    SbcRepository.getInstance().getSbcFilesFromServer(new ContextWrapper(getApplication()));
                }
            } else {
                DialogInfo dialogInfo = new DialogInfo();
                dialogInfo.resTitle = R.string.error;
                dialogInfo.message = sbcConfigRemote.TOKEN_MSG;
                mDialogInfoLiveData.postValue(dialogInfo);
            }
        } else {

            if ((sbcConfigRemote.STATUS).equalsIgnoreCase("ERROR")) {
                DialogInfo dialogInfo = new DialogInfo();
                dialogInfo.resTitle = R.string.error;
                dialogInfo.message = sbcConfigRemote.STATUS_MSG;
                mDialogInfoLiveData.postValue(dialogInfo);
            } else {
                DialogInfo dialogInfo = new DialogInfo();
                dialogInfo.resTitle = R.string.error;
                dialogInfo.message = getApplication().getString(R.string.server_error_unknown);
                mDialogInfoLiveData.postValue(dialogInfo);
            }

        }

    }

    /**
     * Uses the same status and token checks as the SBC handler. A successful full-config response
     * continues into the schedule download with isAutoSync false, while an announcement-only
     * response just dismisses the dialogs.
     */
    private void handleConfigServerResponse(OrderServerResponse response) {
        ConfigRemote configRemote = (ConfigRemote) response.response;
        if(configRemote.STATUS.equalsIgnoreCase("SUCCESS")){

            if(configRemote.TOKEN_STATUS.equalsIgnoreCase("GOOD")){
                if (response.apiId == ServerConstant.API_CODE.CONFIG_API_ALL) {
                    // perform schd sync automatic
                    DialogInfo dialogInfo = new DialogInfo();
                    dialogInfo.dialogType = DialogInfo.DIALOG_PROGRESS;
                    dialogInfo.action = DialogInfo.ACTION_CHANGE_MSG;
                    dialogInfo.resMessage = R.string.downloading_schedule;
                    mDialogInfoLiveData.postValue(dialogInfo);
                    getOrderFromServer("SCHED", false);
                } else {
                    //handle page progressbar
                    DialogInfo dialogInfo = new DialogInfo();
                    dialogInfo.action = DialogInfo.ACTION_DISMISS_ALL;
                    mDialogInfoLiveData.postValue(dialogInfo);
                }
            } else {
                DialogInfo dialogInfo = new DialogInfo();
                dialogInfo.resTitle = R.string.error;
                dialogInfo.message = configRemote.TOKEN_MSG;
                mDialogInfoLiveData.postValue(dialogInfo);
            }
        } else {

            if ((configRemote.STATUS).equalsIgnoreCase("ERROR")) {
                DialogInfo dialogInfo = new DialogInfo();
                dialogInfo.resTitle = R.string.error;
                dialogInfo.message = configRemote.STATUS_MSG;
                mDialogInfoLiveData.postValue(dialogInfo);
            } else {
                DialogInfo dialogInfo = new DialogInfo();
                dialogInfo.resTitle = R.string.error;
                dialogInfo.message = getApplication().getString(R.string.server_error_unknown);
                mDialogInfoLiveData.postValue(dialogInfo);
            }

        }
    }

    /**
     * Ends successfully in three cases, each after dismissing the dialogs:
     * NO_NEW_SCHEDULE_ORDER_FOUND, a schedule with nothing to fetch details for, and a detail
     * response. A schedule that does have orders to fetch is saved and followed by a detail
     * request, unless an auto sync finds one of the workflow's orders in it. Token and status
     * failures show a message and end unsuccessfully, which skips the tip and upgrade steps.
     */
    private void handleGetOrderServerResponse(OrderServerResponse response) {
        ListOrderRemote listOrderRemote = (ListOrderRemote) response.response;
        if(listOrderRemote.STATUS.equalsIgnoreCase("SUCCESS")){

            if(listOrderRemote.TOKEN_STATUS.equalsIgnoreCase("GOOD")){
                if (response.apiId == ServerConstant.API_CODE.NO_NEW_SCHEDULE_ORDER_FOUND) {

                    DialogInfo dialogInfo = new DialogInfo();
                    dialogInfo.action = DialogInfo.ACTION_DISMISS_ALL;
                    mDialogInfoLiveData.postValue(dialogInfo);

                    syncOrderEnd(true);
                } else if (response.apiId == ServerConstant.API_CODE.ORDER_SCHEDULE_API) {

                    if(!FormatUtil.isNullOrEmpty(((ListOrderRemote) response.response).DATA)){
                        //auto get order detail
                        if( OrderUtil.getInstance().isAnyValidOrderToGetDetail((ListOrderRemote) response.response)) {
                            boolean isWorkFlowInProgress = false;
                            if( isAutoSync) {
                                // Only auto syncs run this check, so a manual sync always saves
                                // the schedule and continues.
                                isWorkFlowInProgress = isUpdateForInProgressOrder(((ListOrderRemote) response.response).DATA);
                            }
                            if( isWorkFlowInProgress ) {
                                // Uses setValue, which delivers at once and must run on the main
                                // thread. No dismiss is posted on this path.
                                mIsWorkFlowInProgressLiveData.setValue(true);
                            } else {
                                OrderRepository.getInstance().saveScheduleOrderList(listOrderRemote);

                                DialogInfo dialogInfo = new DialogInfo();
                                dialogInfo.dialogType = DialogInfo.DIALOG_PROGRESS;
                                dialogInfo.action = DialogInfo.ACTION_CHANGE_MSG;
                                dialogInfo.resMessage = R.string.downloading_workorder;
                                mDialogInfoLiveData.postValue(dialogInfo);
                                getOrderDetailFromServer(listOrderRemote);
                            }
                        } else {
                            DialogInfo dialogInfo = new DialogInfo();
                            dialogInfo.action = DialogInfo.ACTION_DISMISS_ALL;
                            mDialogInfoLiveData.postValue(dialogInfo);

                            //for updating userTip current page
                            syncOrderEnd(true);
                        }
                    } else {
                        DialogInfo dialogInfo = new DialogInfo();
                        dialogInfo.action = DialogInfo.ACTION_DISMISS_ALL;
                        mDialogInfoLiveData.postValue(dialogInfo);

                        //for updating userTip current page
                        syncOrderEnd(true);
                    }
                } else if (response.apiId == ServerConstant.API_CODE.ORDER_DETAIL_API) {
                    DialogInfo dialogInfo = new DialogInfo();
                    dialogInfo.action = DialogInfo.ACTION_DISMISS_ALL;
                    mDialogInfoLiveData.postValue(dialogInfo);

                    //for updating userTip current page
                    syncOrderEnd(true);
                }
            } else {
                DialogInfo dialogInfo = new DialogInfo();
                dialogInfo.resTitle = R.string.error;
                dialogInfo.message = listOrderRemote.TOKEN_MSG;
                mDialogInfoLiveData.postValue(dialogInfo);

                //for updating userTip current page
                syncOrderEnd(false);
            }
        } else {
            if ((listOrderRemote.STATUS).equalsIgnoreCase("ERROR")) {
                DialogInfo dialogInfo = new DialogInfo();
                dialogInfo.resTitle = R.string.error;
                dialogInfo.message = listOrderRemote.STATUS_MSG;
                mDialogInfoLiveData.postValue(dialogInfo);

                //for updating userTip current page
                syncOrderEnd(false);
            } else {
                DialogInfo dialogInfo = new DialogInfo();
                dialogInfo.resTitle = R.string.error;
                dialogInfo.message = getApplication().getString(R.string.server_error_unknown);
                mDialogInfoLiveData.postValue(dialogInfo);

                //for updating userTip current page
                syncOrderEnd(false);
            }
        }
    }

    /**
     * Runs the post-sync steps only after a successful manual sync. It reapplies the stored skip
     * choice, which posts a user tip unless the tip was skipped, and then runs the upgrade check;
     * after the first check that finds a saved config, that call with false does nothing.
     */
    private void syncOrderEnd(boolean isSuccess) {
        if( isAutoSync ==false && isSuccess ) {
            handleSkipUserTip(isSkiped);
            checkForceUpgradeOrJustWarning(false);
        }
    }

    public LiveData<Integer> getServerErrorConfig() {
        return ConfigRepository.getInstance().getConfigServerError();
    }

    public LiveData<Integer> getServerErrorSchdOrder() {
        return OrderRepository.getInstance().getScheduleOrderServerError();
    }

    public LiveData<AnnouncementInB> getAnnouncementFromDB() {
        return mAnnouncementFromDB;
    }

    private void observerAnnouncementFromDB() {
        // Parses each new config emission into an announcement and posts it on a fresh
        // SingleLiveEvent. switchMap drops the previous inner source, so only the latest config's
        // announcement reaches observers. Because postValue is used, the value arrives on a later
        // main-loop pass.
        mAnnouncementFromDB = Transformations.switchMap( ConfigRepository.getInstance().getLiveConfigFromDB(), input -> {

            AnnouncementInB announcementInB = ConfigRepository.getInstance().parseAnnouncement(input);
            SingleLiveEvent<AnnouncementInB> announcement = new SingleLiveEvent<>();
            announcement.postValue(announcementInB);

            return announcement;
        });
    }

    public LiveData<ArrayList<OrderGroupInB>> getOrderGroupList() {
        return mOrderGroupListLiveData;
    }

    /**
     * Live Realm query of the schedule orders; its results are meant to be passed to
     * getOrderGroupList(RealmResults).
     */
    public RealmLiveData<OrderEntity> observeOrderEntityFromDB() {
        return OrderRepository.getInstance().getLiveScheduleOrderListFromDB();
    }

    /**
     * Groups the results and returns them directly, also storing them in a new LiveData for
     * getOrderGroupInB. An empty or null group list leaves that LiveData without a value, so
     * getOrderGroupInB then returns null. setValue requires the main thread.
     */
    public ArrayList<OrderGroupInB> getOrderGroupList(RealmResults<OrderEntity> input) {

        ArrayList<OrderGroupInB> orderGroupInBList = OrderRepository.getInstance().createOrderGroupList(input,false);
        MutableLiveData<ArrayList<OrderGroupInB>> orderGroupList = new MutableLiveData<>();
        mOrderGroupListLiveData = orderGroupList;

        if( !FormatUtil.isNullOrEmpty(orderGroupInBList) ) {
            orderGroupList.setValue(orderGroupInBList);
            mOrderGroupListLiveData = orderGroupList;


        }

        return orderGroupInBList;
    }

    /**
     * Reads the schedule from the database synchronously and regroups it. If either read returns
     * null, it returns an empty list and the newly stored LiveData stays without a value.
     */
    public ArrayList<OrderGroupInB> refreshOrderGroupFromDB() {
        Timber.d("refreshOrderGroupFromDB");
        MutableLiveData<ArrayList<OrderGroupInB>> orderGroupList = new MutableLiveData<>();
        mOrderGroupListLiveData = orderGroupList;

        RealmResults<OrderEntity> orderResult = OrderRepository.getInstance().getScheduleOrderListFromDB();
        if( orderResult != null ) {
            ArrayList<OrderGroupInB> orderList = OrderRepository.getInstance().createOrderGroupList(orderResult,false);
            if( orderList != null ) {
                orderGroupList.setValue(orderList);
                mOrderGroupListLiveData = orderGroupList;
                return orderList;
            }
        }

        return new ArrayList<OrderGroupInB>();
    }

    /**
     * Wraps each OrderEntity in an OrderInB, keeping the result order; null input gives an empty
     * list.
     */
    private ArrayList<OrderInB> convertOrderInBList(RealmResults<OrderEntity> orderResult) {

        ArrayList<OrderInB> temp = new ArrayList<OrderInB>();

        if( orderResult != null ) {
            for(int i=0; i<orderResult.size(); i++) {

                //Order info list
                OrderEntity orderEntity = (OrderEntity) orderResult.get(i);
                OrderInB order = new OrderInB(orderEntity);
                // Add to list
                temp.add(order);
            }
        }

        return temp;
    }

    public SingleLiveEvent<Integer> getOnlineOfflineLiveData() {
        return mOnlineOfflineLiveData;
    }

    /**
     * Removes queued ping messages so the handler holds nothing after the view model is cleared.
     */
    @Override
    protected void onCleared() {
        super.onCleared();
        mPingHandler.removeCallbacksAndMessages(null);
    }

    public LiveData<Integer> getNavigation() {
        if (mNavigation == null) {
            mNavigation = new SingleLiveEvent<>();
        }
        return mNavigation;
    }

    /**
     * Removes pending pings first, so repeated calls never run two loops. The status shows offline
     * until an answer arrives, and the first ping is sent at once.
     */
    public void checkOnlineOrOffline() {
        mPingHandler.removeCallbacksAndMessages(null);
        updateOnlineOfflineStatus(false);
        mPingHandler.sendEmptyMessage(PING_REQUEST);
    }

    /**
     * Stops the ping loop without changing the status shown.
     */
    public void cancelPing(){
        mPingHandler.removeCallbacksAndMessages(null);
    }

    /**
     * The status follows each ping answer passed in; a single failed ping switches the label to
     * offline.
     */
    public void handlePingResponse(boolean isAlive) {
        updateOnlineOfflineStatus(isAlive);
    }

    /**
     * Continues the offline path of doSyncOperation: a live server leads to the same sync start as
     * the online path, and a dead one to an error alert.
     */
    public void handleBeforeSyncPingResponse(boolean isAlive) {

        updateOnlineOfflineStatus(isAlive);

        if( isAlive ) {
            startSyncOperation();
        } else {
            DialogInfo dialogInfo = new DialogInfo();
            dialogInfo.dialogType = DialogInfo.DIALOG_ALERT;
            dialogInfo.resTitle = R.string.error;
            dialogInfo.resMessage = R.string.error_080;
            mDialogInfoLiveData.postValue(dialogInfo);

        }
    }

    public void handleSkipUserTip(boolean isSkiped) {
        setUserTipSkipped(isSkiped);
    }

    public SingleLiveEvent<Boolean> getPingResponse() {
        return PingRepository.getInstance().getPingResponse();
    }

    public SingleLiveEvent<Boolean> getBeforeSyncPingResponse() {
        return PingRepository.getInstance().getBeforeSyncPingResponse();
    }

    /**
     * Reads the cached result of the last ping without sending a new one, and republishes the
     * status as a side effect.
     */
    private boolean isOnline() {
        LiveData<Boolean> liveData = PingRepository.getInstance().getPingResponse();
        boolean isOnline = false;
        if( liveData != null ) {
            // no ping result yet counts as offline
            Boolean value = liveData.getValue();
            isOnline = value != null && value;
            updateOnlineOfflineStatus(isOnline);
        } else {
            updateOnlineOfflineStatus(false);
        }
        return isOnline;
    }

    private void updateOnlineOfflineStatus(boolean isOnline) {
        this.isPingOnline = isOnline;
        //Update offline data
        if( isPingOnline) {
            mOnlineOfflineLiveData.postValue(R.string.online);
        } else {
            mOnlineOfflineLiveData.postValue(R.string.offline);
        }
    }

    /**
     * true only records the choice; false records it and posts the stored tip.
     */
    private void setUserTipSkipped(boolean skipped) {
        this.isSkiped = skipped;
        if( !this.isSkiped ) {
            updateUserTip();
        }
    }


    public Date getLastRefreshDateSchdOrder() {
        return OrderRepository.getInstance().getLastRefreshDate();
    }

    public Date getLastRefreshDateAnnoucement() {
        return ConfigRepository.getInstance().getLastRefreshDateAnnoucement();
    }

    /**
     * A sync is due when the force-sync preference is on, when no sync date is stored, or when the
     * configured interval in minutes has passed since the last sync. Example: a last sync at 10:00
     * with a 30-minute interval gives 30 * 60 * 1000 = 1,800,000 ms, so the method returns false
     * at 10:20 and true from 10:30 onward, because the test is a strict greater-than.
     */
    public boolean isSyncRequired() {
        Date lastSynctDate = OrderRepository.getInstance().getLastRefreshDate();
        boolean required = true;

        boolean isForceFullSyncEnable = PreferenceRepository.getInstance().isForceSyncEnable();
        if(isForceFullSyncEnable){
            required  = true;
            return required;
        }

        if( lastSynctDate != null ) {
            long lastSyncTime = lastSynctDate.getTime();
            long now = System.currentTimeMillis();
            int timeInterval = ConfigRepository.getInstance().getSynTimeInterval(getApplication().getBaseContext()); //unit is min

            // Despite its name, this value is in milliseconds.
            long diffTimeinMin = timeInterval*1*60*1000;
            if(lastSyncTime+diffTimeinMin > now)
                required = false;

        } else {
            required = true;
        }


        return required;
    }

    /**
     * Builds one row per group, in input order, and decides each row's date header. Groups dated
     * before today's midnight are flagged as previous-day orders, and groups dated after the last
     * schedule midnight share one "or later" header. Example with schedule start D5 and groups D3,
     * D6, D7: D3 shows "D3"; D6 shows the D5 header with the or_later text, because the previous
     * header date D3 is before D5; D7 is hidden because D6 is not before D5. A group dated exactly
     * D5 carries that header itself, and every later group is hidden.
     */
    public ArrayList<OrderGroupViewInfo> getOrderGroupViewInfoList(ArrayList<OrderGroupInB> input) {

        ArrayList<OrderGroupViewInfo> orderGroupViewInfoList = new ArrayList<>();

        Date schStartDate = DateHelper.getInstance().getLastSchdMidNightDate(getApplication().getBaseContext()); //last sch midnight date
        String schStartOrderHeader = DateHelper.getInstance().formatServiceOrderDate(schStartDate);

        Date todayDate = DateHelper.getInstance().getTodayMidNightDate();

        Date prevDate = null;

        for(int i=0; i<input.size(); i++) {

            OrderGroupInB orderGroup = input.get(i);

            OrderGroupViewInfo orderGroupViewInfo = new OrderGroupViewInfo();
            orderGroupViewInfoList.add(orderGroupViewInfo);

            orderGroupViewInfo.orderGroupInB = orderGroup;

            String date = DateHelper.getInstance().formatServiceOrderDate(orderGroup.groupDate);
            orderGroupViewInfo.dateHeaderText = date;

            Date orderDate = orderGroup.groupDate;

            if( orderDate.before(todayDate)) {
                orderGroupViewInfo.isPrevDayOrder = true;
            } else {
                orderGroupViewInfo.isPrevDayOrder = false;
            }

            // "Old" here means later than the schedule start date.
            boolean isOldOrder = orderDate.after(schStartDate);
            boolean isSchStartDate = orderDate.equals(schStartDate);

            // Date.equals compares exact milliseconds, so two groups share a header only when
            // their groupDate values are identical.
            if (prevDate != null && (orderDate.equals(prevDate))) {
                //if current order date and last order date is same, then no need to create header for it
                orderGroupViewInfo.isDateHeaderVisible = false;
            } else {

                if( isSchStartDate ) {
                    orderGroupViewInfo.isDateHeaderVisible = true;
                    orderGroupViewInfo.dateHeaderText = date + " "+getApplication().getString(R.string.or_later);
                } else if( isOldOrder) {
                    orderGroupViewInfo.dateHeaderText = schStartOrderHeader+ " "+ getApplication().getString(R.string.or_later);
                    if( prevDate != null && !prevDate.before(schStartDate)) {
                        // below schStartDate header , no need to display date header
                        orderGroupViewInfo.isDateHeaderVisible = false;
                        // continue skips the prevDate update, so prevDate keeps the date of the
                        // last header shown.
                        continue;
                    } else {
                        orderGroupViewInfo.isDateHeaderVisible = true;
                    }

                } else {
                    orderGroupViewInfo.isDateHeaderVisible = true;
                }
                //create header
                prevDate = orderDate;
            }
        }

        return orderGroupViewInfoList;
    }


    /**
     * Only DIALOG_NO_INTERNET_SYNC posts a dialog; any other action is ignored.
     */
    private void handleDialog(int action) {

        if( action == DIALOG_NO_INTERNET_SYNC) {
            DialogInfo dialogInfo = new DialogInfo();
            dialogInfo.resTitle = R.string.alert;
            dialogInfo.resMessage = R.string.error_080;
            mDialogInfoLiveData.postValue(dialogInfo);
        }
    }

    /**
     * Searches the latest stored group list for a group of the given type, then matches on the
     * group's first order. TYPE_NEP_ENT matches the master FSO id, TYPE_NON_NEP_ENT the location
     * id and TYPE_NON_NEP_CONSUMER the SO id. Other types, a missing list or no match return null.
     * Every group whose type matches must have at least one order in FSO_ARRAY.
     */
    public OrderGroupInB getOrderGroupInB(int type, String masterFsoId, String locId, String soId) {

        //check order group list null or not
        LiveData<ArrayList<OrderGroupInB>> orderGroupList = mOrderGroupListLiveData;
        if( orderGroupList == null ) {
            return null;
        }

        ArrayList<OrderGroupInB> groupList = orderGroupList.getValue();

        if( groupList != null ) {
            for(int i=0; i<groupList.size(); i++) {
                OrderGroupInB groupInB = groupList.get(i);
                int groupType = groupInB.groupType;
                if( groupType == type ) {
                    // check masterId for master group type, locId for location group type, soId for SO group type
                    OrderInB order = groupInB.FSO_ARRAY.get(0);
                    int orderGroupType = groupInB.groupType;
                    if( orderGroupType == OrderGroupInB.TYPE_NEP_ENT) {
                        if( order.MASTER_FSOID.equals(masterFsoId) ) {
                            return groupInB;
                        }
                    } else if ( orderGroupType == OrderGroupInB.TYPE_NON_NEP_ENT) {
                        if( order.LOC_ID.equals(locId)) {
                            return groupInB;
                        }
                    } else if( orderGroupType == OrderGroupInB.TYPE_NON_NEP_CONSUMER) {
                        if( order.SO_ID.equals(soId) ) {
                            return groupInB;
                        }

                    }

                }
            }
        }
        return null;
    }

    public RealmLiveData<ConfigEntity> getConfigFromDB() {
        return ConfigRepository.getInstance().getLiveConfigFromDB();
    }

    /**
     * Returns false without looking when no workflow ids are stored. Otherwise it skips orders
     * with an empty SO_ID and builds an id from each remaining order's formatted SO_ID followed by
     * its formatted SAN. It returns true at the first id that OrderUtil finds in mOrderIdList.
     */
    private boolean isUpdateForInProgressOrder(ArrayList<OrderRemote> list) {
        OrderUtil orderUtil = OrderUtil.getInstance();

        if(FormatUtil.isNullOrEmpty(mOrderIdList))
            return false;

        for(int i=0; i<list.size(); i++) {
            OrderRemote remoteOrder = list.get(i);
            if(!FormatUtil.isNullOrEmpty(remoteOrder.SO_ID)) {

                String orderId = FormatUtil.formatString(remoteOrder.SO_ID) + FormatUtil.formatString(remoteOrder.SAN);
                boolean isExist = orderUtil.isOrderIdExist(mOrderIdList,orderId);
                if( isExist ) {
                    return  true;
                }
            }
        }

        return false;
    }

    /**
     * Needs a saved full config; without one it only logs an error. It reads the version status on
     * the first call that finds a config, or on any call with isAndroidNotePopup true. Either
     * force status posts the upgrade dialog and returns true. The warning status posts its dialog
     * only when isAndroidNotePopup is false and still returns false, and any other status posts
     * nothing.
     */
    public boolean checkForceUpgradeOrJustWarning(boolean isAndroidNotePopup){
        boolean isForceUpgradeOrWarningPopupShown = false;

        if(ConfigRepository.getInstance().getFullConfigFromDB() == null){
            Timber.e("No Saved Configuration found to check Force Upgrade");
        } else {

            if( isAndroidNotePopup ||isAppUpgradeForFirstHomeVisit)
            {
                isAppUpgradeForFirstHomeVisit = false;
                int versionStatus = ForceUpgradeUtility.getInstance().getAppVersionUpgradeStatus();
                if (versionStatus == ForceUpgradeUtility.APP_UPGRADE_FORCE_DISH ||
                        versionStatus == ForceUpgradeUtility.APP_UPGRADE_FORCE_HUGHES) {
                    isForceUpgradeOrWarningPopupShown = true;
                    DialogInfo dialogInfo = ForceUpgradeUtility.getInstance().handleAppVersionUpgradeStatus(
                            getApplication(), versionStatus);
                    mDialogInfoLiveData.postValue(dialogInfo);
                } else if (versionStatus == ForceUpgradeUtility.APP_UPGRADE_WARNING && isAndroidNotePopup == false) {
                    DialogInfo dialogInfo = ForceUpgradeUtility.getInstance().handleAppVersionUpgradeStatus(
                            getApplication(), versionStatus);
                    mDialogInfoLiveData.postValue(dialogInfo);
                }

            }
        }
        return isForceUpgradeOrWarningPopupShown;
    }
}
