/*
 * Drives the SBC upload workflow step and reports progress, errors and completion to the screen by
 * posting DialogInfo objects on one single-shot event. The upload runs in a fixed order.
 * uploadSbcFile posts a progress dialog, and getSbcFileToUpload checks the fields and loads
 * version, revision date and NSP metadata into the SbcUploadData. A multipart file is then built
 * from a path made of country, region, NSP, satellite and model, and one of three
 * UploadSbcRepository upload calls is chosen by terminal model and software version. init must run
 * first, because saving and the current-arrival lookups read the workflow list it fills.
 */
package com.raltavia.oasis.viewmodel;

import android.app.Application;
import android.arch.lifecycle.LiveData;

import com.example.android.SingleLiveEvent;
import com.raltavia.oasis.R;
import com.raltavia.oasis.model.inbound.pojo.Activation.EsnInB;
import com.raltavia.oasis.model.inbound.pojo.OrderBasicInfoInB;
import com.raltavia.oasis.model.inbound.pojo.SbcConfigInB;
import com.raltavia.oasis.model.inbound.pojo.Terminal.PingTerminal;
import com.raltavia.oasis.model.outbound.database.WorkFlowEntity;
import com.raltavia.oasis.model.outbound.pojo.workflow.SatInfoData;
import com.raltavia.oasis.model.outbound.pojo.workflow.SbcUploadData;
import com.raltavia.oasis.repository.SbcRepository;
import com.raltavia.oasis.repository.TerminalRepository.TerminalInformationRepository;
import com.raltavia.oasis.repository.TerminalRepository.UploadSbcRepository;
import com.raltavia.oasis.repository.WorkFlowRepository;
import com.raltavia.oasis.utilities.constants.Navigation;
import com.raltavia.oasis.utilities.helper.ConnectionUtil;
import com.raltavia.oasis.utilities.helper.DialogUtil;
import com.raltavia.oasis.utilities.helper.FormatUtil;
import com.raltavia.oasis.utilities.helper.GsonUtil;
import com.raltavia.oasis.utilities.pojo.DialogInfo;
import com.raltavia.oasis.utilities.pojo.WorkFlowEntityAndOrderInB;
import com.raltavia.oasis.utilities.pojo.WorkFlowOrderGroupInfo;

import io.realm.RealmResults;

import java.util.ArrayList;
import java.util.Date;

import okhttp3.MultipartBody;

import timber.log.Timber;

public class SbcUploadVM extends BaseWorkFlowVM {
    /**
     * Holds the in-progress workflows of the order group, set by init. saveDataToDB,
     * getOrderBasicInfoInB and both current-arrival lookups read it, so they need init to have
     * run.
     */
    private ArrayList<WorkFlowEntityAndOrderInB> mArrivedWorkFlowList;
    /**
     * This is the single channel for every dialog this view model shows: progress, error and the
     * ACTION_DISMISS_ALL signal. Values are always sent with postValue, so they can be sent from
     * background threads and reach observers later on the main thread.
     */
    private SingleLiveEvent<DialogInfo> mDialogInfoLiveData = new SingleLiveEvent<>();

    public SbcUploadVM(Application application) {
        super(application);
    }


    @Override
    public void handleNextBtn() {
        mWorkFlowNavigation.setValue(Navigation.NEXT_WORKFLOW);
    }

    /**
     * Works like the SatInstallVM version but also carries a free-text message alongside the
     * resource ids. It logs, builds and returns the DialogInfo without posting it.
     */
    public DialogInfo prepareAlertDialog(int dialogType,
                                         int resPosButtonText,
                                         int resNegButtonText,
                                         int resTitle,
                                         int resMessage,
                                         String message,
                                         DialogUtil.AlertButtonClickListener positiveButtonListener,
                                         DialogUtil.AlertButtonClickListener negativeAlertDialogListener) {
        Timber.i("prepareAlertDialog");
        DialogInfo dialogInfo = new DialogInfo();
        dialogInfo.resMessage = resMessage;
        dialogInfo.message = message;
        dialogInfo.resTitle = resTitle;
        dialogInfo.dialogType = dialogType;
        dialogInfo.resPosButtonText = resPosButtonText;
        dialogInfo.posClickListener = positiveButtonListener;
        dialogInfo.resNegButtonText = resNegButtonText;
        dialogInfo.negClickListener = negativeAlertDialogListener;
        return dialogInfo;
    }


