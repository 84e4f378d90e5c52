/*
 * Stand-in for MPAndroidChart (com.github.mikephil.charting), which no registry serves. Own code,
 * with only the members the app calls: a View that holds the LineData it is given and draws each
 * data set as a polyline (with its point circles and, below the max visible value count, value
 * labels) against the left axis, plus the axis labels and an optional grid background. The chart
 * does not pinch-zoom by itself (the app zooms through the axis bounds), so its scale and visible
 * range settings are only kept. Touches are reported to the gesture listener as a gesture start
 * and end.
 */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.listener.ChartTouchListener.ChartGesture;
import com.github.mikephil.charting.listener.OnChartGestureListener;

import java.text.DecimalFormat;
import java.util.List;

public class LineChart extends View {

    private LineData mData;
    private final XAxis mXAxis = new XAxis();
    private final YAxis mAxisLeft = new YAxis(YAxis.AxisDependency.LEFT);
    private final YAxis mAxisRight = new YAxis(YAxis.AxisDependency.RIGHT);
    private final Description mDescription = new Description();
    private OnChartGestureListener mGestureListener;
    private ChartGesture mGesture = ChartGesture.NONE;
    private int mMaxVisibleValueCount = 100;
    private boolean mDrawGridBackground = true;
    private boolean mScaleXEnabled = true, mScaleYEnabled = true;
    private float mVisibleYRangeMin, mVisibleYRangeMax;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path mPath = new Path();

    public LineChart(Context context) {
        super(context);
    }

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setData(LineData data) {
        mData = data;
        notifyDataSetChanged();
        invalidate();
    }

    public LineData getData() {
        return mData;
    }

    /** Takes the axis ranges the app did not set from the data's bounds. */
    public void notifyDataSetChanged() {
        // Bounds come straight from the data, with none of the top and bottom spacing that
        // MPAndroidChart's y axes add by default.
        boolean empty = mData == null || mData.getEntryCount() == 0;
        mXAxis.calculate(empty ? 1 : mData.getXMin(), empty ? 0 : mData.getXMax());
        mAxisLeft.calculate(empty ? 1 : mData.getYMin(), empty ? 0 : mData.getYMax());
        mAxisRight.calculate(empty ? 1 : mData.getYMin(), empty ? 0 : mData.getYMax());
    }

    public XAxis getXAxis() {
        return mXAxis;
    }

    public YAxis getAxisLeft() {
        return mAxisLeft;
    }

    public YAxis getAxisRight() {
        return mAxisRight;
    }

    public Description getDescription() {
        return mDescription;
    }

    public void setOnChartGestureListener(OnChartGestureListener listener) {
        mGestureListener = listener;
    }

    /** Value labels are drawn at the points only while the chart holds fewer entries than this. */
    public void setMaxVisibleValueCount(int count) {
        mMaxVisibleValueCount = count;
    }

    public void setDrawGridBackground(boolean enabled) {
        mDrawGridBackground = enabled;
    }

    /**
     * Only kept: in MPAndroidChart these flags allow pinch-zoom along each axis, but this stub
     * never zooms, so neither flag changes anything.
     */
    public void setScaleXEnabled(boolean enabled) {
        mScaleXEnabled = enabled;
    }

    public void setScaleYEnabled(boolean enabled) {
        mScaleYEnabled = enabled;
    }

    /**
     * Only stored and the axis argument ignored; MPAndroidChart limits the visible y span to these
     * bounds, while this stub always shows the full axis range.
     */
    public void setVisibleYRange(float minYRange, float maxYRange, YAxis.AxisDependency axis) {
        mVisibleYRangeMin = minYRange;
        mVisibleYRangeMax = maxYRange;
    }

    /** Lets the views around the chart scroll again while a finger is on it. */
    public void enableScroll() {
        ViewParent parent = getParent();
        if (parent != null) {
            parent.requestDisallowInterceptTouchEvent(false);
        }
    }

