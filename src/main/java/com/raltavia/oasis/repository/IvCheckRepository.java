package com.raltavia.oasis.repository;

import com.example.android.SingleLiveEvent;
import com.raltavia.oasis.model.inbound.pojo.IvrCheckInB;
import com.raltavia.oasis.services.ApiClient;
import com.raltavia.oasis.services.api.ServerApi;
import com.raltavia.oasis.utilities.constants.ServerConstant;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import timber.log.Timber;

/**
 * This class serves as a repository layer that is used to
 * sync data with server
 */
public class IvCheckRepository {
    /**
     * Created eagerly, so getInstance needs no null check or locking.
     */
    private static final IvCheckRepository ourInstance = new IvCheckRepository();

    private SingleLiveEvent<IvrCheckInB> ivrCheckInBSingleLiveEvent = new SingleLiveEvent<>();
    private SingleLiveEvent<String> ivrCheckServerMsgErrorSingleLiveEvent = new SingleLiveEvent<>();
    private SingleLiveEvent<Integer> ivrCheckServerErrorSingleLiveEvent = new SingleLiveEvent<>();

    public static IvCheckRepository getInstance() {
        return ourInstance;
    }

    private IvCheckRepository() {
    }

    /**
     * This code for configure repository for call webservice  to check ivr
     * of specific fso id
     */
    public void checkIvrForCompleteFso(String fsoId){
        Timber.i("checkIvrForCompleteFso");
        Call<IvrCheckInB> ivrCheckCall = ApiClient.getClient().create(ServerApi.class).getIvrCheckStatus(fsoId);
        Timber.d("check ivr for complete fso url is " + ivrCheckCall.request().url().toString());
        ivrCheckCall.enqueue(new Callback<IvrCheckInB>() {
            @Override
            public void onResponse(Call<IvrCheckInB> call, Response<IvrCheckInB> response) {
                Timber.d("check ivr for complete fso url Response" + response.isSuccessful());
                if(response.isSuccessful()){
                    IvrCheckInB ivrCheckInB = response.body();
                    // A 2xx reply with an empty body posts the generic code, and one with no
                    // TOKEN_STATUS posts its TOKEN_MSG as a failure. The comparison
                    // ignores case, so "GOOD" also counts as a pass.
                    if(ivrCheckInB == null){
                        ivrCheckServerErrorSingleLiveEvent.postValue(ServerConstant.UNKNOWN_SERVER_ERROR);
                    }else if("Good".equalsIgnoreCase(ivrCheckInB.TOKEN_STATUS)){
                        ivrCheckInBSingleLiveEvent.postValue(response.body());
                    }else{
                        // The server's TOKEN_MSG goes to its own event, so observers can show the
                        // text instead of a generic code.
                        ivrCheckServerMsgErrorSingleLiveEvent.postValue(ivrCheckInB.TOKEN_MSG);
                    }
                }else{
                    // A non-2xx reply and a network failure both post UNKNOWN_SERVER_ERROR.
                    ivrCheckServerErrorSingleLiveEvent.postValue(ServerConstant.UNKNOWN_SERVER_ERROR);
                }

            }

            @Override
            public void onFailure(Call<IvrCheckInB> call, Throwable t) {
                ivrCheckServerErrorSingleLiveEvent.postValue(ServerConstant.UNKNOWN_SERVER_ERROR);
            }
        });
    }

    /**
     * This code for getter ivr check response
     */
    public SingleLiveEvent<IvrCheckInB> getIvrCheckInBSingleLiveEvent() {
        return ivrCheckInBSingleLiveEvent;
    }
    /**
     * This code for getter ivr check error message
     */
    public SingleLiveEvent<String> getIvrCheckServerMsgErrorSingleLiveEvent() {
        return ivrCheckServerMsgErrorSingleLiveEvent;
    }
    /**
     * This code for getter ivr check error code
     */
    public SingleLiveEvent<Integer> getIvrCheckServerErrorSingleLiveEvent() {
        return ivrCheckServerErrorSingleLiveEvent;
    }
}
