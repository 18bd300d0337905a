/*
 * Hosts the video lobby list fragment in a full-screen window, in landscape on tablets and
 * portrait otherwise. While the activity is alive it listens for a "VIDEO_LOBBY_FINISH_ACTION"
 * broadcast. When that broadcast arrives, the activity returns result code 430 with the
 * broadcast's patient id and finishes. The receiver is registered in onCreate and unregistered in
 * onDestroy.
 */
package com.prineVio.ichframework.video_lobby.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.WindowManager;

import androidx.fragment.app.Fragment;

import com.prineVio.ichframework.BaseFrameworkActivity;
import com.prineVio.ichframework.R;
import com.prineVio.ichframework.Utills.FragmentUtils;
import com.prineVio.ichframework.Utills.Utility;
import com.prineVio.ichframework.Utills.Utils;
import com.prineVio.ichframework.video_lobby.fragments.VideoLobbyListFragment;

import java.util.Objects;

public class VideoLobbyActivity extends BaseFrameworkActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Theme and orientation are set before super.onCreate, and the full-screen flag before
        // setContentView, so both are in place when the window content is built.
        setOrientation();
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.video_lobby_activity_view);
        registerBroadcastReceiver();
        addVideoLobbyFragment(new VideoLobbyListFragment());
    }

    private void addVideoLobbyFragment(Fragment videoLobbyListFragment) {
        FragmentUtils.replaceFragmentWithoutStack2(this, videoLobbyListFragment, R.id.videoLobbyContainer);
    }

    private void setOrientation() {
        // Both branches apply BaseTheme; only the requested orientation differs.
        if (Utils.isTablet(this)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
            super.setTheme(R.style.BaseTheme);
        } else {
            super.setTheme(R.style.BaseTheme);
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    private void registerBroadcastReceiver() {
        Utility.registerVideoLobbyBroadcastListener(this, broadcastReceiver);
    }

    private void unregisterBroadcastReceiver() {
        Utility.unregisterBroadcast(this, broadcastReceiver);
    }

    private void finishVideoLobby(String patId) {
        Intent intent = new Intent();
        intent.putExtra(Utility.KEY_PAT_ID, patId);
        // The caller has to check for result code 430; the patient id travels under KEY_PAT_ID.
        setResult(430, intent);
        finish();
    }

    private final BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // requireNonNull throws if a broadcast arrives without an action; the action match
            // ignores case.
            if (Objects.requireNonNull(intent.getAction()).equalsIgnoreCase("VIDEO_LOBBY_FINISH_ACTION")) {
                String patId = intent.getStringExtra(Utility.KEY_PAT_ID);
                finishVideoLobby(patId);
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering here stops finish broadcasts from reaching the destroyed activity.
        unregisterBroadcastReceiver();
    }
}
