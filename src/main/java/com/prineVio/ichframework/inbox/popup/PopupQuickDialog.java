package com.prineVio.ichframework.inbox.popup;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prineVio.ichframework.R;
import com.prineVio.ichframework.Utills.popup.CustomPopup;

import java.util.ArrayList;

/**
 * A small menu of actions (icon and title each) shown under a view; a tap on an active action
 * closes it and tells the listener which one.
 */
public class PopupQuickDialog {

    /** Actions one under another. */
    public static final int VERTICAL = 1;

    private final Context context;
    private final int orientation;
    private final ArrayList<PopupActionItem> items = new ArrayList<>();
    private OnActionItemClickListener listener;

    /**
     * Told of the action tapped: its position in the menu and its id.
     */
    public interface OnActionItemClickListener {
        void onItemClick(PopupQuickDialog source, int pos, int actionId);
    }

    /**
     * @param orientation {@link #VERTICAL} for a column of actions, anything else for a row
     */
    public PopupQuickDialog(Context context, int orientation) {
        this.context = context;
        this.orientation = orientation;
    }

    public void addActionItem(PopupActionItem item) {
        items.add(item);
    }

    public void setOnActionItemClickListener(OnActionItemClickListener listener) {
        this.listener = listener;
    }

    public void show(View anchor) {
        LayoutInflater inflater = LayoutInflater.from(context);
        LinearLayout content = (LinearLayout) inflater.inflate(R.layout.popup_quick_dialog, null);
        // Any value but VERTICAL gives a row.
        content.setOrientation(orientation == VERTICAL ? LinearLayout.VERTICAL : LinearLayout.HORIZONTAL);
        CustomPopup popup = new CustomPopup(context, content, null);
        for (int i = 0; i < items.size(); i++) {
            PopupActionItem item = items.get(i);
            // Inflated with the menu as parent but not attached, so the row's XML layout params
            // apply when it is added below.
            View row = inflater.inflate(R.layout.popup_quick_action_item, content, false);
            ((ImageView) row.findViewById(R.id.icon)).setImageDrawable(item.getIcon());
            ((TextView) row.findViewById(R.id.title)).setText(item.getTitle());
            // Read once here; a later setActive does not change the dimming of a menu already
            // shown.
            row.setAlpha(item.isActive() ? 1f : 0.5f);
            // A final copy, since the lambda cannot capture the loop variable.
            final int position = i;
            row.setOnClickListener(v -> {
                // An inactive tap leaves the menu open and tells no one.
                if (!item.isActive()) {
                    return;
                }
                popup.dismiss();
                if (listener != null) {
                    // position is the action's index in the order it was added.
                    listener.onItemClick(PopupQuickDialog.this, position, item.getActionId());
                }
            });
            content.addView(row);
        }
        popup.showAtLocation(anchor);
    }
}
