/*
 * Shows the workflow screen for one order group that arrives through the launching intent, placing
 * a WorkFlowFragment in the frame container and handing it the order data through the
 * activity-scoped WorkFlowVM. Bottom navigation taps are matched by their localized title and
 * either delegated to the fragment, routed through OasisActivityVM.navigateTo, or open
 * RecordActivity and LoginActivity. An auto-sync loop runs through AutoSyncVM and HomeVM: a
 * scheduled event starts a sync of the group's order ids, and an error or a dismiss-all dialog
 * schedules the next round. Auto upload starts in onResume and stops in onPause, and the shared
 * flag mIsAutoUploadingInProgress decides whether text upload responses go on to attachment
 * processing.
 */
package com.raltavia.oasis.view;

import android.arch.lifecycle.ViewModelProviders;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.BottomNavigationView;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.work.WorkInfo;
import androidx.work.WorkManager;

import com.akexorcist.localizationactivity.ui.LocalizationActivity;
import com.raltavia.oasis.R;
import com.raltavia.oasis.adapters.WorkFlowPagerAdapter;
import com.raltavia.oasis.model.inbound.pojo.OrderGroupInB;
import com.raltavia.oasis.others.BottomNavigationBehavior;
import com.raltavia.oasis.repository.OrderRepository;
import com.raltavia.oasis.utilities.constants.OrderConstant;
import com.raltavia.oasis.utilities.helper.DialogUtil;
import com.raltavia.oasis.utilities.helper.OrderUtil;
import com.raltavia.oasis.utilities.pojo.DialogInfo;
import com.raltavia.oasis.utilities.pojo.OrderGroupInBInfo;
import com.raltavia.oasis.utilities.pojo.WorkFlowOrderGroupInfo;
import com.raltavia.oasis.viewmodel.ArrivalGpsVM;
import com.raltavia.oasis.viewmodel.AutoSyncVM;
import com.raltavia.oasis.viewmodel.HomeVM;
import com.raltavia.oasis.viewmodel.OasisActivityVM;
import com.raltavia.oasis.viewmodel.UploadDataVM;
import com.raltavia.oasis.viewmodel.WorkFlowVM;

import timber.log.Timber;

public class WorkFlowActivity extends LocalizationActivity implements BottomNavigationView.OnNavigationItemSelectedListener, ZtpFragment.OnFragmentInteractionListener {

    /**
     * Holds the localized bottom menu titles; the string fields below are static, so every
     * instance overwrites them, and handleBottomNavigation compares item titles against them.
     */
    private static final String TAG = "WorkFlowActivity";
    private ViewPager mWorkFlowPager;
    private WorkFlowPagerAdapter mPagerAdapter;
    private BottomNavigationView mBottomNavigationView;
    private static String BOTTOM_MENU_SYNC;
    private static String BOTTOM_MENU_HOME;
    private static String BOTTOM_MENU_LOGOUT;
    private static String BOTTOM_MENU_SUPPORT;
    private static String BOTTOM_MENU_CONFIG;
    private static String BOTTOM_MENU_ALL_RECORD;
    private static String BOTTOM_MENU_RECORD;
    private static String BOTTOM_MENU_FULL_IP;
    private static String BOTTOM_MENU_FSO_DETAIL;
    private static String BOTTOM_MENU_MORE;
    private static String BOTTOM_HELP;
    private static String BOTTOM_USER_TIP;
    /**
     * Order group key read from the intent; it is reused for the repository lookup, for the
     * RecordActivity extra and for starting auto upload in onResume.
     */
    private OrderGroupInBInfo orderGroupInBInfo;
    /**
     * Also used as the sort order of the help item added by addUserTipButton, which places it
     * after the rebuilt menu entries whose order is Menu.NONE.
     */
    private static final int REQUEST_CODE_FSO = 101;
    private BottomNavigationBehavior mBottomNavigationBehavior;
    private WorkFlowVM mWorkflowVM;
    private OasisActivityVM mViewModel;
    private AutoSyncVM mAutoSyncVM;
    private HomeVM mHomeVM;
    private String[] mOrderIdList;
    private DialogUtil mDialogUtil;
    /**
     * Menu item id of the help entry that addUserTipButton and hideUserTipButton look up.
     */
    private static final int MENU_ITEM_ID_FOUR = 0;
    private UploadDataVM mUploadViewModel;
    /**
     * True while the WorkFlowVM auto-upload stream reports uploading; cleared early when the
     * upload progress state reaches 2.
     */
    private boolean mIsAutoUploadingInProgress = false;
    private WorkFlowFragment workFlowFragment;
    private ArrivalGpsVM mGpsVM;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The theme is chosen before setContentView so the layout is inflated with it.
        super.onCreate(savedInstanceState);
        mDialogUtil = new DialogUtil();
        // ViewModelProviders.of(this) scopes every view model to this activity, so fragment code
        // asking the activity's provider gets the same instances.
        mViewModel = ViewModelProviders.of(this).get(OasisActivityVM.class);
        if (mViewModel.isThemeDark()) {
            setTheme(R.style.AppTheme_Dark);
        } else {
            setTheme(R.style.AppTheme_Light);
        }
        setContentView(R.layout.activity_workflow);
        initBottomNavigation();

