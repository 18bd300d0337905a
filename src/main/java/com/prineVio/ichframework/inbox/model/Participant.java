/*
 * Gson model for a conversation participant: ids, user name, full name, image URLs, the active
 * flag and the user type. Each setter returns this so calls can be chained, e.g. new
 * Participant().setId("1").setName("x"). There is no setter for active or type, so those come only
 * from the JSON.
 */
package com.prineVio.ichframework.inbox.model;

import com.google.gson.annotations.SerializedName;

public class Participant {

    @SerializedName("imageURL")
    private String url ;
    @SerializedName("aor")
    private String aor ;
    @SerializedName("userName")
    private String userName ;
    @SerializedName("id")
    private String id ;
    @SerializedName("imageURL_small")
    private String urlSmall ;
    @SerializedName("fullName")
    private String name ;
    /**
     * Read from the JSON "active" key and false when the key is absent.
     */
    @SerializedName("active")
    private boolean active;
    @SerializedName("type")
    private String type = null;

    public String getId() {
        return id;
    }

    public Participant setId(String id) {
        this.id = id;
        return this ;
    }

    public String getUserName() {
        return userName;
    }

    public Participant setUserName(String userName) {
        this.userName = userName;
        return this ;
    }

    public String getName() {
        return name;
    }

    public Participant setName(String name) {
        this.name = name;
        return this ;
    }

    public String getUrl() {
        return url;
    }

    public Participant setUrl(String url) {
        this.url = url;
        return this ;
    }

    public String getAor() {
        return aor;
    }

    public Participant setAor(String aor) {
        this.aor = aor;
        return this ;
    }

    public String getUrlSmall() {
        return urlSmall;
    }

    public Participant setUrlSmall(String urlSmall) {
        this.urlSmall = urlSmall;
        return this ;
    }

    public boolean isActive() {
        return active;
    }
    public boolean isPatientType() {
        // Matches "patient" ignoring case; a null type gives false.
        return type != null && type.equalsIgnoreCase("patient");
    }
}
