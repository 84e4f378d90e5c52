/*
 * Builds a horizontal row of date-label cells that spans the full width of the time strip,
 * measured in device widths, and lets callers recolor the row and put the same text in every cell.
 * onFinishInflate calls init, which inflates the header layout and reads the display width and
 * slot width. insertDate then fills the inflated row, so it depends on init having run first.
 * setDate walks the cell structure that insertDate creates, so the two must stay in step.
 */
package com.raltavia.oasis.view.custom;

import android.content.Context;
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

public class CalDateHeaderView extends RelativeLayout {
    private LayoutInflater mInflater;
    private LinearLayout mDateHeader;
    /**
     * Slot count of the time strip; insertDate adds two extra slot widths because the first and
     * last slots are drawn double width.
     */
    private int mTotalTimeSlots = 17;
    private int mDeviceWidth;
    /**
     * Multiplier on the resource slot width; nothing here changes it, so mSlotWidth equals
     * mSlotWidthOrig.
     */
    private int mZoomFactor = 1;
    private int mSlotWidthOrig;
    private int mSlotWidth;
    private Context mContext;
    // constructors
    public CalDateHeaderView(Context context) {
        super(context);
        mInflater = LayoutInflater.from(context);
    }

    public CalDateHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        mInflater = LayoutInflater.from(context);
    }

    public CalDateHeaderView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
        mInflater = LayoutInflater.from(context);
    }

    /**
     * Appends date cells via insertDate; each call adds a further set because the row is not
     * cleared first.
     */
    public void setDimension(int width, int height) {
        insertDate();
    }

    /**
     * Must run before insertDate: mDeviceWidth is the divisor there, so calling insertDate while
     * it is still zero throws ArithmeticException.
     */
    public void init() {
        mDeviceWidth = getResources().getDisplayMetrics().widthPixels;
        mSlotWidthOrig = getResources().getDimensionPixelSize(R.dimen.cal_time_slot_width);
        mSlotWidth = mSlotWidthOrig * mZoomFactor;

        View view = mInflater.inflate(R.layout.view_calendar_date_header, this, true);
        mDateHeader = (LinearLayout) view.findViewById(R.id.date_header);
    }


    public void insertDate() {
        // one date cell per device width; the last, partial cell is shown only if it is at least 4 slots wide
        int totalAmountWidth = mTotalTimeSlots * mSlotWidth + mSlotWidth * 2;  // first and last slot are twice as wide
        // Example: a 100 px slot and a 1080 px device give 1900 px in total, one full cell and an
        // 820 px remainder; that is at least 400, so a second 820 px cell is shown. With a 950 px
        // device the remainder is 0, the loop breaks at i = 2 and two full cells are shown.
        int fullDateHeaderCount = totalAmountWidth / mDeviceWidth;
        int lastDateHeaderWidth = totalAmountWidth % mDeviceWidth;
        boolean isLastDateVisible = lastDateHeaderWidth >= (mSlotWidth * 4);
        // Counts the partial cell too; the break below drops it when it is too narrow.
        int totalDateCount = fullDateHeaderCount + 1;

        float textSize = getResources().getDimension(R.dimen.date_txt_size);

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

            LinearLayout.LayoutParams dateLayoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            TextView textView = new TextView(getContext());
            textView.setGravity(Gravity.CENTER);
            textView.setTextColor(getResources().getColor(R.color.white));
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);

            getContext().getResources().getDrawable(R.drawable.ic_calendar_24dp);
            linearLayout.addView(textView, dateLayoutParams);
            if (i == 0) {
                textView.setText("Tue, 13 Sep 201888888");
            } else {
                textView.setText("Tue, 13 Sep 201888888");
            }
            relativeLayout.addView(linearLayout, relativeLayoutParams);

            // Every cell is one device width wide except the final one, which takes the remainder
            // width.
            RelativeLayout.LayoutParams layoutParamsDate = new RelativeLayout.LayoutParams(mDeviceWidth, LayoutParams.MATCH_PARENT);
            if (i == (totalDateCount - 1)) {
                layoutParamsDate = new RelativeLayout.LayoutParams(lastDateHeaderWidth, LayoutParams.MATCH_PARENT);
            }
            mDateHeader.addView(relativeLayout, layoutParamsDate);
        }


    }

    public void setHeaderBackground(int color) {
        mDateHeader.setBackgroundColor(color);
    }
    /**
     * The casts follow the nesting that insertDate builds: the cell RelativeLayout, then a
     * LinearLayout, then the TextView at index 0.
     */
    public void setDate(String formattedDate) {
        int dateCell = mDateHeader.getChildCount();
        for(int i=0;i < dateCell;i++){
            RelativeLayout relativeLayout = (RelativeLayout) mDateHeader.getChildAt(i);
            LinearLayout childLinearLayout = (LinearLayout) relativeLayout.getChildAt(0);
            TextView txtView = (TextView) childLinearLayout.getChildAt(0);
            txtView.setText(formattedDate);
        }

    }

    /**
     * Runs only when the view is inflated from XML, so a view built directly with a constructor
     * never gets init and mDateHeader stays null.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        init();
    }
}
