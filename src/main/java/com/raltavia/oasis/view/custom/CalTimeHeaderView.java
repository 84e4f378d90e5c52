/*
 * Inflates the time-header layout after the view itself is inflated from XML, and switches the
 * contained CalendarTimeStripView to show hour labels.
 */
package com.raltavia.oasis.view.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.raltavia.oasis.R;

public class CalTimeHeaderView extends RelativeLayout {
    private LayoutInflater mInflater;



    public CalTimeHeaderView(Context context) {
        super(context);
        mInflater = LayoutInflater.from(context);
    }

    public CalTimeHeaderView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mInflater = LayoutInflater.from(context);
    }

    public CalTimeHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mInflater = LayoutInflater.from(context);
    }


    /**
     * Reached only through onFinishInflate, so a view created directly from code never inflates
     * its layout.
     */
    private void init(){
        View view = mInflater.inflate(R.layout.view_calendar_time_header, this, true);
        CalendarTimeStripView mTimeStripView =(CalendarTimeStripView) view.findViewById(R.id.time_strip_view);
        // Sets the label flag and builds the labelled slot cells at once; no orders are added.
        mTimeStripView.showTimeText();
    }
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        init();
    }


}
