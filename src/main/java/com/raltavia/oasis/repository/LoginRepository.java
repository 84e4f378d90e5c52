/*
 * Handles login and the locally stored login state. loginApi sends credentials to the server,
 * switching the shared API client's base URL first when the chosen environment differs. It
 * publishes the raw body as a ServerResponse, or an error code. Stored data lives in Realm as JSON
 * strings: the server's login reply in LoginEntity and the screen settings in LoginScreenEntity.
 * Most getters reread and parse the first stored record on every call. Settings changes read the
 * record, change one field, then save the whole record asynchronously.
 */
package com.raltavia.oasis.repository;

import android.support.annotation.NonNull;

import com.example.android.SingleLiveEvent;
import com.google.gson.Gson;
import com.raltavia.oasis.model.inbound.database.LoginEntity;
import com.raltavia.oasis.model.inbound.pojo.LoginInB;
import com.raltavia.oasis.model.outbound.database.LoginScreenEntity;
import com.raltavia.oasis.model.outbound.pojo.LoginScreenData;
import com.raltavia.oasis.services.ApiClient;
import com.raltavia.oasis.services.api.ServerApi;
import com.raltavia.oasis.services.request.LoginRequest;
import com.raltavia.oasis.utilities.constants.ServerConstant;
import com.raltavia.oasis.utilities.helper.EnviroUtil;
import com.raltavia.oasis.utilities.helper.FormatUtil;
import com.raltavia.oasis.utilities.helper.GsonUtil;
import com.raltavia.oasis.utilities.pojo.ServerResponse;

import io.realm.Realm;
import io.realm.RealmResults;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

import timber.log.Timber;

public class LoginRepository {

    /**
     * Created lazily on the first getInstance call.
     */
    private static LoginRepository sOurInstance;

    /**
     * Carries successful login replies tagged with LOGIN_API.
     */
    private SingleLiveEvent<ServerResponse> mServerResponse;

    // -- error live data --
    private SingleLiveEvent<Integer> mLoginApiError;

    public static LoginRepository getInstance() {
        if (sOurInstance == null) {
            sOurInstance = new LoginRepository();
        }
        return sOurInstance;
    }

    private LoginRepository() {
        mServerResponse = new SingleLiveEvent<>();
        mLoginApiError = new SingleLiveEvent<>();
    }

    public SingleLiveEvent<ServerResponse> getLoginResponse() {
        return mServerResponse;
    }

    /**
     * Results are sent with postValue, so observers receive them on the main thread whichever
     * thread the callback runs on.
     */
    public void loginApi(LoginRequest request) {

        // The base URL changes before getClient so the request goes to the environment picked on
        // the login screen; when it already matches, the current client is reused.
        if (!EnviroUtil.getInstance().getApiOnlyBaseURL()
                .equals(request.environment.URL)) {
            ApiClient.updateBaseURL(request.environment.URL);
        }

        Retrofit retrofit = ApiClient.getClient();

        ServerApi serverApi = retrofit.create(ServerApi.class);
        Call<Object> call;
        // For auth system "HNS" the request sends request.md5pwd; any other system sends
        // request.password. Both also pass app version, language and country.
        if (request.authSystem.equals("HNS")) {
            call = serverApi
                    .loginHughes(request.userName, request.md5pwd, request.authSystem,
                            request.appVersion, request.languageCode,
                            request.countryCode);
        } else {
            call = serverApi
                    .loginDish(request.userName, request.password, request.authSystem,
                            request.appVersion, request.languageCode,
                            request.countryCode);
        }

        Timber.d("call url is " + call.request().url().toString());


        call.enqueue(new Callback<Object>() {
            @Override
            public void onResponse(@NonNull Call<Object> call,
                                   @NonNull Response<Object> response) {
                if (response.isSuccessful()) {
                    // The body stays untyped here; turning it into a model is left to the observer
                    // of getLoginResponse.
                    Object loginResponse = response.body();

                    ServerResponse serverResponse = new ServerResponse();
                    serverResponse.apiId = ServerConstant.API_CODE.LOGIN_API;
                    serverResponse.response = loginResponse;

                    mServerResponse.postValue(serverResponse);

                } else {
                    // Non-2xx responses and transport failures both map to UNKNOWN_SERVER_ERROR,
                    // so observers cannot tell them apart.
                    mLoginApiError.postValue(ServerConstant.UNKNOWN_SERVER_ERROR);
                }
            }

            @Override
            public void onFailure(@NonNull Call<Object> call,
                                   @NonNull Throwable t) {
                mLoginApiError.postValue(ServerConstant.UNKNOWN_SERVER_ERROR);
            }
        });

    }


    public String getLastLoginUserName() {
        LoginScreenData lastSuccessLoginScreenData = getLastSuccessLoginScreenData();
        return lastSuccessLoginScreenData == null ? null : lastSuccessLoginScreenData.getUserName();
    }

    /**
     * Returns null when nothing is stored; the Realm instance is closed in finally, and what
     * leaves the method is a Gson-parsed object, not a Realm object.
     */
    public LoginInB getLastSuccessLoginData() {
        Realm defaultRealm = Realm.getDefaultInstance();
        try {
            RealmResults<LoginEntity> loginEntities = defaultRealm.where(LoginEntity.class).findAll();
            if (loginEntities == null || loginEntities.size() == 0) {
                return null;
            } else {
                // Only the first stored record is used.
                LoginEntity loginEntity = loginEntities.get(0);
                return new Gson().fromJson(loginEntity.getLoginResponse(), LoginInB.class);
            }
        } finally {
            defaultRealm.close();
        }
    }

