package com.prineVio.ichframework.livehelp.common;

/**
 * The device camera the live-help screen previews before a call; a call takes it over, so the
 * preview is stopped while one runs.
 */
public interface CameraHost {

    void startPreview();

    /**
     * May be called twice in a row: on pause and before a call.
     */
    void stopPreview();

    boolean isPreviewing();
}
