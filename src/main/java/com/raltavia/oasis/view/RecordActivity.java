/*
 * Drives the records screen for one order group. It resolves the group from the serializable info
 * in the launching intent, asks RecordVM for the record list and shows it in a RecyclerView
 * through RecordAdapter, whose callbacks come back here for submit, export, delete and
 * workflow-image clicks. Submitting runs a delayed IVR check against last attempts in the
 * DEPT_COMPLETE workflow, may ask for confirmation, and then lets UploadDataVM upload. LiveData
 * observers turn progress states into dialogs, and a Handler turns outcomes into alerts followed
 * by a reload of the list. The mIsSubmitDataClicked flag is the shared state that lets the upload
 * observers act only after the user pressed submit.
 */
package com.raltavia.oasis.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.BottomNavigationView;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.content.ContextCompat;
import android.support.v4.util.Pair;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.akexorcist.localizationactivity.ui.LocalizationActivity;
import com.raltavia.oasis.R;
import com.raltavia.oasis.adapters.RecordAdapter;
import com.raltavia.oasis.model.inbound.database.OrderEntity;
import com.raltavia.oasis.model.inbound.pojo.IvrCheckInB;
import com.raltavia.oasis.model.inbound.pojo.OrderGroupInB;
import com.raltavia.oasis.model.inbound.pojo.OrderInB;
import com.raltavia.oasis.others.BottomNavigationBehavior;
import com.raltavia.oasis.repository.ConfigRepository;
import com.raltavia.oasis.repository.OrderRepository;
import com.raltavia.oasis.repository.WorkFlowRepository;
import com.raltavia.oasis.utilities.constants.OrderConstant;
import com.raltavia.oasis.utilities.helper.DialogUtil;
import com.raltavia.oasis.utilities.helper.FirebaseUtil;
import com.raltavia.oasis.utilities.helper.FormatUtil;
import com.raltavia.oasis.utilities.helper.OrderUtil;
import com.raltavia.oasis.utilities.helper.en_route.BackgroundLocationService;
import com.raltavia.oasis.utilities.pojo.DialogInfo;
import com.raltavia.oasis.utilities.pojo.OrderGroupInBInfo;
import com.raltavia.oasis.view.custom.ExpandCollapseTabView;
import com.raltavia.oasis.view.custom.allrecord.ExpandBorderItemDecoration;
import com.raltavia.oasis.viewmodel.OasisActivityVM;
import com.raltavia.oasis.viewmodel.RecordVM;
import com.raltavia.oasis.viewmodel.UploadDataVM;
import com.raltavia.oasis.viewmodel.WorkFlowVM;

import io.realm.RealmResults;

import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

/**
 * <p>Shows the records of a work order group and lets the user upload, export or delete them</p>
 */
public class   RecordActivity extends LocalizationActivity implements RecordAdapter.OnItemClickListener, BottomNavigationView.OnNavigationItemSelectedListener {

    public static final int REQUEST_CODE_RECORD = 700;
    /**
     * Filled by initBottomNavigationTitles and compared with the tapped item's title in
     * handleBottomNavigation, so they must be set before any navigation item is selected; being
     * static they are shared by every instance of the activity.
     */
    private static String BOTTOM_MENU_HOME;
    private static String BOTTOM_MENU_LOGOUT;
    private static String BOTTOM_MENU_FSO_DETAIL;

    private RecordVM mRecordViewModel;
    private OasisActivityVM mViewModel;
    private DialogUtil mDialogUtil;
    private TextView mNoRecordTxt;
    private Toolbar mRecordToolbar;
    private RecordAdapter mRecordAdapter;
    private UploadDataVM mUploadViewModel;
    private ExpandCollapseTabView mExpandCollapseTab;
    private RecyclerView mRecyclerView;
    ExpandBorderItemDecoration mExpandBorderItemDecoration;

