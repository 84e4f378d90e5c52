/*
 * Stand-in for Crashlytics (com.crashlytics.android, the Fabric crash reporter), which no registry
 * serves. Own code, with only the member FirebaseTree calls: the message goes to the device log, as
 * Crashlytics.log(priority, tag, msg) does besides keeping it for a crash report.
 */
package com.crashlytics.android;

import android.util.Log;

public final class Crashlytics {

    private Crashlytics() {
    }

    public static void log(int priority, String tag, String msg) {
        Log.println(priority, tag, msg);
    }
}
