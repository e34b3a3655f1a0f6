/*
 * Drives the full-screen photo screen under Robolectric, opening it with a Photo extra the way the
 * photo list does. The first test waits for the zoomable image to load, toggles the like button
 * against the database, and follows the editor button to the intent it starts. The second sets the
 * vip preference and follows the parallax button into the crop screen, checking the ratio presets
 * passed to it. Both tests start the stub server before building the activity, because the screen
 * fetches the photo from the photo's paths.
 */
package com.norvenor.revenger.wallpaper.view.fullscreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ImageView;

import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;
import com.norvenor.revenger.wallpaper.AppTestCase;
import com.norvenor.revenger.wallpaper.R;
import com.norvenor.revenger.wallpaper.StubServer;
import com.norvenor.revenger.wallpaper.core.database.DBHelper;
import com.norvenor.revenger.wallpaper.core.model.Photo;
import com.norvenor.revenger.wallpaper.view.editor.PhotoEditorActivity;
import com.yalantis.ucrop.UCrop;
import com.yalantis.ucrop.UCropActivity;
import com.yalantis.ucrop.model.AspectRatio;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class FullscreenActivityTest extends AppTestCase {

    @Test
    public void showsThePhotoAndItsLikeAndEditorWork() throws Exception {
        StubServer.start();
        Photo photo = new Photo().setAlbum("forest").setThumbnail("https://revenger-config.com/thumbs/forest-2.png")
                .setPath("https://revenger-config.com/photos/forest-2.png").setCreated("2024-02-02");
        // As PhotoViewActivity starts it.
        FullscreenActivity activity = Robolectric.buildActivity(FullscreenActivity.class,
                new Intent(app, FullscreenActivity.class).putExtra("photo", photo)).setup().get();
        SubsamplingScaleImageView image = activity.findViewById(R.id.imageView);
        // The image loads asynchronously, so the scale check waits for hasImage; asserting
        // straight after setup would race the load.
        idleUntil(image::hasImage);
        assertEquals(16f, image.getMaxScale(), 0f);

        ImageView like = activity.findViewById(R.id.img_like);
        // The shadow reports the resource id a drawable was created from, so the test can tell
        // which icon is shown. This photo was never liked, so the icon starts as not-liked.
        assertEquals(R.drawable.ic_feature_not_like_black, shadowOf(like.getDrawable()).getCreatedFromResId());
        // Two clicks must round-trip. The first stores the favourite and swaps the icon; the
        // second removes it again, so the button toggles rather than only adding.
        activity.findViewById(R.id.btn_feature_like).performClick();
        assertTrue(DBHelper.getInstance().isFavourite(photo));
        assertEquals(R.drawable.ic_feature_like, shadowOf(like.getDrawable()).getCreatedFromResId());
        activity.findViewById(R.id.btn_feature_like).performClick();
        assertFalse(DBHelper.getInstance().isFavourite(photo));

        activity.findViewById(R.id.btn_feature_editor).performClick();
        // The editor is started only after work that follows the click, so the test waits until an
        // activity shows up before popping it.
        idleUntil(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent editor = nextStartedActivity();
        assertEquals(PhotoEditorActivity.class.getName(), editor.getComponent().getClassName());
        // The editor gets a path, not the image: photo_temp.jpg in the app's files folder. A
        // non-empty length proves the bytes were written before the editor was started.
        File temp = new File(editor.getStringExtra("image_edit_path"));
        assertEquals(new File(app.getFilesDir(), "photo_temp.jpg"), temp);
        assertTrue(temp.length() > 0);
    }

    @Test
    public void parallaxOpensTheCropWithPresetsShapedAsTheirLabels() throws Exception {
        StubServer.start();
        // The vip preference is set before the screen is built; this is the state in which the
        // parallax click is expected to reach the crop screen.
        prefs().putBoolean("vip", true);
        Photo photo = new Photo().setAlbum("forest").setThumbnail("https://revenger-config.com/thumbs/forest-2.png")
                .setPath("https://revenger-config.com/photos/forest-2.png").setCreated("2024-02-02");
        FullscreenActivity activity = Robolectric.buildActivity(FullscreenActivity.class,
                new Intent(app, FullscreenActivity.class).putExtra("photo", photo)).setup().get();
        activity.findViewById(R.id.btn_feature_parallax).performClick();
        idleUntil(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent crop = nextStartedActivity();
        assertEquals(UCropActivity.class.getName(), crop.getComponent().getClassName());
        List<String> labelled = new ArrayList<>();
        // Only presets titled like N:M are kept. Each becomes "title = x:y" with both ratio values
        // cast to int. A preset titled 9:16 but built as 16:9 would read "9:16 = 16:9" and fail
        // the compare.
        for (AspectRatio ratio : crop.<AspectRatio>getParcelableArrayListExtra(UCrop.Options.EXTRA_ASPECT_RATIO_OPTIONS)) {
            if (ratio.getAspectRatioTitle().matches("\\d+:\\d+")) {
                labelled.add(ratio.getAspectRatioTitle() + " = " + (int) ratio.getAspectRatioX() + ":" + (int) ratio.getAspectRatioY());
            }
        }
        // The list compare is ordered, so the presets must also keep this order in the intent.
        assertEquals(Arrays.asList("1:1 = 1:1", "1:2 = 1:2", "3:4 = 3:4", "9:16 = 9:16"), labelled);
    }
}
