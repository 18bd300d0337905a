package com.prineVio.ichframework.Utills;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * Plays a module's training video in the device's video player.
 */
public class ModuleTutorialUtils {

    private static final String TAG = "ModuleTutorialUtils";

    /**
     * Opens the training video at the address name for the module with this tag; nothing opens
     * when no player is installed.
     */
    public void startTrainingVideo(Context ctx, String name, int moduleId) {
        // moduleId appears only in this log line.
        LogUtils.LOGD(TAG, "training video of module " + moduleId + ": " + name);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // Data and type are set in one call, because setData clears the type and setType clears
        // the data.
        intent.setDataAndType(Uri.parse(name), "video/*");
        try {
            ctx.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // With no app for video, only this line is logged and nothing else happens.
            LogUtils.LOGE(TAG, "startTrainingVideo() no player: " + e.getMessage());
        }
    }
}
