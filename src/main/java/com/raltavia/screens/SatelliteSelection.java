/*
 * Lets the user choose a satellite, see its orbital location and the antenna azimuth, elevation
 * and tilt computed for it, and move through the home-screen checkpoint pages. The satellite list
 * joins "name,location" strings from a resource array with user-added entries kept in the
 * "OasisLite" SharedPreferences. Names and locations are split into two parallel arrays that share
 * spinner positions. Accepting a selection saves it to preferences; a change after the first one
 * must be confirmed, because it rewinds checkpoint progress. While the activity is resumed, a
 * static single-thread scheduler registers a connectivity receiver at a fixed interval, and
 * onPause stops it and cancels pending Volley requests.
 */
package com.raltavia.screens;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.akexorcist.localizationactivity.ui.LocalizationActivity;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.raltavia.corelogics.AlertDialogBox;
import com.raltavia.corelogics.AppUtil.AppUtility;
import com.raltavia.corelogics.AppUtil.HomeScreenCheckPoints;
import com.raltavia.corelogics.Constants;
import com.raltavia.corelogics.GPSAET;
import com.raltavia.corelogics.NetworkConnectivity;
import com.raltavia.corelogics.SatellitePositionLogics;
import com.raltavia.oasislite.R;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

public class SatelliteSelection extends LocalizationActivity {

    /**
     * Views from the custom action bar: next and previous are the page-navigation arrows, and
     * mConnectedToTerminal is handed to NetworkConnectivity.
     */
    private ImageView mTitleImageView, next, previous,mConnectedToTerminal;
    private TextView mTitleTextView;
    private SharedPreferences sp;
    /**
     * Spinner position last accepted, whether with or without confirmation; the decline button
     * restores it.
     */
    private int previous_position;
    /**
     * When true, the next satellite-spinner callback is taken as an initial selection and saved
     * with no confirmation dialog. onCreate sets it, and the decline button sets it again just
     * before restoring the old position.
     */
    private boolean isFirstTime;
    private Locale mlocale;
    private EditText editTextSatName;
    private EditText editTextSatLocation;
    private Button addSatellite;
    private LinearLayout addSat;
    private AlertDialogBox alertDialogBox;
    private NetworkConnectivity.NetworkChangeReceiver receiver;
    /**
     * Static, so the scheduler and its future are shared by all instances of this activity;
     * executeNetworkConnectivity stops whatever is stored here before replacing it.
     */
    private static ScheduledExecutorService scheduledExecutorServiceNetworkConnectivity;
    private static ScheduledFuture scheduledFutureNetworkConnectivity;
    private RequestQueue mQueue;
    private NetworkConnectivity nc;
    /**
     * Character limits applied through InputFilter.LengthFilter to the name and location fields.
     */
    private int MAX_SATNAME = 25;
    private int MAX_SATLOCATION = 10;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set before the spinner gets its adapter and listener, so the first selection event it
        // fires is saved without a prompt.
        isFirstTime = true;

        AppUtility.setAppLocale(this);

        // Builds the action bar from the custom layout; the title, arrows and connection icon are
        // looked up inside that inflated view, not in the content view.
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        final LayoutInflater inflater = LayoutInflater.from(this);
        final View customActionBarView = inflater.inflate(
                R.layout.custom_actionbar, null);
        mTitleTextView = (TextView) customActionBarView
                .findViewById(R.id.title_text);
        mConnectedToTerminal= (ImageView) customActionBarView
                .findViewById(R.id.connectedToTerminal);
        next = (ImageView) customActionBarView.findViewById(R.id.next);
        previous = (ImageView) customActionBarView.findViewById(R.id.previous_home);

        mTitleTextView.setText(getResources().getString(R.string.list_item_pick_sat));


        getSupportActionBar().setCustomView(customActionBarView);
        getSupportActionBar().setDisplayShowCustomEnabled(true);


        // The content view must be set before any of the findViewById calls below.
        setContentView(R.layout.activity_satellite_selection);


        // The queue must exist before NetworkConnectivity is built, because it is passed into the
        // constructor.
        initVolley();
        nc= new NetworkConnectivity(this,mConnectedToTerminal,mQueue);
        nc.setWiFiSSID();
        // The same receiver object is registered by the scheduler started in onResume and
        // unregistered in onPause.
        receiver = nc.getReceiver();

        editTextSatName = (EditText) findViewById(R.id.editText_satname_val);
        InputFilter.LengthFilter maxLengthSatName = new InputFilter.LengthFilter(MAX_SATNAME);
        // Commas are filtered out of names because each stored entry is split on its first comma
        // into name and location.
        editTextSatName.setFilters(new InputFilter[]{satNamefilter, maxLengthSatName});

