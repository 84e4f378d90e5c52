/*
 * Sets up the application and logs the user out after a long idle period. onCreate initializes
 * Realm with DBMigration's schema version, the Stetho inspector, Firebase and a Timber tree, and
 * registers the app with ProcessLifecycleOwner to receive process-wide start and stop events. On
 * stop it stamps the last successful login record with the current time. On start it compares the
 * elapsed time with the configured auto logout timeout and sends the user to LoginActivity when
 * the timeout is exceeded. A background time of -1 means no check is pending.
 */
package com.raltavia.oasis;

import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleObserver;
import android.arch.lifecycle.OnLifecycleEvent;
import android.arch.lifecycle.ProcessLifecycleOwner;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.support.multidex.MultiDex;

import com.akexorcist.localizationactivity.core.LocalizationApplicationDelegate;
import com.facebook.stetho.Stetho;
import com.raltavia.corelogics.AppUtil.ApplicationController;
import com.raltavia.oasis.model.outbound.pojo.LoginScreenData;
import com.raltavia.oasis.repository.ConfigRepository;
import com.raltavia.oasis.repository.LoginRepository;
import com.raltavia.oasis.utilities.helper.FirebaseUtil;
import com.raltavia.oasis.utilities.timbertree.FirebaseTree;
import com.raltavia.oasis.view.LoginActivity;
import com.uphyca.stetho_realm.RealmInspectorModulesProvider;

import io.realm.Realm;
import io.realm.RealmConfiguration;

import timber.log.Timber;

/**
 * This is the entry point for our application. Realm DB is initialized here.
 */
public class OasisApp extends ApplicationController implements LifecycleObserver {

    /**
     * Created at construction because attachBaseContext runs before onCreate and already needs it.
     */
    LocalizationApplicationDelegate localizationDelegate = new LocalizationApplicationDelegate(this);

    /**
     * True from onCreate until the first foreground event, so a stamp left by an earlier process
     * is discarded then instead of causing a logout.
     */
    private boolean isAppJustLaunched = false;

    @Override
    public void onCreate() {
        super.onCreate();
        Timber.i("oasisapp oncreate");
        isAppJustLaunched = true;
        // Registered before any activity starts, so the first ON_START of this process reaches
        // onAppForegrounded.
        ProcessLifecycleOwner.get().getLifecycle().addObserver(this);
        // Realm.init must run before the configuration is built and set as the default.
        Realm.init(this);

        RealmConfiguration config = new RealmConfiguration
                .Builder()
                .schemaVersion(DBMigration.OASIS_CURRENT_DB_VERSION) // Must be bumped when the schema changes
                .migration(new DBMigration()) // Migration to run instead of throwing an exception
                .build();

        Realm.setDefaultConfiguration(config);

        //Initializing Stetho for realm db analysis
        Stetho.initialize(
                Stetho.newInitializerBuilder(this)
                        .enableDumpapp(
                                Stetho.defaultDumperPluginsProvider(this))
                        .enableWebKitInspector(
                                RealmInspectorModulesProvider.builder(this).build())
                        .build());

        //Initializing Firebase
        FirebaseUtil.init(this);

        // Timber tree forwarding logs to Firebase
        Timber.plant(new FirebaseTree());
    }

    @Override
    protected void attachBaseContext(Context base) {
        // The locale wrapping is applied before the base context is attached, and MultiDex.install
        // runs after the attach.
        super.attachBaseContext(localizationDelegate.attachBaseContext(base));
        MultiDex.install(this);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        localizationDelegate.onConfigurationChanged(this);
    }

    @Override
    public Context getApplicationContext() {
        // Callers asking for the application context get the one returned by localizationDelegate,
        // not the plain one.
        return localizationDelegate.getApplicationContext(super.getApplicationContext());
    }


    /**
     * LifecycleObserver callback methods
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    public void onAppBackgrounded() {
        Timber.i("onAppBackgrounded: ");
        // Does nothing when no successful login is stored.
        LoginScreenData loginScreenData = LoginRepository.getInstance().getLastSuccessLoginScreenData();
        if (loginScreenData != null) {
            loginScreenData.setLastBackgroundTime(System.currentTimeMillis());
            LoginRepository.getInstance().saveLoginScreenData(loginScreenData);
            Timber.i("onAppBackgrounded updating setLastBackgroundTime to current Time ");
        }

    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public void onAppForegrounded() {
        Timber.i("onAppForegrounded: ");
        LoginScreenData loginScreenData = LoginRepository.getInstance().getLastSuccessLoginScreenData();
        Timber.i("onAppForegrounded lastSuccessLoginScreenData " + loginScreenData + " isAppJustLaunched " + isAppJustLaunched);
        // On the first start after launch the stamp is only reset to -1, and no timeout check is
        // made.
        if (isAppJustLaunched) {
            isAppJustLaunched = false;
            if (loginScreenData != null) {
                loginScreenData.setLastBackgroundTime(-1);
                Timber.i("onAppForegrounded resetting setLastBackgroundTime to -1");
                LoginRepository.getInstance().saveLoginScreenData(loginScreenData);
            }
        } else if (loginScreenData != null && loginScreenData.getLastBackgroundTime() != -1) {
            long currentTime = System.currentTimeMillis();
            long autoLogoutTimeOut = ConfigRepository.getInstance().getAutoLogoutTimeInMS();
            // e.g. stopping at 1,000,000 ms and returning at 1,400,000 ms with a 300,000 ms
            // timeout gives 400,000 > 300,000, so the user is logged out; a difference equal to
            // the timeout does not log out.
            long timeDiff = currentTime - loginScreenData.getLastBackgroundTime();
            Timber.i("timeDiff " + timeDiff + " autoLogoutTimeOut " + autoLogoutTimeOut);
            if (timeDiff > autoLogoutTimeOut) {
                Timber.i("autoLogoutTimeOut HAPPENS HENCE AUTO LOGOUT");
                loginScreenData.setLastBackgroundTime(-1);
                // The -1 stamp and the cleared token refresh time are saved before the login
                // screen starts, so the next start does not trigger another logout.
                loginScreenData.setLastTokenRefreshTime("0");
                LoginRepository.getInstance().saveLoginScreenData(loginScreenData);
                Intent intent = new Intent(this, LoginActivity.class);
                // NEW_TASK is needed to start an activity from the application context, and
                // CLEAR_TASK removes the existing activities so that Back cannot return past the
                // login screen.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
            }
        }
    }


}
