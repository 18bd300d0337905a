package com.prineVio.ichframework.model;

import java.io.Serializable;

/**
 * Gson model for one notification setting row: its key and title, the channels it has and which
 * of them are on; passed to its detail screen in a Bundle.
 */
public class MsNotificationModel implements Serializable {

    /**
     * Serializable needs every field to serialize too. All of them are String or boolean here.
     */
    private String key;
    private String title;
    /**
     * The has* flags say which channels the setting offers. The plain flags below say whether each
     * channel is on.
     */
    private boolean hasSMS;
    private boolean hasEmail;
    private boolean hasPush;
    private boolean hasInApp;
    /**
     * Only these on/off flags have setters. Key, title and the has* flags stay as the server sent
     * them.
     */
    private boolean sms;
    private boolean email;
    private boolean push;
    private boolean inApp;

    public String getKey() {
        return key;
    }

    public String getTitle() {
        return title;
    }

    public boolean isHasSMS() {
        return hasSMS;
    }

    public boolean isHasEmail() {
        return hasEmail;
    }

    public boolean isHasPush() {
        return hasPush;
    }

    public boolean isHasInApp() {
        return hasInApp;
    }

    public boolean isSms() {
        return sms;
    }

    public void setSms(boolean sms) {
        this.sms = sms;
    }

    public boolean isEmail() {
        return email;
    }

    public void setEmail(boolean email) {
        this.email = email;
    }

    public boolean isPush() {
        return push;
    }

    public void setPush(boolean push) {
        this.push = push;
    }

    public boolean isInApp() {
        return inApp;
    }

    public void setInApp(boolean inApp) {
        this.inApp = inApp;
    }
}
