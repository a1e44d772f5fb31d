/*
 * Checks the gallery of saved posts in MainActivity and the sheets, full-screen view and player
 * reached from it. Each test writes its own posts straight through ContentsRepository with save,
 * optionally copying media from src/test/resources/site/media into the app's InstagramDownloader
 * folder, then starts the activity and taps list items. setUp empties the shared table first, so
 * rows from an earlier test never show up. The two reload tests save rows without files and use an
 * InstagramServer from StandInSite to watch the missing files being fetched again.
 */
package com.norsabex.newdownloader;

import android.app.Application;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.norsabex.newdownloader.Room.Content;
import com.norsabex.newdownloader.Room.ContentDatabase;
import com.norsabex.newdownloader.Room.ContentViewModel;
import com.norsabex.newdownloader.Room.ContentsRepository;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;

import instagram.InstagramServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static com.norsabex.newdownloader.StandInSite.waitFor;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SavedPostsTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Same folder the saved rows point at; the delete and reload tests check files here directly.
     */
    private final File dir = new File(app.getExternalFilesDir(null), "InstagramDownloader");
    private MainActivity activity;
    private RecyclerView list;

    /** Saves a post as Downloader leaves it: its files copied in and one row per file, last file first. */
    private void save(String code, String type, String caption, boolean copy, String... files) throws Exception {
        dir.mkdirs();
        for (int i = files.length - 1; i >= 0; i--) {
            File file = new File(dir, files[i]);
            // Source names are the lower-case form, e.g. IMG1.jpg is copied from img1.jpg; with
            // copy false only the row exists and the file is absent on disk.
            if (copy) Files.copy(new File("src/test/resources/site/media", files[i].toLowerCase()).toPath(), file.toPath());
            Content content = new Content();
            content.setUri(file.getAbsolutePath());
            content.setContenttype(type);
            content.setUserpicurl("http://127.0.0.1:1/pic.jpg");
            // The row's own shortcode is the file name up to its first dot (SIDE1b.mp4 gives
            // SIDE1b), while id_shortcode holds the post code shared by all of the post's files.
            content.setShortcode(files[i].substring(0, files[i].indexOf('.')));
            content.setId_shortcode(code);
            content.setTextandhashtags(caption);
            content.setLocation("Paris");
            content.setFullname("Alice A");
            content.setUsername("alice");
            new ContentsRepository(app).insert(content);
        }
        // Blocks until the view model sees every row, so start and the assertions after it find
        // the post complete.
        waitFor(() -> rows(code) == files.length, 100);
    }

    private int rows(String code) {
        return new ContentViewModel(app).getAllContentsWithShortcode(code).size();
    }

    private void start() throws InterruptedException {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        list = activity.findViewById(R.id.gallery_list);
        // The adapter fills after setup, so this waits for at least one item before tests read the
        // list.
        waitFor(() -> list.getAdapter().getItemCount() > 0, 100);
    }

    private View tap(int position) throws InterruptedException {
        // A holder exists only once its item is laid out, so this waits for it before clicking.
        waitFor(() -> list.findViewHolderForAdapterPosition(position) != null, 100);
        View item = list.findViewHolderForAdapterPosition(position).itemView;
        item.performClick();
        return item;
    }

    /** Taps a gallery item; returns the sheet it opened. */
    private Dialog sheet(int position) throws InterruptedException {
        Dialog old = ShadowDialog.getLatestDialog();
        tap(position);
        // The new sheet is recognised only by being a different latest dialog than the one before
        // the tap.
        waitFor(() -> ShadowDialog.getLatestDialog() != old, 100);
        return ShadowDialog.getLatestDialog();
    }

    private static void click(Dialog dialog, int id) {
        dialog.findViewById(id).performClick();
        // Idles the main looper for one second of clock time, so delayed work after the click,
        // such as a panel switch, has run before the test checks.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** The pager's page that is (or is not) a video. */
    private static View page(ViewPager pager, boolean video) {
        // Walks the pager's attached child views, not adapter positions, and returns the first
        // whose play icon's visibility matches the wanted kind.
        for (int i = 0; ; i++) {
            View page = pager.getChildAt(i);
            if ((page.findViewById(R.id.content_page_play).getVisibility() == View.VISIBLE) == video) return page;
        }
    }

    private String clip() {
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Application.CLIPBOARD_SERVICE);
        return clipboard.getPrimaryClip().getItemAt(0).getText().toString();
    }

    @Before
    public void setUp() {
        // The database outlives each test's application.
        ContentDatabase.getInstance(app).contentDAO().deleteAllContent();
    }

    @Test
    public void galleryShowsNewestFirstFollowsTableAndOpensSheet() throws Exception {
        save("IMG1", "image", "Hello #sun #sea", true, "IMG1.jpg");
        start();
        // Only IMG1 exists so far; the second save happens while the activity runs, so the list
        // must follow the table.
        assertEquals(1, list.getAdapter().getItemCount());
        save("SIDE1", "sidecar", "Three files", true, "SIDE1a.jpg", "SIDE1b.mp4", "SIDE1c.jpg");
        waitFor(() -> list.getAdapter().getItemCount() == 2, 100);
        assertEquals(2, list.getAdapter().getItemCount());

        // Position 0 is SIDE1, saved last, so the newest post comes first; its three files give
        // three pager pages and visible dots.
        Dialog sheet = sheet(0);
        assertEquals(3, ((ViewPager) sheet.findViewById(R.id.contentsheet_vp)).getAdapter().getCount());
        assertEquals(View.VISIBLE, sheet.findViewById(R.id.dotsindiccator).getVisibility());
        assertEquals("Three files", ((TextView) sheet.findViewById(R.id.contentsheet_textandhashtag_textview)).getText().toString());
    }

    @Test
    public void captionPanelCopiesHashtagsAndText() throws Exception {
        save("IMG1", "image", "Hello #sun #sea", true, "IMG1.jpg");
        start();
        Dialog sheet = sheet(0);
        assertEquals(View.GONE, sheet.findViewById(R.id.dotsindiccator).getVisibility());
        click(sheet, R.id.contentsheet_hashtag);
        assertEquals(View.VISIBLE, sheet.findViewById(R.id.contentsheet_textandhashtag_container).getVisibility());
        click(sheet, R.id.contentsheet_textandhashtag_copyhashtags);
        // Each copied hashtag is followed by a space, hence the trailing one; copy all gives the
        // caption unchanged.
        assertEquals("#sun #sea ", clip());
        click(sheet, R.id.contentsheet_textandhashtag_copyall);
        assertEquals("Hello #sun #sea", clip());
        click(sheet, R.id.contentsheet_textandhashtag_back);
        assertEquals(View.VISIBLE, sheet.findViewById(R.id.contentsheet_control_container).getVisibility());
        assertEquals(View.GONE, sheet.findViewById(R.id.contentsheet_textandhashtag_container).getVisibility());

        // Closed before the panel has switched.
        sheet.findViewById(R.id.contentsheet_hashtag).performClick();
        // Dismissing right after the click, before idling, must still leave the sheet closed once
        // the pending work has run.
        sheet.dismiss();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(sheet.isShowing());
    }

    @Test
    public void captionWithoutHashtagsOrEmpty() throws Exception {
        save("SIDE1", "sidecar", "Three files", true, "SIDE1a.jpg", "SIDE1b.mp4", "SIDE1c.jpg");
        // IMG1 is saved last, so it sits at position 0; its caption "empty" is handled unlike
        // SIDE1's text: the panel stays closed and isnot_hashs is shown.
        save("IMG1", "image", "empty", true, "IMG1.jpg");
        start();
        Dialog sheet = sheet(0);
        click(sheet, R.id.contentsheet_hashtag);
        assertEquals(View.GONE, sheet.findViewById(R.id.contentsheet_textandhashtag_container).getVisibility());
        assertTrue(ShadowToast.showedToast(activity.getString(R.string.isnot_hashs)));
        sheet.dismiss();

        sheet = sheet(1);
        // SIDE1's caption has text but no '#', so the panel opens and only copying hashtags
        // reports hashs_not_find.
        click(sheet, R.id.contentsheet_hashtag);
        click(sheet, R.id.contentsheet_textandhashtag_copyhashtags);
        assertEquals(activity.getString(R.string.hashs_not_find), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void sendAndRepostTheCurrentPage() throws Exception {
        save("SIDE1", "sidecar", "Three files", true, "SIDE1a.jpg", "SIDE1b.mp4", "SIDE1c.jpg");
        start();
        Dialog sheet = sheet(0);
        ((ViewPager) sheet.findViewById(R.id.contentsheet_vp)).setCurrentItem(2, false);
        // Page 2 is SIDE1c.jpg, so both send and repost must carry the provider URI for that file,
        // not the first page's.
        Uri file = Uri.parse("content://com.norsabex.newdownloader.provider/downloads/SIDE1c.jpg");
        click(sheet, R.id.contentsheet_send);
        Intent chooser = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals(file, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getParcelableExtra(Intent.EXTRA_STREAM));

        click(sheet, R.id.contentsheet_repost);
        // Without the Instagram package installed, repost only shows a toast; once the package is
        // added, the intent targets it.
        assertEquals(activity.getString(R.string.please_install_insta), ShadowToast.getTextOfLatestToast());
        shadowOf(app.getPackageManager()).addPackage("com.instagram.android");
        click(sheet, R.id.contentsheet_repost);
        Intent repost = shadowOf(app).getNextStartedActivity();
        assertEquals("com.instagram.android", repost.getPackage());
        assertEquals(file, repost.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void opensPostAndUserAddresses() throws Exception {
        save("IMG1", "image", "Hello #sun #sea", true, "IMG1.jpg");
        start();
        Dialog sheet = sheet(0);
        click(sheet, R.id.contentsheet_open_in_instagram);
        // Post and user addresses are built from the post code and the username stored in the row.
        assertEquals(Uri.parse("https://www.instagram.com/p/IMG1/"), shadowOf(app).getNextStartedActivity().getData());
        click(sheet, R.id.contentsheet_open_user_instagram);
        Intent user = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, user.getAction());
        assertEquals(Uri.parse("https://www.instagram.com/alice/"), user.getData());

        // With checkActivities on, Robolectric makes starts fail when no installed activity can
        // handle them, and the sheet reports this with the error_intent toast.
        shadowOf(app).checkActivities(true);
        click(sheet, R.id.contentsheet_open_in_instagram);
        assertEquals(activity.getString(R.string.error_intent), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void deleteCancelKeepsAcceptRemoves() throws Exception {
        save("IMG1", "image", "Hello #sun #sea", true, "IMG1.jpg");
        save("SIDE1", "sidecar", "Three files", true, "SIDE1a.jpg", "SIDE1b.mp4", "SIDE1c.jpg");
        start();
        Dialog sheet = sheet(0);
        click(sheet, R.id.contentsheet_delete);
        // Delete closes the content sheet and opens a confirm dialog tagged "delete".
        assertTrue(!sheet.isShowing());
        Dialog confirm = ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("delete")).getDialog();
        click(confirm, R.id.delete_cancel);
        assertTrue(!confirm.isShowing());
        // Cancel leaves all three rows and the files on disk.
        assertEquals(3, rows("SIDE1"));
        assertTrue(new File(dir, "SIDE1b.mp4").exists());

        // A fresh sheet is opened, since delete closed the first one.
        click(sheet(0), R.id.contentsheet_delete);
        confirm = ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("delete")).getDialog();
        click(confirm, R.id.delete_accept);
        assertEquals(activity.getString(R.string.delete_succes), ShadowToast.getTextOfLatestToast());
        // Accepting removes every row of the post and each of its files, while IMG1's row stays
        // and the list drops to one item.
        assertEquals(0, rows("SIDE1"));
        assertTrue(!new File(dir, "SIDE1a.jpg").exists() && !new File(dir, "SIDE1b.mp4").exists() && !new File(dir, "SIDE1c.jpg").exists());
        waitFor(() -> list.getAdapter().getItemCount() == 1, 100);
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals(1, rows("IMG1"));
    }

    @Test
    public void pageTapsOpenFullScreenOrPlayer() throws Exception {
        save("SIDE1", "sidecar", "Three files", true, "SIDE1a.jpg", "SIDE1b.mp4", "SIDE1c.jpg");
        start();
        ViewPager pager = sheet(0).findViewById(R.id.contentsheet_vp);
        pager.setCurrentItem(2, false);
        page(pager, false).performClick();
        Intent full = shadowOf(app).getNextStartedActivity();
        // Robolectric only records the full-screen intent, so the activity is built here to check
        // what the intent carries.
        FullScreenActivity screen = Robolectric.buildActivity(FullScreenActivity.class, full).setup().get();
        ViewPager fullPager = screen.findViewById(R.id.fullViewPager);
        assertEquals(3, fullPager.getAdapter().getCount());
        // It opens at the page the sheet was on, index 2 of 3, with one indicator dot per page.
        assertEquals(2, fullPager.getCurrentItem());
        assertEquals(3, ((ViewGroup) ((ViewGroup) screen.findViewById(R.id.fullindicator)).getChildAt(0)).getChildCount());

        page(pager, true).performClick();
        Intent video = shadowOf(app).getNextStartedActivity();
        // The player gets the row's user picture address under "user_url".
        assertEquals("http://127.0.0.1:1/pic.jpg", video.getStringExtra("user_url"));
        ActivityController<PlayVideo> controller = Robolectric.buildActivity(PlayVideo.class, video).setup();
        PlayVideo player = controller.get();
        // The media item's URI is the plain file path parsed as a Uri, not a content URI.
        assertEquals(Uri.parse(new File(dir, "SIDE1b.mp4").getAbsolutePath()), player.player.getCurrentMediaItem().playbackProperties.uri);
        assertEquals("alice", ((TextView) player.findViewById(R.id.exo_username)).getText().toString());
        player.findViewById(R.id.exo_close).performClick();
        assertTrue(player.isFinishing());
        // Once the screen is gone, the player's playback thread is let go.
        Thread playback = player.player.getPlaybackLooper().getThread();
        // The lifecycle is run through to destroy here; join then waits up to 5000 ms for the
        // thread to end.
        controller.pause().stop().destroy();
        playback.join(5000);
        assertFalse(playback.isAlive());
    }

    @Test
    public void reloadDownloadsMissingFilesAgain() throws Exception {
        InstagramServer server = StandInSite.start(0);
        // Stored cookie, expected in each post request below as "|sessionid=1".
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("cookie", "sessionid=1").commit();
        save("SIDE1", "sidecar", "Three files", false, "SIDE1a.jpg", "SIDE1b.mp4", "SIDE1c.jpg");
        save("IMG1", "image", "Hello #sun #sea", false, "IMG1.jpg");
        start();
        // Position 0 is IMG1 and 1 is SIDE1, since IMG1 is saved last; tapping each item whose
        // files are missing starts its reload.
        View[] overlays = {tap(0).findViewById(R.id.gallery_overlay), tap(1).findViewById(R.id.gallery_overlay)};
        String[] names = {"IMG1.jpg", "SIDE1a.jpg", "SIDE1b.mp4", "SIDE1c.jpg"};
        // Done means both overlays are hidden and all four files are present.
        waitFor(() -> overlays[0].getVisibility() == View.GONE && overlays[1].getVisibility() == View.GONE
                && Arrays.stream(names).allMatch(name -> new File(dir, name).exists()), 100);
        server.stop();
        assertTrue(server.requests.contains("/instagram.com/p/IMG1/?__a=1|sessionid=1"));
        assertTrue(server.requests.contains("/instagram.com/p/SIDE1/?__a=1|sessionid=1"));
        for (View overlay : overlays) {
            assertEquals(View.GONE, overlay.getVisibility());
            // The overlay keeps its final progress text of 100% after hiding.
            assertEquals("100%", ((TextView) overlay.findViewById(R.id.gallery_progress_text)).getText().toString());
        }
        for (String name : names) {
            // Each downloaded file must match its source media in size.
            assertEquals(new File("src/test/resources/site/media", name.toLowerCase()).length(), new File(dir, name).length());
        }
    }

    @Test
    public void reloadUnsuccessfulOrFailed() throws Exception {
        InstagramServer server = StandInSite.start(0);
        // GONE1 has a row but no file on disk.
        save("GONE1", "image", "empty", false, "GONE1.jpg");
        start();
        View item = tap(0);
        int[] tries = {0};
        // Once the first request reaches the server, the counter advances once per poll, so ten
        // more polls pass before the checks, giving the app time to answer.
        waitFor(() -> !server.requests.isEmpty() && tries[0]++ == 10, 100);
        assertEquals(View.GONE, item.findViewById(R.id.gallery_overlay).getVisibility());
        // An unsuccessful reload only hides the overlay, with no toast.
        assertEquals(0, ShadowToast.shownToastCount());

        server.stop();
        // With the server stopped, a second tap fails and shows error_title.
        tap(0);
        waitFor(() -> ShadowToast.shownToastCount() > 0, 100);
        assertEquals(activity.getString(R.string.error_title), ShadowToast.getTextOfLatestToast());
    }
}
