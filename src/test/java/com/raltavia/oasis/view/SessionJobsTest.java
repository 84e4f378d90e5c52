package com.raltavia.oasis.view;

import android.app.Activity;
import android.app.Dialog;
import android.arch.core.executor.ArchTaskExecutor;
import android.arch.core.executor.DefaultTaskExecutor;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.widget.EditText;
import android.widget.TextView;

import com.raltavia.oasis.AppHost;
import com.raltavia.oasis.OasisApp;
import com.raltavia.oasis.R;
import com.raltavia.oasis.model.outbound.pojo.LoginScreenData;
import com.raltavia.oasis.repository.LoginRepository;

import androidx.work.Configuration;
import androidx.work.WorkManager;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Session jobs O1-O3 from the app's start against the backend replacement: launch and resume,
 * sign in (online, offline, fingerprint), sign out, auto-logout, forgot/reset and the forced change
 * of an expired password. Every screen opened here is destroyed after the test, so no screen of
 * one test keeps observing the shared repositories in the next.
 */
@RunWith(RobolectricTestRunner.class)
public class SessionJobsTest {

    private static final String ALICE = "alice.hns", ALICE_PASSWORD = "Meadow#2041";

    private final List<ActivityController<?>> mScreens = new ArrayList<>();
    private Context mApp;

    @BeforeClass
    public static void standIns() {
        AppHost.startStandIns();
    }

    @Before
    public void online() {
        mApp = RuntimeEnvironment.getApplication();
        AppHost.setNetwork(true);
    }

    @After
    public void closeScreens() {
        // Undoes the main-thread override set by the forgot-password test; left in place, every
        // later test would see every thread as the main one.
        ArchTaskExecutor.getInstance().setDelegate(null);
        // Newest first; close skips screens that next already destroyed.
        for (int i = mScreens.size() - 1; i >= 0; i--) {
            close(mScreens.get(i));
        }
    }

    private static void close(ActivityController<?> screen) {
        if (!screen.get().isDestroyed()) {
            screen.pause().stop().destroy();
        }
    }

    /** O1 and sign-out (home's menu): a start within 15 minutes of a sign-in skips the login; after sign-out it asks again. */
    @Test
    public void launchResumesRecentSessionUntilSignOut() {
        signInAlice();
        // The sign-in just happened, so the start resumes the session within the 15-minute window.
        Intent resumed = next(start(launcher()));
        assertEquals(OasisActivity.class.getName(), resumed.getComponent().getClassName());
        // These tests expect 1007 for a resumed session, 1005 for an online sign-in and 1006 for
        // an offline one.
        assertEquals(1007, resumed.getIntExtra("home_navigation", 0));

        // On a device the manifest's startup provider starts WorkManager (home's view models use it).
        try {
            // getInstance throws IllegalStateException when WorkManager was never initialised;
            // only then is it initialised here with a default configuration.
            WorkManager.getInstance(mApp);
        } catch (IllegalStateException notStarted) {
            WorkManager.initialize(mApp, new Configuration.Builder().build());
        }
        Activity home = start(resumed);
        shadowOf(home).clickMenuItem(R.id.log_out);
        assertEquals(LoginActivity.class.getName(), next(home).getComponent().getClassName());
        // After sign-out, even a fresh start opens login.
        assertEquals(LoginActivity.class.getName(), next(start(launcher())).getComponent().getClassName());
    }

    /** O2: a wrong password shows the server's error; the right one opens home online (1005). */
    @Test
    public void signInShowsServerErrorThenOpensHome() {
        LoginActivity login = loginScreen();
        submit(login, ALICE, "Meadow#0000");
        // This text comes from the server's answer, not from the app's resources.
        assertTrue(AppHost.waitFor(() -> "Invalid user name or password.".equals(alertMessage())));

        submit(login, ALICE, ALICE_PASSWORD);
        Intent home = next(login);
        assertEquals(OasisActivity.class.getName(), home.getComponent().getClassName());
        assertEquals(1005, home.getIntExtra("home_navigation", 0));
    }

