// Stand-in for Google Maps' BitmapDescriptor: a marker image, from a bitmap or a drawable resource.
package com.google.android.gms.maps.model;

import android.graphics.Bitmap;

public final class BitmapDescriptor {

    final Bitmap bitmap;
    final int resourceId;

    BitmapDescriptor(Bitmap bitmap, int resourceId) {
        this.bitmap = bitmap;
        this.resourceId = resourceId;
    }

    /** The image given to fromBitmap (null for a resource), for tests, since nothing is drawn. */
    public Bitmap getBitmap() {
        return bitmap;
    }
}
