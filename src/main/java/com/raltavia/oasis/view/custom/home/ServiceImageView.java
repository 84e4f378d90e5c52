/*
 * Custom view that inflates a grid icon layout holding an icon image and a counter label, and lets
 * callers set the image, cover it with a color filter and show a repeat count greater than one.
 */
package com.raltavia.oasis.view.custom.home;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.os.Build;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.raltavia.oasis.R;

/**
 * custom view class for displaying service images.
 */
public class ServiceImageView extends RelativeLayout {

    private Context mContext;

    private ImageView serviceIconImage;
    private TextView counterTxt;

    public ServiceImageView(Context context) {
        super(context);
        init(context);
    }

    public ServiceImageView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ServiceImageView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public ServiceImageView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    /**
     * Every constructor ends here, so both child views are cached before any setter runs; the
     * layout is inflated without a parent and then added as this view's only child.
     */
    private void init(Context context) {
        mContext = context;
        View view = LayoutInflater.from(mContext).inflate(R.layout.layout_service_grid_icon,
                null);
        serviceIconImage = view.findViewById(R.id.service_icon_img);
        counterTxt = view.findViewById(R.id.icon_repeat_count);
        counterTxt.setVisibility(GONE);
        addView(view);
    }

    /**
     * Sets transparency layer over the original service icon.
     */
    public void maskImage() {
        // SRC_ATOP draws the filter color only over the icon's own drawn pixels and leaves
        // transparent areas clear; nothing in this class removes the filter again.
        serviceIconImage.setColorFilter(0x99D3D3D3, PorterDuff.Mode.SRC_ATOP);
    }

    public void setImageBitmap(Bitmap resource) {
        serviceIconImage.setImageBitmap(resource);
    }

    public void setImageResource(int resId) {
        serviceIconImage.setImageResource(resId);
    }

    public void setCount(int range) {
        // Hidden first so that a later call with 1 or less removes an earlier count: setCount(3)
        // shows "3", while setCount(1), 0 or a negative value leaves the label hidden.
        counterTxt.setVisibility(View.GONE);
        if (range > 1) {
            counterTxt.setVisibility(View.VISIBLE);
            counterTxt.setText("" + range);
        }
    }
}
