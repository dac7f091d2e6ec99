/*
 * Drives MapActivity against the GoogleMap class on the test classpath, which records markers and
 * settings. It checks that two cached fires become two markers, that a popup shows the date and a
 * formatted snippet, that the zoom-control and map-style settings reach the map, and that the
 * how-to item starts HowtosActivity. NOTIFY is set first, so the start makes no update check and
 * only the cached CSV supplies markers.
 */
package org.jalmeno.oss.firepoint;

import static org.jalmeno.oss.firepoint.AppRun.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.preference.PreferenceManager;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MapActivityTest {

    @Before
    public void writeFires() throws Exception {
        setPref("NOTIFY", true);
        writeCsv(HEADER,
                "38.412,23.671,331.6,1.1,1.0,2026-12-15,0935,T,86,6.0NRT,298.4,24.7",
                "40.268,-3.514,309.8,1.0,1.0,2026-12-14,1240,A,42,6.0NRT,291.2,9.3");
    }

    /** Starts the map and gives the marker of the fire with that date once both fires are on it. */
    private static Marker markerOf(String title) throws Exception {
        launch();
        // getMarkers returns the map's live list, not a copy, so this reference also sees markers
        // that the clustering renderer adds later.
        List<Marker> markers = MapActivity.theMap.getMarkers();
        idleUntil(() -> markers.size() == 2);
        for (Marker marker : markers) {
            // Titles come from the acq_date column, and the two rows have different dates, so each
            // title picks exactly one marker.
            if (title.equals(marker.getTitle())) {
                return marker;
            }
        }
        throw new AssertionError("no marker " + title);
    }

    @Test
    public void mapScreenShowsTheCachedFiresAsMarkers() throws Exception {
        Marker fire = markerOf("2026-12-15");

        GoogleMap map = MapActivity.theMap;
        assertTrue(map.isMyLocationEnabled());
        assertTrue(map.getUiSettings().isMyLocationButtonEnabled());
        assertTrue(map.getUiSettings().isZoomControlsEnabled());
        // The padding is read in the order left, top, right, bottom: 200 on top and 100 at the
        // bottom.
        assertArrayEquals(new int[] {0, 200, 0, 100}, map.getPadding());
        assertEquals(2, map.getMarkers().size());
        assertEquals(38.412, fire.getPosition().latitude, 1e-9);
    }

    @Test
    public void tappedFireShowsItsDateAndSnippet() throws Exception {
        Marker marker = markerOf("2026-12-15");

        marker.showInfoWindow();

        // The map asks the info-window adapter that MapActivity set. Its getInfoWindow gives null,
        // so this view is the inflated popup layout from getInfoContents.
        ViewGroup popup = (ViewGroup) marker.getInfoWindow();
        assertEquals("2026-12-15", ((TextView) popup.findViewById(R.id.title)).getText().toString());
        // The snippet is built from the first row: brightness 331.6, radiative power 24.7,
        // confidence 86 printed as the double 86.0, and satellite code T named Terra.
        assertEquals("Brightness: 331.6\nRadiative power: 24.7\nConfidence: 86.0\nSatellite: Terra",
                ((TextView) popup.findViewById(R.id.snippet)).getText().toString());
    }

    @Test
    public void zoomControlsHideWithTheirSetting() {
        setPref("DONT_SHOW_WEBVIEW_ZOOM_CONTROLS", true);
        launch();
        assertFalse(MapActivity.theMap.getUiSettings().isZoomControlsEnabled());
    }

    @Test
    public void mapStyleChoiceIsAppliedAndKeptForTheNextStart() throws Exception {
        MapActivity activity = launch();

        shadowOf(activity).clickMenuItem(R.id.menu_mapstyle);
        idleUntil(() -> ShadowDialog.getLatestDialog() != null);
        // Item 2 gives MAP_TYPE_HYBRID, which is 4, while MAP_TYPE stores 2, so the preference
        // holds the list position, not the map type constant.
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(2);

        assertEquals(GoogleMap.MAP_TYPE_HYBRID, MapActivity.theMap.getMapType());
        assertEquals(2, PreferenceManager.getDefaultSharedPreferences(activity).getInt("MAP_TYPE", -1));
        // A second launch must read MAP_TYPE back and apply it.
        launch();
        assertEquals(GoogleMap.MAP_TYPE_HYBRID, MapActivity.theMap.getMapType());
    }

    @Test
    public void howtosMenuOpensTheHowtoText() {
        MapActivity activity = launch();

        shadowOf(activity).clickMenuItem(R.id.menu_howtos);

        assertEquals(HowtosActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // getNextStartedActivity only returns the recorded intent, so the how-to screen is built
        // separately to read its text.
        HowtosActivity howtos = Robolectric.buildActivity(HowtosActivity.class).setup().get();
        ViewGroup scroll = (ViewGroup) ((ViewGroup) howtos.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(howtos.getString(R.string.howtos_text), ((TextView) scroll.getChildAt(0)).getText().toString());
    }
}
