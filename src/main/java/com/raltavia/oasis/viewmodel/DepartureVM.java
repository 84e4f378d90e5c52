/*
 * Builds the departure screen's rows from the order group's in-progress workflows and sends the
 * technician's departure choices to the IVR server. renderUI fills the row list and keeps the
 * group and in-progress list in fields for later validation. The view then calls checkIvrStatus,
 * which either asks the IV-check endpoint about rows marked complete or goes straight to
 * submitDepartureData. handleIvrCheckResponse and handleResponseCallback turn server replies into
 * row changes and events, and updateDB stores one DEPT_COMPLETE or DEPT_INCOMPLETE record per
 * order row. Results reach the view only through the single-shot LiveData events held here.
 */
package com.raltavia.oasis.viewmodel;

import android.app.Application;
import android.arch.lifecycle.LiveData;

import com.example.android.SingleLiveEvent;
import com.google.gson.Gson;
import com.raltavia.oasis.R;
import com.raltavia.oasis.model.inbound.pojo.ArrivalInB;
import com.raltavia.oasis.model.inbound.pojo.IvrCheckInB;
import com.raltavia.oasis.model.inbound.pojo.IvrFso;
import com.raltavia.oasis.model.inbound.pojo.KeyValue;
import com.raltavia.oasis.model.inbound.pojo.OrderGroupInB;
import com.raltavia.oasis.model.inbound.pojo.OrderInB;
import com.raltavia.oasis.model.outbound.database.WorkFlowEntity;
import com.raltavia.oasis.model.outbound.pojo.workflow.ArrivalData;
import com.raltavia.oasis.model.outbound.pojo.workflow.DepartureData;
import com.raltavia.oasis.repository.ConfigRepository;
import com.raltavia.oasis.repository.DepartureRepository;
import com.raltavia.oasis.repository.LoginRepository;
import com.raltavia.oasis.repository.MultilingualRepository;
import com.raltavia.oasis.repository.OrderRepository;
import com.raltavia.oasis.repository.WorkFlowRepository;
import com.raltavia.oasis.utilities.constants.Navigation;
import com.raltavia.oasis.utilities.helper.ConnectionUtil;
import com.raltavia.oasis.utilities.helper.DialogUtil;
import com.raltavia.oasis.utilities.helper.EnviroUtil;
import com.raltavia.oasis.utilities.helper.FormatUtil;
import com.raltavia.oasis.utilities.helper.GsonUtil;
import com.raltavia.oasis.utilities.pojo.DepartureAdapterListItem;
import com.raltavia.oasis.utilities.pojo.DialogInfo;
import com.raltavia.oasis.utilities.pojo.WorkFlowEntityAndOrderInB;
import com.raltavia.oasis.utilities.pojo.WorkFlowOrderGroupInfo;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import timber.log.Timber;

/**
 * Departure step of the workflow; row lists passed back in by the view are expected to be the ones
 * posted by renderUI, with header rows (viewType 1) mixed in.
 */
public class DepartureVM extends BaseWorkFlowVM {
    /**
     * Filled by renderUI and read by performScreenValidation, so renderUI must assign it before
     * validation runs.
     */
    private ArrayList<WorkFlowEntityAndOrderInB> mInProgressWorkFlowList;
    /**
     * Carries the full row list, header row included, each time renderUI succeeds.
     */
    private SingleLiveEvent<ArrayList<DepartureAdapterListItem>> mAdapterItemsLiveData;
    private SingleLiveEvent<DialogInfo> mShowDialog;
    private SingleLiveEvent<Boolean> mDepartureCompletedLiveData;
    /**
     * Posted true only for an IVR_COMPLETE or SUCCESS reply; null replies, other statuses and
     * offline submits post false.
     */
    private SingleLiveEvent<Boolean> mIvrResponseAfterProcess;
    /**
     * Posted true when the server reports the login token as EXPIRED.
     */
    private SingleLiveEvent<Boolean> mNavigation;
    /**
     * Value of the order's IS_IVOV_REQ basic info that makes the IV and OVT workflows count in
     * warnings.
     */
    private final static String REQUIRED = "1";
    private final static String IS_IV_OV_REQ = "IS_IVOV_REQ";
    private final static String TOKEN_KEY = "token";
    /**
     * Keys starting with "&" follow the token parameter; the per-FSO keys also get a 1-based row
     * index appended, as in "&fso2=".
     */
    private final static String FSO_COUNT_KEY = "&fsocount";
    private final static String FSO_KEY = "&fso";
    private final static String SAN_KEY = "&san";
    private final static String REA_CODE_KEY = "&reaCode";
    private final static String NOTE_KEY = "&note";
    private final static String IVR_CODE_KEY = "&ivrCode";
    private final static String LAT_KEY = "&lat";
    private final static String LON_KEY = "&long";
    private final static String FSO_LIST_KEY = "&fsolist";
    /**
     * Kept from renderUI so performScreenValidation can pass the group to the repository.
     */
    private WorkFlowOrderGroupInfo mWorkFlowOrderGroupInfo;

