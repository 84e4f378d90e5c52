/*
 * Builds a clickable section header that toggles between expanded and collapsed, swaps its arrow
 * icon to match, and reports each toggle with the view's id to a registered listener. A click
 * flips the stored flag, routes it through setExpanded to update the icon, then notifies the
 * listener, so set the listener before the header can be clicked. Callers can call setExpanded
 * directly to seed the state without notifying anyone.
 */
package com.raltavia.oasis.view.custom.audit;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.raltavia.oasis.R;

public class AuditExpandableHeaderView extends LinearLayout {

    private TextView mHeaderText;
    private ImageView mArrowImg;
    /**
     * Starts false, so the first click expands the section.
     */
    private boolean mIsExpanded;
    private AuditHeaderExpandListener mAuditHeaderExpandListener;

    public AuditExpandableHeaderView(Context context) {
        super(context);
        init(context);
    }

    public AuditExpandableHeaderView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public AuditExpandableHeaderView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public AuditExpandableHeaderView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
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
        // Inflated without a parent, so the root layout params in the XML are ignored; addView
        // below attaches it with this LinearLayout's default params.
        View mView = LayoutInflater.from(context).inflate(R.layout.layout_audit_expandable_header, null);
        mHeaderText = mView.findViewById(R.id.header_txt);
        mArrowImg = mView.findViewById(R.id.arrow_img);

        // The whole header is the click target, and getId() lets one listener tell several headers
        // apart.
        setOnClickListener(clickedView -> {
            mIsExpanded = !mIsExpanded;
            setExpanded(mIsExpanded);
            mAuditHeaderExpandListener.onAuditHeaderExpanded(mIsExpanded, getId());
        });

        addView(mView);
    }

    /**
     * method to set the expanded or collapsed state and update the arrow image
     *
     * @param isExpanded
     */
    public void setExpanded(boolean isExpanded) {
        // Storing the flag here keeps the next click consistent with state set from code: after
        // setExpanded(true), a click collapses.
        this.mIsExpanded = isExpanded;
        if (isExpanded) {
            mArrowImg.setBackgroundResource(R.drawable.ic_keyboard_arrow_down_black_24dp);
        } else {
            mArrowImg.setBackgroundResource(R.drawable.ic_keyboard_arrow_right_black_24dp);
        }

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
     * @param mAuditHeaderClickListener
     */
    public void setAuditHeaderExpandListener(AuditHeaderExpandListener mAuditHeaderClickListener) {
        this.mAuditHeaderExpandListener = mAuditHeaderClickListener;
    }

    public interface AuditHeaderExpandListener {
        void onAuditHeaderExpanded(boolean isExpanded, int id);
    }
}