    /**
     * Gates the upload observers below: while false, upload progress states and server responses
     * are ignored.
     */
    private boolean mIsSubmitDataClicked;
    private WorkFlowVM mWorkflowVM;
    private BottomNavigationBehavior mBottomNavigationBehavior;
    private BottomNavigationView mBottomNavigationView;
    private OrderGroupInBInfo mOrderGroupInBInfo;


    /**
     * START_UPLOAD is a value of the upload progress state LiveData, while ALREADY_UPLOAD through
     * EXPORT_FINISH are message codes for mHandler; the two numberings differ, e.g. progress state
     * 2 is sent on as UPLOAD_FINISH (1).
     */
    private final static int START_UPLOAD = 200;
    private final static int ALREADY_UPLOAD = 2;
    private final static int UPLOAD_FAILED = 3;
    private final static int NO_CONNECTION_EXIST = 4;
    private final static int UPLOAD_FINISH = 1;
    private final static int EXPORT_FINISH = 0;

    /**
     * Message code for ivrAndSubmitDataHandler, which never receives the alert codes above.
     */
    private final static int MSG_CHECK_IVR_SUBMIT_DATA = 5;

    public static String ACTION_OPEN_RECORD_WITHOUT_WORKFLOW_OPENED = "action_open_record_without_workflow_opened";
    /**
     * True only when the intent action equals ACTION_OPEN_RECORD_WITHOUT_WORKFLOW_OPENED, ignoring
     * case; onFsoClicked then starts WorkFlowActivity itself instead of only returning a result.
     */
    private boolean isRecordOpenedButNoWorkFlowActivity = false;

