/*
 * Inflates the RMA layout once, attaches the adapters and change listeners, and lets setRmaData
 * fill the views from a BomScreenListItem. While setRmaData writes the checkboxes and the comment,
 * it sets mBinding so their listeners stay quiet. Before each setSelection it stores that
 * spinner's position, so the callback the spinner later makes carries no change. After that, user
 * edits flow to the RmaViewListener as booleans, text, or a KeyValue with its spinner position.
 */
package com.raltavia.oasis.view.custom.barcode;

import android.content.Context;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.raltavia.oasis.R;
import com.raltavia.oasis.adapters.RmaReasonAdapter;
import com.raltavia.oasis.adapters.RmaRecoveryStatusAdapter;
import com.raltavia.oasis.adapters.RmaReturnTypeAdapter;
import com.raltavia.oasis.model.inbound.pojo.AssetItemInB;
import com.raltavia.oasis.model.inbound.pojo.KeyValue;
import com.raltavia.oasis.utilities.helper.FormatUtil;
import com.raltavia.oasis.utilities.pojo.BomScreenListItem;

import java.util.ArrayList;
import java.util.List;

/**
 * RMA form of one returned asset: RMA check, reason, return type, return-to-vendor check,
 * recovery status (only for assets flagged for recovery) and a comment. Each spinner starts with a
 * blank entry at position 0, which is why BomScreenListItem counts selected positions from 1.
 * Only user changes reach the listener, not the values set by setRmaData.
 */
public class RmaView extends LinearLayout {

    private TextView mAssetInfoTxt;
    private CheckBox mRmaCheckBox;
    private Spinner mReasonSpinner;
    private Spinner mReturnTypeSpinner;
    private CheckBox mReturnCheckBox;
    private View mRecoveryStatusLayout;
    private Spinner mRecoveryStatusSpinner;
    private EditText mCommentTxt;
    private RmaReasonAdapter mReasonAdapter;
    private RmaReturnTypeAdapter mReturnTypeAdapter;
    private RmaRecoveryStatusAdapter mRecoveryStatusAdapter;
    /**
     * Each list is the blank entry followed by the item's options, so list index i matches spinner
     * position i.
     */
    private List<KeyValue> mReasonList = new ArrayList<>();
    private List<KeyValue> mReturnTypeList = new ArrayList<>();
    private List<KeyValue> mRecoveryStatusList = new ArrayList<>();
    /**
     * The last position each spinner was set to or reported; the spinner listeners drop any
     * callback that repeats it.
     */
    private int mReasonPos, mReturnTypePos, mRecoveryStatusPos;
    /**
     * True only while setRmaData runs; the checkbox and comment listeners ignore changes while it
     * is set.
     */
    private boolean mBinding;
    private RmaViewListener mRmaViewListener;

    public RmaView(Context context) {
        super(context);
        init(context);
    }

    public RmaView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public RmaView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        setOrientation(VERTICAL);
        // Inflated without attaching and added only at the end of init, after every view is wired.
        View view = LayoutInflater.from(context).inflate(R.layout.layout_bom_rma, this, false);
        mAssetInfoTxt = view.findViewById(R.id.rma_asset_info_txt);
        mRmaCheckBox = view.findViewById(R.id.rma_check_box);
        mReasonSpinner = view.findViewById(R.id.rma_reason_spinner);
        mReturnTypeSpinner = view.findViewById(R.id.rma_return_type_spinner);
        mReturnCheckBox = view.findViewById(R.id.rma_return_check_box);
        mRecoveryStatusLayout = view.findViewById(R.id.rma_recovery_status_layout);
        mRecoveryStatusSpinner = view.findViewById(R.id.rma_recovery_status_spinner);
        mCommentTxt = view.findViewById(R.id.rma_comment_txt);

        mReasonAdapter = new RmaReasonAdapter(context);
        mReturnTypeAdapter = new RmaReturnTypeAdapter(context);
        mRecoveryStatusAdapter = new RmaRecoveryStatusAdapter(context);
        mReasonSpinner.setAdapter(mReasonAdapter);
        mReturnTypeSpinner.setAdapter(mReturnTypeAdapter);
        mRecoveryStatusSpinner.setAdapter(mRecoveryStatusAdapter);

