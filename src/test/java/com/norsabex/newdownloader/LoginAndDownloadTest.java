/*
 * Drives MainActivity end to end under Robolectric against an InstagramServer started fresh for
 * each test from StandInSite. The tests cover logging in through Web, downloading a sidecar, an
 * image and a video post from a shared link, the paste button and the typed field, refusing links
 * from other sites, a missing storage permission, a private post that asks for a new login, and
 * network or media failures. Checks read the server's request log, dialogs, toasts, files under
 * the app's external files dir and rows in content_table. Results arrive asynchronously, so the
 * helpers poll with waitFor.
 */
package com.norsabex.newdownloader;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.preference.PreferenceManager;

import com.norsabex.newdownloader.DilaogsFragments.ContentFragment;
import com.norsabex.newdownloader.DilaogsFragments.PrivateUserFragment;
import com.norsabex.newdownloader.Room.ContentDatabase;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import instagram.InstagramServer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static com.norsabex.newdownloader.StandInSite.waitFor;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LoginAndDownloadTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The default preferences are where the app reads "logged" and "cookie" and where it stores
     * them after a login.
     */
    private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
    private InstagramServer server;

    @Before
    public void setUp() throws Exception {
        // A fresh server per test keeps each test's request log separate; tearDown stops it.
        server = StandInSite.start(0);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void linkWithoutLoginOpensLoginPageAndStoresItsSessionCookie() {
        MainActivity main = start(StandInSite.link(server, "IMG1"));
        // A shared link while logged out brings up the "access" dialog instead of fetching the
        // post.
        Dialog access = dialog(main, "access");
        access.findViewById(R.id.login_button_in_access).performClick();
        ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(Web.class.getName(), started.intent.getComponent().getClassName());
        // The login is started for a result; receiveResult below finds this same request again by
        // its intent.
        assertEquals(1, started.requestCode);

        Web web = Robolectric.buildActivity(Web.class, started.intent).setup().get();
        // Web sets its WebView as the whole content, so it is the first child of
        // android.R.id.content.
        WebView page = (WebView) ((ViewGroup) web.findViewById(android.R.id.content)).getChildAt(0);
        String url = shadowOf(page).getLastLoadedUrl();
        assertEquals(server.getBaseUrl() + "accounts/login/", url);
        shadowOf(page).getWebViewClient().onPageFinished(page, url);
        // A page finished with no session cookie must leave Web open.
        assertFalse(web.isFinishing());
        CookieManager.getInstance().setCookie(url, "sessionid=42");
        shadowOf(page).getWebViewClient().onPageFinished(page, url);
        // Once a cookie containing "sessionid" exists for the url, the next finished page returns
        // it and closes Web.
        assertTrue(web.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(web).getResultCode());

        // Delivers Web's result to main as if it had returned, so main stores the cookie, sets
        // "logged" and shows the toast.
        shadowOf(main).receiveResult(started.intent, Activity.RESULT_OK, shadowOf(web).getResultIntent());
        assertEquals("sessionid=42", prefs.getString("cookie", null));
        assertTrue(prefs.getBoolean("logged", false));
        assertTrue(ShadowToast.showedToast(main.getString(R.string.acces_completed)));
        // Logging in alone sends nothing to the server; the shared link was not fetched at any
        // point.
        assertTrue(server.requests.isEmpty());
    }

    @Test
    public void downloadsSidecarSharedImagePastedAndVideoTyped() throws Exception {
        // Logged in first, so the shared link is fetched at once with the cookie "sessionid=7".
        logIn();
        start(StandInSite.link(server, "SIDE1"));
        Dialog sheet = sheet(null, "SIDE1", 3);
        assertEquals(Arrays.asList("carol", "Carol C", "Oslo", "Three files"), texts(sheet));
        List<String> expected = new ArrayList<>();
        // Rows are expected in the order c, b, a. The shortcode column holds the first six
        // characters, so "SIDE1c.jpg" gives "SIDE1c|<path>|sidecar|Oslo|Three files".
        for (String file : new String[]{"SIDE1c.jpg", "SIDE1b.mp4", "SIDE1a.jpg"}) {
            assertFile(file, file.toLowerCase());
            expected.add(file.substring(0, 6) + "|" + path(file) + "|sidecar|Oslo|Three files");
        }
        // rows orders by id, so this also checks that the three files were inserted in that order.
        assertEquals(expected, rows("SIDE1"));

        MainActivity main = clickWithClip(StandInSite.link(server, "IMG1"), R.id.paste_button);
        main.getSupportFragmentManager().executePendingTransactions();
        // The "wait" dialog shows while the request runs, and it is gone again once the sheet is
        // up.
        assertTrue(main.getSupportFragmentManager().findFragmentByTag("wait") != null);
        sheet = sheet(sheet, "IMG1", 1);
        assertEquals(Arrays.asList("alice", "Alice A", "Paris", "Hello #sun #sea"), texts(sheet));
        // The server logs each request as path|cookie: the post is fetched exactly once with the
        // session cookie, and the media file with no cookie.
        assertEquals(1, Collections.frequency(server.requests, "/instagram.com/p/IMG1/?__a=1|sessionid=7"));
        assertTrue(server.requests.contains("/instagram.com/media/img1.jpg|null"));
        // Taking a pasted link clears the clipboard to an empty string.
        assertEquals("", clip());
        assertNull(main.getSupportFragmentManager().findFragmentByTag("wait"));
        assertFile("IMG1.jpg", "img1.jpg");
        assertEquals(Arrays.asList("IMG1|" + path("IMG1.jpg") + "|image|Paris|Hello #sun #sea"), rows("IMG1"));
        sheet.findViewById(R.id.hide_button_in_downloadsheet).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ContentFragment content = (ContentFragment) main.getSupportFragmentManager().findFragmentByTag("hello");
        // The sheet's button, once it reads "Open (100%)", opens ContentFragment tagged "hello"
        // for the same post.
        assertEquals("IMG1", content.getArguments().getString("code"));

        ((EditText) main.findViewById(R.id.url_edittext)).setText(StandInSite.link(server, "VID1"));
        sheet = sheet(sheet, "VID1", 1);
        // A post with no location or caption shows empty text on the sheet but is stored as
        // "empty" in both columns.
        assertEquals(Arrays.asList("bob", "Bob B", "", ""), texts(sheet));
        assertFile("VID1.mp4", "vid1.mp4");
        assertEquals(Arrays.asList("VID1|" + path("VID1.mp4") + "|video|empty|empty"), rows("VID1"));

        // A saved post's link given by the fab is refused without a request.
        int sent = server.requests.size();
        clip(StandInSite.link(server, "IMG1"));
        main.findViewById(R.id.fab).performClick();
        assertTrue(ShadowToast.showedToast(main.getString(R.string.this_content_downloaded)));
        assertEquals("", clip());
        assertEquals(sent, server.requests.size());
    }

    @Test
    public void refusesOtherTextAndAsksForStoragePermission() {
        // A link on another host is refused with the url_noinsta toast.
        MainActivity main = clickWithClip("https://example.com/p/IMG1/", R.id.paste_button);
        assertTrue(ShadowToast.showedToast(main.getString(R.string.url_noinsta)));

        // Denying the permission before starting a fresh activity makes its start ask for it, with
        // request code 1.
        shadowOf(app).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        main = start(null);
        ShadowActivity.PermissionsRequest asked = shadowOf(main).getLastRequestedPermission();
        assertArrayEquals(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, asked.requestedPermissions);
        assertEquals(1, asked.requestCode);
        clip(StandInSite.link(server, "IMG1"));
        main.findViewById(R.id.paste_button).performClick();
        // A paste while the permission is still denied asks again, so a new request object
        // replaces the first.
        assertNotSame(asked, shadowOf(main).getLastRequestedPermission());
        // Simulates the user's denial, which should produce the permission_denied toast.
        main.onRequestPermissionsResult(1, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        assertTrue(ShadowToast.showedToast(main.getString(R.string.permission_denied)));
        // The condition never holds, so waitFor is expected to use its whole limit, giving any
        // stray request time to reach the server.
        waitFor(() -> false, 5);
        assertTrue(server.requests.isEmpty());
    }

    @Test
    public void closedAccountOnResumeShowsReloginSheet() {
        logIn();
        // The link is on the clipboard before the activity starts and no button is pressed, so the
        // request comes from the activity's own start.
        clip(server.getBaseUrl() + "p/privatePostShortcodeOfThirtyOne1/");
        MainActivity main = start(null);
        waitFor(() -> main.getSupportFragmentManager().findFragmentByTag("private") != null, 100);
        // Only the post itself is requested, with the cookie; no media is fetched for a private
        // post.
        assertEquals(Arrays.asList("/instagram.com/p/privatePostShortcodeOfThirtyOne1/?__a=1|sessionid=7"), server.requests);
        assertNull(main.getSupportFragmentManager().findFragmentByTag("wait"));
        Dialog sheet = dialog(main, "private");
        assertTrue(main.getSupportFragmentManager().findFragmentByTag("private") instanceof PrivateUserFragment);
        assertEquals(main.getString(R.string.relogging_title), ((TextView) sheet.findViewById(R.id.second)).getText().toString());
        // The relogin sheet's button starts Web for a result with the same request code as the
        // access dialog.
        sheet.findViewById(R.id.login_button_in_access).performClick();
        ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(Web.class.getName(), started.intent.getComponent().getClassName());
        assertEquals(1, started.requestCode);
    }

    @Test
    public void networkFailureOrMissingMediaFromFabShowsError() {
        // Nothing is expected to listen on port 1 of the loopback address, so the fab's request
        // fails to connect.
        MainActivity main = clickWithClip("http://127.0.0.1:1/instagram.com/p/GONE1/", R.id.fab);
        main.getSupportFragmentManager().executePendingTransactions();
        assertTrue(main.getSupportFragmentManager().findFragmentByTag("wait") != null);
        waitFor(() -> ShadowToast.showedToast(main.getString(R.string.error_title)), 100);
        assertTrue(ShadowToast.showedToast(main.getString(R.string.error_title)));
        assertNull(main.getSupportFragmentManager().findFragmentByTag("wait"));

        // The site answers the post but not its file.
        clip(StandInSite.link(server, "MISS1"));
        main.findViewById(R.id.fab).performClick();
        waitFor(() -> ShadowToast.showedToast(main.getString(R.string.download_failed)), 100);
        // The post was answered and its media was requested; the failed file leaves no row behind.
        assertTrue(server.requests.contains("/instagram.com/media/none.jpg|null"));
        assertTrue(ShadowToast.showedToast(main.getString(R.string.download_failed)));
        assertTrue(rows("MISS1").isEmpty());
    }

    private void logIn() {
        // commit writes synchronously, so the values are in place before any activity reads them.
        prefs.edit().putBoolean("logged", true).putString("cookie", "sessionid=7").commit();
    }

    /**
     * The clip is set after the activity starts, so only the click takes the link; a clip already
     * there at start is taken without any click, as closedAccountOnResumeShowsReloginSheet shows.
     */
    private MainActivity clickWithClip(String text, int button) {
        logIn();
        MainActivity main = start(null);
        clip(text);
        main.findViewById(button).performClick();
        return main;
    }

    private MainActivity start(String shared) {
        Intent intent = new Intent(app, MainActivity.class);
        if (shared != null) {
            // Shared text makes the intent look like ACTION_SEND text/plain from another app;
            // without it MainActivity starts plainly. setup runs the activity through create,
            // start and resume.
            intent.setAction(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, shared);
        }
        return Robolectric.buildActivity(MainActivity.class, intent).setup().get();
    }

    private void clip(String text) {
        ((ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE)).setPrimaryClip(ClipData.newPlainText("", text));
    }

    private String clip() {
        // Reads the first item of the primary clip, so a clip must have been set before this is
        // called.
        return ((ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE)).getPrimaryClip().getItemAt(0).getText().toString();
    }

    private static Dialog dialog(MainActivity main, String tag) {
        // Idling the main looper first runs pending fragment transactions, so the dialog fragment
        // exists and has its dialog.
        shadowOf(Looper.getMainLooper()).idle();
        return ((DialogFragment) main.getSupportFragmentManager().findFragmentByTag(tag)).getDialog();
    }

    /** Waits for a new download sheet whose button reads "Open (100%)" and for the post's rows. */
    private Dialog sheet(Dialog previous, String code, int files) {
        String open = app.getString(R.string.open) + " (100%)";
        // All three must hold: a dialog other than previous, the post's expected row count, and
        // the finished button text. A null previous accepts any dialog.
        waitFor(() -> ShadowDialog.getLatestDialog() != previous && rows(code).size() == files
                && open.equals(button(ShadowDialog.getLatestDialog())), 200);
        assertEquals(open, button(ShadowDialog.getLatestDialog()));
        return ShadowDialog.getLatestDialog();
    }

    private static String button(Dialog sheet) {
        Button button = sheet.findViewById(R.id.hide_button_in_downloadsheet);
        // Null when the latest dialog has no such button, for example when it is not a download
        // sheet.
        return button == null ? null : button.getText().toString();
    }

    private static List<String> texts(Dialog sheet) {
        List<String> texts = new ArrayList<>();
        // Fixed order of username, full name, location and caption, for example carol, Carol C,
        // Oslo, Three files.
        for (int id : new int[]{R.id.username_in_downloadsheet, R.id.fullname_in_downloadsheet, R.id.location_in_downloadsheet, R.id.textandhashtag_in_downloadsheet}) {
            texts.add(((TextView) sheet.findViewById(id)).getText().toString());
        }
        return texts;
    }

    private String path(String file) {
        // For example, path("IMG1.jpg") gives the absolute path of InstagramDownloader/IMG1.jpg
        // under the external files dir, the same path stored in the uri column.
        return new File(app.getExternalFilesDir(null).getAbsoluteFile() + "/InstagramDownloader/", file).getAbsolutePath();
    }

    private void assertFile(String file, String media) throws Exception {
        // Compares with the file the server serves, for example IMG1.jpg against media/img1.jpg.
        // The relative path needs the module directory as the working directory.
        assertArrayEquals(Files.readAllBytes(new File("src/test/resources/site/media/" + media).toPath()),
                Files.readAllBytes(new File(path(file)).toPath()));
    }

    private List<String> rows(String code) {
        List<String> rows = new ArrayList<>();
        // Queries the app's own singleton database directly, so it sees exactly the rows the app
        // wrote, in insertion order.
        try (Cursor c = ContentDatabase.getInstance(app).getOpenHelper().getReadableDatabase().query(
                "SELECT shortcode, uri, contenttype, location, textandhashtags FROM content_table WHERE id_shortcode=? ORDER BY id", new Object[]{code})) {
            while (c.moveToNext()) {
                // Joins the five columns with "|" in the order of the SELECT, matching the
                // expected strings built in the tests.
                rows.add(c.getString(0) + "|" + c.getString(1) + "|" + c.getString(2) + "|" + c.getString(3) + "|" + c.getString(4));
            }
        }
        return rows;
    }
}
