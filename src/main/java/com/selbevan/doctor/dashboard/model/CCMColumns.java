package com.selbevan.doctor.dashboard.model;

import java.util.List;

/**
 * A visible column of the CCM dashboard: its header and the keys of the patient fields it shows.
 */
public class CCMColumns {

    private String header;
    /**
     * One column can show several patient fields, so it holds a list of keys, not a single key.
     */
    private List<String> keys;

    public String getHeader() {
        return header;
    }

    public void setHeader(String header) {
        this.header = header;
    }

    public List<String> getKeys() {
        return keys;
    }

    public void setKeys(List<String> keys) {
        this.keys = keys;
    }
}
