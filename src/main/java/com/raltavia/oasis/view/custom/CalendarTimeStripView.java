/*
 * Draws a horizontal time strip of slot cells with order boxes laid over it. The slot and order
 * containers come from a layout inflated in onFinishInflate. So insertTime and setOrderGroupInB
 * work only after XML inflation, with an Activity context. insertTime rebuilds the slot cells,
 * with or without hour labels, and insertOrder rebuilds one text box per order from an
 * OrderGroupInB, sized in slot widths. Both clear their container first, so repeated calls replace
 * rather than add.
 */
package com.raltavia.oasis.view.custom;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.raltavia.oasis.R;
import com.raltavia.oasis.model.inbound.pojo.OrderGroupInB;
import com.raltavia.oasis.model.inbound.pojo.OrderInB;
import com.raltavia.oasis.utilities.helper.OrderUtil;

import java.util.Random;

import timber.log.Timber;

public class CalendarTimeStripView extends RelativeLayout {

    /**
     * Multiplier on the slot width; nothing here changes it.
     */
    private int mZoomFactor = 1;
    /**
     * One early-hours slot, fifteen hourly slots and one late slot; the first and last are drawn
     * double width, 19 slot widths in all.
     */
    private int mTotalTimeSlots = 17;
    private LinearLayout mOrderContainer;
    private LinearLayout mTimeContainer;
    private int mSlotWidth;
    private int mSlotWidthOrig;
    private Context mContext;
    /**
     * Chooses between labelled TextViews and plain colored Views in insertTime.
     */
    private boolean isShowTimeTxt = false;

    public CalendarTimeStripView(Context context) {
        super(context);
        this.mContext = context;
        init();

    }

