/*
 * Shows the home screen's job list: header rows for previous jobs, current jobs, notes,
 * announcements and, when the general config's OFFLINE_TOOL is "1", an offline-tool row. Order
 * groups from the view model are split into previous-day and current lists, and those rows are
 * inserted under their header only when a header reports being expanded. The list is rebuilt
 * whenever the order observer fires, and on every resume after the first. Observers are registered
 * through a handler 500 ms after the view is created. On resume, a stored en-route record restarts
 * the background location service.
 */
package com.raltavia.oasis.view;

import android.arch.lifecycle.ViewModelProviders;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.Gson;
import com.raltavia.oasis.R;
import com.raltavia.oasis.adapters.HomeListAdapter;
import com.raltavia.oasis.model.inbound.database.PreferenceEntity;
import com.raltavia.oasis.model.inbound.pojo.AnnouncementInB;
import com.raltavia.oasis.model.inbound.pojo.OrderGroupInB;
import com.raltavia.oasis.model.inbound.pojo.OrderInB;
import com.raltavia.oasis.model.outbound.pojo.workflow.EnRouteData;
import com.raltavia.oasis.repository.ConfigRepository;
import com.raltavia.oasis.repository.WorkFlowRepository;
import com.raltavia.oasis.utilities.helper.CallUtil;
import com.raltavia.oasis.utilities.helper.DateHelper;
import com.raltavia.oasis.utilities.helper.DialogUtil;
import com.raltavia.oasis.utilities.helper.OrderUtil;
import com.raltavia.oasis.utilities.helper.en_route.BackgroundLocationService;
import com.raltavia.oasis.utilities.interfaces.HeaderClickListener;
import com.raltavia.oasis.utilities.interfaces.OfflineToolListener;
import com.raltavia.oasis.utilities.interfaces.SynClickListener;
import com.raltavia.oasis.utilities.pojo.HomeListHeaderViewInfo;
import com.raltavia.oasis.utilities.pojo.HomeListItem;
import com.raltavia.oasis.utilities.pojo.OrderGroupViewInfo;
import com.raltavia.oasis.utilities.pojo.WorkFlowOrderGroupInfo;
import com.raltavia.oasis.utilities.pojo.workflow.OrderAttemptedWorkFlowInfo;
import com.raltavia.oasis.view.custom.OrderGroupView;
import com.raltavia.oasis.viewmodel.HomeVM;
import com.raltavia.oasis.viewmodel.OasisActivityVM;
import com.raltavia.screens.HomeScreenActivity;

import io.realm.Realm;
import io.realm.RealmResults;

import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import timber.log.Timber;

public class ListFragment extends Fragment implements SynClickListener, HeaderClickListener, OrderGroupView.OnOrderClickListner, OfflineToolListener {

    private DialogUtil mDialogUtil;
    private HomeVM mHomeViewModel;
    private Context mContext;

    private RecyclerView mCalendarGrid;
    private boolean isFirstTime;

    /**
     * Unused in this class; the list actually bound to the adapter is built from
     * mOrderGroupViewInfoArrayList.
     */
    private ArrayList<OrderGroupViewInfo> mOrderGroupViewInfoList = new ArrayList<>();
    /**
     * Row counts used by onHeaderClicked to know how many rows to remove when a section collapses,
     * so they must match the size of the matching cached list.
     */
    private int mPrevJobCount = 0, mCurrentJobCount = 0;
    /**
     * Cached job rows per section; they are not in the adapter list until their header is
     * expanded.
     */
    private ArrayList<HomeListItem> mPrevHomeList = new ArrayList<>(), mCurrentHomeList = new ArrayList<>();
    private boolean mPrevJobVisible, mCurrentJobVisible;
    public static ListFragment newInstance() {
        return new ListFragment();
    }

    private HomeListAdapter homeListAdapter;
    private ArrayList<HomeListItem> homeListItemArrayList;

