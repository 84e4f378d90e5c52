package com.raltavia.oasis.utilities.helper;

import android.view.View;
import android.view.ViewGroup;

/**
 * Locks and unlocks question views.
 */
public final class UiUtil {

    private UiUtil() {
    }

    /**
     * Sets only this view. Children of a group are left as they are; enableDisableViewGroup sets
     * them too.
     */
    public static void enableDisableView(View view, boolean enable) {
        view.setEnabled(enable);
    }

    /**
     * Sets the group and every view inside it, at any depth.
     */
    public static void enableDisableViewGroup(ViewGroup viewGroup, boolean enable) {
        viewGroup.setEnabled(enable);
        for (int i = 0; i < viewGroup.getChildCount(); i++) {
            View child = viewGroup.getChildAt(i);
            // A nested group is set by the recursive call, together with its own children.
            if (child instanceof ViewGroup) {
                enableDisableViewGroup((ViewGroup) child, enable);
            } else {
                child.setEnabled(enable);
            }
        }
    }
}