    private OrderGroupInB mOrderGroupInB;
    private String fsoID;
    /**
     * Created without a Looper, so it handles messages on the looper of the thread that builds the
     * activity, the main thread, where dialogs and views are used.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Each code picks a title and message for a one-button alert; a code with no branch
            // shows nothing but still reaches the reload below.
            if (msg.what == UPLOAD_FINISH) {
                displayAlert(R.string.success, R.string.upload_success_txt);
                // Only a finished upload clears the submit flag; after the other outcomes it stays
                // set, so later upload states and server responses keep being handled.
                mIsSubmitDataClicked = false;
            } else if (msg.what == EXPORT_FINISH) {
                displayAlert(R.string.success, R.string.export_success_txt);
            } else if (msg.what == ALREADY_UPLOAD) {
                displayAlert(R.string.error, R.string.already_uploaded_txt);
            } else if (msg.what == UPLOAD_FAILED) {
                displayAlert(R.string.error, R.string.upload_failed_txt);
            } else if (msg.what == NO_CONNECTION_EXIST) {
                displayAlert(R.string.error, R.string.installation_portal_error);
            }
            //Reload the record list after every message so it shows the current data
            mRecordViewModel.getRecordScreenData(mOrderGroupInB);
        }
    };

    /**
     * A separate handler lets pending IVR checks be cleared with removeCallbacksAndMessages
     * without dropping mHandler's alert messages.
     */
    Handler ivrAndSubmitDataHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {

            if (msg.what == MSG_CHECK_IVR_SUBMIT_DATA) {
                checkIvrAndSubmitDataToServer();
            }
            // Returning false lets the Handler's own handleMessage run as well, which is not
            // overridden here.
            return false;
        }
    });

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // RecordVM is fetched before setContentView because it decides the theme, and the theme
        // has to be set before the layout is inflated for its attributes to apply.
        mRecordViewModel = ViewModelProviders.of(this).get(RecordVM.class);
        if (mRecordViewModel.isThemeDark())
            setTheme(R.style.AppTheme_Dark);
        else
            setTheme(R.style.AppTheme_Light);
        setContentView(R.layout.activity_record);

        mDialogUtil = new DialogUtil();
        mRecyclerView = findViewById(R.id.record_recycler_view);
        mRecordToolbar = findViewById(R.id.record_toolbar);
        mExpandCollapseTab = findViewById(R.id.expand_collapse_tab);
        mNoRecordTxt = findViewById(R.id.no_record_txt);
        setSupportActionBar(mRecordToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        mRecordToolbar.setTitle(getResources().getString(R.string.records));
        mRecordToolbar.setTitleTextColor(ContextCompat.getColor(this, android.R.color.white));
        mRecordToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mViewModel = ViewModelProviders.of(this).get(OasisActivityVM.class);

        //the action tells whether this screen was opened without the workflow screen
        if (!FormatUtil.isNullOrEmpty(getIntent().getAction())) {
            // The null-or-empty check above keeps equalsIgnoreCase from running on a missing
            // action.
            isRecordOpenedButNoWorkFlowActivity = getIntent().getAction().
                    equalsIgnoreCase(ACTION_OPEN_RECORD_WITHOUT_WORKFLOW_OPENED);
        }
        mOrderGroupInBInfo = (OrderGroupInBInfo) getIntent().
                getSerializableExtra(OrderConstant.KEY_INTENT_EXTRA_ORDER_GROUP_INB_INFO);
        // A null result leaves the list unloaded; the submit and export handlers check for null
        // before doing anything.
        mOrderGroupInB = OrderRepository.getInstance().getOrderGroupInB(mOrderGroupInBInfo);

        //Fetch the record data of the order group; without it nothing is displayed
        if (mOrderGroupInB != null) mRecordViewModel.getRecordScreenData(mOrderGroupInB);

        mUploadViewModel = ViewModelProviders.of(this).get(UploadDataVM.class);
        // Observers are registered after the first load request; LiveData hands its latest value
        // to an observer once the activity is started, so the data requested above still reaches
        // the list.
        observeRecordItemList();
        observeUploadingProgress();
        observeExportProgress();
        observeServerResponseForAttachment();
        observeServerResponseForTextData();
        observeIvrResponse();
        observeDialogInfo();
        observeDeleteOperation();
        observeIvrError();
        observerServerMsgError();

        // Also fills the static menu titles that taps are matched against, so it has to run before
        // the bar can be used.
        initBottomNavigation();

        // Position 0 expands and position 1 collapses every workflow section through RecordVM;
        // other positions are ignored.
        mExpandCollapseTab.setTabSelectionListener(new ExpandCollapseTabView.TabSelectedListener() {
            @Override
            public void onExpandCollapseTabSelected(int position) {
                if (position == 0){
                    mRecordViewModel.expandAllWorkFlow();
                }else if (position == 1){
                    mRecordViewModel.collapseAllWorkFlow();
                }
            }
        });
    }

    /**
     * Text error messages from the IVR check go to RecordVM, which chooses the reaction;
     * observeIvrError does the same for numeric statuses.
     */
    private void observerServerMsgError() {
        mRecordViewModel.getIvrCheckServerMsgError().observe(this, new Observer<String>() {
            @Override
            public void onChanged(@Nullable String msg) {
                mRecordViewModel.handleServerError(msg);
            }
        });
    }

    private void observeIvrError() {
        mRecordViewModel.getIvrCheckServerError().observe(this, new Observer<Integer>() {
            @Override
            public void onChanged(@Nullable Integer errorStatus) {
                mRecordViewModel.handleServerError(errorStatus);
            }
        });
    }

    /**
     * The Boolean value is not read: any emission opens OasisActivity and closes this screen.
     */
    private void observeDeleteOperation() {
        mRecordViewModel.getDeleteCompletedSingleLiveEvent().observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(@Nullable Boolean isDeleteCompeted) {
                Intent intent = new Intent(RecordActivity.this, OasisActivity.class);
                startActivity(intent);
                finish();
            }
        });
    }

    /**
     * Shows whatever DialogInfo RecordVM emits, so the view model can raise dialogs without
     * holding the activity.
     */
    private void observeDialogInfo() {
        mRecordViewModel.getDialogInfoSingleLiveEvent().observe(this, new Observer<DialogInfo>() {
            @Override
            public void onChanged(@Nullable DialogInfo dialogInfo) {
                mDialogUtil.showDialog(RecordActivity.this, dialogInfo);
            }
        });
    }

    /**
     * The behavior is attached through CoordinatorLayout params, so the navigation view has to sit
     * directly inside a CoordinatorLayout; any other parent makes this cast throw.
     */
    private void initBottomNavigation() {
        mBottomNavigationView = findViewById(R.id.navigation);
        mBottomNavigationBehavior = new BottomNavigationBehavior();
        mBottomNavigationBehavior.disableShiftMode(mBottomNavigationView);
        CoordinatorLayout.LayoutParams layoutParams = (CoordinatorLayout.LayoutParams) mBottomNavigationView.getLayoutParams();
        layoutParams.setBehavior(mBottomNavigationBehavior);
        mBottomNavigationView.setOnNavigationItemSelectedListener(this);
        initBottomNavigationTitles();
    }

    private void initBottomNavigationTitles() {
        BOTTOM_MENU_HOME = getString(R.string.bottom_menu_home);
        BOTTOM_MENU_LOGOUT = getString(R.string.bottom_menu_logout);
        BOTTOM_MENU_FSO_DETAIL = getString(R.string.bottom_menu_fso_details);
    }

    /**
     * Rebuilds the menu from two parallel resources: item i gets the i-th string as title, the
     * i-th drawable of the typed array as icon and i as its id, so the icon array needs at least
     * as many entries as the string array.
     */
    private void updateBottomNavigation(BottomNavigationView bottomNavigationView, int stringArray, int iconArray) {

        bottomNavigationView.getMenu().clear();
        for (int i = 0; i < getResources().getStringArray(stringArray).length; i++) {
            String text = getResources().getStringArray(stringArray)[i];
            @SuppressLint("ResourceType")
            Drawable icon = getResources().obtainTypedArray(iconArray).getDrawable(i);
            bottomNavigationView.getMenu().add(Menu.NONE, i, Menu.NONE, text).setIcon(icon);
        }

        BottomNavigationBehavior bottomNavigationBehavior = new BottomNavigationBehavior();
        bottomNavigationBehavior.disableShiftMode(bottomNavigationView);
        bottomNavigationView.setVisibility(View.VISIBLE);
    }

    /**
     * Items are matched by title text, not id; a title matching none of the cached strings does
     * nothing beyond keeping the bar visible.
     */
    private void handleBottomNavigation(BottomNavigationView bottomNavigationView, MenuItem item) {
        getSupportFragmentManager().beginTransaction();
        bottomNavigationView.setVisibility(View.VISIBLE);
        String strMenuTitle = item.getTitle().toString();
        Timber.d("handleBottomNavigation" + strMenuTitle);
        // Home returns RESULT_OK with FINISH_WORKFLOW_ACTIVITY set to 0 for the caller; the menu
        // rebuild and navigateTo still run after finish, since finish only schedules the close.
        if (strMenuTitle.equals(BOTTOM_MENU_HOME)) {
            Intent mIntent = new Intent();
            mIntent.putExtra("FINISH_WORKFLOW_ACTIVITY", 0);
            setResult(RESULT_OK, mIntent);
            finish();
            updateBottomNavigation(bottomNavigationView, R.array.home_strings, R.array.home_icons);
            mViewModel.navigateTo(2000);
        } else if (strMenuTitle.equals(BOTTOM_MENU_FSO_DETAIL)) {
            // onFsoClicked also finishes the activity, so navigateTo is called on a closing
            // screen.
            onFsoClicked();
            mViewModel.navigateTo(2006);
        } else if (strMenuTitle.equals(BOTTOM_MENU_LOGOUT)) {
            // The session is marked logged out before LoginActivity opens, and the left-to-right
            // slide is applied after finish.
            mViewModel.setLoggedOut(true);
            Intent intent = new Intent(this, LoginActivity.class);
            startActivity(intent);
            finish();
            animateLeftToRight();
            mViewModel.navigateTo(2003);
        }
    }

    private void animateLeftToRight() {
        overridePendingTransition(R.anim.slide_from_left, R.anim.slide_to_right_anim);
    }

    /**
     * observes the record item list. the list have everything that needs to be shown to the list
     */
    private void observeRecordItemList() {
        // The first emission builds the adapter, layout manager and border decoration once; later
        // emissions only pass the new list to the adapter.
        mRecordViewModel.getRecordItemList().observe(this, (recordItemList) -> {
            // An empty list swaps the list and expand/collapse tab for the no-record text; the
            // branch below still runs, so an adapter is created even for an empty list.
            if (recordItemList.size() == 0) {
                mRecyclerView.setVisibility(View.GONE);
                mExpandCollapseTab.setVisibility(View.GONE);
                mNoRecordTxt.setVisibility(View.VISIBLE);
            }
            if (mRecordAdapter == null) {
                mRecordAdapter = new RecordAdapter(this, recordItemList, mRecordViewModel);
                mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
                mExpandBorderItemDecoration = new ExpandBorderItemDecoration(this, mRecyclerView);
                mRecordViewModel.updateBorderDecorator(mExpandBorderItemDecoration);

                mRecyclerView.setAdapter(mRecordAdapter);
                mRecordAdapter.setOnItemClickListener(this);
            } else {
                mRecordAdapter.update(recordItemList);
            }
        });
    }

    /**
     * <p>observes the uploading activity. Whenever data is being uploaded, a progress dialog is shown</p>
     */
    private void observeUploadingProgress() {
        // START_UPLOAD shows a progress dialog; states 2, 3, 5 and 6 become the messages
        // UPLOAD_FINISH, ALREADY_UPLOAD, UPLOAD_FAILED and NO_CONNECTION_EXIST, and any other
        // value is ignored.
        mUploadViewModel.getUploadingProgressState().observe(this, (progressState) -> {
            if (mIsSubmitDataClicked) {
                if (progressState == START_UPLOAD) {
                    DialogInfo dialogInfo = new DialogInfo();
                    dialogInfo.dialogType = DialogInfo.DIALOG_PROGRESS;
                    dialogInfo.resMessage = R.string.uploading;
                    mDialogUtil.showDialog(this, dialogInfo);
                } else {
                    // Going through mHandler means each outcome ends with an alert plus a reload
                    // of the record list.
                    if (progressState == 2)
                        mHandler.sendEmptyMessage(UPLOAD_FINISH);
                    else if (progressState == 3)
                        mHandler.sendEmptyMessage(ALREADY_UPLOAD);
                    else if (progressState == 5)
                        mHandler.sendEmptyMessage(UPLOAD_FAILED);
                    else if (progressState == 6)
                        mHandler.sendEmptyMessage(NO_CONNECTION_EXIST);
                }
            }
        });
    }

    /**
     * <p>displays a alert dialog with the given message passed through the resMessage paramerer but
     * with the given title as per the resTitle paramerer</p>
     *
     * @param resTitle   string resource to show as the dialog title
     * @param resMessage string resource to show as the dilog message
     */
    private void displayAlert(int resTitle, int resMessage) {
        // The three trailing nulls mean there is no text message and no click listeners.
        DialogInfo dialogInfo = mUploadViewModel.prepareAlertDialog(DialogInfo.DIALOG_ALERT, R.string.ok, DialogInfo.NULL_RESOURCE,
                resTitle, resMessage, null, null, null);
        // The alert has only an OK button, because the negative button resource is NULL_RESOURCE.
        mDialogUtil.showAlertDialog(this, dialogInfo);
    }

    /**
     * <p>Observes the state for the export and shows the progress status accordingly</p>
     */
    private void observeExportProgress() {
        // True shows the export progress dialog; false posts EXPORT_FINISH, which brings the
        // success alert and a list reload. No flag gates this, so every export state change
        // reaches the screen.
        mUploadViewModel.getExportProgressState().observe(this, (isStarted) -> {
            if (isStarted) {
                DialogInfo dialogInfo = new DialogInfo();
                dialogInfo.dialogType = DialogInfo.DIALOG_PROGRESS;
                dialogInfo.resMessage = R.string.export;
                mDialogUtil.showDialog(this, dialogInfo);
            } else {
                mHandler.sendEmptyMessage(EXPORT_FINISH);
            }
        });

    }

    /**
     * <p>Observes the live data for the server responses for the upload of attachments. As soon as this
     * information is sent to the server, the listeners of this live data also gets the response. Then
     * it is the responsibility of this class to process the response appropriately</p>
     */
    private void observeServerResponseForAttachment() {
        // The flag check keeps responses that arrive while no submit from this screen is under way
        // from being processed.
        mUploadViewModel.getUploadAttachmentLiveData().observe(this, (serverResponse) -> {
            if (mIsSubmitDataClicked) mUploadViewModel.processResponseList(serverResponse);
        });
    }

    /**
     * <p>Observes live data from the server respone for text data upload, after which it is the
     * responsibility of this class to process the response data appropriately</p>
     */
    private void observeServerResponseForTextData() {
        // Text-data responses go on to processAttachments with false as the second argument, under
        // the same flag check.
        mUploadViewModel.getUploadTextLiveData().observe(this, (serverResponse) -> {
            if (mIsSubmitDataClicked)
                mUploadViewModel.processAttachments(serverResponse, false);
        });
    }

    /*
     * <p>Starts the IVR check and the upload of the order group's data</p>
     */
    @Override
    public void onSubmitDataToServerClicked() {
        // Without a resolved group the click does nothing.
        if (mOrderGroupInB != null) {
            mIsSubmitDataClicked = true;
            // The flag must be set before this setValue: the uploading observer reacts to it and
            // shows the progress dialog only because the flag is already true.
            mUploadViewModel.getUploadingProgressState().setValue(START_UPLOAD);

            //Run the check half a second later so the progress dialog is shown first
            ivrAndSubmitDataHandler.removeCallbacksAndMessages(null);
            ivrAndSubmitDataHandler.sendEmptyMessageDelayed(MSG_CHECK_IVR_SUBMIT_DATA, 500);
        }
    }

    /**
     * <p>Uploads the data right away if no order's last attempt is department complete, otherwise
     * asks the server for the IVR status of those orders first</p>
     */
    private void checkIvrAndSubmitDataToServer() {
        // Collects the order ids of the group so their last attempts in the DEPT_COMPLETE workflow
        // can be loaded.
        String[] an_soIdList = null;
        an_soIdList = OrderUtil.getInstance().getOrderIdList(mOrderGroupInB);

        RealmResults<OrderEntity> orderEntityList = WorkFlowRepository.getInstance()
                .getLastAttemptByWorkflow(an_soIdList, "DEPT_COMPLETE");
        // No such attempt means nothing needs an IVR check, so the upload starts at once;
        // otherwise the ids of those attempts go to RecordVM, whose answer arrives in
        // observeIvrResponse.
        if (FormatUtil.isNullOrEmpty(orderEntityList)) {
            uploadData();
        } else {
            List<String> submissionStrList = OrderUtil.getInstance().getSoIdList(orderEntityList);

            mRecordViewModel.checkIvrStatus(submissionStrList);
        }
    }

    @Override
    public void onExportClicked() {
        if (mOrderGroupInB != null) {
            DialogInfo dialogInfo = new DialogInfo();
            dialogInfo.dialogType = DialogInfo.DIALOG_PROGRESS;
            dialogInfo.resMessage = R.string.export;
            mDialogUtil.showDialog(this, dialogInfo);
            // Posting the export 500 ms later on the RecyclerView lets the progress dialog appear
            // first; the export of the group's FSO_ARRAY is then started from the main thread.
            mRecyclerView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    FirebaseUtil.logEvent("export_attachments_from_record", null);
                    mUploadViewModel.exportAllAttachments(mOrderGroupInB.FSO_ARRAY);
                }
            }, 500);

        }
    }

    @Override
    public void onDeleteClicked() {
        // The location service is stopped before the confirmation dialog appears, so it stays
        // stopped whatever the user answers.
        stopService(new Intent(this, BackgroundLocationService.class));
        showWarningDialogForDeletingRecord();
    }

    /**
     * <p>shows a warning dialog for getting a confirmation from the user for deleting the record</p>
     */
    private void showWarningDialogForDeletingRecord() {
        DialogInfo dialogInfo = new DialogInfo();
        dialogInfo.dialogType = DialogInfo.DIALOG_ALERT;
        dialogInfo.resTitle = R.string.warning;
        dialogInfo.resMessage = R.string.msg_all_record_delete_all_data;
        dialogInfo.resPosButtonText = R.string.yes;
        dialogInfo.resNegButtonText = R.string.no;
        // Only the Yes button deletes; completion arrives through observeDeleteOperation, which
        // leaves this screen.
        dialogInfo.posClickListener = () -> {
            FirebaseUtil.logEvent("delete_from_record", null);
            mRecordViewModel.deleteOrders(mOrderGroupInB);
        };
        mDialogUtil.showDialog(this, dialogInfo);
    }

    @Override
    public void onItemClick(int position) {

    }

    /**
     * triggered everytime a workflow image is clicked
     *
     * @param deptWorkFlowName the workflow name of the department whose image was clicked
     */
    @Override
    public void onWorkFlowImgClicked(String deptWorkFlowName) {
        // RecordVM decides whether the tap should leave this screen; when it does, the workflow
        // name goes back to the caller as WORK_FLOW_ID with RESULT_OK.
        boolean isNavigationRequired = mRecordViewModel.isWorkFlowNavigationReq(deptWorkFlowName);
        if (!isNavigationRequired)
            return;
        Intent intent = new Intent();
        intent.putExtra("WORK_FLOW_ID", deptWorkFlowName);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    private void onFsoClicked() {
        Intent intent = new Intent();
        // When a workflow screen opened this one, the result carries WORK_FLOW_ID FSO_DETAIL for
        // the caller; otherwise this screen starts WorkFlowActivity itself with the group info and
        // null order and workflow ids.
        if (!isRecordOpenedButNoWorkFlowActivity) {
            intent.putExtra("WORK_FLOW_ID", "FSO_DETAIL");
        } else {
            intent.setClass(RecordActivity.this, WorkFlowActivity.class);
            intent.putExtra(OrderConstant.KEY_INTENT_EXTRA_ORDER_GROUP_INB_INFO, mOrderGroupInBInfo);
            intent.putExtra(OrderConstant.KEY_INTENT_EXTRA_ORDER_ID, (String) null);
            intent.putExtra(OrderConstant.KEY_INTENT_EXTRA_OPEN_WORKFLOW_ID, (String) null);
            startActivity(intent);
            overridePendingTransition(R.anim.slide_from_right_anim, R.anim.slide_to_left_anim);
        }

        // In both cases the same intent becomes the result and the screen closes; in the second
        // case it also carries the WorkFlowActivity target and extras.
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
        handleBottomNavigation(mBottomNavigationView, item);
        // Returning false keeps the tapped item from being shown as selected; each of the three
        // matched items closes the screen anyway.
        return false;
    }

    private void observeIvrResponse() {
        mRecordViewModel.getIvrResponse().observe(this, new Observer<IvrCheckInB>() {
            @Override
            public void onChanged(@Nullable IvrCheckInB ivrCheckInB) {
                // Recomputes the DEPT_COMPLETE last attempts from the group's orders, as
                // checkIvrAndSubmitDataToServer did, so the IVR answer is compared with the
                // current database state.
                ArrayList<OrderInB> FSO_ARRAY = mOrderGroupInB.FSO_ARRAY;
                String[] an_soIdList = OrderUtil.getInstance().
                        getOrderIdList(FSO_ARRAY);
                RealmResults<OrderEntity> orderEntityList = WorkFlowRepository.getInstance()
                        .getLastAttemptByWorkflow(an_soIdList, "DEPT_COMPLETE");

                // OrderUtil splits the attempts against the IVR answer into two lists; an empty
                // first list lets the upload go ahead without asking.
                Pair<List<String>, List<String>> listPair = OrderUtil.getInstance()
                        .getDeptCompIvrFailList(ivrCheckInB, orderEntityList);

                List<String> ivrSuccessList = listPair.first;
                List<String> ivrFailList = listPair.second;

                if (FormatUtil.isNullOrEmpty(ivrSuccessList)) {
                    uploadData();
                } else {
                    String messageToDisplay = "";
                    // Joins the second list with commas, e.g. ids A, B and C give "A, B, C"; an
                    // empty list leaves the text empty.
                    for (int i = 0; i < ivrFailList.size(); i++) {
                        String fsoNumber = ivrFailList.get(i);
                        if (i == 0) {
                            messageToDisplay = fsoNumber;
                        } else {
                            messageToDisplay += ", " + fsoNumber;
                        }
                    }
                    // On Yes, the last attempts of the first list are switched to
                    // department-incomplete in the database before uploading; No has no listener,
                    // so nothing is uploaded.
                    DialogUtil.AlertButtonClickListener alertPosButtonClicked =  () -> {
                        WorkFlowRepository.getInstance()
                                .flipLastAttemptDeptToDeptIncomp(ivrSuccessList.toArray(new String[0]));
                        uploadData();
                    };
                    String msgFromServer = ConfigRepository.getInstance()
                            .getConfigMessage().IV_CHECK_UPLOAD_ERR_MSG;
                    // A configured server message replaces the built-in text when it is not null
                    // or empty, and the joined ids follow after a blank line.
                    String alertMessage = FormatUtil.isNullOrEmpty(msgFromServer)
                            ? getResources().getString(R.string.ivr_check_upload_error) : msgFromServer;
                    alertMessage += "\n\n" + messageToDisplay;
                    DialogInfo dialogInfo = mRecordViewModel.prepareAlertDialog(DialogInfo.DIALOG_ALERT, R.string.yes,
                            R.string.no, R.string.error, DialogInfo.NULL_RESOURCE, alertMessage, alertPosButtonClicked,
                            null);

                    mDialogUtil.showAlertDialog(RecordActivity.this, dialogInfo);
                }
            }
        });
    }

    /**
     * upload email data and the attachments
     */
    private void uploadData() {
        try {
            // The app's own version name is sent with the upload; if the package lookup throws,
            // the exception is printed and nothing is uploaded.
            String verCode = getVersionName();
            // isAnyDataToUpload is called with false as its second argument; when it finds
            // nothing, an error alert is shown instead of starting the upload.
            if (mUploadViewModel.isAnyDataToUpload(mOrderGroupInB.FSO_ARRAY, false)) {
                mUploadViewModel.startUploading(verCode);
            } else {
                displayAlert(R.string.error, R.string.no_data_to_upload);
            }

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads the version name of this app's own package via PackageManager with no extra flags.
     */
    private String getVersionName() throws PackageManager.NameNotFoundException {
        PackageManager manager = this.getPackageManager();
        PackageInfo info = manager.getPackageInfo(
                this.getPackageName(), 0);
        return info.versionName;
    }

}
