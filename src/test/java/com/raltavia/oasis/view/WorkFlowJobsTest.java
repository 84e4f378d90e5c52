/*
 * Runs a field order's workflow steps inside Robolectric on a tall 480x3000dp screen, checking
 * both what the screens show and the WorkFlowEntity records they save in Realm. Each test opens
 * the same order, with or without arriving, and then works one step. It moves between pages and
 * waits for state with the base-class helpers: openOrder, goTo, tap, page, byText, settle and the
 * AppHost waits. The setup method runs before every test and gives each one a device position and
 * an empty workflow table. Assertion messages come from dialogs(), which collects screen text,
 * dialogs and every saved record, so a failed wait shows the full state.
 */
package com.raltavia.oasis.view;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.location.Location;
import android.location.LocationManager;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.raltavia.oasis.AppHost;
import com.raltavia.oasis.R;
import com.raltavia.oasis.model.outbound.database.WorkFlowEntity;
import com.raltavia.oasis.repository.ConfigRepository;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import io.realm.Realm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The workflow jobs (O7-O13, O29) from the app's start against the backend replacement: sign in as
 * alice.hns, open today's consumer order 40012301 from the home list and work its steps.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h3000dp")
public class WorkFlowJobsTest extends OrderScreenHost {

    /**
     * Order number passed to every openOrder and arrival call; the one-argument all and latest
     * overloads also bind to it.
     */
    private static final String SO = "40012301";
    /** Each test starts with no visit of the order on the device, which has a last known position. */
    @Before
    public void noVisitYet() {
        LocationManager locationManager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        // The last known GPS position is what the arrival and GPS steps read, so arrival tests see
        // site() without a live location update.
        shadowOf(locationManager).setLastKnownLocation(LocationManager.GPS_PROVIDER, site());
        // Deleting every WorkFlowEntity in the shared default Realm removes visits left by earlier
        // tests; without this, the gate checks would see an arrival already made.
        Realm.getDefaultInstance().executeTransaction(realm -> realm.where(WorkFlowEntity.class).findAll().deleteAllFromRealm());
    }

    /** O7 + gate 1000: the order opens on its details; before arrival SAFETY goes to ARRIVAL, GPS is allowed. */
    @Test
    public void beforeArrivalOnlyArrivalStepsOpen() {
        openOrder(SO);
        assertEquals(index("FSO_DETAIL"), mPager.getCurrentItem());
        tap("SAFETY");
        // waitFor returns a boolean instead of throwing, so each wait is wrapped in assertTrue to
        // fail the test when the pager never moves.
        assertTrue(AppHost.waitFor(() -> mPager.getCurrentItem() == index("ARRIVAL")));
        goTo("GPS");
        tap("DEPT");
        assertTrue(AppHost.waitFor(() -> mPager.getCurrentItem() == index("ARRIVAL")));
    }

