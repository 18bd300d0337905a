/*
 * Hosts the live help screen. When its view is created it stores itself in the static instance
 * field, then on the UI thread places a camera preview in its own child container and the phone or
 * tablet idle content in the parent manager's container. loadIncallFragment stops and removes the
 * preview, then passes an isVideoCall bundle to loadInCallFragment. Activity results are passed on
 * to its child fragments.
 */
package com.prineVio.ichframework.livehelp.phone;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.prineVio.ichframework.R;
import com.prineVio.ichframework.Utills.Utils;
import com.prineVio.ichframework.livehelp.common.CameraPreviewFragment;
import com.prineVio.ichframework.livehelp.tablet.LiveHelpContentTabletFragment;

import java.util.List;

/**
 * This fragment will be loaded to show the camera preview and manage the camerapreview and livehelp idle screens
 */

public class LiveHelpFragment extends Fragment {

    private CameraPreviewFragment cameraPreviewFragment;
    /**
     * Set in onCreateView and cleared in onDestroy, so it is null before the first view is created
     * and after the fragment is destroyed.
     */
    public static LiveHelpFragment instance = null;
    private Fragment liveHelpContentFragment=null;
    public final static String TAG  = LiveHelpFragment.class.getSimpleName();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        instance = LiveHelpFragment.this;
        View view=null;
        view = inflater.inflate(R.layout.live_help_fragment, container, false);
        loadLiveHelpIdle();
        return view;
    }

    public void loadLiveHelpIdle(){
        // Needs an attached activity. The preview is placed before the idle content.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                loadCameraPreviewFragment();
                loadLiveHelpContentFragment();
            }
        });
    }

    /**
     * Creating camera preview and adding to the layout
     */
    public void loadCameraPreviewFragment() {
        cameraPreviewFragment = new CameraPreviewFragment();
        FragmentTransaction fragmentTransaction1 = getChildFragmentManager().beginTransaction();
        // The replace is added to the child back stack, so popping it reverses the replace and
        // removes the preview.
        fragmentTransaction1.addToBackStack(null);
        fragmentTransaction1.replace(R.id.camera_preview_linearlayout, cameraPreviewFragment).commitAllowingStateLoss();
    }

    /**
     * removing camera preview from the layout
     */

    public void removeCameraPreviewFragment(){
        // The null check and the reset below make repeat calls do nothing, so the preview is
        // stopped only once.
        if(cameraPreviewFragment!=null){
            cameraPreviewFragment.stopCameraPreview();
            getChildFragmentManager().beginTransaction().remove(cameraPreviewFragment).commitAllowingStateLoss();
            cameraPreviewFragment=null;
        }
    }

    /**
     * Call this for populating Audio/Video in call fragment
     *
     * */
    public void loadIncallFragment(final boolean isVideoCall){
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Bundle bundle = new Bundle();
                // The boolean is boxed and stored as a Serializable under "isVideoCall".
                bundle.putSerializable("isVideoCall", isVideoCall);
                // The preview is stopped and removed before the in-call content is loaded.
                removeCameraPreviewFragment();
                loadInCallFragment(bundle);
            }
        });
    }

    public void loadInCallFragment(Bundle bundle){
    }


    protected void loadLiveHelpContentFragment() {
        // Tablets get the tablet content class, but both kinds are registered under the phone
        // fragment's TAG, so a lookup by that tag finds either one.
        if (Utils.isTablet(getActivity())) {
            liveHelpContentFragment = new LiveHelpContentTabletFragment();
        } else {
            liveHelpContentFragment = new LiveHelpContentPhoneFragment();
        }
        // This uses the parent fragment manager, not the child one, so the content is placed in
        // the host's container. commitAllowingStateLoss lets it run even after the host state has been saved.
        FragmentTransaction fragmentTransaction1 = getFragmentManager().beginTransaction();
        fragmentTransaction1.replace(R.id.live_help_content_layout,liveHelpContentFragment, LiveHelpContentPhoneFragment.TAG);
        fragmentTransaction1.commitAllowingStateLoss();
    }


    @Override
    public void onDestroy() {
        instance = null;
        super.onDestroy();
        System.gc();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only the child fragment manager is searched. The idle content was added through
        // getFragmentManager, so it is not among these children.
        if ((resultCode == Activity.RESULT_CANCELED || resultCode == Activity.RESULT_OK) && (data != null)) {
            List<Fragment> fragments = getChildFragmentManager().getFragments();
            if (fragments != null) {
                for (Fragment fragment : fragments) {
                    if (fragment != null) {
                        fragment.onActivityResult(requestCode, resultCode, data);
                    }
                }
            }
        }
    }
}
