/*
 * Downloads the media of one fetched post, shows progress on a progress bar and a button label,
 * and records the saved files in the repository once every file has finished. StartDownloading
 * fills a template Content and a list of ContentPath entries from the response, then starts one
 * PRDownloader job for an image or video, or one job per sidecar item. Progress callbacks either
 * write into shared byte arrays or pass a percentage. Completion callbacks bump a shared counter,
 * and when it reaches totalCount, downloadFinally inserts one row per path. The button's click
 * posts either the post shortcode or "close" to the LiveData it was given.
 */
package com.norsabex.newdownloader.Download;

import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.lifecycle.MutableLiveData;

import com.downloader.OnDownloadListener;
import com.downloader.PRDownloader;
import com.downloader.PRDownloaderConfig;
import com.norsabex.newdownloader.Files.WorkFiles;
import com.norsabex.newdownloader.R;
import com.norsabex.newdownloader.Retrofit.POJOObjects.ContentPOJO;
import com.norsabex.newdownloader.Room.Content;
import com.norsabex.newdownloader.Room.ContentPath;
import com.norsabex.newdownloader.Room.ContentsRepository;

import java.util.ArrayList;
import java.util.Collections;

public class NewDownload {

    ProgressBar progressBar;
    Button button;
    Context context;
    /**
     * Per-item byte totals and received bytes for a sidecar, indexed by the item's position in the
     * edge list; StartDownloading sizes both arrays before any sidecar job starts.
     */
    long[] totalBytes;
    long[] currentBytes;
    /**
     * Template filled by StartDownloading; downloadFinally copies its post-level fields into every
     * inserted row, and click reads its shortcode.
     */
    Content content;
    ContentsRepository repository;
    /**
     * One instance reused for the image and video cases, whereas each sidecar item gets its own
     * new ContentPath.
     */
    ContentPath contentPath;
    ArrayList<ContentPath> contentPaths;
    /**
     * Number of files this post needs: it stays 1 for an image or video and becomes the edge count
     * for a sidecar. Completion is reached when completedCount equals it.
     */
    int totalCount=1;
    int completedCount=0;
    Context storageContext;
    MutableLiveData<String> resultData;




    public NewDownload(Context context, Context storageContext, ProgressBar progressBar, Button button, ContentsRepository repository, MutableLiveData<String> resultData) {
        this.contentPaths=new ArrayList<>();
        this.contentPath=new ContentPath();
        this.context = context;
        this.progressBar=progressBar;
        this.button=button;
        this.repository=repository;
        this.storageContext=storageContext;
        this.resultData=resultData;

        //setting the click listener for opening or closing the download option
        this.button.setOnClickListener(v -> {
            click(resultData);
        });
    }

    /**
     * Before completion the posted value is "close", and after it the post shortcode; a 3-item
     * sidecar posts "close" until the third onDownloadComplete. The content field is read only
     * once complete, and completion needs a finished job started by StartDownloading, which sets
     * content first.
     */
    private  void click(MutableLiveData<String> resultData){
        String open=isDownloadedComplete() ? content.getId_shortcode() : "close";
        resultData.setValue(open);
    }

    /**
     * Inserts one Content row per downloaded file, each with its own uri and item shortcode plus
     * the template's post-level fields, so all rows share the template's id_shortcode. The list is
     * reversed in place first, so rows go in from the last sidecar item to the first; a second
     * call would reverse the list back.
     */
    private void downloadFinally(){
        Collections.reverse(contentPaths);
        for(ContentPath item : contentPaths){
            Content content=new Content();
            content.setUri(item.getUri());
            content.setContenttype(this.content.getContenttype());
            content.setUserpicurl(this.content.getUserpicurl());
            content.setShortcode(item.getShortcode());
            content.setId_shortcode(this.content.getId_shortcode());
            content.setTextandhashtags(this.content.getTextandhashtags());
            content.setLocation(this.content.getLocation());
            content.setFullname(this.content.getFullname());
            content.setUsername(this.content.getUsername());
            repository.insert(content);
        }
    }

    /**
     * Directory handed to PRDownloader. On Android 11 (API 30) and later it is the app-specific
     * external files folder, and below that the public Pictures folder; either way it gets an
     * InstagramDownloader subfolder and a trailing slash.
     */
    private String getPath(){
        return Build.VERSION.SDK_INT>=Build.VERSION_CODES.R?
                context.getExternalFilesDir(null).getAbsoluteFile()+"/InstagramDownloader/":
                Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getAbsolutePath()+ "/InstagramDownloader/";
    }

