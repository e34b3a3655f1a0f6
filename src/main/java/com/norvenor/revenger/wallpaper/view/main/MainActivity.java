/*
 * Hosts the app's four main pages in a ViewPager, driven by a bottom navigation bar under a
 * toolbar title, and shows or hides header buttons based on remote config and saved preferences.
 * onCreate inflates and binds the views and may offer an update dialog. It then sets the
 * visibility of the social and shop buttons, builds the pager, and links page changes, menu taps
 * and the sort sheet so the title, the checked menu item and the header row stay in step. The page
 * index is the key they share: titles, fragments and menu items all follow the same order from 0
 * to 3. onResume raises a shared open counter and uses it to pick which animated promo button
 * appears. onBackPressed decides whether to close at once or show a rating prompt first.
 */
package com.norvenor.revenger.wallpaper.view.main;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.otaku.ad.waterfall.AdsManager;
import com.otaku.ad.waterfall.listener.PopupAdsListener;
import com.norvenor.revenger.wallpaper.R;
import com.norvenor.revenger.wallpaper.config.ConfigManager;
import com.norvenor.revenger.wallpaper.config.fanpage.Fanpage;
import com.norvenor.revenger.wallpaper.config.shopping.ShopModel;
import com.norvenor.revenger.wallpaper.config.update.UpdateModel;
import com.norvenor.revenger.wallpaper.util.AppInfoUtil;
import com.norvenor.revenger.wallpaper.util.Constants;
import com.norvenor.revenger.wallpaper.util.LogDebug;
import com.norvenor.revenger.wallpaper.util.SharedPreferenceUtil;
import com.norvenor.revenger.wallpaper.util.menu.MenuUtil;
import com.norvenor.revenger.wallpaper.view.dialog.AppUpdateDialog;
import com.norvenor.revenger.wallpaper.view.dialog.SortBottomSheet;
import com.norvenor.revenger.wallpaper.view.main.fragment.FavoriteFragment;
import com.norvenor.revenger.wallpaper.view.main.fragment.HomeFragment;
import com.norvenor.revenger.wallpaper.view.main.fragment.LiveFragment;
import com.norvenor.revenger.wallpaper.view.main.fragment.SettingFragment;
import com.norvenor.revenger.wallpaper.view.premium.PremiumActivity;
import com.norvenor.revenger.wallpaper.view.support.rating.FiveStarsDialog;
import com.norvenor.revenger.wallpaper.view.support.rating.NegativeReviewListener;
import com.norvenor.revenger.wallpaper.view.support.rating.NeverRateAppListener;
import com.norvenor.revenger.wallpaper.view.support.rating.NotNowListener;
import com.norvenor.revenger.wallpaper.view.support.rating.ReviewListener;

import java.util.ArrayList;

public class MainActivity extends BaseActivity {
    private final String TAG = MainActivity.class.getSimpleName();
    /**
     * These annotated fields are assigned by ButterKnife.bind in onCreate and are null before that
     * call.
     */
    @BindView(R.id.toolbar)
    Toolbar mToolbar;
    @BindView(R.id.bottom_navigation)
    BottomNavigationView bottomMenu;
    @BindView(R.id.pager)
    ViewPager viewPager;
    @BindView(R.id.btn_gif_premium)
    ImageView mBtnGifPremium;
    @BindView(R.id.btn_gif_shop)
    ImageView mBtnGifShop;
    @BindView(R.id.tv_title)
    TextView mTvTitle;
    @BindView(R.id.btn_sort)
    ImageView mBtnSort;
    @BindView(R.id.row_extension)
    LinearLayout rowExtension;
    /**
     * Page titles indexed by pager position; filled in onCreate and read by both the page listener
     * and the menu listener.
     */
    private String[] titles;
    /**
     * Kept so the update dialog's callback can pass this activity to MenuUtil.
     */
    private Context mContext;

    /**
     * The header shopping button and the animated shop GIF both run the same MenuUtil shopping
     * action.
     */
    @OnClick(R.id.btn_shopping)
    public void OnBtnShoppingClick() {
        MenuUtil.getInstance(MainActivity.this).shopping();
    }

    @OnClick(R.id.btn_fb_like)
    public void OnFacebookLikeClick() {
        MenuUtil.getInstance(MainActivity.this).fb();
    }

    @OnClick(R.id.btn_youtube)
    public void OnYoutubeClick() {
        MenuUtil.getInstance(MainActivity.this).ytb();
    }

    /**
     * Opens the premium screen; the button is visible only on some resumes, as decided in
     * onResume.
     */
    @OnClick(R.id.btn_gif_premium)
    public void gifPremiumClicked() {
        startActivity(new Intent(MainActivity.this, PremiumActivity.class));
    }

    @OnClick(R.id.btn_gif_shop)
    public void gifShopClicked() {
        MenuUtil.getInstance(MainActivity.this).shopping();
    }

