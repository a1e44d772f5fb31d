/*
 * Shows saved posts in a RecyclerView fed by ContentViewModel.getAllPosts, a paged list with one
 * grouped row per post. Each bind looks up the post's files by id_shortcode on the main thread and
 * loads the first one with Glide. A tap opens ContentFragment for the post when that file exists,
 * and otherwise starts Reloader with the item's overlay and progress views. DIFF treats rows with
 * the same id as the same item and rebinds one only when its uri changes.
 */
package com.norsabex.newdownloader.ui.gallery;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.paging.PagedListAdapter;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.norsabex.newdownloader.DilaogsFragments.ContentFragment;
import com.norsabex.newdownloader.Download.Reloader;
import com.norsabex.newdownloader.R;
import com.norsabex.newdownloader.Room.Content;
import com.norsabex.newdownloader.Room.ContentViewModel;

import java.io.File;
import java.util.List;

/**
 * The saved posts, one item per post, newest first.
 */
public class GalleryFragment extends Fragment {

    /**
     * Items match by database id; contents match by uri alone, so a change to any other column
     * does not rebind the row.
     */
    private static final DiffUtil.ItemCallback<Content> DIFF = new DiffUtil.ItemCallback<Content>() {
        @Override
        public boolean areItemsTheSame(@NonNull Content oldItem, @NonNull Content newItem) {
            return oldItem.getId() == newItem.getId();
        }

        @Override
        public boolean areContentsTheSame(@NonNull Content oldItem, @NonNull Content newItem) {
            return TextUtils.equals(oldItem.getUri(), newItem.getUri());
        }
    };

    /**
     * Set in onCreateView before the list is observed, so it is ready by the time any item binds
     * and queries it.
     */
    private ContentViewModel viewModel;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        RecyclerView recyclerView = (RecyclerView) inflater.inflate(R.layout.fragment_gallery, container, false);
        GalleryAdapter adapter = new GalleryAdapter();
        recyclerView.setAdapter(adapter);
        viewModel = new ViewModelProvider(this).get(ContentViewModel.class);
        // Tied to the view's lifecycle, so observation stops at onDestroyView and a recreated view
        // subscribes its new adapter.
        viewModel.getAllPosts().observe(getViewLifecycleOwner(), adapter::submitList);
        return recyclerView;
    }

    /**
     * Caches the item's views; the overlay, progress bar and progress text are handed to Reloader
     * so download progress shows on the tapped item.
     */
    static class Holder extends RecyclerView.ViewHolder {
        ImageView imageView;
        RelativeLayout overlay;
        ProgressBar progressBar;
        TextView progressText;

        Holder(View view) {
            super(view);
            imageView = view.findViewById(R.id.gallery_image);
            overlay = view.findViewById(R.id.gallery_overlay);
            progressBar = view.findViewById(R.id.gallery_progress);
            progressText = view.findViewById(R.id.gallery_progress_text);
        }
    }

    /**
     * An inner class, not static, so binds can reach viewModel, Glide's fragment scope and the
     * parent fragment manager.
     */
    class GalleryAdapter extends PagedListAdapter<Content, Holder> {

        GalleryAdapter() {
            super(DIFF);
        }

        @NonNull
        @Override
        public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_gallery, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull Holder holder, int position) {
            Content content = getItem(position);
            // A placeholder stays null until its page is loaded.
            if (content == null) return;

            // The grouped row holds any one file of the post, so the first is looked up. A post
            // deleted before the list reloads keeps the row's own file.
            List<Content> files = viewModel.getAllContentsWithShortcode(content.getId_shortcode());
            // For a post with three files, the first returned file's uri is shown; with no rows
            // left, the row's own uri is used instead.
            String uri = files.isEmpty() ? content.getUri() : files.get(0).getUri();
            // Scoped to the fragment, so pending loads stop when the fragment is destroyed.
            Glide.with(GalleryFragment.this).load(uri).into(holder.imageView);
            holder.itemView.setOnClickListener(v -> {
                // A file deleted from storage is downloaded again instead of opened.
                if (new File(uri).exists()) {
                    // The existence check uses the uri captured at bind time, so it reflects
                    // storage when tapped, not when bound.
                    ContentFragment.newInstance(content.getId_shortcode()).show(getParentFragmentManager(), "content");
                } else {
                    new Reloader(getContext(), holder.overlay, holder.progressBar, holder.progressText).StartReloading(content);
                }
            });
        }
    }
}