    public DepartureVM(Application application) {
        super(application);
        mNavigation = new SingleLiveEvent<>();
        mAdapterItemsLiveData = new SingleLiveEvent<>();
        mIvrResponseAfterProcess = new SingleLiveEvent<>();
        mDepartureCompletedLiveData = new SingleLiveEvent<>();
        mShowDialog = new SingleLiveEvent<>();
    }

    @Override
    public void handleNextBtn() {
        // The Next button moves straight to the next workflow; the navigation LiveData comes from
        // the base class and is set synchronously.
        mWorkFlowNavigation.setValue(Navigation.NEXT_WORKFLOW);
    }

    public SingleLiveEvent<Boolean> getNavigationLiveData() {
        return mNavigation;
    }

    public SingleLiveEvent<DialogInfo> needToShowDialog() {
        return mShowDialog;
    }

    public SingleLiveEvent<ArrayList<DepartureAdapterListItem>> getUiData() {
        return mAdapterItemsLiveData;
    }

    public LiveData<Boolean> getDepartureDataAfterResponseProcess() {
        return mIvrResponseAfterProcess;
    }

    public SingleLiveEvent<Boolean> getDepartureCompleted() {
        return mDepartureCompletedLiveData;
    }

    /**
     * Shared with the repository singleton, so the view sees the reply to checkIvrStatus or
     * submitDepartureData through this LiveData.
     */
    public LiveData<ArrivalInB> getServerResponseLiveData() {
        return DepartureRepository.getInstance().getIvrResponse();
    }

    public LiveData<IvrCheckInB> getIvrCheckLiveData() {
        return DepartureRepository.getInstance().getIvrCheckResponse();
    }

