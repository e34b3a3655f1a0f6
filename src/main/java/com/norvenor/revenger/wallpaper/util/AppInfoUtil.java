/*
 * Reads the app's own installed version from the package manager, falling back to 0 or "" when the
 * lookup fails.
 */
package com.norvenor.revenger.wallpaper.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

public class AppInfoUtil {

    /**
     * Installed version code, 0 when the package cannot be read.
     */
    public static long getVersionCode(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            // getLongVersionCode exists only from API 28 and also carries the major part; older
            // versions fall back to the int field.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                return info.getLongVersionCode();
            }
            return info.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    /**
     * Installed version name, "" when the package cannot be read.
     */
    public static String getVersionName(Context context) {
        try {
            // versionName itself is null when the manifest sets none; only a failed lookup gives
            // "".
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
