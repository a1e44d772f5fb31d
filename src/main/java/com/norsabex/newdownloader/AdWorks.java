/*
 * Binds a native ad's headline, body, call to action, icon and media into a UnifiedNativeAdView
 * whose layout holds those ids. Asset views are registered with the ad view first, then filled
 * from the ad. A missing body or call to action keeps its space with INVISIBLE, while a missing
 * icon collapses with GONE. setNativeAd runs last, once every asset view is set.
 */
package com.norsabex.newdownloader;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;

public class AdWorks {

    /**
     * Fills the fragment1_ad_* views and the media view as ExitFragment does, with the screen
     * density handed in.
     */
    public void populateUnifiedNativeAdView(UnifiedNativeAd nativeAd, UnifiedNativeAdView adView, float density) {
        // The getters used below return exactly these registered views, so registration must come
        // before any of them is filled or cast.
        adView.setHeadlineView(adView.findViewById(R.id.fragment1_ad_headline));
        adView.setBodyView(adView.findViewById(R.id.fragment1_ad_body));
        adView.setCallToActionView(adView.findViewById(R.id.fragment1_ad_call_to_action));
        adView.setIconView(adView.findViewById(R.id.fragment1_ad_app_icon));
        adView.setMediaView(adView.findViewById(R.id.ad_media));

        ((TextView) adView.getHeadlineView()).setText(nativeAd.getHeadline());
        adView.getMediaView().setMediaContent(nativeAd.getMediaContent());

        // The SDK adds its media children later: images keep their aspect ratio, others get 175 dp.
        adView.getMediaView().setOnHierarchyChangeListener(new ViewGroup.OnHierarchyChangeListener() {
            @Override
            public void onChildViewAdded(View parent, View child) {
                if (child instanceof ImageView) {
                    ((ImageView) child).setAdjustViewBounds(true);
                } else {
                    ViewGroup.LayoutParams params = child.getLayoutParams();
                    // Adding 0.5 before the int cast rounds dp to the nearest pixel: at density
                    // 2.0, 175 * 2.0 + 0.5 = 350.5 becomes 350 px, and at 1.5, 262.5 + 0.5 = 263.0
                    // becomes 263 px.
                    params.height = (int) (175 * density + 0.5f);
                    child.setLayoutParams(params);
                }
            }

            @Override
            public void onChildViewRemoved(View parent, View child) {
            }
        });

        // INVISIBLE rather than GONE keeps the body's space, so the rest of the layout does not
        // shift when an ad has no body text.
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
            ((ImageView) adView.getIconView()).setImageDrawable(nativeAd.getIcon().getDrawable());
            adView.getIconView().setVisibility(View.VISIBLE);
        }

        // Goes last so the ad is handed over only after every asset view is registered and filled.
        adView.setNativeAd(nativeAd);
    }
}
