/*
 * Fills a download-sheet layout from a parsed content object and then starts its download.
 * showContent first binds the view fields to the given layout, then sets user name, full name,
 * optional location and the first caption text. It picks the content icon from the media type and
 * loads the profile picture and preview through Glide. Last, it hands the object to NewDownload,
 * passing the progress bar and hide button so the download can drive them. The view fields are
 * rebound on every call, so one instance always refers to the layout passed last.
 */
package com.norsabex.newdownloader;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.lifecycle.MutableLiveData;

import com.bumptech.glide.Glide;
import com.norsabex.newdownloader.Download.NewDownload;
import com.norsabex.newdownloader.Retrofit.POJOObjects.ContentPOJO;
import com.norsabex.newdownloader.Room.ContentsRepository;

public class InitViews {
    TextView usernameView, fullnameView, textAndHashtagView, locationView;
    ImageView userPhotoView, contentImageView;
    ProgressBar progressBar;
    Button hideButton;
    ImageButton contentIconButton;


    /**
     * Must run before any field is read; findViewById returns null for an id the layout does not
     * contain.
     */
    private void initViews(RelativeLayout layout) {
        usernameView = layout.findViewById(R.id.username_in_downloadsheet);
        fullnameView = layout.findViewById(R.id.fullname_in_downloadsheet);
        locationView = layout.findViewById(R.id.location_in_downloadsheet);
        textAndHashtagView = layout.findViewById(R.id.textandhashtag_in_downloadsheet);
        progressBar = layout.findViewById(R.id.progressBar_in_download_dialog);
        userPhotoView = layout.findViewById(R.id.userphoto_in_downloadsheet);
        contentImageView = layout.findViewById(R.id.content_in_downloadsheet);
        hideButton = layout.findViewById(R.id.hide_button_in_downloadsheet);
        contentIconButton = layout.findViewById(R.id.content_icon_in_downloadsheet);

    }




    public void showContent(ContentPOJO contentPOJO, RelativeLayout relativeLayout, Context context, Context storageContext, ContentsRepository contentsRepository, MutableLiveData<String> stringMutableLiveData) {
        initViews(relativeLayout);


        usernameView.setText(contentPOJO.graphql.media.user.getUsername());
        fullnameView.setText(contentPOJO.graphql.media.user.getFullname());

        // Location is optional; without it the view keeps the text the layout gave it.
        if (contentPOJO.graphql.media.location != null) {
            locationView.setText(contentPOJO.graphql.media.location.getAddress());
        }

        // Only the first edge's text is shown; an empty list leaves the view unchanged.
        if (!contentPOJO.graphql.media.textAndHashtag.egdes.isEmpty()) {
            textAndHashtagView.setText(contentPOJO.graphql.media.textAndHashtag.egdes.get(0).node.getTextAndHashtag());
        }

        // "GraphImage" hides the icon, "GraphSidecar" swaps in the sidecar drawable, and any other
        // type keeps the layout's default icon.
        if(contentPOJO.graphql.media.getTypeMedia().equals("GraphImage")){
            contentIconButton.setVisibility(View.GONE);
        }else if(contentPOJO.graphql.media.getTypeMedia().equals("GraphSidecar")){
            contentIconButton.setBackground(context.getDrawable(R.drawable.ic_sidecar));
        }

        // Glide is given the application context, so these loads are not tied to the calling
        // screen's lifecycle.
        Glide.with(context.getApplicationContext()).load(contentPOJO.graphql.media.user.getProfilePictureURL()).into(userPhotoView);
        Glide.with(context.getApplicationContext()).load(contentPOJO.graphql.media.getUrlforImageview()).into(contentImageView);
        new NewDownload(context, storageContext,progressBar,hideButton, contentsRepository, stringMutableLiveData).StartDownloading(contentPOJO);
    }


}
