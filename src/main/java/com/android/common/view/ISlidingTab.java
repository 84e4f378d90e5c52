package com.android.common.view;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * Implemented by a pager adapter whose SlidingTabLayout tabs show an icon. SlidingTabLayout takes
 * the icon from getIconDrawableId; when that is 0 the adapter fills the tab's icon and text itself
 * through setIconDrawable.
 */
public interface ISlidingTab {

    /**
     * Drawable resource for the tab's icon at this position; 0 hands the tab to setIconDrawable
     * instead.
     */
    int getIconDrawableId(int position);

    /**
     * Called only when getIconDrawableId returned 0, and must fill the text as well as the icon.
     */
    void setIconDrawable(int position, ImageView imageView, TextView textView);
}
