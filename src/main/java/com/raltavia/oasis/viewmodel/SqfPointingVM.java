/*
 * Supports a terminal pointing step: checkPingRequest pings the terminal over Retrofit and posts
 * the body, or null on any failure, to a single-shot LiveData. init must run first, since it loads
 * the in-progress workflows for the order group into mArrivedWorkFlowList, which both
 * getCurrentArrivalWorkFlowData and saveDataToDB read. The SqfData object is shared between them
 * through mSqfData: reads parse it once from the stored JSON of a POINTING workflow, and saves
 * replace it and write it as JSON into one POINTING record per arrived workflow.
 */
package com.raltavia.oasis.viewmodel;

import android.app.Application;
import android.arch.lifecycle.LiveData;
import android.support.annotation.NonNull;

import com.example.android.SingleLiveEvent;
import com.raltavia.oasis.model.inbound.pojo.PingTerminalResponse;
import com.raltavia.oasis.model.inbound.pojo.SqfData;
import com.raltavia.oasis.model.inbound.pojo.Terminal.PingTerminal;
import com.raltavia.oasis.model.outbound.database.WorkFlowEntity;
import com.raltavia.oasis.repository.WorkFlowRepository;
import com.raltavia.oasis.services.ApiClient;
import com.raltavia.oasis.services.api.TerminalApi;
import com.raltavia.oasis.utilities.helper.DialogUtil;
import com.raltavia.oasis.utilities.helper.FormatUtil;
import com.raltavia.oasis.utilities.helper.GsonUtil;
import com.raltavia.oasis.utilities.helper.TerminalUtil;
import com.raltavia.oasis.utilities.pojo.DialogInfo;
import com.raltavia.oasis.utilities.pojo.WorkFlowEntityAndOrderInB;
import com.raltavia.oasis.utilities.pojo.WorkFlowOrderGroupInfo;

import io.realm.RealmResults;

import java.util.ArrayList;
import java.util.Date;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import timber.log.Timber;

public class SqfPointingVM extends BaseWorkFlowVM {

    private SingleLiveEvent<Response<PingTerminalResponse>> mPingResponseSingleLiveEvent = new SingleLiveEvent<>();
    private SingleLiveEvent<Throwable> mPingFailureSingleLiveEvent = new SingleLiveEvent<>();

    private SingleLiveEvent<PingTerminal> mPingTerminalResponse = new SingleLiveEvent<>();


    private WorkFlowOrderGroupInfo mWorkFlowOrderGroupInfo;
    /**
     * Set by init and null until then, so saveDataToDB throws a NullPointerException if called
     * before init.
     */
    private ArrayList<WorkFlowEntityAndOrderInB> mArrivedWorkFlowList;
    /**
     * Cache shared by getCurrentArrivalWorkFlowData and saveDataToDB; once set, the database is
     * not read again for it.
     */
    private SqfData mSqfData;
    //Ping Terminal call
    private Call<PingTerminal> mPingTerminalCall;
    private String mOrderId;


    public  SqfPointingVM(@NonNull Application application) {
        super(application);

    }



    public SingleLiveEvent<Response<PingTerminalResponse>> getPingResponseSingleLiveEvent() {
        return mPingResponseSingleLiveEvent;
    }

    public SingleLiveEvent<Throwable> getPingFailureSingleLiveEvent() {
        return mPingFailureSingleLiveEvent;
    }


    /**
     * Builds the dialog description only; posting it is left to the caller. Both a message
     * resource and a message string are stored, and which one is shown is up to the dialog code.
     */
    public DialogInfo prepareAlertDialog(int dialogType, int posBtnTextRes,
                                         int negBtnTextRes, int titleRes,
                                         int msgRes, String msgText,
                                         DialogUtil.AlertButtonClickListener posClickListener,
                                         DialogUtil.AlertButtonClickListener negClickListener) {
        Timber.i("prepareAlertDialog");


        DialogInfo dialogInfo = new DialogInfo();
        dialogInfo.resMessage = msgRes;
        dialogInfo.message = msgText;
        dialogInfo.resTitle = titleRes;
        dialogInfo.dialogType = dialogType;
        dialogInfo.resPosButtonText = posBtnTextRes;
        dialogInfo.posClickListener = posClickListener;
        dialogInfo.resNegButtonText = negBtnTextRes;
        dialogInfo.negClickListener = negClickListener;

        return dialogInfo;

    }




