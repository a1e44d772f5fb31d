/*
 * Inflates the settings screen and wires its theme, language and privacy entries. Each tap builds
 * a new dialog fragment and shows it with its own tag on the parent fragment manager. The fragment
 * keeps no state of its own, so every tap is handled the same way.
 */
package com.norsabex.newdownloader.ui.settings;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.norsabex.newdownloader.DilaogsFragments.LanguageFragment;
import com.norsabex.newdownloader.DilaogsFragments.PrivacyFragment;
import com.norsabex.newdownloader.DilaogsFragments.ThemeFragment;
import com.norsabex.newdownloader.R;

public class SettingsFragment extends Fragment {

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_settings, container, false);
        view.findViewById(R.id.settings_theme).setOnClickListener(v -> ThemeFragment.newInstance().show(getParentFragmentManager(), "theme"));
        view.findViewById(R.id.settings_language).setOnClickListener(v -> LanguageFragment.newInstance().show(getParentFragmentManager(), "language"));
        view.findViewById(R.id.settings_privacy).setOnClickListener(v -> PrivacyFragment.newInstance().show(getParentFragmentManager(), "privacy"));
        return view;
    }
}