    /** O2 offline: without a network the password is checked against the last login's token. */
    @Test
    public void offlineSignInChecksLastLoginsPassword() {
        signInAlice();
        LoginActivity login = (LoginActivity) start(new Intent(mApp, LoginActivity.class));
        // Offline only after the online sign-in and the start of the login screen.
        AppHost.setNetwork(false);
        submit(login, ALICE, "Meadow#0000");
        assertTrue(AppHost.waitFor(() -> login.getString(R.string.invalid_credentials).equals(alertMessage())));

        submit(login, ALICE, ALICE_PASSWORD);
        assertEquals(1006, next(login).getIntExtra("home_navigation", 0));
    }

    /** O2 fingerprint: a recognised finger signs in with the stored credentials, nothing typed. */
    @Test
    public void fingerprintSignInReusesStoredCredentials() {
        signInAlice();
        LoginActivity login = (LoginActivity) start(new Intent(mApp, LoginActivity.class));
        // Calls the fingerprint callback directly; nothing is typed.
        login.onAuthenticated();
        assertEquals(1005, next(login).getIntExtra("home_navigation", 0));
    }

    /** Auto-logout: back in the foreground after more than AUTO_LOGOUT_TIME (120 min) opens login. */
    @Test
    public void autoLogoutAfterConfiguredTimeInBackground() {
        signInAlice();
        OasisApp app = (OasisApp) mApp;
        // Drains the queue of started screens so the assertNull below sees only what foregrounding
        // starts.
        while (shadowOf(app).getNextStartedActivity() != null) {
            // drop the screens already started
        }
        app.onAppBackgrounded();
        // 119 minutes is under the 120-minute limit, so foregrounding starts nothing; the 121
        // below is over it.
        backgroundedMinutesAgo(119);
        app.onAppForegrounded();
        assertNull(shadowOf(app).getNextStartedActivity());

        app.onAppBackgrounded();
        backgroundedMinutesAgo(121);
        app.onAppForegrounded();
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), intent.getComponent().getClassName());
        // Exact flags: login starts a new task and clears the old one, with no other flag set.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, intent.getFlags());
    }

    /** O3: an expired password opens the change screen; the server takes the new one and login follows. */
    @Test
    public void expiredPasswordIsChanged() {
        LoginActivity login = loginScreen();
        submit(login, "dave.hns", "Winter#1102");
        Intent change = next(login);
        assertEquals("dave.hns", change.getStringExtra("username"));

        Activity screen = start(change);
        ((EditText) screen.findViewById(R.id.old_password_txt)).setText("Winter#1102");
        ((EditText) screen.findViewById(R.id.enter_new_password_txt)).setText("Summit#7730");
        ((EditText) screen.findViewById(R.id.confirm_new_password_txt)).setText("Summit#7730");
        screen.findViewById(R.id.change_password_btn).performClick();
        assertTrue(AppHost.waitFor(() -> "Your password has been changed. Please log in with the new password.".equals(alertMessage())));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals(LoginActivity.class.getName(), next(screen).getComponent().getClassName());
    }

    /** O3: forgot password mails a temporary one and opens reset, whose change goes to the server. */
    @Test
    public void forgotPasswordOpensResetThatAsksTheServer() {
        // On a device Retrofit answers on the main thread, where the forgot-password answer is set
        // (setValue); on the JVM it answers on OkHttp's thread, so LiveData's main-thread check
        // is answered as it would be on the device.
        ArchTaskExecutor.getInstance().setDelegate(new DefaultTaskExecutor() {
            @Override
            public boolean isMainThread() {
                return true;
            }
        });
        LoginActivity login = loginScreen();
        // Waits until the ping status reads online before forgot password is tapped.
        assertTrue(AppHost.waitFor(() -> login.getString(R.string.online)
                .equals(((TextView) login.findViewById(R.id.ping_status_txt)).getText().toString())));
        login.findViewById(R.id.forgot_password_lbl).performClick();

        // Kept as a controller so this screen's lifecycle can be driven below.
        ActivityController<?> forgotScreen = controller(next(login));
        Activity forgot = forgotScreen.get();
        ((EditText) forgot.findViewById(R.id.user_name_txt)).setText("bob.hns");
        ((EditText) forgot.findViewById(R.id.email_txt)).setText("bob.lindqvist@installers.example");
        forgot.findViewById(R.id.reset_password_btn).performClick();
        Intent reset = next(forgot);
        assertEquals(ResetPasswordActivity.class.getName(), reset.getComponent().getClassName());
        assertEquals("bob.hns", reset.getStringExtra("username"));
        // Paused and stopped, not destroyed, while reset is on top; closeScreens destroys it.
        forgotScreen.pause().stop();

        Activity screen = start(reset);
        ((EditText) screen.findViewById(R.id.default_password_txt)).setText("not-the-mailed-one");
        ((EditText) screen.findViewById(R.id.enter_new_password_txt)).setText("Spring#4455");
        ((EditText) screen.findViewById(R.id.confirm_new_password_txt)).setText("Spring#4455");
        screen.findViewById(R.id.change_password_btn).performClick();
        assertTrue(AppHost.waitFor(() -> "The old password is not correct.".equals(alertMessage())));
    }

    /** The login screen the app's start reaches; after a recent sign-in the start goes home, then the login opens as after sign-out. */
    private LoginActivity loginScreen() {
        Intent next = next(start(launcher()));
        // After a recent sign-in the start goes home instead, so login is opened directly.
        if (!LoginActivity.class.getName().equals(next.getComponent().getClassName())) {
            next = new Intent(mApp, LoginActivity.class);
        }
        return (LoginActivity) start(next);
    }

    private void signInAlice() {
        LoginActivity login = loginScreen();
        submit(login, ALICE, ALICE_PASSWORD);
        assertEquals(OasisActivity.class.getName(), next(login).getComponent().getClassName());
    }

    /** Moves the background time the app stored back, as if the app went to the background that long ago. */
    private static void backgroundedMinutesAgo(int minutes) {
        LoginScreenData data = LoginRepository.getInstance().getLastSuccessLoginScreenData();
        // The long literal keeps the product in long. For example, 121 minutes puts the stored
        // time 7,260,000 ms before now.
        data.setLastBackgroundTime(System.currentTimeMillis() - minutes * 60000L);
        LoginRepository.getInstance().saveLoginScreenData(data);
    }

    private static void submit(LoginActivity login, String user, String password) {
        ((EditText) login.findViewById(R.id.user_name_txt)).setText(user);
        ((EditText) login.findViewById(R.id.password_txt)).setText(password);
        login.findViewById(R.id.login_btn).performClick();
    }

    private Intent launcher() {
        return mApp.getPackageManager().getLaunchIntentForPackage(mApp.getPackageName());
    }

    /** The screen the activity starts next; a screen that finished itself is destroyed, as on a device. */
    private Intent next(Activity activity) {
        Intent[] next = new Intent[1];
        assertTrue(AppHost.waitFor(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null));
        // A screen that finished itself is destroyed now; one still open is left for closeScreens.
        if (activity.isFinishing()) {
            for (ActivityController<?> screen : mScreens) {
                if (screen.get() == activity) {
                    close(screen);
                }
            }
        }
        return next[0];
    }

    private Activity start(Intent intent) {
        return controller(intent).get();
    }

    @SuppressWarnings("unchecked")
    private ActivityController<?> controller(Intent intent) {
        try {
            // The activity class comes from the intent's component; setup takes it through create,
            // start and resume.
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            ActivityController<?> controller = Robolectric.buildActivity(type, intent).setup();
            mScreens.add(controller);
            return controller;
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Message of the alert dialog on screen, or null. */
    private static String alertMessage() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Only a showing AlertDialog counts; any other dialog, or a dismissed one, gives null,
        // which keeps waits polling.
        if (!(dialog instanceof AlertDialog) || !dialog.isShowing()) {
            return null;
        }
        TextView message = dialog.findViewById(android.R.id.message);
        return message == null ? null : message.getText().toString();
    }
}
