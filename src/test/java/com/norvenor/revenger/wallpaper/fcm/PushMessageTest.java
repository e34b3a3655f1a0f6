/*
 * Feeds data messages to MyFirebaseMessagingService and checks the result. Every message starts
 * LoadDataService exactly once. Only a message with "isShow" set to "show" posts a notification,
 * and its tap intent depends on the "url", "album" and "sale" keys. The receive helper runs the
 * handler on its own thread, waits for it to finish, and finds the new notification by comparing
 * the notification manager's list before and after.
 */
package com.norvenor.revenger.wallpaper.fcm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.firebase.messaging.RemoteMessage;
import com.norvenor.revenger.wallpaper.AppTestCase;
import com.norvenor.revenger.wallpaper.R;
import com.norvenor.revenger.wallpaper.StubServer;
import com.norvenor.revenger.wallpaper.core.network.LoadDataService;
import com.norvenor.revenger.wallpaper.view.splash.SplashActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PushMessageTest extends AppTestCase {

    @Test
    public void shownMessagePostsTheNotificationAndRefreshesTheData() throws Exception {
        StubServer.start();
        // A shown message fills the custom view's title and text, and its "image" key makes the
        // image view visible.
        Notification notification = receive("isShow", "show", "title", "Sale", "message", "New photos",
                "image", "https://revenger-config.com/thumbs/skyline-1.png", "sale", "1", "url", "https://revenger-config.com/shop");
        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(SplashActivity.class.getName(), tap.getComponent().getClassName());
        // The tap opens SplashActivity, and the "sale" key adds a "shop" extra.
        assertTrue(tap.hasExtra("shop"));
        View content = notification.contentView.apply(app, new FrameLayout(app));
        assertEquals("Sale", ((TextView) content.findViewById(R.id.notification_title)).getText().toString());
        assertEquals("New photos", ((TextView) content.findViewById(R.id.notification_content)).getText().toString());
        assertEquals(View.VISIBLE, content.findViewById(R.id.image).getVisibility());
    }

    @Test
    public void theTapOpensAStoreUrlTheWebViewOrTheAlbum() throws Exception {
        String store = "https://play.google.com/store/apps/details?id=x";
        // A store URL gets an implicit ACTION_VIEW intent with no component, so the system chooses
        // the handler.
        Intent tap = shadowOf(receive("isShow", "show", "url", store).contentIntent).getSavedIntent();
        assertEquals(Intent.ACTION_VIEW, tap.getAction());
        assertEquals(store, tap.getDataString());
        assertNull(tap.getComponent());

        // Any other URL opens SplashActivity, with the address in the "url" extra.
        tap = shadowOf(receive("isShow", "show", "url", "https://revenger-config.com/news").contentIntent).getSavedIntent();
        assertEquals(SplashActivity.class.getName(), tap.getComponent().getClassName());
        assertEquals("https://revenger-config.com/news", tap.getStringExtra("url"));

        Notification notification = receive("isShow", "show", "album", "forest");
        tap = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(SplashActivity.class.getName(), tap.getComponent().getClassName());
        assertEquals("forest", tap.getStringExtra("album"));
        // Without an "image" key the image view is hidden with GONE.
        assertEquals(View.GONE, notification.contentView.apply(app, new FrameLayout(app)).findViewById(R.id.image).getVisibility());
    }

    @Test
    public void messageWithoutShowOnlyRefreshesTheData() throws Exception {
        // With no "isShow" key no notification is posted, though receive still checks that the
        // load service started.
        assertNull(receive("title", "t", "album", "forest"));
    }

    /**
     * Hands the data message to the push service on a background thread, as the push host does; checks that
     * it started LoadDataService and returns the notification it posted, or null.
     */
    private Notification receive(String... pairs) throws Exception {
        Map<String, String> data = new HashMap<>();
        // Arguments are read as key, value pairs, so the count must be even.
        for (int i = 0; i < pairs.length; i += 2) {
            data.put(pairs[i], pairs[i + 1]);
        }
        MyFirebaseMessagingService service = Robolectric.buildService(MyFirebaseMessagingService.class).create().get();
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> before = new ArrayList<>(shadowOf(manager).getAllNotifications());
        Thread host = new Thread(() -> service.onMessageReceived(new RemoteMessage.Builder("x").setData(data).build()));
        host.start();
        // Waits until the handler thread has ended, so every service start and notification it
        // made can be seen below.
        idleUntil(() -> !host.isAlive());

        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(LoadDataService.class.getName(), started.getComponent().getClassName());
        assertNull(shadowOf(app).getNextStartedService());
        List<Notification> posted = new ArrayList<>(shadowOf(manager).getAllNotifications());
        // Notifications from earlier calls in the same test are removed, leaving only the one
        // posted by this message.
        posted.removeAll(before);
        assertTrue(posted.size() <= 1);
        return posted.isEmpty() ? null : posted.get(0);
    }
}
