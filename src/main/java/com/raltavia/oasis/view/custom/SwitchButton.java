/*
 * Shows a horizontal row of bold, centered TextViews, one per SwitchItem, and highlights an item
 * by putting its view in the View selected state, so the text and background selectors can draw
 * it. setSwitchItemList rebuilds the row and sets each item's id to its index. Child index i
 * always holds the view for list item i, and the other methods rely on that when they walk the
 * list and call getChildAt(i). A click toggles the item's flag and then goes through
 * setSelectedItem(int), which notifies the listener only when the position changes.
 * setSwitchItemList must be called before the other public setters, because they iterate
 * switchItemList, which starts out null.
 */
package com.raltavia.oasis.view.custom;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.support.annotation.ColorInt;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.raltavia.oasis.R;
import com.raltavia.oasis.utilities.pojo.SwitchItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Switch Button to switch tabs
 */
public class SwitchButton extends LinearLayout {
    /**
     * Receives the item chosen by a tap or by setSelectedItem(int); selecting by title does not
     * notify it.
     */
    private SwitchButtonClickListener mSwitchButtonClickListener;
    private Context context;
    private List<SwitchItem> switchItemList;
    /**
     * Fed into the ColorStateList built by setTextColorSelector; the color setters reapply that
     * list to every child.
     */
    private int selectedTextColor = Color.WHITE;
    private int unSelectedTextColor = Color.BLACK;
    private int selectedBackgroundColor = Color.BLACK;
    private int unSelectedBackgroundColor = Color.BLACK;
    private List<TextView> textViewList = new ArrayList<>();
    /**
     * Index of the selected item, or -1 when none is selected; starting at -1 makes the first
     * setSelectedItem(int) call with any valid index count as a change.
     */
    private int mSelectedItemPosition = -1;

    public SwitchButton(Context context) {
        super(context);
        this.context = context;
        init();
    }

    public SwitchButton(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    public SwitchButton(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        init();
    }

    public SwitchButton(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        this.context = context;
        init();
    }

    /**
     * Lays the item views out left to right.
     */
    private void init() {
        setOrientation(HORIZONTAL);
    }

    public void setSwitchItemList(List<SwitchItem> switchItemList) {
        // Old views are removed and the position is reset so that child indexes match the new list
        // and a previously selected index is not taken as the current one.
        removeAllViews();
        this.switchItemList = switchItemList;
        mSelectedItemPosition = -1;
        // Weight sum equals the item count, for example 3 for three items.
        setWeightSum(switchItemList.size());
        addSwitchItemToSwitchButton();
        // Runs after the views are added because it colors the existing children.
        setTextColorSelector();
    }

    private void addSwitchItemToSwitchButton() {
        for (int i = 0; i < switchItemList.size(); i++) {
            final SwitchItem switchItem = this.switchItemList.get(i);
            // Stores the index so the click handler can pass it back to setSelectedItem(int),
            // which uses it both on the list and with getChildAt.
            switchItem.id = i;
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // getDimension returns the resource in pixels; the cast drops any fraction.
            int padding = (int) context.getResources().getDimension(R.dimen.switch_item_padding);
            TextView textView = new TextView(context);
            textView.setText(switchItem.name);
            textView.setLayoutParams(layoutParams);
            textView.setPadding(padding, padding, padding, padding);
            textView.setGravity(Gravity.CENTER);
            textView.setTag(switchItem);
            textView.setTypeface(null, Typeface.BOLD);

            // Flips the item's flag, then selects its index; clicking the index that is already
            // selected changes no view and sends no callback.
            textView.setOnClickListener(view -> {
                switchItem.isSelected = !switchItem.isSelected;
                setSelectedItem(switchItem.id);
            });
            // The first highlight comes from the item's own isSelected flag, so several items may
            // start out selected.
            textView.setSelected(switchItem.isSelected);
            // Every item except the last uses the plain selector, and the last or only item uses
            // the last-button selector. With three items, indexes 0 and 1 get
            // selector_switch_button and index 2 gets selector_switch_last_button.
            if (((switchItemList.size() - 1) != i) && (switchItemList.size() != 1)) {
                textView.setBackgroundResource(R.drawable.selector_switch_button);
            } else {
                textView.setBackgroundResource(R.drawable.selector_switch_last_button);
            }
            addView(textView);
        }
    }

    /**
     * Set the selected item of the Switch Button
     *
     * @param position Position to select in the switch item list
     */
    public void setSelectedItem(int position) {
        // The callback and the view updates run only when the position changes; position must be a
        // valid index into the list.
        if (mSelectedItemPosition != position) {
            if (mSwitchButtonClickListener != null) {
                // The listener is called before the views are updated, so at that moment the old
                // highlight is still applied.
                mSwitchButtonClickListener.onSwitchButtonSelected(switchItemList.get(position));
            }
            // Clears the flag of every other item; the chosen item's own flag is left as it is.
            for (int i = 0; i < switchItemList.size(); i++) {
                TextView textView = (TextView) getChildAt(i);
                if (position != i) {
                    SwitchItem switchItem = switchItemList.get(i);
                    switchItem.isSelected = false;
                    textView.setSelected(false);
                } else {
                    textView.setSelected(true);
                }
            }
        }
        // Recorded even when unchanged, so repeating a call has no further effect.
        mSelectedItemPosition = position;
    }

    /**
     * Select the item by title
     *
     * @param title Title to be selected out of the titles in the SwitchItem Collection
     */
    public void setSelectedItem(String title) {
        // Matches against the displayed text, ignoring case, and sends no callback. If nothing
        // matches, every view is deselected and the position stays -1; if several match, all of
        // them are highlighted and the position ends on the last match.
        mSelectedItemPosition = -1;
        for (int i = 0; i < switchItemList.size(); i++) {
            TextView textView = (TextView) getChildAt(i);
            if (textView.getText().toString().equalsIgnoreCase(title)) {
                mSelectedItemPosition = i;
                textView.setSelected(true);
            } else {
                SwitchItem switchItem = switchItemList.get(i);
                switchItem.isSelected = false;
                textView.setSelected(false);
            }
        }
    }

    /**
     * Set Text Size of Text View in the switch button
     *
     * @param textSize Size of the text view
     */
    public void setTextSize(int textSize) {
        for (int i = 0; i < switchItemList.size(); i++) {
            TextView textView = (TextView) getChildAt(i);
            // The value is read as scaled pixels, so it follows the user's font scale.
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
        }
    }

    /**
     * Set padding applied to Text view in the switch button
     *
     * @param padding padding to be set on the textview
     */
    public void setTextPadding(int padding) {
        // Converts dp to pixels using the display density, for example 8 at density 2.0 gives 16
        // px; the cast drops any fraction.
        int px = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, padding, context.getResources().getDisplayMetrics());
        for (int i = 0; i < switchItemList.size(); i++) {
            TextView textView = (TextView) getChildAt(i);
            textView.setPadding(px, px, px, px);
        }
    }

