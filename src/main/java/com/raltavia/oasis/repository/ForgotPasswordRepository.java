/*
 * Sends the forgot password and reset password requests to the server through one shared instance,
 * and reports both through the same two events. A parsed reply to either call is wrapped in a
 * ServerResponse and goes to the response event. An error status, an empty body or a network
 * failure goes to the error event. Callers start a request with forgotPasswordApi or
 * changePasswordApi and observe getServerResponse and getServerError for the result.
 */
package com.raltavia.oasis.repository;

import com.example.android.SingleLiveEvent;
import com.raltavia.oasis.services.ApiClient;
import com.raltavia.oasis.services.api.ServerApi;
import com.raltavia.oasis.services.request.ForgotPasswordRequest;
import com.raltavia.oasis.services.request.ResetPasswordRequest;
import com.raltavia.oasis.utilities.constants.ServerConstant;
import com.raltavia.oasis.utilities.pojo.ForgotResetPasswordRemote;
import com.raltavia.oasis.utilities.pojo.ServerResponse;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import timber.log.Timber;

public class ForgotPasswordRepository {

    /**
     * Created on the first getInstance call and reused after that; the private constructor
     * prevents other instances.
     */
    private static ForgotPasswordRepository ourInstance;

    //server api data
    private SingleLiveEvent<Integer> mServerError = new SingleLiveEvent<>();
    /**
     * Shared by both calls; when both reply, the later ServerResponse replaces the earlier one as
     * the stored value.
     */
    private SingleLiveEvent<ServerResponse> mServerResponse = new SingleLiveEvent<>();

    public static ForgotPasswordRepository getInstance() {
        if (ourInstance == null) {
            ourInstance = new ForgotPasswordRepository();
        }
        return ourInstance;
    }

    private ForgotPasswordRepository() {
    }

    //make api call to forgot password
    public void forgotPasswordApi(ForgotPasswordRequest forgotPasswordRequest) {

        // Fields are read straight from the request object and passed in order, with language and
        // country appended; a null request object throws here before any call is made.
        Call<ForgotResetPasswordRemote> forgotPasswordCall = ApiClient.getClient().create(ServerApi.class).forgotPassword(forgotPasswordRequest.userName, forgotPasswordRequest.verEmail, forgotPasswordRequest.verPhone, forgotPasswordRequest.reqType,MultilingualRepository.getInstance().getLanguage(),MultilingualRepository.getInstance().getCountry());

        Timber.d("forget call url is " + forgotPasswordCall.request().url().toString());

        forgotPasswordCall.enqueue(new Callback<ForgotResetPasswordRemote>() {
            @Override
            public void onResponse(Call<ForgotResetPasswordRemote> call, Response<ForgotResetPasswordRemote> response) {
                if (response.isSuccessful()) {
                    ForgotResetPasswordRemote remoteData = response.body();
                    if (remoteData == null) {
                        // UNKNOWN_SERVER_ERROR covers every failure: an empty body, a non-2xx
                        // reply and a network failure alike.
                        mServerError.postValue(ServerConstant.UNKNOWN_SERVER_ERROR);
                    } else {
                        ServerResponse serverResponse = new ServerResponse();
                        // apiId tells observers of the shared response event which call answered:
                        // FORGOT_PASSWORD_API here, CHANGE_PASSWORD_API for the reset password call.
                        serverResponse.apiId = ServerConstant.API_CODE.FORGOT_PASSWORD_API;
                        serverResponse.response = remoteData;
                        // setValue delivers at once and must run on the main thread, where
                        // Retrofit on Android runs enqueue callbacks; the reset call uses
                        // postValue instead, which delivers on a later main-thread pass.
                        mServerResponse.setValue(serverResponse);
                    }

                } else {
                    // Any non-2xx status posts the generic code; neither the status nor an error
                    // body is passed on to observers.
                    mServerError.postValue(ServerConstant.UNKNOWN_SERVER_ERROR);
                }
            }

            @Override
            public void onFailure(Call<ForgotResetPasswordRemote> call, Throwable t) {
                mServerError.postValue(ServerConstant.UNKNOWN_SERVER_ERROR);
            }
        });
    }

    //make api call to reset password
    public void changePasswordApi(ResetPasswordRequest resetPasswordRequest) {

        Call<ForgotResetPasswordRemote> resetPasswordCall = ApiClient.getClient().create(ServerApi.class).resetPassword(resetPasswordRequest.username, resetPasswordRequest.oldPassword, resetPasswordRequest.newPassword, resetPasswordRequest.reqType,MultilingualRepository.getInstance().getLanguage(),MultilingualRepository.getInstance().getCountry());

        // query(null) removes the query string before logging, so the logged URL shows scheme,
        // host and path but no query parameters.
        Timber.d("reset call url is " + resetPasswordCall.request().url().newBuilder().query(null).build().toString());

        resetPasswordCall.enqueue(new Callback<ForgotResetPasswordRemote>() {
            @Override
            public void onResponse(Call<ForgotResetPasswordRemote> call, Response<ForgotResetPasswordRemote> response) {
                if (response.isSuccessful()) {
                    ForgotResetPasswordRemote remoteData = response.body();
                    if (remoteData == null) {
                        mServerError.postValue(ServerConstant.UNKNOWN_SERVER_ERROR);
                    } else {
                        ServerResponse serverResponse = new ServerResponse();
                        serverResponse.apiId = ServerConstant.API_CODE.CHANGE_PASSWORD_API;
                        serverResponse.response = remoteData;
                        mServerResponse.postValue(serverResponse);
                    }

                } else {
                    mServerError.postValue(ServerConstant.UNKNOWN_SERVER_ERROR);
                }
            }

            @Override
            public void onFailure(Call<ForgotResetPasswordRemote> call, Throwable t) {
                mServerError.postValue(ServerConstant.UNKNOWN_SERVER_ERROR);
            }
        });
    }

    //response getter for api error code
    public SingleLiveEvent<Integer> getServerError() {
        // Both getters return the shared events themselves, so every caller observes the same two
        // events for both password calls.
        return mServerError;
    }

    //response getter for api response
    public SingleLiveEvent<ServerResponse> getServerResponse() {
        return mServerResponse;
    }
}
