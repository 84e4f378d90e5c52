/*
 * Represents a yes/no question as a single CheckBox. Its checked state is reported to a
 * SafetyCheckboxListener and, for mandatory questions, drives an outline that is drawn while the
 * box is unchecked. setMandatory applies the outline at once from the current state, and the
 * checked-change callback keeps it in step afterwards. setCheckboxDescription reads the flag at
 * call time, so set the flag first.
 */
package com.raltavia.oasis.view.custom.safety;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import com.raltavia.oasis.R;
import com.raltavia.oasis.utilities.helper.TextUtil;
import com.raltavia.oasis.utilities.helper.UiUtil;

public class QuesSingleCheckboxView extends LinearLayout {

    private CheckBox mSafetyCheckBox;
    private SafetyCheckboxListener mSafetyCheckboxListener;
    private int isMandatory;

    public QuesSingleCheckboxView(Context context) {
        super(context);
        init(context);
    }

    public QuesSingleCheckboxView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public QuesSingleCheckboxView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public QuesSingleCheckboxView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    private void init(Context context) {
        setOrientation(LinearLayout.VERTICAL);
        View view = LayoutInflater.from(context).inflate(R.layout.layout_question_type_check_box, null);
        mSafetyCheckBox = view.findViewById(R.id.safety_check_box);
        // Copies onto the checkbox the id this view has during construction.
        mSafetyCheckBox.setId(getId());
        // Runs on user taps and also on setSafetyCheckbox, because CompoundButton notifies
        // whenever the checked state actually changes. Setting the same state again triggers
        // nothing.
        mSafetyCheckBox.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (mSafetyCheckboxListener != null)
                mSafetyCheckboxListener.onSafetyChecked(isChecked, getId());

            // For flag 1 this matches setMandatory: the outline stays only while the box is
            // unchecked.
            if (isMandatory == 1) {
                if (isChecked) {
                    mSafetyCheckBox.setBackground(null);
                } else {
                    mSafetyCheckBox.setBackgroundResource(R.drawable.shape_safety_mandatory_outline);
                }
            }
        });
        addView(view);
    }

    public void setMandatory(int isMandatory) {
        this.isMandatory = isMandatory;
        // Flag 1 with the box checked, or flag 0, clears the background. Flag 1 with the box
        // unchecked draws shape_safety_mandatory_outline.
        if ((this.isMandatory == 1 && isChecked()) || this.isMandatory == 0) {
            mSafetyCheckBox.setBackground(null);
        } else {
            mSafetyCheckBox.setBackgroundResource(R.drawable.shape_safety_mandatory_outline);
        }
    }

    public void setCheckboxDescription(String description) {
        if (isMandatory == 1) {
            mSafetyCheckBox.setText(TextUtil.addStarToText(description));
        } else {
            mSafetyCheckBox.setText(description);
        }
    }

    public boolean isChecked() {
        return mSafetyCheckBox.isChecked();
    }

    public int isMandatory() {
        return this.isMandatory;
    }

    public void setSafetyCheckboxListener(SafetyCheckboxListener safetyCheckboxListener) {
        mSafetyCheckboxListener = safetyCheckboxListener;
    }

    public void setSafetyCheckbox(boolean isChecked) {
        mSafetyCheckBox.setChecked(isChecked);
    }

    public void setLock(boolean isEnabled) {
        UiUtil.enableDisableViewGroup(this, isEnabled);
    }

    public interface SafetyCheckboxListener {
        /**
         * The second argument receives this view's id, not a list position.
         */
        void onSafetyChecked(boolean isChecked, int position);
    }
}
