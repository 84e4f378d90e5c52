/*
 * Drives terminal registration. Request methods ask RegistrationRepository to ping, start
 * registration, and poll the registration and QPS status, and the response getters expose that
 * repository's LiveData. init must run first, because handleGetRegStatusResponse saves every
 * status it parses through saveDataToDB, which iterates the in-progress workflows that init loads.
 * The same handler formats the status and publishes state text, success, or diagnosis text through
 * single-delivery events.
 */
package com.raltavia.oasis.viewmodel;

import android.app.Application;
import android.arch.lifecycle.LiveData;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;

import com.example.android.SingleLiveEvent;
import com.raltavia.oasis.model.inbound.pojo.Registration.QpsInB;
import com.raltavia.oasis.model.inbound.pojo.Registration.TerminalInB;
import com.raltavia.oasis.model.inbound.pojo.Terminal.PingTerminal;
import com.raltavia.oasis.model.outbound.database.WorkFlowEntity;
import com.raltavia.oasis.model.outbound.pojo.workflow.RegistrationData;
import com.raltavia.oasis.repository.RegistrationRepository;
import com.raltavia.oasis.repository.WorkFlowRepository;
import com.raltavia.oasis.utilities.helper.DialogUtil;
import com.raltavia.oasis.utilities.helper.GsonUtil;
import com.raltavia.oasis.utilities.pojo.DialogInfo;
import com.raltavia.oasis.utilities.pojo.WorkFlowEntityAndOrderInB;
import com.raltavia.oasis.utilities.pojo.WorkFlowOrderGroupInfo;
import com.raltavia.oasis.view.DateTimeUtility;

import java.util.ArrayList;
import java.util.Date;

import timber.log.Timber;

public class RegistrationVM extends BaseWorkFlowVM {
    public static final int MAX_PING_RETRY_COUNT_FOR_WALLGARDEN = 10;
    public static final int DELAY_BETWEEN_PING_RETRY = 1500;
    /**
     * Status codes that handleGetRegStatusResponse reports as success when the newest code also
     * equals the code taken from the previous status text.
     */
    private static final String STATUS_VALUE_1 = "21.2.5";
    private static final String STATUS_VALUE_2 = "22.3.5";
    private static final String STATUS_VALUE_3 = "21.2.4";
    private static final String STATUS_VALUE_4 = "0.0.0";
    /**
     * Matches runs of whitespace, so several spaces in a row split as one separator.
     */
    private static final String REG_X = "\\s+";
    /**
     * HTML fragments that Html.fromHtml turns into styled text for the diagnosis and
     * recommendation lines.
     */
    private static final String FONT_START = "<font color='#EE0000'>";
    private static final String FONT_END = "</font>";
    private static final String BR = "<br/>";
    /**
     * Set only by init; saveDataToDB iterates it, so saving before init throws
     * NullPointerException.
     */
    private ArrayList<WorkFlowEntityAndOrderInB> mArrivedWorkFlowList;
    private SingleLiveEvent<String> mIduStatusLiveData = new SingleLiveEvent<>();
    private SingleLiveEvent<String> mLinedViewLiveData = new SingleLiveEvent<>();
    private SingleLiveEvent<StringBuilder> mGetRegStatusLiveData = new SingleLiveEvent<>();
    /**
     * Holds the last parsed status code and text; the whole object is serialised on every save.
     */
    private RegistrationData mRegistrationData = new RegistrationData();
    private SingleLiveEvent<Boolean> mGetRegSuccessLiveData = new SingleLiveEvent<>();

    public RegistrationVM(Application application) {
        super(application);
    }


    public LiveData<PingTerminal> getPingTerminalResponseLiveData() {
        return RegistrationRepository.getInstance().getPingTerminalResponse();
    }

    public LiveData<TerminalInB> getInitiateRegResponseLiveData() {
        return RegistrationRepository.getInstance().getInitiateRegResponse();
    }

    public LiveData<TerminalInB> getRegStatusResponseLiveData() {
        return RegistrationRepository.getInstance().getRegistrationStatusResponse();
    }

