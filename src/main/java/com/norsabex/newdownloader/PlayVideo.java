/*
 * Plays one video full screen with ExoPlayer and shows its owner's name and picture in the player
 * controls. The intent extras supply "video" as the media URL, plus "username" and "user_url". The
 * player is created in onCreate and released in onDestroy. Tapping the name or the picture opens
 * the user's profile page, in the Instagram app when it is installed.
 */
package com.norsabex.newdownloader;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;

public class PlayVideo extends AppCompatActivity {

    SimpleExoPlayer player;
    PlayerView playerView;
    ImageButton closeButton;
    TextView usernameView;
    ImageView userPicView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_play_video);
        player = new SimpleExoPlayer.Builder(this).build();
        playerView = findViewById(R.id.videoplayer_in_playactivity);

        // These views are part of the PlayerView's control layout, so they are looked up through
        // playerView rather than the activity.
        closeButton = playerView.findViewById(R.id.exo_close);
        usernameView = playerView.findViewById(R.id.exo_username);
        userPicView = playerView.findViewById(R.id.exo_userpic);


        Bundle bundle = getIntent().getExtras();
        // Without extras the player is built but never prepared; onDestroy still releases it.
        if (bundle == null) return;



        closeButton.setOnClickListener(v -> finish());
        usernameView.setOnClickListener(v -> openUser(bundle.getString("username")));
        userPicView.setOnClickListener(v -> openUser(bundle.getString("username")));
        Glide.with(getApplicationContext()).load(bundle.getString("user_url")).into(userPicView);

        usernameView.setText(bundle.getString("username"));
        initPlayer(bundle.getString("video"));
        getWindow().setStatusBarColor(getResources().getColor(R.color.black));
        getWindow().setNavigationBarColor(getResources().getColor(R.color.black));



    }

    /**
     * Builds the profile URL from the username and pins the intent to the app package only when
     * isInstalled finds it; when no activity can handle the intent, the catch shows a toast
     * instead of crashing.
     */
    private void openUser(String username) {
        Uri uri = Uri.parse("https://www.instagram.com/" + username + "/");
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        if (isInstalled()) {
            intent.setPackage("com.instagram.android");
        }
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(getApplicationContext(), getString(R.string.error_intent), Toast.LENGTH_SHORT).show();

        }
    }

    /**
     * getApplicationInfo throws NameNotFoundException for a package that is absent, and that
     * exception becomes false here.
     */
    private boolean isInstalled() {
        boolean installed;
        try {
            getPackageManager().getApplicationInfo("com.instagram.android", 0);
            installed = true;
        } catch (PackageManager.NameNotFoundException e) {
            installed = false;
        }
        return installed;
    }

    private void initPlayer(String url) {
        playerView.setPlayer(player);
        // With play-when-ready set, playback starts on its own once prepare has loaded enough of
        // the source.
        player.setPlayWhenReady(true);

        MediaSource mediaSource = buildMediaSource(Uri.parse(url));
        player.setMediaSource(mediaSource);
        player.prepare();
        player.play();
    }

    private MediaSource buildMediaSource(Uri uri) {
        // The second argument is the user agent sent with HTTP requests; the same factory also
        // opens file, asset and content URIs.
        ProgressiveMediaSource.Factory factory = new ProgressiveMediaSource.Factory(new DefaultDataSourceFactory(this, "Exoplayer-local"));
        return factory.createMediaSource(uri);
    }

    @Override
    public void onDestroy() {
        // Playback is stopped and the player released before the activity goes away.
        player.stop();
        player.release();
        super.onDestroy();
    }
}
