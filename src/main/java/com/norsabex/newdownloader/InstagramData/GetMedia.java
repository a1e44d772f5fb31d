/*
 * Fetches a post's JSON with the session cookie while a waiting dialog is on screen, then either
 * publishes the result or shows the private-user dialog. The Context must be a FragmentActivity,
 * because both dialogs are shown through its support fragment manager. Each callback dismisses the
 * waiting dialog before doing anything else, so the dialog is gone once the request ends.
 */
package com.norsabex.newdownloader.InstagramData;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.MutableLiveData;

import com.norsabex.newdownloader.DilaogsFragments.PrivateUserFragment;
import com.norsabex.newdownloader.DilaogsFragments.WaitingFragment;
import com.norsabex.newdownloader.R;
import com.norsabex.newdownloader.Retrofit.Interfaces.MedaiInterfaceAPI;
import com.norsabex.newdownloader.Retrofit.POJOObjects.ContentPOJO;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class GetMedia {
    Context context;

    public GetMedia(Context context) {
        this.context = context;
    }


    public void GetPublication(String url,String cookie,MutableLiveData<ContentPOJO> contentPOJOMutableLiveData){
        // Each call builds its own client with 10-second connect and read timeouts. The
        // interceptor attaches the given cookie as a Cookie header to every request it sends.
        OkHttpClient okHttpClient= new OkHttpClient.Builder()
                .connectTimeout(10,TimeUnit.SECONDS)
                .readTimeout(10,TimeUnit.SECONDS)
                .addInterceptor(chain -> {
                    Request request =chain.request();
                    Request newRequest=request.newBuilder()
                            .addHeader("Cookie", cookie)
                            .build();
                    return chain.proceed(newRequest);
                })
                .build();
        // Retrofit rejects a base URL whose path does not end in "/".
        final Retrofit retrofit = new Retrofit.Builder()
                .addConverterFactory(GsonConverterFactory.create())
                .client(okHttpClient)
                .baseUrl(url)
                .build();
        Call<ContentPOJO> call =retrofit.create(MedaiInterfaceAPI.class).getContent();

        WaitingFragment waitingFragment = WaitingFragment.newInstance();
        // Shown before enqueue so the dialog is already up when a callback dismisses it.
        waitingFragment.show(((FragmentActivity)context).getSupportFragmentManager(),"wait");

        call.enqueue(new Callback<ContentPOJO>() {
            @Override
            public void onResponse(Call<ContentPOJO> call, Response<ContentPOJO> response) {
                waitingFragment.dismiss();
                if (response.isSuccessful()){
                    ClipboardManager clipboard =(ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE) ;
                    // Replaces the clipboard with an empty text clip, so the copied link is no
                    // longer there once its content has loaded.
                    ClipData clip = ClipData.newPlainText("","");
                    clipboard.setPrimaryClip(clip);
                    contentPOJOMutableLiveData.postValue(response.body());
                } else {
                    // Any non-2xx answer opens the private-user dialog, not only one caused by a
                    // private account.
                    PrivateUserFragment.newInstance().show(((FragmentActivity)context).getSupportFragmentManager(),"private");
                }
            }

            @Override
            public void onFailure(Call<ContentPOJO> call, Throwable t) {
                waitingFragment.dismiss();
                // Network errors and timeouts end here with a toast, and the LiveData is left
                // untouched.
                Toast.makeText(context,context.getResources().getString(R.string.error_title),Toast.LENGTH_LONG).show();
            }
        });
    }
}
