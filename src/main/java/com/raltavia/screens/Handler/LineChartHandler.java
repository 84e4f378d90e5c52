/*
 * Keeps an MPAndroidChart line chart showing a rolling window of live values for several labelled
 * series and rescales its left Y axis when the user pinches. Call setNewDatSet once for each
 * series, then setData, then call addValue for the latest values followed by plotYAxisValues for
 * every new sample. Each plot pass scrolls the raw and avg series one step along X 0..61 and
 * redraws every other series as a flat 62-point line at its current value. A ScaleGestureDetector
 * reads the pinch direction, and at the end of the pinch zoomIn or zoomOut reframes the axis
 * around the avg value. Redraws are held back while a chart gesture is in progress.
 */
package com.raltavia.screens.Handler;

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
import com.raltavia.oasislite.R;

import java.util.ArrayList;
import java.util.HashMap;

public class LineChartHandler implements OnChartGestureListener, View.OnTouchListener {

    private LineChart lineChart;
    /**
     * One entry list per label. The same list object is given to its LineDataSet when the series
     * is created.
     */
    private HashMap<String, ArrayList<Entry>> entryHashMap = new HashMap<>();
    private LineData lineData;
    private ScaleGestureDetector scaleGestureDetector;
    private Context context;
    /**
     * Direction of the latest pinch. onScale sets it and onScaleEnd reads it; it starts as
     * zoom-out.
     */
    private boolean isZoomOut = true;
    /**
     * Half the Y span that zoomIn shows. It stays 0 unless setZoomInFactor is called.
     */
    private int zoomInFactor;
    /**
     * False from chart gesture start to gesture end. While it is false, plotYAxisValues still
     * updates the entries but does not notify or redraw the chart.
     */
    private boolean FLAG_NOTIFY_CHART = true;
    /**
     * Series order. Index i here must match data set index i in the chart data, which
     * plotYAxisValues relies on when it writes values back.
     */
    private ArrayList<String> labelList = new ArrayList<>();
    /**
     * Latest value per label. The zoom and plot methods read the avg key, so it must be set before
     * they run.
     */
    private HashMap<String, Float> yValueHashMap = new HashMap<>();
    private ArrayList<ILineDataSet> dataSets = new ArrayList<ILineDataSet>();

    public LineChartHandler(LineChart lineChart, Context context) {

        this.lineChart = lineChart;
        this.context = context;
        lineChart.setOnChartGestureListener(this);
        lineChart.setOnTouchListener(this);
        // A limit of 0 stops the chart from drawing per-point value text.
        lineChart.setMaxVisibleValueCount(0);
        scaleGestureDetector = new ScaleGestureDetector(context,
                new MyOnScaleGestureListener());
        lineChart.getXAxis().setValueFormatter(new IAxisValueFormatter() {
            @Override
            public String getFormattedValue(float value, AxisBase axis) {
                // The cast truncates, so an X of 12.7 is labelled "12s".
                return String.valueOf((int) value) + "s";
            }
        });

    }

    public void setYAxisMinimum(float minLimit) {
        lineChart.getAxisLeft().setAxisMinimum(minLimit);
    }

    public void setYAxisMaximum(float maxLimit) {
        lineChart.getAxisLeft().setAxisMaximum(maxLimit);
    }

    public void setYLabelCount(int labelCount, boolean fillY) {
        lineChart.getAxisLeft().setLabelCount(labelCount, fillY);
    }

    public void setDrawBackground(boolean bool) {
        lineChart.setDrawGridBackground(bool);
    }

    public void enableXAxisZoom(boolean bool) {
        lineChart.setScaleXEnabled(bool);
    }

    public void enableYAxisZoom(boolean bool) {
        lineChart.setScaleYEnabled(bool);
    }

    public void enableDescription(boolean bool) {
        lineChart.getDescription().setEnabled(bool);
    }

    public void enableRightYAxis(boolean bool) {
        lineChart.getAxisRight().setEnabled(bool);
    }

    public void setXAxisMinimum(float minLimit) {
        lineChart.getXAxis().setAxisMinimum(minLimit);
    }

    public void setXAxisMaximum(float maxLimit) {
        lineChart.getXAxis().setAxisMaximum(maxLimit);
    }

    public void setXLabelCount(int labelCount, boolean fillX) {
        lineChart.getXAxis().setLabelCount(labelCount, fillX);
    }

    public void setXAxisPosition(XAxis.XAxisPosition position) {
        lineChart.getXAxis().setPosition(position);
    }

    public void setYAxisVisibleRange(float start, float end, YAxis.AxisDependency axis) {
        lineChart.setVisibleYRange(start, end, axis);
    }

    public void setZoomInFactor(int factor) {
        zoomInFactor = factor;
    }

