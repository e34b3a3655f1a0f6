/*
 * Robolectric test of the parallax feature in the photo viewer. The button shows only when a
 * rotation vector sensor exists, and its label shows the trial runs left. A run downloads the
 * photo, opens the crop screen on files/photo_temp.jpg, copies the crop to files/custom_wallpaper
 * and opens the live wallpaper picker for ParallaxWallpaperService. Trial runs are counted down in
 * parallax_trial_count; at zero, a premium dialog is offered instead, and a vip user is never
 * charged a run.
 */
package com.norvenor.revenger.wallpaper.view.show;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.norvenor.revenger.wallpaper.AppTestCase;
import com.norvenor.revenger.wallpaper.R;
import com.norvenor.revenger.wallpaper.StubServer;
import com.norvenor.revenger.wallpaper.core.database.DBHelper;
import com.norvenor.revenger.wallpaper.core.model.Album;
import com.norvenor.revenger.wallpaper.core.model.Photo;
import com.norvenor.revenger.wallpaper.core.parallax.ParallaxWallpaperService;
import com.norvenor.revenger.wallpaper.view.premium.PremiumActivity;
import com.yalantis.ucrop.UCrop;
import com.yalantis.ucrop.UCropActivity;

import org.apache.commons.io.FileUtils;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSensor;

import java.io.File;

public class PhotoViewParallaxTest extends AppTestCase {

    /**
     * The same path is stored in the database and passed as click_signature, so the viewer opens
     * on this photo.
     */
    private static final String PATH = "https://revenger-config.com/photos/skyline-1.png";
    private ActivityController<PhotoViewActivity> mController;

    private PhotoViewActivity start() {
        Intent intent = new Intent(app, PhotoViewActivity.class).putExtra("album", new Album("skyline", "Skyline", ""))
                .putExtra("click_signature", PATH);
        mController = Robolectric.buildActivity(PhotoViewActivity.class, intent).setup();
        return mController.get();
    }

    private String label() {
        // Pausing and resuming refreshes the label from the stored state before it is read.
        mController.pause().resume();
        return ((TextView) mController.get().findViewById(R.id.tv_parallax)).getText().toString();
    }

    /**
     * With a null tag the parallax button is tapped and button is ignored; otherwise the given
     * button of the dialog fragment with that tag is pressed.
     */
    private void click(String dialogTag, int button) {
        advance(1000);
        if (dialogTag == null) {
            mController.get().findViewById(R.id.btn_feature_parallax).performClick();
        } else {
            DialogFragment dialog = (DialogFragment) mController.get().getSupportFragmentManager().findFragmentByTag(dialogTag);
            ((AlertDialog) dialog.getDialog()).getButton(button).performClick();
        }
        advance(100);
    }

    /** Waits for the crop screen a parallax run opens on the downloaded photo. */
    private Intent waitForCrop() throws InterruptedException {
        idleUntil(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent crop = shadowOf(app).getNextStartedActivity();
        assertEquals(UCropActivity.class.getName(), crop.getComponent().getClassName());
        // Each run must crop the downloaded photo in files/photo_temp.jpg.
        assertEquals(Uri.fromFile(new File(app.getFilesDir(), "photo_temp.jpg")), crop.getParcelableExtra(UCrop.EXTRA_INPUT_URI));
        return crop;
    }

    @Test
    public void trialGivesFiveRunsThenOffersPremiumAndVipRunsAlways() throws Exception {
        StubServer.start();
        DBHelper.getInstance().insertEncryptedPhoto(new Photo().setAlbum("skyline").setThumbnail("t1").setPath(PATH).setCreated("2024-03-01"));
        // Without a rotation vector sensor the button is hidden; once one is added, a new screen
        // shows it.
        assertEquals(View.GONE, start().findViewById(R.id.btn_feature_parallax).getVisibility());
        shadowOf((SensorManager) app.getSystemService(Context.SENSOR_SERVICE)).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ROTATION_VECTOR));
        assertEquals(View.VISIBLE, start().findViewById(R.id.btn_feature_parallax).getVisibility());
        assertEquals("Parallax (x5)", label());

        click(null, 0);
        click("parallax", DialogInterface.BUTTON_NEGATIVE);
        // Cancelling the confirm dialog must not spend a run.
        assertEquals(5, prefs().getInt("parallax_trial_count", 5));
        click(null, 0);
        click("parallax", DialogInterface.BUTTON_POSITIVE);
        // Confirming spends one run, from 5 to 4, before the crop screen opens.
        assertEquals(4, prefs().getInt("parallax_trial_count", 5));
        Intent crop = waitForCrop();

        // The crop screen answers as UCropActivity does; the crop becomes files/custom_wallpaper.
        Uri output = crop.getParcelableExtra(UCrop.EXTRA_OUTPUT_URI);
        byte[] cropped = {1, 2, 3, 4, 5};
        // The test writes the crop output itself and returns OK with the output Uri, standing in
        // for UCropActivity.
        FileUtils.writeByteArrayToFile(new File(output.getPath()), cropped);
        shadowOf(mController.get()).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra(UCrop.EXTRA_OUTPUT_URI, output));
        idleUntil(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent picker = shadowOf(app).getNextStartedActivity();
        assertEquals(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER, picker.getAction());
        // The picker must point at ParallaxWallpaperService, and the cropped bytes must be copied
        // to files/custom_wallpaper.
        assertEquals(new ComponentName(app, ParallaxWallpaperService.class), picker.getParcelableExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT));
        assertArrayEquals(cropped, FileUtils.readFileToByteArray(new File(app.getFilesDir(), "custom_wallpaper")));
        assertEquals("Parallax (x4)", label());

        click(null, 0);
        // This run reaches the crop without a dialog being answered, and still spends a run,
        // leaving 3.
        assertEquals(3, prefs().getInt("parallax_trial_count", 5));
        waitForCrop();
        // Setting the count to 1 skips ahead, so one more run brings it to zero and the label
        // shows x0.
        prefs().putInt("parallax_trial_count", 1);
        click(null, 0);
        waitForCrop();
        assertEquals("Parallax (x0)", label());
        click(null, 0);
        click("go_premium", DialogInterface.BUTTON_POSITIVE);
        // At zero, a tap offers the go_premium dialog, and its positive button opens only
        // PremiumActivity, with no crop.
        assertEquals(PremiumActivity.class.getName(), nextStartedActivity().getComponent().getClassName());
        assertNull(nextStartedActivity());
        assertEquals(0, prefs().getInt("parallax_trial_count", 5));

        // For a vip user the label has no count, and a run reaches the crop without spending a
        // trial.
        prefs().putBoolean("vip", true);
        start();
        assertEquals("Parallax", label());
        click(null, 0);
        waitForCrop();
        assertEquals(0, prefs().getInt("parallax_trial_count", 5));
    }
}
