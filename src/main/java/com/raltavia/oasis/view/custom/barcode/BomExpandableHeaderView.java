package com.raltavia.oasis.view.custom.barcode;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.raltavia.oasis.R;

/**
 * Clickable section header for the bill of materials list; the arrow drawables come from theme
 * attributes, so they follow the current theme.
 */
public class BomExpandableHeaderView extends LinearLayout {

    private TextView mHeaderText;
    private ImageView mArrowImg;
    private boolean mIsExpanded;
    private BomHeaderExpandListener mBomHeaderExpandListener;

    public BomExpandableHeaderView(Context context) {
        super(context);
        init(context);
    }

    public BomExpandableHeaderView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public BomExpandableHeaderView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public BomExpandableHeaderView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    /**
     * method to initialize the components
     *
     * @param context
     */
    private void init(Context context) {
        setOrientation(VERTICAL);
        View mView = LayoutInflater.from(context).inflate(R.layout.layout_bom_expandable_header, null);
        mHeaderText = mView.findViewById(R.id.header_txt);
        mArrowImg = mView.findViewById(R.id.arrow_img);

        setOnClickListener(clickedView -> {
            mIsExpanded = !mIsExpanded;
            setExpanded(mIsExpanded);
            // Fires with no null check, so setBomHeaderExpandListener must be called before the
            // header can be clicked.
            mBomHeaderExpandListener.onBomHeaderExpanded(mIsExpanded);
        });

        addView(mView);
    }

    /**
     * method to set the expanded or collapsed state and update the arrow image
     *
     * @param isExpanded
     */
    public void setExpanded(boolean isExpanded) {
        // Stored so the next click toggles from this state rather than from the last click.
        this.mIsExpanded = isExpanded;
        if (isExpanded) {
            changeBackground(mArrowImg, R.attr.bom_down_arrow);
        } else {
            changeBackground(mArrowImg, R.attr.bom_right_arrow);
        }
    }

    /**
     * method to set the view background to the drawable referenced by the given theme attribute
     *
     * @param view
     * @param attrId
     */
    public void changeBackground(View view, int attrId) {
        int[] attrs = new int[1];
        attrs[0] = attrId;
        // Resolves the attribute against the context's theme; if the theme does not define it,
        // getResourceId returns the default 0.
        TypedArray arr = getContext().obtainStyledAttributes(attrs);
        view.setBackgroundResource(arr.getResourceId(0, 0));
        // TypedArray must be recycled after use; the resource id is read before this, because the
        // array must not be used once recycled.
        arr.recycle();
    }

    /**
     * method to display the name of the section
     *
     * @param headerTxt
     */
    public void setHeaderTxt(String headerTxt) {
        mHeaderText.setText(headerTxt);
    }

    /**
     * method to set listener when clicks on the section
     *
     * @param mAuditHeaderClickListener
     */
    public void setBomHeaderExpandListener(BomHeaderExpandListener mAuditHeaderClickListener) {
        this.mBomHeaderExpandListener = mAuditHeaderClickListener;
    }

    public interface BomHeaderExpandListener {
        void onBomHeaderExpanded(boolean isExpanded);
    }
}