    public LiveData<QpsInB> getQpsStatusResponseLiveData() {
        return RegistrationRepository.getInstance().getQpsStatusResponse();
    }

    public SingleLiveEvent<String> getIduStatusData() {
        return mIduStatusLiveData;
    }

    public SingleLiveEvent<String> getLinedViewData() {
        return mLinedViewLiveData;
    }

    public SingleLiveEvent<StringBuilder> getRegStatusProcessResponse() {
        return mGetRegStatusLiveData;
    }

    public SingleLiveEvent<Boolean> getGetRegSuccessLiveData() {
        return mGetRegSuccessLiveData;
    }

    /**
     * Argument order is dialog type, positive text, negative text, title, message, then the two
     * listeners.
     */
    public DialogInfo prepareAlertDialog(int dialogType, int resPosTextButton, int resNegTextButton,
                                         int resTitle, int resMessage,
                                         DialogUtil.AlertButtonClickListener posListener, DialogUtil.AlertButtonClickListener negListener) {
        DialogInfo dialogInfo = new DialogInfo();
        dialogInfo.resMessage = resMessage;
        dialogInfo.resTitle = resTitle;
        dialogInfo.dialogType = dialogType;
        dialogInfo.resPosButtonText = resPosTextButton;
        dialogInfo.posClickListener = posListener;
        dialogInfo.resNegButtonText = resNegTextButton;
        dialogInfo.negClickListener = negListener;
        return dialogInfo;
    }

    public void iduStatus() {
        RegistrationRepository.getInstance().checkQPSRequest();
    }

    public void regStatus() {
        RegistrationRepository.getInstance().getRegStatusRequest();
    }

    public void registerIDU() {
        RegistrationRepository.getInstance().checkInitiateRegRequest();
    }

    public void pingRequest() {
        RegistrationRepository.getInstance().checkPingRequest();
    }

