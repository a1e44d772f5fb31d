/*
 * Retrofit call that requests the base URL with the query ?__a=1 and parses the JSON into
 * ContentPOJO.
 */
package com.norsabex.newdownloader.Retrofit.Interfaces;

import com.norsabex.newdownloader.Retrofit.POJOObjects.ContentPOJO;

import retrofit2.Call;
import retrofit2.http.GET;

public interface MedaiInterfaceAPI {
    @GET("?__a=1")
    Call<ContentPOJO> getContent();
}
