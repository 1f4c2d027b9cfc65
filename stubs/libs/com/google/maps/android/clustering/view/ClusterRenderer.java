// Stand-in for android-maps-utils' ClusterRenderer: draws a ClusterManager's items on the map.
package com.google.maps.android.clustering.view;

import com.google.android.gms.maps.model.Marker;
import com.google.maps.android.clustering.ClusterItem;

import java.util.Collection;

public interface ClusterRenderer<T extends ClusterItem> {

    /** Replaces the markers drawn so far with one marker per item. */
    void renderItems(Collection<T> items);

    /** The item a marker drawn by this renderer stands for, or null. */
    T getClusterItem(Marker marker);
}
