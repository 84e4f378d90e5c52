/*
 * Runs the diagnosis checks through one shared instance: three requests go to the terminal (QPS
 * status, ping, ESN) and two go to the server (installer status, open OVT). Each request method
 * builds a Retrofit call, logs its URL, enqueues it and, from the callback, posts the result into
 * its own LiveData. Callers read that LiveData through the matching getter and observe it.
 * Terminal results carry the parsed body or null, while server results are reduced to true or
 * false. No request method returns a value, so the outcome is only visible to observers of the
 * getters.
 */
package com.raltavia.oasis.repository;

import android.arch.lifecycle.MutableLiveData;

import com.raltavia.oasis.model.inbound.pojo.Activation.EsnInB;
import com.raltavia.oasis.model.inbound.pojo.Registration.QpsInB;
import com.raltavia.oasis.model.inbound.pojo.Terminal.PingTerminal;
import com.raltavia.oasis.services.ApiClient;
import com.raltavia.oasis.services.api.ServerApi;
import com.raltavia.oasis.services.api.TerminalApi;
import com.raltavia.oasis.utilities.helper.TerminalUtil;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import timber.log.Timber;

/**
 * Holds one LiveData per check; because the instance is shared, the last posted value of each
 * check stays stored and is delivered again to any observer that subscribes later.
 */
public class DiagnosisRepository {
    private MutableLiveData<PingTerminal> mPingTerminalResponse = new MutableLiveData<>();
    private MutableLiveData<EsnInB> mGetESNRequestResponse = new MutableLiveData<>();
    private MutableLiveData<Boolean> mGetInstallerStatusResponse = new MutableLiveData<>();
    private MutableLiveData<Boolean> mGetOpenOvtPingResponse = new MutableLiveData<>();
    private MutableLiveData<QpsInB> mQpsResponse = new MutableLiveData<>();

    /**
     * References to the most recent terminal calls; each method overwrites its field on every call
     * without cancelling the previous call, so an earlier request still runs and can still post
     * its result.
     */
    private Call<PingTerminal> mPingTerminalCall;
    private Call<EsnInB> mEsnCall;
    private Call<QpsInB> mQpsCall;

    //Create instance of DiagnosisRepository
    private static DiagnosisRepository mInstance;

    /**
     * Creates the instance on the first call and returns that same instance afterwards; the
     * private constructor keeps other code from making a second one.
     */
    public static DiagnosisRepository getInstance() {
        if (mInstance == null)
            mInstance = new DiagnosisRepository();
        return mInstance;
    }

    private DiagnosisRepository() {

    }


    //This method sends request to the terminal to get the QPS status.
    public void checkQPSRequest() {
        // Terminal requests use the client built for the base terminal URL from TerminalUtil, and
        // the command argument also comes from TerminalUtil, so the target of all three terminal
        // checks follows that one helper.
        mQpsCall = ApiClient.getClient(TerminalUtil.getBaseTerminalUrl()).create(TerminalApi.class).
                getQpsResponse(TerminalUtil.getQPSStatus());
        // request() gives the built request without sending it, which lets the URL be logged
        // before enqueue sends the call in the background.
        Timber.d("Check QPS request " + mQpsCall.request().url().toString());
        mQpsCall.enqueue(new Callback<QpsInB>() {
            @Override
            public void onResponse(Call<QpsInB> call, Response<QpsInB> response) {
                Timber.d("Check QPS request url Response " + response.isSuccessful());
                Timber.d(response.toString());
                // postValue can be called from any thread and delivers on the main thread; if two
                // posts arrive before that happens, only the later value reaches observers.
                if (response.isSuccessful())
                    mQpsResponse.postValue(response.body());
                else {
                    // A non-2xx reply posts null, the same value a network failure posts, so
                    // observers cannot tell the two apart and must treat null as a failed check.
                    mQpsResponse.postValue(null);
                }
            }

            @Override
            public void onFailure(Call<QpsInB> call, Throwable t) {
                Timber.d("Check QPS request onFailure");
                mQpsResponse.postValue(null);
            }
        });
    }

