/*
 * Forwards diagnosis requests (ping, ESN, QPS, installer status, OVT) to a repository singleton
 * and exposes its reply LiveData to the view. Before an installer-status or OVT request it builds
 * a matching web URL and keeps it in currentUrl for getCurrentUrl. init loads the group's
 * in-progress workflows, and saveDataToDB later writes one DIAG record per loaded order, so init
 * must run first.
 */
package com.raltavia.oasis.viewmodel;

import android.app.Application;
import android.arch.lifecycle.LiveData;

import com.raltavia.oasis.model.inbound.pojo.Activation.EsnInB;
import com.raltavia.oasis.model.inbound.pojo.Registration.QpsInB;
import com.raltavia.oasis.model.inbound.pojo.Terminal.PingTerminal;
import com.raltavia.oasis.model.outbound.database.WorkFlowEntity;
import com.raltavia.oasis.model.outbound.pojo.workflow.DiagnosisData;
import com.raltavia.oasis.repository.DiagnosisRepository;
import com.raltavia.oasis.repository.WorkFlowRepository;
import com.raltavia.oasis.utilities.helper.ConnectionUtil;
import com.raltavia.oasis.utilities.helper.DialogUtil;
import com.raltavia.oasis.utilities.helper.EnviroUtil;
import com.raltavia.oasis.utilities.helper.GsonUtil;
import com.raltavia.oasis.utilities.pojo.DialogInfo;
import com.raltavia.oasis.utilities.pojo.WorkFlowEntityAndOrderInB;
import com.raltavia.oasis.utilities.pojo.WorkFlowOrderGroupInfo;

import java.util.ArrayList;
import java.util.Date;

public class DiagnosisVM extends BaseWorkFlowVM {

    /**
     * Set only by init; saveDataToDB loops over it.
     */
    private ArrayList<WorkFlowEntityAndOrderInB> mArrivedWorkFlowList;
    /**
     * Empty until an installer-status or OVT request is made; afterwards holds the URL of the
     * latest one.
     */
    private String currentUrl = "";

    /**
     * TOKEN has no leading "&" because it is always the first query parameter.
     */
    private static final String TOKEN = "token=";
    private static final String FSO = "&fso=";
    private static final String SAN = "&san=";
    private static final String MNT_PN = "&mntType=";
    private static final String ANT_PN = "&antPn=";
    private static final String ESN = "&esn=";
    private static final String REP_IDU_ESN = "&repIduEsn=";
    private static final String REP_ODU_ESN = "&repOduEsn=";
    private static final String LAUNCH = "&launch=";
    private static final String ID = "&id=";

    public DiagnosisVM(Application application) {
        super(application);
    }

    @Override
    public void handleNextBtn() {

    }


    public LiveData<PingTerminal> getPingTerminalResponseLiveData() {
       return DiagnosisRepository.getInstance().getPingTerminalResponse();
    }

    public LiveData<EsnInB> getEsnRequestLiveData(){
        return DiagnosisRepository.getInstance().getEsnRequestResponse();
    }

    public LiveData<Boolean> getInstallerStatusLiveData(){
        return DiagnosisRepository.getInstance().getInstallerStatusResponse();
    }

    public LiveData<Boolean> getOpenOvtPingLiveData(){
        return DiagnosisRepository.getInstance().getOpenOvtPingResponse();
    }

    public LiveData<QpsInB> getQpsStatusResponseLiveData() {
        return DiagnosisRepository.getInstance().getQpsStatusResponse();
    }




    /**
     * Copies each argument into a new DialogInfo for the caller to show.
     */
    public DialogInfo prepareAlertDialog(int dialogType, int resPosButtonText, int resNegButtonText, int resTitle,
                                         int resMessage, String message, DialogUtil.AlertButtonClickListener posClickListener,
                                         DialogUtil.AlertButtonClickListener negClickListener) {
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

    public void iduStatus() {
        DiagnosisRepository.getInstance().checkQPSRequest();
    }

    public void esnRequest(){
        DiagnosisRepository.getInstance().getESNRequest();
    }

    public void getInstallerStatusRequest(String token, String orderId){
        // The web-link URL is only kept for the view; the repository gets the raw token and order
        // id, giving for example ".../forms/viewservice.jsp?token=T&id=O".
        currentUrl = EnviroUtil.getInstance().getWebLinkBaseURL() + "forms/viewservice.jsp?"
                + TOKEN + token
                + ID + orderId;
        DiagnosisRepository.getInstance().getInstallerStatusRequest(token, orderId);
    }

    public void pingOpenOvt(String token, String fsoNumber, String sanNumber,
                             String pn, String mntPn, String iduEsn, String repIduEsn,
                             String odu, String launch){
        // Query order differs from the argument order: antPn comes before mntType, and the odu
        // argument is sent as repOduEsn.
        currentUrl = EnviroUtil.getInstance().getWebLinkBaseURL() + "ovt.jsp?"
                + TOKEN + token
                + FSO + fsoNumber
                + SAN + sanNumber
                + ANT_PN + pn
                + MNT_PN + mntPn
                + ESN + iduEsn
                + REP_IDU_ESN + repIduEsn
                + REP_ODU_ESN + odu
                + LAUNCH + launch;
        DiagnosisRepository.getInstance().openOvtRequest(token, fsoNumber, sanNumber, pn, mntPn,
                iduEsn, repIduEsn, odu, launch);
    }

    public void pingRequest(){
        DiagnosisRepository.getInstance().checkPingRequest();
    }

    /**
     * True only when ConnectionUtil reports status 1000.
     */
    public boolean isWifiConnectionExist(){
        return ConnectionUtil.getInstance().getConnection(getApplication().getBaseContext()) == 1000;
    }

    public String getCurrentUrl() {
        return currentUrl;
    }

    /**
     * Every in-progress order gets a DIAG entity with the same diagnosis JSON and its own arrival
     * count. Each entity counts as complete only when terminalArrivalStateCode is non-empty.
     */
    public void saveDataToDB(DiagnosisData data, int arrivalCount) {
        ArrayList<WorkFlowEntity> flowEntityArrayList = new ArrayList<>();
        String json = GsonUtil.getInstance().pojoToJsonString(data);
        for(int i = 0; i < mArrivedWorkFlowList.size(); i++){
            WorkFlowEntityAndOrderInB workFlowEntityAndOrderInB = mArrivedWorkFlowList.get(i);
            WorkFlowEntity flowEntity = new WorkFlowEntity(workFlowEntityAndOrderInB.getOrderId(), "DIAG",
                    workFlowEntityAndOrderInB.getArrivalCount());
            flowEntity.realmSet$workFlowData(json);
            flowEntity.realmSet$attemptTime(new Date());
            flowEntity.realmSet$isComplete(!data.terminalArrivalStateCode.equals(""));
            flowEntityArrayList.add(flowEntity);
        }
        WorkFlowRepository.getInstance().saveWorkFlow(flowEntityArrayList);
    }

    public void init(WorkFlowOrderGroupInfo workFlowOrderGroupInfo) {
        mArrivedWorkFlowList = WorkFlowRepository.getInstance().getInProgressWorkFlowList(workFlowOrderGroupInfo.orderGroupInB);
    }
}
