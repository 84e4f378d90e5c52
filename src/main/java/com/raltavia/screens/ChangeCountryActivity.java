package com.raltavia.screens;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.ListView;

import com.akexorcist.localizationactivity.ui.LocalizationActivity;
import com.raltavia.corelogics.ChangeCountry;
import com.raltavia.corelogics.ChangeCountryAdapter;
import com.raltavia.oasislite.R;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Country and language picker opened from the home screen. The choice is kept under "locale" in
 * the "OasisLite" preferences, where the home screen reads it to pick its flag.
 */
public class ChangeCountryActivity extends LocalizationActivity implements ChangeCountryAdapter.OnChangeLanguageListener {

    private static final String PREF_NAME = "OasisLite";
    // Stored values, in list order; the home screen matches "pt_BR" and "ES" ignoring case.
    private static final String[] LOCALES = {"en_US", "pt_BR", "es"};

    private ArrayList<ChangeCountry> countries = new ArrayList<>();
    private ChangeCountryAdapter adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_country);

        // With nothing stored the value is "en_US", so the United States row starts checked;
        // matching ignores case.
        String saved = getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).getString("locale", "en_US");
        // Rows are added in LOCALES order, because onLanguageSelect uses the row index to pick the
        // stored value.
        countries.add(new ChangeCountry(getString(R.string.lite_country_united_states),
                getString(R.string.lite_language_english), "flag_united_states_of_america", saved.equalsIgnoreCase(LOCALES[0])));
        countries.add(new ChangeCountry(getString(R.string.lite_country_brazil),
                getString(R.string.lite_language_portuguese), "flag_brazil", saved.equalsIgnoreCase(LOCALES[1])));
        countries.add(new ChangeCountry(getString(R.string.lite_country_spain),
                getString(R.string.lite_language_spanish), "flag_spain", saved.equalsIgnoreCase(LOCALES[2])));

        adapter = new ChangeCountryAdapter(this, countries, false);
        ((ListView) findViewById(R.id.list_country)).setAdapter(adapter);
    }

    @Override
    public void onLanguageSelect(int selectedIndex) {
        for (int i = 0; i < countries.size(); i++) {
            countries.get(i).setRdoCheckStatus(i == selectedIndex);
        }
        adapter.notifyDataSetChanged();

        SharedPreferences.Editor editor = getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).edit();
        editor.putString("locale", LOCALES[selectedIndex]);
        // apply writes to disk in the background, but later reads of these preferences in this
        // process see the new value at once.
        editor.apply();

        // The country part is "US" unless the stored value names one, as the home screen does.
        String[] parts = LOCALES[selectedIndex].split("_");
        // Examples: "pt_BR" gives Locale("pt", "BR"), and "es" gives Locale("es", "US").
        setLanguage(new Locale(parts[0], parts.length > 1 ? parts[1] : "US"));
        finish();
    }
}
