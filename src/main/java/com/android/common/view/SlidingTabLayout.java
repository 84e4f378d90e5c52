package com.android.common.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.SparseIntArray;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.raltavia.oasis.R;
import com.raltavia.oasis.viewmodel.WorkFlowVM;

/**
 * A scrolling row of tabs, one per page of a ViewPager, with a bar under the selected tab that
 * follows the pager while it scrolls. A tab click opens its page. Each tab is built from the layout
 * given to setCustomTabView: the text view named there, an ImageView R.id.tab_iconview filled
 * through the adapter's ISlidingTab methods, and the workflow status ticks R.id.icon_tick
 * (completed, status 1) and R.id.icon_tick_grey (not completed, status 2).
 */
public class SlidingTabLayout extends HorizontalScrollView {

    /**
     * Status 1 shows icon_tick, and any other non-zero status shows icon_tick_grey. 0 means no
     * status set, because SparseIntArray returns 0 for missing keys.
     */
    private static final int STATUS_COMPLETED = 1;

    private final TabStrip mTabStrip;
    private int mTabViewLayoutId;
    private int mTabViewTextViewId;
    private WorkFlowVM mViewModel;
    private ViewPager mViewPager;
    /** Status per tab index, kept for tabs built later. */
    private final SparseIntArray mWorkFlowStatus = new SparseIntArray();

