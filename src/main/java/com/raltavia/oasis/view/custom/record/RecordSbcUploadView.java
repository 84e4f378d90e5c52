package com.raltavia.oasis.view.custom.record;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.raltavia.oasis.R;
import com.raltavia.oasis.model.outbound.pojo.workflow.SbcUploadData;

import timber.log.Timber;

/**
 * Shows the SBC file details, upload status and time for one record, with an optional divider.
 */
public class RecordSbcUploadView extends RecordView {

    private TextView mSatName;
    private TextView mVersion;
    private TextView mRevDate;
    private TextView mTerminalModel;
    private TextView mUploadStatus;
    private TextView mUploadTime;
    private View mDivider;
    private boolean isDisplayDivider = false;

    public RecordSbcUploadView(Context context) {
        super(context);
        init(context);
    }

    public RecordSbcUploadView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public RecordSbcUploadView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public RecordSbcUploadView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    private void init(Context context) {
        setOrientation(VERTICAL);
        // Inflated with a null parent and then added as the only child of this vertical layout.
        View view = LayoutInflater.from(context).inflate(R.layout.layout_record_sbc_upload_view, null);
        initView(view);
        addView(view);
    }

    private void initView(View view) {
        mSatName = (TextView) view.findViewById(R.id.sbc_sat_name);
        mVersion = (TextView) view.findViewById(R.id.sbc_version);
        mRevDate = (TextView) view.findViewById(R.id.sbc_rev_date);
        mTerminalModel = (TextView) view.findViewById(R.id.sbc_model);
        mUploadStatus = (TextView) view.findViewById(R.id.sbc_upload);
        mUploadTime = (TextView) view.findViewById(R.id.sbc_upload_time);
        mDivider = view.findViewById(R.id.divider_sbc_view);
    }

    /**
     * This method is called to set the satellite info data
     * @param sbcUploadData <var>SbcUploadData</var> represents the SbcUploadData POJO that contains
     *                    data pertaining to Sbc File Details of the job order
     */
    public void setSatInfoData(SbcUploadData sbcUploadData) {
        // The data must not be null; each field is set as it is, with no formatting.
        mSatName.setText(sbcUploadData.satelliteName);
        mVersion.setText(sbcUploadData.sbcFileVersion);
        mRevDate.setText(sbcUploadData.revisionDate);
        mTerminalModel.setText(sbcUploadData.terminalModel);
        mUploadStatus.setText(sbcUploadData.lastSbcUploadStatus);
        mUploadTime.setText(sbcUploadData.lastSbcUploadTime);
    }

    /**
     * This method is called to set the divider view for the sbc upload record.
     * @param isDisplayDivider <var>boolean</var> represents whether the divider view should be visible
     *                         for the record or not.
     */
    public void setDividerView(boolean isDisplayDivider) {
        // The flag is stored and applied right away, unlike the sat info view, which only stores
        // it.
        this.isDisplayDivider = isDisplayDivider;
        Timber.d("show sat info divider" + this.isDisplayDivider);
        showSatDivider(this.isDisplayDivider);
    }

    /**
     * This method is called to set the visibility of the divider from the SbcUpload view record.
     * @param visible <var>boolean</var> represents whether the divider should be visible or not
     */
    public void showSatDivider(boolean visible) {
        // GONE rather than INVISIBLE, so a hidden divider takes no space.
        if (visible) {
            mDivider.setVisibility(VISIBLE);
        } else {
            mDivider.setVisibility(GONE);
        }
    }
}
