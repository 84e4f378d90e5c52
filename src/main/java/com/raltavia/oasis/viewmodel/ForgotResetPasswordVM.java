/*
 * Drives a forgot-password and change-password screen: the public call methods validate input,
 * post a progress dialog and hand a request to the shared ForgotPasswordRepository singleton. The
 * screen gets the repository's response and error streams through getServerResponseLiveData and
 * getServerError. It passes each value back into handleServerResponse or handleServerError, which
 * turn it into a dialog or a navigation code. Results reach the screen through two single-shot
 * events: one carries DialogInfo and the other carries a Navigation code.
 */
package com.raltavia.oasis.viewmodel;

import android.app.Application;
import android.arch.lifecycle.AndroidViewModel;
import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.Transformations;
import android.support.annotation.NonNull;
import android.util.Patterns;

import com.example.android.SingleLiveEvent;
import com.raltavia.oasis.R;
import com.raltavia.oasis.repository.ForgotPasswordRepository;
import com.raltavia.oasis.services.request.ForgotPasswordRequest;
import com.raltavia.oasis.services.request.ResetPasswordRequest;
import com.raltavia.oasis.utilities.constants.Navigation;
import com.raltavia.oasis.utilities.constants.ServerConstant;
import com.raltavia.oasis.utilities.pojo.DialogInfo;
import com.raltavia.oasis.utilities.pojo.ForgotResetPasswordRemote;
import com.raltavia.oasis.utilities.pojo.ServerResponse;

import timber.log.Timber;

public class ForgotResetPasswordVM extends AndroidViewModel {

    /**
     * Carries every dialog request to the screen, including progress, error and success dialogs
     * and the dismiss-all action; validation, the API calls and response handling all post here.
     */
    private SingleLiveEvent<DialogInfo> mDialogInfoLiveData = new SingleLiveEvent<>();

    /**
     * Navigation codes for the screen; the field is public and is also returned by getNavigation.
     */
    public SingleLiveEvent<Integer> mNavigation = new SingleLiveEvent<>();

    /**
     * Set only by the switchMap helpers below; the public getters return the repository streams
     * directly, not these fields.
     */
    private LiveData<Integer> mServerError;
    private LiveData<ServerResponse> mServerResponseLiveData;

    public ForgotResetPasswordVM(@NonNull Application application) {
        super(application);
        initObservers();
    }

    public SingleLiveEvent<Integer> getNavigation() {
        return mNavigation;
    }

    private void initObservers() {
    }

    private void observeResetPasswordResponse() {
        // Maps each repository response to a fresh single-shot event that holds the response only
        // on SUCCESS; the dialog and navigation side effects match handleServerResponse, except
        // that no dismiss-all action is posted first. As with any switchMap, the lambda runs only
        // while the returned LiveData has an active observer.
        mServerResponseLiveData = Transformations.switchMap(ForgotPasswordRepository.getInstance().getServerResponse(), response -> {
            Timber.d("yes observeResetPasswordResponse -->" + response);
            DialogInfo dialogInfo = new DialogInfo();
            SingleLiveEvent<ServerResponse> responseSingleLiveEvent = new SingleLiveEvent<>();
            // Assumes the payload is always a ForgotResetPasswordRemote; any other type throws
            // ClassCastException here.
            ForgotResetPasswordRemote resetPasswordRemote = (ForgotResetPasswordRemote) response.response;

            // Case-sensitive comparison against the literal; a null STATUS throws here.
            if (resetPasswordRemote.STATUS.equals("SUCCESS")) {
                responseSingleLiveEvent.setValue(response);
                if (response.apiId == ServerConstant.API_CODE.CHANGE_PASSWORD_API) {
                    dialogInfo.resTitle = R.string.success;
                    dialogInfo.message = resetPasswordRemote.STATUS_MSG;
                    dialogInfo.resPosButtonText = R.string.popup_button_login;

                    dialogInfo.posClickListener = () -> {
                        mNavigation.postValue(Navigation.LOGIN);
                    };

                    mDialogInfoLiveData.postValue(dialogInfo);

                } else if (response.apiId == ServerConstant.API_CODE.FORGOT_PASSWORD_API) {
                    //forgotPassword call
                    mNavigation.postValue(Navigation.RESET_PASSWORD);
                }

            } else {
                dialogInfo.resTitle = R.string.error;
                dialogInfo.message = resetPasswordRemote.STATUS_MSG;
                mDialogInfoLiveData.postValue(dialogInfo);
            }


            return responseSingleLiveEvent;
        });
    }

