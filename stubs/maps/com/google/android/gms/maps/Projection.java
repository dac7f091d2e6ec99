/* Stand-in for the map's projection (see GoogleMap): the whole world is in view. */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.VisibleRegion;

public class Projection {
    public VisibleRegion getVisibleRegion() {
        // These bounds ignore the camera, unlike those of the real projection.
        return new VisibleRegion(new LatLngBounds(new LatLng(-90, -180), new LatLng(90, 180)));
    }
}
