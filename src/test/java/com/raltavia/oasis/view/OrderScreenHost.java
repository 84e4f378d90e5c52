package com.raltavia.oasis.view;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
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
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import io.realm.Realm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * What the workflow job tests share: a device with network, permissions and GPS; alice.hns signed
 * in from the launcher; an order group opened from the home list; its check-in at the site; the
 * step screens of the order's workflow and what they saved.
 */
abstract class OrderScreenHost {

    ActivityController<WorkFlowActivity> mWorkFlowScreen;
    WorkFlowActivity mWorkFlow;
    ViewPager mPager;
    WorkFlowVM mWorkFlowVM;

    @BeforeClass
    public static void startStandIns() {
        AppHost.startStandIns();
        // Spinner selections as on a device: the selection listener runs on layout, and
        // setSelection(-1) selects nothing (Robolectric otherwise calls it at once, even with -1).
        System.setProperty("robolectric.useRealSpinnerSelection", "true");
    }

    @AfterClass
    public static void restoreSpinners() {
        System.clearProperty("robolectric.useRealSpinnerSelection");
    }

    @Before
    public void deviceReady() {
        Application app = RuntimeEnvironment.getApplication();
        AppHost.setNetwork(true);
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE);
        LocationManager locationManager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
    }

    /** The order's screen is left as on a device, so its steps stop observing the app's data. */
    @After
    public void leaveOrder() {
        if (mWorkFlowScreen != null) {
            mWorkFlowScreen.pause().stop().destroy();
        }
    }

    /** The site of the test orders, as the device's GPS gives it. */
    static Location site() {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(39.1732);
        location.setLongitude(-77.2717);
        location.setAccuracy(5f);
        location.setTime(System.currentTimeMillis());
        return location;
    }

    /** Signs in through the launcher and opens the order's group from the current jobs list. */
    void openOrder(String soId) {
        Activity login = AppHost.next(AppHost.launchLauncher());
        if (AppHost.signIn(login)) {
            login = AppHost.next(login);
        }
        Activity home = login;
        String current = getString(R.string.currentjobschedules);
        AppHost.waitFor(() -> home.findViewById(R.id.user_tip).getVisibility() == View.VISIBLE
                || byText(home.getWindow().getDecorView(), current) != null);
        settle();
        if (home.findViewById(R.id.user_tip).getVisibility() == View.VISIBLE) {
            home.findViewById(R.id.icon_close).performClick();
        }
        assertTrue(AppHost.waitFor(() -> byText(home.getWindow().getDecorView(), current) != null));
        // The user tips of a sync that ends now hide the list until they are closed, and each
        // change of the stored orders builds the list again, closed: the header is tapped again.
        View[] row = new View[1];
        assertTrue(AppHost.waitFor(() -> {
            if (home.findViewById(R.id.user_tip).getVisibility() == View.VISIBLE) {
                home.findViewById(R.id.icon_close).performClick();
            }
            if ((row[0] = groupRow(home.getWindow().getDecorView(), soId)) != null) {
                return true;
            }
            View header = byText(home.getWindow().getDecorView(), current);
            if (header != null) {
                ((View) header.getParent()).performClick();
            }
            return false;
        }));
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

    /**
     * Opens the order's group, takes the site GPS from the device and checks in on arrival with
     * the group's orders.
     */
    void openOrderAndArrive(String soId) {
        openOrder(soId);
        arrive(soId);
    }

    /** Takes the site GPS from the device and checks in on arrival with every order shown ticked. */
    void arrive(String soId) {
        arrive(soId, "On site");
    }

    /** As arrive(soId), with the given arrival note. */
    void arrive(String soId, String note) {
        goTo("GPS");
        LocationManager locationManager = (LocationManager) mWorkFlow.getSystemService(Context.LOCATION_SERVICE);
        AppHost.waitFor(() -> !shadowOf(locationManager).getLocationRequests(LocationManager.GPS_PROVIDER).isEmpty());
        shadowOf(locationManager).simulateLocation(site());
        settle();
        goTo("ARRIVAL");
        RecyclerView list = page("ARRIVAL").findViewById(R.id.arrival_recycler_view);
        assertTrue(AppHost.waitFor(() -> list.getAdapter() != null && list.findViewHolderForAdapterPosition(0) != null));
        for (int i = 0; i < list.getAdapter().getItemCount() - 1; i++) {
            View box = list.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.checkbox);
            if (box.isShown()) {
                box.performClick();
            }
        }
        View onSite = list.findViewHolderForAdapterPosition(list.getAdapter().getItemCount() - 1).itemView;
        onSite.findViewById(R.id.arrival_on_site).performClick();
        ((EditText) onSite.findViewById(R.id.arrival_note)).setText(note);
        onSite.findViewById(R.id.submit).performClick();
        // The check-in follows the app's speed test, a real download: the clock is held so that
        // the test's waiting cannot run out the app's speed-test timeout first.
        assertTrue(AppHost.waitWithClockHeld(() -> !all("ARRIVAL", soId).isEmpty()));
        settle();
    }

    /** Takes the order's first before photo (1600x1200) through the app's camera screen; gives the kept file. */
    String takeBeforePhoto(String soId) throws IOException {
        Intent cameraScreen = openBeforePhotoCamera();
        Activity camera = AppHost.launch(cameraScreen);
        Intent device = shadowOf(camera).getNextStartedActivityForResult().intent;
        assertEquals(android.provider.MediaStore.ACTION_IMAGE_CAPTURE, device.getAction());
        File[] taken = new File(camera.getFilesDir(), "camera").listFiles();
        Bitmap picture = Bitmap.createBitmap(1600, 1200, Bitmap.Config.ARGB_8888);
        picture.eraseColor(0xFF336699);
        try (FileOutputStream out = new FileOutputStream(taken[0])) {
            picture.compress(Bitmap.CompressFormat.JPEG, 80, out);
        }
        shadowOf(camera).receiveResult(device, Activity.RESULT_OK, null);
        assertEquals(Activity.RESULT_OK, shadowOf(camera).getResultCode());
        shadowOf(mWorkFlow).receiveResult(cameraScreen, Activity.RESULT_OK, shadowOf(camera).getResultIntent());
        assertTrue(AppHost.waitFor(() -> !all("BEFORE_PHOTO", soId).isEmpty() && latest("BEFORE_PHOTO", soId).realmGet$isComplete()));
        return shadowOf(camera).getResultIntent().getStringExtra("imagePath");
    }

    /** Taps the first before photo's row; gives the camera screen the workflow started for it. */
    Intent openBeforePhotoCamera() {
        goTo("BEFORE_PHOTO");
        View label = byText(page("BEFORE_PHOTO"), "Site before work", false);
        assertNotNull(label);
        View row = label;
        while (row.getId() != R.id.question_parent) {
            row = (View) row.getParent();
        }
        row.performClick();
        return startedForResult(CameraLauncher.class);
    }

    /** The latest screen of this class the workflow started for a result. */
    Intent startedForResult(Class<? extends Activity> screen) {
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

    int index(String step) {
        return mWorkFlowVM.getWorkFlowIndex(step);
    }

    /** Taps the step in the drawer grid. */
    void tap(String step) {
        int index = index(step);
        RecyclerView grid = mWorkFlow.findViewById(R.id.filter_recycler_view);
        assertTrue(AppHost.waitFor(() -> grid.findViewHolderForAdapterPosition(index) != null));
        grid.findViewHolderForAdapterPosition(index).itemView.performClick();
        settle();
    }

    void goTo(String step) {
        tap(step);
        assertTrue(step, AppHost.waitFor(() -> mPager.getCurrentItem() == index(step) && page(step) != null));
        settle();
    }

    /** The view of the step's fragment. */
    View page(String step) {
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

    /** The saved steps of an order (its id is the SO id followed by the SAN). */
    static List<WorkFlowEntity> all(String workFlowName, String soId) {
        List<WorkFlowEntity> entities = new ArrayList<>();
        for (WorkFlowEntity entity : Realm.getDefaultInstance().where(WorkFlowEntity.class)
                .equalTo("workFlowName", workFlowName).findAll()) {
            if (entity.realmGet$orderId().startsWith(soId)) {
                entities.add(entity);
            }
        }
        return entities;
    }

    static WorkFlowEntity latest(String workFlowName, String soId) {
        List<WorkFlowEntity> entities = all(workFlowName, soId);
        assertFalse(workFlowName, entities.isEmpty());
        return entities.get(entities.size() - 1);
    }

    static String getString(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    static void settle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        AppHost.waitFor(() -> true);
    }

    /** The order group row (its general_data) whose group shows this text. */
    static View groupRow(View root, String text) {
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

    static void byId(View view, int id, List<View> found) {
        if (view.getId() == id) {
            found.add(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                byId(((ViewGroup) view).getChildAt(i), id, found);
            }
        }
    }

    static View byText(View view, String text) {
        return byText(view, text, true);
    }

    /** The first shown text view with this text (exact), or containing it. */
    static View byText(View view, String text, boolean exact) {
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

    /** The texts of the view and its children, each followed by ";". */
    static String textsOf(View view) {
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

}
