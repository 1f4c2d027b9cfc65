/*
 * Exposes the maps receive permission name as a string constant.
 */
package com.telnono.android.locationapi.maps;

public final class Manifest {
    public static final class permission {
        public static final String MAPS_RECEIVE = "com.telnono.android.locationapi.maps.permission.MAPS_RECEIVE";
    }
}
