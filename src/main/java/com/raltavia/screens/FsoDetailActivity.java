/*
 * Shows one locally stored order, found by the SAN and PIN passed in the launching intent, as an
 * editable form, saves edits to the local database and can refresh the record from the server.
 * onCreate reads the record through FsoDBHandler, keeps a clone in fsoOrigl as the baseline, fills
 * the form and wires the save, sync, calendar and previous buttons. Saving copies the form into
 * fso, sets an override flag of "1" on each field that differs from the baseline, and writes the
 * record. Syncing fetches details by the FSO number from the intent, or first verifies SAN and PIN
 * to collect FSO numbers, then overwrites only fields without an override unless the reset box was
 * ticked. A network receiver registered in onResume and released in onStop drives the
 * terminal-connection icon in the custom action bar.
 */
package com.raltavia.screens;

import android.app.Activity;
import android.app.FragmentManager;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.provider.Settings;
import android.support.design.widget.FloatingActionButton;
import android.text.InputFilter;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.akexorcist.localizationactivity.ui.LocalizationActivity;
import com.android.volley.VolleyError;
import com.raltavia.corelogics.AppUtil.ApplicationController;
import com.raltavia.corelogics.AppUtil.ProgressAlertIndicator;
import com.raltavia.corelogics.Constants;
import com.raltavia.corelogics.DBHandlers.FsoDBHandler;
import com.raltavia.corelogics.FSOUtil.FSOOperation;
import com.raltavia.corelogics.Interfaces.NetworkState;
import com.raltavia.corelogics.Interfaces.ServerCallback;
import com.raltavia.corelogics.Models.FSOBean;
import com.raltavia.corelogics.Models.Fso;
import com.raltavia.corelogics.NetworkUtil.NetworkBroadcastReceiver;
import com.raltavia.corelogics.NetworkUtil.NetworkOperation;
import com.raltavia.oasis.losdata.StringUtil;
import com.raltavia.corelogics.TerminalUtil.TerminalOperation;
import com.raltavia.corelogics.TerminalUtil.UpdateTerminalNotifier;
import com.raltavia.oasislite.R;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements ScheduleFSO.OnCompleteListener so the schedule dialog can hand its chosen date back
 * through onComplete, and NetworkState so the NetworkBroadcastReceiver can report connectivity
 * changes through networkConnected and networkNotConnected.
 */
public class FsoDetailActivity extends LocalizationActivity implements ScheduleFSO.OnCompleteListener, NetworkState {

    private static final String LOG_TAG = FsoDetailActivity.class.getSimpleName();

    Button btnSaveFsoDetail;
    /**
     * Filled from the intent extras "san", "pin" and "fso" and left null when the intent carries
     * no extras. SAN and PIN are the database lookup key and the verify request arguments; whether
     * fsoVal has a value decides which sync path runs.
     */
    String sanVal, pinVal, fsoVal;

    /**
     * Bound in loadAllFormValues, each to one Fso property. Phones are split into area and number
     * fields, and the address spans six fields (two lines, city, state, zip, country) that share
     * one override flag.
     */
    private EditText
            ld_san_val, ld_pin_val, ld_fso_val, ld_sitetype_val, ld_ordertype_val,
            ld_cust_firstname_val, ld_cust_lastname_val, ld_cust_day_pharea_val, ld_cust_day_ph_val,
            ld_cust_alt_pharea_val, ld_cust_alt_ph_val, ld_cust_email_val, ld_cust_address_val1,
            ld_cust_address_val2, ld_cust_city_val, ld_cust_state_val, ld_cust_zip_val,
            ld_cust_country_val, ld_sat_val, ld_pol_val, ld_beam_val, ld_ord_lat_val,
            ld_ord_long_val, ld_ord_targetsqf_val, ld_fso_notes_val;
    /**
     * Displays the stored schedule in month/day/year order and receives the dialog's text through
     * onComplete; saving takes the time from sFSO, not from this field's text.
     */
    private EditText ld_sched_val;

    private ImageButton calendar;
    private Button previous;
    private ProgressDialog mProgressDialog;

    /**
     * The working record that save and sync write; during a sync it is replaced by a fresh
     * database read for each server entry.
     */
    private Fso fso;
    FsoDBHandler fsoDBHandler;
    /**
     * Baseline for override detection in updateFsoInDb; cloned in onCreate and cloned again after
     * each successful non-reset sync.
     */
    private Fso fsoOrigl;
    /**
     * Read only when the sync button is pressed, so ticking or unticking it has no effect until
     * the next sync.
     */
    private CheckBox chkSynch;
    /**
     * Stays null until the calendar button is first pressed; while non-null, every save overwrites
     * CAL_SCHD_DD with the dialog's time.
     */
    private ScheduleFSO sFSO;
    /**
     * isSyncResetChkEnabled copies the checkbox at each sync press and is cleared after a
     * successful save; while true, the form shows FSOBean instead of fso. The other flags are
     * recomputed for each server entry by setSynchResetFlags and decide which server fields
     * overwrite the record.
     */
    private boolean
            isSyncResetChkEnabled = false, isNameSynchReset = false, isDayPhnumSynchReset, isAltPhnumSynchReset,
            isEmailSynchReset, isAddrSynchReset, isSiteTypeSynchReset, isOrdTypeSynchReset, isSatSynchReset,
            isBeamSynchReset, isPolSynchReset, isOrdLatSynchReset, isOrdLongSynchReset, isOrdTargetSqfSynchReset;

    private TextView mTitleTextView;
    private ImageView mTitleImageView;
    /**
     * Connection-status icon in the action bar that UpdateTerminalNotifier repaints on each
     * connectivity change.
     */
    private ImageView mConnectedToTerminal;

    /**
     * Created at the end of onCreate; onResume and networkConnected use it to reach the terminal.
     */
    private TerminalOperation mTerminalOperation;
    /**
     * Null whenever no receiver is registered, which is how onResume knows to create and register
     * a new one.
     */
    private NetworkBroadcastReceiver receiver;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // The custom view inflated below replaces the standard title, so the up arrow is turned
        // off and the custom view is enabled after being set.
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        View view = LayoutInflater.from(this).inflate(R.layout.custom_actionbar, null);
        mTitleTextView = (TextView) view.findViewById(R.id.title_text);
        mTitleImageView = (ImageView) view.findViewById(R.id.icon);
        mConnectedToTerminal = (ImageView) view.findViewById(R.id.connectedToTerminal);

        mTitleTextView.setText(getResources().getString(R.string.title_activity_fso_detail));
        mTitleImageView.setImageDrawable(getResources().getDrawable(R.drawable.calender_notext));

