package com.raltavia.oasis.utilities.inputfilter;

import android.text.InputFilter;
import android.text.Spanned;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Validates the text the field would hold after the edit, including the incoming characters.
 */
public class FloatUptoTwoDecimalInputFilter implements InputFilter {

    Pattern mPattern;

    public FloatUptoTwoDecimalInputFilter(){
        // Checks the whole edited text, so up to two decimal places are allowed; an empty field
        // or a leading dot matches too.
        mPattern = Pattern.compile("[0-9]*((\\.[0-9]{0,2})?)");
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest,
                               int dstart, int dend) {

        String result = dest.subSequence(0, dstart).toString()
                + source.subSequence(start, end)
                + dest.subSequence(dend, dest.length());
        Matcher matcher = mPattern.matcher(result);

        if(!matcher.matches()){
            return "";
        }

        return null;
    }
}
