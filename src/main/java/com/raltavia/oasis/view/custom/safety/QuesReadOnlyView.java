/*
 * Shows a line of question text that the user cannot answer: init inflates the read-only layout
 * once, and setSafetyReadOnlyTxt writes into its label.
 */
package com.raltavia.oasis.view.custom.safety;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.raltavia.oasis.R;

public class QuesReadOnlyView extends LinearLayout {

    private TextView mSafetyReadOnlyTxt;

    public QuesReadOnlyView(Context context) {
        super(context);
        init(context);
    }

    public QuesReadOnlyView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public QuesReadOnlyView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public QuesReadOnlyView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    private void init(Context context) {
        setOrientation(LinearLayout.VERTICAL);
        // The inflated layout becomes the child of this vertical layout. There is no listener,
        // lock or mandatory flag here, so the view only displays whatever setSafetyReadOnlyTxt is
        // given.
        View view = LayoutInflater.from(context).inflate(R.layout.layout_question_type_read_only, null);
        mSafetyReadOnlyTxt = view.findViewById(R.id.safety_read_only_txt);
        addView(view);
    }

    public void setSafetyReadOnlyTxt(String question) {
        mSafetyReadOnlyTxt.setText(question);
    }
}
