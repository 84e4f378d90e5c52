/*
 * Shows the app version and lets two comma-separated screen-flow lists be edited and saved to
 * shared preferences, under a custom action bar that carries a terminal-connectivity icon.
 * onCreate builds that bar, loads the stored MANDATORY_FLOW and OPTIONAL_FLOW strings into two
 * fields and wires a long press that checks and saves them. onResume registers a
 * NetworkBroadcastReceiver with this activity as its NetworkState listener and starts periodic
 * connectivity checks. The networkConnected and networkNotConnected callbacks then update the
 * icon, and onPause and onStop undo the checks and the registration.
 */
package com.raltavia.screens.Activities;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.akexorcist.localizationactivity.ui.LocalizationActivity;
import com.android.volley.VolleyError;
import com.raltavia.corelogics.AppUtil.AppUtility;
import com.raltavia.corelogics.AppUtil.ApplicationController;
import com.raltavia.corelogics.Constants;
import com.raltavia.corelogics.Interfaces.NetworkState;
import com.raltavia.corelogics.Interfaces.ServerCallback;
import com.raltavia.corelogics.NetworkUtil.NetworkBroadcastReceiver;
import com.raltavia.corelogics.NetworkUtil.NetworkOperation;
import com.raltavia.corelogics.TerminalUtil.TerminalOperation;
import com.raltavia.corelogics.TerminalUtil.UpdateTerminalNotifier;
import com.raltavia.oasislite.R;
import com.raltavia.screens.HomeScreenActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;

@SuppressWarnings("ConstantConditions")
public class AboutScreen extends LocalizationActivity implements NetworkState {

    private final String LOG_TAG = AboutScreen.class.getName();
    private TextView version;
    private EditText optionalET, mandatoryET;
    private ImageView mConnectedToTerminal;
    private ImageView mTitleImageView;
    private TextView mTitleTextView;

    private NetworkBroadcastReceiver receiver;
    private Button previous;
    private TerminalOperation mTerminalOperation;

