package com.prineVio.framework.v2.model;

/**
 * Gson model for one tile of the directive dashboard: an "Information" tile shows only its
 * description; a "Redirection" tile also shows its title and opens its module when tapped.
 */
public class DirectiveDashboardModel {

    /**
     * Gson fills these fields by name from the JSON keys, so renaming a field loses its value. A
     * missing key leaves null, or 0 for priority, which means active.
     */
    private String title;
    private String descriptionText;
    private String type;
    private int priority;
    private String redirectionModule;

    public String getTitle() {
        return title;
    }

    public String getDescriptionText() {
        return descriptionText;
    }

    public String getType() {
        return type;
    }

    /**
     * 0 active, 1 inactive, anything else a flat tile.
     */
    public int getPriority() {
        return priority;
    }

    /**
     * The module a tap opens, e.g. "HealthTracker" or "education".
     */
    public String getRedirectionModule() {
        return redirectionModule;
    }
}