    /**
     * Builds one row per in-progress order, each with its incomplete-workflow warning and its
     * arrival coordinates, and posts the list.
     */
    public void renderUI(WorkFlowOrderGroupInfo workFlowOrderGroupInfo) {
        Timber.d("renderUI");
        mWorkFlowOrderGroupInfo = workFlowOrderGroupInfo;
        ArrayList<DepartureAdapterListItem> listItems = new ArrayList<>();
        mInProgressWorkFlowList = WorkFlowRepository.getInstance().getInProgressWorkFlowList(workFlowOrderGroupInfo.orderGroupInB);
        // With no in-progress workflows nothing is posted and the fields keep the new group info
        // but an empty or null list.
        if (mInProgressWorkFlowList == null || mInProgressWorkFlowList.size() == 0) {
            return;
        }
        // Validation is keyed by the first FSO's order id, so FSO_ARRAY must hold at least one
        // entry.
        LinkedHashMap<String, LinkedHashMap<String, Boolean>> completedStatusforAllWorkFlow = performScreenValidation(workFlowOrderGroupInfo.orderGroupInB.FSO_ARRAY.get(0).orderId);
        ArrayList<KeyValue> incompleteIvrCodeList = ConfigRepository.getInstance().getIvrCodeListByKey("Departure Incomplete");
        // A blank key/value goes first so the reason picker starts on an empty choice; the entry
        // is inserted into the list returned by the repository.
        incompleteIvrCodeList.add(0, new KeyValue("", ""));
        // Device items are linked to the most recent service item before them
        DepartureAdapterListItem lastServiceAdapterItem = null;
        for (int i = 0; i < mInProgressWorkFlowList.size(); i++) {
            WorkFlowEntityAndOrderInB workFlowEntityAndOrderInB = mInProgressWorkFlowList.get(i);
            OrderInB orderInB = workFlowEntityAndOrderInB.orderInB;
            // Latitude and longitude are read back from the arrival step's stored JSON for this
            // workflow.
            ArrivalData arrivalData = new Gson().fromJson(workFlowEntityAndOrderInB.getWorkFlowData(), ArrivalData.class);
            String warningMessage = "";
            // When validation gives no status map every row keeps an empty warning.
            if (completedStatusforAllWorkFlow != null) {
                HashMap<String, Boolean> completeInfo = completedStatusforAllWorkFlow.get(orderInB.orderId);
                String isIvOvRequired = orderInB.getBasicInfoByKey(IS_IV_OV_REQ);
                warningMessage = getErrorMessage(completeInfo, isIvOvRequired);
            }
            DepartureData departureData = new DepartureData();
            departureData.latitude = arrivalData.latitude;
            departureData.longitude = arrivalData.longitude;
            DepartureAdapterListItem adapterListItem = new DepartureAdapterListItem(orderInB, warningMessage,
                    departureData, incompleteIvrCodeList);
            // viewType 0 marks an order row; the list header built below uses 1, and the submit
            // and save methods act only on 0.
            adapterListItem.viewType = 0;
            adapterListItem.arrivalCount = workFlowEntityAndOrderInB.getArrivalCount();
            adapterListItem.latitudeCoordinate = arrivalData.latitudeCoordinate;
            adapterListItem.longitudeCoordinate = arrivalData.longitudeCoordinate;
            if (orderInB.groupType == OrderGroupInB.TYPE_NEP_ENT) {
                if (orderInB.isService()) {
                    lastServiceAdapterItem = adapterListItem;
                } else if (orderInB.isDevice()) {
                    // A device row records its service's order id as parent, and the service row
                    // keeps the device's id.
                    adapterListItem.parentId = lastServiceAdapterItem.workflowOrderInfo.orderId;
                    lastServiceAdapterItem.addDevice(orderInB.orderId);
                }
            }

            listItems.add(adapterListItem);
        }
        // The shared header row is added only for more than one order and goes to index 0, above
        // all order rows.
        if (mInProgressWorkFlowList.size() > 1) {
            DepartureAdapterListItem departureAdapterListItem = new DepartureAdapterListItem(incompleteIvrCodeList);
            departureAdapterListItem.viewType = 1;
            listItems.add(0, departureAdapterListItem);
        }
        // postValue lets renderUI run off the main thread; the list reaches observers on the next
        // main-thread pass.
        mAdapterItemsLiveData.postValue(listItems);
    }

    /**
     * Joins the names of workflows whose flag is false, then appends the not_completed string. For
     * {IV:false, PHOTO:false} with IS_IVOV_REQ "0" the result is PHOTO's configured name plus that
     * string; with "1" it is "IV, " followed by that name and the string. An empty result means
     * nothing is missing.
     */
    private String getErrorMessage(HashMap<String, Boolean> completeInfo, String isIvOvRequired) {
        Timber.i("getErrorMessage");
        String error = "";
        for (Map.Entry<String, Boolean> entry : completeInfo.entrySet()) {
            if (!entry.getValue()) {
                // Names come from config by workflow id; IV and OVT instead keep their ids as
                // display names.
                String workflowName = ConfigRepository.getInstance().getWorkFlowNameById(entry.getKey().toString());
                if (entry.getKey().equals("IV")) {
                    if (!isIvOvRequired.equals(REQUIRED)) {
                        continue;
                    }
                    workflowName = "IV";
                } else if (entry.getKey().equals("OVT")) {
                    if (!isIvOvRequired.equals(REQUIRED)) {
                        continue;
                    }
                    workflowName = "OVT";
                }
                // The first name is added bare and later ones get a ", " prefix, so the text never
                // starts with a comma.
                if (FormatUtil.isNullOrEmpty(error)) {
                    error += (workflowName);
                    continue;
                }
                error += (", " + workflowName);
            }
        }
        if (!FormatUtil.isNullOrEmpty(error)) {
            error += (getApplication().getResources().getString(R.string.not_completed));
        }
        return error;
    }

