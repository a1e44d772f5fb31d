/*
 * Robolectric tests that drive MainActivity through its drawer, settings dialogs, feedback popup,
 * manual dialog, Instagram links, native-ad sheets and download code, checking stored preferences,
 * toolbar titles, shown views and started intents. The AdNetwork shadow stops AdLoader.Builder
 * from loading anything and records each native-ad listener in a static list, so deliver can later
 * hand a BuiltAd to a chosen request and assertShows can check the sheet. The list outlives single
 * tests, so the ad test clears it first. Between UI steps, idle and deliver advance the main
 * looper and also sleep in real time, so server and download threads can post their results back.
 */
package com.norsabex.newdownloader;

import android.app.Dialog;
import android.content.*;
import android.os.*;
import android.view.View;
import android.widget.*;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.*;
import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.*;
import com.google.android.gms.ads.formats.*;
import com.google.android.gms.dynamic.ObjectWrapper;
import com.google.android.material.navigation.NavigationView;
import com.norsabex.newdownloader.Retrofit.*;
import com.norsabex.newdownloader.Retrofit.Interfaces.DownloadInterface;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.*;
import org.robolectric.shadows.*;

import java.time.Duration;
import java.util.*;

import instagram.InstagramServer;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SettingsDrawerAdsTest {

    /**
     * Each round runs main-looper tasks due within 100 ms of simulated time, then sleeps 20 ms of
     * real time so worker threads can post. For example, idle(5) gives up to 500 ms of looper time
     * and 100 ms of wall time.
     */
    private static void idle(int times) throws InterruptedException {
        for (int i = 0; i < times; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
    }

    /** Opens the drawer, picks the item and checks that the drawer closed. */
    private static void pick(MainActivity activity, int item) throws InterruptedException {
        DrawerLayout drawer = activity.findViewById(R.id.drawer_layout);
        drawer.openDrawer(GravityCompat.START);
        idle(5);
        ((NavigationView) activity.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(item, 0);
        idle(5);
        // Holds only if the app's handler closes the drawer for each item picked here.
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));
    }

    /**
     * A toolbar with no title set returns null here, so toString would throw.
     */
    private static String title(ActivityController<MainActivity> controller) {
        return ((Toolbar) controller.get().findViewById(R.id.toolbar)).getTitle().toString();
    }

    @Test
    public void settingsThemeLanguagePrivacyThenBack() throws Exception {
        // The app reads and writes its "theme" and "language" keys in these default preferences.
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        pick(controller.get(), R.id.nav_settings);
        assertEquals("Settings", title(controller));

        // The dialog marks the mode in force.
        int[][] picks = {{R.id.choise_night, 1, AppCompatDelegate.MODE_NIGHT_YES},
                {R.id.choise_day, 0, AppCompatDelegate.MODE_NIGHT_NO},
                {R.id.choise_auto, 2, AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM}};
        // Each row of picks holds a button id, the int expected under "theme" and the expected
        // night mode. Day starts marked because no theme is stored yet. Round one: day is marked,
        // night is clicked, "theme" becomes 1 and the mode MODE_NIGHT_YES; night is then the
        // marked one for round two.
        int marked = R.id.choise_day;
        for (int[] choice : picks) {
            controller.get().findViewById(R.id.settings_theme).performClick();
            idle(3);
            Dialog theme = ShadowDialog.getLatestDialog();
            // Index 2 of getCompoundDrawablesRelative is the end drawable, which is the mark on
            // the chosen mode.
            assertNotNull(((Button) theme.findViewById(marked)).getCompoundDrawablesRelative()[2]);
            assertNull(((Button) theme.findViewById(choice[0])).getCompoundDrawablesRelative()[2]);
            theme.findViewById(choice[0]).performClick();
            idle(3);
            // The default of -1 makes a missing key fail rather than pass as 0.
            assertEquals(choice[1], preferences.getInt("theme", -1));
            assertEquals(choice[2], AppCompatDelegate.getDefaultNightMode());
            marked = choice[0];
        }
        // A new process starts with no mode set: MainActivity sets the stored one.
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_UNSPECIFIED);
        // The last stored theme is 2 from the loop, so the new activity must restore
        // FOLLOW_SYSTEM.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        assertEquals(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM, AppCompatDelegate.getDefaultNightMode());

        pick(controller.get(), R.id.nav_settings);
        // English comes last, so the later "Gallery" title check runs in English.
        String[][] languages = {{"ru", "Настройки"}, {"en", "Settings"}};
        for (String[] language : languages) {
            controller.get().findViewById(R.id.settings_language).performClick();
            idle(3);
            ShadowDialog.getLatestDialog().findViewById(language[0].equals("ru") ? R.id.choise_russian : R.id.choise_english).performClick();
            idle(5);
            assertEquals(language[0], preferences.getString("language", null));
            // The title is read from controller.get(), so the check follows the activity the
            // controller now holds after the language change.
            assertEquals(language[1], title(controller));
        }

        controller.get().findViewById(R.id.settings_privacy).performClick();
        idle(3);
        String policy = ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.privacy_textview)).getText().toString();
        assertTrue(policy.startsWith("Privacy Policy") && policy.contains("email us at contact@mail.example,"));

        // With no ad held, back leaves settings for the gallery, then closes the app.
        controller.get().onBackPressed();
        idle(3);
        assertEquals("Gallery", title(controller));
        controller.get().onBackPressed();
        assertTrue(controller.get().isFinishing());
    }

    @Test
    public void drawerFeedbackInstructionRate() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        pick(activity, R.id.nav_feedback);
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing() && popup.getWidth() > 0 && popup.getHeight() > 0);
        ((EditText) popup.getContentView().findViewById(R.id.popup_feedback_message)).setText("Nice app");
        popup.getContentView().findViewById(R.id.popup_feedback_send).performClick();
        // getNextStartedActivity removes the intent from the queue, so each later call sees only
        // newer starts.
        Intent mail = shadowOf(activity).getNextStartedActivity();
        assertEquals("mailto:contact@mail.example", mail.getDataString());
        assertEquals("Nice app", mail.getStringExtra(Intent.EXTRA_TEXT));
        assertFalse(popup.isShowing());

        pick(activity, R.id.nav_instruction);
        Dialog manual = ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("manual")).getDialog();
        assertNotNull(((ImageView) manual.findViewById(R.id.way_ono_icon)).getDrawable());
        assertNotNull(((ImageView) manual.findViewById(R.id.way_two_icon)).getDrawable());

        pick(activity, R.id.nav_rate);
        // Robolectric does not check by default that any activity resolves an intent, so the
        // store's market: link is recorded as started.
        assertEquals("market://details?id=com.norsabex.newdownloader", shadowOf(activity).getNextStartedActivity().getDataString());
    }

    /**
     * Registers the component and its filter with the shadow package manager, so intent resolution
     * and package lookups find it as installed.
     */
    private static void install(MainActivity activity, ComponentName app, IntentFilter filter) throws Exception {
        shadowOf(activity.getPackageManager()).addActivityIfNotPresent(app);
        shadowOf(activity.getPackageManager()).addIntentFilterForActivity(app, filter);
    }

    @Test
    public void appWhenInstalledElseWebPage() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // No Instagram app is installed yet, so the menu item opens the web page.
        shadowOf(activity).clickMenuItem(R.id.action_instagram);
        Intent site = shadowOf(activity).getNextStartedActivity();
        assertEquals("https://www.instagram.com/", site.getDataString());

        pick(activity, R.id.nav_instruction);
        View open = ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("manual")).getDialog().findViewById(R.id.open_instagram_manual);
        open.performClick();
        site = shadowOf(activity).getNextStartedActivity();
        assertEquals("https://www.instagram.com/", site.getDataString());
        // With no package set, any app that handles the link may open it.
        assertNull(site.getPackage());
        // No app takes the link: a message instead of a crash.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        open.performClick();
        assertTrue(ShadowToast.showedToast(activity.getString(R.string.error_intent)));
        // No store app: the store's web page.
        IntentFilter web = new IntentFilter(Intent.ACTION_VIEW);
        web.addDataScheme("https");
        // CATEGORY_DEFAULT is needed because implicit intents passed to startActivity resolve only
        // to filters that carry it.
        web.addCategory(Intent.CATEGORY_DEFAULT);
        install(activity, new ComponentName("browser", "browser.Main"), web);
        pick(activity, R.id.nav_rate);
        // checkActivities is still on, so the market link fails to resolve and the https store
        // page, which the browser filter takes, is started instead.
        assertEquals("https://play.google.com/store/apps/details?id=com.norsabex.newdownloader", shadowOf(activity).getNextStartedActivity().getDataString());
        // Turned off again so later starts are recorded without resolution.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(false);

        ComponentName instagram = new ComponentName("com.instagram.android", "com.instagram.Main");
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        // Registered as the package's MAIN/LAUNCHER activity, so the app now finds Instagram
        // installed.
        install(activity, instagram, launcher);
        shadowOf(activity).clickMenuItem(R.id.action_instagram);
        assertEquals(instagram, shadowOf(activity).getNextStartedActivity().getComponent());
        open.performClick();
        // The manual's button now aims its link at the installed app's package.
        assertEquals("com.instagram.android", shadowOf(activity).getNextStartedActivity().getPackage());
    }

    /** The ad network: keeps the listener of each native ad the app asks for. */
    @Implements(AdLoader.Builder.class)
    public static class AdNetwork {
        /**
         * Static, so it is shared by every instance and test. The index of a listener is the order
         * in which the app asked for that ad.
         */
        static final List<UnifiedNativeAd.OnUnifiedNativeAdLoadedListener> asked = new ArrayList<>();
        /**
         * The builder being shadowed. It is returned so the app's builder chain continues.
         */
        @RealObject AdLoader.Builder builder;

        @Implementation
        protected AdLoader.Builder forUnifiedNativeAd(UnifiedNativeAd.OnUnifiedNativeAdLoadedListener listener) {
            // The real method never runs, so no request reaches the SDK. An ad arrives only when
            // the test calls the stored listener.
            asked.add(listener);
            return builder;
        }
    }

    /**
     * Waits up to 100 idle rounds for request number request (counted from 0) to appear, then
     * delivers a fresh BuiltAd. If it never appears, get throws IndexOutOfBoundsException.
     */
    private static void deliver(int request) throws InterruptedException {
        for (int i = 0; i < 100 && AdNetwork.asked.size() <= request; i++) idle(1);
        AdNetwork.asked.get(request).onUnifiedNativeAdLoaded(new BuiltAd());
        idle(3);
    }

    private static void assertShows(Dialog sheet, int card) {
        assertEquals(View.VISIBLE, sheet.findViewById(card).getVisibility());
        // "Ad headline" is what BuiltAd returns, so this proves the ad was bound into the sheet.
        assertEquals("Ad headline", ((TextView) sheet.findViewById(R.id.fragment1_ad_headline)).getText().toString());
    }

    @Test
    @Config(shadows = AdNetwork.class, instrumentedPackages = "com.google.android.gms.ads.AdLoader")
    public void builtAdShowsInEverySheet() throws Exception {
        // Clears listeners left from earlier tests, so requests are numbered from 0 again.
        AdNetwork.asked.clear();
        InstagramServer server = StandInSite.start(0);
        // Stores a login and cookie before the activity starts, so the app treats the user as
        // logged in.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putBoolean("logged", true).putString("cookie", "sessionid=1").commit();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        FragmentManager fragments = activity.getSupportFragmentManager();
        // Request 0 is made when MainActivity starts. Its ad appears in the "showAdd" dialog
        // fragment.
        deliver(0);
        DialogFragment ad = (DialogFragment) fragments.findFragmentByTag("showAdd");
        assertShows(ad.getDialog(), R.id.fragment_ad_block);
        ad.getDialog().findViewById(R.id.close_ad).performClick();
        idle(3);
        assertNull(fragments.findFragmentByTag("showAdd"));

        ((TextView) activity.findViewById(R.id.url_edittext)).setText(StandInSite.link(server, "IMG1"));
        deliver(1);
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertShows(sheet, R.id.ad_container);
        // Waits up to 100 rounds for the download_completed toast before closing the sheet.
        for (int i = 0; i < 100 && !ShadowToast.showedToast(activity.getString(R.string.download_completed)); i++) idle(1);
        sheet.dismiss();
        idle(5);

        RecyclerView gallery = activity.findViewById(R.id.gallery_list);
        // The first gallery entry is the file just downloaded. Opening it asks for request 2.
        gallery.getChildAt(0).performClick();
        deliver(2);
        assertShows(ShadowDialog.getLatestDialog(), R.id.admob_con);
        ShadowDialog.getLatestDialog().dismiss();
        // An ad loaded while paused is held, not shown.
        controller.pause();
        // Listener 0 is reused to deliver an ad while the activity is paused.
        AdNetwork.asked.get(0).onUnifiedNativeAdLoaded(new BuiltAd());
        controller.resume();
        idle(3);
        assertNull(fragments.findFragmentByTag("showAdd"));

        // Back shows an "exit" dialog with an ad, and closing that ad finishes the activity.
        activity.onBackPressed();
        idle(3);
        Dialog exit = ((DialogFragment) fragments.findFragmentByTag("exit")).getDialog();
        assertShows(exit, R.id.fragment_ad_block);
        exit.findViewById(R.id.close_ad).performClick();
        idle(3);
        assertTrue(activity.isFinishing());

        Intent shared = new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, "no link");
        // Shared text with no link still opens the "quick" dialog, which asks for request 3.
        QuickActivity quick = Robolectric.buildActivity(QuickActivity.class, shared).setup().get();
        deliver(3);
        assertShows(((DialogFragment) quick.getSupportFragmentManager().findFragmentByTag("quick")).getDialog(), R.id.quick_native_template_container);
        server.stop();

        // An ad held, not shown, goes with its activity.
        controller = Robolectric.buildActivity(MainActivity.class).setup().pause();
        BuiltAd held = new BuiltAd();
        // The paused activity's request is the last one recorded.
        AdNetwork.asked.get(AdNetwork.asked.size() - 1).onUnifiedNativeAdLoaded(held);
        // Destroying the activity must destroy the ad it held without showing.
        controller.stop().destroy();
        assertTrue(held.destroyed);
    }

    @Test
    public void downloadApiReportsEachReadAndDownloadParcels() throws Exception {
        InstagramServer server = StandInSite.start(0);
        List<long[]> updates = new ArrayList<>();
        // Each callback gets bytes read so far, the content length and a done flag, recorded as a
        // long triple with done as 1 or 0.
        DownloadAPI api = new DownloadAPI(server.getBaseUrl(), (read, length, done) -> updates.add(new long[]{read, length, done ? 1 : 0}));
        // Reading the whole body drives every progress callback before the server stops.
        api.retrofit.create(DownloadInterface.class).downloadFile("media/vid1.mp4").execute().body().bytes();
        server.stop();
        // The final update is the full 10252 bytes of media/vid1.mp4 with done set.
        assertArrayEquals(new long[]{10252, 10252, 1}, updates.remove(updates.size() - 1));
        long before = 0;
        // The remaining updates must grow strictly, keep the length at 10252 and not be done.
        for (long[] update : updates) {
            assertTrue(update[0] > before && update[1] == 10252 && update[2] == 0);
            before = update[0];
        }
        // The last partial update already reached 10252, so the done report repeats the full
        // count.
        assertTrue(before == 10252 && updates.size() > 1);

        Download download = new Download();
        download.setProgress(42);
        // Sizes above Integer.MAX_VALUE prove the parcel keeps them as longs. An int would
        // truncate them.
        download.setCurrentFileSize(5_000_000_000L);
        download.setTotalFileSize(6_000_000_001L);
        Parcel parcel = Parcel.obtain();
        download.writeToParcel(parcel, 0);
        // The write left the position at the end, so it is reset before reading back.
        parcel.setDataPosition(0);
        Download copy = Download.CREATOR.createFromParcel(parcel);
        assertEquals(42, copy.getProgress());
        assertEquals(5_000_000_000L, copy.getCurrentFileSize());
        assertEquals(6_000_000_001L, copy.getTotalFileSize());
    }

    /** A native ad the test builds, as the SDK would deliver one. */
    static class BuiltAd extends UnifiedNativeAd {
        public String getHeadline() { return "Ad headline"; }
        public String getBody() { return "Ad body"; }
        public String getCallToAction() { return "Install"; }
        public NativeAd.Image getIcon() { return null; }
        public List<NativeAd.Image> getImages() { return null; }
        public String getAdvertiser() { return null; }
        public Double getStarRating() { return null; }
        public String getStore() { return null; }
        public String getPrice() { return null; }
        public VideoController getVideoController() { return null; }
        public NativeAd.AdChoicesInfo getAdChoicesInfo() { return null; }
        public String getMediationAdapterClassName() { return null; }
        public boolean isCustomMuteThisAdEnabled() { return false; }
        public List<MuteThisAdReason> getMuteThisAdReasons() { return null; }
        public void muteThisAd(MuteThisAdReason r) {}
        public void setMuteThisAdListener(MuteThisAdListener l) {}
        public Bundle getExtras() { return null; }
        /**
         * Set by destroy, so the test can see whether the app released a held ad.
         */
        boolean destroyed;
        public void destroy() { destroyed = true; }
        public void setUnconfirmedClickListener(UnconfirmedClickListener l) {}
        public void cancelUnconfirmedClick() {}
        public void enableCustomClickGesture() {}
        public boolean isCustomClickGestureEnabled() { return false; }
        public void recordCustomClickGesture() {}
        public void performClick(Bundle b) {}
        public boolean recordImpression(Bundle b) { return false; }
        public void reportTouchEvent(Bundle b) {}
        public MediaContent getMediaContent() { return null; }
        protected Object zzjo() { return ObjectWrapper.wrap(this); }
        public Object zzjt() { return null; }
        public ResponseInfo getResponseInfo() { return null; }
        public void setOnPaidEventListener(OnPaidEventListener l) {}
    }
}
