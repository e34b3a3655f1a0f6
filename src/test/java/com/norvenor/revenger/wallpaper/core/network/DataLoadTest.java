/*
 * Loads photos from the stub config server into DBHelper, through DataLoadTask and through the
 * LoadDataService push service. A fresh StubServer is started before each test. The task runs on
 * AsyncTask's thread pool and calls its callback once a load succeeds, and drainTasks is called
 * before any result is read. The tests check that a repeat load adds no duplicate rows, that the
 * service runs in the foreground and stops with its own start id, and that a load with the wrong
 * token stores nothing but still lets the service stop.
 */
package com.norvenor.revenger.wallpaper.core.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.AsyncTask;

import com.norvenor.revenger.wallpaper.AppTestCase;
import com.norvenor.revenger.wallpaper.StubServer;
import com.norvenor.revenger.wallpaper.core.database.DBHelper;
import com.norvenor.revenger.wallpaper.core.model.Album;
import com.norvenor.revenger.wallpaper.core.model.Photo;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowService;

import java.util.concurrent.atomic.AtomicInteger;

public class DataLoadTest extends AppTestCase {

    /**
     * Each of these albums is expected to hold exactly three photos from the server.
     */
    private static final String[] ALBUMS = {"skyline", "forest", "ocean", "live"};

    @Before
    public void startServer() throws Exception {
        StubServer.start();
    }

    @Test
    public void loadStoresTheServersPhotosOnceAndAlbumsCountThem() throws Exception {
        AtomicInteger done = new AtomicInteger();
        // The load runs twice; the counts must stay at 3, so the second run adds no duplicates,
        // while the callback count goes up by one each run.
        for (int run = 1; run <= 2; run++) {
            new DataLoadTask(app, done::incrementAndGet).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            drainTasks();
            assertEquals(run, done.get());
            for (String album : ALBUMS) {
                assertEquals(album, 3, DBHelper.getInstance().countPhotosByAlbum(new Album(album, album, "")));
            }
        }
        // Looks up one stored photo by its thumbnail URL to check the path, album, created date
        // and vip flag taken from the server.
        Photo photo = DBHelper.getInstance().getPhotoByThumb("https://revenger-config.com/thumbs/forest-3.png");
        assertEquals("https://revenger-config.com/photos/forest-3.png", photo.getPath());
        assertEquals("forest", photo.getAlbum());
        assertEquals("2026-08-01", photo.getCreated());
        assertEquals(1, photo.getVip());
    }

    @Test
    public void pushServiceLoadsInTheForegroundAndStopsItself() throws Exception {
        LoadDataService service = Robolectric.buildService(LoadDataService.class, new Intent(app, LoadDataService.class))
                .create().startCommand(0, 7).get();
        ShadowService shadow = shadowOf(service);
        // The foreground notification is already posted when onStartCommand returns, before any
        // background work has run.
        assertNotNull(shadow.getLastForegroundNotification());
        drainTasks();
        assertTrue(shadow.isStoppedBySelf());
        assertEquals(7, shadow.getStopSelfId());
        assertEquals(3, DBHelper.getInstance().countPhotosByAlbum(new Album("skyline", "Skyline", "")));
    }

    @Test
    public void refusedLoadStoresNothingAndTheServiceStillStops() throws Exception {
        String token = System.getProperty("revenger.config.token");
        // The token is read from this system property, so a wrong value makes the server refuse
        // the load; the old value is put back in finally.
        System.setProperty("revenger.config.token", "wrong-token");
        try {
            AtomicInteger done = new AtomicInteger();
            new DataLoadTask(app, done::incrementAndGet).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            LoadDataService service = Robolectric.buildService(LoadDataService.class).create().startCommand(0, 1).get();
            drainTasks();
            // A refused load never calls the callback, yet the service still stops itself.
            assertEquals(0, done.get());
            assertTrue(shadowOf(service).isStoppedBySelf());
        } finally {
            System.setProperty("revenger.config.token", token);
        }
        for (String album : ALBUMS) {
            assertEquals(0, DBHelper.getInstance().countPhotosByAlbum(new Album(album, album, "")));
        }
    }
}
