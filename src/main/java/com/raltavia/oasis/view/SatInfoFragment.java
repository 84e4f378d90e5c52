/*
 * Shows the satellite-pointing step of a work order: the arrival position, the chosen satellite's
 * location, the order's beam, outroute and polarization, the distance to the ordered place, and
 * the antenna azimuth, elevation and tilt computed from these. On entering the flow,
 * onWorkFlowEnter loads the saved SatInfoData, or builds one from the latest arrival data and the
 * order's satellite. updateSatInfoDataOnUIAndDB then fills each field, saves through SatInfoVM and
 * asks for the beam check. Picking another satellite in the spinner reruns that method, after a
 * yes/no warning when dependent data is already saved. The spinner listener is attached only after
 * a delay, and detached while a refused choice is rolled back, so selections made in code are not
 * taken as user picks.
 */
package com.raltavia.oasis.view;

import android.arch.lifecycle.ViewModelProviders;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.raltavia.corelogics.SatellitePositionLogics;
import com.raltavia.oasis.R;
import com.raltavia.oasis.adapters.SatSpinnerAdapter;
import com.raltavia.oasis.model.inbound.pojo.OrderGroupInB;
import com.raltavia.oasis.model.inbound.pojo.OrderInB;
import com.raltavia.oasis.model.inbound.pojo.SatInfoItemInB;
import com.raltavia.oasis.model.outbound.pojo.workflow.ArrivalData;
import com.raltavia.oasis.model.outbound.pojo.workflow.SatInfoData;
import com.raltavia.oasis.utilities.AppUtility;
import com.raltavia.oasis.utilities.helper.DialogUtil;
import com.raltavia.oasis.utilities.helper.FormatUtil;
import com.raltavia.oasis.utilities.pojo.DialogInfo;
import com.raltavia.oasis.utilities.pojo.GpsAet;
import com.raltavia.oasis.utilities.pojo.WorkFlowOrderGroupInfo;
import com.raltavia.oasis.viewmodel.BaseWorkFlowVM;
import com.raltavia.oasis.viewmodel.SatInfoVM;

import java.text.NumberFormat;
import java.util.ArrayList;

import timber.log.Timber;

public class SatInfoFragment extends BaseWorkFlowFragment {
    private TextView mSatloc;
    private TextView mLat;
    private TextView mLong;
    private TextView mAzimuth;
    private TextView mElevation;
    private TextView mTilt;
    private TextView mOduPol;
    private TextView mBeam;
    private TextView mOutroute;
    private RelativeLayout mOrderedLatLong;
    private TextView mDistance;
    private TextView mOrderedLat;
    private TextView mOrderedLong;
    /**
     * Index of the satellite last applied to the screen; the dialog's negative button puts the
     * spinner back on it.
     */
    int mSelectedIndex = 0;
    Spinner mSatNameList;
    private SatSpinnerAdapter mSatSpinnerAdapter;
    SatInfoVM mSatInfoVM;
    DialogUtil mDialogUtil;
    /**
     * Kept in a field so it can be detached and reattached around selections made in code.
     */
    AdapterView.OnItemSelectedListener mOnItemSelectedListener;
    /**
     * Read once in onCreate and passed to every view-model call below.
     */
    WorkFlowOrderGroupInfo mWorkFlowOrderGroupInfo;
    private RelativeLayout mDistanceView;

    public static SatInfoFragment newInstance() {
        return new SatInfoFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mDialogUtil = new DialogUtil();
        mWorkFlowOrderGroupInfo = getWorkFlowOrderGroupInfo();
    }

    @Override
    protected int getLayout() {
        return R.layout.sat_info_fragment;
    }

