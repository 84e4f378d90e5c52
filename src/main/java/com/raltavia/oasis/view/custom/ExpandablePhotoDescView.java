/*
 * Two-part expandable block that inflates the view_expandable layout into itself and then moves
 * its first two XML children into a header container and a body container. Taps on the header
 * toggle the body between VISIBLE and GONE, switch the arrow between the down and right drawables
 * taken from the theme, and report the new state to an ExpandablePhotoDescListener if one is set.
 * The mIsExpanding flag drives the toggle and is separate from the actual visibility.
 */
package com.raltavia.oasis.view.custom;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.raltavia.oasis.R;

/**
 * Expandable view which composed in two individual container.
 */
public class ExpandablePhotoDescView extends RelativeLayout {

    private RelativeLayout mParentContainer;
    private RelativeLayout mChildContainer;
    private boolean mIsExpanding = false;
    private ImageView mArrowIcon;
    private Context mContext;

    private ExpandablePhotoDescListener mParentStateChangeListener;

    /**
     * Created from code, the view skips onFinishInflate, so the containers are never looked up and
     * stay null.
     */
    public ExpandablePhotoDescView(Context context) {
        super(context);
        mContext= context;
    }

    public ExpandablePhotoDescView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        arrageParentChild();
    }

    /**
     * Indexes 0 and 1 hold the XML-declared header and body, since the inflated layout is appended
     * after them. If there are fewer than four children, the move and the click wiring are both
     * skipped.
     */
    private void arrageParentChild() {
        if (getChildCount() >= 4) {

            View parent = getChildAt(0);
            View child = getChildAt(1);

            // Each view is detached from this layout first, because adding a view that still has a
            // parent throws.
            removeView(parent);
            removeView(child);

            mParentContainer.addView(parent);
            mChildContainer.addView(child);

            initListners();
        }
    }


    private void initListners() {

        mParentContainer.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // The first tap expands when the flag is at its default false, because the flag is
                // inverted before the branch reads it.
                mIsExpanding = !mIsExpanding;

                if (mIsExpanding) {
                    mChildContainer.setVisibility(View.VISIBLE);
                    changeBackground(mArrowIcon, R.attr.location_info_down_arrow);
                    if (mParentStateChangeListener != null) {
                        mParentStateChangeListener.onExpandableViewStateChange(true);
                    }
                } else {
                    mChildContainer.setVisibility(View.GONE);
                    changeBackground(mArrowIcon, R.attr.location_info_right_arrow);
                    if (mParentStateChangeListener != null) {
                        mParentStateChangeListener.onExpandableViewStateChange(false);
                    }
                }
            }
        });

    }


    @Override
    protected void onFinishInflate() {
        // An Activity context is required here; any other context type fails the cast.
        LayoutInflater inflater = ((Activity) mContext).getLayoutInflater();
        View layout = inflater.inflate(R.layout.view_expandable, this);
        mParentContainer = (RelativeLayout) layout.findViewById(R.id.parent_container);
        mChildContainer = (RelativeLayout) layout.findViewById(R.id.child_container);
        mArrowIcon = (ImageView) layout.findViewById(R.id.arrow_icon);
        super.onFinishInflate();
    }

    /**
     * Set initial view
     *
     * @param expandStatus true related to expanded, false for collapsed
     */
    public void setExpandStatus(boolean expandStatus) {
        // Only the toggle flag changes here; setChildContainerVisibility is needed to show the
        // matching state.
        mIsExpanding = expandStatus;
    }

    public RelativeLayout getParentContainer() {
        return mParentContainer;
    }

    public void setListener(ExpandablePhotoDescListener listener) {
        mParentStateChangeListener = listener;
    }

    public void setChildContainerVisibility(boolean visibility) {
        if (visibility) {
            mChildContainer.setVisibility(View.VISIBLE);
            changeBackground(mArrowIcon, R.attr.location_info_down_arrow);
        } else {
            mChildContainer.setVisibility(View.GONE);
            changeBackground(mArrowIcon, R.attr.location_info_right_arrow);
        }
    }

    public void setChildContainerLeftMargin(int margin){
        // The new margin applies only after requestLayout, and the cast fails if the container's
        // layout params lack margins.
        ViewGroup.MarginLayoutParams marginParams = (ViewGroup.MarginLayoutParams) mChildContainer.getLayoutParams();
        marginParams.leftMargin = margin;
        mChildContainer.requestLayout();
    }

    /**
     * Reads one theme attribute into a drawable resource ID, with 0 when it is undefined, which
     * clears the background. The TypedArray is then recycled.
     */
    public void changeBackground(View v, int newAttrId) {
        int[] attrs = new int[]{newAttrId};
        TypedArray ta = mContext.obtainStyledAttributes(attrs);
        v.setBackgroundResource(ta.getResourceId(0, 0));
        ta.recycle();
    }


    public interface ExpandablePhotoDescListener {
        void onExpandableViewStateChange(boolean isExpanding);
    }
}
