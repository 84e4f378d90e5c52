/*
 * Stand-in for Google Play services' BitmapDescriptorFactory (com.google.android.gms.maps.model):
 * Play services is a host program on the phone that this build does without. Own code, with only
 * the member MapFragment calls.
 */
package com.google.android.gms.maps.model;

import android.graphics.Bitmap;

public final class BitmapDescriptorFactory {

    private BitmapDescriptorFactory() {
    }

    public static BitmapDescriptor fromBitmap(Bitmap image) {
        return new BitmapDescriptor(image);
    }
}
