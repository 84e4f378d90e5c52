package com.raltavia.oasis.view;

import android.arch.lifecycle.ViewModelProviders;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.ToneGenerator;
import android.os.Handler;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.toolbox.JsonObjectRequest;
import com.github.mikephil.charting.charts.LineChart;
import com.raltavia.corelogics.AppUtil.ApplicationController;
import com.raltavia.oasis.R;
import com.raltavia.oasis.model.inbound.pojo.SqfData;
import com.raltavia.oasis.repository.OrderRepository;
import com.raltavia.oasis.utilities.helper.FormatUtil;
import com.raltavia.oasis.utilities.helper.sqf.LineChartHandler;
import com.raltavia.oasis.utilities.helper.sqf.NetworkConnectivity;
import com.raltavia.oasis.utilities.pojo.WorkFlowOrderGroupInfo;
import com.raltavia.oasis.viewmodel.BaseWorkFlowVM;
import com.raltavia.oasis.viewmodel.SqfPointingVM;

import java.util.ArrayList;

/**
 * Pointing step: while the step is shown the terminal's pointing statistics are read every second
 * and drawn against the order's target SQF. The step is complete once the terminal has locked the
 * pointing (a pointing SQF above 0) with the SQF at or above the target. Check boxes show or hide
 * the values, the target line and the graph, and switch on tones while pointing (a beep for each
 * rise of the SQF, a beep at or above the target).
 */
public class SqfPointingFragment extends BaseWorkFlowFragment {
    /**
     * Delay in ms between the end of one statistics request and the start of the next.
     */
    private static final int QPS_INTERVAL = 1000;
    /**
     * Number of latest readings in the average line.
     */
    private static final int AVERAGE_SAMPLES = 5;
    private static final String CMD_QPS = "Command=QueryPointingStatistics";
    /**
     * Tag of the queued requests, so stopPointing can cancel one still in flight.
     */
    private static final String QPS_TAG = "SQF_POINTING";

    private SqfPointingVM mSqfPointingVM;
    private WorkFlowOrderGroupInfo mWorkFlowOrderGroupInfo;
    private SqfData mSqfData;
    private LineChartHandler mChartHandler;
    private LineChart mLineChart;
    private TextView mCurrentTxt, mPeakTxt, mTargetTxt, mStateTxt;
    private View mValuesLayout;
    private CheckBox mSqfCheck, mThresholdCheck, mGraphCheck, mDaptTonesCheck, mFineTonesCheck;
    private ToneGenerator mToneGenerator;
    private final ArrayList<Float> mSamples = new ArrayList<>();
    private float mTargetSqf, mLastSqf;
    private final Handler mHandler = new Handler();
    /**
     * A single Runnable instance, so removeCallbacks can find what post and postDelayed queued.
     */
    private final Runnable mQpsRequest = this::requestQps;

    public static SqfPointingFragment newInstance() {
        return new SqfPointingFragment();
    }

    @Override
    protected int getLayout() {
        return R.layout.fragment_sqf_pointing;
    }

    @Override
    protected String getWorkFlowId() {
        return "POINTING";
    }

    @Override
    protected void initViews(View view) {
        mCurrentTxt = view.findViewById(R.id.sqf_current_txt);
        mPeakTxt = view.findViewById(R.id.sqf_peak_txt);
        mTargetTxt = view.findViewById(R.id.sqf_target_txt);
        mStateTxt = view.findViewById(R.id.sqf_state_txt);
        mValuesLayout = view.findViewById(R.id.sqf_values_layout);
        mLineChart = view.findViewById(R.id.sqf_line_chart);
        mSqfCheck = view.findViewById(R.id.sqf_check);
        mThresholdCheck = view.findViewById(R.id.sqf_threshold_check);
        mGraphCheck = view.findViewById(R.id.sqf_graph_check);
        mDaptTonesCheck = view.findViewById(R.id.sqf_dapt_tones_check);
        mFineTonesCheck = view.findViewById(R.id.sqf_fine_tones_check);

        mChartHandler = new LineChartHandler(mLineChart, getContext());
        // The dataset labels are the keys addValue uses in showQps; they must stay the same
        // strings.
        mChartHandler.setNewDatSet(Color.BLUE, getString(R.string.sqf_pointing_Graph_raw), 2f);
        mChartHandler.setNewDatSet(Color.RED, getString(R.string.sqf_pointing_Graph_peak), 1f);
        mChartHandler.setNewDatSet(Color.GREEN, getString(R.string.sqf_pointing_Graph_target), 1f);
        mChartHandler.setNewDatSet(Color.MAGENTA, getString(R.string.sqf_pointing_Graph_lock), 1f);
        mChartHandler.setNewDatSet(Color.BLACK, getString(R.string.sqf_pointing_Graph_avg), 2f);
        mChartHandler.setData();
        mChartHandler.enableDescription(false);
        mChartHandler.enableRightYAxis(false);
        mChartHandler.setXAxisMinimum(0f);
        mChartHandler.setXAxisMaximum(61f);
        mChartHandler.setZoomInFactor(20);
        mChartHandler.clearData();

        // Every tap saves all five flags, not just the one that changed.
        View.OnClickListener checkListener = v -> {
            applyChecks();
            saveSqfData();
        };
        mSqfCheck.setOnClickListener(checkListener);
        mThresholdCheck.setOnClickListener(checkListener);
        mGraphCheck.setOnClickListener(checkListener);
        mDaptTonesCheck.setOnClickListener(checkListener);
        mFineTonesCheck.setOnClickListener(checkListener);
    }