    /**
     * Only tracks the gesture kind and reports its start and end; MPAndroidChart's touch listener
     * also drags, zooms, flings and highlights values, none of which happens here, and no other
     * gesture callbacks fire.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mGesture = ChartGesture.NONE;
                if (mGestureListener != null) {
                    mGestureListener.onChartGestureStart(event, mGesture);
                }
                return true;
            case MotionEvent.ACTION_POINTER_DOWN:
                mGesture = ChartGesture.PINCH_ZOOM;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (mGesture == ChartGesture.NONE) {
                    mGesture = ChartGesture.DRAG;
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mGestureListener != null) {
                    mGestureListener.onChartGestureEnd(event, mGesture);
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    private float px(int unit, float value) {
        return TypedValue.applyDimension(unit, value, getResources().getDisplayMetrics());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float pad = px(TypedValue.COMPLEX_UNIT_DIP, 8);
        float gap = px(TypedValue.COMPLEX_UNIT_DIP, 4);
        mPaint.setTextSize(px(TypedValue.COMPLEX_UNIT_SP, 10));
        float textHeight = mPaint.getFontSpacing();

        float left = pad + (mAxisLeft.isEnabled() ? labelWidth(mAxisLeft) + gap : 0);
        float right = getWidth() - pad - (mAxisRight.isEnabled() ? labelWidth(mAxisRight) + gap : 0);
        boolean xOnTop = mXAxis.getPosition() == XAxis.XAxisPosition.TOP;
        float top = pad + (mXAxis.isEnabled() && xOnTop ? textHeight + gap : 0);
        float bottom = getHeight() - pad - (mXAxis.isEnabled() && !xOnTop ? textHeight + gap : 0);
        if (right <= left || bottom <= top) {
            return;
        }

        if (mDrawGridBackground) {
            mPaint.setStyle(Paint.Style.FILL);
            mPaint.setColor(Color.rgb(240, 240, 240));
            canvas.drawRect(left, top, right, bottom, mPaint);
        }

        // Axis labels with their grid lines
        mPaint.setStrokeWidth(px(TypedValue.COMPLEX_UNIT_DIP, 0.5f));
        for (YAxis axis : new YAxis[]{mAxisLeft, mAxisRight}) {
            if (!axis.isEnabled()) {
                continue;
            }
            boolean onLeft = axis == mAxisLeft;
            mPaint.setTextAlign(onLeft ? Paint.Align.RIGHT : Paint.Align.LEFT);
            for (float value : axis.getLabelValues()) {
                float y = toY(value, axis, top, bottom);
                if (onLeft || !mAxisLeft.isEnabled()) {
                    // Grid lines follow one y axis only
                    mPaint.setColor(Color.LTGRAY);
                    canvas.drawLine(left, y, right, y, mPaint);
                }
                mPaint.setColor(Color.DKGRAY);
                canvas.drawText(axis.getFormattedLabel(value), onLeft ? left - gap : right + gap,
                        y + textHeight / 3, mPaint);
            }
        }
        if (mXAxis.isEnabled()) {
            mPaint.setTextAlign(Paint.Align.CENTER);
            for (float value : mXAxis.getLabelValues()) {
                float x = toX(value, left, right);
                mPaint.setColor(Color.LTGRAY);
                canvas.drawLine(x, top, x, bottom, mPaint);
                mPaint.setColor(Color.DKGRAY);
                canvas.drawText(mXAxis.getFormattedLabel(value), x,
                        xOnTop ? top - gap : bottom + gap + textHeight * 2 / 3, mPaint);
            }
        }

        if (mData == null) {
            return;
        }
        canvas.save();
        canvas.clipRect(left, top, right, bottom);
        // MPAndroidChart compares the entry count with the max visible count times the current x
        // zoom scale; with no zoom here, the plain count is used.
        boolean drawValues = mData.getEntryCount() < mMaxVisibleValueCount;
        DecimalFormat valueFormat = new DecimalFormat("0.#");
        for (ILineDataSet set : mData.getDataSets()) {
            List<Entry> entries = set.getValues();
            mPath.reset();
            for (int i = 0; i < entries.size(); i++) {
                float x = toX(entries.get(i).getX(), left, right);
                float y = toY(entries.get(i).getY(), mAxisLeft, top, bottom);
                if (i == 0) {
                    mPath.moveTo(x, y);
                } else {
                    mPath.lineTo(x, y);
                }
            }
            mPaint.setStyle(Paint.Style.STROKE);
            mPaint.setColor(set.getColor());
            mPaint.setStrokeWidth(px(TypedValue.COMPLEX_UNIT_DIP, set.getLineWidth()));
            canvas.drawPath(mPath, mPaint);

            float radius = px(TypedValue.COMPLEX_UNIT_DIP, 4);
            mPaint.setStyle(Paint.Style.FILL);
            mPaint.setTextAlign(Paint.Align.CENTER);
            mPaint.setTextSize(px(TypedValue.COMPLEX_UNIT_SP, set.getValueTextSize()));
            for (Entry e : entries) {
                float x = toX(e.getX(), left, right);
                float y = toY(e.getY(), mAxisLeft, top, bottom);
                mPaint.setColor(set.getCircleColor());
                canvas.drawCircle(x, y, radius, mPaint);
                if (set.isDrawCircleHoleEnabled()) {
                    mPaint.setColor(Color.WHITE);
                    canvas.drawCircle(x, y, radius / 2, mPaint);
                }
                if (drawValues) {
                    mPaint.setColor(Color.DKGRAY);
                    canvas.drawText(valueFormat.format(e.getY()), x, y - radius - gap, mPaint);
                }
            }
        }
        canvas.restore();
    }

    private float labelWidth(AxisBase axis) {
        float width = 0;
        for (float value : axis.getLabelValues()) {
            width = Math.max(width, mPaint.measureText(axis.getFormattedLabel(value)));
        }
        return width;
    }

    private float toX(float value, float left, float right) {
        float range = mXAxis.getAxisMaximum() - mXAxis.getAxisMinimum();
        return range == 0 ? left : left + (value - mXAxis.getAxisMinimum()) / range * (right - left);
    }

    private float toY(float value, AxisBase axis, float top, float bottom) {
        float range = axis.getAxisMaximum() - axis.getAxisMinimum();
        return range == 0 ? bottom : bottom - (value - axis.getAxisMinimum()) / range * (bottom - top);
    }
}
