package com.raltavia.screens;

import android.app.Activity;
import android.widget.TextView;

import com.raltavia.corelogics.AppUtil.ApplicationController;
import com.raltavia.corelogics.AppUtil.HomeScreenCheckPoints;
import com.raltavia.corelogics.DbSBCConfig;
import com.raltavia.corelogics.SBCUtil.SBCData;
import com.raltavia.oasis.AppHost;
import com.raltavia.oasislite.R;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * L9 and L10: the SBC configuration and SQF pointing steps, opened from the tool list once the
 * mandatory steps are done, against the backend replacement and the terminal stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class LiteSbcSqfTest {

    @BeforeClass
    public static void standIns() {
        AppHost.startStandIns();
    }

    /** L9: the workflow's SBC files are downloaded, the terminal's one is shown, uploaded and accepted. */
    @Test
    public void sbcFileIsDownloadedAndUploadedToTheTerminal() {
        LiteTools.mandatoryStepsDone();
        HomeScreenActivity tools = LiteTools.openTools();
        Activity sbc = LiteTools.openStep(tools, 6);
        assertTrue(sbc instanceof SBCConfigurationActivity);
        TextView model = sbc.findViewById(R.id.textView_value_sbc_terminal_model);
        assertTrue(AppHost.waitFor(() -> model.getText().length() > 0));

        sbc.findViewById(R.id.button_sbc_download).performClick();
        assertTrue(AppHost.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null && sbc.getString(R.string.sbc_downloaded)
                .equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString())));
        assertEquals("sbc.bin", ((TextView) sbc.findViewById(R.id.textView_value_sbc_file)).getText().toString());
        sbc.findViewById(R.id.button_sbc_upload).performClick();
        TextView status = sbc.findViewById(R.id.textView_value_sbc_upload_status);
        AppHost.waitFor(() -> status.getText().toString().equals(sbc.getString(R.string.sbc_upload_successful)));
        assertEquals(sbc.getString(R.string.sbc_upload_successful), status.getText().toString());
        assertTrue(HomeScreenCheckPoints.checkByClass(SBCConfigurationActivity.class));
    }

    /**
     * L10: at the site of SO 40012501 (39.6418 N 77.72 W, SAT-16), the SQF read from the terminal
     * while it points climbs to the order's target from the portal and completes the step.
     */
    @Test
    public void sqfPointingReachesTheTarget() throws Exception {
        LiteTools.mandatoryStepsDone();
        // The FSO step keeps the target SQF of the order's detail from the portal.
        String target;
        try (InputStream in = new URL(System.getProperty("oasis.url.portal") + "mobile/ajax/edge/MblGetFsoDetail.jsp?fsoList=40012501")
                .openStream()) {
            target = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getJSONArray("FSO_ARRAY")
                    .getJSONObject(0).getString("TARGETSQF");
        }
        ApplicationController.getSharedPreferences().edit().putString("targetsqf", target).commit();
        HomeScreenActivity tools = LiteTools.openTools();
        // The terminal has been given the installation information (the satellite info step).
        try (InputStream in = new URL(System.getProperty("oasis.url.terminal") + "cgi-bin/witcmd.cgi?Command=SendInstallInfo"
                + "&latDegrees=39&latMinutes=38.508&dirNS=0&longDegrees=77&longMinutes=43.2&dirEW=1&satelliteName=0").openStream()) {
            in.readAllBytes();
        }
        Activity sqf = LiteTools.openStep(tools, 7);
        assertTrue(sqf instanceof SQFPointingActivity);
        assertEquals(target, ((TextView) sqf.findViewById(R.id.textView_value_sqf_target)).getText().toString());
        TextView state = sqf.findViewById(R.id.textView_value_sqf_state);
        assertTrue(AppHost.waitFor(() -> state.getText().toString().equals(sqf.getString(R.string.lite_sqf_target_reached))));
        assertEquals("true", ApplicationController.getSharedPreferences().getString("SQFPointingActivityStatus", null));
    }

    /** L9: the stored SBC metadata is read back once per row, however often it is read. */
    @Test
    public void sbcMetadataIsReadBackWithoutRepeats() {
        DbSBCConfig store = new DbSBCConfig(RuntimeEnvironment.getApplication());
        SBCData row = new SBCData();
        row.setATTACH_SYS_FILE_NAME("sbc.bin");
        store.addRecord(row);
        assertEquals(1, store.getRecords().size());
        assertEquals(1, store.getRecords().size());
    }
}
