/*
 * Stand-in for Google Play services' FusedLocationProviderClient (com.google.android.gms.location):
 * Play services is a host program on the phone that this build does without. Own code, with only
 * the members the app calls: fixes come from Android's LocationManager, whose enabled providers are
 * fused (the passive provider alone for PRIORITY_NO_POWER).
 */
package com.google.android.gms.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Looper;

import com.google.android.gms.tasks.Task;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FusedLocationProviderClient {

    private final LocationManager mLocationManager;
    private final Map<LocationCallback, List<LocationListener>> mListeners = new HashMap<>();

    FusedLocationProviderClient(Context context) {
        mLocationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    /** The newest fix any enabled provider holds; the result is null when there is none. */
    public Task<Location> getLastLocation() {
        try {
            Location newest = null;
            for (String provider : mLocationManager.getProviders(true)) {
                Location location = mLocationManager.getLastKnownLocation(provider);
                if (location != null && (newest == null || location.getTime() > newest.getTime())) {
                    newest = location;
                }
            }
            return new Task<>(newest, null);
        } catch (SecurityException e) {
            return new Task<>(null, e);
        }
    }

    /** Fixes go to the callback on looper (the calling thread's looper when null). */
    public void requestLocationUpdates(LocationRequest request, final LocationCallback callback, Looper looper) {
        removeLocationUpdates(callback);
        if (looper == null) {
            looper = Looper.myLooper() != null ? Looper.myLooper() : Looper.getMainLooper();
        }
        List<LocationListener> listeners = new ArrayList<>();
        for (String provider : mLocationManager.getProviders(true)) {
            boolean passive = LocationManager.PASSIVE_PROVIDER.equals(provider);
            if (passive == (request.priority == LocationRequest.PRIORITY_NO_POWER)) {
                // One listener per provider: LocationManager keeps one registration per listener.
                LocationListener listener = location ->
                        callback.onLocationResult(new LocationResult(Collections.singletonList(location)));
                // The fastest interval is never read in this stub, unlike Play services, which
                // limits how often fixes arrive by it.
                mLocationManager.requestLocationUpdates(provider, request.intervalMillis,
                        request.smallestDisplacementMeters, listener, looper);
                listeners.add(listener);
            }
        }
        mListeners.put(callback, listeners);
    }

    public void removeLocationUpdates(LocationCallback callback) {
        List<LocationListener> listeners = mListeners.remove(callback);
        if (listeners != null) {
            for (LocationListener listener : listeners) {
                mLocationManager.removeUpdates(listener);
            }
        }
    }
}
