/*
 * Drives a terminal activation screen and keeps the activation results for one order group.
 * Request methods hand work to the shared ActivationRepository, and screens observe that
 * repository's responses through the LiveData getters here. handleGetActStatusResponse compares a
 * previously read ESN string with the terminal status and raises single-shot events for the
 * screen. init must run before saveDataToDB, getActivationData or any save method, because they
 * read the in-progress workflow list it loads. Each save method changes one field of the shared
 * ActivationData and writes the whole object again.
 */
package com.raltavia.oasis.viewmodel;

import android.app.Application;
import android.arch.lifecycle.LiveData;
import android.net.Uri;

import com.example.android.SingleLiveEvent;
import com.raltavia.oasis.model.inbound.pojo.Activation.EsnInB;
import com.raltavia.oasis.model.inbound.pojo.Activation.InitiateActivationInB;
import com.raltavia.oasis.model.inbound.pojo.OrderGroupInB;
import com.raltavia.oasis.model.inbound.pojo.OrderInB;
import com.raltavia.oasis.model.inbound.pojo.Registration.QpsInB;
import com.raltavia.oasis.model.inbound.pojo.Registration.TerminalInB;
import com.raltavia.oasis.model.inbound.pojo.Terminal.PingTerminal;
import com.raltavia.oasis.model.outbound.database.WorkFlowEntity;
import com.raltavia.oasis.model.outbound.pojo.workflow.ActivationData;
import com.raltavia.oasis.model.outbound.pojo.workflow.SbcUploadData;
import com.raltavia.oasis.repository.ActivationRepository;
import com.raltavia.oasis.repository.LoginRepository;
import com.raltavia.oasis.repository.MultilingualRepository;
import com.raltavia.oasis.repository.WorkFlowRepository;
import com.raltavia.oasis.utilities.helper.DialogUtil;
import com.raltavia.oasis.utilities.helper.EnviroUtil;
import com.raltavia.oasis.utilities.helper.FormatUtil;
import com.raltavia.oasis.utilities.helper.GsonUtil;
import com.raltavia.oasis.utilities.pojo.DialogInfo;
import com.raltavia.oasis.utilities.pojo.WorkFlowEntityAndOrderInB;
import com.raltavia.oasis.utilities.pojo.WorkFlowOrderGroupInfo;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.TimeZone;

import timber.log.Timber;

public class ActivationVM extends BaseWorkFlowVM {


    private static final String SAN_KEY = "&san=";
    private static final String PIN_KEY = "&pin=";
    private static final String IDU_ESN_KEY = "&iduesn=";
    private static final String FSO_KEY = "&fso=";
    private static final String TOKEN_KEY = "token=";
    private static final String STATUS_VALUE_1 = "21.2.5";

    private static final String PIN = "PIN";
    private static final String EXTRA = " extra";
    private static final String REG_X = "\\s+";

    /**
     * Single-shot events raised by handleGetActStatusResponse; each posted value reaches an
     * observer once.
     */
    private SingleLiveEvent<String> mActivationStatusLiveData = new SingleLiveEvent<>();
    private SingleLiveEvent<String> mLinedViewLiveData = new SingleLiveEvent<>();
    private SingleLiveEvent<StringBuilder> mGetActivationStatusLiveData = new SingleLiveEvent<>();
    private SingleLiveEvent<Void> mScheduleActLiveData = new SingleLiveEvent<>();
    private SingleLiveEvent<String> mExceptionLiveData = new SingleLiveEvent<>();

    /**
     * Loaded by init and read by saveDataToDB and getActivationData; it stays null until init
     * runs.
     */
    private ArrayList<WorkFlowEntityAndOrderInB> mArrivedWorkFlowList;
    /**
     * Gathered across calls and serialized in full on every save, so earlier fields are written
     * again each time.
     */
    private ActivationData mActivationData = new ActivationData();

    public ActivationVM(Application application) {
        super(application);
    }


