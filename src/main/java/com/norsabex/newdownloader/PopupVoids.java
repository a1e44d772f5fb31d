/*
 * Holds three stateless helpers. One shows a popup with a message box and hands its text to a mail
 * app addressed to PrivacyFragment.MAIL. One shows the ManualFragment dialog. One opens this
 * package's store page. Each needs a live activity or fragment manager from its caller.
 */
package com.norsabex.newdownloader;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;

import androidx.fragment.app.FragmentManager;

import com.norsabex.newdownloader.DilaogsFragments.ManualFragment;
import com.norsabex.newdownloader.DilaogsFragments.PrivacyFragment;

/**
 * The drawer's feedback, instruction and rate entries.
 */
public class PopupVoids {

    public static void feedback(Activity activity, int width, int height) {
        View view = activity.getLayoutInflater().inflate(R.layout.popup_feedback, null);
        // Passing true makes the popup focusable, so its EditText can take keyboard input and a
        // touch outside or back dismisses it.
        PopupWindow popupWindow = new PopupWindow(view, width, height, true);
        EditText message = view.findViewById(R.id.popup_feedback_message);
        view.findViewById(R.id.popup_feedback_send).setOnClickListener(v -> {
            // ACTION_SENDTO with a mailto: uri limits handlers to mail apps; the typed message is
            // read at tap time, not when the popup opens.
            Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + PrivacyFragment.MAIL));
            intent.putExtra(Intent.EXTRA_TEXT, message.getText().toString());
            activity.startActivity(intent);
            popupWindow.dismiss();
        });
        // Anchoring to the decor view centres the popup over the whole window, so the activity's
        // window must already be attached.
        popupWindow.showAtLocation(activity.getWindow().getDecorView(), Gravity.CENTER, 0, 0);
    }

    public static void instruction(FragmentManager fragmentManager) {
        ManualFragment.newInstance().show(fragmentManager, "manual");
    }

    /**
     * Opens the store app's page for this app, or the store's web page when no store app is there.
     */
    public static void rate(Activity activity) {
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + activity.getPackageName())));
        } catch (ActivityNotFoundException e) {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + activity.getPackageName())));
        }
    }
}
