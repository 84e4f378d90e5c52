/*
 * Runs the login screen. It lets the user pick a country, a language, an auth system and, through
 * a hidden environment spinner, a test bed, then builds a login request from those choices and the
 * typed credentials. The country, language and test-bed choices are kept in the shared
 * MultilingualRepository singleton; each spinner listener writes its choice there and reads the
 * others back, so country, then language, then environment must be refreshed in that order. Login,
 * ping, terminal and navigation results come back as LiveData from two view models, and the
 * observers hand them on or react to them. Fingerprint success is reported by FingerPrintFragment
 * and starts a touch-ID login.
 */
package com.raltavia.oasis.view;

import android.arch.lifecycle.ViewModelProviders;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.NestedScrollView;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.akexorcist.localizationactivity.ui.LocalizationActivity;
import com.raltavia.oasis.R;
import com.raltavia.oasis.adapters.AuthSysSpinnerAdapter;
import com.raltavia.oasis.adapters.CountrySpinnerAdapter;
import com.raltavia.oasis.adapters.EnvironmentSpinnerAdapter;
import com.raltavia.oasis.adapters.LanguageSpinnerAdapter;
import com.raltavia.oasis.listners.OnSwipeTouchListener;
import com.raltavia.oasis.model.inbound.pojo.config.ConfigURLInB;
import com.raltavia.oasis.repository.MultilingualRepository;
import com.raltavia.oasis.services.request.LoginRequest;
import com.raltavia.oasis.utilities.AppUtility;
import com.raltavia.oasis.utilities.constants.Navigation;
import com.raltavia.oasis.utilities.helper.DialogUtil;
import com.raltavia.oasis.utilities.helper.FormatUtil;
import com.raltavia.oasis.utilities.helper.PreferenceRepository;
import com.raltavia.oasis.utilities.pojo.AuthSystem;
import com.raltavia.oasis.utilities.pojo.DialogInfo;
import com.raltavia.oasis.viewmodel.LoginVM;
import com.raltavia.oasis.viewmodel.TerminalVM;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import timber.log.Timber;

/**
 * Activity that wires the login views to LoginVM and TerminalVM and receives fingerprint callbacks
 * from the embedded FingerPrintFragment.
 */
public class LoginActivity extends LocalizationActivity implements View.OnClickListener, FingerPrintFragment.OnFragmentInteractionListener {

    private static final String TAG = LoginActivity.class.getSimpleName();

    private Spinner mAuthSystemSpinner;
    /**
     * Value and label of the chosen auth system, filled only by the auth spinner listener and
     * copied into the login request; they stay null until that listener has fired once.
     */
    private String mAuthSys, mAuthSysName;
    private Button mLoginBtn;
    private EditText mUserNameTxt, mPasswordTxt;
    private TextView mAppVersionTxt, mRevTxt, mPingStatusTxt, mForgotPasswordTxt;
    private LoginVM mLoginViewModel;
    private TerminalVM mTerminalViewModel;
    private CheckBox mEyeToggleCheckBox;
    private AuthSysSpinnerAdapter mAuthSystemAdapter;
    /**
     * Same list given to the auth adapter, so a spinner position indexes straight into it.
     */
    private List<AuthSystem> mAuthSystemList;
    private DialogUtil mDialogUtil;
    private View mTouchView;
    private OnSwipeTouchListener mOnSwipeTouchListener;
    private NestedScrollView mNestedScrollView;
    private Spinner mEnvironmentSpinner;
    private Spinner mCountrySpinner, mLangSpinner;
    private EnvironmentSpinnerAdapter mEnvAdapter;
    private TextView mPrivacyPolicyTxt;
    private TextView mTermsOfUseTxt;
    private RelativeLayout mTermCondition;
    /**
     * True for the 1200 ms after a right swipe; a left swipe only toggles the environment spinner
     * while it is set.
     */
    private boolean isSwipeRight;
    /**
     * Guards initObserver, because initLogin runs again on every configuration change.
     */
    private boolean mObserversAdded;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // ViewModelProviders returns the one LoginVM kept for this activity, so this is the same
        // instance initViewModel fetches later. The theme is set here, before setContentView, so
        // the inflated views use it.
        setTheme(ViewModelProviders.of(this).get(LoginVM.class).isThemeDark() ? R.style.AppTheme_Dark : R.style.AppTheme_Light);

