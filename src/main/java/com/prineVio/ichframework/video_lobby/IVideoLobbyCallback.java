/*
 * Click callbacks from a lobby row's buttons, each receiving that row's Entries object.
 */
package com.prineVio.ichframework.video_lobby;

import com.prineVio.ichframework.video_lobby.models.Entries;

public interface IVideoLobbyCallback {
    public void onStartCallListener(Entries entries);

    public void onMdRequestCheckInListener(Entries entries);

    public void onCancelListener(Entries entries);

    public void onMarkAsCompletedListener(Entries entries);
}
