package com.norsabex.newdownloader;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.MutableLiveData;
import androidx.preference.PreferenceManager;

import com.norsabex.newdownloader.DilaogsFragments.QuickFragment;
import com.norsabex.newdownloader.InstagramData.ConnectToInstagram;
import com.norsabex.newdownloader.Retrofit.POJOObjects.ContentPOJO;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.formats.UnifiedNativeAd;

/**
 * See-through host for a link shared into the app (ACTION_SEND text/plain). QuickFragment shows
 * the post, its download and a native ad over the sharing app.
 */
public class QuickActivity extends AppCompatActivity {

    private static final String ADMOB_AD_UNIT_ID = "ca-app-pub-0000000000000000/0000000000";
    MutableLiveData<ContentPOJO> pojoLiveData = new MutableLiveData<>();
    MutableLiveData<UnifiedNativeAd> adLiveData = new MutableLiveData<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        QuickFragment quickFragment = QuickFragment.newInstance();
        quickFragment.show(getSupportFragmentManager(), "quick");
        // Observed through this activity, so content and ad reach the sheet only once the activity
        // has started, when the sheet's dialog exists.
        pojoLiveData.observe(this, quickFragment::LoadContent);
        adLiveData.observe(this, quickFragment::setNativeAd);
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        new ConnectToInstagram(this, sharedPreferences).SendRequestFromQuick(getIntent().getStringExtra(Intent.EXTRA_TEXT), sharedPreferences.getBoolean("logged", false), sharedPreferences.getString("cookie", "null"), pojoLiveData);

        MobileAds.initialize(getApplicationContext(), initializationStatus -> { });
        new AdLoader.Builder(getApplicationContext(), ADMOB_AD_UNIT_ID)
                .forUnifiedNativeAd(adLiveData::postValue)
                .withAdListener(new AdListener())
                .build()
                .loadAd(new AdRequest.Builder().build());
    }

    /** The login that GetPrivateUser starts from the quick sheet returns here, as in MainActivity. */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && requestCode == Constants.REQUEST_CODE) {
            SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit();
            editor.putString("cookie", data.getStringExtra("cookiesfromweb"));
            editor.putBoolean("logged", true);
            editor.commit();
            Toast.makeText(this, getResources().getString(R.string.acces_completed), Toast.LENGTH_LONG).show();
        }
    }
}
