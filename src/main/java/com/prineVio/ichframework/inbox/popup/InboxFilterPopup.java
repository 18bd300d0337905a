/*
 * Shows the inbox filter popup with its checkboxes preset from the state that setFilter stored,
 * and, unless the attention-and-unread-only mode is on, fills a multiple-choice contact list from
 * InboxHelper asynchronously. On done, it collects the ids of the ticked rows and hands them to
 * the listener with both checkbox states and the stored search text. Cancel only dismisses the
 * popup and notifies the listener. setFilter and setListener must be called before show for the
 * popup to open with those choices and report them.
 */
package com.prineVio.ichframework.inbox.popup;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ListView;

import com.prineVio.ichframework.R;
import com.prineVio.ichframework.Utills.popup.CustomPopup;
import com.prineVio.ichframework.inbox.helper.InboxHelper;
import com.prineVio.ichframework.inbox.model.CategoryContact;
import com.prineVio.ichframework.inbox.model.InboxContact;

import java.util.ArrayList;

/**
 * Popup of the inbox list's filter in the provider app: threads that need attention, unread
 * ones, and (unless only those two are offered) threads with the contacts ticked.
 */
public class InboxFilterPopup {

    private final Context context;
    private boolean unreadAttentionOnly;
    private boolean attention;
    private boolean unread;
    /**
     * Filled by copying the caller's ids in setFilter, so later changes to the caller's list do
     * not reach the popup.
     */
    private final ArrayList<String> contactIds = new ArrayList<>();
    private String searchText;
    private PopupFilterCallback listener;

    public InboxFilterPopup(Context context) {
        this(context, false);
    }

    /**
     * @param unreadAttentionOnly offer only the attention and unread choices, no contacts
     */
    public InboxFilterPopup(Context context, boolean unreadAttentionOnly) {
        this.context = context;
        this.unreadAttentionOnly = unreadAttentionOnly;
    }

    /** The choices shown when the popup opens; the search text is handed back unchanged. */
    public void setFilter(boolean attention, boolean unread, ArrayList<String> contactIds, String searchText) {
        this.attention = attention;
        this.unread = unread;
        this.contactIds.clear();
        if (contactIds != null) {
            this.contactIds.addAll(contactIds);
        }
        this.searchText = searchText;
    }

    public void setListener(PopupFilterCallback listener) {
        this.listener = listener;
    }

    /**
     * The mode passed here is kept, so later show(anchor) calls use it too.
     */
    public void show(View anchor, boolean unreadAttentionOnly) {
        this.unreadAttentionOnly = unreadAttentionOnly;
        show(anchor);
    }

    public void show(View anchor) {
        View content = LayoutInflater.from(context).inflate(R.layout.inbox_filter_popup, null);
        CheckBox attentionBox = content.findViewById(R.id.impMsg);
        CheckBox unreadBox = content.findViewById(R.id.unread);
        ListView contactList = content.findViewById(R.id.contact_list);
        attentionBox.setChecked(attention);
        unreadBox.setChecked(unread);
        // Holds the contact ids in the same order as the list rows, so row i belongs to
        // shownIds.get(i). It stays empty while the contacts are hidden or not yet loaded.
        ArrayList<String> shownIds = new ArrayList<>();
        if (unreadAttentionOnly) {
            contactList.setVisibility(View.GONE);
        } else {
            loadContacts(contactList, shownIds);
        }
        CustomPopup popup = new CustomPopup(context, content, null);
        content.findViewById(R.id.done).setOnClickListener(v -> {
            popup.dismiss();
            ArrayList<String> chosen = new ArrayList<>();
            // For example, with shownIds [a, b, c] and only row 1 ticked, chosen is [b]. Pressing
            // done before the contacts arrive gives an empty list.
            for (int i = 0; i < shownIds.size(); i++) {
                if (contactList.isItemChecked(i)) {
                    chosen.add(shownIds.get(i));
                }
            }
            if (listener != null) {
                listener.onDone(attentionBox.isChecked(), unreadBox.isChecked(), chosen, searchText);
            }
        });
        content.findViewById(R.id.cancel).setOnClickListener(v -> {
            popup.dismiss();
            if (listener != null) {
                listener.onCancel();
            }
        });
        popup.showAtLocation(anchor);
    }

    /** Lists every contact, ticking those of the current filter. */
    private void loadContacts(ListView contactList, ArrayList<String> shownIds) {
        InboxHelper.getInboxHelperInstance(context).getFilterContact(new InboxHelper.InboxMessageCallback() {
            @Override
            public void onResponseRecieved(Object object) {
                ArrayList<String> names = new ArrayList<>();
                // The members of all categories are flattened into one list, in the server's
                // order.
                for (CategoryContact category : (ArrayList<CategoryContact>) object) {
                    for (InboxContact contact : category.getMembers()) {
                        shownIds.add(contact.getId());
                        names.add(contact.getFullName());
                    }
                }
                contactList.setAdapter(new ArrayAdapter<>(context, android.R.layout.simple_list_item_multiple_choice, names));
                for (int i = 0; i < shownIds.size(); i++) {
                    // Ids from setFilter that do not appear in the list are not ticked, so they
                    // drop out of the result when done is pressed.
                    contactList.setItemChecked(i, contactIds.contains(shownIds.get(i)));
                }
            }

            @Override
            public void onError(String errorMessage) {
                // shownIds stays empty here, so done reports no contacts.
                contactList.setVisibility(View.GONE);
            }
        });
    }
}
