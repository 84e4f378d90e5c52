package com.raltavia.oasis.view.custom;

import android.text.InputFilter;
import android.text.Spanned;

import java.util.regex.Pattern;

/**
 * @class NumberFilter
 * Class which is used as input filter for the EditText field.
 */
public class NumberFilter implements InputFilter {
    private Pattern mPattern;
    private int min, max;

    /**
     * This constructor only stores a pattern that filter never reads; min and max stay 0, so only
     * an input of 0 passes.
     */
    public NumberFilter(String pattern){
        mPattern = Pattern.compile(pattern);
    }

    public NumberFilter(int min, int max){
        this.min = min;
        this.max = max;
    }


    public NumberFilter(String min, String max) {
        // Throws NumberFormatException if either string is not an integer.
        this.min = Integer.parseInt(min);
        this.max = Integer.parseInt(max);
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest,
                               int dstart, int dend) {
        try
        {
            // Removes string that is to be replaced from destination
            // and adds the new string in.
            String newVal
                    = dest.toString().substring(0, dstart)
                    + dest.toString().substring(dend, dest.toString().length());
            // Builds the text as it would read after the edit. For example, with dest "15",
            // dstart=dend=1 and source "0", the result is "105".
            newVal
                    = newVal.substring(0, dstart) + source.toString()
                    + newVal.substring(dstart, newVal.length());
            int input = Integer.parseInt(newVal);
            // Returning null keeps the edit as typed; returning "" rejects it. Non-numeric text,
            // and empty text after a deletion, both fail parsing and are rejected.
            // A partial number that more digits can bring into range is kept as well.
            if (isInRange(min, max, input) || canReachRange(min, max, input))
                return null;
        }
        catch (NumberFormatException ignored) { }
        return "";
    }

    // Checks if the input is within the range specified.
    private boolean isInRange(int bound1, int bound2, int value) {
        // The bounds are inclusive and may be given in either order: (10, 1) accepts the same
        // values as (1, 10).
        return bound2 > bound1 ? value >= bound1 && value <= bound2 : value >= bound2 && value <= bound1;
    }

    // Checks if appending digits to a positive input can reach the range specified.
    private boolean canReachRange(int bound1, int bound2, int value) {
        long lo = Math.min(bound1, bound2), hi = Math.max(bound1, bound2);
        if (value <= 0) return false;
        for (long p = value, span = 1; p <= hi; p *= 10, span *= 10) {
            if (p + span - 1 >= lo) return true;
        }
        return false;
    }
}