    /**
     * These response getters return the repository singleton's streams, so every observer sees the
     * same responses.
     */
    public LiveData<PingTerminal> getPingTerminalResponseLiveData() {
        return ActivationRepository.getInstance().getPingTerminalResponse();
    }

    public LiveData<TerminalInB> getActivationResponseLiveData() {

        return ActivationRepository.getInstance().getActivationStatusResponse();
    }

    public LiveData<InitiateActivationInB> initiateActivationResponseLiveData() {

        return ActivationRepository.getInstance().initiateActivationStatusResponse();
    }

    public LiveData<EsnInB> getEsnRequestLiveData() {

        return ActivationRepository.getInstance().getEsnRequestResponse();
    }

    public LiveData<QpsInB> getQpsStatusResponseLiveData() {

        return ActivationRepository.getInstance().getQpsStatusResponse();
    }

    public SingleLiveEvent<Boolean> getStartTimerLiveData() {

        return ActivationRepository.getInstance().getStartTimerEvent();
    }

    public SingleLiveEvent<String> getActivationStatusLiveData() {
        return mActivationStatusLiveData;
    }

    public SingleLiveEvent<Void> getScheduleActLiveData() {

        return mScheduleActLiveData;
    }

    public SingleLiveEvent<String> getExceptionLiveData() {
        return mExceptionLiveData;
    }

    public SingleLiveEvent<String> getLinedViewData() {
        return mLinedViewLiveData;
    }

    public SingleLiveEvent<StringBuilder> getActivationStatusProcessResponse() {

        return mGetActivationStatusLiveData;
    }

    /**
     * Copies each argument into a new DialogInfo without checking it; the caller shows the dialog.
     */
    public DialogInfo prepareAlertDialog(int type, int posButtonResId, int negButtonResId, int titleID, int messageID, String dynamicMessage, DialogUtil.AlertButtonClickListener positiveclickListener, DialogUtil.AlertButtonClickListener negClickListener) {

        Timber.i("prepareAlertDialog");
        DialogInfo dialogInfo = new DialogInfo();
        dialogInfo.resMessage = messageID;
        dialogInfo.message = dynamicMessage;
        dialogInfo.resTitle = titleID;
        dialogInfo.dialogType = type;
        dialogInfo.resPosButtonText = posButtonResId;
        dialogInfo.posClickListener = positiveclickListener;
        dialogInfo.resNegButtonText = negButtonResId;
        dialogInfo.negClickListener = negClickListener;
        return dialogInfo;
    }

    public void iduStatus() {

        ActivationRepository.getInstance().checkQPSRequest();
    }

    public void activationStatus() {

        ActivationRepository.getInstance().getActivationStatusRequest();
    }

    public void initiateActivationStatus(String fsoOrderNumber, String san, String pin, String iduEsn) {

        StringBuilder builder = new StringBuilder();
        // Parameter order is token, fso, san, pin, iduesn, lang. The token, fso, san, pin and
        // iduesn values are URL encoded.
        builder.append(TOKEN_KEY).append(Uri.encode(LoginRepository.getInstance().getToken())).append(FSO_KEY).append(Uri.encode(fsoOrderNumber)).append(SAN_KEY).append(Uri.encode(san))
                .append(PIN_KEY).append(Uri.encode(pin)).append(IDU_ESN_KEY).append(Uri.encode(iduEsn))
                .append("&lang=").append(MultilingualRepository.getInstance().getLanguage());
        // For example, fso "F1" and san "S 2" give "token=…&fso=F1&san=S%202&pin=…".
        String temp_r = builder.toString();

        // The request is fire-and-forget; its result arrives through
        // initiateActivationResponseLiveData.
        String url = EnviroUtil.getInstance().getApiOnlyBaseURL() + "mobile/ajax/MblJupActivate.jsp?" + temp_r;
        ActivationRepository.getInstance().getInitiateActivationStatusRequest(url);
    }

    public void esnRequest() {

        ActivationRepository.getInstance().getESNRequest();
    }