    @Override
    protected void initViewModel() {
        mSqfPointingVM = ViewModelProviders.of(this).get(SqfPointingVM.class);
        mWorkFlowOrderGroupInfo = getWorkFlowOrderGroupInfo();
    }

    @Override
    protected BaseWorkFlowVM getViewModel() {
        return mSqfPointingVM;
    }

    @Override
    protected void removeObservers() {
    }

    @Override
    protected void onWorkFlowEnter() {
        super.onWorkFlowEnter();
        // Read again on each entry, as the step can be entered for another order group.
        mWorkFlowOrderGroupInfo = getWorkFlowOrderGroupInfo();
        mSqfPointingVM.init(mWorkFlowOrderGroupInfo);
        mSqfData = mSqfPointingVM.getCurrentArrivalWorkFlowData(mWorkFlowOrderGroupInfo);
        if (mSqfData == null) {
            // The workflow normally seeds this record with the order's target SQF when the step
            // list opens; it is seeded the same way here if that has not happened.
            mSqfData = new SqfData();
            mSqfData.setOrderInB(OrderRepository.getInstance().getFirstJupiterArrivedOrFirstInGroup(mWorkFlowOrderGroupInfo));
            mSqfData.setTargetSqf(mSqfData.getOrderInB().BASIC_INFO.TARGET_SQF);
            mSqfData.setSqfChecked(true);
            mSqfData.setThresholdChecked(true);
            mSqfData.setGraphChecked(true);
        }
        // The target text drops the fraction, e.g. 72.9 is shown as 72.
        mTargetSqf = FormatUtil.parseFloat(mSqfData.getTargetSqf());
        mTargetTxt.setText(String.valueOf((int) mTargetSqf));
        mSqfCheck.setChecked(mSqfData.isSqfChecked());
        mThresholdCheck.setChecked(mSqfData.isThresholdChecked());
        mGraphCheck.setChecked(mSqfData.isGraphChecked());
        mDaptTonesCheck.setChecked(mSqfData.isDaptTonesChecked());
        mFineTonesCheck.setChecked(mSqfData.isFineTonesChecked());
        // Also copies the check box states back into mSqfData; they are not saved here.
        applyChecks();
        // The average starts over on each entry. mLastSqf is not reset, so the first rise tone
        // compares against the last reading of the previous visit.
        mSamples.clear();
        // Removing first keeps a second entry from starting a second polling loop.
        mHandler.removeCallbacks(mQpsRequest);
        mHandler.post(mQpsRequest);
    }

    @Override
    protected void onWorkFlowExit() {
        super.onWorkFlowExit();
        // Stops polling and frees the tone generator when the step is left.
        stopPointing();
    }

    @Override
    public void onDestroyView() {
        // Runs before super so no queued poll or response touches the views after they are gone.
        stopPointing();
        super.onDestroyView();
    }

    @Override
    protected void onWorkFlowDBChange() {
        super.onWorkFlowDBChange();
        // The saves in showQps change the database, which refreshes the POINTING status in the top
        // bar.
        mWorkflowVM.checkAndUpdateTopBarStatus(getWorkFlowId());
    }

    private void stopPointing() {
        mHandler.removeCallbacks(mQpsRequest);
        ApplicationController.getInstance().cancelSpecificRequest(QPS_TAG);
        if (mToneGenerator != null) {
            mToneGenerator.release();
            mToneGenerator = null;
        }
    }

    private void applyChecks() {
        mSqfData.setSqfChecked(mSqfCheck.isChecked());
        mSqfData.setThresholdChecked(mThresholdCheck.isChecked());
        mSqfData.setGraphChecked(mGraphCheck.isChecked());
        mSqfData.setDaptTonesChecked(mDaptTonesCheck.isChecked());
        mSqfData.setFineTonesChecked(mFineTonesCheck.isChecked());
        // INVISIBLE keeps the values' space so the layout does not shift; the graph frees its
        // space when hidden.
        mValuesLayout.setVisibility(mSqfData.isSqfChecked() ? View.VISIBLE : View.INVISIBLE);
        mLineChart.setVisibility(mSqfData.isGraphChecked() ? View.VISIBLE : View.GONE);
    }

