/*
 * Receives the star count of a rating that was routed to the support mail.
 */
package com.norvenor.revenger.wallpaper.view.support.rating;

public interface NegativeReviewListener {
    void onNegativeReview(int stars);
}
