/*
 * Serves as a base for this app's screens. In onCreate it makes the window full screen, applies
 * the dark or light theme chosen in shared preferences, and registers with the theme-change
 * observable. When that observable notifies, the activity is recreated, so onCreate runs again and
 * picks up the new theme. On every resume a banner and a popup ad are requested. Subclasses also
 * get helpers to show and hide a progress dialog.
 */
package com.norvenor.revenger.wallpaper.view.main;

import android.os.Bundle;
import android.view.WindowManager;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.otaku.ad.waterfall.AdsManager;
import com.otaku.ad.waterfall.listener.PopupAdsListener;
import com.norvenor.revenger.wallpaper.R;
import com.norvenor.revenger.wallpaper.util.Constants;
import com.norvenor.revenger.wallpaper.util.LogDebug;
import com.norvenor.revenger.wallpaper.util.SharedPreferenceUtil;
import com.norvenor.revenger.wallpaper.view.dialog.CustomProgressDialog;
import com.norvenor.revenger.wallpaper.view.observables.ThemeChangeObservable;

import java.util.Observable;
import java.util.Observer;

public class BaseActivity extends AppCompatActivity implements Observer {

    private final String TAG = getClass().getSimpleName();
    private CustomProgressDialog mProgressDialog;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setTheme only affects views inflated after it, so subclasses must call setContentView
        // after super.onCreate.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Paired with deleteObserver in onDestroy; otherwise the singleton observable would keep
        // referencing, and trying to recreate, a destroyed activity.
        ThemeChangeObservable.getInstance().addObserver(this);
        if (SharedPreferenceUtil.getInstance().getBoolean(Constants.PREF_THEME_DARK, false)) {
            setTheme(R.style.DarkTheme);
        } else {
            setTheme(R.style.LightTheme);
        }
        mProgressDialog = new CustomProgressDialog();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ThemeChangeObservable.getInstance().deleteObserver(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The banner container is looked up by R.id.banner in whatever layout the subclass set.
        // Because this runs in onResume, a popup request is made each time the activity returns to
        // the foreground.
        AdsManager.getInstance().showBanner(findViewById(R.id.banner));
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
    public void update(Observable observable, Object o) {
        if (observable instanceof ThemeChangeObservable) {
            recreate();
        }
    }

    public void showProgressDialog() {
        // Relies on mProgressDialog from onCreate. The dialog is added under the fragment tag
        // "progress".
        mProgressDialog.show(getSupportFragmentManager(), "progress");
    }

    public void hideProgressDialog() {
        // Any exception thrown by dismiss is logged rather than propagated, so hiding can be
        // called without checking whether the dialog is showing.
        if (mProgressDialog != null) {
            try {
                mProgressDialog.dismiss();
            } catch (Exception e) {
                LogDebug.e(TAG, e.getMessage());
            }

        }
    }

}
