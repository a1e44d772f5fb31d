/*
 * Gson model for a profile's JSON with the shape graphql.user. It keeps the full name, the
 * username and the profile_pic_url_hd picture link.
 */
package com.norsabex.newdownloader.Retrofit.POJOObjects;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class GetUserInfo {


    @SerializedName("graphql")
    @Expose
    public Graphql graphql;


    public static class Graphql {

        @SerializedName("user")
        @Expose
        public User user;
    }




    public static class User {

        @SerializedName("full_name")
        @Expose
        public String name;
        @SerializedName("username")
        @Expose
        public String username;
        /**
         * Maps the hd key, while ContentPOJO.InstagramUser maps profile_pic_url.
         */
        @SerializedName("profile_pic_url_hd")
        @Expose
        public String picture_url;

        public String getName() {
            return name;
        }

        public String getPicture_url() {
            return picture_url;
        }


        public String getUsername() {
            return username;
        }
    }
}
