// Stand-in for Google Maps' CameraUpdate: a camera move, made by CameraUpdateFactory.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;

public final class CameraUpdate {

    /** New camera target, or null to keep the current one. */
    final LatLng target;
    /** Zoom levels to add to the current zoom. */
    final float zoomBy;

    CameraUpdate(LatLng target, float zoomBy) {
        this.target = target;
        this.zoomBy = zoomBy;
    }
}
