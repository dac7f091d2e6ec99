/*
 * Checks what MapActivity does with the device location, starting from one cached fire at 38.412,
 * 23.671. NOTIFY is set, under which the start makes no update check. Fixes go through
 * Robolectric's LocationManager shadow. A fix simulated before launch is read at start, while one
 * simulated after launch must still trigger the nearby-fire check.
 */
package org.jalmeno.oss.firepoint;

import static org.jalmeno.oss.firepoint.AppRun.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.location.Location;
import android.location.LocationManager;

import com.google.android.gms.maps.model.CameraPosition;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.List;

/** The phone's location: the map's camera and the nearby-fire notification. */
@RunWith(RobolectricTestRunner.class)
public class LocationTest {

    @Before
    public void writeFire() throws Exception {
        setPref("NOTIFY", true);
        writeCsv("38.412,23.671,331.6,1.1,1.0,2026-12-15,0935,T,86,6.0NRT,298.4,24.7");
        // Each test is a new run of the app, so the nearby-fire reference starts again at 99 km.
        Field reference = MapActivity.class.getDeclaredField("previousCalculatedDistance");
        reference.setAccessible(true);
        reference.setDouble(null, 99);
    }

    /** A fix from GPS, which is the best provider here. */
    private static void fix(double latitude, double longitude) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        location.setTime(System.currentTimeMillis());
        shadowOf(app().getSystemService(LocationManager.class)).simulateLocation(location);
    }

    private static List<Notification> notifications() {
        return shadowOf(app().getSystemService(NotificationManager.class)).getAllNotifications();
    }

    private static String notificationText() {
        // Exactly one notification is required first, so a duplicate for the same fire fails here.
        assertEquals(1, notifications().size());
        return notifications().get(0).extras.getCharSequence(Notification.EXTRA_TEXT).toString();
    }

    @Test
    public void startCentersTheMapOnTheLastFix() {
        fix(38.65, 23.671);
        launch();

        CameraPosition camera = MapActivity.theMap.getCameraPosition();
        assertEquals(38.65, camera.target.latitude, 1e-9);
        assertEquals(23.671, camera.target.longitude, 1e-9);
        assertEquals(8, camera.zoom, 0);
    }

    @Test
    public void startWithoutAFixSaysSo() {
        launch();
        // No fix was simulated, so there is no last known location and the start shows this toast.
        assertEquals(app().getString(R.string.unable_to_get_location), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void fireWithin100KmIsNotifiedAndItsNotificationOpensTheMap() throws Exception {
        // The fix is 0.238° of latitude north of the fire on the same longitude: 0.238 × about 111
        // km ≈ 26.4 km, shown as 26.
        fix(38.65, 23.671);
        launch();

        assertEquals("There is a fire 26 km from you", notificationText());
        // Sending the PendingIntent records the started activity on the application's shadow, and
        // that activity must be MapActivity.
        notifications().get(0).contentIntent.send();
        assertEquals(MapActivity.class.getName(),
                shadowOf(app()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void distanceIsInMilesWithTheUsSystem() {
        setPref("US_SYSTEM", true);
        fix(38.65, 23.671);
        launch();

        // The same 26.4 km is about 16.4 miles, shown as 16.
        assertEquals("There is a fire 16 miles from you", notificationText());
    }

    @Test
    public void noNotificationWhenSwitchedOffOrOver100KmAway() {
        // 41.0 is 2.588° north of the fire, about 288 km, which is past the 100 km limit.
        fix(41.0, 23.671);
        launch();
        assertTrue(notifications().isEmpty());

        // This is a second launch in the same test. The fix is now 26 km away, so only
        // DONT_DETECT_NEARBY_FIRES can keep the list empty.
        setPref("DONT_DETECT_NEARBY_FIRES", true);
        fix(38.65, 23.671);
        launch();
        assertTrue(notifications().isEmpty());
    }

    @Test
    public void fixAfterTheStartIsCheckedForNearbyFires() throws Exception {
        launch();
        assertTrue(notifications().isEmpty());

        fix(38.65, 23.671);
        // The notification appears only after the looper is turned, so the test waits for it.
        idleUntil(() -> !notifications().isEmpty());

        assertEquals("There is a fire 26 km from you", notificationText());
    }
}
