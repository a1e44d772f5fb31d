/*
 * Centered dialog with three buttons for automatic, day and night theme. On creation it reads
 * AppCompat's current default night mode and marks the matching button with a check icon. On API
 * 23 and above, it also gives that button the accent color for its text and icon tint. Each button
 * stores its theme constant under "theme" in the default shared preferences, closes the dialog,
 * and applies the matching AppCompat night mode. Any other mode value, such as an unset one,
 * leaves all three buttons unmarked. The window setup and the 300 ms pulse animation match the
 * language dialog.
 */
package com.norsabex.newdownloader.DilaogsFragments;

import android.app.Dialog;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.fragment.app.DialogFragment;
import androidx.preference.PreferenceManager;

import com.norsabex.newdownloader.Constants;
import com.norsabex.newdownloader.R;

public class ThemeFragment extends DialogFragment {

    public static ThemeFragment newInstance() {
        return new ThemeFragment();
    }
    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final Dialog mDialog = new Dialog(getContext());
        mDialog.setContentView(R.layout.fragment_theme);
        mDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mDialog.getWindow().setGravity(Gravity.CENTER);
        mDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        Button choise_auto = mDialog.findViewById(R.id.choise_auto);
        Button choise_day = mDialog.findViewById(R.id.choise_day);
        Button choise_night = mDialog.findViewById(R.id.choise_night);

        // Reads the process-wide setting. For example, after an earlier tap on the night button it
        // returns MODE_NIGHT_YES, so the third case marks the night button.
        int currentTheme = AppCompatDelegate.getDefaultNightMode();
        switch (currentTheme) {
            case AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM:
                // The start slot keeps the option's own icon and the end slot gets the check,
                // while top and bottom stay empty. Because the call is relative, start and end
                // swap in right-to-left layouts.
                choise_auto.setCompoundDrawablesRelativeWithIntrinsicBounds(getResources().getDrawable(R.drawable.ic_auto), null, getResources().getDrawable(R.drawable.ic_check), null);
                // setCompoundDrawableTintList needs API 23, so older devices show the check
                // without the accent color. The text color sits inside the same guard, so it is
                // skipped on those devices too.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    choise_auto.setTextColor(getResources().getColor(R.color.instagram_startcolor));
                    choise_auto.setCompoundDrawableTintList(ColorStateList.valueOf(getResources().getColor(R.color.instagram_startcolor)));
                }
                break;
            case AppCompatDelegate.MODE_NIGHT_NO:
                choise_day.setCompoundDrawablesRelativeWithIntrinsicBounds(getResources().getDrawable(R.drawable.ic_day_theme), null, getResources().getDrawable(R.drawable.ic_check), null);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    choise_day.setTextColor(getResources().getColor(R.color.instagram_startcolor));
                    choise_day.setCompoundDrawableTintList(ColorStateList.valueOf(getResources().getColor(R.color.instagram_startcolor)));
                }
                break;
            case AppCompatDelegate.MODE_NIGHT_YES:
                choise_night.setCompoundDrawablesRelativeWithIntrinsicBounds(getResources().getDrawable(R.drawable.ic_night), null, getResources().getDrawable(R.drawable.ic_check), null);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    choise_night.setTextColor(getResources().getColor(R.color.instagram_startcolor));
                    choise_night.setCompoundDrawableTintList(ColorStateList.valueOf(getResources().getColor(R.color.instagram_startcolor)));
                }
                break;
        }

        // All three listeners share this one editor. Each click puts a single key and then writes
        // it, so no earlier click leaves a change pending.
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getContext());
        SharedPreferences.Editor editor = preferences.edit();

        choise_day.setOnClickListener(v -> {
            editor.putInt("theme", Constants.THEME_DAY).apply();
            editor.commit();
            // The stored theme constant is separate from the AppCompat constant set below, so both
            // must change together. The dialog is dismissed before setDefaultNightMode, which may
            // recreate running AppCompat activities.
            mDialog.dismiss();
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
        });

        // Same sequence as the day button, with the night constant and MODE_NIGHT_YES.
        choise_night.setOnClickListener(v -> {
            editor.putInt("theme", Constants.THEME_NIGHT).apply();
            editor.commit();
            mDialog.dismiss();
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES);
        });

        // Same sequence again. MODE_NIGHT_FOLLOW_SYSTEM lets the system setting decide between day
        // and night.
        choise_auto.setOnClickListener(v -> {
            editor.putInt("theme", Constants.THEME_AUTO).apply();
            editor.commit();
            mDialog.dismiss();
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM);
        });

        Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.pulse);
        animation.setDuration(300);
        View layout = mDialog.findViewById(R.id.themedialog);
        layout.setAnimation(animation);
        return mDialog;
    }
}
