// Stand-in for android-maps-utils' Cluster. The plain ClusterManager renders every item as its own
// marker, so it never forms a cluster.
package com.google.maps.android.clustering;

import java.util.Collection;

public interface Cluster<T extends ClusterItem> {

    Collection<T> getItems();
}
