/*
 * Reports whether the device has an active network by asking the system connectivity service and
 * treating any non-null active network info as connected.
 */
package com.norvenor.revenger.wallpaper.util;

import android.content.Context;
import android.net.ConnectivityManager;

import androidx.annotation.NonNull;

public class InternetConnectionUtil {
    public static boolean checkConnection(@NonNull Context context){
        ConnectivityManager cm = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm.getActiveNetworkInfo() != null;
    }
}
