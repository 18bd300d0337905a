/*
 * Gson model for one recipient's receipt on a message thread: the read status and when it changed,
 * the recipient, and the recipient's name and user type. MessageThread uses isSeenByUser to choose
 * which receipts count as seen.
 */
package com.prineVio.ichframework.inbox.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class MessageSeenBy  implements Serializable {

    @SerializedName("status")
    private String status ;
    @SerializedName("recipient")
    private String recipient ;
    /**
     * The JSON "_id" key is read into a boolean and exposed through isString().
     */
    @SerializedName("_id")
    private boolean id;

    public boolean isString() {
        return id;
    }

    public String getStatus() {
        return status;
    }

    public String getRecipient() {
        return recipient;
    }

    public String getFirstName() {
        return firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public String getUserType() {
        return userType;
    }
    /**
     * Matches "Patient" ignoring case; a null user type is false.
     */
    public boolean isUserTypePatient(){
        return userType != null && userType.equalsIgnoreCase("Patient") ;
    }

    public String getStatusChangeTime() {
        return statusChangeTime;
    }
    public boolean isSeenByUser(){
        // Seen requires both a status equal to "Read" ignoring case and a non-null change time,
        // e.g. status "read" with no time gives false.
        return status != null && status.equalsIgnoreCase("Read") && statusChangeTime != null ;
    }

    @SerializedName("statusChangeTime")
    private String statusChangeTime ;


    @SerializedName("firstName")
    private String firstName = null;
    @SerializedName("lastName")
    private String lastName = null;

    @SerializedName("userType")
    private String userType = null;

    /**
     * Returns "" only when both names are null; if just one is null, string concatenation writes
     * "null" for it, e.g. "Ann null".
     */
    public String getFullName() {
        if(firstName == null && lastName == null){
            return "";
        }
        return  firstName +" "+ lastName  ;
    }

    /**
     * The index is not used, so this returns the same text as getFullName().
     */
    public String getFullName(int index) {
        if(firstName == null && lastName == null){
            return "";
        }
        return  firstName +" "+ lastName  ;
    }

}
