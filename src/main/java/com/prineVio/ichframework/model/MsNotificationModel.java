package com.prineVio.ichframework.model;

import java.io.Serializable;

/**
 * Gson model for one notification setting row; passed to its detail screen in a Bundle.
 */
public class MsNotificationModel implements Serializable {

    private String title;

    public String getTitle() {
        return title;
    }
}