        // init mWorkflowVM
        mWorkflowVM = ViewModelProviders.of(this).get(WorkFlowVM.class);
        mAutoSyncVM = ViewModelProviders.of(this).get(AutoSyncVM.class);

        mHomeVM = ViewModelProviders.of(this).get(HomeVM.class);
        mGpsVM = ViewModelProviders.of(this).get(ArrivalGpsVM.class);
        mUploadViewModel = ViewModelProviders.of(this).get(UploadDataVM.class);

        orderGroupInBInfo = (OrderGroupInBInfo) getIntent().getSerializableExtra(OrderConstant.KEY_INTENT_EXTRA_ORDER_GROUP_INB_INFO);
        String orderId = getIntent().getStringExtra(OrderConstant.KEY_INTENT_EXTRA_ORDER_ID);
        String openWorkFlowId = getIntent().getStringExtra(OrderConstant.KEY_INTENT_EXTRA_OPEN_WORKFLOW_ID);
        // The workflow, the order id list and the auto-sync observers are set up only when the
        // repository finds the group; otherwise the screen stays empty but the upload observers
        // below are still registered.
        OrderGroupInB orderGroupInB = OrderRepository.getInstance().getOrderGroupInB(orderGroupInBInfo);
        if (null != orderGroupInB) {
            WorkFlowOrderGroupInfo workFlowOrderGroupInfo = new WorkFlowOrderGroupInfo(orderGroupInB, orderId);
            workFlowOrderGroupInfo.openWorkFlowId = openWorkFlowId;
            // The site-only filter runs on the info object before it is passed to the fragment
            // through WorkFlowVM.
            workFlowOrderGroupInfo.filterSiteOnlyOrders(orderGroupInB);
            // displaying the workflow

            displayWorkFlow(workFlowOrderGroupInfo);

            // Kept for observeAutoSyncScheduleEvent, which passes these ids to each auto-sync
            // request.
            mOrderIdList = OrderUtil.getInstance().getOrderIdList(orderGroupInB);
            // The first round is scheduled here, and each later round is rescheduled by the error
            // and dialog observers in observereAutoSyncResponse.
            mAutoSyncVM.scheduleNextAutoSync();
            observeAutoSyncScheduleEvent();
            observereAutoSyncResponse();
            observeWorkinProgress();
        }