    /**
     * Returns, per order id, a map of workflow id to completed flag for the in-progress list that
     * renderUI has just stored.
     */
    private LinkedHashMap<String, LinkedHashMap<String, Boolean>> performScreenValidation(String orderId) {
        Timber.i("performScreenValidation");
        OrderRepository.getInstance().getRequiredWorkFlowNameList(orderId);
        return WorkFlowRepository.getInstance().getFSOCompleteStatusForAllWorkFlow(mInProgressWorkFlowList, mWorkFlowOrderGroupInfo.orderGroupInB);
    }

    /**
     * Copies each argument into a new DialogInfo; nothing is shown until the caller posts it.
     */
    public DialogInfo prepareAlertDialog(int dialogType, int resPosButtonText, int resNegButtonText, int resTitle,
                                         int resMessage, String message, DialogUtil.AlertButtonClickListener posClickListener,
                                         DialogUtil.AlertButtonClickListener negClickListener) {
        Timber.d("prepareAlertDialog");
        DialogInfo dialogInfo = new DialogInfo();
        dialogInfo.resMessage = resMessage;
        dialogInfo.message = message;
        dialogInfo.resTitle = resTitle;
        dialogInfo.dialogType = dialogType;
        dialogInfo.resPosButtonText = resPosButtonText;
        dialogInfo.posClickListener = posClickListener;
        dialogInfo.resNegButtonText = resNegButtonText;
        dialogInfo.negClickListener = negClickListener;
        return dialogInfo;
    }

    /**
     * Short form without dialog type or message resource, which stay at DialogInfo's defaults;
     * used for the token error dialog.
     */
    public DialogInfo prepareAlertDialog(int resTitle, String message, int resPosButtonTxt, int resNegButtonTxt,
                                         DialogUtil.AlertButtonClickListener posClickListener,
                                         DialogUtil.AlertButtonClickListener negClickListener) {
        DialogInfo dialogInfo = new DialogInfo();
        dialogInfo.message = message;
        dialogInfo.resTitle = resTitle;
        dialogInfo.resPosButtonText = resPosButtonTxt;
        dialogInfo.resNegButtonText = resNegButtonTxt;
        dialogInfo.posClickListener = posClickListener;
        dialogInfo.negClickListener = negClickListener;
        return dialogInfo;
    }

    /**
     * Sends every order row to MblIvr.jsp in a single request. Per-FSO keys carry a 1-based index,
     * for example "&fso1=..&san1=..&fso2=..". Only the coordinates of the last order row are sent
     * as lat and long. The note is URL-encoded; other values are joined as they are. When offline, false is posted at
     * once instead of making the call.
     */
    public void submitDepartureData(List<DepartureAdapterListItem> departureAdapterListItems) {
        int fsoCount = 0;
        String fsoLat = "";
        String fsoLong = "";
        String fsoItems = "";
        for (int i = 0; i < departureAdapterListItems.size(); i++) {
            // Header rows are skipped, so fsocount equals the number of order rows sent.
            if (departureAdapterListItems.get(i).viewType == 0) {
                fsoCount++;
                OrderInB orderInB = departureAdapterListItems.get(i).workflowOrderInfo;
                DepartureData departureData = departureAdapterListItems.get(i).departureData;
                fsoLat = departureAdapterListItems.get(i).latitudeCoordinate;
                fsoLong = departureAdapterListItems.get(i).longitudeCoordinate;
                // Each row adds five keys sharing one index: SO_ID, SAN, reason code key, encoded
                // note and IVR code.
                fsoItems += (FSO_KEY + fsoCount + "=" + orderInB.SO_ID
                        + SAN_KEY + fsoCount + "=" + orderInB.SAN
                        + REA_CODE_KEY + fsoCount + "=" + departureData.ivrReasonCodeKey
                        + NOTE_KEY + fsoCount + "=" + encodeParam(departureData.note)
                        + IVR_CODE_KEY + fsoCount + "=" + departureData.ivrCode);
            }
        }
        // Token comes first without "&", giving for two rows
        // "token=T&fsocount=2&lat=..&long=..&fso1=..&ivrCode2=..&lang=..&country=..".
        String params = (TOKEN_KEY + "=" + LoginRepository.getInstance().getToken()
                + FSO_COUNT_KEY + "=" + fsoCount
                + LAT_KEY + "=" + fsoLat
                + LON_KEY + "=" + fsoLong
                + fsoItems
                + "&lang=" + MultilingualRepository.getInstance().getLanguage()
                + "&country=" + MultilingualRepository.getInstance().getCountry());

        Timber.d("submitDepartureData " + fsoCount);
        if (isConnectionExist()) {
            DepartureRepository.getInstance().checkIvrStatus(EnviroUtil.getInstance().getApiOnlyBaseURL()
                    + "mobile/ajax/native/MblIvr.jsp?" + params);
        } else {
            mIvrResponseAfterProcess.postValue(false);
        }
    }