    /**
     * Splits terminalInB.status at its first space into a code and the remaining text, saves them,
     * and then formats the display. For example, "1.2.3 Link up" gives statusCode "1.2.3" and
     * status " Link up"; the text keeps the leading space because substring starts at the space. A
     * status with no space makes indexOf return -1, substring throws, and the catch ends
     * processing before anything is posted.
     */
    public void handleGetRegStatusResponse(String iduStatusPrev, TerminalInB terminalInB, CharSequence charSequence) {
        Timber.i("handleGetRegStatusResponse");
        try {
            String[] statusempty = terminalInB.status.split(" ");
            mRegistrationData.statusCode = statusempty[0];
            mRegistrationData.status = terminalInB.status.substring(terminalInB.status.indexOf(" "));
            saveDataToDB();
            // With no previous text, a 100-slot array whose first three entries are "" keeps index
            // 2 readable. A non-empty previous text with fewer than three tokens makes index 2
            // throw, which the catch absorbs.
            String[] iduStatusSplitPrev = new String[100];
            if (iduStatusPrev.equals("")) {
                iduStatusSplitPrev[0] = "";
                iduStatusSplitPrev[1] = "";
                iduStatusSplitPrev[2] = "";
            } else {
                iduStatusSplitPrev = iduStatusPrev.split(REG_X);
            }

            String[] iduStatus = terminalInB.status.split(REG_X);

            // Builds "code (rest )". For example, "1.2.3 Link up" is posted as "SBC State: 1.2.3
            // (Link up )".
            StringBuilder builder = new StringBuilder();
            builder.append(iduStatus[0] + " (");
            for (int i = 1; i < iduStatus.length; i++) {
                builder.append(iduStatus[i] + " ");
            }
            builder.append(")");
            mIduStatusLiveData.postValue("SBC State: " + builder);

            // If the previous text has the shape posted on mIduStatusLiveData, "SBC State: code
            // (...)", whitespace token 2 is that code.
            int regStatusPrevIndex = 2;
            // Only two outcomes post more. If the code repeats and is in the success set, success
            // is posted. If the code repeats and is not in the set, a diagnosis is posted. A code
            // that is in the set but differs from the previous one only builds the timestamp line,
            // which is then discarded.
            if (iduStatusSplitPrev[regStatusPrevIndex].equals(iduStatus[0]) || iduStatus[0].equals(STATUS_VALUE_1) || iduStatus[0].equals(STATUS_VALUE_2) || iduStatus[0].equals(STATUS_VALUE_3) || iduStatus[0].equals(STATUS_VALUE_4)) {
                StringBuilder iduStatusDisplayBuilder = new StringBuilder();
                iduStatusDisplayBuilder.append("Status at " + DateTimeUtility.getReadableCurrentTimeStamp() + ": " + terminalInB.status + BR);
                if (iduStatusSplitPrev[regStatusPrevIndex].equals(iduStatus[0])) {
                    if (iduStatus[0].equals(STATUS_VALUE_1) || iduStatus[0].equals(STATUS_VALUE_2) || iduStatus[0].equals(STATUS_VALUE_3) || iduStatus[0].equals(STATUS_VALUE_4)) {
                        // On success, the timestamped status, the true flag and the state text are
                        // all posted before returning, which skips the diagnosis.
                        mGetRegStatusLiveData.postValue(iduStatusDisplayBuilder);

                        if (mGetRegSuccessLiveData != null) {
                            mGetRegSuccessLiveData.postValue(true);
                        }
                        mIduStatusLiveData.postValue("SBC State: " + builder);
                        return;
                    }
                    // A repeated code outside the success set gets the status remainder and two
                    // fixed recommendations, each wrapped in the font tags.
                    iduStatusDisplayBuilder.append("<br/>Diagnosis: <br/>");
                    iduStatusDisplayBuilder.append(FONT_START);
                    for (int i = 1; i < iduStatus.length; i++) {
                        iduStatusDisplayBuilder.append(iduStatus[i] + " ");
                    }
                    iduStatusDisplayBuilder.append(FONT_END).append(BR);
                    iduStatusDisplayBuilder.append("<br/>Recommendations: <br/>")
                            .append(FONT_START).append("Cable/Connector CHECK").append(FONT_END).append(BR)
                            .append(FONT_START).append("Truck Roll").append(FONT_END).append(BR)
                            .append(BR);
                    // charSequence must be a SpannableString, or the cast throws and the catch
                    // ends processing. String concatenation calls toString, so the posted value is
                    // the plain text of the parsed HTML, a newline, and then the caller's text.
                    SpannableString stringBuilder = (SpannableString) charSequence;
                    Spanned spanned = Html.fromHtml(iduStatusDisplayBuilder.toString());
                    mLinedViewLiveData.postValue(spanned + "\n" + stringBuilder);
                }

            }
        } catch (Exception e) {

        }

    }

    /**
     * Writes one complete "REGISTER" entity per arrived workflow, each with that arrival's order
     * id and count and the same JSON. If no workflow is in progress, an empty list is passed to
     * the repository.
     */
    public void saveDataToDB() {
        ArrayList<WorkFlowEntity> workFlowEntityArrayList = new ArrayList<>();
        String json = GsonUtil.getInstance().pojoToJsonString(mRegistrationData);
        for (int i = 0; i < mArrivedWorkFlowList.size(); i++) {
            WorkFlowEntityAndOrderInB workFlowEntityAndOrderInB = mArrivedWorkFlowList.get(i);
            WorkFlowEntity workFlowEntity = new WorkFlowEntity(workFlowEntityAndOrderInB.getOrderId(), "REGISTER", workFlowEntityAndOrderInB.getArrivalCount());
            workFlowEntity.realmSet$workFlowData(json);
            workFlowEntity.realmSet$attemptTime(new Date());
            workFlowEntity.realmSet$isComplete(true);
            workFlowEntityArrayList.add(workFlowEntity);
        }

        WorkFlowRepository.getInstance().saveWorkFlow(workFlowEntityArrayList);
    }

    /**
     * Loads the group's in-progress workflows, which saveDataToDB needs.
     */
    public void init(WorkFlowOrderGroupInfo workFlowOrderGroupInfo) {
        mArrivedWorkFlowList = WorkFlowRepository.getInstance().getInProgressWorkFlowList(workFlowOrderGroupInfo.orderGroupInB);
    }

    @Override
    public void handleNextBtn() {

    }
}
