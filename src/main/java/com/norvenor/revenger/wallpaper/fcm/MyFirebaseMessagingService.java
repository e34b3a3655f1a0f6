/*
 * Handles incoming Firebase Cloud Messaging data messages: each one first starts LoadDataService
 * to refresh app data, then builds a custom-layout notification from the payload keys title,
 * message, album, url, image, sale and isShow. The payload decides where a tap leads: the splash
 * screen with a shop, album or URL extra, or a direct view of a Play Store link. An optional image
 * is fetched with Glide synchronously before the notification is built. The notification is posted
 * only when isShow equals "show", and any exception during handling is logged and swallowed.
 */
package com.norvenor.revenger.wallpaper.fcm;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.view.View;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.norvenor.revenger.wallpaper.R;
import com.norvenor.revenger.wallpaper.core.network.LoadDataService;
import com.norvenor.revenger.wallpaper.util.Constants;
import com.norvenor.revenger.wallpaper.util.LogDebug;
import com.norvenor.revenger.wallpaper.view.splash.SplashActivity;

import java.util.Map;
import java.util.Random;

public class MyFirebaseMessagingService extends FirebaseMessagingService {
    private final String TAG = MyFirebaseMessagingService.class.getSimpleName();
    /**
     * Shared by the channel created on Android O and later and by the builder, so both must keep
     * the same value.
     */
    private final String NOTI_CHANNEL_ID = "fcm_channel_id";

    /**
     * From Android O a service started while the app is in the background has to go through
     * startForegroundService; older versions use plain startService.
     */
    private void updateData(){
        //handle when receive notification via data event
        Intent messageIntent = new Intent(this, LoadDataService.class);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            this.startForegroundService(messageIntent);
        } else {
            this.startService(messageIntent);
        }
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        try {
            // Check if message contains a data payload.
            if (remoteMessage.getData().size() > 0) {



                // Runs for every data message, including ones whose notification is never posted
                // because isShow is not "show".
                updateData();



                Map<String, String> data = remoteMessage.getData();
                String title = data.get("title");
                String message = data.get("message");
                // Optional keys default to empty strings so the length checks below work without
                // null checks when a key is absent.
                String album = "";
                String url = "";
                String isShow = "";
                if (data.containsKey("album")){
                    album = data.get("album");
                }
                if (data.containsKey("isShow")){
                    isShow = data.get("isShow");
                }
                if (data.containsKey("url")){
                    url = data.get("url");
                }
                String image = "";
                if (data.containsKey("image")){
                    image = data.get("image");
                }
                String isShop = "";
                if (data.containsKey("sale")){
                    isShop = data.get("sale");
                }
                int notificationId;

                Intent pendingIntent;
                // Creating the channel on every message does not duplicate it, because a channel
                // with the same ID is reused rather than added again.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    NotificationChannel notificationChannel =
                            new NotificationChannel(NOTI_CHANNEL_ID, "fcm-channel", NotificationManager.IMPORTANCE_HIGH);
                    NotificationManager notificationManager =
                            (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
                    notificationManager.createNotificationChannel(notificationChannel);
                }
                Random niGenerator = new Random();
                // A random value in [0, 60000) serves as both the notification ID and the
                // PendingIntent request code, so each notification normally keeps its own intent
                // extras under FLAG_UPDATE_CURRENT; two messages can still draw the same number by
                // chance.
                notificationId = niGenerator.nextInt(60000);

                LogDebug.i(TAG, "openUrl: " + url);

                // The order of checks sets priority: a non-empty sale key wins and passes url as
                // the shop extra, then an empty url opens the album, then Play Store links open
                // directly. For example, sale="1" with url="x" gives the shop extra "x" even
                // though url is set.
                if (isShop.length() != 0){
                    pendingIntent = new Intent(this, SplashActivity.class);
                    pendingIntent.setAction("com.open.app");
                    pendingIntent.putExtra(Constants.INTENT_EXTRA_SHOP, url);
                }
                else if (url.length() == 0){
                    pendingIntent = new Intent(this, SplashActivity.class);
                    pendingIntent.setAction("com.open.app");
                    pendingIntent.putExtra(Constants.INTENT_EXTRA_ALBUM, album);
                }else {
                    if (url.contains("play.google.com")){
                        pendingIntent = new Intent(Intent.ACTION_VIEW);
                        pendingIntent.setData(Uri.parse(url));
                    }else {
                        pendingIntent = new Intent(this, SplashActivity.class);
                        pendingIntent.setAction("com.open.app");
                        pendingIntent.putExtra(Constants.INTENT_EXTRA_URL, url);
                    }
                }
                PendingIntent contentIntent = PendingIntent.getActivity(this, notificationId, pendingIntent, PendingIntent.FLAG_UPDATE_CURRENT);

                Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
                NotificationCompat.Builder notificationBuilder =
                        new NotificationCompat.Builder(this, NOTI_CHANNEL_ID);
                LogDebug.i(TAG, "image_url: " + image);


                Bitmap bitmap = null;
                if (image.length() > 0){
                    // Caps the decoded bitmap at 720 by 600 so the image placed into the
                    // RemoteViews stays small.
                    RequestOptions options = new RequestOptions()
                            .override(720, 600);
                    // A broken image link leaves the notification without its image.
                    try {
                        // submit().get() blocks until the download finishes; Glide does not allow
                        // this on the main thread, and onMessageReceived runs off it.
                        bitmap = Glide.with(this)
                                .asBitmap()
                                .load(image)
                                .apply(options)
                                .submit()
                                .get();
                    } catch (Exception e) {
                        LogDebug.e(TAG, e.getMessage());
                    }
                }
                // The image view is shown only when a bitmap was loaded and is set to GONE
                // otherwise, so a missing or failed image leaves no empty space.
                RemoteViews bigViews = new RemoteViews(this.getPackageName(), R.layout.notification_small_layout);
                if (bitmap != null){
                    bigViews.setViewVisibility(R.id.image, View.VISIBLE);
                    bigViews.setImageViewBitmap(R.id.image, bitmap);
                }
                else {
                    bigViews.setViewVisibility(R.id.image, View.GONE);
                }
                bigViews.setTextViewText(R.id.notification_title, title);
                bigViews.setTextViewText(R.id.notification_content, message);
                // This chain configures the builder; the notification actually posted comes from
                // the second build() call at notify.
                notificationBuilder.setSmallIcon(R.mipmap.ic_launcher)
                        .setLargeIcon(BitmapFactory.decodeResource(this.getResources(),R.mipmap.ic_launcher))
                        .setStyle(new NotificationCompat.DecoratedCustomViewStyle())
                        .setCustomContentView(bigViews)
                        .setSound(defaultSoundUri)
                        .setContentIntent(contentIntent)
                        .setAutoCancel(true)
                        .build();

                NotificationManager mNotificationManager =
                        (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
                // Posts only on an exact match with "show"; an empty or missing isShow still lets
                // the data refresh and image download above happen.
                if ("show".equals(isShow)){
                    mNotificationManager.notify(notificationId, notificationBuilder.build());
                }
            }

        } catch (Exception ex) {
            LogDebug.e(TAG, ex.getMessage());
        }
    }
}
