/*
 * Hosts the video lobby as a full-screen, top-aligned dialog with a transparent window background.
 * When its view is created, it places a new VideoLobbyListFragment into the list container as a
 * child fragment. It also wires a menu icon that shows or hides that container and a cancel icon
 * that dismisses the dialog. Child fragments go through FragmentUtils into a container id inside
 * this fragment's layout.
 */
package com.prineVio.ichframework.video_lobby.fragments;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.prineVio.ichframework.R;
import com.prineVio.ichframework.Utills.FragmentUtils;

public class VideoLobbyDialogFragment extends DialogFragment {
    private ImageView ivCancel;
    private ImageView imgMenu;
    private FrameLayout videoLobbyContainer;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.video_lobby_dialog_view,container,false);

        addVideoLobbyFragment(new VideoLobbyListFragment());

        ivCancel = view.findViewById(R.id.ivCancel);
        imgMenu = view.findViewById(R.id.imgMenu);
        imgMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleView();
            }
        });
        ivCancel.setOnClickListener(v -> dismiss());
        videoLobbyContainer = view.findViewById(R.id.videoLobbyListLayout);

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        WindowManager.LayoutParams layoutParams;
        Dialog dialog = getDialog();

        // Window size is set in onStart because the dialog's window is available by then.
        // MATCH_PARENT on both sides with TOP gravity makes it fill the screen, and the
        // transparent background drawable leaves only the inflated layout visible.
        if (dialog != null) {
            layoutParams = new WindowManager.LayoutParams();
            // copyFrom keeps the window's existing attributes, so only width, height and gravity
            // change.
            layoutParams.copyFrom(dialog.getWindow().getAttributes());
            layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
            layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
            layoutParams.gravity = Gravity.TOP;
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.getWindow().setAttributes(layoutParams);
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    private void addVideoLobbyFragment(Fragment fragment){
        FragmentUtils.replaceChildFragmentWithoutStack(this,fragment, R.id.videoLobbyListLayout);
    }

    private void addCallFragment(Fragment fragment){
        FragmentUtils.replaceChildFragmentWithoutStack(this, fragment, R.id.videoLobbyCallLayout);
    }

    /**
     * Flips the list container between VISIBLE and GONE; GONE also gives up its layout space,
     * unlike INVISIBLE.
     */
    private void toggleView() {
        if (videoLobbyContainer.getVisibility() == View.VISIBLE) {
            videoLobbyContainer.setVisibility(View.GONE);
        } else {
            videoLobbyContainer.setVisibility(View.VISIBLE);
        }
    }

}
