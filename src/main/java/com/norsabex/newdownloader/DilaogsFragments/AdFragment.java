/*
 * Bottom sheet that shows a native ad handed in by the caller. The caller must call setNativeAd
 * before the sheet is created. onCreateDialog then fills the ad layout's headline, media, body,
 * call-to-action and icon from that ad, or closes the sheet at once if none was set. onDestroyView
 * destroys the ad when the view is torn down.
 */
package com.norsabex.newdownloader.DilaogsFragments;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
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

public class AdFragment extends BottomSheetDialogFragment {

    public AdFragment() {

    }

    /**
     * This sheet holds the ad from setNativeAd until onDestroyView destroys it.
     */
    private UnifiedNativeAd nativeAd;
    UnifiedNativeAdView adView;
    Button closeAdButton;

    public static AdFragment newInstance() {
        return new AdFragment();
    }


    /**
     * Registers each asset view with the ad view, copies the ad's text, media and icon into them,
     * and hides views whose asset is absent. setNativeAd on the view comes last, after every asset
     * view is assigned.
     */
    private void populateUnifiedNativeAdView(UnifiedNativeAd nativeAd, UnifiedNativeAdView adView) {
        adView.setHeadlineView(adView.findViewById(R.id.fragment1_ad_headline));
        adView.setBodyView(adView.findViewById(R.id.fragment1_ad_body));
        adView.setCallToActionView(adView.findViewById(R.id.fragment_ad_call_to_action));
        adView.setIconView(adView.findViewById(R.id.fragment1_ad_app_icon));
        adView.setMediaView(adView.findViewById(R.id.ad_media));

        ((TextView) adView.getHeadlineView()).setText(nativeAd.getHeadline());
        adView.getMediaView().setMediaContent(nativeAd.getMediaContent());

        // A missing body or call-to-action keeps its space as INVISIBLE, while a missing icon
        // collapses as GONE.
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

        adView.setNativeAd(nativeAd);

    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        View view = getActivity().getLayoutInflater().inflate(R.layout.fragment_ad, new RelativeLayout(getActivity()), false);
        final BottomSheetDialog d = new BottomSheetDialog(getActivity(), R.style.BottomSheetStyle);
        d.requestWindowFeature(Window.FEATURE_NO_TITLE);
        d.setContentView(view);


        adView = d.findViewById(R.id.fragment_ad_block);

        closeAdButton = d.findViewById(R.id.close_ad);
        closeAdButton.setOnClickListener(v -> dismiss());

        // Without an ad there is nothing to show, so the sheet closes right after creation. The
        // close button is wired first, so it works whenever the ad is shown.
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
        }
        super.onDestroyView();
    }

    public void setNativeAd(UnifiedNativeAd nativeAd) {
        this.nativeAd = nativeAd;
    }

}
