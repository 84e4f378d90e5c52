package com.raltavia.oasis.view.custom.audit;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.raltavia.oasis.R;
import com.raltavia.oasis.utilities.helper.FormatUtil;
import com.raltavia.oasis.utilities.helper.TextUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Spinner for a question whose answers arrive as one '|' separated string; index 0 is always a
 * blank entry meaning "no answer", so spinner positions run one ahead of answer indexes.
 */
public class AuditBooleanListView extends LinearLayout {

    /* Custom Text Views */
    private TextView mSpinnerDescTxt;

    private Spinner mAuditBooleanListSpinner;
    private RelativeLayout mSpinnerParent;
    private List<String> spinnerValueList;
    private Context mContext;
    private ArrayAdapter<String> mSpinnerAdapter;
    private int mIsMandatory;
    private OnItemSelectedListener mOnItemSelectedListener;

    public AuditBooleanListView(Context context) {
        super(context);
        init(context);
    }

    public AuditBooleanListView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public AuditBooleanListView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public AuditBooleanListView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    /**
     * method to initialize the components
     *
     * @param context
     */
    private void init(Context context) {
        this.mContext = context;
        setOrientation(VERTICAL);
        View mView = LayoutInflater.from(mContext).inflate(R.layout.layout_audit_boolean_list, null);
        mAuditBooleanListSpinner = mView.findViewById(R.id.audit_boolean_list_spinner);
        mSpinnerDescTxt = mView.findViewById(R.id.spinner_desc_txt);
        mSpinnerParent = mView.findViewById(R.id.spinner_parent);
        spinnerValueList = new ArrayList<>();

        mAuditBooleanListSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (position == 0) {
                    // Position 0 is the blank entry, so an empty string is reported rather than a
                    // value; the listener must be set before an adapter is attached, as selection
                    // events dereference it without a null check.
                    mOnItemSelectedListener.onItemSelected("", position);
                } else {
                    // Position is the spinner index, so answer index = position - 1; e.g. "Yes|No"
                    // gives list ["", "Yes", "No"] and picking "No" reports ("No", 2).
                    mOnItemSelectedListener.onItemSelected(spinnerValueList.get(position), position);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        addView(mView);
    }

    /**
     * method to display the values in the boolean list spinner
     *
     * @param value
     */
    public void setValues(String value) {
        spinnerValueList.clear();
        // Blank first entry must be added before the split values; setAnswers and the item
        // listener both rely on it sitting at index 0.
        spinnerValueList.add("");
        if (!FormatUtil.isNullOrEmpty(value)) {
            // split drops trailing empty strings, so "Yes|No|" yields two values, while "Yes||No"
            // keeps an empty middle entry.
            String[] valueArray = value.split("\\|"); // values are separated by '|'
            spinnerValueList.addAll(Arrays.asList(valueArray));
        }

        // A new adapter is built on every call; the list is shared, so it is cleared and refilled
        // rather than replaced.
        mSpinnerAdapter = new ArrayAdapter<>(mContext, R.layout.layout_audit_spinner, spinnerValueList);
        mAuditBooleanListSpinner.setAdapter(mSpinnerAdapter);
    }

    /**
     * method to set if the question is mandatory is not
     *
     * @param isMandatory
     */
    public void setMandatory(int isMandatory) {
        this.mIsMandatory = isMandatory;
    }

    /**
     * method to display the description/question in widget
     *
     * @param description
     */
    public void setDescription(String description) {
        // Only the value 1 marks the question as mandatory; call setMandatory before
        // setDescription, since the star is applied only when the text is set.
        if (mIsMandatory == 1) {
            mSpinnerDescTxt.setText(TextUtil.addStarToText(description));
        } else {
            mSpinnerDescTxt.setText(description);
        }
    }

    /**
     * method to enable or disable the spinner
     *
     * @param isEnabled
     */
    public void setDisableStatus(boolean isEnabled) {
        // Both enabled and clickable are toggled so a disabled spinner neither opens nor looks
        // active.
        mAuditBooleanListSpinner.setEnabled(isEnabled);
        mAuditBooleanListSpinner.setClickable(isEnabled);
        if (!isEnabled) {
            mSpinnerParent.setBackgroundColor(getResources().getColor(R.color.light_gray));
        } else {
            mSpinnerParent.setBackgroundResource(R.drawable.shape_border_audit_ques);
        }
    }

    /**
     * method to return the item selection listener of the spinner
     *
     * @return
     */
    public OnItemSelectedListener getOnItemSelectedListener() {
        return mOnItemSelectedListener;
    }

    /**
     * method to listen change in the item selection of the spinner
     *
     * @param mOnItemSelectedListener
     */
    public void setOnItemSelectedListener(OnItemSelectedListener mOnItemSelectedListener) {
        this.mOnItemSelectedListener = mOnItemSelectedListener;
    }

    /**
     * method to set the selected answer in the spinner
     *
     * @param position
     */
    public void setAnswers(int position) {
        // -1 means no stored answer and selects the blank entry; any other value is an answer
        // index and is shifted by one, e.g. answer 0 selects spinner position 1.
        if (position == -1) {
            mAuditBooleanListSpinner.setSelection(0); // setting to blanks in case of no answer is available
        } else {
            // Here we are adding the +1 below because of "blank" which we add at first index of spinner
            mAuditBooleanListSpinner.setSelection(position + 1);
        }
    }


    public interface OnItemSelectedListener {
        void onItemSelected(String selectedValue, int position);
    }

}
