/*
 * Multiple-choice question row: a caption plus one CheckBox per choice inside a container layout.
 * The current selection is reported as a comma-joined string together with this view's id.
 * setCheckBoxValues builds the boxes, and each check change updates an ordered list of checked
 * texts. combineCheckboxText then rebuilds the string and refreshes the mandatory outline before
 * notifying the listener. setAnswers restores a saved selection by ticking the boxes whose text it
 * contains. The listener must be set before any box changes state, because it is called without a
 * null check.
 */
package com.raltavia.oasis.view.custom.safety;

import android.content.Context;
import android.content.res.Resources;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.raltavia.oasis.R;
import com.raltavia.oasis.utilities.helper.TextUtil;
import com.raltavia.oasis.utilities.helper.UiUtil;

import java.util.ArrayList;
import java.util.Arrays;

public class QuesMultiCheckboxView extends LinearLayout {

    private int isMandatory;

    private LinearLayout mCheckboxContainerLayout;

    private TextView mDescTxt;
    /**
     * Resolved text_safety theme attribute; its data field is used directly as each CheckBox's
     * text color.
     */
    private TypedValue typedValue;

    private SafetyMultiCheckboxClickListener mSafetyMultiCheckboxClickListener;

    /**
     * Checked choice texts in the order they were checked, which is also their order in the
     * reported string.
     */
    private ArrayList<String> checkboxStringList;

    public QuesMultiCheckboxView(Context context) {
        super(context);
        init(context);
    }

    public QuesMultiCheckboxView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public QuesMultiCheckboxView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public QuesMultiCheckboxView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    private void init(Context context) {
        setOrientation(VERTICAL);
        View view = LayoutInflater.from(context).inflate(R.layout.layout_question_type_multi_check_box, null);

        mCheckboxContainerLayout = (LinearLayout) view.findViewById(R.id.checkbox_container_layout);

        mDescTxt = (TextView) view.findViewById(R.id.desc_txt);

        addView(view);
        checkboxStringList = new ArrayList<>();

        Resources.Theme theme = getContext().getTheme();
        typedValue = new TypedValue();
        theme.resolveAttribute(R.attr.text_safety, typedValue, true);
    }

    public void setDescriptionTxt(String title) {
        if (isMandatory == 1) {
            mDescTxt.setText(TextUtil.addStarToText(title));
        } else {
            mDescTxt.setText(title);
        }

    }

    public void setCheckBoxValues(String choiceValues) {
        checkboxStringList.clear();
        mCheckboxContainerLayout.removeAllViews();

        // Choices are separated by a literal | (escaped because split takes a regex), so
        // "Gloves|Helmet" gives two boxes; the old boxes and checked list are cleared first so
        // repeated calls do not mix choice sets.
        String[] choicesArray = choiceValues.split("\\|");
        for (int i = 0; i < choicesArray.length; i++) {

            CheckBox checkBox = new CheckBox(getContext());
            checkBox.setText(choicesArray[i]);
            checkBox.setTextColor(typedValue.data);
            checkBox.setOnCheckedChangeListener((buttonView, isChecked) -> combineCheckboxText(checkBox.getText().toString(), isChecked));
            mCheckboxContainerLayout.addView(checkBox);
        }
    }

    private void combineCheckboxText(String checkBoxText, boolean isChecked) {
        if (isChecked) {
            checkboxStringList.add(checkBoxText);
        } else {
            checkboxStringList.remove(checkBoxText);
        }
        // Joins with commas and no trailing comma: checking A, then C, then B gives "A,C,B", and
        // unchecking C then gives "A,B". remove drops only the first match, so duplicate choice
        // texts share entries.
        String combineValue = "";
        for (int i = 0; i < checkboxStringList.size(); i++) {
            combineValue = combineValue + checkboxStringList.get(i);
            if (checkboxStringList.size() > 1) {
                if (i <= checkboxStringList.size() - 2) {
                    combineValue = combineValue + ",";
                }
            }
        }

        // Re-runs setMandatory so the outline disappears once a box is checked and returns when
        // the last one is cleared.
        setMandatory(isMandatory);
        mSafetyMultiCheckboxClickListener.onSafetyMultiCheckboxClicked(combineValue, getId());
    }

    /**
     * Counts checked boxes among the container's children, all of which are CheckBoxes created by
     * setCheckBoxValues.
     */
    private boolean checkAllCheckboxUnchecked() {
        int checkCount = 0;
        for (int i = 0; i < mCheckboxContainerLayout.getChildCount(); i++) {

            CheckBox checkBox = (CheckBox) mCheckboxContainerLayout.getChildAt(i);
            if (checkBox.isChecked()) {
                checkCount++;
            }
        }
        return checkCount == 0;

    }

    /**
     * Answers use the same comma format that combineCheckboxText produces, and a null value leaves
     * the boxes untouched. Each setChecked that changes a box fires its listener, so the checked
     * list, the outline and the listener all follow along.
     */
    public void setAnswers(String answers) {
        if (answers != null) {
            String[] answerArray = answers.split(",");
            ArrayList<String> checkedCheckboxlist = new ArrayList<>(Arrays.asList(answerArray));
            for (int i = 0; i < mCheckboxContainerLayout.getChildCount(); i++) {
                CheckBox childAt = (CheckBox) mCheckboxContainerLayout.getChildAt(i);
                if (checkedCheckboxlist.contains(childAt.getText().toString())) {
                    childAt.setChecked(true);
                } else {
                    childAt.setChecked(false);
                }
            }
        }


    }

    public void setSafetyMultiCheckboxClickListener(SafetyMultiCheckboxClickListener safetyMultiCheckboxClickListener) {
        this.mSafetyMultiCheckboxClickListener = safetyMultiCheckboxClickListener;
    }

    public interface SafetyMultiCheckboxClickListener {
        void onSafetyMultiCheckboxClicked(String checkBoxText, int quesId);
    }

    public void setMandatory(int isMandatory) {

        this.isMandatory = isMandatory;

        // The outline shows when isMandatory is 1 and no box is checked, and also for any value
        // other than 0 or 1; a value of 0, or 1 with a box checked, clears the background.
        if ((isMandatory == 1 && !checkAllCheckboxUnchecked()) || isMandatory == 0) {
            mCheckboxContainerLayout.setBackground(null);
        } else {
            mCheckboxContainerLayout.setBackgroundResource(R.drawable.shape_safety_mandatory_outline);
        }
    }

    public void setLock(boolean isLock) {
        UiUtil.enableDisableViewGroup(this, isLock);
    }
}
