/*
 * Shows the photo questions for each work-flow order and launches CameraLauncher to capture or
 * import a photo for the tapped question. PhotoVM renders the list data; each emission of its UI
 * data builds a new PhotoScreenAdapter, which calls back into this fragment to capture, save,
 * alert and look up PhotoData. A capture runs from captureImage through startIntent to
 * onActivityResult, which hands the result to PhotoVM together with the item saved in
 * mSelectedItem. onResume and onWorkFlowEnter refill mPhotoDataHashMap and rely on mPhotoViewModel
 * having been set in initViewModel.
 */
package com.raltavia.oasis.view;

import android.app.Activity;
import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;

import com.raltavia.oasis.R;
import com.raltavia.oasis.adapters.PhotoScreenAdapter;
import com.raltavia.oasis.model.outbound.pojo.workflow.PhotoData;
import com.raltavia.oasis.repository.ConfigRepository;
import com.raltavia.oasis.utilities.helper.DateHelper;
import com.raltavia.oasis.utilities.helper.DialogUtil;
import com.raltavia.oasis.utilities.helper.FirebaseUtil;
import com.raltavia.oasis.utilities.helper.FormatUtil;
import com.raltavia.oasis.utilities.pojo.DialogInfo;
import com.raltavia.oasis.utilities.pojo.PhotoScreenAdapterListItem;
import com.raltavia.oasis.utilities.pojo.WorkFlowOrderGroupInfo;
import com.raltavia.oasis.view.custom.ExpandCollapseTabView;
import com.raltavia.oasis.view.custom.LinearLayoutManagerWithSmoothScroller;
import com.raltavia.oasis.viewmodel.BaseWorkFlowVM;
import com.raltavia.oasis.viewmodel.PhotoVM;
import com.raltavia.oasis.viewmodel.WorkFlowVM;

import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

import timber.log.Timber;

public class PhotoFragment extends BaseWorkFlowFragment implements ExpandCollapseTabView.TabSelectedListener, PhotoScreenAdapter.CallbackListener {
    /**
     * Request code passed to startActivityForResult in startIntent and matched in onActivityResult
     * to pick out camera results.
     */
    private static final int CAMERA_RESULT = 100;
    private PhotoVM mPhotoViewModel;
    private RecyclerView mParentRecycleView;
    private ExpandCollapseTabView mExpandCollapseTab;
    private PhotoScreenAdapter mPhotoScreenAdapter;
    private Context mContext;
    private WorkFlowOrderGroupInfo mWorkFlowOrderGroupInfo;
    /**
     * Order id to PhotoData, replaced on every renderFsoDetailUI call; onActivityResult and
     * getPhotoData read it, so a render must have run before either is used.
     */
    private HashMap<String, PhotoData> mPhotoDataHashMap;
    private DialogUtil mDialogUtil;
    /**
     * Item whose capture is in progress, set by captureImage and read back once the camera result
     * returns.
     */
    private PhotoScreenAdapterListItem mSelectedItem;
    private CheckBox mImportCheckbox;
    /**
     * Copy of the import checkbox; true sends sourceType 2 and the gallery label, false sends
     * sourceType 1 and the camera label.
     */
    private boolean mShouldImageImport = false;
    /**
     * Set by modifyRequiredResumeFlag or the record bottom menu; the next onResume clears it and
     * re-renders once.
     */
    private boolean mRequireOnResume = false;
    private String mWorkflow = null;
    /**
     * Blocks a second launch while one is pending; cleared in onActivityResult whatever the result
     * code, so a cancelled capture can be retried.
     */
    private boolean mCanOpenCamera = true;

    public static PhotoFragment newInstance() { return  new PhotoFragment(); }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.mWorkFlowOrderGroupInfo = this.getWorkFlowOrderGroupInfo();

