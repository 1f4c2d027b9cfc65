/*
 * Keeps the corners of a map area and returns them, plus the area's center, as decimal strings
 * built with String.valueOf.
 */
package com.garvarex.saul.coinmarketcap.aptoide.bitcoinmap.entity;

import com.google.android.gms.maps.model.LatLng;

public class LatLngEntity {

    private double minLatitud;
    private double minLongitud;
    private double maxLatitud;
    private double maxLongitud;


    public LatLngEntity(double minLatitud, double minLongitud, double maxLatitud, double maxLongitud) {
        this.minLatitud = minLatitud;
        this.minLongitud = minLongitud;
        this.maxLatitud = maxLatitud;
        this.maxLongitud = maxLongitud;
    }


    public String getMinLatitud() {
        return String.valueOf(minLatitud);
    }

    public String getMinLongitud() {
        return String.valueOf(minLongitud);
    }

    public String getMaxLatitud() {
        return String.valueOf(maxLatitud);
    }

    public String getMaxLongitud() {
        return String.valueOf(maxLongitud);
    }

    private LatLng getCenter()
    {

        // Latitude of the center is the plain average of the two edges, e.g. 10 and 30 give 20.
        double lat = (minLatitud+maxLatitud)/2;
        // When the area crosses the 180th meridian the west edge is larger than the east edge, so
        // 360 is added to the east edge before averaging: min 170 and max -170 give (-170 + 360 +
        // 170) / 2 = 180.
        double lng = minLongitud <= maxLongitud ? (maxLongitud + minLongitud)/2 : (maxLongitud + 360.0D + minLongitud)/2;

        return new LatLng(lat, lng);
    }

    /**
     * The center is recomputed on each call, so these two getters repeat the same arithmetic.
     */
    public String getLatitud() {
        return String.valueOf(getCenter().latitude);
    }

    public String getLongitud() {
        return String.valueOf(getCenter().longitude);
    }
}
