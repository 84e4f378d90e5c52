/*
 * Drives the login screen: it validates the entered credentials, then either logs in online
 * through LoginRepository or checks them offline against the last successful login. Results reach
 * the UI as single-delivery LiveData for dialogs, navigation targets and online/offline state.
 * loginApi stores its request in mLastLoginRequest, and handleLoginResponse reads that field, so a
 * response can only be handled after loginApi has run. A self-rescheduling Handler pings the
 * server every 15 seconds, and ping results come back through handlePingResponse. A successful
 * login switches the active environment and saves the raw response and the screen inputs; when the
 * user, auth system, country or environment changed, it first asks to erase the previous user's
 * local data.
 */
package com.raltavia.oasis.viewmodel;

import android.annotation.SuppressLint;
import android.app.Application;
import android.arch.lifecycle.AndroidViewModel;
import android.arch.lifecycle.LiveData;
import android.os.Handler;
import android.os.Message;

import com.example.android.SingleLiveEvent;
import com.raltavia.oasis.R;
import com.raltavia.oasis.model.inbound.database.ConfigEntity;
import com.raltavia.oasis.model.inbound.database.LoginEntity;
import com.raltavia.oasis.model.inbound.database.OrderApiEntity;
import com.raltavia.oasis.model.inbound.database.OrderEntity;
import com.raltavia.oasis.model.inbound.database.PreferenceEntity;
import com.raltavia.oasis.model.inbound.database.SbcConfigEntity;
import com.raltavia.oasis.model.inbound.pojo.LoginInB;
import com.raltavia.oasis.model.inbound.pojo.config.ConfigURLInB;
import com.raltavia.oasis.model.outbound.database.UserConfigEntity;
import com.raltavia.oasis.model.outbound.database.WorkFlowEntity;
import com.raltavia.oasis.model.outbound.pojo.LoginScreenData;
import com.raltavia.oasis.repository.ConfigRepository;
import com.raltavia.oasis.repository.LoginRepository;
import com.raltavia.oasis.repository.MultilingualRepository;
import com.raltavia.oasis.repository.PingRepository;
import com.raltavia.oasis.services.ApiClient;
import com.raltavia.oasis.services.request.LoginRequest;
import com.raltavia.oasis.utilities.AppUtility;
import com.raltavia.oasis.utilities.constants.Constant;
import com.raltavia.oasis.utilities.constants.Navigation;
import com.raltavia.oasis.utilities.constants.ServerConstant;
import com.raltavia.oasis.utilities.helper.ConnectionUtil;
import com.raltavia.oasis.utilities.helper.EnviroUtil;
import com.raltavia.oasis.utilities.helper.FileUtil;
import com.raltavia.oasis.utilities.helper.FirebaseUtil;
import com.raltavia.oasis.utilities.helper.FormatUtil;
import com.raltavia.oasis.utilities.helper.GsonUtil;
import com.raltavia.oasis.utilities.pojo.AuthSystem;
import com.raltavia.oasis.utilities.pojo.DialogInfo;
import com.raltavia.oasis.utilities.pojo.ServerResponse;

import io.realm.Realm;
import io.realm.RealmResults;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

/**
 * Extends AndroidViewModel so string resources, connectivity checks and file deletion can use
 * getApplication() without holding an Activity.
 */
public class LoginVM extends AndroidViewModel {

    /**
     * What code of the only message mPingHandler acts on; messages with any other what value are
     * ignored.
     */
    private static final int PING_REQUEST = 1;
    private static final String MD5 = "MD5";
    /**
     * Gap between pings; 15000 ms gives four pings a minute while the loop runs.
     */
    private static final int DELAY_MILLI_SECONDS = 15000; //15sec
    /**
     * Request of the latest online attempt; handleLoginResponse and HandleLoginApiError read it,
     * so it is null until loginApi has run once.
     */
    private LoginRequest mLastLoginRequest;
    /**
     * Touch ID choice written into the saved login screen data; seeded from LoginRepository in the
     * constructor and changed by enableTouchID and disableTouchID.
     */
    private boolean mTouchIdEnable = false;

    /**
     * A Handler built with no Looper argument binds to the Looper of the thread that creates the
     * ViewModel. Each handled message posts the next one, so the loop runs until
     * removeCallbacksAndMessages clears it.
     */
    @SuppressLint("HandlerLeak")
    private Handler mPingHandler = new Handler() {
        @Override
        public void handleMessage(Message inputMessage) {
            if (inputMessage.what == PING_REQUEST) {
                PingRepository.getInstance().pingApi();
                // Schedules the next ping without waiting for this one's result, which arrives
                // through getPingResponse rather than here.
                mPingHandler.sendEmptyMessageDelayed(PING_REQUEST, DELAY_MILLI_SECONDS);
            }
        }
    };

