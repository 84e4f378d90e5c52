/*
 * Drives a password-reset screen: the user first requests a reset, then changes the password by
 * typing the default password plus a new one twice. onCreate reads the theme preference from
 * LoginVM before inflating the layout, then reads the username, email and phone intent extras,
 * binds the views and subscribes to ForgotResetPasswordVM's LiveData. Button clicks forward the
 * entered data to the view model, and the observers send its dialogs, responses, errors and
 * navigation commands back to this screen. The reset button locks itself for ten minutes through a
 * Handler, and the new-password controls stay disabled until the default-password field holds
 * non-blank text.
 */
package com.raltavia.oasis.view;

import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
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
import com.raltavia.oasis.utilities.pojo.DialogInfo;
import com.raltavia.oasis.utilities.pojo.ServerResponse;
import com.raltavia.oasis.viewmodel.ForgotResetPasswordVM;
import com.raltavia.oasis.viewmodel.LoginVM;

/**
 * A single onCheckedChanged and a single onClick handle all three visibility checkboxes and both
 * buttons, branching on the view id.
 */
public class ResetPasswordActivity extends LocalizationActivity implements
        CompoundButton.OnCheckedChangeListener, View.OnClickListener {

    /**
     * Used only to pick the theme, which must happen before setContentView.
     */
    private LoginVM mLoginVM;
    private Toolbar mToolBar;

    //Reset View
    private TextView mSuccessMsgTxt;
    private TextView mTitleTxt;
    private EditText mDefaultPasswordTxt;
    private CheckBox mToggleDefaultPasswordCheckbox;
    private Button mResetPasswordBtn;

    //NewPassword
    private Button mChangePasswordBtn;
    private EditText mEnterNewPasswordTxt;
    private CheckBox mToggleNewPasswordCheckbox;
    private EditText mConfirmNewPasswordTxt;
    private CheckBox mToggleConfirmPasswordCheckbox;




    private ForgotResetPasswordVM mForgotResetPasswordVM;
    private DialogUtil mDialogUtil;

    /**
     * Filled from the launching intent's extras, and null when an extra is absent; username goes
     * to both API calls, while email and phone go only to the forgot-password call.
     */
    private String username;
    private String email;
    private String phone;



    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // setTheme has to run before setContentView, or the layout inflates with the theme
        // declared for the activity instead of the chosen one.
        mLoginVM = ViewModelProviders.of(this).get(LoginVM.class);
        if(mLoginVM.isThemeDark()){
            setTheme(R.style.AppTheme_Dark);
        }
        else {
            setTheme(R.style.AppTheme_Light);
        }

        setContentView(R.layout.activity_reset_password);

        mForgotResetPasswordVM = ViewModelProviders.of(this).get(ForgotResetPasswordVM.class);

        // initView must run before initObserver and enableView, because both of them use the view
        // fields, which are null until findViewById fills them.
        getIntentValues();
        initView();
        initObserver();
        // Creating this after the observers are registered is still in time, since LiveData only
        // delivers to an observer once its lifecycle owner reaches the started state, which is
        // after onCreate returns.
        mDialogUtil = new DialogUtil();

        mTitleTxt.setText(getString(R.string.reset_password_title));

        /*
        USER CAN CHANGE THE PASSWORD ONLY IF USER FILLS THE DEFAULT PASSWORD FIELD IN RESET PASSWORD MODE
         */
        enableView(false);
        mDefaultPasswordTxt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                // Trimming keeps whitespace-only input from unlocking the fields, e.g. "  " trims
                // to length 0 and stays disabled; clearing the field locks them again.
                if(charSequence.toString().trim().length() > 0){
                    enableView(true);
                }
                else{
                    enableView(false);

                }

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

    }


    //Enable and disabled views
    private void enableView(boolean isEnable){
        // The reset button and the default-password field are left alone here, so a reset request
        // stays possible while the change controls are locked.
        mEnterNewPasswordTxt.setEnabled(isEnable);
        mConfirmNewPasswordTxt.setEnabled(isEnable);
        mChangePasswordBtn.setEnabled(isEnable);
        mToggleNewPasswordCheckbox.setEnabled(isEnable);
        mToggleConfirmPasswordCheckbox.setEnabled(isEnable);
    }

    private void getIntentValues(){
        if(getIntent()!=null){
            username = getIntent().getStringExtra("username");
            email = getIntent().getStringExtra("email");
            phone = getIntent().getStringExtra("phone");
        }
    }
    private void initView(){
        mToolBar = findViewById(R.id.toolbar);

        //Success message view
        mSuccessMsgTxt = findViewById(R.id.success_msg_txt);
        mTitleTxt = findViewById(R.id.title_txt);

        //Reset Password Layout view
        mDefaultPasswordTxt = findViewById(R.id.default_password_txt);
        mToggleDefaultPasswordCheckbox = findViewById(R.id.toggle_default_password_check_box);
        mResetPasswordBtn = findViewById(R.id.reset_password_btn);



        //New Password Layout View
        mChangePasswordBtn = findViewById(R.id.change_password_btn);
        mEnterNewPasswordTxt = findViewById(R.id.enter_new_password_txt);
        mToggleNewPasswordCheckbox = findViewById(R.id.toggle_new_password_check_box);
        mConfirmNewPasswordTxt = findViewById(R.id.confirm_new_password_txt);
        mToggleConfirmPasswordCheckbox = findViewById(R.id.toggle_confirm_password_check_box);

        //Checkbox listener
        mToggleDefaultPasswordCheckbox.setOnCheckedChangeListener(this);
        mToggleConfirmPasswordCheckbox.setOnCheckedChangeListener(this);
        mToggleNewPasswordCheckbox.setOnCheckedChangeListener(this);

        //Setting up the toolbar
        setSupportActionBar(mToolBar);
        //Showing the up icon in actionbar
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowCustomEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);


        //Setting up listener
        mResetPasswordBtn.setOnClickListener(this);
        mChangePasswordBtn.setOnClickListener(this);



        // Text and colour are set once here; later code only switches visibility, hiding the
        // message when a reset is sent and showing it on the RESET_PASSWORD command.
        mSuccessMsgTxt.setText(getString(R.string.password_reset_successful_default_code_msg));
        mSuccessMsgTxt.setTextColor(ContextCompat.getColor(this, R.color.reset_password_msg_txt_color));


    }


    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        // Any other id falls through without effect.
        switch (compoundButton.getId()){
            case R.id.toggle_default_password_check_box:{
                showHidePassword(isChecked, mDefaultPasswordTxt);
                break;
            }

            case R.id.toggle_new_password_check_box:{
                showHidePassword(isChecked,mEnterNewPasswordTxt);
                break;
            }

            case R.id.toggle_confirm_password_check_box:{
                showHidePassword(isChecked, mConfirmNewPasswordTxt);
                break;
            }
        }
    }
    private void showHidePassword(boolean isChecked, EditText passwordTxt){
        if(isChecked){
            // A null transformation shows the plain characters, and a fresh
            // PasswordTransformationMethod masks them again.
            passwordTxt.setTransformationMethod(null);
        }
        else{
            passwordTxt.setTransformationMethod(new PasswordTransformationMethod());
        }

        // Places the cursor after the last character, e.g. index 8 for an 8-character password.
        passwordTxt.setSelection(passwordTxt.getText().length());//Maintains the Cursor position on the editText after making password visible
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Makes the toolbar's up arrow act like the back key; returning true reports the
        // navigation as handled.
        onBackPressed();
        return true;
    }



    //region VIEWMODEL
    private void initObserver(){
        observeDialogInfo();
        observeResetResponse();
        observeServerError();
        observeNavigation();

    }

    private void observeServerError(){
        mForgotResetPasswordVM.getServerError().observe(this, new Observer<Integer>() {
            @Override
            public void onChanged(@Nullable Integer errorCode) {
                // The observer only relays the code; all interpretation of the error is done by
                // the view model.
                mForgotResetPasswordVM.handleServerError(errorCode);
            }
        });
    }

    //Observe Reset Response
    private void observeResetResponse(){
        mForgotResetPasswordVM.getServerResponseLiveData().observe(this, new Observer<ServerResponse>() {
            @Override
            public void onChanged(@Nullable ServerResponse serverResponse) {
                // Whatever the response means, including any navigation or dialog it triggers, is
                // decided in the view model and reaches this screen through the other observers.
                mForgotResetPasswordVM.handleServerResponse(serverResponse);
            }
        });
    }


    private void observeDialogInfo() {
        mForgotResetPasswordVM.getDialogInfoLiveData().observe(this, new Observer<DialogInfo>() {
            @Override
            public void onChanged(@Nullable DialogInfo dialogInfo) {
                // The dialog content arrives fully built from the view model and is passed on
                // unchanged.
                mDialogUtil.showDialog(ResetPasswordActivity.this, dialogInfo);
            }
        });
    }
    //endregion

    //region ONCLICK
    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.reset_password_btn:{
                callForgotPasswordApi();
                break;
            }
            case R.id.change_password_btn:{

                //DEFAULT_PASSWORD is the request type code passed to the change password call
                mForgotResetPasswordVM.callChangePasswordApi(username,
                        mDefaultPasswordTxt.getText().toString(),
                        mEnterNewPasswordTxt.getText().toString(),
                        mConfirmNewPasswordTxt.getText().toString(),
                        ServerConstant.DEFAULT_PASSWORD);
                break;
            }
        }
    }
    //endregion


    //region RESET PASSWORD

    /*
     * HANDLER RESTRICTING THE USER TO SEND RE-REQUEST FOR RESET PASSWORD WHEN THE USER
     * ALREADY REQUESTED THE RESET PASSWORD FOR LAST
     */
    private Handler mResetHandler = new Handler(new Handler.Callback() {
        // Built at field initialisation on the main thread, so this callback runs there and may
        // touch views; returning false lets the Handler's own handleMessage run as well.
        @Override
        public boolean handleMessage(Message message) {
            mResetPasswordBtn.setEnabled(true);
            return false;
        }
    });

    /*
   * FORGOT PASSWORD API CALL
   * */
    private void callForgotPasswordApi() {
        // The enabled flag doubles as the lock: while the delayed message is pending the button is
        // disabled and further clicks do nothing.
        if (mResetPasswordBtn.isEnabled()) {
            mResetPasswordBtn.setEnabled(false);
            mForgotResetPasswordVM.callForgotPasswordApi(username, email, phone);
            // Hidden until the view model confirms the reset through the RESET_PASSWORD navigation
            // command.
            mSuccessMsgTxt.setVisibility(View.INVISIBLE);
            //Re-enable the reset button after 10 minutes
            mResetHandler.sendEmptyMessageDelayed(0, 600000L);
        }
    }

    //endregion



    //region ONNAVIGATE
    private void observeNavigation(){
        mForgotResetPasswordVM.getNavigation().observe(this, new Observer<Integer>() {
            @Override
            public void onChanged(@Nullable Integer navigationCommand) {
                // Commands other than the two handled below are ignored.
                switch(navigationCommand){
                    case Navigation.RESET_PASSWORD:{
                        //Change password after reset password API success. So Change the default password
                        mSuccessMsgTxt.setVisibility(View.VISIBLE);
                        break;
                    }

                    case Navigation.LOGIN:{
                        //Password changed, go back to login
                        finish();
                        // FLAG_ACTIVITY_CLEAR_TOP brings an existing LoginActivity in the task to
                        // the front and removes the activities above it, instead of stacking a
                        // second login screen.
                        Intent loginIntent = new Intent();
                        loginIntent.setClass(ResetPasswordActivity.this, LoginActivity.class);
                        loginIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(loginIntent);
                        // overridePendingTransition affects the transition just requested, so it
                        // must follow startActivity and finish.
                        animateLeftToRight();
                        break;
                    }
                }
            }
        });
    }
    //endregion




    private void animateRightToLeft(){
        overridePendingTransition(R.anim.slide_from_right_anim,R.anim.slide_to_left_anim);
    }

    /**
     * The first argument animates the incoming activity, and the second animates the outgoing one.
     */
    private void animateLeftToRight(){
        overridePendingTransition(R.anim.slide_from_left,R.anim.slide_to_right_anim);
    }
}
