/*
 * Fills a month grid with one cell per Date, where null entries become blank padding cells. Each
 * dated cell shows its day of month and is drawn selected when it equals the selected date. It
 * also shows a dot background when the listener reports jobs for that date. Clicking a cell stores
 * its date as selected, tells the listener and rebinds the whole grid so the old selection is
 * cleared. The listener is asked during every bind, so it must be non-null from construction.
 */
package com.raltavia.oasis.adapters;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.raltavia.oasis.R;
import com.raltavia.oasis.utilities.helper.FormatUtil;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class MonthGridViewAdapter extends RecyclerView.Adapter<MonthGridViewAdapter.MonthViewHolder> {

    private final Context context;
    private List<Date> dateList;
    /**
     * Compared with compareTo, so a cell is selected only when its Date matches to the
     * millisecond; starts as the date given at construction.
     */
    private Date selectedDate;
    private MonthGridViewListener monthGridViewListener;

    public MonthGridViewAdapter(final Context context, final List<Date> dateList, final Date currentDate, final MonthGridViewListener monthGridViewListener) {
        this.context = context;
        this.dateList = dateList;
        this.monthGridViewListener = monthGridViewListener;
        this.selectedDate = currentDate;
    }

    @NonNull
    @Override
    public MonthViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_month_grid, viewGroup, false);
        return new MonthViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final MonthViewHolder holder, int i) {

        if (dateList.get(i) != null) {

            final Calendar cal = Calendar.getInstance();
            cal.setTime(dateList.get(i));
            int dayOfMonth = cal.get(Calendar.DAY_OF_MONTH);
            holder.dateTxt.setText(String.valueOf(dayOfMonth));
            // The tag carries this cell's date to the click handler, which reads it at click time
            // rather than capturing the position.
            holder.dateTxt.setTag(cal.getTime());
            if (dateList.get(i).compareTo(selectedDate) == 0) {
                holder.dateTxt.setSelected(true);
            } else {
                holder.dateTxt.setSelected(false);
            }
            holder.dateTxt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    // Reading the tag gives the date this holder currently shows; the full refresh
                    // then redraws the previously selected cell as unselected.
                    selectedDate = (Date) holder.dateTxt.getTag();
                    monthGridViewListener.onDateClicked((Date) holder.dateTxt.getTag());
                    holder.dateTxt.setSelected(true);
                    notifyDataSetChanged();
                }
            });
            // Example: if the listener returns true for the 14th, that cell gets the round jobs
            // drawable; otherwise any background left from recycling is removed.
            if (monthGridViewListener.isDateWithJobsExist(cal.getTime())) {
                holder.dotText.setBackground(ContextCompat.getDrawable(context, R.drawable.shape_round_jobs_exist_calendar));
            } else {
                holder.dotText.setBackground(null);
            }
        } else {
            // A blank cell drops the click listener, tag and dot background of the cell it was
            // recycled from.
            holder.dateTxt.setText("");
            holder.dotText.setText("");
            holder.dateTxt.setSelected(false);
            holder.dateTxt.setTag(null);
            holder.dateTxt.setOnClickListener(null);
            holder.dotText.setBackground(null);
        }
    }

    @Override
    public int getItemCount() {
        return FormatUtil.isNullOrEmpty(dateList) ? 0 : dateList.size();
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    public class MonthViewHolder extends RecyclerView.ViewHolder {
        TextView dateTxt;
        TextView dotText;

        public MonthViewHolder(@NonNull View itemView) {
            super(itemView);

            dateTxt = itemView.findViewById(R.id.date_txt);
            dotText = itemView.findViewById(R.id.dot_text);
        }
    }

    public interface MonthGridViewListener {
        void onDateClicked(Date value);

        boolean isDateWithJobsExist(Date date);
    }
}
