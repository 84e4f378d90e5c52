/*
 * Robolectric tests that drive the FSO screens through their widgets, the same way a tap would.
 * Each test opens the tool list with the network marked available and reaches the FSO list through
 * step 0. The tests then check the results in three places: the screens' text, the toasts and
 * dialogs, and the rows stored through FsoDBHandler. The sync test writes its starting row through
 * the shared FSOBean singleton. The adapter test skips the database and binds Fso objects built in
 * memory.
 */
package com.raltavia.screens;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.raltavia.corelogics.Adapters.CustomAdapterFsoList;
import com.raltavia.corelogics.DBHandlers.FsoDBHandler;
import com.raltavia.corelogics.Models.FSOBean;
import com.raltavia.corelogics.Models.Fso;
import com.raltavia.oasis.AppHost;
import com.raltavia.oasislite.R;
import com.raltavia.screens.Activities.CreateFsoActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** L3: an FSO is verified by SAN and PIN against the portal, scheduled, kept in the local list and opened from it. */
@RunWith(RobolectricTestRunner.class)
public class LiteFsoTest {

    @Test
    public void createdFsoIsVerifiedScheduledAndKept() {
        // The network flag is set before any screen opens, so verification and saving run as they
        // would online.
        AppHost.setNetwork(true);
        HomeScreenActivity tools = LiteTools.openTools();
        Activity list = LiteTools.openStep(tools, 0);
        assertTrue(list instanceof FsoListActivity);
        list.findViewById(R.id.btn_add_new_fso).performClick();
        // Clicking Add only records an intent; AppHost.launch is what brings the create screen up
        // so its views can be filled in.
        Activity create = AppHost.launch(shadowOf(list).getNextStartedActivity());
        assertTrue(create instanceof CreateFsoActivity);

        ((EditText) create.findViewById(R.id.san_editText3)).setText("TSA1000101");
        ((EditText) create.findViewById(R.id.pin_editText3)).setText("4821");
        create.findViewById(R.id.btn_verify_san).performClick();
        TextView fso = create.findViewById(R.id.fsoInfo_editText4);
        // Verification finishes asynchronously, so the test polls the info field for the expected
        // SO id; if waitFor gives up, the assertion fails.
        assertTrue(AppHost.waitFor(() -> fso.getText().toString().contains("40012301")));

        // The schedule: a date, then a time.
        create.findViewById(R.id.bnt_schedule_job).performClick();
        // The schedule button opens the date dialog first, and the time dialog appears only after
        // the date is confirmed, so the two waits must stay in this order.
        assertTrue(AppHost.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() instanceof android.app.DatePickerDialog));
        // Accepting the dialogs without changing them keeps their preset date and time; the test
        // checks only that some schedule text appears, not its value.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(AppHost.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() instanceof android.app.TimePickerDialog));
        AlertDialog time = ShadowAlertDialog.getLatestAlertDialog();
        time.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TextView schedule = create.findViewById(R.id.txt_scheduled_time);
        assertTrue(AppHost.waitFor(() -> schedule.getText().length() > 0));

        // The save toast is read right after the click, so the save is expected to post its toast
        // synchronously.
        create.findViewById(R.id.btn_add_fso).performClick();
        assertEquals(create.getString(R.string.create_fso_record_successfully_saved), ShadowToast.getTextOfLatestToast());
        // The saved row keeps the portal's dealer email, not the customer's.
        assertEquals("dispatch@installers.example", new FsoDBHandler(create).getFsoObj("TSA1000101", "4821").getDEAL_EMAIL());
        // After a save the create screen starts the list screen; launching that intent gives the
        // list that is checked for the new SAN.
        Activity back = AppHost.launch(shadowOf(create).getNextStartedActivity());
        assertTrue(back instanceof FsoListActivity);
        assertTrue(AppHost.waitFor(() -> AppHost.visibleTexts(back).contains("TSA1000101")));

