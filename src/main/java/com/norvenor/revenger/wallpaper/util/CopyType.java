/*
 * Picks where CopyFileAsynctask writes: the temp file or external pictures.
 */
package com.norvenor.revenger.wallpaper.util;

public enum CopyType {
    COPY_TEMP_FILE,
    COPY_TO_SDCARD
}
