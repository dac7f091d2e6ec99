/* Stand-in for a marker on the map (see GoogleMap). */
package com.google.android.gms.maps.model;

import android.view.View;

import com.google.android.gms.maps.GoogleMap;

public final class Marker {
    private final GoogleMap map;
    /**
     * These are fixed when the marker is made, while the real marker also has setTitle and
     * setSnippet.
     */
    private final String title;
    private final String snippet;
    private LatLng position;
    private View infoWindow;

    public Marker(GoogleMap map, MarkerOptions options) {
        this.map = map;
        this.position = options.getPosition();
        this.title = options.getTitle();
        this.snippet = options.getSnippet();
    }

    public LatLng getPosition() {
        return position;
    }

    public void setPosition(LatLng position) {
        this.position = position;
    }

    public String getTitle() {
        return title;
    }

    public String getSnippet() {
        return snippet;
    }

    public void remove() {
        map.removeMarker(this);
    }

    /** Asks the map's info-window adapter for the popup, as the map does when the marker is tapped. */
    public void showInfoWindow() {
        infoWindow = map.infoWindowFor(this);
    }

    /** Stand-in only: the popup that showInfoWindow got. */
    public View getInfoWindow() {
        return infoWindow;
    }
}
