/*
 * Runs the job-step screen: a ViewPager of workflow pages with a tab strip, previous and next
 * arrows, a drawer grid of steps, a warning banner and a tip overlay. All data comes from the
 * activity-scoped WorkFlowVM and OasisActivityVM. onCreateView first clears old observers, then
 * registers new ones; the workflow order info observer builds the tab strip, drawer grid and page
 * listener once that info arrives. Page changes are checked in onPageSelected by
 * validateWorkFlowNavigation, which may redirect to another step based on the order's workflow
 * status. On an accepted change the old page fragment gets onWorkFlowExit, the new one gets
 * onWorkFlowEnter, and a tip overlay may open from the configured user tips.
 */
package com.raltavia.oasis.view;

import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.GravityCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.common.view.SlidingTabLayout;
import com.raltavia.oasis.R;
import com.raltavia.oasis.adapters.FilterRecyclerViewAdapter;
import com.raltavia.oasis.adapters.UserTipPagerAdapter;
import com.raltavia.oasis.adapters.WorkFlowPagerAdapter;
import com.raltavia.oasis.model.inbound.pojo.OrderGroupInB;
import com.raltavia.oasis.model.inbound.pojo.OrderInB;
import com.raltavia.oasis.model.inbound.pojo.UserTipInB;
import com.raltavia.oasis.model.inbound.pojo.WorkFlowInB;
import com.raltavia.oasis.repository.ConfigRepository;
import com.raltavia.oasis.repository.LoginRepository;
import com.raltavia.oasis.repository.WorkFlowRepository;
import com.raltavia.oasis.utilities.helper.DialogUtil;
import com.raltavia.oasis.utilities.helper.EnviroUtil;
import com.raltavia.oasis.utilities.helper.FirebaseUtil;
import com.raltavia.oasis.utilities.helper.FormatUtil;
import com.raltavia.oasis.utilities.helper.PreferenceRepository;
import com.raltavia.oasis.utilities.helper.WorkFlowUtil;
import com.raltavia.oasis.utilities.pojo.WorkFlowOrderGroupInfo;
import com.raltavia.oasis.view.custom.home.WarningBannerView;
import com.raltavia.oasis.viewmodel.OasisActivityVM;
import com.raltavia.oasis.viewmodel.WorkFlowVM;

import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

/**
 * Implements the filter adapter's click listener, so a tap on a step in the drawer grid arrives in
 * onItemClick with that step's position in the workflow list.
 */
public class WorkFlowFragment extends Fragment implements FilterRecyclerViewAdapter.OnItemClickListener {

    private RecyclerView mFilterRecyclerView;
    private WorkFlowPagerAdapter mPagerAdapter;
    private FilterRecyclerViewAdapter mFilterRecyclerViewAdapter;
    private RelativeLayout mUserTipLayout;
    private ImageView mUserTipClose;
    ImageView mNextBtn;
    private Button mNext, mSkip, mDone;
    private ViewPager mUserTipPager, mWorkFlowPager;
    private LinearLayout mDotsLayout;
    private ImageView mPrevBtn;
    private DrawerLayout mDrawerLayout;
    private SlidingTabLayout mSlidingTabLayout;
    private OasisActivityVM mViewModel;

    /**
     * Obtained from the activity's ViewModelProviders, so the same instance is seen by the page
     * adapter, the tab strip and the step fragments, which all receive or read it.
     */
    private WorkFlowVM mWorkflowVM;
    private DialogUtil mDialogUtil;

    /**
     * Same activity-scoped OasisActivityVM; only its navigation LiveData is used here, observed in
     * observeParentNavigation and released in onDestroyView.
     */
    private OasisActivityVM mWorkFlowActivityVM;
    /**
     * Null until the first workflow order info emission; validateWorkFlowNavigation,
     * initWorkFlowTopBar and supportUrl dereference it, so page validation only works after that
     * emission.
     */
    private WorkFlowOrderGroupInfo mWorkFlowOrderGroupInfo;
    /**
     * Set when the order opens on the ENROUTE step; onPageSelected reads it once to call
     * onWorkFlowJump instead of the tip check, then clears it.
     */
    private boolean mIsForceJumpToEnroute;
    /**
     * Shared lock between the arrow buttons and the pager listener: while true, arrow clicks are
     * ignored. It is set by clicks and by scrolling, and reset by a delayed runnable, page
     * selection or the idle scroll state.
     */
    boolean mIsPagerScrolling;
    /**
     * Stays false until the pager first reports a selected page or the idle state, so scroll
     * callbacks fired while the screen first opens do not lock the arrows.
     */
    private boolean mIsPagerIdleOnce;

