/*
 * Each touch passed to onTouch feeds a GestureDetector, and the inner listener decides in onFling
 * whether the gesture counts as a left or right swipe. onTouch also records the NestedScrollView
 * delivering the events, and setView names the child whose bounds, shifted by the scroll offset,
 * the fling is tested against.
 */
package com.raltavia.oasis.listners;

import android.content.Context;
import android.support.v4.widget.NestedScrollView;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

/**
 * Detects horizontal swipes inside one view placed in a NestedScrollView. Subclasses override the
 * onSwipe callbacks, which are empty by default. A fling is ignored until setView has been called
 * and the listener has been attached to a NestedScrollView.
 */
public class OnSwipeTouchListener implements View.OnTouchListener {

    private final GestureDetector mGestureDetector;
    private NestedScrollView mNestedScrollView;
    private View mTouchView;

    public OnSwipeTouchListener(Context context) {
        mGestureDetector = new GestureDetector(context, new GestureListener());
    }

    public void setView(View touchView) {
        mTouchView = touchView;

    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        // The scroll view reference is refreshed from each touch it sends; touches from other view
        // types keep the earlier reference.
        if (view instanceof NestedScrollView) {
            mNestedScrollView = (NestedScrollView) view;
        }
        // Because onDown returns true, the down event is reported as handled, which keeps the
        // gesture's move and up events coming here.
        return mGestureDetector.onTouchEvent(motionEvent);
    }

    public void onSwipeRight() {
    }

    public void onSwipeLeft() {
    }

    public void onSwipeTop() {
    }

    public void onSwipeBottom() {
    }

    private final class GestureListener extends GestureDetector.SimpleOnGestureListener {

        /**
         * MotionEvent coordinates are in pixels, so a swipe must travel more than 100 px
         * horizontally and at most 700 px on either axis.
         */
        private int swipe_Min_Distance = 100;
        private int swipe_Max_Distance = 700;
        private int swipe_Min_Velocity = 100;

        /**
         * Returning true here is what lets the detector go on to report a fling for this gesture.
         */
        @Override
        public boolean onDown(MotionEvent e) {
            return true;
        }

        @Override
        public boolean onFling(MotionEvent motionEvent, MotionEvent motionEvent1, float velocityX, float velocityY) {
            boolean result = false;
            // The fling is dropped until the view has been set and a touch from a NestedScrollView
            // has been seen.
            if (motionEvent != null && motionEvent1 != null && mNestedScrollView != null && mTouchView != null) {
                float deltaX = Math.abs(motionEvent.getX() - motionEvent1.getX());
                float deltaY = Math.abs(motionEvent.getY() - motionEvent1.getY());
                // Only react to flings that start and end inside the touch view, taking the scroll offset into account
                if (mNestedScrollView.getScrollX() + motionEvent.getX() > mTouchView.getX() && mNestedScrollView.getScrollX() + motionEvent1.getX() < mTouchView.getX() + mTouchView.getWidth()
                        && mNestedScrollView.getScrollY() + motionEvent.getY() > mTouchView.getY() && mNestedScrollView.getScrollY() + motionEvent1.getY() < mTouchView.getY() + mTouchView.getHeight()) {
                    // Example: a start x of 500, an end x of 200 and a y change of 50 give deltaX
                    // 300 and deltaY 50; with velocityX 800 that passes every check and calls
                    // onSwipeLeft. A deltaX of 750 is rejected.
                    if (!(deltaX > swipe_Max_Distance) && !(deltaY > swipe_Max_Distance)) {
                        // Only horizontal speed is checked; vertical movement is just capped by
                        // the maximum distance, so a diagonal fling still counts as a horizontal
                        // swipe.
                        if (Math.abs(velocityX) > swipe_Min_Velocity && deltaX > swipe_Min_Distance) {
                            if (motionEvent.getX() > motionEvent1.getX()) {
                                onSwipeLeft();
                            } else {
                                onSwipeRight();
                            }
                            result = true;
                        }
                    }
                }
            }
            return result;
        }
    }
}
