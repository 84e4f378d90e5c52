package com.raltavia.oasis.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import com.raltavia.oasis.AppHost;
import com.raltavia.oasis.R;
import com.raltavia.oasis.model.outbound.database.WorkFlowEntity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;


import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * BOM/asset scan and RMA (O23), the ZTP association of a scanned device (O21), pre-install
 * sign-off (O24), customer acceptance (O25), the audit (O26) and the departure's reason code (O29)
 * from the app's start against the backend replacement, as the test user alice.hns: today's
 * consumer order 40012301 and tomorrow's enterprise master group 40012400 (orders 40012400.1 and
 * 40012400.2, with a returned asset, an LTE router and the site audit).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h3000dp")
public class BomSignOffJobsTest extends OrderScreenHost {

    /** O24: the pre-sign answers, an installation extra and the customer's signature are kept and shown again. */
    @Test
    public void preSignAnswersAndExtrasAreKept() {
        openOrderAndArrive("40012301");
        goTo("S1");
        select(question("S1", "* Where will the antenna be mounted?"), "Roof");
        select(question("S1", "* Does the customer agree to the cable route?"), "Yes");
        View extras = byText(page("S1"), getString(R.string.add_installation_extra));
        ((View) extras.getParent()).performClick();
        settle();
        ((EditText) page("S1").findViewById(R.id.desc_data)).setText("Extra bracket");
        ((EditText) page("S1").findViewById(R.id.amount_data)).setText("20");
        ((EditText) page("S1").findViewById(R.id.tax_data)).setText("5");
        settle();
        assertEquals("$21.00", ((TextView) page("S1").findViewById(R.id.total_text)).getText().toString());
        page("S1").findViewById(R.id.signature_label).performClick();
        sign("Pat Lee");

        WorkFlowEntity s1 = latest("S1", "40012301");
        assertTrue(s1.realmGet$workFlowData(), s1.realmGet$workFlowData().contains("\"Roof\""));
        assertTrue(s1.realmGet$workFlowData(), s1.realmGet$workFlowData().contains("Extra bracket"));
        assertTrue(s1.realmGet$workFlowData(), s1.realmGet$workFlowData().contains("\"mPath\""));
        assertTrue(s1.realmGet$isComplete());

        goTo("BOM");
        goTo("S1");
        assertEquals("Roof", question("S1", "* Where will the antenna be mounted?").getSelectedItem());
        assertEquals("Extra bracket", ((EditText) page("S1").findViewById(R.id.desc_data)).getText().toString());
        assertEquals(View.VISIBLE, page("S1").findViewById(R.id.signature_data_container).getVisibility());
    }

    /** O25: the acceptance answers and signature of a consumer order are kept and shown again. */
    @Test
    public void customerAcceptanceAnswersAreKept() {
        openOrderAndArrive("40012301");
        goTo("S2");
        select(question("S2", "* How does the customer rate the visit?"), "Good");
        EditText comments = (EditText) ((View) byText(page("S2"), "Customer comments").getParent()).findViewById(R.id.text_area_data);
        comments.setText("Works well");
        settle();
        page("S2").findViewById(R.id.signature_label).performClick();
        sign("Pat Lee");

        WorkFlowEntity s2 = latest("S2", "40012301");
        assertTrue(s2.realmGet$workFlowData(), s2.realmGet$workFlowData().contains("\"Good\""));
        assertTrue(s2.realmGet$workFlowData(), s2.realmGet$workFlowData().contains("Works well"));
        assertTrue(s2.realmGet$workFlowData(), s2.realmGet$workFlowData().contains("\"mPath\""));

        goTo("S1");
        goTo("S2");
        assertEquals("Good", question("S2", "* How does the customer rate the visit?").getSelectedItem());
        assertEquals(View.VISIBLE, page("S2").findViewById(R.id.signature_data_container).getVisibility());
    }

