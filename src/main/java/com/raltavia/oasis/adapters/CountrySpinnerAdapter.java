/*
 * Supplies each IPCountryInB's LABEL field as its row text; LabelSpinnerAdapter inflates, recycles
 * and colours the spinner rows, and counts a null list as empty.
 */
package com.raltavia.oasis.adapters;

import android.content.Context;

import com.raltavia.oasis.model.inbound.pojo.config.ConfigURLInB;

import java.util.List;

/**
 * Custom spinner adapter for the country list.
 */
public class CountrySpinnerAdapter extends LabelSpinnerAdapter<ConfigURLInB.IPCountryInB> {

    public CountrySpinnerAdapter(Context context, List<ConfigURLInB.IPCountryInB> list) {
        super(context, list);
    }

    @Override
    String getLabel(ConfigURLInB.IPCountryInB item) {
        return item.LABEL;
    }
}
