/*
 * Shows the settings screen and keeps its switches, labels and row visibility in step with stored
 * preferences and remote configuration. onCreateView inflates the layout and binds views and click
 * handlers. onResume then reads SharedPreferenceUtil and ConfigManager to hide rows whose feature
 * is off, set the audio, update and theme labels, and attach switch listeners that write changes
 * back. The click handlers either toggle those same preferences or hand off to MenuUtil, a dialog
 * or another activity. Live-wallpaper sound is stored as a mute flag, so the audio switch shows
 * its inverse.
 */
package com.norvenor.revenger.wallpaper.view.main.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.norvenor.revenger.wallpaper.R;
import com.norvenor.revenger.wallpaper.config.ConfigManager;
import com.norvenor.revenger.wallpaper.config.fanpage.Fanpage;
import com.norvenor.revenger.wallpaper.config.update.UpdateModel;
import com.norvenor.revenger.wallpaper.util.AppInfoUtil;
import com.norvenor.revenger.wallpaper.util.Constants;
import com.norvenor.revenger.wallpaper.util.LogDebug;
import com.norvenor.revenger.wallpaper.util.SharedPreferenceUtil;
import com.norvenor.revenger.wallpaper.util.menu.MenuUtil;
import com.norvenor.revenger.wallpaper.view.dialog.DisplayModeDialog;
import com.norvenor.revenger.wallpaper.view.observables.ThemeChangeObservable;
import com.norvenor.revenger.wallpaper.view.setting.EffectActivity;

public class SettingFragment extends Fragment {

    private final String TAG = SettingFragment.class.getSimpleName();

    /**
     * Filled by ButterKnife.bind in onCreateView and null before it. These fields are
     * package-private so the binder in the same package can assign them.
     */
    @BindView(R.id.row_setting_moreapp)
    LinearLayout mRowMoreApp;
    @BindView(R.id.row_setting_shopping)
    LinearLayout mRowShopping;
    @BindView(R.id.row_setting_ytb)
    LinearLayout mRowYtb;
    @BindView(R.id.row_setting_premium)
    LinearLayout mRowSettingPremium;
    @BindView(R.id.row_setting_fb)
    LinearLayout mRowFacebook;
    @BindView(R.id.swt_notify)
    Switch mSwtNotifyUpdate;
    @BindView(R.id.swt_audio)
    SwitchCompat mSwtAudio;
    @BindView(R.id.tv_display_mode)
    TextView mTvDisplayMode;
    @BindView(R.id.tv_audio_mode)
    TextView mTvAudioMode;
    @BindView(R.id.row_setting_notify_update)
    LinearLayout mRowSettingNotifyUpdate;
    @BindView(R.id.underline_moreapp)
    View mUnderlineMoreApp;
    @BindView(R.id.tv_version)
    TextView mTvVersion;
    /**
     * Set in onAttach, which runs before the view exists, so the click handlers can pass it to
     * MenuUtil and to the EffectActivity intent.
     */
    private Context mContext;

    public SettingFragment() {
        // Required empty public constructor
    }

    public static SettingFragment newInstance() {
        return new SettingFragment();
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);

        this.mContext = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment returns the view and the framework adds it to
        // the container itself.
        View view = inflater.inflate(R.layout.fragment_setting, container, false);

        // Must run before any bound field is used; it fails if an id bound by the fragment is
        // missing from fragment_setting.
        ButterKnife.bind(this, view);

        // The label is the app_version string, a space, then the version name reported by
        // AppInfoUtil.
        mTvVersion.setText(getString(R.string.app_version)
                + " " + AppInfoUtil.getVersionName(getContext()));

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();

        // This only hides the row; nothing here shows it again, so it stays gone for the life of
        // this view once vip is true.
        if (SharedPreferenceUtil.getInstance().getBoolean("vip", false)) {
            mRowSettingPremium.setVisibility(View.GONE);
        }