    /**
     * Gathers the SO_IDs of rows marked departure complete that don't need their IVR code flipped
     * to incomplete. For two such rows the request carries "&fsocount=2&fsolist=A1, B2". With
     * none, or when offline, the IV check is skipped and the departure data is submitted at once.
     */
    public void checkIvrStatus(List<DepartureAdapterListItem> departureAdapterListItems) {
        int fsoCount = 0;
        String fsoItems = "";
        for (int i = 0; i < departureAdapterListItems.size(); i++) {
            if (departureAdapterListItems.get(i).viewType == 0) {
                // Rows already marked incomplete or due to be flipped need no IV check.
                if (departureAdapterListItems.get(i).isDepartureComplete() && !departureAdapterListItems.get(i).isRequiredToFlipIvrCodeToIncomplete()) {
                    fsoCount++;
                    OrderInB orderInB = departureAdapterListItems.get(i).workflowOrderInfo;
                    if (FormatUtil.isNullOrEmpty(fsoItems)) {
                        fsoItems += orderInB.SO_ID;
                        continue;
                    }
                    fsoItems += (", " + orderInB.SO_ID);
                }
            }
        }
        if (fsoCount > 0) {
            String params = (TOKEN_KEY + "=" + LoginRepository.getInstance().getToken()
                    + FSO_COUNT_KEY + "=" + fsoCount
                    + FSO_LIST_KEY + "=" + fsoItems
                    + "&lang=" + MultilingualRepository.getInstance().getLanguage()
                    + "&country=" + MultilingualRepository.getInstance().getCountry());

            Timber.d("checkIvrStatus " + fsoCount);
            if (isConnectionExist()) {
                DepartureRepository.getInstance().checkIvrForCompleteFso(EnviroUtil.getInstance().getApiOnlyBaseURL()
                        + "mobile/ajax/native/MblIvCheck.jsp?" + params);
            } else {
                // Offline the IV check is skipped; submitDepartureData will then post false
                // because the connection is still missing.
                submitDepartureData(departureAdapterListItems);
            }
        } else {
            submitDepartureData(departureAdapterListItems);
        }
    }

    /**
     * Any status from ConnectionUtil other than 1002 counts as connected.
     */
    private boolean isConnectionExist() {
        return ConnectionUtil.getInstance().getConnection(getApplication().getBaseContext()) != 1002;
    }

