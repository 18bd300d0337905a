package com.prineVio.ichframework.ui;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

/**
 * The chat bot entry of a screen: its button opens the bot's pop-over and the pop-over's close
 * icon shuts it.
 */
public class ChatBotHelper {

    private ChatBotHelper() {
    }

    /**
     * Wires the bot button and the close icon; the pop-over starts closed.
     */
    public static void initChatBot(Activity activity, LinearLayout botPopOver, ImageView botFab, ImageView closeIcon) {
        // Starts closed, whatever the layout says.
        botPopOver.setVisibility(View.GONE);
        botFab.setOnClickListener(v -> {
            botPopOver.setVisibility(View.VISIBLE);
            // The button and pop-over are never shown together: opening hides the button, and
            // closing brings it back.
            botFab.setVisibility(View.GONE);
        });
        closeIcon.setOnClickListener(v -> {
            botPopOver.setVisibility(View.GONE);
            botFab.setVisibility(View.VISIBLE);
        });
    }
}
