/*
 * Gives the full screen width and height in pixels for the default display, querying the window
 * manager afresh on each call.
 */
package com.norvenor.revenger.wallpaper.util;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.WindowManager;

/**
 * Real size of the default display in pixels, system bars included.
 */
public class DisplayResolution {

    private static DisplayMetrics getRealMetrics(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();
        // getRealMetrics includes the status and navigation bars, unlike getMetrics; the values
        // follow the current rotation, so width and height swap in landscape.
        wm.getDefaultDisplay().getRealMetrics(metrics);
        return metrics;
    }

    public static int getWidth(Context context) {
        return getRealMetrics(context).widthPixels;
    }

    public static int getHeight(Context context) {
        return getRealMetrics(context).heightPixels;
    }
}