    /** Gate 1001: an arrival left open since an earlier day allows only FSO_DETAIL and DEPT. */
    @Test
    public void openArrivalOfEarlierDayAllowsOnlyDeparture() {
        openOrderAndArrive(SO);
        Realm.getDefaultInstance().executeTransaction(realm -> {
            WorkFlowEntity arrival = latest("ARRIVAL");
            // 2 * 24 * 3600 * 1000L = 172,800,000 ms, which backdates the arrival by 48 hours; the
            // trailing L makes the final product long.
            arrival.realmSet$attemptTime(new Date(System.currentTimeMillis() - 2 * 24 * 3600 * 1000L));
            // insertOrUpdate writes the changed attempt time back inside the transaction, so the
            // next tap sees an arrival from an earlier day.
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
        openOrder(SO);
        assertTrue(AppHost.waitFor(() -> byText(page("FSO_DETAIL"), "Location information", true) != null));
        assertNotNull(byText(page("FSO_DETAIL"), "TSA1000101", true));
    }

    /** O10 + O11: the site GPS from the device, then the arrival check-in through the backend's IVR call. */
    @Test
    public void arrivalChecksInWithSiteGps() {
        openOrderAndArrive(SO);
        String arrival = latest("ARRIVAL").realmGet$workFlowData();
        // The record holds the coordinates set in setup, and the whole record becomes the failure
        // message.
        assertTrue(arrival, arrival.contains("39.1732"));
        // Either marker is accepted as a finished check-in.
        assertTrue(arrival, arrival.contains("IVR_COMPLETE") || arrival.contains("SUCCESS"));
    }

    /** O11: the arrival note reaches the backend as typed, also with '+', '/' and '&'. */
    @Test
    public void arrivalNoteReachesTheBackendAsTyped() {
        openOrder(SO);
        arrive(SO, "Dog+cat 1/2 & gate");
        // The backend lists the note with the order's records.
        assertTrue(AppHost.waitWithClockHeld(() -> AppHost.servicePage(SO).contains("NOTE=Dog")));
        String page = AppHost.servicePage(SO);
        // '+' and '/' arrive unchanged rather than being form-decoded into spaces, and only the
        // '&' appears HTML-escaped in the service page.
        assertTrue(page, page.contains("NOTE=Dog+cat 1/2 &amp; gate LAT="));
    }

    /** O13: a before photo through the app's camera screen is kept, scaled to the configured resolution (Medium: 1280x960). */
    @Test
    public void beforePhotoIsKept() throws IOException {
        openOrderAndArrive(SO);
        String photo = takeBeforePhoto(SO);
        assertTrue(AppHost.waitFor(() -> !all("BEFORE_PHOTO").isEmpty() && latest("BEFORE_PHOTO").realmGet$isComplete()));
        BitmapFactory.Options size = new BitmapFactory.Options();
        // With inJustDecodeBounds set, decodeFile fills only outWidth and outHeight and returns no
        // bitmap, so the saved file's size is read cheaply.
        size.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(photo, size);
        assertEquals(1280, size.outWidth);
    }

    /** O13: the camera screen, recreated while it asks for the camera permission, opens the camera once it is granted. */
    @Test
    public void cameraOpensWhenPermissionIsGrantedAfterRotation() {
        openOrderAndArrive(SO);
        Intent cameraScreen = openBeforePhotoCamera();
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.CAMERA);
        // setup() runs create, start and resume; recreate() then destroys and rebuilds the screen
        // while the permission request is pending.
        ActivityController<CameraLauncher> camera = Robolectric.buildActivity(CameraLauncher.class, cameraScreen).setup();
        camera.recreate();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // Robolectric does not answer permission requests on its own, so the grant is delivered by
        // calling the callback directly with request code 1000.
        camera.get().onRequestPermissionsResult(1000, new String[]{Manifest.permission.CAMERA}, new int[]{PackageManager.PERMISSION_GRANTED});
        // The next activity started for result must be the image-capture intent, which proves the
        // rebuilt screen still reacts to the grant.
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shadowOf(camera.get()).getNextStartedActivityForResult().intent.getAction());
    }

    /** O31: the auto-upload of the open order sends the photo taken to the server as an attachment. */
    @Test
    public void takenPhotoIsUploadedAsAttachment() throws IOException {
        openOrderAndArrive(SO);
        // split with limit -1 keeps trailing empty parts, so length is always the number of
        // markers plus one. A page with two attachments gives 3, and a page ending in a marker
        // still counts it.
        int sent = AppHost.servicePage(SO).split("ATTACHMENT:", -1).length;
        takeBeforePhoto(SO);
        // Advancing the main looper clock five minutes lets delayed tasks posted within that
        // window run, including a scheduled upload.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(5));
        assertTrue(AppHost.waitFor(() -> AppHost.servicePage(SO).split("ATTACHMENT:", -1).length > sent));
    }

