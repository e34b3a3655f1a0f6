/*
 * Copies a picked image file on a background thread into a fixed file named custom_wallpaper in
 * the app's private files directory, then tells a listener on the main thread once the copy is
 * done. doInBackground takes the first File argument, copyTempPhoto builds the target path, and
 * copy streams the bytes across. The mCopied flag is set only after a copy that threw no
 * IOException, and it carries that outcome from the worker thread to onPostExecute.
 */
package com.norvenor.revenger.wallpaper.core.task;

import android.content.Context;
import android.os.AsyncTask;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class ParallaxCopyToCacheTask extends AsyncTask<File, Void, Void> {

    private Context mContext;

    public interface CopyToCacheListener {
        void OnCopySuccessful();
    }

    private CopyToCacheListener mListener;
    /**
     * Stays false when the copy fails, so the listener is simply not called; there is no failure
     * callback.
     */
    private boolean mCopied;

    public ParallaxCopyToCacheTask(Context context, CopyToCacheListener listener) {
        this.mContext = context;
        this.mListener = listener;
    }

    private String copy(File tempFile, File outputFile) throws IOException {

        InputStream in = new FileInputStream(tempFile);
        try {
            OutputStream out = new FileOutputStream(outputFile);
            try {
                byte[] buf = new byte[1024];
                int len;
                // Moves the data in 1024-byte chunks until read reports the end of the stream; an
                // existing custom_wallpaper is truncated and overwritten by FileOutputStream.
                while((len=in.read(buf))>0){
                    out.write(buf, 0, len);
                }
            } finally {
                // The nested finally blocks close the output before the input, and the input is
                // still closed if opening the output file throws.
                out.close();
            }
        } finally {
            in.close();
        }
        return outputFile.getAbsolutePath();
    }

    public String copyTempPhoto(File file) throws IOException {
        File outputFile = new File(mContext.getFilesDir(), "custom_wallpaper");
        return copy(file, outputFile);


    }

    @Override
    protected Void doInBackground(File... files) {
        try {
            // Only the first file is used and the returned path is dropped; the caller learns
            // nothing but success through the listener.
            copyTempPhoto(files[0]);
            mCopied = true;
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        super.onPostExecute(aVoid);
        if (mCopied) {
            mListener.OnCopySuccessful();
        }
    }
}
