/*
 * Copies a photo file off the main thread to one of two places, chosen by CopyType: a fixed temp
 * file in app-private storage, or a file named by the time under a folder in the external pictures
 * directory. Both targets go through one shared byte-copy routine. The background step stores the
 * written path in mOutputPath, and the main-thread step afterwards hands it to the listener, only
 * if the copy succeeded.
 */
package com.norvenor.revenger.wallpaper.util;

import android.content.Context;
import android.os.AsyncTask;
import android.text.format.DateFormat;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Date;

public class CopyFileAsynctask extends AsyncTask<Void, Void, Void> {

    private final String TAG = CopyFileAsynctask.class.getSimpleName();
    private Context mContext;
    private OnCopyFileListener mListener;
    private File mSource;
    private CopyType mType;
    /**
     * Set in doInBackground only when a copy finishes without an IOException; it is read
     * afterwards in onPostExecute.
     */
    private String mOutputPath;

    public CopyFileAsynctask(Context context, File source, CopyType type, OnCopyFileListener listener) {
        mContext = context;
        mListener = listener;
        mSource = source;
        mType = type;
    }

    /**
     * Streams the source to the target in 1 KB chunks, replacing any existing target. Both streams
     * are closed by try-with-resources even when a read or write throws. It returns the target's
     * absolute path.
     */
    private String copy(File sourceLocation,
                        File targetLocation) throws IOException {
        try (InputStream in = new FileInputStream(sourceLocation)) {
            try (OutputStream out = new FileOutputStream(targetLocation)) {
                byte[] buf = new byte[1024];
                int len;
                while ((len = in.read(buf)) > 0) {
                    out.write(buf, 0, len);
                }
            }
        }
        return targetLocation.getAbsolutePath();
    }

    /**
     * The name never changes, so each call replaces the temp copy left by the last one.
     */
    public String copyTempPhoto(File sourceLocation) throws IOException {
        File newFile = new File(mContext.getFilesDir(), Constants.PHOTO_TEMP_NAME + ".jpg");
        return copy(sourceLocation, newFile);
    }

    public String savePhotoToExternal(File sourceLocation) throws IOException {
        // Creates the pictures folder and the app's subfolder when either is missing.
        File picturesDir = new File("/sdcard/Pictures");
        if (!picturesDir.exists()) {
            picturesDir.mkdirs();
        }

        File appDir = new File(picturesDir, Constants.PHOTO_SAVE_DIR);
        if (!appDir.exists()) {
            appDir.mkdirs();
        }

        // The name is the local time down to the second, so two saves within one second get the
        // same name and the later one replaces the earlier.
        CharSequence date = DateFormat.format("yyyy_MM_dd_HH_mm_ss", new Date());
        String fileName = date.toString() + ".jpg";
        final String imagePath = new File(appDir, fileName).getAbsolutePath();

        File image = new File(imagePath);
        copy(sourceLocation, image);
        return imagePath;
    }


    @Override
    protected Void doInBackground(Void... voids) {
        switch (mType) {
            case COPY_TEMP_FILE:
                try {
                    // On an IOException the trace is printed and mOutputPath stays null, which
                    // suppresses the listener call.
                    mOutputPath = copyTempPhoto(mSource);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                break;
            case COPY_TO_SDCARD:
                try {
                    mOutputPath = savePhotoToExternal(mSource);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                break;
        }
        return null;
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        super.onPostExecute(aVoid);
        // If the copy threw, mOutputPath is still null and the listener is not called.
        if (mOutputPath != null) {
            mListener.OnCopyFileSuccess(mOutputPath);
        }
    }

    /**
     * There is only a success callback, so a caller gets no signal when a copy fails.
     */
    public interface OnCopyFileListener {
        void OnCopyFileSuccess(String path);
    }
}
