// Stand-in for the PRDownloader library's error, handed to OnDownloadListener.onError.
package com.downloader;

/**
 * Empty here; PRDownloader's Error tells server errors apart from connection errors.
 */
public class Error {
    Error() {
    }
}
