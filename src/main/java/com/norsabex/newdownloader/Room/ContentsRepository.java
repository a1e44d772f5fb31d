/*
 * Passes calls through from the view model to the ContentDAO of the ContentDatabase singleton.
 * Only insert moves work off the calling thread. Every lookup and deleted runs synchronously on
 * the caller's thread.
 */
package com.norsabex.newdownloader.Room;

import android.app.Application;
import android.os.AsyncTask;

import androidx.paging.DataSource;

import java.util.List;

public class ContentsRepository {

    private ContentDAO contentDAO;

    public ContentsRepository(Application application) {
        contentDAO = ContentDatabase.getInstance(application).contentDAO();
    }

    // The serial executor keeps rows in the order they were inserted.
    public void insert(Content content) {
        // Returns before the row exists, so a lookup made right after an insert can still miss it.
        AsyncTask.execute(() -> contentDAO.insert(content));
    }

    public String hasInDatabase(String shortcode) {
        return contentDAO.hasInDatabase(shortcode);
    }

    public List<Content> getContentsWithOneRequest(String shortcode) {
        return contentDAO.getContentsWithOneRequest(shortcode);
    }

    public String getTextWithRXJava(String shortcode) {
        return contentDAO.getTextWithRXJava(shortcode);
    }

    public String userURL(String shortcode) {
        return contentDAO.userURL(shortcode);
    }

    public void deleted(String shortcode) {
        contentDAO.deleted(shortcode);
    }

    /**
     * Returns a factory rather than rows; ContentViewModel.getAllPosts builds a LiveData paged
     * list from it in pages of 20.
     */
    public DataSource.Factory<Integer, Content> getall() {
        return contentDAO.getall();
    }
}
