/*
 * Checks whether the terminal answers a ping and publishes the result as a one-shot boolean event.
 * getInstance returns one shared repository. pingTerminal builds a Retrofit call against the
 * terminal base URL, queues it, and its callback posts the outcome to the event that
 * getPingResponse exposes. Callers start a ping and observe that event to learn the answer.
 */
package com.raltavia.oasis.repository.TerminalRepository;

import com.example.android.SingleLiveEvent;
import com.raltavia.oasis.model.inbound.pojo.Terminal.PingTerminal;
import com.raltavia.oasis.services.ApiClient;
import com.raltavia.oasis.services.api.TerminalApi;
import com.raltavia.oasis.utilities.helper.TerminalUtil;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import timber.log.Timber;

public class PingRepository {

    private static PingRepository mInstance;
    /**
     * Receives true or false from the callback of each pingTerminal call, and every caller of the
     * shared instance observes the same event.
     */
    private SingleLiveEvent<Boolean> mPingResponse = new SingleLiveEvent<>();

    private PingRepository() {

    }

    public static PingRepository getInstance() {
        // The instance is created lazily on first use, and later calls return the same object and
        // event.
        if (mInstance == null) {
            mInstance = new PingRepository();
        }
        return mInstance;
    }

    public void pingTerminal() {

        Call<PingTerminal> call = ApiClient.getClient(TerminalUtil.getBaseTerminalUrl()).create(TerminalApi.class).pingTerminal(TerminalUtil.pingTerminal());

        // Building the Retrofit request here only logs the URL; the call does not run until
        // enqueue queues it.
        Timber.d("Connected to terminal is " + call.request().url().toString());

        call.enqueue(new Callback<PingTerminal>() {
            @Override
            public void onResponse(Call<PingTerminal> call, Response<PingTerminal> response) {
                Timber.d("ping call url Response " + response.isSuccessful());
                Timber.d(response.toString());

                if (response.isSuccessful()) {
                   // Only a body status equal to "OK" counts as connected; a successful HTTP
                   // status with any other status text posts false.
                   if (response.body().status.equals("OK")) {
                        Timber.d("Connected to terminal Response SUCCESS");
                        mPingResponse.postValue(true);
                    } else {
                        Timber.d("Connected to terminal Response NOT SUCCESS");
                        mPingResponse.postValue(false);
                   }
                } else {
                    // An error HTTP status posts false without reading the body.
                    mPingResponse.postValue(false);
                }
            }

            @Override
            public void onFailure(Call<PingTerminal> call, Throwable t) {
                Timber.d("Connected to terminal onFailure");
                // Network errors and other call failures are reported the same way as a refused
                // ping: false.
                mPingResponse.postValue(false);
            }
        });
    }

    public SingleLiveEvent<Boolean> getPingResponse(){
        return this.mPingResponse;
    }
}
