/*
 * Inflates the RMA record layout into this vertical record view, caches its text views and
 * divider, then fills them from an asset item. The constructors all run init, so setRmaData,
 * setDividerView and showBomDivider can rely on the cached references. The divider can be toggled
 * either through setDividerView, which also keeps the flag, or directly through showBomDivider.
 */
package com.raltavia.oasis.view.custom.record;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.raltavia.oasis.R;
import com.raltavia.oasis.model.inbound.pojo.AssetItemInB;
import com.raltavia.oasis.utilities.helper.FormatUtil;

import timber.log.Timber;

public class RecordRmaView extends RecordView {

    private TextView mDesc;
    private TextView mPart;
    private TextView mSerial;
    private TextView mQty;
    private TextView mReasonTxt;
    private TextView mReturnTxt;
    private TextView mCommentTxt;
    private TextView mRecoveryStatusTxt;
    private View mDivider;
    /**
     * Starts false and is updated only by setDividerView; until one of the divider methods runs,
     * the divider shows whatever visibility the layout gives it.
     */
    private boolean isDisplayDivider = false;

    public RecordRmaView(Context context) {
        super(context);
        init(context);
    }

    public RecordRmaView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public RecordRmaView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public RecordRmaView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    private void init(Context context) {
        setOrientation(VERTICAL);
        // Inflated with no parent and then added to this view, so the inflated root's own layout
        // attributes are not applied against this container.
        View view = LayoutInflater.from(context).inflate(R.layout.layout_record_rma, null);
        initView(view);
        addView(view);
    }

    /**
     * Looks each child up once so the setters can reuse the references without searching the
     * hierarchy again.
     */
    private void initView(View view) {
        mDesc = (TextView) view.findViewById(R.id.desc_txt);
        mPart = (TextView) view.findViewById(R.id.part_number_txt);
        mSerial = (TextView) view.findViewById(R.id.serial_number_txt);
        mQty = (TextView) view.findViewById(R.id.qty_txt);
        mReasonTxt = (TextView) view.findViewById(R.id.reason_txt);
        mCommentTxt = (TextView) view.findViewById(R.id.comment_txt);
        mReturnTxt = (TextView) view.findViewById(R.id.return_txt);
        mDivider = view.findViewById(R.id.divider_bom_view);
        mRecoveryStatusTxt = (TextView) view.findViewById(R.id.recovery_status_txt);
    }

    /**
     * This method is used to set the asset item POJO to fill in the RMA details in the layout.
     * @param assetItem <var>AssetItemInB</var> represents the AssetItem POJO.
     */
    public void setRmaData(AssetItemInB assetItem) {
        // assetItem is dereferenced with no null check, so a null item throws here; every value
        // passes through FormatUtil.formatString before it is shown.
        mDesc.setText(FormatUtil.formatString(assetItem.getAssetDesc()));
        mPart.setText(FormatUtil.formatString(assetItem.getPartNumber()));
        mSerial.setText(FormatUtil.formatString(assetItem.getElectronicSerialNumber()));
        mQty.setText(FormatUtil.formatString(assetItem.getProdQty()));
        mReasonTxt.setText(FormatUtil.formatString(assetItem.getRmaReasonValue()));
        mReturnTxt.setText(FormatUtil.formatString(assetItem.getRmaReturnTypeValue()));
        mRecoveryStatusTxt.setText(FormatUtil.formatString(assetItem.getRmaRecoveryStatusValue()));
        mCommentTxt.setText(FormatUtil.formatString(assetItem.getComment()));
    }

    /**
     * This method is called to set the divider variable
     * @param isDisplayDivider <var>boolean</var> represents the visibility of the divider
     */
    public void setDividerView(boolean isDisplayDivider) {
        this.isDisplayDivider = isDisplayDivider;
        Timber.d("show bom divider" + this.isDisplayDivider);
        // Routing through showBomDivider keeps the stored flag and the actual visibility in step.
        showBomDivider(this.isDisplayDivider);
    }

    /**
     * This method is called to set the visibility of the divider
     * @param visible <var>boolean</var> represents whether the divider should be displayed or not.
     */
    public void showBomDivider(boolean visible) {
        if (visible) {
            mDivider.setVisibility(VISIBLE);
        } else {
            // GONE rather than INVISIBLE, so a hidden divider takes no space in the record.
            mDivider.setVisibility(GONE);
        }
    }
}
