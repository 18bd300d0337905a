package com.prineVio.ichframework.video_lobby.models;

import java.util.List;

/**
 * The provider's video lobby: the summary by provider and the entries of all of them.
 */
public class VideoLobbyResponse {

    /**
     * Neither list has a default, so either can be null. Check before iterating.
     */
    private List<LobbySummary> summary;
    private List<Entries> entries;

    public List<LobbySummary> getSummary() {
        return summary;
    }

    public List<Entries> getEntries() {
        return entries;
    }
}
