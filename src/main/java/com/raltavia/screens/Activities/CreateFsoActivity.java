/*
 * Runs a screen where a SAN and PIN are entered, checked against the server and saved as a local
 * record. Verify sends two chained requests: the first turns the pair into a list of FSO numbers,
 * and the second fetches details for that list into the shared FSOBean singleton, which the screen
 * then displays. Add copies the field values into the bean if it lacks them, resets the override
 * flags, attaches the optional schedule time, and inserts a row unless one already exists for that
 * SAN and PIN. The bean is cleared on every resume and on later edits to either field. Between
 * onResume and onStop a connectivity receiver drives the terminal status icon, and a periodic
 * connectivity task runs until onPause.
 */
package com.raltavia.screens.Activities;

import android.app.Activity;
import android.app.FragmentManager;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Rect;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.provider.Settings;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.akexorcist.localizationactivity.ui.LocalizationActivity;
import com.android.volley.VolleyError;
import com.raltavia.corelogics.AppUtil.AppUtility;
import com.raltavia.corelogics.AppUtil.ApplicationController;
import com.raltavia.corelogics.AppUtil.ProgressAlertIndicator;
import com.raltavia.corelogics.Constants;
import com.raltavia.corelogics.DBHandlers.FsoDBHandler;
import com.raltavia.corelogics.FSOUtil.FSOOperation;
import com.raltavia.corelogics.Interfaces.NetworkState;
import com.raltavia.corelogics.Interfaces.ServerCallback;
import com.raltavia.corelogics.Models.FSOBean;
import com.raltavia.corelogics.NetworkUtil.NetworkBroadcastReceiver;
import com.raltavia.corelogics.NetworkUtil.NetworkOperation;
import com.raltavia.oasis.losdata.StringUtil;
import com.raltavia.corelogics.TerminalUtil.TerminalOperation;
import com.raltavia.corelogics.TerminalUtil.UpdateTerminalNotifier;
import com.raltavia.oasislite.R;
import com.raltavia.screens.FsoListActivity;
import com.raltavia.screens.ScheduleFSO;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * ScheduleFSO hands the picked time back through onComplete. The NetworkBroadcastReceiver
 * registered in onResume calls networkConnected and networkNotConnected.
 */
public class CreateFsoActivity extends LocalizationActivity implements ScheduleFSO.OnCompleteListener, NetworkState{

    private static final String LOG_TAG = "CreateFsoActivity";
    private ImageView mConnectedToTerminal;
    private ImageView previous;
    private ImageView next;
    private TextView mTitleTextView;
    private ImageView mTitleImageView;
    private ImageView previous_home;
    private TextView scheduleTime;
    private ScheduleFSO sFSO;
    private ImageButton calendar;
    private EditText sSanInput;
    private EditText sPinInput;
    private Button btnVfySanButton;
    private TextView sFsoInput; // define fso Input Field;
    private Button btnAddFsoToDb;
    private TerminalOperation mTerminalOperation;
    private NetworkBroadcastReceiver receiver;
    private ProgressDialog mProgressDialog;


