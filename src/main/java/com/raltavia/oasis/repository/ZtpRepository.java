/*
 * Requests ZTP data for a given URL through the server API and publishes the outcome on one
 * SingleLiveEvent. A transport failure posts a placeholder whose ZTP_LONGNOTE holds a red HTML
 * "404 : Error" line.
 */
package com.raltavia.oasis.repository;

import com.example.android.SingleLiveEvent;
import com.raltavia.oasis.model.inbound.pojo.ZtpInB;
import com.raltavia.oasis.services.ApiClient;
import com.raltavia.oasis.services.api.ServerApi;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import timber.log.Timber;

/**
 * ZTP repository is help to fetch ZTP data from ZTP page
 * Singleton.
 */

public class ZtpRepository {

    private SingleLiveEvent<ZtpInB> mZtpResponse;
    private static ZtpRepository mInstance;

    public static ZtpRepository getInstance() {
        if (null == mInstance) {
            mInstance = new ZtpRepository();
        }
        return mInstance;
    }

    private ZtpRepository() {
        mZtpResponse = new SingleLiveEvent<>();
    }

    public void getResponse(String ztpUrl) {
        Call<ZtpInB> call = ApiClient.getClient().create(ServerApi.class).getZtpResponse(ztpUrl);
        Timber.d("check ztp url is " + call.request().url().toString());
        call.enqueue(new Callback<ZtpInB>() {
            @Override
            public void onResponse(Call<ZtpInB> call, Response<ZtpInB> response) {
                Timber.d("check ztp url Response" + response.isSuccessful());
                // The body is posted even for a non-2xx status, in which case observers may
                // receive null.
                mZtpResponse.postValue(response.body());
            }

            @Override
            public void onFailure(Call<ZtpInB> call, Throwable t) {
                ZtpInB ztpInB = new ZtpInB();
                // The note is HTML font markup so it displays in red wherever the note is rendered
                // as HTML.
                ztpInB.ZTP_LONGNOTE = "<font color=red>404 : Error</font>";
                mZtpResponse.postValue(ztpInB);
            }
        });
    }

    public SingleLiveEvent<ZtpInB> getZtpResponse() {
        return mZtpResponse;
    }
}
