/*
 * Stand-in for Google Play services' MarkerOptions (com.google.android.gms.maps.model): Play
 * services is a host program on the phone that this build does without. Own code, with only the
 * members MapFragment calls.
 */
package com.google.android.gms.maps.model;

public final class MarkerOptions {

    LatLng position;
    BitmapDescriptor icon;

    public MarkerOptions position(LatLng latlng) {
        position = latlng;
        return this;
    }

    public MarkerOptions icon(BitmapDescriptor iconDescriptor) {
        icon = iconDescriptor;
        return this;
    }
}