    public void pingRequest() {

        ActivationRepository.getInstance().checkPingRequest();
    }

    /**
     * Expects esn as whitespace-separated tokens whose third token is compared with the first
     * token of terminalInB.status. Any exception, such as a null argument, is posted to
     * mExceptionLiveData as text and is not thrown.
     */
    public void handleGetActStatusResponse(String esn, TerminalInB terminalInB, String terminalPingStatus) {

        Timber.i("handleGetActStatusResponse");


        try {
            ArrayList<String> list1 = new ArrayList<>();
            ArrayList<String> list2 = new ArrayList<>();

            // If the ESN has only two tokens, one extra token is added, so the index-2 read below
            // compares against that extra token and does not fail.
            if (esn.split(REG_X).length == 2) {
                // pad a two-token value so that a third element exists
                Collections.addAll(list1, (esn + EXTRA).split(REG_X));
            } else {
                // A single-token ESN gives a list of size 1, so the ESN half of the condition
                // below is false and only the status check can match.
                Collections.addAll(list1, esn.split(REG_X));
            }

            Collections.addAll(list2, terminalInB.status.split(REG_X));
            // Builds the displayed state: status "c x y" becomes "c (x y )", the first token
            // followed by the rest in parentheses.
            StringBuilder sbus = new StringBuilder();
            sbus.append(list2.get(0) + " (");
            for (int i = 1; i < list2.size(); i++) sbus.append(list2.get(i) + " ");
            sbus.append(")");

            // Evaluated as (ESN match) or (status equals STATUS_VALUE_1). Example: esn "a b c"
            // with status "c x y" matches through the ESN, because token 2 "c" equals status token
            // 0 "c".
            if (list1.size() >= 2 && list1.get(2).equals(list2.get(0)) || list2.get(0).equals(STATUS_VALUE_1)) {
                // A status equal to STATUS_VALUE_1 posts only a recommendations header and
                // schedules no further step.
                if (list2.get(0).equals(STATUS_VALUE_1)) {
                    StringBuilder sb = new StringBuilder();
                    sb.append("Recommendations: \n");
                    mGetActivationStatusLiveData.postValue(sb);
                } else {
                    // An ESN match posts the state, a timestamped log entry and a scheduling
                    // event.
                    mActivationStatusLiveData.postValue("SBC State: " + sbus.toString());
                    mLinedViewLiveData.postValue(Calendar.getInstance(TimeZone.getDefault()).getTime().toString() + "\n" + terminalInB.status + "\n" + terminalPingStatus);
                    mScheduleActLiveData.postValue(null);

                }
            } else {
                // When the ESN does not match, the same three events are posted, with the state
                // line guarded by the empty check.
                if (!FormatUtil.isNullOrEmpty(sbus.toString())) {
                    mActivationStatusLiveData.postValue("SBC State: " + sbus.toString());
                }
                mLinedViewLiveData.postValue(Calendar.getInstance(TimeZone.getDefault()).getTime().toString() + "\n" + terminalInB.status + "\n" + terminalPingStatus);
                mScheduleActLiveData.postValue(null);
            }


        } catch (Exception ex) {
            mExceptionLiveData.postValue(ex.toString());
        }
    }

    /**
     * Uses a local list, so the field set by init is left unchanged. Returns the first in-progress
     * order, or null for a null group or an empty list.
     */
    public OrderInB getOrderInB(WorkFlowOrderGroupInfo workFlowOrderGroupInfo) {
        Timber.i("getOrderInB");
        if (workFlowOrderGroupInfo != null) {
            ArrayList<WorkFlowEntityAndOrderInB> mArrivedWorkFlowList = WorkFlowRepository.getInstance().getInProgressWorkFlowList(workFlowOrderGroupInfo.orderGroupInB);
            if (mArrivedWorkFlowList != null && mArrivedWorkFlowList.size() > 0) {
                return mArrivedWorkFlowList.get(0).orderInB;
            }
        }
        return null;
    }

