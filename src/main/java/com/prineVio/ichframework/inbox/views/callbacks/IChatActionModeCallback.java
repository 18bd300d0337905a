/*
 * Callback for copy and forward actions, each receiving the chat's currently selected message
 * threads.
 */
package com.prineVio.ichframework.inbox.views.callbacks;

import com.prineVio.ichframework.inbox.model.MessageThread;

import java.util.ArrayList;

public interface IChatActionModeCallback {

    void onCopyClickListener(ArrayList<MessageThread> selectedItems);
    void onFarwordClickListener(ArrayList<MessageThread> selectedItems);

}
