package com.norsabex.newdownloader;

import android.os.Handler;
import android.os.Looper;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.concurrent.Executor;

/**
 * On Android Retrofit calls back on the main thread; under Robolectric it takes the JVM's way and
 * calls back on OkHttp's threads. Applied to every test through robolectric.properties.
 */
@Implements(className = "retrofit2.Platform", isInAndroidSdk = false)
public class AndroidRetrofit {

    @Implementation
    protected Executor defaultCallbackExecutor() {
        return new Handler(Looper.getMainLooper())::post;
    }
}