        observeServerResponseForAttachmentData();
        observeServerResponseForTextData();
        observeAutoUploadLiveData();
        observeUploadingProgress();
        observeAutoSyncWorkerOutput();
    }

    private void observeAutoUploadLiveData() {
        // Mirrors the view model's auto-upload state into the field read by the upload observers.
        mWorkflowVM.getAutoUploadLiveData().observe(this, isUploading -> mIsAutoUploadingInProgress = isUploading);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Pending auto-sync work is cancelled whenever the screen leaves the foreground; onResume
        // starts periodic sync again.
        mWorkflowVM.cancelAutoSyncWorkIfAny();
    }

    private void initBottomNavigation() {
        mBottomNavigationView = findViewById(R.id.navigation);
        // attaching bottom navigation behaviour
        mBottomNavigationBehavior = new BottomNavigationBehavior();
        mBottomNavigationBehavior.disableShiftMode(mBottomNavigationView);
        ((CoordinatorLayout.LayoutParams) mBottomNavigationView.getLayoutParams()).setBehavior(mBottomNavigationBehavior);
        mBottomNavigationView.setOnNavigationItemSelectedListener(this);
        // Titles are loaded here, after the listener is set but before any tap can reach
        // handleBottomNavigation.
        initBottomNavigationTitles();
    }

    private void initBottomNavigationTitles() {
        BOTTOM_MENU_SYNC = getString(R.string.bottom_menu_sync);
        BOTTOM_MENU_HOME = getString(R.string.bottom_menu_home);
        BOTTOM_MENU_LOGOUT = getString(R.string.bottom_menu_logout);
        BOTTOM_MENU_SUPPORT = getString(R.string.bottom_menu_support);
        BOTTOM_MENU_CONFIG = getString(R.string.bottom_menu_config);
        BOTTOM_MENU_ALL_RECORD = getString(R.string.bottom_menu_all_record);
        BOTTOM_MENU_RECORD = getString(R.string.bottom_menu_record);
        BOTTOM_MENU_FULL_IP = getString(R.string.bottom_menu_full_ip);
        BOTTOM_MENU_FSO_DETAIL = getString(R.string.fso_detail);
        BOTTOM_MENU_MORE = getString(R.string.more);
        BOTTOM_USER_TIP = getString(R.string.user_tip);
        BOTTOM_HELP = getString(R.string.help);
    }

    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
        Timber.d("menu item clicked" + item.getItemId());
        handleBottomNavigation(mBottomNavigationView, item);
        // Returning false tells BottomNavigationView not to mark the tapped item as selected.
        return false;
    }

    /**
     * Rebuilds the menu from parallel resource arrays: index i picks both the title and the icon
     * and also becomes the item id, so the icon array must be at least as long as the string
     * array. For three titles the items get ids 0, 1 and 2.
     */
    private void updateBottomNavigation(BottomNavigationView bottomNavigationView, int stringArrayResId, int iconArrayResId) {
        bottomNavigationView.getMenu().clear();
        for (int i = 0; i < getResources().getStringArray(stringArrayResId).length; i++) {
            String title = getResources().getStringArray(stringArrayResId)[i];
            TypedArray imgs = getResources().obtainTypedArray(iconArrayResId);
            Drawable drawableIcon = imgs.getDrawable(i);
            bottomNavigationView.getMenu().add(Menu.NONE, i, Menu.NONE, title)
                    .setIcon(drawableIcon);
        }
        // Shift mode is disabled again because the menu items were replaced.
        new BottomNavigationBehavior().disableShiftMode(bottomNavigationView);
        bottomNavigationView.setVisibility(View.VISIBLE);
    }

    /**
     * Dispatches on the item title rather than its id, since rebuilt menus number their items by
     * array index.
     */
    private void handleBottomNavigation(BottomNavigationView bottomView, MenuItem item) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        bottomView.setVisibility(View.VISIBLE);
        String value = item.getTitle().toString();
        Timber.d("handleBottomNavigation" + value);
        if (value.equals(BOTTOM_MENU_HOME)) {
            // The fragment is replaced without a back stack entry, so this back press leaves the
            // activity before the home menu is restored and navigation code 2000 is sent.
            onBackPressed();
            updateBottomNavigation(bottomView, R.array.home_strings, R.array.home_icons);
            mViewModel.navigateTo(2000);
        } else if (value.equals(BOTTOM_MENU_SYNC)) {
            mViewModel.navigateTo(2001);
            Timber.d("handleBottomNavigation BOTTOM_MENU_SYNC");
        } else if (value.equals(BOTTOM_MENU_FULL_IP)) {
            // nothing to do for full IP
        } else if (value.equals(BOTTOM_MENU_RECORD)) {
            // Fragment calls are guarded because workFlowFragment is only created when the order
            // group was found in onCreate.
            if (null != workFlowFragment) workFlowFragment.onClickBottomMenu(BOTTOM_MENU_RECORD);
            Intent intent1 = new Intent(this, RecordActivity.class);
            // The record screen receives the same order group so it can return a workflow id to
            // jump to.
            intent1.putExtra(OrderConstant.KEY_INTENT_EXTRA_ORDER_GROUP_INB_INFO, orderGroupInBInfo);
            // request code 700 is handled in onActivityResult
            startActivityForResult(intent1, 700);
        } else if (value.equals(BOTTOM_MENU_ALL_RECORD)) {
            mViewModel.navigateTo(2005);
        } else if (value.equals(BOTTOM_MENU_LOGOUT)) {
            mViewModel.setLoggedOut(true);
            Intent intent = new Intent(this, LoginActivity.class);
            // NEW_TASK with CLEAR_TASK starts login in a fresh task, removing this activity and
            // everything under it from the back stack.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
            finish();
            animateLeftToRight();
            mViewModel.navigateTo(2003);
        } else if (value.equals(BOTTOM_MENU_CONFIG)) {
            if (null != workFlowFragment) workFlowFragment.goToFsoDetail();
        } else if (value.equals(BOTTOM_MENU_SUPPORT)) {
            if (null != workFlowFragment) workFlowFragment.supportUrl();
        } else if (value.equals(BOTTOM_MENU_MORE)) {
            if (null != workFlowFragment) workFlowFragment.performMoreBtnClick();
        } else if (value.equals(BOTTOM_HELP)) {
            if (null != workFlowFragment) workFlowFragment.bomUserTipData("bottomNav");
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The slide animation is applied after the default back handling, so it replaces the
        // transition of the finishing activity.
        animateLeftToRight();
    }

    private void animateLeftToRight() {
        overridePendingTransition(R.anim.slide_from_left, R.anim.slide_to_right_anim);
    }

    public void showBottomNavigationBar() {
        mBottomNavigationBehavior.showBottomNavigationView(mBottomNavigationView);
    }

    private void displayWorkFlow(WorkFlowOrderGroupInfo workFlowOrderGroupInfo) {

        // replace without addToBackStack means back leaves the activity; commit is asynchronous,
        // so the fragment attaches after this method returns.
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        workFlowFragment = new WorkFlowFragment();
        transaction.replace(R.id.frame_container, workFlowFragment);
        transaction.commit();

        // resetting gps view model data
        mGpsVM.setArrivalData(null);
        mGpsVM.setAccuracy(null);
        mGpsVM.setCoordinatesOverride(false);
        mWorkflowVM.setWorkflowOrderInfo(workFlowOrderGroupInfo);
    }

    @Override
    public void onExpandMode(boolean shouldExpand) {
        if (shouldExpand) {
            mBottomNavigationView.setVisibility(View.GONE);
        } else {
            mBottomNavigationView.setVisibility(View.VISIBLE);
        }
    }

    private void observeAutoSyncWorkerOutput() {
        // observeForever has no lifecycle owner, so this observer keeps receiving updates for the
        // "sync_order_worker" tag independent of the activity's state.
        WorkManager.getInstance().getWorkInfosByTagLiveData("sync_order_worker").observeForever(listOfWorkInfo -> {
            if (listOfWorkInfo == null || listOfWorkInfo.isEmpty()) {
                return;
            }
            // Only the first WorkInfo of the list is inspected, and its output is read only once
            // its state is finished.
            WorkInfo workInfo = listOfWorkInfo.get(0);
            boolean finished = workInfo.getState().isFinished();
            if (finished) {
                String msg = workInfo.getOutputData().getString("data_key");
                System.out.println(finished + "value is " + msg + "size " + listOfWorkInfo.size());

            }

        });
    }

    /**
     * Handles the result returned from RecordActivity.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only successful results are handled; request code 700 matches the one used by the record
        // menu branch.
        if (RESULT_OK == resultCode) {
            if (700 == requestCode) {
                data.getDataString();

                // A WORK_FLOW_ID extra takes precedence: the fragment jumps to that workflow and
                // the activity stays open; only without it does FINISH_WORKFLOW_ACTIVITY close the
                // screen.
                if (data.hasExtra("WORK_FLOW_ID")) {
                    String workflowId = data.getStringExtra("WORK_FLOW_ID");
                    Timber.d("Jump to workflow from Record " + workflowId);
                    if (null != workFlowFragment) workFlowFragment.goToWorkFlow(workflowId);
                } else if (data.hasExtra("FINISH_WORKFLOW_ACTIVITY")) {
                    // Close the WorkFlowActivity
                    this.finish();
                }
            }
        }
    }

    private void observeUploadingProgress() {
        // A progress state of 2 during auto upload clears the flag, so later text responses no
        // longer trigger attachment processing.
        mUploadViewModel.getUploadingProgressState().observe(this, integer -> {
            if (mIsAutoUploadingInProgress &&
                    integer == 2) {
                mIsAutoUploadingInProgress = false;
            }
        });
    }

    private void observeServerResponseForTextData() {
        mUploadViewModel.getUploadTextLiveData().observe(this, response -> {
            // Text upload responses continue to attachment processing only while auto upload is
            // active, passing true as the second argument.
            if (mIsAutoUploadingInProgress) {
                mUploadViewModel.processAttachments(response, true);


            }
        });
    }

    private void observeServerResponseForAttachmentData() {
        mUploadViewModel.getUploadAttachmentLiveData().observe(this,
                serverResponses -> {

                    // Attachment responses are processed regardless of the auto-upload flag.
                    mUploadViewModel.processResponseList(serverResponses);
                });
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Auto upload is stopped whenever the activity pauses and restarted in onResume, so
        // uploads only run while the screen is in the foreground.
        mWorkflowVM.stopAutoUploading();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The upload view model is passed in so WorkFlowVM can start uploads whose responses reach
        // the observers registered in onCreate.
        mWorkflowVM.shouldStartAutoUploading(orderGroupInBInfo, mUploadViewModel);
        mWorkflowVM.autoSyncPeriodically();
    }

    /**
     * Handles the results of each auto-sync request: successful scheduled-order responses and both
     * error streams go to HomeVM, and a scheduled-order error or a dismiss-all dialog schedules
     * the next round.
     */
    private void observereAutoSyncResponse() {
        mHomeVM.getServerResponseSchdOrder().observe(this, response ->
        {
            Timber.d("autosync schdOrderServerResponse");
            mHomeVM.handleServerResponse(response);
        });

        // SBC errors are handled but, unlike scheduled-order errors, do not schedule another
        // round.
        mHomeVM.getServerErrorSBC().observe(this, error ->
                mHomeVM.handleServerError(error));

        mHomeVM.getServerErrorSchdOrder().observe(this, error -> {
            Timber.d("autosync getServerErrorSchdOrder");
            mHomeVM.handleServerError(error);
            mAutoSyncVM.scheduleNextAutoSync();
        });
        mHomeVM.getDialogInfoLiveData().observe(this, dialogInfo -> {
            Timber.d("autosync getDialogInfoLiveData " + dialogInfo.action);
            // ACTION_DISMISS_ALL marks a finished sync dialog, and it triggers the next round.
            if (dialogInfo.action == DialogInfo.ACTION_DISMISS_ALL) {
                mAutoSyncVM.scheduleNextAutoSync();
            }
        });


    }

    /**
     * An event value of 2000 from AutoSyncVM starts a sync of the order ids captured in onCreate;
     * other values are ignored.
     */
    private void observeAutoSyncScheduleEvent() {
        mAutoSyncVM.getAutoSyncSchduleEvent().observe(this, integer -> {
            if (integer == 2000) {
                Timber.d("autosync getAutoSyncSchduleEvent");
                mHomeVM.autoSyncFromWorkFlow(mOrderIdList);
            }
        });
    }

    private void observeWorkinProgress() {
        // Registered only after displayWorkFlow has created workFlowFragment, which this observer
        // reads on each update.
        mHomeVM.getIsWorkFlowInProgress().observe(this, isInprogress -> {
            // When the current workflow step blocks auto sync, no popup is shown whatever the
            // in-progress value is.
            if (workFlowFragment.isCurrentWFBlockForAutoSync()) {
                Timber.i("Suppress popup as current is WF");
                return;
            }
            if (isInprogress) {
                DialogInfo dialogInfo = new DialogInfo();
                dialogInfo.action = DialogInfo.ACTION_DISMISS_ALL;

                // The popup offers to go back, which leaves this activity for the home screen, or
                // to cancel and stay.
                final DialogInfo info = new DialogInfo();
                info.resTitle = R.string.popup_title_auto_sync_update;
                info.resMessage = R.string.popup_msg_auto_sync_update_for_inprogress_fso;
                info.resPosButtonText = R.string.popup_button_go_to_home_auto_sync_update;
                info.resNegButtonText = android.R.string.cancel;

                info.posClickListener = () -> {
                    try {
                        onBackPressed();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                };
                info.negClickListener = () -> {
                    try {
                        DialogInfo dialogInfo1 = new DialogInfo();
                        dialogInfo1.action = DialogInfo.ACTION_DISMISS_ALL;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                };
                mDialogUtil.showDialog(this, info);
            }
        });
    }

    /**
     * Unlike showBottomNavigationBar, these toggle visibility directly and tolerate being called
     * before the view is bound.
     */
    public void showBottomNavigation() {
        if (mBottomNavigationView != null) {
            mBottomNavigationView.setVisibility(View.VISIBLE);
        }
    }

    public void hideBottomNavigation() {
        if (mBottomNavigationView != null) {
            mBottomNavigationView.setVisibility(View.GONE);
        }
    }

    /**
     * Adds the help item at most once: it returns early if an item with that id exists, and the
     * posted task checks again because another call may add it during the 100 ms delay.
     */
    public void addUserTipButton() {
        Menu menu = mBottomNavigationView.getMenu();
        if (null != mBottomNavigationView.getMenu().findItem(MENU_ITEM_ID_FOUR)) {
            return;
        }
        mBottomNavigationView.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (null != mBottomNavigationView.getMenu().findItem(MENU_ITEM_ID_FOUR))
                    return;
                // Group 0, id MENU_ITEM_ID_FOUR and order REQUEST_CODE_FSO, titled with the same
                // help string that handleBottomNavigation matches as BOTTOM_HELP.
                menu.add(0, MENU_ITEM_ID_FOUR, REQUEST_CODE_FSO, getString(R.string.help))
                        .setIcon(R.drawable.ic_help);
                // Shift mode is disabled again after the item count changes so labels stay laid
                // out as before.
                mBottomNavigationBehavior.disableShiftMode(mBottomNavigationView);
            }
        }, 100);

    }

    public void hideUserTipButton() {
        Menu menu = mBottomNavigationView.getMenu();
        if (menu.findItem(MENU_ITEM_ID_FOUR) != null) {
            // Removing the item also needs the shift mode reset, since the menu size changed.
            menu.removeItem(MENU_ITEM_ID_FOUR);
            mBottomNavigationBehavior.disableShiftMode(mBottomNavigationView);

        }
    }


}
