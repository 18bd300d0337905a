package com.prineVio.ichframework.Utills.popup;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

/**
 * A popup window around a caller's view (a menu, a list of options), closed by a tap outside
 * it. The callers wire the views inside it and dismiss it themselves.
 */
public class CustomPopup extends PopupWindow {

    /**
     * Kept for showAtLocation(int, int), which casts it to Activity.
     */
    private final Context context;

    /**
     * @param listener kept in the signature for contents with OK/Cancel buttons; the current
     *                 contents wire their own views, so it is not called.
     */
    public CustomPopup(Context context, View contentView, OnPopupClickListener listener) {
        // Wraps its content. Focusable true lets the popup take touches and be closed with the
        // back key.
        super(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        this.context = context;
        setOutsideTouchable(true);
        // Some Android versions need a background for an outside tap to dismiss. It is
        // transparent, so only the content is drawn.
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    /** Shows the popup just below the anchor view. */
    public CustomPopup showAtLocation(View anchor) {
        showAsDropDown(anchor);
        return this;
    }

    /** Shows the popup at a point of the activity's window. */
    public CustomPopup showAtLocation(int x, int y) {
        // The context must be an Activity; its decor view gives the window. With NO_GRAVITY, x and
        // y count from the window's top-left corner.
        showAtLocation(((Activity) context).getWindow().getDecorView(), Gravity.NO_GRAVITY, x, y);
        return this;
    }

    /**
     * Told of the popup's positive and negative button taps.
     */
    public interface OnPopupClickListener {
        void onPopupNegativeButtonClick(PopupWindow popupWindow);

        void onPopupPositiveButtonClick(PopupWindow popupWindow);
    }
}
