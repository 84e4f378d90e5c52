/*
 * Renders one enterprise order as a row with its SAN, SO id, product code or site type and arrival
 * time, plus a custom checkbox whose border colour reflects a status code. The checkbox state
 * lives in the container's tag as CHECK or UNCHECK and flips on click, and a redo-signature radio
 * group reports a Yes choice. Both report through an OnStateChangeListener, passing the
 * EnterpriseOrderData last given to setOrderData or setLinkReference. setListener and one of those
 * setters must run before the user interacts, since the click and radio handlers use both fields.
 */
package com.raltavia.oasis.view.custom.customerAccept;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.raltavia.oasis.R;
import com.raltavia.oasis.model.inbound.pojo.OrderGroupInB;
import com.raltavia.oasis.model.inbound.pojo.OrderInB;
import com.raltavia.oasis.model.inbound.pojo.QuestionInB;
import com.raltavia.oasis.model.outbound.pojo.workflow.EnterpriseOrderData;
import com.raltavia.oasis.utilities.helper.FormatUtil;

public class CustomerAcceptOrderView extends RelativeLayout {

    /**
     * Tag values stored on mCheckBoxContainer to record whether the box is ticked; the container
     * starts as UNCHECK.
     */
    private static final int UNCHECK = 0;
    private static final int CHECK = 1;
    private TextView mSanTxt;
    private TextView mSoIdTxt;
    private TextView mPcStTxt;
    private TextView mArrivalTimeTxt;
    private LinearLayout mCheckBoxContainer;
    private LinearLayout mOrderViewContainer;
    private LinearLayout mLinkRefContainer;
    private LayoutInflater mInflater;
    private ImageView mCheckBoxImg;
    private EnterpriseOrderData mEnterpriseOrderData;
    private OnStateChangeListener mCallbackListener;
    private RadioGroup mRadioGrp;
    private TextView mLinReferenceText;

    public CustomerAcceptOrderView(Context context) {
        super(context);
        mInflater = LayoutInflater.from(context);
        init();
    }

    public CustomerAcceptOrderView(Context context,
                                   AttributeSet attrs,
                                   int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mInflater = LayoutInflater.from(context);
        init();
    }

