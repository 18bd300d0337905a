package com.prineVio.ichframework.video_lobby.models;

/**
 * One provider's line of the lobby summary: who, and how many patients wait for them.
 */
public class LobbySummary {

    private String id;
    private String name;
    /**
     * The count is kept as the string it was set to. It must be parsed before any sum or
     * comparison.
     */
    private String count;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCount() {
        return count;
    }

    public void setCount(String count) {
        this.count = count;
    }
}
