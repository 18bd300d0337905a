/*
 * Callback that returns the chosen read, flagged, filter and search settings, or a cancel.
 */
package com.prineVio.ichframework.inbox.popup;

import java.util.ArrayList;

public interface PopupFilterCallback {
    void onDone(boolean isRead, boolean isFlagged, ArrayList<String> filterList, String searchText);

    void onCancel();
}
