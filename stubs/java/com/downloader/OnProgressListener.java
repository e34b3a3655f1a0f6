// Stand-in for the PRDownloader library's progress listener.
package com.downloader;

public interface OnProgressListener {
    void onProgress(Progress progress);
}
