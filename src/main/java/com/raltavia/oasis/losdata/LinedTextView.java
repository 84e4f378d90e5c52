/*
 * Draws a grey horizontal rule under each line of this TextView's text. The paint and line spacing
 * are set up once in the constructor, and the rules are repainted on every onDraw.
 */
package com.raltavia.oasis.losdata;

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

    public LinedTextView(Context context, AttributeSet attrs) {
        super(context, attrs);

        mRect = new Rect();
        mPaint = new Paint();
        mPaint.setStyle(Paint.Style.STROKE);
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            mPaint.setLetterSpacing(10);
        setLineSpacing(10.0f, 1.1f);
        mPaint.setColor(Color.parseColor("#9e9e9e"));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int count = getLineCount();
        Rect r = mRect;
        Paint paint = mPaint;

        for (int i = 0; i < count; i++) {
            int baseline = getLineBounds(i, r);

            // Each rule sits one pixel below the baseline of its line. The shared Rect is reused
            // for every line.
            canvas.drawLine(r.left, baseline + 1, r.right, baseline + 1, paint);
        }

        // Drawing the rules before super.onDraw lets the text paint over them.
        super.onDraw(canvas);
    }

}
