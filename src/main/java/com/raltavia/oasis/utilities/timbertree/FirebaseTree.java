/*
 * A Timber tree that sends the priority, tag and message of each log call to Crashlytics.log. The
 * throwable is not forwarded.
 */
package com.raltavia.oasis.utilities.timbertree;

import android.support.annotation.NonNull;

import com.crashlytics.android.Crashlytics;

import timber.log.Timber;

/**
 * used to log timber log to crashlytics
 */
public class FirebaseTree extends Timber.DebugTree {
    @Override
    protected void log(int priority, String tag, @NonNull String message, Throwable t) {
        Crashlytics.log(priority, tag, message);
    }
}