    public CustomerAcceptOrderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mInflater = LayoutInflater.from(context);
        init();
    }

    private void init() {
        // Inflated straight into this layout, so the returned view is this view and the lookups
        // below search its children.
        View view = mInflater.inflate(R.layout.view_customer_accept_order, this, true);
        mSoIdTxt = (TextView) view.findViewById(R.id.fso_id_txt);
        mSanTxt = (TextView) view.findViewById(R.id.san_txt);
        mPcStTxt = (TextView) view.findViewById(R.id.pc_st_txt);
        mArrivalTimeTxt = (TextView) view.findViewById(R.id.arrival_time_txt);
        mCheckBoxContainer = (LinearLayout) view.findViewById(R.id.checkbox_parent);
        mOrderViewContainer = (LinearLayout) view.findViewById(R.id.order_view_layout);
        mLinkRefContainer = (LinearLayout) view.findViewById(R.id.link_ref_layout);
        mRadioGrp = (RadioGroup) view.findViewById(R.id.redo_sign_radio_grp);
        mLinReferenceText = (TextView) view.findViewById(R.id.link_ref_txt);
        mCheckBoxContainer.setTag(UNCHECK);
        mRadioGrp.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Runs for any change in the group, but only a checked Yes button triggers the
                // callback, so switching to another button reports nothing.
                RadioButton radioButton = (RadioButton) group.findViewById(R.id.radioYes);
                if (radioButton != null && radioButton.isChecked()) {
                    mCallbackListener.onRedoSignature(group, mEnterpriseOrderData);
                }
            }
        });

        mCheckBoxContainer.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tag holds a boxed Integer, set in init or by an earlier click, and is
                // unboxed here.
                int currentState = (int) v.getTag();
                if (currentState == UNCHECK) {
                    v.setTag(CHECK);
                    mCheckBoxImg.setBackgroundResource(R.drawable.check);
                    // Ticking is always allowed and is always reported as true.
                    mCallbackListener.onOrderViewCheckBoxStateChange(true, mEnterpriseOrderData);
                } else {
                    // Unchecking is only allowed while no signature is taken and the order is not linked
                    if (((QuestionInB) mEnterpriseOrderData.getCustomerAcceptData()
                            .getQuestionData().get(0)).getSignatureData() == null && !mEnterpriseOrderData.getCustomerAcceptData().isLink()) {
                        // Only the first question's signature is inspected, so the question data
                        // list must hold at least one entry before an untick.
                        v.setTag(UNCHECK);
                        mCheckBoxImg.setBackgroundResource(R.drawable.un_check);
                    }
                    // false is reported whether or not the guard let the box untick, so a refused
                    // untick still reaches the listener.
                    mCallbackListener.onOrderViewCheckBoxStateChange(false, mEnterpriseOrderData);
                }
            }
        });
        // Looked up after the click listener is set; this works because the listener only reads it
        // when a later click arrives.
        mCheckBoxImg = (ImageView) view.findViewById(R.id.checkbox);
    }

    public void setOrderData(EnterpriseOrderData enterpriseOrderData) {
        // Each call shows the order block and hides the link reference block.
        mOrderViewContainer.setVisibility(View.VISIBLE);
        mLinkRefContainer.setVisibility(View.GONE);
        this.mEnterpriseOrderData = enterpriseOrderData;
        OrderInB mOrderInB = enterpriseOrderData.getOrderInB();
        mSanTxt.setText(FormatUtil.formatString(mOrderInB.SAN));
        mSoIdTxt.setText(FormatUtil.formatString(mOrderInB.SO_ID));
        mArrivalTimeTxt.setText(getResources().getString(R.string.arrival_txt) + enterpriseOrderData.getArrivalTime());
        // Orders of the TYPE_NEP_ENT group show their product code; all others show their site
        // type text.
        if (mOrderInB.groupType == OrderGroupInB.TYPE_NEP_ENT) {
            mPcStTxt.setText(FormatUtil.formatString(mOrderInB.BASIC_INFO.PRODUCT_CODE));
        } else {
            mPcStTxt.setText(mOrderInB.BASIC_INFO.getSiteTypeText());
        }
        // Status 0 gives a green border, 1 gives a red one, and any other value gives yellow.
        if (enterpriseOrderData.getBorderColorStatus() == 0) {
            mCheckBoxContainer.setBackgroundResource(R.drawable.shape_green_border);
        } else if (enterpriseOrderData.getBorderColorStatus() == 1) {
            mCheckBoxContainer.setBackgroundResource(R.drawable.shape_red_border);
        } else {
            mCheckBoxContainer.setBackgroundResource(R.drawable.shape_yellow_border);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
    }

    /**
     * Only ticks the box; passing false leaves the current state, and the listener is not called
     * either way.
     */
    public void changeCheckedState(boolean isChecked) {
        if (isChecked) {
            mCheckBoxContainer.setTag(CHECK);
            mCheckBoxImg.setBackgroundResource(R.drawable.check);
        }
    }

    /**
     * True disables clicking and dims the box; false does nothing, so a disabled box is never
     * re-enabled here.
     */
    public void changeClickState(boolean disable) {
        if (disable) {
            mCheckBoxContainer.setClickable(false);
            mCheckBoxContainer.setAlpha(0.5f);
        }
    }

    /**
     * Stores the order for later callbacks and shows the reference as the prefix plus site type,
     * SAN and SO id joined by underscores, so site type "X", SAN "12" and SO id "34" give the
     * prefix followed by X_12_34. It does not change which block is visible.
     */
    public void setLinkReference(EnterpriseOrderData enterpriseOrderData, OrderInB linkedOrderInB) {
        this.mEnterpriseOrderData = enterpriseOrderData;
        mLinReferenceText.setText(getResources().getString(R.string.link_ref_txt) + linkedOrderInB.BASIC_INFO.getSiteTypeText() + "_" + linkedOrderInB.SAN + "_" + linkedOrderInB.SO_ID);
    }


    public void setListener(OnStateChangeListener callbackListener) {
        this.mCallbackListener = callbackListener;
    }

    /**
     * Receives the new tick state or a redo request, together with the order this row shows.
     */
    public interface OnStateChangeListener {
        void onOrderViewCheckBoxStateChange(boolean stateFlag, EnterpriseOrderData enterpriseOrderData);

        void onRedoSignature(RadioGroup group, EnterpriseOrderData enterpriseOrderData);
    }

}