    public void checkPingRequest() {
        // The base URL is read again on each call, so a client for the current terminal address is
        // built per ping and the field holds only the latest call.
        String url = TerminalUtil.getBaseTerminalUrl();
        mPingTerminalCall = ApiClient.getClient(url).create(TerminalApi.class).pingTerminal(TerminalUtil.pingTerminal());
        Timber.d("Connected to terminal is " + mPingTerminalCall.request().url().toString());
        // enqueue runs the request asynchronously; the outcome reaches observers of
        // getPingTerminalResponseLiveData, not the caller.
        mPingTerminalCall.enqueue(new Callback<PingTerminal>() {
            @Override
            public void onResponse(Call<PingTerminal> call, Response<PingTerminal> response) {
                Timber.d("ping call url Response " + response.isSuccessful());
                Timber.d(response.toString());

                // A cancelled call posts null, the same as a failure. An unsuccessful response
                // also posts null.
                if (call.isCanceled()) {
                    mPingTerminalResponse.postValue(null);
                } else if (response.isSuccessful())
                    mPingTerminalResponse.postValue(response.body());
                else
                    mPingTerminalResponse.postValue(null);
            }

            @Override
            public void onFailure(Call<PingTerminal> call, Throwable t) {
                Timber.d("Connected to terminal onFailure");
                // Network errors end here too, so observers get null for cancellation, failure and
                // non-2xx replies alike and cannot tell them apart.
                mPingTerminalResponse.postValue(null);
            }
        });
    }


    public LiveData<PingTerminal> getPingTerminalResponseLiveData() {
        return mPingTerminalResponse;
    }

    public SqfData getCurrentArrivalWorkFlowData(WorkFlowOrderGroupInfo workFlowOrderGroup) {
        // Only when the cache is empty is the repository queried for other POINTING workflows of
        // the same arrival.
        if (mSqfData == null) {
            RealmResults<WorkFlowEntity> sameArrivalAnotherWorkFlowList = WorkFlowRepository.getInstance().getSameArrivalAnotherWorkFlowList(mArrivedWorkFlowList, "POINTING");
            if (FormatUtil.isNullOrEmpty(sameArrivalAnotherWorkFlowList)) {
                // Returns null without caching anything, so a later call queries the database
                // again.
                return null;
            }
            // Only the first match is parsed; every record written by one saveDataToDB call
            // carries the same JSON.
            String strSqfWorkflowData = sameArrivalAnotherWorkFlowList.get(0).realmGet$workFlowData();
            mSqfData = GsonUtil.getInstance().fromJson(strSqfWorkflowData, SqfData.class);
        }
        return mSqfData;
    }

    public void init(WorkFlowOrderGroupInfo workFlowOrderGroupInfo) {
        mWorkFlowOrderGroupInfo = workFlowOrderGroupInfo;
        // Loads the in-progress workflows for orderGroupInB; saveDataToDB writes one POINTING
        // entry for each of them.
        mArrivedWorkFlowList = WorkFlowRepository.getInstance().getInProgressWorkFlowList(workFlowOrderGroupInfo.orderGroupInB);


    }

    public void saveDataToDB(SqfData sqfData) {
        // Updating the cache first makes later getCurrentArrivalWorkFlowData calls return this
        // object without reading the database.
        mSqfData = sqfData;
        ArrayList<WorkFlowEntity> workFlowEntityList = new ArrayList<>();
        // Serialized once and shared by every entity: for three arrived workflows this builds
        // three POINTING entities with identical JSON and saves them in one saveWorkFlow call.
        String strSqfWorkflowData = GsonUtil.getInstance().pojoToJsonString(sqfData);
        for (int j = 0; j < mArrivedWorkFlowList.size(); j++) {
            WorkFlowEntityAndOrderInB workFlowEntityAndOrderInB = mArrivedWorkFlowList.get(j);
            WorkFlowEntity workFlowPhaseComplete = new WorkFlowEntity(workFlowEntityAndOrderInB.getOrderId(), "POINTING", workFlowEntityAndOrderInB.getArrivalCount());
            workFlowPhaseComplete.realmSet$workFlowData(strSqfWorkflowData);
            // Each entity gets its own Date, taken inside the loop.
            workFlowPhaseComplete.realmSet$attemptTime(new Date());
            // Completion comes from the SqfData itself, so every entity in one save has the same
            // flag.
            workFlowPhaseComplete.realmSet$isComplete(sqfData.isPhaseComplete());

            workFlowEntityList.add(workFlowPhaseComplete);
        }
        WorkFlowRepository.getInstance().saveWorkFlow(workFlowEntityList);
    }


    @Override
    public void handleNextBtn() {

    }
}
