package com.prineVio.ichframework.inbox.popup;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RadioButton;

import com.prineVio.ichframework.R;
import com.prineVio.ichframework.Utills.popup.CustomPopup;

/**
 * Popup of the inbox list's filter for users of the patient app: all messages or only the
 * unread ones, or cancel (which drops the filter).
 */
public class InboxUnreadFilterPopup {

    private final Context context;
    /**
     * Only what show marks at opening; a choice does not change it, so the caller must set it
     * again.
     */
    private boolean unread;
    private InboxUnreadFilterCallback listener;

    /**
     * Told of the choice: unread only or all, or that the filter was cancelled.
     */
    public interface InboxUnreadFilterCallback {
        void onUnreadFilterChange(boolean unread);

        void onCancel();
    }

    public InboxUnreadFilterPopup(Context context) {
        this.context = context;
    }

    /** The choice shown as selected when the popup opens. */
    public void setFilter(boolean unread) {
        this.unread = unread;
    }

    public void setListener(InboxUnreadFilterCallback listener) {
        this.listener = listener;
    }

    public void show(View anchor) {
        View content = LayoutInflater.from(context).inflate(R.layout.inbox_unread_filter_popup, null);
        RadioButton all = content.findViewById(R.id.all_messages);
        RadioButton unreadOnly = content.findViewById(R.id.unread);
        (unread ? unreadOnly : all).setChecked(true);
        // Exactly one button starts checked, from the unread field.
        CustomPopup popup = new CustomPopup(context, content, null);
        // A tap applies at once with no Done button; tapping the current choice reports it again.
        all.setOnClickListener(v -> choose(popup, false));
        unreadOnly.setOnClickListener(v -> choose(popup, true));
        content.findViewById(R.id.cancel).setOnClickListener(v -> {
            popup.dismiss();
            if (listener != null) {
                // No choice is reported, only the cancel.
                listener.onCancel();
            }
        });
        popup.showAtLocation(anchor);
    }

    private void choose(CustomPopup popup, boolean unreadChosen) {
        // Dismissed before the listener runs, so the listener may open another popup.
        popup.dismiss();
        if (listener != null) {
            listener.onUnreadFilterChange(unreadChosen);
        }
    }
}
