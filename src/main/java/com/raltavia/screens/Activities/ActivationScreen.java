/*
 * Drives one setup step for a remote terminal: it shows the stored ESN, SAN and PIN, fetches the
 * ESN and the terminal state over the network, polls the registration status, and opens the
 * terminal's install page in a browser. Each request goes through TerminalOperation with a
 * ServerCallback; the shared progress dialog is shown first and dismissed in the callback. Results
 * go to a status label and to a console view where every entry is prepended with a timestamp, so
 * the newest entry sits on top. A boolean step flag decides how the next button leaves the screen
 * and is saved in onPause. A connectivity receiver registered in onResume and removed in onStop
 * keeps the action-bar icon in line with the network and the terminal.
 */
package com.raltavia.screens.Activities;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ScaleDrawable;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v7.app.ActionBar;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.akexorcist.localizationactivity.ui.LocalizationActivity;
import com.android.volley.VolleyError;
import com.raltavia.corelogics.AlertDialogBox;
import com.raltavia.corelogics.AppUtil.AppUtility;
import com.raltavia.corelogics.AppUtil.ApplicationController;
import com.raltavia.corelogics.AppUtil.HomeScreenCheckPoints;
import com.raltavia.corelogics.AppUtil.ProgressAlertIndicator;
import com.raltavia.corelogics.CheckAppInstalled;
import com.raltavia.corelogics.Constants;
import com.raltavia.corelogics.Interfaces.NetworkState;
import com.raltavia.corelogics.Interfaces.ServerCallback;
import com.raltavia.corelogics.LinedTextView;
import com.raltavia.corelogics.NetworkUtil.NetworkBroadcastReceiver;
import com.raltavia.corelogics.NetworkUtil.NetworkOperation;
import com.raltavia.corelogics.TerminalUtil.TerminalOperation;
import com.raltavia.corelogics.TerminalUtil.UpdateTerminalNotifier;
import com.raltavia.corelogics.TerminalUtil.VolleyErrorHelper;
import com.raltavia.oasislite.R;
import com.raltavia.screens.HomeScreenActivity;
import com.raltavia.screens.ServiceActivationScreen;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements NetworkState so the NetworkBroadcastReceiver can call networkConnected and
 * networkNotConnected on connectivity changes.
 */
public class ActivationScreen extends LocalizationActivity implements NetworkState {

    /**
     * The three identifier fields are read-only for the keyboard; esn can be filled by
     * getESNRequest, and all three are loaded from shared preferences in init.
     */
    private EditText esnValue;

    private EditText sanValue;

    private EditText pinValue;

    private ImageButton getESN;

    private Button btnTerminalConnect;

    private Button initiateActivation;

    private Button getActivationStatus;

    /**
     * Console view built in code in init and appended to the scrollable layout; each entry is
     * written by prepending to the existing text.
     */
    private LinedTextView consoleData;

    /**
     * Shows the terminal state; getActivationStatusCall splits this text on whitespace and
     * compares its third token with each new status.
     */
    private TextView activationStatus;

    /**
     * Action-bar icon that UpdateTerminalNotifier redraws for the terminal ping, the network type
     * and airplane mode.
     */
    private ImageView mConnectedToTerminal;

    private final String LOG_TAG = ActivationScreen.class.getName();

    /**
     * Stays null while nothing is registered; onResume creates and registers one only when null,
     * and onStop resets it to null.
     */
    private NetworkBroadcastReceiver receiver;

    private TerminalOperation mTerminalOperation;

    /**
     * Shared by every request on this screen; each request replaces it, and callbacks dismiss
     * whatever dialog the field holds when they run.
     */
    private ProgressDialog mProgressDialog;

    private AlertDialogBox alertDialogBox;

    private CheckAppInstalled checkChromeInstalled;

    private ImageView mTitleImageView;

    private TextView mTitleTextView;

    /**
     * Marks the step as done; a long press on previous_home sets it, init and clearData clear it,
     * the next button reads it and onPause stores it.
     */
    private boolean status;

    private ImageView next;

    private ImageView previous;

    /**
     * Set by verifyESNSANPIN to the message for the first empty field; only the
     * initiate-activation error dialog reads it.
     */
    private String errorMessage;

