/*
 * Bottom sheet with a single login button. The button launches the Web activity for a result and
 * then closes the sheet. The hosting activity handles that result.
 */
package com.norsabex.newdownloader.DilaogsFragments;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.norsabex.newdownloader.Constants;
import com.norsabex.newdownloader.R;
import com.norsabex.newdownloader.Web;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

public class AccesFragment extends BottomSheetDialogFragment {

    public AccesFragment() {
    }

    public static AccesFragment newInstance() {
        return new AccesFragment();
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        // A throwaway RelativeLayout supplies layout params for inflation, and passing false keeps
        // the view unattached until setContentView.
        View view = getActivity().getLayoutInflater().inflate(R.layout.fragment_acces_to_instagram, new RelativeLayout(getActivity()), false);
        final BottomSheetDialog d = new BottomSheetDialog(getActivity(), R.style.BottomSheetStyle);
        // Window features must be requested before content is set, so the title is dropped first.
        d.requestWindowFeature(Window.FEATURE_NO_TITLE);
        d.setContentView(view);

        Button loginButton = d.findViewById(R.id.login_button_in_access);
        assert loginButton != null;
        loginButton.setOnClickListener(v -> {
            Intent intent = new Intent(getContext(), Web.class);
            // This is started through the activity, so the result with Constants.REQUEST_CODE
            // arrives in the activity's onActivityResult, not in this fragment.
            getActivity().startActivityForResult(intent,Constants.REQUEST_CODE);
            // The sheet closes right after the launch, so only the activity is still waiting when
            // the result returns.
            dismiss();
        });


        return d;
    }


}
