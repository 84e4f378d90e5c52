/*
 * Shows one calendar day row, a date header strip above a CalendarTimeStripView, filled from a
 * CalendarListItem. Every constructor calls init, which inflates the day layout into this view and
 * caches the header row and the time strip. insertDate must be called before setDate, because it
 * creates the empty text cells that setDate then fills. setDate also picks the header color by
 * whether the group date is today and hands the order group to the time strip without time labels.
 */
package com.raltavia.oasis.view.custom;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.text.format.DateUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.raltavia.oasis.R;
import com.raltavia.oasis.adapters.CalendarListItem;

public class CalDayView extends RelativeLayout {
    private CalendarTimeStripView calendarTimeStripView;
    /**
     * Last item passed to setDate; it is read only within that call.
     */
    private CalendarListItem mCategoryListItem;

    private LayoutInflater mInflater;
    private LinearLayout mDateHeader;
    private LinearLayout mTimeContainer;
    /**
     * Time-slot count matching the strip; with the first and last slots doubled, the strip spans
     * mTotalTimeSlots + 2 slot widths.
     */
    private int mTotalTimeSlots = 17;
    private int mDeviceWidth;
    private int mZoomFactor = 1;
    private int mSlotWidthOrig;
    private int mSlotWidth;
    private Context mContext;
    // constructors
    public CalDayView(Context context) {
        super(context);
        mContext = context;
        mInflater = LayoutInflater.from(context);
        init();
    }

    public CalDayView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        mInflater = LayoutInflater.from(context);
        init();
    }

    public CalDayView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
        mInflater = LayoutInflater.from(context);
        init();
    }

    /**
     * Called from every constructor, so the layout is inflated as soon as the view is built,
     * unlike CalDateHeaderView, which waits for onFinishInflate.
     */
    public void init() {
        mDeviceWidth = getResources().getDisplayMetrics().widthPixels;
        mSlotWidthOrig = getResources().getDimensionPixelSize(R.dimen.cal_time_slot_width);
        mSlotWidth = mSlotWidthOrig * mZoomFactor;

        View view = mInflater.inflate(R.layout.view_calendar_day, this, true);
        mDateHeader = (LinearLayout) view.findViewById(R.id.date_header);
        calendarTimeStripView=(CalendarTimeStripView) view.findViewById(R.id.time_strip_view);
    }


    public void insertDate() {
        // one date cell per device width; the last, partial cell is shown only if it is at least 4 slots wide
        int totalAmountWidth = mTotalTimeSlots * mSlotWidth + mSlotWidth * 2;  // first and last slot are twice as wide
        // Example: a 100 px slot and a 1080 px screen make the strip 1900 px wide, giving one 1080
        // px cell and, since 820 is at least four slots, a second 820 px cell.
        int fullDateHeaderCount = totalAmountWidth / mDeviceWidth;
        int lastDateHeaderWidth = totalAmountWidth % mDeviceWidth;
        boolean isLastDateVisible = lastDateHeaderWidth >= (mSlotWidth * 4);
        int totalDateCount = fullDateHeaderCount + 1;


        float textSize = getResources().getDimension(R.dimen.date_txt_size);

        // Each call appends cells without clearing mDateHeader, so calling it twice doubles the
        // cells that setDate will label.
        for (int i = 0; i < totalDateCount; i++) {
            if ((i == totalDateCount - 1) && !isLastDateVisible)
                break;
            RelativeLayout relativeLayout = new RelativeLayout(getContext());
            LinearLayout linearLayout = new LinearLayout(getContext());
            linearLayout.setOrientation(LinearLayout.HORIZONTAL);

            ImageView imageView = new ImageView(getContext());
            imageView.setImageResource(R.drawable.ic_calendar_24dp);

            RelativeLayout.LayoutParams relativeLayoutParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            relativeLayoutParams.addRule(CENTER_VERTICAL, -1);

            // The text is left empty here; setDate fills it later.
            TextView textView = new TextView(getContext());
            textView.setTextColor(getResources().getColor(R.color.white));
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            LinearLayout.LayoutParams dateLayoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            textView.setGravity(Gravity.CENTER);
            linearLayout.addView(textView, dateLayoutParams);
            relativeLayout.addView(linearLayout, relativeLayoutParams);

            RelativeLayout.LayoutParams layoutParamsDate = new RelativeLayout.LayoutParams(mDeviceWidth, LayoutParams.MATCH_PARENT);
            if (i == (totalDateCount - 1)) {
                layoutParamsDate = new RelativeLayout.LayoutParams(lastDateHeaderWidth, LayoutParams.MATCH_PARENT);
            }
            mDateHeader.addView(relativeLayout, layoutParamsDate);
        }


    }

    /**
     * GONE rather than INVISIBLE, so the hidden header takes no space in the layout.
     */
    public void showDateHeader(boolean show) {
        if (show) {
            mDateHeader.setVisibility(VISIBLE);
        } else {
            mDateHeader.setVisibility(GONE);
        }


    }

    public void setDate(CalendarListItem categoryListItem) {
        this.mCategoryListItem = categoryListItem;
        // Green when the group date falls on the current day, blue otherwise.
        if(DateUtils.isToday(mCategoryListItem.orderGroupViewInfo.orderGroupInB.groupDate.getTime()))
            mDateHeader.setBackgroundColor(ContextCompat.getColor(mContext, R.color.bg_date_strip_green));
        else
            mDateHeader.setBackgroundColor(ContextCompat.getColor(mContext, R.color.bg_date_strip_blue));

        int dateCell = mDateHeader.getChildCount();
        // Every cell gets the same header text; the casts assume the RelativeLayout, LinearLayout,
        // TextView nesting that insertDate builds.
        for (int i = 0; i < dateCell; i++) {
            RelativeLayout relativeLayout = (RelativeLayout) mDateHeader.getChildAt(i);
            LinearLayout childLinearLayout = (LinearLayout) relativeLayout.getChildAt(0);
            TextView txtView = (TextView) childLinearLayout.getChildAt(0);
            txtView.setText(mCategoryListItem.orderGroupViewInfo.dateHeaderText);
        }
        // false keeps the strip's slot cells unlabelled; the strip rebuilds its slots and orders
        // on each call.
        calendarTimeStripView.setOrderGroupInB(mCategoryListItem.orderGroupViewInfo.orderGroupInB,false);
    }


}
