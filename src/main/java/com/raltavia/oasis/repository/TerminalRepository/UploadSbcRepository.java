/*
 * Talks to the terminal about SBC data: it reads the SBC header and upload status, uploads an SBC
 * file through one of three endpoints, and requests the ESN. getInstance returns one shared
 * repository. Each request method builds a Retrofit call against the terminal base URL, queues it,
 * and posts the result to its own one-shot event. The three upload methods share one event, so
 * observers of getsbcFileUploaded cannot tell which endpoint produced a value. Callers trigger a
 * request and then observe the event returned by the matching getter.
 */
package com.raltavia.oasis.repository.TerminalRepository;

import com.example.android.SingleLiveEvent;
import com.raltavia.oasis.model.inbound.pojo.Activation.EsnInB;
import com.raltavia.oasis.model.inbound.pojo.Terminal.SbcHeader;
import com.raltavia.oasis.model.inbound.pojo.Terminal.SbcUpload;
import com.raltavia.oasis.services.ApiClient;
import com.raltavia.oasis.services.api.TerminalApi;
import com.raltavia.oasis.utilities.helper.TerminalUtil;

import okhttp3.MultipartBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import timber.log.Timber;

public class UploadSbcRepository {
    private static UploadSbcRepository mInstance;
    /**
     * Keeps the most recent ESN call; each getESNRequest replaces it with a new call.
     */
    private Call<EsnInB> mEsnCall;
    private SingleLiveEvent<EsnInB> mGetESNRequestResponse = new SingleLiveEvent<>();
    private SingleLiveEvent<SbcUpload> mSbcUploadStatus = new SingleLiveEvent<>();
    private SingleLiveEvent<SbcHeader> mTerminalSbcHdr = new SingleLiveEvent<>();
    /**
     * Upload result shared by uploadSbcFileBin, uploadSbcFileOld and uploadSbcFileNew.
     */
    private SingleLiveEvent<Boolean> sbcFileUploaded = new SingleLiveEvent<>();

    private UploadSbcRepository() {

    }

    public static UploadSbcRepository getInstance() {
        if (mInstance == null) {
            mInstance = new UploadSbcRepository();
        }
        return mInstance;
    }

    public void getSbcHdr() {
        Timber.d("Getting SBC Header");

        Call<SbcHeader> call = ApiClient.getClient(TerminalUtil.getBaseTerminalUrl()).create(TerminalApi.class).getSbcHdr();
        Timber.d("SBC header api call url: " + call.request().url());

        call.enqueue(new Callback<SbcHeader>() {
            @Override
            public void onResponse(Call<SbcHeader> call, Response<SbcHeader> response) {
                if (response.isSuccessful()) {
                    // The parsed header body is posted as is; a null value signals to observers
                    // that no header was obtained.
                    mTerminalSbcHdr.postValue(response.body());
                } else {
                    mTerminalSbcHdr.postValue(null);
                }
            }

            @Override
            public void onFailure(Call<SbcHeader> call, Throwable t) {
                Timber.d("Not able to get sbc header information");
                // A network failure is reported the same way as an error status, as null, so
                // observers must handle a null header.
                mTerminalSbcHdr.postValue(null);
            }
        });
    }

    public void getSbcUploadStatus() {
        Call<SbcUpload> call = ApiClient.getClient(TerminalUtil.getBaseTerminalUrl()).create(TerminalApi.class).getSbcUploadStatus();
        Timber.d("Getting SBC upload status from url: " + call.request().url());

        call.enqueue(new Callback<SbcUpload>() {
            @Override
            public void onResponse(Call<SbcUpload> call, Response<SbcUpload> response) {
                // Only a successful response posts a status. An error status or a failure is only
                // logged, so observers receive no event in those cases.
                if (response.isSuccessful()) {

                    mSbcUploadStatus.postValue(response.body());
                } else {
                    Timber.d("Terminal does not support sbc upload status api, rebooting terminal now");
                }
            }

            @Override
            public void onFailure(Call<SbcUpload> call, Throwable t) {
                Timber.d("Not able to get sbc Upload Status from terminal");
            }
        });
    }

