/*
 * Reports each first-finger press and each release to a listener before passing the touch on as
 * usual, without changing whether the event is consumed. The listener must be set before any touch
 * arrives, because it is called without a check.
 */
package com.raltavia.oasis.view.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

public class TouchableFrameLayout extends FrameLayout {

    private OnTouchListener mTouchListener;

    public TouchableFrameLayout(Context context) {
        super(context);
    }

    public TouchableFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The raw action is compared, so secondary-finger, move and cancel events are not
        // reported.
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mTouchListener.onTouch();
                break;
            case MotionEvent.ACTION_UP:
                mTouchListener.onTouch();
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    public void setListener(OnTouchListener touchListener) {
        this.mTouchListener = touchListener;
    }

    public interface OnTouchListener {
        void onTouch();
    }
}
