package com.prineVio.ichframework.newcareplan.floatingmenu;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;

/**
 * A column of action buttons (its children) opened and closed by a menu button added below them.
 */
public class FloatingActionMenu extends LinearLayout {

    /** Told when the menu opens or closes. */
    public interface OnMenuToggleListener {
        void onMenuToggle(boolean opened);
    }

    /**
     * Starts false, so the actions begin hidden.
     */
    private boolean opened;
    private OnMenuToggleListener toggleListener;

    public FloatingActionMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Added after the XML children, so the menu button is the last child; showActions relies
        // on it staying last.
        ImageButton menuButton = new ImageButton(getContext());
        menuButton.setImageResource(android.R.drawable.ic_input_add);
        menuButton.setOnClickListener(v -> toggle(!opened));
        addView(menuButton);
        showActions();
    }

    public void setOnMenuToggleListener(OnMenuToggleListener listener) {
        this.toggleListener = listener;
    }

    public void close(boolean animate) {
        toggle(false);
    }

    private void toggle(boolean open) {
        // Asking for the current state does nothing and does not notify the listener.
        if (open == opened) {
            return;
        }
        opened = open;
        showActions();
        if (toggleListener != null) {
            toggleListener.onMenuToggle(opened);
        }
    }

    /**
     * The actions show only while the menu is open (hidden as INVISIBLE); an action its screen
     * made GONE stays gone. The menu button always shows.
     */
    private void showActions() {
        // Stops before the last child, the menu button. INVISIBLE keeps each action's space, so
        // the menu button does not move when toggled.
        for (int i = 0; i < getChildCount() - 1; i++) {
            View action = getChildAt(i);
            if (action.getVisibility() != View.GONE) {
                action.setVisibility(opened ? View.VISIBLE : View.INVISIBLE);
            }
        }
    }
}
