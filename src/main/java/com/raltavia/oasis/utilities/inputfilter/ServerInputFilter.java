/*
 * Filters typed text against a regex given at construction; when FormatUtil reports that regex as
 * null or empty, every edit passes.
 */
package com.raltavia.oasis.utilities.inputfilter;

import android.text.InputFilter;
import android.text.Spanned;

import com.raltavia.oasis.utilities.helper.FormatUtil;

import java.util.regex.Pattern;

public class ServerInputFilter implements InputFilter {

    private String mRegex;

    public ServerInputFilter(String regEx){
        mRegex = regEx;
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest,
                               int dstart, int dend) {

        if(!FormatUtil.isNullOrEmpty(mRegex)) {
            Pattern pattern = Pattern.compile(mRegex);
            // Only the incoming characters are tested, not the resulting field text, and the whole
            // chunk must match; the pattern is recompiled on each call.
            if (!pattern.matcher(source).matches()) {
                return "";
            }
        }

        return null;
    }
}
