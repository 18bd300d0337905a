package com.prineVio.ichframework.inbox.views;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.prineVio.ichframework.R;
import com.prineVio.ichframework.inbox.model.InboxMessage;
import com.prineVio.ichframework.inbox.views.fragments.InboxMessageThreadFragment;

/**
 * A thread on phones: its subject as title, its actions (participants, forward, mark read,
 * refresh) and the chat of {@link InboxMessageThreadFragment}, which reads the thread from the
 * intent.
 */
public class InboxMessageThreadActivity extends InboxBaseActivity {

    /** The intent that opens the thread. */
    public static Intent getIntent(Context context, InboxMessage message) {
        // "msg_read" holds isUnread(), so true there means the thread is unread.
        return new Intent(context, InboxMessageThreadActivity.class)
                .putExtra("msg_id", message.getId())
                .putExtra("from", message.getFrom())
                .putExtra("msg_subject", message.getSubject())
                .putExtra("msg_read", message.isUnread());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        InboxMessageThreadFragment fragment = new InboxMessageThreadFragment();
        // commitNow adds the fragment at once, before the action views get it as click listener,
        // so no click reaches a fragment not yet added.
        getSupportFragmentManager().beginTransaction().replace(R.id.thread_container, fragment).commitNow();
        // Each action view's tag is the fragment's action number.
        for (int id : new int[]{R.id.action_participants, R.id.action_forward, R.id.action_mark_read, R.id.my_inbox_refresh}) {
            View action = findViewById(id);
            // Every listed id must be in the layout; a missing one makes findViewById return null
            // and this line throw.
            action.setOnClickListener(fragment);
        }
    }

    @Override
    public int setLayoutResource() {
        return R.layout.inbox_message_thread_activity;
    }

    @Override
    public String getHeaderTitle() {
        // The subject passed by getIntent; null when the screen was started without that extra.
        return getIntent().getStringExtra("msg_subject");
    }
}
