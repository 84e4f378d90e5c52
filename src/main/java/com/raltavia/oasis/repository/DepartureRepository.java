/*
 * Runs two IVR checks against the default server and publishes each result on its own
 * SingleLiveEvent, so observers of one check never see the other's replies. checkIvrStatus sends a
 * token and yields ArrivalInB, while checkIvrForCompleteFso sends a URL string and yields
 * IvrCheckInB. Both return at once. Null is delivered when the call fails or the server returns an
 * error status, because Retrofit gives no body for an error status.
 */
package com.raltavia.oasis.repository;

import com.example.android.SingleLiveEvent;
import com.raltavia.oasis.model.inbound.pojo.ArrivalInB;
import com.raltavia.oasis.model.inbound.pojo.IvrCheckInB;
import com.raltavia.oasis.services.ApiClient;
import com.raltavia.oasis.services.api.ServerApi;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import timber.log.Timber;

public class DepartureRepository {
    private static DepartureRepository mInstance;
    /**
     * Separate from ArrivalRepository's event of the same type, so each repository's observers see
     * only its own checks.
     */
    private SingleLiveEvent<ArrivalInB> mIvrResponse = new SingleLiveEvent<>();
    private SingleLiveEvent<IvrCheckInB> mIvrCheckResponse = new SingleLiveEvent<>();

    public static DepartureRepository getInstance() {
        if(mInstance == null) {
            mInstance = new DepartureRepository();
        }
        return mInstance;
    }

    private DepartureRepository(){

    }

    public void checkIvrStatus(String ivrStatusToken) {
        Timber.i("checkIvrStatus");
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

    /**
     * Passes the given URL string to getIvrCheckStatus; the reply is read through
     * getIvrCheckResponse.
     */
    public void checkIvrForCompleteFso(String ivrCheckForCompleteFSOUrl) {
        Timber.i("checkIvrForCompleteFso");
        Call<IvrCheckInB> call =
                ApiClient.getClient().create(ServerApi.class)
                        .getIvrCheckStatus(ivrCheckForCompleteFSOUrl);
        Timber.d("check ivr for complete fso url is " + call.request().url().toString());
        call.enqueue(new Callback<IvrCheckInB>() {
            @Override
            public void onResponse(Call<IvrCheckInB> call, Response<IvrCheckInB> response) {
                Timber.d("check ivr for complete fso url Response" + response.isSuccessful());
                // Posts the body as it is, with no isSuccessful check, so an error status reaches
                // observers as null.
                mIvrCheckResponse.postValue(response.body());
            }

            @Override
            public void onFailure(Call<IvrCheckInB> call, Throwable t) {
                mIvrCheckResponse.postValue(null);
            }
        });
    }

    public SingleLiveEvent<ArrivalInB> getIvrResponse() {
        return mIvrResponse;
    }

    public SingleLiveEvent<IvrCheckInB> getIvrCheckResponse() {
        return mIvrCheckResponse;
    }
}
