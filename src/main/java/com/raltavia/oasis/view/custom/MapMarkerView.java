/*
 * A map marker bubble that inflates its layout into itself and lets callers set its text and
 * colours. Every constructor routes to init, so the text views are found whichever constructor
 * created the view. The background colour setter takes a colour value, while the text colour
 * setter takes a colour resource ID, which it resolves through the stored context.
 */
package com.raltavia.oasis.view.custom;

import android.content.Context;
import android.support.annotation.ColorRes;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.raltavia.oasis.R;

public class MapMarkerView extends RelativeLayout {

    private TextView fsoIdTextView, arrowTextView;
    private Context context;

    public MapMarkerView(Context context) {
        super(context);
        init(context);
    }

    public MapMarkerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public MapMarkerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public MapMarkerView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        View mapMarkerView = LayoutInflater.from(context)
                .inflate(R.layout.view_map_marker, this, false);
        fsoIdTextView = (TextView) mapMarkerView.findViewById(R.id.text_fso_id);
        arrowTextView = (TextView) mapMarkerView.findViewById(R.id.arrow);
        addView(mapMarkerView);
    }

    /**
     * The colour is used both as the text bubble's background and as the arrow glyph's text
     * colour, so the two match.
     */
    public void setBubbleBackgroundColor(int color) {
        fsoIdTextView.setBackgroundColor(color);
        arrowTextView.setTextColor(color);
    }

    /**
     * Unlike setBubbleBackgroundColor, this takes a colour resource ID and resolves it to a colour
     * value through ContextCompat.
     */
    public void setBubbleTextColor(@ColorRes int color) {
        fsoIdTextView.setTextColor(ContextCompat.getColor(context, color));
    }

    public void setBubbleText(String text) {
        fsoIdTextView.setText(text);
    }
}
