/*
 * Bottom sheet that prompts the user to sign in, with a login button that opens the Web activity
 * for a result. Its wording depends on the "logged" boolean in the default shared preferences.
 * When the flag is false, the sheet shows the closed-account message and the layout's default
 * button label. When it is true, both are replaced by the relogging strings.
 */
package com.norsabex.newdownloader.DilaogsFragments;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.preference.PreferenceManager;

import com.norsabex.newdownloader.Constants;
import com.norsabex.newdownloader.R;
import com.norsabex.newdownloader.Web;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

public class PrivateUserFragment extends BottomSheetDialogFragment {

    public static PrivateUserFragment newInstance() {
        return new PrivateUserFragment();
    }

    /**
     * Started from the activity, not the fragment, so the result with Constants.REQUEST_CODE goes
     * to the activity's onActivityResult. The sheet is dismissed right after.
     */
    private void showWeb() {
        Intent web = new Intent(getContext(), Web.class);
        getActivity().startActivityForResult(web, Constants.REQUEST_CODE);
        getDialog().dismiss();
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        // Inflated against a temporary CardView parent, not attached, only so the layout root gets
        // matching layout params.
        View view = getActivity().getLayoutInflater().inflate(R.layout.fragment_user, new CardView(getActivity()), false);
        BottomSheetDialog dialog = new BottomSheetDialog(getActivity(), R.style.BottomSheetStyle);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(view);

        Button login = dialog.findViewById(R.id.login_button_in_access);
        login.setOnClickListener(v -> showWeb());
        TextView second = dialog.findViewById(R.id.second);
        // This text is set before the preference check so the later branch can override it.
        // Without the check, this is the message that stays.
        second.setText(getResources().getString(R.string.closed_account));
        // setTextSize with a single argument uses scaled pixels, so 16 here follows the user's
        // font-size setting.
        second.setTextSize(16);

        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getContext());
        // A missing "logged" key reads as false, so a first run shows the closed-account texts.
        if (preferences.getBoolean("logged", false)) {
            login.setText(getResources().getString(R.string.relogging));
            second.setText(getResources().getString(R.string.relogging_title));
        }
        return dialog;
    }
}
