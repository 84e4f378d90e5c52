/*
 * Shows one order as a row: setOrderData copies an order's ids, type, status color, image, upload
 * icon and grouping layout into views found once in init, and the date overloads add an optional
 * scheduled-date label on top of that. The view keeps the bound order for getOrderData and
 * forwards checkbox clicks to an OnCheckboxStateListener given through setListener. setOrderData
 * only ever sets the inner layout's margins, the mask message and the reduced alpha, while
 * resetView puts them back to defaults, so a reused view should be reset before it is bound again.
 */
package com.raltavia.oasis.view.custom.record;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Color;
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

public class RecordUploadOrderView extends RelativeLayout {

    private ImageView mOrderImg;

    private TextView mSoIdTxt;

    private TextView mSanTxt;

    private TextView mPcStTxt;

    private TextView mOrderTypeTxt;

    private View mColorView;

    private LayoutInflater mInflater;

    private LinearLayout mOrderViewLayout;

    private RelativeLayout mSanFsoView;

    private CheckBox mCheckBox;

    /**
     * Last order passed to setOrderData; getOrderData returns it, or null before any binding.
     */
    private OrderInB mOrderInB;

    /**
     * Receives checkbox clicks; it must be set through setListener before the checkbox can be
     * tapped, since the click handler calls it without a null check.
     */
    private OnCheckboxStateListener mCheckboxStateListener;

    private TextView mMaskMesTxt;

    private TextView mDateTxt;

    private ImageView mUploadStatusImg;

    private Context mContext;

    /**
     * Each constructor sets mInflater before calling init(), because init() inflates through it.
     */
    public RecordUploadOrderView(Context context) {
        super(context);
        this.mContext = context;

        mInflater = LayoutInflater.from(mContext);

        init();
    }

    public RecordUploadOrderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mContext = context;

        mInflater = LayoutInflater.from(mContext);

