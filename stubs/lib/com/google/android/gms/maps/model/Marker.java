/*
 * Stand-in for Google Play services' Marker (com.google.android.gms.maps.model): Play services is a
 * host program on the phone that this build does without. Own code, with only the members the app
 * calls: a marker the GoogleMap stand-in keeps and draws until it is removed.
 */
package com.google.android.gms.maps.model;

import android.graphics.Bitmap;

public final class Marker {

    /** The map that holds the marker. */
    public interface Owner {
        void onRemove(Marker marker);
    }

    private final Owner mOwner;
    private final LatLng mPosition;
    private final BitmapDescriptor mIcon;
    private Object mTag;

    public Marker(Owner owner, MarkerOptions options) {
        mOwner = owner;
        mPosition = options.position;
        mIcon = options.icon;
    }

    public LatLng getPosition() {
        return mPosition;
    }

    /** The marker's image, or null for the default pin. */
    public Bitmap getIconBitmap() {
        return mIcon == null ? null : mIcon.bitmap;
    }

    public void setTag(Object tag) {
        mTag = tag;
    }

    public Object getTag() {
        return mTag;
    }

    /** An info window shows a marker's title; these markers have none, so nothing opens. */
    public void showInfoWindow() {
    }

    public void remove() {
        mOwner.onRemove(this);
    }
}
