package com.prineVio.ichframework.video_lobby.video;

import android.content.Context;
import android.widget.Toast;

import com.google.gson.Gson;
import com.prineVio.ichframework.R;
import com.prineVio.ichframework.Utills.Constants;
import com.prineVio.ichframework.db.UserPreference;
import com.prineVio.ichframework.network.VideoLobbyWebService;
import com.prineVio.ichframework.restcomm.RestcommIncallService;
import com.prineVio.ichframework.restcomm.RestcommService;
import com.prineVio.ichframework.restcomm.RestcommUtils;
import com.prineVio.ichframework.video_lobby.VideoLobbyConstants;
import com.prineVio.ichframework.video_lobby.models.Entries;

import org.json.JSONObject;
import org.restcomm.android.sdk.RCConnection;

/**
 * The video call of one lobby entry: the provider starts it (the entry goes on board and the
 * server gives it its meeting), and either side joins the meeting's call.
 */
public class VideoLobbyCallManager {

    /** Told of the entry as the server has it after the call started. */
    public interface OnLobbyUpdateListener {
        void onLobbyUpdated(Entries entries);
    }

    private final Context context;
    private final Entries entries;
    private final OnLobbyUpdateListener listener;

    public VideoLobbyCallManager(Context context, Entries entries, OnLobbyUpdateListener listener) {
        this.context = context;
        this.entries = entries;
        this.listener = listener;
    }

    /**
     * The provider starts the visit: sets the entry on board, then calls into its meeting.
     */
    public void startCall() {
        // The route takes the entry's id first and then the signed-in user's id.
        String route = String.format(context.getString(R.string.route_video_lobby_status), entries.get_id(),
                UserPreference.getUserId(context));
        VideoLobbyWebService.destroy();
        VideoLobbyWebService.getInstance(context).putVideoLobbyStatus(true, json -> {
            JSONObject message = json == null ? null : json.optJSONObject(Constants.MESSAGE_KEY);
            // Only success 1 with a message object goes on. Any other answer ends quietly: no
            // listener update and no call.
            if (message == null || json.optInt(Constants.SUCCESS_KEY) != 1) {
                return;
            }
            // The message is the entry as the server has it after going on board, including its
            // meeting id. The call uses this copy, not this.entries.
            Entries onBoard = new Gson().fromJson(message.toString(), Entries.class);
            if (listener != null) {
                listener.onLobbyUpdated(onBoard);
            }
            // A new manager on the updated entry makes joinCall dial the server's meeting id. As
            // provider, the call shows the patient's name.
            new VideoLobbyCallManager(context, onBoard, listener).joinCall(true);
        }, route, VideoLobbyConstants.STATUS_ONBOARD);
    }

    /**
     * Calls into the entry's meeting; the call shows the other side's name.
     */
    public void joinCall(boolean isProvider) {
        // The peer is the meeting id, not a person. Only the name shown depends on the side.
        RestcommUtils.makeCall(entries.getMeetingId(),
                isProvider ? entries.getPatientName() : entries.getProviderName(), true, context);
    }

    /**
     * Tells the patient who checked in that the provider will start the call.
     */
    public void showCheckedInScreen() {
        Toast.makeText(context, R.string.video_lobby_waiting_for_provider, Toast.LENGTH_LONG).show();
    }

    /**
     * The patient joins the call the provider started.
     */
    public void joinLobbyCheckedInCallSilently() {
        joinCall(false);
    }

    /**
     * Hangs up the running call when it is this entry's meeting.
     */
    public static void stopCallSilentlyIfRunning(Entries entries) {
        RestcommService restcomm = RestcommService.getInstance();
        // With no running service or no live connection there is nothing to hang up.
        RCConnection live = restcomm == null ? null : restcomm.getDevice().getLiveConnection();
        if (RestcommIncallService.getInstance() != null && live != null
                && live.getPeer().equals(entries.getMeetingId())) {
            RestcommIncallService.getInstance().hangUp();
        }
    }
}