    public LiveData<PingTerminal> getPingTerminalResponseLiveData() {
        return SbcRepository.getInstance().getPingTerminalResponse();
    }

    public void pingRequest() {
        SbcRepository.getInstance().checkPingRequest();
    }

    /**
     * Posts a progress dialog, then reads the current connection SSID from ConnectionUtil and
     * returns it. Because postValue delivers later on the main thread, the dialog can appear after
     * the SSID has already been returned, and nothing here posts a dismissal.
     */
    public String getTerminalSSID() {
        DialogInfo dialogInfo = new DialogInfo();
        dialogInfo.dialogType = DialogInfo.DIALOG_PROGRESS;
        dialogInfo.resMessage = R.string.fetching_ssid;
        mDialogInfoLiveData.postValue(dialogInfo);
        return ConnectionUtil.getInstance().getConnectionSsid(getApplication());
    }

    /**
     * Empty model returns "", empty software with a model returns "sbc.cfg". Otherwise HT1100
     * always gets "sbc.cfg" and other models get "sbc.bin". HT1100 software needs at least two
     * numeric dot parts, such as "3.4", or parseInt and the array index throw.
     */
    public String getSbcFileName(String terminalSoftware, String terminalModel) {
        // Only an empty model returns "". Empty software with a non-empty model returns sbc.cfg
        // before any split, so parseInt never sees empty text.
        if (terminalSoftware.isEmpty() || terminalModel.isEmpty()) {
            if (terminalModel.isEmpty()) {
                return "";
            } else {
                return "sbc.cfg";
            }
        } else {
            // The model check comes first in each condition, so any model other than HT1100
            // reaches sbc.bin without its software string being parsed.
            String[] terminalSoftwareArray = terminalSoftware.split("\\.");
            if (terminalModel.equals("HT1100") && Integer.parseInt(terminalSoftwareArray[0]) < 3) {
                return "sbc.cfg";
            } else if (terminalModel.equals("HT1100") && Integer.parseInt(terminalSoftwareArray[1]) <= 4) {
                return "sbc.cfg";
            } else {
                if (terminalModel.equals("HT1100")) {
                    return "sbc.cfg";
                } else {
                    return "sbc.bin";
                }
            }
        }
    }

    /**
     * Checks seven fields; if any is empty, it posts an error dialog and returns false without
     * calling the repository. Every field and sbcHeader must be non-null, because isEmpty is
     * called on each.
     */
    public boolean getSbcFileToUpload(SbcUploadData sbcUploadData) {
        if (sbcUploadData.country.isEmpty() || sbcUploadData.region.isEmpty() ||
                sbcUploadData.terminalModel.isEmpty() || sbcUploadData.satelliteName.isEmpty()
                || sbcUploadData.terminalSoftware.isEmpty() || sbcUploadData.sbcHeader.nsp.isEmpty() ||
                sbcUploadData.sbcFileName.isEmpty()) {
            DialogInfo dialogInfo = new DialogInfo();
            dialogInfo.resTitle = R.string.error;
            dialogInfo.message = getApplication().getString(R.string.error_loading_sbc_config);
            mDialogInfoLiveData.postValue(dialogInfo);
            return false;
        }
        else {
            // The repository result is used at once as a return value, not delivered through
            // LiveData.
            SbcConfigInB sbcConfigInB = SbcRepository.getInstance()
                .getSbcMetadataToUpload(sbcUploadData.terminalModel, sbcUploadData.sbcHeader.nsp, sbcUploadData.satelliteName,
                        sbcUploadData.sbcFileName, sbcUploadData.country, sbcUploadData.region);
            if (sbcConfigInB != null) {
                // Copies the version, revision date and NSP from the metadata into the caller's
                // object. The NSP can change here, and uploadSbcFile builds its path from the
                // updated value.
                sbcUploadData.sbcFileVersion = sbcConfigInB.getmSbcVersion();
                sbcUploadData.revisionDate = sbcConfigInB.getmSbcRevisionDate();
                sbcUploadData.sbcHeader.nsp = sbcConfigInB.getmSbcNsp();
                DialogInfo dialogInfo = new DialogInfo();
                // ACTION_DISMISS_ALL tells the screen that the metadata loaded.
                dialogInfo.action = DialogInfo.ACTION_DISMISS_ALL;
                mDialogInfoLiveData.postValue(dialogInfo);
                return true;
            } else {
                DialogInfo dialogInfo = new DialogInfo();
                dialogInfo.resTitle = R.string.error;
                dialogInfo.message = getApplication().getString(R.string.error_loading_sbc_config);
                mDialogInfoLiveData.postValue(dialogInfo);
                return false;
            }
        }
    }

