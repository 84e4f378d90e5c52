/*
 * Pings the server repeatedly until it answers with status SUCCESS or a retry limit is reached,
 * then tells a listener which happened. retryPingTillIpConnected resets the counter and posts a
 * message to a Handler. Each message runs pingRetryApi, which posts the next message after the
 * configured delay when a response fails or is unsuccessful. The loop therefore continues through
 * the Handler until one listener callback fires.
 */
package com.raltavia.oasis.utilities;

import android.os.Handler;
import android.os.Message;

import com.raltavia.oasis.model.inbound.pojo.PingRemote;
import com.raltavia.oasis.services.ApiClient;
import com.raltavia.oasis.services.api.ServerApi;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import timber.log.Timber;

public class PingUtil {

    /**
     * Counts attempts in the current run and is compared against mMaxRetryCount before each ping.
     * The defaults of one attempt and one second apply only until retryPingTillIpConnected sets
     * them.
     */
    private int mPingRetryCount = 0;
    private int mMaxRetryCount = 1;
    private long mDelayBetweenPingInMS = 1 * 1000;
    private PingResponseListener mPingResponseListener;

    /**
     * Created without a Looper argument, so it binds to the Looper of the thread that constructs
     * PingUtil, which must have one; every attempt runs on that thread.
     */
    private Handler mDelayHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            pingRetryApi();
            return false;
        }
    });


    public interface PingResponseListener {
        void ipConnected();

        void maxRetryFailed();
    }

    public PingUtil() {
    }

    /**
     * Starts a run at once, with no delay before the first ping.
     */
    public void retryPingTillIpConnected(int maxRetryCount, long delayBetweenPingInMS, PingResponseListener pingResponseListener) {
        this.mPingResponseListener = pingResponseListener;
        mPingRetryCount = 0;
        this.mMaxRetryCount = maxRetryCount;
        this.mDelayBetweenPingInMS = delayBetweenPingInMS;
        mDelayHandler.sendEmptyMessage(0);
    }

    private void pingRetryApi() {
        // The count rises before the check, so exactly maxRetryCount pings are sent. Example: with
        // 3, messages one to three ping, and the fourth, after three failures and three delays,
        // calls maxRetryFailed without pinging. With 0, the first message reports failure without
        // any ping.
        mPingRetryCount++;
        if (mPingRetryCount > mMaxRetryCount) {
            //call failed method
            if (mPingResponseListener != null) {
                mPingResponseListener.maxRetryFailed();
            }
        } else {
            Call call = ApiClient.getClient().create(ServerApi.class).ping();
            Timber.d("pingRetryApi url " + call.request().url().toString());
            call.enqueue(new Callback<PingRemote>() {
                @Override
                public void onResponse(Call<PingRemote> call, Response<PingRemote> response) {
                    Timber.d("pingRetryApi Response" + response.isSuccessful());
                    if (response.isSuccessful()) {
                        // A successful response with no body or status is retried like a failure.
                        if (response.body() != null && "SUCCESS".equals(response.body().STATUS)) {
                            Timber.d("pingRetryApi Response SUCCESS");
                            if (mPingResponseListener != null)
                                mPingResponseListener.ipConnected();
                        } else {
                            Timber.d("pingRetryApi NOT SUCCESS");
                            mDelayHandler.sendEmptyMessageDelayed(0, mDelayBetweenPingInMS);
                        }
                    } else {
                        // A non-2xx status is retried after the same delay.
                        mDelayHandler.sendEmptyMessageDelayed(0, mDelayBetweenPingInMS);
                    }
                }

                @Override
                public void onFailure(Call<PingRemote> call, Throwable t) {
                    Timber.d("pingRetryApi onFailure");
                    mDelayHandler.sendEmptyMessageDelayed(0, mDelayBetweenPingInMS);
                }
            });
        }

    }
}
