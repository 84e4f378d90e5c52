/*
 * Checks server reachability with a ping request and publishes the outcome as Boolean events: true
 * only when an HTTP success carries a body whose STATUS is "SUCCESS". pingApi updates only the
 * general reachability event. pingApiBeforeSync updates that event and also a separate one
 * reserved for the before-sync check, so screens watching either stay current. Any other outcome,
 * including a network failure, posts false.
 */
package com.raltavia.oasis.repository;

import com.example.android.SingleLiveEvent;
import com.raltavia.oasis.model.inbound.pojo.PingRemote;
import com.raltavia.oasis.services.ApiClient;
import com.raltavia.oasis.services.api.ServerApi;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import timber.log.Timber;

public class PingRepository {
    private static PingRepository ourInstance;
    /**
     * Starts as false, so observers see "unreachable" until the first ping returns.
     */
    private SingleLiveEvent<Boolean> mPingResponse = new SingleLiveEvent<>();
    /**
     * Given no initial value, so its observers get nothing until pingApiBeforeSync completes.
     */
    private SingleLiveEvent<Boolean> mPingResponseBeforeSync= new SingleLiveEvent<>();

    public static PingRepository getInstance() {
        if (ourInstance == null) {
            ourInstance = new PingRepository();
        }
        return ourInstance;
    }

    private PingRepository() {
        // setValue must run on the main thread, so the first getInstance call has to happen there.
        mPingResponse.setValue(false);
    }

    public void pingApi() {
        final ServerApi serverApi = ApiClient.getClient().create(ServerApi.class);
        final Call<PingRemote> call = serverApi.ping();
        Timber.d("ping call url is "+call.request().url().toString());
        call.enqueue(new Callback<PingRemote>() {
            @Override
            public void onResponse(final Call<PingRemote> call, final Response<PingRemote> response) {
                Timber.d("ping call url Response" + response.isSuccessful());
                if (response.isSuccessful()) {
                    final PingRemote pingRemote = response.body();
                    // A success response with no body counts as unreachable; STATUS must match "SUCCESS"
                    // exactly, with case counting.
                    if (pingRemote != null && pingRemote.STATUS.equals("SUCCESS")) {
                        Timber.d("ping call url Response SUCCESS");
                        mPingResponse.postValue(true);
                    } else {
                        Timber.d("ping call url Response NOT SUCCESS");
                        mPingResponse.postValue(false);
                    }
                }else {
                    mPingResponse.postValue(false);
                }
            }

            @Override
            public void onFailure(final Call<PingRemote> call, final Throwable t) {
                Timber.d("ping call url onFailure");
                mPingResponse.postValue(false);
            }
        });
    }

    /**
     * Same request and checks as pingApi, but each outcome is posted to both events, so a
     * before-sync check also refreshes the general reachability state.
     */
    public void pingApiBeforeSync() {
        final ServerApi serverApi = ApiClient.getClient().create(ServerApi.class);
        final Call<PingRemote> call = serverApi.ping();
        Timber.d("ping call url is "+call.request().url().toString());
        call.enqueue(new Callback<PingRemote>() {
            @Override
            public void onResponse(final Call<PingRemote> call, final Response<PingRemote> response) {
                Timber.d("ping call url Response" + response.isSuccessful());
                if (response.isSuccessful()) {
                    final PingRemote pingRemote = response.body();
                    // The STATUS check here is also exact and case-sensitive, as in pingApi.
                    if (pingRemote != null && pingRemote.STATUS.equals("SUCCESS")) {
                        Timber.d("ping call url Response SUCCESS");
                        mPingResponse.postValue(true);
                        mPingResponseBeforeSync.postValue(true);
                    } else {
                        Timber.d("ping call url Response NOT SUCCESS");
                        mPingResponse.postValue(false);
                        mPingResponseBeforeSync.postValue(false);
                    }
                }else {
                    mPingResponse.postValue(false);
                    mPingResponseBeforeSync.postValue(false);
                }
            }

            @Override
            public void onFailure(final Call<PingRemote> call, final Throwable t) {
                Timber.d("ping call url onFailure");
                mPingResponse.postValue(false);
                mPingResponseBeforeSync.postValue(false);
            }
        });
    }


    public SingleLiveEvent<Boolean> getPingResponse() {
        return mPingResponse;
    }

    public SingleLiveEvent<Boolean> getBeforeSyncPingResponse() {
        return mPingResponseBeforeSync;
    }
}
