// Stand-in for the PRDownloader library, which no registry serves: a small downloader that fetches
// a url into dir/name on a background thread and reports on the main thread.
package com.downloader;

import java.util.ArrayList;
import java.util.List;

public class PRDownloader {
    private static final List<DownloadRequest> sRequests = new ArrayList<>();

    public static DownloadRequestBuilder download(String url, String dirPath, String fileName) {
        return new DownloadRequestBuilder(url, dirPath, fileName);
    }

    public static synchronized void cancelAll() {
        for (DownloadRequest request : sRequests) {
            request.cancel();
        }
        sRequests.clear();
    }

    static synchronized void add(DownloadRequest request) {
        sRequests.add(request);
    }

    static synchronized void remove(DownloadRequest request) {
        sRequests.remove(request);
    }
}
