/*
 * Drives the line-of-sight step of a workflow: it takes the satellite data held by LosVM and
 * computes antenna azimuth, elevation and tilt. It shows those values, launches LOSCamActivity to
 * capture an image, and stores the returned image path in the LosData record. Control runs from
 * onWorkFlowEnter through updateLosDataOnUIAndDB and grantedPermissions into launchLOS. Request
 * code 1 then brings the camera result to onActivityResult, which records the path and saves the
 * record through the view model again. The delete icon and clearData remove the image file and its
 * record. The scheduler fields are static, so every instance of the fragment shares them; the
 * scheduled receiver registration is cancelled in onStop.
 */
package com.raltavia.oasis.view;

import android.Manifest;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.raltavia.corelogics.Models.LOSNativeData;
import com.raltavia.corelogics.SatellitePositionLogics;
import com.raltavia.oasis.R;
import com.raltavia.oasis.losdata.FileUtilities;
import com.raltavia.oasis.model.outbound.pojo.workflow.ImageData;
import com.raltavia.oasis.model.outbound.pojo.workflow.LosData;
import com.raltavia.oasis.model.outbound.pojo.workflow.SatInfoData;
import com.raltavia.oasis.repository.LoginRepository;
import com.raltavia.oasis.utilities.helper.DateHelper;
import com.raltavia.oasis.utilities.helper.DialogUtil;
import com.raltavia.oasis.utilities.helper.FormatUtil;
import com.raltavia.oasis.utilities.pojo.AlertDialogBox;
import com.raltavia.oasis.utilities.pojo.DialogInfo;
import com.raltavia.oasis.utilities.pojo.GpsAet;
import com.raltavia.oasis.utilities.pojo.WorkFlowOrderGroupInfo;
import com.raltavia.oasis.viewmodel.BaseWorkFlowVM;
import com.raltavia.oasis.viewmodel.LosVM;

import java.io.File;
import java.text.NumberFormat;
import java.text.ParseException;
import java.util.Calendar;
import java.util.Date;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import static android.net.ConnectivityManager.CONNECTIVITY_ACTION;

public class LOSFragment extends BaseWorkFlowFragment {
    private Button launchLosBtn;
    private ImageView mDelImg;
    private TextView mSatName, mSatLoc, mAzimuth, mElevation, mTilt;
    private ImageView imgGalleryPreview;
    private Button saveToGallery;
    private LOSCamActivity losCameraActivity;
    private AlertDialogBox alertDialogBox;
    private Bitmap myBitmap;
    private File imgFile;
    private String mImageUrl;
    /**
     * Static, so each call to executeNetworkConnectivity replaces this reference for all
     * instances, and cancelExecuteNetworkConnectivity reaches only the scheduler created last.
     */
    private static ScheduledExecutorService mScheduledExecutorService;
    private LosVM mLosVm;
    private WorkFlowOrderGroupInfo mWorkFlowOrderGroupInfo;
    private String mSanID;
    private static ScheduledFuture mSchduledFuture;

    public static LOSFragment newInstance() {
        return new LOSFragment();
    }

    @Override
    protected int getLayout() {
        return R.layout.fragmnet_los;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Captured once here; every view-model lookup below is keyed by this same group info.
        mWorkFlowOrderGroupInfo = getWorkFlowOrderGroupInfo();
    }

