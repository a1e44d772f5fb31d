/*
 * Shows a bottom sheet about a private account and offers to log in. The constructor starts an
 * AsyncTask that resolves redirects off the main thread. Its onPostExecute then runs on the main
 * thread: it requests the user info from the resolved URL, fills the sheet and wires its login
 * button. The Context must be an Activity, because the button starts the Web screen for a result
 * through it.
 */
package com.norsabex.newdownloader.InstagramData;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.norsabex.newdownloader.Constants;
import com.norsabex.newdownloader.R;
import com.norsabex.newdownloader.Retrofit.Interfaces.UserInterfaceAPI;
import com.norsabex.newdownloader.Retrofit.POJOObjects.GetUserInfo;
import com.norsabex.newdownloader.Web;
import com.google.android.material.bottomsheet.BottomSheetDialog;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class GetPrivateUser {
    Context context;
    BottomSheetDialog bottomSheet;
    String url;


    public GetPrivateUser(Context context,String url) {
        this.context = context;
        this.url=url;
        new FinalURL().execute(url);

    }

    // Follows 301/302 redirects until the final location is reached
    private static String getFinalUrl(String url) throws IOException {
        URL resourceUrl;
        HttpURLConnection conn;
        while (true)
        {
            resourceUrl = new URL(url);
            conn = (HttpURLConnection) resourceUrl.openConnection();

            // Automatic redirects are turned off so every hop is seen here. Each 301 or 302
            // replaces url with its Location header and the loop repeats; the first other status
            // ends it. Example: a 301 pointing to a second address that answers 200 returns that
            // second address.
            conn.setInstanceFollowRedirects(false);
            conn.connect();
            // getInputStream throws an IOException for status 400 and above, so such an answer
            // ends the loop through the caller's catch.
            conn.getInputStream();

            if (conn.getResponseCode() == HttpURLConnection.HTTP_MOVED_PERM
                    || conn.getResponseCode() == HttpURLConnection.HTTP_MOVED_TEMP)
            {
                url = conn.getHeaderField("Location");
                conn.disconnect();
                continue;
            }
            conn.disconnect();
            break;
        }

        return url;
    }

    class FinalURL extends AsyncTask<String, Void, String>
    {
        @Override
        protected String doInBackground(String... params)
        {
            // Starts as the input URL, so an IOException anywhere in the chain returns the
            // original link unchanged.
            String finalurl = params[0];

            try
            {
                finalurl = GetPrivateUser.getFinalUrl(params[0]);
            }
            catch (IOException e)
            {
                e.printStackTrace();
            }

            return finalurl;
        }

        /**
         * Get final url, then perform something
         */
        @Override
        protected void onPostExecute(String result)
        {
            // Built here but shown only after the user-info response arrives. On a failure it is
            // never shown.
            bottomSheet=new BottomSheetDialog(context,R.style.BottomSheetStyle);
            bottomSheet.setContentView(R.layout.fragment_user);

            // Uses the resolved URL as the base with a default client, so no cookie is sent.
            final Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl(result)
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();

            final UserInterfaceAPI api =retrofit.create(UserInterfaceAPI.class);

            Call<GetUserInfo> getUserInfo = api.getUserInfo();


            getUserInfo.enqueue(new Callback<GetUserInfo>() {
                @Override
                public void onResponse(Call<GetUserInfo> call, Response<GetUserInfo> response) {
                    Button button=bottomSheet.findViewById(R.id.login_button_in_access);
                    // Only a successful response fills the picture and the names. Otherwise the
                    // sheet still opens, with its layout defaults, because the two text views are
                    // made visible only here.
                    if(response.isSuccessful()){
                        final ImageView userProfile=bottomSheet.findViewById(R.id.user_profile_pic_in_sheet);
                        final TextView username=bottomSheet.findViewById(R.id.title_in_access);
                        final TextView fullname=bottomSheet.findViewById(R.id.fullname_in_sheet);
                        Glide.with(context).load(response.body().graphql.user.getPicture_url()).into(userProfile);
                        username.setVisibility(View.VISIBLE);
                        fullname.setVisibility(View.VISIBLE);
                        username.setText(response.body().graphql.user.getUsername());
                        fullname.setText(response.body().graphql.user.getName());

                    }
                    bottomSheet.show();
                    button.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // startActivityForResult needs an Activity, hence the cast. The result
                            // returns to that activity under Constants.REQUEST_CODE.
                            Intent intent = new Intent(context,Web.class);
                            ((Activity)context).startActivityForResult(intent,Constants.REQUEST_CODE);
                            bottomSheet.dismiss();
                        }
                    });
                }

                @Override
                public void onFailure(Call<GetUserInfo> call, Throwable t) {
                    Toast.makeText(context,context.getResources().getString(R.string.connection_failed),Toast.LENGTH_LONG).show();
                }
            });

            super.onPostExecute(result);
        }
    }
}
