/*
 * Confirmation dialog that removes one saved post by the shortcode passed to newInstance.
 * Accepting deletes the post's stored files through WorkFiles and its records through
 * ContentViewModel, then closes. Cancelling only closes.
 */
package com.norsabex.newdownloader.DilaogsFragments;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.norsabex.newdownloader.Files.WorkFiles;
import com.norsabex.newdownloader.R;
import com.norsabex.newdownloader.Room.ContentViewModel;

public class DeleteFragment extends DialogFragment {

    Button acceptButton, cancelButton;

    public DeleteFragment() {
    }

    public static DeleteFragment newInstance(String shortcode) {

        DeleteFragment fragment = new DeleteFragment();

        Bundle bundle = new Bundle();
        bundle.putString("code",shortcode);

        fragment.setArguments(bundle);

        return fragment;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getContext());
        dialog.setContentView(R.layout.fragment_delete);

        // Window settings follow setContentView: full width, content height, centred, with a
        // transparent background so the layout's own shape shows.
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.getWindow().setGravity(Gravity.CENTER);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        acceptButton = dialog.findViewById(R.id.delete_accept);
        cancelButton = dialog.findViewById(R.id.delete_cancel);

        // Cancel closes the dialog without deleting anything.
        cancelButton.setOnClickListener(v -> getDialog().dismiss());


        acceptButton.setOnClickListener(v -> {
            // The list handed to deleteFiles is read from the view model before deleteItem removes
            // those records, so this order is needed for the files to be found.
            ContentViewModel viewModel = new ContentViewModel(getActivity().getApplication());

            new WorkFiles(getContext()).deleteFiles(viewModel.getAllContentsWithShortcode(getArguments().getString("code")));
            viewModel.deleteItem(getArguments().getString("code"));
            getDialog().dismiss();
        });

        // A 300 ms pulse animation is set on the dialog body.
        Animation animation = AnimationUtils.loadAnimation(getContext(),R.anim.pulse);
        animation.setDuration(300);
        dialog.findViewById(R.id.deletedialog).setAnimation(animation);

        return dialog;
    }
}
