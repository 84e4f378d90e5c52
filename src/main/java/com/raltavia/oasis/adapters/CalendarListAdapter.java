/*
 * Binds a list of calendar items, each wrapping order group view info, into day rows drawn by
 * CalDayView. The list passed in is held by reference, so changes the caller makes show only after
 * it notifies the adapter. Apart from binding, the adapter answers position queries for the header
 * text, group date and header visibility of each row. These queries read the same item fields that
 * binding uses.
 */
package com.raltavia.oasis.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.raltavia.oasis.R;
import com.raltavia.oasis.view.custom.CalDayView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

/**
 * Adapter class for displaying calendar list.
 */

public class CalendarListAdapter extends RecyclerView.Adapter<CalendarListAdapter.CalenderViewHolder> {
    private ArrayList<CalendarListItem> mCalendarList;
    private Context mContext;
    private Calendar calendar = Calendar.getInstance();

    public CalendarListAdapter(Context context, ArrayList<CalendarListItem> calendarList) {
        mCalendarList = calendarList;
        mContext = context;
    }

    /**
     * Like getGroupDateAtPosition, this has no range check, so a position outside the list throws
     * IndexOutOfBoundsException.
     */
    public String getHeaderDateAtPosition(int position) {
        return mCalendarList.get(position).orderGroupViewInfo.dateHeaderText;
    }

    public Date getGroupDateAtPosition(int position) {
        return mCalendarList.get(position).orderGroupViewInfo.orderGroupInB.groupDate;
    }

    public boolean isDateHeaderVisible(int position) {
        // Positions past the end report no header instead of throwing; a negative position still
        // throws.
        if(position >= mCalendarList.size()) {
            return false;
        }
        return mCalendarList.get(position).orderGroupViewInfo.isDateHeaderVisible;
    }

    @Override
    public CalenderViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.calendar_day_item, parent, false);
        CalenderViewHolder calenderViewHolder = new CalenderViewHolder(view, mContext);
        // insertDate runs once when a holder is created, not on each bind.
        calenderViewHolder.dayView.insertDate();
        return calenderViewHolder;
    }

    @Override
    public void onBindViewHolder(CalenderViewHolder holder, int position) {
        CalendarListItem calendarListItem = mCalendarList.get(position);
        // The header is shown before setDate and then set to the item's own flag afterwards, so
        // setDate always runs with the header visible.
        holder.dayView.showDateHeader(true);
        holder.mCalendarListItem = calendarListItem;
        // The row view's id becomes its position, so the id changes whenever the holder is bound
        // to another row.
        holder.mView.setId(position);
        holder.dayView.setDate(calendarListItem);
        holder.dayView.showDateHeader(calendarListItem.orderGroupViewInfo.isDateHeaderVisible);
        calendar.add(Calendar.DAY_OF_YEAR, position);
    }

    @Override
    public int getItemCount() {
        return mCalendarList.size();
    }

    public static class CalenderViewHolder extends RecyclerView.ViewHolder {
        public final View mView;
        public CalendarListItem mCalendarListItem;
        public String mBoundString;
        Context mContext;
        CalDayView dayView;

        public CalenderViewHolder(View view, Context context) {
            super(view);
            this.mContext = context;
            mView = view;
            dayView = (CalDayView) view.findViewById(R.id.day_view);
        }
    }
}
