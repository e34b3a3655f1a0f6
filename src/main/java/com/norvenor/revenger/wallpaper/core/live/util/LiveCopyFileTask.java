/*
 * Copies one file in the background, either to a fixed temp name in app-private storage or to a
 * time-stamped file in an app folder under Pictures, as chosen by the CopyType given to the
 * constructor. doInBackground runs the chosen copy off the main thread and keeps the resulting
 * path in mOutputPath. onPostExecute then reads that path on the main thread to notify the
 * listener. The two public copy methods can also be called directly, and then run synchronously on
 * the caller's thread.
 */
package com.norvenor.revenger.wallpaper.core.live.util;

import android.content.Context;
import android.os.AsyncTask;
import android.text.format.DateFormat;

import com.norvenor.revenger.wallpaper.util.Constants;
import com.norvenor.revenger.wallpaper.util.CopyType;
import com.norvenor.revenger.wallpaper.util.MimeUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Date;

public class LiveCopyFileTask extends AsyncTask<Void,Void,Void> {
    private final String TAG = LiveCopyFileTask.class.getSimpleName();
    private Context mContext;
    private OnCopyFileListener mListener;
    private File mSource;
    private CopyType mType;
    /**
     * Set only by a successful copy in doInBackground, and null otherwise.
     */
    private String mOutputPath;

    public LiveCopyFileTask(Context mContext, File source, CopyType mType, OnCopyFileListener mListener) {
        this.mContext = mContext;
        this.mListener = mListener;
        this.mSource = source;
        this.mType = mType;
    }


    /**
     * Streams src into dst in 1024-byte chunks, truncating any existing dst, and returns dst's
     * absolute path. The nested finally blocks close the output before the input, and they still
     * close the input if the output cannot be opened.
     */
    private String copy(File src, File dst) throws IOException {
        InputStream is = new FileInputStream(src);
        try {
            OutputStream os = new FileOutputStream(dst);
            try {
                byte[] buff = new byte[1024];
                int len;
                // read returns -1 at the end of the stream, which ends the loop.
                while ((len = is.read(buff)) > 0) {
                    os.write(buff, 0, len);
                }
            } finally {
                os.close();
            }


        } finally {
            is.close();
        }

        return dst.getAbsolutePath();
    }

    public String copyTempPhoto(File source) throws IOException {
        // The suffix is the file name's extension, so "/a/img.jpg" gives ".jpg" and the target
        // becomes "photo_temp.jpg"; a name without a dot gives none.
        String extension = MimeUtils.getExtension(source);
        return copy(source, new File(mContext.getFilesDir(), Constants.PHOTO_TEMP_NAME + extension));
    }

    public String savePhotoToExternal(File source) throws IOException {
        File folder = new File("/sdcard/Pictures/");
        // The results of mkdirs are ignored; if the folder still does not exist, opening the
        // output in copy throws an IOException.
        if (!folder.exists()) {
            folder.mkdirs();
        }
        File appFolder = new File(folder, Constants.PHOTO_SAVE_DIR);
        if (!appFolder.exists()) {
            appFolder.mkdirs();
        }
        Date now = new Date();

        String extension = MimeUtils.getExtension(source);
        // The name is the current time as yyyy_MM_dd_HH_mm_ss, with HH the 24-hour field, followed
        // by the same suffix rule as copyTempPhoto.
        String fileName = DateFormat.format("yyyy_MM_dd_HH_mm_ss", now).toString() + extension;
        String path = new File(appFolder, fileName).getAbsolutePath();
        // Two saves in the same second with the same suffix get the same name, so the later one
        // overwrites the earlier.
        copy(source, new File(path));
        return path;
    }


    @Override
    protected Void doInBackground(Void... voids) {
        // A failed copy is only printed. mOutputPath then stays null, and the listener is not
        // called.
        switch (mType) {
            case COPY_TEMP_FILE:
                try {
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
        // Runs on the main thread, only when the copy succeeded.
        if (mOutputPath != null) {
            mListener.OnCopyFileSuccess(mOutputPath);
        }
    }

    public interface OnCopyFileListener {
        void OnCopyFileSuccess(String path);
    }
}
