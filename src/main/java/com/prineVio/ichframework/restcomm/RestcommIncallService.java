package com.prineVio.ichframework.restcomm;

import android.app.Service;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.IBinder;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.prineVio.ichframework.R;
import com.prineVio.ichframework.Utills.LogUtils;
import com.prineVio.ichframework.livehelp.common.AudioCallView;
import com.prineVio.ichframework.livehelp.phone.LiveHelpFragment;

import org.restcomm.android.sdk.RCConnection;
import org.restcomm.android.sdk.RCDevice;

/**
 * The in-call screen, drawn over the other apps while a live-help call rings or runs: the other
 * party (the audio view, or the video view), the call state, and answer/decline for a ringing
 * call or hang-up. Started with the EXTRA_* values; it stops when the call ends.
 */
public class RestcommIncallService extends Service implements RCConnection.ConnectionListener {

    public static final String EXTRA_PEER = "peer";
    public static final String EXTRA_NAME = "name";
    public static final String EXTRA_VIDEO = "video";
    public static final String EXTRA_INCOMING = "incoming";

    private static final String TAG = "RestcommIncallService";
    private static RestcommIncallService instance;

    private WindowManager windowManager;
    private WindowManager.LayoutParams layoutParams;
    private View callView;
    private TextView statusView;
    private RCConnection connection;
    private boolean isVideoCall;

    /**
     * The running in-call screen, or null when no call is shown.
     */
    public static RestcommIncallService getInstance() {
        return instance;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        RestcommService restcomm = RestcommService.getInstance();
        if (connection != null || restcomm == null) {
            // One call at a time; without the device there is nothing to show.
            if (connection == null) {
                stopSelf();
            }
            return START_NOT_STICKY;
        }
        RCDevice device = restcomm.getDevice();
        boolean incoming = intent.getBooleanExtra(EXTRA_INCOMING, false);
        isVideoCall = intent.getBooleanExtra(EXTRA_VIDEO, false);
        connection = incoming ? device.getLiveConnection()
                : device.connect(intent.getStringExtra(EXTRA_PEER), isVideoCall, this);
        if (connection == null) {
            stopSelf();
            return START_NOT_STICKY;
        }
        connection.setListener(this);
        instance = this;
        showCallView(intent.getStringExtra(EXTRA_NAME), incoming);
        LogUtils.LOGD(TAG, (incoming ? "ringing: " : "calling: ") + connection.getPeer());
        return START_NOT_STICKY;
    }

    private void showCallView(String name, boolean incoming) {
        callView = LayoutInflater.from(this).inflate(R.layout.live_help_incall, null);
        statusView = callView.findViewById(R.id.incall_status);
        statusView.setText(incoming ? R.string.livehelp_incoming_call : R.string.livehelp_calling);
        FrameLayout media = callView.findViewById(R.id.incall_media);
        if (isVideoCall) {
            LayoutInflater.from(this).inflate(R.layout.live_help_video, media, true);
        } else {
            AudioCallView audioCallView = new AudioCallView(this);
            media.addView(audioCallView);
            audioCallView.show();
        }
        ((TextView) callView.findViewById(R.id.incall_name)).setText(name);
        callView.findViewById(R.id.incall_answer).setOnClickListener(v -> connection.accept());
        callView.findViewById(R.id.incall_decline).setOnClickListener(v -> connection.reject());
        callView.findViewById(R.id.incall_hangup).setOnClickListener(v -> hangUp());
        showButtons(incoming);

        layoutParams = new WindowManager.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY,
                0, PixelFormat.TRANSLUCENT);
        windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
        windowManager.addView(callView, layoutParams);
    }

    /** Answer and decline while the call rings, hang-up otherwise. */
    private void showButtons(boolean ringing) {
        callView.findViewById(R.id.incall_answer).setVisibility(ringing ? View.VISIBLE : View.GONE);
        callView.findViewById(R.id.incall_decline).setVisibility(ringing ? View.VISIBLE : View.GONE);
        callView.findViewById(R.id.incall_hangup).setVisibility(ringing ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onConnected(RCConnection connection) {
        statusView.setText(R.string.livehelp_in_call);
        showButtons(false);
        // The call takes the camera from the idle screen's preview.
        if (LiveHelpFragment.instance != null) {
            LiveHelpFragment.instance.loadIncallFragment(isVideoCall);
        }
    }

    @Override
    public void onDisconnected(RCConnection connection) {
        LogUtils.LOGD(TAG, "call ended: " + connection.getPeer());
        this.connection = null;
        stopSelf();
    }

    /**
     * Ends the call shown, ringing or running.
     */
    public void hangUp() {
        if (connection != null) {
            connection.disconnect();
        }
    }

    /**
     * Shrinks the call screen to a corner, e.g. when the app goes to the background.
     */
    public void minimiseIfRunning() {
        if (callView == null) {
            return;
        }
        int size = getResources().getDimensionPixelSize(R.dimen.livehelp_minimised_call);
        layoutParams.width = size;
        layoutParams.height = size;
        layoutParams.gravity = Gravity.TOP | Gravity.END;
        windowManager.updateViewLayout(callView, layoutParams);
    }

    @Override
    public void onDestroy() {
        if (connection != null) {
            connection.setListener(null);
            connection.disconnect();
            connection = null;
        }
        if (callView != null) {
            windowManager.removeView(callView);
            callView = null;
        }
        instance = null;
        // Back to the idle screen with its camera preview.
        if (LiveHelpFragment.instance != null) {
            LiveHelpFragment.instance.loadLiveHelpIdle();
        }
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
