/*
 * Bottom sheet holding a native ad that the caller sets through setNativeAd before showing.
 * onCreateDialog fills the ad layout from that ad, or closes the sheet at once when none was set.
 * Both of its buttons close it. When the view is torn down with an ad present, the ad is destroyed
 * and the host activity is finished unless it is only being recreated, so closing the sheet also
 * ends the screen.
 */
package com.norsabex.newdownloader.DilaogsFragments;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.norsabex.newdownloader.R;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

public class ExitFragment extends BottomSheetDialogFragment {

    public ExitFragment() {

    }

    /**
     * Supplied by setNativeAd. Whether it is present at teardown decides if the activity is
     * finished.
     */
    private UnifiedNativeAd nativeAd;
    UnifiedNativeAdView adView;
    Button closeAdButton,pressButton;

    public static ExitFragment newInstance() {
        return new ExitFragment();
    }


    private void populateUnifiedNativeAdView(UnifiedNativeAd nativeAd, UnifiedNativeAdView adView) {
        adView.setHeadlineView(adView.findViewById(R.id.fragment1_ad_headline));
        adView.setBodyView(adView.findViewById(R.id.fragment1_ad_body));
        adView.setCallToActionView(adView.findViewById(R.id.fragment_ad_call_to_action));
        adView.setIconView(adView.findViewById(R.id.fragment1_ad_app_icon));
        adView.setMediaView(adView.findViewById(R.id.ad_media));

        ((TextView) adView.getHeadlineView()).setText(nativeAd.getHeadline());
        adView.getMediaView().setMediaContent(nativeAd.getMediaContent());

        // Sizes whatever the media view adds. An image child keeps its aspect ratio through
        // adjustViewBounds, and any other child is fixed at 175 dp tall.
        adView.getMediaView().setOnHierarchyChangeListener(new ViewGroup.OnHierarchyChangeListener() {
            @Override
            public void onChildViewAdded(View parent, View child) {

                final float scale = getContext().getResources().getDisplayMetrics().density;
                // Converts dp to pixels, rounded to the nearest pixel. At density 2.0, 175 * 2 +
                // 0.5 = 350.5, which the cast turns into 350 pixels.
                int pixels = (int) (175 * scale + 0.5f);

                if (child instanceof ImageView) {
                    ImageView imageView = (ImageView) child;
                    imageView.setAdjustViewBounds(true);
                } else {
                    ViewGroup.LayoutParams params = child.getLayoutParams();
                    params.height = pixels;
                    child.setLayoutParams(params);
                }
            }

            @Override
            public void onChildViewRemoved(View parent, View child) {

            }
        });

        // A missing body or call-to-action keeps its space as INVISIBLE, and a missing icon is
        // GONE.
        if (nativeAd.getBody() == null) {
            adView.getBodyView().setVisibility(View.INVISIBLE);
        } else {
            adView.getBodyView().setVisibility(View.VISIBLE);
            ((TextView) adView.getBodyView()).setText(nativeAd.getBody());
        }

        if (nativeAd.getCallToAction() == null) {
            adView.getCallToActionView().setVisibility(View.INVISIBLE);
        } else {
            adView.getCallToActionView().setVisibility(View.VISIBLE);
            ((Button) adView.getCallToActionView()).setText(nativeAd.getCallToAction());
        }

        if (nativeAd.getIcon() == null) {
            adView.getIconView().setVisibility(View.GONE);
        } else {
            ((ImageView) adView.getIconView()).setImageDrawable(
                    nativeAd.getIcon().getDrawable());
            adView.getIconView().setVisibility(View.VISIBLE);
        }

        // The ad is registered on the view only after every asset view is assigned and filled.
        adView.setNativeAd(nativeAd);

    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        View view = getActivity().getLayoutInflater().inflate(R.layout.fragment_exit, new RelativeLayout(getActivity()), false);
        final BottomSheetDialog d = new BottomSheetDialog(getActivity(), R.style.BottomSheetStyle);
        d.requestWindowFeature(Window.FEATURE_NO_TITLE);
        d.setContentView(view);


        // These lookups follow setContentView, and each view found here is used without a null
        // check.
        adView = d.findViewById(R.id.fragment_ad_block);
        closeAdButton = d.findViewById(R.id.close_ad);
        pressButton = d.findViewById(R.id.press);
        pressButton.setOnClickListener(v -> dismiss());
        closeAdButton.setOnClickListener(v -> dismiss());



        // With no ad there is nothing to show, so the sheet closes straight away.
        if(nativeAd == null){
            dismiss();
        }else{
            populateUnifiedNativeAdView(nativeAd, adView);
        }

        return d;
    }

    @Override
    public void onDestroyView() {
        if (nativeAd != null) {
            nativeAd.destroy();
            // The activity is finished only when an ad existed and it is not being recreated. If
            // no ad was set, closing the sheet leaves the activity running.
            if (!getActivity().isChangingConfigurations()) {
                getActivity().finish();
            }
        }
        super.onDestroyView();
    }

    /**
     * Must be called before the sheet is shown, because onCreateDialog reads it once and
     * onDestroyView relies on it.
     */
    public void setNativeAd(UnifiedNativeAd nativeAd) {
        this.nativeAd = nativeAd;
    }

}
