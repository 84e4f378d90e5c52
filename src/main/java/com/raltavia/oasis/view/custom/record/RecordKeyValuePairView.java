/*
 * Shows a key and its value in two text views of one inflated layout. Only the value can be
 * recolored, through the color argument of setKeyValueTxt.
 */
package com.raltavia.oasis.view.custom.record;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.raltavia.oasis.R;

/**
 * A label and its answer in the record list.
 */
public class RecordKeyValuePairView extends RecordView {

    private TextView mKeyTxt;
    private TextView mValueTxt;

    public RecordKeyValuePairView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        setOrientation(VERTICAL);
        View view = LayoutInflater.from(context).inflate(R.layout.layout_record_key_value_pair, null);
        mKeyTxt = (TextView) view.findViewById(R.id.record_key_txt);
        mValueTxt = (TextView) view.findViewById(R.id.record_value_txt);
        addView(view);
    }

    /**
     * @param valueColor color resource of the value text; 0 keeps the theme's text color
     */
    public void setKeyValueTxt(String key, String value, int valueColor) {
        mKeyTxt.setText(key);
        mValueTxt.setText(value);
        // With 0 the value's color is left untouched, so a color set by an earlier call on this
        // same view stays in place.
        if (valueColor != 0) {
            // ContextCompat turns the resource id into a color value, reading it through the
            // view's context.
            mValueTxt.setTextColor(ContextCompat.getColor(getContext(), valueColor));
        }
    }
}