    /**
     * SingleLiveEvent delivers each posted value once, so a dialog or navigation target is not
     * replayed to a re-created screen.
     */
    private SingleLiveEvent<DialogInfo> dialogInfoLiveData = new SingleLiveEvent<>();
    public SingleLiveEvent<Integer> mNavigation = new SingleLiveEvent<>();
    private SingleLiveEvent<Integer> mOnlineOfflineLiveData = new SingleLiveEvent<>();

    /**
     * Last reachability passed to updateOnlineOfflineStatus; false until the first ping answers.
     */
    private boolean isOnline;

    public LoginVM(Application application) {
        super(application);
        updateTouchIdStatus();

        // Only logs when no config URL has been stored; construction finishes the same way either
        // way.
        ConfigURLInB configURLInB = ConfigRepository.getInstance().getConfigUrlFromDB();
        if (configURLInB == null) {
            Timber.d("configURLInB()== NULL");
            return;
        }
    }

    public LiveData<ServerResponse> getLoginResponse() {
        return LoginRepository.getInstance().getLoginResponse();
    }

    private void updateTouchIdStatus()
    {
        mTouchIdEnable = LoginRepository.getInstance().isTouchIdEnabled();
    }

    /**
     * Error ids from the login call; UNKNOWN_SERVER_ERROR is the only one HandleLoginApiError acts
     * on.
     */
    public LiveData<Integer> getLoginApiErrorLiveData()
    {
        return LoginRepository.getInstance().getLoginApiErrorLiveData();
    }

    /**
     * An unknown server error falls back to offline login with the last online request; every
     * other error id is ignored here.
     */
    public void HandleLoginApiError(int errorId)
    {
        if (errorId == ServerConstant.UNKNOWN_SERVER_ERROR)
        {
            offlineLogin(mLastLoginRequest);
        }
    }

    public boolean isThemeDark() {
        // Compared ignoring case, so "dark" or "DARK" also select the dark theme; any other or
        // missing value gives false.
        if ("Dark".equalsIgnoreCase(ConfigRepository.getInstance().getUserConfigScreenValue("APP_THEME")))
            return true;

        return false;
    }


    public SingleLiveEvent<Boolean> getPingResponse()
    {
        return PingRepository.getInstance().getPingResponse();
    }

    /**
     * Keeps isOnline and the status label in step with each ping result.
     */
    public void handlePingResponse(boolean isOnline)
    {
        updateOnlineOfflineStatus(isOnline);
    }

    private void updateOnlineOfflineStatus(boolean isOnline)
    {
        this.isOnline = isOnline;
        if(this.isOnline)
        {
            // Posts a string resource id rather than text, so the observer resolves it in the
            // current locale; postValue can be called from any thread.
            mOnlineOfflineLiveData.postValue(R.string.online);
        }
        else
        {
            mOnlineOfflineLiveData.postValue(R.string.offline);
        }
    }


    private void loginApi(LoginRequest request)
    {
        // Stored before the call so the response handler and the error fallback know which request
        // they belong to.
        mLastLoginRequest = request;
        //show dialog
        DialogInfo dialogInfo = new DialogInfo();
        dialogInfo.dialogType = DialogInfo.DIALOG_PROGRESS;
        dialogInfo.resMessage = R.string.msg_progress;
        // Progress dialog that stays until ACTION_DISMISS_ALL is posted on success or another
        // dialog is posted.
        dialogInfoLiveData.postValue(dialogInfo);

        LoginRepository.getInstance().loginApi(request);
    }

    public boolean isFirstLogin()
    {
        // A first login means no successful login data is stored; handleLoginResponse then skips
        // the erase prompt and validForOfflineLogin refuses offline login.
        return LoginRepository.getInstance().getLastSuccessLoginData() == null;
    }

    public void initLogin(LoginRequest request) {

        if(!validateInputs(request))
            return;

        // The token is derived only after validation, so an empty password never reaches md5.
        request.md5pwd = generateTokenFromPassword(request.password);

        loginOnlineOrOffline(request);
    }

    public String getLastLoginUserName()
    {
        return LoginRepository.getInstance().getLastLoginUserName();
    }

