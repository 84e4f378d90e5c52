/*
 * Stand-in for Google Play services' BitmapDescriptor (com.google.android.gms.maps.model): Play
 * services is a host program on the phone that this build does without. Own code: a marker image.
 */
package com.google.android.gms.maps.model;

import android.graphics.Bitmap;

public final class BitmapDescriptor {

    final Bitmap bitmap;

    BitmapDescriptor(Bitmap bitmap) {
        this.bitmap = bitmap;
    }
}
