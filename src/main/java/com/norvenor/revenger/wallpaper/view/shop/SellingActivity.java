/*
 * Shows the shop as a two-column staggered grid that the user can search. onCreate starts an
 * ItemSellLoader; when the items arrive, the loading view is hidden and a SellingAdapter is
 * attached. The adapter's explore callback opens a DetailProductDialog, whose Shop now action
 * opens the product link. The search view in the options menu filters the adapter, and typing is
 * debounced through mSearchHandler and mQueryString.
 */
package com.norvenor.revenger.wallpaper.view.shop;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.norvenor.revenger.wallpaper.R;
import com.norvenor.revenger.wallpaper.shop.model.ItemSell;
import com.norvenor.revenger.wallpaper.util.LogDebug;
import com.norvenor.revenger.wallpaper.view.dialog.DetailProductDialog;
import com.norvenor.revenger.wallpaper.view.main.BaseActivity;

import java.util.ArrayList;

public class SellingActivity extends BaseActivity {
    private final String TAG = SellingActivity.class.getSimpleName();
    @BindView(R.id.lv_shopping)
    RecyclerView mLvShopping;
    @BindView(R.id.loading_view)
    RelativeLayout mLoadingView;

    private Context mContext;
    private SellingAdapter mAdapter;
    private FirebaseAnalytics mFirebaseAnalytics;
    private SearchView mSearchView;
    /**
     * Holds the latest text typed in the search box. The delayed filter run reads it when it
     * fires, not when it was posted.
     */
    private String mQueryString = "";
    // Shared so that each keystroke cancels the previously scheduled filter run
    private final Handler mSearchHandler = new Handler();

    @OnClick(R.id.btn_back)
    public void OnBtnBackClick() {
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        setContentView(R.layout.activity_selling);
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        ButterKnife.bind(this);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        StaggeredGridLayoutManager layoutManager =
                new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        mLvShopping.setLayoutManager(layoutManager);
        // Runs on the thread pool so the load does not wait behind other AsyncTasks on the default
        // serial executor.
        new ItemSellLoader(this, new ItemSellLoader.Listener() {
            @Override
            public void OnLoadProductSucessful(ArrayList<ItemSell> itemSells) {
                // Called from onPostExecute on the UI thread, so views are touched directly. Until
                // this runs, mAdapter stays null, which the search callbacks check.
                mLoadingView.setVisibility(View.GONE);
                mAdapter = new SellingAdapter(itemSells, new SellingAdapter.Listener() {
                    @Override
                    public void OnExplore(ItemSell item) {
                        Bundle preBundle = new Bundle();
                        // The pre- prefix tells an opened detail apart from a Shop now tap, which
                        // logs the bare link under the same event.
                        preBundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "pre-" + item.getLink());
                        mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, preBundle);
                        DetailProductDialog dialog = new DetailProductDialog(item, new DetailProductDialog.Listener() {
                            @Override
                            public void OnShopNow() {
                                Bundle bundle = new Bundle();
                                bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, item.getLink());
                                mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);
                                // Opens the link in whichever installed app handles a view intent
                                // for it, such as a browser.
                                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(item.getLink()));
                                startActivity(intent);
                            }
                        });
                        dialog.show(getSupportFragmentManager(), "detail_product");
                    }
                });
                mLvShopping.setAdapter(mAdapter);
            }

            @Override
            public void OnConnectionFail() {
                // The loader calls this from its background thread, so the toast is posted to the
                // UI thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(mContext, getString(R.string.no_internet), Toast.LENGTH_SHORT).show();
                    }
                });
            }
        }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.shop_menu, menu);
        MenuItem searchItem = menu.findItem(R.id.action_search);
        mSearchView = (SearchView) searchItem.getActionView();
        mSearchView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mSearchView.requestFocus();
            }
        });
        mSearchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Submitting filters at once, without the debounce delay. Returning false leaves
                // the SearchView to its default handling of the submit.
                if (mAdapter != null) {
                    mAdapter.getFilter().filter(query);
                }
                LogDebug.i(TAG, "onQueryTextSubmit: " + query);
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                mQueryString = newText;
                // Each change drops any pending run and schedules a new one 400 ms later, so only
                // the last change in a burst filters. For example, typing a, b and c 100 ms apart
                // filters once, with abc, about 400 ms after c.
                mSearchHandler.removeCallbacksAndMessages(null);
                mSearchHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (mAdapter != null) {
                            mAdapter.getFilter().filter(mQueryString);
                        }
                    }
                }, 400);
                LogDebug.i(TAG, "onQueryTextChange: " + newText);
                return false;
            }
        });
        return true;
    }

}
