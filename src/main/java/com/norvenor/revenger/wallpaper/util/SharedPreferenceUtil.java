/*
 * Process-wide wrapper around one private SharedPreferences file, created by init and reached
 * through getInstance. getInstance returns null until init has run, so any read before
 * MyApplication.onCreate fails. Getters return the given default, or false for the one-argument
 * getBoolean, when a key is missing.
 */
package com.norvenor.revenger.wallpaper.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * One SharedPreferences file for the whole app. init must run first (MyApplication does it);
 * writes use apply(), so they reach the disk in the background.
 */
public class SharedPreferenceUtil {
    private static final String PREF_NAME = "revenger_prefs";

    private static SharedPreferenceUtil instance;
    private SharedPreferences mPreferences;

    private SharedPreferenceUtil(Context context) {
        // The application context is used, so the singleton holds no activity.
        mPreferences = context.getApplicationContext().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    public static synchronized void init(Context context) {
        // A second init replaces the instance, but both wrap the same file, so stored values are
        // kept.
        instance = new SharedPreferenceUtil(context);
    }

    public static SharedPreferenceUtil getInstance() {
        return instance;
    }

    public String getString(String key, String defValue) {
        return mPreferences.getString(key, defValue);
    }

    public void putString(String key, String value) {
        // apply() returns at once and writes in the background; reads through this instance see
        // the new value immediately.
        mPreferences.edit().putString(key, value).apply();
    }

    public int getInt(String key, int defValue) {
        // Throws ClassCastException if the key holds a value of another type, as SharedPreferences
        // does.
        return mPreferences.getInt(key, defValue);
    }

    public void putInt(String key, int value) {
        mPreferences.edit().putInt(key, value).apply();
    }

    public boolean getBoolean(String key) {
        return getBoolean(key, false);
    }

    public boolean getBoolean(String key, boolean defValue) {
        return mPreferences.getBoolean(key, defValue);
    }

    public void putBoolean(String key, boolean value) {
        mPreferences.edit().putBoolean(key, value).apply();
    }
}
