/*
 * Bottom sheet that shows two instruction images and a button that opens a fixed web address with
 * ACTION_VIEW. Before launching, isInstalled checks whether one hard-coded app package is present.
 * If it is, the intent is pinned to that package; if not, any handler, such as a browser, may take
 * it. When no activity can handle the intent, a short error toast is shown instead of letting the
 * exception escape.
 */
package com.norsabex.newdownloader.DilaogsFragments;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.norsabex.newdownloader.R;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

public class ManualFragment extends BottomSheetDialogFragment {

    /**
     * Returns true when the package manager resolves the hard-coded package name and false when
     * the lookup throws NameNotFoundException. The flags value 0 asks for no extra metadata.
     */
    private boolean isInstalled() {
        PackageManager pm = getContext().getPackageManager();
        boolean app_installed;
        try {
            pm.getApplicationInfo("com.instagram.android", 0);
            app_installed = true;
        } catch (PackageManager.NameNotFoundException e) {
            app_installed = false;
        }
        return app_installed;
    }

    public ManualFragment() {}

    public static ManualFragment newInstance() {
        return new ManualFragment();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The layout is inflated against a throwaway RelativeLayout with attachToRoot false. The
        // root's layout params resolve against that parent, but the view is not added to it, and
        // the dialog then takes it as its content.
        View view = getActivity().getLayoutInflater().inflate(R.layout.fragment_manual, new RelativeLayout(getActivity()), false);
        BottomSheetDialog dialog = new BottomSheetDialog(getActivity(), R.style.BottomSheetStyle);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(view);

        ImageView way_ono_icon = dialog.findViewById(R.id.way_ono_icon);
        ImageView way_two_icon = dialog.findViewById(R.id.way_two_icon);
        // Glide receives drawables that are already resolved, not resource ids, and sets them into
        // the two image views.
        Glide.with(getContext()).load(getResources().getDrawable(R.drawable.step_one)).into(way_ono_icon);
        Glide.with(getContext()).load(getResources().getDrawable(R.drawable.way_2)).into(way_two_icon);

        Button open_instagram_manual = dialog.findViewById(R.id.open_instagram_manual);

        open_instagram_manual.setOnClickListener(v -> {
            Uri uri = Uri.parse("https://www.instagram.com/");
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            // The package is pinned only when it is installed. A pinned intent with no matching
            // package would always fail, while an unpinned one can fall back to another handler.
            if (isInstalled())
                intent.setPackage("com.instagram.android");
            try {
                startActivity(intent);
            } catch(ActivityNotFoundException e) {
                Toast.makeText(getContext(), getString(R.string.error_intent), Toast.LENGTH_SHORT).show();
            }
        });

        return dialog;

    }
}
