package com.raltavia.oasis.view;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.raltavia.oasis.AppHost;
import com.raltavia.oasis.R;
import com.raltavia.oasis.model.outbound.database.WorkFlowEntity;
import com.raltavia.oasis.view.custom.OrderGroupView;
import com.raltavia.oasis.viewmodel.WorkFlowVM;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import io.realm.Realm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The workflow jobs (O7-O13, O29) from the app's start against the backend replacement: sign in as
 * alice.hns, open today's consumer order 40012301 from the home list and work its steps.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h3000dp")
public class WorkFlowJobsTest {

    private static final String SO = "40012301";
    private ActivityController<WorkFlowActivity> mWorkFlowScreen;
    private WorkFlowActivity mWorkFlow;
    private ViewPager mPager;
    private WorkFlowVM mWorkFlowVM;

    @BeforeClass
    public static void startStandIns() {
        AppHost.startStandIns();
        System.setProperty("robolectric.useRealSpinnerSelection", "true");
    }

    @AfterClass
    public static void restoreSpinners() {
        System.clearProperty("robolectric.useRealSpinnerSelection");
    }

    @Before
    public void deviceReady() {
        Application app = RuntimeEnvironment.getApplication();
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE);
        LocationManager locationManager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(locationManager).setLastKnownLocation(LocationManager.GPS_PROVIDER, site());
        // Each test starts with no visit of the order on the device.
        Realm.getDefaultInstance().executeTransaction(realm -> realm.where(WorkFlowEntity.class).findAll().deleteAllFromRealm());
    }

    @After
    public void leaveOrder() {
        if (mWorkFlowScreen != null) {
            mWorkFlowScreen.pause().stop().destroy();
        }
    }

    /** O7 + gate 1000: the order opens on its details; before arrival SAFETY goes to ARRIVAL, GPS is allowed. */
    @Test
    public void beforeArrivalOnlyArrivalStepsOpen() {
        openOrder();
        assertEquals(index("FSO_DETAIL"), mPager.getCurrentItem());
        tap("SAFETY");
        assertTrue(AppHost.waitFor(() -> mPager.getCurrentItem() == index("ARRIVAL")));
        goTo("GPS");
        tap("DEPT");
        assertTrue(AppHost.waitFor(() -> mPager.getCurrentItem() == index("ARRIVAL")));
    }

    /** Gate 1001: an arrival left open since an earlier day allows only FSO_DETAIL and DEPT. */
    @Test
    public void openArrivalOfEarlierDayAllowsOnlyDeparture() {
        openOrderAndArrive();
        Realm.getDefaultInstance().executeTransaction(realm -> {
            WorkFlowEntity arrival = latest("ARRIVAL");
            arrival.realmSet$attemptTime(new Date(System.currentTimeMillis() - 2 * 24 * 3600 * 1000L));
            realm.insertOrUpdate(arrival);
        });
        tap("BEFORE_PHOTO");
        assertTrue(AppHost.waitFor(() -> mPager.getCurrentItem() == index("DEPT")));
        goTo("FSO_DETAIL");
        tap("GPS");
        assertTrue(AppHost.waitFor(() -> mPager.getCurrentItem() == index("DEPT")));
    }

    /** O8: the order's details show its fields. */
    @Test
    public void orderDetailsShowTheOrder() {
        openOrder();
        assertTrue(AppHost.waitFor(() -> byText(page("FSO_DETAIL"), "Location information", true) != null));
        assertNotNull(byText(page("FSO_DETAIL"), "TSA1000101", true));
    }

    /** O10 + O11: the site GPS from the device, then the arrival check-in through the backend's IVR call. */
    @Test
    public void arrivalChecksInWithSiteGps() {
        openOrderAndArrive();
        String arrival = latest("ARRIVAL").realmGet$workFlowData();
        assertTrue(arrival, arrival.contains("39.1732"));
        assertTrue(arrival, arrival.contains("IVR_COMPLETE") || arrival.contains("SUCCESS"));
    }

    /** O13: a before photo through the app's camera screen is kept. */
    @Test
    public void beforePhotoIsKept() throws IOException {
        openOrderAndArrive();
        takeBeforePhoto();
        assertTrue(AppHost.waitFor(() -> !all("BEFORE_PHOTO").isEmpty() && latest("BEFORE_PHOTO").realmGet$isComplete()));
    }

    /** O31: the auto-upload of the open order sends the photo taken to the server as an attachment. */
    @Test
    public void takenPhotoIsUploadedAsAttachment() throws IOException {
        openOrderAndArrive();
        int sent = servicePage().split("ATTACHMENT:", -1).length;
        takeBeforePhoto();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(5));
        assertTrue(AppHost.waitFor(() -> servicePage().split("ATTACHMENT:", -1).length > sent));
    }

    /** The service view of the order on the backend: its status and what the app sent for it. */
    private static String servicePage() {
        try (java.io.InputStream in = new java.net.URL(System.getProperty("oasis.url.portal") + "forms/viewservice.jsp?token="
                + com.raltavia.oasis.repository.LoginRepository.getInstance().getToken() + "&id=" + SO).openStream()) {
            return new String(in.readAllBytes(), "UTF-8");
        } catch (IOException e) {
            throw new java.io.UncheckedIOException(e);
        }
    }

    /** Takes the first before photo through the app's camera screen. */
    private void takeBeforePhoto() throws IOException {
        goTo("BEFORE_PHOTO");
        View label = byText(page("BEFORE_PHOTO"), "Site before work", false);
        assertNotNull(label);
        while (label.getId() != R.id.question_parent) {
            label = (View) label.getParent();
        }
        label.performClick();
        Intent cameraScreen = startedForResult(CameraLauncher.class);
        Activity camera = AppHost.launch(cameraScreen);
        Intent device = shadowOf(camera).getNextStartedActivityForResult().intent;
        assertEquals(android.provider.MediaStore.ACTION_IMAGE_CAPTURE, device.getAction());
        File[] taken = new File(camera.getFilesDir(), "camera").listFiles();
        Bitmap picture = Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888);
        try (FileOutputStream out = new FileOutputStream(taken[0])) {
            picture.compress(Bitmap.CompressFormat.JPEG, 80, out);
        }
        shadowOf(camera).receiveResult(device, Activity.RESULT_OK, null);
        shadowOf(mWorkFlow).receiveResult(cameraScreen, shadowOf(camera).getResultCode(), shadowOf(camera).getResultIntent());
    }

    /** O12: after arrival the safety checklist from the config is acknowledged, a yes/no answer is saved in SAFETY. */
    @Test
    public void safetyAnswerIsSaved() {
        openOrderAndArrive();
        goTo("SAFETY");
        page("SAFETY").findViewById(R.id.accept_terms_condition_check_box).performClick();
        settle();
        for (String header : new String[]{"General", "Vehicle, tools and site"}) {
            assertTrue(dialogs(), AppHost.waitFor(() -> byText(page("SAFETY"), header, true) != null));
            View row = byText(page("SAFETY"), header, true);
            while (!(row instanceof com.raltavia.oasis.view.custom.safety.SafetyHeaderView)) {
                row = (View) row.getParent();
            }
            row.performClick();
            settle();
        }
        View question = byText(page("SAFETY"), "Are vehicle and ladder in good condition?", false);
        assertNotNull(dialogs(), question);
        while (!(question instanceof com.raltavia.oasis.view.custom.safety.QuesRadioView)) {
            question = (View) question.getParent();
        }
        byText(question, "Yes", true).performClick();
        assertTrue(dialogs(), AppHost.waitFor(() -> !all("SAFETY").isEmpty() && latest("SAFETY").realmGet$workFlowData().contains("\"Yes\"")));
        settle();
        View signature = byText(page("SAFETY"), "Installer signature", false);
        while (!(signature instanceof com.raltavia.oasis.view.custom.safety.QuesSignatureView)) {
            signature = (View) signature.getParent();
        }
        signature.findViewById(R.id.signature_btn).performClick();
        Intent signScreen = startedForResult(CaptureSignatureActivity.class);
        Activity sign = AppHost.launch(signScreen);
        View pad = ((ViewGroup) sign.findViewById(R.id.gestures_overlay)).getChildAt(0);
        pad.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_DOWN, 10, 10, 0));
        pad.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 10, android.view.MotionEvent.ACTION_UP, 60, 40, 0));
        ((EditText) sign.findViewById(R.id.name)).setText("Alice");
        sign.findViewById(R.id.done).performClick();
        assertEquals(String.valueOf(shadowOf(sign).getResultIntent().getExtras()), Activity.RESULT_OK, shadowOf(sign).getResultCode());
        String image = shadowOf(sign).getResultIntent().getStringExtra("ENCODED_SIGN");
        shadowOf(mWorkFlow).receiveResult(signScreen, shadowOf(sign).getResultCode(), shadowOf(sign).getResultIntent());
        assertTrue(dialogs(), AppHost.waitFor(() -> latest("SAFETY").realmGet$workFlowData().contains(image)));
    }

    /** O29: with required steps still open, the order departs incomplete through the IVR call. */
    @Test
    public void departureWithStepsOpenDepartsIncomplete() {
        openOrderAndArrive();
        goTo("DEPT");
        List<View> boxes = new ArrayList<>();
        RecyclerView list = page("DEPT").findViewById(R.id.departure_recycler_view);
        assertTrue(AppHost.waitFor(() -> list.getAdapter() != null && list.findViewHolderForAdapterPosition(0) != null));
        byId(list, R.id.depart_comp_checkbox, boxes);
        boxes.get(0).performClick();
        page("DEPT").findViewById(R.id.departure_submit_btn).performClick();
        assertTrue(dialogs(), AppHost.waitFor(() -> !all("DEPT_INCOMPLETE").isEmpty() || alert() != null));
        if (alert() != null) {
            alert().getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        }
        assertTrue(dialogs(), AppHost.waitFor(() -> !all("DEPT_INCOMPLETE").isEmpty()));
        String dept = latest("DEPT_INCOMPLETE").realmGet$workFlowData();
        assertTrue(dept, dept.contains("Departure Incomplete"));
    }

    /** O9: the trip starts with the ETA the backend gives, then is aborted with a reason. */
    @Test
    public void enRouteStartsAndAborts() {
        openOrder();
        goTo("ENROUTE");
        page("ENROUTE").findViewById(R.id.en_route_parent).performClick();
        settle();
        LocationManager locationManager = (LocationManager) mWorkFlow.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locationManager).simulateLocation(site());
        android.widget.Button button = page("ENROUTE").findViewById(R.id.en_route_button);
        android.widget.Spinner eta = page("ENROUTE").findViewById(R.id.en_route_spinner);
        assertTrue(dialogs(), AppHost.waitFor(() -> eta.getSelectedItem() != null));
        button.performClick();
        assertTrue(dialogs(), AppHost.waitFor(() -> !all("ENROUTE").isEmpty() && latest("ENROUTE").realmGet$workFlowData().contains("\"En Route\"")));
        settle();
        page("ENROUTE").findViewById(R.id.en_route_timer_parent).performClick();
        settle();
        button.performClick();
        assertTrue(dialogs(), AppHost.waitFor(() -> latest("ENROUTE").realmGet$workFlowData().contains("Abort - En Route")));
    }

    private static android.support.v7.app.AlertDialog alert() {
        android.support.v7.app.AlertDialog dialog = null;
        for (android.app.Dialog shown : org.robolectric.shadows.ShadowDialog.getShownDialogs()) {
            if (shown instanceof android.support.v7.app.AlertDialog && shown.isShowing()) {
                dialog = (android.support.v7.app.AlertDialog) shown;
            }
        }
        return dialog;
    }

    private String dialogs() {
        StringBuilder sb = new StringBuilder(String.valueOf(AppHost.visibleTexts(mWorkFlow)));
        for (android.app.Dialog shown : org.robolectric.shadows.ShadowDialog.getShownDialogs()) {
            sb.append(" | ").append(shown.getClass().getSimpleName()).append(shown.isShowing());
            if (shown.getWindow() != null) {
                sb.append(" ").append(textsOf(shown.getWindow().getDecorView()));
            }
        }
        for (WorkFlowEntity e : Realm.getDefaultInstance().where(WorkFlowEntity.class).findAll()) {
            sb.append(" || ").append(e.realmGet$workFlowName()).append(" ").append(e.realmGet$workFlowData());
        }
        return sb.toString();
    }

    private static String textsOf(View view) {
        if (view instanceof TextView) {
            return ((TextView) view).getText() + ";";
        }
        StringBuilder sb = new StringBuilder();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                sb.append(textsOf(((ViewGroup) view).getChildAt(i)));
            }
        }
        return sb.toString();
    }

    // ------------------------------------------------------------------ helpers

    private static Location site() {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(39.1732);
        location.setLongitude(-77.2717);
        location.setAccuracy(5f);
        location.setTime(System.currentTimeMillis());
        return location;
    }

    /** Signs in through the launcher and opens the order from today's list. */
    private void openOrder() {
        Activity login = AppHost.next(AppHost.launchLauncher());
        if (login instanceof LoginActivity) {
            ((EditText) login.findViewById(R.id.user_name_txt)).setText("alice.hns");
            ((EditText) login.findViewById(R.id.password_txt)).setText("Meadow#2041");
            login.findViewById(R.id.login_btn).performClick();
            login = AppHost.next(login);
        }
        Activity home = login;
        String current = RuntimeEnvironment.getApplication().getString(R.string.currentjobschedules);
        AppHost.waitFor(() -> home.findViewById(R.id.user_tip).getVisibility() == View.VISIBLE
                || byText(home.getWindow().getDecorView(), current, true) != null);
        settle();
        if (home.findViewById(R.id.user_tip).getVisibility() == View.VISIBLE) {
            home.findViewById(R.id.icon_close).performClick();
        }
        assertTrue(AppHost.waitFor(() -> byText(home.getWindow().getDecorView(), current, true) != null));
        ((View) byText(home.getWindow().getDecorView(), current, true).getParent()).performClick();
        View[] row = new View[1];
        assertTrue(AppHost.waitFor(() -> (row[0] = groupRow(home.getWindow().getDecorView(), SO)) != null));
        row[0].performClick();
        Intent[] workFlowScreen = new Intent[1];
        assertTrue(AppHost.waitFor(() -> (workFlowScreen[0] = shadowOf(home).getNextStartedActivity()) != null));
        mWorkFlowScreen = Robolectric.buildActivity(WorkFlowActivity.class, workFlowScreen[0]).setup();
        mWorkFlow = mWorkFlowScreen.get();
        mPager = mWorkFlow.findViewById(R.id.pager);
        mWorkFlowVM = android.arch.lifecycle.ViewModelProviders.of(mWorkFlow).get(WorkFlowVM.class);
        assertTrue(AppHost.waitFor(() -> mPager.getAdapter() != null && mPager.getAdapter().getCount() > 0));
        settle();
    }

    /** Opens the order, takes the site GPS from the device and checks in on arrival. */
    private void openOrderAndArrive() {
        openOrder();
        goTo("GPS");
        LocationManager locationManager = (LocationManager) mWorkFlow.getSystemService(Context.LOCATION_SERVICE);
        AppHost.waitFor(() -> !shadowOf(locationManager).getLocationRequests(LocationManager.GPS_PROVIDER).isEmpty());
        shadowOf(locationManager).simulateLocation(site());
        settle();
        goTo("ARRIVAL");
        RecyclerView list = page("ARRIVAL").findViewById(R.id.arrival_recycler_view);
        assertTrue(AppHost.waitFor(() -> list.getAdapter() != null && list.findViewHolderForAdapterPosition(0) != null));
        ((CheckBox) list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.checkbox)).performClick();
        View onSite = list.findViewHolderForAdapterPosition(list.getAdapter().getItemCount() - 1).itemView;
        onSite.findViewById(R.id.arrival_on_site).performClick();
        ((EditText) onSite.findViewById(R.id.arrival_note)).setText("On site");
        onSite.findViewById(R.id.submit).performClick();
        assertTrue(AppHost.waitFor(() -> !all("ARRIVAL").isEmpty()));
        settle();
    }

    private int index(String step) {
        return mWorkFlowVM.getWorkFlowIndex(step);
    }

    /** Taps the step in the drawer grid. */
    private void tap(String step) {
        int index = index(step);
        RecyclerView grid = mWorkFlow.findViewById(R.id.filter_recycler_view);
        assertTrue(AppHost.waitFor(() -> grid.findViewHolderForAdapterPosition(index) != null));
        grid.findViewHolderForAdapterPosition(index).itemView.performClick();
        settle();
    }

    private void goTo(String step) {
        tap(step);
        assertTrue(step, AppHost.waitFor(() -> mPager.getCurrentItem() == index(step) && page(step) != null));
        settle();
    }

    /** The latest screen of this class the workflow started for a result. */
    private Intent startedForResult(Class<? extends Activity> screen) {
        Intent found = null;
        for (org.robolectric.shadows.ShadowActivity.IntentForResult next = shadowOf(mWorkFlow).getNextStartedActivityForResult();
             next != null; next = shadowOf(mWorkFlow).getNextStartedActivityForResult()) {
            if (next.intent.getComponent() != null && screen.getName().equals(next.intent.getComponent().getClassName())) {
                found = next.intent;
            }
        }
        assertNotNull(screen.getName(), found);
        return found;
    }

    /** The view of the step's fragment. */
    private View page(String step) {
        for (Fragment fragment : fragments(mWorkFlow.getSupportFragmentManager())) {
            if (fragment instanceof BaseWorkFlowFragment && step.equals(((BaseWorkFlowFragment) fragment).getWorkFlowId())) {
                return fragment.getView();
            }
        }
        return null;
    }

    private static List<Fragment> fragments(FragmentManager manager) {
        List<Fragment> all = new ArrayList<>();
        for (Fragment fragment : manager.getFragments()) {
            all.add(fragment);
            all.addAll(fragments(fragment.getChildFragmentManager()));
        }
        return all;
    }

    /** The saved steps of the order (its id is the SO id followed by the SAN). */
    private static List<WorkFlowEntity> all(String workFlowName) {
        List<WorkFlowEntity> entities = new ArrayList<>();
        for (WorkFlowEntity entity : Realm.getDefaultInstance().where(WorkFlowEntity.class)
                .equalTo("workFlowName", workFlowName).findAll()) {
            if (entity.realmGet$orderId().startsWith(SO)) {
                entities.add(entity);
            }
        }
        return entities;
    }

    private static WorkFlowEntity latest(String workFlowName) {
        List<WorkFlowEntity> entities = all(workFlowName);
        assertFalse(workFlowName, entities.isEmpty());
        return entities.get(entities.size() - 1);
    }

    private static void settle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        AppHost.waitFor(() -> true);
    }

    /** The order group row (its general_data) whose group shows this text. */
    private static View groupRow(View root, String text) {
        List<View> rows = new ArrayList<>();
        byId(root, R.id.general_data, rows);
        for (View row : rows) {
            View group = row;
            while (!(group instanceof OrderGroupView) && group.getParent() instanceof View) {
                group = (View) group.getParent();
            }
            if (row.isShown() && byText(group, text, false) != null) {
                return row;
            }
        }
        return null;
    }

    private static void byId(View view, int id, List<View> found) {
        if (view.getId() == id) {
            found.add(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                byId(((ViewGroup) view).getChildAt(i), id, found);
            }
        }
    }

    /** The first shown text view with this text (exact), or containing it. */
    private static View byText(View view, String text, boolean exact) {
        if (view == null || view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof TextView) {
            String shown = ((TextView) view).getText().toString();
            if (exact ? text.equals(shown) : shown.contains(text)) {
                return view;
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = byText(((ViewGroup) view).getChildAt(i), text, exact);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
