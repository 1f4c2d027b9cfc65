// Stand-in for Google Maps' GoogleMap, with no renderer: it keeps the camera (target and zoom,
// clamped to the zoom preferences), derives the visible region from it (the shown span halves per
// zoom level), keeps markers and listeners, and tells the camera-idle listener (on the main
// thread) after each camera change. Nothing is tapped on screen, so clickMarker / clickInfoWindow
// let test code deliver a marker or info-window tap.
package com.google.android.gms.maps;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MapStyleOptions;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.VisibleRegion;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;
import java.util.List;

public final class GoogleMap {

    public interface OnCameraIdleListener {
        void onCameraIdle();
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface OnInfoWindowClickListener {
        void onInfoWindowClick(Marker marker);
    }

    private static final float MIN_ZOOM = 2f;
    private static final float MAX_ZOOM = 21f;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<Marker> markers = new ArrayList<>();
    private LatLng target = new LatLng(0, 0);
    private float zoom = MIN_ZOOM;
    private float minZoom = MIN_ZOOM;
    private float maxZoom = MAX_ZOOM;
    private OnCameraIdleListener onCameraIdleListener;
    private OnMarkerClickListener onMarkerClickListener;
    private OnInfoWindowClickListener onInfoWindowClickListener;

    GoogleMap() {
    }

    public void setMinZoomPreference(float minZoomPreference) {
        minZoom = Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, minZoomPreference));
        maxZoom = Math.max(maxZoom, minZoom);
        zoom = clampZoom(zoom);
    }

    public void setMaxZoomPreference(float maxZoomPreference) {
        maxZoom = Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, maxZoomPreference));
        minZoom = Math.min(minZoom, maxZoom);
        zoom = clampZoom(zoom);
    }

    public CameraPosition getCameraPosition() {
        return CameraPosition.fromLatLngZoom(target, zoom);
    }

    public void moveCamera(CameraUpdate update) {
        if (update.target != null) {
            target = update.target;
        }
        zoom = clampZoom(zoom + update.zoomBy);
        mainHandler.post(() -> {
            if (onCameraIdleListener != null) {
                onCameraIdleListener.onCameraIdle();
            }
        });
    }

    /** Nothing is drawn, so the animation ends at once: same as moveCamera. */
    public void animateCamera(CameraUpdate update) {
        moveCamera(update);
    }

    /** The visible span is 360 degrees of longitude at zoom 0, halving per level; latitude half that. */
    public Projection getProjection() {
        double lngSpan = 360.0 / Math.pow(2, zoom);
        double latSpan = lngSpan / 2;
        double south = Math.max(-90.0, target.latitude - latSpan / 2);
        double north = Math.min(90.0, target.latitude + latSpan / 2);
        LatLngBounds bounds = new LatLngBounds(new LatLng(south, target.longitude - lngSpan / 2),
                new LatLng(north, target.longitude + lngSpan / 2));
        return new Projection(new VisibleRegion(bounds));
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(options, markers);
        markers.add(marker);
        return marker;
    }

    /** The markers on the map, in the order they were added. */
    public List<Marker> getMarkers() {
        return new ArrayList<>(markers);
    }

    public void clear() {
        markers.clear();
    }

    /**
     * Nothing is drawn, so a style is only checked: false, as the real map answers, when it is not
     * a JSON array of style rules.
     */
    public boolean setMapStyle(MapStyleOptions style) {
        if (style != null) {
            try {
                new JSONArray(style.getJson());
            } catch (JSONException | NullPointerException e) {
                return false;
            }
        }
        return true;
    }

    public void setOnCameraIdleListener(OnCameraIdleListener listener) {
        onCameraIdleListener = listener;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        onMarkerClickListener = listener;
    }

    public void setOnInfoWindowClickListener(OnInfoWindowClickListener listener) {
        onInfoWindowClickListener = listener;
    }

    /**
     * A tap on a marker of this map. Unless the listener consumes it, the default follows: the
     * camera centres on the marker and its info window opens.
     */
    public void clickMarker(Marker marker) {
        checkOnMap(marker);
        if (onMarkerClickListener != null && onMarkerClickListener.onMarkerClick(marker)) {
            return;
        }
        moveCamera(CameraUpdateFactory.newLatLng(marker.getPosition()));
        marker.showInfoWindow();
    }

    /** A tap on the open info window of a marker of this map. */
    public void clickInfoWindow(Marker marker) {
        checkOnMap(marker);
        if (!marker.isInfoWindowShown()) {
            throw new IllegalStateException("The marker's info window is not open");
        }
        if (onInfoWindowClickListener != null) {
            onInfoWindowClickListener.onInfoWindowClick(marker);
        }
    }

    private void checkOnMap(Marker marker) {
        if (!markers.contains(marker)) {
            throw new IllegalArgumentException("The marker is not on this map");
        }
    }

    private float clampZoom(float value) {
        return Math.max(minZoom, Math.min(maxZoom, value));
    }
}
