/*
 * Stand-in for the localization library's LocalizationActivity
 * (com.akexorcist.localizationactivity), which no registry serves. Own code, with only the members
 * the app's screens call: an AppCompatActivity shown in the language chosen for the app, whose
 * setLanguage keeps the choice and rebuilds the screen in the new language.
 */
package com.akexorcist.localizationactivity.ui;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.akexorcist.localizationactivity.core.StoredLocale;

import java.util.Locale;

public class LocalizationActivity extends AppCompatActivity {

    private boolean mCreated;

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(StoredLocale.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mCreated = true;
    }

    /**
     * Chooses the app's language. A screen already created in another language is recreated; one
     * not created yet (called before super.onCreate) just takes the locale.
     */
    public void setLanguage(Locale locale) {
        boolean shown = locale.equals(StoredLocale.current(getResources()));
        StoredLocale.set(this, locale);
        if (!shown) {
            if (mCreated) {
                recreate();
            } else {
                StoredLocale.apply(getResources(), locale);
            }
        }
    }
}
