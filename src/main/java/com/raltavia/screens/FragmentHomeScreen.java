/*
 * Rebuilds its step rows on every onCreateView. The two flow preferences are mapped to activity
 * classes and registered with HomeScreenCheckPoints, and progress is reset there when it reads -1.
 * One list position indexes the class, the title and the HomeScreenCheckPoints calls alike. Each
 * row shows its mandatory or optional label and its done icon, and onResume redraws them.
 */
package com.raltavia.screens;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.raltavia.corelogics.AppUtil.ApplicationController;
import com.raltavia.corelogics.AppUtil.HomeScreenCheckPoints;
import com.raltavia.corelogics.Constants;
import com.raltavia.oasislite.R;
import com.raltavia.screens.Activities.ActivationScreen;
import com.raltavia.screens.Activities.ArrivalOnSiteActivity;

import java.util.ArrayList;

/**
 * The home screen's tool list. The steps of the chosen workflow are read from the comma-separated
 * MANDATORY_FLOW and OPTIONAL_FLOW preferences, whose entries are the step titles, and handed to
 * HomeScreenCheckPoints with the mandatory steps first. A tap opens a step once the mandatory steps
 * before it are done.
 */
public class FragmentHomeScreen extends Fragment {

    /**
     * Parallel to STEP_TITLES: index i of one array belongs with index i of the other. Both hold
     * 13 entries, so a new step must go into both arrays at the same place.
     */
    private static final Class[] STEP_CLASSES = {FsoListActivity.class, ArrivalOnSiteActivity.class,
            SatelliteSelection.class, LOSActivity.class, TerminalConnectivityActivity.class, SatInfoActivity.class,
            SBCConfigurationActivity.class, SQFPointingActivity.class, RegistrationScreen.class, OvtActivity.class,
            ActivationScreen.class, ServiceActivationScreen.class, WifiGaugeScreen.class};
    private static final int[] STEP_TITLES = {R.string.title_activity_calendar, R.string.title_activity_gpscapture,
            R.string.list_item_pick_sat, R.string.title_activity_los, R.string.title_activity_terminal_connectivity,
            R.string.title_activity_sat_info, R.string.title_activity_sbc_configuration,
            R.string.title_activity_sat_pointing, R.string.title_activity_registration_screen, R.string.title_ovt,
            R.string.title_activity_activation_screen, R.string.title_activity_service_activation,
            R.string.title_activity_wifi_gauge};

    /**
     * Kept in the same order and size, so a list position picks out a class and its title alike.
     */
    private ArrayList<Class> steps = new ArrayList<>();
    private ArrayList<String> titles = new ArrayList<>();
    private StepAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_home_screen, container, false);

        ArrayList<Class> mandatory = classesOf(Constants.MANDATORY_FLOW);
        ArrayList<Class> optional = classesOf(Constants.OPTIONAL_FLOW);
        // Done on every onCreateView, so any change to the flow preferences takes effect whenever
        // the view is rebuilt.
        HomeScreenCheckPoints.putClassLists(mandatory, optional);
        // -1 means not started yet or rewound by clear selections: start again at the first step.
        if (HomeScreenCheckPoints.getProgress() == -1) {
            HomeScreenCheckPoints.initiateScreenAssertion();
        }
        // Cleared first because onCreateView can run again on the same fragment, for instance when
        // it returns from the back stack, and the lists would otherwise grow.
        steps.clear();
        steps.addAll(mandatory);
        steps.addAll(optional);
        titles.clear();
        for (Class c : steps) {
            // indexOf cannot return -1 here, since every class in steps came from STEP_CLASSES.
            titles.add(getString(STEP_TITLES[indexOf(c)]));
        }

        ListView list = (ListView) view.findViewById(R.id.list_home_steps);
        adapter = new StepAdapter();
        list.setAdapter(adapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View row, int position, long id) {
                if (HomeScreenCheckPoints.isOkToOpen(position, getActivity())) {
                    // Stored before startActivity, so it is already set when the step's activity
                    // is created.
                    HomeScreenCheckPoints.putCurrentOpenningPage(position);
                    startActivity(new Intent(getActivity(), steps.get(position)));
                }
            }
        });
        return view;
    }

    // Back from a step, its done mark may have changed.
    @Override
    public void onResume() {
        super.onResume();
        // Makes getView run again for each row, which re-reads checkByClass for every done icon.
        adapter.notifyDataSetChanged();
    }

    // Step titles not known here are skipped.
    private ArrayList<Class> classesOf(String flowKey) {
        ArrayList<Class> classes = new ArrayList<>();
        // A missing key reads as an empty string.
        String flow = ApplicationController.getSharedPreferences().getString(flowKey, "");
        // Entries are trimmed and compared with the titles in the current locale, so "Title A,
        // Title B" matches both. A name that matches no title adds nothing, and a name listed
        // twice adds its class twice.
        for (String name : flow.split(",")) {
            for (int i = 0; i < STEP_TITLES.length; i++) {
                if (getString(STEP_TITLES[i]).equals(name.trim())) {
                    classes.add(STEP_CLASSES[i]);
                }
            }
        }
        return classes;
    }

    private static int indexOf(Class c) {
        for (int i = 0; i < STEP_CLASSES.length; i++) {
            if (STEP_CLASSES[i].equals(c)) {
                return i;
            }
        }
        return -1;
    }

    private class StepAdapter extends ArrayAdapter<String> {

        StepAdapter() {
            // The adapter is backed by the titles list itself, so its count follows that list.
            super(getActivity(), R.layout.home_step_item, titles);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled row is reused as it is, but all three of its children are set below, so
            // nothing from its previous position carries over.
            if (convertView == null) {
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.home_step_item, parent, false);
            }
            Class c = steps.get(position);
            ((TextView) convertView.findViewById(R.id.text_step_name)).setText(titles.get(position));
            ((TextView) convertView.findViewById(R.id.text_step_kind)).setText(HomeScreenCheckPoints.isMandatory(c)
                    ? R.string.lite_home_step_mandatory : R.string.lite_home_step_optional);
            ((ImageView) convertView.findViewById(R.id.image_step_status)).setImageResource(
                    HomeScreenCheckPoints.checkByClass(c) ? Constants.CHECK_PIC : Constants.UNCHECK_PIC);
            return convertView;
        }
    }
}
