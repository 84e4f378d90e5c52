package com.raltavia.oasis.adapters;

import android.content.Context;

import com.raltavia.oasis.model.inbound.pojo.config.ConfigURLInB;

import java.util.List;

/**
 * Custom spinner adapter for the language list.
 */

public class LanguageSpinnerAdapter extends LabelSpinnerAdapter<ConfigURLInB.IPLanguageInB> {

    public LanguageSpinnerAdapter(Context context, List<ConfigURLInB.IPLanguageInB> languageList) {
        super(context, languageList);
    }

    /**
     * The closed spinner and its drop-down show the LABEL.
     */
    @Override
    String getLabel(ConfigURLInB.IPLanguageInB languageInB) {
        return languageInB.LABEL;
    }
}
