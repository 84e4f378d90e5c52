/*
 * Fetches the pre-login configuration for a locale from the server and reports the outcome through
 * two single-event streams: one for the successful response and one for an error code. The request
 * goes through ApiClient's pre-login client rather than the regular one. On success the
 * configuration is first saved through ConfigRepository and only then posted, wrapped in a
 * ServerResponse tagged with the pre-login API code.
 */
package com.raltavia.oasis.repository;

import com.example.android.SingleLiveEvent;
import com.raltavia.oasis.model.inbound.pojo.ConfigRemote;
import com.raltavia.oasis.services.ApiClient;
import com.raltavia.oasis.services.api.ServerApi;
import com.raltavia.oasis.utilities.constants.ServerConstant;
import com.raltavia.oasis.utilities.pojo.ServerResponse;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import timber.log.Timber;

public class PreLoginRepository {
    private static PreLoginRepository sOurInstance;
    /**
     * Carries the ServerResponse wrapper rather than the raw config, so a shared observer can
     * check apiId to see which API answered.
     */
    private SingleLiveEvent<ServerResponse> mPreLoginConfigApiResponse = new SingleLiveEvent<>();
    /**
     * Holds only an error code, with no detail about which failure occurred.
     */
    private SingleLiveEvent<Integer> mPreLoginConfigApiError = new SingleLiveEvent<>();

    public static PreLoginRepository getInstance() {
        if (sOurInstance == null) {
            sOurInstance = new PreLoginRepository();
        }
        return sOurInstance;
    }

    private PreLoginRepository() {
    }

    public SingleLiveEvent<ServerResponse> getPreLoginConfigApiResponse() {
        return mPreLoginConfigApiResponse;
    }

    public SingleLiveEvent<Integer> getPreLoginConfigApiError() {
        return mPreLoginConfigApiError;
    }

    /**
     * Returns at once; the outcome reaches observers later through one of the two events, never
     * both for one call.
     */
    public void getPreLoginConfigFromServer(String locale) {
        Timber.i("getPreLoginConfigFromServer");

        final ServerApi serverApi = ApiClient.getPreLoginClient().create(ServerApi.class);
        final Call<ConfigRemote> call = serverApi.getPreLoginConfigData(locale);
        Timber.d("call url is "+ call.request().url().toString());
        call.enqueue(new Callback<ConfigRemote>() {
            @Override
            public void onResponse(final Call<ConfigRemote> call, final Response<ConfigRemote> response) {
                Timber.i("getPreLoginConfigFromServer "+response.isSuccessful());
                if (response.isSuccessful()) {
                    final ConfigRemote configRemote = response.body();
                    if (configRemote == null) {
                        Timber.i("getPreLoginConfigFromServer 1");
                        // Every failure path posts the same CONFIG_API_PRE_LOGIN_ERROR, so observers
                        // cannot tell an empty body, a non-success status, an HTTP error or a network
                        // failure apart.
                        mPreLoginConfigApiError.postValue(ServerConstant.ERROR.CONFIG_API_PRE_LOGIN_ERROR);
                    } else {
                        // Unlike the ping check, STATUS is compared ignoring case here, so
                        // "success" is accepted too.
                        if (configRemote.STATUS.equalsIgnoreCase("SUCCESS")) {
                            Timber.i("getPreLoginConfigFromServer 3");

                            Timber.d("**** saveConfigToDB PRE LOGIN ****");
                            // The save happens before the response is posted, so an observer that
                            // reads ConfigRepository on receiving the event finds the new
                            // configuration already stored.
                            ConfigRepository.getInstance().savePreLoginConfigURLToDB(configRemote);

                            ServerResponse serverResponse = new ServerResponse();
                            serverResponse.apiId = ServerConstant.API_CODE.PRE_LOGIN_CONFIG_API;
                            serverResponse.response = configRemote;

                            mPreLoginConfigApiResponse.postValue(serverResponse);
                        } else {
                            Timber.i("getPreLoginConfigFromServer 4");
                            mPreLoginConfigApiError.postValue(ServerConstant.ERROR.CONFIG_API_PRE_LOGIN_ERROR);
                        }
                    }
                } else {
                    Timber.i("getPreLoginConfigFromServer 5");
                    mPreLoginConfigApiError.postValue(ServerConstant.ERROR.CONFIG_API_PRE_LOGIN_ERROR);
                }
            }

            @Override
            public void onFailure(final Call<ConfigRemote> call, final Throwable t) {
                Timber.i("getPreLoginConfigFromServer onFailure");
                mPreLoginConfigApiError.postValue(ServerConstant.ERROR.CONFIG_API_PRE_LOGIN_ERROR);
            }
        });
    }
}
