/*
 * Receives the star count of a rating above the bound, after the store is opened.
 */
package com.norvenor.revenger.wallpaper.view.support.rating;

public interface ReviewListener {
    void onReview(int stars);
}
