/*
 * Builds, restores and saves the IV/OVT rows for every in-progress arrival of an order group, and
 * passes repository live data, launch URLs and dialog setup through to the view. The one-argument
 * renderIvOvtUI must run first. It stores the group, loads the arrivals into mArrivedWorkFlowList
 * and collects each arrival's SAN and SO_ID. It then rebuilds each arrival's IvOvtData from saved
 * JSON and writes it back through saveDataToDB. saveDataToDB, retrieveSignOff, the ESN lookups and
 * the two-argument render all rely on that state. setWorkFlowName should be called before
 * rendering, because mWorkFlowId is the key for both reading and writing saved entries.
 */
package com.raltavia.oasis.viewmodel;

import android.app.Application;
import android.arch.lifecycle.MutableLiveData;

import com.example.android.SingleLiveEvent;
import com.raltavia.oasis.model.inbound.pojo.Activation.EsnInB;
import com.raltavia.oasis.model.inbound.pojo.IvOvtData;
import com.raltavia.oasis.model.inbound.pojo.IvOvtDataInB;
import com.raltavia.oasis.model.inbound.pojo.OrderGroupInB;
import com.raltavia.oasis.model.inbound.pojo.OrderInB;
import com.raltavia.oasis.model.inbound.pojo.Terminal.PingTerminal;
import com.raltavia.oasis.model.outbound.database.WorkFlowEntity;
import com.raltavia.oasis.model.outbound.pojo.workflow.SbcUploadData;
import com.raltavia.oasis.repository.ActivationRepository;
import com.raltavia.oasis.repository.IvOvtRepository;
import com.raltavia.oasis.repository.LoginRepository;
import com.raltavia.oasis.repository.WorkFlowRepository;
import com.raltavia.oasis.utilities.helper.ConnectionUtil;
import com.raltavia.oasis.utilities.helper.DialogUtil;
import com.raltavia.oasis.utilities.helper.EnviroUtil;
import com.raltavia.oasis.utilities.helper.FormatUtil;
import com.raltavia.oasis.utilities.helper.GsonUtil;
import com.raltavia.oasis.utilities.pojo.DialogInfo;
import com.raltavia.oasis.utilities.pojo.IvOvtListItem;
import com.raltavia.oasis.utilities.pojo.WorkFlowEntityAndOrderInB;
import com.raltavia.oasis.utilities.pojo.WorkFlowOrderGroupInfo;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import timber.log.Timber;

public class IvOvtVM extends BaseWorkFlowVM {

    /**
     * Compared with the order's IS_IVOV_REQ basic-info value. Only on a match does
     * updatePhaseStatus require a case id or an IV sign-off before the phase counts as complete.
     */
    private static final String REQUIRED = "1";
    private static final String IS_IV_OV_REQ = "IS_IVOV_REQ";

    /**
     * Both stay at -1 until updateReceivedFsoCount stores the counts.
     */
    private int receivedCount = -1, fsoCount = -1;
    /**
     * One-shot event that carries the list built by renderIvOvtUI: the header row at index 0, then
     * one row per arrival in arrival order.
     */
    private SingleLiveEvent<List<IvOvtListItem>> ivOvtListItemsLiveData = new SingleLiveEvent<>();
    /**
     * The last rendered list, handed to the repository by the two-argument renderIvOvtUI, so that
     * overload depends on an earlier one-argument render.
     */
    private List<IvOvtListItem> mIvOvtListItems;
    /**
     * Filled in arrival order during rendering; retrieveSignOff joins it with commas for the
     * sign-off request, in the same order as currSanList.
     */
    private List<String> currFsoList = new ArrayList<>();

    private List<String> currSanList = new ArrayList<>();
    private WorkFlowOrderGroupInfo workFlowOrderGroupInfo;

    /**
     * Workflow key used both to look up the latest saved entry in getIvOvtData and to name the
     * WorkFlowEntity written by saveDataToDB.
     */
    private String mWorkFlowId;


    /**
     * Arrivals of the current group. renderIvOvtUI and both ESN lookups reload it, and
     * getArrivalWorkFlowEntity searches it, so saves match whichever list was loaded last.
     */
    private ArrayList<WorkFlowEntityAndOrderInB> mArrivedWorkFlowList;

    public IvOvtVM(Application application) {
        super(application);
    }

    /**
     * Left empty, so the next button causes no navigation from this view model.
     */
    @Override
    public void handleNextBtn() {

    }

