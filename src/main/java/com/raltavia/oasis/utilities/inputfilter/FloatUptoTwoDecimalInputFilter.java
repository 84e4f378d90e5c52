package com.raltavia.oasis.utilities.inputfilter;

import android.text.InputFilter;
import android.text.Spanned;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Validates the text already in the field, not the incoming characters, so the check always trails
 * the edit by one keystroke.
 */
public class FloatUptoTwoDecimalInputFilter implements InputFilter {

    Pattern mPattern;

    public FloatUptoTwoDecimalInputFilter(){
        // The double bar adds an empty alternative, so an empty field matches; digits allow at
        // most one decimal place, or the text may be a lone dot.
        mPattern = Pattern.compile("[0-9]+((\\.[0-9]{0,1})?)||(\\.)?");
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest,
                               int dstart, int dend) {

        Matcher matcher = mPattern.matcher(dest);

        if(!matcher.matches()){
            return "";
        }

        return null;
    }
}
