/*
 * Hosts the main screen: a navigation drawer, a link field, a paste button, an expandable action
 * button and native ads. A link reaches Start from four places: a shared EXTRA_TEXT intent, the
 * clipboard on resume, the action button and the field's text watcher. Start checks storage
 * permission, then the "logged" preference, then whether the shortcode is already stored, and only
 * then asks ConnectToInstagram to fetch. The fetched object arrives in pojoLiveData, whose
 * observer passes it to Downloader. Login returns through onActivityResult, which saves the cookie
 * and sets "logged".
 */
package com.norsabex.newdownloader;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.MutableLiveData;
import androidx.navigation.NavController;
import androidx.navigation.Navigation;
import androidx.navigation.ui.AppBarConfiguration;
import androidx.navigation.ui.NavigationUI;
import androidx.preference.PreferenceManager;

import com.norsabex.newdownloader.DilaogsFragments.AccesFragment;
import com.norsabex.newdownloader.DilaogsFragments.AdFragment;
import com.norsabex.newdownloader.DilaogsFragments.ExitFragment;
import com.norsabex.newdownloader.Download.Downloader;
import com.norsabex.newdownloader.InstagramData.ConnectToInstagram;
import com.norsabex.newdownloader.InstagramData.InstagramApp;
import com.norsabex.newdownloader.InstagramData.InstagramURLParser;
import com.norsabex.newdownloader.Retrofit.POJOObjects.ContentPOJO;
import com.norsabex.newdownloader.Room.ContentViewModel;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.navigation.NavigationView;

import java.util.Locale;

public class MainActivity extends AppCompatActivity {

    private AppBarConfiguration mAppBarConfiguration;
    /**
     * The latest loaded native ad, shared by the loader callback, onBackPressed and onDestroy.
     */
    private UnifiedNativeAd nativeAd;
    /**
     * Filled by ConnectToInstagram after a fetch; the observer registered in onCreate receives
     * each value only while this activity is started or resumed.
     */
    MutableLiveData<ContentPOJO> pojoLiveData = new MutableLiveData<>();



    private static final String ADMOB_AD_UNIT_ID = "ca-app-pub-0000000000000000/0000000000";

    /**
     * The empty-string fallback lets callers pass the result straight to isInstagramLink without a
     * null check.
     */
    private String fromClip() {
        ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
        if (clipboard.getPrimaryClip() != null && clipboard.getPrimaryClip().getItemAt(0) != null && clipboard.getPrimaryClip().getItemAt(0).getText() != null) {
            return clipboard.getPrimaryClip().getItemAt(0).getText().toString();

        }
        return "";
    }



    /**
     * Requests one native ad; on load the previous ad is replaced and kept for the exit dialog,
     * and it is shown at once in AdFragment only while the activity is resumed, so a late load
     * does not open a dialog over a paused screen.
     */
    private void refreshAd() {


        AdLoader.Builder builder = new AdLoader.Builder(getApplicationContext(), ADMOB_AD_UNIT_ID);

        builder.forUnifiedNativeAd(
                unifiedNativeAd -> {
                    // You must call destroy on old ads when you are done with them,
                    // otherwise you will have a memory leak.
                    if (nativeAd != null) {
                        nativeAd.destroy();
                    }
                    nativeAd = unifiedNativeAd;
                    if (getLifecycle().getCurrentState() == Lifecycle.State.RESUMED) {
                        AdFragment adFragment = AdFragment.newInstance();
                        adFragment.setNativeAd(unifiedNativeAd);
                        adFragment.show(getSupportFragmentManager(), "showAdd");
                    }
                });

        AdLoader adLoader =
                builder
                        .withAdListener(
                                new AdListener() {

                                })
                        .build();

        adLoader.loadAd(new AdRequest.Builder().build());
    }



