/*
 * Shows a password-reset request form with user name, e-mail and phone fields, with the user name
 * prefilled from the last login. Submitting passes the three raw strings to ForgotResetPasswordVM.
 * The view model answers on LiveData streams: server errors and responses are passed straight back
 * to it for handling, dialog info is shown with DialogUtil, and a RESET_PASSWORD navigation value
 * opens ResetPasswordActivity with the three field values as extras. The theme is chosen from
 * LoginVM before setContentView, so the layout is inflated with the chosen theme.
 */
package com.raltavia.oasis.view;

import android.arch.lifecycle.ViewModelProviders;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.akexorcist.localizationactivity.ui.LocalizationActivity;
import com.raltavia.oasis.R;
import com.raltavia.oasis.utilities.constants.Navigation;
import com.raltavia.oasis.utilities.helper.DialogUtil;
import com.raltavia.oasis.viewmodel.ForgotResetPasswordVM;
import com.raltavia.oasis.viewmodel.LoginVM;

/**
 * This activity lets the user request a password reset with
 * user name, e-mail and phone number, then moves on to the
 * reset password screen.
 */
public class ForgotPasswordActivity extends LocalizationActivity implements View.OnClickListener {
    private Toolbar mToolBar;
    private ForgotResetPasswordVM mForgotResetPasswordVM;
    private DialogUtil mDialogUtil;
    private TextView mTitleTxt;
    private EditText mUserNameTxt, mEmailTxt, mPhoneNumberTxt;
    private Button mResetPasswordBtn;
    private LoginVM mLoginVM;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // LoginVM is needed first only to choose the theme; setTheme must run before
        // setContentView or the inflated views keep the default theme.
        mLoginVM = ViewModelProviders.of(this).get(LoginVM.class);
        if (mLoginVM.isThemeDark()) {
            setTheme(R.style.AppTheme_Dark);
        } else {
            setTheme(R.style.AppTheme_Light);
        }
        setContentView(R.layout.activity_forgot_password);
        mForgotResetPasswordVM = ViewModelProviders.of(this).get(ForgotResetPasswordVM.class);
        initView();
        // The observers are registered before mDialogUtil is created, which is still fine:
        // LiveData only delivers values once the activity is started, and that is after onCreate
        // returns.
        initObserver();
        mDialogUtil = new DialogUtil();
        mTitleTxt.setText(getString(R.string.forgot_password_title));
        updateUserName();
    }

    private void updateUserName() {
        // Prefills the user name with the last user who logged in; the user can still edit it.
        mUserNameTxt.setText(mLoginVM.getLastLoginUserName());
    }

    /**
     * Call for the initialisation of mvvm
     */
    private void initObserver() {
        observeDialogInfo();
        observeServerError();
        observeNavigation();
        observeServerResponse();
    }

    private void observeServerError() {
        // The view model publishes the error, and the activity hands it straight back, so the
        // handling runs only while this activity's lifecycle is active.
        mForgotResetPasswordVM.getServerError().observe(this, serverError -> {
            mForgotResetPasswordVM.handleServerError(serverError);
        });
    }

    private void observeServerResponse() {
        // Same round trip for successful responses; any navigation or dialog that results arrives
        // on the other observed streams.
        mForgotResetPasswordVM.getServerResponseLiveData().observe(this, serverResponse -> {
            mForgotResetPasswordVM.handleServerResponse(serverResponse);
        });
    }

    /**
     * @Mark: MVVM
     * Triggered when some message require to display to user for any  instance
     * mobile number not valid while login in
     */
    private void observeDialogInfo() {
        mForgotResetPasswordVM.getDialogInfoLiveData().observe(this, dialogInfo -> {
            mDialogUtil.showDialog(this, dialogInfo);
        });
    }

    /**
     * find the view by their id's
     */
    private void initView() {
        mToolBar = findViewById(R.id.toolbar);
        mTitleTxt = findViewById(R.id.title_txt);
        mUserNameTxt = findViewById(R.id.user_name_txt);
        mEmailTxt = findViewById(R.id.email_txt);
        mPhoneNumberTxt = findViewById(R.id.phone_number_txt);
        mResetPasswordBtn = findViewById(R.id.reset_password_btn);
        // This must come before the getSupportActionBar calls so that they configure this toolbar.
        setSupportActionBar(mToolBar);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowCustomEnabled(true);
        // The built-in title is hidden because the title_txt view shows the screen title instead.
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        mResetPasswordBtn.setOnClickListener(this);
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Makes the toolbar's up arrow behave exactly like the back button.
        onBackPressed();
        return true;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.reset_password_btn:
                // The text is passed untrimmed, exactly as typed; any validation is left to the
                // view model.
                mForgotResetPasswordVM.callForgotPasswordApi(mUserNameTxt.getText().toString(),
                        mEmailTxt.getText().toString(), mPhoneNumberTxt.getText().toString());
        }
    }

    private void observeNavigation() {
        mForgotResetPasswordVM.getNavigation().observe(this, navigation -> {
            // 1009: reset password screen
            if (navigation == Navigation.RESET_PASSWORD) {
                Intent intentObj = new Intent();
                intentObj.setClass(ForgotPasswordActivity.this, ResetPasswordActivity.class);
                // The values are read from the fields when the navigation event arrives, so the
                // next screen gets whatever the form holds at that moment under these three keys.
                intentObj.putExtra("username", mUserNameTxt.getText().toString());
                intentObj.putExtra("email", mEmailTxt.getText().toString());
                intentObj.putExtra("phone", mPhoneNumberTxt.getText().toString());
                startActivity(intentObj);
                // The slide animation applies to the activity just started because it is set right
                // after startActivity.
                animateRightToLeft();
            }
        });
    }

    private void animateRightToLeft() {
        overridePendingTransition(R.anim.slide_from_right_anim, R.anim.slide_to_left_anim);
    }

    private void animateLeftToRight() {
        overridePendingTransition(R.anim.slide_from_left, R.anim.slide_to_right_anim);
    }
}
