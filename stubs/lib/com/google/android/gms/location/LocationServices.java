/*
 * Stand-in for Google Play services' LocationServices (com.google.android.gms.location): Play
 * services is a host program on the phone that this build does without. Own code, with only the
 * member the app calls.
 */
package com.google.android.gms.location;

import android.content.Context;

public final class LocationServices {

    private LocationServices() {
    }

    public static FusedLocationProviderClient getFusedLocationProviderClient(Context context) {
        return new FusedLocationProviderClient(context);
    }
}
