package com.prineVio.ichframework.inbox;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.prineVio.ichframework.R;
import com.prineVio.ichframework.inbox.model.InboxMessage;
import com.prineVio.ichframework.inbox.views.InboxComposeActivity;
import com.prineVio.ichframework.inbox.views.InboxMessageThreadActivity;
import com.prineVio.ichframework.inbox.views.callbacks.InboxCallbacks;
import com.prineVio.ichframework.inbox.views.fragments.InboxFragment;
import com.prineVio.ichframework.inbox.views.fragments.InboxMessageThreadFragment;
import com.prineVio.ichframework.navigation.header.ModuleContainer;

/**
 * The inbox module of the main container: the thread list with a button to write a new
 * message; a thread picked in the list opens beside it on tablets and in its own screen on
 * phones.
 */
public class InboxModuleContainer extends ModuleContainer implements View.OnClickListener, InboxCallbacks {

    /** The list's request code for which an answer reloads it (InboxFragment.REQUEST_CODE). */
    private static final int REQUEST_COMPOSE = 1;
    /**
     * Both fragments are created anew on every onViewCreated. replace swaps out any fragment
     * already in the container.
     */
    private InboxFragment inboxFragment;
    private InboxMessageThreadFragment threadFragment;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.inbox_module_container, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        inboxFragment = new InboxFragment();
        inboxFragment.setCallback(this);
        boolean tablet = getResources().getBoolean(R.bool.IS_TABLET);
        if (tablet) {
            // On tablets the list is told it has a thread pane beside it.
            inboxFragment.isshowThread(true);
            // threadFragment exists only on tablets, and onItemSelected checks whether it is null
            // to tell tablet from phone.
            threadFragment = new InboxMessageThreadFragment();
            getChildFragmentManager().beginTransaction().replace(R.id.inbox_thread_container, threadFragment).commit();
        }
        getChildFragmentManager().beginTransaction().replace(R.id.inbox_list_container, inboxFragment).commit();
        view.findViewById(R.id.compose).setOnClickListener(this);
    }

    /** The compose button: a message sent from there reloads the list. */
    @Override
    public void onClick(View view) {
        // Started from inboxFragment rather than from this container, so the result reaches
        // InboxFragment, which reloads its list.
        inboxFragment.startActivityForResult(new Intent(ctx, InboxComposeActivity.class), REQUEST_COMPOSE);
    }

    /** A thread picked in the list (null or without id: none). */
    @Override
    public void onItemSelected(InboxMessage inboxMessage) {
        // An empty id counts the same as a missing message.
        boolean none = inboxMessage == null || inboxMessage.getId() == null || inboxMessage.getId().length() == 0;
        if (threadFragment != null) {
            if (none) {
                // Tablet: the pane is cleared so it no longer shows the thread picked before.
                threadFragment.clearFragment();
            } else {
                threadFragment.showMessageThread(inboxMessage);
            }
        } else if (!none) {
            startActivity(InboxMessageThreadActivity.getIntent(ctx, inboxMessage));
        }
    }

    /** The inbox module's title as the user's modules name it. */
    public String getInboxMsgTitle(Context context) {
        String title = getModuleTitle(context, "inbox");
        // Falls back to the messages string when the user's modules give the inbox no title.
        return title == null ? context.getString(R.string.messages) : title;
    }
}
