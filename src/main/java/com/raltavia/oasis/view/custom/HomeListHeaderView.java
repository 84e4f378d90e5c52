/*
 * A collapsible list header that inflates its layout once XML inflation finishes, then shows a
 * title, the last refresh time and either a job count or HTML content. setHomeListHeaderInfo binds
 * a HomeListHeaderViewInfo, copying its job count and expanded flag into the view before applying
 * the expanded state. Tapping the info container flips the expanded state, redraws the arrow and
 * empty-state area, writes the new state back into the bound info object and passes that object to
 * the header listener. The sync icon forwards taps to the sync listener. onFinishInflate must run
 * before setHomeListHeaderInfo, since only it looks up the child views.
 */
package com.raltavia.oasis.view.custom;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.raltavia.oasis.R;
import com.raltavia.oasis.utilities.helper.FormatUtil;
import com.raltavia.oasis.utilities.pojo.HomeListHeaderViewInfo;

public class HomeListHeaderView extends RelativeLayout {

    /**
     * Holds the same value as the bound info's isExpanded flag; it is flipped by header taps and
     * read through isExpanded().
     */
    private boolean isExpanded;

    private RelativeLayout mHeaderInfoContainer;
    private TextView mHeaderTxt;
    private TextView mRefreshTimeTxt;
    private TextView mJobCountTxt;
    private ImageView mArrowIcon;
    private ImageView mSyncImg;
    private LinearLayout mNoJobsScheduledContainer;
    private WebView mWebView;
    private Context mContext;
    /**
     * Copied from the bound info; when the header is expanded, it decides whether the empty-state
     * container appears.
     */
    private int mJobCount;
    private HomeListHeaderViewInfo homeListHeaderViewInfo;
    private OnHeaderClickListener mOnHeaderClickListener;
    private OnSyncClickListener mOnSyncClickListener;
    private TextView mContentTxt;

    public HomeListHeaderView(Context context) {
        super(context);
        mContext = context;
    }

    public HomeListHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    protected void onFinishInflate() {

        // The context given to the constructor must be an Activity, or this cast throws
        // ClassCastException.
        LayoutInflater inflater = ((Activity) mContext)
                .getLayoutInflater();
        // With a non-null root, inflate attaches the layout's children to this view and returns
        // this view, so the lookups below search this header.
        View mView = inflater.inflate(R.layout.view_home_list_header, this);

        mHeaderTxt = (TextView) mView.findViewById(R.id.header_txt);
        mRefreshTimeTxt = (TextView) mView.findViewById(R.id.refresh_time_txt);
        mJobCountTxt = (TextView) mView.findViewById(R.id.count_txt);
        mArrowIcon = (ImageView) mView.findViewById(R.id.arrow_icon);
        mSyncImg = (ImageView) mView.findViewById(R.id.sync_img);
        mNoJobsScheduledContainer = (LinearLayout) mView.findViewById(R.id.no_jobs_scheduled_container);
        mHeaderInfoContainer = (RelativeLayout) mView.findViewById(R.id.header_info_container);
        // The same label shows either the no-jobs text or the no-data text, chosen by header type
        // in setHomeListHeaderInfo.
        mContentTxt = (TextView) mView.findViewById(R.id.no_jobs_scheduled_lbl);

        mWebView = (WebView) mView.findViewById(R.id.home_web_view);

        mHeaderInfoContainer.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                isExpanded = !isExpanded;
                updateExpandCollapse(isExpanded);
                // Writing the state back means a later rebind with the same info object restores
                // it, and the listener receives the updated flag.
                homeListHeaderViewInfo.isExpanded = isExpanded;
                mOnHeaderClickListener.onHeaderClicked(homeListHeaderViewInfo);
            }
        });

        mSyncImg.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                mOnSyncClickListener.onSyncClicked();
            }
        });

        super.onFinishInflate();
    }

    /**
     * Update the view according to expanded / collapsed.
     *
     * @param expand specifies whether the header should be expanded / not.
     */
    private void updateExpandCollapse(boolean expand) {
        // Expanded with a job count of 0 shows the empty-state container under a down arrow.
        // Expanded with jobs hides the container. Collapsed always hides it and shows the right
        // arrow.
        if (expand) {
            if (mJobCount == 0) {
                mNoJobsScheduledContainer.setVisibility(View.VISIBLE);
            } else {
                mNoJobsScheduledContainer.setVisibility(View.GONE);
            }
            mArrowIcon.setImageResource(R.drawable.ic_arrow_down);
        } else {
            mNoJobsScheduledContainer.setVisibility(View.GONE);
            mArrowIcon.setImageResource(R.drawable.ic_right_arrow);
        }
    }

    public void setHomeListHeaderInfo(HomeListHeaderViewInfo homeListHeaderViewInfo) {
        this.homeListHeaderViewInfo = homeListHeaderViewInfo;
        mJobCount = this.homeListHeaderViewInfo.jobCount;
        mHeaderTxt.setText(this.homeListHeaderViewInfo.headerText);
        // Joins the refresh label and the stored date text with a single space between them.
        mRefreshTimeTxt.setText(String.format("%s %s", getResources().getString(R.string.last_refresh_lbl)
                , this.homeListHeaderViewInfo.lastRefreshDateTime));
        mJobCountTxt.setText(String.valueOf(this.homeListHeaderViewInfo.jobCount));
        // Header types 4 and 3 show HTML content instead of a job count
        if (this.homeListHeaderViewInfo.headerType == 4 ||
                this.homeListHeaderViewInfo.headerType == 3) {
            mJobCountTxt.setVisibility(View.GONE);
            mContentTxt.setText(R.string.no_data_available);
            mContentTxt.setVisibility(View.VISIBLE);
            mWebView.setVisibility(View.GONE);
            // Only non-empty HTML replaces the no-data label. The WebView loads it with no base
            // URL as UTF-8 text/html.
            if (!FormatUtil.isNullOrEmpty(this.homeListHeaderViewInfo.htmlText)) {
                mContentTxt.setVisibility(View.GONE);
                mWebView.loadDataWithBaseURL(null, this.homeListHeaderViewInfo.htmlText, "text/html", "UTF-8", null);
                mWebView.setVisibility(View.VISIBLE);
            }
        } else {
            // Both branches set the visibility of the count, label and WebView, so a header reused
            // across types keeps nothing from the previous type.
            mJobCountTxt.setVisibility(View.VISIBLE);
            mContentTxt.setText(R.string.no_jobs_scheduled);
            mContentTxt.setVisibility(View.VISIBLE);
            mWebView.setVisibility(View.GONE);
        }
        // Restoring the flag from the info object shows a rebound header in the state it last had.
        isExpanded = this.homeListHeaderViewInfo.isExpanded;
        updateExpandCollapse(isExpanded);
    }


    /**
     * Receives the bound info object after its isExpanded field has been updated by the tap.
     */
    public interface OnHeaderClickListener {
        void onHeaderClicked(HomeListHeaderViewInfo homeListHeaderViewInfo);
    }

    public void setOnHeaderClickListener(OnHeaderClickListener listener) {
        mOnHeaderClickListener = listener;
    }

    public interface OnSyncClickListener {
        void onSyncClicked();
    }

    public void setOnSyncClickListener(OnSyncClickListener onSyncClickListener) {
        this.mOnSyncClickListener = onSyncClickListener;
    }

    public boolean isExpanded() {
        return isExpanded;
    }
}
