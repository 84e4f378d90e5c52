/*
 * Stand-in for the localization library (com.akexorcist.localizationactivity), which no registry
 * serves. Own code: keeps the language the app chose in SharedPreferences and applies it as the
 * Locale of the contexts and resources handed to it. Used by LocalizationActivity and
 * LocalizationApplicationDelegate.
 */
package com.akexorcist.localizationactivity.core;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;

import java.util.Locale;

public final class StoredLocale {

    private static final String PREFS = "localization";
    private static final String KEY = "language_tag";

    private StoredLocale() {
    }

    /** The locale the app chose, or null while it has never chosen one. */
    public static Locale get(Context context) {
        String tag = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(KEY, null);
        return tag == null ? null : Locale.forLanguageTag(tag);
    }

    /** Keeps the choice and makes it the default locale and the application's resource locale. */
    public static void set(Context context, Locale locale) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
                .putString(KEY, locale.toLanguageTag()).commit();
        Locale.setDefault(locale);
        apply(context.getApplicationContext().getResources(), locale);
    }

    /** A context whose resources use the chosen locale; the base itself when none was chosen. */
    public static Context wrap(Context base) {
        Locale locale = get(base);
        if (locale == null) {
            return base;
        }
        Locale.setDefault(locale);
        Configuration config = new Configuration(base.getResources().getConfiguration());
        config.setLocale(locale);
        return base.createConfigurationContext(config);
    }

    /** Puts the chosen locale, if any, back on these resources (after a configuration change). */
    public static void reapply(Context context) {
        Locale locale = get(context);
        if (locale != null) {
            Locale.setDefault(locale);
            apply(context.getResources(), locale);
        }
    }

    /** Changes the locale of these resources in place. */
    public static void apply(Resources resources, Locale locale) {
        if (locale.equals(current(resources))) {
            return;
        }
        Configuration config = new Configuration(resources.getConfiguration());
        config.setLocale(locale);
        resources.updateConfiguration(config, resources.getDisplayMetrics());
    }

    public static Locale current(Resources resources) {
        return resources.getConfiguration().getLocales().get(0);
    }
}