    /**
     * Set selected text color of switch button item
     *
     * @param textColor text color when the button is selected
     */
    public void setSelectedTextColor(@ColorInt int textColor) {
        this.selectedTextColor = textColor;
        setTextColorSelector();
    }

    /**
     * Set unselected text color of switch button item
     *
     * @param textColor text color when the button is un selected
     */
    public void setUnSelectedTextColor(@ColorInt int textColor) {
        this.unSelectedTextColor = textColor;
        setTextColorSelector();
    }

    private void setTextColorSelector() {
        // Order matters, because the list uses the first state set that matches: selected is tried
        // first, and the negated selected state then catches every other view.
        int[][] states = new int[][]{
                new int[]{android.R.attr.state_selected}, // selected
                new int[]{-android.R.attr.state_selected}, // unselected
        };

        int[] colors = new int[]{
                selectedTextColor,
                unSelectedTextColor
        };

        ColorStateList colorStateList = new ColorStateList(states, colors);
        for (int i = 0; i < switchItemList.size(); i++) {
            TextView textView = (TextView) getChildAt(i);
            textView.setTextColor(colorStateList);
        }

    }

    /**
     * Builds one rectangle drawable with fixed fill colors and a 1-pixel black stroke, then sets
     * that same instance as the background of every child, deselecting each view along the way.
     */
    private void setBackgroundColorSelector() {
        int[][] states = new int[][]{
                new int[]{android.R.attr.state_selected}, // selected
                new int[]{-android.R.attr.state_selected}, // unselected
        };

        int[] colors = new int[]{
                Color.MAGENTA,
                Color.CYAN
        };

        ColorStateList colorStateList = new ColorStateList(states, colors);
        GradientDrawable rectShapeDrawable = new GradientDrawable();
        rectShapeDrawable.setColor(colorStateList);
        rectShapeDrawable.setStroke(1, Color.BLACK);
        rectShapeDrawable.setShape(GradientDrawable.RECTANGLE);
        rectShapeDrawable.setHotspotBounds(0, 0, -10, 0);
        for (int i = 0; i < switchItemList.size(); i++) {
            TextView textView = (TextView) getChildAt(i);
            textView.setSelected(false);
            textView.setBackground(rectShapeDrawable);
        }

    }

    public void setSwitchButtonClickListener(SwitchButtonClickListener switchButtonClickListener) {
        this.mSwitchButtonClickListener = switchButtonClickListener;
    }

    public int getSelectedItemPosition() {
        return mSelectedItemPosition;
    }

    /**
     * Callback for selection changes made through setSelectedItem(int).
     */
    public interface SwitchButtonClickListener {
        void onSwitchButtonSelected(SwitchItem switchItem);
    }
}
