package com.raltavia.oasis.utilities.helper;

import com.google.android.gms.maps.model.LatLng;

import java.util.Locale;

/**
 * Converts coordinates between decimal degrees and the degrees / decimal minutes / direction form
 * of the GPS screen: latitude "DD", longitude "DDD", minutes "MM.mmm", direction N/S or E/W.
 * DecimalToDMS keeps the last converted latitude and longitude, which the getters return.
 */
public class GpsUtil {

    private static final int STATUS_LOCATION_NOT_AVAILABLE = 0;
    private static final int STATUS_DEVICE_LOCATION = 1;
    private static final int STATUS_LOCATION_OVERRIDE = 2;

    private static GpsUtil sInstance;

    /**
     * Empty until DecimalToDMS runs; empty degrees make getGpsReasonTextStatus return 0.
     */
    private String mLatitudeDD = "", mLatitudeMM = "", mLatitudeDir = "";
    private String mLongitudeDD = "", mLongitudeMM = "", mLongitudeDir = "";

    private GpsUtil() {
    }

    public static synchronized GpsUtil getInstance() {
        if (sInstance == null) {
            sInstance = new GpsUtil();
        }
        return sInstance;
    }

    /**
     * Splits a decimal coordinate and keeps the parts as the latitude or the longitude, e.g.
     * "-97.5" as longitude gives "097", "30.000", "W". Text that is not a number clears them.
     */
    public void DecimalToDMS(String coordinate, boolean isLatitude) {
        String[] parts = toDMS(coordinate, isLatitude);
        if (isLatitude) {
            mLatitudeDD = parts[0];
            mLatitudeMM = parts[1];
            mLatitudeDir = parts[2];
        } else {
            mLongitudeDD = parts[0];
            mLongitudeMM = parts[1];
            mLongitudeDir = parts[2];
        }
    }

    /**
     * Decimal coordinates from degrees, decimal minutes and direction; S and W give negative
     * values. Null when a degree or minute part is not a number.
     */
    public LatLng dmsToLatLong(String latitudeDD, String latitudeMM, String latitudeDir,
                               String longitudeDD, String longitudeMM, String longitudeDir) {
        try {
            // Degrees and minutes are taken unsigned and the sign comes from the direction, e.g.
            // "30", "30.000", "S" gives -30.5.
            double latitude = Double.parseDouble(latitudeDD.trim()) + Double.parseDouble(latitudeMM.trim()) / 60;
            double longitude = Double.parseDouble(longitudeDD.trim()) + Double.parseDouble(longitudeMM.trim()) / 60;
            // Any direction other than S or W, blank included, gives a positive value.
            if ("S".equalsIgnoreCase(latitudeDir.trim()))
                latitude = -latitude;
            if ("W".equalsIgnoreCase(longitudeDir.trim()))
                longitude = -longitude;
            return new LatLng(latitude, longitude);
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /**
     * 0 when no device position has been converted, 1 when the location is that device position
     * (to the shown precision), 2 when it was entered differently by hand.
     */
    public int getGpsReasonTextStatus(LatLng location) {
        if (location == null || FormatUtil.isNullOrEmpty(mLatitudeDD) || FormatUtil.isNullOrEmpty(mLongitudeDD))
            return STATUS_LOCATION_NOT_AVAILABLE;
        // Both sides go through toDMS, so they are compared at thousandth-minute precision, about
        // 2 m of latitude.
        String[] latitude = toDMS(String.valueOf(location.latitude), true);
        String[] longitude = toDMS(String.valueOf(location.longitude), false);
        if (latitude[0].equals(mLatitudeDD) && latitude[1].equals(mLatitudeMM) && latitude[2].equals(mLatitudeDir)
                && longitude[0].equals(mLongitudeDD) && longitude[1].equals(mLongitudeMM) && longitude[2].equals(mLongitudeDir))
            return STATUS_DEVICE_LOCATION;
        // Also returned when only one axis differs.
        return STATUS_LOCATION_OVERRIDE;
    }

    public String getLatitudeDD() {
        return mLatitudeDD;
    }

    public String getLatitudeMM() {
        return mLatitudeMM;
    }

    public String getLatitudeDir() {
        return mLatitudeDir;
    }

    public String getLongitudeDD() {
        return mLongitudeDD;
    }

    public String getLongitudeMM() {
        return mLongitudeMM;
    }

    public String getLongitudeDir() {
        return mLongitudeDir;
    }

    /**
     * {degrees, minutes, direction}; minutes are rounded to thousandths first, so 59.9996' carries
     * into the next degree.
     */
    private String[] toDMS(String coordinate, boolean isLatitude) {
        double value;
        try {
            value = Double.parseDouble(coordinate.trim());
        } catch (NumberFormatException e) {
            // Empty parts, which DecimalToDMS stores and getGpsReasonTextStatus treats as no
            // position.
            return new String[]{"", "", ""};
        }
        // Rounding happens before the split, e.g. 30.999999 gives 1860000, so 31 degrees and
        // 00.000 rather than 60.000 minutes.
        long thousandthMinutes = Math.round(Math.abs(value) * 60000);
        long degrees = thousandthMinutes / 60000;
        // The remainder is in thousandths, e.g. 97.5 gives 5850000 % 60000 = 30000, so 30.000.
        double minutes = (thousandthMinutes % 60000) / 1000.0;
        String direction;
        if (isLatitude)
            direction = value < 0 ? "S" : "N";
        else
            direction = value < 0 ? "W" : "E";
        // Zero-padded to 2 or 3 degree digits and 6 characters of minutes, e.g. 5.5 minutes gives
        // "05.500".
        return new String[]{String.format(Locale.US, isLatitude ? "%02d" : "%03d", degrees),
                String.format(Locale.US, "%06.3f", minutes), direction};
    }
}