    /**
     * O23: after the before photo, a part serial is scanned (the scanner's list also held the part
     * number label, which is dropped), the MAC is typed, both are kept and shown again.
     */
    @Test
    public void bomSerialScannedAndMacTypedAreKept() throws IOException {
        openOrderAndArrive("40012301");
        takeBeforePhoto("40012301");
        goTo("BOM");
        View modem = openBomGroup("KIT-HT2000 | IDU");
        List<View> scanViews = scanViews(modem);
        assertEquals(2, scanViews.size());

        scanViews.get(0).findViewById(R.id.scan_img).performClick();
        scan("1500001-0001\nHT2000SN0001");
        modem = bomGroup("KIT-HT2000 | IDU");
        assertEquals("HT2000SN0001", scanValue(scanViews(modem).get(0)));

        type(scanViews(modem).get(1), "00A0BC123456");
        WorkFlowEntity bom = latest("BOM", "40012301");
        assertTrue(bom.realmGet$workFlowData(), bom.realmGet$workFlowData().contains("\"HT2000SN0001\""));
        assertTrue(bom.realmGet$workFlowData(), bom.realmGet$workFlowData().contains("\"00A0BC123456\""));

        goTo("S1");
        goTo("BOM");
        modem = openBomGroup("KIT-HT2000 | IDU");
        assertEquals("HT2000SN0001", scanValue(scanViews(modem).get(0)));
        assertEquals("00A0BC123456", scanValue(scanViews(modem).get(1)));
    }

    /**
     * O23: in the scan-any picker a value first marked serial and then MAC goes to the MAC only,
     * and a value refused as MAC is left unmarked.
     */
    @Test
    public void scanPickerKeepsEachValueUnderItsLastType() throws IOException {
        openOrderAndArrive("40012301");
        takeBeforePhoto("40012301");
        goTo("BOM");
        View modem = openBomGroup("KIT-HT2000 | IDU");
        modem.findViewById(R.id.scan_any_part_img).performClick();
        scan("00A0BC123456\nHT2000");
        View picker = org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView();
        RecyclerView rows = picker.findViewById(R.id.barcode_recycler_view);
        View first = rows.findViewHolderForAdapterPosition(0).itemView;
        View second = rows.findViewHolderForAdapterPosition(1).itemView;
        first.findViewById(R.id.serial_radio_btn).performClick();
        first.findViewById(R.id.mac_radio_btn).performClick();
        second.findViewById(R.id.mac_radio_btn).performClick();
        assertFalse(((RadioButton) second.findViewById(R.id.mac_radio_btn)).isChecked());
        picker.findViewById(R.id.done_btn).performClick();
        settle();

        modem = openBomGroup("KIT-HT2000 | IDU");
        assertEquals("", scanValue(scanViews(modem).get(0)));
        assertEquals("00A0BC123456", scanValue(scanViews(modem).get(1)));
    }

    /** O23 rule: a typed serial of the wrong length is reported and not kept. */
    @Test
    public void bomSerialOfWrongLengthIsRejected() throws IOException {
        openOrderAndArrive("40012301");
        takeBeforePhoto("40012301");
        goTo("BOM");
        View modem = openBomGroup("KIT-HT2000 | IDU");
        View serial = scanViews(modem).get(0);
        type(serial, "HT2000");
        TextView error = serial.findViewById(R.id.error_txt);
        assertEquals(View.VISIBLE, error.getVisibility());
        assertEquals("The serial number must be 12 characters long.", error.getText().toString());
        assertFalse(latest("BOM", "40012301").realmGet$workFlowData().contains("\"HT2000\""));
    }

    /** O11: the group's service order and its device order, both ticked, are each checked in once. */
    @Test
    public void enterpriseArrivalChecksInEachOrderOnce() {
        openOrder("40012400.1");
        int before = AppHost.servicePage("40012400.2").split("IVR:", -1).length;
        arrive("40012400.1");
        assertEquals(before + 1, AppHost.servicePage("40012400.2").split("IVR:", -1).length);
    }

