/*
 * Shows the configured list of other apps in a vertical list and closes when the back button is
 * tapped. onCreate sets the layout before ButterKnife.bind so the bound views exist. It then fills
 * the RecyclerView from ConfigManager's more-app list through a MoreAppAdapter.
 */
package com.norvenor.revenger.wallpaper.view.moreapp;

import android.content.Context;
import android.os.Bundle;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.norvenor.revenger.wallpaper.R;
import com.norvenor.revenger.wallpaper.config.ConfigManager;
import com.norvenor.revenger.wallpaper.config.moreapp.AppNativeAds;
import com.norvenor.revenger.wallpaper.view.main.BaseActivity;

import java.util.ArrayList;

public class MoreAppActivity extends BaseActivity {

    private MoreAppAdapter mMoreAppAdapter;
    private Context mContext;
    @BindView(R.id.lv_more_app)
    RecyclerView lvMoreApp;
    @BindView(R.id.progress)
    RelativeLayout progressBar;

    @OnClick(R.id.btn_back)
    public void back(){
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        setContentView(R.layout.activity_more_app);
        // Must follow setContentView, because binding earlier would find none of the required
        // views and fail.
        ButterKnife.bind(this);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        lvMoreApp.setLayoutManager(linearLayoutManager);

        // The adapter stores this list as it is and calls size() on it, so the list must not be
        // null.
        ArrayList<AppNativeAds> appNativeAds = ConfigManager.getInstance().getMoreApp();
        mMoreAppAdapter = new MoreAppAdapter(mContext, appNativeAds);
        lvMoreApp.setAdapter(mMoreAppAdapter);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
