/*
 * Shows a settings screen loaded from a resource and keeps the REGION list entry's summary set to
 * the readable name of the stored region code. On creation it registers as a preference-change
 * listener and sets the summary once. Each later change to REGION recomputes the summary, and the
 * listener is removed when the activity is destroyed.
 */
package org.jalmeno.oss.firepoint;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.ListPreference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.view.MenuItem;

public class PreferencesActivity extends PreferenceActivity
        implements SharedPreferences.OnSharedPreferenceChangeListener
{
    @Override
    @SuppressWarnings("deprecation")
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Shows the up arrow, whose tap arrives in onOptionsItemSelected as android.R.id.home.
        getActionBar().setDisplayHomeAsUpEnabled(true);

        addPreferencesFromResource(R.layout.activity_preferences);
        SharedPreferences sp = getPreferenceScreen().getSharedPreferences();
        // Registered so the summary follows later changes to REGION, not only the value present
        // when the screen opens; unregistered in onDestroy.
        sp.registerOnSharedPreferenceChangeListener(this);

        setRegionChooserSummary();
    }

    @Override
    @SuppressWarnings("deprecation")
    protected void onDestroy() {
        getPreferenceScreen().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);
        super.onDestroy();
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sp, String key) {
        // Changes to other keys leave the summary alone.
        if (key.equals("REGION")) {
            setRegionChooserSummary();
        }
    }

    @SuppressWarnings("deprecation")
    private void setRegionChooserSummary() {
        // "Europe" is used when REGION has never been saved.
        String regionName = PreferenceManager.getDefaultSharedPreferences(this).getString("REGION", "Europe");

        // Find the position of the stored region code to show its human-readable name
        String[] regionsCodeNames = getResources().getStringArray(R.array.regions_values);
        int selectedIndex;
        // After the loop, selectedIndex is the first matching position, so with codes {A, B, C}
        // and stored B it is 1.
        for (selectedIndex = 0; selectedIndex < regionsCodeNames.length; selectedIndex++) {
            if (regionsCodeNames[selectedIndex].equals(regionName))
                break;
        }
        String[] regionsHumanNames = getResources().getStringArray(R.array.regions);
        // Relies on regions and regions_values listing the same regions in the same order, and on
        // the stored code being one of the values.
        String selectedText = regionsHumanNames[selectedIndex];

        ListPreference preference = (ListPreference) getPreferenceScreen().findPreference("REGION");
        preference.setSummary(selectedText);
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // Finishing returns to the screen below this one on the back stack.
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