    @Override
    public void onBackPressed() {
        // Once the user has opted out of the rating prompt, back simply closes the activity.
        if (SharedPreferenceUtil.getInstance().getBoolean(Constants.PREF_NEVER_SHOW_RATE_APP, false)) {
            finish();
            return;
        }
        // PREF_FIRST_TIME defaults to false, so the very first back press skips the dialog,
        // records the flag and closes; every later back press shows the rating dialog instead.
        boolean isFirstTime = SharedPreferenceUtil.getInstance().getBoolean(Constants.PREF_FIRST_TIME, false);
        if (isFirstTime) {
            FiveStarsDialog fiveStarsDialog = new FiveStarsDialog(this, getResources().getString(R.string.email));
            // Force mode and an immediate showAfter(0) are set on the dialog; the activity stays
            // open while it is up.
            fiveStarsDialog
                    .setRateText(getResources().getString(R.string.rate_dialog_content))
                    .setTitle(getResources().getString(R.string.rate_dialog_title))
                    .setForceMode(true)
                    .setStarColor(Color.parseColor("#FFD600"))
                    .setReviewListener(new ReviewListener() {
                        @Override
                        public void onReview(int stars) {
                            LogDebug.i(TAG, "onReview");
                            // Any review, positive or negative, sets the opt-out flag, so the next
                            // back press just finishes.
                            SharedPreferenceUtil.getInstance().putBoolean(Constants.PREF_NEVER_SHOW_RATE_APP, true);
                        }
                    })
                    .setNegativeReviewListener(new NegativeReviewListener() {
                        @Override
                        public void onNegativeReview(int stars) {
                            LogDebug.i(TAG, "onNegativeReview");
                            SharedPreferenceUtil.getInstance().putBoolean(Constants.PREF_NEVER_SHOW_RATE_APP, true);
                        }
                    })
                    .setNeverRateAppListener(new NeverRateAppListener() {
                        @Override
                        public void OnNeverRateApp() {
                            SharedPreferenceUtil.getInstance().putBoolean(Constants.PREF_NEVER_SHOW_RATE_APP, true);
                            LogDebug.i(TAG, "setNeverRateAppListener");
                        }
                    })
                    .setNotNowListener(new NotNowListener() {
                        @Override
                        public void OnNotNowReview() {
                            // Not now closes the activity without setting the opt-out flag, so the
                            // dialog comes back on the next back press.
                            finish();
                        }
                    })
                    .setUpperBound(4)
                    .showAfter(0);
            // Returning here leaves the activity open; closing then depends on the dialog's
            // listeners.
            return;
        } else {
            SharedPreferenceUtil.getInstance().putBoolean(Constants.PREF_FIRST_TIME, true);
            finish();
            return;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogDebug.i(TAG, "onCreate()");
        mContext = this;
        setContentView(R.layout.activity_main);
        // bind must run before any use of the annotated fields below.
        ButterKnife.bind(this);

        // getSupportActionBar() is non-null right after setSupportActionBar.
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        // The order must match the fragment list and the bottom menu: 0 home, 1 live, 2 favorite,
        // 3 settings.
        titles = new String[]{getString(R.string.home), getString(R.string.live), getString(R.string.favorite), getString(R.string.setting)};
        // Page 0 is shown first, so its title is set before any page event fires.
        mTvTitle.setText(titles[0]);

        // The update dialog appears only when config enables it, the installed version code is
        // lower than the configured one, and the user has not turned off update notices, which
        // default to on. Example: installed 12 against configured 13 with the preference unset
        // shows the dialog; installed 13 does not.
        UpdateModel update = ConfigManager.getInstance().getUpdate();
        if (update != null && update.isEnable()) {
            if (AppInfoUtil.getVersionCode(this) < update.getVersionCode()) {
                boolean isEnable = SharedPreferenceUtil.getInstance().getBoolean(Constants.PREF_UPDATE_APP_NOTI, true);
                if (isEnable) {
                    AppUpdateDialog dialog = new AppUpdateDialog(update, new AppUpdateDialog.Listener() {
                        @Override
                        public void OnUpdateNow() {
                            // Update now hands off to MenuUtil's rate action.
                            MenuUtil.getInstance(mContext).rate();
                        }
                    });
                    dialog.show(getSupportFragmentManager(), "update");
                }
            }
        }
        // Each header button is shown only when its config entry allows it: the YouTube URL must
        // be non-null, the fanpage must be present and enabled, and the shop URL must be non-null
        // and non-empty.
        if (ConfigManager.getInstance().getYoutubeUrl() != null) {
            findViewById(R.id.btn_youtube).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.btn_youtube).setVisibility(View.GONE);
        }

        Fanpage fanpage = ConfigManager.getInstance().getFanpage();
        if (fanpage != null && fanpage.isEnable()) {
            findViewById(R.id.btn_fb_like).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.btn_fb_like).setVisibility(View.GONE);
        }

