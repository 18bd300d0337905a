package com.prineVio.ichframework.model;

import com.google.gson.annotations.SerializedName;

/**
 * Gson model for the login answer: the user, the session token, the idle timeout and
 * the account's brand, call-recording and password-expiry settings.
 */
public class LoginResponse {

    /**
     * Gson maps the JSON key "user" here, so the field name itself can change freely.
     */
    @SerializedName("user")
    private UserModel userModel;
    private String session;
    /**
     * The idle timeout as sent. It is 0 when the answer leaves it out.
     */
    private int timeout;
    private String brandLink;
    private String brandUrl;
    private boolean recordCall;
    private boolean passwordExpired;

    public UserModel getUserModel() {
        return userModel;
    }

    public String getSession() {
        return session;
    }

    public int getTimeout() {
        return timeout;
    }

    public String getBrandLink() {
        return brandLink;
    }

    public String getBrandUrl() {
        return brandUrl;
    }

    /**
     * Named with get rather than is, like UserModel.getPasswordExpired.
     */
    public boolean getRecordCall() {
        return recordCall;
    }

    public boolean getPasswordExpired() {
        return passwordExpired;
    }
}
