/*
 * Holds a callee's id, names, aor and picture links, filled through setters; only the id has a
 * getter here.
 */
package com.prineVio.ichframework.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A person to call: built from a patient or message participant and handed to the dial dialog
 * in a Bundle, hence Serializable.
 */
public class CommunityUser implements Serializable {

    @SerializedName("id")
    private String id;
    @SerializedName("fullName")
    private String fullName;
    @SerializedName("userName")
    private String userName;
    @SerializedName("aor")
    private String aor;
    /**
     * The JSON key imageURL maps to the field imageUrl, so Gson uses the key as written in the
     * annotation, not the field name.
     */
    @SerializedName("imageURL")
    private String imageUrl;
    /**
     * The small picture's field keeps the key's own spelling.
     */
    @SerializedName("imageURL_small")
    private String imageURL_small;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setFullName(String fullName) {
        this.fullName = fullName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setAor(String aor) {
        this.aor = aor;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setImageURL_small(String imageURL_small) {
        this.imageURL_small = imageURL_small;
    }
}
