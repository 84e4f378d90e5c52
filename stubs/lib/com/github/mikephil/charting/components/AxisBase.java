/*
 * Stand-in for MPAndroidChart (com.github.mikephil.charting), which no registry serves. Own code,
 * with only the members the app calls: an axis range, set by the app or taken from the data, and
 * its labels. With a forced label count the labels divide the range evenly; otherwise they stand
 * on round steps.
 */
package com.github.mikephil.charting.components;

import com.github.mikephil.charting.formatter.IAxisValueFormatter;

import java.text.DecimalFormat;

public abstract class AxisBase extends ComponentBase {

    private float mMinimum = 0f, mMaximum = 1f;
    private boolean mCustomMinimum, mCustomMaximum;
    private int mLabelCount = 6;
    private boolean mForceLabels;
    private IAxisValueFormatter mFormatter;

    public void setAxisMinimum(float min) {
        mCustomMinimum = true;
        mMinimum = min;
    }

    public void setAxisMaximum(float max) {
        mCustomMaximum = true;
        mMaximum = max;
    }

    public float getAxisMinimum() {
        return mMinimum;
    }

    public float getAxisMaximum() {
        return mMaximum;
    }

    public void setLabelCount(int count, boolean force) {
        // Counts above 25 stay as given in this stub, unlike MPAndroidChart, which caps the label
        // count at 25.
        mLabelCount = Math.max(2, count);
        mForceLabels = force;
    }

    public void setValueFormatter(IAxisValueFormatter formatter) {
        mFormatter = formatter;
    }

    /** Takes the bounds not set by the app from the data (dataMin > dataMax when there is none). */
    public void calculate(float dataMin, float dataMax) {
        if (dataMin > dataMax) {
            dataMin = 0f;
            dataMax = 1f;
        } else if (dataMin == dataMax) {
            dataMin -= 1f;
            dataMax += 1f;
        }
        if (!mCustomMinimum) {
            mMinimum = dataMin;
        }
        if (!mCustomMaximum) {
            mMaximum = dataMax;
        }
    }

    public float[] getLabelValues() {
        float range = mMaximum - mMinimum;
        if (range <= 0) {
            return new float[]{mMinimum};
        }
        if (mForceLabels) {
            float[] values = new float[mLabelCount];
            for (int i = 0; i < mLabelCount; i++) {
                values[i] = mMinimum + range * i / (mLabelCount - 1);
            }
            return values;
        }
        double rough = range / (mLabelCount - 1);
        double magnitude = Math.pow(10, Math.floor(Math.log10(rough)));
        double step = Math.ceil(rough / magnitude) * magnitude;
        double first = Math.ceil(mMinimum / step) * step;
        int count = (int) Math.floor((mMaximum - first) / step) + 1;
        float[] values = new float[Math.max(0, count)];
        for (int i = 0; i < values.length; i++) {
            values[i] = (float) (first + i * step);
        }
        return values;
    }

    public String getFormattedLabel(float value) {
        return mFormatter != null ? mFormatter.getFormattedValue(value, this)
                : new DecimalFormat("0.##").format(value);
    }
}
