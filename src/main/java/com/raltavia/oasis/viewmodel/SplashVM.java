/*
 * Drives the splash screen: the constructor stores default device info,
 * syncPreLoginConfigFromServer shows a progress dialog and asks PreLoginRepository for the
 * pre-login config, and the two handle methods take the repository's success or error result. On
 * success, or on error when a stored config already exists, a delayed message to the shared
 * Handler picks HOME_REDIRECT or LOGIN and posts it to the navigation LiveData. On error with no
 * stored config, an error dialog is posted whose positive button fires the exit event. Dialogs and
 * exit go through SingleLiveEvent, so each is delivered once.
 */
package com.raltavia.oasis.viewmodel;

import android.annotation.SuppressLint;
import android.app.Application;
import android.arch.lifecycle.AndroidViewModel;
import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MutableLiveData;
import android.os.Handler;
import android.os.Message;

import com.example.android.SingleLiveEvent;
import com.raltavia.oasis.R;
import com.raltavia.oasis.model.inbound.pojo.ConfigRemote;
import com.raltavia.oasis.model.outbound.pojo.LoginScreenData;
import com.raltavia.oasis.repository.ConfigRepository;
import com.raltavia.oasis.repository.LoginRepository;
import com.raltavia.oasis.repository.PreLoginRepository;
import com.raltavia.oasis.utilities.constants.Navigation;
import com.raltavia.oasis.utilities.helper.DialogUtil;
import com.raltavia.oasis.utilities.helper.PreferenceRepository;
import com.raltavia.oasis.utilities.pojo.DialogInfo;
import com.raltavia.oasis.utilities.pojo.ServerResponse;

import timber.log.Timber;

public class SplashVM extends AndroidViewModel {

    /**
     * Wait before navigating after a fresh config load; the error path with a stored config uses
     * the shorter 1000 ms delay below.
     */
    private long DELAY_IN_MILLISECONDS = 1500L;
    private long SHORT_DELAY_IN_MILLISECONDS = 1000L;
    /**
     * Built with the no-argument constructor, so it runs on the Looper of the thread that creates
     * this view model; both handle methods send it message 0, and handleMessage ignores msg.what.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (isRedirectToHome()) {
                mNavigation.postValue(Navigation.HOME_REDIRECT);
            } else {
                LoginRepository.getInstance().setLoggedOut(false);
                mNavigation.postValue(Navigation.LOGIN);
            }
        }
    };

    public MutableLiveData<Integer> mNavigation;
    private SingleLiveEvent<Boolean> mExitLiveData = new SingleLiveEvent<>();
    private SingleLiveEvent<DialogInfo> mDialogInfoLiveData = new SingleLiveEvent<>();

    public SplashVM(Application application) {
        super(application);
        mNavigation = new MutableLiveData<>();
        PreferenceRepository.getInstance().saveDefaultDeviceInfoToDB(application);


    }

    public SingleLiveEvent<DialogInfo> getDialogInfoLiveData() {
        return mDialogInfoLiveData;
    }

    private boolean isRedirectToHome() {

        // Home is chosen only when a last successful login record exists and its refresh time, a
        // string of epoch milliseconds compared with currentTimeMillis, is at most 900000 ms old:
        // a refresh 600000 ms ago gives true, one 1000000 ms ago gives false; Long.parseLong
        // throws NumberFormatException if the string is not numeric.
        LoginScreenData loginScreenData = LoginRepository.getInstance().getLastSuccessLoginScreenData();
        Timber.d("loginScreenData " + loginScreenData);
        if (loginScreenData != null) {
            long lastSuccessLoginTime = Long.parseLong(loginScreenData.getLastTokenRefreshTime());
            long currentTime = System.currentTimeMillis();

            Timber.d("loginScreenData lastSuccessLoginTime " + lastSuccessLoginTime);
            Timber.d("loginScreenData currentTime " + currentTime);

            // A refresh time in the future gives a negative interval, which also passes the check
            // below.
            Long timeInterval = currentTime - lastSuccessLoginTime;
            Timber.d("loginScreenData timeInterval " + timeInterval);

            // token refreshed within the last 15 minutes
            if (timeInterval <= 900000L)
                return true;
        }

        return false;
    }

    public LiveData<Integer> getNavigation() {
        return mNavigation;
    }

    public void syncPreLoginConfigFromServer() {
        //create dialog
        DialogInfo dialogInfo = new DialogInfo();
        dialogInfo.dialogType = DialogInfo.DIALOG_PROGRESS;
        dialogInfo.resMessage = R.string.loading_config;
        // The progress dialog stays up until the success path posts ACTION_DISMISS_ALL.
        mDialogInfoLiveData.postValue(dialogInfo);

        // No result is returned here; it arrives through the two getters below, which hand out the
        // repository's own LiveData.
        PreLoginRepository.getInstance().getPreLoginConfigFromServer("ALL");
    }
    public LiveData<ServerResponse> getServerResponsePreLoginConfig() {
        return PreLoginRepository.getInstance().getPreLoginConfigApiResponse();
    }

    public LiveData<Integer> getServerErrorPreLoginConfig() {
        return PreLoginRepository.getInstance().getPreLoginConfigApiError();
    }

    public void handlePreLoginConfigServerResponse(ServerResponse serverResponse) {
        Timber.d("handlePreLoginConfigServerResponse for api " + serverResponse.apiId);
        ConfigRemote configRemote = (ConfigRemote) serverResponse.response;
        DialogInfo dialogInfo = new DialogInfo();
        // Dismisses every shown dialog, including the progress dialog posted by
        // syncPreLoginConfigFromServer.
        dialogInfo.action = DialogInfo.ACTION_DISMISS_ALL;
        mDialogInfoLiveData.postValue(dialogInfo);

        mHandler.sendEmptyMessageDelayed(0, DELAY_IN_MILLISECONDS);

    }

    public void handlePreloginConfigError(Integer errorCode) {
        // A config already stored in the database is enough to continue, so navigation proceeds
        // after the shorter delay instead of showing an error.
        if (ConfigRepository.getInstance().getPreConfigFromDB() != null) {
            mHandler.sendEmptyMessageDelayed(0, SHORT_DELAY_IN_MILLISECONDS);
        } else {
            DialogInfo dialogInfo = new DialogInfo();
            dialogInfo.resTitle = R.string.error;
            dialogInfo.message = getApplication().getString(R.string.installation_portal_error);
            dialogInfo.posClickListener = new DialogUtil.AlertButtonClickListener() {
                @Override
                public void onClick() {
                    // Exit is signalled only when the user taps the positive button, not when the
                    // dialog is posted.
                    mExitLiveData.postValue(true);
                }
            };
            mDialogInfoLiveData.postValue(dialogInfo);
        }
    }


    public SingleLiveEvent<Boolean> getExitLiveData() {
        return mExitLiveData;
    }
}
