/*
 * Custom LinearLayout that shows a month-paging calendar with a year label, a selected-date header
 * and previous and next month buttons. The constructors only store the context. The host must call
 * initView to inflate and wire the layout, and should set the listener first because date clicks
 * and job checks from the pager adapter are forwarded to it. Page changes update the month label,
 * and a date click notifies the listener and then refreshes the header.
 */
package com.raltavia.oasis.oasiscalendar;

import android.content.Context;
import android.content.res.Configuration;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.raltavia.oasis.R;
import com.raltavia.oasis.adapters.OasisCalendarViewPagerAdapter;
import com.raltavia.oasis.utilities.constants.CalendarConstant;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class OasisCalendar extends LinearLayout implements View.OnClickListener, OasisCalendarViewPagerAdapter.OasisCalendarViewPagerListener {

    private Context context;
    private ViewPager monthViewPager;
    private TextView yearTxt;
    private TextView selectedDateTxt;
    private Button prevMonthBtn;
    private TextView monthNameTxt;
    private Button nextMonthBtn;
    private OasisCalenderListener oasisCalenderListener;

    public OasisCalendar(Context context) {
        super(context);
        init(context);
    }

    public OasisCalendar(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public OasisCalendar(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public OasisCalendar(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    /**
     * Shared by every constructor. No views are built here, so the view fields stay null until
     * initView runs.
     */
    private void init(Context context){
        this.context = context;
    }

    /**
     * The layout is inflated without attaching, so its views can be looked up and wired before
     * addView puts it into this layout as the last step.
     */
    public void initView(Configuration configuration){
        setOrientation(VERTICAL);
        LayoutInflater inflater = LayoutInflater.from(context);
        View calenderView = inflater.inflate(R.layout.layout_oasis_calender, this, false);

        yearTxt = calenderView.findViewById(R.id.year_txt);
        selectedDateTxt = calenderView.findViewById(R.id.selected_date_txt);

        prevMonthBtn = calenderView.findViewById(R.id.prev_month_btn);
        monthNameTxt = calenderView.findViewById(R.id.month_name_txt);
        nextMonthBtn = calenderView.findViewById(R.id.next_month_btn);

        monthViewPager = calenderView.findViewById(R.id.month_view_pager);

        final OasisCalendarViewPagerAdapter oasisCalendarViewPagerAdapter = new OasisCalendarViewPagerAdapter(context, this);
        monthViewPager.setAdapter(oasisCalendarViewPagerAdapter);
        // Registered before setCurrentItem, so the initial jump also sets the month label from the
        // adapter whenever it changes the page.
        monthViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                String month = oasisCalendarViewPagerAdapter.getMonth(position);
                monthNameTxt.setText(month);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // The header starts on today's date and year.
        setSelectedDate(Calendar.getInstance().getTime());

        monthViewPager.setCurrentItem(CalendarConstant.CURRENT_WEEK_POSITION);
        prevMonthBtn.setOnClickListener(this);
        nextMonthBtn.setOnClickListener(this);

        addView(calenderView);
    }

    private void setSelectedDate(Date date) {
        String currentSelectedDate = getDate(date);
        int year = getYear(date);

        selectedDateTxt.setText(currentSelectedDate);
        yearTxt.setText(String.valueOf(year));
    }

    @Override
    public void onClick(View view) {
        // Moves one page back or forward; ViewPager keeps the index within its page range.
        switch (view.getId()){
            case R.id.prev_month_btn:
                monthViewPager.setCurrentItem(monthViewPager.getCurrentItem() - 1);
                break;

            case R.id.next_month_btn:
                monthViewPager.setCurrentItem(monthViewPager.getCurrentItem() + 1);
                break;
        }
    }

    public int getYear(Date jobTime){
        Calendar cal = Calendar.getInstance();
        cal.setTime(jobTime);
        return cal.get(Calendar.YEAR);
    }

    /**
     * Formats the date as abbreviated weekday, abbreviated month and two-digit day in the default
     * locale. The year is shown separately through getYear.
     */
    public String getDate(Date currentDate){
        Calendar cal = Calendar.getInstance();
        cal.setTime(currentDate);

        SimpleDateFormat sdfInput = new SimpleDateFormat("EE, MMM dd");

        return sdfInput.format(cal.getTime());
    }

    /**
     * Requires a listener set through setOasisCalendarListener. The listener is told first, and
     * then the header shows the clicked date and its year.
     */
    @Override
    public void onDateClicked(Date date) {
        oasisCalenderListener.onDateSelected(date);
        setSelectedDate(date);
    }

    @Override
    public boolean isDateWithJobsExist(Date date) {
        return oasisCalenderListener.isDateWithJobsExist(date);
    }

    public void setOasisCalendarListener(OasisCalenderListener oasisCalenderListener){
        this.oasisCalenderListener = oasisCalenderListener;
    }

    /**
     * Callbacks the host supplies: the chosen date, and whether a date has jobs. Both are reached
     * through the pager adapter.
     */
    public interface OasisCalenderListener{

        void onDateSelected(Date date);
        boolean isDateWithJobsExist(Date date);
        int getOrientation();
    }
}
