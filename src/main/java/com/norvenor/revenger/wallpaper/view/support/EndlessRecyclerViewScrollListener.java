/*
 * Turns scroll events on a staggered grid into paged load requests. Each onScrolled reads the item
 * count and the furthest visible position, restarts on a replaced list, clears the loading flag
 * once new items arrive, and fires onLoadMore near the end. The page counter, last seen count and
 * loading flag persist between calls, so one listener serves one list.
 */
package com.norvenor.revenger.wallpaper.view.support;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

/**
 * Asks for the next page when the last visible item comes within a few rows of the end of the
 * grid. Page 0 is loaded by the caller, so the first call is onLoadMore(1, ...). After a call no
 * further page is asked for until the item count has grown past the count seen before it.
 */
public abstract class EndlessRecyclerViewScrollListener extends RecyclerView.OnScrollListener {

    /**
     * Items left below the last visible one before more are loaded, per span.
     */
    private static final int VISIBLE_THRESHOLD = 5;

    private final StaggeredGridLayoutManager mLayoutManager;
    private final int mVisibleThreshold;
    private int mCurrentPage = 0;
    private int mPreviousTotalItemCount = 0;
    // True until the caller's first page has arrived, and again after each onLoadMore call.
    private boolean mLoading = true;

    public EndlessRecyclerViewScrollListener(StaggeredGridLayoutManager layoutManager) {
        mLayoutManager = layoutManager;
        // Scaled by span count. With 2 spans the threshold is 10, so with 40 items a request fires
        // once the last visible position reaches 31, since 31 + 10 > 40.
        mVisibleThreshold = VISIBLE_THRESHOLD * layoutManager.getSpanCount();
    }

    @Override
    public void onScrolled(@NonNull RecyclerView view, int dx, int dy) {
        int totalItemCount = mLayoutManager.getItemCount();
        int lastVisibleItemPosition = 0;
        // Each span reports its own last visible position; the furthest one is used.
        for (int position : mLayoutManager.findLastVisibleItemPositions(null)) {
            lastVisibleItemPosition = Math.max(lastVisibleItemPosition, position);
        }

        // A shorter list than before means it was replaced: start again from page 0.
        if (totalItemCount < mPreviousTotalItemCount) {
            mCurrentPage = 0;
            mPreviousTotalItemCount = totalItemCount;
            // An emptied list waits for its first page again, as at start; a list that only shrank
            // may ask for more at once.
            mLoading = totalItemCount == 0;
        }

        // The count has grown since the last request, so that page has arrived and the next one
        // may be asked for.
        if (mLoading && totalItemCount > mPreviousTotalItemCount) {
            mLoading = false;
            mPreviousTotalItemCount = totalItemCount;
        }

        if (!mLoading && lastVisibleItemPosition + mVisibleThreshold > totalItemCount) {
            mCurrentPage++;
            mLoading = true;
            onLoadMore(mCurrentPage, totalItemCount);
        }
    }

    public abstract void onLoadMore(int page, int totalItemsCount);
}