    /**
     * Sentinel meaning no ARRIVAL workflow record matched the order id.
     */
    private static final int NOT_ATTEMPTED = -1;
    private static final String LANG_CODE = "langCode";
private OasisActivityVM mOasisActivityVM;
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Lets onResume skip the first refresh, since onCreateView and the delayed order observer
        // already build the list.
        isFirstTime=true;
    }

    private ArrayList<OrderGroupViewInfo> mOrderGroupViewInfoArrayList = new ArrayList<>();

    @Override
    public void onResume() {
        super.onResume();
       // A stored en-route record means tracking is in progress, so the location service is
       // started again; from Android O it must be started as a foreground service.
       if(getLastEnRouteData()!=null){
            Intent mIntent = new Intent(getActivity(), BackgroundLocationService.class);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                getActivity().startForegroundService(mIntent);
            } else {
                getActivity().startService(mIntent);

            }
        }

        // Later resumes re-read the order groups from the database directly instead of waiting for
        // the observer.
        if (!isFirstTime){
            ArrayList<OrderGroupInB> entities = mHomeViewModel.refreshOrderGroupFromDB();
            updateHomeListAdapter(mHomeViewModel.getOrderGroupViewInfoList(entities));
        }

       isFirstTime=false;
    }

    @Override
    public void onPause() {
        super.onPause();

    }

   //region Lifecycle Methods
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_list_new, container, false);
        Timber.d("tetsing onCreateView");
        setHasOptionsMenu(true);
        mDialogUtil = new DialogUtil();
        mHomeViewModel = ViewModelProviders.of(getActivity()).get(HomeVM.class);
        mOasisActivityVM =ViewModelProviders.of(getActivity()).get(OasisActivityVM.class);
        initView(root);

        homeListItemArrayList = new ArrayList<>();
        // The adapter is given the same list instance that resetHomeListInfo later clears and
        // refills, so that list is never replaced.
        homeListAdapter = new HomeListAdapter(this, homeListItemArrayList);


       // At this point the info list is still empty, so only the header rows are created.
       updateHomeListAdapter(mOrderGroupViewInfoArrayList);

        updateRefreshTime();
        // Observers are registered in initObservers after a 500 ms delay rather than right away.
        mObserveHandler.sendEmptyMessageDelayed(0, 500);
        return root;
    }

    //endregion

    //region Initial Methods
    private Handler mObserveHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            initObservers();
            // Returning false lets the Handler run its own handleMessage too.
            return false;
        }
    });

    private void initObservers() {

        Timber.d("tetsing initObservers");

        observeOrderEntityFromDB();


    }

    /**
     * Saving the UI elements
     * Used to init the view
     *
     * @param v pass the View object
     */
    private void initView(View v) {
        mCalendarGrid = v.findViewById(R.id.calendar_day_list);
    }

    //endregion

    // 0: no en-route action, 1: en-route can be started, 2: en-route running for this order's location
    private int shouldDisplayEnRoute(OrderGroupInB order) {
        EnRouteData enRouteData = getLastEnRouteData();

        ArrayList<OrderAttemptedWorkFlowInfo> workFlowInfoArrayList = WorkFlowRepository.getInstance().getAllAttemptedWorkFlowInfoList(order, "ARRIVAL");

        for (int i = 0; i < order.FSO_ARRAY.size(); i++) {
            OrderInB orderInB = order.FSO_ARRAY.get(i);
            int arrivalAttempted = NOT_ATTEMPTED;
            // The whole list is scanned without breaking out, so when several records share an
            // order id the last one wins.
            if (workFlowInfoArrayList.size() > 0) {
                for (int workIndex = 0; workIndex < workFlowInfoArrayList.size(); workIndex++) {
                    OrderAttemptedWorkFlowInfo orderAttemptedWorkFlowInfo = workFlowInfoArrayList.get(workIndex);
                    if (orderAttemptedWorkFlowInfo != null && workFlowInfoArrayList.get(workIndex).orderId.equals(orderInB.orderId)) {
                        arrivalAttempted = orderAttemptedWorkFlowInfo.attemptStatus;
                    }
                }
            }
            if (OrderUtil.getInstance().isLocationIdExist(orderInB)) {
                if (arrivalAttempted == OrderAttemptedWorkFlowInfo.STATUS_DEPARTURE_NOT_ATTEMPTED) {
                    return 0;
                } else {
                    if (enRouteData != null && orderInB.LOC_ID.equals(enRouteData.locId)) {
                        return 2;
                    } else {

                        boolean isArrivalOpen = orderInB.isArrivalOpen();
                        if (isArrivalOpen) {
                            if (arrivalAttempted == OrderAttemptedWorkFlowInfo.STATUS_DEPARTURE_INCOMPLETE || arrivalAttempted == NOT_ATTEMPTED) {
                                if (orderInB.groupType == OrderGroupInB.TYPE_NEP_ENT && orderInB.CAL_SCHD_DD != null && DateHelper.getInstance().isCurrentDate(orderInB.CAL_SCHD_DD)) {
                                    if (order.isWorkFlowStepExist("ENROUTE") && enRouteData == null) {
                                        return 1;
                                    }
                                } else if (orderInB.groupType == OrderGroupInB.TYPE_NON_NEP_CONSUMER || orderInB.groupType == OrderGroupInB.TYPE_NON_NEP_ENT) {

                                    if (order.isWorkFlowStepExist("ENROUTE") && enRouteData == null) {
                                        return 1;
                                    }
                                }
                            }
                        }
                    }


                }
            }
        }
        return 0;
    }


    /**
     * Reads the first preference row keyed ENROUTE_PREF and parses its JSON value with Gson;
     * returns null when no such row exists.
     */
    public EnRouteData getLastEnRouteData() {
        EnRouteData enRouteData = null;
        RealmResults<PreferenceEntity> preferenceEntities = Realm.getDefaultInstance().where(PreferenceEntity.class).equalTo("Key", "ENROUTE_PREF").findAll();
        if (preferenceEntities != null && preferenceEntities.size() != 0) {
            PreferenceEntity preferenceEntity = preferenceEntities.get(0);
            enRouteData = new Gson().fromJson(preferenceEntity.getValue(), EnRouteData.class);
        }
        return enRouteData;
    }

    /**
     * The counts and both cached sections are cleared before the rebuild, so rows from an earlier
     * build are not kept.
     */
    private void resetHomeListInfo() {
        mPrevJobCount = 0;
        mCurrentJobCount = 0;
        homeListItemArrayList.clear();
        mPrevHomeList.clear();
        mCurrentHomeList.clear();
    }

    /**
     * Rebuilds the adapter list with only headers, in this order: previous (0), current (1),
     * notes, announcements, then the optional offline-tool row. Every header starts with its job
     * rows hidden. For example, 2 previous-day and 3 current groups produce mPrevJobCount 2 and
     * mCurrentJobCount 3, but still only 4 or 5 rows in the list.
     */
    private void updateHomeListAdapter(ArrayList<OrderGroupViewInfo> orderGroupViewInfoList) {


        resetHomeListInfo();


        mOrderGroupViewInfoArrayList = orderGroupViewInfoList;

        for (int index = 0; index < mOrderGroupViewInfoArrayList.size(); index++) {
            HomeListItem homeListItem = new HomeListItem(mOrderGroupViewInfoArrayList.get(index));
            // The en-route status is worked out once per group at build time and stored on the
            // row.
            homeListItem.mEnRouteStatus = shouldDisplayEnRoute(homeListItem.orderGroupViewInfo.orderGroupInB);
            if (homeListItem.orderGroupViewInfo.isPrevDayOrder)
                mPrevHomeList.add(homeListItem);
            else
                mCurrentHomeList.add(homeListItem);
        }

        mPrevJobCount = mPrevHomeList.size();
        mCurrentJobCount = mCurrentHomeList.size();

        HomeListHeaderViewInfo prevHeaderViewInfo = new HomeListHeaderViewInfo();
        prevHeaderViewInfo.headerType = 1;
        prevHeaderViewInfo.jobCount = mPrevJobCount;
        HomeListItem prevHomeListItem = new HomeListItem(prevHeaderViewInfo);
        prevHomeListItem.viewType = 1;
        prevHomeListItem.homeListHeaderViewInfo.headerText = getString(R.string.previousjobschedules);
        homeListItemArrayList.add(0, prevHomeListItem);


        HomeListHeaderViewInfo currentHeaderViewInfo = new HomeListHeaderViewInfo();
        currentHeaderViewInfo.headerType = 2;
        currentHeaderViewInfo.jobCount = mCurrentJobCount;
        HomeListItem currentHomeListItem = new HomeListItem(currentHeaderViewInfo);
        currentHomeListItem.viewType = 1;
        currentHomeListItem.homeListHeaderViewInfo.headerText = getString(R.string.currentjobschedules);
        homeListItemArrayList.add(1, currentHomeListItem);

        HomeListHeaderViewInfo notesHeaderViewInfo = new HomeListHeaderViewInfo();
        notesHeaderViewInfo.headerType = 3;
        HomeListItem notesListItem = new HomeListItem(notesHeaderViewInfo);
        notesListItem.viewType = 1;
        notesListItem.homeListHeaderViewInfo.headerText = getString(R.string.hughes_notes);
        // Notes and announcements are appended at the end, so the refresh-time and announcement
        // code can find them by counting back from the list size.
        homeListItemArrayList.add(homeListItemArrayList.size(), notesListItem);

        HomeListHeaderViewInfo annoucementHeaderViewInfo = new HomeListHeaderViewInfo();
        annoucementHeaderViewInfo.headerType = 4;
        HomeListItem annoucementListItem = new HomeListItem(annoucementHeaderViewInfo);
        annoucementListItem.viewType = 1;
        annoucementListItem.homeListHeaderViewInfo.headerText = getString(R.string.announcements);
        homeListItemArrayList.add(homeListItemArrayList.size(), annoucementListItem);


        if (ConfigRepository.getInstance().getGeneralConfig() != null && "1".equalsIgnoreCase(ConfigRepository.getInstance().getGeneralConfig().OFFLINE_TOOL)) {
            HomeListHeaderViewInfo offlineToolHeaderViewInfo = new HomeListHeaderViewInfo();
            offlineToolHeaderViewInfo.headerType = 5;
            HomeListItem olineToolItem = new HomeListItem(notesHeaderViewInfo);
            olineToolItem.viewType = 4;
            homeListItemArrayList.add(homeListItemArrayList.size(), olineToolItem);
            // skipIndex records the extra trailing row so that size - (skipIndex + 2) and size -
            // (skipIndex + 1) still point at notes and announcements.
            skipIndex = 1;
        } else {
            skipIndex = 0;
        }


        // This must run after skipIndex is set, because it uses skipIndex to find the trailing
        // headers.
        updateRefreshTime();
        // New header objects have no announcement text, so the cached announcement is applied to
        // them again.
        observeAnnouncementFromDB();


        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        mCalendarGrid.setLayoutManager(linearLayoutManager);
        mCalendarGrid.setAdapter(homeListAdapter);

    }

    private int skipIndex;

    /**
     * Puts the announcement refresh time on both the notes and announcements headers. With the
     * offline row and a list of size 5, it writes indices 3 and 4; without it and size 4, indices
     * 2 and 3.
     */
    private void updateRefreshTimeAnnouncement() {


        Date lastRefresh = mHomeViewModel.getLastRefreshDateAnnoucement();
        if (lastRefresh != null) {
            String formattedTime = DateHelper.getInstance().getLastRefreshDateString(lastRefresh);
            homeListItemArrayList.get(homeListItemArrayList.size() - (skipIndex + 2)).homeListHeaderViewInfo.lastRefreshDateTime = formattedTime;
            homeListItemArrayList.get(homeListItemArrayList.size() - (skipIndex + 1)).homeListHeaderViewInfo.lastRefreshDateTime = formattedTime;

        }

    }


    /**
     * Puts the announcement refresh time on the two trailing headers and the scheduled-order
     * refresh time on the previous header (index 0). The current header is looked up by type
     * because expanded previous rows move it down from index 1.
     */
    private void updateRefreshTime() {


        Date lastRefresh = mHomeViewModel.getLastRefreshDateAnnoucement();
        if (lastRefresh != null) {
            String formattedTime = DateHelper.getInstance().getLastRefreshDateString(lastRefresh);
            homeListItemArrayList.get(homeListItemArrayList.size() - (skipIndex + 2)).homeListHeaderViewInfo.lastRefreshDateTime = formattedTime;
            homeListItemArrayList.get(homeListItemArrayList.size() - (skipIndex + 1)).homeListHeaderViewInfo.lastRefreshDateTime = formattedTime;

        }


        Date lastRefreshSchdOrder = mHomeViewModel.getLastRefreshDateSchdOrder();

        if (lastRefreshSchdOrder != null) {
            String formattedTime = DateHelper.getInstance().getLastRefreshDateString(lastRefreshSchdOrder);
            homeListItemArrayList.get(0).homeListHeaderViewInfo.lastRefreshDateTime = formattedTime;
            int index = getHeaderIndex(2);
            homeListItemArrayList.get(index).homeListHeaderViewInfo.lastRefreshDateTime = formattedTime;
        }

        homeListAdapter.notifyDataSetChanged();

    }

    @Override
    public void onSyncClicked(int headerType) {
        Timber.d("onSyncClicked " + headerType);

        // Both job headers trigger an order sync; the announcements header and every other type,
        // notes included, trigger an announcement sync.
        if (1 == headerType) {
            mHomeViewModel.verifyConnectionAndSyncSchdOrders();
        } else if (2 == headerType) {
            mHomeViewModel.verifyConnectionAndSyncSchdOrders();
        } else if (4 == headerType) {
            mHomeViewModel.verifyConnectionAndSyncAnnouncement();
        } else {
            mHomeViewModel.verifyConnectionAndSyncAnnouncement();
        }
    }

    @Override
    public void onHeaderClicked(HomeListHeaderViewInfo homeListHeaderViewInfo) {
        // isExpanded is read as the state to show: true inserts the cached rows, false removes
        // them.
        if (homeListHeaderViewInfo.headerType == 1) {
            if (homeListHeaderViewInfo.isExpanded) {
                // Inserting at index 1 in reverse order leaves the rows in their original order
                // directly under the previous header.
                for (int index = mPrevHomeList.size() - 1; index >= 0; index--) {
                    homeListItemArrayList.add(1, mPrevHomeList.get(index));
                }
            } else {
                // Removing index 1 mPrevJobCount times drops exactly the rows inserted above,
                // because the later rows shift up after each removal.
                for (int index = 1; index <= mPrevJobCount; index++) {
                    homeListItemArrayList.remove(1);
                }
            }
        } else if (homeListHeaderViewInfo.headerType == 2) {

            // The insert position follows the current header, which sits at 1 + mPrevJobCount
            // while the previous section is open. For example, with 3 previous rows shown, the
            // header is at 4 and rows go in from 5.
            int currentHeaderIndex = getHeaderIndex(2) + 1;
            int lastIndex = currentHeaderIndex + mCurrentJobCount - 1;
            if (homeListHeaderViewInfo.isExpanded) {
                for (int index = mCurrentHomeList.size() - 1; index >= 0; index--) {
                    homeListItemArrayList.add(currentHeaderIndex, mCurrentHomeList.get(index));
                }
            } else {
                // The loop runs mCurrentJobCount times and always removes at the same index,
                // because the rest of the list shifts up after each removal.
                for (int index = currentHeaderIndex; index <= lastIndex; index++) {
                    Timber.d(index + " item removed at " + currentHeaderIndex + "  size " + homeListItemArrayList.size());
                    homeListItemArrayList.remove(currentHeaderIndex);
                }
            }
        }


        homeListAdapter.notifyDataSetChanged();
    }


    /**
     * The GEN4 text goes to the notes header and the INSTALLER text goes to the announcements
     * header; both are found by counting back from the end of the list.
     */
    private void setAnnouncements(AnnouncementInB announcementInB) {
        homeListItemArrayList.get(homeListItemArrayList.size() - (skipIndex + 2)).homeListHeaderViewInfo.htmlText = announcementInB.GEN4;
        homeListItemArrayList.get(homeListItemArrayList.size() - (skipIndex + 1)).homeListHeaderViewInfo.htmlText = announcementInB.INSTALLER;


        updateRefreshTimeAnnouncement();
        homeListAdapter.notifyDataSetChanged();
    }

    private AnnouncementInB mLastAnnouncement;
    private boolean mAnnouncementObserved;

    /*
     * Function to update announcements in UI
     */
    private void observeAnnouncementFromDB() {
        // The LiveData is observed only once. Later calls just reapply the last announcement
        // received, because a rebuild replaces the header objects that held its text.
        if (mAnnouncementObserved) {
            if (mLastAnnouncement != null) {
                setAnnouncements(mLastAnnouncement);
            }
            return;
        }
        mAnnouncementObserved = true;
        mHomeViewModel.getAnnouncementFromDB().observe(ListFragment.this, announcementInB -> {
            if (announcementInB != null) {
                mLastAnnouncement = announcementInB;
                setAnnouncements(announcementInB);
            }
        });
    }

    private void observeOrderEntityFromDB() {
        // Each emission converts the entities into groups and then into view info, and rebuilds
        // the whole list, which collapses any open section.
        mHomeViewModel.observeOrderEntityFromDB().observe(this, orderEntityList -> {
            ArrayList<OrderGroupInB> entities = mHomeViewModel.getOrderGroupList(orderEntityList);
            updateHomeListAdapter(mHomeViewModel.getOrderGroupViewInfoList(entities));
        });
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
    }

    /**
     * Returns the position of the first header row of the given type, or -1 when there is none.
     */
    private int getHeaderIndex(int type) {
        for (int index = 0; index < homeListItemArrayList.size(); index++) {
            HomeListItem homeListItem = homeListItemArrayList.get(index);
            if (homeListItem.viewType == 1 && homeListItem.homeListHeaderViewInfo.headerType == type) {
                return index;
            }
        }
        return -1;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Permission results are handed to CallUtil with this fragment.
        CallUtil.getInstance().handleRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }


    @Override
    public void onOrderClick(WorkFlowOrderGroupInfo workFlowOrderGroupInfo) {
        // A workflow is started only when the upgrade check returns false; the 1 passed to
        // startWorkflow is forwarded unchanged.
        if(!mHomeViewModel.checkForceUpgradeOrJustWarning(true)){
            mOasisActivityVM.startWorkflow(workFlowOrderGroupInfo, 1);
        }
    }

    @Override
    public void onOfflineToolClicked() {
        Intent intent = new Intent(getActivity(), HomeScreenActivity.class);
        // The device's current language code is passed to the offline tool under the "langCode"
        // extra.
        intent.putExtra(LANG_CODE, Locale.getDefault().getLanguage());
        getActivity().startActivity(intent);
    }
}
