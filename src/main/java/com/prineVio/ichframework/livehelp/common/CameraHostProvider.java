package com.prineVio.ichframework.livehelp.common;

/**
 * An activity that hands its camera to the live-help camera preview.
 */
public interface CameraHostProvider {

    /**
     * Asked each time the preview view is created.
     */
    CameraHost getCameraHost();
}
