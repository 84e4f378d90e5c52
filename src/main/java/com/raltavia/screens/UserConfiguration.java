/*
 * Lets the user edit institute details, pick spinner options and choose or add workflows that are
 * unlocked by auth codes, storing everything in the "OasisLite" SharedPreferences. The text on the
 * save button holds the screen's state: "save" writes settings, "submit" (shown when no workflow
 * is stored) checks an auth code, and "cancel" means the add-workflow entry is open. onResume
 * loads stored values into the views and registers a connectivity receiver, whose callbacks set
 * the terminal status icon; onStop unregisters it. Spinner choices are kept as position indexes in
 * two int fields, which the save path and the sync button both read.
 */
package com.raltavia.screens;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.InputFilter;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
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
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.raltavia.corelogics.AlertDialogBox;
import com.raltavia.corelogics.AppUtil.AppUtility;
import com.raltavia.corelogics.AppUtil.ApplicationController;
import com.raltavia.corelogics.AppUtil.ConfigUtility;
import com.raltavia.corelogics.AppUtil.HomeScreenCheckPoints;
import com.raltavia.corelogics.Constants;
import com.raltavia.corelogics.DBHandlers.WorkflowOperations;
import com.raltavia.corelogics.Interfaces.NetworkState;
import com.raltavia.corelogics.Interfaces.ServerCallback;
import com.raltavia.corelogics.NetworkUtil.NetworkBroadcastReceiver;
import com.raltavia.corelogics.NetworkUtil.NetworkOperation;
import com.raltavia.corelogics.OasisDatabaseHelper;
import com.raltavia.corelogics.SBCUtil.SBCOperations;
import com.raltavia.corelogics.SBCUtil.SbcAutoSyncTimer;
import com.raltavia.corelogics.TerminalUtil.TerminalOperation;
import com.raltavia.corelogics.TerminalUtil.UpdateTerminalNotifier;
import com.raltavia.oasislite.R;
import com.raltavia.screens.Activities.ActivationScreen;

import java.util.ArrayList;
import java.util.Collections;

import org.json.JSONObject;

/**
 * Acts as the selection listener for the verify-internet and sync-timer spinners, as the callback
 * through which SbcAutoSyncTimer reports its time value, and as the network state listener that
 * the connectivity receiver notifies.
 */
public class UserConfiguration extends LocalizationActivity implements AdapterView.OnItemSelectedListener,SbcAutoSyncTimer.TimerCallbackInterface,NetworkState {

    private final String LOG_TAG = ActivationScreen.class.getName();
    private static final String TAG = "UserConfiguration";
    private TextView mTitleTextView;
    private ImageView mTitleImageView,mConnectedToTerminal;
    private TerminalOperation mTerminalOperation;

    private String[] arrLogDaysSpinner;
    private String[] arrLogMemSpinner;
    private String[] arrServersSpinner;
    /**
     * Position index in spinnerSyncSbc, written by the selection listeners; it is 0 until a
     * selection event arrives, and it is stored both as an index and as a lookup key for the item
     * text.
     */
    private int userSelectionSbcSyncTimer;
    private int userSelectionVerifyInternet;

    private EditText editTextInstId, editTextInstName, editTextInstEmail,editTextInstPhNum,editTextPersNote, editTextAuthCode, editTextNewAuthCode;
    private Spinner spinnerVerifyInternet,spinnerLogMry,spinnerServer;
    private Button buttonUserConfigSave,buttonUserConfigAddMore,previous,syncSbc;
    /**
     * Assigned in initializeUserConfigValues, which runs from onResume, so the sync button handler
     * depends on onResume having run first.
     */
    private SharedPreferences sp;
    private SharedPreferences.Editor editor;
    private NetworkBroadcastReceiver receiver;
    private LinearLayout layoutAuthCode,layoutWorkflowSpinner,layoutNewAuthCode,layoutAddNewWorkFlow;
    private Spinner spinnerWorkflow;
    private ArrayAdapter<String> workFlowAdapter;
    private ArrayAdapter<String> verifyInternetAdapter;
    private ArrayAdapter<String> syncSbcTimerAdapter;
    /**
     * Message code that handler reacts to; any other value of msg.what is ignored.
     */
    protected static final int GET_SBC_METHOD_CALL=0;

    private AlertDialogBox alertDialogBox;

    private ProgressDialog mProgressDialog;

