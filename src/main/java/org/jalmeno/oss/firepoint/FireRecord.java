/*
 * Holds one fire detection and exposes it to the map clustering library as a ClusterItem. The date
 * serves as the marker title, and a multi-line snippet is built from localized labels. The stored
 * Context is used only to look up those string resources, so it must be non-null when getSnippet
 * is called.
 */
package org.jalmeno.oss.firepoint;

import android.content.Context;

import com.google.android.gms.maps.model.LatLng;
import com.google.maps.android.clustering.ClusterItem;

public class FireRecord implements ClusterItem {
    Context context;
    double latitude;
    double longitude;
    double brightness;
    String date;
    String satellite;
    double confidence;
    double radiativePower;

    public FireRecord(Context context, double latitude, double longitude, double brightness, String date, String satellite, double confidence, double radiativePower){
        this.context = context;
        this.latitude = latitude;
        this.longitude = longitude;
        this.brightness = brightness;
        this.date = date;
        this.satellite = satellite;
        this.confidence = confidence;
        this.radiativePower = radiativePower;
    }

    @Override
    public LatLng getPosition(){
        return new LatLng(latitude, longitude);
    }

    public String getTitle() {
        return date;
    }

    public String getSnippet() {
        return context.getString(R.string.brightness)+brightness+"\n" +
                context.getString(R.string.radiative_power)+radiativePower+"\n" +
                context.getString(R.string.point_confidence)+confidence+"\n" +
                context.getString(R.string.satellite)+getSatelliteFullName(satellite);
    }

    /**
     * Maps the one-letter code case-insensitively: A or a gives the aqua string, T or t gives
     * terra, and anything else gives unknown. A null code throws from equalsIgnoreCase.
     */
    private String getSatelliteFullName(String satelliteShort){
        String sat = "";
        if(satelliteShort.equalsIgnoreCase("A"))
            sat = context.getString(R.string.aqua);
        else
        if(satelliteShort.equalsIgnoreCase("T"))
            sat = context.getString(R.string.terra);
        else
            sat = context.getString(R.string.unknown);

        return sat;
    }
}
