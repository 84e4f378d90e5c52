/*
 * Supplies each IPTestBedInB's LABEL field as its row text; LabelSpinnerAdapter inflates and
 * recycles the rows and gives drop-down rows black text.
 */
package com.raltavia.oasis.adapters;

import android.content.Context;

import com.raltavia.oasis.model.inbound.pojo.config.ConfigURLInB;

import java.util.List;

/**
 * Custom spinner adapter for the environment (test bed) list.
 */
public class EnvironmentSpinnerAdapter extends LabelSpinnerAdapter<ConfigURLInB.IPTestBedInB> {

    public EnvironmentSpinnerAdapter(Context context, List<ConfigURLInB.IPTestBedInB> list) {
        super(context, list);
    }

    @Override
    String getLabel(ConfigURLInB.IPTestBedInB item) {
        return item.LABEL;
    }
}
