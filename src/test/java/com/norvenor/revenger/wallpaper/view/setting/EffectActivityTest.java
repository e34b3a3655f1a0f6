/*
 * Checks that the parallax strength seek bar on the effect screen runs from 0 to 100 and starts at
 * 50 when nothing is stored. It also checks that every change is written to the parallax_strength
 * preference and is shown again when the screen reopens.
 */
package com.norvenor.revenger.wallpaper.view.setting;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.SeekBar;

import com.norvenor.revenger.wallpaper.AppTestCase;
import com.norvenor.revenger.wallpaper.R;

import org.junit.Test;
import org.robolectric.Robolectric;

public class EffectActivityTest extends AppTestCase {

    private SeekBar open() {
        // As the Settings tab's parallax row starts it.
        EffectActivity activity = Robolectric.buildActivity(EffectActivity.class, new Intent(app, EffectActivity.class)).setup().get();
        return activity.findViewById(R.id.seek_parallax_strength);
    }

    @Test
    public void seekBarShowsAndStoresTheParallaxStrength() {
        SeekBar bar = open();
        assertEquals(100, bar.getMax());
        assertEquals(50, bar.getProgress());
        bar.setProgress(80);
        // The -1 fallback makes sure the value was really stored, not defaulted.
        assertEquals(80, prefs().getInt("parallax_strength", -1));
        // A fresh activity is built here, so its progress of 80 can only come from the stored
        // preference.
        assertEquals(80, open().getProgress());
    }
}
