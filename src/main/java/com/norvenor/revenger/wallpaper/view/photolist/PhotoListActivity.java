/*
 * Shows one album's photos in a two-column staggered grid, twenty at a time, and opens a photo
 * viewer when a photo is tapped. onCreate reads the album from the launch intent and calls
 * refreshViews. refreshViews loads the album's full photo list from DBHelper into mPhotoList and
 * gives the adapter only the first page. Scrolling asks for the next page, which
 * getCurrentPageList slices out of mPhotoList after a delay. Choosing a sort type stores it in
 * shared preferences and runs refreshViews again.
 */
package com.norvenor.revenger.wallpaper.view.photolist;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.norvenor.revenger.wallpaper.R;
import com.norvenor.revenger.wallpaper.core.database.DBHelper;
import com.norvenor.revenger.wallpaper.core.model.Album;
import com.norvenor.revenger.wallpaper.core.model.Photo;
import com.norvenor.revenger.wallpaper.util.Constants;
import com.norvenor.revenger.wallpaper.util.LogDebug;
import com.norvenor.revenger.wallpaper.util.SharedPreferenceUtil;
import com.norvenor.revenger.wallpaper.view.dialog.SortBottomSheet;
import com.norvenor.revenger.wallpaper.view.main.BaseActivity;
import com.norvenor.revenger.wallpaper.view.show.PhotoViewActivity;
import com.norvenor.revenger.wallpaper.view.support.EndlessRecyclerViewScrollListener;

import java.util.ArrayList;

public class PhotoListActivity extends BaseActivity {

    private static final int PHOTO_PER_PAGE = 20;
    private final String TAG = PhotoListActivity.class.getSimpleName();
    private Context mContext;
    private Album mAlbum;
    private PhotoListAdapter mPhotoAdapter;
    private ArrayList<Photo> mPhotoList = new ArrayList<>();
    @BindView(R.id.tv_album_name)
    TextView mTvAlbumName;
    @BindView(R.id.lv_photo)
    RecyclerView mLvPhoto;
    @BindView(R.id.load_more_progress)
    RelativeLayout mLoadmoreProgressBar;
    @BindView(R.id.load_init)
    RelativeLayout mLoadInitProgressBar;

    @OnClick(R.id.btn_back)
    public void back(){
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        setContentView(R.layout.activity_photo_list);
        ButterKnife.bind(this);

        Intent intent = getIntent();
        if (intent != null){
            // The album extra has to be present: its name is read right away, and refreshViews
            // queries and pages by it.
            mAlbum = intent.getParcelableExtra(Constants.INTENT_EXTRA_ALBUM);
            mTvAlbumName.setText(mAlbum.getName());
        }

        refreshViews();
    }

    /**
     * Returns the slice of mPhotoList for a zero-based page. With 45 photos, page 1 gives indexes
     * 20 to 39. Page 2 ends at min(59, 44), so it gives 40 to 44. Page 3 starts at 60, past the
     * end, so it returns an empty list. An empty mPhotoList or a missing album also gives an empty
     * list.
     */
    private ArrayList<Photo> getCurrentPageList(int page) {
        ArrayList<Photo> returnList = new ArrayList<>();
        if (mAlbum != null ){
            if (mPhotoList != null && mPhotoList.size() > 0){
                int maxItemInPage = Math.min(((page+1) * PHOTO_PER_PAGE)-1,mPhotoList.size()-1);
                for (int i= page * PHOTO_PER_PAGE ; i <= maxItemInPage ;i++){
                    returnList.add(mPhotoList.get(i));
                }
            }
        }
        return returnList;
    }


    private void refreshViews() {

        StaggeredGridLayoutManager staggeredGridLayoutManager = new StaggeredGridLayoutManager(2,StaggeredGridLayoutManager.VERTICAL);
        mLvPhoto.setLayoutManager(staggeredGridLayoutManager);
        mLvPhoto.setItemAnimator(null);


        EndlessRecyclerViewScrollListener endlessRecyclerViewScrollListener = new EndlessRecyclerViewScrollListener(staggeredGridLayoutManager) {
            @Override
            public void onLoadMore(final int page, int totalItemsCount) {
                mLoadmoreProgressBar.setVisibility(View.VISIBLE);

                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mPhotoAdapter.addImages(getCurrentPageList(page));
                        mLoadmoreProgressBar.setVisibility(View.GONE);
                    }
                },2000);
            }
        };
        mLvPhoto.addOnScrollListener(endlessRecyclerViewScrollListener);


        // Loaded before the adapter is built, because getCurrentPageList(0) below slices this
        // list.
        mPhotoList = DBHelper.getInstance().getAlbumPhotoList(mAlbum);
        mLoadInitProgressBar.setVisibility(View.GONE);
        LogDebug.i(TAG, "refreshViews photos size: " + mPhotoList.size());

        // The adapter starts with page 0 only, for example the first 20 of 45 photos; later pages
        // come from onLoadMore.
        mPhotoAdapter = new PhotoListAdapter(getCurrentPageList(0), new PhotoListAdapter.Listener() {
            @Override
            public void OnItemClick(Photo photo) {
                Intent intent = new Intent(mContext, PhotoViewActivity.class);
                intent.putExtra(Constants.INTENT_EXTRA_ALBUM, mAlbum);
                // The viewer receives the whole album together with the tapped photo's path, in
                // separate extras.
                intent.putExtra(Constants.INTENT_EXTRA_PHOTO_CLICK_SIGNATURE, photo.getPath());
                startActivity(intent);
            }
        });

        mLvPhoto.setAdapter(mPhotoAdapter);


    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @OnClick(R.id.btn_sort)
    public void sortPhotoList(){
        SortBottomSheet sortBottomSheet = new SortBottomSheet(new SortBottomSheet.OnSortListener() {
            @Override
            public void onTypeSelected(int type) {
                // The type is saved before refreshViews rebuilds the layout manager, scroll
                // listener and adapter from a fresh DBHelper load.
                SharedPreferenceUtil.getInstance().putInt(Constants.PREF_SORT_TYPE, type);
                refreshViews();
            }
        });
        sortBottomSheet.show(getSupportFragmentManager(), "sort_type");

    }
}
