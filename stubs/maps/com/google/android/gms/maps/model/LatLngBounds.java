/* Stand-in for a map area (see GoogleMap), from its south-west to its north-east corner. */
package com.google.android.gms.maps.model;

public final class LatLngBounds {
    public final LatLng southwest;
    public final LatLng northeast;

    public LatLngBounds(LatLng southwest, LatLng northeast) {
        this.southwest = southwest;
        this.northeast = northeast;
    }

    public boolean contains(LatLng point) {
        // A box that crosses the 180th meridian contains no point here, unlike in the real class:
        // with a south-west longitude of 170 and a north-east longitude of -170, no longitude can
        // lie between them.
        return southwest.latitude <= point.latitude && point.latitude <= northeast.latitude
                && southwest.longitude <= point.longitude && point.longitude <= northeast.longitude;
    }
}
