package com.prineVio.ichframework.medicalsummary.edit.model;

import java.io.Serializable;

/**
 * One entry of a lookup list (race, language, chronic condition, country): its key in the
 * server's JSON, its display name and whether it is chosen.
 */
public class LookupModel implements Serializable {

    /**
     * The key used in the server's JSON, which is sent back when saving; the name is only
     * displayed.
     */
    private String jsonKey;
    private String name;
    /**
     * False for a new entry; the adapters set it as the tick boxes change.
     */
    private boolean isSelected;

    public String getJsonKey() {
        return jsonKey;
    }

    public void setJsonKey(String jsonKey) {
        this.jsonKey = jsonKey;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setIsSelected(boolean selected) {
        isSelected = selected;
    }
}
