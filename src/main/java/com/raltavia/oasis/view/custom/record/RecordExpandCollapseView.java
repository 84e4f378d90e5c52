package com.raltavia.oasis.view.custom.record;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.raltavia.oasis.R;

/**
 * Row under a workflow header that expands or collapses all orders of that workflow; a tap flips
 * the state and reports the new one to the listener.
 */
public class RecordExpandCollapseView extends RecordView {

    private TextView mExpandCollapseTxt;
    /**
     * Starts false; the text stays as the layout defines it until setExpanded is first called.
     */
    private boolean isExpanded;
    private RecordExpandCollapseListener mRecordExpandCollapseListener;

    public RecordExpandCollapseView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        setOrientation(VERTICAL);
        View view = LayoutInflater.from(context).inflate(R.layout.layout_record_expand_collapse, null);
        mExpandCollapseTxt = (TextView) view.findViewById(R.id.record_expand_collapse_txt);
        addView(view);
        mExpandCollapseTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The state flips and the label updates before the listener runs, so the listener
                // gets the new state. The listener must already be set.
                setExpanded(!isExpanded);
                mRecordExpandCollapseListener.onRecordExpandCollapseClicked(isExpanded);
            }
        });
    }

    /**
     * Shows the action a tap does next: collapse all while expanded, expand all while collapsed.
     */
    public void setExpanded(boolean isExpanded) {
        this.isExpanded = isExpanded;
        mExpandCollapseTxt.setText(isExpanded ? R.string.collapse_all : R.string.expand_all);
    }

    public void setRecordExpandCollapseListener(RecordExpandCollapseListener listener) {
        this.mRecordExpandCollapseListener = listener;
    }

    public interface RecordExpandCollapseListener {
        void onRecordExpandCollapseClicked(boolean isExpand);
    }
}