    private void requestQps() {
        // The next request is queued only after a response or an error, so requests never overlap
        // and the period is one second plus the round trip.
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, NetworkConnectivity.TERMINAL_URL + CMD_QPS, null,
                response -> {
                    // Missing fields read as 0, and a missing state as an empty string.
                    showQps((float) response.optDouble("currentSQFValue", 0), (float) response.optDouble("maxSQFValue", 0),
                            (float) response.optDouble("pointingSQFValue", 0), response.optString("terminalStateText"));
                    mHandler.postDelayed(mQpsRequest, QPS_INTERVAL);
                },
                error -> {
                    // On an error polling goes on, so the values come back as soon as the terminal
                    // answers again.
                    mStateTxt.setText(R.string.terminal_unavailable_message);
                    mHandler.postDelayed(mQpsRequest, QPS_INTERVAL);
                });
        ApplicationController.getInstance().addToRequestQueue(request, QPS_TAG);
    }

    /**
     * The average line is the mean of the last AVERAGE_SAMPLES readings.
     */
    private void showQps(float current, float peak, float lock, String state) {
        // A sliding window, e.g. readings 10, 20, 30, 40, 50, 60 leave 20 to 60 and an average of
        // 40. Before five readings the average covers only those received.
        mSamples.add(current);
        if (mSamples.size() > AVERAGE_SAMPLES) {
            mSamples.remove(0);
        }
        float sum = 0;
        for (float sample : mSamples) {
            sum += sample;
        }
        mCurrentTxt.setText(String.valueOf((int) current));
        mPeakTxt.setText(String.valueOf((int) peak));
        mStateTxt.setText(state);

        mChartHandler.addValue(getString(R.string.sqf_pointing_Graph_raw), current);
        mChartHandler.addValue(getString(R.string.sqf_pointing_Graph_peak), peak);
        // With the threshold unchecked the target line is drawn at 0.
        mChartHandler.addValue(getString(R.string.sqf_pointing_Graph_target), mSqfData.isThresholdChecked() ? mTargetSqf : 0f);
        mChartHandler.addValue(getString(R.string.sqf_pointing_Graph_lock), lock);
        mChartHandler.addValue(getString(R.string.sqf_pointing_Graph_avg), sum / mSamples.size());
        mChartHandler.plotYAxisValues();

        // Rise tones beep on any increase, e.g. 45 to 46. Target tones beep on every reading at or
        // above the target, so once a second while it holds.
        if ((mSqfData.isDaptTonesChecked() && current > mLastSqf) || (mSqfData.isFineTonesChecked() && current >= mTargetSqf)) {
            playTone();
        }
        mLastSqf = current;

        // A reading above the target is not enough while the terminal reports a pointing SQF of 0,
        // e.g. target 70, reading 72, lock 0 is not complete.
        boolean complete = lock > 0 && current >= mTargetSqf;
        // Highest whole reading seen so far, kept across visits through the saved record.
        int maxSqf = Math.max((int) current, (int) FormatUtil.parseFloat(mSqfData.getMaxSqf()));
        String lastSqf = String.valueOf((int) current);
        // Saved only when the whole-number reading or completion changes, so a steady value does
        // not write the database every second.
        if (!lastSqf.equals(mSqfData.getLastSqf()) || complete != mSqfData.isPhaseComplete()) {
            mSqfData.setLastSqf(lastSqf);
            mSqfData.setMaxSqf(String.valueOf(maxSqf));
            // The terminal's own peak, kept apart from the app's maxSqf.
            mSqfData.setIduMaxSqf(String.valueOf((int) peak));
            // Once reached, the step stays complete even if the SQF drops again.
            mSqfData.setPhaseComplete(mSqfData.isPhaseComplete() || complete);
            saveSqfData();
        }
        // Once complete, this text replaces the terminal state set above on every reading.
        if (mSqfData.isPhaseComplete()) {
            mStateTxt.setText(getString(R.string.sqf_target_reached));
        }
    }

    private void playTone() {
        // Created on the first beep and released in stopPointing, so a new one is made after each
        // entry.
        if (mToneGenerator == null) {
            mToneGenerator = new ToneGenerator(AudioManager.STREAM_MUSIC, ToneGenerator.MAX_VOLUME);
        }
        // A 150 ms beep ends well before the next reading one second later.
        mToneGenerator.startTone(ToneGenerator.TONE_PROP_BEEP, 150);
    }

    private void saveSqfData() {
        mSqfPointingVM.saveDataToDB(mSqfData);
    }
}
