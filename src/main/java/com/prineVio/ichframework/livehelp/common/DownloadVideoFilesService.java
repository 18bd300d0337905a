package com.prineVio.ichframework.livehelp.common;

import android.net.Uri;

/**
 * Names the video files the live-help settings point to when they are downloaded.
 */
public final class DownloadVideoFilesService {

    private DownloadVideoFilesService() {
    }

    /**
     * The file name of a download URL: its last path segment without the query, e.g.
     * "https://media.example/asset/Busy.mp4?sv=1" gives "Busy.mp4".
     */
    public static String getFileName(String url) {
        return Uri.parse(url).getLastPathSegment();
    }
}
