package com.prineVio.ichframework.Utills;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * Opens a web link outside the app, in whatever the device uses to view it.
 */
public final class ViewCustomTabHelper {

    private static final String TAG = "ViewCustomTabHelper";

    private ViewCustomTabHelper() {
    }

    public static void navigateToCustomTab(Context context, String url) {
        LogUtils.LOGD(TAG, "open " + url);
        // Throws ActivityNotFoundException when nothing on the device can open the URL.
        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }
}
