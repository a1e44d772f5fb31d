/*
 * Backs a ViewPager with one inflated page per Content in the list. Each page loads its file with
 * Glide, shows a play mark only for .mp4 files, and on tap starts PlayVideo for videos or
 * FullScreenActivity for images. The list is kept by reference, so getCount and instantiateItem
 * always read the caller's current list. The key object for each position is the page view itself,
 * which is why isViewFromObject compares by identity and destroyItem removes that same view.
 */
package com.norsabex.newdownloader.Adapters;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.bumptech.glide.Glide;
import com.norsabex.newdownloader.FullScreenActivity;
import com.norsabex.newdownloader.PlayVideo;
import com.norsabex.newdownloader.R;
import com.norsabex.newdownloader.Room.Content;

import java.util.List;

/**
 * One square page per saved file. A tap plays a video or opens the post full screen at that page.
 */
public class ContentPageAdapter extends PagerAdapter {

    private Context context;
    private List<Content> contents;

    public ContentPageAdapter(Context context, List<Content> contents) {
        this.context = context;
        this.contents = contents;
    }

    @Override
    public int getCount() {
        return contents.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        // instantiateItem returns the page view as its key, so a plain identity check is enough.
        return view == object;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_content_page, container, false);
        Content content = contents.get(position);
        // Each file keeps its own extension, so a sidecar can mix images and videos.
        boolean isVideo = content.getUri().endsWith(".mp4");

        Glide.with(context).load(content.getUri()).into((ImageView) view.findViewById(R.id.content_page_image));
        view.findViewById(R.id.content_page_play).setVisibility(isVideo ? View.VISIBLE : View.GONE);

        view.setOnClickListener(v -> {
            Intent intent;
            if (isVideo) {
                intent = new Intent(context, PlayVideo.class)
                        .putExtra("video", content.getUri())
                        .putExtra("username", content.getUsername())
                        .putExtra("user_url", content.getUserpicurl());
            } else {
                // "current" carries this page's index, so the full-screen view can open at the
                // same file within the post named by "shortcode".
                intent = new Intent(context, FullScreenActivity.class)
                        .putExtra("shortcode", content.getId_shortcode())
                        .putExtra("current", position);
            }
            context.startActivity(intent);
        });

        // The pager does not attach pages itself; the view must be added here before it is
        // returned, and destroyItem undoes this.
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }
}
