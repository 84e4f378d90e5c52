/*
 * A row view for one order. Every constructor inflates the layout into this view, caches its
 * children and keeps the date label's original background. setOrderData fills the IDs, order type,
 * status colour, image, margins, background and mask state from an OrderInB. Two overloads also
 * show or hide the scheduled date. The checkbox is configured through setters and reports clicks
 * to the OnCheckboxStateListener set by setListener. resetView clears the margins, mask and
 * checkbox so a reused row starts clean before it is bound again.
 */
package com.raltavia.oasis.view.custom;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.raltavia.oasis.R;
import com.raltavia.oasis.model.inbound.pojo.OrderGroupInB;
import com.raltavia.oasis.model.inbound.pojo.OrderInB;
import com.raltavia.oasis.utilities.helper.FormatUtil;
import com.raltavia.oasis.utilities.helper.OrderUtil;

import java.text.SimpleDateFormat;
import java.util.Date;

public class OrderView extends RelativeLayout {
    private Context mContext;

    private LayoutInflater mInflater;

    private TextView mSoIdTxt;
    private TextView mSanTxt;
    private TextView mPcStTxt;
    private TextView mOrderTypeTxt;
    private TextView mDateTxt;
    private View mColorView;
    private ImageView mOrderImg;
    private LinearLayout mOrderViewLayout;
    private RelativeLayout mSanFsoView;
    private CheckBox mCheckBox;
    private TextView mMaskMesTxt;
    private Drawable mDateDefaultBg;

    private OnCheckboxStateListener mCheckboxStateListener;

    public OrderInB getOrderData() {
        return mOrderInB;
    }

    private OrderInB mOrderInB;

    public OrderView(Context context) {
        super(context);
        mContext = context;
        mInflater = LayoutInflater.from(context);
        init();
    }

