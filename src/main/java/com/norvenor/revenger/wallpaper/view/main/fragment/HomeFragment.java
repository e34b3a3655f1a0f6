/*
 * Lists the albums from ConfigManager in a vertical list with a search box that filters it, and
 * opens PhotoListActivity for a tapped album. All setup happens in onCreateView. It binds the
 * views, tints the SearchView's inner close icon, magnifier and text white, and wires the query
 * callbacks to the adapter's Filter. Last, it builds the adapter. The query callbacks read
 * mAdapter, which is assigned further down the same method, before the view is returned.
 */
package com.norvenor.revenger.wallpaper.view.main.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.norvenor.revenger.wallpaper.R;
import com.norvenor.revenger.wallpaper.config.ConfigManager;
import com.norvenor.revenger.wallpaper.core.model.Album;
import com.norvenor.revenger.wallpaper.util.Constants;
import com.norvenor.revenger.wallpaper.util.LogDebug;
import com.norvenor.revenger.wallpaper.view.main.AlbumAdapter;
import com.norvenor.revenger.wallpaper.view.photolist.PhotoListActivity;

import java.util.ArrayList;

public class HomeFragment extends Fragment {
    private final String TAG = HomeFragment.class.getSimpleName();

    @BindView(R.id.lv_album)
    RecyclerView mLvAlbum;
    @BindView(R.id.search_view)
    SearchView   searchView;

    private AlbumAdapter mAdapter;

    /**
     * Holds the text from the latest onQueryTextChange. The delayed runnable reads this field when
     * it runs, rather than capturing the text, so it filters by whatever was typed last.
     */
    private String mQueryString = "";

    public static HomeFragment newInstance() {
        return new HomeFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_home, container, false);

        ButterKnife.bind(this, view);
        // search_close_btn, search_mag_icon and search_src_text are ids of the appcompat
        // SearchView's own child views. They are looked up inside searchView so they can be
        // restyled.
        ImageView closeButton = searchView.findViewById(R.id.search_close_btn);
        ImageView magImage = searchView.findViewById(R.id.search_mag_icon);
        closeButton.setColorFilter(Color.WHITE);
        magImage.setColorFilter(Color.WHITE);
        EditText txtSearch = searchView.findViewById(R.id.search_src_text);
        txtSearch.setTextColor(Color.WHITE);
        // Keeps the search field expanded as an edit box instead of collapsing it to an icon.
        searchView.setIconifiedByDefault(false);
        // A tap anywhere on the widget gives the search view focus.
        searchView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchView.requestFocus();
            }
        });
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Submitting filters right away. Returning false lets the SearchView carry out its
                // default submit handling as well.
                mAdapter.getFilter().filter(query);
                LogDebug.i(TAG, "onQueryTextSubmit: " + query);
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                mQueryString = newText;
                Handler mHandler = new Handler();
                mHandler.removeCallbacksAndMessages(null);
                // Each text change posts a filter run 400 ms later. Example: typing "a" then "b"
                // quickly posts two runnables. Both read mQueryString when they run, so both
                // filter by "ab".
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mAdapter.getFilter().filter(mQueryString);
                    }
                }, 400);
                LogDebug.i(TAG, "onQueryTextChange: " + newText);
                return false;
            }
        });

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        mLvAlbum.setLayoutManager(linearLayoutManager);

        // The album list from ConfigManager is passed to the adapter as is. Each album name is
        // logged first.
        ArrayList<Album> mAblumList = ConfigManager.getInstance().getAlbums();
        for (Album album : mAblumList) {
            LogDebug.i(TAG, "album_list: " + album.getName());
        }
        mAdapter = new AlbumAdapter(getContext(), mAblumList, new AlbumAdapter.Listener() {
            @Override
            public void OnItemClick(Album item) {

                // The tapped Album is passed whole as the extra for the photo list screen.
                Intent intent = new Intent(getContext(), PhotoListActivity.class);
                intent.putExtra(Constants.INTENT_EXTRA_ALBUM, item);
                startActivity(intent);
            }
        });
        mLvAlbum.setAdapter(mAdapter);

        return view;
    }

}
