/*
 * Offers verbose, error, info and debug logging calls that take a tag and a message; each body is
 * empty, so nothing is written.
 */
package com.norvenor.revenger.wallpaper.util;

public class LogDebug {
    private final static String TAG = "LogDebug@";

    public static void v(String tag, String msg){
    }

    public static void e(String tag, String msg){
    }

    public static void i(String tag, String msg){
    }

    public static void d(String tag, String msg){
    }
}