    /**
     * O26: the site audit of the enterprise group; a once-per-site answer is given to every order
     * of the group, kept and shown again.
     */
    @Test
    public void auditAnswersAreKeptForEveryOrder() {
        openOrderAndArrive("40012400.1");
        goTo("AUDIT");
        select(auditQuestion("*Power source of the terminal"), "Mains");
        select(auditQuestion("*Is the work area clean?"), "Yes");
        settle();
        for (String order : new String[]{"40012400.1", "40012400.2"}) {
            String audit = latest("AUDIT", order).realmGet$workFlowData();
            assertTrue(audit, audit.contains("\"mAnswer\":\"Mains\""));
            assertTrue(audit, audit.contains("\"answerKey\":\"MAINS\""));
        }

        goTo("BOM");
        goTo("AUDIT");
        assertEquals("Mains", auditQuestion("*Power source of the terminal").getSelectedItem());
    }

    /**
     * O23 RMA: the returned asset of each order of the enterprise group is marked for return; each
     * keeps its own choices when the BOM is opened again.
     */
    @Test
    public void rmaOfReturnedAssetIsKept() throws IOException {
        openOrderAndArrive("40012400.1");
        takeBeforePhoto("40012400.1");
        goTo("BOM");
        String[][] choices = {{"40012400.1", "Defective", "Return to warehouse", "Power supply failed"},
                {"40012400.2", "Upgrade", "Dispose on site", "Swapped for a newer model"}};
        for (int i = 0; i < choices.length; i++) {
            View rma = rmaView(i);
            assertTrue(((TextView) rma.findViewById(R.id.rma_asset_info_txt)).getText().toString().contains("HX1100A0042"));
            rma.findViewById(R.id.rma_check_box).performClick();
            selectShown(rma.findViewById(R.id.rma_reason_spinner), choices[i][1]);
            selectShown(rma.findViewById(R.id.rma_return_type_spinner), choices[i][2]);
            selectShown(rma.findViewById(R.id.rma_recovery_status_spinner), "Recovered");
            ((EditText) rma.findViewById(R.id.rma_comment_txt)).setText(choices[i][3]);
            settle();
        }
        View rma = rmaView(0);
        rma.findViewById(R.id.rma_return_check_box).performClick();
        settle();

        String bom = latest("BOM", "40012400.1").realmGet$workFlowData();
        assertTrue(bom, bom.contains("\"rmaReasonKey\":\"DEF\""));
        assertTrue(bom, bom.contains("\"rmaReturnTypeKey\":\"RMA\""));
        assertTrue(bom, bom.contains("\"rmaRecoveryStatusKey\":\"Recovered\""));
        assertTrue(bom, bom.contains("\"comment\":\"Power supply failed\""));
        assertTrue(bom, bom.contains("\"rmaSelected\":true"));

        goTo("AUDIT");
        goTo("BOM");
        for (int i = 0; i < choices.length; i++) {
            rma = rmaView(i);
            assertTrue(((CheckBox) rma.findViewById(R.id.rma_check_box)).isChecked());
            assertEquals(i + 1, ((Spinner) rma.findViewById(R.id.rma_reason_spinner)).getSelectedItemPosition());
            assertEquals(choices[i][3], ((EditText) rma.findViewById(R.id.rma_comment_txt)).getText().toString());
            bom = latest("BOM", choices[i][0]).realmGet$workFlowData();
            assertTrue(bom, bom.contains("\"comment\":\"" + choices[i][3] + "\""));
        }
    }

