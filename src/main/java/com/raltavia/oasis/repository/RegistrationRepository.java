/*
 * Sends four HTTP requests to a terminal through Retrofit and publishes each outcome in its own
 * MutableLiveData for observers. Each request method builds a Call against
 * TerminalUtil.getBaseTerminalUrl(), logs its URL and enqueues it. The callback posts the response
 * body on success, and null when the call was cancelled, got a non-success status or failed. The
 * initiate-registration and registration-status requests share mTerminalCall, so cancelAllRequest
 * reaches only whichever of the two was started last.
 */
package com.raltavia.oasis.repository;

import android.arch.lifecycle.MutableLiveData;

import com.raltavia.oasis.model.inbound.pojo.Registration.QpsInB;
import com.raltavia.oasis.model.inbound.pojo.Registration.TerminalInB;
import com.raltavia.oasis.model.inbound.pojo.Terminal.PingTerminal;
import com.raltavia.oasis.services.ApiClient;
import com.raltavia.oasis.services.api.TerminalApi;
import com.raltavia.oasis.utilities.helper.TerminalUtil;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import timber.log.Timber;

public class RegistrationRepository {

    private static RegistrationRepository mInstance;
    /**
     * Each LiveData keeps the last posted value, so an observer that attaches later still receives
     * the previous outcome, which may be null.
     */
    private MutableLiveData<PingTerminal> mPingTerminalResponse = new MutableLiveData<>();
    private MutableLiveData<TerminalInB> mInitiateRegResponse = new MutableLiveData<>();
    private MutableLiveData<TerminalInB> mGetRegStatusResponse = new MutableLiveData<>();
    private MutableLiveData<QpsInB> mQpsResponse = new MutableLiveData<>();
    /**
     * These hold the most recent call of each kind so cancelAllRequest can reach it. Starting a
     * new request overwrites the field, and the earlier call can no longer be cancelled from here.
     */
    private Call<PingTerminal> mPingTerminalCall;
    private Call<TerminalInB> mTerminalCall;
    private Call<QpsInB> mQpsCall;


    public static RegistrationRepository getInstance() {
        if (mInstance == null) {
            mInstance = new RegistrationRepository();
        }
        return mInstance;
    }

    private RegistrationRepository() {

    }

    /**
     * Returns before any response arrives; the outcome is delivered only through
     * getQpsStatusResponse.
     */
    public void checkQPSRequest() {
        mQpsCall = ApiClient.getClient(TerminalUtil.getBaseTerminalUrl()).
                create(TerminalApi.class).getQpsResponse(TerminalUtil.getQPSStatus());
        // request() gives the built request without sending it, so the URL can be logged before
        // enqueue.
        Timber.d("Check QPS request " + mQpsCall.request().url().toString());
        mQpsCall.enqueue(new Callback<QpsInB>() {
            @Override
            public void onResponse(Call<QpsInB> call, Response<QpsInB> response) {
                Timber.d("Check QPS request url Response " + response.isSuccessful());
                Timber.d(response.toString());
                // Checked first, so a cancelled call posts null even if a body arrived.
                if (call.isCanceled()) {
                    mQpsResponse.postValue(null);
                } else if (response.isSuccessful()) {
                    mQpsResponse.postValue(response.body());
                } else {
                    mQpsResponse.postValue(null);
                }
            }

            @Override
            public void onFailure(Call<QpsInB> call, Throwable t) {
                Timber.d("Check QPS request onFailure");
                // Failures also post null, so observers cannot tell a failure from a cancellation
                // or an error status by the value alone.
                mQpsResponse.postValue(null);
            }
        });
    }

