/*
 * Drives a LineChart as a scrolling live plot of several labelled series, with a left axis that
 * zooms around the current average value. Callers register series with setNewDatSet, call setData
 * once so the chart holds their LineData, then for each sample store values with addValue and call
 * plotYAxisValues to advance the plot. Series order in labelList must match the chart's data set
 * indices, because plotting updates data set i from label i. Pinch gestures pass through a
 * ScaleGestureDetector that steps the axis between a 0 to 250 view and narrower windows around the
 * average, and chart drags pause redraws until they end.
 */
package com.raltavia.oasis.utilities.helper.sqf;

import android.content.Context;
import android.graphics.Color;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.listener.ChartTouchListener;
import com.github.mikephil.charting.listener.OnChartGestureListener;
import com.raltavia.oasis.R;

import java.util.ArrayList;
import java.util.HashMap;

public class LineChartHandler implements OnChartGestureListener, View.OnTouchListener {

    private LineChart lineChart;
    private Context context;
    private LineData lineData;
    /**
     * Per-label entry lists; each list is the same object given to its LineDataSet, so changing it
     * changes what the chart draws.
     */
    private HashMap<String, ArrayList<Entry>> entryHashMap = new HashMap<>();
    private ScaleGestureDetector scaleGestureDetector;
    /**
     * FLAG_NOTIFY_CHART is false while a chart gesture runs, so plotYAxisValues updates entries
     * without redrawing or rescaling; isZoomOut holds the direction of the latest pinch event.
     */
    private boolean isZoomOut = true, FLAG_NOTIFY_CHART = true;
    private ArrayList<String> labelList = new ArrayList<>();
    /**
     * Latest value per label; plotting and zooming unbox these, so reading a label that never got
     * a value throws NullPointerException.
     */
    private HashMap<String, Float> yValueHashMap = new HashMap<>();
    private ArrayList<ILineDataSet> dataSets = new ArrayList<>();
    /**
     * Half-width of the zoomIn window when the view is wider than 40; it stays 0 until
     * setZoomInFactor is called.
     */
    private int zoomInFactor;

    public LineChartHandler(LineChart lineChart, Context context) {

        this.lineChart = lineChart;
        this.context = context;
        this.lineChart.setOnChartGestureListener(this);
        this.lineChart.setOnTouchListener(this);
        // A maximum of 0 keeps per-point value labels from being drawn.
        this.lineChart.setMaxVisibleValueCount(0);

        scaleGestureDetector = new ScaleGestureDetector(context, new MyOnScaleGestureListener());

        // X values are sample indices shown as whole seconds, so 12.7 is truncated and shown as
        // "12s".
        IAxisValueFormatter formatter = new IAxisValueFormatter() {
            @Override
            public String getFormattedValue(float value, AxisBase axis) {
                return (int) value + "s";
            }
        };
        this.lineChart.getXAxis().setValueFormatter(formatter);
    }

    public void setYAxisMinimum(float min) {
        lineChart.getAxisLeft().setAxisMinimum(min);
    }

    public void setYAxisMaximum(float max) {
        lineChart.getAxisLeft().setAxisMaximum(max);
    }

    public void setYLabelCount(int count, boolean force) {
        lineChart.getAxisLeft().setLabelCount(count, force);
    }

    public void setDrawBackground(boolean enable) {
        lineChart.setDrawGridBackground(enable);

    }

    public void enableXAxisZoom(boolean enable) {
        lineChart.setScaleXEnabled(enable);
    }

    public void enableYAxisZoom(boolean enable) {
        lineChart.setScaleYEnabled(enable);
    }

    public void enableDescription(boolean enable) {
        lineChart.getDescription().setEnabled(enable);
    }

    public void enableRightYAxis(boolean enable) {
        lineChart.getAxisRight().setEnabled(enable);
    }

    public void setXAxisMinimum(float min) {
        lineChart.getXAxis().setAxisMinimum(min);
    }

    public void setXAxisMaximum(float max) {
        lineChart.getXAxis().setAxisMaximum(max);
    }

    public void setXLabelCount(int count, boolean force) {
        lineChart.getXAxis().setLabelCount(count, force);
    }

    public void setXAxisPosition(XAxis.XAxisPosition position) {
        lineChart.getXAxis().setPosition(position);
    }

    public void setYAxisVisibleRange(float min, float max, YAxis.AxisDependency axis) {
        lineChart.setVisibleYRange(min, max, axis);
    }

    public void setZoomInFactor(int zoomInFactor) {
        this.zoomInFactor = zoomInFactor;
    }

    public void addValue(String label, float value) {
        yValueHashMap.put(label, value);
    }