    /**
     * Builds the header row, then one row per arrival holding its restored IvOvtData, saves each
     * row, and publishes the finished list once at the end.
     */
    public void renderIvOvtUI(WorkFlowOrderGroupInfo workFlowOrderGroupInfo) {

        this.workFlowOrderGroupInfo = workFlowOrderGroupInfo;

        List<IvOvtListItem> ivOvtListItems = new ArrayList<>();

        mArrivedWorkFlowList =
            WorkFlowRepository.getInstance().getInProgressWorkFlowList(workFlowOrderGroupInfo
                .orderGroupInB);

        // The header is added first so index 0 is always the header, which the case-id copy below
        // reads.
        createTopHeader(ivOvtListItems, workFlowOrderGroupInfo.orderGroupInB);

        //add data for each arrived fso
        for (int i = 0; i < mArrivedWorkFlowList.size(); i++) {

            WorkFlowEntityAndOrderInB arrival = mArrivedWorkFlowList.get(i);
            OrderInB orderInB = arrival.orderInB;

            /*Get current SAN*/
            currSanList.add(orderInB.SAN);
            /*get current fso*/
            currFsoList.add(orderInB.SO_ID);

            IvOvtListItem ivOvtListItem = new IvOvtListItem();
            ivOvtListItem.setGroupType(workFlowOrderGroupInfo.orderGroupInB.groupType);
            ivOvtListItem.setOrderInB(orderInB);
            ivOvtListItem.setViewType(0);

            // Restored data, or a default with only the NEP flag set when nothing usable is saved.
            IvOvtData ivOvtData = getIvOvtData(orderInB);
            ivOvtListItem.setIvOvtData(getIvOvtData(orderInB));

            // The header row shows the case id of the first arrival
            if (i == 0 && ivOvtData.isCaseIdEnabled()) {
                // Runs only for the first arrival. For example, if arrival 0 has case id enabled
                // with value C1, the header shows C1; case ids of later arrivals are never copied
                // to it.
                IvOvtData ivOvtListHeaderData = ivOvtListItems.get(0).getIvOvtData();
                ivOvtListHeaderData.setCaseId(ivOvtData.getCaseId());
                ivOvtListHeaderData.setCaseIdEnabled(ivOvtData.isCaseIdEnabled());
            }

            /* Saving data to local storage*/
            saveDataToDB(ivOvtListItem);

            ivOvtListItems.add(ivOvtListItem);
        }

        mIvOvtListItems = ivOvtListItems;
        // LiveData setValue must be called on the main thread, so this render runs there.
        ivOvtListItemsLiveData.setValue(ivOvtListItems);

    }

    /**
     * Reads the latest entry for this order under mWorkFlowId and decodes its JSON. When there is
     * no entry, or decoding gives null, it returns a new IvOvtData whose NEP flag is true only for
     * TYPE_NEP_ENT groups.
     */
    private IvOvtData getIvOvtData(OrderInB orderInB) {

        WorkFlowEntity workFlowEntity =
            WorkFlowRepository.getInstance().getWorkFlowDataForLatestArrival(orderInB.orderId,
                mWorkFlowId);
        if (workFlowEntity != null) {

            IvOvtData ivOvtData = GsonUtil.getInstance()
                .fromJson(workFlowEntity.realmGet$workFlowData(), IvOvtData.class);
            if (ivOvtData == null) {
                ivOvtData = new IvOvtData();
                ivOvtData.setNep(orderInB.groupType == OrderGroupInB.TYPE_NEP_ENT);
            }
            return ivOvtData;
        } else {
            IvOvtData ivOvtData = new IvOvtData();
            ivOvtData.setNep(orderInB.groupType == OrderGroupInB.TYPE_NEP_ENT);
            return ivOvtData;
        }
    }

    /**
     * Header rows use view type 1 and arrival rows use 0. The header's empty IvOvtData only gains
     * a case id if the first arrival supplies one.
     */
    private void createTopHeader(List<IvOvtListItem> ivOvtListItems,
        OrderGroupInB orderGroupInB) {
        IvOvtListItem ivOvtListHeaderItem = new IvOvtListItem();
        ivOvtListHeaderItem.setGroupType(orderGroupInB.groupType);
        ivOvtListHeaderItem.setViewType(1);
        ivOvtListHeaderItem.setIvOvtData(new IvOvtData());
        ivOvtListItems.add(ivOvtListHeaderItem);
    }

    public SingleLiveEvent<List<IvOvtListItem>> getIvOvtListItemsLiveData() {
        return ivOvtListItemsLiveData;
    }

