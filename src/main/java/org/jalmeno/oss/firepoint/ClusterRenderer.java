/*
 * Hooks into android-maps-utils rendering: for each FireRecord drawn as a lone marker rather than
 * inside a cluster, the library passes the options that the marker will be built from, and the
 * record's text is copied onto them before the marker exists.
 */
package org.jalmeno.oss.firepoint;

import android.content.Context;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.maps.android.clustering.ClusterManager;
import com.google.maps.android.clustering.view.DefaultClusterRenderer;

/**
 * Gives each fire's marker the record's title and snippet, which PopupAdapter shows.
 */
public class ClusterRenderer extends DefaultClusterRenderer<FireRecord> {

    public ClusterRenderer(Context context, GoogleMap map, ClusterManager<FireRecord> clusterManager) {
        super(context, map, clusterManager);
    }

    @Override
    protected void onBeforeClusterItemRendered(FireRecord record, MarkerOptions markerOptions) {
        markerOptions.title(record.getTitle()).snippet(record.getSnippet());
    }
}