    /**
     * Posts the uploading progress dialog first, then runs getSbcFileToUpload, which posts either
     * a dismiss-all or an error dialog next.
     */
    public void uploadSbcFile(SbcUploadData sbcUploadData) {
        DialogInfo dialogInfo = new DialogInfo();
        dialogInfo.dialogType = DialogInfo.DIALOG_PROGRESS;
        dialogInfo.resMessage = R.string.uploading_sbc_file;
        mDialogInfoLiveData.postValue(dialogInfo);
        if (getSbcFileToUpload(sbcUploadData)) {
            // The repository path is sbc/country/region/nsp/satellite/model, with sbcFileName as
            // the file name. For example, country US, region East, NSP N1, satellite S1 and model
            // HT1100 give sbc/US/East/N1/S1/HT1100.
            MultipartBody.Part myFile = SbcRepository.getInstance()
                    .getFileUploadFunction(getApplication(),
                    "sbc" + "/" + sbcUploadData.country + "/" + sbcUploadData.region + "/" +
                            sbcUploadData.sbcHeader.nsp + "/" + sbcUploadData.satelliteName + "/" + sbcUploadData.terminalModel,
                            sbcUploadData.sbcFileName);
            if (myFile != null) {
                // HT1100 picks its endpoint by software version. A major version below 3 uses the
                // old upload, for example 2.9. Otherwise a minor version of exactly 4 uses the new
                // upload, for example 3.4, and any other HT1100 version such as 3.5 or 3.3 uses
                // the old upload. Every other model uses the bin upload. HT1100 software with a
                // major version of 3 or more needs a minor part, or index 1 throws.
                String[] terminalSoftwareArray = sbcUploadData.terminalSoftware.split("\\.");
                if ((sbcUploadData.terminalModel.equals("HT1100")) && (Integer.parseInt(terminalSoftwareArray[0]) < 3)) {
                    UploadSbcRepository.getInstance().uploadSbcFileOld(myFile);
                } else if ((sbcUploadData.terminalModel.equals("HT1100")) && (Integer.parseInt(terminalSoftwareArray[1]) == 4)) {
                    UploadSbcRepository.getInstance().uploadSbcFileNew(myFile);
                } else if ((sbcUploadData.terminalModel.equals("HT1100"))) {
                    UploadSbcRepository.getInstance().uploadSbcFileOld(myFile);
                } else {
                    UploadSbcRepository.getInstance().uploadSbcFileBin(myFile);
                }
            } else {
                // A null multipart part posts the same error text as a failed metadata load, and
                // no upload starts.
                DialogInfo dialogInfo1 = new DialogInfo();
                dialogInfo1.resTitle = R.string.error;
                dialogInfo1.message = getApplication().getString(R.string.error_loading_sbc_config);
                mDialogInfoLiveData.postValue(dialogInfo1);
            }
        } else {
            // On this path getSbcFileToUpload has already posted an error dialog, and this posts
            // one more with the same text.
            DialogInfo dialogInfo1 = new DialogInfo();
            dialogInfo1.resTitle = R.string.error;
            dialogInfo1.message = getApplication().getString(R.string.error_loading_sbc_config);
            mDialogInfoLiveData.postValue(dialogInfo1);
        }
    }

    /**
     * Returns the basic order info from the first arrived workflow only, so it needs init to have
     * run and a non-empty list.
     */
    public OrderBasicInfoInB getOrderBasicInfoInB() {
        return mArrivedWorkFlowList.get(0).orderInB.BASIC_INFO;
    }

    /**
     * Follows the same save pattern as SatInstallVM.saveDataToDB, but under the SBC key. Each
     * entity's completion flag comes from sbcUploadData.isPhaseCompleted() instead of always being
     * true.
     */
    public void saveDataToDB(SbcUploadData sbcUploadData) {
        WorkFlowEntity workFlowEntity;
        ArrayList<WorkFlowEntity> workFlowEntityList = new ArrayList<>();
        String mWorkFlowData = GsonUtil.getInstance().pojoToJsonString(sbcUploadData);
        for (int i = 0; i < mArrivedWorkFlowList.size(); i++) {
            WorkFlowEntityAndOrderInB workFlowEntityAndOrderInB = mArrivedWorkFlowList.get(i);
            workFlowEntity = new WorkFlowEntity(workFlowEntityAndOrderInB.getOrderId(),
                    "SBC", workFlowEntityAndOrderInB.getArrivalCount());
            workFlowEntity.realmSet$workFlowData(mWorkFlowData);
            workFlowEntity.realmSet$attemptTime(new Date());
            workFlowEntity.realmSet$isComplete(sbcUploadData.isPhaseCompleted());
            workFlowEntityList.add(workFlowEntity);
        }
        WorkFlowRepository.getInstance().saveWorkFlow(workFlowEntityList);
    }

