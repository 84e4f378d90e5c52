/*
 * Builds text with a leading asterisk, coloured red, followed by the given string.
 */
package com.raltavia.oasis.utilities.helper;

import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;

public final class TextUtil {

    private TextUtil() {
        // private constructor
    }

    /**
     * A null argument yields "*null", because Java string concatenation turns null into "null".
     */
    public static Spannable addStarToText(String sourceString) {
        Spannable spannable = new SpannableString("*" + sourceString);
        // The span covers only index 0, the asterisk. SPAN_EXCLUSIVE_EXCLUSIVE keeps text inserted
        // at either edge from taking the red colour.
        spannable.setSpan(new ForegroundColorSpan(Color.RED), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannable;
    }
}
