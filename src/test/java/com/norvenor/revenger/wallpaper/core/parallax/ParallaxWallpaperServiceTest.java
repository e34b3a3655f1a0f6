/*
 * Checks ParallaxWallpaperService's engine against a 1000x2000 surface whose canvas records only
 * the last bitmap drawn and its destination rectangle. The picture is read from "custom_wallpaper"
 * in the files folder, and rotation-vector events move it across the screen. The engine is
 * registered for the sensor only while visible. The "parallax_strength" preference sets both the
 * margin and how far each turn moves the picture. The test works the numbers: at strength 50 the
 * margin is 50 px each way and a turn of pi/8 moves 25 px; at strength 100 these become 100 px and
 * 50 px.
 */
package com.norvenor.revenger.wallpaper.core.parallax;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.hardware.Sensor;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.service.wallpaper.WallpaperService;

import com.android.internal.view.BaseSurfaceHolder;
import com.norvenor.revenger.wallpaper.AppTestCase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;

public class ParallaxWallpaperServiceTest extends AppTestCase {

    private static final int WIDTH = 1000, HEIGHT = 2000;

    /** The engine's surface: hands out a canvas that records the picture drawn on it and where. */
    private static class Surface extends BaseSurfaceHolder {
        /**
         * Set by drawBitmap: the last picture drawn and a copy of its destination.
         */
        Bitmap mPicture;
        RectF mDrawn;

        @Override
        public Canvas lockCanvas() {
            // Each lock returns a fresh canvas that reports the fixed test size and records
            // drawBitmap calls without drawing anything.
            return new Canvas() {
                @Override
                public int getWidth() {
                    return WIDTH;
                }

                @Override
                public int getHeight() {
                    return HEIGHT;
                }

                @Override
                public void drawBitmap(Bitmap bitmap, Rect src, RectF dst, Paint paint) {
                    mPicture = bitmap;
                    mDrawn = new RectF(dst);
                }
            };
        }

        public void unlockCanvasAndPost(Canvas canvas) { }
        public void onUpdateSurface() { }
        public void onRelayoutContainer() { }
        public boolean onAllowLockCanvas() { return true; }
        public boolean isCreating() { return false; }
        public void setKeepScreenOn(boolean screenOn) { }
    }

    /**
     * Writes a blank PNG of the given size, then sets its modification time, which must succeed.
     */
    private void writePicture(int width, int height, long modified) throws Exception {
        File file = new File(app.getFilesDir(), "custom_wallpaper");
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        assertTrue(file.setLastModified(modified));
    }

    /** The device turned by angle (radians) about its long axis, as the rotation-vector sensor reports it. */
    private static void roll(ShadowSensorManager sensors, Sensor sensor, double angle) {
        // A rotation vector holds the sine of half the angle on each axis, so only values[1] is
        // non-zero for a turn about the y axis.
        sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(sensor)
                .setValues(new float[]{0f, (float) Math.sin(angle / 2), 0f}).setTimestamp(1).build());
    }

    @Test
    public void engineDrawsTheCustomWallpaperShiftedByRotationAndStrength() throws Exception {
        Sensor sensor = ShadowSensor.newInstance(Sensor.TYPE_ROTATION_VECTOR);
        ShadowSensorManager sensors = shadowOf((SensorManager) app.getSystemService(Context.SENSOR_SERVICE));
        sensors.addSensor(sensor);
        writePicture(100, 200, 1_000_000L);

        WallpaperService.Engine engine = Robolectric.setupService(ParallaxWallpaperService.class).onCreateEngine();
        Surface surface = new Surface();
        // getSurfaceHolder returns this field, so setting it lets the engine lock the recording
        // canvas instead of a real surface.
        Field holder = WallpaperService.Engine.class.getDeclaredField("mSurfaceHolder");
        holder.setAccessible(true);
        holder.set(engine, surface);
        engine.onCreate(surface);
        engine.onSurfaceChanged(surface, PixelFormat.RGBA_8888, WIDTH, HEIGHT);

        // Default strength 50: a margin of 5% of the surface each way.
        engine.onVisibilityChanged(true);
        assertTrue(sensors.hasListener((SensorEventListener) engine, sensor));
        // The 100x200 picture is drawn at its own size, scaled by the destination rectangle.
        assertEquals(200, surface.mPicture.getHeight());
        RectF centred = surface.mDrawn;
        assertEquals(HEIGHT / 2f, centred.centerY(), 0.01f);
        // With a 5% margin the picture covers at least 1100 px of the 1000 px width and starts at
        // least 50 px left of the edge.
        assertTrue(centred.left <= -WIDTH * 0.05f + 0.01f && centred.width() >= WIDTH * 1.1f - 0.01f);
        // The first reading after showing is the baseline, so a turn of 0.3 alone does not move
        // the picture.
        roll(sensors, sensor, 0.3);
        assertEquals(centred, surface.mDrawn);
        // A further pi/8 moves it 25 px along x and leaves y unchanged, so half of the 50 px
        // margin is used at pi/8 and all of it at pi/4.
        roll(sensors, sensor, 0.3 + Math.PI / 8);
        assertEquals(centred.left + 25, surface.mDrawn.left, 0.5f);
        assertEquals(centred.top, surface.mDrawn.top, 0.5f);

        engine.onVisibilityChanged(false);
        // Hiding the wallpaper unregisters the engine from every sensor.
        assertFalse(sensors.hasListener((SensorEventListener) engine));

        // Strength 100 as EffectActivity stores it: twice the shift; beyond 45 degrees it stops at the margin.
        prefs().putInt("parallax_strength", 100);
        // Showing again re-reads the strength and redraws the picture centred.
        engine.onVisibilityChanged(true);
        centred = surface.mDrawn;
        assertEquals(WIDTH / 2f, centred.centerX(), 0.01f);
        roll(sensors, sensor, 0);
        // From a baseline of 0, pi/8 at strength 100 gives 50 px.
        roll(sensors, sensor, Math.PI / 8);
        assertEquals(centred.left + 50, surface.mDrawn.left, 0.5f);
        // -3pi/8 would give -150 px, but the shift stops at the 100 px margin.
        roll(sensors, sensor, -Math.PI * 3 / 8);
        assertEquals(centred.left - 100, surface.mDrawn.left, 0.5f);

        // A new crop is picked up the next time the wallpaper shows.
        writePicture(300, 100, 2_000_000L);
        engine.onVisibilityChanged(false);
        engine.onVisibilityChanged(true);
        assertEquals(300, surface.mPicture.getWidth());
    }
}
