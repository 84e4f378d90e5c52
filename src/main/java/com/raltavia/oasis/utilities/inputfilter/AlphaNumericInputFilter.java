/*
 * Accepts an edit only when the entire field text after it is ASCII letters and digits, empty
 * included; failing insertions are dropped.
 */
package com.raltavia.oasis.utilities.inputfilter;

import android.text.InputFilter;
import android.text.Spanned;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AlphaNumericInputFilter implements InputFilter {
    private static final int MAX_NUMBER = 10;
    private static final int PRECISION = 2;

    public CharSequence filter(CharSequence src, int start, int end, Spanned dst, int dstart, int dend) {
        StringBuilder mBuilder = new StringBuilder(dst);
        // Builds the would-be text: "ab" with "1" typed at 2 gives "ab1", which passes, while
        // typing "-" gives "ab-", which fails.
        mBuilder.replace(dstart, dend, src.subSequence(start, end).toString());

        String regex = "^[a-zA-Z0-9]*$";
        Matcher mMatcher = Pattern.compile(regex).matcher(mBuilder.toString());
        if (!mMatcher.matches()) {
            if (src.length() == 0) {
                return dst.subSequence(dstart, dend); // deletion would leave invalid input, keep the removed text
            }
            return "";
        }

        return null;
    }
}
