/*
 * Expandable container that fills itself from view_expandable in onFinishInflate and, on attach,
 * moves its first two XML children into the parent and child containers. Each tap on the parent
 * container flips mIsExpanding, shows or hides the child container, changes the arrow drawable
 * through a theme attribute and notifies an OnParentStateChangeListener when one is set. Both
 * setExpandStatus and setChildContainerVisibility are needed to start in a consistent expanded or
 * collapsed state.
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
 * 
 */
public class ExpandableView extends RelativeLayout {

	private RelativeLayout mParentContainer;
	private RelativeLayout mChildContainer;
	private boolean mIsExpanding = false;
	private ImageView mArrowIcon;
	private Context mContext;

	private OnParentStateChangeListener mParentStateChangeListener;

	/**
	 * Without XML inflation, onFinishInflate never runs and the container fields remain null.
	 */
	public ExpandableView(Context context) {
		super(context);
		mContext= context;
	}

	public ExpandableView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		arrageParentChild();
	}

	/**
	 * The XML children come before the appended layout, so indexes 0 and 1 are the header and
	 * body. Below four children, nothing moves and taps are not handled.
	 */
	private void arrageParentChild() {
		if (getChildCount() >= 4) {

			View parent = getChildAt(0);
			View child = getChildAt(1);

			// Detaching first is required because a view cannot be added while it still has a
			// parent.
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
				// Inverting before the check means the first tap expands unless
				// setExpandStatus(true) was called earlier.
				mIsExpanding = !mIsExpanding;

				if (mIsExpanding) {
					mChildContainer.setVisibility(View.VISIBLE);
					changeBackground(mArrowIcon, R.attr.location_info_down_arrow);
					if (mParentStateChangeListener != null) {
						mParentStateChangeListener.onExpandableViewStateChange(true);					}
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
		// The context must be an Activity or the cast throws.
		LayoutInflater inflater = ((Activity) mContext).getLayoutInflater();
		View layout = inflater.inflate(R.layout.view_expandable, this);
		mParentContainer = (RelativeLayout) layout.findViewById(R.id.parent_container);
		mChildContainer = (RelativeLayout) layout.findViewById(R.id.child_container);
		mArrowIcon = (ImageView) layout.findViewById(R.id.arrow_icon);
		super.onFinishInflate();
	}

	/**
	 * Set initial view
	 * @param expandStatus true related to expanded, false for collapsed
	 */
	public void setExpandStatus(boolean expandStatus) {
		// Visibility and the arrow stay as they are; only the next toggle is affected.
		mIsExpanding = expandStatus;
	}

	public RelativeLayout getParentContainer() {
		return mParentContainer;
	}

	public void setListener(OnParentStateChangeListener listener) {
		mParentStateChangeListener = listener;
	}

	public interface OnParentStateChangeListener {
		void onExpandableViewStateChange(boolean isExpanding);
	}

	public void setChildContainerVisibility(boolean visibility){
		if(visibility){
			mChildContainer.setVisibility(View.VISIBLE);
			changeBackground(mArrowIcon, R.attr.location_info_down_arrow);
		}else{
			mChildContainer.setVisibility(View.GONE);
			changeBackground(mArrowIcon, R.attr.location_info_right_arrow);
		}
	}

	public void setChildContainerLeftMargin(int margin){
		// requestLayout applies the changed margin.
		ViewGroup.MarginLayoutParams marginParams = (ViewGroup.MarginLayoutParams) mChildContainer.getLayoutParams();
		marginParams.leftMargin = margin;
		mChildContainer.requestLayout();
	}

	/**
	 * An attribute missing from the theme yields resource ID 0, which clears the background.
	 */
	public void changeBackground(View v, int newAttrId) {
		int[] attrs = new int[]{newAttrId};
		TypedArray ta = mContext.obtainStyledAttributes(attrs);
		v.setBackgroundResource(ta.getResourceId(0, 0));
		ta.recycle();
	}
}
