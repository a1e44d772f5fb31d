/*
 * Manages the app's download folder on external storage and deletes downloaded files. createFolder
 * and getFilePath pick the same location by API level, so a path from getFilePath lands in the
 * folder that createFolder makes. createFolder has to run before a file is written there.
 */
package com.norsabex.newdownloader.Files;

import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.widget.Toast;

import com.norsabex.newdownloader.R;
import com.norsabex.newdownloader.Room.Content;

import java.io.File;
import java.util.List;

public class WorkFiles {
    Context context;

    public WorkFiles(Context context) {
        this.context = context;
    }

    public static void createFolder(Context context){

        // From API 30 the folder lives in the app-specific external files directory. Below that,
        // it sits under the shared Pictures directory.
        if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.R) {
            if(!new File(context.getExternalFilesDir(null).getAbsoluteFile()+"/InstagramDownloader").exists()){
                new File(context.getExternalFilesDir(null).getAbsoluteFile()+"/InstagramDownloader").mkdir();
            }

        }else {
            // mkdir creates only the last path segment, so this works only when the Pictures
            // directory already exists.
            if (!Environment
                    .getExternalStoragePublicDirectory(
                            Environment.DIRECTORY_PICTURES + "/InstagramDownloader").exists())
            {
                //If File is not present create directory
                Environment.getExternalStoragePublicDirectory(
                        Environment.DIRECTORY_PICTURES + "/InstagramDownloader").mkdir();

            }
        }

    }

    public static File getFilePath(Context context,String name){
        if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.R) {

            return new File(context.getExternalFilesDir(null).getAbsoluteFile()+"/InstagramDownloader/"+name);

        }else {

            return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)+"/InstagramDownloader",name);

        }

    }

    public void deleteFiles(List<Content> files){

        for (Content file : files){
            // getUri is used as a plain file-system path, not parsed as a URI. Entries whose file
            // is already gone are skipped.
            File desFile=new File(file.getUri());
            if (desFile.exists()){

                desFile.delete();

            }
        }

        // Shown once after the loop, whatever each delete call returned.
        Toast.makeText(context,context.getResources().getString(R.string.delete_succes),Toast.LENGTH_LONG).show();

    }
}
