/*
 * A tappable, collapsible header row for a list of safety sections. It inflates its own layout as
 * a child, flips an expanded flag on each tap, and shows that flag through an arrow icon and the
 * container's background colour. A SafetyHeaderViewInfo must be set before any tap or text update,
 * because the click handler, setArrowImage and setSafetyHeaderText all read it. setSafetyVM must
 * also come before setSafetyHeaderText. Header type 2 is indented by 8dp and keeps the themed
 * background whether expanded or collapsed.
 */
package com.raltavia.oasis.view.custom.safety;

import android.content.Context;
import android.content.res.Resources;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.raltavia.oasis.R;
import com.raltavia.oasis.utilities.pojo.SafetyHeaderViewInfo;
import com.raltavia.oasis.viewmodel.SafetyVM;

public class SafetyHeaderView extends LinearLayout
{

    /**
     * Status codes checked by setCompleteStatusImg; any other value, TICK_NONE included, clears
     * the icon.
     */
    public static final int TICK_GREEN = 1;
    public static final int TICK_RED = 3;
    public static final int TICK_NONE = 2;
    private Context mContext;
    private SafetyHeaderViewInfo mSafetyHeaderViewInfo;
    private boolean isExpanded;
    private TextView safetyHeaderText;
    private ImageView arrowImage;
    private SafetyVM mSafetyVM;
    private ImageView completeStatusImg;
    private OnSafetyHeaderClickListener onSafetyHeaderClickListener;
    private RelativeLayout mSafetyHeaderContainerLayout;
    private LayoutParams layoutParams;

    public SafetyHeaderView(Context context)
    {
        super(context);
        init(context);
    }

    public SafetyHeaderView(Context context, @Nullable AttributeSet attrs)
    {
        super(context, attrs);
        init(context);
    }

    public SafetyHeaderView(Context context, @Nullable AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public SafetyHeaderView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes)
    {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }


    private void init(Context context)
    {
        mContext = context;
        // Inflating with a null parent means the layout root's own layout params are not applied;
        // the inflated view is then attached below with addView.
        View rootView = LayoutInflater.from(context).inflate(R.layout.layout_safety_header , null);
        safetyHeaderText = rootView.findViewById(R.id.text_safety_header);
        mSafetyHeaderContainerLayout = rootView.findViewById(R.id.safety_header_container_layout);
        arrowImage = (ImageView) rootView.findViewById(R.id.image_arrow);
        completeStatusImg= rootView.findViewById(R.id.complete_status_img);
        // One params object, reused by createIndentation each time the margins change.
        layoutParams = new LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // The new state is written into the info before the listener is called, so the
                // listener already sees the flipped value.
                isExpanded = !isExpanded;
                mSafetyHeaderViewInfo.setIsExpanded(isExpanded);
                if(onSafetyHeaderClickListener != null) {
                    onSafetyHeaderClickListener.onSafetyHeaderClicked(mSafetyHeaderViewInfo);
                }
                // This reads the field again, so if the listener calls setExpanded, the listener's
                // value decides the arrow and background.
                setArrowImage(isExpanded);
            }
        });
        addView(rootView);
    }

    public void setOnSafetyHeaderClickListener(OnSafetyHeaderClickListener onSafetyHeaderClickListener) {
        this.onSafetyHeaderClickListener = onSafetyHeaderClickListener;
    }

    public void setSafetyVM(SafetyVM mSafetyVM) {
        this.mSafetyVM = mSafetyVM;
    }

    /**
     * Changes only this view's display state; the expanded flag inside the info object is left
     * unchanged.
     */
    public void setExpanded(boolean isExpanded){
        setArrowImage(isExpanded);
    }

    private void setArrowImage(boolean isExpanded)
    {
        this.isExpanded = isExpanded;
        if(isExpanded){
            arrowImage.setBackgroundResource(R.drawable.ic_keyboard_arrow_down_white_24dp);
        }else{
            arrowImage.setBackgroundResource(R.drawable.ic_keyboard_arrow_right_white_24dp);
        }

        // Resolves the theme's bg_safety_header attribute; its data is used below as the
        // highlighted colour.
        Resources.Theme theme = getContext().getTheme();
        TypedValue typedvalueattr = new TypedValue();
        theme.resolveAttribute(R.attr.bg_safety_header, typedvalueattr, true);

        // Type 2 headers always use the themed colour. Other types use it only when expanded, and
        // the bg_login colour when collapsed.
        if(this.mSafetyHeaderViewInfo.getHeaderType() == 2){
            mSafetyHeaderContainerLayout.setBackgroundColor(typedvalueattr.data);
        } else if(isExpanded) {
            mSafetyHeaderContainerLayout.setBackgroundColor(typedvalueattr.data);
        }else{
            mSafetyHeaderContainerLayout.setBackgroundResource(R.color.bg_login);
        }
    }


    public boolean isExpanded() {
        return isExpanded;
    }

    public void setSafetyHeaderText(String text, String headerKey) {
        // The view model's status for this key and header type picks the tick icon.
        setCompleteStatusImg(mSafetyVM.getSafetyCompleteStatusForHeaderKey(headerKey , mSafetyHeaderViewInfo.getHeaderType()));
        safetyHeaderText.setText(text);
    }

    public void setSafetyHeaderViewInfo(SafetyHeaderViewInfo mSafetyHeaderViewInfo) {
        this.mSafetyHeaderViewInfo = mSafetyHeaderViewInfo;
        if(this.mSafetyHeaderViewInfo.getHeaderType() == 2){
            this.safetyHeaderText.setText(this.safetyHeaderText.getText());
            // On a screen with density 2.0, 8dp becomes 16px on each side. Other types get 0,
            // which removes an indent left over from earlier use of this view.
            createIndentation(8);
        } else {
            createIndentation(0);
        }
    }

    // Applies the given dp value as left and right margin of the header container.
    private void createIndentation(int value){
        // The int cast drops the fraction; for example, 8dp at density 1.33 gives 10.64, which
        // becomes 10px.
        int px = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                value,
                mContext.getResources().getDisplayMetrics());
        this.layoutParams.setMargins(px,0,px,0);
        this.mSafetyHeaderContainerLayout.setLayoutParams(this.layoutParams);
    }

    public void setCompleteStatusImg(int supervisorCompleteStatus) {
        if(TICK_GREEN == supervisorCompleteStatus){
            completeStatusImg.setBackgroundResource(R.drawable.ic_completed);
        }else if(TICK_RED == supervisorCompleteStatus){
            completeStatusImg.setBackgroundResource(R.drawable.ic_missing);
        }else{
            completeStatusImg.setBackground(null);
        }
    }


    /**
     * Notified on every tap, after the info's expanded flag has been updated and before the arrow
     * is redrawn.
     */
    public interface OnSafetyHeaderClickListener
        {

        void onSafetyHeaderClicked(SafetyHeaderViewInfo safetyHeaderViewInfo);
    }
}