    /**
     * Must run for every series before setData, which builds LineData from dataSets; the
     * transparent circle colour leaves only the line visible.
     */
    public void setNewDatSet(int color, String label, float lineWidth) {
        ArrayList<Entry> values = new ArrayList<>();
        entryHashMap.put(label, values);
        labelList.add(label);

        LineDataSet lineDataSet = new LineDataSet(values, label);
        lineDataSet.setDrawIcons(false);
        lineDataSet.setColor(color);
        lineDataSet.setLineWidth(lineWidth);
        lineDataSet.setValueTextSize(9f);
        lineDataSet.setDrawCircleHole(false);
        lineDataSet.setCircleColor(Color.TRANSPARENT);

        dataSets.add(lineDataSet);
    }

    /**
     * Leaves avg and raw each holding a single zero point at x 0 after replotting, and resets the
     * axis to 0 to 250.
     */
    public void clearData() {
        for (int i = 0; i < labelList.size(); i++) {
            entryHashMap.get(labelList.get(i)).clear();
        }

        addValue(context.getResources().getString(R.string.sqf_pointing_Graph_raw), 0.0f);
        addValue(context.getResources().getString(R.string.sqf_pointing_Graph_peak), 0.0f);
        addValue(context.getResources().getString(R.string.sqf_pointing_Graph_target), 0.0f);
        addValue(context.getResources().getString(R.string.sqf_pointing_Graph_lock), 0.0f);
        addValue(context.getResources().getString(R.string.sqf_pointing_Graph_avg), 0.0f);

        plotYAxisValues();
        refreshLineChart(lineChart.getAxisLeft(), 250.0f, 0.0f);
    }

    /**
     * Must be called before plotYAxisValues, clearData or any zoom, since they all cast and use
     * lineChart.getData().
     */
    public void setData() {
        lineData = new LineData(dataSets);
        lineChart.setData(lineData);
    }

    @Override
    public void onChartGestureStart(MotionEvent me, ChartTouchListener.ChartGesture lastPerformedGesture) {

        // Pauses redraws and automatic rescaling in plotYAxisValues while the user drags or
        // pinches.
        FLAG_NOTIFY_CHART = false;
    }

    @Override
    public void onChartGestureEnd(MotionEvent me, ChartTouchListener.ChartGesture lastPerformedGesture) {

        // Lets the next plotYAxisValues call redraw again.
        FLAG_NOTIFY_CHART = true;
    }

    @Override
    public void onChartLongPressed(MotionEvent me) {

    }

    @Override
    public void onChartDoubleTapped(MotionEvent me) {

    }

    @Override
    public void onChartSingleTapped(MotionEvent me) {

    }

    @Override
    public void onChartFling(MotionEvent me1, MotionEvent me2, float velocityX, float velocityY) {

    }

    @Override
    public void onChartScale(MotionEvent me, float scaleX, float scaleY) {

    }

    @Override
    public void onChartTranslate(MotionEvent me, float dX, float dY) {

    }

    /**
     * Sends every touch to the pinch detector, then returns false so the chart's own touch
     * handling still runs.
     */
    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        scaleGestureDetector.onTouchEvent(motionEvent);

