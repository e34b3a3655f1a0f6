/*
 * Entry screen: it shows the splash image, starts billing, ads, remote config and the data load,
 * and then chooses where to go. If the config holds an enabled redirect, a dialog either opens the
 * redirect URL or finishes the splash on cancel. Otherwise the intent extras are checked for shop,
 * then URL, then album; each match opens its screen at once and finishes the splash. With none of
 * these extras, the main screen opens after two seconds.
 */
package com.norvenor.revenger.wallpaper.view.splash;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.otaku.ad.waterfall.AdsManager;
import com.otaku.ad.waterfall.NotSupportPlatformException;
import com.otaku.ad.waterfall.model.AdModel;
import com.norvenor.revenger.wallpaper.R;
import com.norvenor.revenger.wallpaper.config.ConfigManager;
import com.norvenor.revenger.wallpaper.config.redirect.RedirectModel;
import com.norvenor.revenger.wallpaper.core.model.Album;
import com.norvenor.revenger.wallpaper.core.network.DataLoadTask;
import com.norvenor.revenger.wallpaper.purchase.MyBillingManager;
import com.norvenor.revenger.wallpaper.util.Constants;
import com.norvenor.revenger.wallpaper.util.LogDebug;
import com.norvenor.revenger.wallpaper.view.dialog.RedirectAppDialog;
import com.norvenor.revenger.wallpaper.view.main.BaseActivity;
import com.norvenor.revenger.wallpaper.view.main.MainActivity;
import com.norvenor.revenger.wallpaper.view.photolist.PhotoListActivity;
import com.norvenor.revenger.wallpaper.view.shop.SellingActivity;
import com.norvenor.revenger.wallpaper.view.webview.WebviewActivity;

public class SplashActivity extends BaseActivity {

    private final String TAG = SplashActivity.class.getSimpleName();

    private Context mContext;
    /** Runs the plain launch's delayed start of the main screen; cleared when the splash is destroyed. */
    private final Handler mHandler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mContext = this;

        setContentView(R.layout.activity_splash);

        Glide.with(this)
                .load(R.drawable.splash).into((ImageView)findViewById(R.id.splash_logo));

        MyBillingManager.getInstance().init(this);

        try {
            // Two ad networks are registered from string resources. If the platform is
            // unsupported, the stack trace is printed and startup goes on.
            AdsManager.getInstance().init(this, false, new AdModel("admob", getString(R.string.admob_app_id), getString(R.string.admob_banner_id), getString(R.string.admob_popup_id), getString(R.string.admob_reward_id)),
                    new AdModel("unity", getString(R.string.unity_game_id), getString(R.string.unity_banner_id), getString(R.string.unity_popup_id), getString(R.string.unity_reward_id)));
        } catch (NotSupportPlatformException e) {
            e.printStackTrace();
        }

        // The redirect read below is whatever ConfigManager holds once this call returns, and that
        // value decides the branch taken.
        ConfigManager.getInstance().fetch(this);

        // The task runs on the shared thread pool. Its success callback is empty, so none of the
        // navigation below waits for the data.
        new DataLoadTask(this, new DataLoadTask.OnUpdateDataListener() {
            @Override
            public void OnUpdateDataSuccess() {

            }
        }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

        final RedirectModel redirectModel = ConfigManager.getInstance().getRedirect();
        if(redirectModel != null && redirectModel.isEnable()){
            // Neither callback opens an app screen: cancel finishes the splash, and redirect hands
            // the URL to an ACTION_VIEW handler while the splash stays open.
            RedirectAppDialog redirectAppDialog = new RedirectAppDialog(redirectModel, new RedirectAppDialog.Listener() {
                @Override
                public void OnCancel() {
                    finish();
                }

                @Override
                public void OnRedirect() {
                    Uri address = Uri.parse(redirectModel.getRedirectUrl());
                    Intent openLinkIntent = new Intent(Intent.ACTION_VIEW, address);
                    mContext.startActivity(openLinkIntent);
                }
            });
            redirectAppDialog.show(getSupportFragmentManager(), "redirect");
        }
        else {
            Intent intent = getIntent();
            // The extras are tested in this order, so an intent carrying several of them follows
            // the first match.
            if (intent.hasExtra(Constants.INTENT_EXTRA_SHOP)) {
                startActivity(new Intent(this, SellingActivity.class));
                finish();
            } else if (intent.hasExtra(Constants.INTENT_EXTRA_URL)) {
                String url = intent.getStringExtra(Constants.INTENT_EXTRA_URL);
                LogDebug.i(TAG, "openUrl: " + url);
                Intent webIntent = new Intent(this, WebviewActivity.class);
                webIntent.putExtra(Constants.INTENT_EXTRA_URL, url);
                startActivity(webIntent);
                finish();
            } else if (intent.hasExtra(Constants.INTENT_EXTRA_ALBUM)) {
                String albumId = intent.getStringExtra(Constants.INTENT_EXTRA_ALBUM);
                LogDebug.i(TAG, "albumId: " + albumId);
                // Stays null when the lookup throws; the failure is only logged, and the code
                // falls back to the main screen.
                Album album = null;
                try {
                    album = ConfigManager.getInstance().getAlbumById(albumId);
                } catch (Exception e) {
                    LogDebug.e(TAG, e.getMessage());
                }

                if (album != null) {
                    Intent detailIntent = new Intent(this, PhotoListActivity.class);
                    // A custom action marks this as the album-open entry; the album itself travels
                    // as the extra.
                    detailIntent.setAction("com.open.album");
                    detailIntent.putExtra(Constants.INTENT_EXTRA_ALBUM, album);
                    startActivity(detailIntent);
                    finish();
                } else {
                    startActivity(new Intent(mContext, MainActivity.class));
                    finish();
                }
            } else {
                // Only the plain launch waits, so the splash image stays up for 2000 ms; every
                // other branch leaves at once.
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Intent mainIntent = new Intent(mContext, MainActivity.class);
                        startActivity(mainIntent);
                        finish();
                    }
                }, 2000);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A splash left before its 2000 ms opens no main screen.
        mHandler.removeCallbacksAndMessages(null);
    }
}