    @Override
    protected void initViews(View view) {
        Timber.v("initViews");
        mSatloc = (TextView) view.findViewById(R.id.sat_loc);
        mLat = (TextView) view.findViewById(R.id.latitude);
        mLong = (TextView) view.findViewById(R.id.longitude);
        mAzimuth = (TextView) view.findViewById(R.id.azimuth);
        mElevation = (TextView) view.findViewById(R.id.elevation);
        mTilt = (TextView) view.findViewById(R.id.tilt);
        mOduPol = (TextView) view.findViewById(R.id.odu_pol);
        mBeam = (TextView) view.findViewById(R.id.beam);
        mOutroute = (TextView) view.findViewById(R.id.outroute);
        mSatNameList = (Spinner) view.findViewById(R.id.sat_name_spinner);

        // This is the layout with id distance_view and it is hidden below; the distance that is
        // shown lives in mDistanceView.
        mOrderedLatLong = (RelativeLayout) view.findViewById(R.id.distance_view);
        mDistance = (TextView) view.findViewById(R.id.distance);
        mOrderedLat = (TextView) view.findViewById(R.id.ordered_lat);
        mOrderedLong = (TextView) view.findViewById(R.id.ordered_long);

        mDistanceView = (RelativeLayout) view.findViewById(R.id.distance_view2);
        // The second distance view starts hidden; it shows once a distance to the ordered place is
        // computed.
        mDistanceView.setVisibility(View.GONE);
        mSatSpinnerAdapter = new SatSpinnerAdapter(getActivity());
        mOrderedLatLong.setVisibility(View.GONE);
        mSatNameList.setAdapter(mSatSpinnerAdapter);


        mOnItemSelectedListener = new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1, int position, long arg3) {
                // Reload the stored data for this step and change only the satellite name;
                // clearing the RT beam info keeps beam details from the previous choice from being
                // carried over.
                SatInfoData satInfoData = mSatInfoVM.getCurrentArrivalWorkFlowData(mWorkFlowOrderGroupInfo);
                satInfoData.mSatName = mSatInfoVM.getSatInfoItemByIndex(position, mWorkFlowOrderGroupInfo).getSatName();
                satInfoData.clearRtBeamInfo();
                // With nothing saved that depends on the satellite, the change is applied at once;
                // otherwise the user must confirm.
                if (!mSatInfoVM.isAnySatInfoDependentDataSaved(mWorkFlowOrderGroupInfo)) {
                    updateSatInfoDataOnUIAndDB(satInfoData);
                } else {
                    DialogInfo info = new DialogInfo();
                    info.resTitle = R.string.general_warning;
                    info.resMessage = R.string.satellite_change_warning;

                    info.resPosButtonText = R.string.yes;
                    info.resNegButtonText = android.R.string.no;
                    
                    mDialogUtil.showDialog(getContext(), info);
                    // Yes deletes the dependent data before applying and saving the new satellite;
                    // any exception is only printed, so the handler returns without rethrowing.
                    info.posClickListener = () -> {
                        try {
                            mSatInfoVM.deleteSatInfoDependentData(mWorkFlowOrderGroupInfo);
                            updateSatInfoDataOnUIAndDB(satInfoData);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    };
                    // The spinner reports a selection made in code later, not inside setSelection,
                    // so the listener stays detached for 100 ms; reattaching at once would rerun
                    // this handler and raise the warning again.
                    info.negClickListener = () -> {
                        try {
                            // Restore the previous selection without re-triggering this listener
                            mSatNameList.setOnItemSelectedListener(null);
                            mSatNameList.setSelection(mSelectedIndex);
                            mSatNameList.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    mSatNameList.setOnItemSelectedListener(mOnItemSelectedListener);
                                }
                            }, 100);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    };


                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        };
        mSatNameList.setAdapter(mSatSpinnerAdapter);
    }

    /**
     * Resolves satIndex from the satellite name against the same list the spinner shows, so the
     * name must be in that list for the get calls below; name, description and longitude are then
     * overwritten from that list item.
     */
    final void updateSatInfoDataOnUIAndDB(SatInfoData satInfoData) {
        int satIndex = mSatInfoVM.getSatIndexBySatName(satInfoData.mSatName, mWorkFlowOrderGroupInfo);
        mSelectedIndex = satIndex;
        ArrayList<SatInfoItemInB> satList = mSatInfoVM.getSatInfoDataItems(mWorkFlowOrderGroupInfo);

        String latitude = AppUtility.DecimalToDMS(satInfoData.mLat, true);
        String longitude = AppUtility.DecimalToDMS(satInfoData.mLong, false);

        mLat.setText(latitude);
        mLong.setText(longitude);

        satInfoData.mSatName = satList.get(satIndex).getSatName();
        satInfoData.mSatDesc = satList.get(satIndex).getSatDesc();
        satInfoData.mSatDir = satList.get(satIndex).getLong();
        mSatloc.setText(satInfoData.mSatDir + "\u00B0");

        NumberFormat nf = NumberFormat.getInstance();
        // These strings must parse as numbers; Double.parseDouble throws on null or non-numeric
        // text, which stops the update before anything is saved.
        double stationLatitude = Double.parseDouble(satInfoData.mLat);
        double stationLongitude = Double.parseDouble(satInfoData.mLong);
        double satelliteLongitude = Double.parseDouble(satInfoData.mSatDir);

        OrderGroupInB orderGroupInB = mWorkFlowOrderGroupInfo.orderGroupInB;
        // Outroute, polarization and beam come from the first arrived order of the group, not from
        // the chosen satellite, so switching satellites leaves these three fields as they were.
        OrderInB orderInB = mSatInfoVM.getFirstArrivedJupiterOrderInB(orderGroupInB);

        satInfoData.mOutroute = orderInB.BASIC_INFO.OUTROUTE;
        satInfoData.setPol(orderInB.BASIC_INFO.POL);
        satInfoData.setFSOBeam(orderInB.BASIC_INFO.BEAM);

        mBeam.setText(satInfoData.getFSOBeam());
        mOutroute.setText(satInfoData.mOutroute);
        mOduPol.setText(satInfoData.getPol());

        // Order coordinates stay 0 unless both ESRI values are present; for example ESRI_LAT
        // "12.5" with an empty ESRI_LONG gives 0,0, a distance that is still computed and stored
        // but hidden, with isDistanceVisisble false.
        double orderLatitude = 0, orderLongitude = 0;
        if (!FormatUtil.isNullOrEmpty(orderInB.BASIC_INFO.ESRI_LAT) && !FormatUtil.isNullOrEmpty(orderInB.BASIC_INFO.ESRI_LONG)) {
            orderLatitude = Double.parseDouble(orderInB.BASIC_INFO.ESRI_LAT);
            orderLongitude = Double.parseDouble(orderInB.BASIC_INFO.ESRI_LONG);
        }

        ArrivalData arrivalData = mSatInfoVM.getLatestArrivalData(mWorkFlowOrderGroupInfo);
        double distance = mSatInfoVM.getDistance(arrivalData, orderLatitude, orderLongitude);
        satInfoData.mDistance = distance;

        if (!FormatUtil.isNullOrEmpty(orderInB.BASIC_INFO.ESRI_LAT) && !FormatUtil.isNullOrEmpty(orderInB.BASIC_INFO.ESRI_LONG)) {
            satInfoData.isDistanceVisisble = true;
            mDistanceView.setVisibility(View.VISIBLE);
            mDistance.setText(String.valueOf(distance) + " " + getResources().getString(R.string.km));
        } else {
            satInfoData.isDistanceVisisble = false;
            mDistanceView.setVisibility(View.GONE);
        }
        // The geometry depends only on the station position and the satellite longitude; the
        // azimuth shown is the azimuthMagDec field, the three displayed values go through
        // FormatUtil.round with 3, and the unrounded GpsAet is stored.
        GpsAet gpsAet = SatellitePositionLogics.gpsComputeAntennaInfo(stationLatitude, stationLongitude, satelliteLongitude);
        double azimuth = FormatUtil.round(gpsAet.azimuthMagDec, 3);
        double elevation = FormatUtil.round(gpsAet.elevation, 3);
        double tilt = FormatUtil.round(gpsAet.tiltAngle, 3);
        mAzimuth.setText(azimuth + "\u00B0 ");
        mElevation.setText(elevation + "\u00B0 ");
        mTilt.setText(tilt + "\u00B0 ");
        satInfoData.mGPSAET = gpsAet;

        // Saving comes after the whole object is filled; the spinner is then moved to the resolved
        // index so it matches a satellite chosen by name, such as the one taken from BASIC_INFO on
        // first entry.
        mSatInfoVM.saveDataToDB(satInfoData);
        mSatNameList.setSelection(mSelectedIndex);
        // Each applied satellite also triggers the RT beam check.
        retryRTBeamIdFetch();
    }

    @Override
    protected void removeObservers() {
    }

    @Override
    protected void initViewModel() {
        // The view model is scoped to this fragment, so it is shared by all methods here.
        mSatInfoVM = ViewModelProviders.of(this).get(SatInfoVM.class);
    }

    @Override
    protected BaseWorkFlowVM getViewModel() {
        return mSatInfoVM;
    }

    private void initWorkFlow() {
        // The view model is initialised before its satellite list is read and handed to the
        // spinner adapter, in this order on every flow entry.
        mSatInfoVM.init(mWorkFlowOrderGroupInfo);
        mSatSpinnerAdapter.setSatNameList(mSatInfoVM.getSatInfoDataItems(mWorkFlowOrderGroupInfo));
    }

    @Override
    protected void onWorkFlowEnter() {
        super.onWorkFlowEnter();
        initWorkFlow();
        SatInfoData satInfoData = mSatInfoVM.getCurrentArrivalWorkFlowData(mWorkFlowOrderGroupInfo);
        OrderGroupInB orderGroupInB = mWorkFlowOrderGroupInfo.orderGroupInB;
        OrderInB orderInB = mSatInfoVM.getFirstArrivedJupiterOrderInB(orderGroupInB);

        // "1" lets the user change satellite and "0" locks the spinner; any other value leaves its
        // enabled state unchanged.
        if (orderInB.BASIC_INFO.SAT_SWITCH.equals("1")) {
            mSatNameList.setEnabled(true);
        } else if (orderInB.BASIC_INFO.SAT_SWITCH.equals("0")) {
            mSatNameList.setEnabled(false);
        }

        // No saved data for this step: build it from the latest arrival, keeping both the
        // coordinate strings used for parsing and the separate latitude and longitude fields.
        if (satInfoData == null) {
            satInfoData = new SatInfoData();
            ArrivalData arrivalData = mSatInfoVM.getLatestArrivalData(mWorkFlowOrderGroupInfo);
            satInfoData.mLat = arrivalData.latitudeCoordinate;
            satInfoData.mLong = arrivalData.longitudeCoordinate;
            satInfoData.mLatCoordinate = arrivalData.latitude;
            satInfoData.mLongCoordinate = arrivalData.longitude;

            // The default satellite is the one named in the order's SATELLITE field, looked up in
            // the same list the spinner uses.
            int index = mSatInfoVM.getSatIndexByBasicInfoSat(orderInB.BASIC_INFO.SATELLITE, mWorkFlowOrderGroupInfo);
            SatInfoItemInB item = mSatInfoVM.getSatInfoDataItems(mWorkFlowOrderGroupInfo).get(index);
            satInfoData.mSatName = item.getSatName();
        }

        // Rendering also saves, so a freshly built SatInfoData is stored on the first entry.
        updateSatInfoDataOnUIAndDB(satInfoData);
        // Attach the selection listener only after the initial selection has been applied
        mSatNameList.postDelayed(new Runnable() {
            @Override
            public void run() {
                mSatNameList.setOnItemSelectedListener(mOnItemSelectedListener);
            }
        }, 1000);

    }

    @Override
    protected String getWorkFlowId() {
        // Used by onWorkFlowDBChange to refresh the top bar status for this step.
        return "SAT_INFO";
    }


    @Override
    protected void onWorkFlowDBChange() {
        // After any database change for this flow, the top bar status of this step is rechecked.
        super.onWorkFlowDBChange();
        mWorkflowVM.checkAndUpdateTopBarStatus(getWorkFlowId());
    }

    private void retryRTBeamIdFetch() {
        Timber.d("beam retryRTBeamIdFetch. ");
        // Skipped when the flow view model or the order group is not yet set.
        if (mWorkflowVM != null && mWorkFlowOrderGroupInfo != null) {
            mWorkflowVM.checkForRTBeamCaptured(mWorkFlowOrderGroupInfo);
        }
    }

}