        String url = ConfigManager.getInstance().getTeechipUrl();
        if (url != null && url.length() > 0) {
            findViewById(R.id.btn_shopping).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.btn_shopping).setVisibility(View.GONE);
        }

        // Declared final because the sort listener later reads entries 1 and 2 from this list.
        final ArrayList<Fragment> fragments = new ArrayList<>();
        fragments.add(HomeFragment.newInstance());
        fragments.add(LiveFragment.newInstance());
        fragments.add(FavoriteFragment.newInstance());
        fragments.add(SettingFragment.newInstance());
        viewPager.setAdapter(new MainPagerAdapter(getSupportFragmentManager(), fragments));
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // The position indexes both titles and menu items, so the title and the checked
                // item follow the page whether it changed by swipe or by menu tap.
                mTvTitle.setText(titles[position]);
                bottomMenu.getMenu().getItem(position).setChecked(true);
                // The extension row shows only on the home page; the sort button shows only on the
                // live and favorite pages.
                if (position == 0) {
                    rowExtension.setVisibility(View.VISIBLE);
                } else {
                    rowExtension.setVisibility(View.GONE);
                }
                if (position == 1 || position == 2) {
                    mBtnSort.setVisibility(View.VISIBLE);
                } else {
                    mBtnSort.setVisibility(View.GONE);
                }

                // show popup ad
                AdsManager.getInstance().showPopup(new PopupAdsListener() {
                    @Override
                    public void OnClose() {

                    }

                    @Override
                    public void OnShowFail() {

                    }
                });
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });


        // A menu tap sets the title and the pager page; the pager then calls onPageSelected when
        // the page actually changes, which checks the item and updates the header row.
        bottomMenu.setOnNavigationItemSelectedListener(new BottomNavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(@NonNull MenuItem item) {

                switch (item.getItemId()){
                    case R.id.home:
                        mTvTitle.setText(titles[0]);
                        viewPager.setCurrentItem(0);
                        return true;
                    case R.id.live:
                        mTvTitle.setText(titles[1]);
                        viewPager.setCurrentItem(1);
                        return true;
                    case R.id.favorite:
                        mTvTitle.setText(titles[2]);
                        viewPager.setCurrentItem(2);
                        return true;
                    case R.id.settings:
                        mTvTitle.setText(titles[3]);
                        viewPager.setCurrentItem(3);
                        return true;
                }
                // Returning false for any other id leaves that item unselected.
                return false;
            }
        });

        mBtnSort.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SortBottomSheet sortBottomSheet = new SortBottomSheet(new SortBottomSheet.OnSortListener() {
                    @Override
                    public void onTypeSelected(int type) {
                        // The chosen type is saved before the refresh so both fragments read the
                        // new value; the casts rely on indices 1 and 2 holding LiveFragment and
                        // FavoriteFragment, as added above.
                        SharedPreferenceUtil.getInstance().putInt(Constants.PREF_SORT_TYPE, type);
                        ((LiveFragment) fragments.get(1)).refreshViews();
                        ((FavoriteFragment) fragments.get(2)).refreshViews();
                    }
                });
                sortBottomSheet.show(getSupportFragmentManager(), "sort_type");
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The counter rises on every resume, not only at launch, and it decides which of the two
        // promo buttons is shown.
        ConfigManager.getInstance().increaseOpenCount();
        LogDebug.i(TAG, "onResume_" + ConfigManager.getInstance().getOpenCount());
        // The shop GIF shows on multiples of 5, and only when the shop config is present and
        // enabled.
        if (ConfigManager.getInstance().getOpenCount() % 5 == 0) {
            ShopModel model = ConfigManager.getInstance().getShopModel();
            if (model != null && model.isEnable()) {
                mBtnGifShop.setVisibility(View.VISIBLE);
                // centerCrop fills the button with the looping GIF, cropping whatever does not
                // fit.
                RequestOptions requestOptions = new RequestOptions()
                        .centerCrop();
                Glide.with(this)
                        .asGif()
                        .load(R.drawable.gif_shop)
                        .apply(requestOptions)
                        .into(mBtnGifShop);
            } else {
                mBtnGifShop.setVisibility(View.GONE);
            }
        } else {
            mBtnGifShop.setVisibility(View.GONE);
        }

        // The premium GIF shows on multiples of 7 that are not multiples of 5, so the two never
        // appear together. For example, a count of 14 shows premium, 10 shows shop, and 35 shows
        // shop only.
        if (ConfigManager.getInstance().getOpenCount() % 7 == 0 && ConfigManager.getInstance().getOpenCount() % 5 != 0) {
            mBtnGifPremium.setVisibility(View.VISIBLE);
            RequestOptions requestOptions = new RequestOptions()
                    .centerCrop();
            Glide.with(this)
                    .asGif()
                    .load(R.drawable.gif_diamond)
                    .apply(requestOptions)
                    .into(mBtnGifPremium);
        } else {
            mBtnGifPremium.setVisibility(View.GONE);
        }
    }
}
