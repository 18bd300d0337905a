package com.prineVio.ichframework.inbox;

import android.content.Context;
import android.os.IBinder;
import android.view.inputmethod.InputMethodManager;

/**
 * Keyboard helpers of the inbox screens.
 */
public final class KeyBoardUtils {

    private KeyBoardUtils() {
    }

    /** Hides the soft keyboard shown for the window of the given token. */
    public static void closeKeyboard(Context context, IBinder windowToken, int flags) {
        // The service can be null; then nothing is hidden.
        InputMethodManager manager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (manager != null) {
            // flags go straight to hideSoftInputFromWindow; 0 means none.
            manager.hideSoftInputFromWindow(windowToken, flags);
        }
    }
}
