package com.prineVio.ichframework.restcomm;

import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.prineVio.ichframework.R;

/**
 * Starts live-help calls from any screen.
 */
public final class RestcommUtils {

    private RestcommUtils() {
    }

    /**
     * Calls the peer (a SIP address or number) on the live-help device and opens the in-call
     * screen; while live help is not running it only says so.
     */
    public static void makeCall(String peer, String name, boolean isVideo, Context context) {
        // Without the running service there is no device to call on, so no in-call screen is
        // started.
        if (RestcommService.getInstance() == null) {
            Toast.makeText(context, R.string.status_not_connected, Toast.LENGTH_SHORT).show();
            return;
        }
        Intent intent = new Intent(context, RestcommIncallService.class);
        // Sends EXTRA_PEER and no EXTRA_INCOMING, the reverse of RestcommService's path for
        // arriving calls.
        intent.putExtra(RestcommIncallService.EXTRA_PEER, peer);
        intent.putExtra(RestcommIncallService.EXTRA_NAME, name);
        intent.putExtra(RestcommIncallService.EXTRA_VIDEO, isVideo);
        context.startService(intent);
    }
}