    private boolean isDownloadedComplete(){
        return totalCount==completedCount;

    }

    /**
     * Combines the per-item byte arrays into one sidecar percentage. Received bytes are scaled by
     * 100 times the number of items whose size is known, divided by the summed known sizes, then
     * divided by totalCount for the label. Example with 2 items, one of 100 bytes and one not yet
     * reported, with 50 bytes received: notZero=1, currentB=5000, 5000/100=50, and 50/2 gives 25%
     * on the label.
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
        currentB*=(notZero*100);

        this.button.setText(context.getResources().getString(R.string.hide)+"("+(currentB /totalB)/totalCount+"%)");
        // The bar value skips the division by totalCount because setMax already scales the maximum
        // by totalCount*1000; in the example above, 50*10=500 of 2000 is also 25%.
        progressBar.setProgress( (int) (currentB/totalB)*10);
    }

    /**
     * Starts the download of one sidecar item. position selects the slot in totalBytes and
     * currentBytes that this job's progress writes, so every job needs a distinct index below
     * totalCount.
     */
    public void DownloadSidecar(String mediaUrl,String path,String fileName, int position){
        PRDownloaderConfig config=PRDownloaderConfig.newBuilder()
                .setDatabaseEnabled(false)
                .build();

        // Initialization runs again for every job, each time with a config that turns off the
        // library's download database.
        PRDownloader.initialize(context,config);


        PRDownloader.download(mediaUrl,path,fileName)
                .build()
                .setOnProgressListener(progress -> {
                    this.totalBytes[position]=progress.totalBytes;
                    this.currentBytes[position]=progress.currentBytes;
                    CalculateSidecar();
                })
                .start(new OnDownloadListener() {
                    @Override
                    public void onDownloadComplete() {
                        // All jobs share this counter. Only the job that brings it up to
                        // totalCount switches the button to open, writes the rows and shows the
                        // toast. A failed job never increments it.
                        completedCount=completedCount+1;
                        if(isDownloadedComplete()){
                            button.setText(context.getResources().getString(R.string.open));
                            downloadFinally();
                            Toast.makeText(context,context.getResources().getString(R.string.download_completed),Toast.LENGTH_LONG).show();
                        }
                    }

                    @Override
                    public void onError(com.downloader.Error error) {
                        // Connection and server errors share one message here, while the
                        // single-file path shows a separate server error text.
                        if(error.isConnectionError() || error.isServerError()){
                            Toast.makeText(context,context.getResources().getString(R.string.con_error),Toast.LENGTH_LONG).show();
                        }else{
                            Toast.makeText(context,error.getConnectionException().getMessage(),Toast.LENGTH_LONG).show();
                        }
                    }

                });


    }