    private RequestQueue mQueue;
    private SBCOperations mOperations;

    private SbcAutoSyncTimer sbcAutoSyncTimer;

    private AdapterView.OnItemSelectedListener spinnerListenner;
    public Spinner spinnerSyncSbc;

    /**
     * Order matters here: setContentView must come before initVolley, which looks up the views,
     * and loadUserConfigSpinners and the empty-database check both use views that initVolley
     * binds.
     */
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // FRAG_LOAD_INSTR is reset to 0 here and later set to 2 after a successful submit or to 1
        // after a workflow change in saveUserConfigValues.
        ApplicationController.getSharedPreferences().edit().putInt("FRAG_LOAD_INSTR",0).apply();

        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        LayoutInflater inflator = LayoutInflater.from(this);

        sbcAutoSyncTimer = new SbcAutoSyncTimer(this);
        sbcAutoSyncTimer.registerTimerCallbackInterface(this);

        // The custom action bar view is inflated with no parent and then attached through
        // setCustomView.
        View view = inflator.inflate(R.layout.custom_actionbar, null);
        mTitleTextView = (TextView) view.findViewById(R.id.title_text);
        mTitleImageView = (ImageView) view.findViewById(R.id.icon);
        mConnectedToTerminal=(ImageView)view.findViewById(R.id.connectedToTerminal);
        mTitleTextView.setText(getResources().getString(R.string.title_activity_user_configuration));
        getSupportActionBar().setCustomView(view);
        getSupportActionBar().setDisplayShowCustomEnabled(true);
        setContentView(R.layout.activity_user_configuration);


        initVolley();
        loadUserConfigSpinners();

        //Check if the DB is empty
        if(WorkflowOperations.isDBEmpty(OasisDatabaseHelper.getInstance(this).getReadableDatabase())) {
            // With no workflow stored, the screen switches to first-time mode: the workflow picker
            // is hidden, auth code entry is shown and the save button is relabelled to submit,
            // which selects the submit branch in the click handler below.
            layoutWorkflowSpinner.setVisibility(View.GONE);
            layoutAuthCode.setVisibility(View.VISIBLE);
            buttonUserConfigSave.setText(getResources().getString(R.string.btn_submit_text));
            buttonUserConfigAddMore.setVisibility(View.GONE);
        }
        // Set Text to All caps
        editTextInstId.setFilters(new InputFilter[] { new InputFilter.AllCaps() });

        // The activity is only the first listener for these spinners; its onItemSelected swaps in
        // a separate listener for each spinner on the first event.
        spinnerVerifyInternet.setOnItemSelectedListener(this);
        spinnerSyncSbc.setOnItemSelectedListener(this);

