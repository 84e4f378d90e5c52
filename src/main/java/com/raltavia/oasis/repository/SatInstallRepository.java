/*
 * Singleton repository that sends Retrofit requests to the terminal's HTTP API and publishes each
 * outcome into a LiveData, which observers obtain through the getters at the bottom. Every request
 * method builds a fresh TerminalApi from ApiClient using TerminalUtil.getBaseTerminalUrl(),
 * enqueues the call asynchronously and later posts either the parsed body or null. Null is the
 * common signal for an unsuccessful HTTP status, a cancelled call or a transport failure. Most
 * request methods keep their Call in a field so cancelAllRequest can abort it. Each result lands
 * only in the LiveData tied to the method that started it, so a caller must observe the getter
 * that matches the request it issued.
 */
package com.raltavia.oasis.repository;

import android.arch.lifecycle.MutableLiveData;
import android.support.annotation.NonNull;

import com.example.android.SingleLiveEvent;
import com.raltavia.oasis.model.inbound.pojo.Registration.QpsInB;
import com.raltavia.oasis.model.inbound.pojo.Sat_Install.InstallInfo;
import com.raltavia.oasis.model.inbound.pojo.Sat_Install.PolarizationStringData;
import com.raltavia.oasis.model.inbound.pojo.Sat_Install.TerminalIndexInB;
import com.raltavia.oasis.model.inbound.pojo.Terminal.PingTerminal;
import com.raltavia.oasis.services.ApiClient;
import com.raltavia.oasis.services.api.TerminalApi;
import com.raltavia.oasis.utilities.helper.TerminalUtil;

import java.io.IOException;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import timber.log.Timber;

public class SatInstallRepository {
    /**
     * Created on the first getInstance call and kept for the process lifetime, so every LiveData
     * below is shared by all callers of the repository.
     */
    private static SatInstallRepository mInstance;
    /**
     * Four ping LiveData receive the same ping endpoint's result, but each is written only by its
     * own request method (checkPingRequest here), so an observer of one never sees pings started
     * through another.
     */
    private MutableLiveData<PingTerminal> mPingTerminalResponse = new MutableLiveData<>();
    /**
     * The four ping methods all overwrite this single field, so cancelAllRequest can reach only
     * the ping that was started last; earlier ones keep running.
     */
    private Call<PingTerminal> mPingTerminalCall;
    private MutableLiveData<PingTerminal> mPingTerminalApiResponse = new MutableLiveData<>();
    private MutableLiveData<PingTerminal> mTerminalPingApiResponse = new MutableLiveData<>();
    /**
     * Holds the raw beam-list body as text; no parsing happens in this class.
     */
    private MutableLiveData<String> mBeamListResponse = new MutableLiveData<>();
    /**
     * Holds only the value part of the AdapterType line extracted in getTerminalType, not the
     * whole body.
     */
    private MutableLiveData<String> mTerminalTypeResponse = new MutableLiveData<>();
    /**
     * These Call fields exist only so cancelAllRequest can cancel the latest request of each kind;
     * each new request replaces the previous reference.
     */
    private Call<ResponseBody> mBeamListInfo;
    private Call<InstallInfo> mInstallInfo;
    private Call<PolarizationStringData> mPolarizationStringData;
    private MutableLiveData<InstallInfo> mInstallInfoResponse = new MutableLiveData<>();
    /**
     * Filled by checkQPSRequestByUser, while mQpsResponse is filled by checkQPSRequest; both hit
     * the same endpoint and share mQpsCall.
     */
    private MutableLiveData<QpsInB> mQpsResponseByUser = new MutableLiveData<>();
    private MutableLiveData<String> mSatInfoFourResponse = new MutableLiveData<>();
    private Call<QpsInB> mQpsCall;
    private Call<String> mSatInfoFourCall;
    private MutableLiveData<TerminalIndexInB> mTerminalIndexResponse = new MutableLiveData<>();
    /**
     * A SingleLiveEvent instead of a plain MutableLiveData, unlike the other ping outputs; in the
     * well-known sample implementation a posted connect result is delivered once rather than
     * replayed to later observers.
     */
    private SingleLiveEvent<PingTerminal> mConnectToTerminalApiResponse = new SingleLiveEvent<>();
    private MutableLiveData<PolarizationStringData> mPolarizationStringResponse = new MutableLiveData<>();
    private MutableLiveData<QpsInB> mQpsResponse = new MutableLiveData<>();

