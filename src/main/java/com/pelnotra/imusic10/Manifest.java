/*
 * Holds the app's custom permission name as a string constant.
 */
package com.pelnotra.imusic10;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "com.pelnotra.imusic10.permission.C2D_MESSAGE";
    }
}
