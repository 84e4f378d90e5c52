/*
 * Shows the locally stored FSO records in one list, with current-schedule rows first, then
 * past-schedule rows, then rows with no schedule, and lets the user sync them with the IP server.
 * populateFsoListView rebuilds the adapter from FsoDBHandler and saves each section's size to
 * shared preferences, and the anchor buttons read those sizes to scroll to a section start. The
 * sync button can take two routes: fetch details for every stored FSO id, or verify a pending
 * SAN/PIN pair and then fetch details for the FSOs it returns. Both end in getFsoDetailsRequest,
 * which rewrites each record field by field, keeping fields the user overrode unless the
 * sync-reset box is checked. Navigation follows HomeScreenCheckPoints, and a connectivity receiver
 * that is registered in onResume and removed in onStop updates the terminal icon in the action
 * bar.
 */
package com.raltavia.screens;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.provider.Settings;
import android.support.design.widget.FloatingActionButton;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.akexorcist.localizationactivity.ui.LocalizationActivity;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.raltavia.corelogics.Adapters.CustomAdapterFsoList;
import com.raltavia.corelogics.AlertDialogBox;
import com.raltavia.corelogics.AppUtil.AppUtility;
import com.raltavia.corelogics.AppUtil.ApplicationController;
import com.raltavia.corelogics.AppUtil.HomeScreenCheckPoints;
import com.raltavia.corelogics.AppUtil.ProgressAlertIndicator;
import com.raltavia.corelogics.Constants;
import com.raltavia.corelogics.DBHandlers.FsoDBHandler;
import com.raltavia.corelogics.Interfaces.NetworkState;
import com.raltavia.corelogics.Interfaces.ServerCallback;
import com.raltavia.corelogics.Models.Fso;
import com.raltavia.corelogics.NetworkUtil.NetworkBroadcastReceiver;
import com.raltavia.corelogics.NetworkUtil.NetworkOperation;
import com.raltavia.corelogics.ProgressIndicator;
import com.raltavia.oasis.losdata.StringUtil;
import com.raltavia.corelogics.TerminalUtil.TerminalOperation;
import com.raltavia.corelogics.TerminalUtil.UpdateTerminalNotifier;
import com.raltavia.oasislite.R;
import com.raltavia.screens.Activities.CreateFsoActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Implements NetworkState so the NetworkBroadcastReceiver registered in onResume can call
 * networkConnected and networkNotConnected on connectivity changes.
 */
public class FsoListActivity extends LocalizationActivity implements NetworkState{

    private static final String TAG = "FsoListActivity";
    CustomAdapterFsoList adapter;
    private ListView listView;

    /**
     * Working record for the details response loop: each pass replaces it with the database copy
     * for that row's SAN and PIN, edits it and passes it to updateRecord.
     */
    Fso fso;
    /**
     * These per-field flags are instance state shared by setSynchResetFlags and the details
     * response loop; they are recomputed for each record just before that record's fields are
     * copied, so a value only holds for the current record.
     */
    private boolean isSatSynchReset;
    private boolean isPolSynchReset;
    private boolean isBeamSynchReset;
    private boolean isDayPhnumSynchReset;
    /**
     * Snapshot of the sync-reset checkbox taken when the sync button is clicked;
     * setSynchResetFlags reads it later when the server response arrives, so unchecking the box
     * after the click has no effect on that sync.
     */
    private boolean isSyncResetChkEnabled = false;
    private boolean isAddrSynchReset;
    private boolean isNameSynchReset = false;
    private boolean isAltPhnumSynchReset;
    private boolean isEmailSynchReset;
    private boolean isSiteTypeSynchReset;
    private boolean isOrdTypeSynchReset;
    private boolean isOrdLatSynchReset;
    private boolean isOrdLongSynchReset;
    private boolean isOrdTargetSqfSynchReset;
    FsoDBHandler fsoDBHandler;
    private ProgressDialog mProgressDialog;

    /**
     * Queue used by verifySanRequest and getFsoDetailsRequest; onDestroy cancels everything in it.
     */
    private RequestQueue mQueue;
    /**
     * Progress dialog shown during the sync requests; each response or error path dismisses it.
     */
    private ProgressIndicator progressDialog;

