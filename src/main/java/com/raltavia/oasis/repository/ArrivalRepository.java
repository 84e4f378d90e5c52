/*
 * Checks IVR status on the default server with a token and hands the result to one shared
 * SingleLiveEvent, which delivers each post once. A null value means the call failed or the server
 * returned an error status, because Retrofit gives no body for an error status.
 */
package com.raltavia.oasis.repository;

import com.example.android.SingleLiveEvent;
import com.raltavia.oasis.model.inbound.pojo.ArrivalInB;
import com.raltavia.oasis.services.ApiClient;
import com.raltavia.oasis.services.api.ServerApi;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import timber.log.Timber;

public class ArrivalRepository {
    private static ArrivalRepository mInstance;
    private SingleLiveEvent<ArrivalInB> mIvrResponse = new SingleLiveEvent<>();

    public static ArrivalRepository getInstance() {
        if(mInstance == null) {
            mInstance = new ArrivalRepository();
        }
        return mInstance ;
    }
    private ArrivalRepository(){

    }

    /**
     * Returns at once; the outcome arrives later, and only through getIvrResponse.
     */
    public void checkIvrStatus(String ivrStatusToken) {
        Call<ArrivalInB> call =
                ApiClient.getClient().create(ServerApi.class)
                        .getIvrStatus(ivrStatusToken);
        Timber.d("check ivr url is " + call.request().url().toString());

        call.enqueue(new Callback<ArrivalInB>() {
            @Override
            public void onResponse(Call<ArrivalInB> call, Response<ArrivalInB> response) {
                Timber.d("check ivr url Response" + response.isSuccessful());
                mIvrResponse.postValue(response.body());
            }

            @Override
            public void onFailure(Call<ArrivalInB> call, Throwable t) {
                mIvrResponse.postValue(null);
            }
        });
    }

    public SingleLiveEvent<ArrivalInB> getIvrResponse() {
        return mIvrResponse;
    }

}
