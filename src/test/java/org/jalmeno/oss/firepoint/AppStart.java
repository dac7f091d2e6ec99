/*
 * Sets the log stream, starts FireDataServer on stubs/server/data, launches the app, prints the
 * options menu, and taps Download only when the latest dialog is a showing AlertDialog. The server
 * is stopped in finally, so a failure at any step still shuts it down.
 */
package org.jalmeno.oss.firepoint;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.Menu;
import android.view.Window;

import com.sun.net.httpserver.HttpsServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.io.File;

import standin.FireDataServer;

/**
 * The app's start, not a test: with the stand-in fire data server running, its host, Robolectric,
 * launches MapActivity by the launcher's intent and prints the app's log and what the stand-in map
 * draws. Where the update dialog shows, the start taps its Download, as a user would. The README
 * tells how to run it; the test command leaves it out.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() throws Exception {
        // Set before launch so that every log line of the start, including the map's, reaches
        // standard output.
        ShadowLog.stream = System.out;
        HttpsServer server = FireDataServer.start(new File("stubs/server/data"));
        try {
            MapActivity activity = AppRun.launch();
            // Ends when any dialog exists or time runs out; when the data is current no dialog
            // comes, and the code below copes with that.
            AppRun.idleUntil(() -> ShadowDialog.getLatestDialog() != null);
            // The host asks for the options menu as the activity's window does, and prints it.
            Menu menu = new RoboMenu(activity);
            // For the options-panel feature, Activity.onCreatePanelMenu calls onCreateOptionsMenu,
            // which fills the menu.
            activity.onCreatePanelMenu(Window.FEATURE_OPTIONS_PANEL, menu);
            for (int i = 0; i < menu.size(); i++) {
                System.out.println("menu: " + menu.getItem(i).getTitle());
            }
            Dialog dialog = ShadowDialog.getLatestDialog();
            if (dialog instanceof AlertDialog && dialog.isShowing()) {
                System.out.println("dialog: " + activity.getString(R.string.updates_available) + " -> Download");
                ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
                // A finished download puts fires on the map; if none appear within five seconds,
                // the run simply ends.
                AppRun.idleUntil(() -> !MapActivity.theMap.getMarkers().isEmpty());
            }
        } finally {
            server.stop(0);
        }
    }
}
