/*
 * Hosts a bare WebView as the whole screen with JavaScript on and loads the login path under
 * Constants.site. After each page finishes it reads that page's cookies. The tests start it for a
 * result from the access and private-user sheets.
 */
package com.norsabex.newdownloader;

import android.content.Intent;
import android.os.Bundle;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AppCompatActivity;

/**
 * The site's login page. Once its cookies hold a session, they are returned in "cookiesfromweb"
 * with RESULT_OK and the activity finishes.
 */
public class Web extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView webView = new WebView(this);
        setContentView(webView);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                // Runs on every finished page, so a login that passes through redirects ends at
                // the first page whose cookies contain "sessionid". getCookie returns null when
                // nothing is stored, so the null check has to come first.
                String cookies = CookieManager.getInstance().getCookie(url);
                if (cookies != null && cookies.contains("sessionid")) {
                    setResult(RESULT_OK, new Intent().putExtra("cookiesfromweb", cookies));
                    finish();
                }
            }
        });
        // The login path is appended to the site base, so the base is expected to end with "/";
        // the test checks the loaded url is the server's base url plus "accounts/login/".
        webView.loadUrl(Constants.site(this) + "accounts/login/");
    }
}
