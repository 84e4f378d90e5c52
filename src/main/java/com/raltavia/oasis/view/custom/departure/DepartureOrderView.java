/*
 * A compound Android view that shows one order on a departure screen: its image, its identifiers,
 * a product code or site type, a warning, two checkboxes for complete and incomplete that exclude
 * each other, a reason-code spinner and a reason note. setOrderData binds a
 * DepartureAdapterListItem, after resetView clears the margins, checks and labels left by an
 * earlier binding. Checkbox clicks, spinner picks, note edits and expand toggles are reported
 * through the OnStateChangeListener given to setListener. The embedded
 * ExpandableDepartureOrderView calls back here when it expands or collapses, and this view then
 * shows or hides the divider to match.
 */
package com.raltavia.oasis.view.custom.departure;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.raltavia.oasis.R;
import com.raltavia.oasis.adapters.KeyValueAdapter;
import com.raltavia.oasis.model.inbound.pojo.KeyValue;
import com.raltavia.oasis.model.inbound.pojo.OrderGroupInB;
import com.raltavia.oasis.model.inbound.pojo.OrderInB;
import com.raltavia.oasis.repository.ConfigRepository;
import com.raltavia.oasis.utilities.helper.FormatUtil;
import com.raltavia.oasis.utilities.helper.OrderUtil;
import com.raltavia.oasis.utilities.pojo.DepartureAdapterListItem;
import com.raltavia.oasis.view.custom.ExpandableDepartureOrderView;

import java.util.ArrayList;

public class DepartureOrderView extends RelativeLayout implements ExpandableDepartureOrderView.ExpandablePhotoDescListener {

    /**
     * In onCheckboxClick the first argument says which box was clicked (true for complete, false
     * for incomplete), and the second gives that box's new checked state.
     */
    public interface OnStateChangeListener{
        void onCheckboxClick(boolean isDepartureComplete, boolean checkState);
        void onReasonCodeChanged(String keyCode, String valueText, boolean exemp);
        void onReasonNoteChanged(String note);
        void onExpandableViewStateChange(boolean isExpanded);
    }

    private TextView mSoIdTxt,mSanTxt,mWarningText, mPcStTxt,mExemptText;
    private ImageView mOrderImg,mDepartureViewDivider;
    private LinearLayout mOrderViewLayout,mWarningLayout,mReasonCodeParent;
    private RelativeLayout mReasonCodeSpinnerParent;
    private RelativeLayout mReasonNoteParent;
    private ExpandableDepartureOrderView mDepartureExpandableView;
    private OnStateChangeListener mCallbackListener;
    private LayoutInflater mInflater;
    /**
     * Replaced on every setOrderData. Spinner positions index straight into this list, so it must
     * be the same list the current adapter was built from.
     */
    public ArrayList<KeyValue> reasonCodeList;

    private EditText mReasonNote;
    private Spinner mReasonCodeSpinner;
    private CheckBox mDepartureCompleteChk, mDepartureIncompleteChk;
    /**
     * Set only by a real touch, so that onItemSelected can tell user choices apart from the
     * setSelection calls made during binding, which also fire the listener.
     */
    private boolean isSpinnerTouched = false;

    public DepartureOrderView(Context context) {
        super(context);
        mInflater = LayoutInflater.from(context);
        init();
    }

