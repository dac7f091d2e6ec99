/*
 * Supplies the content of a marker's info window. getInfoWindow returns null, which makes the map
 * call getInfoContents and keep its default frame around the view built there.
 */
package org.jalmeno.oss.firepoint;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;

/**
 * The popup of a fire marker: its title (the date) above its snippet, inside the map's own frame.
 */
class PopupAdapter implements GoogleMap.InfoWindowAdapter {

    LayoutInflater inflater;

    PopupAdapter(LayoutInflater inflater) {
        this.inflater = inflater;
    }

    @Override
    public View getInfoWindow(Marker marker) {
        return null;
    }

    @Override
    public View getInfoContents(Marker marker) {
        // A fresh view is inflated for every call, with no parent, and filled from the marker's
        // title and snippet.
        View popup = inflater.inflate(R.layout.popup, null);
        ((TextView) popup.findViewById(R.id.title)).setText(marker.getTitle());
        ((TextView) popup.findViewById(R.id.snippet)).setText(marker.getSnippet());
        return popup;
    }
}