    /**
     * Rebuilds a full request from the last saved screen data, including its stored password, and
     * logs in with it. Nothing happens, and no dialog is shown, when no screen data is saved or no
     * test bed matches the saved country, language and environment name.
     */
    public void initLoginViaTouchID() {

        LoginScreenData loginScreenData = LoginRepository.getInstance().getLastSuccessLoginScreenData();

        if (loginScreenData == null) {
            return;
        }

        LoginRequest loginRequest = new LoginRequest();
        loginRequest.userName = loginScreenData.getUserName();
        loginRequest.password = loginScreenData.getPassword();
        loginRequest.authSystem = loginScreenData.getAuthSystem();
        loginRequest.authSystemName = loginScreenData.getAuthSystemName();
        loginRequest.md5pwd = generateTokenFromPassword(loginScreenData.getPassword());

        loginRequest.countryCode = loginScreenData.getCountryCode();
        loginRequest.countryName = loginScreenData.getCountryName();
        loginRequest.languageCode = loginScreenData.getLanguageCode();
        // The app version comes from the running app, not from the saved data.
        loginRequest.appVersion = AppUtility.getAppVersion(getApplication());
        loginRequest.viaTouchId = true; //lets offline login go on even when the offline checks fail

        Timber.d(getCurrentEnvironment().URL +"current environment on UI" +getCurrentEnvironment());
        String mCountryCode = loginScreenData.getCountryCode();
        String mLangCode = loginScreenData.getLanguageCode();
        String mEnvName = loginScreenData.getEnvName();
        // Looks up the test bed by the saved environment name so the request points at the same
        // server as the last login.
        ConfigURLInB.IPTestBedInB testBedInB = MultilingualRepository.getInstance().getDefaultTestBed(mCountryCode,mLangCode,mEnvName);
        if(testBedInB != null) {
            Timber.d("current environment on DB" +testBedInB.LABEL);
            loginRequest.environment = testBedInB;
            loginOnlineOrOffline(loginRequest);
        }
    }

    public void checkOnlineOrOffline()
    {
        // Clearing pending messages first keeps a single ping loop; each call would otherwise
        // start another 15-second chain.
        mPingHandler.removeCallbacksAndMessages(null);
        // Shows offline until the first ping of the new loop answers.
        updateOnlineOfflineStatus(false);
        mPingHandler.sendEmptyMessage(PING_REQUEST);

    }

    private void loginOnlineOrOffline(LoginRequest loginRequest) {
        // A connection code of 1002 sends the request to the offline check; any other code tries
        // the server.
        if(ConnectionUtil.getInstance().getConnection(getApplication()) == 1002) {
            offlineLogin(loginRequest);
        } else {
            loginApi(loginRequest);
        }

    }

    private void offlineLogin(LoginRequest loginRequest)
    {
        // validForOfflineLogin runs first and posts its own error dialog when it fails; a Touch ID
        // request still carries on to the password check.
        if (!validForOfflineLogin(loginRequest) && !loginRequest.viaTouchId) {
            return;
        }

        LoginInB lastLoginData = LoginRepository.getInstance().getLastSuccessLoginData();
        if(lastLoginData == null)
        {
            showAlertNewUserNoLoginInOfflineMode(new DialogInfo());
            return;
        }

        // Compares the segment after the first '@' of the stored token with the token derived from
        // the entered password, so the stored TOKEN must contain an '@'. Example: a stored
        // "x@102557…" matches a password whose MD5 starts 0a ff 07.
        if(lastLoginData.TOKEN.split("@")[1].equals(generateTokenFromPassword(loginRequest.password)))
        {
            // On a match it navigates to offline home, switches to the request's environment
            // (restarting the ping loop) and records the login in Firebase with false, where
            // online saves pass true.
            mNavigation.postValue(Navigation.HOME_OFFLINE_MODE);
            changeEnvironment(loginRequest.environment);
            FirebaseUtil.setFirebaseUserProperties(loginRequest,false);
        }
        else
        {
            DialogInfo dialogInfo = new DialogInfo();
            dialogInfo.resTitle = R.string.error;
            dialogInfo.message = getApplication().getString(R.string.invalid_credentials);
            dialogInfoLiveData.postValue(dialogInfo);
        }
    }


    /**
     * Turns the 32 hex digits of the MD5 into 16 byte values and joins their decimal forms with no
     * separator. Example: pairs "0a", "ff", "07" give 10, 255 and 7, so the token starts "102557".
     * The result is 16 to 48 digits long.
     */
    private String generateTokenFromPassword(String password) {
        String md5Pwd = md5(password);
        String finalValue = "";
        for (int i = 0; i < 32; i = i + 2) {
            finalValue = finalValue + Integer.parseInt(md5Pwd.substring(i, i + 2), 16);
        }
        return finalValue;
    }

