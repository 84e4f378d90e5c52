/*
 * Builds each month page in code: a row of seven weekday names over a seven-column grid whose list
 * starts with null blank cells and continues with every day of the month. mSelectedDate is shared
 * by all pages; it starts at today's midnight, is replaced when a date in any grid is tapped, and
 * is handed to each grid built afterwards. The listener receives every tap and answers each grid's
 * jobs-exist question, so it must not be null.
 */
package com.raltavia.oasis.adapters;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.raltavia.oasis.utilities.constants.CalendarConstant;
import com.raltavia.oasis.utilities.helper.DateHelper;

import java.text.DateFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Month pager of the date-picker calendar. Page CURRENT_WEEK_POSITION is the current month and
 * each page before or after it is one month earlier or later. A page is a weekday header over a
 * seven-column MonthGridViewAdapter grid; date taps and the jobs-exist lookups go to the listener.
 */
public class OasisCalendarViewPagerAdapter extends PagerAdapter {

    /**
     * With C as CURRENT_WEEK_POSITION, the current month sits at page C with C months before it
     * and C-1 after it.
     */
    private static final int PAGE_COUNT = CalendarConstant.CURRENT_WEEK_POSITION * 2;

    private Context mContext;
    private OasisCalendarViewPagerListener mListener;
    private Date mSelectedDate = DateHelper.getInstance().getTodayMidNightDate();

    public OasisCalendarViewPagerAdapter(Context context, OasisCalendarViewPagerListener listener) {
        this.mContext = context;
        this.mListener = listener;
    }

    /**
     * Month and year shown by the page at the given position, e.g. "March 2024".
     */
    public String getMonth(int position) {
        // Uses the same first-day calculation as instantiateItem, so the title names the month
        // that page shows.
        return new SimpleDateFormat("MMMM yyyy").format(getFirstDayOfMonth(position).getTime());
    }

    @Override
    public int getCount() {
        return PAGE_COUNT;
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        LinearLayout page = new LinearLayout(mContext);
        page.setOrientation(LinearLayout.VERTICAL);

        Calendar cal = getFirstDayOfMonth(position);
        LinearLayout weekDays = new LinearLayout(mContext);
        // The array is indexed by the Calendar day constants, SUNDAY (1) to SATURDAY (7), with
        // index 0 unused.
        String[] dayNames = new DateFormatSymbols().getShortWeekdays();
        for (int i = 0; i < 7; i++) {
            TextView dayName = new TextView(mContext);
            dayName.setGravity(Gravity.CENTER);
            // Maps column i to a weekday number counted from the week's first day; with Monday (2)
            // first, i=0 gives (1+0)%7+1 = 2 and i=6 wraps to 7%7+1 = 1, Sunday.
            dayName.setText(dayNames[(cal.getFirstDayOfWeek() - 1 + i) % 7 + 1]);
            weekDays.addView(dayName, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        }
        page.addView(weekDays);

        // Blank (null) cells fill the grid from the first day of the week up to the first day of
        // the month.
        List<Date> dateList = new ArrayList<>();
        // The +7 keeps the difference non-negative: with Monday (2) first, a month starting on
        // Wednesday (4) gives (4-2+7)%7 = 2 blanks, and one starting on Sunday (1) gives (1-2+7)%7
        // = 6.
        int blankCells = (cal.get(Calendar.DAY_OF_WEEK) - cal.getFirstDayOfWeek() + 7) % 7;
        for (int i = 0; i < blankCells; i++) {
            dateList.add(null);
        }
        int month = cal.get(Calendar.MONTH);
        // Adds days until the month number changes, so 28 to 31 dates follow the blanks, each at
        // midnight.
        while (cal.get(Calendar.MONTH) == month) {
            dateList.add(cal.getTime());
            cal.add(Calendar.DAY_OF_MONTH, 1);
        }

        RecyclerView monthGrid = new RecyclerView(mContext);
        monthGrid.setLayoutManager(new GridLayoutManager(mContext, 7));
        monthGrid.setAdapter(new MonthGridViewAdapter(mContext, dateList, mSelectedDate, new MonthGridViewAdapter.MonthGridViewListener() {
            @Override
            public void onDateClicked(Date value) {
                // Stored first so that pages built later mark the tapped date, then passed on to
                // the listener.
                mSelectedDate = value;
                mListener.onDateClicked(value);
            }

            @Override
            public boolean isDateWithJobsExist(Date date) {
                return mListener.isDateWithJobsExist(date);
            }
        }));
        page.addView(monthGrid);

        container.addView(page);
        return page;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }

    private Calendar getFirstDayOfMonth(int position) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(DateHelper.getInstance().getTodayMidNightDate());
        // Starting from day 1 at midnight, adding months lands on the first of the target month;
        // position C+1 in January, for example, gives 1 February at 00:00.
        cal.set(Calendar.DAY_OF_MONTH, 1);
        cal.add(Calendar.MONTH, position - CalendarConstant.CURRENT_WEEK_POSITION);
        return cal;
    }

    public interface OasisCalendarViewPagerListener {
        void onDateClicked(Date date);

        boolean isDateWithJobsExist(Date date);
    }
}
