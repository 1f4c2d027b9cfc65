// Stand-in for Google Maps' Marker: one marker on a map, made by GoogleMap.addMarker.
package com.google.android.gms.maps.model;

import java.util.Collection;

public final class Marker {

    private final LatLng position;
    private final String title;
    private final String snippet;
    private final BitmapDescriptor icon;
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
        icon = options.getIcon();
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

    /** The image the marker is drawn with (null: the default pin); nothing is drawn, so tests read it here. */
    public BitmapDescriptor getIcon() {
        return icon;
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
