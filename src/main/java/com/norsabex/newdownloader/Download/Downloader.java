/*
 * Downloads the media of one post described by a parsed ContentPOJO (a single image, a single
 * video, or every item of a sidecar) into an InstagramDownloader folder, showing progress in a
 * bottom sheet and saving one database row per file once all have finished. Parse must run first:
 * it builds the sheet and its views, records each target path in contentPaths and calls
 * StartDownload once per file. Each successful response adds its length to totalSize and hands the
 * body to a Streamer AsyncTask, which writes the file and adds bytes to downloadedSize. A
 * main-thread tick redraws the bar every second from these shared counters. Each finished Streamer
 * increments completedCount and calls downloadfinally, which acts only once that count equals
 * totalCount.
 */
package com.norsabex.newdownloader.Download;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.bumptech.glide.Glide;
import com.norsabex.newdownloader.DilaogsFragments.ContentFragment;
import com.norsabex.newdownloader.R;
import com.norsabex.newdownloader.Retrofit.Interfaces.DownloadInterface;
import com.norsabex.newdownloader.Retrofit.POJOObjects.ContentPOJO;
import com.norsabex.newdownloader.Room.Content;
import com.norsabex.newdownloader.Room.ContentPath;
import com.norsabex.newdownloader.Room.ContentsRepository;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.google.android.material.bottomsheet.BottomSheetDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

/**
 * The counters and contentPaths are only ever added to, never reset, so they describe the batch of
 * a single Parse call.
 */
public class Downloader{

    Streamer streamer;
    BottomSheetDialog bottomSheetDialog;
    TextView usernameView;
    TextView fullnameView;
    TextView locationView;
    TextView textAndHashtagView;
    ProgressBar progressBar;
    ImageView userPhotoView;
    ImageView contentImageView;
    Content content;
    ContentsRepository contentsRepository;
    Button hideButton;
    ImageButton contentIconButton;
    Context context;
    Context activityContext;
    private static final String ADMOB_AD_UNIT_ID = "ca-app-pub-0000000000000000/0000000000";
    private UnifiedNativeAd nativeAd;
    CardView adContainer;
    UnifiedNativeAdView adView;
    /**
     * Path record for the single image or video case; the sidecar branch creates its own local
     * ContentPath for each item instead.
     */
    ContentPath contentPath = new ContentPath();
    /**
     * Path and shortcode of every file in the order Parse queued them; downloadfinally reverses
     * this list and writes one database row per entry.
     */
    ArrayList<ContentPath> contentPaths = new ArrayList<>();
    /**
     * Sum of the response contentLength values for downloads whose response has arrived; compared
     * with downloadedSize to decide success.
     */
    Long totalSize = 0L;
    /**
     * Bytes written so far across all files, increased by writeResponseBody on Streamer background
     * threads and read by tick on the main thread.
     */
    Long downloadedSize = 0L;
    /**
     * Number of expected files: it stays 1 for a single image or video and becomes the edge count
     * for a sidecar; it also sets the bar maximum to 1000 per file.
     */
    int totalCount = 1;
    int completedCount = 0;
    /**
     * Number of responses received so far; tick scales the bar by this value rather than by
     * totalCount.
     */
    int startedCount = 0;


    /**
     * context serves resources, Glide, file paths and ads. activityContext must be a
     * FragmentActivity for the button to open ContentFragment, and it also supplies the sidecar
     * icon and the download toasts.
     */
    public Downloader(Context context,Context activityContext){
        this.context = context;
        this.activityContext = activityContext;
    }



    Retrofit.Builder retrofitBuilder = new Retrofit.Builder().baseUrl("https://instagram.com/");
    Retrofit retrofit = retrofitBuilder.build();
    DownloadInterface downloadInterface = retrofit.create(DownloadInterface.class);


