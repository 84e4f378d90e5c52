/*
 * Inflates the header layout into itself and forwards every user action to one
 * IvOvtHeaderListener. The listener must be set before any click, check or text change, because
 * every callback calls it directly. mBinding separates updates made in setData from user edits.
 * While it is true, the check box and text listeners still set the field's enabled state but
 * report nothing. mGroupType keeps the group type of the last bound item, so the IV launch can
 * pass it back.
 */
package com.raltavia.oasis.view.custom.ivovt;

import android.content.Context;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.raltavia.oasis.R;
import com.raltavia.oasis.model.inbound.pojo.IvOvtData;
import com.raltavia.oasis.model.inbound.pojo.OrderGroupInB;
import com.raltavia.oasis.utilities.pojo.IvOvtListItem;

/**
 * Top row of the IV/OVT list: retrieves the sign-offs, launches the installation verification
 * page (IV group, type 1000) and the terminal's installer page, and holds the offline check box
 * with the case ID that applies to every order below it.
 */
public class IvOvtTopHeaderView extends LinearLayout {

    private TextView mRetrieveSignOffTxt;
    private TextView mLaunchIvTxt;
    private TextView mLaunchLuiTxt;
    private CheckBox mOfflineCheckBox;
    private EditText mCaseIdTxt;
    /**
     * Group type of the last bound item. It stays 0 until setData runs.
     */
    private int mGroupType;
    /**
     * True only while setData is running.
     */
    private boolean mBinding;
    private IvOvtHeaderListener mIvOvtHeaderListener;

    public IvOvtTopHeaderView(Context context) {
        super(context);
        init();
    }

    public IvOvtTopHeaderView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setOrientation(LinearLayout.VERTICAL);
        // Inflated with this view as parent, so the layout params are built, but not attached; it
        // is added once by addView below.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.layout_iv_ovt_top_header_view, this, false);
        mRetrieveSignOffTxt = view.findViewById(R.id.retrieve_sign_off_txt);
        mLaunchIvTxt = view.findViewById(R.id.launch_iv_txt);
        mLaunchLuiTxt = view.findViewById(R.id.launch_lui_txt);
        mOfflineCheckBox = view.findViewById(R.id.offline_checkbox);
        mCaseIdTxt = view.findViewById(R.id.case_id_txt);
        addView(view);

        mRetrieveSignOffTxt.setOnClickListener(v -> mIvOvtHeaderListener.retrieveIvOvtSignOff());
        mLaunchIvTxt.setOnClickListener(v -> mIvOvtHeaderListener.launchInstallationVerification(mGroupType));
        mLaunchLuiTxt.setOnClickListener(v -> mIvOvtHeaderListener.onLaunchLui());
        mOfflineCheckBox.setOnCheckedChangeListener((buttonView, isChecked) -> {
            // The field is disabled before it is cleared. So when unchecking triggers
            // afterTextChanged, its isEnabled check stops the empty text from being reported as a
            // case ID.
            mCaseIdTxt.setEnabled(isChecked);
            if (!isChecked) {
                mCaseIdTxt.setText("");
            }
            if (!mBinding) {
                mIvOvtHeaderListener.offlineCheckboxChecked(isChecked);
            }
        });
        // Touching the case ID field marks the edits as the user's, so the order rows redraw.
        mCaseIdTxt.setOnTouchListener((v, event) -> {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                mIvOvtHeaderListener.onClickCaseIdEditText(true);
            }
            // Returning false lets the EditText still handle the touch, for example taking focus
            // and placing the cursor.
            return false;
        });
        mCaseIdTxt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Reports only user edits to an enabled field. Typing "A1" with the box checked
                // sends "A" and then "A1".
                if (!mBinding && mCaseIdTxt.isEnabled()) {
                    mIvOvtHeaderListener.caseIdValue(s.toString());
                }
            }
        });
    }

    /**
     * Shows the item's offline flag and case ID without reporting them back as changes.
     */
    public void setData(IvOvtListItem ivOvtListItem) {
        mBinding = true;
        mGroupType = ivOvtListItem.getGroupType();
        // The IV launch is offered only for TYPE_NEP_ENT groups.
        mLaunchIvTxt.setVisibility(mGroupType == OrderGroupInB.TYPE_NEP_ENT ? VISIBLE : GONE);
        IvOvtData ivOvtData = ivOvtListItem.getIvOvtData();
        // setChecked runs the listener only when the state changes. With mBinding set, the
        // listener only adjusts the field, so the next line sets the enabled state in every case.
        mOfflineCheckBox.setChecked(ivOvtData.isCaseIdEnabled());
        mCaseIdTxt.setEnabled(ivOvtData.isCaseIdEnabled());
        mCaseIdTxt.setText(ivOvtData.getCaseId());
        // Cleared so that later user actions are reported again.
        mBinding = false;
    }

    public void setIvOvtHeaderListener(IvOvtHeaderListener ivOvtHeaderListener) {
        mIvOvtHeaderListener = ivOvtHeaderListener;
    }

    /**
     * Callbacks of the header's buttons, check box and case ID field.
     */
    public interface IvOvtHeaderListener {
        void launchInstallationVerification(int orderGroupType);

        void retrieveIvOvtSignOff();

        void offlineCheckboxChecked(boolean isOfflineChecked);

        void caseIdValue(String caseIdValue);

        void onClickCaseIdEditText(boolean shouldUpdateUI);

        void onLaunchLui();
    }
}
