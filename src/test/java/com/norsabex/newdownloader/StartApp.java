/*
 * Starts MainActivity under Robolectric with real native drawing on a 360x640 dp xhdpi screen,
 * against the local Instagram server. It opens the activity with a launcher intent, or with a text
 * share when the link property is set, then lets it run for about five seconds. Each new toast is
 * printed, then the dialog fragments still attached. Finally the window is drawn into a PNG and
 * the server is stopped.
 */
package com.norsabex.newdownloader;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import instagram.InstagramServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app as its launcher icon does, with the stand-in site running on port -Dport
 * (8765) and the storage permission granted; -Dlink shares that text into it as ACTION_SEND.
 * Prints what it shows and saves the screen to target/screen.png. Not part of the test run:
 * mvn test -Dtest=StartApp.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

    @Test
    public void start() throws Exception {
        // Integer.getInteger reads the system property "port", and 8765 is used when it is absent.
        InstagramServer server = StandInSite.start(Integer.getInteger("port", 8765));
        System.out.println("stand-in site: " + server.getBaseUrl());
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClass(RuntimeEnvironment.getApplication(), MainActivity.class);
        // An empty or absent link keeps the launcher intent.
        String link = System.getProperty("link", "");
        if (!link.isEmpty()) {
            intent = new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, link)
                    .setClass(RuntimeEnvironment.getApplication(), MainActivity.class);
        }
        FragmentActivity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        int toasts = 0;
        // 50 rounds of 100 ms of looper time and 100 ms of sleep make about 5 s. When several
        // toasts appear in one round, only the latest is printed.
        for (int i = 0; i < 50; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(100);
            if (ShadowToast.shownToastCount() > toasts) {
                toasts = ShadowToast.shownToastCount();
                System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
            }
        }
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof DialogFragment) {
                System.out.println("dialog: " + fragment.getClass().getSimpleName());
            }
        }
        View screen = activity.getWindow().getDecorView();
        // At xhdpi (2x), the decor view is about 720x1280 px. NATIVE graphics mode makes draw
        // produce real pixels.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        File png = new File("target/screen.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen: " + png.getAbsolutePath());
        server.stop();
    }
}
