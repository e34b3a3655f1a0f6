// Stand-in for the PRDownloader library's cancel listener.
package com.downloader;

public interface OnCancelListener {
    void onCancel();
}