    /**
     * Index of the page whose fragment last received onWorkFlowEnter. Starting at -1 means the
     * first selected page, including page 0, counts as a new entry.
     */
    private int mLastWorkFlowIndex = -1;
    private WarningBannerView mWarningBannerView;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without attaching, because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_workflow, container, false);

        // Must be created before initView, since the page adapter and the tab strip are given this
        // view model there.
        mWorkflowVM = ViewModelProviders.of(getActivity()).get(WorkFlowVM.class);
        mDialogUtil = new DialogUtil();

        initView(view);

        // Observers are registered only after initView, because their callbacks touch the pager,
        // buttons and banner views.
        mWorkFlowActivityVM = ViewModelProviders.of(getActivity()).get(OasisActivityVM.class);
        // Several of these LiveData objects are observed with the activity as owner, so their
        // observers outlive this fragment's view. Removing them before registering again stops a
        // recreated view from stacking duplicate observers that still point at old views.
        removeObservers();
        observeWarningBanner();
        observeWorkFlowNavigation();
        observeParentNavigation(mWorkFlowActivityVM);
        observeTargetSqfResponse();
        // The OasisActivityVM argument is passed in, but the subscription itself listens to
        // WorkFlowVM's workflow order info.
        subscribeWorkflowList(mWorkFlowActivityVM);
        observeWorkFlowDBChange();
        observeUpdatedWFSteps();
        observeRTBeamIdApiResponse();
        return view;
    }

    /**
     * Observed with the activity as owner, so onDestroyView removes it by hand. When the value
     * equals 2006 the pager returns to its first page, and that change still goes through
     * onPageSelected validation.
     */
    private void observeParentNavigation(OasisActivityVM viewModel) {

        viewModel.getNavigation().observe(getActivity(), flag -> {
            if (flag.intValue() == 2006) {
                mWorkFlowPager.setCurrentItem(0);
            }

        });
    }

    /**
     * Registered from the order info observer, after the drawer adapter exists. Each emitted step
     * name is looked up for its completion state, and that state is pushed back to the view model
     * so the top bar is redrawn.
     */
    private void observeTopBarStatusChange() {
        mWorkflowVM.getTopBarStatusChange().observe(getActivity(), new Observer<String>() {
            @Override
            public void onChanged(@Nullable String changedWorkFlow) {
                boolean isCompleted = mWorkflowVM.getCompleteStatusForWorkFlow(changedWorkFlow);
                mWorkflowVM.forceUpdateTopBarStatus(changedWorkFlow, isCompleted);
            }
        });

    }

    /**
     * Registered only after initWorkFlowTopBar has created mFilterRecyclerViewAdapter, because the
     * callback writes into that adapter.
     */
    private void observeCompleteWorkFlowNameList() {
        Observer<ArrayList<String>> completeWorkFlowActionListObserver = (workFlowList -> {
            updateSlidingTabLayoutCompleteStatus(workFlowList);
        });
        mWorkflowVM.getCompletedWorkFlowNameList().observe(getActivity(), completeWorkFlowActionListObserver);
    }

    /**
     * Marks every tab as status 2, then switches a tab to status 1 when its STEP matches a
     * completed name, ignoring case. Example: steps [FSO_DETAIL, GPS, ARRIVAL] with completed
     * ["gps"] give statuses 2, 1, 2.
     */
    private void updateSlidingTabLayoutCompleteStatus(ArrayList<String> workFlowCompleteList) {
        // A null list is handled like an empty one, so every tab ends at status 2 instead of
        // failing.
        if (FormatUtil.isNullOrEmpty(workFlowCompleteList)) {
            workFlowCompleteList = new ArrayList<>();
        }
        // The drawer grid gets the same completed list, so grid and tab strip show the same state.
        mFilterRecyclerViewAdapter.updateTopStausForWorkFlow(workFlowCompleteList);
        ArrayList<WorkFlowInB> workFlowList = mWorkflowVM.getWorkFlowList(false);
        for (int i = 0; i < workFlowList.size(); i++) {
            WorkFlowInB workFlowInfo = workFlowList.get(i);
            mSlidingTabLayout.setWorkFlowStatus(i, 2);
            // Inner scan stops at the first match; duplicate names in the completed list change
            // nothing.
            for (int j = 0; j < workFlowCompleteList.size(); j++) {
                String updatedWorkFlow = workFlowCompleteList.get(j);
                if (workFlowInfo.STEP.equalsIgnoreCase(updatedWorkFlow)) {
                    mSlidingTabLayout.setWorkFlowStatus(i, 1);
                    break;
                }
            }
        }


    }

    /**
     * Drops the observers that setup registers on WorkFlowVM, each with the same owner it was
     * registered with. The activity-owned ones would otherwise survive a view rebuild.
     */
    public void removeObservers() {
        mWorkflowVM.getCompletedWorkFlowNameList().removeObservers(getActivity());
        mWorkflowVM.getTopBarStatusChange().removeObservers(getActivity());
        // These two were observed with the fragment as owner, so they are removed with the
        // fragment rather than the activity.
        mWorkflowVM.getLiveChangeInWorkFlowEntity().removeObservers(this);
        mWorkflowVM.getWorkFlowNavigation().removeObservers(this);
        mWorkflowVM.getWorkflowOrderInfo().removeObservers(getActivity());
        mWorkflowVM.getWarningBannerUpdate().removeObservers(getActivity());
    }

    /**
     * Forwards a database change only to the fragment of the page now showing, found by its STEP.
     * Other pages are not told.
     */
    private void observeWorkFlowDBChange() {
        mWorkflowVM.getLiveChangeInWorkFlowEntity().observe(this, results -> {
            int currenPagerIndex = mWorkFlowPager.getCurrentItem();
            ArrayList<WorkFlowInB> workFlowList = mWorkflowVM.getWorkFlowList(false);
            // Guards against a pager index beyond the list, for example before the list is loaded
            // or after steps shrink; the change is then ignored.
            if (currenPagerIndex >= workFlowList.size()) {
                return;
            }
            String workFlowStep = workFlowList.get(currenPagerIndex).STEP;
            BaseWorkFlowFragment workFlowFragment = mPagerAdapter.getWorkFlowFragmentById(workFlowStep);
            // The adapter may not hold a fragment for this step yet, so a missing one is skipped.
            if (workFlowFragment != null) {
                workFlowFragment.onWorkFlowDBChange();
            }
        });
    }

    /**
     * Reports whether the current step asks to block the auto-sync popup. It returns false when
     * the pager index is outside the workflow list.
     */
    public boolean isCurrentWFBlockForAutoSync() {
        ArrayList<WorkFlowInB> workFlowList = mWorkflowVM.getWorkFlowList(false);
        int currentChildIndex = mWorkFlowPager.getCurrentItem();
        if (currentChildIndex >= workFlowList.size() || currentChildIndex == -1) {
            return false;
        }
        WorkFlowInB wf = workFlowList.get(currentChildIndex);
        return wf.isBlockAutoSyncPopup();
    }

    /**
     * Moves one page forward unless already on the last page. The target goes through
     * validateWorkFlowNavigation, which may replace it with a forced step. Example: on page 1 of
     * 4, the target is 2; if validation redirects to page 1 itself, nothing moves.
     */
    final void goNext() {
        ArrayList<WorkFlowInB> workFlowList = mWorkflowVM.getWorkFlowList(false);
        int workFlowCount = mWorkflowVM.getWorkFlowCount();
        int currentChildIndex = mWorkFlowPager.getCurrentItem();
        Timber.i("go to next workflow currentChildIndex is" + currentChildIndex + " id is" + workFlowList.get(currentChildIndex).STEP);
        // The upper bound uses the view model's count, while the log lines index the list, so both
        // must agree.
        if (currentChildIndex < workFlowCount - 1) {
            int nextIndex = currentChildIndex + 1;
            Timber.i(" next is " + nextIndex + " id " + workFlowList.get(nextIndex).STEP);
            int validIndex = validateWorkFlowNavigation(nextIndex);
            // Skips setCurrentItem when validation sends the pager back to where it already is.
            if (validIndex != currentChildIndex) {
                mWorkFlowPager.setCurrentItem(validIndex);
            }
        }
    }

    /**
     * Mirror of goNext: steps back one page if not on the first, validates the target and moves
     * only when the result differs from the current page.
     */
    private void goPrev() {
        ArrayList<WorkFlowInB> workFlowList = mWorkflowVM.getWorkFlowList(false);
        int currentChildIndex = mWorkFlowPager.getCurrentItem();
        Timber.i("go to prev workflow currentChildIndex is" + currentChildIndex + " id is" + workFlowList.get(currentChildIndex).STEP);
        if (currentChildIndex > 0) {
            int prevIndex = currentChildIndex - 1;
            Timber.i("go to prev workflow previndex  is" + prevIndex + " id is" + workFlowList.get(prevIndex).STEP);
            int validIndex = validateWorkFlowNavigation(prevIndex);
            if (validIndex != currentChildIndex) {
                mWorkFlowPager.setCurrentItem(validIndex);
            }
        }
    }

    /**
     * Jumps to a step by name. An unknown name gives index -1 and is ignored; otherwise
     * onPageSelected still validates the landing page.
     */
    private void navigateToWorkFlow(String flow) {
        Timber.i("navigate to WORKFLOW --> " + flow);
        int indexToSelect = mWorkflowVM.getWorkFlowIndex(flow);
        if (indexToSelect != -1) {
            Timber.i("navigate to WORKFLOW --> " + flow + " at index " + indexToSelect);
            mWorkFlowPager.setCurrentItem(indexToSelect);
        }
    }

    /**
     * Finds views, connects the pager to its adapter, and wires the arrow buttons. The workflow
     * list itself is handed to the adapter later, in initWorkFlowTopBar.
     */
    private void initView(View view) {
        mFilterRecyclerView = view.findViewById(R.id.filter_recycler_view);
        mDrawerLayout = view.findViewById(R.id.drawer_layout);
        mWorkFlowPager = view.findViewById(R.id.pager);
        // Pages are managed by the activity's support fragment manager, and the adapter keeps the
        // shared view model to build each step page.
        mPagerAdapter = new WorkFlowPagerAdapter(getActivity().getSupportFragmentManager(),
                getActivity().getApplicationContext(), mWorkflowVM);
        mWorkFlowPager.setAdapter(mPagerAdapter);
        mWorkFlowPager.setCurrentItem(0);

        mSlidingTabLayout = view.findViewById(R.id.tab_layout);
        mSlidingTabLayout.setCustomTabView(R.layout.view_sliding_tab, R.id.tab_textview);
        mSlidingTabLayout.setViewModel(mWorkflowVM);
        mPrevBtn = view.findViewById(R.id.prev_btn);
        // The previous arrow starts hidden because the first page is shown first; onPageSelected
        // later sets both arrows per position.
        mPrevBtn.setVisibility(View.GONE);
        mNextBtn = view.findViewById(R.id.next_btn);

        // Arrow click debounce: while a scroll or earlier click is in progress the click is
        // dropped. Otherwise the button is locked for 1000 ms and the page change runs 100 ms
        // later.
        mPrevBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mIsPagerScrolling) {
                    Timber.i("PREV button clicked while pager ******SCROLLING *****");
                    return;
                }
                // Set before the delayed move so a second tap within the lock window returns
                // early.
                mIsPagerScrolling = true;
                mPrevBtn.setEnabled(false);
                // Releases both the button and the shared flag after 1000 ms, even if
                // onPageSelected already cleared the flag.
                mPrevBtn.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mPrevBtn.setEnabled(true);
                        mIsPagerScrolling = false;
                    }
                }, 1000);
                Timber.i("PREV button clicked current workflow is --> " + mWorkFlowPager.getCurrentItem() + " ******SCROLLING ***** " + mIsPagerScrolling);
                // The move is delayed 100 ms after the click rather than run inside the click
                // handler.
                mPrevBtn.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        goPrev();
                    }
                }, 100);

            }
        });

        // Same debounce as the previous arrow: 1000 ms lock, goNext after 100 ms.
        mNextBtn.setOnClickListener(view1 -> {
            if (mIsPagerScrolling) {
                Timber.i("NEXT button clicked while pager ******SCROLLING *****");
                return;
            }
            mIsPagerScrolling = true;
            mNextBtn.setEnabled(false);
            mNextBtn.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mNextBtn.setEnabled(true);
                    mIsPagerScrolling = false;
                }
            }, 1000);
            Timber.i("NEXT button clicked current workflow is --> " + mWorkFlowPager.getCurrentItem() + " ******SCROLLING ***** " + mIsPagerScrolling);
            mNextBtn.postDelayed(new Runnable() {
                @Override
                public void run() {
                    goNext();
                }
            }, 100);
        });
        // Drawer grid of steps in three columns; its adapter is set later, when the order info
        // arrives.
        mFilterRecyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 3));
        mUserTipLayout = (RelativeLayout) view.findViewById(R.id.user_tip);
        mUserTipClose = (ImageView) view.findViewById(R.id.icon_close);
        mNext = (Button) view.findViewById(R.id.nxt_btn);
        mSkip = (Button) view.findViewById(R.id.skip_btn);
        mDone = (Button) view.findViewById(R.id.Done_btn);
        mUserTipPager = (ViewPager) view.findViewById(R.id.userTip_view_pager);
        mDotsLayout = (LinearLayout) view.findViewById(R.id.image_count_dots);
        mWarningBannerView = view.findViewById(R.id.warning_banner_view);
        // The banner stays hidden until the warning banner observer calls show on it.
        mWarningBannerView.setVisibility(View.GONE);
    }

    /**
     * The main setup trigger: each order info emission stores the info, rebuilds the top bar and
     * page listener, sets the tip button for the page to open, and then registers the status
     * observers that need the drawer adapter.
     */
    private void subscribeWorkflowList(OasisActivityVM viewModel) {
        mWorkflowVM.getWorkflowOrderInfo().observe(getActivity(), workFlowOrderGroupInfo -> {
            ArrayList<WorkFlowInB> workFlowList = mWorkflowVM.getWorkFlowList(false);
            mWorkFlowOrderGroupInfo = workFlowOrderGroupInfo;
            initWorkFlowTopBar();
            // Looks up the step named as the one to open. When it is not found (-1), the tip
            // button is set for page 0 instead.
            int defaultOpenIndex = WorkFlowUtil.getWorkFlowIndex(workFlowList, mWorkFlowOrderGroupInfo.openWorkFlowId);
            if (defaultOpenIndex == -1) {
                checkUserTipButton(0);
            } else {
                checkUserTipButton(defaultOpenIndex);
            }
            // Both observers are registered here, after initWorkFlowTopBar, because their
            // callbacks use the drawer adapter created there.
            observeCompleteWorkFlowNameList();
            observeTopBarStatusChange();
        });
    }

    /**
     * Builds the drawer grid and pager content from the current workflow list, attaches the page
     * listener and tab strip, and opens the step requested by the order info.
     */
    private void initWorkFlowTopBar() {
        OrderGroupInB orderGroupInfo = mWorkFlowOrderGroupInfo.orderGroupInB;
        ArrayList<WorkFlowInB> workFlowList = mWorkflowVM.getWorkFlowList(false);

        // A new grid adapter is created on each call, with this fragment as the click listener.
        mFilterRecyclerViewAdapter = new FilterRecyclerViewAdapter(getActivity(), workFlowList, this);
        mFilterRecyclerView.setAdapter(mFilterRecyclerViewAdapter);
        // Pages are built from the same list the tab strip and grid read, so indexes match across
        // all three.
        mPagerAdapter.setWorkFlowList(workFlowList);
        mWorkFlowPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // NEED to avoid page scrolling as soon as enter workflow --> so ignore state change initially when it is not idle
                if (mIsPagerIdleOnce) {
                    // A drag or animated move locks the arrows until the pager is idle or a page
                    // is selected.
                    mIsPagerScrolling = true;
                }
                System.out.println("page scrolling");
            }

            // Runs for every page change: it updates arrows, validates the page, and, when the
            // page is accepted and new, swaps which step fragment is active.
            @Override
            public void onPageSelected(int position) {
                ArrayList<WorkFlowInB> workFlowList = mWorkflowVM.getWorkFlowList(false);
                // The view model records the current step by position before validation, so a
                // redirected page is recorded again when the redirect selects its own page.
                mWorkflowVM.setCurrentWorkFlowName(position);
                // Selecting a page ends the scroll lock and marks that the pager has settled once.
                mIsPagerScrolling = false;
                mIsPagerIdleOnce = true;
                Timber.d("onPageSelected position " + position);
                int count = mWorkflowVM.getWorkFlowCount();
                mPrevBtn.setVisibility(View.VISIBLE);
                mNextBtn.setVisibility(View.VISIBLE);
                // Example with 5 steps: position 0 hides the previous arrow, position 4 hides the
                // next arrow, and positions 1 to 3 show both.
                if (position == 0) {
                    mPrevBtn.setVisibility(View.GONE);
                }
                if (position == count - 1) {
                    mNextBtn.setVisibility(View.GONE);
                }
                // A redirect moves the pager and returns; the resulting onPageSelected for the
                // valid page then does the enter and exit work.
                int validWorkFlowIndex = validateWorkFlowNavigation(position);
                if (position != validWorkFlowIndex) {
                    mWorkFlowPager.setCurrentItem(validWorkFlowIndex);
                    return;
                }
                Timber.d("workflow page change index is  " + position + " and valid index is " + validWorkFlowIndex);
                String workFlowStep = workFlowList.get(position).STEP;
                String validWorkFlowStep = workFlowList.get(validWorkFlowIndex).STEP;
                Timber.d("workflow page change STEP is  " + workFlowStep + " and valid STEP is " + validWorkFlowStep);

                // Entry work runs only once per new page: reselecting the page last entered does
                // nothing more.
                if (position == validWorkFlowIndex && position != mLastWorkFlowIndex) {
                    // call retry important work data
                    mWorkflowVM.retryImportantDataIfNotFetchedYet(mWorkFlowOrderGroupInfo, position, workFlowList);
                    // Recorded before the fragment lookup, so if no fragment exists yet for this
                    // step it is not entered later on a reselect of the same index.
                    mLastWorkFlowIndex = position;
                    Timber.d("calling workflow enter for " + position);
                    // The active fragment is read before the new one is stored, so exit goes to
                    // the old page and enter to the new.
                    BaseWorkFlowFragment workFlowFragmentById = mPagerAdapter.getWorkFlowFragmentById(workFlowStep);
                    BaseWorkFlowFragment currentActiveWorkFlowFragment = mPagerAdapter.getCurrentActiveWorkFlowFragment();
                    if (workFlowFragmentById != null) {
                        // No active fragment exists on the first entry, so exit is skipped then.
                        if (currentActiveWorkFlowFragment != null) {
                            currentActiveWorkFlowFragment.onWorkFlowExit();
                        }
                        workFlowFragmentById.onWorkFlowEnter();

                        // When the order opened on ENROUTE, its fragment gets onWorkFlowJump and
                        // the tip check is skipped; otherwise the tip for this page is checked.
                        if (mIsForceJumpToEnroute && workFlowStep.equalsIgnoreCase("ENROUTE")) {
                            workFlowFragmentById.onWorkFlowJump();
                        } else {
                            autoCheckUserTip(position);
                        }
                        // Cleared after the first accepted entry, so the jump happens at most once
                        // per setup.
                        mIsForceJumpToEnroute = false;
                        mPagerAdapter.setCurrentActiveWorkFlowFragment(workFlowFragmentById);
                        ((WorkFlowActivity) getActivity()).showBottomNavigationBar();

                    }
                }

            }

            // State 0 is the idle state, which ends the scroll lock and marks that the pager has
            // settled once.
            @Override
            public void onPageScrollStateChanged(int state) {
                System.out.println("page scrolling onPageScrollStateChanged" + state);
                if (state == 0) {
                    mIsPagerScrolling = false;
                    mIsPagerIdleOnce = true;
                }
            }
        });
        // The tab strip is connected after the adapter has its list, so its tabs are built from
        // the loaded steps.
        mSlidingTabLayout.setViewPager(mWorkFlowPager);

        // A null open step leaves the pager on its current page and only runs the tip check for
        // page 0.
        if (mWorkFlowOrderGroupInfo.openWorkFlowId != null) {
            if (mWorkFlowOrderGroupInfo.openWorkFlowId.equalsIgnoreCase("ENROUTE")) {
                mIsForceJumpToEnroute = true;
            }
            // Converts the open step name to an index; the jump is delayed 500 ms and animated.
            int workFlowindex = WorkFlowUtil.getWorkFlowIndex(workFlowList, mWorkFlowOrderGroupInfo.openWorkFlowId);
            mWorkFlowPager.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mWorkFlowPager.setCurrentItem(workFlowindex, true);
                }
            }, 500);
            // The arrows are unlocked 1000 ms later, after the delayed jump has had time to start.
            mWorkFlowPager.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mIsPagerScrolling = false;
                }
            }, 1000);

        } else {
            // No step to open, so the tip check runs for the first page.
            autoCheckUserTip(0);
        }

    }

    /**
     * Returns the page index that may be shown for a requested index. It reads the order's
     * workflow status from WorkFlowRepository. Status 1000 allows only FSO_DETAIL, ARRIVAL, GPS
     * and ENROUTE and otherwise sends to ARRIVAL. Status 1001 allows only FSO_DETAIL and DEPT and
     * otherwise sends to DEPT. Any other status lets the view model switch it for sat info.
     * Example: status 1000 with steps [FSO_DETAIL, GPS, ARRIVAL, SAFETY] and a request for 3
     * returns 2.
     */
    private int validateWorkFlowNavigation(int selectIndex) {
        ArrayList<WorkFlowInB> workFlowList = mWorkflowVM.getWorkFlowList(false);
        // Status is computed fresh on each call from the order group, so a changed order state
        // applies to the next move.
        int workFlowStatus = WorkFlowRepository.getInstance().getWorkFlowStatus(mWorkFlowOrderGroupInfo.orderGroupInB);
        Timber.d("workFlowStatus is " + workFlowStatus);
        // In this branch only the index is returned; the caller moves the pager.
        if (workFlowStatus == 1000) {
            if (!(workFlowList.get(selectIndex).STEP.equals("FSO_DETAIL") || workFlowList.get(selectIndex).STEP.equals("ARRIVAL") || workFlowList.get(selectIndex).STEP.equals("GPS") || workFlowList.get(selectIndex).STEP.equals("ENROUTE"))) {
                // redirect to arrival
                int indexToSwitch = WorkFlowUtil.getWorkFlowIndex(workFlowList, "ARRIVAL");
                Timber.d("FORCE SWITCH WORKFLOW to ARRIVAL index " + indexToSwitch);
                return indexToSwitch;
            }
        } else if (workFlowStatus == 1001) {
            // Step names here are compared case-sensitively with equals.
            if (!(workFlowList.get(selectIndex).STEP.equals("FSO_DETAIL") || workFlowList.get(selectIndex).STEP.equals("DEPT"))) {
                // redirect to dept
                int indexToSwitch = WorkFlowUtil.getWorkFlowIndex(workFlowList, "DEPT");
                // This branch moves the pager itself as well as returning the index, so callers
                // that also call setCurrentItem repeat the same move.
                mWorkFlowPager.setCurrentItem(indexToSwitch);
                Timber.d("FORCE SWITCH WORKFLOW to DEPT index " + indexToSwitch);
                return indexToSwitch;
            }
        } else {
            // For other statuses the view model decides whether the requested step may be shown; a
            // different index means a redirect, and the pager is moved here too.
            int validSatInfoIndex = mWorkflowVM.switchIndexIfSatInfoDependent(mWorkFlowOrderGroupInfo.orderGroupInB, workFlowList, selectIndex);
            if (validSatInfoIndex != selectIndex) {
                Timber.d("FORCE SWITCH WORKFLOW to SAT INFO index " + validSatInfoIndex);
                mWorkFlowPager.setCurrentItem(validSatInfoIndex);
                return validSatInfoIndex;
            }
        }
        // No rule applied, so the requested index is allowed as is.
        return selectIndex;
    }


    /**
     * Shows the tip overlay for a page when tips exist for its step, and hides the overlay
     * otherwise.
     */
    private void autoCheckUserTip(int workFlowIndex) {
        boolean isTipAvailable = checkUserTipButton(workFlowIndex);
        if (isTipAvailable) {
            bomUserTipData("pager");
        } else {
            hideUserTip();
        }

    }

    /**
     * Checks whether the configured user tips hold a non-empty entry for the step at this index.
     * If so, it re-adds the tip button in the activity and returns true. If not, it hides the
     * button and returns false. Steps without a branch also hide the button and return false.
     */
    private boolean checkUserTipButton(int currentIndex) {
        String workFlowId = mWorkflowVM.getWorkFlowList(false).get(currentIndex).STEP;
        WorkFlowActivity workFlowActivity = (WorkFlowActivity) getActivity();
        UserTipInB userTipApiModel = ConfigRepository.getInstance().getUserTip();

        // Each branch first hides and then adds the button, so repeated calls do not leave more
        // than one button shown.
        if (workFlowId.equals("BOM")) {
            if (userTipApiModel != null && !FormatUtil.isNullOrEmpty(userTipApiModel.BOM)) {
                workFlowActivity.hideUserTipButton();
                workFlowActivity.addUserTipButton();
                return true;
            } else {
                Timber.d("User Tip for BOM Observed NULL or Empty");
                workFlowActivity.hideUserTipButton();
                return false;
            }
        } else if (workFlowId.equals("FSO_DETAIL")) {
            if (userTipApiModel != null && !FormatUtil.isNullOrEmpty(userTipApiModel.FSO_DETAIL) ) {
                workFlowActivity.hideUserTipButton();
                workFlowActivity.addUserTipButton();
                return true;
            } else {
                Timber.d("User Tip for FSO_DETAIL  Observed NULL or Empty");
                workFlowActivity.hideUserTipButton();
                return false;
            }
        } else if (workFlowId.equals("GPS")) {
            if (userTipApiModel != null && !FormatUtil.isNullOrEmpty(userTipApiModel.GPS) ) {
                workFlowActivity.hideUserTipButton();
                workFlowActivity.addUserTipButton();
                return true;
            } else {
                Timber.d("User Tip for GPS Observed NULL or Empty");
                workFlowActivity.hideUserTipButton();
                return false;
            }
        } else if (workFlowId.equals("ARRIVAL")) {
            if (userTipApiModel != null && !FormatUtil.isNullOrEmpty(userTipApiModel.ARRIVAL)) {
                workFlowActivity.hideUserTipButton();
                workFlowActivity.addUserTipButton();
                return true;
            } else {
                Timber.d("User Tip for ARRIVAL Observed NULL or Empty");
                workFlowActivity.hideUserTipButton();
                return false;
            }
        } else if (workFlowId.equals("SAFETY")) {
            if (userTipApiModel != null && !FormatUtil.isNullOrEmpty(userTipApiModel.SAFETY)) {
                workFlowActivity.hideUserTipButton();
                workFlowActivity.addUserTipButton();
                return true;
            } else {
                Timber.d("User Tip for SAFETY Observed NULL or Empty");
                workFlowActivity.hideUserTipButton();
                return false;
            }
        } else if (workFlowId.equals("BEFORE_PHOTO")) {
            if (userTipApiModel != null && !FormatUtil.isNullOrEmpty(userTipApiModel.BEFORE_PHOTO)) {
                workFlowActivity.hideUserTipButton();
                workFlowActivity.addUserTipButton();
                return true;
            } else {
                Timber.d("User Tip for BEFORE_PHOTO Observed NULL or Empty");
                workFlowActivity.hideUserTipButton();
                return false;
            }
        } else if (workFlowId.equals("SAT_INFO")) {
            if (userTipApiModel != null && !FormatUtil.isNullOrEmpty(userTipApiModel.SAT_INFO) ) {
                workFlowActivity.hideUserTipButton();
                workFlowActivity.addUserTipButton();
                return true;
            } else {
                Timber.d("User Tip for SAT_INFO Observed NULL or Empty");
                workFlowActivity.hideUserTipButton();
                return false;
            }
        } else if (workFlowId.equals("LOS")) {
            if (userTipApiModel != null && !FormatUtil.isNullOrEmpty(userTipApiModel.LOS) ) {
                workFlowActivity.hideUserTipButton();
                workFlowActivity.addUserTipButton();
                return true;
            } else {
                Timber.d("User Tip for LOS Observed NULL or Empty");
                workFlowActivity.hideUserTipButton();
                return false;
            }
        } else if (workFlowId.equals("S1")) {
            if (userTipApiModel != null && !FormatUtil.isNullOrEmpty(userTipApiModel.S1) ) {
                workFlowActivity.hideUserTipButton();
                workFlowActivity.addUserTipButton();
                return true;
            } else {
                Timber.d("User Tip for S1 Observed NULL or Empty");
                workFlowActivity.hideUserTipButton();
                return false;
            }
        } else if (workFlowId.equals("SBC")) {
            if (userTipApiModel != null && !FormatUtil.isNullOrEmpty(userTipApiModel.SBC)) {
                workFlowActivity.hideUserTipButton();
                workFlowActivity.addUserTipButton();
                return true;
            } else {
                Timber.d("User Tip for SBC Observed NULL or Empty");
                workFlowActivity.hideUserTipButton();
                return false;
            }
        } else if (workFlowId.equals("GAUGE")) {
            if (userTipApiModel != null && !FormatUtil.isNullOrEmpty(userTipApiModel.GAUGE)) {
                workFlowActivity.hideUserTipButton();
                workFlowActivity.addUserTipButton();
                return true;
            } else {
                Timber.d("User Tip for GAUGE Observed NULL or Empty");
                workFlowActivity.hideUserTipButton();
                return false;
            }
        }else if (workFlowId.equals("SAT_INSTALL")) {
            if (userTipApiModel != null && !FormatUtil.isNullOrEmpty(userTipApiModel.SAT_INSTALL)) {
                workFlowActivity.hideUserTipButton();
                workFlowActivity.addUserTipButton();
                return true;
            } else {
                Timber.d("User Tip for SAT_INSTALL Observed NULL or Empty");
                workFlowActivity.hideUserTipButton();
                return false;
            }
        }else if (workFlowId.equals("REGISTER")) {
            if (userTipApiModel != null && !FormatUtil.isNullOrEmpty(userTipApiModel.REGISTER)) {
                workFlowActivity.hideUserTipButton();
                workFlowActivity.addUserTipButton();
                return true;
            } else {
                Timber.d("User Tip for REGISTER Observed NULL or Empty");
                workFlowActivity.hideUserTipButton();
                return false;
            }
        } else if (workFlowId.equals("ZTP")) {
            if (userTipApiModel != null && !FormatUtil.isNullOrEmpty(userTipApiModel.ZTP)) {
                workFlowActivity.hideUserTipButton();
                workFlowActivity.addUserTipButton();
                return true;
            } else {
                Timber.d("User Tip for ZTP Observed NULL or Empty");
                workFlowActivity.hideUserTipButton();
                return false;
            }
        }else if (workFlowId.equals("OVT")) {
            if (userTipApiModel != null && !FormatUtil.isNullOrEmpty(userTipApiModel.OVT)) {
                workFlowActivity.hideUserTipButton();
                workFlowActivity.addUserTipButton();
                return true;
            } else {
                Timber.d("User Tip for OVT Observed NULL or Empty");
                workFlowActivity.hideUserTipButton();
                return false;
            }
        } else if (workFlowId.equals("IV")) {
            if (userTipApiModel != null && !FormatUtil.isNullOrEmpty(userTipApiModel.IV)) {
                workFlowActivity.hideUserTipButton();
                workFlowActivity.addUserTipButton();
                return true;
            } else {
                Timber.d("User Tip for IV Observed NULL or Empty");
                workFlowActivity.hideUserTipButton();
                return false;
            }
        } else if (workFlowId.equals("ACTIVATE")) {
            if (userTipApiModel != null && !FormatUtil.isNullOrEmpty(userTipApiModel.ACTIVATE)) {
                workFlowActivity.hideUserTipButton();
                workFlowActivity.addUserTipButton();
                return true;
            } else {
                Timber.d("User Tip for ACTIVATE Observed NULL or Empty");
                workFlowActivity.hideUserTipButton();
                return false;
            }
        } else if (workFlowId.equals("AFTER_PHOTO")) {
            if (userTipApiModel != null && !FormatUtil.isNullOrEmpty(userTipApiModel.AFTER_PHOTO) ) {
                workFlowActivity.hideUserTipButton();
                workFlowActivity.addUserTipButton();
                return true;
            } else {
                Timber.d("User Tip for AFTER_PHOTO Observed NULL or Empty");
                workFlowActivity.hideUserTipButton();
                return false;
            }
        } else if (workFlowId.equals("S2")) {
            if (userTipApiModel != null && !FormatUtil.isNullOrEmpty(userTipApiModel.S2) ) {
                workFlowActivity.hideUserTipButton();
                workFlowActivity.addUserTipButton();
                return true;
            } else {
                Timber.d("User Tip for S2 Observed NULL or Empty");
                workFlowActivity.hideUserTipButton();
                return false;
            }
        } else if (workFlowId.equals("AUDIT")) {
            if (userTipApiModel != null && !FormatUtil.isNullOrEmpty(userTipApiModel.AUDIT) ) {
                workFlowActivity.hideUserTipButton();
                workFlowActivity.addUserTipButton();
                return true;
            } else {
                Timber.d("User Tip for AUDIT Observed NULL or Empty");
                workFlowActivity.hideUserTipButton();
                return false;
            }
        } else if (workFlowId.equals("DEPT")) {
            if (userTipApiModel != null && !FormatUtil.isNullOrEmpty(userTipApiModel.DEPT) ) {
                workFlowActivity.hideUserTipButton();
                workFlowActivity.addUserTipButton();
                return true;
            } else {
                Timber.d("User Tip for DEPT Observed NULL or Empty");
                workFlowActivity.hideUserTipButton();
                return false;
            }
        } else if (workFlowId.equals("PHOTO")) {
            if (userTipApiModel != null && !FormatUtil.isNullOrEmpty(userTipApiModel.PHOTO) ) {
                workFlowActivity.hideUserTipButton();
                workFlowActivity.addUserTipButton();
                return true;
            } else {
                Timber.d("User Tip for PHOTO Observed NULL or Empty");
                workFlowActivity.hideUserTipButton();
                return false;
            }
        } else if (workFlowId.equals("DEPT_COMPLETE")) {
            if (userTipApiModel != null && !FormatUtil.isNullOrEmpty(userTipApiModel.DEPT_COMPLETE)) {
                workFlowActivity.hideUserTipButton();
                workFlowActivity.addUserTipButton();
                return true;
            } else {
                Timber.d("User Tip for DEPT_COMPLETE Observed NULL or Empty");
                workFlowActivity.hideUserTipButton();
                return false;
            }
        } else if (workFlowId.equals("DEPT_INCOMPLETE")) {
            if (userTipApiModel != null && !FormatUtil.isNullOrEmpty(userTipApiModel.DEPT_INCOMPLETE) ) {
                workFlowActivity.hideUserTipButton();
                workFlowActivity.addUserTipButton();
                return true;
            } else {
                Timber.d("User Tip for DEPT_INCOMPLETE Observed NULL or Empty");
                workFlowActivity.hideUserTipButton();
                return false;
            }
        } else if (workFlowId.equals("DIAG")) {
            if (userTipApiModel != null && !FormatUtil.isNullOrEmpty(userTipApiModel.DIAG) ) {
                workFlowActivity.hideUserTipButton();
                workFlowActivity.addUserTipButton();
                return true;
            } else {
                Timber.d("User Tip for DIAG Observed NULL or Empty");
                workFlowActivity.hideUserTipButton();
                return false;
            }
        } else if (workFlowId.equals("POINTING")) {
            if (userTipApiModel != null && !FormatUtil.isNullOrEmpty(userTipApiModel.POINTING) ) {
                workFlowActivity.hideUserTipButton();
                workFlowActivity.addUserTipButton();
                return true;
            } else {
                Timber.d("User Tip for POINTING Observed NULL or Empty");
                workFlowActivity.hideUserTipButton();
                return false;
            }
        }

        else {
            // Steps outside the known names have no tips, so only the button is hidden.
            workFlowActivity.hideUserTipButton();
        }

        return false;
    }

    /**
     * String events from the view model: "next_workflow" and "prev_workflow" go through the arrow
     * logic without the debounce, and any other value is taken as a step name to jump to.
     */
    private void observeWorkFlowNavigation() {
        mWorkflowVM.getWorkFlowNavigation().observe(this, new Observer<String>() {
            @Override
            public void onChanged(@Nullable String navigateName) {
                switch (navigateName) {

                    case "next_workflow":
                        goNext();
                        break;
                    case "prev_workflow":
                        goPrev();
                        break;
                    default:
                        navigateToWorkFlow(navigateName);
                        break;
                }
            }
        });

    }

    /**
     * Drawer grid tap: moves to the tapped position and closes the drawer. onPageSelected still
     * validates and may redirect.
     */
    @Override
    public void onItemClick(int position) {
        mWorkFlowPager.setCurrentItem(position);
        mDrawerLayout.closeDrawers();
    }


    /**
     * Only the navigation observer on the activity view model is released here; the WorkFlowVM
     * observers are cleared by removeObservers on the next onCreateView.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mWorkFlowActivityVM.getNavigation().removeObservers(getActivity());
    }

    /**
     * Toggles the drawer on the end side: closes it if open, else opens it.
     */
    public void performMoreBtnClick() {
        if (mDrawerLayout.isDrawerOpen(GravityCompat.END)) {
            mDrawerLayout.closeDrawers();
        } else {
            mDrawerLayout.openDrawer(GravityCompat.END);
        }
    }

    /**
     * Opens the support chat web page for the order's first FSO. The id comes from SO_ID for the
     * two non-NEP group types and from MASTER_FSOID for the NEP enterprise type. The event is
     * logged before the type is checked, so other group types log it but open nothing.
     */
    public void supportUrl() {
        // This adds an observer that removes itself after its first call. If the order info already
        // holds a value, LiveData sends it at once and the chat page opens.
        mWorkflowVM.getWorkflowOrderInfo().observe(getActivity(), new Observer<WorkFlowOrderGroupInfo>() {
            @Override
            public void onChanged(@Nullable WorkFlowOrderGroupInfo workFlowOrderGroupInfo) {
            mWorkflowVM.getWorkflowOrderInfo().removeObserver(this);
            Bundle param = new Bundle();
            param.putInt("launch_from", 1);
            FirebaseUtil.logEvent("chat_support", param);
            // The first order in FSO_ARRAY decides the group type and supplies the id.
            OrderInB primaryOrder = workFlowOrderGroupInfo.orderGroupInB.FSO_ARRAY.get(0);
            String token = LoginRepository.getInstance().getToken();
            if (primaryOrder.groupType == OrderGroupInB.TYPE_NON_NEP_CONSUMER) {
                String soId = workFlowOrderGroupInfo.orderGroupInB.FSO_ARRAY.get(0).SO_ID;
                // The page address joins the web link base, the login token and the chosen order
                // id; the web view activity is told to show its address bar.
                String supportUrl = EnviroUtil.getInstance().getWebLinkBaseURL() + "CROF/PopChat.jsp?token=" + token + "&fso=" + soId;
                Intent intent = new Intent(getContext(), WebViewActivity.class);
                intent.putExtra("url", supportUrl);
                intent.putExtra("showAddressBar", true);
                startActivity(intent);
            } else if (primaryOrder.groupType == OrderGroupInB.TYPE_NON_NEP_ENT) {
                String soId = workFlowOrderGroupInfo.orderGroupInB.FSO_ARRAY.get(0).SO_ID;
                String supportUrl = EnviroUtil.getInstance().getWebLinkBaseURL() + "CROF/PopChat.jsp?token=" + token + "&fso=" + soId;
                Intent intent = new Intent(getContext(), WebViewActivity.class);
                intent.putExtra("url", supportUrl);
                intent.putExtra("showAddressBar", true);
                startActivity(intent);
            } else if (primaryOrder.groupType == OrderGroupInB.TYPE_NEP_ENT) {
                String soId = workFlowOrderGroupInfo.orderGroupInB.FSO_ARRAY.get(0).MASTER_FSOID;
                String supportUrl = EnviroUtil.getInstance().getWebLinkBaseURL() + "CROF/PopChat.jsp?token=" + token + "&fso=" + soId;
                Intent intent = new Intent(getContext(), WebViewActivity.class);
                intent.putExtra("url", supportUrl);
                intent.putExtra("showAddressBar", true);
                startActivity(intent);
            }


            }
        });
    }

    /**
     * Returns to the first page; the page listener still validates that move.
     */
    public void goToFsoDetail() {
        mWorkFlowPager.setCurrentItem(0);
    }

    /**
     * Forwards a bottom menu tap to the fragment of the current page, found through its STEP. The
     * adapter must already hold that fragment.
     */
    public void onClickBottomMenu(String menu) {
        int currentPosition = mWorkFlowPager.getCurrentItem();
        ArrayList<WorkFlowInB> list = mWorkflowVM.getWorkFlowList(false);
        WorkFlowInB currentFlowInfo = list.get(currentPosition);
        String currentFlow = currentFlowInfo.STEP;
        BaseWorkFlowFragment workFlowFragmentById = mPagerAdapter.getWorkFlowFragmentById(currentFlow);
        workFlowFragmentById.onClickBottomMenu(menu);
    }

    /**
     * Public jump to a step by name; an unknown name (-1) is ignored.
     */
    public void goToWorkFlow(String currentFlow) {
        int positionToSet = mWorkflowVM.getWorkFlowIndex(currentFlow);
        if (positionToSet == -1) {
            return;
        }
        mWorkFlowPager.setCurrentItem(positionToSet);
    }

    /**
     * Fills and shows the tip overlay for the current step. With source "pager" it returns early
     * when the preference says tips for this step are hidden. Any other source shows tips even
     * then.
     */
    public void bomUserTipData(String source) {
        int currentPosition = mWorkFlowPager.getCurrentItem();
        ArrayList<WorkFlowInB> list = mWorkflowVM.getWorkFlowList(false);
        WorkFlowInB currentFlowInfo = list.get(currentPosition);
        String currentFlow = currentFlowInfo.STEP;
        if (!PreferenceRepository.getInstance().isUserTipVisible(currentFlow) && "pager".equals(source)) {
            return;
        }
        final List<TextView> textViewList = new ArrayList<>();
        UserTipInB userTipApiModel = null;
        UserTipPagerAdapter userTipPagerAdapter;
        // The overlay is shown before the step's tip list is chosen.
        userTipApiModel = ConfigRepository.getInstance().getUserTip();
        showUserTip();
        // Next and Skip get new listeners on each call; setOnClickListener replaces the earlier
        // ones.
        mNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mUserTipPager.setCurrentItem(mUserTipPager.getCurrentItem() + 1, true);
            }
        });
        // skip button
        mSkip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hideUserTip();
            }
        });

        // Picks the tip list for the current step. These checks test only for null, unlike
        // checkUserTipButton, which also rejects empty lists.
        if (currentFlow.equals("FSO_DETAIL") && userTipApiModel.FSO_DETAIL != null ) {
            userTipPagerAdapter = new UserTipPagerAdapter(userTipApiModel.FSO_DETAIL, getContext());
            mUserTipPager.setAdapter(userTipPagerAdapter);
        } else if (currentFlow.equals("GPS") && userTipApiModel.GPS != null) {
            userTipPagerAdapter = new UserTipPagerAdapter(userTipApiModel.GPS, getContext());
            mUserTipPager.setAdapter(userTipPagerAdapter);
        } else if (currentFlow.equals("ARRIVAL") && userTipApiModel.ARRIVAL != null ) {
            userTipPagerAdapter = new UserTipPagerAdapter(userTipApiModel.ARRIVAL, getContext());
            mUserTipPager.setAdapter(userTipPagerAdapter);
        } else if (currentFlow.equals("SAFETY") && userTipApiModel.SAFETY != null ) {
            userTipPagerAdapter = new UserTipPagerAdapter(userTipApiModel.SAFETY, getContext());
            mUserTipPager.setAdapter(userTipPagerAdapter);
        } else if (currentFlow.equals("BEFORE_PHOTO") && userTipApiModel.BEFORE_PHOTO != null) {
            userTipPagerAdapter = new UserTipPagerAdapter(userTipApiModel.BEFORE_PHOTO, getContext());
            mUserTipPager.setAdapter(userTipPagerAdapter);
        } else if (currentFlow.equals("SAT_INFO") && userTipApiModel.SAT_INFO != null ) {
            userTipPagerAdapter = new UserTipPagerAdapter(userTipApiModel.SAT_INFO, getContext());
            mUserTipPager.setAdapter(userTipPagerAdapter);
        } else if (currentFlow.equals("LOS") && userTipApiModel.LOS != null) {
            userTipPagerAdapter = new UserTipPagerAdapter(userTipApiModel.LOS, getContext());
            mUserTipPager.setAdapter(userTipPagerAdapter);
        } else if (currentFlow.equals("S1") && userTipApiModel.S1 != null) {
            userTipPagerAdapter = new UserTipPagerAdapter(userTipApiModel.S1, getContext());
            mUserTipPager.setAdapter(userTipPagerAdapter);
        } else if (currentFlow.equals("BOM") && userTipApiModel.BOM != null) {
            userTipPagerAdapter = new UserTipPagerAdapter(userTipApiModel.BOM, getContext());
            mUserTipPager.setAdapter(userTipPagerAdapter);
        } else if (currentFlow.equals("SBC") && userTipApiModel.SBC != null) {
            userTipPagerAdapter = new UserTipPagerAdapter(userTipApiModel.SBC, getContext());
            mUserTipPager.setAdapter(userTipPagerAdapter);
        } else if (currentFlow.equals("GAUGE") && userTipApiModel.GAUGE != null) {
            userTipPagerAdapter = new UserTipPagerAdapter(userTipApiModel.GAUGE, getContext());
            mUserTipPager.setAdapter(userTipPagerAdapter);
        } else if (currentFlow.equals("SAT_INSTALL") && userTipApiModel.SAT_INSTALL != null) {
            userTipPagerAdapter = new UserTipPagerAdapter(userTipApiModel.SAT_INSTALL, getContext());
            mUserTipPager.setAdapter(userTipPagerAdapter);
        } else if (currentFlow.equals("REGISTER") && userTipApiModel.REGISTER != null) {
            userTipPagerAdapter = new UserTipPagerAdapter(userTipApiModel.REGISTER, getContext());
            mUserTipPager.setAdapter(userTipPagerAdapter);
        } else if (currentFlow.equals("ZTP") && userTipApiModel.ZTP != null) {
            userTipPagerAdapter = new UserTipPagerAdapter(userTipApiModel.ZTP, getContext());
            mUserTipPager.setAdapter(userTipPagerAdapter);
        } else if (currentFlow.equals("OVT") && userTipApiModel.OVT != null ) {
            userTipPagerAdapter = new UserTipPagerAdapter(userTipApiModel.OVT, getContext());
            mUserTipPager.setAdapter(userTipPagerAdapter);
        } else if (currentFlow.equals("IV") && userTipApiModel.IV != null ) {
            userTipPagerAdapter = new UserTipPagerAdapter(userTipApiModel.IV, getContext());
            mUserTipPager.setAdapter(userTipPagerAdapter);
        } else if (currentFlow.equals("ACTIVATE") && userTipApiModel.ACTIVATE != null ) {
            userTipPagerAdapter = new UserTipPagerAdapter(userTipApiModel.ACTIVATE, getContext());
            mUserTipPager.setAdapter(userTipPagerAdapter);
        } else if (currentFlow.equals("AFTER_PHOTO") && userTipApiModel.AFTER_PHOTO != null ) {
            userTipPagerAdapter = new UserTipPagerAdapter(userTipApiModel.AFTER_PHOTO, getContext());
            mUserTipPager.setAdapter(userTipPagerAdapter);
        } else if (currentFlow.equals("S2") && userTipApiModel.S2 != null) {
            userTipPagerAdapter = new UserTipPagerAdapter(userTipApiModel.S2, getContext());
            mUserTipPager.setAdapter(userTipPagerAdapter);
        } else if (currentFlow.equals("AUDIT") && userTipApiModel.AUDIT != null ) {
            userTipPagerAdapter = new UserTipPagerAdapter(userTipApiModel.AUDIT, getContext());
            mUserTipPager.setAdapter(userTipPagerAdapter);
        }else if (currentFlow.equals("DEPT") && userTipApiModel.DEPT != null ) {
            userTipPagerAdapter = new UserTipPagerAdapter(userTipApiModel.DEPT, getContext());
            mUserTipPager.setAdapter(userTipPagerAdapter);
        }else if (currentFlow.equals("PHOTO") && userTipApiModel.PHOTO != null ) {
            userTipPagerAdapter = new UserTipPagerAdapter(userTipApiModel.PHOTO, getContext());
            mUserTipPager.setAdapter(userTipPagerAdapter);
        }else if (currentFlow.equals("DEPT_COMPLETE") && userTipApiModel.DEPT_COMPLETE != null ) {
            userTipPagerAdapter = new UserTipPagerAdapter(userTipApiModel.DEPT_COMPLETE, getContext());
            mUserTipPager.setAdapter(userTipPagerAdapter);
        }else if (currentFlow.equals("DEPT_INCOMPLETE") && userTipApiModel.DEPT_INCOMPLETE != null ) {
            userTipPagerAdapter = new UserTipPagerAdapter(userTipApiModel.DEPT_INCOMPLETE, getContext());
            mUserTipPager.setAdapter(userTipPagerAdapter);
        }else if (currentFlow.equals("DIAG") && userTipApiModel.DIAG != null ) {
            userTipPagerAdapter = new UserTipPagerAdapter(userTipApiModel.DIAG, getContext());
            mUserTipPager.setAdapter(userTipPagerAdapter);
        }else if (currentFlow.equals("POINTING") && userTipApiModel.POINTING != null ) {
            userTipPagerAdapter = new UserTipPagerAdapter(userTipApiModel.POINTING, getContext());
            mUserTipPager.setAdapter(userTipPagerAdapter);
        }

        else {
            // No list matched, so the method returns without changing the buttons, dots or page
            // listener.
            return;
        }

        // A single tip, or none, shows only Done; more tips show Next and Skip until the last
        // page.
        if (mUserTipPager.getAdapter().getCount() <= 1) {
            mDone.setVisibility(View.VISIBLE);
            mNext.setVisibility(View.GONE);
            mSkip.setVisibility(View.GONE);
        } else {
            mDone.setVisibility(View.GONE);
            mNext.setVisibility(View.VISIBLE);
            mSkip.setVisibility(View.VISIBLE);
        }

        // One dot per tip page, rebuilt on every call after clearing the old dots.
        final int mDotsCount = mUserTipPager.getAdapter().getCount();
        mDotsLayout.removeAllViews();
        for (int i = 0; i < mDotsCount; i++) {
            TextView textView = new TextView(this.getContext());
            textView.setLayoutParams(new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
            textView.setText("\u25cf");
            // Converts 5 dp to pixels for the current screen density and uses it as padding on all
            // sides of each dot.
            int px = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, getContext().getResources().getDisplayMetrics());
            textView.setPadding(px, px, px, px);
            textViewList.add(textView);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
            mDotsLayout.addView(textView);
        }

        // Earlier listeners are cleared before a new one is added, since they refer to their own
        // dot lists and counts.
        mUserTipPager.clearOnPageChangeListeners();
        // While scrolling, all dots turn gray and the dot at the leftmost visible position turns
        // blue.
        mUserTipPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // Guards the loop when the adapter has no pages and no dots were added.
                if (!textViewList.isEmpty()) {
                    for (int i = 0; i < mDotsCount; i++) {
                        textViewList.get(i).setTextColor(Color.GRAY);
                    }
                    textViewList.get(position).setTextColor(Color.BLUE);
                }
            }

            @Override
            public void onPageSelected(int position) {
                // On the last tip page Done replaces Next and Skip; example with 3 tips: pages 0
                // and 1 show Next and Skip, page 2 shows Done.
                if (position >= mUserTipPager.getAdapter().getCount() - 1) {
                    mDone.setVisibility(View.VISIBLE);
                    mNext.setVisibility(View.GONE);
                    mSkip.setVisibility(View.GONE);
                } else {
                    mDone.setVisibility(View.GONE);
                    mNext.setVisibility(View.VISIBLE);
                    mSkip.setVisibility(View.VISIBLE);

                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });


        // The close icon and Done both end the overlay the same way as Skip.
        mUserTipClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideUserTip();
            }
        });
        mDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideUserTip();
            }
        });
    }

    /**
     * Shows the overlay in place of the pager: the pager becomes invisible, keeping its layout,
     * and the bottom navigation and both arrows are hidden.
     */
    public void showUserTip() {
        mUserTipLayout.setVisibility(View.VISIBLE);
        mWorkFlowPager.setVisibility(View.INVISIBLE);
        ((WorkFlowActivity) getActivity()).hideBottomNavigation();
        mPrevBtn.setVisibility(View.GONE);
        mNextBtn.setVisibility(View.GONE);
    }

    /**
     * Restores the pager and bottom navigation and shows both arrows without checking the page
     * position.
     */
    public void hideUserTip() {
        mUserTipLayout.setVisibility(View.GONE);
        mWorkFlowPager.setVisibility(View.VISIBLE);
        ((WorkFlowActivity) getActivity()).showBottomNavigation();
        mPrevBtn.setVisibility(View.VISIBLE);
        mNextBtn.setVisibility(View.VISIBLE);
    }

    /**
     * Observed with the fragment as owner; each target response is handed straight to the view
     * model to process.
     */
    private void observeTargetSqfResponse() {
        mWorkflowVM.getTargetSqfApiResponse().observe(this, targetSqfResponse -> {
           mWorkflowVM.handleTargetSqfResponse(targetSqfResponse);

        });
    }


    /**
     * Same pattern as the target response: the beam id response is passed to the view model's
     * handler.
     */
    private void observeRTBeamIdApiResponse() {
        mWorkflowVM.getRTBeamIdApiResponse().observe(this, beamInfo -> {
            Timber.d("observeRTBeamIdApiResponse WorkFlowFragment");
            mWorkflowVM.handleRTBeamIdResponse(beamInfo);

        });
    }

    /**
     * Reloads the step list when the view model posts 3002, then rebuilds the pager pages, tab
     * strip and drawer grid from that list.
     */
    private void observeUpdatedWFSteps() {
        mWorkflowVM.getUpdatedWFSteps().observe(this, integer -> {

            if (integer == 3002) {
                // The reload needs order info, so an event before the first emission is ignored.
                if (mWorkFlowOrderGroupInfo == null) {
                    return;
                }
                OrderGroupInB order = mWorkFlowOrderGroupInfo.orderGroupInB;
                // Reads the list with true, while every other call in this class passes false.
                ArrayList<WorkFlowInB> workFlowList = mWorkflowVM.getWorkFlowList(true);
                mPagerAdapter.updateWfSteps(workFlowList);
                mWorkFlowPager.invalidate();
                // Setting the pager again on the tab strip makes it rebuild its tabs for the new
                // step list.
                mSlidingTabLayout.setViewPager(mWorkFlowPager);
                // The drawer adapter may not exist yet if this event comes before
                // initWorkFlowTopBar, so one is created here.
                if (mFilterRecyclerViewAdapter == null) {
                    mFilterRecyclerViewAdapter = new FilterRecyclerViewAdapter(getActivity(), workFlowList, this);
                }
                mFilterRecyclerViewAdapter.updateWfSteps(workFlowList);

            }
        });
    }

    /**
     * Observed with the activity as owner, so it is cleared in removeObservers; each update is
     * drawn by the banner view.
     */
    private void observeWarningBanner() {
        mWorkflowVM.getWarningBannerUpdate().observe(getActivity(), warningBannerInfo -> {
            mWarningBannerView.show(getContext(), warningBannerInfo);
        });
    }

}
