/*
 * Draws each text line of this TextView over a grey rule placed one pixel below that line's
 * baseline.
 */
package com.raltavia.oasis.utilities.helper.sqf;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.TextView;

@SuppressLint("AppCompatCustomView")
public class LinedTextView extends TextView {
    private Rect mRect;
    private Paint mPaint;

    public LinedTextView(Context context,
                         AttributeSet attrs) {
        super(context, attrs);
        mRect = new Rect();
        mPaint = new Paint();
        mPaint.setStyle(Paint.Style.STROKE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            mPaint.setLetterSpacing(10.0f);
        }
        // Adds 10 pixels plus a 1.1 multiplier of line spacing, which sets how far apart the rules
        // fall.
        setLineSpacing(10.0f, 1.1f);
        mPaint.setColor(Color.parseColor("#9e9e9e"));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Paint paint;
        Rect bounds;
        int count;

        count = getLineCount();
        // Reuses the field Rect and Paint so each draw allocates nothing.
        bounds = mRect;
        paint = mPaint;

        int baseline;
        // Underline each line of text just below its baseline
        for (int i = 0; i < count; i++) {
            // getLineBounds fills bounds with the line's horizontal extent and returns its
            // baseline y.
            baseline = getLineBounds(i, bounds);
            canvas.drawLine(bounds.left, baseline + 1, bounds.right, baseline + 1, paint);
        }

        // Calling super after the rules puts the text on top of them.
        super.onDraw(canvas);
    }
}
