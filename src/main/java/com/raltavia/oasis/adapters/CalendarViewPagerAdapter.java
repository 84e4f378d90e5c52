/*
 * Builds each week page by inflating item_calendar_week, moving a calendar to that week's first
 * day at midnight and filling seven day cells one day apart. mSelectedDate is the only state the
 * pages share: setSelectedDate stores it, and because getItemPosition answers POSITION_NONE,
 * notifyDataSetChanged makes the pager rebuild its pages, each of which marks its matching cell
 * through showDateAsSelected.
 */
package com.raltavia.oasis.adapters;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.raltavia.oasis.R;
import com.raltavia.oasis.utilities.constants.CalendarConstant;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Week strip pager of the home calendar. Page CURRENT_WEEK_POSITION is the current week and each
 * page before or after it is one week earlier or later. Every day cell carries its date (midnight)
 * as tag; a tap reports that date to the CalendarViewListener.
 */
public class CalendarViewPagerAdapter extends PagerAdapter {

    /**
     * With C as CURRENT_WEEK_POSITION, pages run from 0 to 2C-1, so the current week at page C has
     * C weeks before it and C-1 after it.
     */
    private static final int PAGE_COUNT = CalendarConstant.CURRENT_WEEK_POSITION * 2;
    private static final int[] DAY_IDS = {R.id.first_day, R.id.second_day, R.id.third_day,
            R.id.fourth_day, R.id.fifth_day, R.id.sixth_day, R.id.last_day};

    private Context mContext;
    private Date mSelectedDate;
    private CalendarViewListener mDateClickListener;

    public CalendarViewPagerAdapter(Context context) {
        this.mContext = context;
    }

    public void setDateClickListener(CalendarViewListener listener) {
        this.mDateClickListener = listener;
    }

    /**
     * Stores the date and rebuilds the pages so its day cell shows as selected.
     */
    public void setSelectedDate(Date date) {
        this.mSelectedDate = date;
        notifyDataSetChanged();
    }

    /**
     * Marks the cell whose date falls on the same day as the given date as selected.
     */
    public void showDateAsSelected(Date date, List<TextView> dayViews) {
        for (TextView dayView : dayViews) {
            // Tags hold the dates set in instantiateItem; comparing year and day of year ignores
            // the time of day, and a null date clears every cell.
            dayView.setSelected(date != null && isSameDay((Date) dayView.getTag(), date));
        }
    }

    @Override
    public int getCount() {
        return PAGE_COUNT;
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        // Every page counts as changed, so notifyDataSetChanged destroys and re-instantiates the
        // live pages instead of keeping their old selection.
        return POSITION_NONE;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        View page = LayoutInflater.from(mContext).inflate(R.layout.item_calendar_week, container, false);
        page.setTag("MyView" + position);

        Calendar cal = Calendar.getInstance();
        // Moves by whole weeks from today, then snaps to the locale's first day of that week; page
        // C-1, for example, starts on the first day of last week.
        cal.add(Calendar.WEEK_OF_YEAR, position - CalendarConstant.CURRENT_WEEK_POSITION);
        cal.set(Calendar.DAY_OF_WEEK, cal.getFirstDayOfWeek());
        // Midnight keeps every cell's tag, and so every date a click reports, at the start of its
        // day.
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);

        SimpleDateFormat dayFormat = new SimpleDateFormat("EEE\nd");
        List<TextView> dayViews = new ArrayList<>();
        for (int dayId : DAY_IDS) {
            // Each cell gets its own Date for the click lambda to capture, because cal itself
            // moves on to the next day after each cell.
            final Date date = cal.getTime();
            TextView dayView = page.findViewById(dayId);
            dayView.setText(dayFormat.format(date));
            dayView.setTag(date);
            dayView.setOnClickListener(v -> {
                if (mDateClickListener != null) {
                    mDateClickListener.onDateClicked(date);
                }
            });
            dayViews.add(dayView);
            cal.add(Calendar.DAY_OF_MONTH, 1);
        }
        // mSelectedDate is null until setSelectedDate is called, and then no cell is marked.
        showDateAsSelected(mSelectedDate, dayViews);

        container.addView(page);
        return page;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }

    private boolean isSameDay(Date first, Date second) {
        Calendar cal1 = Calendar.getInstance();
        cal1.setTime(first);
        Calendar cal2 = Calendar.getInstance();
        cal2.setTime(second);
        return cal1.get(Calendar.YEAR) == cal2.get(Calendar.YEAR)
                && cal1.get(Calendar.DAY_OF_YEAR) == cal2.get(Calendar.DAY_OF_YEAR);
    }

    public interface CalendarViewListener {
        void onDateClicked(Date date);
    }
}