    /**
     * Uploads through the bin endpoint and posts true only for a successful HTTP status, and false
     * for an error status or a call failure.
     */
    public void uploadSbcFileBin(MultipartBody.Part body) {
        Timber.d("Begin uploading SBC file");
        Call<ResponseBody> call = ApiClient.getClient(TerminalUtil.getBaseTerminalUrl()).create(TerminalApi.class).uploadSbcFileBin(body);
        Timber.d("Call url: " + call.request().url());

        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                Timber.d("File Successfully loaded!");
                if (response.isSuccessful()) {
                    sbcFileUploaded.postValue(true);
                } else {
                    sbcFileUploaded.postValue(false);
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                Timber.d("File upload Failed!");
                sbcFileUploaded.postValue(false);
            }
        });
    }

    /**
     * Posts true whether the response succeeds, returns an error status or the call fails, unlike
     * uploadSbcFileBin.
     */
    public void uploadSbcFileOld(MultipartBody.Part file) {
        Timber.d("Begin uploading SBC file");

        Call<ResponseBody> call = ApiClient.getClient(TerminalUtil.getBaseTerminalUrl()).create(TerminalApi.class).uploadSbcFileOldSw(file);
        Timber.d("Call url: " + call.request().url());

        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                Timber.d("File Successfully loaded!");
                if (response.isSuccessful()) {
                    sbcFileUploaded.postValue(true);
                } else {
                    sbcFileUploaded.postValue(true);
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                Timber.d("File upload Failed!");
                sbcFileUploaded.postValue(true);
            }
        });
    }

    /**
     * Uses the new-software upload endpoint and posts true on every outcome, the same as
     * uploadSbcFileOld.
     */
    public void uploadSbcFileNew(MultipartBody.Part file) {
        Timber.d("Begin uploading SBC file");

        Call<ResponseBody> call = ApiClient.getClient(TerminalUtil.getBaseTerminalUrl()).create(TerminalApi.class).uploadSbcFileNewSw(file);
        Timber.d("Call url: " + call.request().url());

        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                Timber.d("File Successfully loaded!");
                if (response.isSuccessful()) {
                    sbcFileUploaded.postValue(true);
                } else {
                    sbcFileUploaded.postValue(true);
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                Timber.d("File upload Failed!");
                sbcFileUploaded.postValue(true);
            }
        });
    }

    public void getESNRequest() {
        // The command from TerminalUtil.getESNCommand is passed to the ESN endpoint, and the call
        // is kept in mEsnCall before being queued.
        mEsnCall = ApiClient.getClient(TerminalUtil.getBaseTerminalUrl()).create(TerminalApi.class).getEsnResponse(TerminalUtil.getESNCommand());
        Timber.d("get ESN request " + mEsnCall.request().url().toString());

        mEsnCall.enqueue(new Callback<EsnInB>() {
            @Override
            public void onResponse(Call<EsnInB> call, Response<EsnInB> response) {
                Timber.d("get ESN request " + response.isSuccessful());
                Timber.d(response.toString());
                // A cancelled call posts null and a successful one posts the body. An unsuccessful
                // HTTP status that was not cancelled posts nothing.
                if (call.isCanceled()) {
                    mGetESNRequestResponse.postValue(null);
                } else if (response.isSuccessful()) {
                    mGetESNRequestResponse.postValue(response.body());
                }
            }

            @Override
            public void onFailure(Call<EsnInB> call, Throwable t) {
                Timber.d("get ESN request onFailure");
                // Failures post null, so null on this event means no ESN was obtained.
                mGetESNRequestResponse.postValue(null);
            }
        });
    }


    public SingleLiveEvent<SbcUpload> getTerminalSbcUploadStatus() {
        return this.mSbcUploadStatus;
    }

    public SingleLiveEvent<SbcHeader> getTerminalSbcHdr() {
        return this.mTerminalSbcHdr;
    }

    /**
     * Observers receive results from whichever upload method ran last. Only uploadSbcFileBin can
     * deliver false.
     */
    public SingleLiveEvent<Boolean> getsbcFileUploaded() {
        return sbcFileUploaded;
    }

    public SingleLiveEvent<EsnInB> getEsnRequestResponse() {
        return this.mGetESNRequestResponse;
    }
}