    public void addValue(String key, float yValue) {
        // Only stores the value; nothing changes on screen until plotYAxisValues runs.
        yValueHashMap.put(key, yValue);
    }

    /**
     * Must be called before setData, because setData builds the chart data from dataSets as it
     * stands at that point.
     */
    public void setNewDatSet(int mColor, String label, float lineWidth) {
        ArrayList<Entry> li = new ArrayList<>();
        entryHashMap.put(label, li);
        labelList.add(label);

        LineDataSet lineDataSet = new LineDataSet(li, label);
        lineDataSet.setDrawIcons(false);
        lineDataSet.setColor(mColor);
        lineDataSet.setLineWidth(lineWidth);
        lineDataSet.setValueTextSize(9.0f);
        lineDataSet.setDrawCircleHole(false);
        lineDataSet.setCircleColor(Color.TRANSPARENT);

        dataSets.add(lineDataSet);
    }

    /**
     * setData must have been called first, since the refresh reads the chart's data. The plot pass
     * after the zeroing leaves raw and avg each holding a single point (0, 0), which the next plot
     * pass reuses, and the axis then goes back to 0..250.
     */
    public void clearData() {
        for (int i = 0; i < labelList.size(); i++) {
            ArrayList<Entry> li = entryHashMap.get(labelList.get(i));
            li.clear();
        }
        addValue(context.getResources().getString(R.string.sqf_pointing_Graph_raw),
                0.0f);
        addValue(context.getResources().getString(R.string.sqf_pointing_Graph_peak),
                0.0f);
        addValue(context.getResources().getString(R.string.sqf_pointing_Graph_target),
                0.0f);
        addValue(context.getResources().getString(R.string.sqf_pointing_Graph_lock),
                0.0f);
        addValue(context.getResources().getString(R.string.sqf_pointing_Graph_avg),
                0.0f);
        plotYAxisValues();

        refreshLineChart(lineChart.getAxisLeft(), 250.0f, 0.0f);


    }

    public void setData() {
        lineData = new LineData(dataSets);
        lineChart.setData(lineData);
    }

    @Override
    public void onChartGestureStart(MotionEvent me, ChartTouchListener.ChartGesture
            lastPerformedGesture) {
        // Set by the chart's own drag and zoom handling, so live updates do not redraw under the
        // user's fingers.
        FLAG_NOTIFY_CHART = false;
    }

    @Override
    public void onChartGestureEnd(MotionEvent me, ChartTouchListener.ChartGesture
            lastPerformedGesture) {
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
    public void onChartFling(MotionEvent me1, MotionEvent me2, float velocityX, float
            velocityY) {

    }

    @Override
    public void onChartScale(MotionEvent me, float scaleX, float scaleY) {

    }

    @Override
    public void onChartTranslate(MotionEvent me, float dX, float dY) {
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Returning false lets the chart still handle the touch itself after the pinch detector
        // has seen it.
        scaleGestureDetector.onTouchEvent(event);
        lineChart.enableScroll();
        return false;
    }

    public class MyOnScaleGestureListener extends ScaleGestureDetector
            .SimpleOnScaleGestureListener {

        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            // A factor above 1 means the fingers are spreading. Only the last onScale before
            // onScaleEnd decides the direction.
            if (detector.getScaleFactor() > 1.0) {
                isZoomOut = false;
            } else {
                isZoomOut = true;
            }
            return true;
        }

        @Override
        public boolean onScaleBegin(ScaleGestureDetector detector) {
            return true;
        }

        @Override
        public void onScaleEnd(ScaleGestureDetector detector) {
            if (isZoomOut) {
                zoomOut();
            } else {
                zoomIn();
            }
        }
    }

    public void zoomOut() {

        YAxis yAxis = lineChart.getAxisLeft();
        // The int cast truncates, so an axis from 100.0 to 103.5 counts as 3 wide.
        int curSizeOfAxis = (int) (yAxis.getAxisMaximum() - yAxis.getAxisMinimum());

        float yMax;
        float yMin;

        // For example, an axis from 0 to 250 is 250 wide, so it is reset to 0..250.
        if (curSizeOfAxis > 4) {   //wide range: reset to the full scale
            yMax = 250;
            yMin = 0;
        } else {
            // Centres a 40-wide window on avg. With avg 50 the window is 30..70; with avg 10, yMin
            // clamps to 0 and the window is 0..40.
            yMin = yValueHashMap.get(context.getResources().getString(R.string
                    .sqf_pointing_Graph_avg)) - 20;
            if (yMin < 0) {
                yMin = 0;
            }
            yMax = yMin + 40;
        }

        if (yMax > 250) {
            yMax = 250;
        }

        refreshLineChart(yAxis, yMax, yMin);
    }

