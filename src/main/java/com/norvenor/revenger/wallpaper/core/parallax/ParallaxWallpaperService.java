/*
 * Draws a still picture as a live wallpaper and shifts it with device tilt. While visible, the
 * engine listens to the rotation-vector sensor, takes the first reading as a reference, turns roll
 * and pitch away from it into shifts between -1 and 1, and redraws. The picture is drawn larger
 * than the surface so a shift never shows its edge. Sensor listening is tied to visibility, and
 * all state lives in each engine, so a preview and the home screen move independently.
 */
package com.norvenor.revenger.wallpaper.core.parallax;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.service.wallpaper.WallpaperService;
import android.view.SurfaceHolder;

import com.norvenor.revenger.wallpaper.util.SharedPreferenceUtil;

import java.io.File;

/**
 * Live wallpaper that draws files/custom_wallpaper (written by ParallaxCopyToCacheTask), scaled to
 * cover the surface plus a margin, and shifts it within that margin as the device rotates away
 * from the orientation it had when the wallpaper became visible. The margin grows with the
 * "parallax_strength" setting (0..100, default 50).
 */
public class ParallaxWallpaperService extends WallpaperService {

    @Override
    public Engine onCreateEngine() {
        return new ParallaxEngine();
    }

    private class ParallaxEngine extends Engine implements SensorEventListener {
        // At full strength the picture may move by this part of the surface size each way.
        private static final float MAX_SHIFT = 0.1f;
        // Rotation (radians) that moves the picture by the whole margin.
        private static final float MAX_ANGLE = (float) (Math.PI / 4);

        private SensorManager mSensorManager;
        private Paint mPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
        private Bitmap mBitmap;
        /**
         * lastModified of the file at the last decode; File.lastModified gives 0 for a missing
         * file.
         */
        private long mBitmapTime;
        /**
         * The setting as a fraction from 0 to 1; a stored 50 becomes 0.5.
         */
        private float mStrength;
        /**
         * Orientation at the first sensor event after becoming visible; null means the next
         * reading becomes the reference.
         */
        private float[] mReference;
        /**
         * Shift on each axis in -1..1 of the margin; 0 means centered.
         */
        private float mShiftX, mShiftY;
        /**
         * Reused buffers, so sensor callbacks allocate no arrays.
         */
        private final float[] mRotation = new float[9];
        private final float[] mOrientation = new float[3];

        @Override
        public void onCreate(SurfaceHolder surfaceHolder) {
            super.onCreate(surfaceHolder);
            mSensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
        }

        /**
         * Decodes the picture again only when the file changed since the last decode.
         */
        private void loadBitmap() {
            File file = new File(getFilesDir(), "custom_wallpaper");
            // A missing file has lastModified 0 and decodeFile returns null, so mBitmap stays null
            // and only black is drawn; the null check then retries the decode on every show.
            if (file.lastModified() != mBitmapTime || mBitmap == null) {
                mBitmapTime = file.lastModified();
                mBitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
            }
        }

        @Override
        public void onVisibilityChanged(boolean visible) {
            if (visible) {
                loadBitmap();
                // Read each time the wallpaper shows, so a settings change applies without
                // recreating the engine.
                mStrength = SharedPreferenceUtil.getInstance().getInt("parallax_strength", 50) / 100f;
                // Clearing the reference makes the orientation at the moment of showing the new
                // neutral position, so the picture starts centered.
                mReference = null;
                mShiftX = 0;
                mShiftY = 0;
                Sensor sensor = mSensorManager.getDefaultSensor(Sensor.TYPE_ROTATION_VECTOR);
                // Devices without this sensor get a static, centered picture.
                if (sensor != null) {
                    // SENSOR_DELAY_GAME delivers frequent updates, and each one redraws the whole
                    // canvas.
                    mSensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_GAME);
                }
                // Draws once now so the picture appears even if no sensor event ever arrives.
                draw();
            } else {
                // Unregistering while hidden stops both sensor use and redraws.
                mSensorManager.unregisterListener(this);
            }
        }

        @Override
        public void onSurfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            super.onSurfaceChanged(holder, format, width, height);
            draw();
        }

        @Override
        public void onDestroy() {
            super.onDestroy();
            // Also unregistered here in case the engine is destroyed while still visible.
            mSensorManager.unregisterListener(this);
        }

        @Override
        public void onSensorChanged(SensorEvent event) {
            // Converts the rotation vector to a matrix, then to azimuth, pitch and roll in radians
            // at indices 0, 1 and 2.
            SensorManager.getRotationMatrixFromVector(mRotation, event.values);
            SensorManager.getOrientation(mRotation, mOrientation);
            if (mReference == null) {
                mReference = mOrientation.clone();
            }
            // Roll (index 2) moves the picture sideways, pitch (index 1) up and down.
            mShiftX = clamp((mOrientation[2] - mReference[2]) / MAX_ANGLE);
            // With MAX_ANGLE at pi/4, a pitch change of about 0.39 rad from the reference gives
            // 0.5, and any tilt beyond 45 degrees clamps to 1.
            mShiftY = clamp((mOrientation[1] - mReference[1]) / MAX_ANGLE);
            draw();
        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {
        }

        /**
         * Keeps each shift within one margin, so the picture's edge never enters the surface.
         */
        private float clamp(float value) {
            return Math.max(-1f, Math.min(1f, value));
        }

        private void draw() {
            SurfaceHolder holder = getSurfaceHolder();
            // lockCanvas returns null when the surface is not ready, before creation or after
            // destruction, and drawing is skipped then.
            Canvas canvas = holder.lockCanvas();
            if (canvas == null) {
                return;
            }
            try {
                // Black is what shows when no picture is loaded; a loaded picture covers it
                // completely.
                canvas.drawColor(Color.BLACK);
                if (mBitmap != null) {
                    int width = canvas.getWidth();
                    int height = canvas.getHeight();
                    // For example, a 1080x1920 surface at strength 0.5 gets margins of 54 and 96
                    // pixels on each side.
                    float marginX = width * MAX_SHIFT * mStrength;
                    float marginY = height * MAX_SHIFT * mStrength;
                    // The larger ratio makes the picture cover the surface plus both margins on
                    // both axes; a 2000x2000 bitmap on that surface gets max(1188/2000, 2112/2000)
                    // = 1.056 and is drawn 2112x2112.
                    float scale = Math.max((width + 2 * marginX) / mBitmap.getWidth(),
                            (height + 2 * marginY) / mBitmap.getHeight());
                    float drawWidth = mBitmap.getWidth() * scale;
                    float drawHeight = mBitmap.getHeight() * scale;
                    // Centered, then moved by up to one margin: with the numbers above left is
                    // (1080 - 2112) / 2 = -516 at rest and -462 at a full shift of 1, still left
                    // of the surface edge.
                    float left = (width - drawWidth) / 2 + mShiftX * marginX;
                    float top = (height - drawHeight) / 2 + mShiftY * marginY;
                    // A null source rectangle draws the whole bitmap scaled into the destination,
                    // and the filtering paint smooths that scaling.
                    canvas.drawBitmap(mBitmap, null, new RectF(left, top, left + drawWidth, top + drawHeight), mPaint);
                }
            } finally {
                // In finally so a locked canvas is always posted back; otherwise the surface would
                // stay locked and later draws could not lock it.
                holder.unlockCanvasAndPost(canvas);
            }
        }
    }
}
