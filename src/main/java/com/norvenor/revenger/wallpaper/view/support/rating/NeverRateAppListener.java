/*
 * Called after the Never button has already stored its flag.
 */
package com.norvenor.revenger.wallpaper.view.support.rating;

public interface NeverRateAppListener {
    void OnNeverRateApp();
}
