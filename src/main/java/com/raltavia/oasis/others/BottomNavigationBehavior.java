package com.raltavia.oasis.others;

import android.support.annotation.NonNull;
import android.support.design.bottomnavigation.LabelVisibilityMode;
import android.support.design.widget.BottomNavigationView;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.view.ViewCompat;
import android.view.View;

/**
 * Slides the bottom bar out of view while the content scrolls up and back in while it scrolls
 * down; keeps every item's label shown.
 */
public class BottomNavigationBehavior extends CoordinatorLayout.Behavior<BottomNavigationView> {

    public BottomNavigationBehavior() {
        super();
    }

    @Override
    public boolean onStartNestedScroll(@NonNull CoordinatorLayout coordinatorLayout, @NonNull BottomNavigationView child,
                                       @NonNull View directTargetChild, @NonNull View target, int axes, int type) {
        // Only vertical scrolls are followed; horizontal ones leave the bar where it is.
        return axes == ViewCompat.SCROLL_AXIS_VERTICAL;
    }

    @Override
    public void onNestedPreScroll(@NonNull CoordinatorLayout coordinatorLayout, @NonNull BottomNavigationView child,
                                  @NonNull View target, int dx, int dy, @NonNull int[] consumed, int type) {
        // The bar consumes none of the scroll, so the content still scrolls by the full dy.
        super.onNestedPreScroll(coordinatorLayout, child, target, dx, dy, consumed, type);
        // Positive dy pushes the bar down, clamped to 0..height, e.g. height 56, at 40, dy 30
        // stays at 56, fully hidden.
        child.setTranslationY(Math.max(0f, Math.min(child.getHeight(), child.getTranslationY() + dy)));
    }

    /**
     * Labels on all items and no shifting of the selected one.
     */
    public void disableShiftMode(BottomNavigationView view) {
        view.setLabelVisibilityMode(LabelVisibilityMode.LABEL_VISIBILITY_LABELED);
        view.setItemHorizontalTranslationEnabled(false);
    }

    /**
     * Slides the bar back into view; its visibility is left as it is.
     */
    public void showBottomNavigationView(BottomNavigationView view) {
        view.animate().translationY(0);
    }
}