    /**
     * Joins the web-link base URL, ovt.jsp and the login token with the order's SO_ID as fso, its
     * SAN as san, and f_Source=IV.
     */
    public String getLaunchInstallationVerificationUrl(OrderInB orderInB) {

        String SAN = orderInB.SAN;
        String FSO = orderInB.SO_ID;

        String url = EnviroUtil.getInstance().getWebLinkBaseURL() + "ovt.jsp" +
            "?token=" + LoginRepository.getInstance().getToken()
            + "&fso=" + FSO +
            "&san=" + SAN +
            "&f_Source=IV";

        return url;
    }

    public SingleLiveEvent<IvOvtDataInB> getIvOvtDataInBLiveData() {

        return IvOvtRepository.getInstance().getIvOvtDataInBLiveData();
    }

    public SingleLiveEvent<Integer> getDialogLiveData() {

        return IvOvtRepository.getInstance().getDialogLiveData();
    }

    /**
     * Reloads the arrivals and lets the repository build rows from the stored list, the group, the
     * arrivals and the inbound data; this method publishes nothing itself.
     */
    public void renderIvOvtUI(WorkFlowOrderGroupInfo workFlowOrderGroupInfo,
        IvOvtDataInB ivOvtDataInB) {

        ArrayList<WorkFlowEntityAndOrderInB> arrivals =
            WorkFlowRepository.getInstance().getInProgressWorkFlowList(workFlowOrderGroupInfo
                .orderGroupInB);

        IvOvtRepository.getInstance()
            .createIvOvtListItem(mIvOvtListItems,
                workFlowOrderGroupInfo.orderGroupInB, arrivals,
                ivOvtDataInB);
    }

    /**
     * Matches the row to an arrival by order id, then stores the row's data as JSON under that
     * order id, mWorkFlowId and the arrival count. If no arrival in mArrivedWorkFlowList matches,
     * it logs and saves nothing.
     */
    public void saveDataToDB(IvOvtListItem ivOvtListItem) {

        WorkFlowEntityAndOrderInB arrivalWorkFlowEntityInfo =
            getArrivalWorkFlowEntity(ivOvtListItem.getOrderInB().orderId);
        if (arrivalWorkFlowEntityInfo == null) {
            Timber.e("Cannot save IV/OVT data as arrivalWorkFlowEntityInfo is NULL");
            return;
        }

        ArrayList<WorkFlowEntity> workFlowEntities = new ArrayList<>();

        String ivOvtData = GsonUtil.getInstance()
            .pojoToJsonString(ivOvtListItem.getIvOvtData());

        WorkFlowEntity workFlowEntity = new WorkFlowEntity(arrivalWorkFlowEntityInfo.getOrderId(),
            mWorkFlowId, arrivalWorkFlowEntityInfo
            .getArrivalCount());

        workFlowEntity
            .realmSet$workFlowData(ivOvtData);

        // Attaches the order details so the saved entry carries the order along with the JSON.
        workFlowEntity.setOrderDetail(arrivalWorkFlowEntityInfo.orderInB);

        workFlowEntity.realmSet$attemptTime(new Date());
        // Completion is recalculated from the current data on every save, so it can change from
        // true to false if the case id or sign-off is cleared.
        workFlowEntity.realmSet$isComplete(updatePhaseStatus(ivOvtListItem));


        workFlowEntities
            .add(workFlowEntity);

        WorkFlowRepository.getInstance().saveWorkFlow(workFlowEntities);

    }

    /**
     * Groups that are not TYPE_NEP_ENT always count as complete. For NEP groups whose IS_IVOV_REQ
     * is "1", the phase is complete only if there is an enabled, non-empty case id or a non-empty
     * IV sign-off. For example, case id enabled but empty with sign-off X gives true, and neither
     * gives false. Any other IS_IVOV_REQ value gives true.
     */
    private Boolean updatePhaseStatus(IvOvtListItem ivOvtListItem) {


        boolean phaseStatus = true;

        if (workFlowOrderGroupInfo.orderGroupInB.groupType != OrderGroupInB.TYPE_NEP_ENT) {
            /*Only NEP orders are checked for case id or IV sign-off*/
            return phaseStatus;
        }


        IvOvtData ivOvtData = ivOvtListItem.getIvOvtData();

        String isIVOVRequired =
            ivOvtListItem.getOrderInB().getBasicInfoByKey(IS_IV_OV_REQ);
        boolean caseIdExists = ivOvtData.isCaseIdEnabled() && !FormatUtil.isNullOrEmpty
            (ivOvtData.getCaseId());
        boolean ivSignOffExists =
            !FormatUtil.isNullOrEmpty(ivOvtData.getIvSignOffData().getIV_SIGN_OFF());

        if (isIVOVRequired.equals(REQUIRED)) {
            if (caseIdExists) {
                phaseStatus = true;
            } else if (ivSignOffExists) {
                phaseStatus = true;
            } else {
                phaseStatus = false;
            }
        }
        return phaseStatus;
    }

