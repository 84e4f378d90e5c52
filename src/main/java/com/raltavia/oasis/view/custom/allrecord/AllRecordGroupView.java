package com.raltavia.oasis.view.custom.allrecord;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.raltavia.oasis.R;
import com.raltavia.oasis.utilities.pojo.AllRecordItem;

/**
 * Header row of an order group in the all records list: group checkbox, the group's title (a tap
 * opens the group's record) and an arrow that shows or hides the group's orders. The view's id is
 * its adapter position, which the listener gets back.
 */
public abstract class AllRecordGroupView extends LinearLayout {

    private CheckBox mCheckBox;
    private TextView mTitleTxt;
    private ImageView mArrowImg;
    private AllRecordItem mAllRecordItem;
    /**
     * Package-private so each subclass sets it through its own setter; it must be set before the
     * first tap.
     */
    GroupListener mListener;

    AllRecordGroupView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.layout_all_record_group, this, true);
        mCheckBox = findViewById(R.id.all_record_checkbox);
        mTitleTxt = findViewById(R.id.all_record_title_txt);
        mArrowImg = findViewById(R.id.all_record_arrow_img);
        // Positions come from getId() at tap time, so the adapter must set each view's id to its
        // position when binding. isGroup is true for header rows.
        mCheckBox.setOnClickListener(v -> mListener.setSelected(mCheckBox.isChecked(), true, getId()));
        mTitleTxt.setOnClickListener(v -> onTitleClicked(getId()));
        // Only asks for the opposite state; the arrow changes when the adapter binds the item
        // again through setData.
        mArrowImg.setOnClickListener(v -> mListener.onExpanded(!mAllRecordItem.isExpanded(), getId()));
    }

    /**
     * Title of the group row, built from the item.
     */
    abstract String getTitle(AllRecordItem allRecordItem);

    /**
     * Called with the row's position when the title is tapped.
     */
    abstract void onTitleClicked(int position);

    public void setData(AllRecordItem allRecordItem) {
        mAllRecordItem = allRecordItem;
        mTitleTxt.setText(getTitle(allRecordItem));
        mCheckBox.setChecked(allRecordItem.isSelected());
        // The arrow drawables come from the theme, so light and dark themes have their own.
        TypedArray ta = getContext().obtainStyledAttributes(new int[]{allRecordItem.isExpanded()
                ? R.attr.record_down_arrow : R.attr.record_right_arrow});
        // An attribute missing from the theme gives resource 0, which leaves the arrow without an
        // image.
        mArrowImg.setImageResource(ta.getResourceId(0, 0));
        // The TypedArray must be recycled after each read.
        ta.recycle();
    }

    public interface GroupListener {
        void onExpanded(boolean isExpanded, int position);

        void setSelected(boolean isSelected, boolean isGroup, int position);
    }
}
