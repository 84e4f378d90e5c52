package com.raltavia.oasis.view;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.location.Location;
import android.location.LocationManager;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.raltavia.oasis.AppHost;
import com.raltavia.oasis.R;
import com.raltavia.oasis.losdata.FileUtilities;
import com.raltavia.oasis.model.inbound.pojo.SqfData;
import com.raltavia.oasis.model.outbound.database.WorkFlowEntity;
import com.raltavia.oasis.model.outbound.pojo.workflow.ActivationData;
import com.raltavia.oasis.model.outbound.pojo.workflow.LosData;
import com.raltavia.oasis.model.outbound.pojo.workflow.RegistrationData;
import com.raltavia.oasis.model.outbound.pojo.workflow.SatInfoData;
import com.raltavia.oasis.model.outbound.pojo.workflow.SatInstallData;
import com.raltavia.oasis.model.outbound.pojo.workflow.SbcUploadData;
import com.raltavia.oasis.viewmodel.WorkFlowVM;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import io.realm.Realm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The terminal steps (O14-O22, O27, O28) from the app's start: sign in as alice.hns of the backend
 * replacement, open today's order (SO 40012301, satellite SAT-19), check in at its site
 * (39.1732, -77.2717) and work the steps against the terminal stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class TerminalStepsJobsTest {

    private WorkFlowActivity mWorkFlow;
    private ViewPager mPager;
    private WorkFlowVM mWorkFlowVM;

    private final List<ActivityController<?>> mScreens = new ArrayList<>();

    @BeforeClass
    public static void standIns() {
        AppHost.startStandIns();
    }

    @Before
    public void arriveAtTodaysOrder() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE);
        AppHost.setNetwork(true);
        LocationManager locationManager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);

        // A sign-in of an earlier test in this JVM may still be recent; then the start goes home.
        Activity screen = next(start(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())));
        if (AppHost.signIn(screen)) {
            screen = next(screen);
        }
        Activity home = screen;
        // The home sync ends with the user tips; closed, the current jobs header opens the list.
        View[] header = new View[1];
        assertTrue(AppHost.waitFor(() -> home.findViewById(R.id.user_tip).getVisibility() == View.VISIBLE
                || (header[0] = findByText(home.getWindow().getDecorView(), app.getString(R.string.currentjobschedules))) != null
                && "3".equals(((TextView) ((View) header[0].getParent()).findViewById(R.id.count_txt)).getText().toString())));
        if (home.findViewById(R.id.user_tip).getVisibility() == View.VISIBLE) {
            home.findViewById(R.id.icon_close).performClick();
        }
        assertTrue(AppHost.waitFor(() -> (header[0] = findByText(home.getWindow().getDecorView(),
                app.getString(R.string.currentjobschedules))) != null
                && "3".equals(((TextView) ((View) header[0].getParent()).findViewById(R.id.count_txt)).getText().toString())));
        // The header opens and closes the list, and each change of the stored orders builds the
        // list again, closed: the header, found anew, is tapped until the order shows. The user
        // tips of a sync that ends now hide the list until they are closed.
        View[] order = new View[1];
        assertTrue(AppHost.waitFor(() -> {
            if (home.findViewById(R.id.user_tip).getVisibility() == View.VISIBLE) {
                home.findViewById(R.id.icon_close).performClick();
            }
            order[0] = findByText(home.getWindow().getDecorView(), "TSA1000101 40012301");
            if (order[0] != null && order[0].isShown()) {
                return true;
            }
            header[0] = findByText(home.getWindow().getDecorView(), app.getString(R.string.currentjobschedules));
            if (header[0] != null) {
                ((View) header[0].getParent()).performClick();
            }
            return false;
        }));
        while (order[0].getId() != R.id.general_data) {
            order[0] = (View) order[0].getParent();
        }
        order[0].performClick();
        mWorkFlow = (WorkFlowActivity) next(home);
        mPager = mWorkFlow.findViewById(R.id.pager);
        mWorkFlowVM = android.arch.lifecycle.ViewModelProviders.of(mWorkFlow).get(WorkFlowVM.class);
        assertTrue(AppHost.waitFor(() -> mPager.getAdapter() != null && mPager.getAdapter().getCount() > 0));
        // The store of the app keeps an earlier test's check-in.
        if (saved("ARRIVAL").isEmpty()) {
            arrive();
        }
    }

    @After
    public void closeScreens() {
        for (int i = mScreens.size() - 1; i >= 0; i--) {
            if (!mScreens.get(i).get().isDestroyed()) {
                mScreens.get(i).pause().stop().destroy();
            }
        }
    }

    /** O14: the site and the order's satellite give the dish's angles; the distance to the ordered place shows. */
    @Test
    public void satInfoComputesThePointingAnglesOfTheSite() {
        SatInfoData satInfo = satInfo();
        assertEquals("SAT-19", satInfo.mSatName);
        // Geostationary satellite at 97 W seen from 39.17 N 77.27 W: elevation 40.2, true azimuth 209.6.
        assertEquals(40.2, satInfo.mGPSAET.elevation, 0.3);
        assertEquals(209.6, satInfo.mGPSAET.azimuth, 0.5);
        assertEquals(satInfo.mGPSAET.elevation, Float.parseFloat(text(R.id.elevation).replace("\u00B0", "")), 0.001);
        assertTrue(page().findViewById(R.id.distance).isShown());
        assertEquals(satInfo.mDistance + " " + mWorkFlow.getString(R.string.km), text(R.id.distance));
    }

    /** O15: the camera screen gets the pointing angles, and its photo is kept as the step's result. */
    @Test
    public void lineOfSightKeepsTheCameraPhoto() throws Exception {
        satInfo();
        goTo("LOS");
        Intent[] camera = new Intent[1];
        assertTrue(AppHost.waitFor(() -> (camera[0] = shadowOf(mWorkFlow).getNextStartedActivity()) != null));
        assertEquals(LOSCamActivity.class.getName(), camera[0].getComponent().getClassName());
        assertEquals(40.2, camera[0].getFloatExtra(LosData.INTENT_EXTRA_ELEVATION, 0), 0.3);

        File photo = new File(mWorkFlow.getFilesDir(), "los.jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        shadowOf(mWorkFlow).receiveResult(camera[0], 1, new Intent(camera[0]).putExtra("imagePath", photo.getPath()));
        // The step shows the photo and saves its path with the step's data as the result arrives.
        assertEquals(View.VISIBLE, page().findViewById(R.id.delete_icon).getVisibility());
        LosData los = data("LOS", LosData.class);
        assertEquals(photo.getPath(), los.imageData.getImagePath());
        // Photos saved to the gallery twelve hours apart, or in the same second, get their own files.
        long morning = new java.util.GregorianCalendar(2021, 2, 5, 9, 15, 30).getTimeInMillis();
        assertNotEquals(FileUtilities.getGalleryFileName(morning), FileUtilities.getGalleryFileName(morning + 12 * 3600 * 1000L));
        assertNotEquals(FileUtilities.getGalleryFileName(morning), FileUtilities.getGalleryFileName(morning + 500));
    }

    /** O16: the site and satellite reach the terminal, which picks a beam and starts pointing. */
    @Test
    public void satInstallSendsTheSiteToTheTerminal() throws Exception {
        satInfo();
        sendInstallInfo();
        SatInstallData install = data("SAT_INSTALL", SatInstallData.class);
        assertTrue(install.status);
        // SAT-19 is the third of the terminal's satellites.
        assertEquals("2", install.satIndex);
        String page = terminalPage();
        assertTrue(page, page.contains("Antenna pointing in progress") && page.contains(install.beam + " / " + install.outRoute));
    }

    /** O16 in a locale that writes decimals with a comma (German): the terminal still gets the site and picks a beam. */
    @Test
    public void satInstallSendsTheSiteInCommaLocale() throws Exception {
        satInfo();
        java.util.Locale saved = java.util.Locale.getDefault();
        java.util.Locale.setDefault(java.util.Locale.GERMANY);
        try {
            sendInstallInfo();
        } finally {
            java.util.Locale.setDefault(saved);
        }
        SatInstallData install = data("SAT_INSTALL", SatInstallData.class);
        assertTrue(terminalPage().contains(install.beam + " / " + install.outRoute));
    }

    /**
     * O18: the pointing screen shows the SQF, its threshold and the graph from the first entry, and
     * follows the rising SQF until the terminal locks it at or above the target.
     */
    @Test
    public void pointingReachesTheTargetSqf() {
        point();
        assertTrue(page().findViewById(R.id.sqf_values_layout).isShown());
        assertTrue(((CheckBox) page().findViewById(R.id.sqf_threshold_check)).isChecked());
        assertTrue(page().findViewById(R.id.sqf_line_chart).isShown());
        SqfData sqf = data("POINTING", SqfData.class);
        assertTrue(sqf.isPhaseComplete());
        assertTrue(Integer.parseInt(sqf.getLastSqf()) >= Integer.parseInt(sqf.getTargetSqf()));
    }

    /** O17: the SBC file that matches the terminal's model and the satellite is uploaded and taken. */
    @Test
    public void sbcUploadSendsTheMatchingFile() throws Exception {
        satInfo();
        goTo("SBC");
        page().findViewById(R.id.sbc_upload_btn).performClick();
        assertTrue(AppHost.waitFor(() -> String.valueOf(alertMessage()).startsWith(mWorkFlow.getString(R.string.sbc_upload_successful))));
        SbcUploadData sbc = data("SBC", SbcUploadData.class);
        assertTrue(sbc.isPhaseCompleted());
        assertEquals("HT2000", sbc.terminalModel);
        assertEquals("sbc.bin", sbc.sbcFileName);
        assertEquals("5.4.1", sbc.sbcFileVersion);
        assertTrue(terminalPage().contains("NAD 5.4.1"));
    }

    /** O19: registration started after pointing reaches the registered state. */
    @Test
    public void registrationReachesRegistered() {
        point();
        register();
        assertEquals("21.2.5", data("REGISTER", RegistrationData.class).statusCode);
    }

    /** O20: the activation with the terminal's ESN reaches the backend and the terminal comes online. */
    @Test
    public void activationReachesActivated() {
        point();
        register();
        goTo("ACTIVATE");
        page().findViewById(R.id.retrieve_esn_activation).performClick();
        assertTrue(AppHost.waitFor(() -> "10024736".equals(((EditText) page().findViewById(R.id.esn_value)).getText().toString())));
        page().findViewById(R.id.initiate_activation).performClick();
        assertTrue(AppHost.waitFor(() -> {
            ActivationData activation = data("ACTIVATE", ActivationData.class);
            return activation != null && activation.statusCode.startsWith("ACT_");
        }));
        assertEquals("10024736", data("ACTIVATE", ActivationData.class).esn);
    }

    /** O22: the gauge measures a download from the terminal and shows the speed. */
    @Test
    public void gaugeMeasuresADownload() {
        goTo("GAUGE");
        page().findViewById(R.id.speed_test).performClick();
        assertTrue(AppHost.waitFor(() -> text(R.id.speed).length() > 0 && Float.parseFloat(text(R.id.speed)) > 0));
    }

    /** O22 in a locale that writes decimals with a comma (German): the measured speed still shows. */
    @Test
    public void gaugeMeasuresADownloadInCommaLocale() {
        java.util.Locale saved = java.util.Locale.getDefault();
        java.util.Locale.setDefault(java.util.Locale.GERMANY);
        try {
            goTo("GAUGE");
            page().findViewById(R.id.speed_test).performClick();
            assertTrue(AppHost.waitFor(() -> text(R.id.tv_signal_value).length() > 0 && Float.parseFloat(text(R.id.tv_signal_value)) > 0));
        } finally {
            java.util.Locale.setDefault(saved);
        }
    }

    /** O27: the OVT tool opened from the step signs the order off; the step then retrieves the number. */
    @Test
    public void ivOvtRetrievesTheSignOff() throws Exception {
        goTo("OVT");
        RecyclerView list = page().findViewById(R.id.iv_ovt_recycler_view);
        // The step reads the terminal's ESN for the order row; the OVT tool signs off with it.
        assertTrue(AppHost.waitFor(() -> "10024736".equals(textInRow(list, 1, R.id.esn_ovt_container_layout, R.id.esn_txt))));
        list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.launch_ovt_txt).performClick();
        Intent[] page = new Intent[1];
        assertTrue(AppHost.waitFor(() -> (page[0] = shadowOf(mWorkFlow).getNextStartedActivity()) != null));
        assertEquals(WebViewActivity.class.getName(), page[0].getComponent().getClassName());
        // What the web view shows: the backend's verification page with the sign-off number.
        assertTrue(read(page[0].getStringExtra("url")).contains("Sign-off number"));

        list.scrollToPosition(0);
        assertTrue(AppHost.waitFor(() -> list.findViewHolderForAdapterPosition(0) != null));
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.retrieve_sign_off_txt).performClick();
        assertTrue(AppHost.waitFor(() -> !textInRow(list, 1, R.id.sign_off_ovt_txt).isEmpty()));
        // The row keeps the terminal's ESN for the next launch of the OVT tool.
        assertEquals("10024736", textInRow(list, 1, R.id.esn_ovt_container_layout, R.id.esn_txt));
    }

    /** The text of a view in a list row (found through the given ids), with the row scrolled into the list. */
    private static String textInRow(RecyclerView list, int position, int... ids) {
        list.scrollToPosition(position);
        RecyclerView.ViewHolder row = list.findViewHolderForAdapterPosition(position);
        if (row == null || !row.itemView.isShown()) {
            return "";
        }
        View view = row.itemView;
        for (int id : ids) {
            view = view.findViewById(id);
        }
        return ((TextView) view).getText().toString();
    }

    /** O28: the diagnosis pings the terminal and reads its state; its OVT pre-check gives the order no sign-off. */
    @Test
    public void diagnosisReadsTheTerminal() throws Exception {
        goTo("DIAG");
        page().findViewById(R.id.ping).performClick();
        assertTrue(AppHost.waitFor(() -> "Success".equals(text(R.id.ping_terminal_value)) && text(R.id.state_code_value).length() > 0));
        assertTrue(text(R.id.terminal_state_value).matches("\\d+\\.\\d+\\.\\d+"));

        assertTrue(AppHost.waitFor(() -> "10024736".equals(text(R.id.esn_value))));
        String signOff = ovtSignOff();
        page().findViewById(R.id.open_ovt).performClick();
        Intent[] page = new Intent[1];
        assertTrue(AppHost.waitFor(() -> (page[0] = shadowOf(mWorkFlow).getNextStartedActivity()) != null));
        assertTrue(read(page[0].getStringExtra("url")).contains("no sign-off"));
        assertEquals(signOff, ovtSignOff());
    }

    /** The OVT sign-off of the order in the backend's service view, or "" while it has none. */
    private static String ovtSignOff() {
        Matcher signOff = Pattern.compile("OVT sign-off \\w+").matcher(AppHost.servicePage("40012301"));
        return signOff.find() ? signOff.group() : "";
    }

    // ---- steps the jobs build on ----

    private void arrive() {
        goTo("GPS");
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(39.1732);
        location.setLongitude(-77.2717);
        location.setAccuracy(5f);
        location.setTime(System.currentTimeMillis());
        LocationManager locationManager = (LocationManager) mWorkFlow.getSystemService(Context.LOCATION_SERVICE);
        AppHost.waitFor(() -> !shadowOf(locationManager).getLocationRequests(LocationManager.GPS_PROVIDER).isEmpty());
        shadowOf(locationManager).simulateLocation(location);
        AppHost.waitFor(() -> true);
        goTo("ARRIVAL");
        RecyclerView list = page().findViewById(R.id.arrival_recycler_view);
        AppHost.waitFor(() -> list.getAdapter() != null && list.findViewHolderForAdapterPosition(0) != null);
        ((CheckBox) list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.checkbox)).performClick();
        int last = list.getAdapter().getItemCount() - 1;
        list.scrollToPosition(last);
        assertTrue(AppHost.waitFor(() -> list.findViewHolderForAdapterPosition(last) != null));
        View onSite = list.findViewHolderForAdapterPosition(last).itemView;
        onSite.findViewById(R.id.arrival_on_site).performClick();
        ((EditText) onSite.findViewById(R.id.arrival_note)).setText("On site");
        onSite.findViewById(R.id.submit).performClick();
        // The check-in follows the app's speed test (a real download); the clock is held meanwhile.
        assertTrue(AppHost.waitWithClockHeld(() -> !saved("ARRIVAL").isEmpty()));
    }

    private SatInfoData satInfo() {
        goTo("SAT_INFO");
        assertTrue(AppHost.waitFor(() -> data("SAT_INFO", SatInfoData.class) != null));
        return data("SAT_INFO", SatInfoData.class);
    }

    private void sendInstallInfo() {
        goTo("SAT_INSTALL");
        page().findViewById(R.id.sat_install_send_btn).performClick();
        assertTrue(AppHost.waitFor(() -> mWorkFlow.getString(R.string.sat_install_success).equals(alertMessage())));
        clickDialogButton(android.content.DialogInterface.BUTTON_POSITIVE);
    }

    /** Points the dish: the pointing screen's SQF reaches the target. */
    private void point() {
        satInfo();
        sendInstallInfo();
        goTo("POINTING");
        assertTrue(AppHost.waitFor(() -> mWorkFlow.getString(R.string.sqf_target_reached).equals(text(R.id.sqf_state_txt))
                && Integer.parseInt(text(R.id.sqf_current_txt)) >= Integer.parseInt(text(R.id.sqf_target_txt))));
    }

    private void register() {
        goTo("REGISTER");
        page().findViewById(R.id.initiate_registration).performClick();
        assertTrue(AppHost.waitFor(() -> text(R.id.idu_status).contains("21.2.5")));
    }

    // ---- helpers ----

    @SuppressWarnings("unchecked")
    private Activity start(Intent intent) {
        AppHost.startProviders();
        try {
            ActivityController<?> screen = Robolectric.buildActivity(
                    (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName()), intent).setup();
            mScreens.add(screen);
            return screen.get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Waits for the screen to start its next screen, and starts that. */
    private Activity next(Activity activity) {
        Intent[] next = new Intent[1];
        assertTrue(AppHost.waitFor(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null));
        return start(next[0]);
    }

    /** The message of the alert the screen shows, or null. */
    private static String alertMessage() {
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        if (!(dialog instanceof AlertDialog) || !dialog.isShowing()) {
            return null;
        }
        TextView message = dialog.findViewById(android.R.id.message);
        return message == null ? null : message.getText().toString();
    }

    private int index(String step) {
        return mWorkFlowVM.getWorkFlowIndex(step);
    }

    private void goTo(String step) {
        RecyclerView grid = mWorkFlow.findViewById(R.id.filter_recycler_view);
        grid.scrollToPosition(index(step));
        assertTrue(step, AppHost.waitFor(() -> grid.findViewHolderForAdapterPosition(index(step)) != null));
        grid.findViewHolderForAdapterPosition(index(step)).itemView.performClick();
        assertTrue(step, AppHost.waitFor(() -> mPager.getCurrentItem() == index(step) && page() != null));
    }

    /** The view of the step the pager shows. */
    private View page() {
        BaseWorkFlowFragment fragment = ((com.raltavia.oasis.adapters.WorkFlowPagerAdapter) mPager.getAdapter())
                .getCurrentActiveWorkFlowFragment();
        return fragment == null ? null : fragment.getView();
    }

    private String text(int id) {
        return ((TextView) page().findViewById(id)).getText().toString();
    }

    /** Presses a button of the alert the screen shows (the app's dialogs are AppCompat alerts). */
    private void clickDialogButton(int which) {
        assertTrue(AppHost.waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog
                && ShadowDialog.getLatestDialog().isShowing()));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(which).performClick();
        AppHost.waitFor(() -> true);
    }

    private static View findByText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = findByText(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static List<WorkFlowEntity> saved(String workFlowName) {
        return new ArrayList<>(Realm.getDefaultInstance().where(WorkFlowEntity.class).equalTo("workFlowName", workFlowName).findAll());
    }

    /** The step's data saved last. */
    private static <T> T data(String workFlowName, Class<T> type) {
        WorkFlowEntity latest = null;
        for (WorkFlowEntity entity : saved(workFlowName)) {
            if (latest == null || !entity.realmGet$attemptTime().before(latest.realmGet$attemptTime())) {
                latest = entity;
            }
        }
        return latest == null ? null : new Gson().fromJson(latest.realmGet$workFlowData(), type);
    }

    private static String terminalPage() throws Exception {
        return read(System.getProperty("oasis.url.terminal") + "install.html");
    }

    private static String read(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            in.transferTo(out);
            return out.toString("UTF-8");
        }
    }
}
