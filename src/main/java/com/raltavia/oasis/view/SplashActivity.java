/*
 * Shows the splash layout and wires every SplashVM LiveData back into the view model or the
 * screen. Config replies and errors go to SplashVM's handlers, dialogs are shown, and an exit
 * signal finishes the activity. Navigation is the only way forward.
 */
package com.raltavia.oasis.view;

import android.arch.lifecycle.ViewModelProviders;
import android.content.Intent;
import android.os.Bundle;

import com.akexorcist.localizationactivity.ui.LocalizationActivity;
import com.raltavia.oasis.R;
import com.raltavia.oasis.utilities.constants.Navigation;
import com.raltavia.oasis.utilities.helper.DialogUtil;
import com.raltavia.oasis.viewmodel.SplashVM;

/**
 * Launcher: fetches the pre-login config through SplashVM, then opens login (1004) or, when the
 * token was refreshed lately, home (1007).
 */
public class SplashActivity extends LocalizationActivity {

    private final DialogUtil mDialogUtil = new DialogUtil();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        SplashVM splashVM = ViewModelProviders.of(this).get(SplashVM.class);
        splashVM.getDialogInfoLiveData().observe(this, dialogInfo -> mDialogUtil.showDialog(this, dialogInfo));
        splashVM.getExitLiveData().observe(this, exit -> finish());
        splashVM.getServerResponsePreLoginConfig().observe(this, splashVM::handlePreLoginConfigServerResponse);
        splashVM.getServerErrorPreLoginConfig().observe(this, splashVM::handlePreloginConfigError);
        splashVM.getNavigation().observe(this, navigation -> {
            // HOME_REDIRECT opens OasisActivity; any other value opens LoginActivity. The value is
            // passed on as "home_navigation", and the splash finishes so Back cannot return to it.
            Intent intent = new Intent(this, navigation == Navigation.HOME_REDIRECT ? OasisActivity.class : LoginActivity.class);
            intent.putExtra("home_navigation", navigation);
            startActivity(intent);
            finish();
        });
        // Only on first creation. After recreation the view model is kept, so the config is not
        // fetched twice.
        if (savedInstanceState == null) {
            splashVM.syncPreLoginConfigFromServer();
        }
    }
}