    private View.OnClickListener clicker = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // When every file has finished, the button reads open: it shows ContentFragment for
            // the post's shortcode and dismisses the sheet, which also stops tick and releases the
            // ad through the dismiss listener.
            if (v.getId() == hideButton.getId()) {
                if (totalCount == completedCount) {
                    FragmentManager fragmentManager = ((FragmentActivity) activityContext).getSupportFragmentManager();
                    ContentFragment contentFragment = ContentFragment.newInstance(content.getId_shortcode());
                    contentFragment.show(fragmentManager, "hello");
                    bottomSheetDialog.dismiss();
                } else {
                        // While downloads are still running the sheet is only hidden and the
                        // Streamers keep writing. downloadfinally shows the sheet again when the
                        // last one ends, but the tick stopped here is not restarted, so the bar
                        // stays still until then.
                        handler.removeCallbacks(tick);
                        bottomSheetDialog.hide();

                }
            }
        }
    };
    /**
     * Copies one response body to its file off the main thread, then reports completion on the
     * main thread.
     */
    class Streamer extends AsyncTask<ResponseBody, Void, Void> {
        Context context;
        Button button;
        String fileName;

        public Streamer(Context context, Button button, String fileName) {
            this.context = context;
            this.button = button;
            this.fileName = fileName;

        }

        @Override
        protected Void doInBackground(ResponseBody... responseBodies) {
            // The result is not passed on from here; downloadfinally detects a failed write by
            // comparing the byte totals.
            writeResponseBody(responseBodies[0], fileName);
            return null;

        }

        @Override
        protected void onPostExecute(Void aVoid) {
            // Runs on the main thread, so completedCount and the final check are handled one
            // Streamer at a time.
            completedCount++;
            downloadfinally(downloadedSize, totalSize, completedCount, totalCount);
            super.onPostExecute(aVoid);

        }
    }

    /**
     * The all-done check reads the totalCount field while the ratio uses the argument; the only
     * caller passes the field itself, so both agree.
     */
    public void downloadfinally(Long downloadedSize, Long totalsize, int completedCount,int totalCount) {
        // Earlier finishers pass through with no effect; only the last one completes the batch.
        if (this.totalCount == completedCount) {
            // Shows the sheet again in case the user hid it with the button.
            bottomSheetDialog.show();
            // Success means every byte reported by the responses was written; equals compares the
            // two boxed Long values.
            if (downloadedSize.equals(totalsize)) {
                handler.removeCallbacks(tick);
                // With equal sizes this yields totalCount*1000, the bar maximum; for example 3
                // files give 3000 of 3000.
                progressBar.setProgress((int) ((downloadedSize * (totalCount * 1000)) / totalsize));
                hideButton.setText(context.getResources().getString(R.string.open) + " (100%)");
                // Because of the reversal, rows reach the repository in the opposite order from
                // how Parse queued them; for example sidecar items A, B, C are inserted as C, B,
                // A.
                Collections.reverse(contentPaths);
                for (ContentPath contentPath : contentPaths) {
                    // Each row copies the post-level fields from content and takes its own uri and
                    // shortcode from the path record.
                    Content row = new Content();
                    row.setUri(contentPath.getUri());
                    row.setContenttype(this.content.getContenttype());
                    row.setUserpicurl(this.content.getUserpicurl());
                    row.setShortcode(contentPath.getShortcode());
                    row.setId_shortcode(this.content.getId_shortcode());
                    row.setTextandhashtags(this.content.getTextandhashtags());
                    row.setLocation(this.content.getLocation());
                    row.setFullname(this.content.getFullname());
                    row.setUsername(this.content.getUsername());
                    contentsRepository.insert(row);
                }

                Toast.makeText(context, context.getResources().getString(R.string.download_completed), Toast.LENGTH_LONG).show();
            } else {
                // On a short byte count the bar freezes at the written fraction. For example, 1500
                // of 3000 bytes with totalCount 2 gives 1500*2000/3000 = 1000 of 2000. The button
                // shows the raw byte count and is disabled, so ContentFragment cannot be opened.
                handler.removeCallbacks(tick);
                progressBar.setProgress((int) ((downloadedSize * (totalCount * 1000)) / totalsize));
                hideButton.setText(downloadedSize.toString());
                hideButton.setEnabled(false);
                Toast.makeText(context, context.getResources().getString(R.string.download_failed), Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Places the file in an InstagramDownloader folder: the app's external files directory on API
     * 30 (R) and later, the public Pictures directory before that. Parse creates the same folder.
     */
    private File getFilePath(String fileName) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            return new File(context.getExternalFilesDir(null).getAbsoluteFile()+"/InstagramDownloader/" , fileName);
        } else {
            return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES) +"/InstagramDownloader" , fileName);
        }


    }

    /**
     * Streams the body into the file in 4096-byte chunks and adds each chunk's size to
     * downloadedSize as it goes, so tick sees progress during the copy.
     */
    public boolean writeResponseBody(ResponseBody body, String filename) {
        try {
            File file = getFilePath(filename);
            InputStream inputStream = null;
            OutputStream outputStream = null;
            try {
                byte[] fileReader = new byte[4096];
                inputStream = body.byteStream();
                outputStream = new FileOutputStream(file);
                while (true) {
                    // read returns -1 at the end of the stream; any other count is both added to
                    // the total and written.
                    int read = inputStream.read(fileReader);
                    if (read == -1) {
                        break;
                    }
                    downloadedSize += read;
                    outputStream.write(fileReader, 0, read);
                }
                outputStream.flush();
                return true;
            } catch (IOException e) {
                return false;
            } finally {
                if (inputStream != null) {
                    inputStream.close();
                }
                if (outputStream != null) {
                    outputStream.close();
                }
            }
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Creates the dialog and every view that the other methods and listeners touch, so it must be
     * called before anything else. It shows the sheet and requests the ad before queueing the
     * downloads.
     */
    public void Parse(ContentPOJO contentPOJO, Application application, Activity activity) {
        bottomSheetDialog = new BottomSheetDialog(activity,R.style.BottomSheetStyle);
        bottomSheetDialog.setContentView(R.layout.downloadsheett);
        bottomSheetDialog.getWindow().findViewById(R.id.design_bottom_sheet).setBackgroundResource(android.R.color.transparent);
        // Dismissing the sheet stops tick and destroys the current ad.
        bottomSheetDialog.setOnDismissListener(this.listener);
        usernameView = bottomSheetDialog.findViewById(R.id.username_in_downloadsheet);
        fullnameView = bottomSheetDialog.findViewById(R.id.fullname_in_downloadsheet);
        locationView = bottomSheetDialog.findViewById(R.id.location_in_downloadsheet);
        textAndHashtagView = bottomSheetDialog.findViewById(R.id.textandhashtag_in_downloadsheet);
        progressBar = bottomSheetDialog.findViewById(R.id.progressBar_in_download_dialog);
        userPhotoView = bottomSheetDialog.findViewById(R.id.userphoto_in_downloadsheet);
        contentImageView = bottomSheetDialog.findViewById(R.id.content_in_downloadsheet);
        hideButton = bottomSheetDialog.findViewById(R.id.hide_button_in_downloadsheet);
        contentIconButton = bottomSheetDialog.findViewById(R.id.content_icon_in_downloadsheet);
        adContainer = bottomSheetDialog.findViewById(R.id.ad_container);
        adView = bottomSheetDialog.findViewById(R.id.fragment1_ad_block);
        hideButton.setOnClickListener(clicker);
        progressBar.setProgress(0);
        usernameView.setText(contentPOJO.graphql.media.user.getUsername());
        fullnameView.setText(contentPOJO.graphql.media.user.getFullname());
        // content holds the post-level fields shared by every database row written in
        // downloadfinally.
        content = new Content();
        content.setId_shortcode(contentPOJO.graphql.media.getShortcode());
        content.setUsername(contentPOJO.graphql.media.user.getUsername());
        content.setFullname(contentPOJO.graphql.media.user.getFullname());
        content.setUserpicurl(contentPOJO.graphql.media.user.getProfilePictureURL());
        contentsRepository = new ContentsRepository(application);

        // A missing location or caption is stored as the text "empty", and the matching view is
        // left unfilled.
        if (contentPOJO.graphql.media.location != null) {
            content.setLocation(contentPOJO.graphql.media.location.getAddress());
            locationView.setText(contentPOJO.graphql.media.location.getAddress());
        } else {
            content.setLocation("empty");
        }
        if (!contentPOJO.graphql.media.textAndHashtag.egdes.isEmpty()) {
            content.setTextandhashtags(contentPOJO.graphql.media.textAndHashtag.egdes.get(0).node.getTextAndHashtag());
            textAndHashtagView.setText(contentPOJO.graphql.media.textAndHashtag.egdes.get(0).node.getTextAndHashtag());
        } else {
            content.setTextandhashtags("empty");
        }

        // Glide is given the application context, so these loads follow the application lifecycle
        // rather than the activity's.
        Glide.with(context.getApplicationContext())
                .load(contentPOJO.graphql.media.user.getProfilePictureURL())
                .into(userPhotoView);
        Glide.with(context.getApplicationContext())
                .load(contentPOJO.graphql.media.getUrlforImageview())
                .into(contentImageView);
        bottomSheetDialog.show();
        refreshAd();


        // A type matching none of the three branches queues nothing, so completedCount never
        // reaches totalCount and downloadfinally never completes the batch.
        if (contentPOJO.graphql.media.getTypeMedia().equals("GraphImage")) {
            content.setContenttype("image");
            contentPath.setShortcode(contentPOJO.graphql.media.getShortcode());
            // The stored uri is the same absolute path that writeResponseBody writes to, because
            // both come from getFilePath with the same name.
            contentPath.setUri(getFilePath(contentPOJO.graphql.media.getShortcode() + ".jpg").getAbsolutePath());
            contentPaths.add(contentPath);
            this.contentIconButton.setVisibility(View.GONE);
            // The image URL is the entry at index 2 of the media's URL list, so that list must
            // hold at least three entries.
            StartDownload(contentPOJO.graphql.media.urlsList.get(2).getLinkToMedia(), contentPOJO.graphql.media.getShortcode() + ".jpg");

        } else if (contentPOJO.graphql.media.getTypeMedia().equals("GraphVideo")) {
            content.setContenttype("video");
            contentPath.setShortcode(contentPOJO.graphql.media.getShortcode());
            contentPath.setUri(getFilePath(contentPOJO.graphql.media.getShortcode() + ".mp4").getAbsolutePath());
            contentPaths.add(contentPath);
            StartDownload(contentPOJO.graphql.media.getVideoURL(), contentPOJO.graphql.media.getShortcode() + ".mp4");

        } else if (contentPOJO.graphql.media.getTypeMedia().equals("GraphSidecar")) {
            content.setContenttype("sidecar");
            // Set before any download is queued, so the done check in downloadfinally covers every
            // edge.
            this.totalCount = contentPOJO.graphql.media.sidecar.edgesList.size();
            contentIconButton.setBackground(activityContext.getDrawable(R.drawable.ic_sidecar));

            for (ContentPOJO.SidecarEdges edges : contentPOJO.graphql.media.sidecar.edgesList) {
                // A fresh record for each edge keeps every item's own shortcode and uri.
                ContentPath contentPath = new ContentPath();
                contentPath.setShortcode(edges.sidecarMedia.getShortcode());
                if (edges.sidecarMedia.isVideo) {

                    contentPath.setUri(getFilePath(edges.sidecarMedia.shortcode + ".mp4").getAbsolutePath());
                    StartDownload(edges.sidecarMedia.videoURL, edges.sidecarMedia.shortcode + ".mp4");

                } else {
                    contentPath.setUri(getFilePath(edges.sidecarMedia.shortcode + ".jpg").getAbsolutePath());
                    StartDownload(edges.sidecarMedia.urlsList.get(2).getLinkToMedia(), edges.sidecarMedia.shortcode + ".jpg");

                }


                contentPaths.add(contentPath);
            }
        }




        // Creates the folder that getFilePath points into; mkdir creates only that last level.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            File folder = new File(context.getExternalFilesDir(null).getAbsoluteFile() + "/InstagramDownloader");
            if (!folder.exists()) {
                folder.mkdir();
            }
        } else {
            // Appending the subfolder to the Pictures type name yields the same folder that
            // getFilePath uses before API 30.
            File folder = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES + "/InstagramDownloader");
            if (!folder.exists()) {
                folder.mkdir();
            }
        }

        // 1000 steps per file; for example, a sidecar of 4 gives a maximum of 4000.
        progressBar.setMax(1000 * totalCount);
        // Starts the once-a-second progress loop.
        handler.post(tick);
    }


    public void StartDownload(String url, String fileName) {

        // clone gives a new, unexecuted copy of the call to enqueue.
        Call<ResponseBody> call = downloadInterface.downloadFile(url).clone();
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // An error status has no body. Like a failed call, it only shows a message.
                if (!response.isSuccessful()) {
                    Toast.makeText(activityContext, context.getResources().getString(R.string.download_failed), Toast.LENGTH_LONG).show();
                    return;
                }
                // totalSize and startedCount grow with each response, so until every response has
                // arrived they cover only the files started so far.
                totalSize += response.body().contentLength();
                startedCount++;
                streamer = new Streamer(Downloader.this.context, Downloader.this.hideButton, fileName);
                // One Streamer runs per file, each with its own file name; the field keeps only
                // the most recent one.
                streamer.execute(response.body());
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // A network failure shows the error text, and nothing is counted for that file.
                Toast.makeText(activityContext, t.getMessage(), Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Requests one native ad for the sheet. When it loads, any previous ad is destroyed and
     * replaced, the container slides into view, and adView is filled.
     */
    private void refreshAd() {

        AdLoader.Builder builder = new AdLoader.Builder(context, ADMOB_AD_UNIT_ID);

        builder.forUnifiedNativeAd(
                new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
                    @Override
                    public void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd) {
                        // Release the previously shown ad before replacing it.
                        if (nativeAd != null) {
                            nativeAd.destroy();
                        }
                        nativeAd = unifiedNativeAd;

                        if (unifiedNativeAd != null) {
                            adContainer.setVisibility(View.VISIBLE);
                            // Slides up from 100 pixels below its resting place over 100 ms.
                            TranslateAnimation translateAnimation = new TranslateAnimation(0, 0, 100, 0);
                            translateAnimation.setDuration(100);
                            adContainer.startAnimation(translateAnimation);

                        }

                        populateUnifiedNativeAdView(unifiedNativeAd, adView);


                    }
                });

        AdLoader adLoader =
                builder
                        .withAdListener(new AdListener())
                        .build();
        adLoader.loadAd(new AdRequest.Builder().build());
    }


    /**
     * Binds the headline, body, call-to-action and icon views inside adView, then fills them from
     * the ad.
     */
    private void populateUnifiedNativeAdView(UnifiedNativeAd nativeAd, UnifiedNativeAdView adView) {
        // Set the ad assets.
        adView.setHeadlineView(adView.findViewById(R.id.fragment1_ad_headline));
        adView.setBodyView(adView.findViewById(R.id.fragment1_ad_body));
        adView.setCallToActionView(adView.findViewById(R.id.fragment1_ad_call_to_action));
        adView.setIconView(adView.findViewById(R.id.fragment1_ad_app_icon));


        ((TextView) adView.getHeadlineView()).setText(nativeAd.getHeadline());


        // Optional assets are hidden when the ad does not provide them.
        if (nativeAd.getBody() == null) {
            adView.getBodyView().setVisibility(View.INVISIBLE);
        } else {
            adView.getBodyView().setVisibility(View.VISIBLE);
            ((TextView) adView.getBodyView()).setText(nativeAd.getBody());
        }


        if (nativeAd.getCallToAction() == null) {
            adView.getCallToActionView().setVisibility(View.INVISIBLE);
        } else {
            adView.getCallToActionView().setVisibility(View.VISIBLE);
            ((Button) adView.getCallToActionView()).setText(nativeAd.getCallToAction());
        }


        // Unlike the body and call to action, which become INVISIBLE and keep their space, a
        // missing icon uses GONE, so its space collapses.
        if (nativeAd.getIcon() == null) {
            adView.getIconView().setVisibility(View.GONE);
        } else {
            ((ImageView) adView.getIconView()).setImageDrawable(
                    nativeAd.getIcon().getDrawable());
            adView.getIconView().setVisibility(View.VISIBLE);
        }

        // Registers the populated view with the native ad.
        adView.setNativeAd(nativeAd);
    }

    /**
     * Reposts itself first, so it keeps running every second until removeCallbacks runs in the
     * button handler, downloadfinally or the dismiss listener.
     */
    public Runnable tick = new Runnable() {
        public void run() {
            handler.postDelayed(this, 1000);
            if (downloadedSize != 0) {
                // Scales by startedCount, not totalCount. For example, with 2 started and 50 of
                // 200 bytes written, progress is 50*2000/200 = 500 and the percent is 500/(2*10) =
                // 25.
                progressBar.setProgress((int) ((downloadedSize * (startedCount * 1000)) / totalSize));
                hideButton.setText(context.getResources().getString(R.string.hide) + "(" + (int) (((downloadedSize * (startedCount * 1000)) / totalSize) / (startedCount * 10) ) + "%)");
            }
        }
    };

    /**
     * The handler uses the main looper, so tick touches views on the UI thread.
     */
    public Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Runs on every dismiss, including the one after ContentFragment is opened.
     */
    private DialogInterface.OnDismissListener listener = new DialogInterface.OnDismissListener() {
        @Override
        public void onDismiss(DialogInterface dialog) {
            // Stops the loop so that it no longer updates views of a closed sheet.
            handler.removeCallbacks(tick);
            if (nativeAd != null) {
                nativeAd.destroy();
            }
        }
    };
}
