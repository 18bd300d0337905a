/*
 * Groups chat-thread operations (create, list, read comments, reply, mark read, delete, forward),
 * each taking an InboxHelper.InboxMessageCallback for its result, and keeps the Context given to
 * the constructor in ctx.
 */
package com.prineVio.ichframework.inbox.helper;

import android.content.Context;

import java.util.ArrayList;

public class ChatHelper {
    private Context ctx = null;
    private InboxHelper.InboxMessageCallback callback = null;

    /**
     * Stores the context exactly as passed, unlike MsgChatTemplateHelper, which keeps only the
     * application context.
     */
    public ChatHelper(Context context) {
        this.ctx = context;
    }

    public void createChatThread(ArrayList<String> arrayList, String str, String str2, String str3, InboxHelper.InboxMessageCallback messageCallback) {
    }

    public void getChatThreads(InboxHelper.InboxMessageCallback messageCallback) {
    }

    public void getThreadComments(String str, InboxHelper.InboxMessageCallback messageCallback) {
    }

    public void replyToThread(InboxHelper.InboxMessageCallback messageCallback) {
    }

    public void setChatThreadRead(String str, InboxHelper.InboxMessageCallback messageCallback) {
    }

    public void deleteChatThread(String str, InboxHelper.InboxMessageCallback messageCallback) {
    }

    public void forwardMessage(String str, InboxHelper.InboxMessageCallback messageCallback) {
    }
}
