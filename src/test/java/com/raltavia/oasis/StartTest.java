package com.raltavia.oasis;

import android.app.Activity;

import com.raltavia.oasis.view.LoginActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertTrue;

/**
 * The start: OasisApp and the launcher fetch the pre-login config from the backend and, with no
 * recent login, reach the sign-in screen with the config's countries.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @BeforeClass
    public static void standIns() {
        // Once per class; later calls in the same JVM return at once.
        AppHost.startStandIns();
    }

    @Test
    public void launcherReachesSignInWithTheServersCountries() {
        Activity screen = AppHost.next(AppHost.launchLauncher());
        assertTrue(screen instanceof LoginActivity);
        // The country comes from the stub's config, so this shows the fetch reached the screen.
        assertTrue(AppHost.visibleTexts(screen).contains("United States"));
    }
}
