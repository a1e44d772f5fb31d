/*
 * Keeps one process-wide Room database named content_database for the Content entity. It is built
 * lazily under the class lock on the first getInstance call, and that same instance is returned on
 * every later call.
 */
package com.norsabex.newdownloader.Room;

import android.content.Context;
import android.os.AsyncTask;

import androidx.annotation.NonNull;
import androidx.room.Database;
import androidx.room.Room;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteDatabase;

@Database(entities = {Content.class}, version = 13, exportSchema = false)
public abstract class ContentDatabase extends RoomDatabase {

    private static ContentDatabase instance;

    public abstract ContentDAO contentDAO();

    public static synchronized ContentDatabase getInstance(Context context) {
        if (instance==null) {
            // fallbackToDestructiveMigration drops and rebuilds tables, losing stored rows, when
            // version 13 changes without a migration. allowMainThreadQueries lets the DAO's
            // synchronous reads run on the UI thread.
            instance = Room.databaseBuilder(context.getApplicationContext(),
                    ContentDatabase.class,
                    "content_database")
                    .fallbackToDestructiveMigration()
                    .allowMainThreadQueries()
                    .addCallback(roomCallBack)
                    .build();
        }
        return instance;
    }

    private static RoomDatabase.Callback roomCallBack = new RoomDatabase.Callback() {
        @Override
        public void onCreate(@NonNull SupportSQLiteDatabase db) {
            super.onCreate(db);
            // onCreate runs only when the database file is first created, not on each later open.
            new PopulateDBAsyncTask(instance).execute();
        }
    };
    static class PopulateDBAsyncTask extends AsyncTask<Void, Void, Void>{
        private ContentDAO contentDAO;
        private PopulateDBAsyncTask(ContentDatabase db) {
            contentDAO = db.contentDAO();
        }
        @Override
        protected Void doInBackground(Void... voids) {
            return null;
        }
    }
}
