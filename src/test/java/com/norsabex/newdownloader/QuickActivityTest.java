/*
 * Drives QuickActivity the way a share from another app does, with an ACTION_SEND text intent,
 * against the InstagramServer from StandInSite.start, which each test gets fresh and stops
 * afterwards. share builds the activity and records every later text of the sheet's button in
 * texts. await pumps the main looper until a condition holds, and download uses both to wait for
 * the finished state and check the stored rows and files. The server's requests list, whose
 * entries join the requested path and the sent cookie with '|', shows which calls the activity
 * made and with what login.
 */
package com.norsabex.newdownloader;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.preference.PreferenceManager;

import com.norsabex.newdownloader.Room.Content;
import com.norsabex.newdownloader.Room.ContentDatabase;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import instagram.InstagramServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class QuickActivityTest {

    private InstagramServer server;
    /**
     * Texts shown by the sheet's button after the listener is attached, in order; tests compare
     * the whole sequence, so it is cleared between two downloads in one test.
     */
    private final List<String> texts = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        server = StandInSite.start(0);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private QuickActivity share(String link) {
        Intent intent = new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, link);
        // Only create and start run here, so the checks below see the sheet before any download
        // result arrives, and the listener catches every later button change.
        ActivityController<QuickActivity> controller = Robolectric.buildActivity(QuickActivity.class, intent).create().start();
        QuickActivity activity = controller.get();
        assertEquals(View.VISIBLE, sheet(activity).findViewById(R.id.loadbar).getVisibility());
        assertEquals(View.GONE, sheet(activity).findViewById(R.id.download_container).getVisibility());
        button(activity).addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int a, int b, int c) { }
            public void onTextChanged(CharSequence s, int a, int b, int c) { texts.add(s.toString()); }
            public void afterTextChanged(Editable s) { }
        });
        controller.postCreate(null).resume().visible();
        return activity;
    }

    private static Dialog sheet(QuickActivity activity) {
        // The download sheet is the dialog of the fragment tagged "quick"; requireDialog throws if
        // that fragment has no dialog.
        return ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("quick")).requireDialog();
    }

    private static Button button(QuickActivity activity) {
        return sheet(activity).findViewById(R.id.hide_button_in_downloadsheet);
    }

    /** Runs the main looper one task at a time until done, so a test can act between two tasks. */
    private static void await(BooleanSupplier done) throws InterruptedException {
        // Gives up after 20 seconds (20_000_000_000 ns); when the looper is idle it sleeps 20 ms
        // so work on other threads can post results before the next check.
        for (long end = System.nanoTime() + 20_000_000_000L; !done.getAsBoolean() && System.nanoTime() < end; ) {
            if (shadowOf(Looper.getMainLooper()).isIdle()) Thread.sleep(20);
            else shadowOf(Looper.getMainLooper()).runOneTask();
        }
        // A timeout does not pass silently: the condition is asked once more and the test fails if
        // it still does not hold.
        assertTrue(done.getAsBoolean());
    }

    private static List<Content> rows(String shortcode) {
        return ContentDatabase.getInstance(RuntimeEnvironment.getApplication()).contentDAO().getContentsWithOneRequest(shortcode);
    }

    private QuickActivity download(String shortcode, String... files) throws Exception {
        QuickActivity activity = share(StandInSite.link(server, shortcode));
        // Requires both the button reading "Open" and one stored row per expected file, so neither
        // alone ends the wait.
        await(() -> button(activity).getText().toString().equals("Open") && rows(shortcode).size() == files.length);
        assertEquals(View.GONE, sheet(activity).findViewById(R.id.loadbar).getVisibility());
        assertEquals(View.VISIBLE, sheet(activity).findViewById(R.id.download_container).getVisibility());
        List<Content> rows = rows(shortcode);
        // Rows are compared in order with the expected names, each given as parent folder and file
        // name, e.g. a row pointing at .../InstagramDownloader/IMG1.jpg yields
        // "InstagramDownloader/IMG1.jpg".
        for (int i = 0; i < files.length; i++) {
            File file = new File(rows.get(i).getUri());
            assertEquals(files[i], file.getParentFile().getName() + "/" + file.getName());
            assertTrue(file.isFile());
        }
        return activity;
    }

    @Test
    public void sharedImageDownloadsAndOpenStartsTheApp() throws Exception {
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean("logged", true).putString("cookie", "sessionid=7").commit();
        QuickActivity activity = download("IMG1", "InstagramDownloader/IMG1.jpg");
        // With a login stored, the post is fetched with that cookie: the entry is the post path
        // plus "|sessionid=7".
        assertTrue(server.requests.contains("/instagram.com/p/IMG1/?__a=1|sessionid=7"));
        assertEquals("alice", ((TextView) sheet(activity).findViewById(R.id.username_in_downloadsheet)).getText().toString());
        assertEquals("[Hide(100%), Open]", texts.toString());

        button(activity).performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());

        // Still logged in, a private link is fetched straight as a post with the cookie, unlike
        // the not-logged test below, which asks for the account instead.
        share(StandInSite.link(server, "privatePostShortcodeOfThirtyOne1"));
        await(() -> server.requests.contains("/instagram.com/p/privatePostShortcodeOfThirtyOne1/?__a=1|sessionid=7"));
    }

    @Test
    public void sharedVideoAndSidecarDownloadEveryFile() throws Exception {
        download("VID1", "InstagramDownloader/VID1.mp4");
        texts.clear();
        download("SIDE1", "InstagramDownloader/SIDE1a.jpg", "InstagramDownloader/SIDE1b.mp4", "InstagramDownloader/SIDE1c.jpg");
        // Three files report progress in thirds, truncated: 1/3 gives 33%, 2/3 gives 66% (not 67),
        // 3/3 gives 100%.
        assertEquals("[Hide(33%), Hide(66%), Hide(100%), Open]", texts.toString());
    }

    @Test
    public void downloadErrorsShowTheirMessageAndTheButtonOnlyCloses() throws Exception {
        QuickActivity activity = share(StandInSite.link(server, "MISS1"));
        await(() -> ShadowToast.showedToast("Server error"));
        button(activity).performClick();
        assertTrue(activity.isFinishing());
        assertNull(shadowOf(activity).getNextStartedActivity());
        // The sheet's fragment goes away later rather than at once, so its removal is awaited
        // instead of asserted.
        await(() -> activity.getSupportFragmentManager().findFragmentByTag("quick") == null);

        share(StandInSite.link(server, "DEAD1"));
        await(() -> ShadowToast.showedToast("Connection error"));
    }

    private static Dialog userSheet(QuickActivity activity) throws InterruptedException {
        // The account sheet is taken to be whichever dialog is newest once it is no longer the
        // download sheet.
        await(() -> ShadowDialog.getLatestDialog() != sheet(activity));
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void privateLinkWhenNotLoggedShowsTheAccountAndItsLoginIsStored() throws Exception {
        QuickActivity activity = share(StandInSite.link(server, "privatePostShortcodeOfThirtyOne1"));
        Dialog dialog = userSheet(activity);
        // Not logged in, the activity asks for the account page instead, with no cookie, so the
        // entry ends in "|null".
        assertTrue(server.requests.contains("/instagram.com/alice/?__a=1|null"));
        assertEquals("alice", ((TextView) dialog.findViewById(R.id.title_in_access)).getText().toString());
        assertEquals("Alice A", ((TextView) dialog.findViewById(R.id.fullname_in_sheet)).getText().toString());

        dialog.findViewById(R.id.login_button_in_access).performClick();
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Web.class.getName(), started.intent.getComponent().getClassName());
        // Login opens Web for a result with request code 1, and the account sheet is already
        // closed.
        assertEquals(1, started.requestCode);
        assertFalse(dialog.isShowing());

        // The cookie returned under "cookiesfromweb" is stored as the "cookie" preference, and
        // "logged" is set to true.
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK, new Intent().putExtra("cookiesfromweb", "sessionid=9"));
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(activity);
        assertEquals("sessionid=9", preferences.getString("cookie", "null"));
        assertTrue(preferences.getBoolean("logged", false));
        assertTrue(ShadowToast.showedToast("Access completed"));
    }

    @Test
    public void privateLinkFailures() throws Exception {
        Dialog dialog = userSheet(share(StandInSite.link(server, "privatePostShortcodeOfThirtyOne2")));
        assertTrue(dialog.isShowing());
        // For this link the account sheet still opens, but its title stays hidden.
        assertEquals(View.GONE, dialog.findViewById(R.id.title_in_access).getVisibility());

        share("http://127.0.0.1:1/instagram.com/p/privatePostShortcodeOfThirtyOne1/");
        await(() -> ShadowToast.showedToast("Connection failed"));
    }
}
