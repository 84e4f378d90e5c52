/*
 * Polls the terminal's pointing statistics while the screen is in front and shows the current and
 * peak SQF as whole numbers. Each reply also feeds five chart lines: raw, peak, target, lock and a
 * running average. onResume starts the polling loop and the connectivity indicator, and onPause
 * stops both. onPause also bumps a generation counter so that a reply still in flight does not
 * start a second loop. showQps handles each reply and records the step as done in shared
 * preferences once the lock and target conditions hold. The previous and next arrows in the action
 * bar ask HomeScreenCheckPoints whether the step may be left and where to go.
 */
package com.raltavia.screens;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.akexorcist.localizationactivity.ui.LocalizationActivity;
import com.android.volley.VolleyError;
import com.github.mikephil.charting.charts.LineChart;
import com.raltavia.corelogics.AlertDialogBox;
import com.raltavia.corelogics.AppUtil.ApplicationController;
import com.raltavia.corelogics.AppUtil.HomeScreenCheckPoints;
import com.raltavia.corelogics.Constants;
import com.raltavia.corelogics.Interfaces.ServerCallback;
import com.raltavia.corelogics.TerminalUtil.TerminalOperation;
import com.raltavia.corelogics.TerminalUtil.UpdateTerminalNotifier;
import com.raltavia.oasislite.R;
import com.raltavia.screens.Handler.LineChartHandler;

import org.json.JSONObject;

import java.util.ArrayList;

/**
 * SQF pointing step: while the screen is shown the terminal's pointing statistics are read every
 * second and drawn against the FSO's target SQF ("targetsqf"). The step is done once the terminal
 * has locked its pointing (a pointing SQF above 0) with the SQF at or above the target.
 */
public class SQFPointingActivity extends LocalizationActivity {

    /**
     * Delay in milliseconds between the end of one reply, success or error, and the next request.
     * Requests are chained rather than fixed-rate, so a slow reply stretches the real interval.
     */
    private static final int QPS_INTERVAL = 1000;
    /**
     * Size of the moving-average window: with 5, the sixth reading pushes out the first.
     */
    private static final int AVERAGE_SAMPLES = 5;

