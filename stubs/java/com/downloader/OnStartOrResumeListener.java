// Stand-in for the PRDownloader library's start listener.
package com.downloader;

public interface OnStartOrResumeListener {
    void onStartOrResume();
}