    private Button btnAddFsoToList;
    /**
     * Holds the section sizes written by populateFsoListView; setActionListenerOnAnchors reassigns
     * both sp and editor to the "OasisLite" preferences file.
     */
    private SharedPreferences sp;
    private SharedPreferences.Editor editor;
    private AlertDialogBox alertDialogBox;
    /**
     * Null whenever no receiver is registered: onResume registers only when it is null, and onStop
     * sets it back to null after unregistering.
     */
    private NetworkBroadcastReceiver receiver;
    private final String LOG_TAG = FsoListActivity.class.getName();
    private TextView mTitleTextView;
    private View mCustomView;
    private ImageView mTitleImageView;
    private ImageView mConnectedToTerminal;
    private TerminalOperation mTerminalOperation;
    private CheckBox chkSynch;
    private ImageView next;
    private ImageView previous;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);

        // Inflated with a null parent because the action bar, not a view group, hosts this layout.
        mCustomView = LayoutInflater.from(this).inflate(R.layout.custom_actionbar, null);
        mTitleTextView = (TextView) mCustomView.findViewById(R.id.title_text);
        mConnectedToTerminal = (ImageView) mCustomView.findViewById(R.id.connectedToTerminal);
        next = (ImageView) mCustomView.findViewById(R.id.next);
        previous =(ImageView)mCustomView.findViewById(R.id.previous_home);
        mTitleTextView.setText(getResources().getString(R.string.title_activity_calendar));

        getSupportActionBar().setCustomView(mCustomView);
        getSupportActionBar().setDisplayShowCustomEnabled(true);

        // Must run before the findViewById calls below, which look up views from this layout.
        setContentView(R.layout.activity_fso_list);


        initVolley();

        // Shared preferences keep the size of each schedule section of the list
        sp =  ApplicationController.getSharedPreferences();
        editor = sp.edit();

        fso = new Fso();
        fsoDBHandler = new FsoDBHandler(this);
        // Built with the queue created by the first initVolley call above.
        progressDialog = new ProgressIndicator(this, mQueue);


        chkSynch = (CheckBox) findViewById(R.id.chkSynchReset);
        chkSynch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // getChildCount counts row views currently attached to the list, so with no rows
                // shown the checkbox is forced back to unchecked and a sync reset cannot be
                // requested.
                if (listView.getChildCount() == 0)
                    chkSynch.setChecked(false);
            }
        });

        initVolley();
        populateFsoListView();

        // Reading view from xml
        getLayoutInflater().inflate(R.layout.fsolist_view_cell, listView, false);

        // Returning true marks the long press as consumed, so the normal click handler does not
        // also run.
        previous.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                HomeScreenCheckPoints.applyMagicByClass(FsoListActivity.class);
                return true;
            }
        });
        //Set on-click listener to exit out of this activity
        previous.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Mandatory progress is advanced before leaving, whether or not the page passed
                // its check.
                if (HomeScreenCheckPoints.isMandatory(FsoListActivity.class)) {
                    HomeScreenCheckPoints.updateMandatoryProgress();
                }
                //Exit out of the current activity
                Intent i = new Intent(FsoListActivity.this, HomeScreenActivity.class);
                // CLEAR_TOP brings an existing home screen forward and removes the activities
                // above it instead of stacking a new copy.
                i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(i);
                finish();
            }
        });

        //If it's last step, hide the Next button because there's nowhere else to go from here
        if (HomeScreenCheckPoints.isLastPage(FsoListActivity.class)) {
            // INVISIBLE keeps the button's space in the action bar layout, so the other views do
            // not shift.
            next.setVisibility(View.INVISIBLE);
        } else {
            //Set on-click listener for the Next button
            next.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // check is current page passed all requirements
                    if (HomeScreenCheckPoints.checkByClass(FsoListActivity.class)) {
                        //update progress
                        if (HomeScreenCheckPoints.isMandatory(FsoListActivity.class)) {
                            HomeScreenCheckPoints.updateMandatoryProgress();
                        }
                        // The next class is looked up from the current page index before that
                        // index is incremented on the following line, so the order of these two
                        // calls matters.
                        Class nextClass = HomeScreenCheckPoints.nextClass(HomeScreenCheckPoints.getCurrentOpenningPage());
                        Intent intent = new Intent(FsoListActivity.this, nextClass);
                        HomeScreenCheckPoints.putCurrentOpenningPage(HomeScreenCheckPoints.getCurrentOpenningPage() + 1);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                        finish();
                    } else {
                        // if current page is mandatory, then notify user that
                        // current page didn't pass yet and more data need to be filled
                        if (HomeScreenCheckPoints.isMandatory(FsoListActivity.class)) {
                            // A mandatory page that fails checkByClass keeps the user here with an
                            // error.
                            HomeScreenCheckPoints.showError(FsoListActivity.this,
                                    getString(R.string.general_please_complete));
                        }
                        // if current page is optional, then notify user that
                        // this is optional page and he can promote ahead
                        else {
                            // create listener if yes was pressed
                            DialogInterface.OnClickListener yesListener
                                    = new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Exit out of the current activity
                                    Intent i = new Intent(FsoListActivity.this,
                                            HomeScreenCheckPoints.nextClass(HomeScreenCheckPoints.getCurrentOpenningPage()));
                                    // Skipping an optional page advances the page index the same
                                    // way as the pass path but does not call
                                    // updateMandatoryProgress.
                                    HomeScreenCheckPoints.putCurrentOpenningPage(HomeScreenCheckPoints.getCurrentOpenningPage() + 1);
                                    i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    startActivity(i);
                                    finish();
                                }
                            };
                            // create listener if no was pressed
                            DialogInterface.OnClickListener noListener
                                    = new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // if NO was clicked then only close current popup window
                                    // and let user do any changes
                                    dialog.dismiss();
                                }
                            };
                            AlertDialog alert = ProgressAlertIndicator.customAlertDialog(FsoListActivity.this,
                                    null, getResources()
                                            .getString(R.string.general_step_not_completed),
                                    getResources().getString(R.string.satinfo_string_alert_yes),
                                    yesListener, getResources()
                                            .getString(R.string.general_no),
                                    noListener);
                            // Touching outside does not dismiss the dialog, so the user must
                            // choose yes or no.
                            alert.setCanceledOnTouchOutside(false);
                            alert.show();
                        }
                    }
                }
            });
        }

    }

    /**
     * Each call creates a fresh request queue and terminal operation and overwrites the previous
     * references.
     */
    public void initVolley() {
        mQueue = Volley.newRequestQueue(this);
        mTerminalOperation = new TerminalOperation();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_fso_list, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // The delete-all menu item only opens the confirmation when at least one row view is
        // showing; otherwise a no-data toast is shown.
        if(item.getItemId()==R.id.action_delete_all_fso)
        {
            if(listView.getChildCount()==0)
            {
                Toast.makeText(this, getResources().getString(R.string.no_data_available),Toast.LENGTH_LONG).show();
            }
            else
            {
                deleteAllFso();
            }
        }

        // Every item, handled or not, is also passed to the superclass.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // Same exit as the previous button, but it also passes SHOW_SPLASH=false so the home
        // screen is opened without its splash.
        if (HomeScreenCheckPoints.isMandatory(FsoListActivity.class)) {
            HomeScreenCheckPoints.updateMandatoryProgress();
        }
        //Exit out of the current activity
        Intent i = new Intent(FsoListActivity.this, HomeScreenActivity.class);
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        i.putExtra("SHOW_SPLASH", false);
        startActivity(i);
        finish();
    }

    private void openCreateFso() {

        Intent createIntent = new Intent(this, CreateFsoActivity.class);
        startActivity(createIntent);
    }

    private void deleteAllFso()
    {
        // Type 2 is any value other than 0, so the dialog gets yes and no buttons.
        showConfirmAlertDialogForFsoDelete(getResources().getString(R.string.fso_list_msg_delete_all_work_orders),getResources().getString(R.string.fso_list_once_deleted_not_restore_do_you_want_to_cont),(2));
    }

    private void showConfirmAlertDialogForFsoDelete(String title,String msg,int type)
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        builder.setTitle(title);
        builder.setMessage(msg);

        // Type 0 shows a single OK button that only closes the dialog; every other type gets
        // yes/no with the delete action on yes.
        if(type==0) // if only ok button to display
        {
            builder.setPositiveButton(getResources().getString(R.string.general_ok), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    // Do nothing but close the dialog
                    return;
                }
            });
        }
        else{

            builder.setPositiveButton(getResources().getString(R.string.general_yes), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    // reset order progress step
                    HomeScreenCheckPoints.rewindProgress(0);
                    HomeScreenCheckPoints.putCurrentOpenningPage(0);

                    // Rows are deleted before populateFsoListView runs, so the rebuilt list and
                    // the saved section sizes are all empty.
                    fsoDBHandler.deleteAllRows();

                    //Remove all locally stored data
                    AppUtility.clearAllLocalData(getBaseContext());

                    populateFsoListView();

            }

        });
        builder.setNegativeButton(getResources().getString(R.string.general_no), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                System.out.println("No Pressed");

            }

        });
    }

        // Dialog creation and display run for both button layouts.
        AlertDialog alert = builder.create();
        alert.setCanceledOnTouchOutside(false);
        alert.show();
}




    @Override
    public void onResume() {
        // Each resume rebuilds the list from the database and reattaches every listener, so rows
        // added or edited while this screen was stopped appear and the anchors pick up the new
        // section sizes.
        super.onResume();

        populateFsoListView();
        setActionListenerOnFsoList();
        setActionListenerOnAnchors();
        setActionListenerOnSyncFab();
        setActionListenerOnAddFso();

        // Setup the network receiver and register the listeners, unless one is still registered
        if (receiver == null) {
            receiver = new NetworkBroadcastReceiver();
            receiver.registerListener(this);
            registerReceiver(receiver,
                    new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        }
        // Starts the periodic connectivity check that keeps the terminal icon current, using the
        // shared ping interval.
        UpdateTerminalNotifier.executeNetworkConnectivity(Constants.NETWORK_PING_INTERVAL, mConnectedToTerminal, this, mTerminalOperation);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Rebuilds the list from three database queries appended in a fixed order: current, past, then
     * no-schedule records. A section's first position is the sum of the sizes before it, and those
     * sizes are saved here for the anchor buttons.
     */
    private void populateFsoListView() {
        List<Fso> fsolistCurrentSched = new ArrayList<Fso>();
        fsolistCurrentSched = fsoDBHandler.getCurrRecords();
        // Saved through the current editor; nothing is written until apply at the end of the
        // method.
        editor.putInt("currschedsize", fsolistCurrentSched.size());
        // A new adapter replaces the old one on each call, so there are no duplicate rows from
        // earlier calls.
        adapter = new CustomAdapterFsoList(this, R.layout.activity_fso_list, fsolistCurrentSched);
        listView = (ListView) findViewById(R.id.listview_fsolist);
        listView.setAdapter(adapter);

        List<Fso> fsolistPastSched = new ArrayList<Fso>();
        fsolistPastSched = fsoDBHandler.getPastRecords();
        editor.putInt("pastschedsize", fsolistPastSched.size());
        // Past records follow all current ones. For example, with 3 current and 2 past, the past
        // rows sit at positions 3 and 4.
        adapter.addAll(fsolistPastSched);

        List<Fso> fsolistBlankSched = new ArrayList<Fso>();
        fsolistBlankSched = fsoDBHandler.getNoSchedRecords();
        editor.putInt("blankschedsize", fsolistBlankSched.size());
        adapter.addAll(fsolistBlankSched);
        // Single-choice mode allows at most one row to be checked at a time.
        listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);

        // apply commits all three sizes together; it updates the in-memory preferences at once and
        // writes to disk in the background.
        editor.apply();



    }

    /**
     * Public so other code holding this activity can refresh the list; it rebuilds the adapter
     * from the database and then clears the locally stored data through AppUtility.
     */
    public void updateAdapter() {
        adapter.notifyDataSetChanged();
        populateFsoListView();

        // clear all static variables when FsoListActivity is showed with updated list data
        AppUtility.clearAllLocalData(getBaseContext());
    }

    /**
     * Reads the three section sizes once and captures them in the click listeners, so a jump uses
     * the counts as of the last onResume, not any later rebuild.
     */
    private void setActionListenerOnAnchors() {

        sp =  getSharedPreferences("OasisLite",Context.MODE_PRIVATE);
        editor = sp.edit();
        // -1 is returned when a size was never saved; the > 0 guards below then ignore the click.
        final int currSchedVal = sp.getInt("currschedsize",-1);
        final int pastSchedVal = sp.getInt("pastschedsize",-1);
        final int blankSchedVal = sp.getInt("blankschedsize",-1);

        ImageButton currSchedButton = (ImageButton) findViewById(R.id.btn_curr_sched_list);
        ImageButton pastSchedButton = (ImageButton) findViewById(R.id.btn_past_sched_list);
        ImageButton blankSchedButton = (ImageButton) findViewById(R.id.btn_blank_sched_list);

        TextView currSchedLabel = (TextView) findViewById(R.id.tv_lbl_curr_sched_list);
        TextView pastSchedLabel = (TextView) findViewById(R.id.tv_lbl_past_sched_list);
        TextView blankSchedLabel = (TextView) findViewById(R.id.tv_lbl_blank_sched_list);

        currSchedButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The current section always starts at position 0; the jump happens only if it has
                // rows.
                if (currSchedVal > 0) {
                    listView.setSelection(0);
                }
            }
        });

        currSchedLabel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (currSchedVal > 0) {
                    listView.setSelection(0);
                }
            }
        });

                pastSchedButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(pastSchedVal>0)
                {
                    // The past section starts right after the current rows, at position
                    // currSchedVal.
                    listView.setSelection(currSchedVal);
                }
            }
        });

                pastSchedLabel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(pastSchedVal>0)
                {
                    listView.setSelection(currSchedVal);
                }
            }
        });

                blankSchedButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(blankSchedVal>0)
                {
                    // The blank section starts after both earlier sections. For example, with 3
                    // current and 2 past rows, the blank section starts at position 5.
                    listView.setSelection((pastSchedVal+currSchedVal));
                }
            }
        });

                blankSchedLabel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(blankSchedVal>0)
                {
                    listView.setSelection((pastSchedVal+currSchedVal));
                }
            }
        });
    }


    private void setActionListenerOnFsoList() {
        // Row clicks open the detail screen for that FSO, taking its SAN, PIN and FSO number from
        // the clicked row's own views.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // These ids must exist in the row layout used by CustomAdapterFsoList; if one is
                // missing, findViewById returns null and the getText call below throws.
                TextView sanView = (TextView) view.findViewById(R.id.lv_san_val);
                TextView pinView = (TextView) view.findViewById(R.id.lv_pin_val);
                TextView fsoView = (TextView) view.findViewById(R.id.lv_fso_val);

                String san = sanView.getText().toString();
                String pin = pinView.getText().toString();
                String fsoNum = fsoView.getText().toString();

                //pass san and pin to next activity
                //Launch FsodetailActivity

                Intent intent = new Intent(getBaseContext(), FsoDetailActivity.class);
                intent.putExtra("san", san);
                intent.putExtra("pin", pin);
                intent.putExtra("fso", fsoNum);
                startActivity(intent);
            }
        });
    }

    private void setActionListenerOnSyncFab() {

        // The sync button runs the full-reset route and then the SAN/PIN route; both can start in
        // the same click.
        FloatingActionButton mFabSynchIP = (FloatingActionButton) findViewById(R.id.lv_fab_synch_ip);
        mFabSynchIP.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Sets the dialog text only; the dialog is shown by whichever request route
                // starts.
                progressDialog.setProgressBar(getString(R.string.general_please_wait),getResources().getString(R.string.fso_list_syncing_with_ip));

                // Saved to the field because the flag is read later by setSynchResetFlags when the
                // details response arrives.
                if(chkSynch.isChecked())
                    isSyncResetChkEnabled = true;
                else
                    isSyncResetChkEnabled = false;

                // if the sync reset box is checked and fso ids exist then
                // fetch the details of all of them from IP
                if (StringUtil.hasValue(fsoDBHandler.getAllFsoIds()) && isSyncResetChkEnabled) {
                    // The full-reset route runs only when the box is checked and the database
                    // returns a non-empty id list; it requests details for every stored FSO.
                    progressDialog.showProgressBarDialog();
                    getFsoDetailsRequest(fsoDBHandler.getAllFsoIds());
                }

                    // The map holds at most one SAN/PIN pair under the keys "san" and "pin"; it is
                    // checked on every click, whatever the checkbox state.
                    HashMap<String, String> nonValidSanPin = new HashMap<String, String>();
                    nonValidSanPin = fsoDBHandler.getAllNonValidSanPin();

                    String san = nonValidSanPin.get("san");
                    String pin = nonValidSanPin.get("pin");
                    // Both values must be present before the server is asked to verify them.
                    if (StringUtil.hasValue(san) && StringUtil.hasValue(pin)) {
                        verifySanRequest(san, pin);
                    }

                }

        });
    }

    private void setActionListenerOnAddFso() {

        FloatingActionButton mFabAddFso = (FloatingActionButton) findViewById(R.id.btn_add_new_fso);
        mFabAddFso.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openCreateFso();
            }
        });
    }

    //Verify san with IP and Get generated Fso
    private void verifySanRequest(String san, final String pin) {
        // Shows its own progress dialog, since this route can start while the checkbox is
        // unchecked and no dialog is showing yet.
        progressDialog.setProgressBar(getString(R.string.general_please_wait),getString(R.string.fetching_information_generic));
        progressDialog.showProgressBarDialog();

        // The base URL comes from the oasis.url.installs system property, with a built-in default;
        // SAN and PIN are appended as query parameters without URL encoding.
        String sanPinUrl = System.getProperty("oasis.url.installs", "https://installs.example/") + "mobile/ajax/edge/MblGetFso.jsp?san=" + san + "&pin=" + pin;

        // Volley calls these listeners on the main thread, so they can update the dialog and list
        // directly.
        JsonObjectRequest sanPinReq = new JsonObjectRequest(Request.Method.GET,
                sanPinUrl, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {

                        try {
                            //Parse out the inbound response
                            String statusCode = "";
                            // Missing STATUS or STATUS_MSG keys leave empty strings, so a reply
                            // without STATUS is simply not treated as success.
                            if (response.has("STATUS"))
                                statusCode = response.getString("STATUS");
                            String statusMsg = "";
                            if (response.has("STATUS_MSG"))
                                statusMsg = response.getString("STATUS_MSG");
                            String fsoId = "";

                            // Only a SUCCESS status leads to the details request; any other
                            // status, or an exception while parsing, ends here without a message.
                            if (statusCode.equals("SUCCESS")) {
                                //Now retrieve out the FSO IDs
                                JSONArray fsoArray = response.getJSONArray("FSO_ARRAY");


                                String tempFsoId = "";
                                // Builds a comma-separated list of accepted FSO numbers. For
                                // example, entries 101 GOOD, 102 BAD and 103 GOOD give "101,103".
                                for (int i = 0; i < fsoArray.length(); i++) {
                                    // tempFsoId carries over between entries, so an entry without
                                    // a usable FSO_NUM is checked using the previous entry's
                                    // number.
                                    tempFsoId = StringUtil.noNulls(tempFsoId);
                                    //Parse out FSO details
                                    JSONObject fsoDetails = fsoArray.getJSONObject(i);

                                    String fsoDetailsEnum = "";
                                    if (fsoDetails.has("FSO_DETAIL_ENUM"))
                                        fsoDetailsEnum = fsoDetails.getString("FSO_DETAIL_ENUM");

                                    String fsoDetailsMsg = "";
                                    if (fsoDetails.has("FSO_STAUTS_MSG"))
                                        fsoDetailsMsg = fsoDetails.getString("FSO_STAUTS_MSG");

                                    // has() guards against a missing key, since getString would
                                    // otherwise throw and end the loop through the catch.
                                    if (fsoDetails.has("FSO_NUM") && StringUtil.hasValue(fsoDetails.getString("FSO_NUM")))
                                        tempFsoId = fsoDetails.getString("FSO_NUM");

                                    // An entry counts only if its number parses as a positive
                                    // integer and its detail enum is exactly "GOOD".
                                    if (StringUtil.isIntPositive(tempFsoId) && fsoDetailsEnum.equals("GOOD")) {
                                        if (StringUtil.hasValue(fsoId)) {
                                            fsoId = fsoId + "," + tempFsoId;
                                        } else
                                            fsoId = tempFsoId;
                                    }
                                    else {
                                        // Rejected entries only close the progress dialog; the
                                        // loop continues with the remaining entries.
                                        progressDialog.dismissProgressBar();
                                    }
                                }




                                // Hands the collected ids to the details request, which reuses the
                                // same progress dialog and queue.
                                if (fsoId.split(",").length > 0) {
                                    //if we get valid FSOs then we forward in order to gather detail of FSOs
                                    getFsoDetailsRequest(StringUtil.noNulls(fsoId));
                                }


                            }

                        } catch (Exception e) {
                        }

                    }


                },

                new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // A network or timeout failure closes the dialog and shows an OK-only
                        // error alert about the IP connection.
                        progressDialog.dismissProgressBar();
                        showAlertDialogBox(getResources().getString(R.string.general_error),getString(R.string.ovt_warning_IP_conn_error),0);
                    }
                });


        // Uses a 10-second timeout per attempt with Volley's default retry count and backoff
        // multiplier.
        sanPinReq.setRetryPolicy(new DefaultRetryPolicy(
                10000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));


        //Add the request to the request queue
        mQueue.add(sanPinReq);
    }


    //Fetch Fso details from IP and update the local records
    public void getFsoDetailsRequest(String fsoIdList) {

        // fsoIdList is the comma-separated id string from either sync route, appended to the URL
        // as is.
        String fsoDetailUrl = System.getProperty("oasis.url.installs", "https://installs.example/") + "mobile/ajax/edge/MblGetFsoDetail.jsp?fsoList=" + fsoIdList;
        System.out.println(fsoDetailUrl);
        // On success each returned entry is merged into its stored record and saved; the list is
        // rebuilt only if the last update succeeded.
        JsonObjectRequest fsoDetailReq = new JsonObjectRequest(Request.Method.GET,
                fsoDetailUrl, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            System.out.println("response.toString(): " + response.toString());
                            //Update progress/dialog box
                            progressDialog.dismissProgressBar();

                            // Unlike verifySanRequest, these getString calls throw when a key is
                            // missing, which skips straight to the catch below.
                            String status = response.getString("STATUS");
                            String statusMsg = response.getString("STATUS_MSG");

                            // Every key read with getString inside this loop is required. A
                            // missing key throws, stops the loop and goes to the catch; records
                            // saved earlier in the loop stay saved, but the list is not rebuilt.
                            JSONArray fsoDetailArray = response.getJSONArray("FSO_ARRAY");
                            //SAN and PIN of the fso which is going to be updated
                            String san = "";
                            String pin = "";
                            // Holds the result of the most recent updateRecord, not of all of
                            // them: a failed update sets it to false and stops the loop.
                            boolean isAnyFsoUpDated = false;
                            //Parse out JSON key values and update new information in the SQLite FSO database
                            for (int i = 0; i < fsoDetailArray.length(); i++) {
                                //Read in JSON array object
                                JSONObject fsoDetail = fsoDetailArray.getJSONObject(i);
                                // These setters act on the record left from the previous pass, and
                                // the getFsoObj lookup just below replaces that object.
                                String scehdSort = fsoDetail.getString("FSO_SCHD_SORT");
                                fso.setFSO_SCHD_SORT(scehdSort);
                                san = fsoDetail.getString("SAN");
                                fso.setSAN(san);
                                pin = fsoDetail.getString("PIN");
                                fso.setPIN(pin);

                                //Query current full Fso object from db
                                fso = fsoDBHandler.getFsoObj(san, pin);
                                // set and reset the flags
                                setSynchResetFlags(fso);

                                //Extract out the rest of the JSON key values
                                String sOID = fsoDetail.getString("SO_ID");
                                // The fields set outside the flag checks (SO id, detail enum, deal
                                // details, sub type, sales channel, NOC position, SAT number and
                                // fence points) are always taken from the server.
                                fso.setSO_ID(sOID);

                                String fsoDetailEnum = fsoDetail.getString("FSO_DETAIL_ENUM");
                                fso.setFSO_DETAIL_ENUM(fsoDetailEnum);

                                    // Each guarded block copies server values only when
                                    // setSynchResetFlags allowed that field, so values the user
                                    // overrode locally are kept otherwise.
                                    if(isNameSynchReset)
                                    {
                                        String firstName = fsoDetail.getString("FIRST_NAME");
                                        fso.setFIRST_NAME(firstName);

                                        String lastName = fsoDetail.getString("LAST_NAME");
                                        fso.setLAST_NAME(lastName);
                                    }

                             if(isDayPhnumSynchReset)
                             {
                                 //Set day phone number
                                 String dayPhArea = fsoDetail.getString("DAY_PH_AREA");
                                 fso.setDAY_PH_AREA(dayPhArea);

                                 String dayPhNum = fsoDetail.getString("DAY_PH_NUM");
                                 fso.setDAY_PH_NUM(dayPhNum);
                             }

                              if (isAltPhnumSynchReset) {
                                  //Set alternate phone number
                                  String altPhArea = fsoDetail.getString("ALT_PH_AREA");
                                  fso.setALT_PH_AREA(altPhArea);

                                  String altPhNum = fsoDetail.getString("ALT_PH_NUM");
                                  fso.setALT_PH_NUM(altPhNum);
                              }

                                 if (isEmailSynchReset) {
                                     //Set the new email address
                                     String email = fsoDetail.getString("EMAIL");
                                     fso.setEMAIL(email);
                                 }

                                if (isAddrSynchReset) {
                                    //Set the new address fields
                                    String city = fsoDetail.getString("CITY");
                                    fso.setCITY(city);

                                    String state = fsoDetail.getString("STATE");
                                    fso.setSTATE(state);

                                    String zip = fsoDetail.getString("ZIP");
                                    fso.setZIP(zip);

                                    String country = fsoDetail.getString("COUNTRY");
                                    fso.setCOUNTRY(country);

                                    String add1 = fsoDetail.getString("ADD1");
                                    fso.setADD1(add1);

                                    String add2 = fsoDetail.getString("ADD2");
                                    fso.setADD2(add2);
                                }


                            // Now set partner information
                                 //Set new Deal related details (Partner information)
                                 String dealName = fsoDetail.getString("DEAL_NAME");
                                 // The partner fields have no override flag, so every sync writes
                                 // them.
                                 fso.setDEAL_NAME(dealName);

                                 String dealEmail = fsoDetail.getString("DEAL_EMAIL");
                                 fso.setDEAL_EMAIL(dealEmail);

                                 String dealPhArea = fsoDetail.getString("DEAL_PH_AREA");
                                 fso.setDEAL_PH_AREA(dealPhArea);

                                 String dealPhNum = fsoDetail.getString("DEAL_PH_NUM");
                                 fso.setDEAL_PH_NUM(dealPhNum);


                                if(isSiteTypeSynchReset)
                                {
                                    String siteType = fsoDetail.getString("SO_SITE_TYPE");
                                    fso.setSO_SITE_TYPE(siteType);
                                }


                                if(isOrdTypeSynchReset)
                                {

                                    String ordType = fsoDetail.getString("ORD_TYPE");
                                    fso.setORD_TYPE(ordType);
                                }



                            //Set new Work order type
                            String ordSubType = fsoDetail.getString("ORD_SUB_TYPE");
                            // The work order sub type and the sales channel have no override flag,
                            // so every sync writes them.
                            fso.setORD_SUB_TYPE(ordSubType);

                            String saleOfChnl = fsoDetail.getString("SALE_CHNL");
                            fso.setSALE_CHNL(saleOfChnl);

                            //Set new NOC Lat and Long
                            String nocLatDeg = fsoDetail.getString("NOC_LAT_DEG");
                            fso.setNOC_LAT_DEG(nocLatDeg);

                            String nocLongDeg = fsoDetail.getString("NOC_LONG_DEG");
                            fso.setNOC_LONG_DEG(nocLongDeg);

                            String satNo = fsoDetail.getString("SAT_NO");
                            fso.setSAT_NO(satNo);

                            //Fence LATs
                            String fenceLat1 = fsoDetail.getString("FENCE_LAT1");
                            fso.setFENCE_LAT1(fenceLat1);

                            String fenceLong1 = fsoDetail.getString("FENCE_LONG1");
                            fso.setFENCE_LONG1(fenceLong1);

                            String fenceLat2 = fsoDetail.getString("FENCE_LAT2");
                            fso.setFENCE_LAT2(fenceLat2);

                            String fenceLong2 = fsoDetail.getString("FENCE_LONG2");
                            fso.setFENCE_LONG2(fenceLong2);

                                // Satellite, polarisation and beam are each controlled by their
                                // own override flag.
                                if(isSatSynchReset)
                                {
                                    String satellite = fsoDetail.getString("SATELLITE");
                                    fso.setSATELLITE(satellite);
                                }

                                if(isPolSynchReset)
                                {
                                    String pol = fsoDetail.getString("POL");
                                    fso.setPOL(pol);
                                }

                                if(isBeamSynchReset)
                                {
                                    String beam = fsoDetail.getString("BEAM_ID");
                                    fso.setBEAM(beam);
                                }


                                if(isOrdLatSynchReset)
                                {
                                    String ESRILat = fsoDetail.getString("ESRI_LAT");
                                    // The ESRI coordinates and target square feet go through
                                    // noNulls before they are stored.
                                    ESRILat = StringUtil.noNulls(ESRILat);
                                    fso.setORD_LAT(ESRILat);
                                }

                                if(isOrdLongSynchReset)
                                {
                                    String ESRILong = fsoDetail.getString("ESRI_LONG");
                                    ESRILong = StringUtil.noNulls(ESRILong);
                                    fso.setORD_LONG(ESRILong);
                                }

                                if(isOrdTargetSqfSynchReset)
                                {
                                    String targetSqf = fsoDetail.getString("TARGETSQF");
                                    targetSqf = StringUtil.noNulls(targetSqf);
                                    fso.setORD_TARGET_SQF(targetSqf);
                                }



                            //Update the existing row in the database
                            boolean isUpdated = fsoDBHandler.updateRecord(fso);
                            // Saves the edited record, including any override flags cleared by
                            // setSynchResetFlags.
                            if (isUpdated) {
                                isAnyFsoUpDated = true;
                            } else {
                                // The first failed update shows an error and ends the loop, so
                                // later entries in the response are not processed.
                                isAnyFsoUpDated = false;
                                showAlertDialogBox(getResources().getString(R.string.general_error),getResources().getString(R.string.fso_list_error_in_sync_updating),0);
                                break;
                            }
                        }
                        //If any FSO got update, then rebuild the full listview with updated content
                        if (isAnyFsoUpDated) {
                            // The list is rebuilt only here, so new section sizes are saved only
                            // after the last record was written.
                            populateFsoListView();
                        }

                    } catch (Exception e) {
                        // Any parsing or database exception closes the dialog and gives no message
                        // to the user.
                        progressDialog.dismissProgressBar();
                    }


                }
            }
                ,

                new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Network failure closes the dialog and shows an OK-only message asking
                        // for an internet connection.
                        progressDialog.dismissProgressBar();
                        showAlertDialogBox(getResources().getString(R.string.general_error),getString(R.string.fso_list_connect_to_internet),0);
                    }
                });


        // Same 10-second timeout and default retry settings as the SAN verification request.
        fsoDetailReq.setRetryPolicy(new DefaultRetryPolicy(
                10000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        //Add the request to the request queue
        mQueue.add(fsoDetailReq);


    }

    /**
     * For each of the thirteen overridable fields, decides whether the server value replaces the
     * local one. A field is kept only when the checkbox was unchecked and its override flag is
     * "1"; otherwise it is replaced and its flag is reset to "0" on this record. For example, with
     * the box unchecked and EMAIL_OVRD_FLG "1", the email is kept; if that flag is "0" or unset,
     * the server email is used. With the box checked, every flag is cleared and every field is
     * replaced.
     */
    private void setSynchResetFlags(Fso fso)
    {
        // Synch reset name of customer
        if(!isSyncResetChkEnabled && StringUtil.isEqual(fso.getNAME_OVRD_FLG(),"1") )
            isNameSynchReset = false;
        else
        {
            isNameSynchReset = true;
            // Clearing the flag on the record means updateRecord saves it as not overridden, so
            // later syncs without reset will update this field again.
            fso.setNAME_OVRD_FLG("0");
        }

        // Synch reset Day Phnum of customer
        if(!isSyncResetChkEnabled && StringUtil.isEqual(fso.getDAY_PH_OVRD_FLG(),"1") )
            isDayPhnumSynchReset = false;
        else
        {
            isDayPhnumSynchReset = true;
            fso.setDAY_PH_OVRD_FLG("0");
        }

        // Synch reset Alt Phnum of customer
        if(!isSyncResetChkEnabled && StringUtil.isEqual(fso.getALT_PH_OVRD_FLG(),"1") )
            isAltPhnumSynchReset = false;
        else
        {
            isAltPhnumSynchReset = true;
            fso.setALT_PH_OVRD_FLG("0");
        }

        // Synch reset email of the customer
        if(!isSyncResetChkEnabled && StringUtil.isEqual(fso.getEMAIL_OVRD_FLG(),"1") )
            isEmailSynchReset = false;
        else
        {
            isEmailSynchReset = true;
            fso.setEMAIL_OVRD_FLG("0");
        }

        // Synch reset the address of customer
        if(!isSyncResetChkEnabled && StringUtil.isEqual(fso.getADDR_OVRD_FLG(),"1") )
            isAddrSynchReset = false;
        else
        {
            isAddrSynchReset = true;
            fso.setADDR_OVRD_FLG("0");
        }

        // Synch reset site type
        if(!isSyncResetChkEnabled && StringUtil.isEqual(fso.getSITE_TYPE_OVRD_FLG(),"1") )
            isSiteTypeSynchReset = false;
        else
        {
            isSiteTypeSynchReset = true;
            fso.setSITE_TYPE_OVRD_FLG("0");
        }

        // Synch reset Order Type of FSO
        if(!isSyncResetChkEnabled && StringUtil.isEqual(fso.getORD_TYPE_OVRD_FLG(),"1") )
            isOrdTypeSynchReset = false;
        else
        {
            isOrdTypeSynchReset = true;
            fso.setORD_TYPE_OVRD_FLG("0");
        }

        // Synch reset Satellite of FSO
        if(!isSyncResetChkEnabled && StringUtil.isEqual(fso.getSATELLITE_OVRD_FLG(),"1") )
            isSatSynchReset = false;
        else
        {
            isSatSynchReset = true;
            fso.setSATELLITE_OVRD_FLG("0");
        }

        // Synch reset Beam of FSO
        if(!isSyncResetChkEnabled && StringUtil.isEqual(fso.getBEAM_OVRD_FLG(),"1") )
            isBeamSynchReset = false;
        else
        {
            isBeamSynchReset = true;
            fso.setBEAM_OVRD_FLG("0");
        }

        // Synch reset POL of FSO
        if(!isSyncResetChkEnabled && StringUtil.isEqual(fso.getPOL_OVRD_FLG(),"1") )
            isPolSynchReset = false;
        else
        {
            isPolSynchReset = true;
            fso.setPOL_OVRD_FLG("0");
        }

        // Synch reset Order Lat of FSO
        if(!isSyncResetChkEnabled && StringUtil.isEqual(fso.getORD_LAT_OVRD_FLG(),"1") )
            isOrdLatSynchReset = false;
        else
        {
            isOrdLatSynchReset = true;
            fso.setORD_LAT_OVRD_FLG("0");
        }

        // Synch reset Order Long of FSO
        if(!isSyncResetChkEnabled && StringUtil.isEqual(fso.getORD_LONG_OVRD_FLG(),"1") )
            isOrdLongSynchReset = false;
        else
        {
            isOrdLongSynchReset = true;
            fso.setORD_LONG_OVRD_FLG("0");
        }

        // Synch reset Order Target sqf of FSO
        if(!isSyncResetChkEnabled && StringUtil.isEqual(fso.getORD_TARGET_SQF_OVRD_FLG(),"1") )
            isOrdTargetSqfSynchReset = false;
        else
        {
            isOrdTargetSqfSynchReset = true;
            fso.setORD_TARGET_SQF_OVRD_FLG("0");
        }
    }

    /**
     * Every call in this class passes type 0, which gives a single OK button; the yes/no branch
     * has empty handlers, so both buttons only close the dialog.
     */
    private void showAlertDialogBox(String title,String msg,int type)
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        builder.setTitle(title);
        builder.setMessage(msg);

        if(type==0) // if only ok button to display
        {
            builder.setPositiveButton(getResources().getString(R.string.general_ok), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    // Do nothing but close the dialog
                    return;
                }
            });
        }
        else{

            builder.setPositiveButton(getResources().getString(R.string.general_yes), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {

                }

            });
            builder.setNegativeButton(getResources().getString(R.string.general_no), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {


                }

            });
        }

        AlertDialog alert = builder.create();
        // Touching outside does not dismiss the alert, so the user has to press a button.
        alert.setCanceledOnTouchOutside(false);
        alert.show();
    }


    // Cancels all pending requests when the activity is stopped
    @Override
    protected void onStop() {
        // Unregister the broadcast receiver
        if(receiver != null) {
            // Removes the listener first, so no network callback reaches this activity once it is
            // stopped.
            receiver.unregisterListener(this);
        }
        // unregisterReceiver throws IllegalArgumentException if the receiver was not registered;
        // that case is logged and shutdown continues.
        try {
            unregisterReceiver(receiver);
        } catch (IllegalArgumentException e) {
            Log.e(getResources().getString(R.string.title_activity_activation_screen), e.getMessage());
        }
        // Reset so the next onResume registers a new receiver.
        receiver = null;

        // Cancels the requests tracked by ApplicationController; this screen's own queue is
        // cancelled separately in onDestroy.
        ApplicationController.getInstance().cancelAllRequests();
        super.onStop();
    }

    // This screen's own queue is cancelled when it is destroyed, so no sync response reaches it
    // after it is gone.
    @Override
    protected void onDestroy() {
        // The filter returns true for every request, so everything still queued or in flight on
        // this queue is cancelled.
        mQueue.cancelAll(new RequestQueue.RequestFilter() {
            @Override
            public boolean apply(Request<?> request) {
                return true;
            }
        });
        super.onDestroy();
    }

    /**
     * Resets the terminal icon to its testing state, then sets it from the connection type: on
     * Wi-Fi the terminal is pinged and the reply chooses connected or not connected; on mobile
     * data the cellular icon is shown; with neither, the testing icon stays.
     */
    @Override
    public void networkConnected() {
        // Have the terminal image view in the top right to be the default icon
        UpdateTerminalNotifier.testConnection(this, mConnectedToTerminal);

        // Check if we have a WIFI connection
        if (NetworkOperation.isWiFiConnected(this)) {

            // The ping replies asynchronously through this callback, so the icon changes only
            // after the terminal answers or the request fails.
            mTerminalOperation.pingTerminal(new ServerCallback() {
                @Override
                public void successResponse(JSONObject result) {
                    UpdateTerminalNotifier.terminalConnected(FsoListActivity.this, mConnectedToTerminal);
                }

                @Override
                public void errorResponse(VolleyError error) {
                    UpdateTerminalNotifier.terminalNotConnected(FsoListActivity.this, mConnectedToTerminal);
                }
            });
        } else if ((NetworkOperation.isMobileConnected(this))) {
            UpdateTerminalNotifier.cellularNetwork(this, mConnectedToTerminal);
        }
    }

    /**
     * With no network, the icon shows airplane mode when the global setting is non-zero, and an
     * unknown-network state otherwise.
     */
    @Override
    public void networkNotConnected() {
        // Have the terminal image view in the top right to be the default icon
        UpdateTerminalNotifier.testConnection(this, mConnectedToTerminal);

        // The AIRPLANE_MODE_ON global setting defaults to 0 here, so an unreadable setting counts
        // as airplane mode off.
        if (Settings.Global.getInt(getContentResolver(), Settings.Global.AIRPLANE_MODE_ON, 0) != 0) {
            UpdateTerminalNotifier.airplaneMode(this, mConnectedToTerminal);
        } else {
            UpdateTerminalNotifier.unknownNetwork(this, mConnectedToTerminal);
        }
    }



}