        if(SharedPreferenceUtil.getInstance().getBoolean(Constants.PREF_LIVE_MUTE) == true) {
            LogDebug.i(TAG, "setting_mute_off");
            mTvAudioMode.setText(getString(R.string.off));
            mSwtAudio.setChecked(false);
        } else {
            LogDebug.i(TAG, "setting_mute_on");
            mTvAudioMode.setText(getString(R.string.on));
            mSwtAudio.setChecked(true);
        }

        // The listener is attached after setChecked, so on the first resume the initial state is
        // not written back. On later resumes the listener from the previous resume is still set
        // and stores the same value.
        mSwtAudio.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                LogDebug.i(TAG, "setting_mute_on_check " + isChecked);
                // Stored inverted: checking the switch (sound on) writes mute false, and
                // unchecking it writes mute true.
                SharedPreferenceUtil.getInstance().putBoolean(Constants.PREF_LIVE_MUTE, !isChecked);

                if(isChecked) {
                    LogDebug.i(TAG, "setting_mute_on_check");
                    mTvAudioMode.setText(getString(R.string.on));
                } else {
                    mTvAudioMode.setText(getString(R.string.off));
                }
            }
        });

        final UpdateModel update = ConfigManager.getInstance().getUpdate();
        // The row, and its switch listener, are set up only when an update config exists and is
        // enabled; otherwise the row is hidden.
        if (update != null && update.isEnable()) {
            mRowSettingNotifyUpdate.setVisibility(View.VISIBLE);

            // An unset preference counts as enabled.
            boolean isChecked = SharedPreferenceUtil.getInstance().getBoolean(Constants.PREF_UPDATE_APP_NOTI, true);
            mSwtNotifyUpdate.setChecked(isChecked);

            mSwtNotifyUpdate.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    SharedPreferenceUtil.getInstance().putBoolean(Constants.PREF_UPDATE_APP_NOTI, isChecked);
                }
            });
        } else {
            mRowSettingNotifyUpdate.setVisibility(View.GONE);
        }

        final Fanpage fanpage = ConfigManager.getInstance().getFanpage();
        if (fanpage != null && fanpage.isEnable()) {
            mRowFacebook.setVisibility(View.VISIBLE);
        } else {
            mRowFacebook.setVisibility(View.GONE);
        }

        String ytb = ConfigManager.getInstance().getYoutubeUrl();
        // Only a null URL hides this row, whereas the shopping row below is also hidden for an
        // empty URL.
        if (ytb != null) {
            mRowYtb.setVisibility(View.VISIBLE);
        } else {
            mRowYtb.setVisibility(View.GONE);
        }

        String teechip = ConfigManager.getInstance().getTeechipUrl();
        if (teechip != null && teechip.length() > 0) {
            mRowShopping.setVisibility(View.VISIBLE);
        } else {
            mRowShopping.setVisibility(View.GONE);
        }

        // The separator follows the more-apps row, so no lone underline shows when the list is
        // empty.
        if (ConfigManager.getInstance().getMoreApp().size() > 0) {
            mRowMoreApp.setVisibility(View.VISIBLE);
            mUnderlineMoreApp.setVisibility(View.VISIBLE);
        } else {
            mRowMoreApp.setVisibility(View.GONE);
            mUnderlineMoreApp.setVisibility(View.GONE);
        }

        // Only the label is set here; a new theme takes effect through the activity recreate in
        // settingDisplayMode.
        if (SharedPreferenceUtil.getInstance().getBoolean(Constants.PREF_THEME_DARK)) {
            mTvDisplayMode.setText(getString(R.string.dark));
        } else {
            mTvDisplayMode.setText(getString(R.string.light));
        }
    }

    @OnClick(R.id.row_setting_live_sound)
    public void settingLiveWallpaperSound() {

        // Example: stored mute false becomes true, the switch is unchecked and the label reads
        // off. setChecked can also fire the onResume listener, which stores the same inverted
        // value and label.
        boolean isMute = SharedPreferenceUtil.getInstance().getBoolean(Constants.PREF_LIVE_MUTE);
        SharedPreferenceUtil.getInstance().putBoolean(Constants.PREF_LIVE_MUTE, !isMute);
        // The audio switch is checked when sound is on, i.e. when not muted
        mSwtAudio.setChecked(isMute);

        if(isMute == true) {
            mTvAudioMode.setText(getString(R.string.on));
        } else {
            mTvAudioMode.setText(getString(R.string.off));
        }

    }

    /**
     * Like the other row handlers, this runs through the binder's debouncing listener, so a rapid
     * double tap starts the action once.
     */
    @OnClick(R.id.row_setting_premium)
    public void settingBuyPremium() {
        MenuUtil.getInstance(mContext).goToPremium(getContext());
    }

    @OnClick(R.id.row_setting_feedback)
    public void settingFeedback() {
        MenuUtil.getInstance(mContext).feedback();
    }

    @OnClick(R.id.row_setting_notify_update)
    public void settingNotifyUpdate() {
        // Uses the same default of true as onResume, so a tap on an unset preference turns
        // notifications off. setChecked then fires the onResume listener, which stores the same
        // new value again.
        boolean isChecked = SharedPreferenceUtil.getInstance().getBoolean(Constants.PREF_UPDATE_APP_NOTI, true);
        SharedPreferenceUtil.getInstance().putBoolean(Constants.PREF_UPDATE_APP_NOTI, !isChecked);
        mSwtNotifyUpdate.setChecked(!isChecked);
    }

    @OnClick(R.id.row_setting_share)
    public void settingSharing() {
        MenuUtil.getInstance(mContext).share();
    }

    @OnClick(R.id.row_setting_privacy)
    public void settingPrivacy() {
        MenuUtil.getInstance(mContext).privacyPolicy();
    }

    @OnClick(R.id.row_setting_rate)
    public void settingRating() {
        MenuUtil.getInstance(mContext).rate();
    }

    @OnClick(R.id.row_setting_display)
    public void settingDisplayMode() {
        new DisplayModeDialog(new DisplayModeDialog.Listener() {
            @Override
            public void OnDisplayMode(int displayMode) {
                // Any mode other than DARK_MODE is stored as light.
                if (displayMode == DisplayModeDialog.DARK_MODE) {
                    LogDebug.i(TAG, "dark_mode");
                    SharedPreferenceUtil.getInstance().putBoolean(Constants.PREF_THEME_DARK, true);

                } else {
                    SharedPreferenceUtil.getInstance().putBoolean(Constants.PREF_THEME_DARK, false);
                }

                // The preference is written before observers are notified and the activity is
                // recreated, so anything that reads it afterwards gets the new mode, including
                // this fragment's onResume after the recreate.
                ThemeChangeObservable.getInstance().notifyChanged();

                getActivity().recreate();
            }
        }).show(getFragmentManager(), "display_mode");
    }

    @OnClick(R.id.row_setting_parallax)
    public void settingParallaxEffect() {
        // Uses the context stored in onAttach.
        startActivity(new Intent(mContext, EffectActivity.class));
    }

    @OnClick(R.id.row_setting_shopping)
    public void settingShopping() {
        MenuUtil.getInstance(mContext).shopping();
    }

    @OnClick(R.id.row_setting_disclaimer)
    public void settingDisclaimer() {
        // Unlike the other MenuUtil actions here, disclaimer is given the hosting activity.
        MenuUtil.getInstance(mContext).disclaimer(getActivity());
    }

    @OnClick(R.id.row_setting_fb)
    public void settingFb() {
        MenuUtil.getInstance(mContext).fb();
    }

    @OnClick(R.id.row_setting_ytb)
    public void settingYtb() {
        MenuUtil.getInstance(mContext).ytb();
    }

    @OnClick(R.id.row_setting_moreapp)
    public void settingMoreApp() {
        MenuUtil.getInstance(mContext).moreApp();
    }
}
