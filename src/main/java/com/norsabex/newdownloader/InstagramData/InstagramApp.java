package com.norsabex.newdownloader.InstagramData;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

public class InstagramApp {

    /**
     * Opens the Instagram app, or its web page when the app is not installed. The context may be
     * the application context, so the activity starts in a new task.
     */
    public static void openInstgram(Context context, PackageManager packageManager) {
        Intent intent = packageManager.getLaunchIntentForPackage("com.instagram.android");
        if (intent == null) {
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.instagram.com/"));
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