    /**
     * Gatekeeper for a link: without storage permission it asks for it, and without the "logged"
     * flag it shows the access dialog instead of fetching.
     */
    public void Start(String requestLink) {
        if (Permissions.checkPermission(getApplicationContext())) {
            SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
            if (sharedPreferences.getBoolean("logged", false)) {

                // Built directly rather than through ViewModelProvider, so this instance is not
                // retained across configuration changes.
                ContentViewModel contentViewModel = new ContentViewModel(getApplication());

                // A null from hasInDatabase means the shortcode is not stored yet; only then is a
                // request sent, with the saved cookie or the string "null" when none is saved.
                if (contentViewModel.hasInDatabase(new InstagramURLParser().Shortcode(requestLink)) == null) {
                    new ConnectToInstagram(MainActivity.this, sharedPreferences).SendRequest(requestLink, sharedPreferences.getBoolean("logged", false), sharedPreferences.getString("cookie", "null"), pojoLiveData);

                } else{
                    Toast.makeText(getApplicationContext(), getResources().getString(R.string.this_content_downloaded), Toast.LENGTH_LONG).show();
                    ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);

                    // Clearing the clipboard keeps onPostResume from restarting the same stored
                    // link on every resume.
                    clipboard.setPrimaryClip(ClipData.newPlainText("", ""));

                }

            } else {
                AccesFragment.newInstance().show(getSupportFragmentManager(), "access");
            }


        } else {
            Permissions.requestPermission(MainActivity.this);
        }

    }



    /**
     * Handles the login screen's result: on RESULT_OK with REQUEST_CODE it stores the returned
     * cookie and marks the user as logged in; any other result only reaches the superclass.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {




        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && requestCode == Constants.REQUEST_CODE) {
            SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
            SharedPreferences.Editor editor = sharedPreferences.edit();

            String cookie = data.getStringExtra("cookiesfromweb");

            editor.putString("cookie", cookie).apply();


            editor.putBoolean("logged", true).apply();

            // The apply calls write asynchronously; commit afterwards blocks until the preferences
            // are on disk.
            editor.commit();

            Toast.makeText(this, getResources().getString(R.string.acces_completed), Toast.LENGTH_LONG).show();

            return;


        }


    }

    @Override
    public void onCreate(Bundle savedInstanceState) {


        super.onCreate(savedInstanceState);


        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());

        // Night mode is set before setContentView so the layout inflates in the chosen theme; a
        // stored value other than 0, 1 or 2 leaves the mode as it is.
        if (sharedPreferences.getInt("theme", Constants.THEME_DAY) == Constants.THEME_DAY) {
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
        } else if (sharedPreferences.getInt("theme", Constants.THEME_DAY) == Constants.THEME_NIGHT) {
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES);
        } else if (sharedPreferences.getInt("theme", Constants.THEME_DAY) == Constants.THEME_AUTO) {
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM);
        }
        // Applied only when a language has been saved, so without one the system language stays in
        // effect.
        if (sharedPreferences.contains("language")) {
            Constants.setLocale(this, sharedPreferences.getString("language", "en"));
        }


        EditText editText;


        setContentView(R.layout.activity_main);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        Button hideButton = findViewById(R.id.hide_container);

        FloatingActionButton floatingActionButton = findViewById(R.id.fab);

        editText = findViewById(R.id.url_edittext);
        Button pasteButton = findViewById(R.id.paste_button);
        // Ads are initialized and an ad requested on every creation, including recreation after a
        // rotation.
        MobileAds.initialize(getApplicationContext(), initializationStatus -> {  });
        refreshAd();

        // Permission is asked up front; onRequestPermissionsResult only shows a toast when it is
        // denied.
        if (!Permissions.checkPermission(getApplicationContext())) {

            Permissions.requestPermission(MainActivity.this);
        }



        // Each fetched object is parsed by a new Downloader; binding the observer to this activity
        // removes it when the activity is destroyed.
        pojoLiveData.observe(this,contentPOJO -> new Downloader(getApplicationContext(), this)
                .Parse(contentPOJO,getApplication(), this));



        pasteButton.setOnClickListener(v -> {
            if (Permissions.checkPermission(getApplicationContext())) {
                if (new InstagramURLParser().isInstagramLink(fromClip())) {
                    // Setting the text starts the link once, through the watcher below.
                    editText.setText(fromClip());
                    floatingActionButton.setExpanded(false);
                } else {
                    // Pasted even when it is not a link, so the user can see and edit what the
                    // clipboard held.
                    editText.setText(fromClip());
                    Toast.makeText(getApplicationContext(), getResources().getString(R.string.url_noinsta), Toast.LENGTH_SHORT).show();
                    return;
                }

            } else {
                Permissions.requestPermission(MainActivity.this);
            }
        });


        // A shared link is started right away when permission is granted; shared text that is not
        // a link is ignored without a message.
        if (getIntent() != null) {
            Intent i = getIntent();
            if (i.getStringExtra(Intent.EXTRA_TEXT) != null) {
                if (Permissions.checkPermission(getApplicationContext())) {
                    if (new InstagramURLParser().isInstagramLink(i.getStringExtra(Intent.EXTRA_TEXT))) {
                        Start(i.getStringExtra(Intent.EXTRA_TEXT));
                    }
                } else {
                    Permissions.requestPermission(MainActivity.this);
                }
            }
        }



        hideButton.setOnClickListener(v -> floatingActionButton.setExpanded(false));

        // A tap collapses an open panel; otherwise a link on the clipboard is started directly,
        // and the panel opens for manual input only when there is none.
        floatingActionButton.setOnClickListener(v -> {
            if (floatingActionButton.isExpanded()) {
                floatingActionButton.setExpanded(false);
            } else {
                if (new InstagramURLParser().isInstagramLink(fromClip())) {
                    Start(fromClip());

                } else {
                    floatingActionButton.setExpanded(true);
                }
            }
        });




        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        NavigationView navigationView = findViewById(R.id.nav_view);
        // Passing each menu ID as a set of Ids because each
        // menu should be considered as top level destinations.
        mAppBarConfiguration = new AppBarConfiguration.Builder(
                R.id.nav_gallery, R.id.nav_settings, R.id.nav_feedback, R.id.nav_instruction)
                .setOpenableLayout(drawer)
                .build();
        NavController navController = Navigation.findNavController(this, R.id.nav_host_fragment);
        NavigationUI.setupActionBarWithNavController(this, navController, mAppBarConfiguration);
        NavigationUI.setupWithNavController(navigationView, navController);

        // This listener replaces the one setupWithNavController installed, so it calls
        // onNavDestinationSelected itself; feedback, instruction and rate first run their own
        // actions, and any item that matches a destination then also navigates.
        navigationView.setNavigationItemSelectedListener(item -> {
            switch (item.getItemId()) {
                case R.id.nav_feedback: {

                    // Passes the window's measured size to size the feedback popup.
                    PopupVoids.feedback(MainActivity.this,
                            getWindow().getDecorView().getMeasuredWidth(),
                            getWindow().getDecorView().getMeasuredHeight());

                    break;
                }
                case R.id.nav_instruction: {


                    PopupVoids.instruction(getSupportFragmentManager());


                    break;
                }
                case R.id.nav_rate: {

                    PopupVoids.rate(this);


                    break;
                }
            }

            NavigationUI.onNavDestinationSelected(item, navController);


            drawer.closeDrawer(GravityCompat.START);
            return true;
        });


        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // A recognized link is started and the field cleared; the clearing re-enters this
                // watcher with empty text, which is not a link, so Start runs once per pasted
                // link.
                if (s.toString() != null) {
                    if (new InstagramURLParser().isInstagramLink(s.toString())) {
                        Start(s.toString());
                        editText.setText("");
                        floatingActionButton.setExpanded(false);

                    }
                }

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }



    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();

        // Only action_instagram is handled here; the item still goes to the superclass, whose
        // return value is passed back.
        if (id == R.id.action_instagram) {
            InstagramApp.openInstgram(getApplicationContext(), getPackageManager());
        }

        return super.onOptionsItemSelected(item);
    }


    /**
     * Each time the screen returns with permission and a login, a link on the clipboard is
     * started; Start's database check and clipboard clearing keep an already stored link from
     * being fetched again.
     */
    @Override
    public void onPostResume() {

        if (Permissions.checkPermission(getApplicationContext())) {
            if (PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getBoolean("logged", false)) {

                if (new InstagramURLParser().isInstagramLink(fromClip())) {
                    Start(fromClip());
                }
            }
        }


        super.onPostResume();
    }


    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
        // Only the first grant result is inspected.
        if (requestCode == Constants.PERMISSION_REQUEST_CODE) {
            // An empty results array, which the platform gives when the request is interrupted,
            // counts as a denial.
            if (grantResults.length <= 0 ||
                    grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                // permission denied
                Toast.makeText(this, getResources().getString(R.string.permission_denied), Toast.LENGTH_LONG).show();
            }
        }
    }



    @Override
    public void onDestroy() {
        if (nativeAd != null) {
            nativeAd.destroy();
        }
        super.onDestroy();
    }

    /**
     * While an ad is loaded, back opens the exit dialog carrying that ad instead of leaving; with
     * no ad, the default back behaviour runs.
     */
    @Override
    public void onBackPressed() {
        if (nativeAd != null) {
            ExitFragment exitFragment = ExitFragment.newInstance();
            exitFragment.setNativeAd(nativeAd);
            exitFragment.show(getSupportFragmentManager(), "exit");
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Routes the toolbar's up button through the navigation controller, using the same top-level
     * destinations as the drawer.
     */
    @Override
    public boolean onSupportNavigateUp() {
        NavController navController = Navigation.findNavController(this, R.id.nav_host_fragment);
        return NavigationUI.navigateUp(navController, mAppBarConfiguration)
                || super.onSupportNavigateUp();
    }

    /**
     * Changes the resources' locale without touching Locale.getDefault, then restarts this
     * activity so its views reinflate with the new strings.
     */
    public void setLocale(String lang) {

        Locale myLocale = new Locale(lang);
        Resources res = getResources();
        DisplayMetrics dm = res.getDisplayMetrics();
        Configuration conf = res.getConfiguration();
        conf.locale = myLocale;
        res.updateConfiguration(conf, dm);
        Intent refresh = new Intent(this, MainActivity.class);
        finish();
        startActivity(refresh);

    }
}