    /**
     * String.valueOf turns a null note into the text "null" before encoding; for example "gate
     * locked" becomes "gate+locked". If UTF-8 were not supported the raw text would be returned.
     */
    private static String encodeParam(String value) {
        String text = String.valueOf(value);
        try {
            return URLEncoder.encode(text, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return text;
        }
    }

    /**
     * Maps the MblIvr reply to a true or false event, then checks the token status. GOOD ends the
     * call, EXPIRED triggers navigation, and any other value closes open dialogs and shows
     * TOKEN_MSG in an error dialog.
     */
    public void handleResponseCallback(ArrivalInB body, DialogUtil.AlertButtonClickListener posClickListener) {
        if (body == null) {
            mIvrResponseAfterProcess.postValue(false);
            return;
        }

        String tokenStatus = body.TOKEN_STATUS;
        String ivrStatus = body.IVR_STATUS;
        // Only IVR_COMPLETE and SUCCESS count as success; every other status, empty included,
        // posts false.
        if (ivrStatus.equals("IVR_COMPLETE") || ivrStatus.equals("SUCCESS")) {
            mIvrResponseAfterProcess.postValue(true);
        } else if (ivrStatus.equals("") || ivrStatus.equals("IVR_OUTOF_SYNC") || ivrStatus.equals("ERROR")) {
            mIvrResponseAfterProcess.postValue(false);
        } else {
            mIvrResponseAfterProcess.postValue(false);
        }
        if (tokenStatus.equalsIgnoreCase("GOOD")) {
            return;
        } else if (tokenStatus.equalsIgnoreCase("EXPIRED")) {
            mNavigation.postValue(true);
            return;
        }
        // The dismiss-all action is posted before the error dialog so any dialog still open is
        // cleared first.
        DialogInfo dialogInfo = new DialogInfo();
        dialogInfo.action = DialogInfo.ACTION_DISMISS_ALL;
        mShowDialog.postValue(dialogInfo);
        dialogInfo = prepareAlertDialog(R.string.error, body.TOKEN_MSG, R.string.ok, DialogInfo.NULL_RESOURCE, null, null);
        mShowDialog.postValue(dialogInfo);
    }

    /**
     * Posts the completion event before saving, so the view is told even when no order rows are
     * present.
     */
    public void updateDB(List<DepartureAdapterListItem> dataList, boolean isIVRSuccessfullyCompleted) {
        ArrayList<WorkFlowEntity> flowEntityArrayList = prepareDepartureFlowData(dataList, isIVRSuccessfullyCompleted);
        mDepartureCompletedLiveData.postValue(true);
        ArrayList<WorkFlowEntity> departureComplteList = new ArrayList<>();
        ArrayList<WorkFlowEntity> departureIncompleteList = new ArrayList<>();
        // With no order rows nothing is written and no status colors change.
        if (FormatUtil.isNullOrEmpty(flowEntityArrayList)) {
            return;
        }
        // Each entity lands in at most one list by workflow name; the lists get status codes 1001
        // and 1003, and then every entity is saved.
        for (int i = 0; i < flowEntityArrayList.size(); i++) {
            if (flowEntityArrayList.get(i).realmGet$workFlowName().equalsIgnoreCase("DEPT_INCOMPLETE")) {
                departureIncompleteList.add(flowEntityArrayList.get(i));
            }
            if (flowEntityArrayList.get(i).realmGet$workFlowName().equalsIgnoreCase("DEPT_COMPLETE")) {
                departureComplteList.add(flowEntityArrayList.get(i));
            }
        }
        OrderRepository.getInstance().saveAppStatusColor(departureComplteList, 1001);
        OrderRepository.getInstance().saveAppStatusColor(departureIncompleteList, 1003);
        WorkFlowRepository.getInstance().saveWorkFlow(flowEntityArrayList);
    }

    /**
     * Turns each order row into a WorkFlowEntity named DEPT_COMPLETE or DEPT_INCOMPLETE, with the
     * row's DepartureData stored as JSON. The DepartureData objects in the rows are changed as
     * well: ivrStatus becomes SUCCESS or ERROR, and an ERROR also sets isAckChecked. Every entity
     * gets the same attempt time.
     */
    private ArrayList<WorkFlowEntity> prepareDepartureFlowData(List<DepartureAdapterListItem> dataList,
                                                               boolean isIVRSuccessfullyCompleted) {
        ArrayList<WorkFlowEntity> flowEntityArrayList = new ArrayList<>();
        Date date = new Date();
        for (DepartureAdapterListItem departureAdapterListItem : dataList) {
            if (departureAdapterListItem.viewType == 0) {
                OrderInB orderInB = departureAdapterListItem.workflowOrderInfo;
                DepartureData departureData = departureAdapterListItem.departureData;
                if (isIVRSuccessfullyCompleted) {
                    departureData.ivrStatus = "SUCCESS";
                } else {
                    departureData.ivrStatus = "ERROR";
                    departureData.isAckChecked = true;
                }
                if (!departureAdapterListItem.isDepartureComplete()) {
                    WorkFlowEntity workFlowEntity = new WorkFlowEntity(orderInB.orderId, "DEPT_INCOMPLETE", departureAdapterListItem.arrivalCount);
                    workFlowEntity.realmSet$workFlowData(GsonUtil.getInstance().pojoToJsonString(departureData));
                    workFlowEntity.setOrderDetail(orderInB);
                    // isComplete is true for both outcomes; the workflow name alone tells complete
                    // from incomplete.
                    workFlowEntity.realmSet$isComplete(true);
                    workFlowEntity.realmSet$attemptTime(date);
                    flowEntityArrayList.add(workFlowEntity);
                } else if (departureAdapterListItem.isDepartureComplete()) {
                    WorkFlowEntity workFlowEntity = new WorkFlowEntity(orderInB.orderId, "DEPT_COMPLETE", departureAdapterListItem.arrivalCount);
                    workFlowEntity.realmSet$workFlowData(GsonUtil.getInstance().pojoToJsonString(departureData));
                    workFlowEntity.setOrderDetail(orderInB);
                    workFlowEntity.realmSet$isComplete(true);
                    workFlowEntity.realmSet$attemptTime(date);
                    flowEntityArrayList.add(workFlowEntity);
                }
            }
        }
        Timber.d("prepareDepartureFlowData " + flowEntityArrayList.size());
        return flowEntityArrayList;
    }

    /**
     * Applies each IV-check result to the first order row whose SO_ID matches the trimmed returned
     * id, storing IV_STATUS on it. A FAIL flips the row to Departure Incomplete and fills the
     * reason code and warning from the reply, using config values when the reply leaves them
     * empty. Returns the failed SO_IDs joined by ", ", for example "A1" for [A1:FAIL, B2:another
     * status], or "" when none failed.
     */
    public String handleIvrCheckResponse(IvrCheckInB body, List<DepartureAdapterListItem> dataList) {
        String incompleteFsoIds = "";
        for (IvrFso ivrFso : body.FSO_LIST) {
            for (DepartureAdapterListItem departureAdapterListItem : dataList) {
                if (departureAdapterListItem.viewType == 0 && departureAdapterListItem.workflowOrderInfo.SO_ID.equals(ivrFso.SO_ID.trim())) {
                    departureAdapterListItem.departureData.ivrCheckStatus = ivrFso.IV_STATUS;
                    if (ivrFso.IV_STATUS.equals("FAIL")) {
                        departureAdapterListItem.isDepartureIncompleteChecked = true;
                        departureAdapterListItem.isDepartureCompleteChecked = false;
                        departureAdapterListItem.departureData.ivrCode = "Departure Incomplete";
                        if (FormatUtil.isNullOrEmpty(ivrFso.REASON_CODE)) {
                            // The same config reason code fills both the shown code and the key
                            // that submitDepartureData sends.
                            departureAdapterListItem.departureData.ivrReasonCode = ConfigRepository.getInstance().getGeneralConfig().IV_SIGNOFF_MISS_REACODE;
                            departureAdapterListItem.departureData.ivrReasonCodeKey = ConfigRepository.getInstance().getGeneralConfig().IV_SIGNOFF_MISS_REACODE;
                        } else {
                            departureAdapterListItem.departureData.ivrReasonCode = ivrFso.REASON_CODE;
                            departureAdapterListItem.departureData.ivrReasonCodeKey = ivrFso.REASON_CODE;
                        }
                        if (FormatUtil.isNullOrEmpty(ivrFso.MSG)) {
                            departureAdapterListItem.warningMsg = ConfigRepository.getInstance().getConfigMessage().IV_SIGNOFF_MISS_ERR_MSG;
                        } else {
                            departureAdapterListItem.warningMsg = ivrFso.MSG;
                        }
                        if (FormatUtil.isNullOrEmpty(incompleteFsoIds)) {
                            incompleteFsoIds += ivrFso.SO_ID;
                        } else {
                            incompleteFsoIds += ", " + ivrFso.SO_ID;
                        }
                    }
                    // Stops at the first matching row, so a repeated SO_ID in the list is updated
                    // only once.
                    break;
                }
            }
        }

        return incompleteFsoIds;
    }
}