    /** O12: after arrival the safety checklist from the config is acknowledged, a yes/no answer is saved in SAFETY. */
    @Test
    public void safetyAnswerIsSaved() {
        openOrderAndArrive(SO);
        goTo("SAFETY");
        page("SAFETY").findViewById(R.id.accept_terms_condition_check_box).performClick();
        settle();
        // Both checklist sections are opened by clicking their headers, so the questions beneath
        // them get laid out and can be found by text.
        for (String header : new String[]{"General", "Vehicle, tools and site"}) {
            assertTrue(dialogs(), AppHost.waitFor(() -> byText(page("SAFETY"), header, true) != null));
            View row = byText(page("SAFETY"), header, true);
            // Climbs from the matched text view to its enclosing header row, which is the view
            // that reacts to the click.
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
        // The answer is stored quoted inside the JSON step data, hence the escaped quotes.
        assertTrue(dialogs(), AppHost.waitFor(() -> !all("SAFETY").isEmpty() && latest("SAFETY").realmGet$workFlowData().contains("\"Yes\"")));
        settle();
        View signature = byText(page("SAFETY"), "Installer signature", false);
        while (!(signature instanceof com.raltavia.oasis.view.custom.safety.QuesSignatureView)) {
            signature = (View) signature.getParent();
        }
        signature.findViewById(R.id.signature_btn).performClick();
        Intent signScreen = startedForResult(CaptureSignatureActivity.class);
        // AppHost.launch starts the signature screen from the intent the SAFETY page requested.
        Activity sign = AppHost.launch(signScreen);
        View pad = ((ViewGroup) sign.findViewById(R.id.gestures_overlay)).getChildAt(0);
        // One touch stroke from (10,10) at time 0 to (60,40) at time 10 puts something on the pad
        // before it is saved.
        pad.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_DOWN, 10, 10, 0));
        pad.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 10, android.view.MotionEvent.ACTION_UP, 60, 40, 0));
        ((EditText) sign.findViewById(R.id.name)).setText("Alice");
        sign.findViewById(R.id.done).performClick();
        // The extras are used as the failure message, so a rejected signature shows what the
        // screen returned.
        assertEquals(String.valueOf(shadowOf(sign).getResultIntent().getExtras()), Activity.RESULT_OK, shadowOf(sign).getResultCode());
        String image = shadowOf(sign).getResultIntent().getStringExtra("ENCODED_SIGN");
        // Robolectric does not route results between activities, so the signature result is handed
        // to the workflow screen by hand, as the real system would.
        shadowOf(mWorkFlow).receiveResult(signScreen, shadowOf(sign).getResultCode(), shadowOf(sign).getResultIntent());
        // The saved SAFETY data must contain the exact encoded image the signature screen
        // returned.
        assertTrue(dialogs(), AppHost.waitFor(() -> latest("SAFETY").realmGet$workFlowData().contains(image)));
        // The saved safety heads its order's link, so it can be edited.
        assertTrue(AppHost.waitFor(() -> page("SAFETY").findViewById(R.id.edit_btn).isShown()));
    }

    /** A signature photo is taken into the app's own files, not the shared pictures, and removed as the screen closes. */
    @Test
    public void signaturePhotoIsPrivateAndRemovedOnClose() throws IOException {
        // The signature screen is built on its own here, without any order screen, so the
        // providers are started first.
        AppHost.startProviders();
        ActivityController<CaptureSignatureActivity> controller = Robolectric.buildActivity(CaptureSignatureActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), CaptureSignatureActivity.class).putExtra("screen", "SAFETY")).setup();
        CaptureSignatureActivity sign = controller.get();
        sign.findViewById(R.id.take_photo).performClick();
        File[] shared = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).listFiles();
        // listFiles returns null when the directory does not exist, so a missing directory and an
        // empty one both pass.
        assertTrue(shared == null || shared.length == 0);
        Intent camera = shadowOf(sign).getNextStartedActivityForResult().intent;
        // The output file already exists before the camera returns; its first match is filled with
        // a 64x48 JPEG in place of a real picture.
        File[] taken = sign.getFilesDir().listFiles((dir, name) -> name.startsWith("JPEG_"));
        try (FileOutputStream out = new FileOutputStream(taken[0])) {
            Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 80, out);
        }
        // A null data intent is passed, so the screen has to read the picture from the file it
        // created.
        shadowOf(sign).receiveResult(camera, Activity.RESULT_OK, null);
        settle();
        ((EditText) sign.findViewById(R.id.name)).setText("Alice");
        sign.findViewById(R.id.done).performClick();
        assertEquals(String.valueOf(shadowOf(sign).getResultIntent().getExtras()), Activity.RESULT_OK, shadowOf(sign).getResultCode());
        // Driving the controller through pause, stop and destroy runs the close path that removes
        // the temporary photo.
        controller.pause().stop().destroy();
        // No JPEG_ file may remain in the private files directory after destroy.
        assertEquals(0, sign.getFilesDir().list((dir, name) -> name.startsWith("JPEG_")).length);
    }

    /** The photo gallery opened with the dark theme chosen shows its window in that theme. */
    @Test
    public void photoGalleryTakesTheChosenTheme() {
        openOrder(SO);
        // The theme is saved before the gallery launches, so the gallery reads the dark setting as
        // it is created.
        ConfigRepository.getInstance().saveUserConfigScreenDataToDB("APP_THEME", "Dark");
        Activity gallery = AppHost.launch(new Intent(RuntimeEnvironment.getApplication(), ImageGalleryActivity.class));
        TypedValue background = new TypedValue();
        gallery.getTheme().resolveAttribute(android.R.attr.windowBackground, background, true);
        // With resolveRefs true, TypedValue.data holds the theme's resolved window colour, which
        // must equal the colour actually painted on the decor view.
        assertEquals(background.data, ((ColorDrawable) gallery.getWindow().getDecorView().getBackground()).getColor());
    }

    /** O29: with required steps still open, the order departs incomplete through the IVR call. */
    @Test
    public void departureWithStepsOpenDepartsIncomplete() {
        openOrderAndArrive(SO);
        goTo("DEPT");
        List<View> boxes = new ArrayList<>();
        RecyclerView list = page("DEPT").findViewById(R.id.departure_recycler_view);
        // Waits until the adapter is set and row 0 is bound, because byId can find checkboxes only
        // in bound view holders.
        assertTrue(AppHost.waitFor(() -> list.getAdapter() != null && list.findViewHolderForAdapterPosition(0) != null));
        byId(list, R.id.depart_comp_checkbox, boxes);
        boxes.get(0).performClick();
        page("DEPT").findViewById(R.id.departure_submit_btn).performClick();
        // Either the incomplete departure is saved directly or a confirmation dialog appears
        // first; the positive button accepts that dialog.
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
        openOrder(SO);
        goTo("ENROUTE");
        // Clicking the section parent opens the en-route panel so its button and ETA spinner are
        // shown.
        page("ENROUTE").findViewById(R.id.en_route_parent).performClick();
        settle();
        LocationManager locationManager = (LocationManager) mWorkFlow.getSystemService(Context.LOCATION_SERVICE);
        // A simulated fix at the site goes to the screen's location listeners, after which the ETA
        // spinner is filled.
        shadowOf(locationManager).simulateLocation(site());
        android.widget.Button button = page("ENROUTE").findViewById(R.id.en_route_button);
        android.widget.Spinner eta = page("ENROUTE").findViewById(R.id.en_route_spinner);
        // A selected spinner item means the ETA options have arrived, and only then is the trip
        // started.
        assertTrue(dialogs(), AppHost.waitFor(() -> eta.getSelectedItem() != null));
        button.performClick();
        assertTrue(dialogs(), AppHost.waitFor(() -> !all("ENROUTE").isEmpty() && latest("ENROUTE").realmGet$workFlowData().contains("\"En Route\"")));
        settle();
        page("ENROUTE").findViewById(R.id.en_route_timer_parent).performClick();
        settle();
        // The same button is pressed again after the timer panel opens, which records the abort.
        button.performClick();
        assertTrue(dialogs(), AppHost.waitFor(() -> latest("ENROUTE").realmGet$workFlowData().contains("Abort - En Route")));
    }

    /**
     * Returns the showing support AlertDialog, or null when none is showing. The loop does not
     * break, so when several are showing, the last one in the shown-dialogs list wins.
     */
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
        // Builds the diagnostic text used as assertion messages, starting with the workflow
        // screen's visible texts.
        StringBuilder sb = new StringBuilder(String.valueOf(AppHost.visibleTexts(mWorkFlow)));
        for (android.app.Dialog shown : org.robolectric.shadows.ShadowDialog.getShownDialogs()) {
            // Each dialog ever shown is listed with its class name, whether it is still showing,
            // and its window's texts.
            sb.append(" | ").append(shown.getClass().getSimpleName()).append(shown.isShowing());
            if (shown.getWindow() != null) {
                sb.append(" ").append(textsOf(shown.getWindow().getDecorView()));
            }
        }
        // Every saved workflow record is appended as name and data, whatever order it belongs to.
        for (WorkFlowEntity e : Realm.getDefaultInstance().where(WorkFlowEntity.class).findAll()) {
            sb.append(" || ").append(e.realmGet$workFlowName()).append(" ").append(e.realmGet$workFlowData());
        }
        return sb.toString();
    }

    // ------------------------------------------------------------------ helpers

    private static List<WorkFlowEntity> all(String workFlowName) {
        // Binds the record lookup to this class's order number.
        return all(workFlowName, SO);
    }

    /**
     * Returns the newest record of the named step for the same order; the tests call it after
     * checking all(...) is not empty.
     */
    private static WorkFlowEntity latest(String workFlowName) {
        return latest(workFlowName, SO);
    }
}
