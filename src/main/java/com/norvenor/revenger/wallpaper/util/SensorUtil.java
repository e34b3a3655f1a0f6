/*
 * Tells whether the device has a rotation-vector sensor by asking the system sensor service for
 * its default one.
 */
package com.norvenor.revenger.wallpaper.util;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;

public class SensorUtil {

    public static boolean hasRotationSensor(Context ctx) {
        SensorManager sm = (SensorManager)ctx.getSystemService(Context.SENSOR_SERVICE);
        // getDefaultSensor returns null when the device has no sensor of that type.
        if (sm.getDefaultSensor(Sensor.TYPE_ROTATION_VECTOR) != null) {
            // Success! There's a rotation sensor.
            return true;
        } else {
            // Failure! No rotation sensor.
            return false;
        }
    }
}
