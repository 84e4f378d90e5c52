/*
 * Binds one IV/OVT list item to a vertical row that shows an order, IV and OVT sign-off fields and
 * an ESN field, and reports user actions through IvOvtOrderViewListener. Construction inflates the
 * layout once and caches its child views. setData then picks the ESN widgets by group type, fills
 * the fields, swaps in fresh text watchers and decides which sections show, with checkOvtVisible
 * and setOvtData handling the OVT part. SignOffWatcher recolors a sign-off border as its text
 * changes, while a separate watcher copies OVT sign-off edits back into the item.
 */
package com.raltavia.oasis.view.custom.ivovt;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.raltavia.oasis.R;
import com.raltavia.oasis.model.inbound.pojo.IvSignOffData;
import com.raltavia.oasis.model.inbound.pojo.OrderGroupInB;
import com.raltavia.oasis.model.inbound.pojo.OvtSignOffData;
import com.raltavia.oasis.utilities.helper.FormatUtil;
import com.raltavia.oasis.utilities.pojo.IvOvtListItem;
import com.raltavia.oasis.view.custom.OrderView;

/**
 * View to display Order details of an Order inside each IvOvt List Item
 */
public class IvOvtOrderView extends LinearLayout {
    /**
     * ESN of the currently bound item. Each setData resets it to empty, and it is replaced by the
     * IV or OVT sign-off ESN when that data is present; the launch click passes it on after
     * FormatUtil.formatString.
     */
    public String esn = "";
    /**
     * Basic-info key read from the order; SignOffWatcher compares its value with REQUIRED to
     * decide between green/red and black borders.
     */
    private static final String IS_IV_OV_REQ = "IS_IVOV_REQ";
    private static final String REQUIRED = "1";

    private Context mContext;

    private EditText mSignOffIvTxt;
    private EditText mTypeIvTxt;
    private EditText mIvDateTxt;

    private EditText mSignOffOvtTxt;
    private EditText mTypeOvtTxt;
    private EditText mDateOvtTxt;

    private OrderView mOrderView;

    private TextView mLaunchOvtTxt;

    private ConstraintLayout mEsnContainerLayout;
    private ImageView mEsnImg;
    private EditText mEsnTxt;
    private TextView mEsnErrorMsg;

    private ConstraintLayout mEsnIvContainerLayout;
    private ConstraintLayout mEsnOvtContainerLayout;

    private ConstraintLayout mIvContainerLayout;
    private ConstraintLayout mOvtContainerLayout;
    private View mDividerView;

    private IvOvtOrderViewListener mIvOvtOrderViewListener;

    /**
     * Watchers attached by the latest setData, kept so the next call can detach them. Otherwise a
     * reused row would keep using the previous item's case id and writing into the previous item's
     * data.
     */
    private TextWatcher mIvSignOffWatcher;
    private TextWatcher mOvtSignOffWatcher;
    private TextWatcher mOvtSignOffDataWatcher;

    public IvOvtOrderView(Context context) {
        super(context);
        init(context);
    }

    public IvOvtOrderView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public IvOvtOrderView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public IvOvtOrderView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    /**
     * Initialize/instantiate this view with proper context layout.
     *
     * @param context activity {@link Context} used to initialize the view.
     */
    private void init(Context context) {
        mContext = context;
        setOrientation(LinearLayout.VERTICAL);
        View view = LayoutInflater.from(getContext()).inflate(R.layout.layout_iv_ovt_order_view, null);
        initView(view);
        addView(view);
    }

