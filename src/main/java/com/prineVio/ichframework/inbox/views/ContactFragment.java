/*
 * Shows the contacts from InboxHelper.getFilterContact as one multiple-choice list, with every
 * category's members in a row after another, and hands the ticked ones to the listener when Done
 * is tapped. When participants are to be left out and a thread id is set, it first fetches that
 * thread's participants and hides their ids; if that fetch fails, nothing is hidden. The setters
 * are read in onCreateView, so they must be called before the dialog is shown. Row i of the list
 * always stands for shown.get(i), which is how Done maps ticks back to contacts.
 */
package com.prineVio.ichframework.inbox.views;

import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.prineVio.ichframework.R;
import com.prineVio.ichframework.inbox.helper.InboxHelper;
import com.prineVio.ichframework.inbox.model.CategoryContact;
import com.prineVio.ichframework.inbox.model.InboxContact;
import com.prineVio.ichframework.inbox.model.Participant;

import java.util.ArrayList;

/**
 * Dialog for picking contacts, e.g. the colleagues a thread is forwarded to. For a thread
 * (setHasparticipants) its current participants are left out. The ticked contacts go to the
 * listener when Done is tapped.
 */
public class ContactFragment extends DialogFragment {

    /**
     * The thread whose participants are hidden; read only when hasParticipants is set.
     */
    private String msgId;
    private boolean hasParticipants;
    private OnFragmentInteractionListener listener;
    /**
     * Contacts in list order; index i here is row i of contactList.
     */
    private final ArrayList<InboxContact> shown = new ArrayList<>();
    private ListView contactList;

    /**
     * Told of the contacts picked.
     */
    public interface OnFragmentInteractionListener {
        /**
         * As called from this fragment, uri is always null.
         */
        void onFragmentInteraction(Uri uri, ArrayList<InboxContact> contacts);
    }

    public void setMsgId(String msgId) {
        this.msgId = msgId;
    }

    /** Leaves out the people already in the thread of setMsgId. */
    public void setHasparticipants(boolean hasParticipants) {
        this.hasParticipants = hasParticipants;
    }

    public void setFragmentIntractionListener(OnFragmentInteractionListener listener) {
        this.listener = listener;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.inbox_contact_fragment, container, false);
        contactList = view.findViewById(R.id.contact_list);
        view.findViewById(R.id.cancel).setOnClickListener(v -> dismiss());
        view.findViewById(R.id.done).setOnClickListener(v -> {
            ArrayList<InboxContact> picked = new ArrayList<>();
            // Ticks are read by position, relying on rows and shown being filled together in
            // loadContacts.
            for (int i = 0; i < shown.size(); i++) {
                if (contactList.isItemChecked(i)) {
                    picked.add(shown.get(i));
                }
            }
            // A Done with nothing ticked still reaches the listener, with an empty list.
            dismiss();
            if (listener != null) {
                listener.onFragmentInteraction(null, picked);
            }
        });
        // Without a thread id the participant lookup is skipped even when hasParticipants is set,
        // and all contacts are listed.
        if (hasParticipants && msgId != null) {
            InboxHelper.getInboxHelperInstance(requireContext()).getParticipents(msgId, new InboxHelper.InboxMessageCallback() {
                @Override
                public void onResponseRecieved(Object object) {
                    // The answer may come after the fragment is detached; getContext() is then
                    // null, and requireContext in loadContacts would throw, so the answer is
                    // dropped.
                    if (getContext() == null) {
                        return;
                    }
                    // The participant ids become the ids to hide.
                    ArrayList<String> participantIds = new ArrayList<>();
                    for (Participant participant : (ArrayList<Participant>) object) {
                        participantIds.add(participant.getId());
                    }
                    loadContacts(participantIds);
                }

                @Override
                public void onError(String errorMessage) {
                    // A failed participant lookup still lists the contacts, with none hidden.
                    if (getContext() != null) {
                        loadContacts(new ArrayList<>());
                    }
                }
            });
        } else {
            loadContacts(new ArrayList<>());
        }
        return view;
    }

    /**
     * leftOut holds the ids to hide; each check is a linear search of that list.
     */
    private void loadContacts(ArrayList<String> leftOut) {
        InboxHelper.getInboxHelperInstance(requireContext()).getFilterContact(new InboxHelper.InboxMessageCallback() {
            @Override
            public void onResponseRecieved(Object object) {
                if (getContext() == null) {
                    return;
                }
                ArrayList<String> names = new ArrayList<>();
                // Members are added category by category, so the list follows the server's
                // category order.
                for (CategoryContact category : (ArrayList<CategoryContact>) object) {
                    for (InboxContact contact : category.getMembers()) {
                        if (!leftOut.contains(contact.getId())) {
                            shown.add(contact);
                            names.add(contact.getFullName());
                        }
                    }
                }
                // Row i shows names.get(i), the full name of shown.get(i).
                contactList.setAdapter(new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_multiple_choice, names));
            }

            @Override
            public void onError(String errorMessage) {
                // On failure the list stays empty and only the error text is shown.
                if (getContext() != null) {
                    Toast.makeText(getContext(), errorMessage, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
}
