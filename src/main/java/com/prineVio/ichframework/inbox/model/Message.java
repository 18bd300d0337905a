/*
 * Gson model for one inbox message, with each field filled from the JSON key named in its
 * annotation. The status text drives isRead, and getFromName(currentUserName) shows the current
 * user's own messages as "Me". MessageThread extends this class, which is why several accessors
 * are protected.
 */
package com.prineVio.ichframework.inbox.model;

import com.google.gson.annotations.SerializedName;

public class Message {

    @SerializedName("id")
    private String id = null;
    /**
     * The JSON "commentCount" key fills count, which stays 0 when the key is absent.
     */
    @SerializedName("commentCount")
    private int count;
    @SerializedName("created")
    private String createdDate = null;
    @SerializedName("modified")
    private String modifiedDate = null;
    @SerializedName("subject")
    private String subject = null;

    @SerializedName("from")
    private String from = null;
    @SerializedName("fromName")
    private String fromName = null;

    @SerializedName("fromAOR")
    private String fromAOR = null;
    public boolean isRead(){
        // A null status counts as unread; the comparison ignores case, so "READ" is read and
        // "Unread" is not.
        return status == null ? false : status.equalsIgnoreCase("Read");
    }
    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    @SerializedName("message")
    private String message = null;


    @SerializedName("fromImage")
    private String fromImage = null;
    @SerializedName("status")
    private String status ;

    /**
     * Protected accessors can be reached only from subclasses and this package.
     */
    protected int getCount() {
        return this.count;
    }

    protected void setCount(int count) {
        this.count = count;
    }

    public String getId() {
        return this.id;
    }

    public void setId(String id) {
        this.id = id;
    }

    protected String getModifiedDate() {
        return this.modifiedDate;
    }

    protected void setModifiedDate(String modifiedDate) {
        this.modifiedDate = modifiedDate;
    }

    public String getCreatedDate() {
        return this.createdDate;
    }



    public void setCreatedDate(String createdDate) {
        this.createdDate = createdDate;
    }

    protected String getStatus() {
        return this.status;
    }

    protected void setStatus(String status) {
        this.status = status;
    }

    protected String getSubject() {
        return this.subject;
    }

    protected void setSubject(String subject) {
        this.subject = subject;
    }

    protected String getFromImage() {
        return this.fromImage;
    }

    protected void setFromImage(String fromImage) {
        this.fromImage = fromImage;
    }

    /**
     * Compares the sender id to currentUserName ignoring case, e.g. from "user1" against "USER1"
     * gives "Me", otherwise fromName; from must be non-null or this throws NullPointerException.
     */
    public String getFromName(String currentUserName) {
          return from.equalsIgnoreCase(currentUserName) ? "Me" : fromName;
    }

    public String getFromName() {
        return fromName;
    }

    public void setFromName(String fromName) {
        this.fromName = fromName;
    }

    public String getFromAOR() {
        return fromAOR;
    }

    public void setFromAOR(String fromAOR) {
        this.fromAOR = fromAOR;
    }

    public String getFrom() {
        return from;
    }

    public void setFrom(String from) {
        this.from = from;
    }
}
