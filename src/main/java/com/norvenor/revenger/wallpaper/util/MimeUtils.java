/*
 * Derives a file's extension and MIME type from its name alone, without reading its contents.
 */
package com.norvenor.revenger.wallpaper.util;

import android.webkit.MimeTypeMap;

import java.io.File;
import java.util.Locale;

public class MimeUtils {

    /**
     * MIME type from the file name's extension, "application/octet-stream" when it is unknown.
     */
    public static String getFileMime(File file) {
        String extension = getExtension(file);
        String mime = null;
        // length > 1 skips both a name with no extension and one ending in a bare dot, such as
        // "file." which gives ".".
        if (extension.length() > 1) {
            // MimeTypeMap expects the extension without its dot and in lower case, so "clip.MP4"
            // looks up "mp4".
            mime = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension.substring(1).toLowerCase(Locale.US));
        }
        return mime != null ? mime : "application/octet-stream";
    }

    /**
     * The extension with its dot, for example ".mp4"; "" when the name has none.
     */
    public static String getExtension(File file) {
        String name = file.getName();
        // lastIndexOf takes the final dot, so "a.tar.gz" gives ".gz", and a name such as
        // ".nomedia" is treated as all extension.
        int dot = name.lastIndexOf('.');
        return dot >= 0 ? name.substring(dot) : "";
    }
}