    /**
     * O23 RMA: with the before photo taken for the first order only, folding that order and
     * opening it again leaves its BOM groups and RMA form editable and the other order's locked.
     */
    @Test
    public void bomStaysEditableAfterOrderIsFoldedAndOpened() throws IOException {
        openOrderAndArrive("40012400.1");
        takeBeforePhoto("40012400.1");
        goTo("BOM");
        RecyclerView list = page("BOM").findViewById(R.id.bom_recycler_view);
        for (int i = 0; i < 2; i++) {
            list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.parent_container).performClick();
            settle();
        }
        assertTrue(bomGroup("KIT-ENT | IDU").findViewById(R.id.bom_group_info_layout).isEnabled());
        assertTrue(rmaView(0).findViewById(R.id.rma_check_box).isEnabled());
        assertFalse(rmaView(1).findViewById(R.id.rma_check_box).isEnabled());
    }

    /**
     * O23: an other asset added in the enterprise group's first order gets its row, and the
     * second order's rows below keep showing their own groups.
     */
    @Test
    public void addedOtherAssetKeepsTheRowsBelowInPlace() throws IOException {
        int at = addOtherAssetToFirstOrder();
        RecyclerView list = page("BOM").findViewById(R.id.bom_recycler_view);
        assertNotNull(list.findViewHolderForAdapterPosition(at).itemView.findViewById(R.id.cancel_img));
        // the modem group of each order
        assertEquals(3, textsOf(list).split("KIT-ENT \\| IDU;", -1).length);
    }

    /**
     * O23: once an other asset is cancelled, a later one still without a part number refuses the
     * part number of an asset added after the cancel.
     */
    @Test
    public void otherAssetAfterACancelRefusesADuplicatePartNumber() throws IOException {
        int at = addOtherAssetToFirstOrder();
        RecyclerView list = page("BOM").findViewById(R.id.bom_recycler_view);
        // Each added row takes the button's place; the first one is then cancelled.
        list.findViewHolderForAdapterPosition(at + 1).itemView.findViewById(R.id.add_other_section_btn).performClick();
        settle();
        list.findViewHolderForAdapterPosition(at).itemView.findViewById(R.id.cancel_img).performClick();
        settle();
        list.findViewHolderForAdapterPosition(at + 1).itemView.findViewById(R.id.add_other_section_btn).performClick();
        settle();
        type(list.findViewHolderForAdapterPosition(at + 1).itemView.findViewById(R.id.part_number_other_scan_view), "PRT0001-0001");
        View earlier = list.findViewHolderForAdapterPosition(at).itemView.findViewById(R.id.part_number_other_scan_view);
        type(earlier, "PRT0001-0001");
        assertEquals("", scanValue(earlier));
    }

    /**
     * O25: the enterprise group signs once on its combined card; the signature is kept for the
     * parent order and the other order of the group is linked to it.
     */
    @Test
    public void enterpriseAcceptanceIsSignedAndLinked() {
        openOrderAndArrive("40012400.1");
        goTo("S2");
        // The installer ticks the orders the customer signs for; the first one ticked holds the
        // signature.
        List<View> orders = new ArrayList<>();
        byId(page("S2"), R.id.checkbox_parent, orders);
        assertEquals(2, orders.size());
        orders.get(0).performClick();
        orders.get(1).performClick();
        settle();
        page("S2").findViewById(R.id.signature_label).performClick();
        sign("Dana Reyes");

        String parent = latest("S2", "40012400.1").realmGet$workFlowData();
        assertTrue(parent, parent.contains("\"mPath\""));
        assertTrue(parent, parent.contains("40012400.2"));
        String child = latest("S2", "40012400.2").realmGet$workFlowData();
        assertTrue(child, child.contains("\"mIsLink\":true"));

        goTo("BOM");
        goTo("S2");
        assertEquals(View.VISIBLE, page("S2").findViewById(R.id.signature_data_container).getVisibility());
    }

    /**
     * O21: the LTE router scanned in the enterprise order's BOM is associated with the order's SAN
     * on the ZTP step; the app polls the status until the backend reports it associated.
     */
    @Test
    public void ztpAssociatesScannedRouter() throws IOException {
        openOrderAndArrive("40012400.1");
        takeBeforePhoto("40012400.1");
        goTo("BOM");
        View router = openBomGroup("KIT-ENT | LTE");
        // The router is optional (min 0): the installer picks it first.
        ((View) router.findViewById(R.id.bom_part_radio_button).getParent()).performClick();
        settle();
        router = bomGroup("KIT-ENT | LTE");
        // serial, IMEI, MAC
        type(scanViews(router).get(0), "LTE000000001");
        type(scanViews(router).get(1), "356938035643809");
        type(scanViews(router).get(2), "00A0BC654321");
        assertTrue(latest("BOM", "40012400.1").realmGet$workFlowData().contains("\"LTE000000001\""));

        goTo("ZTP");
        RecyclerView rows = page("ZTP").findViewById(R.id.fso_detail_recycle);
        // order 40012400.1, its router, order 40012400.2
        assertTrue(AppHost.waitFor(() -> rows.getAdapter() != null && rows.getAdapter().getItemCount() == 3));
        View device = rows.findViewHolderForAdapterPosition(1).itemView;
        assertEquals("LTE000000001", ((TextView) device.findViewById(R.id.serial_number_txt)).getText().toString());
        device.findViewById(R.id.link_icon).performClick();
        // assoc, a status check three seconds later, then one every ZTP_POLL_INTERVAL (10 s) while
        // the backend recommends a repoll; the backend's replies take real time.
        long end = System.currentTimeMillis() + 60000;
        while (!latest("ZTP", "40012400.1").realmGet$workFlowData().contains("\"mPercentage\":100") && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            AppHost.waitFor(() -> true);
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        String ztp = latest("ZTP", "40012400.1").realmGet$workFlowData();
        assertTrue(ztp, ztp.contains("\"mPercentage\":100"));
        assertTrue(ztp, ztp.contains("\"mStatus\":\"Associated\""));
        assertEquals("Associated", ((TextView) rows.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.event_txt)).getText().toString());
    }

    /**
     * O29 rule: an order that departs incomplete needs a reason code; without one the app names
     * the group's service lines and departs nothing.
     */
    @Test
    public void incompleteDepartureWithoutReasonCodeIsRefused() {
        openOrderAndArrive("40012400.1");
        goTo("DEPT");
        RecyclerView list = page("DEPT").findViewById(R.id.departure_recycler_view);
        assertTrue(AppHost.waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 3));
        page("DEPT").findViewById(R.id.departure_submit_btn).performClick();
        settle();
        StringBuilder shown = new StringBuilder();
        for (android.app.Dialog dialog : org.robolectric.shadows.ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing()) {
                shown.append(textsOf(dialog.getWindow().getDecorView()));
            }
        }
        assertTrue(shown.toString(), shown.toString().contains(getString(R.string.reason_code_missing) + "(.1), (.2)"));
        assertTrue(all("DEPT_INCOMPLETE", "40012400").isEmpty());
    }

    // ------------------------------------------------------------------ helpers

    /** Signs on the app's signature screen that the step opened: name, a stroke, Done. */
    private void sign(String name) {
        Intent padScreen = startedForResult(CaptureSignatureActivity.class);
        Activity pad = AppHost.launch(padScreen);
        ((EditText) pad.findViewById(R.id.name)).setText(name);
        List<View> pads = new ArrayList<>();
        byClass(pad.getWindow().getDecorView(), Signature_gesture.class, pads);
        View gesture = pads.get(0);
        gesture.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 20, 20, 0));
        gesture.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 120, 60, 0));
        gesture.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 200, 40, 0));
        pad.findViewById(R.id.done).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(pad).getResultCode());
        shadowOf(mWorkFlow).receiveResult(padScreen, Activity.RESULT_OK, shadowOf(pad).getResultIntent());
        settle();
    }

    private static void byClass(View view, Class<?> type, List<View> found) {
        if (type.isInstance(view)) {
            found.add(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                byClass(((ViewGroup) view).getChildAt(i), type, found);
            }
        }
    }

    /**
     * Opens the enterprise group's BOM after the first order's before photo and adds an other
     * asset with that order's add button; gives the new row's position.
     */
    private int addOtherAssetToFirstOrder() throws IOException {
        openOrderAndArrive("40012400.1");
        takeBeforePhoto("40012400.1");
        goTo("BOM");
        RecyclerView list = page("BOM").findViewById(R.id.bom_recycler_view);
        List<View> adds = new ArrayList<>();
        byId(page("BOM"), R.id.add_other_section_btn, adds);
        int at = list.findContainingViewHolder(adds.get(0)).getAdapterPosition();
        adds.get(0).performClick();
        settle();
        return at;
    }

    /** Answers the scanner BomFragment opened: the values read, one per line, then Done. */
    private void scan(String values) {
        Intent scannerScreen = startedForResult(LivePreviewActivity.class);
        Activity scanner = AppHost.launch(scannerScreen);
        ((EditText) scanner.findViewById(R.id.barcode_input_txt)).setText(values);
        scanner.findViewById(R.id.scan_done_btn).performClick();
        shadowOf(mWorkFlow).receiveResult(scannerScreen, shadowOf(scanner).getResultCode(), shadowOf(scanner).getResultIntent());
        settle();
    }

    /** Types into a scan field as the installer does: the field has focus. */
    private static void type(View scanView, String value) {
        EditText field = scanView.findViewById(R.id.scan_value_txt);
        field.requestFocus();
        field.setText(value);
        settle();
    }

    private static String scanValue(View scanView) {
        return ((EditText) scanView.findViewById(R.id.scan_value_txt)).getText().toString();
    }

    /** Opens the BOM group whose header shows this text, as the installer taps it. */
    private View openBomGroup(String header) {
        View group = bomGroup(header);
        group.findViewById(R.id.bom_group_info_layout).performClick();
        settle();
        return group;
    }

    /** The BOM group view whose header shows this text. */
    private View bomGroup(String header) {
        View label = byText(page("BOM"), header);
        assertNotNull(header, label);
        View group = label;
        while (!(group instanceof com.raltavia.oasis.view.custom.barcode.BomGroupView)) {
            group = (View) group.getParent();
        }
        return group;
    }

    private static List<View> scanViews(View bomGroup) {
        ViewGroup container = bomGroup.findViewById(R.id.scan_view_container_layout);
        List<View> views = new ArrayList<>();
        for (int i = 0; i < container.getChildCount(); i++) {
            views.add(container.getChildAt(i));
        }
        return views;
    }

    /** The spinner of the list question shown with this text on the step's page. */
    private Spinner question(String step, String text) {
        View label = byText(page(step), text);
        assertNotNull(text, label);
        return ((View) label.getParent()).findViewById(R.id.list_data);
    }

    /** The spinner of the first audit question shown with this text. */
    private Spinner auditQuestion(String text) {
        View label = byText(page("AUDIT"), text);
        assertNotNull(text, label);
        return ((View) label.getParent()).findViewById(R.id.audit_boolean_list_spinner);
    }

    /** The RMA form at this index on the BOM page (one per returned asset). */
    private View rmaView(int index) {
        List<View> forms = new ArrayList<>();
        byId(page("BOM"), R.id.rma_view, forms);
        assertTrue(forms.size() > index);
        return forms.get(index);
    }

    /** Picks the entry whose row shows this text (key/value spinners). */
    private static void selectShown(Spinner spinner, String text) {
        for (int i = 0; i < spinner.getCount(); i++) {
            View row = spinner.getAdapter().getView(i, null, spinner);
            if (byText(row, text) != null) {
                spinner.setSelection(i);
                settle();
                return;
            }
        }
        throw new AssertionError("no entry " + text);
    }

    /** Picks the entry as the installer does: a touch, then the choice. */
    private static void select(Spinner spinner, String entry) {
        for (int i = 0; i < spinner.getCount(); i++) {
            if (entry.equals(spinner.getItemAtPosition(i))) {
                spinner.setSelection(i);
                settle();
                return;
            }
        }
        throw new AssertionError("no entry " + entry);
    }
}
