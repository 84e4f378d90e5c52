package com.raltavia.oasis;

public final class Manifest {
    /**
     * Permission names as constants so code does not repeat the strings.
     */
    public static final class permission {
        /**
         * <p>This declaration is a protection. You do this to prevent other apps from
         * registering and receiving the messages for your app. The name of the permission starts with the your app's package name.
         */
        public static final String C2D_MESSAGE = "com.raltavia.oasis.permission.C2D_MESSAGE";
        /**
         * <p>Secure Map AND Google Maps
         */
        public static final String MAPS_RECEIVE = "com.example.mapdemo.permission.MAPS_RECEIVE";
    }
}
