/*
 * Holds one line of header text for a section inside an expanded workflow; setExpandableHeaderTxt
 * writes to the text view that init looks up once.
 */
package com.raltavia.oasis.view.custom.record;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.raltavia.oasis.R;

/**
 * Section header inside an expanded workflow of the record list.
 */
public class RecordExpandableHeaderView extends RecordView {

    private TextView mExpandableHeaderTxt;

    public RecordExpandableHeaderView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        setOrientation(VERTICAL);
        // With no parent given, the layout root's layout_ attributes are ignored and addView
        // applies this view's defaults.
        View view = LayoutInflater.from(context).inflate(R.layout.layout_record_expandable_header, null);
        mExpandableHeaderTxt = (TextView) view.findViewById(R.id.record_expandable_header_txt);
        addView(view);
    }

    public void setExpandableHeaderTxt(CharSequence headerTxt) {
        mExpandableHeaderTxt.setText(headerTxt);
    }
}
