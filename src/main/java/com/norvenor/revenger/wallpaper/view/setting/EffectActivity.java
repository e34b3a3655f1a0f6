/*
 * Shows one seek bar for the parallax strength and writes each new bar position straight to the
 * shared preferences, so the stored value tracks the bar.
 */
package com.norvenor.revenger.wallpaper.view.setting;

import android.os.Bundle;
import android.widget.SeekBar;

import com.norvenor.revenger.wallpaper.R;
import com.norvenor.revenger.wallpaper.util.SharedPreferenceUtil;
import com.norvenor.revenger.wallpaper.view.main.BaseActivity;

/**
 * Sets the parallax strength (0..100, default 50) that ParallaxWallpaperService reads from
 * "parallax_strength". Every change of the bar is stored at once.
 */
public class EffectActivity extends BaseActivity {

    private final String TAG = EffectActivity.class.getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_effect);

        SeekBar seekBar = findViewById(R.id.seek_parallax_strength);
        // The range is fixed before the stored value is applied, so a stored value above 100 is
        // clamped by the bar when shown.
        seekBar.setMax(100);
        // The listener is not attached yet, so this first setProgress does not write anything back
        // to the preferences.
        seekBar.setProgress(SharedPreferenceUtil.getInstance().getInt("parallax_strength", 50));
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Runs for drags and programmatic changes alike, since fromUser is not checked,
                // and makes one write per step of the bar.
                SharedPreferenceUtil.getInstance().putInt("parallax_strength", progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
    }
}