    /**
     * Registered on one pager at a time. setViewPager removes it from the previous pager so two
     * pagers never move the same strip.
     */
    private final ViewPager.OnPageChangeListener mPageChangeListener = new ViewPager.SimpleOnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            // Moves the bar by the scroll fraction, e.g. 0.5 halfway between position and position
            // + 1.
            mTabStrip.setSelection(position, positionOffset);
            scrollToTab(position, positionOffset);
        }

        @Override
        public void onPageSelected(int position) {
            selectTab(position);
        }
    };

    public SlidingTabLayout(Context context) {
        this(context, null);
    }

    public SlidingTabLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SlidingTabLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setHorizontalScrollBarEnabled(false);
        // Stretches the strip to at least this view's width, so a few tabs still fill the row.
        setFillViewport(true);
        mTabStrip = new TabStrip(context);
        addView(mTabStrip, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    /** The layout each tab is inflated from and the id of its TextView. */
    public void setCustomTabView(int layoutResId, int textViewId) {
        mTabViewLayoutId = layoutResId;
        mTabViewTextViewId = textViewId;
    }

    /** Told of tab clicks as navigation forward or back. */
    public void setViewModel(WorkFlowVM viewModel) {
        mViewModel = viewModel;
    }

    /** Builds the tabs again from the pager's adapter and follows the pager. */
    public void setViewPager(ViewPager viewPager) {
        if (mViewPager != null) {
            mViewPager.removeOnPageChangeListener(mPageChangeListener);
        }
        mViewPager = viewPager;
        viewPager.addOnPageChangeListener(mPageChangeListener);
        // mViewPager must be assigned before this, since populateTabStrip reads its adapter and
        // current item.
        populateTabStrip();
    }

    /** Shows a tab's workflow step as completed (1) or not completed (2). */
    public void setWorkFlowStatus(int tab, int status) {
        // Stored first so a tab not built yet, where getChildAt gives null, picks it up in
        // populateTabStrip.
        mWorkFlowStatus.put(tab, status);
        View tabView = mTabStrip.getChildAt(tab);
        if (tabView != null) {
            showStatus(tabView, status);
        }
    }

    private void populateTabStrip() {
        mTabStrip.removeAllViews();
        PagerAdapter adapter = mViewPager.getAdapter();
        // A pager without an adapter gives an empty strip.
        int count = adapter == null ? 0 : adapter.getCount();
        for (int i = 0; i < count; i++) {
            View tabView;
            TextView textView;
            // With no custom layout each tab is a bare TextView. It has no tab_iconview, so it
            // only ever gets the page title.
            if (mTabViewLayoutId != 0) {
                tabView = LayoutInflater.from(getContext()).inflate(mTabViewLayoutId, mTabStrip, false);
                textView = tabView.findViewById(mTabViewTextViewId);
            } else {
                textView = new TextView(getContext());
                textView.setGravity(Gravity.CENTER);
                int padding = dp(16);
                textView.setPadding(padding, padding / 2, padding, padding / 2);
                tabView = textView;
            }
            ImageView iconView = tabView.findViewById(R.id.tab_iconview);
            // Adapters without ISlidingTab, and layouts without tab_iconview, show just the page
            // title.
            if (adapter instanceof ISlidingTab && iconView != null) {
                ISlidingTab slidingTab = (ISlidingTab) adapter;
                int iconId = slidingTab.getIconDrawableId(i);
                if (iconId != 0) {
                    iconView.setImageResource(iconId);
                    textView.setText(adapter.getPageTitle(i));
                } else {
                    slidingTab.setIconDrawable(i, iconView, textView);
                }
            } else {
                textView.setText(adapter.getPageTitle(i));
            }
            // Reapplies statuses set before this rebuild. 0, meaning never set, leaves the ticks
            // as the layout defines them.
            int status = mWorkFlowStatus.get(i);
            if (status != 0) {
                showStatus(tabView, status);
            }
            // Copied to a final local so each click listener keeps its own index.
            final int position = i;
            tabView.setOnClickListener(v -> onTabClick(position));
            mTabStrip.addView(tabView);
        }
        // Brings selection, bar and scroll in line with the pager right after a rebuild.
        selectTab(mViewPager.getCurrentItem());
    }

    /**
     * The view model hears the direction before the page changes. A click on the current tab sends
     * no callback.
     */
    private void onTabClick(int position) {
        int current = mViewPager.getCurrentItem();
        if (mViewModel != null) {
            if (position > current) {
                mViewModel.onNavigateNext(position);
            } else if (position < current) {
                mViewModel.onNavigatePrev(position);
            }
        }
        // Selection is not set here. The pager's onPageSelected callback calls selectTab.
        mViewPager.setCurrentItem(position);
    }

    /**
     * Tick views missing from the tab layout are skipped.
     */
    private void showStatus(View tabView, int status) {
        View done = tabView.findViewById(R.id.icon_tick);
        View notDone = tabView.findViewById(R.id.icon_tick_grey);
        if (done != null) {
            done.setVisibility(status == STATUS_COMPLETED ? VISIBLE : GONE);
        }
        if (notDone != null) {
            notDone.setVisibility(status == STATUS_COMPLETED ? GONE : VISIBLE);
        }
    }

    /**
     * Offset 0 snaps the bar and the scroll exactly onto the tab.
     */
    private void selectTab(int position) {
        for (int i = 0; i < mTabStrip.getChildCount(); i++) {
            mTabStrip.getChildAt(i).setSelected(i == position);
        }
        mTabStrip.setSelection(position, 0f);
        scrollToTab(position, 0f);
    }

    /** Scrolls so that the tab (moved on by offset of its width) starts near the left edge. */
    private void scrollToTab(int position, float offset) {
        View tabView = mTabStrip.getChildAt(position);
        if (tabView == null) {
            return;
        }
        // Example: tab left 200 px, width 100 px, offset 0.5 gives x = 250. At density 2 the 48 dp
        // pull-back makes it 154.
        int x = tabView.getLeft() + Math.round(offset * tabView.getWidth());
        if (position > 0 || offset > 0) {
            // Part of the tab before stays in sight, so the row is seen to scroll on.
            x -= dp(48);
        }
        // Keeps the scroll position from going negative for the first tabs.
        scrollTo(Math.max(0, x), 0);
    }

    /**
     * Example: 16 dp at density 2.0 gives 32 px.
     */
    private int dp(int value) {
        return Math.round(value * getResources().getDisplayMetrics().density);
    }

    /** The row of tabs, which draws the selection bar under them. */
    private static class TabStrip extends LinearLayout {
        private final Paint mPaint = new Paint();
        private final int mBarHeight;
        private int mSelected;
        private float mOffset;

        TabStrip(Context context) {
            super(context);
            // LinearLayout skips onDraw unless this is cleared, and the bar would never be drawn.
            setWillNotDraw(false);
            setOrientation(HORIZONTAL);
            // Bar is 3 dp high, e.g. 6 px at density 2.
            mBarHeight = Math.round(3 * getResources().getDisplayMetrics().density);
            TypedValue accent = new TypedValue();
            // The accent is used only when it resolves to a plain colour int. A missing attribute
            // or any other value type falls back to dark grey.
            boolean found = context.getTheme().resolveAttribute(android.R.attr.colorAccent, accent, true);
            mPaint.setColor(found && accent.type >= TypedValue.TYPE_FIRST_COLOR_INT
                    && accent.type <= TypedValue.TYPE_LAST_COLOR_INT ? accent.data : Color.DKGRAY);
        }

        void setSelection(int position, float offset) {
            mSelected = position;
            mOffset = offset;
            invalidate();
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            // No tab at the selected index, e.g. an empty strip, means no bar.
            View tab = getChildAt(mSelected);
            if (tab == null) {
                return;
            }
            float left = tab.getLeft();
            float right = tab.getRight();
            View next = getChildAt(mSelected + 1);
            // Example: tab spans 0..100, next spans 100..300, offset 0.25. The bar then spans
            // 25..150.
            if (next != null && mOffset > 0f) {
                left += mOffset * (next.getLeft() - left);
                right += mOffset * (next.getRight() - right);
            }
            // Bar sits on the strip's bottom edge.
            canvas.drawRect(left, getHeight() - mBarHeight, right, getHeight(), mPaint);
        }
    }
}
