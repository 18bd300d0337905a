package com.selbevan.doctor.dashboard.model;

import java.io.Serializable;

/**
 * An account (practice) the user works in; selected when the user's alert-view preferences
 * include it.
 */
public class Accounts implements Serializable {

    /**
     * Serializable, so the account list can go into a Bundle or Intent along with AlertInfo.
     */
    private String id;
    private String name;
    private boolean selected;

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

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
