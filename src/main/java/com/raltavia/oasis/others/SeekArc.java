/*
 * Every setter only stores its value and calls invalidate, so a change shows on the next frame.
 * onDraw works out the centre, radius and all angles afresh from the current size, padding and
 * fields each time, keeping only the paints and the reused rectangle between frames. Progress is
 * clamped against the max held at the time of the call, so setMax has to come before setProgress.
 * Marker values only label the scale and give the needle its range; they do not change the
 * progress arc.
 */
package com.raltavia.oasis.others;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Arc gauge of the Wi-Fi speed test: a background arc, a progress arc over it, five marker values
 * spread evenly along the arc (first at its start, fifth at its end) and a needle pointing at a
 * value on the markers' scale. Angles count clockwise from 12 o'clock, so a start angle of -90
 * with a sweep of 180 gives the upper half circle.
 */
public class SeekArc extends View {

    /**
     * The progress value at which the progress arc covers the full sweep; zero or less draws no
     * progress arc.
     */
    private int mMax = 100;
    private int mProgress;
    /**
     * The two arc widths go to the paints as raw pixels, unlike the needle width and label size,
     * which are scaled by display density.
     */
    private int mArcWidth = 4;
    private int mProgressWidth = 4;
    private int mStartAngle;
    private int mSweepAngle = 360;
    private boolean mRoundedEdges;
    /**
     * Labels at 0, 1/4, 1/2, 3/4 and all of the sweep; only the first and last set the needle's
     * range.
     */
    private final int[] mMarkers = {0, 25, 50, 75, 100};
    private float mNeedleValue;
    private final Paint mArcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mProgressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mMarkerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mNeedlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mArcRect = new RectF();

    public SeekArc(Context context) {
        this(context, null);
    }

    public SeekArc(Context context, AttributeSet attrs) {
        super(context, attrs);
        mArcPaint.setStyle(Paint.Style.STROKE);
        mArcPaint.setColor(Color.LTGRAY);
        mProgressPaint.setStyle(Paint.Style.STROKE);
        mProgressPaint.setColor(Color.BLUE);
        mMarkerPaint.setColor(Color.DKGRAY);
        mMarkerPaint.setTextAlign(Paint.Align.CENTER);
        mMarkerPaint.setTextSize(14 * context.getResources().getDisplayMetrics().scaledDensity);
        mNeedlePaint.setColor(Color.BLACK);
        mNeedlePaint.setStrokeWidth(4 * context.getResources().getDisplayMetrics().density);
    }

    public void setMax(int max) {
        mMax = max;
        invalidate();
    }

    public void setProgress(int progress) {
        // E.g. with max 100, 130 becomes 100 and -5 becomes 0.
        mProgress = Math.max(0, Math.min(progress, mMax));
        invalidate();
    }

    public void setArcWidth(int arcWidth) {
        mArcWidth = arcWidth;
        invalidate();
    }

    public void setProgressWidth(int progressWidth) {
        mProgressWidth = progressWidth;
        invalidate();
    }

    public void setStartAngle(int startAngle) {
        mStartAngle = startAngle;
        invalidate();
    }

    public void setSweepAngle(int sweepAngle) {
        mSweepAngle = sweepAngle;
        invalidate();
    }

    public void setRoundedEdges(boolean roundedEdges) {
        mRoundedEdges = roundedEdges;
        invalidate();
    }

    public void setProgressColor(int color) {
        mProgressPaint.setColor(color);
        invalidate();
    }

    public void setFirstMarkerValue(int value) {
        setMarker(0, value);
    }

    public void setSecondMarkerValue(int value) {
        setMarker(1, value);
    }

    public void setThirdMarkerValue(int value) {
        setMarker(2, value);
    }

    public void setFourthMarkerValue(int value) {
        setMarker(3, value);
    }

    public void setFifthMarkerValue(int value) {
        setMarker(4, value);
    }

    private void setMarker(int index, int value) {
        mMarkers[index] = value;
        invalidate();
    }

