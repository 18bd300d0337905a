package com.prineVio.ichframework.inbox.popup;

import android.graphics.drawable.Drawable;

/**
 * One action of a {@link PopupQuickDialog}: its id, title and icon. An inactive action is shown
 * but its taps are not reported.
 */
public class PopupActionItem {

    private final int actionId;
    private final String title;
    private final Drawable icon;
    /**
     * New actions start active.
     */
    private boolean active = true;

    public PopupActionItem(int actionId, String title, Drawable icon) {
        this.actionId = actionId;
        this.title = title;
        this.icon = icon;
    }

    public int getActionId() {
        return actionId;
    }

    public String getTitle() {
        return title;
    }

    public Drawable getIcon() {
        return icon;
    }

    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        // Set this before show: the dimming is read only when the menu is built, while taps check
        // it live.
        this.active = active;
    }
}