    /**
     * Downloads a single image or video. The library's byte counts become a whole percentage; for
     * example, 300 of 1200 bytes gives 25, which caculatingProgress shows and scales by 10 against
     * the 1000 maximum.
     */
    public  void DownloadWithNewLibrary(String mediaUrl,String path,String filename){
        PRDownloaderConfig config= PRDownloaderConfig.newBuilder()
                .setDatabaseEnabled(false)
                .build();
        PRDownloader.initialize(context,config);
        PRDownloader.download(mediaUrl,path,filename)
                .build()
                .setOnProgressListener(progress -> caculatingProgress((int)((progress.currentBytes * 100)/progress.totalBytes)))
                .start(new OnDownloadListener() {
                    @Override
                    public void onDownloadComplete() {
                        completedCount=completedCount+1;
                        if(isDownloadedComplete()){
                            button.setText(context.getResources().getString(R.string.open));
                            downloadFinally();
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
     * Expects a media type of GraphImage, GraphVideo or GraphSidecar. For any other type no path
     * is added, no job starts and totalCount keeps its current value.
     */
    public void StartDownloading(ContentPOJO contentPOJO){
        content =new Content();

        //setting information
        content.setId_shortcode(contentPOJO.graphql.media.getShortcode());
        content.setUsername(contentPOJO.graphql.media.user.getUsername());
        content.setFullname(contentPOJO.graphql.media.user.getFullname());
        content.setUserpicurl(contentPOJO.graphql.media.user.getProfilePictureURL());
        // A missing location, like an empty caption edge list below, is stored as the text "empty"
        // rather than null.
        if(contentPOJO.graphql.media.location!=null){
            content.setLocation(contentPOJO.graphql.media.location.getAddress());
        }else{
            content.setLocation("empty");
        }
        content.setTextandhashtags(contentPOJO.graphql.media.textAndHashtag.egdes.isEmpty()? "empty" : contentPOJO.graphql.media.textAndHashtag.egdes.get(0).node.getTextAndHashtag());



        //setting content info
        if(contentPOJO.graphql.media.getTypeMedia().equals("GraphImage")){

            content.setContenttype("image");

            //setting content
            contentPath.setShortcode(contentPOJO.graphql.media.getShortcode());
            // The stored uri is built by WorkFiles.getFilePath from the same file name that the
            // download further down passes to PRDownloader together with getPath.
            contentPath.setUri(WorkFiles.getFilePath(context,contentPOJO.graphql.media.getShortcode()+".jpg").getAbsolutePath());
            contentPaths.add(contentPath);


        }else if(contentPOJO.graphql.media.getTypeMedia().equals("GraphVideo")){

            content.setContenttype("video");

            //setting content
            contentPath.setShortcode(contentPOJO.graphql.media.getShortcode());
            contentPath.setUri(WorkFiles.getFilePath(context,contentPOJO.graphql.media.getShortcode()+".mp4").getAbsolutePath());
            contentPaths.add(contentPath);

        }else if(contentPOJO.graphql.media.getTypeMedia().equals("GraphSidecar")){

            content.setContenttype("sidecar");

            //setting counters
            totalCount=contentPOJO.graphql.media.sidecar.edgesList.size();

            //setting content
            for(ContentPOJO.SidecarEdges sidecarEdges:contentPOJO.graphql.media.sidecar.edgesList){
                // Each sidecar item gets its own ContentPath, and its extension follows isVideo so
                // it matches the file name given to DownloadSidecar below.
                ContentPath path=new ContentPath();
                path.setShortcode(sidecarEdges.sidecarMedia.getShortcode());
                if(sidecarEdges.sidecarMedia.isVideo){
                    path.setUri(WorkFiles.getFilePath(context,sidecarEdges.sidecarMedia.shortcode+".mp4").getAbsolutePath());
                }else{
                    path.setUri(WorkFiles.getFilePath(context,sidecarEdges.sidecarMedia.shortcode+".jpg").getAbsolutePath());
                }
                contentPaths.add(path);
            }

        }


        // WorkFiles.createFolder runs before any job is queued.
        WorkFiles.createFolder(context);
        progressBar.setProgress(0);



            //downloading data---
        if(contentPOJO.graphql.media.getTypeMedia().equals("GraphImage")){
            // The image URL comes from the third entry of urlsList, so that list must hold at
            // least three entries.
            DownloadWithNewLibrary(contentPOJO.graphql.media.urlsList.get(2).getLinkToMedia(),getPath(),contentPOJO.graphql.media.getShortcode()+".jpg");
        }else if(contentPOJO.graphql.media.getTypeMedia().equals("GraphVideo")){
            DownloadWithNewLibrary(contentPOJO.graphql.media.getVideoURL(),getPath(),contentPOJO.graphql.media.getShortcode()+".mp4");
        }else if(contentPOJO.graphql.media.getTypeMedia().equals("GraphSidecar")){
            int position=0;
            // The byte arrays are sized to the item count, so positions 0 to totalCount-1 map each
            // job to its own slot; the zero fills match the values of freshly made arrays.
            totalCount=contentPOJO.graphql.media.sidecar.edgesList.size();
            this.currentBytes=new long[totalCount];
            this.totalBytes=new long[totalCount];
            for (ContentPOJO.SidecarEdges sidecarEdges : contentPOJO.graphql.media.sidecar.edgesList){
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


        // The maximum gives every file 1000 units, matching the percentage-times-10 values that
        // the progress methods set; for example, 3 items give 3000.
        progressBar.setMax(totalCount*1000);

    }



    /**
     * Shows a single file's percentage. The bar value is multiplied by 10 to fit the 1000-per-file
     * maximum.
     */
    public void caculatingProgress(int percentage){
        progressBar.setProgress(percentage*10);
        button.setText(context.getResources().getString(R.string.hide)+"("+percentage+"%)");
    }
}
