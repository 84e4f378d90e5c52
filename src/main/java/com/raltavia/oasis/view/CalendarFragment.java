/*
 * Shows a week-by-week calendar pager above a list of the order groups scheduled on the selected
 * day, and opens a group's bottom sheet when one is tapped. Order groups arrive from HomeVM
 * observers, or from a database refresh on later resumes. displayCalendar turns them into
 * mCatList, and updateOrdersByDate copies the entries that match selectedDate into the list the
 * adapter shows. Day taps, the full-calendar dialog, the date picker and the header decoration all
 * go through setSelectedDateText, and the last three also page the pager to the week holding the
 * date. For a tapped group, shouldDisplayEnRoute picks the en-route button state from stored
 * arrival attempts and the saved en-route preference.
 */
package com.raltavia.oasis.view;

import android.app.DatePickerDialog;
import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.raltavia.oasis.R;
import com.raltavia.oasis.adapters.CalendarListItem;
import com.raltavia.oasis.adapters.CalendarOrdersAdapter;
import com.raltavia.oasis.adapters.CalendarViewPagerAdapter;
import com.raltavia.oasis.model.inbound.database.PreferenceEntity;
import com.raltavia.oasis.model.inbound.pojo.OrderGroupInB;
import com.raltavia.oasis.model.inbound.pojo.OrderInB;
import com.raltavia.oasis.model.outbound.pojo.workflow.EnRouteData;
import com.raltavia.oasis.oasiscalendar.OasisCalendar;
import com.raltavia.oasis.repository.WorkFlowRepository;
import com.raltavia.oasis.utilities.constants.CalendarConstant;
import com.raltavia.oasis.utilities.helper.DateHelper;
import com.raltavia.oasis.utilities.helper.OrderUtil;
import com.raltavia.oasis.utilities.pojo.OrderGroupViewInfo;
import com.raltavia.oasis.utilities.pojo.workflow.OrderAttemptedWorkFlowInfo;
import com.raltavia.oasis.view.custom.CalendarHeaderItemDecoration;
import com.raltavia.oasis.viewmodel.HomeVM;

