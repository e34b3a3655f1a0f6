/*
 * Saves a bitmap as a full-quality JPEG into the shared Pictures folder on a background thread.
 * doInBackground takes the MediaStore route on API 29 and above and the direct file route below
 * it; either route sets file on success, or sets errorMsg and calls cancel(true) on failure. A
 * cancelled task skips onPostExecute and runs onCancelled, which reports onSaveFail; a normal
 * finish reports onSaveSuccess and, on old versions, starts a media scan. Each instance runs once,
 * since path is rewritten during the save.
 */
package com.norvenor.revenger.wallpaper.util;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;

import androidx.annotation.RequiresApi;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.ref.WeakReference;

/**
 * FileSaver's counterpart for a Bitmap: writes it as JPEG to Pictures/<path>/<filename>.jpg.
 * API 29 and above go through MediaStore, older versions write the file and scan it. Success and
 * failure reach the listener on the main thread.
 */
public class ImageSaver extends AsyncTask<Void, Void, Void> {

    private final String TAG = ImageSaver.class.getSimpleName();
    /**
     * Weak, so the pending save does not keep the caller's activity alive.
     */
    private final WeakReference<Context> weakContext;
    private Bitmap bitmap;
    private String path, filename, errorMsg;
    private File file;
    private ImageSaverListener listener;
    /**
     * Delivers listener calls on the main thread; onCancelled already runs there, so the post only
     * defers the call.
     */
    private Handler mainThreadHandler = new Handler(Looper.getMainLooper());

    public ImageSaver(Context context, Bitmap bitmap, String path, String filename, ImageSaverListener listener) {
        this.weakContext = new WeakReference<>(context);
        this.bitmap = bitmap;
        this.path = path;
        this.filename = filename;
        this.listener = listener;
    }

    private boolean isAboveAPI29() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q;
    }

    @RequiresApi(Build.VERSION_CODES.Q)
    private void saveScopedStorage() {
        // RELATIVE_PATH must start at a standard folder: path "Wallpapers" becomes
        // "Pictures/Wallpapers", and null means Pictures itself.
        path = path != null ? Environment.DIRECTORY_PICTURES + File.separator + path : Environment.DIRECTORY_PICTURES;

        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.DISPLAY_NAME, filename + ".jpg");
        values.put(MediaStore.MediaColumns.RELATIVE_PATH, path);
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");

        ContentResolver resolver = weakContext.get().getContentResolver();
        // Inserting creates the gallery entry before any bytes are written; null means the
        // provider refused it.
        Uri uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        if (uri == null) {
            errorMsg = String.format("Couldn't insert ContentValues with data: [%s] into the ContentResolver", values.toString());
            // cancel(true) marks the task so onCancelled runs instead of onPostExecute once
            // doInBackground returns.
            cancel(true);
            return;
        }
        // try-with-resources closes the stream, which finishes writing the JPEG into the
        // MediaStore entry.
        try (OutputStream outputStream = resolver.openOutputStream(uri)) {
            // Quality 100 keeps the most detail at the cost of file size.
            if (!bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream)) {
                // compress reports a failed write (a full disk, say) by its result, not by throwing.
                throw new IOException("Couldn't write the bitmap");
            }
            // Relative location, only reported back to the listener.
            file = new File(path, filename + ".jpg");
        } catch (Exception ex) {
            ex.printStackTrace();
            errorMsg = ex.toString();
            cancel(true);
        }
    }

    private void saveLegacy() {
        // getExternalStorageDirectory is only reached below API 29, since doInBackground picks
        // this route only there.
        String pictures = Environment.getExternalStorageDirectory() + File.separator + Environment.DIRECTORY_PICTURES;
        path = path != null ? pictures + File.separator + path : pictures;
        File saveDir = new File(path);
        // The result is ignored: if the folder cannot be made, the FileOutputStream below throws
        // and the failure is reported.
        saveDir.mkdirs();

        // file is set before writing, so a failed write still reports the intended path to
        // onSaveFail.
        file = new File(saveDir, filename + ".jpg");
        try (OutputStream outputStream = new FileOutputStream(file)) {
            if (!bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream)) {
                // compress reports a failed write (a full disk, say) by its result, not by throwing.
                throw new IOException("Couldn't write the bitmap");
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            errorMsg = ex.toString();
            cancel(true);
        }
    }

    @Override
    protected void onCancelled() {
        mainThreadHandler.post(new Runnable() {
            @Override
            public void run() {
                // On the MediaStore route file is set only after a successful write, so failures
                // there report a null path.
                listener.onSaveFail(file != null ? file.getAbsolutePath() : null, errorMsg);
            }
        });
    }

    @Override
    protected Void doInBackground(Void... voids) {
        if (isAboveAPI29()) {
            saveScopedStorage();
        } else {
            saveLegacy();
        }
        return null;
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        // file is always set here, because both routes cancel on every failure before returning.
        listener.onSaveSuccess(file.getAbsolutePath());
        if (!isAboveAPI29()) {
            // Direct file writes are not known to MediaStore until scanned.
            MediaScannerConnection.scanFile(weakContext.get(), new String[]{file.getAbsolutePath()}, null, null);
        }
    }

    public interface ImageSaverListener {
        void onSaveFail(String path, String error);

        void onSaveSuccess(String path);
    }
}
