package com.raltavia.oasis.view;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

/**
 * Map shown on the GPS step: one marker at the captured (or typed) coordinates, with the camera
 * moved onto it. A position given before the map is ready is shown once it is.
 */
public class GpsMapFragment extends SupportMapFragment implements OnMapReadyCallback {

    private static final float MARKER_ZOOM = 15f;
    private GoogleMap mMap;
    private LatLng mPendingLocation;

    public static GpsMapFragment newInstance() {
        GpsMapFragment fragment = new GpsMapFragment();
        // The fragment is its own callback, so onMapReady below receives the map that this call
        // asks for.
        fragment.getMapAsync(fragment);
        return fragment;
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        mMap = googleMap;
        if (mPendingLocation != null) {
            createMarkerBasedOnLocation(mPendingLocation);
        }
    }

    public void createMarkerBasedOnLocation(LatLng location) {
        if (mMap == null) {
            // Until the map is ready only the latest position is kept; a later call replaces an
            // earlier one, and onMapReady shows that one.
            mPendingLocation = location;
            return;
        }
        // Clearing first keeps a single marker: whatever an earlier call drew is removed before
        // the new marker is added.
        mMap.clear();
        mMap.addMarker(new MarkerOptions().position(location));
        mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(location, MARKER_ZOOM));
    }
}