    public OrderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        mInflater = LayoutInflater.from(context);
        init();
    }

    public OrderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        mInflater = LayoutInflater.from(context);
        init();
    }

    private void init() {
        View view = mInflater.inflate(R.layout.view_order, this, true);
        mSoIdTxt = (TextView) view.findViewById(R.id.fso_id_txt);
        mSanTxt = (TextView) view.findViewById(R.id.san_txt);
        mPcStTxt = (TextView) view.findViewById(R.id.pc_st_txt);
        mOrderTypeTxt = (TextView) view.findViewById(R.id.order_type_txt);
        mColorView = view.findViewById(R.id.color_view);
        mOrderImg = (ImageView) view.findViewById(R.id.so_img);
        mOrderViewLayout = (LinearLayout) view.findViewById(R.id.order_view_layout);
        mSanFsoView = (RelativeLayout) view.findViewById(R.id.san_fso_view);
        mCheckBox = (CheckBox) view.findViewById(R.id.checkbox);
        mMaskMesTxt = (TextView) view.findViewById(R.id.mask_msg_txt);
        mDateTxt = (TextView) view.findViewById(R.id.date_txt);
        // The background is captured before anything changes it, so it can be restored when the
        // scheduled date equals today.
        mDateDefaultBg = mDateTxt.getBackground();
    }

    /**
     * Method to initialize the Order View
     *
     * @param orderInB : OrderInB
     * @param showDate whether the scheduled date is shown
     * @param today date the scheduled date is compared with
     */
    public void setOrderData(OrderInB orderInB, boolean showDate, Date today) {
        setOrderData(orderInB);
        if (showDate && orderInB.CAL_SCHD_DD != null) {
            // A new formatter is built on each call, using the default locale and time zone.
            SimpleDateFormat inputFormat = new SimpleDateFormat("MM/dd/yyyy");
            mDateTxt.setText(inputFormat.format(orderInB.CAL_SCHD_DD));
            mDateTxt.setVisibility(VISIBLE);
            // Date.compareTo compares millisecond values, so a scheduled date on the same day but
            // one millisecond off from today still counts as different and gets the white
            // background.
            if (today.compareTo(orderInB.CAL_SCHD_DD) != 0) {
                mDateTxt.setBackgroundResource(android.R.color.white);
            } else {
                mDateTxt.setBackgroundDrawable(mDateDefaultBg);
            }
        } else {
            mDateTxt.setVisibility(GONE);
        }
    }

    public void setOrderData(OrderInB orderInB, boolean showDate) {
        setOrderData(orderInB);
        // Like the three-argument version, mDateTxt is hidden when no date is shown, so a reused
        // row does not keep a date from an earlier order.
        if (showDate && orderInB.CAL_SCHD_DD != null) {
            SimpleDateFormat inputFormat = new SimpleDateFormat("MM/dd/yyyy");
            mDateTxt.setText(inputFormat.format(orderInB.CAL_SCHD_DD));
            mDateTxt.setVisibility(VISIBLE);
        } else {
            mDateTxt.setVisibility(GONE);
        }
    }

    public void setOrderData(OrderInB orderInB) {
        mOrderInB = orderInB;
        mSanTxt.setText(FormatUtil.formatString(orderInB.SAN));
        mSoIdTxt.setText(FormatUtil.formatString(orderInB.SO_ID));
        if (orderInB.BASIC_INFO != null) {
            setOrderTypeTxt(FormatUtil.formatString(orderInB.BASIC_INFO.ORD_TYPE));
            // This cast requires the colour view's background to be a GradientDrawable. If the
            // status colour string cannot be parsed, the exception is caught and the drawable
            // keeps its previous colour.
            GradientDrawable drawable = (GradientDrawable) mColorView.getBackground();
            try {
                drawable.setColor(Color.parseColor(orderInB.getOrderStatusColor()));
            } catch (Exception e) {
            }
            // Only a non-null bitmap replaces the image currently shown.
            Bitmap bitmap = OrderUtil.getInstance().getOrderImageBitmap(getContext(), orderInB);
            if (bitmap != null) {
                mOrderImg.setImageBitmap(bitmap);
            }
            // Dimension resources come back in pixels and are truncated to int.
            int width = (int) getResources().getDimension(R.dimen.order_device_left_shift);
            int height = (int) getResources().getDimension(R.dimen.order_service_top_shift);
            ViewGroup.MarginLayoutParams mp = (MarginLayoutParams) mOrderViewLayout.getLayoutParams();
            // Group type 1000 lays devices and services out with shifted margins
            if (orderInB.groupType == OrderGroupInB.TYPE_NEP_ENT) {
                setPcStTxt(FormatUtil.formatString(orderInB.BASIC_INFO.PRODUCT_CODE));
                // Devices are shifted by a left margin. A service gets a top margin only from its
                // second child onward, when childIndex is above 0. Margins are only ever set here,
                // and resetView clears them back to zero.
                if (orderInB.isDevice()) {
                    mp.leftMargin = width;
                    setBackgroundResource(R.drawable.shape_order_view_devices);
                } else {
                    if (orderInB.childIndex > 0) {
                        mp.topMargin = height;
                    }
                    setBackgroundResource(R.drawable.shape_order_view_service);
                }
            } else {
                setBackgroundResource(R.drawable.shape_order_view_devices);
                setPcStTxt(orderInB.BASIC_INFO.getSiteTypeText());
            }
        }

        // Opacity and the mask message are reset on every bind. A masked order is then shown at
        // half opacity with its message.
        setAlpha(1f);
        mMaskMesTxt.setVisibility(GONE);
        if (orderInB.isMask()) {
            mMaskMesTxt.setText(FormatUtil.formatString(orderInB.BASIC_INFO.MASK_MSG));
            mMaskMesTxt.setVisibility(VISIBLE);
            setAlpha(0.5f);
        }
        // Requests a layout pass so that margins changed on the inner layout's params take effect.
        requestLayout();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
    }


    private void setPcStTxt(String pcSt) {
        mPcStTxt.setText(pcSt);
    }

    private void setOrderTypeTxt(String orderType) {
        mOrderTypeTxt.setText(orderType);
    }


    public interface OnCheckboxStateListener {
        void onOrderViewCheckBoxStateChange(boolean isChecked);
    }


    /**
     * Redirects the background to the inner layout, so the setBackgroundResource calls in
     * setOrderData style that layout rather than this view.
     */
    @Override
    public void setBackgroundResource(int resId) {
        mOrderViewLayout.setBackgroundResource(resId);
    }

    /**
     * Sets only the right margin of the SAN/SO ID block and relayouts that block.
     */
    public void setOrderViewMargin(int marginRight) {
        ViewGroup.MarginLayoutParams mp = (MarginLayoutParams) mSanFsoView.getLayoutParams();
        mp.rightMargin = marginRight;
        mSanFsoView.requestLayout();
    }

    public void setCheckboxVisibility(int visibility) {
        mCheckBox.setVisibility(visibility);
    }

    public void setCheckboxAlpha(float alpha) {
        mCheckBox.setAlpha(alpha);
    }

    public void setCheckboxClickableStatus(boolean isClickableStatus) {
        // The listener is replaced on each call. A click reports the checkbox's new checked state,
        // but only when the view is clickable.
        mCheckBox.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (view.isClickable()) {
                    mCheckboxStateListener.onOrderViewCheckBoxStateChange(mCheckBox.isChecked());
                }
            }
        });
        // Setting a click listener makes an Android view clickable, so this call must come after
        // it for a false value to take effect.
        mCheckBox.setClickable(isClickableStatus);
    }

    public void setCheckboxCheckedStatus(boolean isChecked) {
        mCheckBox.setChecked(isChecked);
    }

    /**
     * Zeroes the margins set by setOrderData, clears the mask and restores full opacity. The
     * checkbox ends up hidden, unchecked, not clickable and fully opaque.
     */
    public void resetView() {
        ViewGroup.MarginLayoutParams viewGroupLayoutParams = (ViewGroup.MarginLayoutParams) mOrderViewLayout.getLayoutParams();
        viewGroupLayoutParams.leftMargin = 0;
        viewGroupLayoutParams.topMargin = 0;
        mMaskMesTxt.setText("");
        mMaskMesTxt.setVisibility(GONE);
        setAlpha(1f);
        mCheckBox.setVisibility(GONE);
        mCheckBox.setChecked(false);
        mCheckBox.setClickable(false);
        mCheckBox.setAlpha(1.0f);
    }

    public void setListener(OnCheckboxStateListener checkBoxStateListener) {
        mCheckboxStateListener = checkBoxStateListener;
    }

}
