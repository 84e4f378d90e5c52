/*
 * Wraps the activation network calls in one shared instance and hands each result to the UI
 * through a LiveData field that outlives any single caller. One call goes to the default server
 * client with an activation token. The other four go to a client built from the terminal base URL,
 * with a command string from TerminalUtil. Each request method enqueues and returns at once, so
 * callers must observe the matching getter to see the result, where null stands for failure. The
 * terminal calls are kept in fields so cancelAllRequest can stop them, and each new request
 * replaces the stored call.
 */
package com.raltavia.oasis.repository;

import android.arch.lifecycle.MutableLiveData;

import com.example.android.SingleLiveEvent;
import com.raltavia.oasis.model.inbound.pojo.Activation.EsnInB;
import com.raltavia.oasis.model.inbound.pojo.Activation.InitiateActivationInB;
import com.raltavia.oasis.model.inbound.pojo.Registration.QpsInB;
import com.raltavia.oasis.model.inbound.pojo.Registration.TerminalInB;
import com.raltavia.oasis.model.inbound.pojo.Terminal.PingTerminal;
import com.raltavia.oasis.services.ApiClient;
import com.raltavia.oasis.services.api.ServerApi;
import com.raltavia.oasis.services.api.TerminalApi;
import com.raltavia.oasis.utilities.helper.TerminalUtil;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import timber.log.Timber;

public class ActivationRepository {

    /**
     * Created on the first getInstance call and held in a static field, so every observer shares
     * the same LiveData fields.
     */
    private static ActivationRepository mInstance;
    /**
     * Holds only the latest QPS call; each checkQPSRequest overwrites it, so cancelAllRequest can
     * stop only the most recent one.
     */
    private Call<QpsInB> mQpsCall;
    private Call<PingTerminal> mPingTerminalCall;
    private Call<TerminalInB> mTerminalCall;
    private Call<EsnInB> mEsnCall;

    private MutableLiveData<InitiateActivationInB> mInitiateActivationStatusResponse = new MutableLiveData<>();
    private MutableLiveData<PingTerminal> mPingTerminalResponse = new MutableLiveData<>();
    private MutableLiveData<EsnInB> mGetESNRequestResponse = new MutableLiveData<>();
    private MutableLiveData<TerminalInB> mGetActivationStatusResponse = new MutableLiveData<>();
    /**
     * A SingleLiveEvent delivers each post once, so an observer that subscribes again does not
     * receive an old timer start.
     */
    private SingleLiveEvent<Boolean> mStartTimerEvent = new SingleLiveEvent<>();
    private MutableLiveData<QpsInB> mQpsResponse = new MutableLiveData<>();

    /**
     * Returns the one shared instance, creating it on first use.
     */
    public static ActivationRepository getInstance() {
        if (mInstance == null) {
            mInstance = new ActivationRepository();
        }
        return mInstance;
    }

    private ActivationRepository() {
    }

    /**
     * Asks the default server to initiate activation for the given token and posts the parsed body
     * to mInitiateActivationStatusResponse.
     */
    public void getInitiateActivationStatusRequest(String activationToken) {
        Call<InitiateActivationInB> call =
                ApiClient.getClient().create(ServerApi.class)
                        .initiateActivation(activationToken);
        Timber.d("check installer status is " + call.request().url().toString());
        // Posted before the call is enqueued, so the timer event reaches observers whether the
        // request later succeeds or fails.
        mStartTimerEvent.postValue(true);
        call.enqueue(new Callback<InitiateActivationInB>() {
            @Override
            public void onResponse(Call<InitiateActivationInB> call, Response<InitiateActivationInB> response) {
                Timber.d("check installer status response" + response.isSuccessful());
                // Retrofit gives a null body for a non-2xx status, so an HTTP error reaches
                // observers as null, the same as onFailure.
                mInitiateActivationStatusResponse.postValue(response.body());
            }

            @Override
            public void onFailure(Call<InitiateActivationInB> call, Throwable t) {
                Timber.d("Get installer status onFailure");
                mInitiateActivationStatusResponse.postValue(null);
            }
        });
    }

    /**
     * Sends the QPS status command to the terminal and posts the parsed reply to mQpsResponse.
     */
    public void checkQPSRequest() {
        mQpsCall = ApiClient.getClient(TerminalUtil.getBaseTerminalUrl()).create(TerminalApi.class)
                .getQpsResponse(TerminalUtil.getQPSStatus());
        Timber.d("Check QPS request " + mQpsCall.request().url().toString());
        mQpsCall.enqueue(new Callback<QpsInB>() {
            @Override
            public void onResponse(Call<QpsInB> call, Response<QpsInB> response) {
                Timber.d("Check QPS request url Response " + response.isSuccessful());
                Timber.d(response.toString());
                // A call cancelled after its reply arrived still posts null. An HTTP error status
                // posts nothing here, unlike the ping and ESN handlers, so observers keep whatever
                // value they last saw.
                if (call.isCanceled()) {
                    mQpsResponse.postValue(null);
                } else if (response.isSuccessful()) {
                    mQpsResponse.postValue(response.body());
                }
            }

            @Override
            public void onFailure(Call<QpsInB> call, Throwable t) {
                Timber.d("Check QPS request onFailure");
                mQpsResponse.postValue(null);
            }
        });
    }

