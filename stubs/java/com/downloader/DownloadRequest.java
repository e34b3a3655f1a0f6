// Stand-in for the PRDownloader library's request: downloads with HttpURLConnection on its own
// thread into dir/name (through a ".part" file, so dir/name exists only when complete) and posts
// start, progress, completion, errors and cancel to the main thread. Nothing pauses it.
package com.downloader;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class DownloadRequest {
    private static final long PROGRESS_STEP = 64 * 1024;
    private final String mUrl;
    private final String mDirPath;
    private final String mFileName;
    private OnStartOrResumeListener mOnStartOrResumeListener;
    private OnCancelListener mOnCancelListener;
    private OnProgressListener mOnProgressListener;
    private OnDownloadListener mOnDownloadListener;
    private volatile boolean mCancelled;

    DownloadRequest(String url, String dirPath, String fileName) {
        mUrl = url;
        mDirPath = dirPath;
        mFileName = fileName;
    }

    public DownloadRequest setOnStartOrResumeListener(OnStartOrResumeListener listener) {
        mOnStartOrResumeListener = listener;
        return this;
    }

    /**
     * The listener is dropped and nothing here ever pauses, while PRDownloader can pause a request
     * through PRDownloader.pause and tells this listener.
     */
    public DownloadRequest setOnPauseListener(OnPauseListener listener) {
        return this;
    }

    public DownloadRequest setOnCancelListener(OnCancelListener listener) {
        mOnCancelListener = listener;
        return this;
    }

    public DownloadRequest setOnProgressListener(OnProgressListener listener) {
        mOnProgressListener = listener;
        return this;
    }

    /**
     * Returns nothing here, while PRDownloader's start returns the download id used to pause,
     * resume or cancel it.
     */
    public void start(OnDownloadListener listener) {
        mOnDownloadListener = listener;
        PRDownloader.add(this);
        new Thread(new Runnable() {
            @Override
            public void run() {
                download();
            }
        }).start();
    }

    void cancel() {
        mCancelled = true;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (mOnCancelListener != null) mOnCancelListener.onCancel();
            }
        });
    }

    /** Runs the callback on the main thread unless the request has been cancelled by then. */
    private void post(final Runnable callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (!mCancelled) callback.run();
            }
        });
    }

    private void postProgress(final long currentBytes, final long totalBytes) {
        if (mOnProgressListener == null) return;
        post(new Runnable() {
            @Override
            public void run() {
                mOnProgressListener.onProgress(new Progress(currentBytes, totalBytes));
            }
        });
    }

    private void download() {
        File part = new File(mDirPath, mFileName + ".part");
        HttpURLConnection connection = null;
        try {
            if (mOnStartOrResumeListener != null) {
                post(new Runnable() {
                    @Override
                    public void run() {
                        mOnStartOrResumeListener.onStartOrResume();
                    }
                });
            }
            connection = (HttpURLConnection) new URL(mUrl).openConnection();
            int code = connection.getResponseCode();
            if (code < 200 || code > 299) throw new IOException("HTTP " + code);
            long total = connection.getContentLength();
            new File(mDirPath).mkdirs();
            long current = 0;
            long posted = 0;
            InputStream in = connection.getInputStream();
            // Each run starts from byte zero and overwrites any earlier part file, unlike
            // PRDownloader, which can resume a partial download.
            OutputStream out = new FileOutputStream(part);
            try {
                byte[] buffer = new byte[8192];
                int n;
                while (!mCancelled && (n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                    current += n;
                    if (current - posted >= PROGRESS_STEP) {
                        posted = current;
                        postProgress(current, total);
                    }
                }
            } finally {
                out.close();
                in.close();
            }
            if (mCancelled) {
                part.delete();
                return;
            }
            postProgress(current, total);
            if (!part.renameTo(new File(mDirPath, mFileName))) throw new IOException("rename failed");
            post(new Runnable() {
                @Override
                public void run() {
                    mOnDownloadListener.onDownloadComplete();
                }
            });
        } catch (IOException e) {
            part.delete();
            post(new Runnable() {
                @Override
                public void run() {
                    mOnDownloadListener.onError(new Error());
                }
            });
        } finally {
            if (connection != null) connection.disconnect();
            PRDownloader.remove(this);
        }
    }
}