    /**
     * Points the needle at the value on the markers' scale; values outside the first and fifth
     * markers stop at the arc's ends.
     */
    public void setNeedleToValue(float value) {
        mNeedleValue = value;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The wider of the two strokes sets the inset, so neither arc is cut off at the view's
        // edge.
        float stroke = Math.max(mArcWidth, mProgressWidth);
        float cx = getWidth() / 2f;
        // For sweeps up to 180 degrees the centre sits at the bottom so the upper half circle
        // fills the height, e.g. height 200, no padding and stroke 4 give cy 198.
        float cy = getHeight() - getPaddingBottom() - stroke / 2;
        float radius = Math.min(cx - getPaddingLeft(), cy - getPaddingTop()) - stroke / 2;
        // A wider sweep reaches below the centre, so the centre moves to mid-height and the radius
        // shrinks to fit.
        if (mSweepAngle > 180) {
            cy = getHeight() / 2f;
            radius = Math.min(cx - getPaddingLeft(), cy - getPaddingTop()) - stroke / 2;
        }
        // A view that is not laid out yet, or is too small for its strokes, gets no positive
        // radius, and nothing is drawn.
        if (radius <= 0) {
            return;
        }
        mArcRect.set(cx - radius, cy - radius, cx + radius, cy + radius);
        Paint.Cap cap = mRoundedEdges ? Paint.Cap.ROUND : Paint.Cap.BUTT;
        mArcPaint.setStrokeWidth(mArcWidth);
        mArcPaint.setStrokeCap(cap);
        mProgressPaint.setStrokeWidth(mProgressWidth);
        mProgressPaint.setStrokeCap(cap);
        // Canvas angles start at 3 o'clock, so 12 o'clock is -90.
        float start = mStartAngle - 90;
        canvas.drawArc(mArcRect, start, mSweepAngle, false, mArcPaint);
        if (mMax > 0 && mProgress > 0) {
            // E.g. sweep 180, progress 30 and max 120 give a 45 degree progress arc; the float
            // cast keeps the division from truncating.
            canvas.drawArc(mArcRect, start, mSweepAngle * mProgress / (float) mMax, false, mProgressPaint);
        }
        // Labels sit one text size inside the inner edge of the thickest stroke.
        float labelRadius = radius - stroke / 2 - mMarkerPaint.getTextSize();
        for (int i = 0; i < mMarkers.length; i++) {
            // Marker i sits at i quarters of the sweep, e.g. with sweep 180 the third marker is at
            // start plus 90 degrees.
            double angle = Math.toRadians(start + mSweepAngle * i / (mMarkers.length - 1f));
            // drawText takes the baseline, so adding half the text size lowers the label to
            // roughly centre it on its point.
            canvas.drawText(String.valueOf(mMarkers[i]), cx + (float) (labelRadius * Math.cos(angle)),
                    cy + (float) (labelRadius * Math.sin(angle)) + mMarkerPaint.getTextSize() / 2, mMarkerPaint);
        }
        float range = mMarkers[mMarkers.length - 1] - mMarkers[0];
        // E.g. markers 0 to 100 and value 75 give 0.75; equal first and fifth markers, or a fifth
        // below the first, give 0 and the needle stays at the start.
        float fraction = range > 0 ? (mNeedleValue - mMarkers[0]) / range : 0;
        fraction = Math.max(0, Math.min(fraction, 1));
        double needle = Math.toRadians(start + mSweepAngle * fraction);
        // One text size shorter than the label radius, so the tip stops before the labels.
        float needleLength = labelRadius - mMarkerPaint.getTextSize();
        canvas.drawLine(cx, cy, cx + (float) (needleLength * Math.cos(needle)), cy + (float) (needleLength * Math.sin(needle)), mNeedlePaint);
        // The hub at the centre has twice the needle's width as its radius and is filled, the
        // paint's default style.
        canvas.drawCircle(cx, cy, mNeedlePaint.getStrokeWidth() * 2, mNeedlePaint);
    }
}