    /**
     * Takes the first SAT_INFO record found for the arrived workflows and decodes its JSON. Unlike
     * the SBC lookup below, it has no empty check, so at least one SAT_INFO record must exist.
     */
    public SatInfoData getCurrentArrivalSatInfoWorkFlowData(WorkFlowOrderGroupInfo orderGroupInfo) {
        RealmResults<WorkFlowEntity> satInfoWorkFlowEntity = WorkFlowRepository.getInstance()
                .getSameArrivalAnotherWorkFlowList(mArrivedWorkFlowList, "SAT_INFO");
        String savedData = satInfoWorkFlowEntity.get(0).realmGet$workFlowData();
        return GsonUtil.getInstance().fromJson(savedData, SatInfoData.class);
    }
    /**
     * Returns null when the SBC lookup is null or empty, for example before saveDataToDB has
     * stored this step. Otherwise it decodes the first record's JSON as SbcUploadData.
     */
    public SbcUploadData getCurrentArrivalWorkFlowData(WorkFlowOrderGroupInfo orderGroupInfo) {
        RealmResults<WorkFlowEntity> workFlowEntityList = WorkFlowRepository.getInstance()
                .getSameArrivalAnotherWorkFlowList(mArrivedWorkFlowList, "SBC");
        if (FormatUtil.isNullOrEmpty(workFlowEntityList)) {
            return null;
        }
        String savedData = workFlowEntityList.get(0).realmGet$workFlowData();
        return GsonUtil.getInstance().fromJson(savedData, SbcUploadData.class);
    }
    /**
     * Must run before any method that reads mArrivedWorkFlowList, and calling it again replaces
     * the list.
     */
    public void init(WorkFlowOrderGroupInfo orderGroupInfo) {
        mArrivedWorkFlowList = WorkFlowRepository.getInstance().getInProgressWorkFlowList(orderGroupInfo.orderGroupInB);
    }
    public SingleLiveEvent<DialogInfo> getDialogInfoLiveData() {
        return mDialogInfoLiveData;
    }

    /**
     * The ESN request and its result are held in UploadSbcRepository; this view model only passes
     * them through.
     */
    public SingleLiveEvent<EsnInB> getEsnRequestLiveData() {
        return UploadSbcRepository.getInstance().getEsnRequestResponse();
    }
    public void esnRequest() {
        UploadSbcRepository.getInstance().getESNRequest();
    }

    /**
     * Callback for pingTerminal, told whether the terminal answered.
     */
    public interface OnPingResponseListener {
        void onPingResponse(boolean isTerminalConnected);
    }

    /**
     * Posts a progress dialog with a Cancel button label, then asks TerminalInformationRepository
     * to ping the terminal. When the result arrives, the caller's listener hears it first. Only on
     * failure is an error alert posted afterwards, and nothing here dismisses the progress dialog
     * on success.
     */
    public void pingTerminal(OnPingResponseListener onResponseListener) {
        DialogInfo dialogInfo1 = new DialogInfo();
        dialogInfo1.dialogType = DialogInfo.DIALOG_PROGRESS;
        dialogInfo1.resMessage = R.string.pinging_terminal;
        dialogInfo1.resNegButtonText = R.string.cancel;
        mDialogInfoLiveData.postValue(dialogInfo1);
        TerminalInformationRepository.getInstance().pingTerminal(isTerminalConnected -> {
            onResponseListener.onPingResponse(isTerminalConnected);
            if (!isTerminalConnected) {
                DialogInfo dialogInfo = new DialogInfo();
                dialogInfo.resTitle = R.string.error;
                dialogInfo.dialogType = DialogInfo.DIALOG_ALERT;
                dialogInfo.resMessage = R.string.error_not_connected_terminal;
                mDialogInfoLiveData.postValue(dialogInfo);
            }
        });

    }
}
