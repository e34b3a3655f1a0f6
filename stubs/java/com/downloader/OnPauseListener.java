// Stand-in for the PRDownloader library's pause listener.
package com.downloader;

public interface OnPauseListener {
    void onPause();
}
