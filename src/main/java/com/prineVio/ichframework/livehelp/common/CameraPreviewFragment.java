package com.prineVio.ichframework.livehelp.common;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;

import com.prineVio.ichframework.R;

/**
 * The camera preview of the idle live-help screen: it runs the camera of the host activity (a
 * {@link CameraHostProvider}) while shown.
 */
public class CameraPreviewFragment extends Fragment {

    private CameraHost cameraHost;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FrameLayout preview = new FrameLayout(requireContext());
        preview.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        preview.setBackgroundColor(getResources().getColor(R.color.black));
        if (getActivity() instanceof CameraHostProvider) {
            // Taken in onCreateView, so onResume relies on the view having been created first.
            cameraHost = ((CameraHostProvider) getActivity()).getCameraHost();
        } else {
            // Without a provider no camera runs; the preview only keeps its flag.
            cameraHost = new SimpleCameraHost(requireContext());
        }
        return preview;
    }

    @Override
    public void onResume() {
        super.onResume();
        cameraHost.startPreview();
    }

    @Override
    public void onPause() {
        // Pausing frees the camera, and resuming starts it again.
        stopCameraPreview();
        super.onPause();
    }

    /**
     * Frees the camera, e.g. before a call uses it.
     */
    public void stopCameraPreview() {
        // Null before the first onCreateView.
        if (cameraHost != null) {
            cameraHost.stopPreview();
        }
    }
}
