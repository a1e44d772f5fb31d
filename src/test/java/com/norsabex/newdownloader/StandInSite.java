package com.norsabex.newdownloader;

import android.Manifest;
import android.app.Application;
import android.os.Looper;

import androidx.preference.PreferenceManager;

import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import instagram.InstagramServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the stand-in site over src/test/resources/site, points the app's "site" setting at it
 * and grants the storage permission, as a user tapping Allow would.
 */
public final class StandInSite {

    public static InstagramServer start(int port) throws IOException {
        InstagramServer server = new InstagramServer(new File("src/test/resources/site"), port).start();
        Application app = RuntimeEnvironment.getApplication();
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("site", server.getBaseUrl()).commit();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        return server;
    }

    /** Lets the main looper and the site's threads run, up to times rounds, until done. */
    public static void waitFor(BooleanSupplier done, int times) {
        for (int i = 0; i < times && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    public static String link(InstagramServer server, String shortcode) {
        return server.getBaseUrl() + "p/" + shortcode + "/";
    }
}
