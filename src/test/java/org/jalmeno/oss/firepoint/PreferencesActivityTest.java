/*
 * Builds PreferencesActivity on its own. The region summary must show a readable name: Europe by
 * default, and South America once the stored value becomes South_America while the screen is open.
 * Each listed key must exist, and the home item must finish the activity.
 */
package org.jalmeno.oss.firepoint;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.preference.PreferenceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PreferencesActivityTest {

    @Test
    public void regionSummaryShowsTheRegionNameAndFollowsChanges() {
        PreferencesActivity activity = Robolectric.buildActivity(PreferencesActivity.class).setup().get();
        assertEquals("Europe", activity.findPreference("REGION").getSummary());

        PreferenceManager.getDefaultSharedPreferences(activity).edit().putString("REGION", "South_America").commit();
        assertEquals("South America", activity.findPreference("REGION").getSummary());

        for (String key : new String[] {"CONFIDENCE", "ADD_FAKE_POINT_NEAR_LOCATION", "NOTIFY",
                "DONT_DETECT_NEARBY_FIRES", "DONT_SHOW_WEBVIEW_ZOOM_CONTROLS", "US_SYSTEM"}) {
            assertNotNull(key, activity.findPreference(key));
        }
        shadowOf(activity).clickMenuItem(android.R.id.home);
        assertTrue(activity.isFinishing());
    }
}