    public CalendarTimeStripView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        init();
    }

    public CalendarTimeStripView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mContext = context;
        init();
    }

    /**
     * The flag is stored before insertTime runs because insertTime reads it; slot cells are
     * rebuilt before the orders.
     */
    public void setOrderGroupInB(OrderGroupInB orderGroupInB, boolean isShowTimeTxt) {
        this.isShowTimeTxt = isShowTimeTxt;
        insertTime();
        insertOrder(orderGroupInB);
    }

    public void showTimeText() {
        isShowTimeTxt = true;
        insertTime();
    }


    /**
     * Runs from each constructor and again in onFinishInflate; both runs compute the same value.
     */
    public void init() {
        mSlotWidthOrig = getResources().getDimensionPixelSize(R.dimen.cal_time_slot_width);
        mSlotWidth = mSlotWidthOrig * mZoomFactor;
    }

    private void insertOrder(OrderGroupInB orderGroupInB) {
        Random r = new Random();
        for (int i = 0; i < 100; i++) {
            int Result = r.nextInt(5);
            Timber.d("random " + Result);
        }

        mOrderContainer.removeAllViews();
        int padding = (int) getResources().getDimension(R.dimen.dp_5);
        getResources().getDimension(R.dimen.dp_10);

        // An empty FSO_ARRAY leaves the order row empty.
        for (int i = 0; i < orderGroupInB.FSO_ARRAY.size(); i++) {
            OrderInB order = orderGroupInB.FSO_ARRAY.get(i);

            TextView txtView = new TextView(mContext);

            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.setMargins(0, padding, 0, padding);
            txtView.setPadding(padding, padding, padding, padding);
            if (orderGroupInB.groupType == OrderGroupInB.TYPE_NEP_ENT) {
                // For this group type, the color comes from the first element that OrderUtil
                // returns for the whole group, and the box shows the master id.
                String mfsoColor = OrderUtil.getInstance().getGroupOrderStatusColor(orderGroupInB, getContext())[0];
                int groupOrderColor = 0;
                if (mfsoColor != null && !mfsoColor.trim().isEmpty()) {
                    try {
                        groupOrderColor = Color.parseColor(mfsoColor);
                    } catch (Exception e) {
                        // unparsable color: keep transparent
                    }
                }
                txtView.setBackgroundColor(groupOrderColor);
                txtView.setText("Mfso :" + order.MASTER_FSOID);
            } else {
                if (orderGroupInB.groupType == OrderGroupInB.TYPE_NON_NEP_ENT) {
                    // Color.parseColor throws IllegalArgumentException for an unrecognized color
                    // string, and that exception leaves this method with the row partly built.
                    txtView.setBackgroundColor(Color.parseColor(order.BASIC_INFO.BG_DISP_COLOR));
                    txtView.setText(order.SO_ID + "\nSAN: " + order.SAN + "\nLOC ID: " + order.LOC_ID);
                }else {
                    txtView.setBackgroundColor(Color.parseColor(order.BASIC_INFO.BG_DISP_COLOR));
                    txtView.setText(order.SO_ID + "\nSAN: " + order.SAN);
                }
            }


            // orders are placed at random slots
            int startSlot = r.nextInt(8) + 2;
            // startSlot is 2 to 9 and endSlot lies 3 to 8 slots later, so a box spans 3 to 8 slot
            // widths.
            int endSlot = (startSlot + 3 + r.nextInt(6));
            int startX = (startSlot * mSlotWidth * mZoomFactor);
            int endX = endSlot * mSlotWidth * mZoomFactor;
            // Example: with zoom 1, a 100 px slot, startSlot 4 and endSlot 9, the box sits at x =
            // 400 px and is 500 px wide.
            int orderLength = endX - startX;
            // setX sets the translation to startX minus the box's laid-out left, so the box is
            // drawn at startX wherever the LinearLayout placed it.
            txtView.setX(startX);
            layoutParams.width = orderLength;
            txtView.setGravity(Gravity.CENTER);
            txtView.setTypeface(null, Typeface.BOLD);
            mOrderContainer.addView(txtView, layoutParams);
            // Only the first order of this group type is shown, as one box for the whole group.
            if (orderGroupInB.groupType == OrderGroupInB.TYPE_NEP_ENT) {
                break;
            }
        }
    }


    public void insertTime() {

        // Cleared first so that a repeated call replaces the cells.
        mTimeContainer.removeAllViews();
        int width = mSlotWidth;
        for (int i = 0; i < mTotalTimeSlots; i++) {
            // slot 0 covers 00-05, the following slots start at 06
            int displayIndex = i;
            if (i >= 1) {
                displayIndex = i + 5;
            }
            Timber.d("calender index " + displayIndex);
            int w = mSlotWidth;
            // Doubling the first and last slot matches the width the date headers compute as
            // mTotalTimeSlots + 2 slots.
            if (i == 0 || i == mTotalTimeSlots - 1) {
                w = mSlotWidth * 2;
            }

            if (isShowTimeTxt) {
                TextView textView = new TextView(getContext());
                textView.setGravity(Gravity.CENTER);
                textView.setTypeface(null, Typeface.BOLD);
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(w, LayoutParams.MATCH_PARENT);
                // Label mapping: i = 0 gives 00 AM - 05 AM; i = 1 to 4 give 06 AM to 09 AM; i = 5
                // and 6 give 10 AM and 11 AM; i = 7 to 15 give 12 PM to 20 PM; i = 16 gives 21 PM
                // - 00 AM.
                if (displayIndex <= 9) {
                    if (displayIndex == 0) {
                        textView.setText("00 AM - 05 AM");
                    } else
                        textView.setText("0" + displayIndex + " AM");
                } else if (displayIndex <= 11) {
                    textView.setText(displayIndex + " AM");
                } else if (displayIndex < 21)
                    textView.setText(displayIndex + " PM");
                else if (displayIndex == 21)
                    textView.setText("21 PM - 00 AM");
                // Backgrounds alternate by slot index, so neighbouring slots differ.
                if (i % 2 == 0) {
                    textView.setBackgroundColor(0x22D3D3D3);
                } else {
                    textView.setBackgroundColor(0x221A50A8);
                }
                mTimeContainer.addView(textView, layoutParams);
            } else {
                View view = new View(getContext());
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(w, LayoutParams.MATCH_PARENT);
                if (i % 2 == 0) {
                    view.setBackgroundColor(0x22D3D3D3);
                } else {
                    view.setBackgroundColor(0x221A50A8);
                }
                mTimeContainer.addView(view, layoutParams);
            }


        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // The cast needs the view to have been created with an Activity context; any other context
        // throws ClassCastException. Inflating with this as root attaches the layout's children
        // here.
        View view = ((Activity) mContext).getLayoutInflater().inflate(R.layout.view_calendar_time_strip, this);
        mOrderContainer = (LinearLayout) view.findViewById(R.id.order_container);
        mTimeContainer = (LinearLayout) view.findViewById(R.id.time_container);
        init();

    }
}
