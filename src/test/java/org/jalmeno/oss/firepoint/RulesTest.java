/*
 * Exercises CSVParser, FireRecord and CountDistance directly, without launching the map, on a CSV
 * built to hit each boundary.
 */
package org.jalmeno.oss.firepoint;

import static org.jalmeno.oss.firepoint.AppRun.*;
import static org.junit.Assert.*;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The rules that the map, the popup and the nearby check rest on. */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {

    @Before
    public void setUp() throws Exception {
        MapActivity.cont = app();
        // The confidences 86 and 50 are kept and 49.9 is not, so the threshold is inclusive at 50;
        // the row with "broken" as longitude cannot be parsed and is dropped.
        writeCsv(HEADER,
                "38.4,23.6,331.6,1.1,1.0,2026-12-15,0935,T,86,6.0NRT,298.4,24.7",
                "40.2,-3.5,309.8,1.0,1.0,2026-12-15,1240,A,49.9,6.0NRT,291.2,9.3",
                "45.1,10.2,318.2,1.2,1.1,2026-12-15,1245,A,50,6.0NRT,293.7,15.8",
                "46.0,broken,318.2,1.2,1.1,2026-12-15,1245,A,50,6.0NRT,293.7,15.8");
    }

    private static List<Double> latitudes(List<FireRecord> records) {
        List<Double> latitudes = new ArrayList<>();
        for (FireRecord record : records) {
            latitudes.add(record.latitude);
        }
        return latitudes;
    }

    @Test
    public void parserSkipsHeaderAndBadRowsAndFiltersByConfidence() {
        // The header and the broken row are skipped, so three of the five lines remain.
        assertEquals(Arrays.asList(38.4, 40.2, 45.1), latitudes(new CSVParser().parseCSV(app())));

        setPref("CONFIDENCE", true);
        // With CONFIDENCE on, 40.2 (confidence 49.9) goes and 45.1 (exactly 50) stays.
        assertEquals(Arrays.asList(38.4, 45.1), latitudes(new CSVParser().parseCSV(app())));
    }

    @Test
    public void demoPointIsAddedNearAGivenLocationOnly() {
        setPref("ADD_FAKE_POINT_NEAR_LOCATION", true);

        // A location of 50.0, 20.0 gives a demo point offset by 0.009 in both coordinates,
        // appended after the three parsed rows.
        List<FireRecord> near = new CSVParser().parseCSV(app(), 50.0, 20.0);
        assertEquals(4, near.size());
        FireRecord demo = near.get(3);
        assertEquals(50.009, demo.latitude, 1e-9);
        assertEquals(20.009, demo.longitude, 1e-9);
        assertEquals(app().getString(R.string.demo_point), demo.getTitle());
        // Without a location, the one-argument parse adds no demo point even though the preference
        // is on.
        assertEquals(3, new CSVParser().parseCSV(app()).size());
    }

    @Test
    public void parserGivesNullWithoutAFile() {
        // delete must succeed, so the file surely existed; then the parser must give null, not an
        // empty list.
        assertTrue(cachedCsv().delete());
        assertNull(new CSVParser().parseCSV(app()));
    }

    @Test
    public void satelliteCodesNameTheSatellite() {
        String[] codes = {"A", "t", "N"};
        String[] names = {"Aqua", "Terra", "unknown"};
        for (int i = 0; i < codes.length; i++) {
            // The code match ignores case ("t" gives Terra), and any other code gives "unknown".
            FireRecord record = new FireRecord(app(), 1, 2, 300, "2026-12-15", codes[i], 80, 10);
            assertTrue(record.getSnippet(), record.getSnippet().endsWith("\nSatellite: " + names[i]));
        }
    }

    @Test
    public void nearestFireIsChosenAndNoFireGivesMinusOne() {
        List<FireRecord> fires = new CSVParser().parseCSV(app());
        // From 40.4, -3.7 to 40.2, -3.5: 0.2° of latitude is about 22 km and 0.2° of longitude at
        // that latitude about 17 km, so about 28 km in all.
        CountDistance fromMadrid = new CountDistance(40.4, -3.7, fires);

        double km = fromMadrid.calculate();

        assertEquals(40.2, fromMadrid.nearestPointLatitude, 1e-9);
        assertTrue(String.valueOf(km), km > 20 && km < 30);
        // An empty list and a null list both give -1, which no real distance can be.
        assertEquals(-1, new CountDistance(40.4, -3.7, new ArrayList<FireRecord>()).calculate(), 0);
        assertEquals(-1, new CountDistance(40.4, -3.7, null).calculate(), 0);
    }
}
