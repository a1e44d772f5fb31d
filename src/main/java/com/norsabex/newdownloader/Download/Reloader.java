/*
 * Fetches a stored post again by its shortcode and re-downloads its media, showing progress in a
 * layout that holds a bar and a percentage text. StartReloading builds a Retrofit client that adds
 * a stored cookie to each request and, on a successful response, passes the body to
 * StartDownloading. That method resets the counters, then starts one PRDownloader job for an image
 * or video, or one job per sidecar item. Progress callbacks fill shared byte arrays or report a
 * percentage, and the last completion hides the layout. No repository rows are written here.
 */
package com.norsabex.newdownloader.Download;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Environment;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.preference.PreferenceManager;

import com.downloader.OnDownloadListener;
import com.downloader.OnProgressListener;
import com.downloader.PRDownloader;
import com.downloader.PRDownloaderConfig;
import com.downloader.Progress;
import com.norsabex.newdownloader.Constants;
import com.norsabex.newdownloader.R;
import com.norsabex.newdownloader.Retrofit.Interfaces.MedaiInterfaceAPI;
import com.norsabex.newdownloader.Retrofit.POJOObjects.ContentPOJO;
import com.norsabex.newdownloader.Room.Content;

import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class Reloader {


    RelativeLayout layout;
    TextView progressText;
    ProgressBar progressBar;
    Context context;
    /**
     * Holds the latest metadata request; each StartReloading call replaces it.
     */
    Call<ContentPOJO> call;
    /**
     * Per-item byte counts for a sidecar, indexed by position; StartDownloading sizes them before
     * the jobs start.
     */
    long[] totalBytes;
    long[] currentBytes;
    /**
     * totalCount is the number of files in the current reload and completedCount the number
     * already finished; the layout hides when the two are equal.
     */
    int totalCount=1;
    int completedCount=0;





    public Reloader(Context context, RelativeLayout relativeLayout, ProgressBar progressBar, TextView progressText) {
        this.context = context;
        this.layout=relativeLayout;
        this.progressBar=progressBar;
        this.progressText=progressText;

    }

    /**
     * Follows the same directory rule as the first download: app-specific external files on API 30
     * and up, public Pictures below, each with an InstagramDownloader subfolder.
     */
    private String getPath(){
        return Build.VERSION.SDK_INT>=Build.VERSION_CODES.R?
                context.getExternalFilesDir(null).getAbsoluteFile()+"/InstagramDownloader/":
                Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getAbsolutePath()+ "/InstagramDownloader/";
    }

    /**
     * True once every file started by this reload has completed.
     */
    private boolean isDownloadedComplete(boolean isImage){
        return totalCount==completedCount;

    }

    /**
     * Weights received bytes by the number of items whose size is known, divides by the known
     * sizes, then divides by totalCount for the text. Example with 3 items, sizes 200 and 200
     * reported, 100 and 50 bytes received: notZero=2, currentB=150*200=30000, 30000/400=75, and
     * 75/3 shows 25%. The bar gets 750 of 3000.
     */
    public void CalculateSidecar(){
        long totalB=0L;
        long currentB=0L;
        int notZero=0;

        for(long l:totalBytes){
            totalB+=l;
            if(l!=0L){
                notZero++;
            }
        }
        for(long l:currentBytes){
            currentB+=l;

        }

        currentB *= (notZero*100);

        this.progressText.setText((currentB /totalB)/totalCount +"%");
        progressBar.setProgress( (int) (currentB/totalB)*10);

    }

    /**
     * Starts one sidecar item's download. position is the slot its progress writes in the byte
     * arrays, so each job needs a distinct index below totalCount.
     */
    public void DownloadSidecar(String mediaUrl,String path,String fileName, int position){
        PRDownloaderConfig config=PRDownloaderConfig.newBuilder()
                .setDatabaseEnabled(false)
                .build();

        PRDownloader.initialize(this.context,config);


        PRDownloader.download(mediaUrl,path,fileName)
                .build()
                .setOnProgressListener(new OnProgressListener() {
                    @Override
                    public void onProgress(Progress progress) {
                        totalBytes[position]=progress.totalBytes;
                        currentBytes[position]=progress.currentBytes;

                        CalculateSidecar();
                    }
                })
                .start(new OnDownloadListener() {
                    @Override
                    public void onDownloadComplete() {
                        // All jobs share this counter. The job that brings it to totalCount hides
                        // the layout and shows the completion toast, and a failed job does not
                        // count.
                        completedCount=completedCount+1;
                        if(isDownloadedComplete(true)){
                            layout.setVisibility(View.GONE);
                            Toast.makeText(context,context.getResources().getString(R.string.download_completed),Toast.LENGTH_LONG).show();
                        }
                    }

                    @Override
                    public void onError(com.downloader.Error error) {
                        // Connection and server errors show the same message here, while the
                        // single-file path gives server errors their own text.
                        if(error.isConnectionError() || error.isServerError()){
                            Toast.makeText(context,context.getResources().getString(R.string.con_error),Toast.LENGTH_LONG).show();
                        }else{
                            Toast.makeText(context,error.getConnectionException().getMessage(),Toast.LENGTH_LONG).show();
                        }
                    }

                });


    }


    /**
     * Downloads one image or video. Each progress event becomes a whole percentage; for example,
     * 600 of 2400 bytes gives 25, which caculatingProgress shows.
     */
    public  void DownloadWithNewLibrary(String mediaUrl,String path,String filename){
        PRDownloaderConfig config= PRDownloaderConfig.newBuilder()
                .setDatabaseEnabled(false)
                .build();

        //starting downloading


        PRDownloader.initialize(context,config);
        PRDownloader.download(mediaUrl,path,filename)
                .build()
                .setOnProgressListener(new OnProgressListener() {
                    @Override
                    public void onProgress(Progress progress) {
                        caculatingProgress((int)((progress.currentBytes * 100)/progress.totalBytes));
                    }
                })
                .start(new OnDownloadListener() {
                    @Override
                    public void onDownloadComplete() {
                        completedCount=completedCount+1;
                        if(isDownloadedComplete(true)){
                            layout.setVisibility(View.GONE);
                            Toast.makeText(context,context.getResources().getString(R.string.download_completed),Toast.LENGTH_LONG).show();
                        }
                    }

                    @Override
                    public void onError(com.downloader.Error error) {
                        if(error.isConnectionError()){
                            Toast.makeText(context,context.getResources().getString(R.string.con_error),Toast.LENGTH_LONG).show();
                        }else if(error.isServerError()){
                            Toast.makeText(context,context.getResources().getString(R.string.server_error),Toast.LENGTH_LONG).show();
                        }else{
                            Toast.makeText(context,error.getConnectionException().getMessage(),Toast.LENGTH_LONG).show();
                        }
                    }
                });

    }


    /**
     * Makes the layout visible before any job starts. The media type must be GraphImage,
     * GraphVideo or GraphSidecar; otherwise no job starts and the layout stays visible.
     */
    public void StartDownloading(ContentPOJO postsPOJO){
        layout.setVisibility(View.VISIBLE);
        // Counted afresh for each reload, so a second run on this instance can complete too.
        totalCount=1;
        completedCount=0;
        progressBar.setProgress(0);

        //downloading data---
        if(postsPOJO.graphql.media.getTypeMedia().equals("GraphImage")){
            // The image URL is the third urlsList entry, so the list needs at least three entries.
            DownloadWithNewLibrary(postsPOJO.graphql.media.urlsList.get(2).getLinkToMedia(),getPath(),postsPOJO.graphql.media.getShortcode()+".jpg");
        }else if(postsPOJO.graphql.media.getTypeMedia().equals("GraphVideo")){
            DownloadWithNewLibrary(postsPOJO.graphql.media.getVideoURL(),getPath(),postsPOJO.graphql.media.getShortcode()+".mp4");
        }else if(postsPOJO.graphql.media.getTypeMedia().equals("GraphSidecar")){
            int position=0;
            // The byte arrays are sized to the item count before any job starts, so a progress
            // callback for a given position always has a slot.
            totalCount=postsPOJO.graphql.media.sidecar.edgesList.size();
            this.currentBytes=new long[totalCount];
            this.totalBytes=new long[totalCount];
            for (ContentPOJO.SidecarEdges sidecarEdges : postsPOJO.graphql.media.sidecar.edgesList){
                currentBytes[position]=0L;
                totalBytes[position]=0L;
                if(sidecarEdges.sidecarMedia.isVideo){
                    DownloadSidecar(sidecarEdges.sidecarMedia.videoURL,getPath(),sidecarEdges.sidecarMedia.shortcode+".mp4",position);
                }else{
                    DownloadSidecar(sidecarEdges.sidecarMedia.urlsList.get(2).getLinkToMedia(),getPath(),sidecarEdges.sidecarMedia.shortcode+".jpg",position);

                }
                position++;
            }
        }


        // Gives 1000 units per file, matching the percentage-times-10 values set by the progress
        // methods.
        progressBar.setMax(totalCount*1000);
    }


    /**
     * Requests the post again using the stored shortcode. A new OkHttp client and a new Retrofit
     * instance are built on every call.
     */
    public void StartReloading(Content content){

        //interceptor

        SharedPreferences shared= PreferenceManager.getDefaultSharedPreferences(context);
        // Every request carries the cookie saved under the key "cookie" in the default shared
        // preferences, or a fixed default string when none is saved.
        Interceptor interceptor=chain -> {
            Request request=chain.request().newBuilder().addHeader("Cookie",shared.getString("cookie","nullboy")).build();
            return chain.proceed(request);
        };



        // Connecting and reading each time out after 10 seconds, which ends in onFailure.
        OkHttpClient client= new OkHttpClient.Builder()
                .connectTimeout(10, TimeUnit.SECONDS)
                .readTimeout(10,TimeUnit.SECONDS)
                .addInterceptor(interceptor)

                .build();

        //retrofit call
        Retrofit retrofit=new Retrofit.Builder()
                .addConverterFactory(GsonConverterFactory.create())
                .client(client)
                .baseUrl(Constants.site(context)+"p/"+content.getId_shortcode()+"/")
                .build();

        //interface
        MedaiInterfaceAPI mediaInterface=retrofit.create(MedaiInterfaceAPI.class);

        // getContent takes no arguments, so the post is chosen by the base URL, which holds the
        // shortcode and ends in a slash as Retrofit requires.
        call=mediaInterface.getContent();
        call.enqueue(new Callback<ContentPOJO>() {
            @Override
            public void onFailure(Call<ContentPOJO> call, Throwable t) {
                // Shows "Canceled" when the call was canceled, and the generic error title
                // otherwise.
                Toast.makeText(context,call.isCanceled()? "Canceled" : context.getResources().getString(R.string.error_title),Toast.LENGTH_LONG).show();
            }

            @Override
            public void onResponse(Call<ContentPOJO> call, Response<ContentPOJO> response) {
                // On an unsuccessful HTTP status no download starts and no message is shown.
                if(response.isSuccessful()){
                    StartDownloading(response.body());
                }
            }
        });

    }



    /**
     * Shows a single file's percentage. The bar value is multiplied by 10 to fit the 1000-per-file
     * maximum.
     */
    public void caculatingProgress(int percentage){
        progressBar.setProgress(percentage*10);
        progressText.setText(percentage+"%");
    }
}
