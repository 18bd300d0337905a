/*
 * Callback that hands a selected inbox message to its listener.
 */
package com.prineVio.ichframework.inbox.views.callbacks;

import com.prineVio.ichframework.inbox.model.InboxMessage;

public interface InboxCallbacks {

    void onItemSelected(InboxMessage inboxMessage);

}
