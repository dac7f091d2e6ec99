package org.jalmeno.oss.firepoint;

import android.view.Menu;
import android.view.Window;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowLog;

/**
 * The app's start, not a test: its host, Robolectric, launches MapActivity by the launcher's
 * intent and prints the app's log and what the stand-in map draws. The README tells how to run it;
 * the test command leaves it out.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() throws Exception {
        ShadowLog.stream = System.out;
        MapActivity activity = AppRun.launch();
        AppRun.idleUntil(() -> false);
        // The host asks for the options menu as the activity's window does, and prints it.
        Menu menu = new RoboMenu(activity);
        activity.onCreatePanelMenu(Window.FEATURE_OPTIONS_PANEL, menu);
        for (int i = 0; i < menu.size(); i++) {
            System.out.println("menu: " + menu.getItem(i).getTitle());
        }
    }
}
