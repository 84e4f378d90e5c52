/*
 * Supplies each AuthSystem's label field as its row text; LabelSpinnerAdapter inflates, recycles
 * and colours the closed and drop-down rows around it.
 */
package com.raltavia.oasis.adapters;

import android.content.Context;

import com.raltavia.oasis.utilities.pojo.AuthSystem;

import java.util.List;

/**
 * Custom spinner adapter for the auth system list.
 */
public class AuthSysSpinnerAdapter extends LabelSpinnerAdapter<AuthSystem> {

    public AuthSysSpinnerAdapter(Context context, List<AuthSystem> list) {
        super(context, list);
    }

    @Override
    String getLabel(AuthSystem item) {
        return item.label;
    }
}
