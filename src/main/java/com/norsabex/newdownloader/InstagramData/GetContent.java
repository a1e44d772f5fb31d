/*
 * Fetches a post's JSON in the background and publishes it to the caller's LiveData. Retrofit is
 * built with the post URL itself as the base, and the HTTP client comes from RetroClients with the
 * session cookie. Only network failures reach the user, as a toast.
 */
package com.norsabex.newdownloader.InstagramData;

import android.content.Context;
import android.widget.Toast;

import androidx.lifecycle.MutableLiveData;

import com.norsabex.newdownloader.R;
import com.norsabex.newdownloader.Retrofit.Interfaces.MedaiInterfaceAPI;
import com.norsabex.newdownloader.Retrofit.POJOObjects.ContentPOJO;
import com.norsabex.newdownloader.Retrofit.RetroClients;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class GetContent {
    Context context;

    public GetContent(Context context) {
        this.context = context;
    }

    public void GetPublication(String url,String cookie, MutableLiveData<ContentPOJO> data){
        // Retrofit rejects a base URL whose path does not end in "/".
        final Retrofit retrofit = new Retrofit.Builder()
                .addConverterFactory(GsonConverterFactory.create())
                .client(RetroClients.httpClient(cookie))
                .baseUrl(url)
                .build();
        Call<ContentPOJO> call =retrofit.create(MedaiInterfaceAPI.class).getContent();
        call.enqueue(new Callback<ContentPOJO>() {
            @Override
            public void onResponse(Call<ContentPOJO> call, Response<ContentPOJO> response) {
                if (response.isSuccessful()){
                    // postValue hands the body to observers on the main thread. A non-2xx response
                    // leaves the LiveData unchanged.
                    data.postValue(response.body());
                }
            }

            @Override
            public void onFailure(Call<ContentPOJO> call, Throwable t) {
                Toast.makeText(context,context.getResources().getString(R.string.error_title),Toast.LENGTH_LONG).show();
            }
        });
    }
}
