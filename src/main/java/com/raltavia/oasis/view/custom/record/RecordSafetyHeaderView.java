package com.raltavia.oasis.view.custom.record;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.raltavia.oasis.R;
import com.raltavia.oasis.utilities.pojo.RecordItem;

/**
 * Collapsible safety header; a tap reports the position, its header and sub-header key, and the
 * new expanded state.
 */
public class RecordSafetyHeaderView extends RecordView {

    private TextView mRecordSafetyHeaderTxt;
    private ImageView mArrowImg;
    private RelativeLayout mRecordSafetyHeaderContainerLayout;
    private boolean isExpanded;
    private RecordSafetyHeaderListener mRecordSafetyHeaderListener;
    private String mHeaderSubHeaderKey;

    public RecordSafetyHeaderView(Context context) {
        super(context);
        init(context);
    }

    public RecordSafetyHeaderView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public RecordSafetyHeaderView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public RecordSafetyHeaderView(Context context, AttributeSet attrs, int defStyleAttr,
                                  int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    private void init(Context context) {
        setOrientation(VERTICAL);
        // Inflated with a null parent and then added as the only child of this vertical layout.
        View view = LayoutInflater.from(context).inflate(R.layout.layout_record_safety_header, null);
        mRecordSafetyHeaderTxt = (TextView) view.findViewById(R.id.record_safety_header_txt);
        mArrowImg = (ImageView) view.findViewById(R.id.arrow_img);
        mRecordSafetyHeaderContainerLayout = (RelativeLayout) view.findViewById(R.id.record_safety_header_container_layout);
        addView(view);
        // The listener is used without a null check, so setRecordSafetyHeaderListener must come
        // before the first tap.
        mRecordSafetyHeaderContainerLayout .setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isExpanded = !isExpanded;
                setArrowImg();
                // The key is null until setRecordItem has run, and the position comes from
                // getPosition() in RecordView.
                mRecordSafetyHeaderListener.onRecordSafetyHeaderClicked(getPosition(),
                        mHeaderSubHeaderKey, isExpanded);
            }
        });
    }

    /**
     * This method is called to set whether this view is expanded or collapsed.
     * @param isExpanded <var>boolean</var> denoting whether the view is expanded or collapsed.
     */
    public void setExpanded(boolean isExpanded) {
        this.isExpanded = isExpanded;
        setArrowImg();
    }

    /**
     * This method is called to set the arrow image of teh safety header whether it is expanded or
     * collapsed.
     */
    private void setArrowImg() {
        if (isExpanded) {
            // Unlike the order header, the arrows are fixed drawables here rather than resolved
            // from the theme.
            mArrowImg.setBackgroundResource(R.drawable.ic_keyboard_arrow_down_white_24dp);
        } else {
            mArrowImg.setBackgroundResource(R.drawable.ic_keyboard_arrow_right_white_24dp);
        }
    }

    /**
     * This method is called to set the RecordItem POJO
     * @param recordItem <var>RecordItem</var> represents the record item POJO
     */
    public void setRecordItem(RecordItem recordItem) {
        // The key is stored first so a later tap reports the key of the item that is now bound.
        mHeaderSubHeaderKey = recordItem.getSafetyHeaderSubHeaderKey();
        mRecordSafetyHeaderTxt.setText(recordItem.getText());
        // The state is restored from the item without notifying the listener, which keeps a bound
        // view from looking like a user tap.
        setExpanded(recordItem.isIsExpand());
    }

    /**
     * This method is called to set the record safety header listener
     * @param listener <var>RecordSafetyHeaderListener</var> represents the listener of the
     *                 header clicked.
     */
    public void setRecordSafetyHeaderListener(RecordSafetyHeaderListener listener) {
        this.mRecordSafetyHeaderListener = listener;
    }

    public interface RecordSafetyHeaderListener {
        void onRecordSafetyHeaderClicked(int position, String headerSubHeaderKey,
                                         boolean isExpanded);
    }
}
