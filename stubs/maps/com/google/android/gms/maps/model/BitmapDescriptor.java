/* Stand-in for a marker icon (see GoogleMap), which the stand-in does not draw. */
package com.google.android.gms.maps.model;

public final class BitmapDescriptor {
}