    public SbcUploadData getSbcUploadData(ArrayList<WorkFlowEntityAndOrderInB> mArrivedWorkFlowList) {

        // Looks up the SBC workflow stored for the same arrival as the first entry. The list must
        // not be empty, and a missing record gives null.
        WorkFlowEntity workFlowEntity = WorkFlowRepository.getInstance().getSameArrivalAnotherWorkFlow(mArrivedWorkFlowList.get(0), "SBC");
        if (workFlowEntity == null) {
            return null;
        }
        return GsonUtil.getInstance().fromJson(workFlowEntity.realmGet$workFlowData(), SbcUploadData.class);
    }

    public ActivationData getActivationData() {

        // Same lookup for the ACTIVATE record, but it uses the list loaded by init.
        WorkFlowEntity workFlowEntity = WorkFlowRepository.getInstance().getSameArrivalAnotherWorkFlow(mArrivedWorkFlowList.get(0), "ACTIVATE");
        if (workFlowEntity == null) {
            return null;
        }
        return GsonUtil.getInstance().fromJson(workFlowEntity.realmGet$workFlowData(), ActivationData.class);
    }

    @Override
    public void handleNextBtn() {

    }

    /**
     * Serializes the data once and writes one ACTIVATE entity for each arrived workflow. Each
     * entity is stamped with the current time and marked complete, whatever the data holds.
     */
    public void saveDataToDB() {
        ArrayList<WorkFlowEntity> list = new ArrayList<>();
        String workFlowData = GsonUtil.getInstance().pojoToJsonString(mActivationData);
        for (int i = 0; i < mArrivedWorkFlowList.size(); i++) {
            WorkFlowEntityAndOrderInB workFlowEntityAndOrderInB = mArrivedWorkFlowList.get(i);
            WorkFlowEntity workFlowEntity = new WorkFlowEntity(workFlowEntityAndOrderInB.getOrderId(), "ACTIVATE", workFlowEntityAndOrderInB.getArrivalCount());
            workFlowEntity.realmSet$workFlowData(workFlowData);
            workFlowEntity.realmSet$attemptTime(new Date());
            workFlowEntity.realmSet$isComplete(true);
            list.add(workFlowEntity);
        }
        WorkFlowRepository.getInstance().saveWorkFlow(list);
    }

    public void init(WorkFlowOrderGroupInfo workFlowOrderGroupInfo) {

        this.mArrivedWorkFlowList = WorkFlowRepository.getInstance().getInProgressWorkFlowList(workFlowOrderGroupInfo.orderGroupInB);
    }

    public void setStatusMsg() {

        // Records the ESN mismatch as the status message and saves it immediately.
        mActivationData.status_msg = "Error: ESN is different from previous screen";
        saveDataToDB();
    }

    /**
     * Returns the PIN basic info of the first Jupiter order in FSO_ARRAY. Gives "" when the group
     * is null or no order qualifies.
     */
    public String getPin(OrderGroupInB orderGroupInB) {

        if (orderGroupInB == null) return "";

        for (OrderInB orderInB : orderGroupInB.FSO_ARRAY) {
            if (orderInB.isJupiterOrder()) {
                return orderInB.getBasicInfoByKey(PIN);
            }
        }

        return "";
    }

    public void saveEsn(String esn) {

        // Each save method writes one field and then persists the whole ActivationData, including
        // fields set by earlier calls.
        if (mActivationData != null) {
            mActivationData.esn = esn;
            saveDataToDB();
        }
    }

    public void savePingStatus(String message) {

        if (mActivationData != null) {
            mActivationData.terminalPingStatus = message;
            saveDataToDB();
        }
    }

    /**
     * Code and description are stored together, so one save writes both.
     */
    public void saveStatusCodeDesc(String code, String desc) {

        if (mActivationData != null) {
            mActivationData.statusCode = code;
            mActivationData.status = desc;
            saveDataToDB();
        }
    }
}
