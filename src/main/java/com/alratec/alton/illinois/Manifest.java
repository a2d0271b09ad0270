package com.alratec.alton.illinois;

public final class Manifest {
    /**
     * Holds the app's own permission names as string constants for use in code.
     */
    public static final class permission {
        /**
         * Allows an application to receive
         * Google Maps Android API version 2 content
         */
        public static final String MAPS_RECEIVE = "com.alratec.alton.illinois.permission.MAPS_RECEIVE";
    }
}
