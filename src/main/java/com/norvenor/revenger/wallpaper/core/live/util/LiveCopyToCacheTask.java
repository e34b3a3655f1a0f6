/*
 * The background copy sets mCopied, which onPostExecute reads on the main thread to decide whether
 * to call the listener. execute must be given at least one file, since only files[0] is used.
 */
package com.norvenor.revenger.wallpaper.core.live.util;

import android.content.Context;
import android.os.AsyncTask;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Copies the first given file over the fixed live cache file in app storage, then, when the copy
 * succeeded, notifies the listener on the main thread.
 */
public class LiveCopyToCacheTask extends AsyncTask<File, Void, Void> {
    private Context mContext;
    private CopyToCacheListener mListener;
    /**
     * False until a copy completes and never reset, which matches AsyncTask running only once per
     * instance.
     */
    private boolean mCopied;

    public LiveCopyToCacheTask(Context mContext, CopyToCacheListener mListener) {
        this.mContext = mContext;
        this.mListener = mListener;
    }

    /**
     * Same chunked copy as in LiveCopyFileTask: it overwrites dst and closes both streams, output
     * first.
     */
    private String copy(File src, File dst) throws IOException {
        InputStream is = new FileInputStream(src);
        try {
            OutputStream os = new FileOutputStream(dst);
            try {
                byte[] buff = new byte[1024];
                int len;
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
        // The name is fixed, so each run replaces whatever an earlier run left in the cache file.
        return copy(source, new File(mContext.getFilesDir(), LiveConstants.LIVE_CACHE_FILE));
    }

    @Override
    protected Void doInBackground(File... files) {
        try {
            copyTempPhoto(files[0]);
            // Reached only after copy returns, so a failure partway through leaves mCopied false.
            mCopied = true;
        } catch (IOException e) {
            e.printStackTrace();
        }

        return null;
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        super.onPostExecute(aVoid);
        // Called only when the copy succeeded; failures are only printed.
        if (mCopied) {
            mListener.OnCopySuccessful();
        }
    }

    public interface CopyToCacheListener {
        void OnCopySuccessful();
    }
}
