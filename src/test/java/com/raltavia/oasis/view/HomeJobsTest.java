package com.raltavia.oasis.view;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;
import com.raltavia.oasis.AppHost;
import com.raltavia.oasis.R;
import com.raltavia.oasis.model.inbound.database.ConfigEntity;
import com.raltavia.oasis.model.inbound.database.LoginEntity;
import com.raltavia.oasis.model.inbound.database.OrderEntity;
import com.raltavia.oasis.model.inbound.pojo.OrderGroupInB;
import com.raltavia.oasis.model.inbound.pojo.OrderInB;
import com.raltavia.oasis.repository.ConfigRepository;
import com.raltavia.oasis.repository.LoginRepository;
import com.raltavia.oasis.repository.OrderRepository;

import io.realm.Realm;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Home jobs (O4, O5, O6, O32) from the app's start against the backend replacement, as the test
 * user alice.hns, whose schedule there has one consumer order today (SO 40012301), a master order
 * group tomorrow and a location group the day after.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeJobsTest {

    private OasisActivity mHome;

    @BeforeClass
    public static void startStandIns() {
        AppHost.startStandIns();
    }

    @Before
    public void signIn() {
        AppHost.setNetwork(true);
        Activity screen = AppHost.next(AppHost.launchLauncher());
        if (AppHost.signIn(screen)) {
            screen = AppHost.next(screen);
        }
        mHome = (OasisActivity) screen;
        // The home sync (when one is due) ends with its progress dialog closed and, after a first
        // sync, the home user tips, which cover the list until closed.
        assertTrue(AppHost.waitFor(() -> !syncProgressShown() && (userTipShown()
                || getString(R.string.currentjobschedules).equals(headerTitleShown()))));
        settle();
        if (userTipShown()) {
            mHome.findViewById(R.id.icon_close).performClick();
        }
        // The current jobs header counts today's and later groups: the consumer order, the master
        // order group and the location group.
        assertTrue(AppHost.waitFor(() -> "3".equals(headerCount(getString(R.string.currentjobschedules)))));
    }

    /** Home closes after each test, as when the app closes; else it would answer the next test's syncs too. */
    @After
    public void closeHome() {
        InstrumentationRegistry.getInstrumentation().callActivityOnDestroy(mHome);
    }

    private boolean userTipShown() {
        return mHome.findViewById(R.id.user_tip).getVisibility() == View.VISIBLE;
    }

    private String headerTitleShown() {
        View header = OrderScreenHost.byText(mHome.getWindow().getDecorView(), getString(R.string.currentjobschedules));
        return header == null ? null : ((TextView) header).getText().toString();
    }

    private static boolean syncProgressShown() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog instanceof ProgressDialog && dialog.isShowing();
    }

    /** O4 + O5: the sync after sign-in fills the home list with the user's orders, each with its status. */
    @Test
    public void syncFillsListWithTheUsersOrders() {
        openCurrentJobs();
        assertTrue(AppHost.waitFor(() -> OrderScreenHost.byText(mHome.getWindow().getDecorView(), "TSA1000101 40012301") != null));
        assertEquals("0", headerCount(getString(R.string.previousjobschedules)));
        View row = OrderScreenHost.groupRow(mHome.getWindow().getDecorView(), "40012301");
        assertEquals(getString(R.string.fso_status_confirmed), ((TextView) row.findViewById(R.id.strip_txt)).getText().toString());
    }

    private void openCurrentJobs() {
        View header = OrderScreenHost.byText(mHome.getWindow().getDecorView(), getString(R.string.currentjobschedules));
        ((View) header.getParent()).performClick();
    }

    /** O4 without a network: Sync says there is no connection instead of syncing. */
    @Test
    public void syncWithoutNetworkSaysSo() {
        AppHost.setNetwork(false);
        tapBottomItem(getString(R.string.bottom_menu_sync));
        assertTrue(AppHost.waitFor(() -> {
            Dialog dialog = ShadowDialog.getLatestDialog();
            TextView message = dialog == null || !dialog.isShowing() ? null : dialog.findViewById(android.R.id.message);
            return message != null && getString(R.string.error_080).equals(message.getText().toString());
        }));
    }

    /** O4 after Settings and back Home: one Sync downloads the schedule once. */
    @Test
    public void syncAfterSettingsDownloadsTheScheduleOnce() {
        tapBottomItem(getString(R.string.bottom_menu_config));
        tapBottomItem(getString(R.string.bottom_menu_home));
        int before = scheduleDownloads();
        tapBottomItem(getString(R.string.bottom_menu_sync));
        assertTrue(AppHost.waitFor(() -> scheduleDownloads() > before && !syncProgressShown()));
        assertEquals(before + 1, scheduleDownloads());
    }

    /** The backend's count of the user's schedule downloads, from its portal page. */
    private static int scheduleDownloads() {
        try (InputStream in = new URL(System.getProperty("oasis.url.portal") + "start/login.jsp?token="
                + LoginRepository.getInstance().getToken()).openStream()) {
            return Integer.parseInt(new String(in.readAllBytes(), StandardCharsets.UTF_8)
                    .replaceAll("(?s).*<p>(\\d+) schedule downloads.*", "$1"));
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

    /** O5: the map shows each group once, and the calendar lists it on its date, today's from the start. */
    @Test
    public void calendarAndMapShowTheSameOrders() {
        mHome.findViewById(R.id.textViewCalendar).performClick();
        assertTrue(AppHost.waitFor(() -> calendar() != null));
        assertTrue(AppHost.waitFor(() -> calendarRows().contains(getString(R.string.fso_id) + " 40012301")));

        mHome.findViewById(R.id.textViewMap).performClick();
        assertTrue(AppHost.waitFor(() -> markerGroups().size() == 3));
        Map<String, Date> groups = markerGroups();

        mHome.findViewById(R.id.textViewCalendar).performClick();
        assertTrue(AppHost.waitFor(() -> calendar() != null));
        for (Map.Entry<String, Date> group : groups.entrySet()) {
            calendar().onDateChange(group.getValue());
            settle();
            assertTrue(group.getKey(), calendarRows().contains(group.getKey()));
        }
    }

    /** The master order group's orders on two schedule dates make one group per date, each with its own order. */
    @Test
    public void masterOrdersOnTwoDatesAreGroupedByDate() {
        Realm realm = Realm.getDefaultInstance();
        String later = new SimpleDateFormat("MM/dd/yyyy", Locale.US).format(new Date(System.currentTimeMillis() + 3 * 86400000L));
        realm.executeTransaction(r -> {
            OrderEntity order = r.where(OrderEntity.class).equalTo("SO_ID", "40012400.2").findFirst();
            order.setCalSchdDate(later);
            r.insertOrUpdate(order);
        });
        int masterGroups = 0;
        for (OrderGroupInB group : OrderRepository.getInstance().createOrderGroupList(realm.where(OrderEntity.class).findAll(), false)) {
            if (group.groupType == 1000) {
                masterGroups++;
                assertEquals(1, group.FSO_ARRAY.size());
            }
        }
        assertEquals(2, masterGroups);
    }

    /**
     * O6: Full IP and Support open WebViewActivity on the portal pages with the session token; a
     * master order group's one-click icon opens the portal's service view of the group.
     */
    @Test
    @Config(qualifiers = "w480dp-h3000dp")
    public void webLinksOpenThePortalWithTheToken() throws IOException {
        String token = LoginRepository.getInstance().getToken();
        tapBottomItem(getString(R.string.bottom_menu_full_ip));
        WebViewActivity page = (WebViewActivity) AppHost.next(mHome);
        String url = shadowOf((WebView) page.findViewById(R.id.web_view)).getLastLoadedUrl();
        assertTrue(url, url.startsWith(System.getProperty("oasis.url.portal")));
        assertTrue(url, url.endsWith("start/login.jsp?token=" + token));

        tapBottomItem(getString(R.string.bottom_menu_support));
        page = (WebViewActivity) AppHost.next(mHome);
        url = shadowOf((WebView) page.findViewById(R.id.web_view)).getLastLoadedUrl();
        assertTrue(url, url.endsWith("CROF/PopChat.jsp?token=" + token + "&fso="));

        openCurrentJobs();
        View[] group = new View[1];
        assertTrue(AppHost.waitFor(() -> (group[0] = OrderScreenHost.groupRow(mHome.getWindow().getDecorView(), "40012400")) != null));
        group[0].findViewById(R.id.drupal_img).performClick();
        page = (WebViewActivity) AppHost.next(mHome);
        String link = shadowOf((WebView) page.findViewById(R.id.web_view)).getLastLoadedUrl();
        assertTrue(link, link.endsWith("forms/viewservice.jsp?token=" + token + "&mfso=40012400&hnslocid=&fso="));
        try (InputStream in = new URL(link).openStream()) {
            assertTrue(link, new String(in.readAllBytes(), StandardCharsets.UTF_8).contains("FSO 40012400."));
        }
    }

    /**
     * The upgrade gate on order taps: with the app below the server's minimum and a newer version on
     * the server (as the sign-in answer and config then say), Upgrade opens the download page.
     */
    @Test
    public void upgradeOnAnOrderTapOpensTheDownloadPage() {
        Realm.getDefaultInstance().executeTransaction(realm -> {
            ConfigEntity config = realm.where(ConfigEntity.class).findFirst();
            config.setData(config.getStringData().replaceAll("\"APP_VERSION_NUM\"\\s*:\\s*\"[^\"]*\"", "\"APP_VERSION_NUM\":\"7.02.00\""));
            LoginEntity login = realm.where(LoginEntity.class).findFirst();
            login.setLoginResponse(login.getLoginResponse().replaceAll("\"FORCE_UPGRADE_ENABLE\"\\s*:\\s*\"0\"", "\"FORCE_UPGRADE_ENABLE\":\"1\""));
            realm.insertOrUpdate(config);
            realm.insertOrUpdate(login);
        });
        openCurrentJobs();
        View[] row = new View[1];
        assertTrue(AppHost.waitFor(() -> (row[0] = OrderScreenHost.groupRow(mHome.getWindow().getDecorView(), "40012301")) != null));
        row[0].performClick();
        settle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(((TextView) dialog.findViewById(android.R.id.message)).getText().toString().contains("7.02.00"));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        Intent download = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, download.getAction());
        assertTrue(download.getDataString(), download.getDataString().endsWith("mobile/download/oasis.jsp"));
    }

    /** The bars dispatch by the shown title: every title of both bars is one OasisActivity handles. */
    @Test
    public void everyBottomBarTitleIsHandled() {
        List<String> handled = Arrays.asList(getString(R.string.bottom_menu_home), getString(R.string.bottom_menu_sync),
                getString(R.string.bottom_menu_full_ip), getString(R.string.bottom_menu_all_record),
                getString(R.string.bottom_menu_logout), getString(R.string.bottom_menu_support),
                getString(R.string.bottom_menu_config));
        for (String title : bottomTitles()) {
            assertTrue(title, handled.contains(title));
        }
        tapBottomItem(getString(R.string.bottom_menu_config));
        settle();
        for (String title : bottomTitles()) {
            assertTrue(title, handled.contains(title));
        }
    }

    /** O32: a changed setting is kept, and the badge opened from settings shows in the chosen theme. */
    @Test
    public void changedThemeIsKeptAndUsedByTheBadge() {
        tapBottomItem(getString(R.string.bottom_menu_config));
        assertTrue(AppHost.waitFor(() -> configSpinner(getString(R.string.config_app_theme)) != null));
        Spinner theme = configSpinner(getString(R.string.config_app_theme));
        theme.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        theme.setSelection(1);
        assertTrue(AppHost.waitFor(() -> "Dark".equals(ConfigRepository.getInstance().getUserConfigScreenValue("APP_THEME"))));

        // Kept: the settings screen opened again shows the saved choice.
        tapBottomItem(getString(R.string.bottom_menu_home));
        tapBottomItem(getString(R.string.bottom_menu_config));
        assertTrue(AppHost.waitFor(() -> configSpinner(getString(R.string.config_app_theme)) != null
                && configSpinner(getString(R.string.config_app_theme)).getSelectedItemPosition() == 1));

        mHome.findViewById(R.id.badge_btn).performClick();
        Activity badge = AppHost.next(mHome);
        assertTrue(badge instanceof InstallerBadgeActivity);
        TypedValue text = new TypedValue();
        badge.getTheme().resolveAttribute(R.attr.bottom_navigation_text, text, true);
        assertEquals(0xFFFAFAFA, text.data);
        assertNotNull(OrderScreenHost.byText(badge.getWindow().getDecorView(), "Alice Moreno"));
    }

    /** Runs what the main looper has queued for the next half second. */
    private static void settle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    private String getString(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    private void tapBottomItem(String title) {
        Menu menu = ((android.support.design.widget.BottomNavigationView) mHome.findViewById(R.id.navigation)).getMenu();
        for (int i = 0; i < menu.size(); i++) {
            MenuItem item = menu.getItem(i);
            if (title.equals(item.getTitle().toString())) {
                mHome.onNavigationItemSelected(item);
                settle();
                return;
            }
        }
        throw new AssertionError("no bottom item " + title);
    }

    private List<String> bottomTitles() {
        Menu menu = ((android.support.design.widget.BottomNavigationView) mHome.findViewById(R.id.navigation)).getMenu();
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < menu.size(); i++) {
            titles.add(menu.getItem(i).getTitle().toString());
        }
        return titles;
    }

    /** Job count of the home list header with the given title, or null while it is not shown. */
    private String headerCount(String title) {
        View header = OrderScreenHost.byText(mHome.getWindow().getDecorView(), title);
        if (header == null) {
            return null;
        }
        return ((TextView) ((View) header.getParent()).findViewById(R.id.count_txt)).getText().toString();
    }

    private Fragment homeTab() {
        HomeFragment home = (HomeFragment) mHome.getSupportFragmentManager().findFragmentById(R.id.frame_container);
        return home == null ? null : home.getChildFragmentManager().findFragmentById(R.id.fragment_container);
    }

    private CalendarFragment calendar() {
        Fragment tab = homeTab();
        return tab instanceof CalendarFragment ? (CalendarFragment) tab : null;
    }

    private List<String> calendarRows() {
        List<String> rows = new ArrayList<>();
        RecyclerView list = calendar().getView().findViewById(R.id.calendar_day_list);
        for (int i = 0; i < list.getChildCount(); i++) {
            rows.add(((TextView) list.getChildAt(i).findViewById(R.id.order_id_txt)).getText().toString());
        }
        return rows;
    }

    /**
     * The order groups on the map's markers, as the calendar names them, with their dates (the
     * map stand-in keeps the markers in its marker list).
     */
    @SuppressWarnings("unchecked")
    private Map<String, Date> markerGroups() {
        Map<String, Date> groups = new HashMap<>();
        try {
            Fragment tab = homeTab();
            if (!(tab instanceof MapFragment)) {
                return groups;
            }
            Field mapField = MapFragment.class.getDeclaredField("mGoogleMap");
            mapField.setAccessible(true);
            GoogleMap map = (GoogleMap) mapField.get(tab);
            if (map == null) {
                return groups;
            }
            Field markersField = GoogleMap.class.getDeclaredField("mMarkers");
            markersField.setAccessible(true);
            for (Marker marker : (List<Marker>) markersField.get(map)) {
                if (marker.getTag() instanceof OrderGroupInB) {
                    OrderGroupInB group = (OrderGroupInB) marker.getTag();
                    OrderInB order = group.FSO_ARRAY.get(0);
                    String name = group.groupType == 1000 ? getString(R.string.mfso) + " " + order.MASTER_FSOID
                            : group.groupType == 1001 ? getString(R.string.hns_loc) + " " + order.LOC_ID
                            : getString(R.string.fso_id) + " " + order.SO_ID;
                    assertNull("second marker for " + name, groups.put(name, group.groupDate));
                }
            }
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        return groups;
    }

    private Spinner configSpinner(String label) {
        View labelView = OrderScreenHost.byText(mHome.getWindow().getDecorView(), label);
        if (labelView == null) {
            return null;
        }
        View row = (View) labelView.getParent();
        return row.findViewById(R.id.config_spinner);
    }
}