    /**
     * Remaining poll budget for the registration status; getActivationStatus sets it and
     * scheduleGetActivationStatus counts it down.
     */
    private int statusRetryCnt = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The action bar gets a custom view inflated here, which carries the title, the connection
        // icon and the previous and next arrows.
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        LayoutInflater inflator = LayoutInflater.from(this);
        View v = inflator.inflate(R.layout.custom_actionbar, null);
        mTitleTextView = (TextView) v.findViewById(R.id.title_text);
        mConnectedToTerminal = (ImageView) v.findViewById(R.id.connectedToTerminal);
        next = (ImageView) v.findViewById(R.id.next);
        previous = (ImageView) v.findViewById(R.id.previous_home);
        mTitleTextView.setText(getResources().getString(R.string.title_activity_activation_screen));
        getSupportActionBar().setCustomView(v);
        getSupportActionBar().setDisplayShowCustomEnabled(true);
        setContentView(R.layout.activity_activation_screen);
        // A long press on the previous arrow only sets the step flag; it does not navigate, so the
        // step counts as done on the next press of next.
        findViewById(R.id.previous_home).setOnLongClickListener(new View.OnLongClickListener() {
            @Override public boolean onLongClick(View view) {
                status = true;
                return true;
            }
        });
        // init must run before iduStatus, which writes into activationStatus and consoleData and
        // uses mTerminalOperation.
        init();
        iduStatus();
    }

    private void init() {

        esnValue = findViewById(R.id.esn_value);
        // A null key listener stops typing into the field while still letting code set its text.
        esnValue.setKeyListener(null);

        sanValue = findViewById(R.id.san_value);
        sanValue.setKeyListener(null);

        pinValue = findViewById(R.id.pin_value);
        pinValue.setKeyListener(null);

        activationStatus = findViewById(R.id.activation_status);

        btnTerminalConnect = findViewById(R.id.button_Terminal_connect_Activation);
        btnTerminalConnect.setOnClickListener(onClickListener);

        initiateActivation = findViewById(R.id.initiate_activation);

        getActivationStatus = findViewById(R.id.get_activation_status);

        getESN = findViewById(R.id.retrieve_esn_activation);

        // An exact density of 3.0 gets a 100 by 100 pixel icon; every other density, such as 2.0
        // or 2.75, gets 70 by 70.
        if (getResources().getDisplayMetrics().density == 3.0)
            btnTerminalConnect.setCompoundDrawablesWithIntrinsicBounds(new ScaleDrawable(new BitmapDrawable(getResources(),
                    Bitmap.createScaledBitmap(((BitmapDrawable) ResourcesCompat.getDrawable(getResources(), R.drawable.connect, null)).getBitmap(), 100, 100, true)),
                    0, 2, 2).getDrawable(), null, null, null);
        else
            btnTerminalConnect.setCompoundDrawablesWithIntrinsicBounds(new ScaleDrawable(new BitmapDrawable(getResources(),
                    Bitmap.createScaledBitmap(((BitmapDrawable) ResourcesCompat.getDrawable(getResources(), R.drawable.connect, null)).getBitmap(), 70, 70, true)),
                    0, 2, 2).getDrawable(), null, null, null);

        // Same density rule as above for the ESN button background: 100 pixels at exactly 3.0, 70
        // pixels otherwise.
        if (getResources().getDisplayMetrics().density == 3.0)
            getESN.setBackground(new BitmapDrawable(getResources(), Bitmap.createScaledBitmap(((BitmapDrawable) ResourcesCompat.getDrawable(getResources(), R.drawable.oasis_esn, null)).getBitmap(), 100, 100, true)));
        else
            getESN.setBackground(new BitmapDrawable(getResources(), Bitmap.createScaledBitmap(((BitmapDrawable) ResourcesCompat.getDrawable(getResources(), R.drawable.oasis_esn, null)).getBitmap(), 70, 70, true)));


        LinearLayout linearLayout = (LinearLayout) findViewById(R.id.linearLayoutActivation);
        linearLayout.setVerticalScrollBarEnabled(true);
        //noinspection ResourceType
        ActionBar.LayoutParams layoutParams = new ActionBar.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // The console is created in code and added as the last child of linearLayoutActivation, so
        // it appears below the views from the layout.
        consoleData = new LinedTextView(this, null);
        consoleData.setLayoutParams(layoutParams);
        consoleData.setTextIsSelectable(true);
        linearLayout.addView(consoleData);

        previous.setOnClickListener(onClickListener);
        next.setOnClickListener(onClickListener);
        // On the last page in the checkpoint order there is no next screen, so the next arrow is
        // hidden but still takes its space.
        if (HomeScreenCheckPoints.isLastPage(ActivationScreen.class))
            next.setVisibility(View.INVISIBLE);
        getESN.setOnClickListener(onClickListener);

        initiateActivation.setOnClickListener(onClickListener);

        getActivationStatus.setOnClickListener(onClickListener);

        activationStatus.setTypeface(null, Typeface.BOLD);

        mTerminalOperation = new TerminalOperation();

        checkChromeInstalled = new CheckAppInstalled("com.android.chrome", this);

        // A missing key gives null, which the text field shows as empty; an empty field then fails
        // verifyESNSANPIN.
        sanValue.setText(ApplicationController.getSharedPreferences().getString("san", null));
        esnValue.setText(ApplicationController.getSharedPreferences().getString("esn", null));
        pinValue.setText(ApplicationController.getSharedPreferences().getString("pin", null));

        // Resets the flag after the views are set up; a fresh screen always starts with the step
        // not done.
        status = false;

    }

    @Override
    public void onResume() {
        super.onResume();
        // Registered here unless one is still registered, and unregistered in onStop.
        if (receiver == null) {
            receiver = new NetworkBroadcastReceiver();
            receiver.registerListener(this);
            // Listens for the platform connectivity broadcast, which reaches networkConnected or
            // networkNotConnected through the registered listener.
            registerReceiver(receiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        }
        // Starts periodic connectivity checks at the NETWORK_PING_INTERVAL; onPause cancels them,
        // so they only run while the screen is in the foreground.
        UpdateTerminalNotifier.executeNetworkConnectivity(Constants.NETWORK_PING_INTERVAL, mConnectedToTerminal, ActivationScreen.this, mTerminalOperation);
    }

    /**
     * One listener serves every clickable view on the screen and its action bar, and dispatches on
     * the view id.
     */
    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {


            int id = v.getId();

            if (id == R.id.retrieve_esn_activation) {
                getESNRequest();
            } else if (id == R.id.initiate_activation) {
                // Runs only when esn, san and pin are all non-empty; otherwise the dialog shows
                // the message verifyESNSANPIN left in errorMessage.
                if (verifyESNSANPIN()) {
                    initiateTerminalActivation();
                } else {
                    ProgressAlertIndicator.customSingleButtonAlertDialog(ActivationScreen.this,
                            ActivationScreen.this.getResources().getString(R.string.general_error),
                            errorMessage,
                            getResources().getString(R.string.general_ok), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            }).setCanceledOnTouchOutside(false);
                }

            } else if (id == R.id.button_Terminal_connect_Activation) {
                connectToTerminal();
            } else if (id == R.id.get_activation_status) {
                getActivationStatus();
            } else if (id == R.id.previous_home) {

                // Before going back, progress is recorded when the checkpoints mark
                // ServiceActivationScreen as mandatory.
                if (HomeScreenCheckPoints.isMandatory(ServiceActivationScreen.class))
                    HomeScreenCheckPoints.updateMandatoryProgress();
                Intent i = new Intent(ActivationScreen.this, HomeScreenActivity.class);
                // CLEAR_TOP brings an existing HomeScreenActivity to the top instead of stacking a
                // new copy, and finish removes this screen.
                i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(i);
                finish();
            } else if (id == R.id.next) {
                // The target is worked out once from the current page index, so both the immediate
                // path and the Yes button of the confirmation start the same screen.
                final Intent intent = new Intent(ActivationScreen.this,
                        HomeScreenCheckPoints.nextClass(HomeScreenCheckPoints.getCurrentOpenningPage()));
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                // Three cases: a finished step advances at once; an unfinished mandatory step is
                // blocked with a warning; an unfinished optional step asks for confirmation first.
                if (status) {
                    if (HomeScreenCheckPoints.isMandatory(ActivationScreen.class))
                        HomeScreenCheckPoints.updateMandatoryProgress();
                    // The page counter is raised before starting the next screen, so
                    // HomeScreenCheckPoints points at the page being opened.
                    HomeScreenCheckPoints.putCurrentOpenningPage(HomeScreenCheckPoints.getCurrentOpenningPage() + 1);
                    startActivity(intent);
                    finish();
                } else if (HomeScreenCheckPoints.isMandatory(ActivationScreen.class)) {

                    // Mandatory and not done: the dialog has only an OK button, so the user cannot
                    // move on from here.
                    alertDialogBox = new AlertDialogBox(ActivationScreen.this);
                    alertDialogBox.setAlertDialogBox(ActivationScreen.this.getResources().getString(R.string.general_warning),
                            getResources().getString(R.string.general_please_complete));
                    alertDialogBox.getAlertDialogBox().setNeutralButton(getResources().getString(R.string.general_ok),
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    alertDialogBox.dismissAlertDialogBox();
                                }
                            });
                    alertDialogBox.showAlertDialogBox();

                } else {
                    ProgressAlertIndicator.customAlertDialog(ActivationScreen.this,
                            getResources().getString(R.string.general_warning),
                            getResources().getString(R.string.general_step_not_completed),
                            getResources().getString(R.string.general_yes), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Yes on an optional unfinished step advances the page counter
                                    // and leaves without recording mandatory progress.
                                    HomeScreenCheckPoints.putCurrentOpenningPage(HomeScreenCheckPoints.getCurrentOpenningPage() + 1);
                                    startActivity(intent);
                                    finish();
                                }
                            }, getResources().getString(R.string.general_no), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            }).setCanceledOnTouchOutside(false);
                }
            }


        }
    };

    /**
     * Fetches the terminal state once when the screen is created; cancelling the dialog cancels
     * the queued request tagged QPS.
     */
    private void iduStatus() {
        mProgressDialog = ProgressAlertIndicator.customProgressDialog(this,
                getString(R.string.general_please_wait), getString(R.string.fetching_information_generic),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ApplicationController.getInstance().cancelSpecificRequest("QPS");
                        dialog.dismiss();
                    }
                });
        mTerminalOperation.getQPS(new ServerCallback() {
            @Override
            public void successResponse(JSONObject responseJsonObject) {
                if (mProgressDialog.isShowing())
                    mProgressDialog.dismiss();

                try {

                    // The label reads the localized prefix, the state code and the state text in
                    // brackets; getActivationStatusCall later parses this label by whitespace.
                    activationStatus.setText(getResources().getString(R.string.activation_scrn_sbc_state) + " " +
                            responseJsonObject.getString("terminalStateCode") +
                            " (" + responseJsonObject.getString("terminalStateText") + ")");

                    // New entry first, then a newline and the old text, so the console keeps its
                    // newest entry on top.
                    consoleData.setText(Calendar.getInstance(TimeZone.getDefault()).getTime().toString()
                            + "\n" + getResources().getString(R.string.activation_scrn_sbc_state) + " " +
                            responseJsonObject.getString("terminalStateCode") +
                            " (" + responseJsonObject.getString("terminalStateText") + ")"
                            + "\n" + consoleData.getText().toString());

                } catch (JSONException e) {
                    // A missing key in the response only prints the stack trace; the label and
                    // console keep whatever they held before.
                    e.printStackTrace();
                }

            }

            @Override
            public void errorResponse(VolleyError error) {

                if (mProgressDialog.isShowing())
                    mProgressDialog.dismiss();

                // Any request failure marks the terminal as unavailable in the label, then logs
                // the message and shows it in a dialog.
                activationStatus.setText(getResources().getString(R.string.satinfo_string_terminal_unavailable));
                consoleData.setText(Calendar.getInstance(TimeZone.getDefault()).getTime().toString()
                        + "\n" + VolleyErrorHelper.getMessage(ActivationScreen.this, error)
                        + "\n" + consoleData.getText().toString());

                ProgressAlertIndicator.customSingleButtonAlertDialog(ActivationScreen.this,
                        ActivationScreen.this.getResources().getString(R.string.general_error),
                        VolleyErrorHelper.getMessage(ActivationScreen.this, error),
                        getResources().getString(R.string.general_ok), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        }).setCanceledOnTouchOutside(false);
            }
        });
    }

    /**
     * Fills the ESN field from the iduesn key of the terminal info response; the new value reaches
     * shared preferences only through saveDetails in onPause.
     */
    public void getESNRequest() {

        mProgressDialog = ProgressAlertIndicator.customProgressDialog(this,
                getString(R.string.general_please_wait), getString(R.string.fetching_information_generic),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ApplicationController.getInstance().cancelSpecificRequest("CMD_TERMINAL_INFO");
                        dialog.dismiss();
                    }
                });


        mTerminalOperation.getCmdTerminalInfo(new ServerCallback() {
            @Override
            public void successResponse(JSONObject responseJsonObject) {
                if (mProgressDialog.isShowing())
                    mProgressDialog.dismiss();

                try {
                    // getString throws when iduesn is absent, so the field keeps its previous
                    // value.
                    esnValue.setText(responseJsonObject.getString("iduesn"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void errorResponse(VolleyError error) {

                if (mProgressDialog.isShowing())
                    mProgressDialog.dismiss();


                // On failure the ESN field is left unchanged; only the console and an error dialog
                // report the failure.
                consoleData.setText(Calendar.getInstance(TimeZone.getDefault()).getTime().toString()
                        + "\n" + VolleyErrorHelper.getMessage(ActivationScreen.this, error)
                        + "\n" + consoleData.getText().toString());

                ProgressAlertIndicator.customSingleButtonAlertDialog(ActivationScreen.this,
                        ActivationScreen.this.getResources().getString(R.string.general_error),
                        VolleyErrorHelper.getMessage(ActivationScreen.this, error),
                        getResources().getString(R.string.general_ok), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        }).setCanceledOnTouchOutside(false);
            }
        });
    }

    /**
     * Checks esn, then san, then pin, and stops at the first empty one, so errorMessage names only
     * that field.
     */
    private boolean verifyESNSANPIN() {
        if (esnValue.getText().toString().isEmpty()) {
            errorMessage = getResources().getString(R.string.invalid_esn);
            return false;
        } else if (sanValue.getText().toString().isEmpty()) {
            errorMessage = getResources().getString(R.string.invalid_san);
            return false;
        } else if (pinValue.getText().toString().isEmpty()) {
            errorMessage = getResources().getString(R.string.invalid_pin);
            return false;
        } else {
            return true;
        }
    }

    /**
     * Activation here is the same as the connect button: check that the terminal answers, then
     * open its install page.
     */
    private void initiateTerminalActivation() {
        connectToTerminal();
    }

    /**
     * Starts a new polling run: it cancels any request tagged GET_REGISTRATION_STATUS that is
     * still pending, so an older run's callback does not overlap the new one.
     */
    private void getActivationStatus() {

        ApplicationController.getInstance().cancelSpecificRequest("GET_REGISTRATION_STATUS");
        // With 300, the first call plus at most 299 follow-ups makes 300 requests before
        // scheduleGetActivationStatus gives up.
        statusRetryCnt = 300;

        mProgressDialog = ProgressAlertIndicator.customProgressDialog(this,
                getString(R.string.general_please_wait), getString(R.string.fetching_information_generic),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Cancelling the dialog cancels the pending request, so its callback does
                        // not run and polling stops.
                        ApplicationController.getInstance().cancelSpecificRequest("GET_REGISTRATION_STATUS");
                        dialog.dismiss();
                    }
                });
        getActivationStatusCall();
    }

    /**
     * Count down, then poll again while budget remains; for example 2 becomes 1 and polls, 1
     * becomes 0 and only dismisses the dialog.
     */
    private void scheduleGetActivationStatus() {
        statusRetryCnt--;
        if (statusRetryCnt > 0) {
            // The next request is sent right away from inside the previous response's callback,
            // with no delay between polls.
            getActivationStatusCall();
        } else {
            if (mProgressDialog.isShowing())
                mProgressDialog.dismiss();
        }
    }

    private void getActivationStatusCall() {
        // One poll: the response's status is compared with the label to decide between updating
        // the label, finishing, or logging and polling again.
        mTerminalOperation.getRegistrationStatus(new ServerCallback() {
            @Override
            public void successResponse(JSONObject responseJsonObject) {
                try {

                    ArrayList<String> arrayListExist = new ArrayList<>();
                    ArrayList<String> arrayListNew = new ArrayList<>();
                    // A two-token label gets a filler token, so index 2 exists; for example "Ready
                    // now" becomes Ready, now, extra. A label of fewer than two tokens, such as
                    // the empty text left by clearData, makes get(2) throw, which lands in the
                    // catch block.
                    if (activationStatus.getText().toString().split("\\s+").length == 2)
                        Collections.addAll(arrayListExist, (activationStatus.getText().toString() + " extra").split("\\s+"));
                    else
                        Collections.addAll(arrayListExist, (activationStatus.getText().toString()).split("\\s+"));
                    Collections.addAll(arrayListNew, (responseJsonObject.getString("status")).split("\\s+"));
                    StringBuilder result = new StringBuilder();
                    // The first token of the status becomes the code and the rest go in brackets;
                    // for example "A B C" becomes "A (B C )" with a space before the closing
                    // bracket.
                    result.append(arrayListNew.get(0) + " (");
                    for (int i = 1; i < arrayListNew.size(); i++) {
                        result.append(arrayListNew.get(i) + " ");
                    }
                    result.append(")");
                    // "21.2.5" is the activated state; any other new state updates the label and keeps polling
                    if (!arrayListExist.get(2).equals(arrayListNew.get(0)) && !arrayListNew.get(0).equals("21.2.5")) {
                        // Only a changed, non-final code rewrites the label; the full raw status
                        // line is still logged before the next poll.
                        activationStatus.setText(getString(R.string.sbc_state) + result.toString());
                        consoleData.setText(Calendar.getInstance(TimeZone.getDefault()).getTime().toString()
                                + "\n" + responseJsonObject.getString("status")
                                + "\n" + consoleData.getText());
                        scheduleGetActivationStatus();
                    } else if (arrayListNew.get(0).equals("21.2.5")) {
                        // Final state: the console is rebuilt as a timestamped recommendation
                        // header, then the timestamped success message, then the earlier log.
                        StringBuilder stringBuilder = new StringBuilder()
                                .append(getResources().getString(R.string.recommendation) + " \n");

                        // The earlier log is taken before the setText below replaces it, so it can
                        // be appended again after the success message.
                        String consoleInfo = consoleData.getText().toString();

                        Spannable spannable = new SpannableString(getResources().getString(R.string.activation_success_message) + "\n");
                        spannable.setSpan(new ForegroundColorSpan(ContextCompat.getColor(ActivationScreen.this, R.color.green_teal_light)), 0,
                                getResources().getString(R.string.activation_success_message).length(), 0);
                        consoleData.setText(Calendar.getInstance(TimeZone.getDefault()).getTime().toString()
                                + "\n" + stringBuilder);
                        // Converting the spannable to a plain string drops its colour span, so the
                        // success line is appended as plain text.
                        consoleData.append(Calendar.getInstance(TimeZone.getDefault()).getTime().toString()
                                + "\n" + spannable.toString()
                                + "\n" + consoleInfo);

                        // Polling ends here: scheduleGetActivationStatus is not called, so the
                        // dialog is dismissed directly.
                        if (mProgressDialog.isShowing())
                            mProgressDialog.dismiss();

                    } else {
                        // Same code as shown, or a label with no third token: only the console is
                        // updated, and polling goes on.
                        consoleData.setText(Calendar.getInstance(TimeZone.getDefault()).getTime().toString()
                                + "\n" + responseJsonObject.getString("status")
                                + "\n" + consoleData.getText());
                        scheduleGetActivationStatus();
                    }
                } catch (Exception e) {
                    if (mProgressDialog.isShowing())
                        mProgressDialog.dismiss();

                    consoleData.setText(Calendar.getInstance(TimeZone.getDefault()).getTime().toString()
                            + "\n" + VolleyErrorHelper.getMessage(ActivationScreen.this, e)
                            + "\n" + consoleData.getText().toString());
                }
            }

            @Override
            public void errorResponse(VolleyError error) {

                // A network error also ends the run; there is no retry, even when budget remains.
                if (mProgressDialog.isShowing())
                    mProgressDialog.dismiss();

                ProgressAlertIndicator.customSingleButtonAlertDialog(ActivationScreen.this,
                        ActivationScreen.this.getResources().getString(R.string.general_error),
                        VolleyErrorHelper.getMessage(ActivationScreen.this, error),
                        getResources().getString(R.string.general_ok), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        }).setCanceledOnTouchOutside(false);

                consoleData.setText(Calendar.getInstance(TimeZone.getDefault()).getTime().toString()
                        + "\n" + VolleyErrorHelper.getMessage(ActivationScreen.this, error)
                        + "\n" + consoleData.getText().toString());
            }
        });
    }

    /**
     * Checks that the terminal answers a terminal-info request and, on success, opens the install
     * page; the response body is not used.
     */
    private void connectToTerminal() {

        mProgressDialog = ProgressAlertIndicator.customProgressDialog(this,
                getString(R.string.general_please_wait), getString(R.string.fetching_information_generic),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ApplicationController.getInstance().cancelSpecificRequest("PING_TERMINAL");
                        dialog.dismiss();
                    }
                });

        mTerminalOperation.getCmdTerminalInfo(new ServerCallback() {
            @Override
            public void successResponse(JSONObject responseJsonObject) {
                if (mProgressDialog.isShowing())
                    mProgressDialog.dismiss();

                // Opens the install page only after a successful reply, so an unreachable terminal
                // never opens a browser.
                startInstallIntent();

            }

            @Override
            public void errorResponse(VolleyError error) {

                if (mProgressDialog.isShowing())
                    mProgressDialog.dismiss();

                // Same failure handling as iduStatus: unavailable label, timestamped console entry
                // and an error dialog.
                activationStatus.setText(getResources().getString(R.string.satinfo_string_terminal_unavailable));
                consoleData.setText(Calendar.getInstance(TimeZone.getDefault()).getTime().toString()
                        + "\n" + VolleyErrorHelper.getMessage(ActivationScreen.this, error)
                        + "\n" + consoleData.getText().toString());

                ProgressAlertIndicator.customSingleButtonAlertDialog(ActivationScreen.this,
                        ActivationScreen.this.getResources().getString(R.string.general_error),
                        VolleyErrorHelper.getMessage(ActivationScreen.this, error),
                        getResources().getString(R.string.general_ok), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        }).setCanceledOnTouchOutside(false);
            }
        });
    }

    private void startInstallIntent() {
        // The address is TERMINAL_BASE_URL followed by install.html, so the base constant must end
        // with a slash for the path to join correctly.
        Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(Constants.TERMINAL_BASE_URL + "install.html"));
        // When the com.android.chrome package is installed the page opens there; if starting it
        // throws, the package is cleared so the system picks a handler.
        if (checkChromeInstalled.checkInstalled()) {
            try {
                i.setPackage("com.android.chrome");
                startActivity(i);
            } catch (Exception exp) {
                i.setPackage(null);
                startActivity(i);
            }
        } else {
            startActivity(i);
        }
    }

    /**
     * Only esn is written back; san and pin are read by this screen but never saved by it.
     */
    private void saveDetails() {
        SharedPreferences.Editor edit = ApplicationController.getSharedPreferences().edit();
        edit.putString("esn", esnValue.getText().toString());
        edit.apply();
    }

    @Override
    protected void onPause() {
        super.onPause();
        saveDetails();
        // Result code 6 is set on every pause, whether the step was finished or not.
        setResult(6);
        SharedPreferences.Editor editor = ApplicationController.getSharedPreferences().edit();
        // The flag is stored as the text "true" or "false", not as a boolean preference.
        editor.putString("ActivationScreenStatus", String.valueOf(status));
        editor.apply();

        // Stops the periodic checks started in onResume, so no pings run while the screen is in
        // the background.
        UpdateTerminalNotifier.cancelExecuteNetworkConnectivity();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_generic, menu);
        // Lower order values sort first, so the Wi-Fi item (98) shows above refresh (99), which
        // shows above clear (100).
        menu.add(Menu.NONE, 1, 100, R.string.menu_item_home_clear_selections);
        menu.add(Menu.NONE, 2, 99, R.string.refresh_activation_page);
        menu.add(Menu.NONE, 3, 98, R.string.menu_item_home_wifi);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int itemId = item.getItemId();
        // The item ids are the plain numbers given in onCreateOptionsMenu; any other id falls
        // through to the superclass.
        if (itemId == 1) {
            clearPreferences();
            return true;
        } else if (itemId == 2) {
            AppUtility.refreshPage(ActivationScreen.this);
            return true;
        } else if (itemId == 3) {
            AppUtility.openWiFiSetting(this);
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * When neither san nor pin is stored there is nothing to clear, so only a notice is shown;
     * otherwise Yes runs clearData.
     */
    private void clearPreferences() {

        if (ApplicationController.getSharedPreferences().getString("san", null)
                == null && ApplicationController.getSharedPreferences().getString("pin", null) == null) {
            ProgressAlertIndicator.customSingleButtonAlertDialog(this,
                    getResources().getString(R.string.general_warning),
                    getResources().getString(R.string.general_no_data_warning),
                    getResources().getString(R.string.general_yes), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    }).setCanceledOnTouchOutside(false);
        } else {
            ProgressAlertIndicator.customAlertDialog(this,
                    getResources().getString(R.string.general_warning),
                    getResources().getString(R.string.general_no_data_warning),
                    getResources().getString(R.string.general_yes), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            clearData();
                        }
                    }, getResources().getString(R.string.general_no), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    }).setCanceledOnTouchOutside(false);
        }
    }


    /**
     * Only the on-screen console, the label and the step flag are reset; shared preferences are
     * left as they are.
     */
    private void clearData() {
        consoleData.setText("");
        activationStatus.setText("");
        status = false;
    }

    @Override
    protected void onStop() {
        // The listener is removed first so a broadcast arriving during teardown is not passed to
        // this activity.
        if (receiver != null)
            receiver.unregisterListener(this);
        try {
            // unregisterReceiver throws IllegalArgumentException for a receiver that is not
            // registered; the error is logged and teardown goes on.
            unregisterReceiver(receiver);
        } catch (IllegalArgumentException exp) {
            Log.e(getResources().getString(R.string.title_activity_activation_screen), exp.getMessage());
        }
        // Clearing the field lets the next onResume register a fresh receiver.
        receiver = null;
        // Cancels every pending request on the app-wide queue, including any polling run of the
        // registration status.
        ApplicationController.getInstance().cancelAllRequests();
        super.onStop();
    }

    @Override
    public void networkConnected() {
        UpdateTerminalNotifier.testConnection(ActivationScreen.this, mConnectedToTerminal);
        // On Wi-Fi the icon reflects whether the terminal answers a ping; on mobile data it only
        // shows the cellular state, with no ping.
        if (NetworkOperation.isWiFiConnected(this)) {
            mTerminalOperation.pingTerminal(new ServerCallback() {
                @Override
                public void successResponse(JSONObject responseJsonObject) {
                    UpdateTerminalNotifier.terminalConnected(ActivationScreen.this, mConnectedToTerminal);
                }

                @Override
                public void errorResponse(VolleyError error) {
                    UpdateTerminalNotifier.terminalNotConnected(ActivationScreen.this, mConnectedToTerminal);
                }
            });
        } else if (NetworkOperation.isMobileConnected(this)) {
            UpdateTerminalNotifier.cellularNetwork(ActivationScreen.this, mConnectedToTerminal);
        }

    }

    @Override
    public void networkNotConnected() {
        UpdateTerminalNotifier.testConnection(ActivationScreen.this, mConnectedToTerminal);
        // A non-zero AIRPLANE_MODE_ON means airplane mode is on; any other loss of network shows
        // the unknown-network state.
        if (android.provider.Settings.Global.getInt(this.getContentResolver(), Settings.Global.AIRPLANE_MODE_ON, 0) != 0) {
            UpdateTerminalNotifier.airplaneMode(ActivationScreen.this, mConnectedToTerminal);
        } else {
            UpdateTerminalNotifier.unknownNetwork(ActivationScreen.this, mConnectedToTerminal);
        }
    }
}
