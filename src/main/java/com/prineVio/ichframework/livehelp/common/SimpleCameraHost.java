package com.prineVio.ichframework.livehelp.common;

import android.content.Context;

import com.prineVio.ichframework.Utills.LogUtils;

/**
 * Stand-in for the device camera (a device, not present here): it only keeps whether the preview
 * runs.
 */
public class SimpleCameraHost implements CameraHost {

    private static final String TAG = "SimpleCameraHost";
    private final Context context;
    /**
     * The only state: no camera is opened, and start and stop just set this flag.
     */
    private boolean previewing;

    public SimpleCameraHost(Context context) {
        this.context = context;
    }

    @Override
    public void startPreview() {
        previewing = true;
        // The context is used only for this log line.
        LogUtils.LOGD(TAG, "preview started for " + context.getClass().getSimpleName());
    }

    @Override
    public void stopPreview() {
        previewing = false;
        LogUtils.LOGD(TAG, "preview stopped");
    }

    @Override
    public boolean isPreviewing() {
        return previewing;
    }
}
