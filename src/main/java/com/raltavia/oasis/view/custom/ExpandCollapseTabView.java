/*
 * Two-segment toggle between "expand all" and "collapse all" that restyles both text tabs on a tap
 * and reports the chosen constant to a TabSelectedListener. Every constructor calls init, which
 * inflates the layout, wires clicks on the two text views and starts on the collapse tab. The
 * selected state is held only in the tabs' backgrounds and text colours.
 */
package com.raltavia.oasis.view.custom;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.raltavia.oasis.R;

public class ExpandCollapseTabView extends RelativeLayout implements View.OnClickListener {

    /**
     * These values are passed to setTab and delivered to the listener.
     */
    public static final int TAB_EXPAND_ALL = 0;
    public static final int TAB_COLLAPSE_ALL = 1;

    private TextView expandAllTextView;
    private TextView collapseAllTextView;

    /**
     * The context is kept for the ContextCompat colour lookups in setTab.
     */
    private Context context;

    private TabSelectedListener tabSelectionListener;

    private RelativeLayout expandAllRelativeLayout;
    private RelativeLayout collapseAllRelativeLayout;

    public ExpandCollapseTabView(Context context) {
        super(context);
        init(context);
    }

    public ExpandCollapseTabView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ExpandCollapseTabView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public ExpandCollapseTabView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    private void init(Context context) {

        this.context = context;

        LayoutInflater inflater =  LayoutInflater.from(context);
        // The layout is inflated unattached so its tabs can be found and styled first, and it is
        // added to this view only at the end of init.
        View view = inflater.inflate(R.layout.layout_expand_collapse_tab, this, false);

        expandAllTextView = (TextView) view.findViewById(R.id.textViewExpandAll);
        collapseAllTextView = (TextView) view.findViewById(R.id.textViewCollapseAll);

        expandAllRelativeLayout = (RelativeLayout)view.findViewById(R.id.rlExpandAll);
        collapseAllRelativeLayout = (RelativeLayout)view.findViewById(R.id.rlCollapseAll);

        expandAllTextView.setOnClickListener(this);
        collapseAllTextView.setOnClickListener(this);

        setTab(TAB_COLLAPSE_ALL);
        addView(view);
    }

    @Override
    public void onClick(View view) {
        // There is no null check on the listener, so setTabSelectionListener must be called before
        // the user can tap a tab.
        switch (view.getId()) {
            case R.id.textViewExpandAll:
                setTab(TAB_EXPAND_ALL);
                tabSelectionListener.onExpandCollapseTabSelected(TAB_EXPAND_ALL);
                break;
            case R.id.textViewCollapseAll:
                setTab(TAB_COLLAPSE_ALL);
                tabSelectionListener.onExpandCollapseTabSelected(TAB_COLLAPSE_ALL);
                break;
        }
    }

    /**
     * Any value other than TAB_COLLAPSE_ALL selects the expand tab, so 5 gets the expand styling.
     * The selected tab gets the filled shape and white text, and the other gets the unselected
     * shape and black text. No listener is called here, so programmatic changes stay silent.
     */
    public void setTab(int tab) {

        if(tab == TAB_COLLAPSE_ALL) {
            collapseAllTextView.setBackgroundResource(R.drawable.shape_home_tab_right);
            collapseAllTextView.setTextColor(ContextCompat.getColor(context, android.R.color.white));

            expandAllTextView.setBackgroundResource(R.drawable.shape_home_tab_left_unselected);
            expandAllTextView.setTextColor(ContextCompat.getColor(context, android.R.color.black));
        }
        else {
            expandAllTextView.setBackgroundResource(R.drawable.shape_home_tab_left);
            expandAllTextView.setTextColor(ContextCompat.getColor(context, android.R.color.white));

            collapseAllTextView.setBackgroundResource(R.drawable.shape_home_tab_right_unselected);
            collapseAllTextView.setTextColor(ContextCompat.getColor(context, android.R.color.black));
        }
    }

    public void setTabSelectionListener(TabSelectedListener tabSelectionListener) {
        this.tabSelectionListener = tabSelectionListener;
    }

    public interface TabSelectedListener {
        void onExpandCollapseTabSelected(int selectedTab);
    }

}
