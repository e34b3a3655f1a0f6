/*
 * Called when the Not now button is pressed; nothing is stored.
 */
package com.norvenor.revenger.wallpaper.view.support.rating;

public interface NotNowListener {
    void OnNotNowReview();
}