    //This method sends a ping request to the terminal.
    public void checkPingRequest() {
        // Same flow as the QPS check: a 2xx reply posts the parsed PingTerminal, anything else
        // posts null.
        mPingTerminalCall = ApiClient.getClient(TerminalUtil.getBaseTerminalUrl()).create(TerminalApi.class).
                pingTerminal(TerminalUtil.pingTerminal());
        Timber.d("Connected to terminal is " + mPingTerminalCall.request().url().toString());
        mPingTerminalCall.enqueue(new Callback<PingTerminal>() {
            @Override
            public void onResponse(Call<PingTerminal> call, Response<PingTerminal> response) {
                Timber.d("ping call url Response " + response.isSuccessful());
                Timber.d(response.toString());
                if (response.isSuccessful())
                    mPingTerminalResponse.postValue(response.body());
                else {
                    mPingTerminalResponse.postValue(null);
                }
            }

            @Override
            public void onFailure(Call<PingTerminal> call, Throwable t) {
                Timber.d("Connected to terminal onFailure");
                mPingTerminalResponse.postValue(null);
            }
        });
    }

    //This method send request to terminal to get the ESN.
    public void getESNRequest() {
        // The ESN comes from the terminal.
        mEsnCall = ApiClient.getClient(TerminalUtil.getBaseTerminalUrl()).create(TerminalApi.class).getEsnResponse(TerminalUtil.getESNCommand());
        Timber.d("get ESN request " + mEsnCall.request().url().toString());
        mEsnCall.enqueue(new Callback<EsnInB>() {
            @Override
            public void onResponse(Call<EsnInB> call, Response<EsnInB> response) {
                Timber.d("get ESN request " + response.isSuccessful());
                Timber.d(response.toString());
                // Observers of getEsnRequestResponse receive the parsed EsnInB here, or null on an
                // error status or a network failure.
                if (response.isSuccessful())
                    mGetESNRequestResponse.postValue(response.body());
                else {
                    mGetESNRequestResponse.postValue(null);
                }
            }

            @Override
            public void onFailure(Call<EsnInB> call, Throwable t) {
                Timber.d("get ESN request onFailure");
                mGetESNRequestResponse.postValue(null);

            }
        });
    }

    //This method send request to server to check the installer status.
    public void getInstallerStatusRequest(String token, String orderId) {
        // Server requests use the lenient client with no explicit base URL and append the language
        // and country from MultilingualRepository, read at the moment the call is built.
        Call<String> call = ApiClient.getLenientClient().create(ServerApi.class)
                .getInstallerStatus(token, orderId, MultilingualRepository.getInstance().getLanguage(), MultilingualRepository.getInstance().getCountry());
        Timber.d("check installer status is " + call.request().url().toString());
        call.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                Timber.d("check installer status response" + response.isSuccessful());
                // Only the HTTP status matters here: the String body is never read, so a 2xx reply
                // posts true whatever it contains, and any other status or a network failure posts
                // false.
                if (response.isSuccessful())
                    mGetInstallerStatusResponse.postValue(true);
                else {
                    mGetInstallerStatusResponse.postValue(false);
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                Timber.d("Get installer status onFailure");
                mGetInstallerStatusResponse.postValue(false);
            }
        });
    }

    //This method send request to server to open OVT ping.
    public void openOvtRequest(String token, String fso, String san, String antPn, String mntType, String esn, String repIduEsn, String repOduEsn, String launch) {
        // The nine caller values are passed in the order openOVT declares, followed by language
        // and country; swapping two of these Strings would still compile but would send them in
        // the wrong fields.
        Call<String> call = ApiClient.getLenientClient().create(ServerApi.class).openOVT(token, fso, san, antPn, mntType, esn, repIduEsn, repOduEsn, launch, MultilingualRepository.getInstance().getLanguage(), MultilingualRepository.getInstance().getCountry());
        Timber.d("check open ovt is " + call.request().url().toString());
        call.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                Timber.d("check open ovt response" + response.isSuccessful());
                // As with the installer status, the outcome is reduced to a Boolean and the body
                // is discarded.
                if (response.isSuccessful())
                    mGetOpenOvtPingResponse.postValue(true);
                else
                    mGetOpenOvtPingResponse.postValue(false);
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                Timber.d("open ovt ping onFailure");
                mGetOpenOvtPingResponse.postValue(false);
            }
        });
    }

    /**
     * The getters return the mutable LiveData itself, so every holder of the shared instance
     * observes the same object and can also set or post values into it.
     */
    public MutableLiveData<PingTerminal> getPingTerminalResponse() {
        return mPingTerminalResponse;
    }

    public MutableLiveData<EsnInB> getEsnRequestResponse() {
        return mGetESNRequestResponse;
    }

    public MutableLiveData<Boolean> getInstallerStatusResponse() {
        return mGetInstallerStatusResponse;
    }

    public MutableLiveData<Boolean> getOpenOvtPingResponse() {
        return mGetOpenOvtPingResponse;
    }

    public MutableLiveData<QpsInB> getQpsStatusResponse() {
        return mQpsResponse;
    }
}
