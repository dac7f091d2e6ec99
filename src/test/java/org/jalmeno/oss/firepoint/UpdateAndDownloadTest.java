/*
 * Runs MapActivity's update check and downloads against FireDataServer, which serves
 * stubs/server/data; the tests request the fire data URL and expect that server's answers. A check
 * has decided once it logs under the tag "firepoint file". A download is complete when the marker
 * count is reached, the cached CSV matches the served file byte for byte, and LAST_UPDATE holds
 * the served Last-Modified. Tests that set NOTIFY skip the check and download through the refresh
 * menu instead.
 */
package org.jalmeno.oss.firepoint;

import static org.jalmeno.oss.firepoint.AppRun.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.sun.net.httpserver.HttpsServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.net.URL;
import java.nio.file.Files;

import standin.FireDataServer;

/** The update check and the download, against the stand-in of the fire data server. */
@RunWith(RobolectricTestRunner.class)
public class UpdateAndDownloadTest {
    /**
     * This is the base of the per-region files; a region name plus _24h.csv completes a file's
     * address.
     */
    private static final String URL = "https://firms.modaps.eosdis.nasa.gov/active_fire/text/";
    private static final File DATA = new File("stubs/server/data");

    private HttpsServer server;
    private SharedPreferences prefs;

    @Before
    public void startServer() throws Exception {
        server = FireDataServer.start(DATA);
        prefs = PreferenceManager.getDefaultSharedPreferences(app());
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    private static String lastModified(String region) throws Exception {
        // A fresh request to the server, so expectations use the header as served rather than a
        // fixed date.
        return new URL(URL + region + "_24h.csv").openConnection().getHeaderField("Last-Modified");
    }

    /** Starts the map and waits until its update check has decided. */
    private static Dialog dialogAfterCheck() throws Exception {
        launch();
        // The dialog is read only after this log line exists; a null result then means no offer
        // was made.
        idleUntil(() -> !ShadowLog.getLogsForTag("firepoint file").isEmpty());
        return ShadowDialog.getLatestDialog();
    }

    private void assertDownloaded(String region, int fires) throws Exception {
        idleUntil(() -> ShadowDialog.getLatestDialog() instanceof ProgressDialog);
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress instanceof ProgressDialog);
        idleUntil(() -> MapActivity.theMap.getMarkers().size() == fires);
        // Once the markers are in, the progress dialog must already be dismissed.
        assertFalse(progress.isShowing());
        assertArrayEquals(Files.readAllBytes(new File(DATA, region + "_24h.csv").toPath()),
                Files.readAllBytes(cachedCsv().toPath()));
        // This is the value a later check compares against, as upToDateDataIsNotOffered shows.
        assertEquals(lastModified(region), prefs.getString("LAST_UPDATE", null));
        assertEquals(fires, MapActivity.theMap.getMarkers().size());
    }

    @Test
    public void firstStartOffersTheDownloadAndItFillsTheMap() throws Exception {
        AlertDialog offer = (AlertDialog) dialogAfterCheck();
        assertTrue(offer.isShowing());

        offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        // Europe is the default region, and its served file holds three fires.
        assertDownloaded("Europe", 3);
    }

    @Test
    public void upToDateDataIsNotOffered() throws Exception {
        prefs.edit().putString("LAST_UPDATE", lastModified("Europe")).commit();
        assertNull(dialogAfterCheck());
    }

    @Test
    public void noCheckWhenNotifyIsSet() throws Exception {
        setPref("NOTIFY", true);
        launch();
        // This always waits the whole five seconds, giving a check time to run if one had started.
        idleUntil(() -> false);
        assertTrue(ShadowLog.getLogsForTag("firepoint file").isEmpty());
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void noOfferWhenTheServerIsDown() throws Exception {
        server.stop(0);
        assertNull(dialogAfterCheck());
    }

    @Test
    public void refreshMenuDownloadsTheChosenRegion() throws Exception {
        setPref("NOTIFY", true);
        // The stored region names the served file, and South_America's file holds two fires.
        prefs.edit().putString("REGION", "South_America").commit();
        MapActivity activity = launch();

        shadowOf(activity).clickMenuItem(R.id.menu_refresh_points);

        assertDownloaded("South_America", 2);
    }

    @Test
    public void cancellingTheProgressDialogCancelsTheDownload() throws Exception {
        setPref("NOTIFY", true);
        MapActivity activity = launch();

        shadowOf(activity).clickMenuItem(R.id.menu_refresh_points);
        // Cancelling must stop the task, so neither LAST_UPDATE is stored nor any marker added,
        // even after the full wait.
        ShadowDialog.getLatestDialog().cancel();
        idleUntil(() -> false);

        assertFalse(prefs.contains("LAST_UPDATE"));
        assertTrue(MapActivity.theMap.getMarkers().isEmpty());
    }

    @Test
    public void outdatedWhenTheDatesDifferOrOneIsMissing() throws Exception {
        String europe = URL + "Europe_24h.csv";
        // doInBackground is called directly, so the check runs on the test thread and returns its
        // boolean. The same header means current, while another date or the unparseable "no" means
        // outdated.
        assertFalse(new IsDataOutdated(app(), lastModified("Europe")).doInBackground(europe));
        assertTrue(new IsDataOutdated(app(), "Mon, 01 Jan 2024 00:00:00 GMT").doInBackground(europe));
        assertTrue(new IsDataOutdated(app(), "no").doInBackground(europe));
        // Alaska's served header differs from Europe's, so Europe's header counts as outdated for
        // it.
        assertTrue(new IsDataOutdated(app(), lastModified("Europe")).doInBackground(URL + "Alaska_24h.csv"));
    }
}