    /**
     * Posts the dismiss-all action first with setValue, which delivers at once, so any progress
     * dialog is closed before the result dialog arrives later through postValue. Because of
     * setValue, this method must run on the main thread.
     */
    public void handleServerResponse(ServerResponse response) {
        DialogInfo dialogInfo = new DialogInfo();
        dialogInfo.action = DialogInfo.ACTION_DISMISS_ALL;
        mDialogInfoLiveData.setValue(dialogInfo);
        Timber.d("handleServerResponse -->" + response);
        DialogInfo dialogInfo1 = new DialogInfo();
        SingleLiveEvent<ServerResponse> responseSingleLiveEvent = new SingleLiveEvent<>();
        // Assumes the payload is always a ForgotResetPasswordRemote; a different type throws
        // ClassCastException and a null STATUS throws on equals.
        ForgotResetPasswordRemote resetPasswordRemote = (ForgotResetPasswordRemote) response.response;

        if (resetPasswordRemote.STATUS.equals("SUCCESS")) {
            responseSingleLiveEvent.setValue(response);
            // On SUCCESS, CHANGE_PASSWORD_API shows a dialog whose button leads to login, and
            // FORGOT_PASSWORD_API goes straight to RESET_PASSWORD with no dialog. Any other apiId
            // produces nothing visible.
            if (response.apiId == ServerConstant.API_CODE.CHANGE_PASSWORD_API) {
                dialogInfo1.resTitle = R.string.success;
                dialogInfo1.message = resetPasswordRemote.STATUS_MSG;
                dialogInfo1.resPosButtonText = R.string.popup_button_login;
                // Navigation to LOGIN fires only when the user presses the positive button, not
                // when the dialog appears.
                dialogInfo1.posClickListener = () -> {
                    mNavigation.postValue(Navigation.LOGIN);
                };
                mDialogInfoLiveData.postValue(dialogInfo1);

            } else if (response.apiId == ServerConstant.API_CODE.FORGOT_PASSWORD_API) {
                //forgotPassword call
                mNavigation.postValue(Navigation.RESET_PASSWORD);
            }

        } else {
            // Any status other than SUCCESS shows the server's STATUS_MSG as an error, whatever
            // the apiId.
            dialogInfo1.resTitle = R.string.error;
            dialogInfo1.message = resetPasswordRemote.STATUS_MSG;
            mDialogInfoLiveData.postValue(dialogInfo1);
        }


    }


    private void observeForgotPasswordResponse() {


        // Stamps every successful response with FORGOT_PASSWORD_API before forwarding it, so a
        // consumer that checks apiId treats it as a forgot-password reply; a failure posts an
        // error dialog and returns an event that never gets a value.
        mServerResponseLiveData = Transformations.switchMap(ForgotPasswordRepository.getInstance().getServerResponse(), response -> {

            DialogInfo dialogInfo = new DialogInfo();
            ForgotResetPasswordRemote resetPasswordRemote = (ForgotResetPasswordRemote) response.response;

            SingleLiveEvent<ServerResponse> responseSingleLiveEvent = new SingleLiveEvent<>();

            if (resetPasswordRemote.STATUS.equals("SUCCESS")) {
                // Changes the response object in place, so anything else holding the same object
                // also sees the new apiId.
                response.apiId = ServerConstant.API_CODE.FORGOT_PASSWORD_API;

                responseSingleLiveEvent.postValue(response);

            } else {
                dialogInfo.resTitle = R.string.error;
                dialogInfo.message = resetPasswordRemote.STATUS_MSG;
                mDialogInfoLiveData.postValue(dialogInfo);
            }


            return responseSingleLiveEvent;
        });
    }


    /**
     * When validation fails, nothing is sent and no progress dialog appears, because the validator
     * has already posted its error dialog. The request type is always "reset".
     */
    public void callForgotPasswordApi(String username, String email, String phone) {

        if (validateForgotPasswordInputs(username, email, phone)) {
            ForgotPasswordRequest request = new ForgotPasswordRequest();
            request.userName = username;
            request.verEmail = email;
            request.reqType = "reset";
            request.verPhone = phone;
            DialogInfo dialogInfo = new DialogInfo();
            dialogInfo.dialogType = DialogInfo.DIALOG_PROGRESS;
            dialogInfo.resMessage = R.string.msg_forgot_progress;
            mDialogInfoLiveData.postValue(dialogInfo);
            ForgotPasswordRepository.getInstance().forgotPasswordApi(request);


        }
    }

    private boolean validateForgotPasswordInputs(String username, String email, String phone) {

        if (username.trim().length() == 0) {
            DialogInfo dialogInfo = new DialogInfo();
            dialogInfo.resTitle = R.string.error;
            dialogInfo.resMessage = R.string.enter_user_name;
            mDialogInfoLiveData.postValue(dialogInfo);
            return false;
        }

        if (email.trim().length() == 0 && phone.trim().length() == 0) {
            DialogInfo dialogInfo = new DialogInfo();
            dialogInfo.resTitle = R.string.error;
            dialogInfo.resMessage = R.string.enter_email_or_phone_number;
            mDialogInfoLiveData.postValue(dialogInfo);
            return false;
        }

        if (email.trim().length() != 0 && !Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
            DialogInfo dialogInfo = new DialogInfo();
            dialogInfo.resTitle = R.string.error;
            dialogInfo.resMessage = R.string.enter_valid_email;
            mDialogInfoLiveData.postValue(dialogInfo);
            return false;
        }
        return true;
    }


