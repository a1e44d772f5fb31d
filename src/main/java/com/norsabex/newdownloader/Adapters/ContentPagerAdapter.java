/*
 * Feeds a full-screen pager with one PageFragment per saved file, each an ImageView filled by
 * Glide from the file's uri. Only the uri is passed to a page, through its arguments, so a page
 * the fragment manager recreates after state loss can still load its file. The behavior flag is
 * passed through unchanged, and it decides how the fragment manager handles pages that are not
 * current.
 */
package com.norsabex.newdownloader.Adapters;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.bumptech.glide.Glide;
import com.norsabex.newdownloader.Room.Content;

import java.util.List;

/**
 * One full-screen page per saved file. A video page shows a frame of the video.
 */
public class ContentPagerAdapter extends FragmentStatePagerAdapter {

    private List<Content> contents;

    public ContentPagerAdapter(@NonNull FragmentManager fm, int behavior, List<Content> contents) {
        super(fm, behavior);
        this.contents = contents;
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        return PageFragment.newInstance(contents.get(position).getUri());
    }

    @Override
    public int getCount() {
        return contents.size();
    }

    public static class PageFragment extends Fragment {

        /**
         * The uri goes into the arguments rather than a field, because the framework rebuilds
         * fragments with the no-argument constructor and restores only their arguments.
         */
        public static PageFragment newInstance(String uri) {
            PageFragment fragment = new PageFragment();
            Bundle bundle = new Bundle();
            bundle.putString("uri", uri);
            fragment.setArguments(bundle);
            return fragment;
        }

        @Override
        public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            ImageView imageView = new ImageView(getContext());
            // Glide.with(this) ties the load to this fragment's lifecycle, so the request is
            // dropped when the page is destroyed.
            Glide.with(this).load(getArguments().getString("uri")).into(imageView);
            return imageView;
        }
    }
}
