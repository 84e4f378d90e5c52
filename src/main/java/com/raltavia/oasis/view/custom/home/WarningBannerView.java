package com.raltavia.oasis.view.custom.home;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.raltavia.oasis.R;
import com.raltavia.oasis.utilities.helper.FormatUtil;
import com.raltavia.oasis.utilities.pojo.DialogInfo;
import com.raltavia.oasis.utilities.pojo.WarningBannerInfo;

/**
 * This custom view class provides the warning banner infrastructure that can
 * be fixed to the base layout over the home screen.
 */
public class WarningBannerView extends RelativeLayout {

    private Context mContext;

    private TextView mMessageTxt;
    private TextView mNegButtonTxt;
    private TextView mPosButtonTxt;

    /**
     * -1 means no banner; resetBanner restores it and isBannerVisible never matches it.
     */
    private int mBannerId = -1;

    private BannerButtonClickListener mPosButtonClickListener;
    private BannerButtonClickListener mNegButtonClickListener;

    /**
     * Create the warning banner view, all required sub views and inflate into this
     * view. There is only one layout that is re-used, while showing the banner.
     *
     * @param context view context.
     */
    public WarningBannerView(Context context) {
        super(context);
        init(context);
    }

    public WarningBannerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public WarningBannerView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public WarningBannerView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    /**
     * Create the warning banner view, all required sub views and inflate into this
     * view. There is only one layout that is re-used, while showing the banner.
     *
     * @param context view context.
     */
    private void init(Context context) {
        mContext = context;
        View view = LayoutInflater.from(mContext).inflate(R.layout.layout_home_warning_banner,
                null);

        mMessageTxt = view.findViewById(R.id.warning_message_txt);
        mNegButtonTxt = view.findViewById(R.id.neg_button_txt);
        mPosButtonTxt = view.findViewById(R.id.pos_button_txt);
        addView(view);
    }

    /**
     * Show the warning banner over the home screen. The message and the common
     * use case data for each specific warning will be initialized into the banner
     * view.
     *
     * @param context           view context.
     * @param warningBannerInfo banner view information.
     */
    public void show(Context context, final WarningBannerInfo warningBannerInfo) {
        // A null info leaves the current banner, its visibility and its listeners unchanged.
        if (warningBannerInfo == null) {
            return;
        }
        // reset entire banner text views and button texts.
        resetBanner();
        setVisibility(VISIBLE);

        if (!FormatUtil.isNullOrEmpty(warningBannerInfo.message)) {
            mMessageTxt.setText(warningBannerInfo.message);
        }

        // NULL_RESOURCE is compared as the "no resource message" value; any other value is loaded
        // as a string resource and replaces a plain message set just above.
        if (warningBannerInfo.resMessage != WarningBannerInfo.NULL_RESOURCE) {
            mMessageTxt.setText(warningBannerInfo.resMessage);
        }

        // DialogInfo.NULL_RESOURCE is compared as the "no button" value. When it matches, the
        // button keeps empty text but any click listener from an earlier show stays attached.
        if (warningBannerInfo.resPosButtonText != DialogInfo.NULL_RESOURCE) {
            mPosButtonTxt.setText(warningBannerInfo.resPosButtonText);
            mPosButtonTxt.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Either button hides the banner before its callback runs, so the callback may
                    // show a new banner without it being hidden afterwards.
                    setVisibility(GONE);
                    if (warningBannerInfo.posClickListener != null) {
                        warningBannerInfo.posClickListener.onClick();
                    }
                }
            });
        }

        if (warningBannerInfo.resNegButtonText != DialogInfo.NULL_RESOURCE) {
            mNegButtonTxt.setText(warningBannerInfo.resNegButtonText);
            mNegButtonTxt.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    setVisibility(GONE);
                    if (warningBannerInfo.negClickListener != null) {
                        warningBannerInfo.negClickListener.onClick();
                    }
                }
            });
        }
    }

    private void resetBanner() {
        mMessageTxt.setText("");
        mNegButtonTxt.setText("");
        mPosButtonTxt.setText("");
        mBannerId = -1;
    }

    /**
     * Checks whether the warning banner is visible.
     *
     * @param bannerId id of the banner that is to be checked.
     * @return true if visible and false if not.
     */
    private boolean isBannerVisible(int bannerId) {
        // Visible only when the id is real, matches the shown banner and the view is VISIBLE; a
        // reset banner never counts.
        return bannerId != -1 && bannerId == mBannerId && getVisibility() == VISIBLE;
    }

    /**
     * This interface provides an event based notification when user clicks on the
     * warning banner buttons.
     */
    public interface BannerButtonClickListener {
        void onClick();
    }
}