    @Override
    protected void initViews(View layout) {
        mSatName = layout.findViewById(R.id.satellite_name);
        mSatLoc = layout.findViewById(R.id.satellite_loc);
        mAzimuth = layout.findViewById(R.id.azimuth);
        mElevation = layout.findViewById(R.id.elevation);
        mTilt = layout.findViewById(R.id.tilt);
        imgGalleryPreview = layout.findViewById(R.id.imgViewLOS);
        saveToGallery = layout.findViewById(R.id.save_to_gallery);
        launchLosBtn = layout.findViewById(R.id.launch_los_btn);
        mDelImg = layout.findViewById(R.id.delete_icon);
        // Hidden until displayLOSImageIfAny finds an existing image file; clearData hides it
        // again.
        mDelImg.setVisibility(View.GONE);
        alertDialogBox = new AlertDialogBox(getContext());
        saveToGallery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SaveToGallery();
            }
        });

        launchLosBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With a permission missing, grantedPermissions has already sent the request and
                // returns false, so the launch comes from onRequestPermissionsResult instead.
                if (grantedPermissions())
                    launchLOS();
            }
        });

        mDelImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteImage();
            }
        });
    }

    /**
     * Returns true only when both CAMERA and WRITE_EXTERNAL_STORAGE are granted. Otherwise it
     * requests both under request code 1 as a side effect, so calling it is not a pure check.
     */
    public boolean grantedPermissions(){
        if(ContextCompat.checkSelfPermission(getContext(), android.Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(getContext(), android.Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            return true;
        }
        requestPermissions(new String[]{android.Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
        return false;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Code 1 is the request code launchLOS passes to startActivityForResult; any result code
        // other than 1 leaves mImageUrl unchanged.
        if (requestCode == 1) {
            if (resultCode == 1)
            {
                //we will be getting the data only when it is success
                mImageUrl = intent.getStringExtra("imagePath");
            }
        }
        // Because mImageUrl is a field, a cancelled capture can still find a path from an earlier
        // capture in the same visit. In that case the record is rewritten with that path and a new
        // date; onWorkFlowEnter and clearData reset it to null.
        if (FormatUtil.isNullOrEmpty(mImageUrl))
            return;

        LosData losData = mLosVm.getCurrentArrivalWorkFlowData(mWorkFlowOrderGroupInfo);
        if (losData != null)
        {
            // An existing image record is updated in place; otherwise a new ImageData is attached.
            // Both branches stamp the current time with Date.toString.
            if(losData.imageData!=null) {
                Date curDate = new Date();
                losData.imageData.setImageDate(curDate.toString());
                losData.imageData.setImagePath(mImageUrl);
                losData.imageData.setImageDesc("Line of Sight");

            } else {
                Date curDate = new Date();
                final ImageData imageData = new ImageData();
                imageData.setImageDate(curDate.toString());
                imageData.setImagePath(mImageUrl);
                imageData.setImageDesc("Line of Sight");
                losData.imageData = imageData;

            }
        }
        // Recomputes the displayed angles, reloads the preview from the new path and persists the
        // record in one step.
        updateLosDataOnUIAndDB(losData, mLosVm.getCurrentArrivalSatInfoWorkFlowData(mWorkFlowOrderGroupInfo));

    }

    @Override
    protected void initViewModel() {
        mLosVm = ViewModelProviders.of(this).get(LosVM.class);
    }

    @Override
    protected BaseWorkFlowVM getViewModel() {
        return mLosVm;
    }

    @Override
    protected void removeObservers() {

    }

    @Override
    protected void onWorkFlowEnter() {
        super.onWorkFlowEnter();
        // Cleared so that a path from a previous visit to this step is not applied again by
        // onActivityResult.
        mImageUrl = null;
        mLosVm.init(mWorkFlowOrderGroupInfo);
        LosData losData = mLosVm.getCurrentArrivalWorkFlowData(mWorkFlowOrderGroupInfo);

        SatInfoData satInfoData = mLosVm.getCurrentArrivalSatInfoWorkFlowData(mWorkFlowOrderGroupInfo);
        mSanID = mLosVm.getSanID(mWorkFlowOrderGroupInfo);
        // A missing record is replaced by a fresh LosData, which updateLosDataOnUIAndDB fills in
        // and saves.
        if (losData==null)
            losData = new LosData();
        updateLosDataOnUIAndDB(losData, satInfoData);
        // The flow goes to launchLOS whenever no image or no image path is stored, but only once
        // permissions are granted; otherwise the permission result launches it.
        if(grantedPermissions()) {
            if(losData.imageData == null || FormatUtil.isNullOrEmpty(losData.imageData.getImagePath()))
                launchLOS();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,@NonNull String[] permissions,@NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        DialogUtil dialogUtil=new DialogUtil();
        switch (requestCode) {
            case 1: {
                // Only grantResults[0] is checked, which is CAMERA because it comes first in the
                // requested array.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    launchLOS();
                } else {
                    // The dialog appears only when the rationale flag is false for at least one of
                    // the two permissions. shouldShowRequestPermissionRationale is false after the
                    // user chooses not to be asked again, so Settings is then the only way to
                    // grant.
                    boolean shouldShow = ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), Manifest.permission.CAMERA) && ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE);
                    if (!shouldShow) {
                        DialogInfo dialogInfo=new DialogInfo();
                        dialogInfo.message= getString(R.string.msg_need_los_permission);
                        dialogInfo.resTitle=R.string.title_permission_needed;
                        dialogInfo.resPosButtonText=R.string.go_to_settings;
                        dialogInfo.resNegButtonText=R.string.later;
                        dialogInfo.posClickListener=new DialogUtil.AlertButtonClickListener() {
                            @Override
                            public void onClick() {
                                // Opens this app's details page in system settings, where the user
                                // can grant the permissions manually.
                                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                Uri uri = Uri.fromParts("package", getActivity().getPackageName(), null);
                                intent.setData(uri);
                                startActivity(intent);
                            }
                        };
                        dialogUtil.showAlertDialog(getActivity(),dialogInfo);
                    }
                }
            }
        }
    }

    /**
     * Each call creates a new single-thread scheduler. Starting at once, it registers the receiver
     * for CONNECTIVITY_ACTION on the given context every delay milliseconds.
     */
    public void executeNetworkConnectivity (int delay, final Context activityContext, final NetworkConnectivity.NetworkChangeReceiver networkChangeReceiver)
    {
        mScheduledExecutorService = Executors.newSingleThreadScheduledExecutor();
        mSchduledFuture = mScheduledExecutorService.scheduleAtFixedRate
                (new Runnable() {
                     @Override
                     public void run() {
                         activityContext.registerReceiver(networkChangeReceiver, new IntentFilter(CONNECTIVITY_ACTION));
                     }
                 },
                        0, delay, TimeUnit.MILLISECONDS);
    }
    /**
     * Cancels with interruption, then shuts the scheduler down; if nothing was ever scheduled,
     * both fields are null and nothing happens.
     */
    public void cancelExecuteNetworkConnectivity()
    {
        if (mSchduledFuture!=null)
            mSchduledFuture.cancel(true);
        if (mScheduledExecutorService!=null)
            mScheduledExecutorService.shutdown();
    }


    public void onResume() {
        super.onResume();
    }

    private void displayLOSImageIfAny(LosData losData){
        // The preview is cleared first so that every early return below leaves it blank rather
        // than showing an earlier image.
        imgGalleryPreview.setImageBitmap(null);

        if (losData == null)
            return;

        if (losData.imageData == null)
            return;

        if (FormatUtil.isNullOrEmpty(losData.imageData.getImagePath()))
            return;

        // imgFile is kept in a field because SaveToGallery and clearData reuse it; the delete icon
        // becomes visible only when the file exists.
        imgFile = new File(losData.imageData.getImagePath());
        if (imgFile.exists()) {
            mDelImg.setVisibility(View.VISIBLE);
            System.out.println("LOSActivity:Image Exists");
            myBitmap = BitmapFactory.decodeFile(imgFile.getAbsolutePath());
            imgGalleryPreview.setImageBitmap(myBitmap);
        }

    }
    public void launchLOS() {
        Calendar myCal = Calendar.getInstance();
        Date myDate = myCal.getTime();
        String str = DateHelper.getInstance().getTimeString(myDate);

        // mil is the millisecond part of the current time, for example 567, and is inserted
        // without zero padding as ":567" just before the first space. The time string must contain
        // a space, because indexOf returning -1 would make substring throw.
        long mil = myDate.getTime() % 1000;
        str = str.substring(0, str.indexOf(" ")) + ":" + mil + str.substring(str.indexOf(" "));

        // losData must be non-null with mGPSAET set, since the extras below read azimuthMagDec and
        // elevation from it; updateLosDataOnUIAndDB sets mGPSAET.
        final LosData losData = mLosVm.getCurrentArrivalWorkFlowData(mWorkFlowOrderGroupInfo);
        final SatInfoData satInfoData = mLosVm.getCurrentArrivalSatInfoWorkFlowData(mWorkFlowOrderGroupInfo);

        String userName = LoginRepository.getInstance().getLastLoginUserName();
        Intent intent = new Intent(getContext(), LOSCamActivity.class);
        // The key is the string form of INTENT_EXTRA_IS_NATIVE.
        intent.putExtra(String.valueOf(LOSNativeData.INTENT_EXTRA_IS_NATIVE), true);
        intent.putExtra(LOSNativeData.INTENT_EXTRA_SAT_NAME, losData.mSatDesc);
        intent.putExtra(LOSNativeData.INTENT_EXTRA_SAT_LOC,losData.mSatLoc);
        intent.putExtra(LOSNativeData.INTENT_EXTRA_AZIMUTH, losData.mGPSAET.azimuthMagDec);
        intent.putExtra(LOSNativeData.INTENT_EXTRA_ELEVATION, losData.mGPSAET.elevation);
        intent.putExtra(LOSNativeData.INTENT_EXTRA_LONGITUDE,satInfoData.mLongCoordinate);
        intent.putExtra(LOSNativeData.INTENT_EXTRA_LATITUDE,satInfoData.mLatCoordinate);
        intent.putExtra(LOSNativeData.INTENT_EXTRA_ORDER_ID,mSanID);
        intent.putExtra(LOSNativeData.INTENT_EXTRA_USER_NAME,userName);

        // Request code 1 routes the camera's result back to onActivityResult.
        startActivityForResult(intent, 1);

    }

    private void SaveToGallery() {
        // imgFile is replaced only when the record has a non-empty path; otherwise whatever
        // imgFile already holds from an earlier display or save is used.
        LosData losData = mLosVm.getCurrentArrivalWorkFlowData(mWorkFlowOrderGroupInfo);
        if(losData.imageData!=null) {
            if (!FormatUtil.isNullOrEmpty(losData.imageData.getImagePath()))
                imgFile = new File(losData.imageData.getImagePath());
        }
        // The same millisecond timestamp is passed to both FileUtilities calls.
        long date = System.currentTimeMillis();
        if (imgFile != null && imgFile.exists()) {
            System.out.println("LOSActivity:Image Exists");
            myBitmap = BitmapFactory.decodeFile(imgFile.getAbsolutePath());
            FileUtilities.saveToGallery(myBitmap, getContext(), date);
            FileUtilities.getGalleryFileName(date);
            Toast.makeText(getContext(), getResources().getString(R.string.photo_save_message), Toast.LENGTH_LONG).show();
        } else {
            Toast.makeText(getContext(), getResources().getString(R.string.photo_not_available), Toast.LENGTH_LONG).show();
        }
    }

    private void deleteImage() {
        final LosData losData = mLosVm.getCurrentArrivalWorkFlowData(mWorkFlowOrderGroupInfo);
        if (losData==null)
            return;

        // With no image record, the dialog is a warning with only OK. With one, it asks for
        // confirmation, and the yes button runs clearData.
        if (losData.imageData == null) {
            if(alertDialogBox!=null) {
                alertDialogBox = null;
                // A new AlertDialogBox is built here so that the title and buttons set below go
                // onto a fresh dialog.
                alertDialogBox = new AlertDialogBox(getContext());
            }
            alertDialogBox.setAlertDialogBox(getResources().getString(R.string.general_warning), getResources().getString(R.string.general_no_data_warning));
            alertDialogBox.getAlertDialogBox().setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    alertDialogBox.dismissAlertDialogBox();
                }
            });
        }
    else {
        if(alertDialogBox!=null) {
            alertDialogBox = null;
            alertDialogBox = new AlertDialogBox(getContext());
        }
        alertDialogBox.setAlertDialogBox(getResources().getString(R.string.general_warning), getResources().getString(R.string.clear_image_data));
        alertDialogBox.getAlertDialogBox().setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // continue with delete
                clearData(losData);

            }
        });
        alertDialogBox.getAlertDialogBox().setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                alertDialogBox.dismissAlertDialogBox();
            }
        });


    }
        // Shown for both branches after the buttons are set.
        alertDialogBox.showAlertDialogBox();

}

    /**
     * The file is deleted, the image record dropped and mImageUrl reset so that onActivityResult
     * cannot reapply the old path. Then the preview is refreshed and the record saved.
     */
    private void clearData(LosData losData) {
        String path = losData.imageData.getImagePath();
        File file = new File(path);
        if(file.exists()) {
            file.delete();
        }
        losData.imageData = null;

        mImageUrl = null;
        // imgFile still points at the last displayed path, normally the file just deleted, so the
        // preview is usually cleared.
        if (imgFile.exists()) {
            myBitmap = BitmapFactory.decodeFile(imgFile.getAbsolutePath());
            imgGalleryPreview.setImageBitmap(myBitmap);
        } else {
            imgGalleryPreview.setImageBitmap(null);
        }
        mDelImg.setVisibility(View.GONE);
        // The record is saved with imageData null, so the next onWorkFlowEnter sees no image and
        // launches the camera again once permissions are granted.
        mLosVm.saveDataToDB(losData);
    }

    @Override
    public void onPause () {
        super.onPause();
    }

    @Override
    public void onStop() {
        // Stopping the fragment ends any repeating receiver registration started by
        // executeNetworkConnectivity.
        cancelExecuteNetworkConnectivity();
        super.onStop();
    }

    private void updateLosDataOnUIAndDB(final LosData losData, SatInfoData satInfoData) {
        // String.valueOf turns a null field into the text "null" rather than failing.
        losData.mSatName = String.valueOf(satInfoData.mSatName);
        losData.mSatDesc = String.valueOf(satInfoData.mSatDesc);
        losData.mSatLoc = String.valueOf(satInfoData.mSatDir);

        mSatName.setText(losData.mSatDesc);
        mSatLoc.setText(losData.mSatLoc);

        double lat= 0, longi = 0;

        // NumberFormat uses the default locale, so "12,5" parses to 12.5 under a comma-decimal
        // locale. Parsing stops at the first character it cannot read, so "12.5N" gives 12.5, and
        // a ParseException leaves the value at 0.
        NumberFormat numberFormat = NumberFormat.getInstance();
        try {
            lat = numberFormat.parse(satInfoData.mLat).doubleValue();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        try {
            longi = numberFormat.parse(satInfoData.mLong).doubleValue();
        } catch (ParseException e) {
            e.printStackTrace();
        }
         // mSatDir is parsed with Double.parseDouble, which ignores locale and throws
         // NumberFormatException on text it cannot read, unlike the lenient lat and long parsing
         // above.
         GpsAet gpsAet = SatellitePositionLogics.gpsComputeAntennaInfo(
                 lat,
                 longi,
                 Double.parseDouble(satInfoData.mSatDir));

        // The default-locale format keeps at most three fraction digits, so 123.45678 shows as
        // "123.457°" under a US locale.
        mAzimuth.setText(NumberFormat.getInstance().format(gpsAet.azimuthMagDec) + "\u00B0");
        mElevation.setText(NumberFormat.getInstance().format(gpsAet.elevation) + "\u00B0");
        mTilt.setText(NumberFormat.getInstance().format(gpsAet.tiltAngle) + "\u00B0");

        // Stored on the record so that launchLOS can send azimuthMagDec and elevation to the
        // camera activity.
        losData.mGPSAET = gpsAet;
        displayLOSImageIfAny(losData);
        mLosVm.saveDataToDB(losData);
    }

    @Override
    protected void onWorkFlowDBChange() {
        super.onWorkFlowDBChange();
        // Every workflow database change refreshes the top bar status for this step's id.
        mWorkflowVM.checkAndUpdateTopBarStatus(getWorkFlowId());
    }

    @Override
    protected String getWorkFlowId() {
        // The same id is passed to checkAndUpdateTopBarStatus in onWorkFlowDBChange.
        return "LOS";
    }
}
