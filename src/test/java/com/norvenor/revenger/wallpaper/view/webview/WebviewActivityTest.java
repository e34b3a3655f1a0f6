/*
 * Checks that WebviewActivity loads the URL given in its "url" extra into its web_view and loads
 * nothing when the extra is missing.
 */
package com.norvenor.revenger.wallpaper.view.webview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import com.norvenor.revenger.wallpaper.AppTestCase;
import com.norvenor.revenger.wallpaper.R;

import org.junit.Test;
import org.robolectric.Robolectric;

public class WebviewActivityTest extends AppTestCase {

    @Test
    public void loadsTheUrlItIsGiven() {
        Intent intent = new Intent(app, WebviewActivity.class).putExtra("url", "https://revenger-config.com/news");
        WebviewActivity activity = Robolectric.buildActivity(WebviewActivity.class, intent).setup().get();
        // The shadow of the WebView records the last loadUrl call, so this shows the extra was
        // passed on unchanged.
        assertEquals("https://revenger-config.com/news", shadowOf((WebView) activity.findViewById(R.id.web_view)).getLastLoadedUrl());

        // With no url extra, getLastLoadedUrl stays null, so the activity never calls loadUrl with
        // a null or empty address.
        activity = Robolectric.buildActivity(WebviewActivity.class, new Intent(app, WebviewActivity.class)).setup().get();
        assertNull(shadowOf((WebView) activity.findViewById(R.id.web_view)).getLastLoadedUrl());
    }
}