    private void refreshLineChart(YAxis yAxis, float yMax, float yMin) {
        yAxis.setAxisMaximum(yMax);
        yAxis.setAxisMinimum(yMin);
        // Forcing 11 labels puts one every tenth of the span, so 0..250 is labelled in steps of
        // 25.
        yAxis.setLabelCount(11, true);
        lineData = (LineData) lineChart.getData();
        lineData.notifyDataChanged();
        lineChart.notifyDataSetChanged();
        lineChart.invalidate();
    }

    public void zoomIn() {

        YAxis yAxis = lineChart.getAxisLeft();//Only left yAxis (y axis on left
        // side) on lineChart settings has been considered throughout the class
        int curSizeOfAxis = (int) (yAxis.getAxisMaximum() - yAxis.getAxisMinimum());

        int div = zoomInFactor;
        // For example, with a factor of 100 on 0..250 the axis shows avg ±100, so avg 120 gives
        // 20..220. A later pinch on a span of 40 or less uses ±10, so avg 120 gives 110..130.
        if (curSizeOfAxis <= 40) {
            div /= 10;
        }

        float yMin = yValueHashMap.get(context.getResources().getString(R.string
                .sqf_pointing_Graph_avg)) - div;
        if (yMin < 0) {
            yMin = 0;
        }
        float yMax = (div * 2) + yMin;

        if (yMax > 250) {
            yMax = 250;
        }

        refreshLineChart(yAxis, yMax, yMin);//Only left yAxis is changed here
    }

    /**
     * Call once for each new sample, after addValue has stored the current values for every label.
     */
    public void plotYAxisValues() {

        for (int i = 0; i < labelList.size(); i++) {

            ArrayList<Entry> yAxisValueLi = entryHashMap.get(labelList.get(i));

            //Avg and raw graphs scroll one step per call; the other graphs are
            // flat lines redrawn from their current value
            if (context.getResources().getString(R.string.sqf_pointing_Graph_avg).equals
                    (labelList.get(i)) || context.getResources().getString(R.string
                    .sqf_pointing_Graph_raw).equals(labelList.get(i))) {
                for (Entry e : yAxisValueLi) {
                    // Moves every existing point one step right to make room for the new sample at
                    // X 0.
                    e.setX(e.getX() + 1);
                }
            } else {

                yAxisValueLi.clear();//clear old y values and refill

                // X 0..61 fills the same 62-point window that the scrolling series use.
                for (int j = 0; j < 62; j++) {
                    Entry et = new Entry(j, yValueHashMap.get(labelList.get(i)));
                    yAxisValueLi.add(et);//plotting 62 y values
                }
            }

            if (context.getResources().getString(R.string.sqf_pointing_Graph_avg).equals
                    (labelList.get(i)) || context.getResources().getString(R.string
                    .sqf_pointing_Graph_raw).equals(labelList.get(i))) {
                // A lone point at Y 0 is reused as the new X = 0 point instead of adding one.
                // That lets the single point left by a reset be overwritten rather than drawn as a
                // drop to 0.
                if (yAxisValueLi.size() == 1 && yAxisValueLi.get(yAxisValueLi.size()
                        - 1).getY() == 0) {
                    yAxisValueLi.get(yAxisValueLi.size() - 1).setX(0.0f);
                    yAxisValueLi.get(yAxisValueLi.size() - 1).setY(yValueHashMap.get
                            (labelList.get(i)));
                } else {
                    yAxisValueLi.add(0, new Entry(0, yValueHashMap.get(labelList.get(i)
                    )));
                }


            }

            // Each pass shifts points by one, so at most one tail point can pass 61. Dropping it
            // keeps the window at X 0..61.
            if (yAxisValueLi.get(yAxisValueLi.size() - 1).getX() > 61) {
                yAxisValueLi.remove(yAxisValueLi.size() - 1);
            }

            // Works only because data set i was created in the same order as labelList entry i.
            LineDataSet lineDataSet = (LineDataSet) ((LineData) lineChart.getData())
                    .getDataSetByIndex(i);
            lineDataSet.setValues(yAxisValueLi);
        }

        if (FLAG_NOTIFY_CHART) {

            // When avg leaves the visible range, zoomOut reframes the axis. With a span of 4 or
            // less it recentres on avg; otherwise it resets to 0..250.
            if (yValueHashMap.get(context.getResources().getString(R.string
                    .sqf_pointing_Graph_avg)) > lineChart.getAxisLeft().getAxisMaximum()
                    || yValueHashMap.get(context.getResources().getString(R.string
                    .sqf_pointing_Graph_avg)) < lineChart.getAxisLeft().getAxisMinimum()) {
                zoomOut();
            } else {
                lineData = (LineData) lineChart.getData();
                lineData.notifyDataChanged();
                lineChart.notifyDataSetChanged();
                lineChart.invalidate();
            }
        }
    }

}
