/*
 * Draws a sticky date header over a RecyclerView whose adapter is a CalendarListAdapter. On the
 * first onDrawOver it inflates and measures the header once. On every draw it reads the date of
 * the first visible child, updates the header text and its today or other-day color, and tells the
 * DateChangeListner. It also pushes the header upward when the next item starts a new date. The
 * header is drawn straight onto the canvas and is never added to the view hierarchy.
 */
package com.raltavia.oasis.view.custom;

import android.content.Context;
import android.graphics.Canvas;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.raltavia.oasis.R;
import com.raltavia.oasis.adapters.CalendarListAdapter;

import java.util.Date;

public class CalendarHeaderItemDecoration extends RecyclerView.ItemDecoration {
    /**
     * Created on the first draw and reused afterwards, so its size stays fixed to the parent size
     * at that time.
     */
    private View mDateHeaderView;
    private Context mContext;
        private DateChangeListner mDateChangeListner;
    private CalDateHeaderView mCalDateHeaderView;

    public CalendarHeaderItemDecoration(Context context, DateChangeListner dateChangeListner) {
        this.mContext = context;
        mDateChangeListner = dateChangeListner;

    }

    @Override
    public void onDrawOver(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        if (mDateHeaderView == null) {
            mDateHeaderView = inflateHeaderView(parent);

            arrangeSize(mDateHeaderView, parent);
        }

        // Draws nothing until a child is laid out; assumes the adapter is a CalendarListAdapter.
        View firstVisibleChild = parent.getChildAt(0);
        if (firstVisibleChild == null) {
            return;
        }
        int firstVisibleChildAdapterPosition = parent.getChildAdapterPosition(firstVisibleChild);
        CalendarListAdapter adapter = (CalendarListAdapter) parent.getAdapter();
        String dateText = adapter.getHeaderDateAtPosition(firstVisibleChildAdapterPosition);
        Date groupDate = adapter.getGroupDateAtPosition(firstVisibleChildAdapterPosition);

        // Checks the item after the first visible one: if that item begins a new date, the sticky
        // header must make room for it.
        boolean isDateHeaderVisible = adapter.isDateHeaderVisible(firstVisibleChildAdapterPosition + 1);
        RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) firstVisibleChild.getLayoutParams();
        int validHeaderExistSpaceHeight = mContext.getResources().getDimensionPixelSize(R.dimen.cal_date_header_height);
        int translationY;
        // Example: a 48 px header, the next item starting a date and the first child's bottom at
        // 30 px give a header space of 30 and translationY 18, so the header slides 18 px up;
        // otherwise translationY is 0.
        int headerSpaceHeight = isDateHeaderVisible && firstVisibleChild.getBottom() < validHeaderExistSpaceHeight ? firstVisibleChild.getBottom() : validHeaderExistSpaceHeight;
        translationY = validHeaderExistSpaceHeight - headerSpaceHeight;
        mCalDateHeaderView.setDate(dateText);
        // Called on every draw, not only when the date changes, so the listener receives the same
        // date repeatedly.
        mDateChangeListner.onDateChange(groupDate);
        if(DateUtils.isToday(groupDate.getTime()))
            mCalDateHeaderView.setHeaderBackground(ContextCompat.getColor(mContext, R.color.bg_date_strip_green));
        else
            mCalDateHeaderView.setHeaderBackground(ContextCompat.getColor(mContext, R.color.bg_date_strip_blue));
        drawDateOverlay(canvas, firstVisibleChild, translationY, mDateHeaderView);

    }

    /**
     * Measures and lays out the detached header by hand, because no parent does it. The width is
     * bounded by the RecyclerView width less its horizontal padding, and the height is
     * unconstrained, so the header takes its natural height.
     */
    private void arrangeSize(View headerView, ViewGroup parent) {

        // Makes sure the width and height read below come from non-null params.
        if (headerView.getLayoutParams() == null) {
            headerView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }

        final int widthSpec = View.MeasureSpec.makeMeasureSpec(parent.getWidth(), View.MeasureSpec.EXACTLY);
        final int heightSpec = View.MeasureSpec.makeMeasureSpec(parent.getHeight(), View.MeasureSpec.UNSPECIFIED);

        final int childWidth = ViewGroup.getChildMeasureSpec(widthSpec,
                parent.getPaddingLeft() + parent.getPaddingRight(),
                headerView.getLayoutParams().width);
        final int childHeight = ViewGroup.getChildMeasureSpec(heightSpec,
                parent.getPaddingTop() + parent.getPaddingBottom(),
                headerView.getLayoutParams().height);
        headerView.measure(childWidth, childHeight);

        headerView.layout(0, 0, headerView.getMeasuredWidth(), headerView.getMeasuredHeight());
    }

    private void drawDateOverlay(Canvas canvas, View firstVisibleChild, int translationY, View headerView) {
        // save and restore keep the translation from affecting later drawing on the same canvas.
        canvas.save();
        canvas.translate(0, -translationY);
        headerView.draw(canvas);
        canvas.restore();
    }

    private View inflateHeaderView(RecyclerView parent) {
        View headerView = LayoutInflater.from(parent.getContext()).inflate(R.layout.decoration_calendar_date_header_item, parent, false);
        mCalDateHeaderView = (CalDateHeaderView) headerView.findViewById(R.id.date_header_view);
        // Cells are created once here; later draws only change their text and color.
        mCalDateHeaderView.insertDate();
        return headerView;
    }


    public void setDateChangeListner(DateChangeListner mDateChangeListner) {
        this.mDateChangeListner = mDateChangeListner;
    }

    public interface DateChangeListner{
        void onDateChange(Date groupDate);
    }
}
