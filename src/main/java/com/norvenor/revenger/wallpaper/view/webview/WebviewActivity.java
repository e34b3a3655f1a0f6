/*
 * Opens a WebView on the URL passed in the intent extra and keeps navigation inside it. Without
 * the extra the view stays blank.
 */
package com.norvenor.revenger.wallpaper.view.webview;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.norvenor.revenger.wallpaper.R;
import com.norvenor.revenger.wallpaper.util.Constants;
import com.norvenor.revenger.wallpaper.util.LogDebug;
import com.norvenor.revenger.wallpaper.view.main.BaseActivity;

/**
 * Loads the page given in the "url" extra. Links open inside this WebView.
 */
public class WebviewActivity extends BaseActivity {

    private final String TAG = WebviewActivity.class.getSimpleName();
    private WebView mWebView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);

        mWebView = findViewById(R.id.web_view);
        // With no client set, link clicks would be handed to an outside browser; a plain client
        // keeps them here.
        mWebView.setWebViewClient(new WebViewClient());

        // Read in onCreate, so a recreated activity loads the page again from the same intent.
        String url = getIntent().getStringExtra(Constants.INTENT_EXTRA_URL);
        LogDebug.i(TAG, "url: " + url);
        // A missing extra leaves the page empty, but the activity stays open.
        if (url != null) {
            mWebView.loadUrl(url);
        }
    }
}
