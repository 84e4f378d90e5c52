/*
 * Builds a single text line that heads a workflow's attachments; the caller fills it through
 * setHeaderText once the view exists, and the text view it writes to is looked up once in init.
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
 * Header row above the attachments of one workflow in the record list.
 */
public class RecordAttachmentHeaderView extends RecordView {

    private TextView mHeaderTxt;

    public RecordAttachmentHeaderView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        setOrientation(VERTICAL);
        // Inflated without a parent, so the layout root's own layout_ attributes are dropped and
        // addView gives it this view's default layout params.
        View view = LayoutInflater.from(context).inflate(R.layout.layout_record_attachment_header, null);
        mHeaderTxt = (TextView) view.findViewById(R.id.record_attachment_header_txt);
        addView(view);
    }

    public void setHeaderText(CharSequence headerText) {
        mHeaderTxt.setText(headerText);
    }
}
