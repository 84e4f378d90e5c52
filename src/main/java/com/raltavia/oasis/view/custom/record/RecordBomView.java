/*
 * Fills the children of one inflated layout from either a scanned BOM question or an other asset.
 * Whichever setter runs last decides all four texts, while setDividerView only toggles the line
 * below the row.
 */
package com.raltavia.oasis.view.custom.record;

import android.content.Context;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.raltavia.oasis.R;
import com.raltavia.oasis.model.inbound.pojo.BOMQuestionInB;
import com.raltavia.oasis.model.outbound.pojo.workflow.OtherBomAsset;
import com.raltavia.oasis.utilities.helper.FormatUtil;

/**
 * One scanned BOM part of the record list: description, part number, serial numbers and quantity,
 * with an optional divider.
 */
public class RecordBomView extends RecordView {

    private TextView mDesc;
    private TextView mPart;
    private TextView mSerial;
    private TextView mQty;
    private View mDivider;

    public RecordBomView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        setOrientation(VERTICAL);
        // Inflated with no parent and then added, so the root of the layout takes this view's
        // default layout params instead of its own.
        View view = LayoutInflater.from(context).inflate(R.layout.layout_record_bom, null);
        mDesc = (TextView) view.findViewById(R.id.desc_txt);
        mPart = (TextView) view.findViewById(R.id.part_number_txt);
        mSerial = (TextView) view.findViewById(R.id.serial_number_txt);
        mQty = (TextView) view.findViewById(R.id.qty_txt);
        mDivider = view.findViewById(R.id.divider_bom_view);
        addView(view);
    }

    public void setBomData(BOMQuestionInB bomQuestionInB) {
        mDesc.setText(FormatUtil.formatString(bomQuestionInB.getPartDesc()));
        mPart.setText(FormatUtil.formatString(bomQuestionInB.getPartNumber()));
        // Serials are joined with a comma and a space, so ["S1", "S2"] shows "S1, S2"; a null or
        // empty list shows nothing.
        mSerial.setText(FormatUtil.isNullOrEmpty(bomQuestionInB.getSerialAnswerList()) ? ""
                : TextUtils.join(", ", bomQuestionInB.getSerialAnswerList()));
        mQty.setText(FormatUtil.formatString(bomQuestionInB.getAnswerQty()));
    }

    public void setOtherBomData(OtherBomAsset otherBomAsset) {
        mDesc.setText(FormatUtil.formatString(otherBomAsset.getDescription()));
        mPart.setText(FormatUtil.formatString(otherBomAsset.getPartNumber()));
        mSerial.setText(FormatUtil.formatString(otherBomAsset.getSerialNumber()));
        // Cleared rather than left alone, so a quantity from an earlier setBomData on this same
        // view does not stay beside an other asset.
        mQty.setText("");
    }

    public void setDividerView(boolean isDisplayDivider) {
        // GONE also gives up the divider's space in the layout, where INVISIBLE would keep a blank
        // gap.
        mDivider.setVisibility(isDisplayDivider ? VISIBLE : GONE);
    }
}