import io.realm.Realm;
import io.realm.RealmResults;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class CalendarFragment extends Fragment implements CalendarViewPagerAdapter.CalendarViewListener,
        DatePickerDialog.OnDateSetListener, CalendarHeaderItemDecoration.DateChangeListner,
        CalendarOrdersAdapter.OnItemClickListener,
        OasisCalendar.OasisCalenderListener {

    private HomeVM mViewModel;
    /**
     * Every order group as a list item, rebuilt by displayCalendar. It is the source for both the
     * day filter and isDateWithJobsExist.
     */
    ArrayList<CalendarListItem> mCatList;
    private RecyclerView mCalendarGrid;
    private ViewPager mCalendarViewPager;
    private CalendarViewPagerAdapter mCustomViewPagerAdapter;
    private TextView mSelectedDateTxt;
    private CalendarOrdersAdapter calendarOrdersAdapter;
    private TextView mNoJobScheduled;
    /**
     * True from onCreate until the first onResume, so that first resume skips the reload already
     * covered by the observers set up in onCreateView.
     */
    private boolean isFirstTime;
    /**
     * Starts at today's midnight. Day matching uses exact Date equality, so only groups whose
     * groupDate is this same instant are listed.
     */
    private Date selectedDate = DateHelper.getInstance().getTodayMidNightDate();

    private static final int NOT_ATTEMPTED = -1;
    private ImageView mCalendarImg;
    /**
     * The selected day's items. The list is given to the adapter at construction, then cleared and
     * refilled in place before the adapter is notified.
     */
    private ArrayList<CalendarListItem> calendarListItemsByDate = new ArrayList<>();
    private AlertDialog alertDialog;
    /**
     * Date picked inside the dialog, delivered by onDateSelected. It is applied on OK and cleared
     * on Cancel; after OK it is kept into the next dialog.
     */
    private Date oasisCalendarDate;
    /**
     * Decides the dialog's sizing and is passed to OasisCalendar.initView; onConfigurationChanged
     * replaces it.
     */
    private Configuration config;

    public CalendarFragment() {
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isFirstTime = true;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!isFirstTime) {
            // On later resumes the groups are reloaded from the database, and the day list and
            // both adapters are refreshed in the same order as the database observer does it.
            ArrayList<OrderGroupInB> orderGroupList = mViewModel.refreshOrderGroupFromDB();
            displayCalendar(orderGroupList);
            updateOrdersByDate(selectedDate);
            calendarOrdersAdapter.notifyDataSetChanged();
            mCustomViewPagerAdapter.notifyDataSetChanged();
        }
        isFirstTime = false;
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        config = getActivity().getResources().getConfiguration();

        View v = inflater.inflate(R.layout.fragment_calendar, container, false);
        setHasOptionsMenu(true);

        initView(v);

        mViewModel = ViewModelProviders.of(getActivity()).get(HomeVM.class);

        mCustomViewPagerAdapter = new CalendarViewPagerAdapter(getActivity());
        mCalendarViewPager.setAdapter(mCustomViewPagerAdapter);
        // Gives the pager adapter the initial selected date, today's midnight, before the first
        // page is shown.
        mCustomViewPagerAdapter.setSelectedDate(selectedDate);
        mCalendarViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // When a new week page is selected, the selected day is highlighted again among
                // that page's day views.
                showDateAsSelected(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        // Start in the middle so weeks can be paged in both directions
        mCalendarViewPager.setCurrentItem(2500);
        mCustomViewPagerAdapter.setDateClickListener(this);

        mCalendarImg.setOnClickListener(view -> {

            createCalendarDialog();

        });

        // Both observers feed mCatList. The database observer also refilters the day list and
        // refreshes both adapters, while the order-group observer only rebuilds mCatList.
        observeOrderEntityFromDB();
        observeOrderGroupList();

        return v;
    }

    private void createCalendarDialog() {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        int screenHeightInPixels = displayMetrics.heightPixels;
        int screenWidthInPixels = displayMetrics.widthPixels;


        TypedValue value = new TypedValue();
        // Four fraction resources give the dialog's width and height as shares of the screen: one
        // pair for portrait and one for landscape.
        getResources().getValue(R.fraction.calendar_w_p_percentage, value, true);
        float calendarPWithPercentage = value.getFloat();
        getResources().getValue(R.fraction.calendar_h_p_percentage, value, true);
        float calendarPHeightPercentage = value.getFloat();
        getResources().getValue(R.fraction.calendar_w_l_percentage, value, true);
        float calendarLWithPercentage = value.getFloat();
        getResources().getValue(R.fraction.calendar_h_l_percentage, value, true);
        float calendarLHeightPercentage = value.getFloat();

        System.out.println("HKB Width " + screenWidthInPixels);
        System.out.println("HKB Height " + screenHeightInPixels);

        // Any earlier dialog is dismissed first, so a rebuild after rotation does not leave two
        // dialogs open.
        if (alertDialog != null)
            alertDialog.dismiss();

        AlertDialog.Builder alertDailogBuilder = new AlertDialog.Builder(getActivity());
        View calendarView = LayoutInflater.from(getContext())
                .inflate(R.layout.fragment_oasis_calendar_dialog, null);

        OasisCalendar oasisCalendar = calendarView.findViewById(R.id.oasis_calendar);
        oasisCalendar.initView(config);
        oasisCalendar.setOasisCalendarListener(this);

        alertDailogBuilder.setView(calendarView);
        alertDailogBuilder.setPositiveButton(getResources().getString(R.string.ok),
                (dialog, which) -> {
                    if (oasisCalendarDate != null) {
                        setSelectedDateText(oasisCalendarDate);
                        moveToSelectedDateWeek(oasisCalendarDate);
                    }
                });
        alertDailogBuilder.setNegativeButton(getResources().getString(R.string.cancel),
                (dialog, which) -> {
                    oasisCalendarDate = null;
                });
        alertDialog = alertDailogBuilder.create();
        alertDialog.show();

        // Orientation value 2 is Configuration.ORIENTATION_LANDSCAPE. The size is applied after
        // show(). For example, a 1080-pixel-wide screen with a width fraction of 0.9 gives a
        // dialog 972 pixels wide.
        if (config.orientation == 2) {
            alertDialog.getWindow().setLayout((int) (screenWidthInPixels * calendarLWithPercentage),
                    (int) (screenHeightInPixels * calendarLHeightPercentage));

        } else {
            alertDialog.getWindow().setLayout((int) (screenWidthInPixels * calendarPWithPercentage),
                    (int) (screenHeightInPixels * calendarPHeightPercentage));
        }
    }

    private void showDateAsSelected(int position) {
        // Pages are found by the tag "MyView" plus their position. If that page has not been built
        // yet, nothing is highlighted.
        View visibleView = mCalendarViewPager.findViewWithTag("MyView" + position);
        if (visibleView != null) {
            TextView firstDayTxt = (TextView) visibleView.findViewById(R.id.first_day);
            TextView secondDayTxt = (TextView) visibleView.findViewById(R.id.second_day);
            TextView thirdDayTxt = (TextView) visibleView.findViewById(R.id.third_day);
            TextView fourthDayTxt = (TextView) visibleView.findViewById(R.id.fourth_day);
            TextView fifthDayTxt = (TextView) visibleView.findViewById(R.id.fifth_day);
            TextView sixthDayTxt = (TextView) visibleView.findViewById(R.id.sixth_day);
            TextView lastDayTxt = (TextView) visibleView.findViewById(R.id.last_day);

            // The seven day views are passed in display order, first to last, so the adapter can
            // mark the one that matches selectedDate.
            List<TextView> textViews = new ArrayList<>();
            textViews.add(firstDayTxt);
            textViews.add(secondDayTxt);
            textViews.add(thirdDayTxt);
            textViews.add(fourthDayTxt);
            textViews.add(fifthDayTxt);
            textViews.add(sixthDayTxt);
            textViews.add(lastDayTxt);

            mCustomViewPagerAdapter.showDateAsSelected(selectedDate, textViews);
        }
    }

    private void initView(View v) {
        mNoJobScheduled = v.findViewById(R.id.no_jobs_scheduled_lbl);
        mCalendarGrid = v.findViewById(R.id.calendar_day_list);
        mCatList = new ArrayList<>();

        calendarOrdersAdapter = new CalendarOrdersAdapter(getActivity(), calendarListItemsByDate, this);
        mCalendarGrid.setLayoutManager(new LinearLayoutManager(getActivity()));
        DividerItemDecoration itemDecorator = new DividerItemDecoration(getActivity(), DividerItemDecoration.VERTICAL);
        itemDecorator.setDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.shape_calendar_divider));
        mCalendarGrid.addItemDecoration(itemDecorator);
        mCalendarGrid.setAdapter(calendarOrdersAdapter);

        mCalendarViewPager = v.findViewById(R.id.calendar_view_pager);
        mCalendarImg = v.findViewById(R.id.calendar_img);
        mSelectedDateTxt = v.findViewById(R.id.selected_date_txt);
    }

    private OrderGroupInB getGroupByDate(ArrayList<OrderGroupInB> orderGroupList, Date date) {
        for (int i = 0; i < orderGroupList.size(); i++) {
            OrderGroupInB orderGroupInB = orderGroupList.get(i);
            if (orderGroupInB.equals(date)) {
                return orderGroupInB;
            }
        }
        return null;
    }


    private void displayCalendar(ArrayList<OrderGroupInB> ordersList) {

        mCatList.clear();
        // View info is fetched for the whole list and matched by index, so the returned list must
        // have at least as many entries as ordersList.
        ArrayList<OrderGroupViewInfo> ordersViewInfoList = mViewModel.getOrderGroupViewInfoList(ordersList);
        for (int i = 0; i < ordersList.size(); i++) {
            OrderGroupViewInfo orderGroupViewInfo = ordersViewInfoList.get(i);
            CalendarListItem listItem = new CalendarListItem(orderGroupViewInfo);
            mCatList.add(listItem);
        }

    }

    private void observeOrderGroupList() {
        mViewModel.getOrderGroupList().observe(this, new Observer<ArrayList<OrderGroupInB>>() {
            @Override
            public void onChanged(@Nullable ArrayList<OrderGroupInB> ordersList) {
                displayCalendar(ordersList);
            }
        });
    }

    private void observeOrderEntityFromDB() {
        // Each database change is converted to groups and pushed through the same rebuild, filter
        // and refresh sequence that onResume uses.
        mViewModel.observeOrderEntityFromDB().observe(CalendarFragment.this, orderEntity -> {
            ArrayList<OrderGroupInB> orderGroupList = mViewModel.getOrderGroupList(orderEntity);
            displayCalendar(orderGroupList);
            updateOrdersByDate(selectedDate);
            calendarOrdersAdapter.notifyDataSetChanged();
            mCustomViewPagerAdapter.notifyDataSetChanged();
        });
    }

    @Override
    public void onDateClicked(Date date) {
        setSelectedDateText(date);
    }

    @Override
    public boolean isDateWithJobsExist(Date date) {
        for (CalendarListItem item : mCatList) {
            if (item.orderGroupViewInfo.orderGroupInB.groupDate.compareTo(date) == 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
        Date dateFromDatePicker;
        try {
            // DatePicker months start at 0, hence the +1. For example, monthOfYear 2 and day 5
            // become "3/5/" plus the year, which is parsed as that day's midnight in the default
            // time zone.
            dateFromDatePicker = new SimpleDateFormat("MM/dd/yyyy")
                    .parse((monthOfYear + 1) + "/" + dayOfMonth + "/" + year);
            setSelectedDateText(dateFromDatePicker);
            moveToSelectedDateWeek(dateFromDatePicker);
        } catch (ParseException e) {
            e.printStackTrace();
        }

    }

    private void setSelectedDateText(Date date) {
        // Every date source goes through here. It updates the adapter's highlight date, the header
        // text in the full weekday and month format, and the filtered day list.
        selectedDate = date;
        mCustomViewPagerAdapter.setSelectedDate(selectedDate);
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("EEEE, MMMM dd, yyyy");
        String selectedDateStr = simpleDateFormat.format(date);
        mSelectedDateTxt.setText(selectedDateStr);
        updateOrdersByDate(selectedDate);
    }

    private void moveToSelectedDateWeek(Date date) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        // The position is CURRENT_WEEK_POSITION plus the week difference from today's week. If the
        // target is two weeks ahead, the position is 2502. Weeks are counted by date, so year ends
        // are crossed.
        Calendar today = Calendar.getInstance();
        moveToStartOfWeek(cal);
        moveToStartOfWeek(today);
        // Both calendars are first moved to the start of their week, so the gap is a whole number
        // of weeks apart from daylight-saving shifts, which rounding absorbs. For example, 14 days
        // less one hour is about 1.994 weeks and rounds to 2.
        long weeks = Math.round((cal.getTimeInMillis() - today.getTimeInMillis()) / (7 * 24 * 60 * 60 * 1000.0));
        int position = (int) weeks + CalendarConstant.CURRENT_WEEK_POSITION;
        // setCurrentItem on the page already shown does not fire onPageSelected, so the highlight
        // is refreshed directly.
        if (position == mCalendarViewPager.getCurrentItem()) {
            showDateAsSelected(position);
        } else {
            mCalendarViewPager.setCurrentItem(position);
        }
    }

    private static void moveToStartOfWeek(Calendar cal) {
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);
        // Steps back to the locale's first day of the week. With Sunday first, a Wednesday gives
        // (4 - 1 + 7) % 7 = 3 days back; with Monday first, a Sunday gives (1 - 2 + 7) % 7 = 6.
        cal.add(Calendar.DAY_OF_MONTH, -((cal.get(Calendar.DAY_OF_WEEK) - cal.getFirstDayOfWeek() + 7) % 7));
    }

    @Override
    public void onDateChange(Date date) {
        setSelectedDateText(date);
        moveToSelectedDateWeek(date);
    }

    @Override
    public void onItemClick(OrderGroupInB orderGroup) {
        // Only the first order's ids identify the group, so the group must hold at least one
        // order; open-through is passed as 0 here.
        BottomSheetMap.newInstance(orderGroup.FSO_ARRAY.get(0).MASTER_FSOID, orderGroup.groupType,
                orderGroup.FSO_ARRAY.get(0).LOC_ID, orderGroup.FSO_ARRAY.get(0).SO_ID,
                0, shouldDisplayEnRoute(orderGroup)).show(getActivity().getSupportFragmentManager(), "");
    }

    // Returns 0 to hide the en-route button, 1 to show it, 2 when this location is already en route
    private int shouldDisplayEnRoute(OrderGroupInB orderGroup) {

        int enrouteFlag = 0;

        EnRouteData enRouteData = getLastEnRouteData();

        // Each order's status is looked up by orderId in the group's ARRIVAL attempts. If several
        // entries match, the last one wins, and NOT_ATTEMPTED stays when none match.
        ArrayList<OrderAttemptedWorkFlowInfo> orderAttemptedWorkFlowInfoArrayList = WorkFlowRepository.getInstance().getAllAttemptedWorkFlowInfoList(orderGroup, "ARRIVAL");

        for (int i = 0; i < orderGroup.FSO_ARRAY.size(); ++i) {

            OrderInB order = orderGroup.FSO_ARRAY.get(i);

            int orderAttemptStatus = NOT_ATTEMPTED;

            if (orderAttemptedWorkFlowInfoArrayList.size() > 0) {
                for (int j = 0; j < orderAttemptedWorkFlowInfoArrayList.size(); j++) {
                    if (orderAttemptedWorkFlowInfoArrayList.get(j) != null &&
                            orderAttemptedWorkFlowInfoArrayList.get(j).orderId.equals(order.orderId)) {
                        orderAttemptStatus = orderAttemptedWorkFlowInfoArrayList.get(j).attemptStatus;
                    }
                }
            }

            // Orders without a location id are skipped. The first deciding order ends the loop: a
            // departure-not-attempted status forces 0, and a saved en-route record whose locId
            // equals this order's LOC_ID gives 2. A saved record for another location leaves the
            // flag unchanged.
            if (OrderUtil.getInstance().isLocationIdExist(order)) {
                if (orderAttemptStatus == OrderAttemptedWorkFlowInfo.STATUS_DEPARTURE_NOT_ATTEMPTED) {
                    enrouteFlag = 0;
                    break;
                } else if (enRouteData != null) {
                    if (order.LOC_ID.equals(enRouteData.locId)) {
                        enrouteFlag = 2;
                        break;
                    }
                } else if (order.isArrivalOpen()
                        && (orderAttemptStatus == OrderAttemptedWorkFlowInfo.STATUS_DEPARTURE_INCOMPLETE
                        || orderAttemptStatus == NOT_ATTEMPTED)) {
                    // With no saved en-route record, an order whose arrival is open and whose
                    // departure is incomplete or not attempted yields 1 when the group has an
                    // ENROUTE step. TYPE_NEP_ENT also needs today's schedule date, while the two
                    // other types do not.
                    if (order.groupType == OrderGroupInB.TYPE_NEP_ENT &&
                            order.CAL_SCHD_DD != null && DateHelper.getInstance().isCurrentDate(order.CAL_SCHD_DD)) {
                        if (orderGroup.isWorkFlowStepExist("ENROUTE") && enRouteData == null) {
                            enrouteFlag = 1;
                            break;
                        }
                    } else if (order.groupType == OrderGroupInB.TYPE_NON_NEP_ENT || order.groupType == OrderGroupInB.TYPE_NON_NEP_CONSUMER) {
                        if (orderGroup.isWorkFlowStepExist("ENROUTE") && enRouteData == null) {
                            enrouteFlag = 1;
                            break;
                        }
                    }
                }
            }


        }


        return enrouteFlag;
    }

    public EnRouteData getLastEnRouteData() {

        // Reads the ENROUTE_PREF rows from the default Realm. The first row's value is JSON that
        // Gson turns into EnRouteData, and the method returns null when no row exists.
        RealmResults<PreferenceEntity> preferenceEntity = Realm.getDefaultInstance().where(PreferenceEntity.class).equalTo("Key", "ENROUTE_PREF").findAll();

        if (preferenceEntity == null || preferenceEntity.size() == 0) {
            return null;
        }
        PreferenceEntity entity = preferenceEntity.get(0);

        return new Gson().fromJson(entity.getValue(), EnRouteData.class);

    }


    private void updateOrdersByDate(Date date) {
        calendarListItemsByDate.clear();
        for (int i = 0; i < mCatList.size(); i++) {
            // Exact comparison: a group is listed only when its groupDate is the same millisecond
            // as the selected date.
            if (date.compareTo(mCatList.get(i).orderGroupViewInfo.orderGroupInB.groupDate) == 0) {
                calendarListItemsByDate.add(mCatList.get(i));
            }
        }
        calendarOrdersAdapter.notifyDataSetChanged();
        showHideNoJobScheduleLabel();
    }

    private void showHideNoJobScheduleLabel() {
        // An empty day hides the list and shows the no-jobs label, and the reverse happens
        // otherwise.
        if (calendarListItemsByDate.isEmpty()) {
            mCalendarGrid.setVisibility(View.GONE);
            mNoJobScheduled.setVisibility(View.VISIBLE);
        } else {
            mCalendarGrid.setVisibility(View.VISIBLE);
            mNoJobScheduled.setVisibility(View.GONE);
        }
    }

    @Override
    public void onDateSelected(Date date) {
        // Only records the choice; the selection takes effect when the dialog's OK button is
        // pressed.
        oasisCalendarDate = date;
    }

    @Override
    public int getOrientation() {
        return 0;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        config = newConfig;
        System.out.println(newConfig.densityDpi + " HKB Height " + newConfig.screenHeightDp);
        // The dialog is rebuilt with the new configuration so its size matches the new
        // orientation. Nothing is opened if the dialog was not showing.
        if (alertDialog != null && alertDialog.isShowing()) {
            createCalendarDialog();
        }
    }

}
