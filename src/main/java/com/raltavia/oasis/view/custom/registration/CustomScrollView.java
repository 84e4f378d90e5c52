/*
 * Scroll container that never intercepts touches from its children, so they keep the whole
 * gesture, while still feeding the gesture's start and cancel into NestedScrollView's own handling
 * and accepting any touch that reaches it directly.
 */
package com.raltavia.oasis.view.custom.registration;

import android.content.Context;
import android.support.v4.widget.NestedScrollView;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;

public class CustomScrollView extends NestedScrollView {

    public CustomScrollView(Context context) {
        super(context);
    }

    public CustomScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public CustomScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // DOWN and CANCEL go to super.onTouchEvent so the scroll state tracks where a gesture
        // starts and ends; returning false every time leaves child views in charge.
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                Log.i("CustomScrollView", "ACTION_DOWN");
                super.onTouchEvent(ev);
                return false;
            case MotionEvent.ACTION_UP:
                Log.i("CustomScrollView", "ACTION_UP");
                return false;
            case MotionEvent.ACTION_MOVE:
                return false;
            case MotionEvent.ACTION_CANCEL:
                Log.i("CustomScrollView", "ACTION_CANCEL");
                super.onTouchEvent(ev);
                return false;
            default:
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Returning true keeps the rest of a gesture routed here once nothing below has consumed
        // it.
        super.onTouchEvent(ev);
        return true;
    }
}
