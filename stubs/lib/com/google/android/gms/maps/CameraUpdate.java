/*
 * Stand-in for Google Play services' CameraUpdate (com.google.android.gms.maps): Play services is a
 * host program on the phone that this build does without. Own code: a new camera target, with a
 * zoom level or NaN to keep the zoom.
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;

public final class CameraUpdate {

    final LatLng target;
    final float zoom;

    CameraUpdate(LatLng target, float zoom) {
        this.target = target;
        this.zoom = zoom;
    }
}