    /**
     * Same read pattern as getLastSuccessLoginData, for the saved login screen settings.
     */
    public LoginScreenData getLastSuccessLoginScreenData() {
        Realm defaultRealm = Realm.getDefaultInstance();
        try {
            RealmResults<LoginScreenEntity> loginEntities = defaultRealm.where(LoginScreenEntity.class).findAll();
            if (loginEntities == null || loginEntities.size() == 0) {
                return null;
            } else {
                LoginScreenEntity loginEntity = loginEntities.get(0);
                String screenDataSaved = loginEntity.getScreenData();
                return new Gson().fromJson(screenDataSaved, LoginScreenData.class);
            }
        } finally {
            defaultRealm.close();
        }
    }


    public String getLastLoginEnvironmentName() {
        LoginScreenData loginScreenData = getLastSuccessLoginScreenData();
        return loginScreenData == null ? null : loginScreenData.getEnvName();
    }


    /**
     * Each call opens Realm and parses JSON, so callers such as ovtSignOffApi pay that cost per
     * request; null means no stored login.
     */
    public String getToken() {
        LoginInB loginInB = getLastSuccessLoginData();
        if (loginInB != null) {
            return loginInB.TOKEN;
        } else return null;
    }

    /**
     * The flag counts as set only when it equals "1", ignoring case; a missing login or an empty
     * value gives false.
     */
    public boolean isForceUpgradeEnable() {
        LoginInB loginInB = getLastSuccessLoginData();
        if (loginInB != null && !FormatUtil.isNullOrEmpty(loginInB.FORCE_UPGRADE_ENABLE)) {
            return loginInB.FORCE_UPGRADE_ENABLE.equalsIgnoreCase("1");
        } else return false;
    }

    /**
     * Same rule as isForceUpgradeEnable, applied to UPGRADE_WARNING_ENABLE.
     */
    public boolean isUpgradeWarningEnable() {
        LoginInB loginInB = getLastSuccessLoginData();
        if (loginInB != null && !FormatUtil.isNullOrEmpty(loginInB.UPGRADE_WARNING_ENABLE)) {
            return loginInB.UPGRADE_WARNING_ENABLE.equalsIgnoreCase("1");
        } else return false;
    }

    /**
     * insertOrUpdate runs on a background thread, and the Realm opened here is closed in whichever
     * callback fires. The new values may not be readable right after this method returns.
     */
    public void saveLoginScreenData(LoginScreenData loginScreenData) {
        String loginScreenDataString = GsonUtil.getInstance().pojoToJsonString(loginScreenData);
        final LoginScreenEntity loginOutBound = new LoginScreenEntity();
        loginOutBound.setScreenData(loginScreenDataString);
        final Realm defaultRealm = Realm.getDefaultInstance();
        defaultRealm.executeTransactionAsync(new Realm.Transaction() {
            @Override
            public void execute(@NonNull Realm realm) {
                realm.insertOrUpdate(loginOutBound);

                Timber.d("saveLoginScreenData saved");
            }
        }, new Realm.Transaction.OnSuccess() {
            @Override
            public void onSuccess() {
                defaultRealm.close();
            }
        }, new Realm.Transaction.OnError() {
            @Override
            public void onError(@NonNull Throwable error) {
                defaultRealm.close();
            }
        });

    }

    /**
     * Does nothing when no screen data is stored; otherwise the whole record is rewritten with the
     * flag changed.
     */
    public void disableTouchIdInDB() {
        LoginScreenData loginScreenData = getLastSuccessLoginScreenData();
        if (loginScreenData == null) {
            return;
        }
        loginScreenData.setTouchIdEnable(false);
        saveLoginScreenData(loginScreenData);
    }

    public void enableTouchIdInDB() {
        LoginScreenData loginScreenData = getLastSuccessLoginScreenData();
        if (loginScreenData == null) {
            return;
        }
        loginScreenData.setTouchIdEnable(true);
        saveLoginScreenData(loginScreenData);
    }

    public SingleLiveEvent<Integer> getLoginApiErrorLiveData() {
        return mLoginApiError;
    }

    /**
     * Credentials count as present whenever a password value is stored, even an empty one.
     */
    public boolean isCredentialAvailable() {
        LoginScreenData loginScreenData = getLastSuccessLoginScreenData();
        if (loginScreenData == null) {
            return false;
        }
        return loginScreenData.getPassword() != null;
    }

    public boolean isTouchIdEnabled() {
        LoginScreenData loginScreenData = getLastSuccessLoginScreenData();
        if (loginScreenData == null) {
            return false;
        }
        return loginScreenData.isTouchIdEnable();
    }

    public String getCurrentLoginAuthSystem() {
        LoginScreenData loginScreenData = getLastSuccessLoginScreenData();
        if (loginScreenData == null) {
            return null;
        }
        return loginScreenData.getAuthSystem();
    }

    /**
     * Kept only in memory, so it starts false whenever the singleton is created.
     */
    private boolean isLoggedOut;

    public boolean isLoggedOut() {
        return isLoggedOut;
    }

    private void resetLastRefreshTime() {
        LoginScreenData loginScreenData = getLastSuccessLoginScreenData();
        if (loginScreenData != null) {
            loginScreenData.setLastTokenRefreshTime("0");
            saveLoginScreenData(loginScreenData);
        }
    }

    /**
     * Logging out also stores "0" as the last token refresh time; setting false leaves the stored
     * data alone.
     */
    public void setLoggedOut(boolean loggedOut) {
        if (loggedOut) {
            resetLastRefreshTime();
        }
        isLoggedOut = loggedOut;
    }
}