        setContentView(R.layout.activity_login);
        System.out.println("onCreate Login");
        initLogin();
    }

    /**
     * The order matters: views must be looked up before anything touches them, and the country
     * list is filled before the spinner listeners are attached. Spinner listeners report the
     * current selection after layout, so the initial choices still reach the listeners later.
     */
    private void initLogin() {
        mDialogUtil = new DialogUtil();
        Timber.d("Login Screen Launched");
        initViewModel();
        initView();
        initializeFingerPrintFragment();
        updateCountryList();
        initListener();
        initAdapter();
        initTouchListener();
        updateAppVersion();
        // Observers go last, once every view they write to exists.
        initObserver();
    }


    private void initObserver() {
        // LiveData would add a second observer for each call, so a repeated initLogin would show
        // every dialog and navigate twice.
        if (mObserversAdded) {
            return;
        }
        mObserversAdded = true;
        observeDialogInfo();
        observeNavigation();
        observePingResponse();
        observeOnlineOffline();
        observeLoginResponse();
        observeServerError();
        observeTerminalPingResponse();
        observeConnectedToTerminal();
    }

    /**
     * Builds "<version label> <name>" and "<rev label> <code>". For example, a version code of 42
     * shows the rev label, a space and 42.
     */
    private void updateAppVersion() {
        String version = String.format("%s %s", getString(R.string.version), AppUtility.getAppVersion(this));
        int revision = AppUtility.getAppVersionCode(this);

        String revisionString = "" + revision;
        // When getAppVersionCode returns -1, only the rev label and a trailing space are shown.
        if (revision == -1) {
            revisionString = "";
        }
        mAppVersionTxt.setText(version);
        mRevTxt.setText(getString(R.string.rev) + " " + revisionString);
    }

    private void initViewModel() {
        mLoginViewModel = ViewModelProviders.of(this).get(LoginVM.class);
        if (mLoginViewModel.isThemeDark()) {
            setTheme(R.style.AppTheme_Dark);
        } else {
            setTheme(R.style.AppTheme_Light);
        }
        mTerminalViewModel = ViewModelProviders.of(this).get(TerminalVM.class);
    }

    private void initView() {
        mUserNameTxt = findViewById(R.id.user_name_txt);
        mNestedScrollView = findViewById(R.id.nested_scroll_view);
        mPasswordTxt = findViewById(R.id.password_txt);
        mEnvironmentSpinner = findViewById(R.id.environment_spinner);
        // Hidden by default; only the swipe gesture set up in initTouchListener shows it.
        mEnvironmentSpinner.setVisibility(View.GONE);
        mAuthSystemSpinner = findViewById(R.id.auth_system_spinner);
        mLoginBtn = findViewById(R.id.login_btn);

        mTermsOfUseTxt = findViewById(R.id.terms_of_use_lbl);
        // ORs in the underline flag and keeps any paint flags already set.
        mTermsOfUseTxt.setPaintFlags(mTermsOfUseTxt.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);

        mPrivacyPolicyTxt = findViewById(R.id.privacy_policy_lbl);
        mPrivacyPolicyTxt.setPaintFlags(mPrivacyPolicyTxt.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);

        mPingStatusTxt = findViewById(R.id.ping_status_txt);
        mAppVersionTxt = findViewById(R.id.app_version_text);
        mRevTxt = findViewById(R.id.rev_txt);
        mTouchView = findViewById(R.id.touch_view);
        mEyeToggleCheckBox = findViewById(R.id.eye_toggle_check_box);
        mForgotPasswordTxt = findViewById(R.id.forgot_password_lbl);
        mCountrySpinner = findViewById(R.id.country_spinner);
        mLangSpinner = findViewById(R.id.lang_spinner);
        mTermCondition = findViewById(R.id.ver_terms_privacy_policy_layout);

        // Prefills the last user name and puts the cursor after its last character.
        String mUsername = mLoginViewModel.getLastLoginUserName();

        if (mUsername != null) {
            mUserNameTxt.setText(mUsername);
            mUserNameTxt.setSelection(mUsername.length());
        }
    }


    /**
     * Rebuilds the language spinner for a country and then cascades to the environment spinner. A
     * null country or one with an empty ID gives an empty adapter.
     */
    private void updateLanguageByCountry(ConfigURLInB.IPCountryInB selectedCountry) {
        ArrayList<ConfigURLInB.IPLanguageInB> langList = new ArrayList<>();
        if (selectedCountry != null && !FormatUtil.isNullOrEmpty(selectedCountry.ID)) {
            langList = mLoginViewModel.getLanguageListByCountryId(selectedCountry.ID);

        }
        LanguageSpinnerAdapter langSpinnerAdapter = new LanguageSpinnerAdapter(this, langList);
        mLangSpinner.setAdapter(langSpinnerAdapter);

        if (!FormatUtil.isNullOrEmpty(langList)) {
            int langIndex = mLoginViewModel.getLanguageIndex(langList);
            mLangSpinner.setSelection(langIndex);

        } else {
            // With no languages the stored locale is cleared to an empty string.
            // updateEnvByCountryAndLanguage then finds no test beds and stores a null test bed.
            MultilingualRepository.getInstance().setCurrentlySelectedLanguageLocale("");
        }

        // Runs after the locale has been stored, because the environment lookup reads the locale
        // from the repository.
        updateEnvByCountryAndLanguage();

    }

    /**
     * Fills the country spinner and selects the index LoginVM reports. If the list is empty it
     * returns before any adapter is set, so the language and environment spinners stay unfilled
     * too.
     */
    private void updateCountryList() {
        ArrayList<ConfigURLInB.IPCountryInB> countryList = mLoginViewModel.getIPCountryList();
        if (FormatUtil.isNullOrEmpty(countryList))
            return;
        CountrySpinnerAdapter countrySpinnerAdapter = new CountrySpinnerAdapter(this, countryList);
        mCountrySpinner.setAdapter(countrySpinnerAdapter);
        int countryIndex = mLoginViewModel.getCountryIndex(countryList);
        mCountrySpinner.setSelection(countryIndex);

        // The same index drives both the selection and this lookup, so it must be inside the
        // list's bounds.
        ConfigURLInB.IPCountryInB currentCountry = countryList.get(countryIndex);
        updateLanguageByCountry(currentCountry);

    }

    /**
     * Replaces whatever fragment sits in the container, so a repeated initLogin leaves one
     * fingerprint fragment rather than stacking them.
     */
    private void initializeFingerPrintFragment() {
        FingerPrintFragment fragment = FingerPrintFragment.newInstance();
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.finger_print_fragment_container, fragment);
        transaction.commit();
    }

    // Clears the swipe-right flag once the delay after a right swipe has passed
    private Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {

            // Only message 0 is posted. Returning false lets the Handler's own handleMessage run
            // as well.
            if (message.what == 0) {
                isSwipeRight = false;
            }
            return false;
        }
    });

    /**
     * Hidden gesture: a right swipe and then a left swipe within 1200 ms shows or hides the
     * environment spinner. A left swipe on its own does nothing.
     */
    private void initTouchListener() {
        mOnSwipeTouchListener = new OnSwipeTouchListener(this) {
            public void onSwipeLeft() {
                super.onSwipeLeft();
                if (isSwipeRight) {
                    if (mEnvironmentSpinner.getVisibility() == View.VISIBLE) {
                        mEnvironmentSpinner.setVisibility(View.GONE);
                    } else {
                        mEnvironmentSpinner.setVisibility(View.VISIBLE);
                    }
                }
            }

            public void onSwipeRight() {
                super.onSwipeRight();
                isSwipeRight = true;
                // Drops any pending reset, so each right swipe starts a fresh 1200 ms window
                // instead of being cut short by an earlier one.
                mHandler.removeCallbacksAndMessages(null);
                mHandler.sendEmptyMessageDelayed(0, 1200);
            }
        };
        mNestedScrollView.setOnTouchListener(mOnSwipeTouchListener);
        mOnSwipeTouchListener.setView(mTouchView);
    }

    private void initListener() {
        mLoginBtn.setOnClickListener(this);
        mTermsOfUseTxt.setOnClickListener(this);
        mPrivacyPolicyTxt.setOnClickListener(this);

        mAuthSystemSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The spinner position maps straight onto mAuthSystemList, because the adapter was
                // built from that list.
                mAuthSys = mAuthSystemList.get(position).value;
                mAuthSysName = mAuthSystemList.get(position).label;

                // For this one auth-system value the forgot-password link is hidden. INVISIBLE
                // keeps its space in the layout.
                if (mAuthSys.equals("DSNOKTA")) {
                    mForgotPasswordTxt.setVisibility(View.INVISIBLE);
                } else {
                    mForgotPasswordTxt.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        mEnvironmentSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Rebuilds the test-bed list from the stored country and locale. The position is
                // assumed to match the list that updateEnvByCountryAndLanguage gave the adapter.
                String coutryId = MultilingualRepository.getInstance().getCurrentlySelectedCoutryId();
                String language = MultilingualRepository.getInstance().getCurrentlySelectedLanguageLocale();
                List<ConfigURLInB.IPTestBedInB> testBedList = new ArrayList<>();
                if (!FormatUtil.isNullOrEmpty(coutryId) && !FormatUtil.isNullOrEmpty(language)) {
                    testBedList = mLoginViewModel.getTestBedList(coutryId, language);
                }

                // If either ID is empty the list stays empty, and the stored test bed is cleared
                // instead of indexed.
                if (!FormatUtil.isNullOrEmpty(testBedList)) {
                    ConfigURLInB.IPTestBedInB testBed = testBedList.get(position);
                    mLoginViewModel.changeEnvironment(testBed);
                    MultilingualRepository.getInstance().setCurrentlySelectedTestBed(testBed);
                } else {
                    MultilingualRepository.getInstance().setCurrentlySelectedTestBed(null);
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        // A null transformation shows the password as plain text, and a new
        // PasswordTransformationMethod masks it again.
        mEyeToggleCheckBox.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                mPasswordTxt.setTransformationMethod(null);
            } else {
                mPasswordTxt.setTransformationMethod(new PasswordTransformationMethod());
            }
            // Puts the cursor back at the end after the transformation changes.
            mPasswordTxt.setSelection(mPasswordTxt.getText().length());
        });


        mCountrySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                String currentlySelectedCoutryId = MultilingualRepository.getInstance().getCurrentlySelectedCoutryId();
                // The position indexes a fresh copy of the country list, so it relies on LoginVM
                // returning the list in the same order the adapter got.
                ConfigURLInB.IPCountryInB selectedCountry = mLoginViewModel.getIPCountryList().get(position);
                // Skips the re-report of the country already stored. When the stored ID is null,
                // equalsIgnoreCase returns false, so the first selection is always applied.
                if (!selectedCountry.ID.equalsIgnoreCase(currentlySelectedCoutryId)) {
                    MultilingualRepository.getInstance().setCurrentlySelectedCoutryId(selectedCountry.ID);
                    MultilingualRepository.getInstance().setCurrentlySelectedCoutryName(selectedCountry.LABEL);
                    // Languages are rebuilt before the locale is applied, because
                    // updateLanguageByCountry may store a new or empty locale that updateLocale
                    // then reads.
                    updateLanguageByCountry(selectedCountry);
                    updateLocale();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        mLangSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                String currentlySelectedLanguageLocale = MultilingualRepository.getInstance().getCurrentlySelectedLanguageLocale();
                String coutryId = MultilingualRepository.getInstance().getCurrentlySelectedCoutryId();
                ArrayList<ConfigURLInB.IPLanguageInB> languageListByCountryId = mLoginViewModel.getLanguageListByCountryId(coutryId);
                // The position is looked up in the language list of the stored country, which is
                // the same list updateLanguageByCountry gave the adapter. Choosing the language
                // already stored does nothing.
                if (!languageListByCountryId.get(position).LOCALE.equalsIgnoreCase(currentlySelectedLanguageLocale)) {
                    // Stored first, because updateLocale and updateEnvByCountryAndLanguage both
                    // read the locale from the repository.
                    MultilingualRepository.getInstance().setCurrentlySelectedLanguageLocale(languageListByCountryId.get(position).LOCALE);
                    updateLocale();
                    updateEnvByCountryAndLanguage();
                    // Marks a forced sync in preferences whenever the language actually changes.
                    PreferenceRepository.getInstance().setForceSyncEnable(true);

                }


            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        // Routes to onClick, which opens the forgot-password screen through the
        // forgot_password_lbl case.
        mForgotPasswordTxt.setOnClickListener(this::onClick);
    }

    private void updateLocale() {
        String coutryId = MultilingualRepository.getInstance().getCurrentlySelectedCoutryId();
        String language = MultilingualRepository.getInstance().getCurrentlySelectedLanguageLocale();
        // The country part is always "US", whatever country is chosen; only the language comes
        // from the repository. For example, a stored locale "fr" gives fr_US.
        setLanguage(new Locale(language, "US"));
    }

    /**
     * Auth adapter is set here, after initListener, so the auth listener fires after layout for
     * position 0. An empty list leaves mAuthSys null.
     */
    private void initAdapter() {
        mAuthSystemList = mLoginViewModel.getAuthSysList();
        mAuthSystemAdapter = new AuthSysSpinnerAdapter(this, mAuthSystemList);
        mAuthSystemSpinner.setAdapter(mAuthSystemAdapter);
        // Starts the terminal connection check; its result is shown as a toast by
        // observeConnectedToTerminal.
        mTerminalViewModel.connectedToTerminal();
    }

    /**
     * Rebuilds the environment adapter for the stored country and locale, selects LoginVM's chosen
     * index and pushes that test bed to both LoginVM and the repository.
     */
    private void updateEnvByCountryAndLanguage() {
        String coutryId = MultilingualRepository.getInstance().getCurrentlySelectedCoutryId();
        String language = MultilingualRepository.getInstance().getCurrentlySelectedLanguageLocale();
        List<ConfigURLInB.IPTestBedInB> testBedList = new ArrayList<>();
        if (!FormatUtil.isNullOrEmpty(coutryId) && !FormatUtil.isNullOrEmpty(language)) {
            testBedList = mLoginViewModel.getTestBedList(coutryId, language);
        }
        mEnvAdapter = new EnvironmentSpinnerAdapter(this, testBedList);
        mEnvironmentSpinner.setAdapter(mEnvAdapter);
        if (!FormatUtil.isNullOrEmpty(testBedList)) {
            int testBedIndex = mLoginViewModel.getTestBedIndex(testBedList);
            mEnvironmentSpinner.setSelection(testBedIndex);
            // Uses the same index as the selection, so the test bed applied here matches what the
            // spinner shows even while the spinner is hidden.
            ConfigURLInB.IPTestBedInB currentTestBed = testBedList.get(testBedIndex);
            mLoginViewModel.changeEnvironment(currentTestBed);
            MultilingualRepository.getInstance().setCurrentlySelectedTestBed(currentTestBed);
        } else {
            // With no test beds the stored environment is cleared, and the login request then
            // carries a null environment.
            MultilingualRepository.getInstance().setCurrentlySelectedTestBed(null);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.privacy_policy_lbl:
                openWebBrowser("http://legal.company.example/PublicWebsitePrivacyPolicy.cfm");
                break;

            case R.id.terms_of_use_lbl:
                openWebBrowser("http://legal.company.example/TermsOfUse.cfm");
                break;

            case R.id.login_btn:
                // Country, language and environment come from the repository, so the request
                // reflects the last choices the spinner listeners stored.
                LoginRequest loginRequest = new LoginRequest();
                loginRequest.authSystem = mAuthSys;
                loginRequest.authSystemName = mAuthSysName;
                loginRequest.userName = mUserNameTxt.getText().toString().trim();
                // The password is trimmed like the user name, so leading and trailing spaces never
                // reach the login.
                loginRequest.password = mPasswordTxt.getText().toString().trim();
                loginRequest.appVersion = AppUtility.getAppVersion(this);
                loginRequest.environment = MultilingualRepository.getInstance().getCurrentlySelectedTestBed();
                loginRequest.countryCode = MultilingualRepository.getInstance().getCurrentlySelectedCoutryId();
                loginRequest.countryName = MultilingualRepository.getInstance().getCurrentlySelectedCoutryName();
                loginRequest.languageCode = MultilingualRepository.getInstance().getCurrentlySelectedLanguageLocale();
                mLoginViewModel.initLogin(loginRequest);
                break;

            case R.id.forgot_password_lbl:
                // Clears the password field before leaving the screen.
                mPasswordTxt.setText("");
                openForgotPassword();
                break;
        }
    }

    private void openForgotPassword() {
        // Online state is read from the displayed ping status text, which observeOnlineOffline
        // sets. Any other text counts as offline and shows an alert instead.
        if (getResources().getString(R.string.online).equalsIgnoreCase(mPingStatusTxt.getText().toString())) {
            Intent intent = new Intent(this, ForgotPasswordActivity.class);
            intent.putExtra("username", mUserNameTxt.getText().toString().trim());
            startActivity(intent);
        } else {
            DialogInfo dialogInfo = new DialogInfo();
            dialogInfo.resTitle = R.string.error;
            dialogInfo.resMessage = R.string.msg_app_offline;
            dialogInfo.dialogType = DialogInfo.DIALOG_ALERT;
            mDialogUtil.showAlertDialog(this, dialogInfo);
        }
    }

    /**
     * Opens the URL in an external viewer only while the status text reads online; otherwise it
     * shows the same offline alert as openForgotPassword.
     */
    private void openWebBrowser(String url) {
        if (getResources().getString(R.string.online).equalsIgnoreCase(mPingStatusTxt.getText().toString())) {
            Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            startActivity(browserIntent);
        } else {
            DialogInfo dialogInfo = new DialogInfo();
            dialogInfo.resTitle = R.string.error;
            dialogInfo.resMessage = R.string.msg_app_offline;
            dialogInfo.dialogType = DialogInfo.DIALOG_ALERT;
            mDialogUtil.showAlertDialog(this, dialogInfo);
        }
    }


    /**
     * LoginVM decides what the dialog shows; the activity only displays it.
     */
    private void observeDialogInfo() {
        mLoginViewModel.getDialogInfoLiveData().observe(this, dialogInfo -> {
            mDialogUtil.showDialog(this, dialogInfo);
        });
    }

    /**
     * Reacts to navigation targets posted by LoginVM. Any unknown value is ignored.
     */
    private void observeNavigation() {
        mLoginViewModel.getNavigation().observe(this, navigation -> {

            switch (navigation) {
                case Navigation.HOME:
                    System.out.println("onCreate observeNavigation HOME");
                    // This screen is finished before the home screen starts, so back does not
                    // return to login; startActivity still works in the same callback.
                    finish();
                    Intent homeIntent = new Intent();
                    homeIntent.setClass(this, OasisActivity.class);
                    homeIntent.putExtra("home_navigation", Navigation.HOME);
                    startActivity(homeIntent);
                    animateRightToLeft();
                    break;
                case Navigation.CHANGE_PASSWORD:
                    // Change password keeps this screen alive. It clears the password and
                    // dismisses every open dialog before handing the user name to the next screen.
                    mPasswordTxt.setText("");
                    DialogInfo dialogInfo = new DialogInfo();
                    dialogInfo.action = DialogInfo.ACTION_DISMISS_ALL;
                    mDialogUtil.showDialog(this, dialogInfo);
                    Intent intent = new Intent();
                    intent.setClass(this, ChangePasswordActivity.class);
                    intent.putExtra("username", mUserNameTxt.getText().toString().trim());
                    startActivity(intent);
                    animateRightToLeft();
                    break;
                // Same as HOME, except the extra tells OasisActivity to start in offline mode.
                case Navigation.HOME_OFFLINE_MODE:
                    System.out.println("onCreate observeNavigation HOME_OFFLINE_MODE");
                    finish();
                    Intent loginIntent = new Intent();
                    loginIntent.setClass(this, OasisActivity.class);
                    loginIntent.putExtra("home_navigation", Navigation.HOME_OFFLINE_MODE);
                    startActivity(loginIntent);
                    animateRightToLeft();
                    break;
                default:
                    break;
            }
        });
    }

    /**
     * Hands each login response back to LoginVM, which may in turn post a dialog or a navigation
     * value seen by the observers above.
     */
    private void observeLoginResponse() {
        mLoginViewModel.getLoginResponse().observe(this, serverResponse -> {
            Timber.d("onChanged " + serverResponse);
            mLoginViewModel.handleLoginResponse(serverResponse);
        });
    }

    /**
     * The posted value is a string resource ID; the resulting text is also what openWebBrowser and
     * openForgotPassword compare against.
     */
    private void observeOnlineOffline() {
        mLoginViewModel.getOnlineOfflineLiveData().observe(this, resId -> mPingStatusTxt.setText(resId));
    }

    /**
     * Ping results go straight back to LoginVM, which presumably updates the online/offline
     * LiveData observed above.
     */
    private void observePingResponse() {
        mLoginViewModel.getPingResponse().observe(this, serverResponse -> {
            Timber.d("observePingResponse " + serverResponse);
            mLoginViewModel.handlePingResponse(serverResponse);
        });
    }

    /**
     * Error resource IDs from the login API are handed back to LoginVM to turn into user feedback.
     */
    private void observeServerError() {
        mLoginViewModel.getLoginApiErrorLiveData().observe(this, errorResId -> {
            mLoginViewModel.HandleLoginApiError(errorResId);
        });
    }

    /**
     * Called by FingerPrintFragment once a fingerprint matches; it logs in without the typed
     * credentials.
     */
    @Override
    public void onAuthenticated() {
        mLoginViewModel.initLoginViaTouchID();
    }

    @Override
    public void onAuthenticationError() {
    }

    /**
     * Plays the reverse slide so leaving looks opposite to the forward navigation in
     * observeNavigation.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        animateLeftToRight();
    }

    private void animateRightToLeft() {
        overridePendingTransition(R.anim.slide_from_right_anim, R.anim.slide_to_left_anim);
    }

    private void animateLeftToRight() {
        overridePendingTransition(R.anim.slide_from_left, R.anim.slide_to_right_anim);
    }

    /**
     * Terminal ping results are handed back to TerminalVM, which owns the terminal connection
     * state.
     */
    private void observeTerminalPingResponse() {
        mTerminalViewModel.getPingResponse().observe(this, serverResponse -> {
            Timber.d("observePingResponse " + serverResponse);
            mTerminalViewModel.handleTerminalPingResponse(serverResponse);
        });
    }

    /**
     * Shows a short toast for each connection result, including the one triggered by initAdapter.
     */
    private void observeConnectedToTerminal() {
        mTerminalViewModel.getConnectedToTerminal().observe(this, isTerminalConnected -> {
            Timber.d("observePingResponse " + isTerminalConnected);
            if (isTerminalConnected) {
                Toast.makeText(this, getResources().getString(R.string.connected_to_terminal), Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(this, getResources().getString(R.string.not_connected_to_terminal), Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The layout is inflated again and the whole init sequence runs again, so every view field
        // is looked up afresh; the observers attached earlier are kept.
        setContentView(R.layout.activity_login);
        initLogin();

    }
}
