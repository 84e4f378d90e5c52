/*
 * Stand-in for the localization library's LocalizationApplicationDelegate
 * (com.akexorcist.localizationactivity), which no registry serves. Own code, with only the members
 * the app calls: it gives the Application the language chosen through LocalizationActivity.
 */
package com.akexorcist.localizationactivity.core;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;

public class LocalizationApplicationDelegate {

    /** The application is the context later handed to the other methods, so none is kept here. */
    public LocalizationApplicationDelegate(Application application) {
    }

    /** The base context for Application.attachBaseContext, in the chosen locale. */
    public Context attachBaseContext(Context base) {
        return StoredLocale.wrap(base);
    }

    /** A device configuration change resets the locale; the chosen one is put back. */
    public void onConfigurationChanged(Context context) {
        StoredLocale.reapply(context);
    }

    /** The application context, with its resources in the chosen locale. */
    public Context getApplicationContext(Context applicationContext) {
        StoredLocale.reapply(applicationContext);
        return applicationContext;
    }
}
