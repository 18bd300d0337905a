package com.prineVio.ichframework.planofcare.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A person a task names (its creator, assignee or related patient): id and full name. The server
 * sends the id as "_id" or as "id".
 */
public class AssignedTo implements Serializable {

    /**
     * Either key fills _id, so replies that send "id" and replies that send "_id" both parse.
     */
    @SerializedName(value = "_id", alternate = {"id"})
    private String _id;
    private String fullName;

    public String get_id() {
        return _id;
    }

    public void set_id(String _id) {
        this._id = _id;
    }

    public String getFullName() {
        return fullName;
    }

    public void setFullName(String fullName) {
        this.fullName = fullName;
    }
}
