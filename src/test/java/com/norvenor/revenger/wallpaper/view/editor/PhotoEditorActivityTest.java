/*
 * Takes PhotoEditorActivity through the uCrop screen it starts, with crop results delivered by
 * hand through Robolectric. The editor gets an image path as an extra and starts UCropActivity for
 * a result on that file. A successful crop is written to MediaStore, after which the editor shows
 * a toast naming the file and finishes. Without a path, on a crop error, or on a result with no
 * image, it finishes with a message instead.
 */
package com.norvenor.revenger.wallpaper.view.editor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;

import com.norvenor.revenger.wallpaper.AppTestCase;
import com.yalantis.ucrop.UCrop;
import com.yalantis.ucrop.UCropActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;

public class PhotoEditorActivityTest extends AppTestCase {

    private PhotoEditorActivity mActivity;

    /**
     * Writes a small 40x60 JPEG, enough for the editor to open and for the output check to see
     * real JPEG bytes.
     */
    private static void writeJpeg(File file) throws Exception {
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(40, 60, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
    }

    /** Starts the editor as PhotoViewActivity does; returns the crop screen's intent. */
    private Intent startEditor() throws Exception {
        File photo = new File(app.getFilesDir(), "photo_temp.jpg");
        writeJpeg(photo);
        mActivity = Robolectric.buildActivity(PhotoEditorActivity.class,
                new Intent(app, PhotoEditorActivity.class).putExtra("image_edit_path", photo.getAbsolutePath())).setup().get();
        ShadowActivity.IntentForResult crop = shadowOf(mActivity).getNextStartedActivityForResult();
        assertEquals(UCropActivity.class.getName(), crop.intent.getComponent().getClassName());
        assertEquals(UCrop.REQUEST_CROP, crop.requestCode);
        assertEquals(Uri.fromFile(photo), crop.intent.getParcelableExtra(UCrop.EXTRA_INPUT_URI));
        return crop.intent;
    }

    /** The crop screen finishes with an edited image, as UCropActivity reports it. */
    private void cropDone(Intent crop) throws Exception {
        Uri output = crop.getParcelableExtra(UCrop.EXTRA_OUTPUT_URI);
        // The cropped image is written to the output URI the editor asked for, as the crop screen
        // would, before the result is delivered.
        writeJpeg(new File(output.getPath()));
        shadowOf(mActivity).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra(UCrop.EXTRA_OUTPUT_URI, output));
    }

    @Test
    public void anEditedPhotoIsSavedToTheGallery() throws Exception {
        ShadowContentResolver resolver = shadowOf(app.getContentResolver());
        // With the next id set to 0, the editor's first insert gets the URI ending in /1, and the
        // stream registered for that URI captures the bytes it writes.
        resolver.setNextDatabaseIdForInserts(0);
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        resolver.registerOutputStream(Uri.parse(MediaStore.Images.Media.EXTERNAL_CONTENT_URI + "/1"), jpeg);

        cropDone(startEditor());
        // The save completes off the main thread; the toast appears once it has finished.
        idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        ContentValues values = resolver.getInsertStatements().get(0).getContentValues();
        // The image goes in the app's Pictures subfolder under a name of "edit_" followed by
        // digits and ".jpg".
        assertEquals("Pictures/Tokyo-Revengers-Wallpaper", values.getAsString(MediaStore.MediaColumns.RELATIVE_PATH));
        String name = values.getAsString(MediaStore.MediaColumns.DISPLAY_NAME);
        assertTrue(name, name.matches("edit_\\d+\\.jpg"));
        byte[] bytes = jpeg.toByteArray();
        // The saved bytes must begin with the JPEG start-of-image marker 0xFF 0xD8.
        assertTrue(bytes.length > 2 && bytes[0] == (byte) 0xFF && bytes[1] == (byte) 0xD8);
        String toast = ShadowToast.getTextOfLatestToast();
        assertTrue(toast, toast.startsWith("Saved to ") && toast.endsWith("Pictures/Tokyo-Revengers-Wallpaper/" + name));
        assertTrue(mActivity.isFinishing());
    }

    @Test
    public void failedEditsCloseTheScreenWithAMessage() throws Exception {
        // Without the path extra the editor finishes at once and never starts the crop screen.
        mActivity = Robolectric.buildActivity(PhotoEditorActivity.class).setup().get();
        assertTrue(mActivity.isFinishing());
        assertNull(shadowOf(mActivity).getNextStartedActivityForResult());

        Intent crop = startEditor();
        // On a crop error the toast shows the message of the exception the crop screen sent back.
        shadowOf(mActivity).receiveResult(crop, UCrop.RESULT_ERROR, new Intent().putExtra(UCrop.EXTRA_ERROR, new IllegalStateException("crop broke")));
        assertEquals("crop broke", ShadowToast.getTextOfLatestToast());
        assertTrue(mActivity.isFinishing());

        // No image comes back.
        crop = startEditor();
        shadowOf(mActivity).receiveResult(crop, Activity.RESULT_OK, new Intent());
        assertEquals("Could not save the photo", ShadowToast.getTextOfLatestToast());
        assertTrue(mActivity.isFinishing());
    }
}
