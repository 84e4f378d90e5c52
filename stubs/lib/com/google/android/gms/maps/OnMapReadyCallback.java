/*
 * Stand-in for Google Play services' OnMapReadyCallback (com.google.android.gms.maps): Play
 * services is a host program on the phone that this build does without. Own code.
 */
package com.google.android.gms.maps;

public interface OnMapReadyCallback {
    void onMapReady(GoogleMap googleMap);
}
