/*
 * Robolectric tests of the tool-list steps that write to the app's shared preferences file. Each
 * test seeds the preferences it needs, opens the tool list and starts a step by its position. It
 * then acts on the screen's widgets and reads back what the step stored. Coverage runs in order
 * from the installer's details, through position and satellite choice, line of sight, terminal
 * connectivity and the WiFi gauge. One test follows a screen's lifecycle through an
 * ActivityController to check that its connectivity receiver is registered only while the screen
 * is in front.
 */
package com.raltavia.screens;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TextView;

import com.raltavia.oasis.AppHost;
import com.raltavia.oasislite.R;
import com.raltavia.screens.Activities.ArrivalOnSiteActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** L2, L4, L5, L6, L7 and L14: steps of the tool list that store what they measure or are given. */
@RunWith(RobolectricTestRunner.class)
public class LiteStepsTest {

    /**
     * This is the "OasisLite" private preferences file. Tests seed it before opening a step and
     * read the step's results back from it afterwards.
     */
    private static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("OasisLite", Context.MODE_PRIVATE);
    }

    /** L2: the installer's details are validated and kept; a wrong code unlocks no workflow. */
    @Test
    public void userConfigurationKeepsValidDetailsAndRefusesWrongCode() {
        HomeScreenActivity tools = LiteTools.openTools();
        // The user configuration screen is reached from the menu, not from the step list, so it is
        // launched from the menu click's intent.
        shadowOf(tools).clickMenuItem(R.id.userconfig);
        Activity config = AppHost.launch(shadowOf(tools).getNextStartedActivity());

        ((EditText) config.findViewById(R.id.et_val_inst_email)).setText("installer@");
        // An email with no domain part is refused before anything is saved, and the toast names
        // the email as the problem.
        config.findViewById(R.id.btn_user_config_save).performClick();
        assertEquals(config.getString(R.string.email_invalid), ShadowToast.getTextOfLatestToast());

        ((EditText) config.findViewById(R.id.et_val_inst_name)).setText("Ann Field");
        ((EditText) config.findViewById(R.id.et_val_inst_email)).setText("ann.field@example.com");
        ((EditText) config.findViewById(R.id.et_val_inst_phnum)).setText("4045550123");
        config.findViewById(R.id.btn_user_config_save).performClick();
        assertEquals(config.getString(R.string.usr_config_saved_successfully), ShadowToast.getTextOfLatestToast());
        // A valid save stores the email under userconfig_instemail, which is the key the test
        // checks.
        assertEquals("ann.field@example.com", prefs().getString("userconfig_instemail", null));

        // Add-more is clicked once before the code is typed and once after; only the second
        // click's toast is checked.
        config.findViewById(R.id.btn_user_config_add_more).performClick();
        ((EditText) config.findViewById(R.id.et_val_new_auth_code)).setText("NOT-A-CODE");
        config.findViewById(R.id.btn_user_config_add_more).performClick();
        assertEquals(config.getString(R.string.auth_code_wrong), ShadowToast.getTextOfLatestToast());
    }

    /** L4: a position entered by hand is stored as decimal degrees, south and west negative. */
    @Test
    public void arrivalStoresTheEnteredPosition() {
        // Progress is set to 3 and the satellite to SAT-17 before the step opens, so the test can
        // show that a refused position leaves both unchanged.
        prefs().edit().putString("san", "TSA1000101").putString("pin", "4821").putString("satname", "SAT-17")
                .putInt("MANDATORY_TASKS_PROGRESS", 3).commit();
        HomeScreenActivity tools = LiteTools.openTools();
        Activity arrival = LiteTools.openStep(tools, 1);
        assertTrue(arrival instanceof ArrivalOnSiteActivity);
        arrival.findViewById(R.id.manual_entry_button).performClick();
        assertTrue(AppHost.waitFor(() -> arrival.findViewById(R.id.btnSave) != null));

        // Minutes without their decimals are refused, and the later steps keep their data.
        ((EditText) arrival.findViewById(R.id.textView_value_latitude_degree)).setText("33");
        ((EditText) arrival.findViewById(R.id.textView_value_latitude_minute)).setText("45");
        arrival.findViewById(R.id.btnSave).performClick();
        // Save asks for confirmation first. Confirming and then idling the looper lets the format
        // warning dialog appear before its message is read.
        ShadowAlertDialog.getLatestAlertDialog().getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        // A minute of "45" without decimals brings up the formatted-coordinates message instead of
        // being stored.
        assertEquals(arrival.getString(R.string.msg_formatted_manualCord), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        assertEquals("SAT-17", prefs().getString("satname", null));
        assertEquals(3, prefs().getInt("MANDATORY_TASKS_PROGRESS", 0));

        ((EditText) arrival.findViewById(R.id.textView_value_latitude_minute)).setText("45.000");
        ((Spinner) arrival.findViewById(R.id.spinner_lat)).setSelection(0);
        ((EditText) arrival.findViewById(R.id.textView_value_longitude_degree)).setText("84");
        ((EditText) arrival.findViewById(R.id.textView_value_longitude_minute)).setText("24.000");
        ((Spinner) arrival.findViewById(R.id.spinner_lng)).setSelection(1);
        arrival.findViewById(R.id.btnSave).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(AppHost.waitFor(() -> prefs().getString("latitude", null) != null));
        // Latitude is 33 degrees plus 45.000/60 minutes, which gives 33.75. Longitude is 84 plus
        // 24.000/60, which gives 84.4. The test expects index 1 of the longitude spinner to make
        // it negative, so it is stored as -84.4.
        assertEquals(33.75, Double.parseDouble(prefs().getString("latitude", "0")), 0.001);
        assertEquals(-84.4, Double.parseDouble(prefs().getString("longitude", "0")), 0.001);
        // Once a new position is accepted, the previously stored satellite name is expected to be
        // removed.
        assertNull(prefs().getString("satname", null));
    }

    /** L5: the chosen satellite is stored and its pointing from the stored position is shown. */
    @Test
    public void satelliteSelectionStoresTheSatelliteAndShowsThePointing() {
        // Only a SAN, PIN and position are seeded; the step itself is expected to choose and store
        // the satellite.
        prefs().edit().putString("san", "TSA1000101").putString("pin", "4821").putString("latitude", "33.75")
                .putString("longitude", "-84.39").putInt("MANDATORY_TASKS_PROGRESS", 2).commit();
        HomeScreenActivity tools = LiteTools.openTools();
        Activity selection = LiteTools.openStep(tools, 2);
        assertTrue(selection instanceof SatelliteSelection);
        // The choice is stored asynchronously, so the test waits for satname before checking
        // SAT-19 and its location of -97.0.
        assertTrue(AppHost.waitFor(() -> prefs().getString("satname", null) != null));
        assertEquals("SAT-19", prefs().getString("satname", null));
        assertEquals("-97.0", prefs().getString("satloc", null));
        // Atlanta sees a satellite at 97 W about 48.5 degrees up.
        assertEquals("48.472°", ((TextView) selection.findViewById(R.id.textView7)).getText().toString());
    }

    /** L5: the pick-satellite step listens for connectivity changes while in front, and again when back in front. */
    @Test
    public void satelliteSelectionListensOnlyWhileInFront() {
        LiteTools.mandatoryStepsDone();
        HomeScreenActivity tools = LiteTools.openTools();
        // Clicking step 2 only records an intent; building the activity from that intent with a
        // controller lets the test drive pause, stop, restart and resume itself.
        shadowOf(LiteTools.steps(tools)).performItemClick(2);
        ActivityController<SatelliteSelection> step = Robolectric.buildActivity(SatelliteSelection.class,
                shadowOf(tools).getNextStartedActivity()).setup();
        assertTrue(AppHost.waitFor(() -> listening(step.get())));
        // After pause and stop, no connectivity receiver may remain registered for this screen.
        step.pause().stop();
        assertFalse(listening(step.get()));
        // Coming back in front must register the receiver again, and the test polls for it.
        step.restart().resume();
        assertTrue(AppHost.waitFor(() -> listening(step.get())));
    }

    /** L5: a satellite the user adds leaves the one chosen before in place. */
    @Test
    public void addedSatelliteKeepsTheChosenOne() {
        // The seeded set holds one user satellite as name and location joined by a comma, and
        // MySat is also the stored choice, so the spinner opens on it.
        prefs().edit().putString("latitude", "33.75").putString("longitude", "-84.39").putInt("MANDATORY_TASKS_PROGRESS", 2)
                .putStringSet("usrSatNameLoc", java.util.Collections.singleton("MySat,-101"))
                .putString("satname", "MySat").putString("satloc", "-101").putString("satpos", "4").commit();
        SatelliteSelection selection = (SatelliteSelection) LiteTools.openStep(LiteTools.openTools(), 2);
        assertEquals("MySat", ((Spinner) selection.findViewById(R.id.sat_names_spinner)).getSelectedItem());
        ((EditText) selection.findViewById(R.id.editText_satname_val)).setText("MySat2");
        ((EditText) selection.findViewById(R.id.editText_satloc_val)).setText("103");
        ((Spinner) selection.findViewById(R.id.spinner_satloc_dir)).setSelection(1);
        // Adding MySat2 at 103 (index 1 of the direction spinner) is expected to start a fresh
        // copy of the screen, which is launched below.
        selection.addNewSatellite(null);
        Activity reloaded = AppHost.launch(shadowOf(selection).getNextStartedActivity());
        // The reloaded screen must still have MySat selected; the added satellite must not replace
        // the earlier choice.
        assertEquals("MySat", ((Spinner) reloaded.findViewById(R.id.sat_names_spinner)).getSelectedItem());
    }

    /**
     * Checks whether this screen has a connectivity receiver registered.
     */
    private static boolean listening(Activity screen) {
        // The test checks every receiver registered with the application. A receiver counts only
        // if it belongs to this screen's base context, matched by identity, and listens for
        // CONNECTIVITY_ACTION; receivers from other contexts are ignored.
        for (ShadowApplication.Wrapper w : shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers()) {
            if (w.getContext() == screen.getBaseContext() && w.getIntentFilter().hasAction(ConnectivityManager.CONNECTIVITY_ACTION)) {
                return true;
            }
        }
        return false;
    }

    /** L6: the line-of-sight step shows where to look for the satellite; the camera view's photo is kept for it. */
    @Test
    public void lineOfSightShowsThePointingAndOpensTheCamera() {
        // Camera and storage permissions are granted before the step opens, so the camera screen
        // can take and save a photo without stopping to ask.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.CAMERA,
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        LiteTools.mandatoryStepsDone();
        HomeScreenActivity tools = LiteTools.openTools();
        Activity los = LiteTools.openStep(tools, 3);
        assertTrue(los instanceof LOSActivity);
        assertEquals("SAT-17", ((TextView) los.findViewById(R.id.textView_value_satname)).getText().toString());
        assertTrue(((TextView) los.findViewById(R.id.textView_value_elevation)).getText().length() > 0);
        // Opening the line-of-sight step starts the camera screen by itself; its intent is the
        // next started one.
        Activity camera = AppHost.launch(shadowOf(los).getNextStartedActivity());
        assertTrue(camera instanceof LOSCameraActivity);
        camera.findViewById(R.id.imageButton_los_image_capture).performClick();
        assertEquals(camera.getString(R.string.photo_save_local), ShadowToast.getTextOfLatestToast());
        // The stored gallery path must point to a file that exists after the capture.
        assertTrue(new java.io.File(prefs().getString("GalleryImageKey", "")).exists());
        // With the photo kept, Next on the line-of-sight step moves on to the next step.
        los.findViewById(R.id.next).performClick();
        assertEquals(TerminalConnectivityActivity.class.getName(), shadowOf(los).getNextStartedActivity().getComponent().getClassName());
    }

    /** L7: the terminal's state is read and the connectivity step counts as done. */
    @Test
    public void terminalConnectivityReadsTheTerminalState() {
        LiteTools.mandatoryStepsDone();
        HomeScreenActivity tools = LiteTools.openTools();
        Activity connectivity = LiteTools.openStep(tools, 4);
        assertTrue(connectivity instanceof TerminalConnectivityActivity);
        TextView state = connectivity.findViewById(R.id.textView_value_terminal_state_text);
        // The state field starts out showing the "none" text; the test waits until a terminal
        // state replaces it.
        assertTrue(AppHost.waitFor(() -> !state.getText().toString().equals(connectivity.getString(R.string.general_none))));
        connectivity.findViewById(R.id.next).performClick();
        // Next moves on only once a terminal state has been received.
        assertEquals(SatInfoActivity.class.getName(), shadowOf(connectivity).getNextStartedActivity().getComponent().getClassName());
    }

    /** L14: the gauge measures a download from the terminal, and each reading is saved for the area chosen. */
    @Test
    public void wifiGaugeMeasuresAndSavesAReading() {
        AppHost.setNetwork(true);
        LiteTools.mandatoryStepsDone();
        HomeScreenActivity tools = LiteTools.openTools();
        // The gauge is step 12 of the tool list, and the network is marked available before it
        // opens.
        Activity gauge = LiteTools.openStep(tools, 12);
        assertTrue(gauge instanceof WifiGaugeScreen);
        gauge.findViewById(R.id.speed_test).performClick();
        TextView reading = gauge.findViewById(R.id.tv_signal_value);
        assertTrue(AppHost.waitFor(() -> reading.getText().length() > 0));
        // A reading must parse as a float above zero, and the local maximum must have been stored
        // as well.
        assertTrue(Float.parseFloat(reading.getText().toString()) > 0);
        assertTrue(prefs().getString("localMaxima", null) != null);

        gauge.findViewById(R.id.save_test_results).performClick();
        assertEquals(gauge.getString(R.string.general_saved), ShadowToast.getTextOfLatestToast());
        // After one save the table holds two children, and each further save adds one, as the
        // later count of 3 shows.
        assertEquals(2, ((TableLayout) gauge.findViewById(R.id.table_layout)).getChildCount());

        // A second area, chosen as a user's tap chooses it: the spinner reports it once laid out.
        Spinner area = gauge.findViewById(R.id.spinner1);
        // The property is set only around setSelection and cleared right after, so the spinner
        // reports this one change the way a tap does and later code runs with the default
        // behaviour.
        System.setProperty("robolectric.useRealSpinnerSelection", "true");
        area.setSelection(1);
        System.clearProperty("robolectric.useRealSpinnerSelection");
        // The second measurement must wait until the spinner shows item 1 as selected; otherwise
        // the reading could be saved under the first area.
        assertTrue(AppHost.waitFor(() -> area.getSelectedView() != null
                && ((TextView) area.getSelectedView()).getText().equals(area.getItemAtPosition(1))));
        gauge.findViewById(R.id.speed_test).performClick();
        assertTrue(AppHost.waitFor(() -> reading.getText().length() > 0));
        gauge.findViewById(R.id.save_test_results).performClick();
        assertEquals(gauge.getString(R.string.general_saved), ShadowToast.getTextOfLatestToast());
        // The second save adds a row for the new area, so the table count rises from 2 to 3.
        assertEquals(3, ((TableLayout) gauge.findViewById(R.id.table_layout)).getChildCount());
    }
}
