/*
 * Shows a TextView ruled with a grey line under each line of text. The paint is built once in the
 * constructor and the lines are drawn before the text. Extra line spacing keeps the rules apart.
 */
package com.raltavia.corelogics;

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
public class LinedTextView extends TextView
{
	private Rect mRect;
	private Paint mPaint;

	public LinedTextView(Context context, AttributeSet attrs)
	{
		super(context, attrs);

		mRect = new Rect();
		mPaint = new Paint();
		mPaint.setStyle(Paint.Style.STROKE);

		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			mPaint.setLetterSpacing(10);
		}
		// Adds 10 pixels to each line's height and multiplies it by 1.1. Since every rule follows
		// a line's baseline, this also widens the gaps between the rules.
		setLineSpacing(10.0f, 1.1f);

		mPaint.setColor(Color.parseColor("#9e9e9e"));
	}

	@Override
	protected void onDraw(Canvas canvas)
	{
		int count = getLineCount();
		Rect r = mRect;
		Paint paint = mPaint;

		for (int i = 0; i < count; i++) {
			int baseline = getLineBounds(i, r);
			// One pixel below the baseline that getLineBounds returns for line i.
			canvas.drawLine(r.left, baseline + 1, r.right, baseline + 1, paint);

		}
		super.onDraw(canvas);
	}
}
