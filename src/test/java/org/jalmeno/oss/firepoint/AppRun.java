/*
 * Holds helpers shared by the Robolectric tests and AppStart: launching MapActivity with the
 * package's launch intent, turning the main looper while AsyncTask work finishes, and writing the
 * preferences and cached CSV that the app reads. Tests write these before launch so that the
 * starting activity sees them.
 */
package org.jalmeno.oss.firepoint;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.function.BooleanSupplier;

/**
 * Runs the app as its host does: MapActivity launched by the launcher's intent, and the main
 * looper turned while its background work ends.
 */
final class AppRun {

    /** The feed's header row, which the parser skips. */
    static final String HEADER = "latitude,longitude,brightness,scan,track,acq_date,acq_time,satellite,confidence,version,bright_t31,frp";

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    static MapActivity launch() {
        Intent launcher = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
        // setup() runs create, start, post-create, resume and visible, so the activity is on
        // screen when this returns.
        return Robolectric.buildActivity(MapActivity.class, launcher).setup().get();
    }

    /** Turns the main looper until done holds or about five seconds have passed. */
    static void idleUntil(BooleanSupplier done) throws InterruptedException {
        // The sleep gives background threads time between idles. The loop ends quietly on timeout,
        // so callers assert afterwards, and idleUntil(() -> false) always waits the full time.
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
    }

    static void setPref(String key, boolean value) {
        // commit writes synchronously, so the value is stored before the next launch.
        PreferenceManager.getDefaultSharedPreferences(app()).edit().putBoolean(key, value).commit();
    }

    static File cachedCsv() {
        File cache = app().getExternalCacheDir();
        return new File(cache != null ? cache : app().getCacheDir(), "firepoint.csv");
    }

    static void writeCsv(String... rows) throws IOException {
        try (FileWriter writer = new FileWriter(cachedCsv())) {
            for (String row : rows) {
                // FileWriter replaces the file, and every row, the last one included, ends in a
                // newline.
                writer.write(row + "\n");
            }
        }
    }
}