    public SingleLiveEvent<DialogInfo> getDialogInfoLiveData() {
        return mDialogInfoLiveData;
    }

    /**
     * Returns the repository stream, not mServerResponseLiveData, so values arrive unmapped;
     * handleServerResponse is the public method that turns one into a dialog or a navigation code.
     */
    public LiveData<ServerResponse> getServerResponseLiveData() {
        return ForgotPasswordRepository.getInstance().getServerResponse();
    }

    private void observeServerError1() {
        // Runs each error code through handleServerError and re-emits it in a fresh event; like
        // the other switchMap helpers, it only runs while its result is observed.
        mServerError = Transformations.switchMap(ForgotPasswordRepository.getInstance().getServerError(), errorCode -> {
            handleServerError(errorCode);

            SingleLiveEvent<Integer> errorResponseSingleLiveEvent = new SingleLiveEvent<>();
            errorResponseSingleLiveEvent.postValue(errorCode);
            return errorResponseSingleLiveEvent;
        });
    }

    /**
     * Returns the raw repository error stream; codes produce a dialog only when passed to
     * handleServerError.
     */
    public LiveData<Integer> getServerError() {
        return ForgotPasswordRepository.getInstance().getServerError();
    }

    /**
     * Only UNKNOWN_SERVER_ERROR produces a dialog; every other code is ignored silently. A null code throws
     * on intValue.
     */
    public void handleServerError(Integer errorCode) {
        if (errorCode.intValue() == ServerConstant.UNKNOWN_SERVER_ERROR) {
            DialogInfo dialogInfo = new DialogInfo();
            dialogInfo.resTitle = R.string.error;
            // Resolves the text through the application context and stores it in message rather
            // than resMessage.
            dialogInfo.message = getApplication().getString(R.string.server_error_unknown);
            mDialogInfoLiveData.postValue(dialogInfo);
        }
    }

    /**
     * The username is sent as given without validation; screen only selects the wording of the
     * missing-old-password error.
     */
    public void callChangePasswordApi(String username, String oldPassword, String newPassword, String confirmPassword, int screen) {
        if (validatePasswordInputs(oldPassword, newPassword, confirmPassword, screen)) {
            ResetPasswordRequest request = new ResetPasswordRequest();
            // Passwords are sent untrimmed although validation compares trimmed values. Example:
            // new "abc " and confirm "abc" pass, and the request carries "abc ".
            request.newPassword = newPassword;
            request.oldPassword = oldPassword;
            request.reqType = "change";
            request.username = username;
            DialogInfo dialogInfo = new DialogInfo();
            dialogInfo.dialogType = DialogInfo.DIALOG_PROGRESS;
            dialogInfo.resMessage = R.string.msg_change_password;
            mDialogInfoLiveData.postValue(dialogInfo);
            ForgotPasswordRepository.getInstance().changePasswordApi(request);
        }
    }

    /**
     * Screen OLD_PASSWORD asks for the old password; any other screen asks for the default password
     * instead. The checks run in order and stop at the first failure.
     */
    private boolean validatePasswordInputs(String oldPassword, String newPassword, String confirmPassword, int screen) {

        // Null arguments throw on trim; a password of only spaces counts as empty.
        if (oldPassword.trim().length() == 0) {
            DialogInfo dialogInfo = new DialogInfo();
            dialogInfo.resTitle = R.string.error;
            if (screen == ServerConstant.OLD_PASSWORD) {
                dialogInfo.resMessage = R.string.enter_old_password;
            } else {
                dialogInfo.resMessage = R.string.enter_default_password;
            }

            mDialogInfoLiveData.postValue(dialogInfo);
            return false;
        }

        if (newPassword.trim().length() == 0) {
            DialogInfo dialogInfo = new DialogInfo();
            dialogInfo.resTitle = R.string.error;
            dialogInfo.resMessage = R.string.enter_new_password;
            mDialogInfoLiveData.postValue(dialogInfo);
            return false;
        }

        if (confirmPassword.trim().length() == 0) {
            DialogInfo dialogInfo = new DialogInfo();
            dialogInfo.resTitle = R.string.error;
            dialogInfo.resMessage = R.string.enter_confirm_password;
            mDialogInfoLiveData.postValue(dialogInfo);
            return false;
        }

        // Both sides are trimmed first, so surrounding whitespace alone never causes a mismatch.
        if (!confirmPassword.trim().equals(newPassword.trim())) {
            DialogInfo dialogInfo = new DialogInfo();
            dialogInfo.resTitle = R.string.error;
            dialogInfo.resMessage = R.string.password_mismatch;
            mDialogInfoLiveData.postValue(dialogInfo);
            return false;
        }

        return true;
    }
}
