package com.prineVio.ichframework.model;

/**
 * Gson model for one module the server enables for the user (its key, e.g. "inbox", and its title).
 */
public class Modules {

    /**
     * The key the module index in CoreContainerActivity.getModuleInfo is built on. Lookups match
     * it exactly.
     */
    private String key;
    private String title;

    public String getKey() {
        return key;
    }

    public String getTitle() {
        return title;
    }
}