        try {
            buttonUserConfigSave.setOnClickListener(new View.OnClickListener() {

                public void onClick(View view) {
                    // Code To Save the user config values
                    if (buttonUserConfigSave.getText().toString().equals(getApplicationContext().getString(R.string.btn_save_text))) {
                        // Email is checked before phone, so only the first failing check shows a
                        // toast and nothing is saved.
                        if (!isValidEmail()) {
                            Toast toast = Toast.makeText(getBaseContext(), getResources().getString(R.string.email_invalid), Toast.LENGTH_LONG);
                            toast.show();
                        } else if (!isPhoneNumber()) {
                            Toast toast = Toast.makeText(getBaseContext(), getResources().getString(R.string.phone_invalid), Toast.LENGTH_LONG);
                            toast.show();
                        } else {
                            saveUserConfigValues();
                        }
                    } else if (buttonUserConfigSave.getText().toString().equals(getApplicationContext().getString(R.string.btn_submit_text))) {         // Code to Validate the authcode
                        if (!isValidEmail()) {
                            Toast toast = Toast.makeText(getBaseContext(), getResources().getString(R.string.email_invalid), Toast.LENGTH_LONG);
                            toast.show();
                        } else if (!isPhoneNumber()) {
                            Toast toast = Toast.makeText(getBaseContext(), getResources().getString(R.string.phone_invalid), Toast.LENGTH_LONG);
                            toast.show();
                        } else {
                            if(editTextAuthCode.getText().toString().equals("")) {
                                Toast.makeText(UserConfiguration.this, getString(R.string.please_enter_auth_code), Toast.LENGTH_SHORT).show();
                            }
                            else {
                                // A null result is treated as a rejected auth code; a non-null
                                // result is the name of the workflow that was loaded.
                                String workflowName = ConfigUtility.loadJSONWorkflow(UserConfiguration.this, editTextAuthCode.getText().toString());
                                if (workflowName != null) {
                                    // The spinner has to be filled before saveUserConfigValues,
                                    // because that method reads spinnerWorkflow.getSelectedItem().
                                    setUpWorkFlowSpinner();
                                    saveUserConfigValues();
                                    layoutWorkflowSpinner.setVisibility(View.VISIBLE);
                                    layoutAuthCode.setVisibility(View.GONE);
                                    buttonUserConfigSave.setText(getResources().getString(R.string.btn_save_text));
                                    buttonUserConfigAddMore.setVisibility(View.GONE);
                                    ApplicationController.getSharedPreferences().edit().putInt("FRAG_LOAD_INSTR",2).apply();

                                    // Loading the workflow named DEBUG_MODE_ALL_WORKFLOW keeps the
                                    // user on this screen in normal save mode; any other name
                                    // opens the home screen and closes this one.
                                    if(!workflowName.equals("DEBUG_MODE_ALL_WORKFLOW")) {

                                        Intent intent;
                                        intent = new Intent(UserConfiguration.this, HomeScreenActivity.class);
                                        startActivity(intent);
                                        finish();
                                    }
                                } else {
                                    Toast.makeText(UserConfiguration.this, getResources().getString(R.string.auth_code_wrong), Toast.LENGTH_SHORT).show();
                                }
                            }
                        }
                    } else if (buttonUserConfigSave.getText().toString().equals(getApplicationContext().getString(R.string.btn_cancel_text))) {
                        // Leaves add mode: the add-new layout is re-enabled, the pending code is
                        // cleared and hidden, and the save label goes back to "save".
                        buttonUserConfigAddMore.setText(getResources().getString(R.string.btn_add_new_workflow_text));
                        AppUtility.changeViewStatus(layoutAddNewWorkFlow, true);
                        editTextNewAuthCode.setText("");

                        layoutNewAuthCode.setVisibility(View.GONE);
                        buttonUserConfigSave.setText(getResources().getString(R.string.btn_save_text));
                    }
                }
            });
        }
        catch(Exception e)
        {
        }

