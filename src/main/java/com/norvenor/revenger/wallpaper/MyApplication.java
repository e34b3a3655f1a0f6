/*
 * Runs once per process before any activity, service or receiver, so every later
 * SharedPreferenceUtil.getInstance() and DBHelper call finds its state ready.
 */
package com.norvenor.revenger.wallpaper;

import android.app.Application;

import com.norvenor.revenger.wallpaper.core.database.DBHelper;
import com.norvenor.revenger.wallpaper.util.SharedPreferenceUtil;

/**
 * Sets up the preferences and the database before any component of the app runs.
 */
public class MyApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        SharedPreferenceUtil.init(this);
        DBHelper.getInstance().initDatabase(this);
    }
}