    /**
     * Hex-encodes the MD5 of the string's bytes in the platform default charset; returns an empty
     * string only when MD5 is unavailable.
     */
    private String md5(String s) {
        try {
            // Create MD5 Hash
            MessageDigest digest = MessageDigest.getInstance(MD5);
            digest.update(s.getBytes());
            byte messageDigest[] = digest.digest();

            // Create Hex String
            StringBuffer hexString = new StringBuffer();
            for (int i = 0; i < messageDigest.length; i++)
                hexString.append(Integer.toString((messageDigest[i] & 0xFF) + 0x100, 16).substring(1));
            return hexString.toString();

        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * True for the four mismatches that make handleLoginResponse ask before erasing data; a
     * language-only change (DIFFERENT_LOCALE) and NEW_USER do not count.
     */
    private boolean isDifferentUser(LoginRequest loginRequest)
    {
        int loginType = getLoginType(loginRequest);
        return loginType == Constant.Login.DIFFERENT_AUTH_SYSTEM ||
                loginType == Constant.Login.DIFFERENT_COUNTRY ||
                loginType == Constant.Login.DIFFERENT_ENVIRONMENT ||
                loginType == Constant.Login.DIFFERENT_USER_ID;
    }


    /**
     * Builds the erase-confirmation text: a lead-in for the mismatch, the old and new value, the
     * data-erase warning with the previous user name, and the continue prompt. Returns an empty
     * string when no screen data is saved or for an unlisted type such as DIFFERENT_LOCALE.
     */
    private String getPopUpMessageDifferentUser(int loginType,LoginRequest loginRequest)
    {
        String msg ="";
        LoginScreenData loginScreenData = LoginRepository.getInstance().getLastSuccessLoginScreenData();
        if(loginScreenData == null)
            return msg;

        switch (loginType)
        {
            // Unlike the other cases, this message shows no old-to-new pair, only the previous
            // user name.
            case Constant.Login.DIFFERENT_USER_ID:
                msg = getApplication().getString(R.string.different_installer_login)
                        + getApplication().getString(R.string.data_erase_alert) +" " +loginScreenData.getUserName()+"."
                        + getApplication().getString(R.string.continue_login);
                break;
            case Constant.Login.DIFFERENT_ENVIRONMENT:
                msg = getApplication().getString(R.string.different_environment_login)
                        +"( " +loginScreenData.getEnvName() +" ) "
                        + getApplication().getString(R.string.to)
                        +" " +loginRequest.environment.LABEL +"." +
                        getApplication().getString(R.string.data_erase_alert)
                        +" " +loginScreenData.getUserName()+"."
                        + getApplication().getString(R.string.continue_login);

                break;
            case Constant.Login.DIFFERENT_AUTH_SYSTEM:
                msg = getApplication().getString(R.string.different_authsystem_login)
                        +"( " +loginScreenData.getAuthSystemName() +" ) "
                        + getApplication().getString(R.string.to)
                        +" " +loginRequest.authSystemName +"." +
                        getApplication().getString(R.string.data_erase_alert)
                        +" " +loginScreenData.getUserName()+"."
                        + getApplication().getString(R.string.continue_login);
                break;
            case Constant.Login.DIFFERENT_COUNTRY:
                msg = getApplication().getString(R.string.different_country_login)
                        +"( " +loginScreenData.getCountryName() +" ) "
                        + getApplication().getString(R.string.to)
                        +" " +loginRequest.countryName +"." +
                        getApplication().getString(R.string.data_erase_alert)
                        +" " +loginScreenData.getUserName()+"."
                        + getApplication().getString(R.string.continue_login);
                break;
        }

        return msg;
    }



    /**
     * Reports the first difference from the last saved screen data in a fixed order: user name,
     * auth system, country, environment label ignoring case, then language. Example: same user
     * with a new country and a new language gives DIFFERENT_COUNTRY, because country is checked
     * first. Once data is saved, the request's countryCode, environment and languageCode must be
     * non-null.
     */
    private int getLoginType(LoginRequest loginRequest) {

        LoginScreenData loginScreenData = LoginRepository.getInstance().getLastSuccessLoginScreenData();
        if(loginScreenData == null)
            return Constant.Login.NEW_USER;

        if(!loginScreenData.getUserName().equals(loginRequest.userName))
        {
            return Constant.Login.DIFFERENT_USER_ID;
        }
        else if(!loginScreenData.getAuthSystem().equals(loginRequest.authSystem))
        {
            return Constant.Login.DIFFERENT_AUTH_SYSTEM;
        }
        else if(!loginRequest.countryCode.equals(loginScreenData.getCountryCode()))
        {
            return Constant.Login.DIFFERENT_COUNTRY;
        }
        else if(!loginRequest.environment.LABEL.equalsIgnoreCase(loginScreenData.getEnvName()))
        {
            return Constant.Login.DIFFERENT_ENVIRONMENT;
        }
        else if(!loginRequest.languageCode.equals(loginScreenData.getLanguageCode()))
        {
            return Constant.Login.DIFFERENT_LOCALE;
        }
        else
        {
            return Constant.Login.SAME_USER;
        }
    }

    /**
     * Offline login is allowed only for SAME_USER; unlike the online path, a language change also
     * blocks it. Each refusal posts its own error dialog, while NEW_USER and any unlisted type
     * fall through to false without one.
     */
    private boolean validForOfflineLogin(LoginRequest loginRequest) {

        DialogInfo dialogInfo = new DialogInfo();

        if(isFirstLogin())
        {
            showAlertNewUserNoLoginInOfflineMode(dialogInfo);
            return false;
        }

        switch (getLoginType(loginRequest))
        {
            case Constant.Login.DIFFERENT_USER_ID:
                showAlertNewUserNoLoginInOfflineMode(dialogInfo);
                return false;
            case Constant.Login.DIFFERENT_ENVIRONMENT:
                dialogInfo.resTitle = R.string.error;
                dialogInfo.message = getApplication().getString(R.string.please_select_correct_mode);
                dialogInfoLiveData.postValue(dialogInfo);
                return false;
            case Constant.Login.DIFFERENT_AUTH_SYSTEM:
                dialogInfo.resTitle = R.string.error;
                dialogInfo.message = getApplication().getString(R.string.please_select_correct_auth);
                dialogInfoLiveData.postValue(dialogInfo);
                return false;
            case Constant.Login.DIFFERENT_COUNTRY:
                dialogInfo.resTitle = R.string.error;
                dialogInfo.message = getApplication().getString(R.string.please_select_correct_country);
                dialogInfoLiveData.postValue(dialogInfo);
                return false;
            case Constant.Login.DIFFERENT_LOCALE:
                dialogInfo.resTitle = R.string.error;
                dialogInfo.message = getApplication().getString(R.string.please_select_correct_language);
                dialogInfoLiveData.postValue(dialogInfo);
                return false;
            case Constant.Login.SAME_USER:
                return true;

        }
        return false;
    }

    /**
     * Fills the DialogInfo passed in, so callers can reuse one they already created.
     */
    private void showAlertNewUserNoLoginInOfflineMode(DialogInfo dialogInfo) {
        dialogInfo.resTitle = R.string.error;
        dialogInfo.message = getApplication().getString(R.string.new_user_cannot_login_offline_mode);
        dialogInfoLiveData.postValue(dialogInfo);
    }


    private boolean validateInputs(LoginRequest request)
    {
        // userName and password must be non-null; whitespace-only input counts as empty. Only the
        // first failing check posts a dialog.
        if(request.userName.trim().length() ==0 || request.password.trim().length() == 0)
        {
            //Dialog info
            DialogInfo dialogInfo = new DialogInfo();
            dialogInfo.resTitle = R.string.error;
            dialogInfo.resMessage = R.string.error_056;
            dialogInfoLiveData.postValue(dialogInfo);
            return false;
        }

        if (request.environment == null) {
            //Dialog info
            DialogInfo dialogInfo = new DialogInfo();
            dialogInfo.resTitle = R.string.error;
            dialogInfo.resMessage = R.string.please_select_correct_mode;
            dialogInfoLiveData.postValue(dialogInfo);
            return false;
        }

        return true;
    }





    /**
     * Stores the login screen data of the current login request.
     */
    private void saveCurrentLoginData(LoginRequest request)
    {

        // Environment name and URL come from EnviroUtil's current default, not from the request,
        // so the environment must be switched before this runs, as every success path does.
        LoginScreenData loginScreenData = new LoginScreenData();
        loginScreenData.setEnvName(EnviroUtil.getInstance().getDefaultCurrentEnvironment().LABEL);
        loginScreenData.setEnvBaseUrl(EnviroUtil.getInstance().getDefaultCurrentEnvironment().URL);
        loginScreenData.setUserName(request.userName);
        loginScreenData.setAuthSystem(request.authSystem);
        loginScreenData.setAuthSystemName(request.authSystemName);
        // The password is kept because initLoginViaTouchID rebuilds its request and token from it.
        loginScreenData.setPassword(request.password);
        loginScreenData.setCountryCode(request.countryCode);
        loginScreenData.setCountryName(request.countryName);
        loginScreenData.setLanguageCode(request.languageCode);
        loginScreenData.setTouchIdEnable(mTouchIdEnable);
        // Current time in milliseconds as a decimal string.
        loginScreenData.setLastTokenRefreshTime(""+System.currentTimeMillis());

        LoginRepository.getInstance().saveLoginScreenData(loginScreenData);

        //save in firebase
        FirebaseUtil.setFirebaseUserProperties(request,true);
    }

    /**
     * Keeps only the pre-login part of the stored config, then empties the user config, order API,
     * order, workflow, preference and SBC tables. Each delete is its own transaction, so a failure
     * partway leaves the earlier tables already emptied.
     */
    private void deletePreviousUserData() {

        Realm realm = Realm.getDefaultInstance();

        RealmResults<ConfigEntity> configEntities = realm.where(ConfigEntity.class).findAll();
        final ConfigEntity configEntity = new ConfigEntity();
        // Only the first config row is read; its JSON is parsed as ConfigPreLoginDataInB and
        // written back, so fields outside that class are dropped. With no row or no data, an empty
        // ConfigEntity is still inserted.
        if(!FormatUtil.isNullOrEmpty(configEntities))
        {
            String mData = configEntities.get(0).getStringData();
            if(!FormatUtil.isNullOrEmpty(mData))
            {
                ConfigEntity.ConfigPreLoginDataInB configPreLoginDataInB = GsonUtil.getInstance().gson.fromJson(mData, ConfigEntity.ConfigPreLoginDataInB.class);
                configEntity.setData(GsonUtil.getInstance().pojoToJsonString(configPreLoginDataInB));
            }
        }

        final RealmResults<ConfigEntity> deleteConfigs = configEntities;
        // All config rows are deleted synchronously; the reduced entity is inserted afterwards in
        // a separate asynchronous transaction.
        realm.executeTransaction(r -> {
            deleteConfigs.deleteAllFromRealm();

            realm.executeTransactionAsync(new Realm.Transaction() {
                @Override
                public void execute(Realm realm) {
                    realm.insertOrUpdate(configEntity);
                }
            });
        });


        // Each deleteAllFromRealm below runs inside a transaction, since Realm accepts writes only
        // there.
        final RealmResults<UserConfigEntity> userConfigEntities = realm.where(UserConfigEntity.class).findAll();
        final RealmResults<OrderApiEntity> orderApiEntities = realm.where(OrderApiEntity.class).findAll();
        final RealmResults<OrderEntity> orderEntities = realm.where(OrderEntity.class).findAll();
        final RealmResults<WorkFlowEntity> workFlowEntities = realm.where(WorkFlowEntity.class).findAll();
        final RealmResults<PreferenceEntity> preferenceEntities = realm.where(PreferenceEntity.class).findAll();
        final RealmResults<SbcConfigEntity> sbcConfigEntities = realm.where(SbcConfigEntity.class).findAll();

        realm.executeTransaction(r -> userConfigEntities.deleteAllFromRealm());
        realm.executeTransaction(r -> orderApiEntities.deleteAllFromRealm());
        realm.executeTransaction(r -> orderEntities.deleteAllFromRealm());
        realm.executeTransaction(r -> workFlowEntities.deleteAllFromRealm());
        realm.executeTransaction(r -> preferenceEntities.deleteAllFromRealm());
        realm.executeTransaction(r -> sbcConfigEntities.deleteAllFromRealm());

    }

    /**
     * @param loginInBOund
     * Saving  LoginInB data in DB
     */

    private void saveLoginInBoundInDB(String loginInBOund)
    {
        final String mLoginInBOund = loginInBOund;

        final LoginEntity loginEntity = new LoginEntity();
        loginEntity.setLoginResponse(mLoginInBOund);

        // The insert runs on Realm's background thread, and HOME is posted only after
        // insertOrUpdate has returned; postValue is used because this is not the main thread.
        Realm realm = Realm.getDefaultInstance();
        realm.executeTransactionAsync(realm1 -> {
            realm1.insertOrUpdate(loginEntity);
            mNavigation.postValue(Navigation.HOME);
            Timber.d("saveCurrentLoginData saveLoginInBoundInDB");
        });
    }

    /**
     * Handles only LOGIN_API responses. The response object is turned into JSON and parsed as
     * LoginInB, and that same JSON string is what gets stored. SUCCESS with token GOOD logs in,
     * EXPIRED opens change password, any other token status shows TOKEN_MSG, ERROR shows
     * STATUS_MSG, and anything else shows a generic server error.
     */
    public void handleLoginResponse(ServerResponse serverResponse)
    {
        if(serverResponse.apiId == ServerConstant.API_CODE.LOGIN_API)
        {
            Object inBound = serverResponse.response;
            String json = GsonUtil.getInstance().pojoToJsonString(inBound);
            LoginInB loginInB = GsonUtil.getInstance().gson.fromJson(json, LoginInB.class);
            // Status strings are compared ignoring case, so "success" or "Good" also match; STATUS
            // and TOKEN_STATUS must be non-null.
            if(loginInB.STATUS.equalsIgnoreCase("SUCCESS"))
            {
               if(loginInB.TOKEN_STATUS.equalsIgnoreCase("GOOD"))
                {
                    if(loginInB.TOKEN_STATUS.equalsIgnoreCase("GOOD"))
                    {
                        if(isFirstLogin())
                        {
                            // The environment is switched before saveCurrentLoginData, which reads
                            // the current environment back.
                            changeEnvironment(mLastLoginRequest.environment);

                            DialogInfo dialogInfo = new DialogInfo();
                            dialogInfo.action = DialogInfo.ACTION_DISMISS_ALL;
                            dialogInfoLiveData.postValue(dialogInfo);

                            saveLoginInBoundInDB(json);
                            saveCurrentLoginData(mLastLoginRequest);
                        }
                        else
                        {
                            int loginType = getLoginType(mLastLoginRequest);
                            // A change of user name, auth system, country or environment asks
                            // before logging in; Touch ID logins skip the prompt and take the
                            // direct path below.
                            if (isDifferentUser(loginType) && !mLastLoginRequest.viaTouchId)
                            {
                                LoginRepository.getInstance().getLastLoginUserName();
                                DialogInfo dialogInfo = new DialogInfo();
                                dialogInfo.resTitle = R.string.error;
                                dialogInfo.message = getPopUpMessageDifferentUser(loginType,mLastLoginRequest);
                                dialogInfo.resPosButtonText = R.string.yes;
                                dialogInfo.resNegButtonText = R.string.no;
                                // On Yes the environment switch and both saves run first;
                                // deleteAllData then empties the listed tables and the internal
                                // storage files.
                                dialogInfo.posClickListener = () -> {
                                    changeEnvironment(mLastLoginRequest.environment);
                                    saveLoginInBoundInDB(json);
                                    saveCurrentLoginData(mLastLoginRequest);
                                    deleteAllData();
                                };
                                // No does nothing: the previous user's data stays and no
                                // navigation is posted.
                                dialogInfo.negClickListener = () -> {

                                };

                                dialogInfoLiveData.postValue(dialogInfo);
                            }
                            else
                            {
                                // Same-user and language-only logins land here. This switches
                                // through EnviroUtil directly, so unlike changeEnvironment it
                                // neither calls ApiClient.updateBaseURL nor restarts the ping
                                // loop.
                                EnviroUtil.getInstance().changeEnvironment(mLastLoginRequest.environment);
                                DialogInfo dialogInfo = new DialogInfo();
                                dialogInfo.action = DialogInfo.ACTION_DISMISS_ALL;
                                dialogInfoLiveData.postValue(dialogInfo);

                                saveLoginInBoundInDB(json);
                                saveCurrentLoginData(mLastLoginRequest);
                            }
                        }
                    }

                }
                else if(loginInB.TOKEN_STATUS.equalsIgnoreCase("EXPIRED"))
                {
                    // No dialog is posted here; the change-password screen takes over from the
                    // progress state.
                    mNavigation.postValue(Navigation.CHANGE_PASSWORD);

                }
                else
                {
                    DialogInfo dialogInfo = new DialogInfo();
                    dialogInfo.resTitle = R.string.error;
                    dialogInfo.message = loginInB.TOKEN_MSG;
                    dialogInfoLiveData.postValue(dialogInfo);
                }

            }
            else if(loginInB.STATUS.equalsIgnoreCase("ERROR"))
            {
                DialogInfo dialogInfo = new DialogInfo();
                dialogInfo.resTitle = R.string.error;
                dialogInfo.message = loginInB.STATUS_MSG;
                dialogInfoLiveData.postValue(dialogInfo);
            }
            else
            {
                DialogInfo dialogInfo = new DialogInfo();
                dialogInfo.resTitle = R.string.error;
                dialogInfo.message = getApplication().getString(R.string.server_error_unknown);
                dialogInfoLiveData.postValue(dialogInfo);
            }
        }
    }

    /**
     * Clears the database tables first, then every file in internal storage.
     */
    private void deleteAllData()
    {
        //clear local db
        deletePreviousUserData();

        //Remove all the data related to image and SBC
        deleteImageAndSbcData();

    }

    private void deleteImageAndSbcData() {
        FileUtil.getInstance().deleteAllFromInternalStorage(getApplication());
    }



    public SingleLiveEvent<DialogInfo> getDialogInfoLiveData() {
        return dialogInfoLiveData;
    }

    public SingleLiveEvent<Integer> getNavigation() {
        return mNavigation;
    }

    public SingleLiveEvent<Integer> getOnlineOfflineLiveData() {
        return mOnlineOfflineLiveData;
    }


    /**
     * Stops the ping loop so no message reaches this ViewModel after it is cleared.
     */
    @Override
    protected void onCleared() {
        super.onCleared();

        mPingHandler.removeCallbacksAndMessages(null);
    }

    /**
     * Stores "true" under TOUCH_ID, the key isTouchIdEnabled reads; the field also feeds the next
     * saveCurrentLoginData.
     */
    public void enableTouchID() {
        mTouchIdEnable = true;
        ConfigRepository.getInstance().saveUserConfigScreenDataToDB("TOUCH_ID",String.valueOf(mTouchIdEnable));
    }

    public void disableTouchID() {
        mTouchIdEnable = false;
        ConfigRepository.getInstance().saveUserConfigScreenDataToDB("TOUCH_ID",String.valueOf(mTouchIdEnable));
    }

    public ArrayList<AuthSystem> getAuthSysList() {
        return EnviroUtil.getInstance().getAuthSystemList();
    }

    /**
     * Switches the active environment, rebuilds the API base URLs, then restarts the ping loop so
     * the online label reflects the new server. iPTestBedInB must be non-null, since its URL is
     * logged.
     */
    public void changeEnvironment(ConfigURLInB.IPTestBedInB iPTestBedInB) {
        EnviroUtil.getInstance().changeEnvironment(iPTestBedInB);

        //update base url of all the API
        ApiClient.updateBaseURL();
        Timber.d("changeEnvironment " +iPTestBedInB.URL);
        checkOnlineOrOffline();
    }

    public ConfigURLInB.IPTestBedInB getCurrentEnvironment() {
        return EnviroUtil.getInstance().getCurrentEnvironment();
    }

    public ConfigURLInB.IPTestBedInB getDefaultCurrentEnvironment() {
        return EnviroUtil.getInstance().getDefaultCurrentEnvironment();
    }

    /**
     * Boolean.parseBoolean is true only for "true" in any case, so other stored text reads as
     * disabled.
     */
    public boolean isTouchIdEnabled()
    {
        String touchID = ConfigRepository.getInstance().getUserConfigScreenValue("TOUCH_ID");

        if(FormatUtil.isNullOrEmpty(touchID))
            return false;

        return Boolean.parseBoolean(touchID);
    }

    public void updateLocale(String languageCode, String countryCode) {
        MultilingualRepository.getInstance().updateResources(getApplication(), countryCode, languageCode);
    }

    public ArrayList<ConfigURLInB.IPCountryInB> getIPCountryList() {
        return MultilingualRepository.getInstance().getIPCountryList();
    }

    public ArrayList<ConfigURLInB.IPLanguageInB> getLanguageListByCountryId(String countryId) {
        return MultilingualRepository.getInstance().getLanguageListByCountryId(countryId);
    }

    public ArrayList<ConfigURLInB.IPTestBedInB> getTestBedList(String countryId, String languageId) {
        return MultilingualRepository.getInstance().getDefaultTestBedList(countryId, languageId);
    }

    public String getSelectedLanguage() {
        return MultilingualRepository.getInstance().getLanguage();
    }

    public String getSelectedCountry() {
        return MultilingualRepository.getInstance().getCountry();
    }

    public String getSelectedTestBed() {
        return MultilingualRepository.getInstance().getLastSavedTestBed();
    }

    /**
     * Index of the saved language locale in the list, matched ignoring case; 0 when the list or
     * locale is empty or nothing matches, so the first entry is selected by default.
     */
    public int getLanguageIndex(List<ConfigURLInB.IPLanguageInB> arrayList)
    {
        String localeCode = MultilingualRepository.getInstance().getCurrentlySelectedLanguageLocale();

        if(FormatUtil.isNullOrEmpty(arrayList) || FormatUtil.isNullOrEmpty(localeCode))
            return 0;

        for (int i = 0; i < arrayList.size(); i++) {
            ConfigURLInB.IPLanguageInB country = arrayList.get(i);
            if (country != null && localeCode.equalsIgnoreCase(country.LOCALE)) {
                return i;
            }
        }

        return 0;
    }
    /**
     * Prefers the saved country id, matched against ID. Only when no id is saved does it fall back
     * to the OS country code matched against COUNTRY; a saved id with no match returns 0 without
     * trying the OS code.
     */
    public int getCountryIndex(List<ConfigURLInB.IPCountryInB> arrayList)
    {
        String countryId = MultilingualRepository.getInstance().getCurrentlySelectedCoutryId();

        if(FormatUtil.isNullOrEmpty(arrayList))
            return 0;

        if(!FormatUtil.isNullOrEmpty(countryId))
        {
            for (int i = 0; i < arrayList.size(); i++) {
                ConfigURLInB.IPCountryInB country = arrayList.get(i);
                if (country != null && countryId.equalsIgnoreCase(country.ID)) {
                    return i;
                }
            }
        }
        else
        {
            String countryOS = MultilingualRepository.getInstance().getCountryCodeFromOS();
            if(FormatUtil.isNullOrEmpty(countryOS))
                return 0;

            for (int i = 0; i < arrayList.size(); i++) {
                ConfigURLInB.IPCountryInB country = arrayList.get(i);
                if (country != null && countryOS.equalsIgnoreCase(country.COUNTRY)) {
                    return i;
                }
            }
        }

        return 0;
    }

    /**
     * Matches the last saved test bed name against LABEL ignoring case; 0 when nothing is saved or
     * nothing matches.
     */
    public int getTestBedIndex(List<ConfigURLInB.IPTestBedInB> arrayList)
    {
        String envStr = getSelectedTestBed();

        if(FormatUtil.isNullOrEmpty(arrayList) || FormatUtil.isNullOrEmpty(envStr))
            return 0;

        for (int i = 0; i < arrayList.size(); i++) {
            ConfigURLInB.IPTestBedInB testBedInB = arrayList.get(i);
            if (testBedInB != null && envStr.equalsIgnoreCase(testBedInB.LABEL)) {
                return i;
            }
        }

        return 0;
    }


    /**
     * Takes an already computed type, so handleLoginResponse can use one getLoginType result for
     * both this check and the message text.
     */
    private boolean isDifferentUser(int loginType)
    {
        return loginType == Constant.Login.DIFFERENT_AUTH_SYSTEM ||
                loginType == Constant.Login.DIFFERENT_COUNTRY ||
                loginType == Constant.Login.DIFFERENT_ENVIRONMENT ||
                loginType == Constant.Login.DIFFERENT_USER_ID;
    }


}
