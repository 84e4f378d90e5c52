/*
 * Stand-in for Google Play services' LocationResult (com.google.android.gms.location): Play
 * services is a host program on the phone that this build does without. Own code: the fixes handed
 * to a LocationCallback.
 */
package com.google.android.gms.location;

import android.location.Location;

import java.util.List;

public final class LocationResult {

    private final List<Location> mLocations;

    LocationResult(List<Location> locations) {
        mLocations = locations;
    }

    public List<Location> getLocations() {
        return mLocations;
    }
}
