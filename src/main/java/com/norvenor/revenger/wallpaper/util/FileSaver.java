/*
 * Copies an app-internal file into the shared Pictures area off the main thread and reports the
 * outcome to a listener. From API 29 (Q) up, it inserts a MediaStore entry and writes through the
 * content resolver. Below that, it writes into a folder under external storage and then asks the
 * media scanner to index the file. A failure stores errorMsg and cancels the task, so onCancelled
 * and onSaveFail run instead of onPostExecute. On entry, path holds an optional subfolder name,
 * and whichever save method runs replaces it with the full location.
 */
package com.norvenor.revenger.wallpaper.util;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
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
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;

public class FileSaver extends AsyncTask<Void, Void, Void> {


    private final String TAG = FileSaver.class.getSimpleName();
    /**
     * A weak reference does not keep the context alive, so get() can return null once the context
     * has been collected.
     */
    private final WeakReference<Context> weakContext;
    private String path, filename, errorMsg;
    private File internalFile, file;
    private FileSaverListener listener;
    /**
     * Bound to the main looper, so the failure callback is posted to the UI thread.
     */
    private Handler mainThreadHandler = new Handler(Looper.getMainLooper());


    public FileSaver(Context context, File internalFile, String path, String filename, FileSaverListener listener) {
        this.weakContext = new WeakReference<>(context);
        this.internalFile = internalFile;
        this.path = path;
        this.filename = filename;
        this.listener = listener;
    }

    /**
     * True from API level 29 up, so 29 itself takes the scoped-storage route.
     */
    private boolean isAboveAPI29() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q;
    }

    @RequiresApi(Build.VERSION_CODES.Q)
    private void saveScopedStorage() {
        // Builds the MediaStore relative path: a subfolder "Album" gives "Pictures/Album", and
        // null gives just "Pictures".
        if (path != null) {
            path = Environment.DIRECTORY_PICTURES + File.separator + path;
        } else {
            path = Environment.DIRECTORY_PICTURES;
        }

        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.DISPLAY_NAME, filename);
        values.put(MediaStore.MediaColumns.RELATIVE_PATH, path);
        // mime must be non-null, because startsWith is called on it just below.
        String mime = MimeUtils.getFileMime(internalFile);
        values.put(MediaStore.MediaColumns.MIME_TYPE, mime);

        ContentResolver resolver = weakContext.get().getContentResolver();

        // The entry goes into the collection that takes internalFile's MIME type: images into the
        // image collection, anything else into the video collection.
        Uri uri = resolver.insert(mime.startsWith("image/") ? MediaStore.Images.Media.EXTERNAL_CONTENT_URI
                : MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);

        // A null uri means the provider created no entry, so the task cancels and returns before
        // opening any stream.
        if (uri == null) {
            errorMsg = String.format("Couldn't insert ContentValues with data: [%s] into the ContentResolver", values.toString());
            cancel(true);
            return;
        }
        try (InputStream inputStream = new FileInputStream(internalFile);
             OutputStream outputStream = resolver.openOutputStream(uri)) {
            byte[] buf = new byte[1024];
            int len;
            while ((len = inputStream.read(buf)) > 0) {
                outputStream.write(buf, 0, len);
            }
            // Built from the relative path, so for subfolder "Album" and name "img" it is
            // Pictures/Album/img followed by getExtension's result.
            file = new File(path, filename + MimeUtils.getExtension(internalFile));
        } catch (Exception ex) {
            ex.printStackTrace();
            errorMsg = ex.toString();
            cancel(true);
        }
    }

    /**
     * Builds an absolute folder under the external storage root, with the optional subfolder below
     * Pictures.
     */
    private void saveLegacy() {
        if (path == null) {
            path = Environment.getExternalStorageDirectory() + File.separator + Environment.DIRECTORY_PICTURES;
        } else {
            path = Environment.getExternalStorageDirectory() + File.separator + Environment.DIRECTORY_PICTURES + File.separator + path;
        }
        File saveDir = new File(path);
        saveDir.mkdirs();

        // Set before the copy starts, so onSaveFail also receives this path when the write fails.
        file = new File(saveDir, filename + MimeUtils.getExtension(internalFile));

        try (InputStream inputStream = new FileInputStream(internalFile);
             OutputStream outputStream = new FileOutputStream(file)) {
            byte[] buf = new byte[1024];
            int len;
            while ((len = inputStream.read(buf)) > 0) {
                outputStream.write(buf, 0, len);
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
                // file is only set once scoped storage writing succeeded
                listener.onSaveFail(file != null ? file.getAbsolutePath() : null, errorMsg);
            }
        });
    }

    @Override
    protected Void doInBackground(Void... voids) {
        // Only one of the two save methods runs, and that method decides what file and path hold
        // afterwards.
        if (isAboveAPI29()) {
            saveScopedStorage();
        } else {
            saveLegacy();
        }
        return null;
    }

    /**
     * Runs only when the task was not cancelled, so one of the save methods has set file. Only the
     * legacy route runs the media scanner, because the MediaStore insert already records the
     * entry.
     */
    @Override
    protected void onPostExecute(Void aVoid) {
        listener.onSaveSuccess(file.getAbsolutePath());
        if (!isAboveAPI29()) {
            MediaScannerConnection.scanFile(weakContext.get(), new String[]{file.getAbsolutePath()}, null, null);
        }
    }

    /**
     * onSaveFail receives the path, or null, plus the error text; onSaveSuccess receives the saved
     * file's absolute path.
     */
    public interface FileSaverListener {
        void onSaveFail(String path, String fail);

        void onSaveSuccess(String path);
    }
}