        init();
    }

    public RecordUploadOrderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;

        mInflater = LayoutInflater.from(mContext);

        init();
    }

    private void init() {
        // Inflating with attachToRoot true adds the layout under this view and returns this view
        // itself, so the lookups below search its new children.
        View contentView = mInflater.inflate(R.layout.view_record_upload_order, this, true);

        mSoIdTxt = contentView.findViewById(R.id.fso_id_txt);
        mSanTxt = contentView.findViewById(R.id.san_txt);
        mPcStTxt = contentView.findViewById(R.id.pc_st_txt);
        mOrderTypeTxt = contentView.findViewById(R.id.order_type_txt);
        mColorView = contentView.findViewById(R.id.color_view);
        mOrderImg = contentView.findViewById(R.id.so_img);
        mOrderViewLayout = contentView.findViewById(R.id.order_view_layout);
        mSanFsoView = contentView.findViewById(R.id.san_fso_view);
        mCheckBox = contentView.findViewById(R.id.checkbox);
        mMaskMesTxt = contentView.findViewById(R.id.mask_msg_txt);
        mDateTxt = contentView.findViewById(R.id.date_txt);
        mUploadStatusImg = contentView.findViewById(R.id.upload_status_img);
    }

    /**
     * Binds the order, then shows the scheduled date as zero-padded month/day/four-digit year. If
     * the order's date differs from date, the label gets a white background; Date.compareTo
     * compares exact milliseconds, so the same day at another time still counts as different. When
     * the date is shown, date must be non-null.
     */
    public void setOrderData(OrderInB orderInB, boolean isShowDate, Date date) {
        setOrderData(orderInB);
        if (isShowDate && orderInB.CAL_SCHD_DD != null) {
            SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy");
            String dateString = sdf.format(orderInB.CAL_SCHD_DD);
            mDateTxt.setText(dateString);
            mDateTxt.setVisibility(View.VISIBLE);
            if (date.compareTo(orderInB.CAL_SCHD_DD) != 0)
                mDateTxt.setBackgroundResource(android.R.color.white);
        } else {
            mDateTxt.setVisibility(View.GONE);
        }
    }

    /**
     * Like the three-argument overload, this hides the date text when it is not shown.
     */
    public void setOrderData(OrderInB orderInB, boolean isShowDate) {
        setOrderData(orderInB);
        if (isShowDate && orderInB.CAL_SCHD_DD != null) {
            // No comparison date is used here, so the label's background is left as it was.
            SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy");
            String dateString = sdf.format(orderInB.CAL_SCHD_DD);
            mDateTxt.setText(dateString);
            mDateTxt.setVisibility(View.VISIBLE);
        } else {
            mDateTxt.setVisibility(View.GONE);
        }
    }

    /**
     * Looks up the given theme attribute, takes the resource id it points to and applies that
     * color state list as the view's background tint. The TypedArray is recycled once the id has
     * been read.
     */
    public void changeBackground(View view, int color) {
        int[] attrs = new int[]{color};
        TypedArray ta = getContext().obtainStyledAttributes(attrs);
        int drawableFromTheme = ta.getResourceId(0, 0);
        view.setBackgroundTintList(getResources().getColorStateList(drawableFromTheme));
        ta.recycle();

    }

    public void setOrderData(OrderInB orderInB) {
        this.mOrderInB = orderInB;

        // The helper turns the raw status into a drawable id; a raw status of 3 leaves the icon
        // untinted, and any other status tints it with the theme's bottom_navigation_text color.
        int uploadStatus = OrderUtil.getInstance().getUploadStatusIcon(orderInB.uploadStatus);
        if (orderInB.uploadStatus != 3) {
            changeBackground(mUploadStatusImg, R.attr.bottom_navigation_text);
        } else {
            mUploadStatusImg.setBackgroundTintList(null);
        }
        // A returned value of 4 is treated as no icon and clears the background instead of being
        // used as a resource id.
        if (uploadStatus == 4) {
            mUploadStatusImg.setBackground(null);
        } else {
            mUploadStatusImg.setBackgroundResource(uploadStatus);
        }

        mSanTxt.setText(FormatUtil.formatString(orderInB.SAN));
        mSoIdTxt.setText(FormatUtil.formatString(orderInB.SO_ID));

        // Type, status color, image, margins and the product or site text are all skipped when
        // BASIC_INFO is null, so they keep whatever the previous binding set.
        if (orderInB.BASIC_INFO != null) {
            setOrderTypeTxt(FormatUtil.formatString(orderInB.BASIC_INFO.ORD_TYPE));

            GradientDrawable gradientDrawable = (GradientDrawable) mColorView.getBackground();
            // Any exception from parsing the status color is swallowed, leaving the drawable with
            // its earlier color.
            try {
                gradientDrawable.setColor(Color.parseColor(orderInB.getOrderStatusColor()));
            } catch (Exception e) {
            }


            Bitmap bitmap = OrderUtil.getInstance().getOrderImageBitmap(getContext(), orderInB);
            // With no bitmap, the image is cleared so an earlier binding's image does not stay.
            if (bitmap != null) {
                mOrderImg.setImageBitmap(bitmap);
            } else {
                mOrderImg.setImageDrawable(null);
            }

            // Dimensions come back as pixel floats and are truncated to ints.
            int leftShift = (int) getResources().getDimension(R.dimen.order_device_left_shift);
            int topShift = (int) getResources().getDimension(R.dimen.order_service_top_shift);

            ViewGroup.MarginLayoutParams marginLayoutParams = (MarginLayoutParams) mOrderViewLayout.getLayoutParams();

            // Grouped orders: devices are shifted left and use the device shape. Other children
            // are pushed down by topShift only from the second child on (childIndex > 0), so the
            // first sits flush, and they use the service shape. Margins are written into the
            // existing params and applied by requestLayout below.
            if (orderInB.groupType == OrderGroupInB.TYPE_NEP_ENT) {
                setPcStTxt(FormatUtil.formatString(orderInB.BASIC_INFO.PRODUCT_CODE));

                if (orderInB.isDevice()) {
                    marginLayoutParams.leftMargin = leftShift;
                    setBackgroundResource(R.drawable.shape_order_view_devices);

                } else {
                    if (orderInB.childIndex > 0)
                        marginLayoutParams.topMargin = topShift;

                    setBackgroundResource(R.drawable.shape_order_view_service);

                }
            } else {
                // Any other group uses the device shape with no margin shift and shows the site
                // type text instead of the product code.
                setBackgroundResource(R.drawable.shape_order_view_devices);
                setPcStTxt(orderInB.BASIC_INFO.getSiteTypeText());
            }
        }

        // Masked orders show their message and draw the whole row at half opacity; resetView
        // restores full opacity.
        if (orderInB.isMask()) {
            mMaskMesTxt.setText(FormatUtil.formatString(orderInB.BASIC_INFO.MASK_MSG));
            mMaskMesTxt.setVisibility(View.VISIBLE);
            setAlpha(0.5f);
        }

        // Makes the margin changes written into mOrderViewLayout's params take effect.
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

    private void setPcStTxt(String pcStTxt) {
        this.mPcStTxt.setText(pcStTxt);
    }

    private void setOrderTypeTxt(String orderTypeTxt) {
        this.mOrderTypeTxt.setText(orderTypeTxt);
    }

    /**
     * Overridden so every background change, including the calls in setOrderData, lands on the
     * inner order layout instead of this RelativeLayout.
     */
    @Override
    public void setBackgroundResource(int resid) {
        mOrderViewLayout.setBackgroundResource(resid);
    }

    /**
     * Writes the value as mSanFsoView's right margin in pixels and relayouts only that child.
     */
    public void setOrderViewMargin(int marginEnd) {
        ViewGroup.MarginLayoutParams marginLayoutParams = (MarginLayoutParams) mSanFsoView.getLayoutParams();
        marginLayoutParams.rightMargin = marginEnd;

        mSanFsoView.requestLayout();

    }

    public OrderInB getOrderData() {
        return mOrderInB;
    }

    public void setCheckboxVisibility(int visibility) {
        mCheckBox.setVisibility(visibility);
    }

    public void setCheckboxAlpha(float v) {
        mCheckBox.setAlpha(v);
    }

    /**
     * Sets clickability and installs a new click listener, replacing any earlier one. On each
     * click it reports the checkbox's checked state after the click has toggled it.
     */
    public void setCheckboxClickableStatus(boolean enable) {
        mCheckBox.setClickable(enable);

        mCheckBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v.isClickable())
                    mCheckboxStateListener.onOrderViewCheckBoxStateChange(mCheckBox.isChecked());
            }
        });
    }

    public void setCheckboxCheckedStatus(boolean enable) {
        mCheckBox.setChecked(enable);
    }

    /**
     * Receives the checkbox's new checked state on each reported click.
     */
    public interface OnCheckboxStateListener {
        public void onOrderViewCheckBoxStateChange(boolean status);
    }

    /**
     * Undoes what setOrderData and the checkbox setters may have changed: margins back to 0, mask
     * message cleared and hidden, full opacity, and the checkbox hidden, unchecked, unclickable
     * and opaque. The margins take effect on the next layout pass.
     */
    public void resetView() {
        ViewGroup.MarginLayoutParams marginLayoutParams = (MarginLayoutParams) mOrderViewLayout.getLayoutParams();
        marginLayoutParams.leftMargin = 0;
        marginLayoutParams.topMargin = 0;

        mMaskMesTxt.setText("");
        mMaskMesTxt.setVisibility(View.GONE);

        setAlpha(1.0f);

        mCheckBox.setVisibility(GONE);
        mCheckBox.setChecked(false);
        mCheckBox.setClickable(false);
        mCheckBox.setAlpha(1.0f);
    }

    public void setListener(OnCheckboxStateListener listener) {
        this.mCheckboxStateListener = listener;
    }

}
