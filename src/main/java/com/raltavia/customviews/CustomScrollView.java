package com.raltavia.customviews;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.widget.ScrollView;

public class CustomScrollView extends ScrollView {

    public CustomScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
    
    public CustomScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomScrollView(Context context) {
        super(context);
    }
    
    /**
     * Never intercepts, so children always get touches; scrolling still works because down and
     * cancel are passed to the ScrollView's own handling.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                Log.i("CustomScrollView", "ACTION_DOWN");
                // we have to explicitly call our onTouchEvent since we were returning false before
                super.onTouchEvent(ev);
                break;
            case MotionEvent.ACTION_MOVE:
                // Don't handle anything here
                break;
            case MotionEvent.ACTION_UP:
                Log.i("CustomScrollView", "ACTION_UP");
                break;
            case MotionEvent.ACTION_CANCEL:
                // Falls through to default, which just breaks.
                Log.i("CustomScrollView", "ACTION_CANCEL");
                // again, have to call onTouchEvent again
                super.onTouchEvent(ev);
            default:
                break;
        }
        // don't intercept the touch, send it to child views
        return false;
    }
    
    /**
     * Returning true keeps this view as the target for the rest of the gesture.
     */
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        super.onTouchEvent(ev);
        // handle the event yourself
        return true;
    }

}
