/*
 * Bottom sheet for one saved post, identified by the shortcode passed to newInstance under the key
 * "code". onCreateDialog reads the post's stored items from ContentViewModel and pages through
 * them in a square pager with a dots indicator. It wires buttons to share or repost the current
 * item, open the post or a user page, copy the caption or its hashtags, and hand off to
 * DeleteFragment. A native ad is requested at the end of setup and shown in a card when it
 * arrives. MigrateAnimation swaps the control panel and the caption panel.
 */
package com.norsabex.newdownloader.DilaogsFragments;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;

import com.norsabex.newdownloader.Adapters.ContentPageAdapter;
import com.norsabex.newdownloader.CustomViews.SquareViewPager;
import com.norsabex.newdownloader.InstagramData.SendContent;
import com.norsabex.newdownloader.R;
import com.norsabex.newdownloader.Room.ContentViewModel;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.tbuonomo.viewpagerdotsindicator.WormDotsIndicator;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ContentFragment extends BottomSheetDialogFragment {

    //  Admob
    private static final String ADMOB_AD_UNIT_ID = "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX";
    /**
     * Holds the latest loaded ad. Each new load destroys and replaces it, and onDestroyView
     * destroys it too.
     */
    private UnifiedNativeAd nativeAd;
    UnifiedNativeAdView adView;


    SquareViewPager viewPager;
    Button
            openInInstagramButton,
            userInstagramButton,
            hashtagButton,
            sendButton,
            repostButton,
            deleteButton,
            textAndHashtagBackButton,
            copyHashtagsButton,
            copyAllButton;
    RelativeLayout controlContainer, textAndHashtagContainer;
    CardView adCard;
    ContentPageAdapter pageAdapter;
    ContentViewModel viewModel;

    public ContentFragment() {
    }

    /**
     * The shortcode is kept in the fragment arguments, so it survives recreation, and every
     * handler reads it back from there.
     */
    public static ContentFragment newInstance(String shortcode) {
        ContentFragment fragment = new ContentFragment();
        Bundle bundle = new Bundle();
        bundle.putString("code",shortcode);
        fragment.setArguments(bundle);
        return fragment;
    }

    //  Private Methods
    private void initButtons(BottomSheetDialog dialog) {
        openInInstagramButton = dialog.findViewById(R.id.contentsheet_open_in_instagram);
        userInstagramButton = dialog.findViewById(R.id.contentsheet_open_user_instagram);
        hashtagButton = dialog.findViewById(R.id.contentsheet_hashtag);
        sendButton = dialog.findViewById(R.id.contentsheet_send);
        repostButton = dialog.findViewById(R.id.contentsheet_repost);
        deleteButton = dialog.findViewById(R.id.contentsheet_delete);
        textAndHashtagBackButton = dialog.findViewById(R.id.contentsheet_textandhashtag_back);
        copyAllButton = dialog.findViewById(R.id.contentsheet_textandhashtag_copyall);
        copyHashtagsButton = dialog.findViewById(R.id.contentsheet_textandhashtag_copyhashtags);

        adCard = dialog.findViewById(R.id.admob_con);
        adView = dialog.findViewById(R.id.fragment1_ad_block);
    }

    private void ShowToast(String value) {
        Toast.makeText(getContext(), value, Toast.LENGTH_SHORT).show();
    }

    /**
     * Asks the package manager for the Instagram app package. A NameNotFoundException means it is
     * not installed.
     */
    private boolean isInstalled() {                  //  Check Instagram is installed or not
        try {
            getContext().getPackageManager().getApplicationInfo("com.instagram.android", 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Collects every # token, each running up to the next whitespace, and copies them separated by
     * spaces. For example, "Hi #sun #sea!" copies "#sun #sea! " with a trailing space. Text with
     * no # leaves the clipboard untouched and shows a not-found toast.
     */
    private void CopyHashtags(String text) {
        Pattern pattern = Pattern.compile("#(\\S+)");
        Matcher matcher = pattern.matcher(text);
        String hashtags = "";

        while (matcher.find()) {
            hashtags += "#" + matcher.group(1) + " ";
        }

        if (!hashtags.equals("")) {
            ClipboardManager clipboard = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData clip = ClipData.newPlainText("Hashtags", hashtags);
            clipboard.setPrimaryClip(clip);
            ShowToast(getString(R.string.hashtags_copied));
        } else {
            ShowToast(getString(R.string.hashs_not_find));
        }
    }

    private void CopyAllText(String text) {
        ClipboardManager clipboard = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clip = ClipData.newPlainText("Text", text);
        clipboard.setPrimaryClip(clip);
        ShowToast(getContext().getResources().getString(R.string.text_copied));
    }


    /**
     * Fills only the headline, body, call-to-action and icon. A missing body or call-to-action
     * stays INVISIBLE, and a missing icon is GONE.
     */
    private void populateUnifiedNativeAdView(UnifiedNativeAd nativeAd, UnifiedNativeAdView adView) {
        adView.setHeadlineView(adView.findViewById(R.id.fragment1_ad_headline));
        adView.setBodyView(adView.findViewById(R.id.fragment1_ad_body));
        adView.setCallToActionView(adView.findViewById(R.id.fragment1_ad_call_to_action));
        adView.setIconView(adView.findViewById(R.id.fragment1_ad_app_icon));

        ((TextView) adView.getHeadlineView()).setText(nativeAd.getHeadline());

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


    /**
     * Starts an asynchronous native ad load, and its callback may run after the sheet is gone.
     */
    private void refreshAd() {
        AdLoader.Builder builder = new AdLoader.Builder(getContext(), ADMOB_AD_UNIT_ID);

        builder.forUnifiedNativeAd(unifiedNativeAd -> {
            // An ad that arrives after the sheet has closed is released at once.
            if (!isAdded()) {
                unifiedNativeAd.destroy();
                return;
            }

            // The previous ad is destroyed before it is replaced, so only one ad is held at a
            // time.
            if (nativeAd != null) {
                nativeAd.destroy();
            }

            nativeAd = unifiedNativeAd;
            // When an ad arrives, the card slides up 100 pixels into place over 100 ms.
            if (unifiedNativeAd != null) {
                adCard.setVisibility(View.VISIBLE);
                Animation animation = new TranslateAnimation(0,0,100,0);
                animation.setDuration(100);
                adCard.startAnimation(animation);
            }
            populateUnifiedNativeAdView(unifiedNativeAd, adView);
        });

        // A plain AdListener reacts to nothing, so a failed load leaves the card as the layout set
        // it.
        AdLoader adLoader = builder.withAdListener(new AdListener()).build();

        adLoader.loadAd(new AdRequest.Builder().build());
    }

    /**
     * Sets the out animation on fromItem. After millisecond ms on the main looper it hides
     * fromItem, shows toItem and sets the in animation. With 500 the swap happens 500 ms after the
     * click.
     */
    public void MigrateAnimation(RelativeLayout fromItem, RelativeLayout toItem, int millisecond) {
        Animation out = AnimationUtils.loadAnimation(getContext(), R.anim.out);
        out.setDuration(millisecond);
        fromItem.setAnimation(out);

        // The handler is bound to the main looper, so the delayed visibility changes run on the UI
        // thread.
        Handler handler = new Handler(Looper.getMainLooper());

        handler.postDelayed(() -> {
            fromItem.setVisibility(View.GONE);
            toItem.setVisibility(View.VISIBLE);
            // The view's context stays valid if the sheet was closed during the delay.
            Animation in = AnimationUtils.loadAnimation(toItem.getContext(), R.anim.in);
            in.setDuration(millisecond);
            toItem.setAnimation(in);
        }, millisecond);
    }


    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        // A throwaway CardView supplies layout params during inflation without attaching the view.
        View view = getActivity().getLayoutInflater().inflate(R.layout.fragment_content, new CardView(getActivity()), false);
        final BottomSheetDialog d = new BottomSheetDialog(getActivity(), R.style.BottomSheetStyle);
        d.requestWindowFeature(Window.FEATURE_NO_TITLE);
        d.setContentView(view);

        controlContainer = d.findViewById(R.id.contentsheet_control_container);
        textAndHashtagContainer = d.findViewById(R.id.contentsheet_textandhashtag_container);
        viewPager = d.findViewById(R.id.contentsheet_vp);
        WormDotsIndicator dotsIndicator = d.findViewById(R.id.dotsindiccator);

        // Created directly from the Application. Each handler below queries it again by shortcode
        // at click time instead of keeping the list.
        viewModel = new ContentViewModel(getActivity().getApplication());

        // The adapter is attached only when the lookup returns a list. One offscreen page keeps
        // the neighbouring pages loaded, and the pages sit 20 pixels apart.
        if (viewModel.getAllContentsWithShortcode(getArguments().getString("code")) != null) {
            pageAdapter = new ContentPageAdapter(getContext(), viewModel.getAllContentsWithShortcode(getArguments().getString("code")));
            viewPager.setOffscreenPageLimit(1);
            viewPager.setPageMargin(20);
            viewPager.setAdapter(pageAdapter);
        }

        // One item needs no dots, so the indicator is hidden. This line and the caption line below
        // need a non-null, non-empty list.
        if (viewModel.getAllContentsWithShortcode(getArguments().getString("code")).size() == 1) {
            dotsIndicator.setVisibility(View.GONE);
        }


        dotsIndicator.setViewPager(viewPager);

        initButtons(d);

        ((TextView) d.findViewById(R.id.contentsheet_textandhashtag_textview)).setText(viewModel.getAllContentsWithShortcode(getArguments().getString("code")).get(0).getTextandhashtags());

        // Both copy buttons read the caption text again through getTextWithRX when clicked.
        copyHashtagsButton.setOnClickListener(v -> CopyHashtags(viewModel.getTextWithRX(getArguments().getString("code"))));
        copyAllButton.setOnClickListener(v -> CopyAllText(viewModel.getTextWithRX(getArguments().getString("code"))));

        // Share and repost act on the item currently on screen, indexing the stored list by the
        // pager position.
        sendButton.setOnClickListener(v -> new SendContent(getContext()).share(Uri.parse(viewModel.getAllContentsWithShortcode(getArguments().getString("code")).get(viewPager.getCurrentItem()).getUri())));

        repostButton.setOnClickListener(v -> new SendContent(getContext()).repostToInstagram(Uri.parse(viewModel.getAllContentsWithShortcode(getArguments().getString("code")).get(viewPager.getCurrentItem()).getUri())));

        textAndHashtagBackButton.setOnClickListener(v -> MigrateAnimation(textAndHashtagContainer, controlContainer, 500));

        hashtagButton.setOnClickListener(v -> {
            // When getTextWithRX returns the string "empty", the caption panel stays closed and a
            // toast is shown instead.
            if (!viewModel.getTextWithRX(getArguments().getString("code")).equals("empty")) {
                MigrateAnimation(controlContainer, textAndHashtagContainer, 500);
            } else {
                ShowToast(getString(R.string.isnot_hashs));
            }
        });

        userInstagramButton.setOnClickListener(v -> {
            // The user page link is built from getUserURL, while the post link below uses the
            // shortcode under /p/.
            Uri instalink = Uri.parse("https://www.instagram.com/" + viewModel.getUserURL(getArguments().getString("code")) + "/");
            Intent instagram = new Intent(Intent.ACTION_VIEW, instalink);

            // Pinning the Instagram package sends the link to the app when it is present.
            // Otherwise any handler for ACTION_VIEW may take it, and if none can, the toast
            // reports it.
            if (isInstalled()) {
                instagram.setPackage("com.instagram.android");
            }
            try {
                startActivity(instagram);
            } catch (ActivityNotFoundException ex) {
                Toast.makeText(getContext(), getString(R.string.error_intent), Toast.LENGTH_SHORT).show();
            }
        });
        openInInstagramButton.setOnClickListener(v -> {
            Uri instalink = Uri.parse("https://www.instagram.com/p/" + getArguments().getString("code") + "/");
            Intent instagram = new Intent(Intent.ACTION_VIEW, instalink);

            if (isInstalled()) {
                instagram.setPackage("com.instagram.android");
            }
            try {
                startActivity(instagram);
            } catch (ActivityNotFoundException ex) {
                Toast.makeText(getContext(), getString(R.string.error_intent), Toast.LENGTH_SHORT).show();
            }
        });
        deleteButton.setOnClickListener(v -> {
            // DeleteFragment is shown on the activity's fragment manager before this sheet closes,
            // so it stays up after this one is gone.
            if (viewModel.getAllContentsWithShortcode(getArguments().getString("code")) != null) {
                DeleteFragment deleteFragment = DeleteFragment.newInstance(getArguments().getString("code"));
                deleteFragment.show(getActivity().getSupportFragmentManager(), "delete");
                ContentFragment.this.getDialog().dismiss();
            }
        });

        // The load starts last, after initButtons has looked up adCard and adView, which the
        // callback uses.
        refreshAd();
        return d;
    }

    @Override
    public void onDestroyView() {
        // Releases the held ad. An ad that arrives later is destroyed in the load callback,
        // because isAdded is false by then.
        if (nativeAd != null) {
            nativeAd.destroy();
        }
        super.onDestroyView();
    }
}