    /**
     * Linear search that returns the first arrival whose order id equals the given one, or null if
     * none does.
     */
    private WorkFlowEntityAndOrderInB getArrivalWorkFlowEntity(String orderId) {


        for (int i = 0; i < mArrivedWorkFlowList.size(); i++) {
            if (mArrivedWorkFlowList.get(i).getOrderId().equals(orderId)) {
                return mArrivedWorkFlowList.get(i);
            }
        }

        return null;
    }

    public SingleLiveEvent<List<IvOvtListItem>> getIvOvtListItemLiveData() {

        return IvOvtRepository.getInstance().getIvOvtListItemLiveData();
    }

    /**
     * Same as the IV launch URL, plus the esn parameter and f_Source=OVT.
     */
    public String getLaunchOvtUrl(OrderInB orderInB, String esn) {

        String SAN = orderInB.SAN;
        String FSO = orderInB.SO_ID;

        String url = EnviroUtil.getInstance().getWebLinkBaseURL() + "ovt.jsp" +
            "?token=" + LoginRepository.getInstance().getToken()
            + "&fso=" + FSO +
            "&san=" + SAN +
            "&esn=" + esn +
            "&f_Source=OVT";

        return url;
    }

    public SingleLiveEvent<Integer[]> getReceivedFsoCountLiveData() {

        return IvOvtRepository.getInstance().getReceivedFsoCountLiveData();
    }

    public void updateReceivedFsoCount(int receivedCount, int fsoCount) {
        this.receivedCount = receivedCount;
        this.fsoCount = fsoCount;
    }

    /**
     * The status code 1002 sends 2 to the dialog live data and makes no API call. Otherwise SO_IDs
     * and SANs are joined in list order, for example F1 and F2 give F1,F2; an empty list gives an
     * empty string.
     */
    public void retrieveSignOff() {
        // 1002: no network connection
        if (ConnectionUtil.getInstance().getConnection(getApplication().getBaseContext())
            == 1002) {

            IvOvtRepository.getInstance().getDialogLiveData()
                .setValue(2);
        } else {

            String fsoList = "";
            for (int i = 0; i < currFsoList.size(); i++) {
                if (i == currFsoList.size() - 1) {
                    fsoList = fsoList + currFsoList.get(i);
                } else {
                    fsoList = fsoList + currFsoList.get(i) + ",";
                }
            }
            String sanList = "";
            for (int i = 0; i < currSanList.size(); i++) {
                if (i == currSanList.size() - 1) {
                    sanList = sanList + currSanList.get(i);
                } else {
                    sanList = sanList + currSanList.get(i) + ",";
                }
            }

            IvOvtRepository.getInstance().ovtSignOffApi(fsoList, sanList);
        }

    }

    /**
     * Only packs resource ids and listeners into a DialogInfo; displaying it is left to the
     * caller.
     */
    public DialogInfo prepareAlertDialog(int dialogType, int posButtonText, int negButtonText,
        int title,
        int message, DialogUtil.AlertButtonClickListener clickListener,
        DialogUtil.AlertButtonClickListener negAlertButtonClickListener) {

        DialogInfo dialogInfo = new DialogInfo();
        dialogInfo.resMessage = message;
        dialogInfo.resTitle = title;
        dialogInfo.dialogType = dialogType;
        dialogInfo.resPosButtonText = posButtonText;
        dialogInfo.posClickListener = clickListener;
        dialogInfo.resNegButtonText = negButtonText;
        dialogInfo.negClickListener = negAlertButtonClickListener;

        return dialogInfo;
    }

    /**
     * Same as the other overload, but also sets a literal message string next to the message
     * resource id.
     */
    public DialogInfo prepareAlertDialog(int dialogType, int posButtonText, int negButtonText,
        int title,
        int message, String messageWithParam, DialogUtil.AlertButtonClickListener clickListener,
        DialogUtil.AlertButtonClickListener negAlertButtonClickListener) {
        Timber.i("prepareAlertDialog");
        DialogInfo dialogInfo = new DialogInfo();
        dialogInfo.resMessage = message;
        dialogInfo.message = messageWithParam;
        dialogInfo.resTitle = title;
        dialogInfo.dialogType = dialogType;
        dialogInfo.resPosButtonText = posButtonText;
        dialogInfo.posClickListener = clickListener;
        dialogInfo.resNegButtonText = negButtonText;
        dialogInfo.negClickListener = negAlertButtonClickListener;

        return dialogInfo;
    }

