package com.prineVio.ichframework.Utills;

import android.util.Log;

/**
 * The framework's logging: debug, info and error lines under a tag.
 */
public final class LogUtils {

    private LogUtils() {
    }

    public static void LOGD(String tag, String message) {
        // String.valueOf turns a null message into "null", which Log would otherwise refuse.
        Log.d(tag, String.valueOf(message));
    }

    public static void LOGI(String tag, String message) {
        Log.i(tag, String.valueOf(message));
    }

    public static void LOGE(String tag, String message) {
        Log.e(tag, String.valueOf(message));
    }
}
