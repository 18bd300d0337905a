package com.prineVio.ichframework.dashboard.helper;

/**
 * Told the answer of a dashboard request (its model, e.g. a Badge), or why it failed.
 */
public interface IDashboardCallback {
    /**
     * Cast result to the model the request yields, e.g. Badge for getModuleBadge.
     */
    void onResponseRecieved(Object result);

    void onError(String error);
}