    public DepartureOrderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mInflater = LayoutInflater.from(context);
        init();
    }

    public DepartureOrderView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mInflater = LayoutInflater.from(context);
        init();
    }


    /**
     * Inflating with attachToRoot true adds the layout under this view and returns this view as
     * the root, so every lookup below searches this view's own children.
     */
    private void init(){
        View view = mInflater.inflate(R.layout.view_departure_order, this, true);
        mExemptText = (TextView) view.findViewById(R.id.exempt_text);
        mReasonNoteParent = (RelativeLayout) view.findViewById(R.id.reason_note_parent);
        mReasonNote = (EditText) view.findViewById(R.id.reason_note);
        mReasonNote.addTextChangedListener(new ReasonNoteWatcher());
        mReasonCodeSpinner = (Spinner) view.findViewById(R.id.reason_code_spinner);
        // Returning false lets the spinner still handle the touch and open its dropdown; the
        // listener only records that a touch happened.
        mReasonCodeSpinner.setOnTouchListener(new OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                isSpinnerTouched = true;
                return false;
            }
        });
        mReasonCodeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The flag is cleared at once, so a later programmatic selection is not reported
                // as if it were a user choice.
                if (isSpinnerTouched) {
                    isSpinnerTouched = false;
                    final String reasonCode = reasonCodeList.get(position).getValue();
                    final String reasonCodeKey = reasonCodeList.get(position).getKey();
                    boolean reasonCodeExemp = false;
                    // A non-empty value restores the normal border, undoing the red highlight
                    // setOrderData may apply. The exempt flag is true only when the value equals
                    // the configured DEPT_INCOMP_REACODE_EXEMPT code.
                    if (!FormatUtil.isNullOrEmpty(reasonCode)) {
                        mReasonCodeSpinnerParent.setBackgroundResource(R.drawable.shape_border_audit_ques);
                        if (reasonCode.equals(ConfigRepository.getInstance().getGeneralConfig().DEPT_INCOMP_REACODE_EXEMPT))
                            reasonCodeExemp = true;
                    }
                    mCallbackListener.onReasonCodeChanged(reasonCodeKey, reasonCode, reasonCodeExemp);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        // The selection listener above reads this field only when a selection event arrives, and
        // by then init has already assigned it here.
        mReasonCodeSpinnerParent = (RelativeLayout) view.findViewById(R.id.reason_code_spinner_parent);
        mSoIdTxt = (TextView) view.findViewById(R.id.fso_id_txt);
        mSanTxt = (TextView) view.findViewById(R.id.san_txt);
        mWarningText = (TextView) view.findViewById(R.id.warning_text);
        mWarningLayout = (LinearLayout) view.findViewById(R.id.warning_layout);
        mPcStTxt = (TextView) view.findViewById(R.id.pc_st_txt);
        mOrderImg = (ImageView) view.findViewById(R.id.so_img);
        mOrderViewLayout = (LinearLayout) view.findViewById(R.id.departure_view_layout);
        mReasonCodeParent = (LinearLayout) view.findViewById(R.id.reason_code_parent);
        mDepartureViewDivider = (ImageView) view.findViewById(R.id.departure_view_divider);
        mDepartureExpandableView = (ExpandableDepartureOrderView) view.findViewById(R.id.service_information_parent);
        mDepartureExpandableView.setListener(this);
        mDepartureExpandableView.setExpandStatus(true);
        mDepartureExpandableView.setChildContainerVisibility(true);
        mDepartureCompleteChk = (CheckBox) view.findViewById(R.id.depart_comp_checkbox);
        // Checking this box unchecks the incomplete box and hides the reason section. Unchecking
        // it changes nothing else, and the listener is told either way.
        mDepartureCompleteChk.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mDepartureCompleteChk.isChecked()) {
                    mDepartureIncompleteChk.setChecked(false);
                    mReasonCodeParent.setVisibility(GONE);
                }
                mCallbackListener.onCheckboxClick(true, mDepartureCompleteChk.isChecked());
            }
        });
        mDepartureIncompleteChk = (CheckBox) view.findViewById(R.id.depart_in_comp_checkbox);
        // Example: checking this box unchecks the complete box and shows the reason section, then
        // reports (false, true). Unchecking it hides the section again and reports (false, false).
        mDepartureIncompleteChk.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mDepartureIncompleteChk.isChecked()) {
                    mDepartureCompleteChk.setChecked(false);
                    mReasonCodeParent.setVisibility(VISIBLE);
                } else
                    mReasonCodeParent.setVisibility(GONE);
                mCallbackListener.onCheckboxClick(false, mDepartureIncompleteChk.isChecked());
            }
        });
    }

    /**
     * resetView must run first, because the code below sets margins, checks and the exempt label
     * only when they apply and never clears them.
     */
    public void setOrderData(DepartureAdapterListItem item) {
        resetView();

        if(item.highlightReasonCode)
            mReasonCodeSpinnerParent.setBackgroundResource(R.drawable.shape_red_border_reason_code);

        OrderInB order = item.workflowOrderInfo;
        // With no bitmap the drawable is set to null, so an image from an earlier binding does not
        // stay on screen.
        final Bitmap bitmap = OrderUtil.getInstance().getOrderImageBitmap(getContext(), order);
        if (bitmap != null)
            mOrderImg.setImageBitmap(bitmap);
        else
            mOrderImg.setImageDrawable(null);
        mSanTxt.setText(FormatUtil.formatString(order.SAN));
        mSoIdTxt.setText(FormatUtil.formatString(order.SO_ID));

        // Orders in the TYPE_NEP_ENT group show the product code; all other orders show the site
        // type text.
        if(order.groupType == OrderGroupInB.TYPE_NEP_ENT)
            mPcStTxt.setText(FormatUtil.formatString(order.BASIC_INFO.PRODUCT_CODE));
        else
            mPcStTxt.setText(order.BASIC_INFO.getSiteTypeText());

        int marginDevice = (int) getResources().getDimension(R.dimen.order_device_left_shift);
        int marginService = (int) getResources().getDimension(R.dimen.order_service_top_shift);

        final MarginLayoutParams deviceParam = (MarginLayoutParams) mOrderViewLayout
                .getLayoutParams();
        MarginLayoutParams departureParam = (MarginLayoutParams) mReasonNoteParent
                .getLayoutParams();


        // Inside a TYPE_NEP_ENT group, a device order shifts both the order layout and the reason
        // note left by order_device_left_shift. A non-device order with childIndex above 0 gets
        // order_service_top_shift as its top margin instead.
        if(order.groupType == OrderGroupInB.TYPE_NEP_ENT) {
            if (order.isDevice()) {
                deviceParam.leftMargin = marginDevice;
                departureParam.leftMargin = marginDevice;
            } else if (order.childIndex > 0)
                deviceParam.topMargin = marginService;
        }

        setDividerVisibility(item.isExpand);
        // If both flags are set, both boxes end up checked, and the reason section stays visible
        // because the incomplete block runs second.
        if (item.isDepartureCompleteChecked) {
            mDepartureCompleteChk.setChecked(true);
            mReasonCodeParent.setVisibility(GONE);
        }

        if (item.isDepartureIncompleteChecked) {
            mDepartureIncompleteChk.setChecked(true);
            mReasonCodeParent.setVisibility(VISIBLE);
        }

        // While departure is not complete, the complete box is hidden, so only the incomplete path
        // can be chosen.
        if (!item.isDepartureComplete()) {
            mWarningLayout.setVisibility(VISIBLE);
            mWarningText.setText(item.warningMsg);
            mDepartureCompleteChk.setVisibility(GONE);
        } else {
            mWarningLayout.setVisibility(GONE);
            mDepartureCompleteChk.setVisibility(VISIBLE);
        }

        reasonCodeList = item.reasonCodeList;
        KeyValueAdapter adapter = new KeyValueAdapter(reasonCodeList);
        mReasonCodeSpinner.setAdapter(adapter);

        // Restores the saved reason code by searching for its value in the list. Example: if the
        // saved value is missing from a list of three entries, position stays -1, index 0 is
        // selected, and entry 0's value and key are written back into departureData, so the saved
        // data matches what is shown. This path needs a non-empty list. isSpinnerTouched is false
        // after resetView, so none of these selections is reported.
        if(!FormatUtil.isNullOrEmpty(item.departureData.ivrReasonCode)){
            int position = -1;
            for(int index=0; index<item.reasonCodeList.size(); index++) {
                if (item.reasonCodeList.get(index).getValue().equals(item.departureData.ivrReasonCode)) {
                    position = index;
                    break;
                }
            }
            if(position > -1)
                mReasonCodeSpinner.setSelection(position);
            else {
                mReasonCodeSpinner.setSelection(0);
                // Right after setSelection(0), getSelectedItemPosition returns 0, so this reads
                // entry 0.
                item.departureData.ivrReasonCode = reasonCodeList.get(mReasonCodeSpinner.getSelectedItemPosition()).getValue();
                item.departureData.ivrReasonCodeKey = reasonCodeList.get(mReasonCodeSpinner.getSelectedItemPosition()).getKey();
            }
            mReasonCodeSpinnerParent.setBackgroundResource(R.drawable.shape_border_audit_ques);
        }


        // setText fires ReasonNoteWatcher, so the listener receives onReasonNoteChanged with the
        // bound note, or an empty string, on every bind.
        if(FormatUtil.isNullOrEmpty(item.departureData.note))
            mReasonNote.setText("");
        else
            mReasonNote.setText(item.departureData.note);

        // resetView already hid the exempt label, so it only needs to be shown here.
        if(item.isReasonCodeExempted)
            mExemptText.setVisibility(VISIBLE);

    }

    /**
     * Clears only the state that setOrderData changes under a condition. Warning visibility,
     * image, texts and adapter are set on every bind and need no reset here.
     */
    private void resetView(){
        MarginLayoutParams deviceParam = (MarginLayoutParams) mOrderViewLayout.getLayoutParams();
        MarginLayoutParams departureParam = (MarginLayoutParams) mReasonNoteParent.getLayoutParams();
        deviceParam.leftMargin = 0;
        deviceParam.topMargin = 0;
        departureParam.leftMargin = 0;
        mDepartureIncompleteChk.setChecked(false);
        mDepartureCompleteChk.setChecked(false);
        mReasonCodeParent.setVisibility(GONE);
        mExemptText.setVisibility(GONE);
        // Clearing the flag stops a leftover touch from making the next programmatic selection
        // look like a user choice.
        isSpinnerTouched = false;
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
     * Keeps the divider in step with the child panel, then passes the new state on to the
     * listener.
     */
    @Override
    public void onExpandableViewStateChange(boolean status) {
        setDividerVisibility(status);
        mCallbackListener.onExpandableViewStateChange(status);
    }

    /**
     * Refreshes the warning without a full rebind. An empty message means departure may be
     * completed, so the complete box is shown again. Saved checks come back from the item's flags,
     * but a false flag never unchecks a box.
     */
    public void updateWarningViewUi(String warningMsg, DepartureAdapterListItem item) {
        if (FormatUtil.isNullOrEmpty(warningMsg)) {
            mWarningLayout.setVisibility(GONE);
            mDepartureCompleteChk.setVisibility(VISIBLE);
            if(item.isDepartureCompleteChecked){
                mDepartureCompleteChk.setChecked(true);
                mDepartureIncompleteChk.setChecked(false);
                mReasonCodeParent.setVisibility(GONE);
            }
        } else {
            mWarningLayout.setVisibility(VISIBLE);
            mWarningText.setText(warningMsg);
            mDepartureCompleteChk.setVisibility(GONE);
            if(item.isDepartureIncompleteChecked){
                mDepartureIncompleteChk.setChecked(true);
                mReasonCodeParent.setVisibility(VISIBLE);
            }
        }
    }

    public void updateExemptText(boolean isExempt){
        if(isExempt)
            mExemptText.setVisibility(VISIBLE);
        else
            mExemptText.setVisibility(GONE);
    }

    /**
     * Must be called before setOrderData and before any user input. The note's setText during
     * binding already invokes the listener, and none of the calls to it check for null.
     */
    public void setListener(OnStateChangeListener callbackListener) {
        mCallbackListener = callbackListener;
    }

	/*
	 * UI RELATED FUNCTIONS
	 */

    private void setDividerVisibility(boolean status) {
        // Expanded hides the divider and shows the panel's children; collapsed shows the divider
        // and hides them.
        if (status) {
            mDepartureViewDivider.setVisibility(GONE);
            mDepartureExpandableView.setExpandStatus(true);
            mDepartureExpandableView.setChildContainerVisibility(true);
        } else {
            mDepartureViewDivider.setVisibility(VISIBLE);
            mDepartureExpandableView.setExpandStatus(false);
            mDepartureExpandableView.setChildContainerVisibility(false);
        }
    }

    /**
     * Sends the whole text after every change, including changes made by setText during binding.
     */
    public class ReasonNoteWatcher implements TextWatcher {
        public void afterTextChanged(Editable s) {
            mCallbackListener.onReasonNoteChanged(s.toString());
        }
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
        public void onTextChanged(CharSequence s, int start, int before, int count) {}
    }
}