        // Tapping the row opens its detail.
        ListView rows = back.findViewById(R.id.listview_fsolist);
        // populateItems makes the ListView build its rows in the test environment; without it
        // there is no row at position 0 to click.
        shadowOf(rows).populateItems();
        shadowOf(rows).performItemClick(0);
        Intent open = shadowOf(back).getNextStartedActivity();
        // The null check comes first, so a missing intent fails the assertion instead of throwing.
        assertTrue(open != null && open.getComponent().getClassName().equals(FsoDetailActivity.class.getName()));
        Activity detail = AppHost.launch(open);
        assertEquals("TSA1000101", ((TextView) detail.findViewById(R.id.ld_san_val)).getText().toString());
        assertEquals("4821", ((TextView) detail.findViewById(R.id.ld_pin_val)).getText().toString());
    }

    /** A site with two orders: the one whose PIN is given is found, with no invalid SAN/PIN alert for the other. */
    @Test
    public void secondOrderOfASiteIsVerifiedWithoutAnAlert() {
        AppHost.setNetwork(true);
        Activity list = LiteTools.openStep(LiteTools.openTools(), 0);
        list.findViewById(R.id.btn_add_new_fso).performClick();
        Activity create = AppHost.launch(shadowOf(list).getNextStartedActivity());
        ((EditText) create.findViewById(R.id.san_editText3)).setText("TSD1000101");
        ((EditText) create.findViewById(R.id.pin_editText3)).setText("6150");
        create.findViewById(R.id.btn_verify_san).performClick();
        TextView fso = create.findViewById(R.id.fsoInfo_editText4);
        assertTrue(AppHost.waitFor(() -> fso.getText().toString().contains("40042302")));
        // String.valueOf turns a null message into the text "null", so the comparison still runs
        // when no dialog message was set.
        assertNotEquals(create.getString(R.string.invalid_san_pin), String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()));
    }

    /** L3: a sync still waiting for the portal when the list screen is closed changes no stored order. */
    @Test
    public void syncPendingWhenTheListClosesChangesNothing() {
        AppHost.setNetwork(true);
        Activity opened = LiteTools.openStep(LiteTools.openTools(), 0);
        // The static insert takes no arguments, so every field of the row must be set on the
        // shared bean before it is called.
        FSOBean.getInstance().setSO_ID("40012301");
        FSOBean.getInstance().setSAN("TSA1000101");
        FSOBean.getInstance().setPIN("4821");
        FSOBean.getInstance().setFSO_DETAIL_ENUM("GOOD");
        FSOBean.getInstance().setFIRST_NAME("Old");
        FsoDBHandler.insertFSOBeanRecord();
        ActivityController<FsoListActivity> list = Robolectric.buildActivity(FsoListActivity.class, opened.getIntent()).setup();
        ((CheckBox) list.get().findViewById(R.id.chkSynchReset)).setChecked(true);
        list.get().findViewById(R.id.lv_fab_synch_ip).performClick();
        // The screen is paused, stopped and destroyed right after the click, while the portal's
        // answer is still outstanding.
        list.pause().stop().destroy();
        FsoDBHandler orders = new FsoDBHandler(opened);
        // The portal answers within milliseconds.
        long end = System.currentTimeMillis() + 3000;
        // The loop idles the main looper for up to 3 seconds so that any callback posted by the
        // pending sync gets to run. It stops early only if the stored name changes, and the
        // assertion below then fails.
        while (System.currentTimeMillis() < end && "Old".equals(orders.getFsoObj("TSA1000101", "4821").getFIRST_NAME())) {
            ShadowLooper.idleMainLooper();
        }
        assertEquals("Old", orders.getFsoObj("TSA1000101", "4821").getFIRST_NAME());
    }

    /**
     * L3: a list row shows an order built for browsing with its name, phone and address, and bound
     * again to an order whose date is not in the stored pattern shows that order.
     */
    @Test
    public void recycledRowShowsAnOrderWithAnUnexpectedDate() {
        AppHost.setNetwork(true);
        FsoListActivity list = (FsoListActivity) LiteTools.openStep(LiteTools.openTools(), 0);
        Fso first = new Fso("TSA1000101", "4821", "40012301", "RES", "NEW", "Ann Lee", "ann@example.com", "5551234567",
                "12 Main St", "Austin TX 78701 US");
        // The first order's date carries a time and a zone; the second order has a bare date,
        // which tests the unexpected-pattern case.
        first.setCAL_SCHD_DD("2024-05-06 10:00:00 UTC");
        Fso second = new Fso();
        second.setFIRST_NAME("Bea");
        second.setCAL_SCHD_DD("2024-05-07");
        // The adapter is built straight from a list of two orders, so no database or network is
        // involved.
        CustomAdapterFsoList adapter = new CustomAdapterFsoList(list, R.layout.fsolist_view_cell, Arrays.asList(first, second));
        ViewGroup parent = list.findViewById(R.id.listview_fsolist);
        View row = adapter.getView(0, null, parent);
        assertEquals("Ann Lee", ((TextView) row.findViewById(R.id.lv_contact_name_val)).getText().toString());
        assertEquals("5551234567", ((TextView) row.findViewById(R.id.lv_contact_ph_num)).getText().toString());
        assertEquals("12 Main St", ((TextView) row.findViewById(R.id.lv_contact_addr1_val)).getText().toString());
        assertEquals("Austin TX 78701 US", ((TextView) row.findViewById(R.id.lv_contact_addr2_val)).getText().toString());
        // Passing the first row back as the convert view makes the adapter rebind a recycled row
        // instead of inflating a new one.
        row = adapter.getView(1, row, parent);
        assertEquals("2024-05-07", ((TextView) row.findViewById(R.id.lv_cal_dd_val)).getText().toString());
        // The expected name is the first name followed by one space; this order sets only
        // FIRST_NAME.
        assertEquals("Bea ", ((TextView) row.findViewById(R.id.lv_contact_name_val)).getText().toString());
    }
}
