package com.prineVio.ichframework.Utills;

import android.net.Uri;
import android.webkit.MimeTypeMap;

import java.io.File;

/**
 * File helpers for downloaded attachments: the file name a URL is saved under and a file's MIME
 * type.
 */
public final class FileUtils {

    private FileUtils() {
    }

    /** The MIME type guessed from the file's extension; the wildcard type when unknown. */
    public static String getMimeType(File file) {
        String name = file.getName();
        // Only the text after the last dot counts, so "a.tar.gz" gives "gz". It is lower-cased so
        // "PDF" matches.
        int dot = name.lastIndexOf('.');
        String type = dot < 0 ? null
                : MimeTypeMap.getSingleton().getMimeTypeFromExtension(name.substring(dot + 1).toLowerCase());
        return type == null ? "*/*" : type;
    }

    /** The file name at the end of the URL's path, without its query. */
    public static String getName(String url) {
        // Null when the URL's path has no segment, such as a bare host.
        return Uri.parse(url).getLastPathSegment();
    }
}
