package com.raltavia.oasis.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

/**
 * Signature pad of CaptureSignatureActivity: draws the finger's strokes in black on the white
 * overlay and tells whether anything has been drawn.
 */
public class Signature_gesture extends View {

    /**
     * One path holds every stroke; nothing in this class clears it.
     */
    private final Path mPath = new Path();
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean mIsDrawn = false;

    public Signature_gesture(Context context, AttributeSet attrs) {
        super(context, attrs);
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mPaint.setColor(Color.BLACK);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeJoin(Paint.Join.ROUND);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
        // Stroke width is 4 dp in pixels, e.g. 8 px at density 2.0.
        mPaint.setStrokeWidth(4 * getResources().getDisplayMetrics().density);
    }

    public boolean isDrawn() {
        return mIsDrawn;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawPath(mPath, mPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            // Returning true for the down event is what makes the view receive the following move
            // and up events.
            case MotionEvent.ACTION_DOWN:
                mPath.moveTo(event.getX(), event.getY());
                return true;
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_UP:
                // Points batched between two events are added too, so a fast stroke follows the
                // finger instead of cutting straight across.
                for (int i = 0; i < event.getHistorySize(); i++) {
                    mPath.lineTo(event.getHistoricalX(i), event.getHistoricalY(i));
                }
                mPath.lineTo(event.getX(), event.getY());
                // A plain tap (down then up) also counts as drawn, since the up event adds a
                // segment.
                mIsDrawn = true;
                invalidate();
                return true;
            // Other actions, cancel included, are not consumed and add nothing to the path.
            default:
                return false;
        }
    }
}