        getSupportActionBar().setCustomView(view);
        getSupportActionBar().setDisplayShowCustomEnabled(true);
        // Must run before any findViewById on the activity, since every later lookup reads this
        // layout.
        setContentView(R.layout.activity_fso_detail);
        initVolley();
        // getExtras returns null when the intent has no extras, so the three values then stay
        // null.
        Bundle extras = getIntent().getExtras();

        if (extras != null) {
            sanVal = extras.getString("san");
            pinVal = extras.getString("pin");
            fsoVal = extras.getString("fso");
        }
        btnSaveFsoDetail = (Button) findViewById(R.id.btn_save_fsodetail);

        chkSynch = (CheckBox) findViewById(R.id.chkSynchFsoReset);

        initVolley();

        // Starts at the content root so every non-text view in the form hides the keyboard when
        // touched.
        setupParent(findViewById(android.R.id.content));

        fso = new Fso();
        fsoDBHandler = new FsoDBHandler(this);
        // Loads the stored record keyed by the intent's SAN and PIN; the form, save and sync all
        // work on this object.
        fso = new FsoDBHandler(this).getFsoObj(sanVal, pinVal);
        try {
            // The clone is taken before any edit, so the first save compares the form against the
            // record exactly as it was read.
            fsoOrigl = fso.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }

        //Populate the label and value for the fields
        loadAllFormLabels();
        // Binds the edit fields, so it has to run before setFieldlevelRestrictions and before any
        // listener that reads them.
        loadAllFormValues();

        //field level restrictions
        setFieldlevelRestrictions();

        //save record
        setActionListenerOnSaveFsoDetail();

        //Synch FAB
        setActionListenerOnSyncFab();

