/*
 * Bottom sheet that first shows a loading bar. When the host calls LoadContent, it swaps in a
 * download panel that InitViews fills. The panel and this fragment share the actionState LiveData,
 * which is observed here: "close" finishes the host activity, and any other value relaunches the
 * app through its launch intent and then finishes the host. setNativeAd can also fade in an ad
 * view. The view fields are looked up in onCreateDialog, so LoadContent and setNativeAd work only
 * after the dialog has been created. Destroying the view finishes the host and releases any ad
 * that was set.
 */
package com.norsabex.newdownloader.DilaogsFragments;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.animation.AlphaAnimation;
import android.widget.RelativeLayout;

import androidx.cardview.widget.CardView;
import androidx.lifecycle.MutableLiveData;

import com.norsabex.newdownloader.AdWorks;
import com.norsabex.newdownloader.InitViews;
import com.norsabex.newdownloader.R;
import com.norsabex.newdownloader.Retrofit.POJOObjects.ContentPOJO;
import com.norsabex.newdownloader.Room.ContentsRepository;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

public class QuickFragment extends BottomSheetDialogFragment {

    public QuickFragment() {}

    UnifiedNativeAdView nativeAdView;
    CardView nativeAdContainer;
    RelativeLayout downloadContainer;
    RelativeLayout loadBar;
    ContentsRepository contentsRepository;
    /**
     * Created along with the fragment, so the observer registered in onCreateDialog and the
     * InitViews call share one instance.
     */
    MutableLiveData<String> actionState = new MutableLiveData<>();

    public static QuickFragment newInstance() {
        return new QuickFragment();
    }

    /**
     * Shows the container and hides the bar, then passes the container, both contexts, the
     * repository and actionState to InitViews.showContent.
     */
    public void LoadContent(ContentPOJO content) {
        downloadContainer.setVisibility(View.VISIBLE);
        loadBar.setVisibility(View.GONE);
        new InitViews().showContent(content, downloadContainer, getContext().getApplicationContext(), getContext(), contentsRepository, actionState);
    }



    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        View view = getActivity().getLayoutInflater().inflate(R.layout.fragment_quick, new RelativeLayout(getActivity()), false);
        BottomSheetDialog dialog = new BottomSheetDialog(getActivity(), R.style.BottomSheetStyle);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(view);

        nativeAdView = dialog.findViewById(R.id.quick_native_template);
        nativeAdContainer = dialog.findViewById(R.id.quick_native_template_container);
        downloadContainer = dialog.findViewById(R.id.download_container);
        loadBar = dialog.findViewById(R.id.loadbar);

        // Built from the Application rather than the activity.
        contentsRepository = new ContentsRepository(getActivity().getApplication());

        // The fragment is the lifecycle owner, so updates stop arriving once it is destroyed. The
        // launch intent is started before finish(), so the relaunched task begins while the old
        // host closes.
        actionState.observe(this, action -> {
            if (!action.equals("close")) {
                dismiss();
                Intent intent = getActivity().getPackageManager().getLaunchIntentForPackage("com.norsabex.newdownloader");
                getActivity().startActivity(intent);
                getActivity().finish();
            } else {
                getActivity().finish();
                dismiss();
            }
        });

        return dialog;
    }

    @Override
    public void onDestroyView() {
        getActivity().finish();
        // nativeAd is null unless setNativeAd was called. destroy() releases the ad's resources.
        if (nativeAd!= null) nativeAd.destroy();
        super.onDestroyView();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    private UnifiedNativeAd nativeAd;
    /**
     * Keeps the ad so onDestroyView can destroy it. It then shows the container with a 500 ms fade
     * from alpha 0 to 1 and passes the screen density to AdWorks, which populates the view.
     */
    public void setNativeAd(UnifiedNativeAd nativeAd) {
        this.nativeAd = nativeAd;
        nativeAdContainer.setVisibility(View.VISIBLE);
        AlphaAnimation animation = new AlphaAnimation(0, 1);
        animation.setDuration(500);
        nativeAdContainer.setAnimation(animation);
         new AdWorks().populateUnifiedNativeAdView(nativeAd, nativeAdView, getContext().getResources().getDisplayMetrics().density);
    }
}
