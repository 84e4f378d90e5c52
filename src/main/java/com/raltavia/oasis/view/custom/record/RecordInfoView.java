/*
 * Shows one line of text in a single text view; setTextBold switches it between bold and normal,
 * independently of its text.
 */
package com.raltavia.oasis.view.custom.record;

import android.content.Context;
import android.graphics.Typeface;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.raltavia.oasis.R;

/**
 * A line of text in the record list, plain or bold.
 */
public class RecordInfoView extends RecordView {

    private TextView mInfoTxt;

    public RecordInfoView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        setOrientation(VERTICAL);
        // Inflated without a parent, so addView supplies the layout params rather than the layout
        // root.
        View view = LayoutInflater.from(context).inflate(R.layout.layout_record_info, null);
        mInfoTxt = (TextView) view.findViewById(R.id.record_info_txt);
        addView(view);
    }

    public void setInfoText(CharSequence infoText) {
        mInfoTxt.setText(infoText);
    }

    public void setTextBold(boolean isBold) {
        // A null family with a style picks the platform default typeface in bold or normal, so any
        // other font on this text is replaced by it.
        mInfoTxt.setTypeface(null, isBold ? Typeface.BOLD : Typeface.NORMAL);
    }
}
