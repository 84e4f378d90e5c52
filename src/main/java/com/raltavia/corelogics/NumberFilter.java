package com.raltavia.corelogics;

import android.text.InputFilter;
import android.text.Spanned;

import java.util.regex.Pattern;

/**
 * Rejects any edit whose result is neither empty nor an integer in [min, max] or a prefix of one. The regex constructor stores a
 * pattern that filter never uses, and min and max stay 0.
 */
public class NumberFilter implements InputFilter {

    private int min;
    private int max;
    private Pattern mPattern;
    
    public NumberFilter(String regex){
    	 mPattern = Pattern.compile(regex);             
    }
    
    public NumberFilter(int min, int max) {
        this.min = min;
        this.max = max;
    }

    public NumberFilter(String min, String max) {
        this.min = Integer.parseInt(min);
        this.max = Integer.parseInt(max);
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        try {
        	 // Removes the replaced range from the current text.
        	 String res = dest.toString().substring(0,dstart)+dest.toString().substring( dend,dest.toString().length());
             
             // Puts the new input back in at the edit position to rebuild the full result.
             // An empty result is accepted so the field can be fully cleared.
             String result = res.substring(0, dstart)+source.toString()+res.substring(dstart,res.length());
             if (result.length() == 0)
             	return null;
             int input=Integer.parseInt(result);
             if(isInRange(min, max, input) || canReachRange(min, max, input))
     		return null;
     	    
        } catch (NumberFormatException nfe) { }
        // Returning "" cancels the edit; returning null accepts it unchanged.
        return "";
    }

    private boolean isInRange(int bound1, int bound2, int value) {
        // Works whichever bound is larger, and both bounds count as in range.
        return bound2 > bound1 ? value >= bound1 && value <= bound2 : value >= bound2 && value <= bound1;
    }

    private boolean canReachRange(int bound1, int bound2, int value) {
        // True if appending digits to a positive value can give a value in range.
        long low = Math.min(bound1, bound2), high = Math.max(bound1, bound2);
        for (long lo = value, hi = value; value > 0 && lo <= high; lo *= 10, hi = hi * 10 + 9) {
            if (hi >= low) return true;
        }
        return false;
    }
}
