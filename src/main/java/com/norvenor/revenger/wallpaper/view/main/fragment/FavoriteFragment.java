/*
 * Shows the stored favourite photos in a two-column staggered grid and opens a viewer when one is
 * tapped. Each onResume calls refreshViews, which reads the list from DBHelper, rebuilds the
 * layout manager and adapter, and toggles the empty-state text. The adapter's favourite callback
 * calls refreshViews again, so the grid is rebuilt from the database after every toggle.
 * ButterKnife binds the views in onCreateView, which the fragment lifecycle runs before onResume,
 * so refreshViews can use mLvPhoto and tvNoFavorite.
 */
package com.norvenor.revenger.wallpaper.view.main.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.norvenor.revenger.wallpaper.R;
import com.norvenor.revenger.wallpaper.core.database.DBHelper;
import com.norvenor.revenger.wallpaper.core.model.Photo;
import com.norvenor.revenger.wallpaper.util.Constants;
import com.norvenor.revenger.wallpaper.util.LogDebug;
import com.norvenor.revenger.wallpaper.view.live.LivePhotoViewActivity;
import com.norvenor.revenger.wallpaper.view.main.FavouriteListAdapter;
import com.norvenor.revenger.wallpaper.view.show.PhotoViewActivity;

import java.util.ArrayList;

public class FavoriteFragment extends Fragment {
    private final String TAG = FavoriteFragment.class.getSimpleName();

    @BindView(R.id.lv_photo)
    RecyclerView mLvPhoto;
    @BindView(R.id.tv_no_favorite)
    TextView    tvNoFavorite;

    private FavouriteListAdapter mAdapter;

    /**
     * Captured in onAttach and used as the source context for the Intents that open the viewer
     * activities.
     */
    private Context mContext;

    public static FavoriteFragment newInstance() {
        return new FavoriteFragment();
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        this.mContext = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_favorite, container, false);
        ButterKnife.bind(this, view);

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloading here picks up any change to the stored favourites made while the fragment was
        // not resumed.
        refreshViews();
    }

    public void refreshViews() {
        StaggeredGridLayoutManager staggeredGridLayoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        mLvPhoto.setLayoutManager(staggeredGridLayoutManager);
        // Item animations are turned off. The adapter is replaced on every refresh, so the grid
        // simply redraws.
        mLvPhoto.setItemAnimator(null);

        ArrayList<Photo> mFavorList = DBHelper.getInstance().getFavouriteList(Constants.FAVORITE_ALBUM_ALL);
        LogDebug.d(TAG, "refreshViews_fav: " + mFavorList.size());
        // An empty result shows the placeholder text while the grid gets an adapter with no items.
        // One or more favourites hide the text.
        if (mFavorList == null || mFavorList.size() == 0) {
            tvNoFavorite.setVisibility(View.VISIBLE);
        } else {
            tvNoFavorite.setVisibility(View.GONE);
        }
        mAdapter = new FavouriteListAdapter(mFavorList, new FavouriteListAdapter.Listener() {
            @Override
            public void OnFavoriteClick() {
                // Re-reads the database and swaps in a new adapter, so a photo that was
                // un-favourited disappears from the grid.
                refreshViews();
            }

            @Override
            public void OnItemClick(Photo item) {
                // Photos in the "live" album open LivePhotoViewActivity with the whole Photo as
                // the extra. All others open PhotoViewActivity with only the photo's path string.
                if ("live".equals(item.getAlbum())) {
                    Intent mIntent = new Intent(mContext, LivePhotoViewActivity.class);
                    mIntent.putExtra(Constants.INTENT_EXTRA_PHOTO, item);
                    startActivity(mIntent);
                } else {
                    LogDebug.i(TAG, "mPhotoAdapter onClick " + item.getThumbnail());
                    Intent mIntent = new Intent(mContext, PhotoViewActivity.class);
                    mIntent.putExtra(Constants.INTENT_EXTRA_PHOTO_CLICK_SIGNATURE, item.getPath());
                    startActivity(mIntent);
                }
            }
        });

        mLvPhoto.setAdapter(mAdapter);
    }
}
