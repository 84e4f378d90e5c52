/*
 * Robolectric tests that drive the app from its launcher through sign-in to the home screen, then
 * through the record, all-records and workflow screens, checking both what these screens show and
 * what the store, preferences, WorkManager and the backend's service page hold afterwards. Each
 * test starts from the home screen that signIn leaves in mHome, with its tips closed. Shared
 * helpers open today's order, complete the GPS and arrival steps, and open the record screen, and
 * every test builds on them. Every activity reached through next is kept in mOpened so that
 * closeScreens can destroy it after the test. Many assertions compare counts of "WORKFLOW:"
 * entries on the service page taken before and after an action.
 */
package com.raltavia.oasis.view;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.support.design.widget.BottomNavigationView;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;

import com.raltavia.oasis.AppHost;
import com.raltavia.oasis.R;
import com.raltavia.oasis.adapters.RecordAdapter;
import com.raltavia.oasis.model.inbound.database.OrderEntity;
import com.raltavia.oasis.model.outbound.database.WorkFlowEntity;
import com.raltavia.oasis.repository.WorkFlowRepository;
import com.raltavia.oasis.utilities.helper.FileUtil;
import com.raltavia.oasis.utilities.pojo.workflow.OrderAttemptedWorkFlowInfo;
import com.raltavia.oasis.viewmodel.WorkFlowVM;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import io.realm.Realm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Records jobs (O30, O31) from the app's start against the backend replacement, as alice.hns with
 * today's consumer order SO 40012301 (SAN TSA1000101).
 */
@RunWith(RobolectricTestRunner.class)
public class RecordJobsTest {

    /**
     * The order's SO number, used to read the service page and to query the store.
     */
    private static final String SO_ID = "40012301";
    /**
     * The home screen reached in signIn, where every test begins.
     */
    private Activity mHome;
    /**
     * Every activity started through next (and the launcher's first screen), in order of opening,
     * so that closeScreens can destroy them newest first.
     */
    private final List<Activity> mOpened = new ArrayList<>();

    @BeforeClass
    public static void standIns() {
        // Runs once per class, before any signIn, so the services the screens talk to are already
        // up when the launcher starts.
        AppHost.startStandIns();
    }

