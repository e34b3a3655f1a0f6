/*
 * Service that runs one DataLoadTask per start request and stops itself when that task finishes.
 * The notification channel and startForeground call come before any work, because a service
 * started with startForegroundService must promote itself within a few seconds. Each start passes
 * its own id to stopSelf, so an earlier task finishing does not stop the service while a later
 * request is still loading.
 */
package com.norvenor.revenger.wallpaper.core.network;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.IBinder;

import androidx.core.app.NotificationCompat;

import com.norvenor.revenger.wallpaper.R;

/**
 * Started by the push service to refresh the photo data. From API 26 it runs in the foreground
 * (startForegroundService requires it). It stops itself once the load ends, whether or not it
 * succeeded.
 */
public class LoadDataService extends Service {
    private final String TAG = LoadDataService.class.getSimpleName();
    private final String NOTI_CHANNEL_ID = "load_data_channel_id";
    /**
     * The same id on every start, so repeated starts update one notification instead of stacking
     * several.
     */
    private static final int NOTI_ID = 1001;

    @Override
    public int onStartCommand(Intent intent, int flags, final int startId) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Creating an existing channel again leaves it in place, so doing this on every start
            // is fine.
            NotificationChannel channel =
                    new NotificationChannel(NOTI_CHANNEL_ID, "load-data-channel", NotificationManager.IMPORTANCE_LOW);
            NotificationManager notificationManager =
                    (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            notificationManager.createNotificationChannel(channel);
            startForeground(NOTI_ID, new NotificationCompat.Builder(this, NOTI_CHANNEL_ID)
                    .setSmallIcon(R.mipmap.ic_launcher)
                    .build());
        }

        // The listener does nothing: the refresh only writes to the database, and stopping is
        // handled in onPostExecute below.
        new DataLoadTask(this, new DataLoadTask.OnUpdateDataListener() {
            @Override
            public void OnUpdateDataSuccess() {

            }
        }) {
            @Override
            protected void onPostExecute(Boolean success) {
                super.onPostExecute(success);
                // Runs for success and failure alike; stopSelf(startId) stops the service only if
                // no newer start has arrived since.
                stopSelf(startId);
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

        // If the process is killed mid-load the service is not recreated automatically.
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Start-only service; binding is not supported.
        return null;
    }
}
