package com.raltavia.oasis.view.custom.allrecord;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.View;

import com.raltavia.oasis.R;
import com.raltavia.oasis.adapters.RecordAdapter;

/**
 * Draws a border around each expanded workflow of the record list: from its header row down to
 * its last child row. It adds itself to the list it is made for.
 */
public class ExpandBorderItemDecoration extends RecyclerView.ItemDecoration {

    /**
     * One paint is shared by every border: a primary-colour stroke with no fill, set up once in
     * the constructor.
     */
    private final Paint mPaint = new Paint();

    public ExpandBorderItemDecoration(Context context, RecyclerView recyclerView) {
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setColor(ContextCompat.getColor(context, R.color.colorPrimary));
        // The 2 dp stroke width is converted to pixels for this screen's density.
        mPaint.setStrokeWidth(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2,
                context.getResources().getDisplayMetrics()));
        // The decoration registers itself, so callers must not add it to the list again.
        recyclerView.addItemDecoration(this);
    }

    /**
     * Drawing over the children keeps the border on top of the row backgrounds.
     */
    @Override
    public void onDrawOver(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        RecordAdapter adapter = (RecordAdapter) parent.getAdapter();
        if (adapter == null) {
            return;
        }
        int lastIndex = adapter.getItemCount() - 1;
        int groupEnd = -1;
        float top = 0, bottom = 0;
        boolean isOpen = false;
        // Visible rows come in adapter order; a group runs from its expanded workflow header (or
        // the first visible row below it) to its last child row.
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            if (position == RecyclerView.NO_POSITION) {
                continue;
            }
            // A row past groupEnd lies outside the group being traced, so that group is closed and
            // drawn first; groupEnd starts at -1, so the first row always gets here.
            if (position > groupEnd) {
                if (isOpen) {
                    drawBorder(canvas, parent, top, bottom);
                    isOpen = false;
                }
                // A row of view type 0 that is expanded is its own header; any other row looks up
                // the expanded workflow it belongs to, with -1 meaning none.
                int header = adapter.getItemViewType(position) == 0 && adapter.isExpanded(position)
                        ? position : adapter.getExpandedWorkFlowIndexForChild(position);
                if (header == -1) {
                    continue;
                }
                groupEnd = adapter.getLastChildItemIndexForExpandedWorkFlow(header, lastIndex);
                // If the group ends before this row, the row starts no border.
                if (position > groupEnd) {
                    continue;
                }
                top = child.getTop();
                isOpen = true;
            }
            bottom = child.getBottom();
        }
        if (isOpen) {
            drawBorder(canvas, parent, top, bottom);
        }
    }

    private void drawBorder(Canvas canvas, RecyclerView parent, float top, float bottom) {
        // Moving the edges in by half the stroke keeps the whole line inside the rows and the
        // padding.
        float inset = mPaint.getStrokeWidth() / 2;
        canvas.drawRect(parent.getPaddingLeft() + inset, top + inset,
                parent.getWidth() - parent.getPaddingRight() - inset, bottom - inset, mPaint);
    }
}
