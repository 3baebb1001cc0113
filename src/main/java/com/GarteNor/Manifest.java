/*
 * Holds the full name of the app's C2DM message permission as a constant.
 */
package com.GarteNor;

public final class Manifest {
    public static final class permission {
        /**
         * Permission to access C2DM.
         */
        public static final String C2D_MESSAGE = "com.GarteNor.permission.C2D_MESSAGE";
    }
}
