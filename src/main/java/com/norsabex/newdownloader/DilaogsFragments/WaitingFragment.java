/*
 * Centered dialog with a transparent background that shows a waiting layout and has no controls.
 * show adds the fragment through its own transaction, and if the host's state is already saved, it
 * logs the exception instead of throwing. The dialog dismisses itself in both onPause and onStop,
 * so it closes whenever the host is paused or stopped.
 */
package com.norsabex.newdownloader.DilaogsFragments;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.norsabex.newdownloader.R;

public class WaitingFragment extends DialogFragment {


    public WaitingFragment() {}

    public static WaitingFragment newInstance() {
        return new WaitingFragment();
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final Dialog mDialog = new Dialog(getContext());
        mDialog.setContentView(R.layout.waiting_dialog);
        mDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mDialog.getWindow().setGravity(Gravity.CENTER);
        mDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        return mDialog;
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        try {
            FragmentTransaction transaction = manager.beginTransaction();
            transaction.add(this, tag);
            transaction.commit();
        } catch (IllegalStateException e) {
            Log.d("ABSDIALOGFRAG", "Exception", e);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
    }

    @Override
    public void onPause() {
        dismiss();
        super.onPause();
    }

    @Override
    public void onStop() {
        dismiss();
        super.onStop();
    }
}
