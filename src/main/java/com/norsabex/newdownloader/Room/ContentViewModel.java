package com.norsabex.newdownloader.Room;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.paging.LivePagedListBuilder;
import androidx.paging.PagedList;

import java.util.List;

/**
 * Lookups keyed by a post's id_shortcode. They run on the calling thread.
 */
public class ContentViewModel extends AndroidViewModel {

    private ContentsRepository repository;
    private LiveData<PagedList<Content>> allPosts;

    public ContentViewModel(@NonNull Application application) {
        super(application);
        repository = new ContentsRepository(application);
    }

    public String hasInDatabase(String shortcode) {
        return repository.hasInDatabase(shortcode);
    }

    public List<Content> getAllContentsWithShortcode(String shortcode) {
        return repository.getContentsWithOneRequest(shortcode);
    }

    public String getTextWithRX(String shortcode) {
        return repository.getTextWithRXJava(shortcode);
    }

    public String getUserURL(String shortcode) {
        return repository.userURL(shortcode);
    }

    public void deleteItem(String shortcode) {
        repository.deleted(shortcode);
    }

    // One row per post, newest first. Built on first use, as most callers only look rows up.
    public LiveData<PagedList<Content>> getAllPosts() {
        if (allPosts == null) {
            allPosts = new LivePagedListBuilder<>(repository.getall(), 20).build();
        }
        return allPosts;
    }
}
