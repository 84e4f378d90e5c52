package com.raltavia.screens;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.support.v7.widget.RecyclerView;
import android.widget.ListView;

import com.raltavia.oasis.AppHost;
import com.raltavia.oasis.R;

import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The way into the lite tools: sign in to the app, then tap the offline-tool row of the home list. */
final class LiteTools {

    private LiteTools() {
    }

    /**
     * Walks the full path from the launcher; slower than openTools, but it covers sign-in and the
     * home list.
     */
    static HomeScreenActivity openFromAppStart() {
        AppHost.setNetwork(true);
        AppHost.startStandIns();
        Activity screen = AppHost.next(AppHost.launchLauncher());
        // Another screen comes before home only when sign-in took place.
        if (AppHost.signIn(screen)) {
            screen = AppHost.next(screen);
        }
        Activity home = screen;
        // The tip must be showing before its close button is clicked.
        assertTrue(AppHost.waitFor(() -> home.findViewById(R.id.user_tip).getVisibility() == View.VISIBLE));
        home.findViewById(R.id.icon_close).performClick();
        // The offline-tool row is the home list's last row; its holder is made as the list makes it.
        RecyclerView list = home.findViewById(R.id.calendar_day_list);
        RecyclerView.Adapter adapter = list.getAdapter();
        // The rows load asynchronously; this waits until the last row has view type 4, the type
        // the holder below is made with.
        assertTrue(AppHost.waitFor(() -> adapter.getItemViewType(adapter.getItemCount() - 1) == 4));
        RecyclerView.ViewHolder row = adapter.createViewHolder(list, 4);
        adapter.bindViewHolder(row, adapter.getItemCount() - 1);
        row.itemView.findViewById(R.id.offline_tool_container_layout).performClick();
        HomeScreenActivity tools = (HomeScreenActivity) AppHost.next(home);
        assertTrue(AppHost.waitFor(() -> tools.findViewById(com.raltavia.oasislite.R.id.list_home_steps) != null));
        return tools;
    }

    /**
     * Opens the lite tools as the home list's offline-tool row does (HomeListAdapter and
     * ListFragment.onOfflineToolClicked): the stored screen action, then the langCode extra.
     */
    static HomeScreenActivity openTools() {
        AppHost.startStandIns();
        Context app = RuntimeEnvironment.getApplication();
        // commit, not apply, so the action is written before the screen reads it at launch.
        app.getSharedPreferences("OasisLite", Context.MODE_PRIVATE).edit()
                .putString("Screen_Action", "com.raltavia.oasis.offline_tool_action").commit();
        HomeScreenActivity tools = (HomeScreenActivity) AppHost.launch(
                new Intent(app, HomeScreenActivity.class).putExtra("langCode", "en"));
        assertTrue(AppHost.waitFor(() -> tools.findViewById(com.raltavia.oasislite.R.id.list_home_steps) != null));
        return tools;
    }

    /**
     * What the three mandatory steps (FSO list, GPS capture, pick satellite) leave in the
     * preferences when done, for the tests of the later steps.
     */
    static void mandatoryStepsDone() {
        // These values must match what the step tests assert, such as pin 4821 and san TSA1000101.
        // A progress of 3 marks all three mandatory steps as done.
        RuntimeEnvironment.getApplication().getSharedPreferences("OasisLite", Context.MODE_PRIVATE).edit()
                .putString("san", "TSA1000101").putString("pin", "4821").putString("targetsqf", "40")
                .putString("latitude", "33.75").putString("longitude", "-84.39")
                .putString("satname", "SAT-17").putString("satloc", "-107.0").putString("satpos", "1")
                .putString("satIndex", "1").putString("apiCall", "newApi").putInt("MANDATORY_TASKS_PROGRESS", 3).commit();
    }

    static ListView steps(HomeScreenActivity tools) {
        ListView list = tools.findViewById(com.raltavia.oasislite.R.id.list_home_steps);
        // Builds the list's rows so that an item click has a row to act on.
        shadowOf(list).populateItems();
        return list;
    }

    /** Taps a step of the tool list and returns the screen it opens, or null when none opens. */
    static Activity openStep(HomeScreenActivity tools, int position) {
        shadowOf(steps(tools)).performItemClick(position);
        // If the click starts nothing, an intent left unread by an earlier click would be returned
        // here instead of null.
        Intent next = shadowOf(tools).getNextStartedActivity();
        return next == null ? null : AppHost.launch(next);
    }
}
