/*
 * Wraps a two-option SwitchButton, expand all and collapse all, and turns its selection into a
 * boolean for a SafetyExpandCollapseClickListener. Construction builds the two items, preselects
 * collapse and adds the inflated layout. The owner then registers the listener, which receives
 * true for expand and false for collapse.
 */
package com.raltavia.oasis.view.custom.safety;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.raltavia.oasis.R;
import com.raltavia.oasis.utilities.pojo.SwitchItem;
import com.raltavia.oasis.view.custom.SwitchButton;

import java.util.ArrayList;

public class ExpandCollapseListItemView extends LinearLayout implements SwitchButton.SwitchButtonClickListener {

    private SwitchButton mExpandCollapseSwitchBtn;

    private SafetyExpandCollapseClickListener mSafetyExpandCollapseClickListener;

    /**
     * Field initializers run after the LinearLayout constructor, so getContext() is already usable
     * here; index 0 is expand and index 1 is collapse.
     */
    private String[] mItemName =
            {getContext().getString(R.string.expand_all), getContext().getString(R.string.collapse_all)};

    public ExpandCollapseListItemView(Context context) {
        super(context);
        init(context);
    }

    public ExpandCollapseListItemView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ExpandCollapseListItemView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public ExpandCollapseListItemView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    private void init(Context context) {
        setOrientation(VERTICAL);
        View view = LayoutInflater.from(context).inflate(R.layout.layout_safety_expand_collapse, null);
        mExpandCollapseSwitchBtn = (SwitchButton) view.findViewById(R.id.expand_collapse_switch_btn);

        ArrayList<SwitchItem> switchItemList = new ArrayList<SwitchItem>();
        // Each item's id equals its index, and onSwitchButtonSelected relies on that to tell
        // expand (0) from collapse.
        for (int i = 0; i < 2; i++) {
            SwitchItem switchItem = new SwitchItem();
            switchItem.id = i;
            switchItem.isSelected = false;
            switchItem.name = mItemName[i];
            switchItemList.add(switchItem);
        }
        mExpandCollapseSwitchBtn.setSwitchItemList(switchItemList);
        mExpandCollapseSwitchBtn.setTextSize(12);
        mExpandCollapseSwitchBtn.setSwitchButtonClickListener(this);

        // Collapse starts selected; any callback this triggers during construction finds
        // mSafetyExpandCollapseClickListener still null and is dropped.
        mExpandCollapseSwitchBtn.setSelectedItem(1);

        addView(view);
    }

    @Override
    public void onSwitchButtonSelected(SwitchItem clickedSwitchItem) {
        // Selections made before a listener is set are ignored; any id other than 0 counts as
        // collapse.
        if(mSafetyExpandCollapseClickListener!=null){
            if(clickedSwitchItem.id==0){
                mSafetyExpandCollapseClickListener.onSafetyExpandCollapseClicked(true);
            }else{
                mSafetyExpandCollapseClickListener.onSafetyExpandCollapseClicked(false);
            }
        }
    }

    public interface SafetyExpandCollapseClickListener{
        void onSafetyExpandCollapseClicked(boolean isExpandClicked);
    }

    public void setSafetyExpandCollapseClickListener(SafetyExpandCollapseClickListener safetyExpandCollapseClickListener) {
        this.mSafetyExpandCollapseClickListener = safetyExpandCollapseClickListener;
    }
}
