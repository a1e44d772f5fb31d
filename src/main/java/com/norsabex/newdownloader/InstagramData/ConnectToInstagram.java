/*
 * Routes a pasted link to the right fetcher. Links the parser does not recognise are dropped
 * without any feedback. A link whose shortcode is longer than 20 characters counts as private: it
 * is fetched with the cookie only when logged in, and otherwise the private-user sheet opens.
 */
package com.norsabex.newdownloader.InstagramData;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.lifecycle.MutableLiveData;

import com.norsabex.newdownloader.Retrofit.POJOObjects.ContentPOJO;

public class ConnectToInstagram {
    Context context;
    SharedPreferences preferences;


    public ConnectToInstagram(Context context,SharedPreferences preferences) {
        this.context = context;
        this.preferences=preferences;
    }



    public void SendRequest(String url,Boolean isLogin,String cookie, MutableLiveData<ContentPOJO> data){
        InstagramURLParser parser =new InstagramURLParser();
        if (parser.isInstagramLink(url)){
            if(parser.isPrivateAccount(url)){
                if(isLogin){
                    new GetMedia(context).GetPublication(url,cookie,data);
                }else {
                    // The constructor starts its own background work, so the instance does not
                    // need to be kept.
                    new GetPrivateUser(context,url);
                }
            }else {
                new GetMedia(context).GetPublication(url,cookie,data);
            }
        }
    }

    /**
     * Same routing as SendRequest, but it uses GetContent, which shows no waiting dialog and
     * ignores unsuccessful HTTP answers.
     */
    public void  SendRequestFromQuick(String url,Boolean isLogin,String cookie,MutableLiveData<ContentPOJO> data){
        InstagramURLParser parser =new InstagramURLParser();
        if (parser.isInstagramLink(url)){
            if(parser.isPrivateAccount(url)){
                if(isLogin){
                    new GetContent(context).GetPublication(url,cookie,data);

                }else {
                    new GetPrivateUser(context,url);
                }
            }else {
                new GetContent(context).GetPublication(url,cookie,data);
            }
        }
    }




}