    @Before
    public void signIn() {
        // Permissions are granted up front so that no screen stops to ask for location, camera,
        // storage or phone state.
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE);
        // The network is on by default; only the unreachable-portal test turns it off, after its
        // setup is done.
        AppHost.setNetwork(true);
        // GPS is enabled so that the workflow's GPS step asks for updates, which arrive later
        // takes as its cue to simulate a fix.
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Activity splash = AppHost.launchLauncher();
        // The launcher's first screen is kept as well, so it is destroyed with the rest.
        mOpened.add(splash);
        Activity screen = next(splash);
        // When signIn reports true, the home screen is the one that screen starts next; otherwise
        // the screen after the launcher is taken as home.
        if (AppHost.signIn(screen)) {
            screen = next(screen);
        }
        mHome = screen;
        // The sign-in sync ends with the home user tips, which cover the list until closed.
        assertTrue(AppHost.waitFor(() -> mHome.findViewById(R.id.user_tip).getVisibility() == View.VISIBLE));
        // Closing the tips uncovers the list, which openTodaysOrder and the all-records tap depend
        // on.
        mHome.findViewById(R.id.icon_close).performClick();
    }

    /** O30: a step done shows in the record; submit sends the workflow summary to the server. */
    @Test
    public void recordShowsTheStepDoneAndSubmitUploadsIt() throws Exception {
        // The three helpers run in this order: the record screen only lists the arrival once
        // arrive has stored it.
        WorkFlowActivity workFlow = openTodaysOrder();
        arrive(workFlow);
        RecordActivity record = openRecord(workFlow);
        RecyclerView list = record.findViewById(R.id.record_recycler_view);
        RecordAdapter adapter = (RecordAdapter) list.getAdapter();
        // position's first pass finds the ARRIVAL header by its workflow id, not by its text.
        int arrival = position(adapter, "ARRIVAL");
        assertTrue(adapter.getItem(arrival).isComplete());
        // Tapping the header's image container is what opens the detail rows below it; the wait
        // that follows depends on that.
        holder(list, arrival).findViewById(R.id.image_container_layout).performClick();
        // A one-element array lets the lambda store the row it found, which a local variable could
        // not do because lambdas only capture effectively final locals.
        int[] note = new int[1];
        // The note row must come after the header; position returns -1 while the note is missing,
        // so the wait keeps polling until then.
        assertTrue(AppHost.waitFor(() -> (note[0] = position(adapter, "On site")) > arrival));
        assertTrue(text(holder(list, note[0])).contains("On site"));

        // Counted before submitting, so that the check at the end shows exactly one new upload.
        int uploads = count(AppHost.servicePage(SO_ID), "WORKFLOW:");
        // The submit control is in the adapter's last row, so holder scrolls there first to get
        // that row bound.
        holder(list, adapter.getItemCount() - 1).findViewById(R.id.submit_data_container_layout).performClick();
        // Success is judged by the dialog's message text; dialogMessage gives null until a dialog
        // is showing.
        assertTrue(AppHost.waitFor(() -> record.getString(R.string.upload_success_txt).equals(dialogMessage())));
        assertEquals(uploads + 1, count(AppHost.servicePage(SO_ID), "WORKFLOW:"));
    }

    /** Without a connection the submit reports that the portal cannot be reached and sends nothing. */
    @Test
    public void submitWithoutConnectionSaysThePortalIsUnreachable() throws Exception {
        WorkFlowActivity workFlow = openTodaysOrder();
        arrive(workFlow);
        RecordActivity record = openRecord(workFlow);
        // Counted while the network is still on, since the service page is read again after the
        // failed submit.
        int uploads = count(AppHost.servicePage(SO_ID), "WORKFLOW:");
        // Turned off only after openRecord has loaded the list, so nothing but the submit runs
        // without a connection.
        AppHost.setNetwork(false);
        RecyclerView list = record.findViewById(R.id.record_recycler_view);
        holder(list, list.getAdapter().getItemCount() - 1).findViewById(R.id.submit_data_container_layout).performClick();
        assertTrue(AppHost.waitFor(() -> record.getString(R.string.installation_portal_error).equals(dialogMessage())));
        // An unchanged count shows that the failed submit uploaded nothing.
        assertEquals(uploads, count(AppHost.servicePage(SO_ID), "WORKFLOW:"));
    }

    /** O30: delete on the record screen removes the records of the order group, then shows home. */
    @Test
    public void deleteOnTheRecordRemovesTheOrderData() {
        WorkFlowActivity workFlow = openTodaysOrder();
        arrive(workFlow);
        RecordActivity record = openRecord(workFlow);
        // The visit folders of this order (its id is SO and SAN) and of another order at the site
        // whose id holds this one.
        File data = record.getDir(FileUtil.getImageFolder(), Context.MODE_PRIVATE);
        // Folder name SO + SAN + "_1", with a step subfolder; mkdirs also creates the "_1" parent.
        File own = new File(data, SO_ID + "TSA1000101_1/S1");
        // This name contains the own folder's name, so deletion by substring would wrongly remove
        // it too.
        File other = new File(data, "1" + SO_ID + "TSA1000101_1/S1");
        // Both calls must create new folders; mkdirs returns false if a folder is already there.
        assertTrue(own.mkdirs() && other.mkdirs());
        RecyclerView list = record.findViewById(R.id.record_recycler_view);
        // The delete button is in the last row, as the submit button is.
        holder(list, list.getAdapter().getItemCount() - 1).findViewById(R.id.delete_btn).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Confirming the delete must start the home activity, which is also kept for teardown.
        assertTrue(next(record) instanceof OasisActivity);
        // The store must be left with no WorkFlowEntity at all, not just none for this order.
        assertEquals(0, Realm.getDefaultInstance().where(WorkFlowEntity.class).findAll().size());
        // The own folder's parent (the "_1" folder) must be gone while the other order's step
        // folder stays.
        assertTrue(!own.getParentFile().exists() && other.exists());
    }

    /** O30: all records lists every stored order by group; select all and delete empties it. */
    @Test
    public void allRecordsListsEveryOrderAndDeletesTheSelected() {
        tapBottomItem(mHome, mHome.getString(R.string.bottom_menu_all_record));
        AllRecordActivity all = (AllRecordActivity) next(mHome);
        RecyclerView list = all.findViewById(R.id.all_record_recycler_view);
        // Three rows while collapsed; the labels checked next show a master group, a location
        // group and this order.
        assertTrue(AppHost.waitFor(() -> list.getAdapter().getItemCount() == 3));
        assertTrue(AppHost.visibleTexts(all).contains("Master FSO 40012400"));
        assertTrue(AppHost.visibleTexts(all).contains("Location ID L7700410"));
        assertTrue(AppHost.visibleTexts(all).contains(SO_ID + " TSA1000101"));
        all.findViewById(R.id.textViewExpandAll).performClick();
        // Expanding all turns the three rows into six.
        assertEquals(6, list.getAdapter().getItemCount());

        // Select all followed by a confirmed delete must empty both the list and the store.
        all.findViewById(R.id.select_all_checkbox).performClick();
        all.findViewById(R.id.delete_btn).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The empty-list text appearing is the sign that the list has been rebuilt after the
        // delete.
        assertTrue(AppHost.waitFor(() -> all.findViewById(R.id.no_record_txt).getVisibility() == View.VISIBLE));
        // No OrderEntity may be left, whichever group it was in.
        assertEquals(0, Realm.getDefaultInstance().where(OrderEntity.class).findAll().size());
    }

    /** Unselecting all with the groups collapsed also unselects their hidden orders: Delete then has nothing to delete. */
    @Test
    public void allRecordsUnselectAllWithCollapsedGroupsLeavesNothingToDelete() {
        tapBottomItem(mHome, mHome.getString(R.string.bottom_menu_all_record));
        AllRecordActivity all = (AllRecordActivity) next(mHome);
        RecyclerView list = all.findViewById(R.id.all_record_recycler_view);
        assertTrue(AppHost.waitFor(() -> list.getAdapter().getItemCount() == 3));
        all.findViewById(R.id.textViewExpandAll).performClick();
        // Every row is selected while expanded, so hidden orders are selected too before the
        // groups collapse.
        all.findViewById(R.id.select_all_checkbox).performClick();
        all.findViewById(R.id.textViewCollapseAll).performClick();
        // Collapsing goes back to the three group rows.
        assertEquals(3, list.getAdapter().getItemCount());

        // This tap on select all now unselects, and must also unselect the orders hidden in the
        // collapsed groups.
        all.findViewById(R.id.select_all_checkbox).performClick();
        all.findViewById(R.id.delete_btn).performClick();
        // With nothing selected, Delete shows the no-data warning instead of a confirmation.
        assertEquals(all.getString(R.string.warning_no_data_available_to_delete), dialogMessage());
    }

    /** All records deletes a single order that was cancelled and never attempted. */
    @Test
    public void allRecordsDropsACancelledOrderNeverAttempted() {
        Realm realm = Realm.getDefaultInstance();
        // copyFromRealm returns an unmanaged copy, which can be changed outside a transaction and
        // then written back.
        OrderEntity order = realm.copyFromRealm(realm.where(OrderEntity.class).equalTo("SO_ID", SO_ID).findFirst());
        // Only the first SCHD_STAT value in the stored JSON text is replaced; \w* also matches an
        // empty value.
        order.realmSet$DATA(order.realmGet$DATA().replaceFirst("\"SCHD_STAT\":\"\\w*\"", "\"SCHD_STAT\":\"CANCELED\""));
        // Makes sure the pattern matched, since replaceFirst leaves the text unchanged when
        // nothing matches.
        assertTrue(order.realmGet$DATA().contains("CANCELED"));
        realm.executeTransaction(r -> r.insertOrUpdate(order));

        tapBottomItem(mHome, mHome.getString(R.string.bottom_menu_all_record));
        AllRecordActivity all = (AllRecordActivity) next(mHome);
        RecyclerView list = all.findViewById(R.id.all_record_recycler_view);
        // Opening all records drops the cancelled, never-attempted order, leaving two rows instead
        // of three.
        assertTrue(AppHost.waitFor(() -> list.getAdapter().getItemCount() == 2));
        assertTrue(AppHost.visibleTexts(all).contains("Master FSO 40012400"));
        // The order is also gone from the store, not just hidden from the list.
        assertEquals(0, realm.where(OrderEntity.class).equalTo("SO_ID", SO_ID).findAll().size());
    }

    /** A completed departure flipped to incomplete (IV check failed, upload kept) is found as incomplete. */
    @Test
    public void flippedDepartureCountsAsIncomplete() {
        // An array because both repository calls below take a list of order ids.
        String[] orders = {"40099901"};
        Realm.getDefaultInstance().executeTransaction(r -> {
            // An arrival and a departure-complete row are stored for the same order, so the order
            // has a completed attempt.
            for (String name : new String[]{"ARRIVAL", "DEPT_COMPLETE"}) {
                WorkFlowEntity entity = new WorkFlowEntity(orders[0], name, 1);
                // The attempt time is set to now, so the flip sees these rows as the last attempt.
                entity.attemptTime = new java.util.Date();
                r.insertOrUpdate(entity);
            }
        });
        WorkFlowRepository.getInstance().flipLastAttemptDeptToDeptIncomp(orders);
        // The first entry of the info list for ARRIVAL must now report departure incomplete.
        assertEquals(OrderAttemptedWorkFlowInfo.STATUS_DEPARTURE_INCOMPLETE,
                WorkFlowRepository.getInstance().getAttemptedWorkFlowInfoList(orders, "ARRIVAL").get(0).attemptStatus);
    }

    /** O31: while the workflow is open, its data is uploaded every SYNC_INTERVAL_UP minutes. */
    @Test
    public void openWorkflowUploadsItsDataByItself() throws Exception {
        WorkFlowActivity workFlow = openTodaysOrder();
        // Counted before arriving, so that any later increase comes from uploads made while the
        // workflow is open.
        int uploads = count(AppHost.servicePage(SO_ID), "WORKFLOW:");
        arrive(workFlow);
        // Advances the main looper's clock by five minutes, running whatever the open workflow has
        // scheduled for that span.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(5));
        // The preference read defaults to 0 when the key is missing, so a value above 0 means an
        // automatic upload has been recorded.
        assertTrue(AppHost.waitFor(() -> workFlow.getSharedPreferences("Native_preference", 0)
                .getLong("LAST_AUTO_UPLOAD_TIME", 0) > 0));
        assertTrue(count(AppHost.servicePage(SO_ID), "WORKFLOW:") > uploads);
    }

    /** O31: the schedule re-sync while the workflow is open warns that the open order is on it. */
    @Test
    public void scheduleResyncWarnsAboutTheOpenOrder() {
        WorkFlowActivity workFlow = openTodaysOrder();
        // Thirty minutes of looper time bring the schedule re-sync due while the screen is open.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(30));
        assertTrue(AppHost.waitFor(() -> workFlow.getString(R.string.popup_msg_auto_sync_update_for_inprogress_fso)
                .equals(dialogMessage())));
    }

    /**
     * O31: the workflow screen, once resumed, starts its one-time WorkManager job, which asks the
     * server for the schedule of the stored orders.
     */
    @Test
    public void syncWorkerSyncsTheScheduleInTheBackground() {
        WorkFlowActivity workFlow = openTodaysOrder();
        // Fifteen seconds of looper time are enough for the resumed screen to enqueue its one-time
        // work.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(15));
        WorkInfo[] work = new WorkInfo[1];
        // work[0] holds the latest lookup so its state and output can be checked after the wait.
        assertTrue(AppHost.waitFor(() -> (work[0] = syncWork(workFlow)) != null && work[0].getState().isFinished()));
        assertEquals(WorkInfo.State.SUCCEEDED, work[0].getState());
        // The worker's output under "data_key" must name this order's SO, showing it asked about
        // the stored orders.
        assertTrue(work[0].getOutputData().getString("data_key").contains(SO_ID));
    }

    private static WorkInfo syncWork(Context context) {
        try {
            // get blocks on the future WorkManager returns; only the first WorkInfo with the tag
            // is used.
            List<WorkInfo> work = WorkManager.getInstance(context).getWorkInfosByTag("sync_order_worker").get();
            // null means nothing with that tag is enqueued yet, which keeps the caller's wait
            // polling.
            return work.isEmpty() ? null : work.get(0);
        } catch (Exception e) {
            // Checked exceptions from get (interrupted or failed lookup) become a failed
            // assertion.
            throw new AssertionError(e);
        }
    }

    private WorkFlowActivity openTodaysOrder() {
        // The current jobs header opens to list today's and later groups, today's first.
        View[] header = new View[1];
        // The header counts as ready only once its row's count text reads "3", so the tap below
        // acts on a list that is already filled.
        assertTrue(AppHost.waitFor(() -> (header[0] = OrderScreenHost.byText(mHome.getWindow().getDecorView(),
                mHome.getString(R.string.currentjobschedules))) != null && "3".equals(((TextView) ((View) header[0]
                .getParent()).findViewById(R.id.count_txt)).getText().toString())));
        ((View) header[0].getParent()).performClick();
        View[] order = new View[1];
        // The order row has to exist and be on screen before it can be tapped.
        assertTrue(AppHost.waitFor(() -> (order[0] = mHome.findViewById(R.id.general_data)) != null && order[0].isShown()));
        order[0].performClick();
        // Tapping the order row must start the workflow screen, which is kept for teardown.
        WorkFlowActivity workFlow = (WorkFlowActivity) next(mHome);
        ViewPager pager = workFlow.findViewById(R.id.pager);
        // The pager needs an adapter with pages before goTo can move it.
        assertTrue(AppHost.waitFor(() -> pager.getAdapter() != null && pager.getAdapter().getCount() > 0));
        return workFlow;
    }

    /** Captures the GPS fix and checks in on site, as the installer does on the two steps. */
    private void arrive(WorkFlowActivity workFlow) {
        // The GPS step is shown first, so it has requested location updates before the fix is
        // sent.
        goTo(workFlow, "GPS");
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(39.1732);
        location.setLongitude(-77.2717);
        location.setAccuracy(5f);
        // The fix carries the current time so it does not read as stale.
        location.setTime(System.currentTimeMillis());
        LocationManager locationManager = (LocationManager) workFlow.getSystemService(Context.LOCATION_SERVICE);
        // Simulating before the app has registered a GPS request would deliver the fix to no
        // listener.
        AppHost.waitFor(() -> !shadowOf(locationManager).getLocationRequests(LocationManager.GPS_PROVIDER).isEmpty());
        shadowOf(locationManager).simulateLocation(location);
        // The arrival list needs more than one row: the first row holds a checkbox and the last
        // row holds the on-site controls.
        goTo(workFlow, "ARRIVAL");
        RecyclerView list = workFlow.findViewById(R.id.arrival_recycler_view);
        AppHost.waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 1);
        ((CheckBox) holder(list, 0).findViewById(R.id.checkbox)).performClick();
        // The on-site controls, the note field and submit are all in the arrival list's last row.
        View onSite = holder(list, list.getAdapter().getItemCount() - 1);
        onSite.findViewById(R.id.arrival_on_site).performClick();
        ((EditText) onSite.findViewById(R.id.arrival_note)).setText("On site");
        // Submitting stores the ARRIVAL workflow row that the record screen later lists.
        onSite.findViewById(R.id.submit).performClick();
        // The check-in follows the app's speed test (a real download); the clock is held meanwhile.
        assertTrue(AppHost.waitWithClockHeld(() -> Realm.getDefaultInstance().where(WorkFlowEntity.class)
                .equalTo("workFlowName", "ARRIVAL").findAll().size() > 0));
    }

    private static void goTo(WorkFlowActivity workFlow, String step) {
        ViewPager pager = workFlow.findViewById(R.id.pager);
        RecyclerView grid = workFlow.findViewById(R.id.filter_recycler_view);
        // The step's pager index comes from the screen's own view model, so it matches the grid
        // and the pager.
        int index = ViewModelProviders.of(workFlow).get(WorkFlowVM.class).getWorkFlowIndex(step);
        // Waits until the grid has bound a holder for that index before tapping it.
        AppHost.waitFor(() -> grid.findViewHolderForAdapterPosition(index) != null);
        grid.findViewHolderForAdapterPosition(index).itemView.performClick();
        // Returns once the pager shows the step's page.
        AppHost.waitFor(() -> pager.getCurrentItem() == index);
    }

    private RecordActivity openRecord(WorkFlowActivity workFlow) {
        tapBottomItem(workFlow, workFlow.getString(R.string.bottom_menu_record));
        // The record screen started from the bottom bar is kept for teardown.
        RecordActivity record = (RecordActivity) next(workFlow);
        // The workflow screen is paused and stopped once the record screen exists, so it stays in
        // the background while the test works on records.
        leave(workFlow);
        RecyclerView list = record.findViewById(R.id.record_recycler_view);
        // The record list must have rows before a test looks up positions in it.
        assertTrue(AppHost.waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0));
        return record;
    }

    /** The screen under a newly started one is paused and stopped, as on a device. */
    private static void leave(Activity activity) {
        // Pause is called before stop, the order the activity lifecycle requires.
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(activity);
        InstrumentationRegistry.getInstrumentation().callActivityOnStop(activity);
    }

    /** The next screen the activity starts, kept to be closed when the test ends. */
    private Activity next(Activity activity) {
        Activity next = AppHost.next(activity);
        // Kept so that closeScreens destroys it when the test ends.
        mOpened.add(next);
        return next;
    }

    /** Screens of this test are destroyed, so the app's singletons keep none of their observers. */
    @After
    public void closeScreens() {
        // Newest screens are destroyed first, reversing the order they were opened in.
        for (int i = mOpened.size() - 1; i >= 0; i--) {
            // Screens the app already finished are skipped, so none is destroyed twice.
            if (!mOpened.get(i).isDestroyed()) {
                InstrumentationRegistry.getInstrumentation().callActivityOnDestroy(mOpened.get(i));
            }
        }
    }

    private static void tapBottomItem(Activity activity, String title) {
        BottomNavigationView bar = activity.findViewById(R.id.navigation);
        // Items are matched by their title text, not by id, so the check uses the same string
        // resources the bar shows.
        for (int i = 0; i < bar.getMenu().size(); i++) {
            MenuItem item = bar.getMenu().getItem(i);
            if (title.equals(item.getTitle().toString())) {
                // Clicks the bar's view for that item id, as a tap would.
                bar.findViewById(item.getItemId()).performClick();
                return;
            }
        }
        // Reached only when no item has that title.
        throw new AssertionError("no bottom item " + title);
    }

    /** Row of the workflow header with that id, or else the first row whose text holds the text; -1 if none. */
    private static int position(RecordAdapter adapter, String text) {
        // First pass: a header row (view type 0) whose workflow id equals the text, so "ARRIVAL"
        // gives the arrival header.
        for (int i = 0; i < adapter.getItemCount(); i++) {
            if (adapter.getItemViewType(i) == 0 && text.equals(adapter.getItem(i).getWorkFlowId())) return i;
        }
        // Second pass: the first row of any type whose text contains the text, so "On site" gives
        // the note row; rows with null text are skipped.
        for (int i = 0; i < adapter.getItemCount(); i++) {
            if (adapter.getItem(i).getText() != null && adapter.getItem(i).getText().toString().contains(text)) return i;
        }
        return -1;
    }

    private static View holder(RecyclerView list, int position) {
        // Scrolling first makes the list bind a holder for that position; off-screen rows have
        // none.
        list.scrollToPosition(position);
        assertTrue(AppHost.waitFor(() -> list.findViewHolderForAdapterPosition(position) != null));
        // The row's view, which is valid until the list rebinds it.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** All text shown in a row. */
    private static String text(View view) {
        // A TextView, including its subclasses, gives its own text and ends the walk.
        if (view instanceof TextView) return ((TextView) view).getText().toString();
        StringBuilder text = new StringBuilder();
        if (view instanceof ViewGroup) {
            // Each child's text is followed by a newline, so that text from separate views does
            // not join into one word.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) text.append(text(((ViewGroup) view).getChildAt(i))).append('\n');
        }
        // A view that is neither text nor group gives "".
        return text.toString();
    }

    private static String dialogMessage() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // null when there is no dialog, it has been dismissed, or it has no message view.
        TextView message = dialog == null || !dialog.isShowing() ? null : dialog.findViewById(android.R.id.message);
        return message == null ? null : message.getText().toString();
    }

    /** The portal's service page of the order, which lists what the server holds for it. */
    private static int count(String text, String part) {
        // split with limit -1 keeps trailing empty strings, so pieces minus one equals the number
        // of matches: "a WORKFLOW: b WORKFLOW:" gives ["a ", " b ", ""], 3 - 1 = 2; the part is a
        // regex, and "WORKFLOW:" contains no special characters.
        return text.split(part, -1).length - 1;
    }
}
