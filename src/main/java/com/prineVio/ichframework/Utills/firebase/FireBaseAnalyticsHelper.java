package com.prineVio.ichframework.Utills.firebase;

import android.content.Context;

import com.prineVio.ichframework.Utills.LogUtils;

/**
 * Records which screen the user opened. Analytics is not part of this build, so the screen
 * view goes to the log.
 */
public final class FireBaseAnalyticsHelper {

    private static final String TAG = "FireBaseAnalytics";

    /**
     * Static helper only; never instantiated.
     */
    private FireBaseAnalyticsHelper() {
    }

    public static void setScreenView(Context context, String screenName) {
        // Only logged under TAG; the context is not read.
        LogUtils.LOGD(TAG, "screen_view: " + screenName);
    }
}