    private TextView mCurrent, mPeak, mTarget, mState;
    private ImageView mConnectedToTerminal;
    private LineChartHandler chartHandler;
    private TerminalOperation mTerminalOperation;
    /**
     * The latest current-SQF readings, oldest first and never more than AVERAGE_SAMPLES long; only
     * showQps changes it.
     */
    private final ArrayList<Float> samples = new ArrayList<>();
    /**
     * Read once in onCreate. A missing or unparsable preference gives 0, and then any locked
     * reading with a current SQF of 0 or more meets the target.
     */
    private float targetSqf;
    /**
     * Created with the activity on the main thread, so qpsRequest and the callbacks it reschedules
     * run there and may touch views.
     */
    private final Handler handler = new Handler();
    /**
     * Bumped on every pause; each request captures the value when it is sent and reschedules only
     * if the value is unchanged on reply. Example: a request is sent at generation 3 and a pause
     * makes it 4. The late reply then compares 3 with 4 and stops, so the next onResume starts
     * exactly one chain.
     */
    private int qpsGeneration;
    /**
     * One shared Runnable instance, so removeCallbacks in onPause can find and drop a pending
     * tick.
     */
    private final Runnable qpsRequest = new Runnable() {
        @Override
        public void run() {
            requestQps();
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        // The custom action bar is inflated without a parent; its title, connection icon and
        // arrows are looked up from it before it is installed.
        View actionBar = LayoutInflater.from(this).inflate(R.layout.custom_actionbar, null);
        ((TextView) actionBar.findViewById(R.id.title_text)).setText(getString(R.string.title_activity_sat_pointing));
        mConnectedToTerminal = (ImageView) actionBar.findViewById(R.id.connectedToTerminal);
        ImageView next = (ImageView) actionBar.findViewById(R.id.next);
        ImageView previous = (ImageView) actionBar.findViewById(R.id.previous_home);
        getSupportActionBar().setCustomView(actionBar);
        getSupportActionBar().setDisplayShowCustomEnabled(true);
        setContentView(R.layout.activity_sqf_pointing);

        mTerminalOperation = new TerminalOperation();
        mCurrent = (TextView) findViewById(R.id.textView_value_sqf_current);
        mPeak = (TextView) findViewById(R.id.textView_value_sqf_peak);
        mTarget = (TextView) findViewById(R.id.textView_value_sqf_target);
        mState = (TextView) findViewById(R.id.textView_value_sqf_state);
        try {
            // The target is stored as a string preference, so it is parsed here, and a parse
            // failure falls back to 0.
            targetSqf = Float.parseFloat(ApplicationController.getSharedPreferences().getString("targetsqf", "0"));
        } catch (NumberFormatException e) {
            targetSqf = 0;
        }
        // The cast truncates toward zero, so a target of 7.9 shows as 7 while the comparison in
        // showQps still uses 7.9.
        mTarget.setText(String.valueOf((int) targetSqf));

        chartHandler = new LineChartHandler((LineChart) findViewById(R.id.lineChart_sqf), this);
        // Each label string is also the key that addValue in showQps uses to find its line, so the
        // five labels must stay distinct.
        chartHandler.setNewDatSet(Color.BLUE, getString(R.string.sqf_pointing_Graph_raw), 2f);
        chartHandler.setNewDatSet(Color.RED, getString(R.string.sqf_pointing_Graph_peak), 1f);
        chartHandler.setNewDatSet(Color.GREEN, getString(R.string.sqf_pointing_Graph_target), 1f);
        chartHandler.setNewDatSet(Color.MAGENTA, getString(R.string.sqf_pointing_Graph_lock), 1f);
        chartHandler.setNewDatSet(Color.BLACK, getString(R.string.sqf_pointing_Graph_avg), 2f);
        chartHandler.setData();
        chartHandler.enableDescription(false);
        chartHandler.enableRightYAxis(false);
        chartHandler.setXAxisMinimum(0f);
        chartHandler.setXAxisMaximum(61f);
        chartHandler.setZoomInFactor(20);
        chartHandler.clearData();

        previous.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Going back home updates mandatory progress whether or not the step was
                // completed.
                if (HomeScreenCheckPoints.isMandatory(SQFPointingActivity.class)) {
                    HomeScreenCheckPoints.updateMandatoryProgress();
                }
                Intent intent = new Intent(SQFPointingActivity.this, HomeScreenActivity.class);
                // CLEAR_TOP together with finish() returns to an existing home screen instead of
                // stacking a new one on top.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
            }
        });
        // On the last page the next arrow is hidden and never gets a listener.
        if (HomeScreenCheckPoints.isLastPage(SQFPointingActivity.class)) {
            next.setVisibility(View.INVISIBLE);
        } else {
            next.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // There are three outcomes. A completed step moves on. An incomplete mandatory
                    // step shows an error and stays. An incomplete optional step asks for
                    // confirmation and moves on only on Yes.
                    if (HomeScreenCheckPoints.checkByClass(SQFPointingActivity.class)) {
                        if (HomeScreenCheckPoints.isMandatory(SQFPointingActivity.class)) {
                            HomeScreenCheckPoints.updateMandatoryProgress();
                        }
                        openNextStep();
                    } else if (HomeScreenCheckPoints.isMandatory(SQFPointingActivity.class)) {
                        HomeScreenCheckPoints.showError(SQFPointingActivity.this, getString(R.string.general_please_complete));
                    } else {
                        final AlertDialogBox alertDialogBox = new AlertDialogBox(SQFPointingActivity.this);
                        alertDialogBox.setAlertDialogBox(getString(R.string.general_warning), getString(R.string.general_step_not_completed));
                        alertDialogBox.getAlertDialogBox().setPositiveButton(getString(R.string.general_yes), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                openNextStep();
                            }
                        });
                        // A null listener means No simply closes the dialog and the screen stays.
                        alertDialogBox.getAlertDialogBox().setNegativeButton(getString(R.string.general_no), null);
                        alertDialogBox.showAlertDialogBox();
                    }
                }
            });
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Connectivity checks and polling start every time the screen comes to the front, and each
        // is paired with a stop call in onPause.
        UpdateTerminalNotifier.executeNetworkConnectivity(Constants.NETWORK_PING_INTERVAL, mConnectedToTerminal, this, mTerminalOperation);
        // post rather than postDelayed, so the first reading is requested at once instead of after
        // QPS_INTERVAL.
        handler.post(qpsRequest);
    }

    @Override
    protected void onPause() {
        super.onPause();
        UpdateTerminalNotifier.cancelExecuteNetworkConnectivity();
        // Drops a tick still waiting in the queue. A request already sent is dealt with by the
        // generation bump below.
        handler.removeCallbacks(qpsRequest);
        qpsGeneration++;
    }

    @Override
    public void onBackPressed() {
        // Back updates mandatory progress just as the previous arrow does.
        if (HomeScreenCheckPoints.isMandatory(SQFPointingActivity.class)) {
            HomeScreenCheckPoints.updateMandatoryProgress();
        }
        super.onBackPressed();
    }

    private void openNextStep() {
        // The next class is looked up from the current page index before that index is advanced by
        // one; swapping these two calls would skip a step.
        Intent intent = new Intent(this, HomeScreenCheckPoints.nextClass(HomeScreenCheckPoints.getCurrentOpenningPage()));
        HomeScreenCheckPoints.putCurrentOpenningPage(HomeScreenCheckPoints.getCurrentOpenningPage() + 1);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }

    private void requestQps() {
        // Captured so the callbacks can tell whether the activity was paused after this request
        // went out.
        final int generation = qpsGeneration;
        mTerminalOperation.getQPS(new ServerCallback() {
            @Override
            public void successResponse(JSONObject response) {
                // showQps runs even for a stale reply, so the views can change once after a pause;
                // only the rescheduling is gated.
                showQps(response);
                if (generation == qpsGeneration) {
                    handler.postDelayed(qpsRequest, QPS_INTERVAL);
                }
            }

            @Override
            public void errorResponse(VolleyError error) {
                // After an error the loop keeps polling at the same interval, so it retries until
                // the screen is paused.
                mState.setText(getString(R.string.terminal_unavailable_message));
                if (generation == qpsGeneration) {
                    handler.postDelayed(qpsRequest, QPS_INTERVAL);
                }
            }
        });
    }

    // The average line is the mean of the last AVERAGE_SAMPLES readings.
    private void showQps(JSONObject response) {
        // optDouble gives 0 for a missing or non-numeric field, so a partial reply still plots and
        // still counts as a sample.
        float current = (float) response.optDouble("currentSQFValue", 0);
        float peak = (float) response.optDouble("maxSQFValue", 0);
        float lock = (float) response.optDouble("pointingSQFValue", 0);
        samples.add(current);
        // Trimming after the add keeps at most AVERAGE_SAMPLES readings. The list is never empty
        // here, so the average at 210 never divides by zero.
        if (samples.size() > AVERAGE_SAMPLES) {
            samples.remove(0);
        }
        float sum = 0;
        for (float sample : samples) {
            sum += sample;
        }
        // Both values are truncated to whole numbers for display, while the chart gets the
        // unrounded floats.
        mCurrent.setText(String.valueOf((int) current));
        mPeak.setText(String.valueOf((int) peak));
        // The state text is set on every reply and may be replaced below when the target is
        // reached.
        mState.setText(response.optString("terminalStateText"));

        chartHandler.addValue(getString(R.string.sqf_pointing_Graph_raw), current);
        chartHandler.addValue(getString(R.string.sqf_pointing_Graph_peak), peak);
        // The target is added on every tick, so it draws as a flat line over the same x positions
        // as the readings.
        chartHandler.addValue(getString(R.string.sqf_pointing_Graph_target), targetSqf);
        chartHandler.addValue(getString(R.string.sqf_pointing_Graph_lock), lock);
        // Mean of the window: readings 10, 20 and 30 give 20. Before five readings exist, it
        // averages only those received.
        chartHandler.addValue(getString(R.string.sqf_pointing_Graph_avg), sum / samples.size());
        chartHandler.plotYAxisValues();

        // Both conditions must hold on the same reply, so reaching the target without a lock does
        // not complete the step. Nothing here resets the flag, so a later drop below target leaves
        // it "true", and the next reply's state text replaces the message.
        if (lock > 0 && current >= targetSqf) {
            ApplicationController.putStringSharedPreferences("SQFPointingActivityStatus", "true");
            mState.setText(getString(R.string.lite_sqf_target_reached));
        }
    }
}