    /**
     * Initialize all the views of the {@link IvOvtOrderView}.
     *
     * @param view root view of the inflated layout.
     */
    private void initView(View view) {
        mOrderView = view.findViewById(R.id.order_view);

        mSignOffIvTxt = view.findViewById(R.id.sign_off_iv_txt);
        mTypeIvTxt = view.findViewById(R.id.type_iv_txt);
        mIvDateTxt = view.findViewById(R.id.iv_date_txt);

        mSignOffOvtTxt = view.findViewById(R.id.sign_off_ovt_txt);
        mTypeOvtTxt = view.findViewById(R.id.type_ovt_txt);
        mDateOvtTxt = view.findViewById(R.id.date_ovt_txt);
        mLaunchOvtTxt = view.findViewById(R.id.launch_ovt_txt);
        mOvtContainerLayout = view.findViewById(R.id.ovt_container_layout);
        mIvContainerLayout = view.findViewById(R.id.iv_container_layout);
        mDividerView = view.findViewById(R.id.divider_view);
        mEsnContainerLayout = view.findViewById(R.id.esn_container_layout);
        mEsnOvtContainerLayout = view.findViewById(R.id.esn_ovt_container_layout);
        mEsnIvContainerLayout = view.findViewById(R.id.esn__iv_container_layout);

        // Reads the esn field at click time, so it reports whatever the latest setData stored; the
        // listener has to be set before the first click because it is called directly.
        mLaunchOvtTxt.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mIvOvtOrderViewListener.onLaunchOvtClicked(FormatUtil.formatString(esn));
            }
        });
    }

    /**
     * This method will set data into the {@link IvOvtOrderView}.
     *
     * @param ivOvtListItem {@link IvOvtListItem} inflated in {@link IvOvtOrderView}.
     */
    public void setData(final IvOvtListItem ivOvtListItem) {
        // Set before any watcher is attached, because the OVT data watcher only writes text back
        // while this field is enabled.
        mSignOffOvtTxt.setEnabled(ivOvtListItem.isSignOffEnable());
        ConstraintLayout esnContainer;

        // TYPE_NEP_ENT items use the ESN widgets inside the IV container and all other items use
        // those inside the OVT container. Both containers hold views with the same ids, so the
        // mEsn fields are looked up again on every bind.
        if (ivOvtListItem.getGroupType() == OrderGroupInB.TYPE_NEP_ENT) {
            esnContainer = mEsnIvContainerLayout;
        } else {
            esnContainer = mEsnOvtContainerLayout;
        }

        mEsnImg = esnContainer.findViewById(R.id.esn_img);
        mEsnTxt = esnContainer.findViewById(R.id.esn_txt);
        mEsnErrorMsg = esnContainer.findViewById(R.id.esn_error_msg);
        // Cleared up front so that a row reused for an item without sign-off data neither shows
        // nor launches with the previous item's ESN.
        esn = "";
        mEsnTxt.setText("");

        mEsnImg.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mIvOvtOrderViewListener.onEsnImgClicked();
            }
        });

        mOrderView.setOrderData(ivOvtListItem.getOrderInB());

        String caseId = "";

        // The case id stays empty when the item has no IV/OVT data; an empty case id is what lets
        // SignOffWatcher use green or red borders.
        if (ivOvtListItem.getIvOvtData() != null) {
            caseId = ivOvtListItem.getIvOvtData().getCaseId();
        }
        String isIvOvRequired = ivOvtListItem.getOrderInB().getBasicInfoByKey(IS_IV_OV_REQ);

        // Each call to setData removes the watchers of the previous binding before adding new ones.
        mSignOffIvTxt.removeTextChangedListener(mIvSignOffWatcher);
        mSignOffOvtTxt.removeTextChangedListener(mOvtSignOffWatcher);
        mSignOffOvtTxt.removeTextChangedListener(mOvtSignOffDataWatcher);
        // The new watchers are attached before the sign-off text is filled in below, so those
        // setText calls run them and the border color matches the bound value straight away.
        mIvSignOffWatcher = new SignOffWatcher(mSignOffIvTxt, caseId, isIvOvRequired);
        mOvtSignOffWatcher = new SignOffWatcher(mSignOffOvtTxt, caseId, isIvOvRequired);
        mSignOffIvTxt.addTextChangedListener(mIvSignOffWatcher);
        mSignOffOvtTxt.addTextChangedListener(mOvtSignOffWatcher);

        // The divider starts hidden on every bind; only checkOvtVisible shows it, when an IV item
        // also has an OVT section.
        mDividerView.setVisibility(GONE);


        if (ivOvtListItem.getGroupType()
                == OrderGroupInB.TYPE_NEP_ENT) {
            mOvtContainerLayout.setVisibility(GONE);
            mIvContainerLayout.setVisibility(VISIBLE);
            IvSignOffData ivSignOffData = ivOvtListItem.getIvOvtData().getIvSignOffData();
            if (ivSignOffData != null) {
                mIvDateTxt.setText(ivSignOffData.getIV_DT());
                mSignOffIvTxt.setText(ivSignOffData.getIV_SIGN_OFF());
                mTypeIvTxt.setText(ivSignOffData.getIV_SIGN_OFF_TYPE());
                // For TYPE_NEP_ENT items, checkOvtVisible runs next and calls setOvtData when OVT
                // is shown. When OVT data exists, that call writes its ESN into the same widgets
                // and this field, replacing the IV value.
                esn = ivSignOffData.getEsn();
                mEsnTxt.setText(FormatUtil.formatString(ivSignOffData.getEsn()));
                mEsnErrorMsg.setVisibility(ivOvtListItem.getErrorMsgVisibility());
                mEsnErrorMsg.setText(mContext.getResources().getString(R.string.esn_mismatch_error) + " (" + ivOvtListItem.getSbcEsn() + ")");
            }
            checkOvtVisible(ivOvtListItem);
        } else {
            mOvtContainerLayout.setVisibility(VISIBLE);
            mIvContainerLayout.setVisibility(GONE);
            mDividerView.setVisibility(GONE);
            setOvtData(ivOvtListItem);
        }
        // For non-Jupiter orders both ESN containers are hidden; for Jupiter orders only the
        // matching one is made visible, and the other is hidden.
        if (ivOvtListItem.getGroupType() == OrderGroupInB.TYPE_NEP_ENT && ivOvtListItem.getOrderInB().isJupiterOrder()) {
            mEsnIvContainerLayout.setVisibility(VISIBLE);
            mEsnOvtContainerLayout.setVisibility(GONE);
        } else if (ivOvtListItem.getOrderInB().isJupiterOrder()) {
            mEsnOvtContainerLayout.setVisibility(VISIBLE);
            mEsnIvContainerLayout.setVisibility(GONE);
        } else {
            mEsnOvtContainerLayout.setVisibility(GONE);
            mEsnIvContainerLayout.setVisibility(GONE);
        }

        // Attached last, after every programmatic setText, so filling the fields neither writes
        // back into the item nor notifies the listener; only later edits do.
        mSignOffOvtTxt.addTextChangedListener(mOvtSignOffDataWatcher = new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // NOT NEEDED AT THE MOMENT
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Each edit in an enabled OVT sign-off field copies the whole text into the item's
                // OVT data and then notifies the listener with that item; when the OVT data is
                // null, the edit changes only the field.
                if (mSignOffOvtTxt.isEnabled() && ivOvtListItem.getIvOvtData().getOvtSignOffData() != null) {
                    ivOvtListItem.getIvOvtData().getOvtSignOffData().setOVT_SIGN_OFF(s.toString());
                    mIvOvtOrderViewListener.onSignOffTextChanged(ivOvtListItem);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // NOT NEEDED AT THE MOMENT
            }
        });

    }

    /**
     * setOvtData will set the data for the OVT fields
     *
     * @param ivOvtListItem {@link IvOvtListItem} inflated in {@link IvOvtOrderView}.
     */
    private void setOvtData(final IvOvtListItem ivOvtListItem) {
        // Writes into the ESN widgets chosen by the latest setData, so setData must have run
        // before this, including when it is reached through checkOvtVisible.
        OvtSignOffData ovtSignOffData = ivOvtListItem.getIvOvtData().getOvtSignOffData();
        if (ovtSignOffData != null) {
            mDateOvtTxt.setText(ovtSignOffData.getOVT_DT());
            mSignOffOvtTxt.setText(ovtSignOffData.getOVT_SIGN_OFF());
            mTypeOvtTxt.setText(ovtSignOffData.getOVT_TYPE());
            mEsnTxt.setText(FormatUtil.formatString(ovtSignOffData.getEsn()));
            mEsnErrorMsg.setVisibility(ivOvtListItem.getErrorMsgVisibility());
            mEsnErrorMsg.setText(mContext.getResources().getString(R.string.esn_mismatch_error) + " (" + ivOvtListItem.getSbcEsn() + ")");
            esn = ovtSignOffData.getEsn();
        }
    }

    /**
     * This method will set an {@link IvOvtOrderViewListener}.
     *
     * @param ivOvtOrderViewListener {@link IvOvtOrderViewListener}.
     */
    public void setIvOvtOrderViewListener(IvOvtOrderViewListener ivOvtOrderViewListener) {
        mIvOvtOrderViewListener = ivOvtOrderViewListener;
    }

    /**
     * Checks OVT visibility depending on IS_OVT code
     *
     * @param ivOvtListItem {@link IvOvtListItem} inflated in {@link IvOvtOrderView}.
     */
    public void checkOvtVisible(final IvOvtListItem ivOvtListItem) {
        // An IS_OVT value that is null, empty or "0" hides the OVT section and the divider. Any
        // other value, for example "1", shows both and fills the OVT fields.
        String isOvt = ivOvtListItem.getOrderInB().BASIC_INFO.IS_OVT;
        if (FormatUtil.isNullOrEmpty(isOvt) || "0".equals(isOvt)) {
            mOvtContainerLayout.setVisibility(GONE);
            mDividerView.setVisibility(GONE);
        } else {
            mOvtContainerLayout.setVisibility(VISIBLE);
            mDividerView.setVisibility(VISIBLE);
            setOvtData(ivOvtListItem);
        }
    }

    /**
     * {@link TextWatcher} to keep track of Sign Off text change
     */
    public class SignOffWatcher implements TextWatcher {
        /**
         * The case id and the required flag are captured when the watcher is created, so each
         * bind's values stay fixed until setData replaces the watcher.
         */
        private EditText mEditText;
        private String mCaseId;
        private String mIsIvOvReq;

        public SignOffWatcher(EditText et, String id, String isIvOvReq) {
            mEditText = et;
            mCaseId = id;
            mIsIvOvReq = isIvOvReq;
        }


        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // When the case id is empty and the flag equals "1", any text gives a green border and
            // empty text gives red: typing "A" turns it green, and deleting it turns it red. A
            // non-empty case id or any other flag gives black.
            if (FormatUtil.isNullOrEmpty(mCaseId) && mIsIvOvReq.equals(REQUIRED)) {
                if (s.length() > 0) {
                    mEditText.setBackgroundResource(R.drawable.shape_iv_ovt_edt_border_green);
                } else {
                    mEditText.setBackgroundResource(R.drawable.shape_iv_ovt_edt_border_red);
                }
            } else {
                mEditText.setBackgroundResource(R.drawable.shape_iv_ovt_edt_border_black);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }

    }

    /**
     * {@link IvOvtOrderViewListener} to return callbacks from this view.
     */
    public interface IvOvtOrderViewListener {
        void onLaunchOvtClicked(String esn);

        void onEsnImgClicked();

        void onSignOffTextChanged(IvOvtListItem item);
    }
}