    /**
     * Only starts the request; the result arrives through getEsnResponseLiveData.
     */
    public void callGetEsnApi() {

        ActivationRepository.getInstance().getESNRequest();
    }

    public MutableLiveData<EsnInB> getEsnResponseLiveData() {

        return ActivationRepository.getInstance().getEsnRequestResponse();
    }

    public MutableLiveData<PingTerminal> getPingTerminalResponse() {
        return IvOvtRepository.getInstance().getPingTerminalResponse();
    }

    public MutableLiveData<PingTerminal> getPingTerminalLiveData() {
        return IvOvtRepository.getInstance().getPingTerminalResponseLiveData();
    }

    /**
     * Starts the terminal ping; results come through the ping live data getters, and
     * cancelPingTerminalCall stops it.
     */
    public void pingTerminal() {
        IvOvtRepository.getInstance().pingTerminalApi();

    }

    public void cancelPingTerminalCall() {
        IvOvtRepository.getInstance().cancelPingTerminalCall();
    }

    /**
     * Looks only at the first arrival in the list, which must not be empty. It finds that
     * arrival's SBC workflow entry and decodes its JSON, returning null when there is no entry.
     */
    public SbcUploadData getSbcUploadData(ArrayList<WorkFlowEntityAndOrderInB> workFlowEntityAndOrderInBList) {


        WorkFlowEntity workFlowEntity =
            WorkFlowRepository.getInstance().getSameArrivalAnotherWorkFlow(workFlowEntityAndOrderInBList.get(0)
                , "SBC");

        if (workFlowEntity == null) {
            return null;
        }
        SbcUploadData sbcUploadData = GsonUtil.getInstance()
            .fromJson(workFlowEntity.realmGet$workFlowData(), SbcUploadData.class);
        return sbcUploadData;
    }

    /**
     * Reloads the arrivals, and the first arrival whose order isJupiterOrder decides the answer.
     * For NEP groups it checks the IV sign-off ESN, otherwise the OVT sign-off ESN. It returns
     * false when no arrival is a Jupiter order.
     */
    public boolean isEsnExistInIvOvtData() {

        mArrivedWorkFlowList =
            WorkFlowRepository.getInstance().getInProgressWorkFlowList(workFlowOrderGroupInfo.orderGroupInB);
        if (!FormatUtil.isNullOrEmpty(mArrivedWorkFlowList)) {
            for (WorkFlowEntityAndOrderInB workFlowEntityAndOrderInB : mArrivedWorkFlowList) {
                IvOvtData ivOvtData = getIvOvtData(workFlowEntityAndOrderInB.orderInB);
                if (workFlowEntityAndOrderInB.orderInB.isJupiterOrder()) {
                    if (workFlowEntityAndOrderInB.orderInB.groupType==OrderGroupInB.TYPE_NEP_ENT)
                        return  !FormatUtil.isNullOrEmpty(ivOvtData.getIvSignOffData().getEsn());
                    else
                    return !FormatUtil.isNullOrEmpty(ivOvtData.getOvtSignOffData().getEsn());
                }
            }
        }
        return false;
    }

    /**
     * Chooses the arrival and the sign-off ESN the same way as isEsnExistInIvOvtData, and returns
     * an empty string when no arrival is a Jupiter order.
     */
    public String getEsnInIvOvtData() {
        mArrivedWorkFlowList =
            WorkFlowRepository.getInstance().getInProgressWorkFlowList(workFlowOrderGroupInfo.orderGroupInB);
        if (!FormatUtil.isNullOrEmpty(mArrivedWorkFlowList)) {
            for (WorkFlowEntityAndOrderInB workFlowEntityAndOrderInB : mArrivedWorkFlowList) {
                IvOvtData ivOvtData = getIvOvtData(workFlowEntityAndOrderInB.orderInB);
                if (workFlowEntityAndOrderInB.orderInB.isJupiterOrder()) {
                    if (workFlowEntityAndOrderInB.orderInB.groupType==OrderGroupInB.TYPE_NEP_ENT)
                        return FormatUtil.formatString(ivOvtData.getIvSignOffData().getEsn());
                    else
                        return FormatUtil.formatString(ivOvtData.getOvtSignOffData().getEsn());
                }
            }
        }
        return "";
    }

    /**
     * Stores the workflow key that getIvOvtData and saveDataToDB use; set it before renderIvOvtUI
     * so reads and writes use the same key.
     */
    public void setWorkFlowName(String mWorkFlowId) {
        this.mWorkFlowId = mWorkFlowId;
    }

    public void checkPingRequest() {

        IvOvtRepository.getInstance().checkPingRequest();

    }

    public void createIvOvtData(IvOvtDataInB ivOvtDataInB) {

    }

}