        previous = (Button)findViewById(R.id.previous_home);
        previous.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {

                // Leaving for the home screen is blocked until some workflow has been chosen, so
                // with no flow name the user is only prompted for an auth code.
                if(ConfigUtility.getFlowName()==null)
                {
                    Toast.makeText(UserConfiguration.this,getString(R.string.please_enter_auth_code),Toast.LENGTH_SHORT).show();
                }
                else
                {


                    Intent i = new Intent(UserConfiguration.this,HomeScreenActivity.class);
                    // REORDER_TO_FRONT brings an existing HomeScreenActivity in the task to the
                    // front instead of stacking a new copy.
                    i.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                    startActivity(i);
                    finish();

                }
            }});

        buttonUserConfigAddMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A "cancel" label on the save button means add mode is open, so this click
                // submits the new code; otherwise the click opens add mode.
                if (buttonUserConfigSave.getText().toString().equals(getResources().getString(R.string.btn_cancel_text))) {
                    // When containWorkflow reports the entered code as already present, the click
                    // does nothing and the form stays in add mode.
                    if (!WorkflowOperations.containWorkflow(OasisDatabaseHelper.getInstance(UserConfiguration.this).getReadableDatabase(), editTextNewAuthCode.getText().toString())) {
                        if(editTextNewAuthCode.getText().toString().equals(""))
                            Toast.makeText(UserConfiguration.this, getString(R.string.auth_code_wrong), Toast.LENGTH_SHORT).show();
                        else {

                            // When the code is accepted, the spinner is rebuilt so it includes the
                            // new workflow, and the form returns to normal save mode.
                            String workflowName = ConfigUtility.loadJSONWorkflow(UserConfiguration.this, editTextNewAuthCode.getText().toString());
                            if (workflowName != null) {
                                setUpWorkFlowSpinner();
                                buttonUserConfigAddMore.setText(getResources().getString(R.string.btn_add_new_workflow_text));
                                editTextNewAuthCode.setText("");
                                layoutNewAuthCode.setVisibility(View.GONE);
                                buttonUserConfigSave.setText(getResources().getString(R.string.btn_save_text));
                                AppUtility.changeViewStatus(layoutAddNewWorkFlow, true);

                                Toast.makeText(UserConfiguration.this, workflowName + " " + getString(R.string.new_workflow_added), Toast.LENGTH_SHORT).show();
                            } else {
                                // On a rejected code only the field is cleared; the screen stays
                                // in add mode and this branch shows no toast.
                                editTextNewAuthCode.setText("");
                            }
                        }
                    }
                } else {
                    // Entering add mode: the code field is shown, the add-new layout is disabled,
                    // the save button becomes "cancel" and this button becomes "add".
                    layoutNewAuthCode.setVisibility(View.VISIBLE);
                    AppUtility.changeViewStatus(layoutAddNewWorkFlow, false);
                    buttonUserConfigSave.setText(getResources().getString(R.string.btn_cancel_text));
                    buttonUserConfigAddMore.setText(getResources().getString(R.string.btn_add_text));
                }
            }
        });

    }


    /**
     * Reads every stored workflow name, sorts the names alphabetically and keeps the current flow
     * selected. For example, stored [B, A] with current flow B becomes [A, B] with position 1
     * selected.
     */
    private void setUpWorkFlowSpinner() {


        ArrayList<String> workflows = WorkflowOperations.getAllWorkflowName(OasisDatabaseHelper.getInstance(UserConfiguration.this).getReadableDatabase());
        Collections.sort(workflows);

        workFlowAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, workflows);
        spinnerWorkflow.setAdapter(workFlowAdapter);

        int selectedFlowIndex;

        int indexOfCurrentSelectedFlow = workflows.indexOf(ConfigUtility.getFlowName());
        // If the current flow name is not in the list, the first entry (position 0) is selected
        // whenever the list has at least one entry.
        if(indexOfCurrentSelectedFlow < 0) {

            selectedFlowIndex = indexOfCurrentSelectedFlow;
            if(workflows.size() > 0) {
                selectedFlowIndex = 0;
            }

            spinnerWorkflow.setSelection(selectedFlowIndex);
        }
        else {
            selectedFlowIndex = workflows.indexOf(ConfigUtility.getFlowName());
            spinnerWorkflow.setSelection(selectedFlowIndex);
        }
    }


    /**
     * On a press that lands outside the focused text field, the keyboard is hidden; super is still
     * called, so the touch is delivered as usual.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {

        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            View view = getCurrentFocus();
            if (view instanceof EditText) {
                Rect outRect = new Rect();
                view.getGlobalVisibleRect(outRect);
                if (!outRect.contains((int) event.getRawX(), (int) event.getRawY())) {
                    AppUtility.hideKeyboard(this, view);
                }
            }
        }
        return super.dispatchTouchEvent(event);
    }


    @Override
    public void onResume() {
        // Runs before super.onResume, and is also what assigns sp, which the sync button needs.
        initializeUserConfigValues();
        super.onResume();

        // A new receiver is made and registered on resume unless one is still registered; onStop
        // unregisters it.
        if (receiver == null) {
            receiver = new NetworkBroadcastReceiver();
            receiver.registerListener(this);
            registerReceiver(receiver, new IntentFilter(android.net.ConnectivityManager.CONNECTIVITY_ACTION));
        }
        // Starts a repeating connectivity check at Constants.NETWORK_PING_INTERVAL that updates
        // the terminal icon.
        UpdateTerminalNotifier.executeNetworkConnectivity(Constants.NETWORK_PING_INTERVAL,mConnectedToTerminal, this,mTerminalOperation);

    }

    @Override
    protected void onPause() {
        super.onPause();
        // The filter returns true for every request, so all pending requests in this activity's
        // queue are cancelled when it pauses.
        mQueue.cancelAll(new RequestQueue.RequestFilter() {
            @Override
            public boolean apply(Request<?> request) {
                return true;
            }
        });

    }

    /**
     * Besides creating the Volley queue, binds every view and spinner adapter this screen uses, so
     * it must run after setContentView.
     */
    private void initVolley() {

        mQueue = Volley.newRequestQueue(this);

        layoutAuthCode=(LinearLayout) findViewById(R.id.layout_auth_code);
        layoutWorkflowSpinner=(LinearLayout) findViewById(R.id.layout_workflow_spinner);
        layoutNewAuthCode=(LinearLayout) findViewById(R.id.layout_new_auth_code);

        layoutAddNewWorkFlow = (LinearLayout) findViewById(R.id.add_new_workflow);

        editTextInstId = (EditText) findViewById(R.id.et_val_inst_id);
        editTextInstName = (EditText) findViewById(R.id.et_val_inst_name);
        editTextInstEmail = (EditText) findViewById(R.id.et_val_inst_email);
        editTextInstPhNum = (EditText) findViewById(R.id.et_val_inst_phnum);
        editTextPersNote = (EditText) findViewById(R.id.etml_val_pers_note);
        editTextAuthCode =(EditText) findViewById(R.id.et_val_auth_code);
        editTextNewAuthCode = (EditText) findViewById(R.id.et_val_new_auth_code);


        spinnerVerifyInternet = (Spinner) findViewById(R.id.spn_val_verify_internet);
        spinnerSyncSbc = (Spinner) findViewById(R.id.spn_sbc_timer);
        spinnerLogMry = (Spinner) findViewById(R.id.spn_val_log_mry);
        spinnerServer = (Spinner) findViewById(R.id.spn_val_server_url);
        spinnerWorkflow = (Spinner) findViewById(R.id.spn_val_workflow);

        buttonUserConfigSave = (Button) findViewById(R.id.btn_user_config_save);
        buttonUserConfigAddMore = (Button) findViewById(R.id.btn_user_config_add_more);

        verifyInternetAdapter = new ArrayAdapter<String>(
                this, android.R.layout.simple_spinner_item, getResources().getStringArray(R.array.verify_internet_list));

        // Timer options come from Constants.syncSbcTimerValues; the saved preference is a position
        // in this array, and the display text is stored with it.
        syncSbcTimerAdapter = new ArrayAdapter<String>(
                this, android.R.layout.simple_spinner_item, Constants.syncSbcTimerValues);

        spinnerVerifyInternet.setAdapter(verifyInternetAdapter);
        spinnerSyncSbc.setAdapter(syncSbcTimerAdapter);

        syncSbc = (Button) findViewById(R.id.btn_sync_sbc);
        syncSbc.setOnClickListener(onClickListener);

        mTerminalOperation=new TerminalOperation();

    }

    /**
     * Saves the selected timer position and its text, then starts the auto-sync timer with that
     * text, 0L and false; sp must already have been assigned by onResume.
     */
    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if(v.getId()==R.id.btn_sync_sbc)
            {
                editor = sp.edit();
                editor.putInt("syncSbcTimer",userSelectionSbcSyncTimer);
                String syncSbcSpinnerValue = (String) spinnerSyncSbc.getItemAtPosition(userSelectionSbcSyncTimer);
                editor.putString("syncSbcSpinnerValue",syncSbcSpinnerValue);
                editor.apply();
                sbcAutoSyncTimer.autoSyncSbcTimer(syncSbcSpinnerValue,0L,false);
            }
        }
    };


    /**
     * Created during construction on the UI thread with the no-argument Handler constructor, so
     * messages are handled on the main looper.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if(msg.what == GET_SBC_METHOD_CALL)
            {
                    mOperations.getSBCMetadata();
            }
        }
    };

    public boolean isValidEmail() {

        return editTextInstEmail.getText().toString().equals("") || editTextInstEmail.getText().toString().matches("[a-zA-Z0-9._-]+@[a-zA-Z0-9-]+(\\.[a-zA-Z0-9-]+)+");
    }

    public boolean isPhoneNumber() {
        // Empty, or between 10 and 12 characters long
        return (editTextInstPhNum.getText().toString().length() >= 10 && editTextInstPhNum.getText().toString().length() <= 12) || editTextInstPhNum.getText().toString().equals("");
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_user_configuration, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // The clear-all item only shows a toast here; super is still called, so default menu
        // handling goes on.
        if (id == R.id.action_clear_all_user_config) {

            Toast.makeText(this, getString(R.string.work_in_progress), Toast.LENGTH_SHORT).show();
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * The log-memory and server spinners are fixed lists whose selections are stored as positions;
     * the default memory position 2 is "30MB".
     */
    private void loadUserConfigSpinners() {

        arrLogDaysSpinner = new String[] {"7"};

        arrLogMemSpinner = new String[] {"5MB", "15MB", "30MB", "50MB"};
        ArrayAdapter<String> logMemAdapter = new ArrayAdapter<String>(
                this,
                android.R.layout.simple_spinner_dropdown_item,
                arrLogMemSpinner);
        spinnerLogMry.setAdapter(logMemAdapter);

        arrServersSpinner = new String[] {"PROD", "BETA"};
        ArrayAdapter<String> serversAdapter = new ArrayAdapter<String>(
                this,
                android.R.layout.simple_spinner_dropdown_item,
                arrServersSpinner);
        spinnerServer.setAdapter(serversAdapter);

    }

    private void initializeUserConfigValues()
    {
        sp = getSharedPreferences("OasisLite", Context.MODE_PRIVATE);
        editor = sp.edit();

        editTextInstId.setText(sp.getString("userconfig_instid", ""));
        editTextInstName.setText(sp.getString("userconfig_instname", ""));
        editTextInstEmail.setText(sp.getString("userconfig_instemail", ""));
        editTextInstPhNum.setText(sp.getString("userconfig_instphnum", ""));
        editTextPersNote.setText(sp.getString("userconfig_persnote", ""));

        int logDaysSpinner = sp.getInt("spinnerlogdays", 0);
        // Defaults apply when nothing has been saved yet: memory position 2 ("30MB") and server
        // position 0 ("PROD").
        int logMryPosition = sp.getInt("spinnerlogmry", 2);
        int logSelectPos = sp.getInt("spinnerserver", 0);

        spinnerLogMry.setSelection(logMryPosition);
        spinnerServer.setSelection(logSelectPos);

        System.out.println("spinnerVerifyInternet.getSelectedItemPosition(): "+spinnerVerifyInternet.getSelectedItemPosition());
        // -1 marks a value that has never been saved, in which case the spinner keeps its first
        // item.
        if(sp.getInt("verifyInternet",-1) != -1) {
            spinnerVerifyInternet.setSelection(sp.getInt("verifyInternet",-1));
        }

        if(sp.getInt("syncSbcTimer",-1) != -1){
            spinnerSyncSbc.setSelection(sp.getInt("syncSbcTimer",-1));
        }

        // Setup the workflow spinner values, if the DB has some workflow data
        if(!WorkflowOperations.isDBEmpty(OasisDatabaseHelper.getInstance(UserConfiguration.this).getReadableDatabase())) {
            setUpWorkFlowSpinner();
        }

    }

    /**
     * Compares each field with its stored value, writes only the values that differ and records
     * whether anything changed, then shows either a saved toast or a no-changes toast.
     */
    private void saveUserConfigValues() {

        int valueChanged = 0;
        sp = getSharedPreferences("OasisLite", Context.MODE_PRIVATE);
        editor = sp.edit();

        if (!sp.getString("userconfig_instid", "").equals(editTextInstId.getText().toString())) {
            editor.putString("userconfig_instid", editTextInstId.getText().toString());
            valueChanged = 1;
        }
        if (!sp.getString("userconfig_instname", "").equals(editTextInstName.getText().toString())) {
            editor.putString("userconfig_instname", editTextInstName.getText().toString());
            valueChanged = 1;
        }
        if (!sp.getString("userconfig_instphnum", "").equals(editTextInstPhNum.getText().toString())) {
            editor.putString("userconfig_instphnum", editTextInstPhNum.getText().toString());
            valueChanged = 1;
        }
        if (!sp.getString("userconfig_persnote", "").equals(editTextPersNote.getText().toString())) {
            editor.putString("userconfig_persnote", editTextPersNote.getText().toString());
            valueChanged = 1;
        }
        if (!sp.getString("userconfig_instemail", "").equals(editTextInstEmail.getText().toString())) {
            editor.putString("userconfig_instemail", editTextInstEmail.getText().toString());
            valueChanged = 1;
        }
        // Because the stored default is -1 and an index is at least 0, the first save always
        // writes this key; for example, a stored -1 against selection 0 counts as a change.
        if (sp.getInt("verifyInternet",-1) != userSelectionVerifyInternet){
            editor.putInt("verifyInternet", userSelectionVerifyInternet);
            valueChanged = 1;
        }

        if(sp.getInt("syncSbcTimer",-1) != userSelectionSbcSyncTimer){
            editor.putInt("syncSbcTimer",userSelectionSbcSyncTimer);
            // The item text at the selected position is stored alongside the index, for the
            // auto-sync timer to use.
            String syncSbcSpinnerValue = (String) spinnerSyncSbc.getItemAtPosition(userSelectionSbcSyncTimer);
            editor.putString("syncSbcSpinnerValue",syncSbcSpinnerValue);
            valueChanged = 1;
        }

        // Preferences are applied before the workflow step; apply writes to disk asynchronously.
        editor.apply();
        // Requires spinnerWorkflow to have an adapter and a selection, which setUpWorkFlowSpinner
        // provides. A different selection saves that flow with its mandatory and optional data and
        // sets FRAG_LOAD_INSTR to 1.
        if(!spinnerWorkflow.getSelectedItem().toString().equals(ConfigUtility.getFlowName())) {
            String selectedFlow = spinnerWorkflow.getSelectedItem().toString();
            ConfigUtility.saveWorkflow(selectedFlow,
                    WorkflowOperations.getMandatory(OasisDatabaseHelper.getInstance(UserConfiguration.this).getReadableDatabase(), selectedFlow),
                    WorkflowOperations.getOptional(OasisDatabaseHelper.getInstance(UserConfiguration.this).getReadableDatabase(), selectedFlow));
            ApplicationController.getSharedPreferences().edit().putInt("FRAG_LOAD_INSTR",1).apply();
            valueChanged = 1;
        }

        if(valueChanged==1) {
            Toast toast = Toast.makeText(getBaseContext(),getResources().getString(R.string.usr_config_saved_successfully),Toast.LENGTH_LONG);
            toast.show();

        }
        else
        {
            Toast toast = Toast.makeText(this, getString(R.string.no_changes_made), Toast.LENGTH_SHORT);
            toast.show();
        }
    }

    /**
     * Removes the institute fields and the log and server positions; the verifyInternet,
     * syncSbcTimer and workflow values are left in place.
     */
    private void clearAllUserConfig() {

        SharedPreferences sp = getSharedPreferences("OasisLite", Context.MODE_PRIVATE);


        SharedPreferences.Editor editor = sp.edit();
        editor.remove("userconfig_instid");
        editor.remove("userconfig_instname");
        editor.remove("userconfig_instemail");
        editor.remove("userconfig_instphnum");
        editor.remove("userconfig_persnote");
        editor.remove("spinnerlogdays");
        editor.remove("spinnerlogmry");
        editor.remove("spinnerserver");
        editor.apply();
    }

    /**
     * With eventType 0 the dialog has a single OK button that only closes it. Any other value
     * gives Yes and No buttons, and Yes shows the deletion toast and relaunches this activity with
     * its own intent.
     */
    private void showConfirmAlertDialogForFsoDelete(String alertTitle,String alertMessage,int eventType)
    {
        AlertDialog.Builder fileErrAlertDialog;
        fileErrAlertDialog = new AlertDialog.Builder(UserConfiguration.this);
        fileErrAlertDialog.setTitle(alertTitle);
        fileErrAlertDialog.setMessage(alertMessage);

        if(eventType == 0) {
            fileErrAlertDialog.setPositiveButton(
                    getResources().getString(R.string.general_ok),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    });
        }
        else {
            fileErrAlertDialog.setPositiveButton(
                    getResources().getString(R.string.general_yes),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                            Toast toast = Toast.makeText(getBaseContext(), getResources().getString(R.string.usr_config_deletion_success), Toast.LENGTH_LONG);
                            toast.show();
                            finish();
                            startActivity(getIntent());
                        }
                    });

            fileErrAlertDialog.setNegativeButton(
                    getResources().getString(R.string.general_no),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    });
        }

        AlertDialog alert = fileErrAlertDialog.create();
        // Touching outside the dialog does not dismiss it, so the user has to pick a button.
        alert.setCanceledOnTouchOutside(false);
        alert.show();
    }

    /**
     * On Yes, the home-screen checkpoint data is cleared and reinitialization is triggered before
     * the settings are saved; No leaves everything unchanged.
     */
    private void showComfirmWorkflowChange() {
        final AlertDialogBox dialogBox = new AlertDialogBox(UserConfiguration.this);
        dialogBox.setAlertDialogBox(getString(R.string.general_warning),getString(R.string.confirm_config_change));
        dialogBox.getAlertDialogBox().setPositiveButton(getResources().getString(R.string.general_yes),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Clear check point data
                        HomeScreenCheckPoints.removeAllData();
                        HomeScreenCheckPoints.triggerReinitialization();
                        saveUserConfigValues();
                    }
                });

        dialogBox.getAlertDialogBox().setNegativeButton(getResources().getString(R.string.general_no),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // No change in Workflow
                    }
                });
        dialogBox.showAlertDialogBox();
    }

    @Override
    protected void onStop() {
        // The listener is removed first so the receiver stops calling back into this activity.
        if(receiver!=null) {
            receiver.unregisterListener(this);
        }

        // unregisterReceiver throws IllegalArgumentException for a receiver that is not
        // registered; this is caught and logged so onStop can finish.
        try {
            unregisterReceiver(receiver);
        }catch (IllegalArgumentException iae) {
            Log.e(getResources().getString(R.string.title_activity_activation_screen), iae.getMessage());
        }
        // Setting the receiver to null makes the next onResume create and register a new one.
        receiver = null;

        // Cancels requests held by the app-wide controller, in addition to the queue that onPause
        // cancels.
        ApplicationController.getInstance().cancelAllRequests();
        super.onStop();
    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {

        // Setting up the listener here replaces the activity as listener, so the very first
        // selection is recorded here before that happens.
        if (adapterView.getId() == R.id.spn_val_verify_internet) {
            userSelectionVerifyInternet = i;
        } else if (adapterView.getId() == R.id.spn_sbc_timer) {
            userSelectionSbcSyncTimer = i;
        }
        selectItemsFromSpinner(adapterView.getId());
    }


    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {

    }

    @Override
    public void onBackPressed() {
        // While add mode is open, Back closes it and restores the save label instead of leaving
        // the screen.
        if(buttonUserConfigSave.getText().toString().equals(getResources().getString(R.string.btn_cancel_text))){
            buttonUserConfigAddMore.setText(getResources().getString(R.string.btn_add_new_workflow_text));
            editTextNewAuthCode.setText("");
            layoutNewAuthCode.setVisibility(View.GONE);
            buttonUserConfigSave.setText(getResources().getString(R.string.btn_save_text));
        }
        else
        {
        super.onBackPressed();}
    }

    /**
     * Replaces the activity as listener for the given spinner with one that only records the
     * position, so after the first event the activity's onItemSelected no longer receives events
     * from that spinner.
     */
    public void selectItemsFromSpinner(int id){
        if(id==R.id.spn_val_verify_internet){
            spinnerVerifyInternet.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                    userSelectionVerifyInternet = position;

                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });
        }else if(id==R.id.spn_sbc_timer){
            spinnerSyncSbc.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                    userSelectionSbcSyncTimer = position;
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });
        }
    }

    /**
     * Called by SbcAutoSyncTimer with a time value, which is stored under "sbcAutoSyncTime"; this
     * also reassigns the shared sp and editor fields.
     */
    @Override
    public void setTimerValueInSp(String timerValue) {
        sp = getSharedPreferences("OasisLite", Context.MODE_PRIVATE);
        editor = sp.edit();
        editor.putString("sbcAutoSyncTime",timerValue);
        editor.apply();
    }

    @Override
    public void networkConnected() {
        // The icon is first set to its testing state; on Wi-Fi, the asynchronous ping result then
        // sets it to connected or not connected.
        UpdateTerminalNotifier.testConnection(this,mConnectedToTerminal);
        if(NetworkOperation.isWiFiConnected(this)) {
            mTerminalOperation.pingTerminal(new ServerCallback() {
                @Override
                public void successResponse(JSONObject response) {
                    UpdateTerminalNotifier.terminalConnected(UserConfiguration.this,mConnectedToTerminal);
                }

                @Override
                public void errorResponse(VolleyError error) {
                    UpdateTerminalNotifier.terminalNotConnected(UserConfiguration.this,mConnectedToTerminal);
                }
            });
        }
        else if(NetworkOperation.isMobileConnected(this))
        {
            UpdateTerminalNotifier.cellularNetwork(this,mConnectedToTerminal);
        }

    }

    @Override
    public void networkNotConnected() {
        UpdateTerminalNotifier.testConnection(this,mConnectedToTerminal);
        // A non-zero AIRPLANE_MODE_ON value means airplane mode is on; the icon shows that case
        // separately from an unknown network.
        if (Settings.Global.getInt(getContentResolver(), Settings.Global.AIRPLANE_MODE_ON, 0) != 0) {
            UpdateTerminalNotifier.airplaneMode(this,mConnectedToTerminal);
        } else {
            UpdateTerminalNotifier.unknownNetwork(this,mConnectedToTerminal);
        }
    }
}
