/*
 * Collapsible section whose header and body are the first two children declared in XML.
 * onFinishInflate adds an inner layout with a parent container, a child container and an arrow
 * icon, and onAttachedToWindow moves the two XML children into those containers. Tapping the
 * parent container flips the expanded flag, shows or hides the child container, swaps the arrow
 * drawable resolved from a theme attribute and tells the optional listener. setExpandStatus
 * changes only the flag and setChildContainerVisibility changes only the appearance, so callers
 * who set the initial state need both.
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

public class ExpandableDepartureOrderView extends RelativeLayout {

    private RelativeLayout mParentContainer;
    private RelativeLayout mChildContainer;
    private boolean mIsExpanding = false;
    private ImageView mArrowIcon;
    private Context mContext;

    private ExpandablePhotoDescListener mParentStateChangeListener;

    /**
     * Views built with this constructor are not inflated from XML, so onFinishInflate does not run
     * and the container fields stay null.
     */
    public ExpandableDepartureOrderView(Context context) {
        super(context);
        mContext= context;
    }

    public ExpandableDepartureOrderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        arrageParentChild();
    }

    /**
     * The XML children sit at indexes 0 and 1 because they are added before onFinishInflate
     * appends the inner layout. With fewer than four children, nothing is moved and no click
     * listener is set.
     */
    private void arrageParentChild() {
        if (getChildCount() >= 4) {

            View parent = getChildAt(0);
            View child = getChildAt(1);

            // A view can have only one parent, so each one is removed here before addView places
            // it in its container.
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
                // The flag flips before it is read, so with the default false the first tap
                // expands, and after setExpandStatus(true) the first tap collapses.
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
        // The cast requires the view to be inflated with an Activity context, otherwise it throws
        // ClassCastException.
        LayoutInflater inflater = ((Activity) mContext).getLayoutInflater();
        // Passing this as root attaches the inflated views to this layout after the children
        // declared in XML.
        View layout = inflater.inflate(R.layout.view_departure_expandable_order_view, this);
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
        // Only the flag is set; visibility and the arrow are unchanged until the next tap or a
        // call to setChildContainerVisibility.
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
        // The cast assumes the container's layout params support margins, and requestLayout makes
        // the new left margin take effect.
        ViewGroup.MarginLayoutParams marginParams = (ViewGroup.MarginLayoutParams) mChildContainer.getLayoutParams();
        marginParams.leftMargin = margin;
        mChildContainer.requestLayout();
    }

    /**
     * The theme attribute is resolved to a drawable resource ID; if the theme does not define it,
     * getResourceId returns 0 and the background is cleared. The TypedArray is recycled once the
     * ID has been read.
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
