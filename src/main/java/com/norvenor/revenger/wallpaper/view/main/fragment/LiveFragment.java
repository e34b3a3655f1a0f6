/*
 * Shows the photos of the "live" album in a two-column staggered grid, 20 at a time, and opens
 * LivePhotoViewActivity when one is tapped. refreshViews, run from onCreateView, loads the whole
 * list from DBHelper into mPhotoList. It hands page 0 to PhotoListAdapter and attaches an
 * endless-scroll listener. Later pages are cut from mPhotoList by getCurrentPageList and appended
 * after a 2 second delay while the load-more bar shows. mPhotoList is the one source for every
 * page.
 */
package com.norvenor.revenger.wallpaper.view.main.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.norvenor.revenger.wallpaper.R;
import com.norvenor.revenger.wallpaper.core.database.DBHelper;
import com.norvenor.revenger.wallpaper.core.model.Album;
import com.norvenor.revenger.wallpaper.core.model.Photo;
import com.norvenor.revenger.wallpaper.util.Constants;
import com.norvenor.revenger.wallpaper.util.LogDebug;
import com.norvenor.revenger.wallpaper.view.live.LivePhotoViewActivity;
import com.norvenor.revenger.wallpaper.view.photolist.PhotoListAdapter;
import com.norvenor.revenger.wallpaper.view.support.EndlessRecyclerViewScrollListener;

import java.util.ArrayList;

public class LiveFragment extends Fragment {
    private final String TAG = LiveFragment.class.getSimpleName();

    @BindView(R.id.lv_photo)
    RecyclerView mLvPhoto;
    @BindView(R.id.load_more_progress)
    RelativeLayout mLoadmoreProgressBar;
    @BindView(R.id.load_init)
    RelativeLayout mLoadInitProgressBar;

    private PhotoListAdapter mPhotoAdapter;
    /**
     * The full list of live photos. It is replaced in refreshViews, and pages are only slices of
     * it.
     */
    private ArrayList<Photo> mPhotoList = new ArrayList<>();

    private Context mContext;

    // Returns the slice of mPhotoList for the given page, 20 items per page.
    private ArrayList<Photo> getCurrentPageList(int page) {
        ArrayList<Photo> currentPageList = new ArrayList<>();
        // An empty or null list yields an empty page rather than an index error.
        if (mPhotoList != null && mPhotoList.size() > 0) {
            // Example: with 45 photos, page 2 gives start 40 and last min(59, 44) = 44, so five
            // items. Page 3 gives start 60, past the last index, so the loop adds nothing.
            int startIndex = page * 20;
            int lastIndx = Math.min((page + 1) * 20 - 1, mPhotoList.size() - 1);
            for (int i = startIndex; i <= lastIndx; i++) {
                currentPageList.add(mPhotoList.get(i));
            }
        }
        return currentPageList;
    }

    public static LiveFragment newInstance() {
        return new LiveFragment();
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        mContext = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_live, container, false);
        ButterKnife.bind(this, view);
        // The views must already be bound here, because refreshViews uses mLvPhoto and both
        // progress containers straight away.
        refreshViews();

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    public void refreshViews() {
        StaggeredGridLayoutManager staggeredGridLayoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        mLvPhoto.setLayoutManager(staggeredGridLayoutManager);
        mLvPhoto.setItemAnimator(null);

        // The page number this listener reports is used directly as the index into
        // getCurrentPageList. Page 0 is the slice the adapter is built with below.
        mLvPhoto.addOnScrollListener(new EndlessRecyclerViewScrollListener(staggeredGridLayoutManager) {
            @Override
            public void onLoadMore(final int page, int totalItemsCount) {
                mLoadmoreProgressBar.setVisibility(View.VISIBLE);
                Handler mHandler = new Handler();
                // After 2000 ms the runnable fetches the page from mPhotoList and appends it
                // through mPhotoAdapter, both read at run time, then hides the load-more bar.
                mHandler.postDelayed(new Runnable() {
                    public void run() {
                        mPhotoAdapter.addImages(getCurrentPageList(page));
                        mLoadmoreProgressBar.setVisibility(View.GONE);
                    }
                }, 2000);
                // Triggered only when new data needs to be appended to the list
            }
        });
        // Built locally with only the id set, just to query the photos of the "live" album.
        Album album = new Album("live", "", "");
        mPhotoList = DBHelper.getInstance().getAlbumPhotoList(album);
        // The database query returns the list directly, so the initial loading container is hidden
        // as soon as it comes back.
        mLoadInitProgressBar.setVisibility(View.GONE);
        LogDebug.i(TAG, "OnGetPhotoListSuccess: " + mPhotoList.size());


        // The adapter starts with page 0 only, at most 20 photos. Further pages come from the
        // scroll listener.
        mPhotoAdapter = new PhotoListAdapter(getCurrentPageList(0), new PhotoListAdapter.Listener() {
            @Override
            public void OnItemClick(Photo item) {
                // The whole Photo is passed as the extra, as the favourites screen does for live
                // photos.
                Intent mIntent = new Intent(mContext, LivePhotoViewActivity.class);
                mIntent.putExtra(Constants.INTENT_EXTRA_PHOTO, item);
                startActivity(mIntent);
            }
        });

        mLvPhoto.setAdapter(mPhotoAdapter);
    }

}