        lineChart.enableScroll();
        return false;
    }

    /**
     * Steps the axis out one level: a span of 4 or less widens to 40 starting 20 below the average
     * (avg 100 gives 80 to 120), and any wider span resets to 0 to 250; the minimum is clamped at
     * 0 and the maximum at 250.
     */
    public void zoomOut() {

        YAxis yAxis = lineChart.getAxisLeft();
        // The span is truncated to int, so 4.9 counts as 4.
        int p = (int) (yAxis.getAxisMaximum() - yAxis.getAxisMinimum());

        float maximum = 250.0f;
        float minimum = 0.0f;

        if (p <= 4) {
            minimum = yValueHashMap.get(context.getResources().getString(R.string.sqf_pointing_Graph_avg)) - 20.0f;
            minimum = minimum < 0 ? 0 : minimum;
            maximum = 40.0f + minimum;
        }

        maximum = maximum > 250.0f ? 250.0f : maximum;
        refreshLineChart(yAxis, maximum, minimum);
    }

    /**
     * Sets the range with 11 forced labels and notifies both data and chart before invalidate, so
     * the next draw uses the new bounds.
     */
    private void refreshLineChart(YAxis axis, float maximum, float minimum) {
        axis.setAxisMaximum(maximum);
        axis.setAxisMinimum(minimum);
        axis.setLabelCount(11, true);
        ((LineData) lineChart.getData()).notifyDataChanged();
        lineChart.notifyDataSetChanged();
        lineChart.invalidate();
    }

    /**
     * Steps in around the average: the window runs from avg minus the factor to twice the factor
     * above that, and the factor is divided by 10 (integer division) once the span is 40 or less.
     * With factor 20 and avg 100, 0 to 250 becomes 80 to 120, then 98 to 102. A minimum clamped at
     * 0 keeps the full width from 0, while the 250 cap can shorten it.
     */
    public void zoomIn() {
        YAxis yAxis = lineChart.getAxisLeft();
        int zoomInInternalFactor = zoomInFactor;

        int p = (int) (yAxis.getAxisMaximum() - yAxis.getAxisMinimum());

        if (p <= 40)
            zoomInInternalFactor = zoomInFactor / 10;

        float minimum = yValueHashMap.get(context.getResources().getString(R.string.sqf_pointing_Graph_avg)) - zoomInInternalFactor;
        minimum = minimum < 0 ? 0 : minimum;
        float maximum = (float) (minimum + 2 * zoomInInternalFactor);

        maximum = maximum > 250.0f ? 250.0f : maximum;
        refreshLineChart(yAxis, maximum, minimum);
    }


    /**
     * Advances every series by one sample, keeping x within 0 to 61: fixed-level series are
     * rebuilt as 62 flat points at the current value.
     */
    public void plotYAxisValues() {
        for (int i = 0; i < labelList.size(); i++) {

            ArrayList<Entry> entries = entryHashMap.get(labelList.get(i));

            // Fixed-level lines span the whole range; avg and raw scroll one step to the right
            if (!context.getResources().getString(R.string.sqf_pointing_Graph_avg).equals(labelList.get(i)) &&
                    !context.getResources().getString(R.string.sqf_pointing_Graph_raw).equals(labelList.get(i))) {

                entries.clear();
                for (int j = 0; j < 62; j++)
                    entries.add(new Entry(j, yValueHashMap.get(labelList.get(i))));
            } else {
                for (Entry entry : entries) {
                    entry.setX(entry.getX() + 1);
                }
            }

            if (context.getResources().getString(R.string.sqf_pointing_Graph_avg).equals(labelList.get(i)) ||
                    context.getResources().getString(R.string.sqf_pointing_Graph_raw).equals(labelList.get(i))) {
                // A trailing zero-valued point, such as the one clearData leaves, is moved to the
                // front and given the new value instead of staying at the tail.
                if (entries.size() > 0 && entries.get(entries.size() - 1).getY() == 0) {
                    Entry head = entries.remove(entries.size() - 1);
                    head.setX(0);
                    head.setY(yValueHashMap.get(labelList.get(i)));
                    entries.add(0, head);
                } else
                    entries.add(0, new Entry(0, yValueHashMap.get(labelList.get(i))));
            }

            // Caps each series at 62 points: after the shift x 0 to 61 becomes 1 to 62, the new
            // head sits at 0, and the point at 62 is dropped.
            if (entries.get(entries.size() - 1).getX() > 61) {
                entries.remove(entries.size() - 1);
            }

            ((LineDataSet) ((LineData) lineChart.getData()).getDataSetByIndex(i)).setValues(entries);
        }

        if (FLAG_NOTIFY_CHART) {
            // When the average has left the visible range, zoomOut rescales and redraws; otherwise
            // only a redraw is needed.
            if (yValueHashMap.get(context.getResources().getString(R.string.sqf_pointing_Graph_avg)) > lineChart.getAxisLeft().getAxisMaximum() ||
                    yValueHashMap.get(context.getResources().getString(R.string.sqf_pointing_Graph_avg)) < lineChart.getAxisLeft().getAxisMinimum()) {
                zoomOut();
            } else {
                ((LineData) lineChart.getData()).notifyDataChanged();
                lineChart.notifyDataSetChanged();
                lineChart.invalidate();
            }
        }
    }

    /**
     * Turns a pinch into a single zoom step when it ends, chosen by the direction of its last
     * scale event.
     */
    public class MyOnScaleGestureListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {

        @Override
        public boolean onScaleBegin(ScaleGestureDetector scaleGestureDetector) {
            // Returning true lets the detector keep tracking the gesture.
            return true;
        }

        @Override
        public boolean onScale(ScaleGestureDetector scaleGestureDetector) {

            // A per-event factor above 1 means the fingers moved apart, recorded as zoom in.
            if (scaleGestureDetector.getScaleFactor() > 1) {
                isZoomOut = false;
            } else {
                isZoomOut = true;
            }
            return true;
        }

        @Override
        public void onScaleEnd(ScaleGestureDetector scaleGestureDetector) {
            if (isZoomOut) {
                zoomOut();
            } else {
                zoomIn();
            }
        }
    }
}