    /**
     * Pings the terminal at its base URL; observers receive null for every outcome except a
     * successful reply.
     */
    public void checkPingRequest() {
        mPingTerminalCall = ApiClient.getClient(TerminalUtil.getBaseTerminalUrl()).create(TerminalApi.class)
                .pingTerminal(TerminalUtil.pingTerminal());
        Timber.d("Connected to terminal is " + mPingTerminalCall.request().url().toString());
        mPingTerminalCall.enqueue(new Callback<PingTerminal>() {
            @Override
            public void onResponse(Call<PingTerminal> call, Response<PingTerminal> response) {
                Timber.d("ping call url Response " + response.isSuccessful());
                Timber.d(response.toString());
                // Null on cancel and on an HTTP error status, the same as a failure.
                if (call.isCanceled()) {
                    mPingTerminalResponse.postValue(null);
                } else if (response.isSuccessful()) {
                    mPingTerminalResponse.postValue(response.body());
                } else {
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

    /**
     * Requests the terminal's ESN with the command from TerminalUtil; as with the ping, any
     * outcome other than success posts null.
     */
    public void getESNRequest() {
        mEsnCall = ApiClient.getClient(TerminalUtil.getBaseTerminalUrl()).create(TerminalApi.class)
                .getEsnResponse(TerminalUtil.getESNCommand());
        Timber.d("get ESN request " + mEsnCall.request().url().toString());
        mEsnCall.enqueue(new Callback<EsnInB>() {
            @Override
            public void onResponse(Call<EsnInB> call, Response<EsnInB> response) {
                Timber.d("get ESN request " + response.isSuccessful());
                Timber.d(response.toString());
                if (call.isCanceled()) {
                    mGetESNRequestResponse.postValue(null);
                } else if (response.isSuccessful()) {
                    mGetESNRequestResponse.postValue(response.body());
                } else {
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

    /**
     * Asks the terminal for its registration status and posts the reply to
     * mGetActivationStatusResponse.
     */
    public void getActivationStatusRequest() {
        mTerminalCall = ApiClient.getClient(TerminalUtil.getBaseTerminalUrl()).create(TerminalApi.class)
                .getTerminalResponse(TerminalUtil.getRegistrationStatus());
        Timber.d("Get activation status " + mTerminalCall.request().url().toString());
        mTerminalCall.enqueue(new Callback<TerminalInB>() {
            @Override
            public void onResponse(Call<TerminalInB> call, Response<TerminalInB> response) {
                Timber.d("Get activation status " + response.isSuccessful());
                Timber.d(response.toString());
                // As in checkQPSRequest, only a cancel or a success posts; an HTTP error status
                // leaves the previous value in place.
                if (call.isCanceled()) {
                    mGetActivationStatusResponse.postValue(null);
                } else if (response.isSuccessful()) {
                    mGetActivationStatusResponse.postValue(response.body());
                }
            }

            @Override
            public void onFailure(Call<TerminalInB> call, Throwable t) {
                Timber.d("Get activation status onFailure");
                mGetActivationStatusResponse.postValue(null);
            }
        });
    }

    /**
     * Cancels the stored QPS, activation-status and ping calls that have been started; mEsnCall is
     * not cancelled here, and the initiate-activation call is never stored. A cancelled call still
     * reaches its callback, which posts null to its LiveData.
     */
    public void cancelAllRequest() {
        if (mQpsCall != null) mQpsCall.cancel();
        if (mTerminalCall != null) mTerminalCall.cancel();
        if (mPingTerminalCall != null) mPingTerminalCall.cancel();
    }

    public MutableLiveData<PingTerminal> getPingTerminalResponse() {
        return mPingTerminalResponse;
    }

    public MutableLiveData<EsnInB> getEsnRequestResponse() {
        return mGetESNRequestResponse;
    }

    public MutableLiveData<TerminalInB> getActivationStatusResponse() {
        return mGetActivationStatusResponse;
    }

    public MutableLiveData<InitiateActivationInB> initiateActivationStatusResponse() {
        return mInitiateActivationStatusResponse;
    }

    /**
     * Returned as the SingleLiveEvent itself, so observers keep its one-shot delivery.
     */
    public SingleLiveEvent<Boolean> getStartTimerEvent() {
        return mStartTimerEvent;
    }

    public MutableLiveData<QpsInB> getQpsStatusResponse() {
        return mQpsResponse;
    }
}
