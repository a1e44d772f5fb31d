/*
 * Shows a centered dialog with two buttons, and each button stores a language code under the
 * "language" key in the default shared preferences and then recreates the host activity. The
 * dialog window fills the screen width, wraps its height and has a transparent background, so the
 * layout's own shape is what the user sees. A pulse animation, shortened to 300 ms, is attached to
 * the layout's root view.
 */
package com.norsabex.newdownloader.DilaogsFragments;

import android.app.Dialog;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;
import androidx.preference.PreferenceManager;

import com.norsabex.newdownloader.R;

public class LanguageFragment extends DialogFragment {


    public LanguageFragment() {}

    public static LanguageFragment newInstance() { return new LanguageFragment(); }

    /**
     * The code is written before recreate() so the value is already stored when the activity
     * rebuilds. dismiss() runs first, while getActivity() is still attached to this fragment.
     */
    private void setLanguage(String lang) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getContext());
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("language", lang).apply();
        editor.commit();
        dismiss();
        getActivity().recreate();
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        final Dialog mDialog = new Dialog(getContext());
        mDialog.setContentView(R.layout.fragment_language);
        mDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mDialog.getWindow().setGravity(Gravity.CENTER);
        mDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        Button choise_english = mDialog.findViewById(R.id.choise_english);
        Button choise_russian = mDialog.findViewById(R.id.choise_russian);

        // "en" and "ru" are the only two values this dialog ever writes.
        choise_english.setOnClickListener(v -> setLanguage("en"));

        choise_russian.setOnClickListener(v -> setLanguage("ru"));

        // The XML duration is overridden to 300 ms. setAnimation attaches the animation without
        // starting it, so it runs when the view is first drawn.
        Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.pulse);
        animation.setDuration(300);
        View layout = mDialog.findViewById(R.id.languagedialog);
        layout.setAnimation(animation);
        return mDialog;
    }
}