        if(getArguments() != null) {
            // Stays null when no arguments are given, and that null is what getWorkFlowId returns
            // and setScreenName receives.
            this.mWorkflow = getArguments().getString("workflow");
        }
    }

    @Override
    protected int getLayout() {
        return R.layout.fragment_photo;
    }
    @Override
    protected void removeObservers() {

    }
    @Override
    protected void initViews(View view) {
        Timber.i("initViews");
        mDialogUtil = new DialogUtil();

        mImportCheckbox = (CheckBox) view.findViewById(R.id.import_checkbox);
        mImportCheckbox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each click copies the checkbox state into the flag that startIntent reads.
                if(mImportCheckbox.isChecked()) {
                    mShouldImageImport = true;
                } else {
                    mShouldImageImport = false;
                }
            }
        });

        mExpandCollapseTab = (ExpandCollapseTabView) view.findViewById(R.id.expand_collapse_tab);
        // Tab 0 is the expand tab, so the list starts expanded.
        mExpandCollapseTab.setTab(0);
        mExpandCollapseTab.setTabSelectionListener(this);

        mParentRecycleView = (RecyclerView) view.findViewById(R.id.fso_detail_recycle);
        // mContext comes from onAttach, which runs before the view is built.
        mParentRecycleView.setLayoutManager(new LinearLayoutManagerWithSmoothScroller(this.mContext));
    }

    @Override
    protected String getWorkFlowId() {
        return mWorkflow;
    }

    @Override
    protected void initViewModel() {
        Timber.i("initViewModel");
        mPhotoViewModel =  ViewModelProviders.of(this).get(PhotoVM.class);
        mPhotoViewModel.setScreenName(this.mWorkflow);
        // WorkFlowVM is scoped to the activity so it is shared across its fragments, while PhotoVM
        // is scoped to this fragment.
        this.mWorkflowVM = ViewModelProviders.of(getActivity()).get(WorkFlowVM.class);
        this.observeUIData();
        observeDialogAlert();
    }

    private void observeUIData() {
        Timber.i("observeUIData");
        // Each emission replaces the adapter, so the tab callbacks work only after the first
        // emission has arrived.
        this.mPhotoViewModel.getUiData().observe(this, data -> {
            mPhotoScreenAdapter = new PhotoScreenAdapter(getActivity(), data, mWorkflow);
            mPhotoScreenAdapter.setListener(PhotoFragment.this);
            mParentRecycleView.setAdapter(mPhotoScreenAdapter);
        });
    }

    @Override
    protected BaseWorkFlowVM getViewModel() {
        return mPhotoViewModel;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The flag is cleared first so the refresh runs once per request.
        if(this.mRequireOnResume) {
            this.mRequireOnResume = false;
            if(mImportCheckbox != null) {
                this.mShouldImageImport = false;
                mImportCheckbox.setChecked(false);
            }
            // The import checkbox is reset before the re-render, so the next capture defaults to
            // the camera.
            mPhotoDataHashMap = this.mPhotoViewModel.renderFsoDetailUI(this.mWorkFlowOrderGroupInfo);
            this.mWorkflowVM.checkAndUpdateTopBarStatus(this.getWorkFlowId());
        }
    }

    @Override
    protected void onWorkFlowEnter()
    {
        if(mImportCheckbox != null) {
            this.mShouldImageImport = false;
            mImportCheckbox.setChecked(false);
        }
        // Entering the work flow always rebuilds the PhotoData map and returns to the expand tab.
        mPhotoDataHashMap = this.mPhotoViewModel.renderFsoDetailUI(this.mWorkFlowOrderGroupInfo);
        mExpandCollapseTab.setTab(0);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.mContext = context;
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onExpandCollapseTabSelected(int position) {
        // Tab 0 expands all orders, tab 1 collapses them
        switch (position) {
            case 0:
                this.mPhotoScreenAdapter.expandCollapseOrderData(true);
                break;
            case 1:
                this.mPhotoScreenAdapter.expandCollapseOrderData(false);
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent resultIntent) {
        super.onActivityResult(requestCode, resultCode, resultIntent);

        // Cleared before the result checks, so a failed or cancelled capture also allows the
        // camera to open again.
        this.mCanOpenCamera = true;

        if (requestCode == CAMERA_RESULT && resultCode == Activity.RESULT_OK) {

            Bundle bundle =  new Bundle();
            // The analytics value "through" is 1 for a gallery import and 0 for a camera capture.
            if(this.mShouldImageImport)
                bundle.putInt("through", 1);
            else
                bundle.putInt("through", 0);
            FirebaseUtil.logEvent("capture_photo", bundle);

            if (this.mSelectedItem != null) {
                boolean result;
                // Looked up by the selected item's order id; photoData is null if that order is
                // not in the map.
                PhotoData photoData = this.mPhotoDataHashMap.get(this.mSelectedItem.workflowOrderInfo.orderId);
                result = mPhotoViewModel.processCaptureImage(resultIntent, this.mSelectedItem, photoData);
                // The adapter is refreshed only when processCaptureImage reports success.
                if(result)
                    this.mPhotoScreenAdapter.notifyDataSetChanged();
            }
        }
    }

    private void observeDialogAlert() {
        Timber.d("observeDialogAlert");

        this.mPhotoViewModel.getDialogAlertInfo().observe(this, new Observer<DialogInfo>() {
            @Override
            public void onChanged(@Nullable DialogInfo dialogInfo) {
                // Each DialogInfo emitted by PhotoVM is shown as it arrives.
                mDialogUtil.showDialog(getContext(), dialogInfo);
            }
        });
    }

    private SharedPreferences getSharedPreference()
    {
        return PreferenceManager.getDefaultSharedPreferences(getContext());
    }

    @Override
    public void captureImage(PhotoScreenAdapterListItem photoScreenAdapterListItemData) {
        Timber.i("captureImage");

        // If a launch is already pending the tap is ignored.
        if (mCanOpenCamera) {
            mCanOpenCamera = false;

            mSelectedItem = photoScreenAdapterListItemData;

            String strTitle = mSelectedItem.questionData.getId() + " " + mSelectedItem.questionData.getDesc();
            // Required questions get a "* " prefix when getReq equals "1", for example id "Q5" and
            // desc "Front" become "* Q5 Front".
            if(photoScreenAdapterListItemData.questionData.getReq() != null && photoScreenAdapterListItemData.questionData.getReq().equals("1"))
                strTitle = "* " + strTitle;

            this.startIntent(photoScreenAdapterListItemData, strTitle);
        }
    }

    @Override
    public void captureImage(PhotoScreenAdapterListItem photoScreenAdapterListItemData, String strTitle) {
        if (mCanOpenCamera) {
            mCanOpenCamera = false;

            mSelectedItem = photoScreenAdapterListItemData;
            // The caller's title overwrites the question's description on the item itself before
            // launching.
            this.mSelectedItem.questionData.setDesc(strTitle);
            this.startIntent(photoScreenAdapterListItemData, strTitle);
        }
    }

    public void startIntent(PhotoScreenAdapterListItem photoScreenAdapterListItemData, String strTitle) {
        Timber.i("startIntent");
        // The multiplier stays 0 when the config value is missing; a non-numeric value makes
        // parseInt throw NumberFormatException.
        int photoResolution = 0;
        String temp = ConfigRepository.getInstance().getUserConfigScreenValue("PHOTO_RESOLUTION");
        if (!FormatUtil.isNullOrEmpty(temp))
            photoResolution = Integer.parseInt(temp);

        boolean isExportable = false;
        // Export is enabled only when the value parses to exactly 1.
        temp = ConfigRepository.getInstance().getUserConfigScreenValue("PHOTO_EXPORT");
        if (!FormatUtil.isNullOrEmpty(temp)) {
            if (Integer.parseInt(temp) == 1)
                isExportable = true;
        }

        Date photoTakenDateTime = Calendar.getInstance().getTime();
        String photoTakenDate = DateHelper.getInstance().getDateString(photoTakenDateTime);
        String installerIDString = "IN" + photoScreenAdapterListItemData.workflowOrderInfo.BASIC_INFO.INSTALLER_ID;
        String photoTakenTime = DateHelper.getInstance().getTimeString(photoTakenDateTime);
        // Milliseconds are spliced in before the first space, so a time of "10:15:30 AM" at 123 ms
        // becomes "10:15:30:123 AM". 7 ms gives ":7" with no padding, and a time string with no
        // space makes substring throw.
        long photoTakenTimeMillisecond = photoTakenDateTime.getTime() % 1000;
        photoTakenTime = photoTakenTime.substring(0, photoTakenTime.indexOf(' ')) + ":" + photoTakenTimeMillisecond + photoTakenTime.substring(photoTakenTime.indexOf(' '));

        Intent cameraIntent = new Intent(getActivity(), CameraLauncher.class);
        // File name is the question's last photo index as text.
        cameraIntent.putExtra("fileName", Integer.toString(photoScreenAdapterListItemData.questionData.getLastPhotoIndex()));
        if(this.mShouldImageImport) {
            cameraIntent.putExtra("sourceType", 2);
            cameraIntent.putExtra("quesDesc", strTitle + getResources().getString(R.string.gallery));
        } else {
            cameraIntent.putExtra("sourceType", 1);
            cameraIntent.putExtra("quesDesc", strTitle + getResources().getString(R.string.camera));
        }

        // Folder is orderId_arrivalCount/workflow, so order 5001 on arrival 2 in workflow W1 gives
        // "5001_2/W1"; the subfolder is the question id.
        cameraIntent.putExtra("folderName", photoScreenAdapterListItemData.workflowOrderInfo.orderId+"_"+photoScreenAdapterListItemData.arrivalCount+"/"+mWorkflow);
        cameraIntent.putExtra("subFolderName", photoScreenAdapterListItemData.questionData.getId());
        cameraIntent.putExtra("isExportRequire", isExportable);

        cameraIntent.putExtra("screen", ConfigRepository.getInstance().getWorkFlowNameById(this.mWorkflow));
        cameraIntent.putExtra("sanFsoText", photoScreenAdapterListItemData.workflowOrderInfo.SAN + ", " + photoScreenAdapterListItemData.workflowOrderInfo.SO_ID);
        cameraIntent.putExtra("perIdDateText", installerIDString + ", " + photoTakenDate + ", " + photoTakenTime);
        cameraIntent.putExtra("locationText", photoScreenAdapterListItemData.latLong);

        cameraIntent.putExtra("quality", 75);
        // The 640x480 base is scaled by the configured multiplier, so 2 gives 1280x960 and the
        // default 0 gives 0x0.
        cameraIntent.putExtra("targetWidth", 640 * photoResolution);
        cameraIntent.putExtra("targetHeight", 480 * photoResolution);
        cameraIntent.putExtra("destinationType", 0);
        cameraIntent.putExtra("correctOrientation", true);

        // The result comes back to onActivityResult with CAMERA_RESULT.
        startActivityForResult(cameraIntent, CAMERA_RESULT);
    }

    @Override
    public void saveDataToDB(PhotoScreenAdapterListItem adapterData, PhotoData photoCalloutInfoData) {
        Timber.i("saveDataToDB");
        // Persistence is left entirely to PhotoVM.
        mPhotoViewModel.saveDataToDB(adapterData, photoCalloutInfoData);
    }

    @Override
    public void showAlert(int type, int icon, String title, int positive, int negative, DialogUtil.AlertButtonClickListener okListener, DialogUtil.AlertButtonClickListener cancelListener)
    {
        // The dialog is shown directly here rather than through the LiveData that
        // observeDialogAlert watches.
        DialogInfo dialogInfo = this.mPhotoViewModel.prepareAlertDialog(DialogInfo.DIALOG_ALERT, negative, positive, type, icon, title, okListener, cancelListener);
        this.mDialogUtil.showDialog(getContext(), dialogInfo);
    }

    @Override
    public void modifyRequiredResumeFlag()
    {
        // The adapter calls this to ask for a re-render on the next onResume.
        this.mRequireOnResume = true;
    }

    @Override
    public PhotoData getPhotoData(String orderID) {
        // Returns null for an order id that is not in the last rendered map.
        return this.mPhotoDataHashMap.get(orderID);
    }

    @Override
    protected void onWorkFlowDBChange() {
        Timber.i("onWorkFlowDBChange");

        super.onWorkFlowDBChange();
        // After the base handling, the top bar status for this workflow id is refreshed.
        this.mWorkflowVM.checkAndUpdateTopBarStatus(this.getWorkFlowId());
    }

    @Override
    protected void onClickBottomMenu(String menuName) {
        super.onClickBottomMenu(menuName);
        // Opening the record menu marks the list for a re-render when the fragment resumes.
        if(menuName.equals(getString(R.string.bottom_menu_record))) {
            this.mRequireOnResume = true;
        }
    }

}
