package com.prineVio.framework.v2.model;

import java.util.ArrayList;

/**
 * The directive dashboard's tiles as parsed from the cached dashboard answer; hasError when that
 * answer was missing or not a success.
 */
public class DirectiveDashboardItemModel {

    /**
     * This is null when hasError, as the parser builds it; otherwise it is the parsed list,
     * possibly empty.
     */
    private final ArrayList<DirectiveDashboardModel> directiveDashboardItems;
    private final boolean hasError;

    public DirectiveDashboardItemModel(ArrayList<DirectiveDashboardModel> directiveDashboardItems, boolean hasError) {
        this.directiveDashboardItems = directiveDashboardItems;
        this.hasError = hasError;
    }

    public ArrayList<DirectiveDashboardModel> getDirectiveDashboardItems() {
        return directiveDashboardItems;
    }

    public boolean isHasError() {
        return hasError;
    }
}
