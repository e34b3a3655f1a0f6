/*
 * Holds the name of the live cache file used by LiveCopyToCacheTask.
 */
package com.norvenor.revenger.wallpaper.core.live.util;

public class LiveConstants {
    public static final String LIVE_CACHE_FILE = "live.mp4";
}
