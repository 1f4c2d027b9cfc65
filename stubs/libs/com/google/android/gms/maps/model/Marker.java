// Stand-in for Google Maps' Marker: one marker on a map, made by GoogleMap.addMarker.
package com.google.android.gms.maps.model;

import java.util.Collection;

public final class Marker {

    private final LatLng position;
    private final String title;
    private final String snippet;
    /** The markers of the map this one is on. */
    private final Collection<Marker> mapMarkers;
    private boolean infoWindowShown;

    public Marker(MarkerOptions options, Collection<Marker> mapMarkers) {
        if (options.getPosition() == null) {
            throw new IllegalArgumentException("no position in marker options");
        }
        position = options.getPosition();
        title = options.getTitle();
        snippet = options.getSnippet();
        this.mapMarkers = mapMarkers;
    }

    public LatLng getPosition() {
        return position;
    }

    public String getTitle() {
        return title;
    }

    public String getSnippet() {
        return snippet;
    }

    /** Info windows only open for markers with a title. */
    public void showInfoWindow() {
        infoWindowShown = title != null;
    }

    public boolean isInfoWindowShown() {
        return infoWindowShown;
    }

    public void remove() {
        infoWindowShown = false;
        mapMarkers.remove(this);
    }
}
