package com.prineVio.ichframework.video_lobby.callback;

import com.prineVio.ichframework.video_lobby.models.Entries;

/**
 * Callback for patient-side lobby actions; each method receives the lobby entry the user acted on.
 */
public interface IPatientVideoLobbyCallback {

    /**
     * The on cancel listener.
     *
     * @param record the record
     */
    void onCancelListener(Entries record);

    /**
     * This method work as a MD checkIn status
     *
     * @param record: the entries
     */
    void onCheckInListener(Entries record);


    /**
     * This method work as a MD call start to Patient
     *
     * @param record physician video lobby model
     */
    void onCallListener(Entries record);
}
