/*
 * Shows three fixed tabs (calendar, list and map) inflated from layout_home_tab and highlights one
 * of them at a time. A tap goes from onClick to setTab, which recolors the tabs and then reports
 * the index to the listener. It does this on every call, even when that tab is already
 * highlighted. The tab constants 0 to 2 serve both as SparseArray keys and as loop indexes in
 * changeColor. The listener must be set before the first tap or setTab call, because setTab calls
 * it directly.
 */
package com.raltavia.oasis.view.custom;

import android.content.Context;
import android.graphics.Paint;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.raltavia.oasis.R;

public class SwitchButtonView extends RelativeLayout implements View.OnClickListener {
    /**
     * Contiguous from zero, so a SparseArray index equals its key.
     */
    public static final int TAB_CALENDAR = 0;
    public static final int TAB_LIST = 1;
    public static final int TAB_MAP = 2;

    private TextView calendarTextView, listTextView, mapTextView;
    private RelativeLayout calendarRelativeLayout, listRelativeLayout, mapRelativeLayout;
    private TabSelectedListener tabSelectionListener;
    Paint paint;
    private Context context;
    private SparseArray<TextView> textViewSparseArray;
    private SparseArray<RelativeLayout> relativeLayoutSparseArray;

    public SwitchButtonView(Context context) {
        super(context);
        init(context);
    }

    public SwitchButtonView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public SwitchButtonView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public SwitchButtonView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    private void init(Context context) {
        // Makes the framework call onDraw for this ViewGroup, which would otherwise skip drawing.
        setWillNotDraw(false);
        this.context = context;
        textViewSparseArray = new SparseArray<>();
        relativeLayoutSparseArray = new SparseArray<>();
        // Inflating against this without attaching gives the root view RelativeLayout params from
        // its XML; the view is added at the end, once it is wired.
        View view = LayoutInflater.from(context).inflate(R.layout.layout_home_tab, this, false);
        calendarTextView = view.findViewById(R.id.textViewCalendar);
        listTextView = view.findViewById(R.id.textViewList);
        mapTextView = view.findViewById(R.id.textViewMap);

        calendarRelativeLayout = view.findViewById(R.id.rlCalendar);
        listRelativeLayout = view.findViewById(R.id.rlList);
        mapRelativeLayout = view.findViewById(R.id.rlMap);

        paint = new Paint();
        textViewSparseArray.append(TAB_CALENDAR, calendarTextView);
        textViewSparseArray.append(TAB_LIST, listTextView);
        textViewSparseArray.append(TAB_MAP, mapTextView);

        relativeLayoutSparseArray.append(TAB_CALENDAR, calendarRelativeLayout);
        relativeLayoutSparseArray.append(TAB_LIST, listRelativeLayout);
        relativeLayoutSparseArray.append(TAB_MAP, mapRelativeLayout);

        calendarTextView.setOnClickListener(this);
        listTextView.setOnClickListener(this);
        mapTextView.setOnClickListener(this);

        // Starts with the calendar tab highlighted, without notifying any listener.
        changeColor(0);

        addView(view);
    }

    @Override
    public void onClick(View v) {
        // Each tab's id maps to its index; clicks from any other view are ignored.
        switch (v.getId()) {
            case R.id.textViewCalendar:
                setTab(TAB_CALENDAR);
                break;

            case R.id.textViewList:
                setTab(TAB_LIST);
                break;

            case R.id.textViewMap:
                setTab(TAB_MAP);
                break;

            default:
                break;
        }
    }

    public void setTab(int position) {
        changeColor(position);
        tabSelectionListener.onTabSelected(position);
    }

    private void changeColor(int position) {
        // Because the keys 0 to 2 are in order, get(i) returns the tab at index i. The chosen tab
        // gets white text and its filled left, center or right shape, and the others get their
        // unselected shape and black text. For position 1, list is white on the center shape while
        // calendar and map are black on their unselected shapes. A position outside 0 to 2 leaves
        // all three unselected.
        for (int i = 0; i < textViewSparseArray.size(); i++) {
            if (position == i) {
                textViewSparseArray.get(i).setTextColor(ContextCompat.getColor(context, android.R.color.white));
                if (position == TAB_CALENDAR) {
                    textViewSparseArray.get(i).setBackgroundResource(R.drawable.shape_home_tab_left);
                } else if (position == TAB_LIST) {
                    textViewSparseArray.get(i).setBackgroundResource(R.drawable.shape_home_tab_center);
                } else if (position == TAB_MAP) {
                    textViewSparseArray.get(i).setBackgroundResource(R.drawable.shape_home_tab_right);
                }
            } else {
                if (i == TAB_CALENDAR) {
                    textViewSparseArray.get(i).setBackgroundResource(R.drawable.shape_home_tab_left_unselected);
                } else if (i == TAB_LIST) {
                    textViewSparseArray.get(i).setBackgroundResource(R.drawable.shape_home_tab_center_unselected);
                } else if (i == TAB_MAP) {
                    textViewSparseArray.get(i).setBackgroundResource(R.drawable.shape_home_tab_right_unselected);
                }
                textViewSparseArray.get(i).setTextColor(ContextCompat.getColor(context, android.R.color.black));
            }
        }
    }

    public void setTabSelectionListener(TabSelectedListener tabSelectionListener) {
        this.tabSelectionListener = tabSelectionListener;
    }

    /**
     * Receives the index of the tab chosen by a tap or by setTab.
     */
    public interface TabSelectedListener {
        void onTabSelected(int tabIndex);
    }
}