    /**
     * Leaves for the home screen: FLAG_ACTIVITY_CLEAR_TOP reuses an existing HomeScreenActivity
     * and drops the activities above it, and finish() removes this screen as well.
     */
    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (view.getId() == R.id.previous_home) {
                Intent homeIntent = new Intent(AboutScreen.this, HomeScreenActivity.class);
                homeIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(homeIntent);
                finish();
            }
        }
    };

    /**
     * The action bar view is inflated and filled before setContentView, and init() must run after
     * setContentView because it looks up views in the activity layout.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppUtility.setAppLocale(this);
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        LayoutInflater inflater = LayoutInflater.from(this);
        @SuppressLint("InflateParams") View view = inflater.inflate(R.layout.custom_actionbar, null);
        mTitleTextView = view.findViewById(R.id.title_text);
        mTitleImageView = view.findViewById(R.id.icon);
        mConnectedToTerminal = view.findViewById(R.id.connectedToTerminal);
        ImageView home = view.findViewById(R.id.previous_home);
        // This previous_home belongs to the action bar view and only closes the screen, unlike the
        // content button of the same id, which goes through onClickListener.
        home.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        mTitleTextView.setText(getResources().getString(R.string.title_activity_about));
        getSupportActionBar().setCustomView(view);
        getSupportActionBar().setDisplayShowCustomEnabled(true);
        setContentView(R.layout.activity_about_screen);
        init();
        previous.setVisibility(View.GONE);
        previous.setOnClickListener(onClickListener);
        mandatoryET = (EditText) findViewById(R.id.temp_mandatory);
        optionalET = (EditText) findViewById(R.id.temp_optional);
        // An empty string is the default, so a fresh install shows both fields empty.
        mandatoryET.setText(ApplicationController.getSharedPreferences().getString("MANDATORY_FLOW", ""));
        optionalET.setText(ApplicationController.getSharedPreferences().getString("OPTIONAL_FLOW", ""));
        // Saves the entered flows only when every comma-separated entry names a known screen
        previous.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                String[] flowScanner = {
                        getResources().getString(R.string.title_activity_calendar),
                        getResources().getString(R.string.title_activity_gpscapture),
                        getResources().getString(R.string.list_item_pick_sat),
                        getResources().getString(R.string.title_activity_los),
                        getResources().getString(R.string.title_activity_terminal_connectivity),
                        getResources().getString(R.string.title_activity_sat_info),
                        getResources().getString(R.string.title_activity_sat_pointing),
                        getResources().getString(R.string.title_activity_registration_screen),
                        getResources().getString(R.string.title_ovt),
                        getResources().getString(R.string.title_activity_activation_screen),
                        getResources().getString(R.string.title_activity_service_activation),
                        getResources().getString(R.string.title_activity_wifi_gauge)
                };
                // Each field is checked against this list of localized screen titles, so a saved
                // flow only works in the language it was typed in.
                List<String> sharedPreferencesList = new ArrayList<>(Arrays.asList(flowScanner));
                // Entries are not trimmed, so "A, B" fails because " B" carries a leading space.
                // An empty field splits into one empty entry, which matches no title, so it also
                // fails. A repeated title is accepted because only membership is checked.
                String[] mandatoryArr = mandatoryET.getText().toString().split(",");
                boolean isMandatoryMatch = (mandatoryArr == null) ? false : true;
                if (isMandatoryMatch) {
                    for (String strMan : mandatoryArr) {
                        if (!sharedPreferencesList.contains(strMan)) {
                            isMandatoryMatch = false;
                        }
                    }
                }
                String[] optionalArr = optionalET.getText().toString().split(",");
                boolean isOptionalMatch = (optionalArr == null) ? false : true;
                if (isOptionalMatch) {
                    for (String strOpt : optionalArr) {
                        if (!sharedPreferencesList.contains(strOpt)) {
                            isOptionalMatch = false;
                        }
                    }
                }
                // Both fields must pass: with mandatory "X,Y" and optional "Z", all three must be
                // listed titles. Only then are both raw strings stored and FRAG_LOAD_INSTR set to
                // 1; otherwise nothing is written.
                if (isMandatoryMatch && isOptionalMatch) {
                    ApplicationController.putStringSharedPreferences("MANDATORY_FLOW", mandatoryET.getText().toString());
                    ApplicationController.putStringSharedPreferences("OPTIONAL_FLOW", optionalET.getText().toString());
                    ApplicationController.getSharedPreferences().edit().putInt("FRAG_LOAD_INSTR", 1).apply();
                    Toast.makeText(AboutScreen.this, getResources().getString(R.string.saved), Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(AboutScreen.this, getResources().getString(R.string.something_is_wrong), Toast.LENGTH_SHORT).show();
                }
                return true;
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // A new receiver is made on resume only when none is registered; onStop unregisters it
        // and clears the field so the next resume registers again.
        if (receiver == null) {
            receiver = new NetworkBroadcastReceiver();
            receiver.registerListener(this);
            registerReceiver(receiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        }
        // Starts the repeating connectivity check at NETWORK_PING_INTERVAL on the action bar icon,
        // using the TerminalOperation made in init(). onPause cancels it.
        UpdateTerminalNotifier.executeNetworkConnectivity(Constants.NETWORK_PING_INTERVAL, mConnectedToTerminal, this, mTerminalOperation);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_generic, menu);
        // Adds the Wi-Fi settings item with id 1 and order 98. onOptionsItemSelected matches that
        // id.
        menu.add(0, 1, 98, R.string.menu_item_home_wifi);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Id 1 opens Wi-Fi settings and reports the event handled; any other item goes to the
        // superclass.
        if (item.getItemId() == 1) {
            AppUtility.openWiFiSetting(AboutScreen.this);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Creates the TerminalOperation that onResume and networkConnected use, so it must run before
     * either of them.
     */
    private void init() {
        mTerminalOperation = new TerminalOperation();
        version = (TextView) findViewById(R.id.version);
        version.setText(AppUtility.getVersionString());
        previous = (Button) findViewById(R.id.previous_home);
    }

    @Override
    protected void onPause() {
        super.onPause();
        UpdateTerminalNotifier.cancelExecuteNetworkConnectivity();
    }

    @Override
    protected void onStop() {
        // The listener is removed before unregistering, so a late broadcast cannot call back into
        // a stopped screen.
        if (receiver != null) {
            receiver.unregisterListener(this);
        }
        // unregisterReceiver throws IllegalArgumentException for a receiver that is not
        // registered. Catching it lets onStop finish and still clear the field and cancel the
        // pending requests.
        try {
            unregisterReceiver(receiver);
        } catch (IllegalArgumentException e) {
            Log.e(getResources().getString(R.string.title_activity_about), e.getMessage());
        }
        receiver = null;
        ApplicationController.getInstance().cancelAllRequests();
        super.onStop();
    }

    @Override
    public void networkConnected() {
        UpdateTerminalNotifier.testConnection(AboutScreen.this, mConnectedToTerminal);
        if (NetworkOperation.isWiFiConnected(AboutScreen.this)) {
            // The ping runs asynchronously; the icon changes when the success or error callback
            // arrives.
            mTerminalOperation.pingTerminal(new ServerCallback() {
                @Override
                public void successResponse(JSONObject response) {
                    UpdateTerminalNotifier.terminalConnected(AboutScreen.this, mConnectedToTerminal);
                }

                @Override
                public void errorResponse(VolleyError error) {
                    UpdateTerminalNotifier.terminalNotConnected(AboutScreen.this, mConnectedToTerminal);
                }
            });
        } else if (NetworkOperation.isMobileConnected(AboutScreen.this)) {
            UpdateTerminalNotifier.cellularNetwork(this, mConnectedToTerminal);
        }
    }

    @Override
    public void networkNotConnected() {
        UpdateTerminalNotifier.testConnection(AboutScreen.this, mConnectedToTerminal);
        // Reads the global airplane-mode flag with a default of 0, so a missing setting counts as
        // off. Any non-zero value selects the airplane-mode icon.
        int airplaneMode = Settings.Global.getInt(getContentResolver(), Settings.Global.AIRPLANE_MODE_ON, 0);
        if (airplaneMode != 0) {
            UpdateTerminalNotifier.airplaneMode(AboutScreen.this, mConnectedToTerminal);
        } else {
            UpdateTerminalNotifier.unknownNetwork(AboutScreen.this, mConnectedToTerminal);

        }
    }
}