    /**
     * Follows the same flow as checkQPSRequest and publishes to getPingTerminalResponse.
     */
    public void checkPingRequest() {
        mPingTerminalCall = ApiClient.getClient(TerminalUtil.getBaseTerminalUrl()).
                create(TerminalApi.class).pingTerminal(TerminalUtil.pingTerminal());
        Timber.d("Connected to terminal is " + mPingTerminalCall.request().url().toString());
        mPingTerminalCall.enqueue(new Callback<PingTerminal>() {
            @Override
            public void onResponse(Call<PingTerminal> call, Response<PingTerminal> response) {
                Timber.d("ping call url Response " + response.isSuccessful());
                Timber.d(response.toString());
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
     * Stores its call in mTerminalCall, replacing any reference to a pending status call; the
     * result goes to getInitiateRegResponse.
     */
    public void checkInitiateRegRequest () {
        mTerminalCall = ApiClient.getClient(TerminalUtil.getBaseTerminalUrl()).
                create(TerminalApi.class).getTerminalResponse(
                        TerminalUtil.initiateRegistrationTerminal());
        Timber.d("Check initiate registration " + mTerminalCall.request().url().toString());
        mTerminalCall.enqueue(new Callback<TerminalInB>() {
            @Override
            public void onResponse(Call<TerminalInB> call, Response<TerminalInB> response) {
                Timber.d("Check initiate registration " + response.isSuccessful());
                Timber.d(response.toString());
                if (call.isCanceled()) {
                    mInitiateRegResponse.postValue(null);
                } else if (response.isSuccessful()) {
                    mInitiateRegResponse.postValue(response.body());
                } else {
                    mInitiateRegResponse.postValue(null);
                }
            }

            @Override
            public void onFailure(Call<TerminalInB> call, Throwable t) {
                Timber.d("Check initiate registration onFailure");
                mInitiateRegResponse.postValue(null);
            }
        });
    }

    /**
     * Shares mTerminalCall with checkInitiateRegRequest but posts to its own LiveData, so each
     * observer sees only its own request's outcome.
     */
    public void getRegStatusRequest () {
        mTerminalCall = ApiClient.getClient(TerminalUtil.getBaseTerminalUrl()).
                create(TerminalApi.class).getTerminalResponse(
                        TerminalUtil.getRegistrationStatus());
        Timber.d("Get registration status " + mTerminalCall.request().url().toString());
        mTerminalCall.enqueue(new Callback<TerminalInB>() {
            @Override
            public void onResponse(Call<TerminalInB> call, Response<TerminalInB> response) {
                Timber.d("Get registration status " + response.isSuccessful());
                Timber.d(response.toString());

                if (call.isCanceled()) {
                    mGetRegStatusResponse.postValue(null);
                } else if (response.isSuccessful()) {
                    mGetRegStatusResponse.postValue(response.body());
                } else {
                    mGetRegStatusResponse.postValue(null);
                }
            }

            @Override
            public void onFailure(Call<TerminalInB> call, Throwable t) {
                Timber.d("Get registration status onFailure");
                mGetRegStatusResponse.postValue(null);
            }
        });
    }

    /**
     * Cancels whichever calls are stored; a cancelled call then reaches one of the null-posting
     * callback branches.
     */
    public void cancelAllRequest () {
        if (mQpsCall != null) {
            mQpsCall.cancel();;
        }
        if (mTerminalCall != null) {
            mTerminalCall.cancel();;
        }
        if (mPingTerminalCall != null) {
            mPingTerminalCall.cancel();
        }
    }

    /**
     * Each getter returns the stored field itself, so all callers of the single instance observe
     * and can post to the same objects.
     */
    public MutableLiveData<PingTerminal> getPingTerminalResponse() {
        return mPingTerminalResponse;
    }

    public MutableLiveData<TerminalInB> getInitiateRegResponse() {
        return mInitiateRegResponse;
    }

    public MutableLiveData<TerminalInB> getRegistrationStatusResponse () {
        return mGetRegStatusResponse;
    }

    public MutableLiveData<QpsInB> getQpsStatusResponse () {
        return mQpsResponse;
    }
}
