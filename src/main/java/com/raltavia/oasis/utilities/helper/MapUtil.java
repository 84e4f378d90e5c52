package com.raltavia.oasis.utilities.helper;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.FragmentActivity;

import timber.log.Timber;

/**
 * Hands an address to the device's map app: to show it, or to get directions to it.
 */
public final class MapUtil {

    private MapUtil() {
    }

    public static void openMap(FragmentActivity activity, String address) {
        // "geo:0,0?q=" has the map app search for the address. Uri.encode keeps spaces, commas and
        // '#' in the address from breaking the query.
        startMapActivity(activity, Uri.parse("geo:0,0?q=" + Uri.encode(address)));
    }

    /**
     * Directions from the current position to the address, through the directions link the lite
     * tool uses ("daddr=").
     */
    public static void openNavigationMap(FragmentActivity activity, String address) {
        // The system property "oasis.url.directions" overrides the base link. The encoded address
        // is appended straight after it, so a replacement must end with its destination parameter.
        startMapActivity(activity, Uri.parse(System.getProperty("oasis.url.directions",
                "http://maps.google.com/maps?daddr=") + Uri.encode(address)));
    }

    private static void startMapActivity(FragmentActivity activity, Uri uri) {
        // A null activity does nothing instead of throwing.
        if (activity == null)
            return;
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, uri));
        } catch (ActivityNotFoundException e) {
            Timber.e(e, "No app to open %s", uri);
        }
    }
}
