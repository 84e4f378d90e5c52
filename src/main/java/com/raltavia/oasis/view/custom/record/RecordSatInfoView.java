package com.raltavia.oasis.view.custom.record;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.raltavia.oasis.R;
import com.raltavia.oasis.model.outbound.pojo.workflow.SatInfoData;
import com.raltavia.oasis.utilities.helper.FormatUtil;
import com.raltavia.oasis.utilities.pojo.GpsAet;

import timber.log.Timber;

/**
 * Shows satellite pointing data such as name, location, coordinates, azimuth, elevation, tilt,
 * polarisation, beam and outroute, and the distance when flagged.
 */
public class RecordSatInfoView extends RecordView {

    private TextView mSatName;
    private TextView mSatLoc;
    private TextView mLat;
    private TextView mLong;
    private TextView mAzimuth;
    private TextView mElevation;
    private TextView mTilt;
    private TextView mPol;
    private TextView mBeam;
    private TextView mOutroute;
    private TextView mDistanceLbl;
    private TextView mDistance;
    private View mDivider;
    private boolean isDisplayDivider = false;

    public RecordSatInfoView(Context context) {
        super(context);
        init(context);
    }

    public RecordSatInfoView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public RecordSatInfoView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public RecordSatInfoView(Context context, AttributeSet attrs, int defStyleAttr,
                             int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    private void init(Context context) {
        setOrientation(VERTICAL);
        View view = LayoutInflater.from(context).inflate(R.layout.layout_record_sat_info, null);
        initView(view);
        addView(view);
    }

    private void initView(View view) {
        mSatName = (TextView) view.findViewById(R.id.sat_name);
        mSatLoc = (TextView) view.findViewById(R.id.sat_loc);
        mLat = (TextView) view.findViewById(R.id.lat_val);
        mLong = (TextView) view.findViewById(R.id.long_val);
        mAzimuth = (TextView) view.findViewById(R.id.azimuth_val);
        mElevation = (TextView) view.findViewById(R.id.elevation_val);
        mTilt = (TextView) view.findViewById(R.id.tilt_val);
        mPol = (TextView) view.findViewById(R.id.pol_val);
        mBeam = (TextView) view.findViewById(R.id.beam_val);
        mOutroute = (TextView) view.findViewById(R.id.outroute_val);
        mDistance = (TextView) view.findViewById(R.id.distance_val);
        mDistanceLbl = (TextView) view.findViewById(R.id.distance_lbl);
        mDivider = view.findViewById(R.id.divider_sat_view);
        // The divider starts hidden; only showSatDivider changes it, and setDividerView does not.
        mDivider.setVisibility(GONE);
    }

    /**
     * This method is called to set the satellite info data
     * @param satInfoData <var>SatInfoData</var> represents the SatInfoData POJO that contains
     *                    data pertaining to Satellite of the job order
     */
    public void setSatInfoData(SatInfoData satInfoData) {
        // A null data object leaves every field as it was, including values from an earlier bind.
        if (satInfoData == null) {
            return;
        }
        mSatName.setText(satInfoData.mSatDesc);
        mSatLoc.setText(satInfoData.mSatDir);
        mLat.setText(satInfoData.mLat);
        mLong.setText(satInfoData.mLong);
        GpsAet gpsAet = satInfoData.mGPSAET;
        // With no GPS data, the azimuth, elevation and tilt fields are cleared.
        if (gpsAet != null) {
            // Rounded to 3 places and shown with a degree sign, so 123.45678 is shown as "123.457°
            // ".
            double azimuthMagDec = FormatUtil.round(gpsAet.azimuthMagDec, 3);
            double elevation = FormatUtil.round(gpsAet.elevation, 3);
            double tiltAngle = FormatUtil.round(gpsAet.tiltAngle, 3);
            mAzimuth.setText(azimuthMagDec + "\u00b0 ");
            mElevation.setText(elevation + "\u00b0 ");
            mTilt.setText(tiltAngle + "\u00b0 ");
        } else {
            mAzimuth.setText("");
            mElevation.setText("");
            mTilt.setText("");
        }

        mBeam.setText(satInfoData.getFSOBeam());
        mOutroute.setText(satInfoData.mOutroute);
        mPol.setText(satInfoData.getPol());
        // The distance and its label are shown or hidden together; the text is the value, a space
        // and the km unit string.
        if (satInfoData.isDistanceVisisble) {
            mDistance.setVisibility(VISIBLE);
            mDistanceLbl.setVisibility(VISIBLE);
            mDistance.setText(String.valueOf(satInfoData.mDistance) + " "
                    + getResources().getString(R.string.km));
        } else {
            mDistance.setVisibility(GONE);
            mDistanceLbl.setVisibility(GONE);
        }
    }

    /**
     * This method is called to set the divider view for the sat info record.
     * @param isDisplayDivider <var>boolean</var> represents whether the divider view should be visible
     *                         for the record or not.
     */
    public void setDividerView(boolean isDisplayDivider) {
        // The flag is only stored and logged; the divider stays as it is until showSatDivider is
        // called.
        this.isDisplayDivider = isDisplayDivider;
        Timber.d("show sat info divider" + this.isDisplayDivider);
    }

    /**
     * This method is called to set the visibility of the divider from the SatInfo view record.
     * @param visible <var>boolean</var> represents whether the divider should be visible or not
     */
    public void showSatDivider(boolean visible) {
        if (visible) {
            mDivider.setVisibility(VISIBLE);
        } else {
            mDivider.setVisibility(GONE);
        }
    }
}