        addSatellite = (Button) findViewById(R.id.btn_add_sat);
        addSat = (LinearLayout) findViewById(R.id.linearLayoutSatInfo);

        addSatellite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addSat.setVisibility(View.VISIBLE);
            }
        });

        editTextSatLocation = (EditText) findViewById(R.id.editText_satloc_val);
        InputFilter.LengthFilter maxLengthSatLocation = new InputFilter.LengthFilter(MAX_SATLOCATION);
        editTextSatLocation.setFilters(new InputFilter[]{maxLengthSatLocation});

        final Spinner sat_dropdown = (Spinner) findViewById(R.id.sat_names_spinner);

        // Names only, in combined-list order: resource entries first, then sorted user entries.
        // Index i here matches index i of getAllSatelliteLocs, because both lists drop the same
        // comma-less entries.
        String[] items = getAllSatelliteNames();


        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
                android.R.layout.simple_spinner_item, items);

        sat_dropdown.setAdapter(adapter);

        // Applies the saved position before the listener is attached, so the listener's first
        // callback sees isFirstTime still true.
        setToCurrentSatSel();

        sat_dropdown.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // position1 is captured by the dialog callbacks below and used only when the user
                // confirms.
                final int position1 = sat_dropdown.getSelectedItemPosition();

                // Initial selection: record it, show location and antenna values, save, and query
                // the terminal type if NetworkConnectivity accepts the selection.
                if (isFirstTime) {
                    previous_position = position1;
                    isFirstTime = false;
                    if (position1 >= 0) {
                        setSatLocationVal(position1);
                    }
                    saveSatInfo();

                        if (nc.verifySatSelection()) {
                            nc.getTerminalType();
                        }
                } else {
                    // Any later change asks first, because accepting it rewinds checkpoint
                    // progress.
                    AlertDialogBox alertDialogBox = new AlertDialogBox(SatelliteSelection.this);
                    alertDialogBox.setAlertDialogBox(getResources().getString(R.string.general_warning), getResources().getString(R.string.msg_modifying_task_will_result_in_loss_of_data));
                    alertDialogBox.getAlertDialogBox().setPositiveButton(getResources().getString(R.string.general_yes), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int whichButton) {
                            // On Yes, progress and the current opening page are both put back to
                            // 2, and then the new selection is applied exactly as in the
                            // first-time branch.
                            HomeScreenCheckPoints.rewindProgress(2);
                            HomeScreenCheckPoints.putCurrentOpenningPage(2);
                            previous_position = position1;
                            if (position1 >= 0) {
                                setSatLocationVal(position1);
                            }
                            saveSatInfo();

                                if (nc.verifySatSelection()) {
                                nc.getTerminalType();
                            }
                        }
                    });
                    alertDialogBox.getAlertDialogBox().setNegativeButton(getResources().getString(R.string.general_no), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int whichButton) {
                            // Setting isFirstTime before setSelection means the callback fired by
                            // restoring the old position takes the first-time branch, so the
                            // dialog does not reopen for the restore.
                            isFirstTime = true;
                            sat_dropdown.setSelection(previous_position);
                            dialog.dismiss();
                        }
                    });

                    alertDialogBox.showAlertDialogBox();
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });


        // East/west choice for a new satellite's location; addNewSatellite reads its position
        // directly, and position 1 makes the location negative.
        final Spinner sat_loc_direc_dropdown = (Spinner) findViewById(R.id.spinner_satloc_dir);

        String[] sat_dir_items = getResources().getStringArray(R.array.sat_loc_long_dir);

        ArrayAdapter<String> sat_dir_adapter = new ArrayAdapter<String>(this,
                android.R.layout.simple_spinner_item, sat_dir_items);

        sat_loc_direc_dropdown.setAdapter(sat_dir_adapter);



        sat_loc_direc_dropdown.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
                sat_loc_direc_dropdown.getSelectedItemPosition();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parentView) {

            }
        });

        // Default dialog holder, used by clearPreferences; the navigation handlers replace it with
        // a new instance each time.
        alertDialogBox = new AlertDialogBox(SatelliteSelection.this);

        // Read by both arrow handlers to check the "satIndex" value.
        sp = getSharedPreferences("OasisLite", MODE_PRIVATE);
        // A long press hands this page's class to HomeScreenCheckPoints.applyMagicByClass.
        // Returning true consumes the press, so the ordinary click handler below does not also
        // run.
        previous.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                Class<SatelliteSelection> clazz = SatelliteSelection.class;
                HomeScreenCheckPoints.applyMagicByClass(clazz);
                return true;
            }
        });
        // Previous arrow: goes back to the home screen, blocking with a dialog when the selection
        // fails verification or "satIndex" equals "99".
        previous.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (nc.verifySatSelection()) {
                    // "satIndex" is read right after this call; a null value is handled like any
                    // accepted value and leads straight to the home screen.
                    nc.getTerminalType();

                    if (sp.getString("satIndex", null) != null) {
                        // The stored value "99" leads to the not-supported error instead of
                        // navigation.
                        if (sp.getString("satIndex", null).equals("99")) {

                            if (alertDialogBox != null) {
                                alertDialogBox = null;
                            }

                            alertDialogBox = new AlertDialogBox(SatelliteSelection.this);
                            alertDialogBox.setAlertDialogBox(getResources().getString(R.string.general_error), getResources().getString(R.string.satellite_not_supported));
                            alertDialogBox.getAlertDialogBox().setPositiveButton(getResources().getString(R.string.general_ok), new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int whichButton) {
                                    alertDialogBox.dismissAlertDialogBox();
                                }
                            });

                            // Non-mandatory pages also get a button to proceed anyway; on
                            // mandatory pages the only choice is OK, so the user stays here.
                            if(!HomeScreenCheckPoints.isMandatory(SatelliteSelection.class)){
                                alertDialogBox.getAlertDialogBox().setNegativeButton(getResources().getString(R.string.general_proceed_anyway), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int whichButton) {
                                        Intent intent = new Intent(SatelliteSelection.this, HomeScreenActivity.class);
                                        // With FLAG_ACTIVITY_CLEAR_TOP, an existing
                                        // HomeScreenActivity in the task is brought forward and
                                        // the activities above it are cleared.
                                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                        startActivity(intent);
                                        finish();
                                    }
                                });
                            }

                            alertDialogBox.showAlertDialogBox();
                        } else {
                            // Mandatory pages record their progress before the user leaves them.
                            if(HomeScreenCheckPoints.isMandatory(SatelliteSelection.class)){
                                HomeScreenCheckPoints.updateMandatoryProgress();
                            }
                            Intent intent = new Intent(SatelliteSelection.this, HomeScreenActivity.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(intent);
                            finish();
                        }
                    } else {
                        if(HomeScreenCheckPoints.isMandatory(SatelliteSelection.class)){
                            HomeScreenCheckPoints.updateMandatoryProgress();
                        }
                        Intent intent = new Intent(SatelliteSelection.this, HomeScreenActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                        finish();
                    }
                } else {

                    if (alertDialogBox != null) {
                        alertDialogBox = null;
                    }

                    alertDialogBox = new AlertDialogBox(SatelliteSelection.this);
                    // Warns that a satellite must be selected; OK only dismisses the dialog and
                    // stays on this page.
                    alertDialogBox.setAlertDialogBox(getResources().getString(R.string.general_warning), getResources().getString(R.string.home_select_sat));
                    alertDialogBox.getAlertDialogBox().setPositiveButton(getResources().getString(R.string.general_ok), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            System.out.println("Open WIFI Failed :Dismiss alert.");
                        }
                    });

                    if(!HomeScreenCheckPoints.isMandatory(SatelliteSelection.class)){
                        alertDialogBox.getAlertDialogBox().setNegativeButton(getResources().getString(R.string.general_proceed_anyway), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int whichButton) {
                                Intent intent = new Intent(SatelliteSelection.this, HomeScreenActivity.class);
                                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                startActivity(intent);
                                finish();
                            }
                        });
                    }

                    alertDialogBox.showAlertDialogBox();
                }
            }
        });


        // There is no next page after the last checkpoint page, so the forward arrow is hidden and
        // gets no listener.
        if (HomeScreenCheckPoints.isLastPage(getClass())) {
            next.setVisibility(View.INVISIBLE);
        } else {
            // Next arrow: same checks as the previous arrow, but on success it opens the page
            // after the current one.
            next.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {


                    if (nc.verifySatSelection()) {
                        nc.getTerminalType();

                        if (sp.getString("satIndex", null) != null) {
                            if (sp.getString("satIndex", null).equals("99")) {

                                if (alertDialogBox != null) {
                                    alertDialogBox = null;
                                }

                                alertDialogBox = new AlertDialogBox(SatelliteSelection.this);
                                alertDialogBox.setAlertDialogBox(getResources().getString(R.string.general_error), getResources().getString(R.string.satellite_not_supported));
                                alertDialogBox.getAlertDialogBox().setPositiveButton(getResources().getString(R.string.general_ok), new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int whichButton) {
                                        alertDialogBox.dismissAlertDialogBox();
                                    }
                                });
                                if(!HomeScreenCheckPoints.isMandatory(SatelliteSelection.class)){
                                    alertDialogBox.getAlertDialogBox().setNegativeButton(getResources().getString(R.string.general_proceed_anyway), new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int whichButton) {
                                            // The intent is built from the current page index
                                            // before the stored page counter is advanced, so
                                            // nextClass receives the old value.
                                            Intent intent = new Intent(SatelliteSelection.this, HomeScreenCheckPoints.nextClass(HomeScreenCheckPoints.getCurrentOpenningPage()));
                                            HomeScreenCheckPoints.putCurrentOpenningPage(HomeScreenCheckPoints.getCurrentOpenningPage() + 1);
                                            startActivity(intent);
                                            finish();
                                        }
                                    });
                                }

                                alertDialogBox.showAlertDialogBox();
                            } else {
                                if(HomeScreenCheckPoints.isMandatory(SatelliteSelection.class)){
                                    HomeScreenCheckPoints.updateMandatoryProgress();
                                }
                                Intent intent = new Intent(SatelliteSelection.this, HomeScreenCheckPoints.nextClass(HomeScreenCheckPoints.getCurrentOpenningPage()));
                                HomeScreenCheckPoints.putCurrentOpenningPage(HomeScreenCheckPoints.getCurrentOpenningPage() + 1);
                                startActivity(intent);
                                finish();
                            }
                        } else {
                            if(HomeScreenCheckPoints.isMandatory(SatelliteSelection.class)){
                                HomeScreenCheckPoints.updateMandatoryProgress();
                            }
                            Intent intent = new Intent(SatelliteSelection.this, HomeScreenCheckPoints.nextClass(HomeScreenCheckPoints.getCurrentOpenningPage()));
                            HomeScreenCheckPoints.putCurrentOpenningPage(HomeScreenCheckPoints.getCurrentOpenningPage() + 1);
                            startActivity(intent);
                            finish();
                        }
                    } else {

                        if (alertDialogBox != null) {
                            alertDialogBox = null;
                        }

                        alertDialogBox = new AlertDialogBox(SatelliteSelection.this);
                        alertDialogBox.setAlertDialogBox(getResources().getString(R.string.general_warning), getResources().getString(R.string.home_select_sat));
                        alertDialogBox.getAlertDialogBox().setPositiveButton(getResources().getString(R.string.general_ok), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                System.out.println("Open WIFI Failed :Dismiss alert.");
                            }
                        });

                        if(!HomeScreenCheckPoints.isMandatory(SatelliteSelection.class)){
                            alertDialogBox.getAlertDialogBox().setNegativeButton(getResources().getString(R.string.general_proceed_anyway), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int whichButton) {
                                    Intent intent = new Intent(SatelliteSelection.this, HomeScreenCheckPoints.nextClass(HomeScreenCheckPoints.getCurrentOpenningPage()));
                                    HomeScreenCheckPoints.putCurrentOpenningPage(HomeScreenCheckPoints.getCurrentOpenningPage() + 1);
                                    startActivity(intent);
                                    finish();
                                }
                            });
                        }

                        alertDialogBox.showAlertDialogBox();
                    }
                }
            });
        }
    }

    /**
     * One Volley queue per activity instance; onPause cancels every request pending in it.
     */
    private void initVolley() {
        mQueue = Volley.newRequestQueue(this);
    }

    /**
     * Schedules a task that registers the receiver for connectivity-change broadcasts, first with
     * no delay and then every delay milliseconds, on the scheduler's own thread.
     */
    public void executeNetworkConnectivity(int delay, final Context context, final NetworkConnectivity.NetworkChangeReceiver receiver) {
        // Every onResume builds a new single-thread executor and stores it in the static fields,
        // after stopping the previous one.
        cancelExecuteNetworkConnectivity();
        scheduledExecutorServiceNetworkConnectivity = Executors.newSingleThreadScheduledExecutor();
        scheduledFutureNetworkConnectivity = scheduledExecutorServiceNetworkConnectivity.scheduleAtFixedRate(new Runnable() {
            public void run() {
                context.registerReceiver(receiver, new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE"));
            }
        }, 0, delay, TimeUnit.MILLISECONDS);
    }


    public void cancelExecuteNetworkConnectivity() {

        // cancel(true) interrupts the task if it is running; shutdown then stops the executor from
        // starting anything further.
        if (scheduledFutureNetworkConnectivity != null)
            scheduledFutureNetworkConnectivity.cancel(true);

        if (scheduledExecutorServiceNetworkConnectivity != null)
            scheduledExecutorServiceNetworkConnectivity.shutdown();
    }


    @Override
    public void onResume() {
        super.onResume();
        // Constants.NETWORK_PING_INTERVAL is the period, in milliseconds, between receiver
        // registrations.
        executeNetworkConnectivity(Constants.NETWORK_PING_INTERVAL, this, receiver);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // A filter that accepts every request, so all pending Volley requests are cancelled when
        // the activity leaves the foreground.
        mQueue.cancelAll(new RequestQueue.RequestFilter() {
            @Override
            public boolean apply(Request<?> request) {
                return true;
            }
        });
        // onResume schedules the connectivity check again.
        cancelExecuteNetworkConnectivity();
        if (receiver != null)
            unregisterReceiver(receiver);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_satellite_selection, menu);

        // Menu items are added in code with raw ids 2 and 3. Order value 98 puts the Wi-Fi entry
        // before the refresh entry (99); onOptionsItemSelected matches on these same ids.
        menu.add(0, 2, 99, R.string.refresh_activation_page);
        menu.add(0, 3, 98, R.string.menu_item_home_wifi);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == 2) {
            refresh_Activity();
            return true;
        }

        // Both the home-screen menu item and the action-bar home button just finish this activity.
        if (item.getItemId() == R.id.action_go_to_home_screen) {
            finish();
            return true;
        }

        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }

        if(id ==3){
            openWifiSetting();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Opens the system Wi-Fi picker. If no activity can handle that intent, startActivity throws,
     * and a warning dialog is shown instead.
     */
    private void openWifiSetting() {
        try {
            startActivity(
                    new Intent("android.net.wifi.PICK_WIFI_NETWORK"));
        } catch (Exception e) {
            if (alertDialogBox != null) {
                alertDialogBox = null;
            }
            alertDialogBox = new AlertDialogBox(SatelliteSelection.this);
            alertDialogBox.setAlertDialogBox(getResources().getString(R.string.general_warning), getResources().getString(R.string.general_incomplete_operation));
            alertDialogBox.getAlertDialogBox().setPositiveButton(getResources().getString(R.string.general_ok), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                    System.out.println("Open WIFI Failed :Dismiss alert.");
                }
            });
            alertDialogBox.showAlertDialogBox();
        }

    }


    /**
     * Returns the stored "locale" preference, or "en_US" when none has been saved.
     */
    private String getSharedPrefLanguage() {
        SharedPreferences sharedPrefs;
        String ln;
        sharedPrefs = getSharedPreferences("OasisLite", MODE_PRIVATE);
        ln = sharedPrefs.getString("locale", "en_US");
        return ln;
    }

    @Override
    public void onBackPressed() {

        // Back records mandatory progress and opens the home screen without CLEAR_TOP;
        // super.onBackPressed then finishes this activity.
        if (HomeScreenCheckPoints.isMandatory(SatelliteSelection.class)) {
            HomeScreenCheckPoints.updateMandatoryProgress();
        }
        Intent intent = null;
        intent = new Intent(SatelliteSelection.this, HomeScreenActivity.class);
        startActivity(intent);
        super.onBackPressed();

    }

    /**
     * Saves the shown selection as three strings: the name, the position and the location. The
     * location is read back from the label and split on "°" to strip the suffix that
     * setSatLocationVal adds, so "-97.0°" is stored as "-97.0".
     */
    private void saveSatInfo() {

        Spinner satSelSpinner = (Spinner) findViewById(R.id.sat_names_spinner);
        String satsel_name = satSelSpinner.getSelectedItem().toString();
        int sat_spos = satSelSpinner.getSelectedItemPosition();

        TextView DPLongEditText = (TextView) findViewById(R.id.textView_value_sat_loc);
        String sat_loc = DPLongEditText.getText().toString();
        String tok[] = sat_loc.split("°");
        sat_loc = tok[0];

        SharedPreferences.Editor editor = getSharedPreferences("OasisLite", MODE_PRIVATE).edit();
        editor.putString("satname", "" + satsel_name);
        editor.putString("satpos", "" + sat_spos);
        editor.putString("satloc", "" + sat_loc);
        editor.apply();
    }

    /**
     * Restores the saved spinner position and its location and antenna values. The saved "satpos"
     * defaults to "-1", so nothing is selected when no position has been stored.
     */
    private void setToCurrentSatSel() {
        SharedPreferences prefs = getSharedPreferences("OasisLite", MODE_PRIVATE);
        String satsel_name = prefs.getString("satname", null);
        String satsel_loc = prefs.getString("satloc", null);
        String satsel_pos = prefs.getString("satpos", "-1");
        int sat_spos = Integer.parseInt(satsel_pos);

        if ((satsel_name != null && satsel_name != "0") || (satsel_loc != null && satsel_loc != "0")) {
            Spinner satSelSpinner = (Spinner) findViewById(R.id.sat_names_spinner);
            // A negative position means nothing was saved, so the spinner is left on its default
            // first item.
            if (sat_spos >= 0) {
                satSelSpinner.setSelection(sat_spos);
                setSatLocationVal(sat_spos);
            }
        }
    }

    // Drops commas, which separate name and location in the stored satellite entries.
    InputFilter satNamefilter = new InputFilter() {
        // Returning null keeps the typed or pasted text unchanged. Otherwise the text comes back
        // with every comma removed, and its spans are copied when the source has any, so pasting
        // "A,B" inserts "AB".
        public CharSequence filter(CharSequence source, int start, int end,
                                   Spanned dest, int dstart, int dend) {
            StringBuilder builder = new StringBuilder(end - start);
            boolean allAllowed = true;
            for (int i = start; i < end; i++) {
                char c = source.charAt(i);
                if (isCharAllowed(c))
                    builder.append(c);
                else
                    allAllowed = false;
            }
            if (allAllowed)
                return null;
            else {
                if (source instanceof Spanned) {
                    SpannableString sp = new SpannableString(builder);
                    TextUtils.copySpansFrom((Spanned) source, start, builder.length(), null, sp, 0);
                    return sp;
                } else {
                    return builder;
                }
            }
        }
    };

    /**
     * A comma is the only rejected character; every other char is accepted.
     */
    private boolean isCharAllowed(char c) {
        boolean isValidShortCut = true;

        if (c == ',') {
            return false;
        }

        return isValidShortCut;
    }

    /**
     * Shows the location at sat_spos with a degree sign, then computes the antenna values from the
     * saved latitude and longitude (each defaulting to "0.0") and that location parsed as a
     * double.
     */
    private void setSatLocationVal(int sat_spos) {
        String[] items = getAllSatelliteLocs();
        String satLoc;
        // An entry at this index that is null falls back to the first location in the list.
        if (items[sat_spos] != null) {
            satLoc = items[sat_spos];
        } else {
            satLoc = items[0];
        }
        TextView text = (TextView) findViewById(R.id.textView_value_sat_loc);
        text.setText(satLoc + "°");

        TextView textViewAzimuth = (TextView) findViewById(R.id.textView6);
        TextView textViewElevation = (TextView) findViewById(R.id.textView7);
        TextView textTiltValue = (TextView) findViewById(R.id.textView8);

        // Uses the default locale's number format, which shows at most three fractional digits; in
        // an English locale 123.45678 is displayed as "123.457".
        NumberFormat format = NumberFormat.getInstance();

        SharedPreferences prefs = getSharedPreferences("OasisLite", MODE_PRIVATE);
        double pDPLatitude = Double.parseDouble(prefs.getString("latitude", "0.0"));
        double sLong = Double.parseDouble(prefs.getString("longitude", "0.0"));
        // The GPSAET result supplies the magnetic-declination azimuth, the elevation and the tilt
        // angle shown below.
        GPSAET newGPSInfo = SatellitePositionLogics.gpsComputeAntennaInfo(pDPLatitude, sLong, Double.parseDouble(satLoc));

        textViewAzimuth.setText(format.format(newGPSInfo.azimuthMagDec) + "°");
        textViewElevation.setText(format.format(newGPSInfo.elevation) + "°");
        textTiltValue.setText(format.format(newGPSInfo.tiltAngle) + "°");

    }

    /**
     * Checks the name and location fields, builds a "name,location" entry, rejects exact
     * duplicates, adds it to the stored user set and restarts the activity so the spinner includes
     * it.
     */
    public void addNewSatellite(View view) {

        Spinner longitudeDirSpinner= findViewById(R.id.spinner_satloc_dir);
        boolean isAlphaNumeric = false;
        String newSatName = editTextSatName.getText().toString().trim();
        String newSatLocation = editTextSatLocation.getText().toString().trim();
        // The name is accepted only if it contains at least one ASCII letter or digit; a name made
        // only of symbols or spaces gets the empty-field error.
        if (newSatName.matches(".*[0-9].*") || newSatName.matches(".*[A-Za-z].*")) {
            isAlphaNumeric = true;
        }

        if (newSatName.equals("") || !isAlphaNumeric || newSatLocation.equals("")) {
            showError(getResources().getString(R.string.sat_select_sat_name_loc_not_empty));
            return;
        }

        int spinnerPosition = longitudeDirSpinner.getSelectedItemPosition();
        // Direction position 1 negates the location: name "X1", location "97" and position 1 give
        // the entry "X1,-97".
        if(spinnerPosition >= 0 && spinnerPosition ==1){
            newSatLocation = "-"+newSatLocation;
        }

        String strNewSatClub = newSatName+","+newSatLocation;

        List<String> tmpSatNameLoc = new ArrayList<String>();

        if (getUserConfig_Sat_Name_Loc() != null) {
            tmpSatNameLoc.addAll(Arrays.asList(getUserConfig_Sat_Name_Loc()));
        }

        String msgAppendStr = "";

        // Exact string match against resource and user entries together, so "X1,97" and "X1,97.0"
        // count as different satellites.
        if (checkIfSatPairAlreadyExists(strNewSatClub)) {
            showError(getResources().getString(R.string.sat_select_sat_name_loc_already_exist));
            return;
        }

        tmpSatNameLoc.add(strNewSatClub);
        // The LinkedHashSet drops duplicates before saving. SharedPreferences string sets do not
        // keep this order; getUserConfig_Sat_Name_Loc reads them back sorted.
        Set<String> userSatelliteNames_Locs = new LinkedHashSet<String>(tmpSatNameLoc);
        if (saveUserConfig_Sat_Name_Loc(userSatelliteNames_Locs)) {
            msgAppendStr = msgAppendStr + " " + getResources().getString(R.string.sat_select__sat_add_to_pick_list) + " ";
        } else {
            msgAppendStr = msgAppendStr + " " + getString(R.string.sat_select_unable_to_add_new_satellite);
        }

        Toast.makeText(getApplicationContext(), strNewSatClub + msgAppendStr, Toast.LENGTH_LONG).show();

        int defPosition = getSatSpinnerPos(newSatName);
        if (defPosition >= 0) {
            setSatSpinnerPos(defPosition);
        }

        // Restarting runs onCreate again, so the spinner is rebuilt from resources and preferences
        // with the new entry included.
        refresh_Activity();
    }

    /**
     * True if the full "name,location" string is already in the combined resource and user list.
     */
    private boolean checkIfSatPairAlreadyExists(String strNewSatClub) {
        String[] sArray = getAllSatelliteNames_Locs();
        List<String> sList = Arrays.asList(sArray);

        return sList.contains(strNewSatClub);
    }

    /**
     * Swaps the spinner's adapter for the resource array only, showing full "name,location"
     * strings, and then selects spos if it passes the bounds check.
     */
    private void setSatSpinnerPos(int spos) {
        Spinner satSelSpinner = (Spinner) findViewById(R.id.sat_names_spinner);
        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(this, R.array.sat_name_loc_arr, R.layout.sat_spinner);
        satSelSpinner.setAdapter(adapter);

        if (spos >= 0 && spos <= adapter.getCount()) {
            satSelSpinner.setSelection(spos);
        }
    }

    /**
     * Searches only the resource array for an exact match and returns 0 when nothing matches.
     */
    private int getSatSpinnerPos(String SatClub) {
        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(this, R.array.sat_name_loc_arr, R.layout.sat_spinner);
        int position = adapter.getPosition(SatClub);

        return position < 0 ? 0 : position;
    }

    /**
     * Full "name,location" strings: resource entries in their array order, then user entries
     * sorted by getUserConfig_Sat_Name_Loc.
     */
    private String[] getAllSatelliteNames_Locs() {
        String[] satelliteNames_Locs = null;
        String[] satCat_LocsSyst = getResources().getStringArray(R.array.sat_name_loc_arr);
        List<String> tmpStr = new ArrayList<String>();
        Collections.addAll(tmpStr, satCat_LocsSyst);

        if (getUserConfig_Sat_Name_Loc() != null) {
            Collections.addAll(tmpStr, getUserConfig_Sat_Name_Loc());
        }

        satelliteNames_Locs = new String[tmpStr.size()];
        tmpStr.toArray(satelliteNames_Locs);
        return satelliteNames_Locs;
    }

    /**
     * Same combined list as getAllSatelliteNames_Locs, cut down to the name part of each entry.
     */
    private String[] getAllSatelliteNames() {
        String[] satelliteNames_Locs = null;
        String[] satCat_LocsSyst = getResources().getStringArray(R.array.sat_name_loc_arr);
        List<String> tmpStr = new ArrayList<String>();
        Collections.addAll(tmpStr, satCat_LocsSyst);

        if (getUserConfig_Sat_Name_Loc() != null) {
            Collections.addAll(tmpStr, getUserConfig_Sat_Name_Loc());
        }

        satelliteNames_Locs = new String[tmpStr.size()];
        tmpStr.toArray(satelliteNames_Locs);

        String[] trunc_satelliteNames_Locs = truncSatnames(satelliteNames_Locs);

        return trunc_satelliteNames_Locs;
    }

    /**
     * Same combined list again, cut down to the location part, so a spinner position indexes both
     * arrays.
     */
    private String[] getAllSatelliteLocs() {
        String[] satelliteNames_Locs = null;
        String[] satCat_LocsSyst = getResources().getStringArray(R.array.sat_name_loc_arr);
        List<String> tmpStr = new ArrayList<String>();
        Collections.addAll(tmpStr, satCat_LocsSyst);

        if (getUserConfig_Sat_Name_Loc() != null) {
            Collections.addAll(tmpStr, getUserConfig_Sat_Name_Loc());
        }

        satelliteNames_Locs = new String[tmpStr.size()];
        tmpStr.toArray(satelliteNames_Locs);

        String[] trunc_satelliteNames_Locs = truncSatLocs(satelliteNames_Locs);

        return trunc_satelliteNames_Locs;
    }

    /**
     * Keeps the text before the first comma ("X1,-97" becomes "X1"), and drops entries with no
     * comma.
     */
    private String[] truncSatnames(String[] satelliteNames_Locs) {
        int iBegin = 0;
        List<String> sList = new ArrayList<String>();
        String[] tmpStr;

        for (String s : satelliteNames_Locs) {
            if (s.indexOf(",") != -1) {
                sList.add(s.substring(iBegin, s.indexOf(",")));
            }
        }

        tmpStr = new String[sList.size()];
        sList.toArray(tmpStr);

        return tmpStr;
    }

    /**
     * Keeps the text after the first comma ("X1,-97" becomes "-97"). It drops the same comma-less
     * entries as truncSatnames, so the indexes of both arrays stay aligned.
     */
    private String[] truncSatLocs(String[] satelliteNames_Locs) {
        List<String> sList = new ArrayList<String>();
        String[] tmpStr;

        for (String s : satelliteNames_Locs) {
            if (s.indexOf(",") != -1) {
                sList.add(s.substring(s.indexOf(",") + 1));
            }
        }

        tmpStr = new String[sList.size()];
        sList.toArray(tmpStr);

        return tmpStr;
    }

    /**
     * Returns null rather than an empty array when nothing is stored, so each caller checks for
     * null before adding the entries.
     */
    private String[] getUserConfig_Sat_Name_Loc() {
        SharedPreferences prefs = getSharedPreferences("OasisLite", MODE_PRIVATE);
        Set<String> tmpSet = new LinkedHashSet<String>();
        Set<String> userSatelliteNames_Locs = prefs.getStringSet("usrSatNameLoc", null);

        if (userSatelliteNames_Locs != null) {
            List<String> list = new ArrayList<String>(userSatelliteNames_Locs);
            // The stored set has no order, so entries are sorted to keep each spinner position
            // on the same satellite from one read to the next.
            Collections.sort(list);
            String[] items = new String[list.size()];
            list.toArray(items);

            return items;
        } else {
            return null;
        }
    }

    /**
     * commit writes synchronously, so the restart that follows in addNewSatellite reads the new
     * set. The method returns true after the commit.
     */
    private boolean saveUserConfig_Sat_Name_Loc(Set<String> userSatelliteNames_Locs) {
        boolean isConfigSaved = false;
        SharedPreferences prefs = getSharedPreferences("OasisLite", MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putStringSet("usrSatNameLoc", userSatelliteNames_Locs);
        editor.commit();

        isConfigSaved = true;
        return isConfigSaved;
    }

    /**
     * finish comes before startActivity, so a new instance of this activity replaces this one and
     * rebuilds every list in onCreate.
     */
    private void refresh_Activity() {
        final Intent intent = new Intent(this, SatelliteSelection.class);
        finish();
        startActivity(intent);
    }

    /**
     * Plain dialog with one neutral OK button that only dismisses it; the caller stays where it
     * is.
     */
    private void showError(String pMessage) {
        AlertDialog mDialog = new AlertDialog.Builder(this).create();
        mDialog.setTitle(getResources().getString(R.string.alert));
        mDialog.setMessage(pMessage);
        mDialog.setButton(AlertDialog.BUTTON_NEUTRAL, getResources().getString(R.string.general_ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int arg1) {
                dialog.dismiss();
            }
        });
        mDialog.show();
    }

    /**
     * Confirmation dialog that reuses the holder created in onCreate. Yes clears the selection and
     * the user satellites, then restarts this activity with its original intent.
     */
    private void clearPreferences() {

        alertDialogBox.setAlertDialogBox(getResources().getString(R.string.general_warning), getResources().getString(R.string.home_clear_prefrences_message));
        alertDialogBox.getAlertDialogBox().setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                System.out.println("getInstallInfo() :Dismiss alert.");
                clearData();
                finish();
                startActivity(getIntent());
            }
        });
        alertDialogBox.getAlertDialogBox().setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int whichButton) {
                alertDialogBox.dismissAlertDialogBox();
            }
        });
        alertDialogBox.showAlertDialogBox();
    }

    /**
     * Removes the saved selection and every user-added satellite; other keys such as latitude,
     * longitude and locale stay. commit makes the removal finish before the restart.
     */
    private void clearData() {
        SharedPreferences.Editor editor = getSharedPreferences("OasisLite", MODE_PRIVATE).edit();
        editor.remove("satname");
        editor.remove("satloc");
        editor.remove("satpos");
        editor.remove("usrSatNameLoc");
        editor.commit();

    }

    /**
     * Adds nothing to the default stop; stopping the scheduler and cancelling requests happen in
     * onPause.
     */
    @Override
    protected void onStop() {
        super.onStop();

    }
}
