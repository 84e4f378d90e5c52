package com.raltavia.oasis.utilities.pojo;

/**
 * One result of the geocoding answer: results[].geometry.location.lat/lng.
 */
public class Result {

    private Geometry geometry;

    public Geometry getGeometry() {
        return geometry;
    }

    public static class Geometry {

        private Location location;

        public Location getLocation() {
            return location;
        }
    }

    public static class Location {

        /**
         * Primitives: when lat or lng is missing from the JSON, it reads as 0.0, not null.
         */
        private double lat;
        private double lng;

        public double getLat() {
            return lat;
        }

        public double getLng() {
            return lng;
        }
    }
}
