package com.prineVio.ichframework.inbox.viewmodel;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Gson model for a person offered in the advanced filter's To and From fields; kept inside the
 * saved {@link com.prineVio.ichframework.inbox.model.AdvanceFilter}.
 */
public class User implements Serializable {

    /**
     * The JSON keys "id" and "fullName" fill these fields. Renaming a field does not change the
     * key it is read from.
     */
    @SerializedName("id")
    private String id;
    @SerializedName("fullName")
    private String fullName;

    public String getId() {
        return id;
    }

    public String getFullName() {
        return fullName;
    }
}
