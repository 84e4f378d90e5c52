package com.raltavia.oasis.view.custom.record;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.Nullable;
import android.support.v7.widget.CardView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.raltavia.oasis.R;

/**
 * Header row of a record order item; a tap on its card flips the expanded state, swaps the arrow
 * and reports the new state to the listener.
 */
public class RecordOrderHeaderView extends RecordView {

    private TextView mRecordOrderHeaderTxt;
    private ImageView mDropDownImg;
    private CardView mRecordOrderHeaderCardView;
    private boolean isExpanded;
    private RecordOrderHeaderListener mRecordOrderHeaderListener;

    public RecordOrderHeaderView(Context context) {
        super(context);
        init(context);
    }

    public RecordOrderHeaderView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public RecordOrderHeaderView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public RecordOrderHeaderView(Context context, AttributeSet attrs, int defStyleAttr,
                                 int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    private void init(Context context) {
        setOrientation(VERTICAL);
        // Inflated with a null parent, so layout params from the XML root are not applied; the
        // view is then added as the single child of this vertical layout.
        View view = LayoutInflater.from(context).inflate(R.layout.layout_record_order_header, null);
        mRecordOrderHeaderTxt = (TextView) view.findViewById(R.id.record_order_header_txt);
        mDropDownImg = (ImageView) view.findViewById(R.id.drop_down_img);
        mRecordOrderHeaderCardView = (CardView) view.findViewById(R.id.record_order_header_card_view);
        addView(view);
        // The click handler calls the listener without a null check, so
        // setRecordOrderHeaderListener must be called before the card can be tapped.
        mRecordOrderHeaderCardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The state flips before the arrow is redrawn and the listener is told, so both
                // see the new value.
                isExpanded = !isExpanded;
                setArrowImg();
                mRecordOrderHeaderListener.recordOrderHeaderClicked(isExpanded);
            }
        });
    }

    /**
     * This method is called to set whether this Record Order item is expanded or collapsed.
     * @param isExpanded <var>boolean</var> denoting whether this item is expand or not
     */
    public void setExpanded(boolean isExpanded) {
        // Unlike a tap, this only updates the state and the arrow and never notifies the listener.
        this.isExpanded = isExpanded;
        setArrowImg();
    }

    /**
     * This method is called to set the Arrow Image based on the current status of the item as
     * expand or not.
     */
    private void setArrowImg() {
        if (isExpanded) {
            // The arrow drawable is resolved from a theme attribute, so each theme can supply its
            // own down and right arrows.
            changeBackground(mDropDownImg, R.attr.record_down_arrow);
        } else {
            changeBackground(mDropDownImg, R.attr.record_right_arrow);
        }
    }

    /**
     * This method is called to set the Header text to be displayed on the Header item of the
     * Order Item.
     * @param headerTxt <var>CharSequence</var> represents the header text
     */
    public void setOrderHeaderTxt(CharSequence headerTxt) {
        mRecordOrderHeaderTxt.setText(headerTxt);
    }

    /**
     * This method is called to set the listener that would listen to the action of expanding
     * and collapsing of the Oder Item.
     * @param listener
     */
    public void setRecordOrderHeaderListener(RecordOrderHeaderListener listener) {
        this.mRecordOrderHeaderListener = listener;
    }

    /**
     * This method is called to change the background image of the arrow when the order Item is
     * expanded or collapsed.
     * @param v
     * @param id
     */
    public void changeBackground(View v, int id) {
        // The single attribute is resolved against the current theme; if the theme does not define
        // it, getResourceId returns 0 and setBackgroundResource(0) clears the background.
        int[] attrs = new int[] { id };
        TypedArray ta = getContext().obtainStyledAttributes(attrs);
        v.setBackgroundResource(ta.getResourceId(0, 0));
        // The TypedArray must be recycled after use, and only after the resource id has been read.
        ta.recycle();
    }

    public interface  RecordOrderHeaderListener {
        void recordOrderHeaderClicked(boolean isExpand);
    }
}