    /**
     * Lazily creates the instance on first use and returns the same object on every later call.
     */
    public static SatInstallRepository getInstance() {
        if (mInstance == null) {
            mInstance = new SatInstallRepository();
        }
        return mInstance;
    }

    /**
     * Private so the only way to get a repository is getInstance.
     */
    private SatInstallRepository() {

    }

    /**
     * The Call is not stored in a field, so cancelAllRequest cannot cancel this request; any
     * non-2xx status or failure posts null to mTerminalIndexResponse.
     */
    public void getTerminalIndex() {
        TerminalApi terminalApi = ApiClient.getClient(TerminalUtil.getBaseTerminalUrl()).create(TerminalApi.class);
        Call<TerminalIndexInB> call = terminalApi.getTerminalIndex();
        call.enqueue(new Callback<TerminalIndexInB>() {
            @Override
            public void onResponse(@NonNull Call<TerminalIndexInB> call, @NonNull Response<TerminalIndexInB> response) {
                if (response.isSuccessful()) {
                    mTerminalIndexResponse.postValue(response.body());
                } else {
                    mTerminalIndexResponse.postValue(null);
                }
            }

            @Override
            public void onFailure(@NonNull Call<TerminalIndexInB> call, @NonNull Throwable t) {
                mTerminalIndexResponse.postValue(null);
            }
        });
    }

