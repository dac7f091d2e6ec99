/*
 * Stand-in for the map of the Google Maps Android API, which no registry here serves: a renderer
 * backed by a service. It keeps what the app and android-maps-utils set and the markers, and logs
 * what a map would draw.
 */
package com.google.android.gms.maps;

import android.util.Log;
import android.view.View;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

public class GoogleMap {
    public static final int MAP_TYPE_NORMAL = 1;
    public static final int MAP_TYPE_SATELLITE = 2;
    public static final int MAP_TYPE_TERRAIN = 3;
    public static final int MAP_TYPE_HYBRID = 4;
    static final String TAG = "StandInMap";

    public interface InfoWindowAdapter {
        View getInfoWindow(Marker marker);
        View getInfoContents(Marker marker);
    }

    public interface OnCameraChangeListener {
        void onCameraChange(CameraPosition position);
    }

    public interface OnInfoWindowClickListener {
        void onInfoWindowClick(Marker marker);
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface OnMarkerDragListener {
        void onMarkerDragStart(Marker marker);
        void onMarkerDrag(Marker marker);
        void onMarkerDragEnd(Marker marker);
    }

    private final UiSettings uiSettings = new UiSettings();
    private final List<Marker> markers = new ArrayList<>();
    private final int[] padding = new int[4];
    private CameraPosition camera = new CameraPosition(new LatLng(0, 0), 2);
    private int mapType = MAP_TYPE_NORMAL;
    private boolean myLocationEnabled;
    private OnCameraChangeListener cameraChangeListener;
    private InfoWindowAdapter infoWindowAdapter;

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public void setMyLocationEnabled(boolean enabled) {
        // Stores the flag with no permission check, unlike the Maps API, which throws
        // SecurityException without a location permission.
        myLocationEnabled = enabled;
    }

    public boolean isMyLocationEnabled() {
        return myLocationEnabled;
    }

    public void setPadding(int left, int top, int right, int bottom) {
        padding[0] = left;
        padding[1] = top;
        padding[2] = right;
        padding[3] = bottom;
        Log.i(TAG, "padding " + left + " " + top + " " + right + " " + bottom);
    }

    /** Stand-in only: the padding last set, left, top, right, bottom. */
    public int[] getPadding() {
        return padding;
    }

    public void setMapType(int type) {
        mapType = type;
        Log.i(TAG, "map type " + type);
    }

    public int getMapType() {
        return mapType;
    }

    public CameraPosition getCameraPosition() {
        return camera;
    }

    /** Moves the camera at once and tells the camera-change listener, as the map does when an animation ends. */
    public void animateCamera(CameraUpdate update) {
        camera = new CameraPosition(update.target, update.zoom);
        Log.i(TAG, "camera at " + camera.target + " zoom " + camera.zoom);
        if (cameraChangeListener != null) {
            cameraChangeListener.onCameraChange(camera);
        }
    }

    public void setOnCameraChangeListener(OnCameraChangeListener listener) {
        cameraChangeListener = listener;
    }

    public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
        infoWindowAdapter = adapter;
    }

    /** The whole world is in view, so android-maps-utils renders every cluster. */
    public Projection getProjection() {
        return new Projection();
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(this, options);
        markers.add(marker);
        Log.i(TAG, "marker at " + marker.getPosition() + " " + marker.getTitle());
        return marker;
    }

    /** Stand-in only: the markers on the map now. */
    public List<Marker> getMarkers() {
        return markers;
    }

    /** Stand-in only: called by Marker.remove. */
    public void removeMarker(Marker marker) {
        markers.remove(marker);
        Log.i(TAG, "marker removed at " + marker.getPosition());
    }

    /** Stand-in only: the popup view that the info-window adapter gives for a tapped marker. */
    public View infoWindowFor(Marker marker) {
        if (infoWindowAdapter == null) {
            return null;
        }
        View view = infoWindowAdapter.getInfoWindow(marker);
        if (view == null) {
            view = infoWindowAdapter.getInfoContents(marker);
        }
        Log.i(TAG, "info window of " + marker.getTitle() + ": " + view);
        return view;
    }
}