        mRmaCheckBox.setOnCheckedChangeListener((buttonView, isChecked) -> {
            // setChecked calls this listener too, so the mBinding check is what keeps bound values
            // from being reported.
            if (!mBinding) mRmaViewListener.onRmaCheckedChanged(isChecked);
        });
        mReturnCheckBox.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (!mBinding) mRmaViewListener.onRmaReturnToHughesCheckedChanged(isChecked);
        });
        mReasonSpinner.setOnItemSelectedListener(new SpinnerListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Spinners report a selection after layout, when mBinding is already false again,
                // so only the stored position tells a set value from a user pick. For example, a
                // bound reason at 2 triggers onItemSelected(2), which is dropped, while a user
                // pick of 3 is reported.
                if (position == mReasonPos) return;
                mReasonPos = position;
                // Position 0 is the blank entry, so picking it sends a KeyValue with an empty key
                // and value.
                mRmaViewListener.onRmaReasonSelected(mReasonList.get(position), position);
            }
        });
        mReturnTypeSpinner.setOnItemSelectedListener(new SpinnerListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (position == mReturnTypePos) return;
                mReturnTypePos = position;
                mRmaViewListener.onRmaReturnTypeSelected(mReturnTypeList.get(position), position);
            }
        });
        mRecoveryStatusSpinner.setOnItemSelectedListener(new SpinnerListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (position == mRecoveryStatusPos) return;
                mRecoveryStatusPos = position;
                mRmaViewListener.onRmaRecoveryStatusSelected(mRecoveryStatusList.get(position), position);
            }
        });
        mCommentTxt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Sends the whole text on every keystroke.
                if (!mBinding) mRmaViewListener.onCommentChangedListener(s.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        addView(view);
    }

    public void setRmaData(BomScreenListItem item) {
        AssetItemInB asset = item.getRmaAsset();
        // Set before any widget is written so each change listener sees it and skips.
        mBinding = true;
        mAssetInfoTxt.setText(FormatUtil.formatString(asset.getAssetDesc())
                + "\nP/N: " + FormatUtil.formatString(asset.getPartNumber())
                + "\nS/N: " + FormatUtil.formatString(asset.getElectronicSerialNumber())
                + "\n" + getResources().getString(R.string.rma_quantity) + ": " + FormatUtil.formatString(asset.getProdQty()));
        mRmaCheckBox.setChecked(asset.isRmaSelected());
        mReturnCheckBox.setChecked(asset.isRmaReturnTypeSelected());
        mCommentTxt.setText(FormatUtil.formatString(asset.getComment()));

        // The lists are rebuilt on each bind, so the adapters and stored positions follow the new
        // options.
        mReasonList = withBlank(item.getAssetReasonOptionList());
        mReasonAdapter.setReasonList(mReasonList);
        mReasonPos = item.getSelectedPositionOfReason();
        mReasonSpinner.setSelection(mReasonPos);

        mReturnTypeList = withBlank(item.getAssetReturnTypeOptionList());
        mReturnTypeAdapter.setReturnTypeList(mReturnTypeList);
        mReturnTypePos = item.getSelectedPositionOfReturnType();
        mReturnTypeSpinner.setSelection(mReturnTypePos);

        mRecoveryStatusList = withBlank(item.getAssetRecoveryStatusOptionList());
        mRecoveryStatusAdapter.setRecoverTypeList(mRecoveryStatusList);
        mRecoveryStatusPos = item.getSelectedPositionOfRecoveryStatus();
        mRecoveryStatusSpinner.setSelection(mRecoveryStatusPos);
        // The recovery status spinner is still filled while hidden; only getReqPartFlag decides
        // whether it shows.
        mRecoveryStatusLayout.setVisibility(asset.getReqPartFlag() ? VISIBLE : GONE);
        mBinding = false;
    }

    private List<KeyValue> withBlank(List<KeyValue> options) {
        List<KeyValue> list = new ArrayList<>();
        // The blank entry has an empty key and value; null options give a list holding only this
        // entry.
        list.add(new KeyValue("", ""));
        if (options != null) list.addAll(options);
        return list;
    }

    public void setRmaViewListener(RmaViewListener rmaViewListener) {
        mRmaViewListener = rmaViewListener;
    }

    /**
     * Supplies an empty onNothingSelected so each spinner listener only implements onItemSelected.
     */
    private abstract static class SpinnerListener implements AdapterView.OnItemSelectedListener {
        @Override
        public void onNothingSelected(AdapterView<?> parent) {
        }
    }

    public interface RmaViewListener {
        void onRmaCheckedChanged(boolean isChecked);

        void onRmaReasonSelected(KeyValue keyValue, int pos);

        void onRmaReturnTypeSelected(KeyValue keyValue, int pos);

        void onRmaReturnToHughesCheckedChanged(boolean isChecked);

        void onCommentChangedListener(String commentTxt);

        void onRmaRecoveryStatusSelected(KeyValue recoveryStatusKeyValue, int pos);
    }
}
