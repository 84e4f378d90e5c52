package com.raltavia.screens;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.raltavia.corelogics.AppUtil.ApplicationController;
import com.raltavia.corelogics.Location;
import com.raltavia.oasis.AppHost;
import com.raltavia.oasislite.R;
import com.raltavia.screens.Activities.ActivationScreen;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** L8, L11, L12 and L13: the steps that drive the terminal stand-in, after the mandatory steps. */
@RunWith(RobolectricTestRunner.class)
public class LiteTerminalStepsTest {

    @BeforeClass
    public static void standIns() {
        AppHost.startStandIns();
    }

    /** Sends one command to the terminal stand-in, to put it in the state an earlier step leaves. */
    private static void terminal(String command) throws Exception {
        try (InputStream in = new URL(System.getProperty("oasis.url.terminal") + "cgi-bin/witcmd.cgi?Command=" + command).openStream()) {
            in.readAllBytes();
        }
    }

    private static void pointed() throws Exception {
        terminal("SendInstallInfo&latDegrees=33&latMinutes=45&dirNS=0&longDegrees=84&longMinutes=23&dirEW=1"
                + "&satelliteName=1&skipAntennaPoint=1");
    }

    /** L8: the installation information reaches the terminal, which chooses a beam and starts pointing. */
    @Test
    public void satInfoSendsTheInstallationToTheTerminal() {
        LiteTools.mandatoryStepsDone();
        HomeScreenActivity tools = LiteTools.openTools();
        Activity satInfo = LiteTools.openStep(tools, 5);
        assertTrue(satInfo instanceof SatInfoActivity);
        satInfo.findViewById(R.id.button_Submit_Install).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TextView state = satInfo.findViewById(R.id.txtTerminalState);
        assertTrue(AppHost.waitFor(() -> state.getText().toString().contains("22.2.1")));
    }

    /** L8: the location sent to the terminal by the older install call, in degrees, minutes and hemisphere. */
    @Test
    public void locationSplitsIntoDegreesAndHemispheres() {
        // Just south of the equator and just west of Greenwich: degree 0, but south and west.
        Location near = new Location(-0.5, -0.25);
        assertEquals(0, near.getLatDegree());
        assertEquals(1, near.getLatDir());
        assertEquals(1, near.getLongDir());

        // A device whose language writes decimals with a comma.
        Locale locale = Locale.getDefault();
        Locale.setDefault(Locale.GERMANY);
        try {
            Location site = new Location(33.75, -84.39);
            assertEquals(33, site.getLatDegree());
            assertEquals(45f, site.getLatMinute(), 0f);
            assertEquals(84, site.getLongDegree());
            assertEquals(1, site.getLongDir());
        } finally {
            Locale.setDefault(locale);
        }
    }

    /** L11: registration of a pointed terminal runs until it is registered. */
    @Test
    public void registrationReachesRegistered() throws Exception {
        LiteTools.mandatoryStepsDone();
        pointed();
        HomeScreenActivity tools = LiteTools.openTools();
        Activity registration = LiteTools.openStep(tools, 8);
        assertTrue(registration instanceof RegistrationScreen);
        registration.findViewById(R.id.initiate_registration).performClick();
        assertTrue(AppHost.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && registration.getString(R.string.registration_success_message)
                .equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString())));
    }

    /**
     * L12: the OVT opens the portal's OVT page with the terminal's ESN and the order's SAN and PIN;
     * Retrieve then shows the page's sign-off number, which the step keeps as done when left.
     */
    @Test
    public void ovtSignsOffOnThePortalPageForThisTerminal() throws Exception {
        LiteTools.mandatoryStepsDone();
        HomeScreenActivity tools = LiteTools.openTools();
        OvtActivity ovt = (OvtActivity) LiteTools.openStep(tools, 9);
        TextView esn = ovt.findViewById(R.id.textView_esn);
        assertTrue(AppHost.waitFor(() -> esn.getText().length() > 0));
        ovt.onClickLaunchOVT(null);
        Intent page = shadowOf(ovt).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        assertEquals(System.getProperty("oasis.url.vendorPortal") + "ovt.jsp?esn=" + esn.getText() + "&pin=4821&san=TSA1000101",
                page.getDataString());
        String html;
        try (InputStream in = new URL(page.getDataString()).openStream()) {
            html = new String(in.readAllBytes());
        }
        ovt.findViewById(R.id.retrieve_signoff).performClick();
        TextView signOff = ovt.findViewById(R.id.textView_signoffnum);
        assertTrue(AppHost.waitFor(() -> signOff.getText().length() > 0));
        assertTrue(html, html.contains("<b>" + signOff.getText() + "</b>"));
        ovt.findViewById(R.id.previous_home).performClick();
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(ovt);
        assertEquals("true", ApplicationController.getSharedPreferences().getString("OvtActivityStatus", null));
        assertEquals(signOff.getText().toString(), ApplicationController.getSharedPreferences().getString("SignOff", null));
    }

    /** L13: activation opens the terminal's page; once activated there, the status shows it online. */
    @Test
    public void activationShowsTheTerminalOnline() throws Exception {
        LiteTools.mandatoryStepsDone();
        pointed();
        HomeScreenActivity tools = LiteTools.openTools();
        Activity activation = LiteTools.openStep(tools, 10);
        assertTrue(activation instanceof ActivationScreen);
        TextView esn = activation.findViewById(R.id.esn_value);
        activation.findViewById(R.id.retrieve_esn_activation).performClick();
        assertTrue(AppHost.waitFor(() -> esn.getText().length() > 0));
        activation.findViewById(R.id.initiate_activation).performClick();
        Intent[] page = new Intent[1];
        assertTrue(AppHost.waitFor(() -> (page[0] = shadowOf(activation).getNextStartedActivity()) != null));
        assertTrue(page[0].getDataString(), page[0].getDataString().startsWith(System.getProperty("oasis.url.terminal")));

        // The installer activates the terminal on its page.
        terminal("StartTerminalRegistration");
        for (int i = 0; i < 3; i++) {
            terminal("GetTerminalRegistrationStatus");
        }
        activation.findViewById(R.id.get_activation_status).performClick();
        LinedConsole console = new LinedConsole(activation, R.id.linearLayoutActivation);
        assertTrue(AppHost.waitFor(() -> console.text().contains(activation.getString(R.string.activation_success_message))));
    }

    /** L13: the service activation's internet check reaches the page it looks for. */
    @Test
    public void serviceActivationFindsTheInternet() {
        AppHost.setNetwork(true);
        LiteTools.mandatoryStepsDone();
        HomeScreenActivity tools = LiteTools.openTools();
        Activity service = LiteTools.openStep(tools, 11);
        assertTrue(service instanceof ServiceActivationScreen);
        service.findViewById(R.id.button_check_internet).performClick();
        assertTrue(AppHost.waitFor(() -> service.getString(R.string.internet_available).equals(ShadowToast.getTextOfLatestToast())));
    }

    /** The console the screen adds to its layout. */
    private static final class LinedConsole {
        private final android.view.ViewGroup layout;

        LinedConsole(Activity activity, int id) {
            layout = activity.findViewById(id);
        }

        String text() {
            StringBuilder all = new StringBuilder();
            for (int i = 0; i < layout.getChildCount(); i++) {
                if (layout.getChildAt(i) instanceof TextView) {
                    all.append(((TextView) layout.getChildAt(i)).getText());
                }
            }
            return all.toString();
        }
    }
}
