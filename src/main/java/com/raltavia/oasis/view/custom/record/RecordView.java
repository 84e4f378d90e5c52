/*
 * Serves as a LinearLayout base for record rows. It keeps a position set by callers and can indent
 * itself by setting equal left and right margins in dp through layout params that match its
 * parent's type.
 */
package com.raltavia.oasis.view.custom.record;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

public class RecordView extends LinearLayout {
    /**
     * Indentation amounts in dp for setIndentation, growing by 5 dp per level from none at 0.
     */
    public static final int INDENTAION_NULL = 0;
    public static final int INDENTAION_LEVEL_1 = 5;
    public static final int INDENTAION_LEVEL_2 = 10;
    public static final int INDENTAION_LEVEL_3 = 15;
    public static final int INDENTAION_LEVEL_4 = 20;
    private Context context;
    /**
     * Stored only for callers through getPosition and setPosition.
     */
    private int mPosition;

    public int getPosition() {
        return mPosition;
    }

    public void setPosition(int mPosition) {
        this.mPosition = mPosition;
    }

    public RecordView(Context context) {
        super(context);
        init(context);

    }

    public RecordView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);

    }

    public RecordView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);

    }

    public RecordView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);

    }

    /**
     * Keeps the context for the dp-to-pixel conversion in setIndentation.
     */
    private void init(Context context) {
        this.context = context;
    }

    /**
     * Acts only when the parent view is a LinearLayout or RelativeLayout, so the view must be
     * attached for the margins to apply. The same dp amount goes on both left and right, replacing
     * any earlier layout params. Example: level 2 at density 2.0 gives 20 px on each side.
     */
    public void setIndentation(int indentation) {
        if (this.getParent() instanceof ViewGroup) {
            if (this.getParent() instanceof LinearLayout) {

                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT
                );
                // applyDimension returns a float and the cast truncates it, so level 1 at density
                // 1.5 gives 7.5 and then 7 px per side.
                int finalDp = (int) TypedValue.applyDimension(
                        TypedValue.COMPLEX_UNIT_DIP, indentation, context.getResources().getDisplayMetrics());
                layoutParams.setMargins(finalDp, 0, finalDp, 0);
                this.setLayoutParams(layoutParams);
            } else if (this.getParent() instanceof RelativeLayout) {

                // Same margins as the LinearLayout branch, built as RelativeLayout params so that
                // parent type accepts them.
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT
                );
                int finalDp = (int) TypedValue.applyDimension(
                        TypedValue.COMPLEX_UNIT_DIP, indentation, context.getResources().getDisplayMetrics());
                layoutParams.setMargins(finalDp, 0, finalDp, 0);

                this.setLayoutParams(layoutParams);
            }
        }


    }
}