    /**
     * One listener serves all five clickable views wired in init, and the view id picks the
     * branch. previous_btn lives in the custom action bar view, not in the content layout.
     */
    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            final int iId = view.getId();
            if (iId == R.id.btn_verify_san) {
                InputMethodManager inputMethodManager =
                        (InputMethodManager) getSystemService(
                                Activity.INPUT_METHOD_SERVICE);
                // The keyboard is hidden before any alert or progress dialog appears, so it does
                // not cover them.
                inputMethodManager.hideSoftInputFromWindow(
                        view.getWindowToken(), 0);
                // SAN is checked before PIN, so only the first missing field is reported. Example:
                // both fields empty gives only the san_missing alert.
                if (!StringUtil.hasValue(sSanInput.getText().toString())) {
                    ProgressAlertIndicator.customSingleButtonAlertDialog(
                            CreateFsoActivity.this,
                            getResources().getString(R.string.general_error),
                            getResources().getString(R.string.san_missing),
                            getResources().getString(R.string.general_ok),
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog,
                                                    int whichButton) {
                                    dialog.dismiss();
                                }
                            });
                } else  if (!StringUtil.hasValue(sPinInput.getText().toString())) {
                    ProgressAlertIndicator.customSingleButtonAlertDialog(
                            CreateFsoActivity.this,
                            getResources().getString(R.string.general_error),
                            getResources().getString(R.string.pin_missing),
                            getResources().getString(R.string.general_ok),
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog,
                                                    int whichButton) {
                                    dialog.dismiss();
                                }
                            });
                } else {
                    // The request is asynchronous, so the watchers below are attached right after
                    // it is sent, long before a response arrives.
                    verifySanRequest();
                    // Any later edit to the SAN clears the shared bean. Details fetched for the
                    // old input are then dropped instead of being saved under a different SAN.
                    sSanInput.addTextChangedListener(new TextWatcher() {
                        @Override
                        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                        }

                        @Override
                        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                            FSOBean.clearFSOBean();
                            Log.d("CLEAR","CLEAR");
                        }

                        @Override
                        public void afterTextChanged(Editable editable) {

                        }
                    });
                    sPinInput.addTextChangedListener(new TextWatcher() {
                        @Override
                        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                        }

                        @Override
                        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                            FSOBean.clearFSOBean();
                            Log.d("CLEAR","CLEAR");
                        }

                        @Override
                        public void afterTextChanged(Editable editable) {

                        }
                    });
                }
                // This runs before the server responds, so it reports the bean's state as it was
                // before this request.
                Log.d("PIN_VALUE","VALUE2 present = "+ StringUtil.hasValue(FSOBean.getInstance().getPIN()));
            } else if (iId == R.id.btn_add_fso) {
                // Add repeats the same SAN-then-PIN checks as verify, so a record can be added
                // without verifying first.
                if (!StringUtil.hasValue(sSanInput.getText().toString())) {
                    ProgressAlertIndicator.customSingleButtonAlertDialog(
                            CreateFsoActivity.this,
                            getResources().getString(R.string.general_error),
                            getResources().getString(R.string.san_missing),
                            getResources().getString(R.string.general_ok),
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog,
                                                    int whichButton) {
                                    dialog.dismiss();
                                }
                            });
                } else  if (!StringUtil.hasValue(sPinInput.getText().toString())) {
                    ProgressAlertIndicator.customSingleButtonAlertDialog(
                            CreateFsoActivity.this,
                            getResources().getString(R.string.general_error),
                            getResources().getString(R.string.pin_missing),
                            getResources().getString(R.string.general_ok),
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog,
                                                    int whichButton) {
                                    dialog.dismiss();
                                }
                            });
                } else {
                    // The bean's SAN and PIN are overwritten from the fields only when either one
                    // is missing. When both are already set, the bean keeps its own values, while
                    // the duplicate check in checkInsertRecord still reads the fields.
                    if (!StringUtil.hasValue(FSOBean.getInstance().getSAN()) || !StringUtil.hasValue(FSOBean.getInstance().getPIN())) {
                        FSOBean.getInstance().setSAN(sSanInput.getText().toString());
                        FSOBean.getInstance().setPIN(sPinInput.getText().toString());
                    }
                    checkInsertRecord();
                }
            } else if (iId == R.id.bnt_schedule_job) {
                // A new dialog is built on every tap. setSchedule reads the time from whichever
                // ScheduleFSO was created last.
                sFSO = new ScheduleFSO();
                FragmentManager fm = getFragmentManager();
                // The top back stack entry, if there is one, is popped before the dialog is shown.
                fm.popBackStack();
                sFSO.show(fm, "fragment_edit_name");
            } else if (iId == R.id.txt_scheduled_time) {
                sFSO = new ScheduleFSO();
                FragmentManager fm = getFragmentManager();
                fm.popBackStack();
                sFSO.show(fm, "fragment_edit_name");
            } else if (iId == R.id.previous_btn) {
                // FLAG_ACTIVITY_CLEAR_TOP brings back an existing FsoListActivity and removes the
                // activities above it. This screen is then finished.
                final Intent sScreen = new Intent(CreateFsoActivity.this, FsoListActivity.class);
                sScreen.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(sScreen);
                finish();
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);

        // The custom action bar view is inflated and assigned before setContentView. This matters
        // because init later attaches the click listener to previous, which lives in this view.
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);

        LayoutInflater mInflater = LayoutInflater.from(this);

        View mCustomView = mInflater.inflate(R.layout.custom_actionbar, null);

        mTitleTextView = (TextView) mCustomView.findViewById(R.id.title_text);

        mConnectedToTerminal = (ImageView) mCustomView.findViewById(R.id.connectedToTerminal);
        next = (ImageView)mCustomView.findViewById(R.id.next);
        previous_home = (ImageView)mCustomView.findViewById(R.id.previous_home);
        // Only the back arrow is shown in the action bar, and the home and next icons are hidden.
        previous_home.setVisibility(View.GONE);
        next.setVisibility(View.GONE);

        previous = (ImageView)mCustomView.findViewById(R.id.previous_btn);
        previous.setVisibility(View.VISIBLE);

        mTitleTextView.setText(getResources().getString(R.string.title_activity_create_fso_activity));

        getSupportActionBar().setCustomView(mCustomView);
        getSupportActionBar().setDisplayShowCustomEnabled(true);

        setContentView(R.layout.activity_create_fso);

        // The soft keyboard is requested as visible as soon as the window opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        // init must run after setContentView, because it looks up views in the content layout and
        // needs previous to be assigned already.
        init();
    }


    /**
     * A press that lands outside the focused EditText hides the keyboard. Example: the SAN field
     * is focused with screen bounds (0,100)-(720,200) and the press is at (300,500), which is
     * outside, so the keyboard hides. The event is always passed to super, so the touch still
     * reaches its target view.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            View view = getCurrentFocus();
            if (view instanceof EditText) {
                Rect outRect = new Rect();
                view.getGlobalVisibleRect(outRect);
                if (!outRect.contains((int) event.getRawX(),
                        (int) event.getRawY())) {
                    AppUtility.hideKeyboard(CreateFsoActivity.this, view);
                }
            }
        }
        return super.dispatchTouchEvent(event);
    }

    @Override
    public void onResume(){
        super.onResume();

        // Every return to this screen starts with an empty bean, so data left from an earlier
        // visit is never saved here.
        FSOBean.clearFSOBean();

        // A new receiver is made on resume unless one is still registered, and removed in onStop,
        // keeping the register and unregister calls paired.
        if (receiver == null) {
            receiver = new NetworkBroadcastReceiver();

            receiver.registerListener(CreateFsoActivity.this);

            registerReceiver(
                    receiver,
                    new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        }

        // Starts the repeating connectivity check at Constants.NETWORK_PING_INTERVAL. onPause
        // cancels it, so it only runs while the screen is in the foreground.
        UpdateTerminalNotifier.executeNetworkConnectivity(Constants.NETWORK_PING_INTERVAL, mConnectedToTerminal, CreateFsoActivity.this, mTerminalOperation);
    }

    @Override
    protected void onPause() {
        super.onPause();
        UpdateTerminalNotifier.cancelExecuteNetworkConnectivity();
    }


    private void init() {
        mTerminalOperation = new TerminalOperation();
        // The initial ScheduleFSO means sFSO is never null, even before the picker has been
        // opened.
        sFSO                 = new ScheduleFSO();
        sSanInput            = (EditText) this.findViewById(R.id.san_editText3);
        // setFilters replaces any filters declared in the layout with AllCaps alone. Typed text is
        // upper-cased, for example "ab12" becomes "AB12".
        sSanInput.setFilters(new InputFilter[] {new InputFilter.AllCaps()});
        sPinInput            = (EditText) this.findViewById(R.id.pin_editText3);
        scheduleTime         = (TextView) findViewById(R.id.txt_scheduled_time);
        sFsoInput           = (TextView) findViewById(R.id.fsoInfo_editText4);
        btnVfySanButton     = (Button) findViewById(R.id.btn_verify_san);
        btnAddFsoToDb       = (Button)findViewById(R.id.btn_add_fso);
        calendar             = (ImageButton) findViewById(R.id.bnt_schedule_job);

        btnVfySanButton.setOnClickListener(onClickListener);
        btnAddFsoToDb.setOnClickListener(onClickListener);
        scheduleTime.setOnClickListener(onClickListener);
        calendar.setOnClickListener(onClickListener);
        previous.setOnClickListener(onClickListener);
    }

    /**
     * Stores the picked time in two places. Shared preferences get it under the key "SAN_PIN",
     * read from the bean; for example, SAN "AB12" and PIN "3456" give the key "AB12_3456" with a
     * "yyyy-MM-dd HH:mm:ss" value. The bean's CAL_SCHD_DD gets the same time with a time zone
     * suffix. The add branch fills the bean's SAN and PIN before calling here, so the key is not
     * built from empty values.
     */
    public void setSchedule(){

        Date time = sFSO.getTime();

        SharedPreferences.Editor spe = ApplicationController.getSharedPreferences().edit();

        // SimpleDateFormat uses the default locale and time zone. HH is a 24-hour clock, so 2 PM
        // is written as 14.
        spe.putString(FSOBean.getInstance().getSAN() + "_" + FSOBean.getInstance().getPIN(), new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(time));

        // apply writes the preferences asynchronously and does not report failure.
        spe.apply();

        String scheduled_time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss zzz").format(time);

        FSOBean.getInstance().setCAL_SCHD_DD(scheduled_time);

    }

    /**
     * The order matters here. Override flags and the schedule are set on the bean first, and only
     * then does the argument-less insert run, after the duplicate check. The schedule is written
     * only when onComplete has put text into the time field.
     */
    public void checkInsertRecord(){

        setDefaultOverrideFlags();

        if(StringUtil.hasValue(scheduleTime.getText().toString())){

            setSchedule();
        }

        // The duplicate check uses the text currently in the fields, not the bean's SAN and PIN.
        if(!FsoDBHandler.recordExistsInDb(sSanInput.getText().toString(), sPinInput.getText().toString())) {
            FsoDBHandler.insertFSOBeanRecord();
            // After a successful insert, a toast is shown and the screen returns to the list.
            Toast.makeText(this,getResources().getString(R.string.create_fso_record_successfully_saved),Toast.LENGTH_LONG).show();
            redirectToListParent();
        }
        else {
            ProgressAlertIndicator.customSingleButtonAlertDialog(
                    this,
                    getResources().getString(R.string.general_error),
                    getResources().getString(R.string.order_already_exist),
                    getResources().getString(R.string.general_ok),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog,
                                            int whichButton) {
                            // Blanking the bean's SAN and PIN makes the check in the add branch
                            // copy the field values again on the next attempt.
                            FSOBean.getInstance().setSAN("");
                            FSOBean.getInstance().setPIN("");
                            dialog.dismiss();
                        }
                    });
        }
    }

    /**
     * Every override flag is reset to "0" before each save, so values from a previous record are
     * not carried over.
     */
    private void setDefaultOverrideFlags() {
        FSOBean.getInstance().setSAN_OVRD_FLG("0");
        FSOBean.getInstance().setPIN_OVRD_FLG("0");
        FSOBean.getInstance().setSITE_TYPE_OVRD_FLG("0");
        FSOBean.getInstance().setORD_TYPE_OVRD_FLG("0");
        FSOBean.getInstance().setCAL_SCHD_DD_OVRD_FLG("0");
        FSOBean.getInstance().setCAL_SCHD_AMPM_OVRD_FLG("0");
        FSOBean.getInstance().setNAME_OVRD_FLG("0");
        FSOBean.getInstance().setDAY_PH_OVRD_FLG("0");
        FSOBean.getInstance().setALT_PH_OVRD_FLG("0");
        FSOBean.getInstance().setADDR_OVRD_FLG("0");
        FSOBean.getInstance().setSATELLITE_OVRD_FLG("0");
        FSOBean.getInstance().setPOL_OVRD_FLG("0");
        FSOBean.getInstance().setBEAM_OVRD_FLG("0");
        FSOBean.getInstance().setORD_LAT_OVRD_FLG("0");
        FSOBean.getInstance().setORD_LONG_OVRD_FLG("0");
    }

    public void updateFSOInfoOnUI(){
        sFsoInput.setText(getResources().getString(R.string.fso_detail_fso_lbl) + " "
                + FSOBean.getInstance().getSO_ID() + " " + FSOBean.getInstance().getSO_SITE_TYPE()
                + " " + FSOBean.getInstance().getORD_TYPE() + "\n" + FSOBean.getInstance().getFIRST_NAME()
                + " " + FSOBean.getInstance().getLAST_NAME()
                + " " + getResources().getString(R.string.fso_detail_email_lbl)
                + FSOBean.getInstance().getEMAIL());
    }

    /**
     * finish is called before startActivity. No CLEAR_TOP flag is set here, so a new list instance
     * is launched.
     */
    private void redirectToListParent(){
        final Intent sScreen = new Intent(this, FsoListActivity.class);
        finish();
        startActivity(sScreen);
    }

    /**
     * Two requests run in a chain: verifySANPIN returns FSO numbers, and getFSODetails fills the
     * bean. Each result path, whether success, invalid input or error, dismisses the progress
     * dialog and shows at most the alerts it needs.
     */
    private void verifySanRequest(){

        // The dialog's button cancels both tagged requests, so the user can cancel during either
        // step.
        this.mProgressDialog = ProgressAlertIndicator.customProgressDialog(
                CreateFsoActivity.this,
                getString(R.string.general_please_wait),
                getString(R.string.fetching_information_generic),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int whichButton) {
                        //cancel request
                        ApplicationController.getInstance().cancelSpecificRequest("VERIFY_SAN_PIN");
                        ApplicationController.getInstance().cancelSpecificRequest("GET_FSO_DETAIL");
                        dialog.dismiss();
                    }
                });

        FSOOperation.verifySANPIN(sSanInput.getText().toString(), sPinInput.getText().toString(), new ServerCallback() {
            @Override
            public void successResponse(JSONObject response) {

                // A null array from the verify step is treated as a connection error, not as an
                // invalid SAN or PIN.
                JSONArray respArray = FSOOperation.verifySuccessResponse(response);

                if(respArray != null){

                    // Builds a comma-separated list of the numbers whose entries are GOOD, keeping
                    // the trailing comma. Example: entries (GOOD,"101"), (BAD,"102"), (GOOD,"103")
                    // give "101,103,".
                    String fso_num_list = "";

                    for(int i=0; i < respArray.length(); i++){

                        try {
                            JSONObject json_data = respArray.getJSONObject(i);

                            if(json_data.getString("FSO_DETAIL_ENUM").equals("GOOD")
                                    && StringUtil.hasValue(json_data.getString("FSO_NUM"))){

                                fso_num_list = fso_num_list + json_data.getString("FSO_NUM") + ",";
                            }
                        } catch (JSONException e) {
                            // A malformed element is logged and skipped, and the remaining
                            // elements are still read.
                            e.printStackTrace();
                        }
                    }

                        // One details request is sent with the whole list once every element is
                        // read. A list that stays empty shows the invalid SAN/PIN alert.
                        if(StringUtil.hasValue(fso_num_list)){
                            FSOOperation.getFSODetails(fso_num_list, new ServerCallback() {
                                @Override
                                public void successResponse(JSONObject response) {

                                    JSONArray respArray = FSOOperation.verifySuccessResponse(response);

                                    if(respArray != null){

                                        // Each GOOD entry with an SO_ID is written into the bean
                                        // and shown on screen, so when there are several, the last
                                        // one wins. Each other entry shows the invalid SAN/PIN
                                        // alert, even if a GOOD entry was also present.
                                        for(int i=0;i<respArray.length();i++){

                                            try {
                                                JSONObject json_data = respArray.getJSONObject(i);

                                                if(json_data.getString("FSO_DETAIL_ENUM").equals("GOOD")
                                                        && StringUtil.hasValue(json_data.getString("SO_ID"))){

                                                    FSOOperation.populateFSOObject(json_data);

                                                    updateFSOInfoOnUI();

                                                    // The isShowing check is needed because an earlier
                                                    // element may already have dismissed the dialog.
                                                    if(mProgressDialog.isShowing()){
                                                        mProgressDialog.dismiss();
                                                    }
                                                } else {

                                                    if(mProgressDialog.isShowing()){
                                                        mProgressDialog.dismiss();
                                                    }

                                                    ProgressAlertIndicator.customSingleButtonAlertDialog(
                                                            CreateFsoActivity.this,
                                                            getResources().getString(R.string.general_error),
                                                            getResources().getString(R.string.invalid_san_pin),
                                                            getResources().getString(R.string.general_ok),
                                                            new DialogInterface.OnClickListener() {
                                                                @Override
                                                                public void onClick(DialogInterface dialog,
                                                                                    int whichButton) {
                                                                    dialog.dismiss();
                                                                }
                                                            });
                                                }

                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    } else {

                                        // At this step, a null detail array is reported as an
                                        // invalid SAN or PIN rather than as a connection error.
                                        if(mProgressDialog.isShowing()){
                                            mProgressDialog.dismiss();
                                        }

                                        ProgressAlertIndicator.customSingleButtonAlertDialog(
                                                CreateFsoActivity.this,
                                                getResources().getString(R.string.general_error),
                                                getResources().getString(R.string.invalid_san_pin),
                                                getResources().getString(R.string.general_ok),
                                                new DialogInterface.OnClickListener() {
                                                    @Override
                                                    public void onClick(DialogInterface dialog,
                                                                        int whichButton) {
                                                        dialog.dismiss();
                                                    }
                                                });
                                    }
                                }

                                @Override
                                public void errorResponse(VolleyError error) {

                                    // A network failure in the details step gets the same
                                    // connection error alert as a failure in the verify step.
                                    if(mProgressDialog.isShowing()){
                                        mProgressDialog.dismiss();
                                    }

                                    ProgressAlertIndicator.customSingleButtonAlertDialog(
                                            CreateFsoActivity.this,
                                            getResources().getString(R.string.general_error),
                                            getResources().getString(R.string.ovt_warning_IP_conn_error),
                                            getResources().getString(R.string.general_ok),
                                            new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog,
                                                                    int whichButton) {
                                                    dialog.dismiss();
                                                }
                                            });
                                }
                            });
                        } else {

                            if(mProgressDialog.isShowing()){
                                mProgressDialog.dismiss();
                            }

                            ProgressAlertIndicator.customSingleButtonAlertDialog(
                                    CreateFsoActivity.this,
                                    getResources().getString(R.string.general_error),
                                    getResources().getString(R.string.invalid_san_pin),
                                    getResources().getString(R.string.general_ok),
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog,
                                                            int whichButton) {
                                            dialog.dismiss();
                                        }
                                    });
                        }
                } else {

                    // Reached when verifySuccessResponse returns null for the first response.
                    if(mProgressDialog.isShowing()){
                        mProgressDialog.dismiss();
                    }

                    ProgressAlertIndicator.customSingleButtonAlertDialog(
                            CreateFsoActivity.this,
                            getResources().getString(R.string.general_error),
                            getResources().getString(R.string.ovt_warning_IP_conn_error),
                            getResources().getString(R.string.general_ok),
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog,
                                                    int whichButton) {
                                    dialog.dismiss();
                                }
                            });
                }
            }

            @Override
            public void errorResponse(VolleyError error) {

                // A failed verify request is printed and then reported with the connection error
                // alert.
                error.printStackTrace();

                if(mProgressDialog.isShowing()){
                    mProgressDialog.dismiss();
                }

                ProgressAlertIndicator.customSingleButtonAlertDialog(
                        CreateFsoActivity.this,
                        getResources().getString(R.string.general_error),
                        getResources().getString(R.string.ovt_warning_IP_conn_error),
                        getResources().getString(R.string.general_ok),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,
                                                int whichButton) {
                                dialog.dismiss();
                            }
                        });
            }
        });
    }

    @Override
    protected void onStop() {
        // The listener is detached before the receiver is unregistered, so no network callback
        // reaches the stopped screen.
        if ( receiver != null )
            receiver.unregisterListener ( CreateFsoActivity.this );

        // unregisterReceiver throws IllegalArgumentException for a receiver that is not
        // registered. Catching it here keeps onStop from failing.
        try {
            unregisterReceiver(receiver);
        } catch (IllegalArgumentException e) {
            Log.e(getResources().getString(R.string.title_activity_activation_screen), e.getMessage());
        }
        // Clearing the field makes the next onResume build and register a fresh receiver, which
        // keeps registration and removal paired.
        receiver = null;

        // Pending Volley requests are cancelled, so their callbacks do not fire after the screen
        // is stopped.
        ApplicationController.getInstance().cancelAllRequests();
        super.onStop();
    }

    /**
     * The picked time is shown in the time field. Non-empty text there is what makes
     * checkInsertRecord call setSchedule.
     */
    @Override
    public void onComplete(String time)
    {
        scheduleTime.setText(time);
    }

    /**
     * Wi-Fi and mobile are checked in that order. On Wi-Fi the terminal is pinged and the icon is
     * set from the result. On mobile data the icon shows cellular. With neither, only
     * testConnection updates the icon.
     */
    @Override
    public void networkConnected() {
        UpdateTerminalNotifier.testConnection(CreateFsoActivity.this, mConnectedToTerminal);

        if (NetworkOperation.isWiFiConnected(CreateFsoActivity.this)) {

            mTerminalOperation.pingTerminal(new ServerCallback() {
                @Override
                public void successResponse(JSONObject response) {
                    UpdateTerminalNotifier.terminalConnected(CreateFsoActivity.this, mConnectedToTerminal);
                }

                @Override
                public void errorResponse(VolleyError error) {
                    UpdateTerminalNotifier.terminalNotConnected(CreateFsoActivity.this, mConnectedToTerminal);
                }
            });

        } else if (NetworkOperation.isMobileConnected(CreateFsoActivity.this)) {

            UpdateTerminalNotifier.cellularNetwork(CreateFsoActivity.this, mConnectedToTerminal);

        }
    }

    /**
     * The airplane mode setting is read from Settings.Global with a default of 0, so a missing
     * setting counts as off and gives the unknown network status.
     */
    @Override
    public void networkNotConnected() {

        UpdateTerminalNotifier.testConnection(CreateFsoActivity.this, mConnectedToTerminal);

        if (Settings.Global.getInt(getContentResolver(),
                Settings.Global.AIRPLANE_MODE_ON, 0) != 0){

            UpdateTerminalNotifier.airplaneMode(CreateFsoActivity.this, mConnectedToTerminal);

        } else {

            UpdateTerminalNotifier.unknownNetwork(CreateFsoActivity.this, mConnectedToTerminal);

        }
    }
}
