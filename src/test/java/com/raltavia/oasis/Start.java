package com.raltavia.oasis;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

/**
 * The app's start under Robolectric, its host (README): the stand-ins, OasisApp, the launcher and
 * the screen it reaches, whose texts are printed and whose picture is saved.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    @Test
    public void start() throws Exception {
        AppHost.startStandIns();
        Activity launcher = AppHost.launchLauncher();
        // Null when the launcher starts no screen within 30 s.
        Activity screen = AppHost.next(launcher);
        System.out.println("Launcher: " + launcher.getClass().getName());
        System.out.println("Reached: " + (screen == null ? "nothing" : screen.getClass().getName()));
        if (screen != null) {
            for (String text : AppHost.visibleTexts(screen)) {
                System.out.println("  " + text);
            }
            // Relative to the working directory of the test run.
            File picture = new File("target/start.png");
            AppHost.screenshot(screen, picture);
            System.out.println("Screenshot: " + picture.getAbsolutePath());
        }
    }
}
