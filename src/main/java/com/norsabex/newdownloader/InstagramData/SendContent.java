/*
 * Hands a downloaded file to other apps through ACTION_SEND, either straight to the Instagram app
 * or through a system chooser. Both paths pick the MIME type from the file name. From API 24 they
 * also convert the file URI to a content URI through the app's FileProvider.
 */
package com.norsabex.newdownloader.InstagramData;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.norsabex.newdownloader.R;

import java.io.File;

public class SendContent {
    Context context;

    public SendContent(Context context) {
        this.context = context;
    }

    private boolean isInstalled(){
        boolean installed;
        try {
            // getApplicationInfo throws NameNotFoundException when no package of that name is
            // installed, and that becomes false.
            context.getPackageManager().getApplicationInfo("com.instagram.android",0);
            installed=true;
        } catch (PackageManager.NameNotFoundException e) {
            installed=false;
        }
        return installed;
    }
    public void repostToInstagram(Uri uri){

        if (isInstalled()){
            Intent intent = new Intent(Intent.ACTION_SEND);
            if(uri.toString().endsWith(".mp4")){
                intent.setType("video/*");
            }else intent.setType("image/*");

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                Uri contentUri = FileProvider.getUriForFile(context,"com.norsabex.newdownloader.provider",new File(uri.getPath()));
                intent.putExtra(Intent.EXTRA_STREAM, contentUri);
            } else {
                intent.putExtra(Intent.EXTRA_STREAM, uri);
            }
            // Needed because the Context may not be an Activity.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setPackage("com.instagram.android");
            try {
                // Any failure to start the activity becomes an error toast instead of a crash.
                context.startActivity(intent);
            } catch (Exception e) {
                Toast.makeText(context,context.getResources().getString(R.string.error),Toast.LENGTH_SHORT).show();
            }

        }else {
            Toast.makeText(context,context.getResources().getString(R.string.please_install_insta),Toast.LENGTH_LONG).show();
        }

    }

    public void share(Uri uri) {
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        if(uri.toString().endsWith(".mp4")){
            shareIntent.setType("video/*");
        }else shareIntent.setType("image/*");

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // The read grant lets the chosen app open the content URI.
            shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            uri= FileProvider.getUriForFile(context,"com.norsabex.newdownloader.provider",new File(uri.getPath()));
        }
        shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
        shareIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(Intent.createChooser(shareIntent,context.getResources().getString(R.string.share)));
    }
}
