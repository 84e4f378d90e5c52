/*
 * Handles a forced password change. The theme is taken from LoginVM before the layout is inflated.
 * The user name comes from the launching intent, or from LoginVM's last login when the intent has
 * none. The Change button sends the old, new and confirm fields to ForgotResetPasswordVM with no
 * checks here. That view model reports dialogs, responses, errors and navigation through LiveData,
 * and responses and errors are passed straight back into it. A LOGIN navigation closes this screen
 * and opens login; three checkboxes each toggle masking of one field.
 */
package com.raltavia.oasis.view;

import android.arch.lifecycle.ViewModelProviders;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.akexorcist.localizationactivity.ui.LocalizationActivity;
import com.raltavia.oasis.R;
import com.raltavia.oasis.utilities.constants.Navigation;
import com.raltavia.oasis.utilities.constants.ServerConstant;
import com.raltavia.oasis.utilities.helper.DialogUtil;
import com.raltavia.oasis.viewmodel.ForgotResetPasswordVM;
import com.raltavia.oasis.viewmodel.LoginVM;

/**
 * Forced change of an expired password (navigation 1008 from login or home): the user enters the
 * old password and a new one; on success the app goes back to login.
 */
public class ChangePasswordActivity extends LocalizationActivity implements
        CompoundButton.OnCheckedChangeListener, View.OnClickListener {

    /**
     * Used only for the theme and the fallback user name; ForgotResetPasswordVM makes the change.
     */
    private LoginVM mLoginVM;
    private ForgotResetPasswordVM mForgotResetPasswordVM;
    private DialogUtil mDialogUtil;
    /**
     * Set once in onCreate and sent with every change request.
     */
    private String username;

    private EditText mOldPasswordTxt, mEnterNewPasswordTxt, mConfirmNewPasswordTxt;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mLoginVM = ViewModelProviders.of(this).get(LoginVM.class);
        if (mLoginVM.isThemeDark()) {
            setTheme(R.style.AppTheme_Dark);
        } else {
            setTheme(R.style.AppTheme_Light);
        }
        setContentView(R.layout.activity_change_password);
        mForgotResetPasswordVM = ViewModelProviders.of(this).get(ForgotResetPasswordVM.class);
        mDialogUtil = new DialogUtil();

        // Login passes the user name; home does not, so the last login's user name is used.
        username = getIntent().getStringExtra("username");
        if (username == null) {
            username = mLoginVM.getLastLoginUserName();
        }
        initView();
        initObserver();
    }

    private void initView() {
        Toolbar toolBar = findViewById(R.id.toolbar);
        TextView titleTxt = findViewById(R.id.title_txt);
        mOldPasswordTxt = findViewById(R.id.old_password_txt);
        mEnterNewPasswordTxt = findViewById(R.id.enter_new_password_txt);
        mConfirmNewPasswordTxt = findViewById(R.id.confirm_new_password_txt);
        Button changePasswordBtn = findViewById(R.id.change_password_btn);
        ((CheckBox) findViewById(R.id.toggle_old_password_check_box)).setOnCheckedChangeListener(this);
        ((CheckBox) findViewById(R.id.toggle_new_password_check_box)).setOnCheckedChangeListener(this);
        ((CheckBox) findViewById(R.id.toggle_confirm_password_check_box)).setOnCheckedChangeListener(this);
        changePasswordBtn.setOnClickListener(this);

        setSupportActionBar(toolBar);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        titleTxt.setText(getString(R.string.change_password_title));
    }

    private void initObserver() {
        mForgotResetPasswordVM.getDialogInfoLiveData().observe(this, dialogInfo -> mDialogUtil.showDialog(this, dialogInfo));
        mForgotResetPasswordVM.getServerResponseLiveData().observe(this, serverResponse -> mForgotResetPasswordVM.handleServerResponse(serverResponse));
        mForgotResetPasswordVM.getServerError().observe(this, errorCode -> mForgotResetPasswordVM.handleServerError(errorCode));
        // Navigation values other than LOGIN are ignored here.
        mForgotResetPasswordVM.getNavigation().observe(this, navigation -> {
            // 1004: password changed, sign in again with the new one
            if (navigation == Navigation.LOGIN) {
                // finish removes this screen; FLAG_ACTIVITY_CLEAR_TOP also clears any screens
                // above an existing login screen in the task.
                finish();
                Intent loginIntent = new Intent();
                loginIntent.setClass(this, LoginActivity.class);
                loginIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(loginIntent);
                // Replaces the default transition with a slide.
                overridePendingTransition(R.anim.slide_from_left, R.anim.slide_to_right_anim);
            }
        });
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        EditText passwordTxt;
        // Any box other than the first two falls to the confirm field, so a new toggle box needs
        // its own case.
        switch (compoundButton.getId()) {
            case R.id.toggle_old_password_check_box:
                passwordTxt = mOldPasswordTxt;
                break;
            case R.id.toggle_new_password_check_box:
                passwordTxt = mEnterNewPasswordTxt;
                break;
            default:
                passwordTxt = mConfirmNewPasswordTxt;
                break;
        }
        // Checked shows plain text by removing the transformation; unchecked masks the field again
        // with a new PasswordTransformationMethod.
        passwordTxt.setTransformationMethod(isChecked ? null : new PasswordTransformationMethod());
        // Puts the cursor back at the end of the text after the display change.
        passwordTxt.setSelection(passwordTxt.getText().length());
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.change_password_btn) {
            //OLD_PASSWORD asks for the old password in the change password call
            mForgotResetPasswordVM.callChangePasswordApi(username,
                    mOldPasswordTxt.getText().toString(),
                    mEnterNewPasswordTxt.getText().toString(),
                    mConfirmNewPasswordTxt.getText().toString(),
                    ServerConstant.OLD_PASSWORD);
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        // The Up arrow acts as Back; returning true marks navigation as handled.
        onBackPressed();
        return true;
    }
}