    /**
     * Asks the terminal for its model text and posts only the AdapterType value. An unsuccessful
     * status posts nothing at all, so observers keep their previous value; only onFailure posts
     * null.
     */
    public void getTerminalType() {
        TerminalApi terminalApi = ApiClient.getClient(TerminalUtil.getBaseTerminalUrl()).create(TerminalApi.class);
        Call<ResponseBody> call = terminalApi.getTerminalModel();
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(@NonNull Call<ResponseBody> call, @NonNull Response<ResponseBody> response) {
                if (response.isSuccessful()) {
                    // Starts as an empty string, so if reading the body throws IOException the
                    // split below still runs and the posted result is "".
                    String apiResponse = "";
                    try {
                        apiResponse = response.body().string();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    // The terminal answers with key=value lines; take the value of the AdapterType line
                    String satInfoArr[] = apiResponse.split("\n");
                    String adapterTypeStr = "";
                    // The match is case-insensitive and by containment, and the first matching
                    // line wins. Example: a body of "Mode=1\nadapterType=ABC" splits into two
                    // lines, the second matches, and "ABC" is taken.
                    for (String satInfoItem : satInfoArr){
                        if(satInfoItem.toLowerCase().contains("AdapterType".toLowerCase())){
                            // Only the text between the first and second '=' is kept:
                            // "AdapterType=ABC" gives "ABC", "AdapterType=a=b" gives "a", and a
                            // matching line with no '=' gives "".
                            adapterTypeStr = satInfoItem.split("=").length > 1 ? satInfoItem.split("=")[1] : "";
                            break;
                        }
                    }
                    // Posted even when no line matched, in which case observers receive "" rather
                    // than null.
                    mTerminalTypeResponse.postValue(adapterTypeStr);
                }
            }

            @Override
            public void onFailure(@NonNull Call<ResponseBody> call, @NonNull Throwable t) {
                mTerminalTypeResponse.postValue(null);
            }
        });
    }

    /**
     * Same QPS query as checkQPSRequest, but the result goes to mQpsResponseByUser, which keeps a
     * user-triggered check apart from the other QPS observer.
     */
    public void checkQPSRequestByUser() {
        TerminalApi terminalApi = ApiClient.getClient(TerminalUtil.getBaseTerminalUrl()).create(TerminalApi.class);
        // Assigning mQpsCall replaces whatever QPS call was stored before, including one started
        // by checkQPSRequest, so only the newest QPS call is cancellable.
        mQpsCall = terminalApi.getQpsResponse(TerminalUtil.getQPSStatus());
        // request() gives the built HTTP request without executing it, so the URL can be logged
        // before enqueue.
        Timber.d("Check QPS request " + mQpsCall.request().url().toString());
        mQpsCall.enqueue(new Callback<QpsInB>() {
            @Override
            public void onResponse(@NonNull Call<QpsInB> call, @NonNull Response<QpsInB> response) {
                Timber.d("Check QPS request url Response " + response.isSuccessful());
                Timber.d(response.toString());
                // A call cancelled through cancelAllRequest is reported as null even if a response
                // has already arrived, so cancelled results are never published as valid data.
                if (call.isCanceled()) {
                    mQpsResponseByUser.postValue(null);
                } else if (response.isSuccessful()) {
                    mQpsResponseByUser.postValue(response.body());
                } else {
                    mQpsResponseByUser.postValue(null);
                }

            }

            @Override
            public void onFailure(@NonNull Call<QpsInB> call, @NonNull Throwable t) {
                Timber.d("Check QPS request onFailure");
                mQpsResponseByUser.postValue(null);

            }
        });
    }

    /**
     * Same request as checkQPSRequestByUser; only the target LiveData differs, and
     * getQpsStatusResponse exposes it.
     */
    public void checkQPSRequest() {
        TerminalApi terminalApi = ApiClient.getClient(TerminalUtil.getBaseTerminalUrl()).create(TerminalApi.class);
        mQpsCall = terminalApi.getQpsResponse(TerminalUtil.getQPSStatus());
        Timber.d("Check QPS request " + mQpsCall.request().url().toString());
        mQpsCall.enqueue(new Callback<QpsInB>() {
            @Override
            public void onResponse(@NonNull Call<QpsInB> call, @NonNull Response<QpsInB> response) {
                Timber.d("Check QPS request url Response " + response.isSuccessful());
                Timber.d(response.toString());
                if (call.isCanceled()) {
                    mQpsResponse.postValue(null);
                } else if (response.isSuccessful()) {
                    mQpsResponse.postValue(response.body());
                } else {
                    mQpsResponse.postValue(null);
                }

            }

            @Override
            public void onFailure(@NonNull Call<QpsInB> call, @NonNull Throwable t) {
                Timber.d("Check QPS request onFailure");
                mQpsResponse.postValue(null);

            }
        });
    }

    /**
     * Coordinates travel as separate strings: degrees, minutes and a hemisphere letter for each
     * axis, plus a satellite name. They go to getBeamList together with the command from
     * TerminalUtil.getBeamSelection().
     */
    public void getBeamListRequest(String latDegrees, String latMin, String dirNS, String longDegrees, String longMin, String dirEW, String satelliteName) {
        TerminalApi terminalApi = ApiClient.getClient(TerminalUtil.getBaseTerminalUrl()).create(TerminalApi.class);
        mBeamListInfo = terminalApi.getBeamList(TerminalUtil.getBeamSelection(), latDegrees, latMin, dirNS, longDegrees, longMin, dirEW, satelliteName);
        Timber.d("Check beam list request " + mBeamListInfo.request().url().toString());
        mBeamListInfo.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(@NonNull Call<ResponseBody> call, @NonNull Response<ResponseBody> response) {
                Timber.d("Check beam list request url Response " + response.isSuccessful());
                Timber.d(response.toString());
                try {
                    if (call.isCanceled()) {
                        mBeamListResponse.postValue(null);
                    } else if (response.isSuccessful()) {
                        // string() reads the whole body into memory and can throw. Any exception,
                        // including one from a null body, is caught below and turned into a null
                        // post.
                        mBeamListResponse.postValue(response.body().string());
                    } else {
                        mBeamListResponse.postValue(null);
                    }
                } catch (Exception exception) {
                    mBeamListResponse.postValue(null);
                }

            }

            @Override
            public void onFailure(@NonNull Call<ResponseBody> call, @NonNull Throwable t) {
                Timber.d("Check beam list request onFailure");
                mBeamListResponse.postValue(null);

            }
        });
    }

    /**
     * Sends the chosen location, satellite, beam, outroute and the skipAntennaPoint and
     * beamOverride switches in one install-info command, with every value passed as a string. The
     * parsed InstallInfo, or null, goes to mInstallInfoResponse.
     */
    public void getInstallInfoRequest(String latDegrees, String latMinutes, String dirNS, String longDegrees,
                                      String longMinutes, String dirEW, String satelliteName, String userBeam,
                                      String userOutroute, String skipAntennaPoint, String beamOverride) {
        TerminalApi terminalApi = ApiClient.getClient(TerminalUtil.getBaseTerminalUrl()).create(TerminalApi.class);
        mInstallInfo = terminalApi.getInstallInfo(TerminalUtil.getInstallInfoCommand(), latDegrees, latMinutes, dirNS, longDegrees,
                longMinutes, dirEW, satelliteName, userBeam, userOutroute, skipAntennaPoint, beamOverride);
        // The log text reuses the beam-list wording, though it logs the install-info URL.
        Timber.d("Check beam list request " + mInstallInfo.request().url().toString());
        mInstallInfo.enqueue(new Callback<InstallInfo>() {
            @Override
            public void onResponse(@NonNull Call<InstallInfo> call, @NonNull Response<InstallInfo> response) {
                Timber.d("Check beam list request url Response " + response.isSuccessful());
                Timber.d(response.toString());
                if (call.isCanceled()) {
                    mInstallInfoResponse.postValue(null);
                } else if (response.isSuccessful()) {
                    mInstallInfoResponse.postValue(response.body());
                } else {
                    mInstallInfoResponse.postValue(null);
                }

            }

            @Override
            public void onFailure(@NonNull Call<InstallInfo> call, @NonNull Throwable t) {
                Timber.d("Check beam list request onFailure");
                mInstallInfoResponse.postValue(null);
            }
        });
    }

    /**
     * Requests the polarization string from the path given by
     * TerminalUtil.getPolarizationStringUrl() and posts the parsed PolarizationStringData or null,
     * using the same cancel, success and failure rules as the other stored calls.
     */
    public void getPolarizationStringRequest() {
        TerminalApi terminalApi = ApiClient.getClient(TerminalUtil.getBaseTerminalUrl()).create(TerminalApi.class);
        mPolarizationStringData = terminalApi.getPolarizationString(TerminalUtil.getPolarizationStringUrl());
        Timber.d("Check beam list request " + mPolarizationStringData.request().url().toString());
        mPolarizationStringData.enqueue(new Callback<PolarizationStringData>() {
            @Override
            public void onResponse(@NonNull Call<PolarizationStringData> call, @NonNull Response<PolarizationStringData> response) {
                Timber.d("Check beam list request url Response " + response.isSuccessful());
                Timber.d(response.toString());
                if (call.isCanceled()) {
                    mPolarizationStringResponse.postValue(null);
                } else if (response.isSuccessful()) {
                    mPolarizationStringResponse.postValue(response.body());
                } else {
                    mPolarizationStringResponse.postValue(null);
                }

            }

            @Override
            public void onFailure(@NonNull Call<PolarizationStringData> call, @NonNull Throwable t) {
                Timber.d("Check beam list request onFailure");
                mPolarizationStringResponse.postValue(null);
            }
        });
    }

    /**
     * Uses the shared ping endpoint but posts to the SingleLiveEvent, so a connect attempt yields
     * one result event; it also overwrites mPingTerminalCall.
     */
    public void connectToTerminalApiRequest() {
        TerminalApi terminalApi = ApiClient.getClient(TerminalUtil.getBaseTerminalUrl()).create(TerminalApi.class);
        mPingTerminalCall = terminalApi.pingTerminal(TerminalUtil.pingTerminal());
        Timber.d("Connected to terminal is " + mPingTerminalCall.request().url().toString());
        mPingTerminalCall.enqueue(new Callback<PingTerminal>() {
            @Override
            public void onResponse(@NonNull Call<PingTerminal> call, @NonNull Response<PingTerminal> response) {
                Timber.d("ping call url Response " + response.isSuccessful());
                Timber.d(response.toString());
                if (call.isCanceled()) {
                    mConnectToTerminalApiResponse.postValue(null);
                } else if (response.isSuccessful()) {
                    mConnectToTerminalApiResponse.postValue(response.body());
                } else {
                    mConnectToTerminalApiResponse.postValue(null);
                }

            }

            @Override
            public void onFailure(@NonNull Call<PingTerminal> call, @NonNull Throwable t) {
                Timber.d("Connected to terminal onFailure");
                mConnectToTerminalApiResponse.postValue(null);

            }
        });
    }

    /**
     * Same ping as the other three ping methods; its result goes only to mPingTerminalResponse,
     * read through getPingTerminalResponse.
     */
    public void checkPingRequest() {
        TerminalApi terminalApi = ApiClient.getClient(TerminalUtil.getBaseTerminalUrl()).create(TerminalApi.class);
        mPingTerminalCall = terminalApi.pingTerminal(TerminalUtil.pingTerminal());
        Timber.d("Connected to terminal is " + mPingTerminalCall.request().url().toString());
        mPingTerminalCall.enqueue(new Callback<PingTerminal>() {
            @Override
            public void onResponse(@NonNull Call<PingTerminal> call, @NonNull Response<PingTerminal> response) {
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
            public void onFailure(@NonNull Call<PingTerminal> call, @NonNull Throwable t) {
                Timber.d("Connected to terminal onFailure");
                mPingTerminalResponse.postValue(null);

            }
        });
    }

    /**
     * Same ping; its result goes only to mTerminalPingApiResponse, read through
     * getTerminalPingApiResponse.
     */
    public void checkTerminalPingApiRequest() {
        TerminalApi terminalApi = ApiClient.getClient(TerminalUtil.getBaseTerminalUrl()).create(TerminalApi.class);
        mPingTerminalCall = terminalApi.pingTerminal(TerminalUtil.pingTerminal());
        Timber.d("Connected to terminal is " + mPingTerminalCall.request().url().toString());
        mPingTerminalCall.enqueue(new Callback<PingTerminal>() {
            @Override
            public void onResponse(@NonNull Call<PingTerminal> call, @NonNull Response<PingTerminal> response) {
                Timber.d("ping call url Response " + response.isSuccessful());
                Timber.d(response.toString());
                if (call.isCanceled()) {
                    mTerminalPingApiResponse.postValue(null);
                } else if (response.isSuccessful()) {
                    mTerminalPingApiResponse.postValue(response.body());
                } else {
                    mTerminalPingApiResponse.postValue(null);
                }

            }

            @Override
            public void onFailure(@NonNull Call<PingTerminal> call, @NonNull Throwable t) {
                Timber.d("Connected to terminal onFailure");
                mTerminalPingApiResponse.postValue(null);

            }
        });
    }

    /**
     * Same ping; its result goes only to mPingTerminalApiResponse, read through
     * getPingTerminalApiResponse.
     */
    public void checkPingTerminalApiRequest() {
        TerminalApi terminalApi = ApiClient.getClient(TerminalUtil.getBaseTerminalUrl()).create(TerminalApi.class);
        mPingTerminalCall = terminalApi.pingTerminal(TerminalUtil.pingTerminal());
        Timber.d("Connected to terminal is " + mPingTerminalCall.request().url().toString());
        mPingTerminalCall.enqueue(new Callback<PingTerminal>() {
            @Override
            public void onResponse(@NonNull Call<PingTerminal> call, @NonNull Response<PingTerminal> response) {
                Timber.d("ping call url Response " + response.isSuccessful());
                Timber.d(response.toString());
                if (call.isCanceled()) {
                    mPingTerminalApiResponse.postValue(null);
                } else if (response.isSuccessful()) {
                    mPingTerminalApiResponse.postValue(response.body());
                } else {
                    mPingTerminalApiResponse.postValue(null);
                }

            }

            @Override
            public void onFailure(@NonNull Call<PingTerminal> call, @NonNull Throwable t) {
                Timber.d("Connected to terminal onFailure");
                mPingTerminalApiResponse.postValue(null);

            }
        });
    }

    /**
     * The Call is typed as String, so the body reaches observers as whatever text the configured
     * converter produces, with no parsing here.
     */
    public void getSatInfoFourRequest() {
        TerminalApi terminalApi = ApiClient.getClient(TerminalUtil.getBaseTerminalUrl()).create(TerminalApi.class);
        mSatInfoFourCall = terminalApi.getSatInfoFourResponse(TerminalUtil.getSatInfoFourCommand());
        Timber.d("Get registration status " + mSatInfoFourCall.request().url().toString());
        mSatInfoFourCall.enqueue(new Callback<String>() {
            @Override
            public void onResponse(@NonNull Call<String> call, @NonNull Response<String> response) {
                Timber.d("Get registration status " + response.isSuccessful());
                Timber.d(response.toString());
                if (call.isCanceled()) {
                    mSatInfoFourResponse.postValue(null);
                } else if (response.isSuccessful()) {
                    mSatInfoFourResponse.postValue(response.body());
                } else {
                    mSatInfoFourResponse.postValue(null);
                }

            }

            @Override
            public void onFailure(@NonNull Call<String> call, @NonNull Throwable t) {
                Timber.d("Get registration status onFailure");
                mSatInfoFourResponse.postValue(null);

            }
        });

    }

    /**
     * Cancels the latest stored call of each kind; calls from getTerminalIndex and getTerminalType
     * are not tracked and keep running. A cancelled Retrofit call reports through onFailure, or
     * through the isCanceled branch in onResponse, so each observer of a cancelled request
     * receives null.
     */
    public void cancelAllRequest() {
        if (mBeamListInfo != null)
            mBeamListInfo.cancel();
        if (mInstallInfo != null)
            mInstallInfo.cancel();
        if (mPolarizationStringData != null)
            mPolarizationStringData.cancel();
        if (mQpsCall != null)
            mQpsCall.cancel();
        if (mSatInfoFourCall != null)
            mSatInfoFourCall.cancel();
        if (mPingTerminalCall != null)
            mPingTerminalCall.cancel();

    }

    /**
     * Getters hand out the repository's own MutableLiveData objects, so whatever a caller posts or
     * sets on them is seen by every other observer of the same field.
     */
    public MutableLiveData<PingTerminal> getPingTerminalResponse() {
        return mPingTerminalResponse;
    }

    /**
     * Result of checkPingTerminalApiRequest.
     */
    public MutableLiveData<PingTerminal> getPingTerminalApiResponse() {
        return mPingTerminalApiResponse;
    }

    /**
     * Result of checkTerminalPingApiRequest.
     */
    public MutableLiveData<PingTerminal> getTerminalPingApiResponse() {
        return mTerminalPingApiResponse;
    }

    /**
     * Despite the name, this returns the raw beam-list text filled by getBeamListRequest.
     */
    public MutableLiveData<String> getBeamDetailResponse() {
        return mBeamListResponse;
    }

    public MutableLiveData<InstallInfo> getInstallInfoResponse() {
        return mInstallInfoResponse;
    }

    public MutableLiveData<PolarizationStringData> getPolarizationStringResponse() {
        return mPolarizationStringResponse;
    }

    public MutableLiveData<String> getSatInfoFourResponse() {
        return mSatInfoFourResponse;
    }

    /**
     * Result of checkQPSRequest; the user-triggered variant is exposed by getQpsResponseByUser.
     */
    public MutableLiveData<QpsInB> getQpsStatusResponse() {
        return mQpsResponse;
    }

    /**
     * Declared as MutableLiveData but backed by the SingleLiveEvent, so callers get the
     * single-delivery behaviour without it showing in the type.
     */
    public MutableLiveData<PingTerminal> getConnectToTerminalApiResponse() {
        return mConnectToTerminalApiResponse;
    }

    /**
     * Holds the AdapterType value, "" when no such line was found, or null on transport failure.
     */
    public MutableLiveData<String> getTerminalTypeResponse() {
        return mTerminalTypeResponse;
    }

    /**
     * Filled by getTerminalIndex with the parsed body or null.
     */
    public MutableLiveData<TerminalIndexInB> getTerminalIndexResponse() {
        return mTerminalIndexResponse;
    }

    /**
     * Result of checkQPSRequestByUser, kept separate from getQpsStatusResponse.
     */
    public MutableLiveData<QpsInB> getQpsResponseByUser() {
        return mQpsResponseByUser;
    }
}
