/*
 * Stand-in for Google Play services' LocationCallback (com.google.android.gms.location): Play
 * services is a host program on the phone that this build does without. Own code.
 */
package com.google.android.gms.location;

public abstract class LocationCallback {
    public void onLocationResult(LocationResult result) {
    }
}
