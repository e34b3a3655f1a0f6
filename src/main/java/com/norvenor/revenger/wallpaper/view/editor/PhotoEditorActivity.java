/*
 * Wraps the uCrop editor: onCreate starts it for the given file, onActivityResult decodes the
 * cropped output and hands it to ImageSaver, and the save listener closes the activity. Every path
 * ends in finish(), so the activity never stays on screen without the editor. The crop output
 * always goes to the same cache file, so each edit overwrites the previous one.
 */
package com.norvenor.revenger.wallpaper.view.editor;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.TypedValue;
import android.widget.Toast;

import com.norvenor.revenger.wallpaper.R;
import com.norvenor.revenger.wallpaper.util.Constants;
import com.norvenor.revenger.wallpaper.util.ImageSaver;
import com.norvenor.revenger.wallpaper.util.LogDebug;
import com.norvenor.revenger.wallpaper.view.main.BaseActivity;
import com.yalantis.ucrop.UCrop;

import java.io.File;

/**
 * Opens the photo at the "image_edit_path" extra in the crop/rotate screen at once. A finished
 * edit is saved to the gallery (Pictures/PHOTO_SAVE_DIR) under a time-stamped name, a toast tells
 * the outcome and the screen closes; a cancelled or failed edit closes it too.
 */
public class PhotoEditorActivity extends BaseActivity {

    private final String TAG = PhotoEditorActivity.class.getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_editor);

        String path = getIntent().getStringExtra(Constants.INTENT_EXTRA_IMAGE_EDIT_PATH);
        LogDebug.i(TAG, "image_edit_path: " + path);
        // Without the extra there is nothing to edit, so the activity closes before uCrop starts.
        if (path == null) {
            finish();
            return;
        }
        // After a recreation the crop screen is already open; its result still arrives here.
        if (savedInstanceState == null) {
            startCrop(Uri.fromFile(new File(path)));
        }
    }

    private void startCrop(Uri srcUri) {
        // Written to the cache, apart from the source, which lies in getFilesDir().
        Uri toUri = Uri.fromFile(new File(getCacheDir(), "photo_edit.jpg"));

        // One TypedValue serves all lookups; each resolveAttribute overwrites data, so a color
        // must be used before the next lookup.
        TypedValue typedValue = new TypedValue();
        UCrop.Options options = new UCrop.Options();
        // Lets the user drag the crop frame to any aspect ratio.
        options.setFreeStyleCropEnabled(true);
        getTheme().resolveAttribute(R.attr.bgColor, typedValue, true);
        options.setToolbarColor(typedValue.data);
        getTheme().resolveAttribute(R.attr.primaryTextColor, typedValue, true);
        // The text color is used for both the toolbar icons and the active controls.
        options.setToolbarWidgetColor(typedValue.data);
        options.setActiveWidgetColor(typedValue.data);

        // start(this) opens the crop screen for a result with UCrop.REQUEST_CROP, which
        // onActivityResult checks.
        UCrop.of(srcUri, toUri).withOptions(options).start(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LogDebug.i(TAG, "onActivityResult " + requestCode + " " + resultCode);
        // Results from any other request are ignored.
        if (requestCode != UCrop.REQUEST_CROP) {
            return;
        }
        if (resultCode == RESULT_OK) {
            Uri resultUri = UCrop.getOutput(data);
            // getPath works because the output URI is a file URI; decodeFile loads the full-size
            // image into memory.
            Bitmap bitmap = resultUri == null ? null : BitmapFactory.decodeFile(resultUri.getPath());
            // A null bitmap, from missing or undecodable output, counts as a save failure.
            if (bitmap == null) {
                Toast.makeText(this, getString(R.string.support_editor_save_fail), Toast.LENGTH_SHORT).show();
                finish();
                return;
            }
            savePhoto(bitmap);
        } else {
            // Only RESULT_ERROR carries an error to show; a cancel by the user closes without a
            // message.
            if (resultCode == UCrop.RESULT_ERROR) {
                Throwable cropError = UCrop.getError(data);
                Toast.makeText(this, cropError != null ? cropError.getMessage() : getString(R.string.unexpected_exception), Toast.LENGTH_SHORT).show();
            }
            finish();
        }
    }

    private void savePhoto(Bitmap bitmap) {
        // A millisecond timestamp gives each save its own name, "edit_" followed by the current
        // time in ms.
        String name = "edit_" + System.currentTimeMillis();
        // ImageSaver delivers these callbacks on the main thread, so the toasts and finish() run
        // there.
        new ImageSaver(this, bitmap, Constants.PHOTO_SAVE_DIR, name, new ImageSaver.ImageSaverListener() {
            @Override
            public void onSaveFail(String path, String error) {
                LogDebug.e(TAG, "onSaveFail " + path + " " + error);
                Toast.makeText(PhotoEditorActivity.this, getString(R.string.support_editor_save_fail), Toast.LENGTH_SHORT).show();
                finish();
            }

            @Override
            public void onSaveSuccess(String path) {
                // The path is appended straight to the message, so the save_success string must
                // end with its own separator.
                Toast.makeText(PhotoEditorActivity.this, getString(R.string.save_success) + path, Toast.LENGTH_LONG).show();
                finish();
            }
        }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }
}
