/*
 * Robolectric tests of the lite tool home. One test reaches it through sign-in and the app's home
 * list, and the others launch it directly. They check that the step list holds 13 entries in a
 * fixed order and that tapping a later step while the first mandatory one is open opens nothing
 * and shows a dialog naming it. A stored authorization date four months old must make a relaunch
 * show the expiry message.
 */
package com.raltavia.screens;

import android.app.Activity;
import android.widget.ListView;

import com.raltavia.corelogics.AppUtil.ApplicationController;
import com.raltavia.oasis.AppHost;
import com.raltavia.oasislite.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * L1: the lite tool home opened from the app's home list, with the OFFLINE workflow it loads by
 * itself from config.json, its step order and mandatory-step gate, and the 3-month expiry.
 */
@RunWith(RobolectricTestRunner.class)
public class LiteHomeTest {

    @Test
    public void offlineToolRowOpensTheTools() {
        HomeScreenActivity tools = LiteTools.openFromAppStart();
        assertEquals(13, LiteTools.steps(tools).getAdapter().getCount());
    }

    @Test
    public void stepsOpenInWorkflowOrderBehindTheMandatoryGate() {
        HomeScreenActivity tools = LiteTools.openTools();
        ListView steps = LiteTools.steps(tools);
        assertEquals(13, steps.getAdapter().getCount());
        assertEquals(tools.getString(R.string.title_activity_calendar), steps.getAdapter().getItem(0));
        assertEquals(tools.getString(R.string.list_item_pick_sat), steps.getAdapter().getItem(2));
        assertEquals(tools.getString(R.string.title_activity_wifi_gauge), steps.getAdapter().getItem(12));

        // A later step is refused while the first mandatory step is open.
        assertNull(LiteTools.openStep(tools, 3));
        // The expected message is the prompt text and the open step's title joined with no
        // separator.
        assertEquals(tools.getString(R.string.home_pls_complete) + tools.getString(R.string.title_activity_calendar),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

        // Position 0 is not gated, so it starts a screen, and that screen is the FSO list.
        Activity first = LiteTools.openStep(tools, 0);
        assertTrue(first instanceof FsoListActivity);
    }

    @Test
    public void authorizationOlderThanThreeMonthsEndsTheTools() {
        HomeScreenActivity tools = LiteTools.openTools();
        Calendar fourMonthsAgo = Calendar.getInstance();
        fourMonthsAgo.add(Calendar.MONTH, -4);
        // The date is stored as epoch milliseconds; four months clears the three-month limit by a
        // full month.
        ApplicationController.putLongSharedPreferences("Auth_Date", fourMonthsAgo.getTimeInMillis());
        // The date is written after the first launch, so the tools are launched again with the
        // same intent.
        AppHost.launch(tools.getIntent());
        assertEquals(tools.getString(R.string.home_app_expired_close_app),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }
}
