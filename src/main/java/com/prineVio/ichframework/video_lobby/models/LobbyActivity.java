package com.prineVio.ichframework.video_lobby.models;

/**
 * One event of a lobby entry, e.g. the patient's check-in ("checkIn") and its server time.
 */
public class LobbyActivity {

    /**
     * Gson fills these together with their Entries, so the field names are the JSON keys.
     */
    private String type;
    private String time;

    public String getType() {
        return type;
    }

    public String getTime() {
        return time;
    }
}