        //Calendar button
        calendar = (ImageButton) findViewById(R.id.bnt_schedule_job);
        calendar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new dialog on each press replaces the previous one, so save uses only the most
                // recently opened dialog's time.
                sFSO = new ScheduleFSO();
                FragmentManager fm = getFragmentManager();
                // Removes the top entry of the fragment back stack before the dialog is shown
                // under the tag "fragment_edit_name".
                fm.popBackStack();
                sFSO.show(fm, "fragment_edit_name");
            }
        });

        //Previous button, back to the FSO list
        previous = (Button) findViewById(R.id.previous);
        previous.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                Intent i;
                i = new Intent(FsoDetailActivity.this, FsoListActivity.class);
                // Clear the activities above the list
                i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(i);
                // Closes this screen so it is not left under the list.
                finish();
            }
        });

        // Created last in onCreate; onResume runs after onCreate, so it is set when first passed
        // to the notifier.
        mTerminalOperation = new TerminalOperation();
    }

    public void initVolley() {
    }

    public boolean isValidEmail() {
        return ld_cust_email_val.getText().toString().equals("") ||
                ld_cust_email_val.getText().toString().matches("[a-zA-Z0-9._-]+@[a-zA-Z0-9.-]+\\.[a-zA-Z]+");
    }

    /**
     * Checks only the combined length of area and number, not their digits: "555" plus "1234567"
     * is 10 and passes, "" plus "5551234567" also passes, "555" plus "" gives 3 and fails, and
     * both empty passes.
     */
    public boolean isDayPhoneNumber() {
        return (ld_cust_day_pharea_val.getText().toString().length() + ld_cust_day_ph_val.getText().toString().length()) == 10 ||
                ld_cust_day_pharea_val.getText().toString().equals("") && ld_cust_day_ph_val.getText().toString().equals("");
    }

    /**
     * Same length rule as the day phone, applied to the alternate area and number fields.
     */
    public boolean isAltPhoneNumber() {
        return (ld_cust_alt_pharea_val.getText().toString().length() + ld_cust_alt_ph_val.getText().toString().length()) == 10 ||
                ld_cust_alt_pharea_val.getText().toString().equals("") && ld_cust_alt_ph_val.getText().toString().equals("");
    }

    @Override
    public void onResume() {
        super.onResume();
        // A new receiver is registered on resume unless one is still registered, and released in
        // onStop; unregistering a receiver that is not registered throws
        // IllegalArgumentException, which is only logged.
        if (receiver == null) {
            receiver = new NetworkBroadcastReceiver();
            receiver.registerListener(this);
            registerReceiver(receiver,
                    new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        }
        // Hands the ping interval constant, the status icon and the terminal operation to the
        // notifier each time the screen resumes.
        UpdateTerminalNotifier.executeNetworkConnectivity(Constants.NETWORK_PING_INTERVAL, mConnectedToTerminal, this, mTerminalOperation);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        // Detaches this activity from the receiver before unregistering it; the null check guards
        // a stop without a prior resume.
        if (receiver!=null)
            receiver.unregisterListener(this);
        try {
            unregisterReceiver(receiver);
        } catch (IllegalArgumentException e) {
            Log.e(getResources().getString(R.string.title_activity_activation_screen), e.getMessage());
        }
        // Cleared so the next onResume registers a fresh receiver.
        receiver = null;
        // Asks the application controller to cancel every pending request when the screen stops,
        // including a sync still in flight.
        ApplicationController.getInstance().cancelAllRequests();
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Back goes to the order list with the activities above it cleared, rather than to
        // whatever screen preceded this one.
        Intent showListIntent = new Intent(this, FsoListActivity.class);
        showListIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // The list receives SHOW_SPLASH set to false.
        showListIntent.putExtra("SHOW_SPLASH", false);
        startActivity(showListIntent);
        finish();
    }

    /**
     * Walks the view tree depth-first. Every view that is not an EditText gets a touch listener
     * that hides the keyboard and clears focus; setOnTouchListener replaces any listener already
     * on that view. Only views present at call time are covered.
     */
    protected void setupParent(View view){
        if( !(view instanceof EditText) ){
            view.setOnTouchListener(new View.OnTouchListener() {
                public boolean onTouch(View v, MotionEvent event) {
                    hideSoftKeyboard();
                    view.clearFocus();

                    // Returning false leaves the touch unconsumed, so buttons and other views
                    // still get their normal click handling.
                    return false;
                }
            });
        }

        //If a layout container, iterate over children and seed recursion.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View innerView = ((ViewGroup) view).getChildAt(i);

                setupParent(innerView);
            }
        }
    }

    /**
     * Does nothing when no view has focus, because the keyboard is hidden through the focused
     * view's window token.
     */
    private void hideSoftKeyboard() {
        InputMethodManager inputMethodManager = (InputMethodManager)getSystemService(
                Activity.INPUT_METHOD_SERVICE);
        View currentFocus = getCurrentFocus();
        if (currentFocus != null) {
            inputMethodManager.hideSoftInputFromWindow(
                    currentFocus.getWindowToken(), 0);
        }
    }

    /**
     * Each label text is resolved from string resources with the activity's current configuration,
     * so labels follow the locale the activity runs in.
     */
    private void loadAllFormLabels() {
        ((TextView) findViewById(R.id.ld_san_lbl)).setText(getResources().getString(R.string.fso_detail_san_lbl));
        ((TextView) findViewById(R.id.ld_pin_lbl)).setText(getResources().getString(R.string.fso_detail_pin_lbl));
        ((TextView) findViewById(R.id.ld_fso_lbl)).setText(getResources().getString(R.string.fso_detail_fso_lbl));
        ((TextView) findViewById(R.id.ld_sitetype_lbl)).setText(getResources().getString(R.string.fso_detail_sitetype_lbl));
        ((TextView) findViewById(R.id.ld_ordertype_lbl)).setText(getResources().getString(R.string.fso_detail_ordtype_lbl));
        ((TextView) findViewById(R.id.ld_sched_lbl)).setText(getResources().getString(R.string.fso_detail_scheddate_lbl));
        ((TextView) findViewById(R.id.ld_cust_name_lbl)).setText(getResources().getString(R.string.fso_detail_custname_lbl));
        ((TextView) findViewById(R.id.ld_cust_day_ph_lbl)).setText(getResources().getString(R.string.fso_detail_dayph_lbl));
        ((TextView) findViewById(R.id.ld_cust_alt_ph_lbl)).setText(getResources().getString(R.string.fso_detail_altph_lbl));
        ((TextView) findViewById(R.id.ld_cust_email_lbl)).setText(getResources().getString(R.string.fso_detail_email_lbl));
        ((TextView) findViewById(R.id.ld_cust_address_lbl)).setText(getResources().getString(R.string.fso_detail_addr_lbl));
        ((TextView) findViewById(R.id.ld_ord_lat_lbl)).setText(getResources().getString(R.string.fso_detail_ordlat_lbl));
        ((TextView) findViewById(R.id.ld_ord_long_lbl)).setText(getResources().getString(R.string.fso_detail_ordlong_lbl));
        ((TextView) findViewById(R.id.ld_sat_lbl)).setText(getResources().getString(R.string.fso_detail_satname_lbl));
        ((TextView) findViewById(R.id.ld_pol_lbl)).setText(getResources().getString(R.string.fso_detail_pol_lbl));
        ((TextView) findViewById(R.id.ld_beam_lbl)).setText(getResources().getString(R.string.fso_detail_beam_lbl));
        ((TextView) findViewById(R.id.ld_ord_target_sqf_lbl)).setText(getResources().getString(R.string.fso_detail_tarsqf_lbl));
        ((TextView) findViewById(R.id.ld_fso_notes_lbl)).setText(getResources().getString(R.string.fso_detail_notes_lbl));
    }


    /**
     * Called from onCreate, after a successful save and after a sync, so it rebinds the fields
     * each time and refills every value from the chosen source.
     */
    private void loadAllFormValues() {

        ld_san_val = (EditText) findViewById(R.id.ld_san_val);
        ld_pin_val = (EditText) findViewById(R.id.ld_pin_val);
        ld_fso_val = (EditText) findViewById(R.id.ld_fso_val);
        ld_sitetype_val = (EditText) findViewById(R.id.ld_sitetype_val);
        ld_ordertype_val = (EditText) findViewById(R.id.ld_ordertype_val);
        ld_sched_val = (EditText) findViewById(R.id.ld_sched_val);
        ld_cust_firstname_val = (EditText) findViewById(R.id.ld_cust_firstname_val);
        ld_cust_lastname_val = (EditText) findViewById(R.id.ld_cust_lastname_val);
        ld_cust_day_pharea_val = (EditText) findViewById(R.id.ld_cust_day_pharea_val);
        ld_cust_day_ph_val = (EditText) findViewById(R.id.ld_cust_day_ph_val);
        ld_cust_alt_pharea_val = (EditText) findViewById(R.id.ld_cust_alt_pharea_val);
        ld_cust_alt_ph_val = (EditText) findViewById(R.id.ld_cust_alt_ph_val);
        ld_cust_email_val = (EditText) findViewById(R.id.ld_cust_email_val);
        ld_cust_address_val1 = (EditText) findViewById(R.id.ld_cust_address_val1);
        ld_cust_address_val2 = (EditText) findViewById(R.id.ld_cust_address_val2);
        ld_cust_city_val = (EditText) findViewById(R.id.ld_cust_city_val);
        ld_cust_state_val = (EditText) findViewById(R.id.ld_cust_state_val);
        ld_cust_zip_val = (EditText) findViewById(R.id.ld_cust_zip_val);
        ld_cust_country_val = (EditText) findViewById(R.id.ld_cust_country_val);
        ld_sat_val = (EditText) findViewById(R.id.ld_sat_val);
        ld_pol_val = (EditText) findViewById(R.id.ld_pol_val);
        ld_beam_val = (EditText) findViewById(R.id.ld_beam_val);
        ld_ord_lat_val = (EditText) findViewById(R.id.ld_ord_lat_val);
        ld_ord_long_val = (EditText) findViewById(R.id.ld_ord_long_val);
        ld_ord_targetsqf_val = (EditText) findViewById(R.id.ld_ord_target_sqf_val);
        ld_fso_notes_val = (EditText) findViewById(R.id.ld_fso_notes_val);

        // SAN and PIN always show the intent's values, so a save writes them back unless the user
        // edits them.
        ld_san_val.setText(sanVal);
        ld_pin_val.setText(pinVal);
        // Which source fills the form depends on the last sync-button press since the last save: a ticked reset box
        // shows the shared FSOBean filled by the last sync, otherwise the local record. The SAN
        // and PIN always come from the launching intent.
        if (isSyncResetChkEnabled) {
            ld_fso_val.setText(FSOBean.getInstance().getSO_ID());
            ld_sitetype_val.setText(FSOBean.getInstance().getSO_SITE_TYPE());
            ld_ordertype_val.setText(FSOBean.getInstance().getORD_TYPE());
            ld_cust_firstname_val.setText(FSOBean.getInstance().getFIRST_NAME());
            ld_cust_lastname_val.setText(FSOBean.getInstance().getLAST_NAME());
            ld_cust_day_pharea_val.setText(FSOBean.getInstance().getDAY_PH_AREA());
            ld_cust_day_ph_val.setText(FSOBean.getInstance().getDAY_PH_NUM());
            ld_cust_alt_pharea_val.setText(FSOBean.getInstance().getALT_PH_AREA());
            ld_cust_alt_ph_val.setText(FSOBean.getInstance().getALT_PH_NUM());
            ld_cust_email_val.setText(FSOBean.getInstance().getEMAIL());
            ld_cust_address_val1.setText(FSOBean.getInstance().getADD1());
            ld_cust_address_val2.setText(FSOBean.getInstance().getADD2());
            ld_cust_city_val.setText(FSOBean.getInstance().getCITY());
            ld_cust_state_val.setText(FSOBean.getInstance().getSTATE());
            ld_cust_zip_val.setText(FSOBean.getInstance().getZIP());
            ld_cust_country_val.setText(FSOBean.getInstance().getCOUNTRY());
            ld_sat_val.setText(FSOBean.getInstance().getSATELLITE());
            ld_pol_val.setText(FSOBean.getInstance().getPOL());
            ld_beam_val.setText(FSOBean.getInstance().getBEAM());
            ld_ord_lat_val.setText(FSOBean.getInstance().getORD_LAT());
            ld_ord_long_val.setText(FSOBean.getInstance().getORD_LONG());
            ld_ord_targetsqf_val.setText(FSOBean.getInstance().getORD_TARGET_SQF());
            ld_fso_notes_val.setText(FSOBean.getInstance().getFSO_NOTES());
        } else {
            ld_fso_val.setText(fso.getSO_ID());
            ld_sitetype_val.setText(fso.getSO_SITE_TYPE());
            ld_ordertype_val.setText(fso.getORD_TYPE());
            ld_cust_firstname_val.setText(fso.getFIRST_NAME());
            ld_cust_lastname_val.setText(fso.getLAST_NAME());
            ld_cust_day_pharea_val.setText(fso.getDAY_PH_AREA());
            ld_cust_day_ph_val.setText(fso.getDAY_PH_NUM());
            ld_cust_alt_pharea_val.setText(fso.getALT_PH_AREA());
            ld_cust_alt_ph_val.setText(fso.getALT_PH_NUM());
            ld_cust_email_val.setText(fso.getEMAIL());
            ld_cust_address_val1.setText(fso.getADD1());
            ld_cust_address_val2.setText(fso.getADD2());
            ld_cust_city_val.setText(fso.getCITY());
            ld_cust_state_val.setText(fso.getSTATE());
            ld_cust_zip_val.setText(fso.getZIP());
            ld_cust_country_val.setText(fso.getCOUNTRY());
            ld_sat_val.setText(fso.getSATELLITE());
            ld_pol_val.setText(fso.getPOL());
            ld_beam_val.setText(fso.getBEAM());
            ld_ord_lat_val.setText(fso.getORD_LAT());
            ld_ord_long_val.setText(fso.getORD_LONG());
            ld_ord_targetsqf_val.setText(fso.getORD_TARGET_SQF());
            ld_fso_notes_val.setText(fso.getFSO_NOTES());
        }

        String strCal = null;
        String str = null;
        try {
            // The stored schedule uses the "yyyy-MM-dd HH:mm:ss zzz" pattern with English names; a
            // string in another shape raises ParseException and the field keeps its previous text.
            strCal = fso.getCAL_SCHD_DD();
            Date dateCal = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss zzz", Locale.ENGLISH).parse(strCal);
            // Reformats the parsed instant into month/day/year order with time and zone, the form
            // shown to the user.
            DateFormat dfCal = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss zzz");
            str = dfCal.format(dateCal);
            ld_sched_val.setText(str);
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    /**
     * AllCaps turns typed letters to upper case. setFilters replaces any filters already on a
     * field, and TextView.setText also runs them, so values reloaded after a save or sync show in
     * upper case in these six fields.
     */
    private void setFieldlevelRestrictions() {
        ld_san_val.setFilters(new InputFilter[]{new InputFilter.AllCaps()});
        ld_cust_state_val.setFilters(new InputFilter[]{new InputFilter.AllCaps()});
        ld_cust_country_val.setFilters(new InputFilter[]{new InputFilter.AllCaps()});
        ld_sat_val.setFilters(new InputFilter[]{new InputFilter.AllCaps()});
        ld_pol_val.setFilters(new InputFilter[]{new InputFilter.AllCaps()});
        ld_beam_val.setFilters(new InputFilter[]{new InputFilter.AllCaps()});
    }

    private void setActionListenerOnSaveFsoDetail() {
        // Each check is evaluated again per branch. With day phone invalid and the other two
        // valid, the second branch fails and the third reports the day phone; with two or three
        // invalid, the last branch shows the combined message. Only when all three pass is the
        // record saved.
        btnSaveFsoDetail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isValidEmail() && isDayPhoneNumber() && isAltPhoneNumber()) {
                    updateFsoInDb();
                } else if (isValidEmail() && isDayPhoneNumber()) {
                    Toast.makeText(getBaseContext(), getResources().getString(R.string.fso_detail_alt_phone_invalid_verify_save), Toast.LENGTH_LONG).show();
                } else if (isValidEmail() && isAltPhoneNumber()) {
                    Toast.makeText(getBaseContext(), getResources().getString(R.string.fso_detail_day_phone_invalid_verify_save), Toast.LENGTH_LONG).show();
                } else if (isDayPhoneNumber() && isAltPhoneNumber()) {
                    Toast.makeText(getBaseContext(), getResources().getString(R.string.fso_deatail_email_invalid_verify_save), Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(getBaseContext(), getResources().getString(R.string.fso_detail_more_than_one_invalid_verify_save), Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    /**
     * Copies every editable field into fso, flags fields that differ from fsoOrigl, then writes
     * fso through fsoDBHandler. SO_ID is not copied from the form, so it keeps the loaded value.
     */
    private void updateFsoInDb() {
        fso.setSAN(ld_san_val.getText().toString());
        fso.setPIN(ld_pin_val.getText().toString());
        fso.setSO_SITE_TYPE(ld_sitetype_val.getText().toString());
        fso.setORD_TYPE(ld_ordertype_val.getText().toString());
        // The schedule changes only after the calendar dialog has been opened; the English-locale
        // pattern matches the one loadAllFormValues parses.
        if (sFSO != null) {
            SimpleDateFormat dfCal = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss zzz", Locale.ENGLISH);
            fso.setCAL_SCHD_DD(dfCal.format(sFSO.getTime()));
        }
        fso.setFIRST_NAME(ld_cust_firstname_val.getText().toString());
        fso.setLAST_NAME(ld_cust_lastname_val.getText().toString());
        fso.setDAY_PH_AREA(ld_cust_day_pharea_val.getText().toString());
        fso.setDAY_PH_NUM(ld_cust_day_ph_val.getText().toString());
        fso.setALT_PH_AREA(ld_cust_alt_pharea_val.getText().toString());
        fso.setALT_PH_NUM(ld_cust_alt_ph_val.getText().toString());
        fso.setEMAIL(ld_cust_email_val.getText().toString());
        fso.setADD1(ld_cust_address_val1.getText().toString());
        fso.setADD2(ld_cust_address_val2.getText().toString());
        fso.setCITY(ld_cust_city_val.getText().toString());
        fso.setSTATE(ld_cust_state_val.getText().toString());
        fso.setZIP(ld_cust_zip_val.getText().toString());
        fso.setCOUNTRY(ld_cust_country_val.getText().toString());
        fso.setSATELLITE(ld_sat_val.getText().toString());
        fso.setPOL(ld_pol_val.getText().toString());
        fso.setBEAM(ld_beam_val.getText().toString());
        fso.setORD_LAT(ld_ord_lat_val.getText().toString());
        fso.setORD_LONG(ld_ord_long_val.getText().toString());
        fso.setORD_TARGET_SQF(ld_ord_targetsqf_val.getText().toString());
        fso.setFSO_NOTES(ld_fso_notes_val.getText().toString());
        // The target square footage is also stored under the shared-preferences key "targetsqf";
        // apply writes it in the background without a result.
        SharedPreferences.Editor spref = ApplicationController.getSharedPreferences().edit();
        spref.putString("targetsqf", ld_ord_targetsqf_val.getText().toString());
        spref.apply();

        // Any field whose saved value differs from the value loaded at open is marked as a local
        // override ("1"), so a later sync leaves it alone unless the reset box is ticked. The
        // comparison is against fsoOrigl, the copy taken in onCreate or after the last successful sync, not against the last saved
        // state, so a field edited and saved once stays flagged on every later save.
        if (!StringUtil.isEqual(fso.getSAN(), fsoOrigl.getSAN()))
            fso.setSAN_OVRD_FLG("1");
        if (!StringUtil.isEqual(fso.getPIN(), fsoOrigl.getPIN()))
            fso.setPIN_OVRD_FLG("1");
        if (!StringUtil.isEqual(fso.getSO_SITE_TYPE(), fsoOrigl.getSO_SITE_TYPE()))
            fso.setSITE_TYPE_OVRD_FLG("1");
        if (!StringUtil.isEqual(fso.getORD_TYPE(), fsoOrigl.getORD_TYPE()))
            fso.setORD_TYPE_OVRD_FLG("1");
        if (!StringUtil.isEqual(fso.getCAL_SCHD_DD(), fsoOrigl.getCAL_SCHD_DD()))
            fso.setCAL_SCHD_DD_OVRD_FLG("1");
        if (!StringUtil.isEqual(fso.getCAL_SCHD_AMPM(), fsoOrigl.getCAL_SCHD_AMPM()))
            fso.setCAL_SCHD_AMPM_OVRD_FLG("1");
        // Name, day phone, alternate phone and address each share one flag across their parts.
        // Changing only the ZIP sets ADDR_OVRD_FLG, so a later sync without reset keeps all six
        // address fields as they are locally.
        if (!fso.getFIRST_NAME().equals(fsoOrigl.getFIRST_NAME()) || !fso.getLAST_NAME().equals(fsoOrigl.getLAST_NAME()))
            fso.setNAME_OVRD_FLG("1");
        if (!fso.getDAY_PH_AREA().equals(fsoOrigl.getDAY_PH_AREA()) || !fso.getDAY_PH_NUM().equals(fsoOrigl.getDAY_PH_NUM()))
            fso.setDAY_PH_OVRD_FLG("1");
        if (!fso.getALT_PH_AREA().equals(fsoOrigl.getALT_PH_AREA()) || !fso.getALT_PH_NUM().equals(fsoOrigl.getALT_PH_NUM()))
            fso.setALT_PH_OVRD_FLG("1");
        if (!StringUtil.isEqual(fso.getEMAIL(), fsoOrigl.getEMAIL()))
            fso.setEMAIL_OVRD_FLG("1");
        if (!fso.getADD1().equals(fsoOrigl.getADD1()) || !fso.getADD2().equals(fsoOrigl.getADD2()) || !fso.getCITY().equals(fsoOrigl.getCITY()) ||
                !fso.getSTATE().equals(fsoOrigl.getSTATE()) || !fso.getZIP().equals(fsoOrigl.getZIP()) || !fso.getCOUNTRY().equals(fsoOrigl.getCOUNTRY()))
            fso.setADDR_OVRD_FLG("1");
        if (!StringUtil.isEqual(fso.getSATELLITE(), fsoOrigl.getSATELLITE()))
            fso.setSATELLITE_OVRD_FLG("1");
        if (!StringUtil.isEqual(fso.getPOL(), fsoOrigl.getPOL()))
            fso.setPOL_OVRD_FLG("1");
        if (!StringUtil.isEqual(fso.getBEAM(), fsoOrigl.getBEAM()))
            fso.setBEAM_OVRD_FLG("1");
        if (!StringUtil.isEqual(fso.getORD_LAT(), fsoOrigl.getORD_LAT()))
            fso.setORD_LAT_OVRD_FLG("1");
        if (!StringUtil.isEqual(fso.getORD_LONG(), fsoOrigl.getORD_LONG()))
            fso.setORD_LONG_OVRD_FLG("1");
        if (!StringUtil.isEqual(fso.getORD_TARGET_SQF(), fsoOrigl.getORD_TARGET_SQF()))
            fso.setORD_TARGET_SQF_OVRD_FLG("1");

        // updateRecord reports success as a boolean; on failure the form keeps the user's unsaved
        // text and an error dialog is shown.
        boolean updatedStatus = fsoDBHandler.updateRecord(fso);
        if (updatedStatus) {
            Toast.makeText(this, getResources().getString(R.string.fso_detail_work_order_saved), Toast.LENGTH_LONG).show();
            // Cleared before reloading so the form shows the record just saved rather than the
            // FSOBean values from a reset sync.
            isSyncResetChkEnabled = false;
            loadAllFormValues();
            hideSoftKeyboard();
            // Clearing focus from the root, after hiding the keyboard, leaves no field active once
            // the save has finished.
            findViewById(android.R.id.content).clearFocus();
        } else{
            ProgressAlertIndicator.customSingleButtonAlertDialog(FsoDetailActivity.this,
                    getResources().getString(R.string.general_error),
                    getResources().getString(R.string.unable_to_update),
                    getResources().getString(R.string.general_ok),
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.dismiss();
                        }
                    });
        }
    }

    private void setActionListenerOnSyncFab() {
        FloatingActionButton fabSynchFso = (FloatingActionButton) findViewById(R.id.lv_fab_synch_fso_ip);
        fabSynchFso.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The checkbox is sampled only here, so this choice governs both how the server
                // reply is applied and which source loadAllFormValues uses.
                if (chkSynch.isChecked())
                    isSyncResetChkEnabled = true;
                else
                    isSyncResetChkEnabled = false;
                // With an FSO number from the intent, details are fetched directly under a
                // progress dialog made here; otherwise verifySanRequest makes its own dialog and
                // first collects FSO numbers. Either dialog's button cancels both tagged requests,
                // "VERIFY_SAN_PIN" and "GET_FSO_DETAIL", and closes the dialog.
                if (StringUtil.hasValue(fsoVal)) {
                    mProgressDialog = ProgressAlertIndicator.customProgressDialog(FsoDetailActivity.this,
                            getString(R.string.general_please_wait),
                            getString(R.string.fetching_information_generic),
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    ApplicationController.getInstance().cancelSpecificRequest("VERIFY_SAN_PIN");
                                    ApplicationController.getInstance().cancelSpecificRequest("GET_FSO_DETAIL");
                                    dialog.dismiss();
                                }
                            });
                    getFsoDetailsRequest(fsoVal);
                } else {
                    verifySanRequest(sanVal, pinVal);
                }
            }
        });
    }

    /**
     * First step of the sync when no FSO number came with the intent: checks SAN and PIN on the
     * server, then passes the matching FSO numbers to getFsoDetailsRequest, leaving the progress
     * dialog open for it to close.
     */
    private void verifySanRequest(String san, String pin) {
        mProgressDialog = ProgressAlertIndicator.customProgressDialog(FsoDetailActivity.this,
                getString(R.string.general_please_wait),
                getString(R.string.fetching_information_generic),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        ApplicationController.getInstance().cancelSpecificRequest("VERIFY_SAN_PIN");
                        ApplicationController.getInstance().cancelSpecificRequest("GET_FSO_DETAIL");
                        dialog.dismiss();
                    }
                });
        FSOOperation.verifySANPIN(san, pin, new ServerCallback() {
            @Override
            public void successResponse(JSONObject response) {
                // Yields the reply's entry array, or null when the reply is not a success; null
                // leads to the connection-error dialog.
                JSONArray verifySuccessResponse = FSOOperation.verifySuccessResponse(response);
                if (verifySuccessResponse != null) {
                    // Builds a comma-terminated list of FSO_NUM values from entries whose
                    // FSO_DETAIL_ENUM is "GOOD" and whose number has a value. Entries GOOD/"A1",
                    // BAD/"B2", GOOD/"C3" give "A1,C3,". An entry that raises JSONException is
                    // skipped, and with no GOOD entry an empty string is still sent on.
                    String soList = "";
                    for (int i = 0; i < verifySuccessResponse.length(); i++) {
                        try {
                            JSONObject fsoObject = verifySuccessResponse.getJSONObject(i);
                            if ((fsoObject.getString("FSO_DETAIL_ENUM").equals("GOOD") && StringUtil.hasValue(fsoObject.getString("FSO_NUM"))))
                                soList = soList + fsoObject.getString("FSO_NUM") + ",";
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    // The progress dialog stays up; getFsoDetailsRequest dismisses it when its
                    // reply or error arrives.
                    getFsoDetailsRequest(soList);
                } else {
                    if (mProgressDialog.isShowing())
                        mProgressDialog.dismiss();
                    ProgressAlertIndicator.customSingleButtonAlertDialog(FsoDetailActivity.this,
                            getResources().getString(R.string.general_error),
                            getResources().getString(R.string.ovt_warning_IP_conn_error),
                            getResources().getString(R.string.general_ok),
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            });
                }
            }
            @Override
            public void errorResponse(VolleyError error) {
                // A transport error, unlike a failed verify reply, closes the dialog and shows the
                // connection-error message.
                error.printStackTrace();
                if (mProgressDialog.isShowing())
                    mProgressDialog.dismiss();
                ProgressAlertIndicator.customSingleButtonAlertDialog(FsoDetailActivity.this,
                        getResources().getString(R.string.general_error),
                        getResources().getString(R.string.ovt_warning_IP_conn_error),
                        getResources().getString(R.string.general_ok),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
            }
        });
    }

    /**
     * Requests details for one FSO number or a comma-separated list and applies the reply. It
     * relies on mProgressDialog having been created by the caller, since every reply path calls
     * isShowing on it.
     */
    public void getFsoDetailsRequest(final String soNum) {
        FSOOperation.getFSODetails(soNum, new ServerCallback() {
            @Override
            public void successResponse(JSONObject response) {
                JSONArray verifySuccessResponse = FSOOperation.verifySuccessResponse(response);
                if (verifySuccessResponse != null) {
                    // Without reset, each entry is merged straight into the database; with reset,
                    // entries are only shown through FSOBean and nothing is written until the user
                    // saves.
                    if (!isSyncResetChkEnabled) {
                        boolean isSynchDone = false;
                        for (int i = 0; i < verifySuccessResponse.length(); i++) {
                            try {
                                JSONObject response_fso = verifySuccessResponse.getJSONObject(i);
                                //Set FSO Object parameters
                                String fsoSchdSort = response_fso.getString("FSO_SCHD_SORT");
                                fso.setFSO_SCHD_SORT(fsoSchdSort);
                                String san = response_fso.getString("SAN");
                                fso.setSAN(san);
                                String pin = response_fso.getString("PIN");
                                fso.setPIN(pin);
                                // Replaces fso with the stored record for the returned SAN and
                                // PIN, so the merge below writes into that record.
                                fso = fsoDBHandler.getFsoObj(san, pin);
                                // Decides which field groups the server may overwrite for this
                                // record and sets their override flags to "0" on the same object
                                // that is then saved.
                                setSynchResetFlags(fso);
                                // SO_ID, the detail enum, the DEAL_ fields, sub type, sale
                                // channel, NOC coordinates, SAT_NO and fence points have no
                                // override flag and are overwritten on every sync.
                                String soId = response_fso.getString("SO_ID");
                                fso.setSO_ID(soId);
                                String fdEnum = response_fso.getString("FSO_DETAIL_ENUM");
                                fso.setFSO_DETAIL_ENUM(fdEnum);
                                if (isNameSynchReset) {
                                    fso.setFIRST_NAME(response_fso.getString("FIRST_NAME"));
                                    fso.setLAST_NAME(response_fso.getString("LAST_NAME"));
                                }
                                if (isDayPhnumSynchReset) {
                                    fso.setDAY_PH_AREA(response_fso.getString("DAY_PH_AREA"));
                                    fso.setDAY_PH_NUM(response_fso.getString("DAY_PH_NUM"));
                                }
                                if (isAltPhnumSynchReset) {
                                    fso.setALT_PH_AREA(response_fso.getString("ALT_PH_AREA"));
                                    fso.setALT_PH_NUM(response_fso.getString("ALT_PH_NUM"));
                                }
                                if (isEmailSynchReset) {
                                    fso.setEMAIL(response_fso.getString("EMAIL"));
                                }
                                if (isAddrSynchReset) {
                                    fso.setCITY(response_fso.getString("CITY"));
                                    fso.setSTATE(response_fso.getString("STATE"));
                                    fso.setZIP(response_fso.getString("ZIP"));
                                    fso.setCOUNTRY(response_fso.getString("COUNTRY"));
                                    fso.setADD1(response_fso.getString("ADD1"));
                                    fso.setADD2(response_fso.getString("ADD2"));
                                }
                                String dealName = response_fso.getString("DEAL_NAME");
                                fso.setDEAL_NAME(dealName);
                                String repEmail = response_fso.getString("DEAL_EMAIL");
                                fso.setDEAL_EMAIL(repEmail);
                                String repPhAre = response_fso.getString("DEAL_PH_AREA");
                                fso.setDEAL_PH_AREA(repPhAre);
                                String repPhNum = response_fso.getString("DEAL_PH_NUM");
                                fso.setDEAL_PH_NUM(repPhNum);
                                if (isSiteTypeSynchReset) {
                                    String ordSiteType = response_fso.getString("SO_SITE_TYPE");
                                    fso.setSO_SITE_TYPE(ordSiteType);
                                }
                                if (isOrdTypeSynchReset) {
                                    String ordType = response_fso.getString("ORD_TYPE");
                                    fso.setORD_TYPE(ordType);
                                }
                                String ordSubType = response_fso.getString("ORD_SUB_TYPE");
                                fso.setORD_SUB_TYPE(ordSubType);
                                String salesChannel = response_fso.getString("SALE_CHNL");
                                fso.setSALE_CHNL(salesChannel);
                                String nocLatDeg = response_fso.getString("NOC_LAT_DEG");
                                fso.setNOC_LAT_DEG(nocLatDeg);
                                String nocLongDeg = response_fso.getString("NOC_LONG_DEG");
                                fso.setNOC_LONG_DEG(nocLongDeg);
                                String satNo = response_fso.getString("SAT_NO");
                                fso.setSAT_NO(satNo);
                                String fenceLat1 = response_fso.getString("FENCE_LAT1");
                                fso.setFENCE_LAT1(fenceLat1);
                                String fenceLong1 = response_fso.getString("FENCE_LONG1");
                                fso.setFENCE_LONG1(fenceLong1);
                                String fenceLat2 = response_fso.getString("FENCE_LAT2");
                                fso.setFENCE_LAT2(fenceLat2);
                                String fenceLong2 = response_fso.getString("FENCE_LONG2");
                                fso.setFENCE_LONG2(fenceLong2);
                                if (isSatSynchReset) {
                                    String sat = response_fso.getString("SATELLITE");
                                    fso.setSATELLITE(sat);
                                }
                                if (isPolSynchReset) {
                                    String pol = response_fso.getString("POL");
                                    fso.setPOL(pol);
                                }
                                if (isBeamSynchReset) {
                                    String beam = response_fso.getString("BEAM_ID");
                                    fso.setBEAM(beam);
                                }
                                if (isOrdLatSynchReset) {
                                    // noNulls wraps the three coordinate and square-footage values
                                    // before they are stored.
                                    String ordLat = StringUtil.noNulls(response_fso.getString("ESRI_LAT"));
                                    fso.setORD_LAT(ordLat);
                                }
                                if (isOrdLongSynchReset) {
                                    String ordLong = StringUtil.noNulls(response_fso.getString("ESRI_LONG"));
                                    fso.setORD_LONG(ordLong);
                                }
                                if (isOrdTargetSqfSynchReset) {
                                    String ordTargetsqf = StringUtil.noNulls(response_fso.getString("TARGETSQF"));
                                    fso.setORD_TARGET_SQF(ordTargetsqf);
                                }
                                // Entries are written one by one; with several entries, fso ends
                                // as the last one written, and it becomes the new baseline and
                                // form source.
                                if (fsoDBHandler.updateRecord(fso))
                                    isSynchDone = true;
                                else {
                                    // A failed update stops the sync and reports an error
                                    isSynchDone = false;
                                    break;
                                }
                            } catch (JSONException e){
                                e.printStackTrace();
                            }
                        }
                        if(isSynchDone){
                            try {
                                // A new baseline from the synced record means fields just taken
                                // from the server are not flagged as overrides by the next save.
                                fsoOrigl = fso.clone();
                            } catch (CloneNotSupportedException e) {
                                e.printStackTrace();
                            }
                            loadAllFormValues();
                        } else {
                            ProgressAlertIndicator.customSingleButtonAlertDialog(FsoDetailActivity.this,
                                    getResources().getString(R.string.general_error),
                                    getResources().getString(R.string.unable_to_sync),
                                    getResources().getString(R.string.general_ok),
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int id) {
                                            dialog.dismiss();
                                        }
                                    });
                        }
                        if (mProgressDialog.isShowing())
                            mProgressDialog.dismiss();
                    } else {
                        // Each entry that is "GOOD" with an SO_ID is loaded into the shared
                        // FSOBean and shown; any other entry shows the invalid SAN/PIN dialog, so
                        // a mixed reply can both fill the form and show errors. A later save
                        // compares these values with fsoOrigl, so any that differ from the stored
                        // record get override flags.
                        for (int i = 0; i < verifySuccessResponse.length(); i++) {
                            try {
                                JSONObject voice_response = verifySuccessResponse.getJSONObject(i);
                                if (voice_response.getString("FSO_DETAIL_ENUM").equals("GOOD") && StringUtil.hasValue(voice_response.getString("SO_ID"))) {
                                    FSOOperation.populateFSOObject(voice_response);
                                    loadAllFormValues();
                                    if (mProgressDialog.isShowing())
                                        mProgressDialog.dismiss();
                                } else {
                                    if (mProgressDialog.isShowing())
                                        mProgressDialog.dismiss();
                                    ProgressAlertIndicator.customSingleButtonAlertDialog(FsoDetailActivity.this,
                                            getResources().getString(R.string.general_error),
                                            getResources().getString(R.string.invalid_san_pin),
                                            getResources().getString(R.string.general_ok),
                                            new DialogInterface.OnClickListener() {
                                                public void onClick(DialogInterface dialog, int id) {
                                                    dialog.dismiss();
                                                }
                                            });
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                } else {
                    // A reply that is not a success is reported as an invalid SAN/PIN rather than
                    // a connection error.
                    if (mProgressDialog.isShowing())
                        mProgressDialog.dismiss();
                    ProgressAlertIndicator.customSingleButtonAlertDialog(FsoDetailActivity.this,
                            FsoDetailActivity.this.getResources().getString(R.string.general_error),
                            FsoDetailActivity.this.getResources().getString(R.string.invalid_san_pin),
                            FsoDetailActivity.this.getResources().getString(R.string.general_ok),
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    dialog.dismiss();
                                }
                            });
                }
            }
            @Override
            public void errorResponse(VolleyError error) {
                // Transport errors close the dialog and show the connection-error message; the
                // record and form are left unchanged.
                if (mProgressDialog.isShowing())
                    mProgressDialog.dismiss();
                ProgressAlertIndicator.customSingleButtonAlertDialog(FsoDetailActivity.this,
                        FsoDetailActivity.this.getResources().getString(R.string.general_error),
                        FsoDetailActivity.this.getResources().getString(R.string.ovt_warning_IP_conn_error),
                        FsoDetailActivity.this.getResources().getString(R.string.general_ok),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.dismiss();
                            }
                        });
            }
        });

    }

    /**
     * Clears all thirteen group flags, then for each group sets it true and writes "0" to the
     * record's override flag when reset is ticked or the stored flag is anything but "1",
     * including null. With ADDR_OVRD_FLG "1" and reset unticked, the address is kept and the flag
     * stays "1"; with "0" or null, the server address is taken. The SAN, PIN and schedule flags
     * are not touched here.
     */
    private void setSynchResetFlags(Fso tempfso) {
        isNameSynchReset = isDayPhnumSynchReset = isAltPhnumSynchReset = isEmailSynchReset = isAddrSynchReset = false;
        isSiteTypeSynchReset = isOrdTypeSynchReset = isSatSynchReset = isBeamSynchReset = isPolSynchReset = false;
        isOrdLatSynchReset = isOrdLongSynchReset = isOrdTargetSqfSynchReset = false;
        if (isSyncResetChkEnabled || !StringUtil.isEqual(tempfso.getNAME_OVRD_FLG(), "1")) {
            isNameSynchReset = true;
            tempfso.setNAME_OVRD_FLG("0");
        }
        if (isSyncResetChkEnabled || !StringUtil.isEqual(tempfso.getDAY_PH_OVRD_FLG(), "1")) {
            isDayPhnumSynchReset = true;
            tempfso.setDAY_PH_OVRD_FLG("0");
        }
        if (isSyncResetChkEnabled || !StringUtil.isEqual(tempfso.getALT_PH_OVRD_FLG(), "1")) {
            isAltPhnumSynchReset = true;
            tempfso.setALT_PH_OVRD_FLG("0");
        }
        if (isSyncResetChkEnabled || !StringUtil.isEqual(tempfso.getEMAIL_OVRD_FLG(), "1")) {
            isEmailSynchReset = true;
            tempfso.setEMAIL_OVRD_FLG("0");
        }
        if (isSyncResetChkEnabled || !StringUtil.isEqual(tempfso.getADDR_OVRD_FLG(), "1")) {
            isAddrSynchReset = true;
            tempfso.setADDR_OVRD_FLG("0");
        }
        if (isSyncResetChkEnabled || !StringUtil.isEqual(tempfso.getSITE_TYPE_OVRD_FLG(), "1")) {
            isSiteTypeSynchReset = true;
            tempfso.setSITE_TYPE_OVRD_FLG("0");
        }
        if (isSyncResetChkEnabled || !StringUtil.isEqual(tempfso.getORD_TYPE_OVRD_FLG(), "1")) {
            isOrdTypeSynchReset = true;
            tempfso.setORD_TYPE_OVRD_FLG("0");
        }
        if (isSyncResetChkEnabled || !StringUtil.isEqual(tempfso.getSATELLITE_OVRD_FLG(), "1")) {
            isSatSynchReset = true;
            tempfso.setSATELLITE_OVRD_FLG("0");
        }
        if (isSyncResetChkEnabled || !StringUtil.isEqual(tempfso.getBEAM_OVRD_FLG(), "1")) {
            isBeamSynchReset = true;
            tempfso.setBEAM_OVRD_FLG("0");
        }
        if (isSyncResetChkEnabled || !StringUtil.isEqual(tempfso.getPOL_OVRD_FLG(), "1")) {
            isPolSynchReset = true;
            tempfso.setPOL_OVRD_FLG("0");
        }
        if (isSyncResetChkEnabled || !StringUtil.isEqual(tempfso.getORD_LAT_OVRD_FLG(), "1")) {
            isOrdLatSynchReset = true;
            tempfso.setORD_LAT_OVRD_FLG("0");
        }
        if (isSyncResetChkEnabled || !StringUtil.isEqual(tempfso.getORD_LONG_OVRD_FLG(), "1")) {
            isOrdLongSynchReset = true;
            tempfso.setORD_LONG_OVRD_FLG("0");
        }
        if (isSyncResetChkEnabled || !StringUtil.isEqual(tempfso.getORD_TARGET_SQF_OVRD_FLG(), "1")) {
            isOrdTargetSqfSynchReset = true;
            tempfso.setORD_TARGET_SQF_OVRD_FLG("0");
        }
    }

    @Override
    public void onComplete(String date) {
        ld_sched_val.setText(date);
    }

    @Override
    public void networkConnected() {
        UpdateTerminalNotifier.testConnection(this, mConnectedToTerminal);
        if (NetworkOperation.isWiFiConnected(this)) {
            mTerminalOperation.pingTerminal(new ServerCallback() {
                @Override
                public void successResponse(JSONObject response) {
                    UpdateTerminalNotifier.terminalConnected(FsoDetailActivity.this, mConnectedToTerminal);
                }
                @Override
                public void errorResponse(VolleyError error) {
                    UpdateTerminalNotifier.terminalNotConnected(FsoDetailActivity.this, mConnectedToTerminal);
                }
            });
        } else if (NetworkOperation.isMobileConnected(this)) {
            UpdateTerminalNotifier.cellularNetwork(this, mConnectedToTerminal);
        }
    }

    @Override
    public void networkNotConnected() {
        UpdateTerminalNotifier.testConnection(this, mConnectedToTerminal);
        if (Settings.Global.getInt(getContentResolver(),Settings.Global.AIRPLANE_MODE_ON, 0) != 0) {
            UpdateTerminalNotifier.airplaneMode(this, mConnectedToTerminal);
        } else {
            UpdateTerminalNotifier.unknownNetwork(this, mConnectedToTerminal);
        }
    }

}/*End of FsoDetailActivity*/
