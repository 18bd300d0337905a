/*
 * A text field that replaces requested typefaces with style-matched asset fonts and reports
 * back-key releases that arrive before the input method handles them. Typeface calls create the
 * shared CustomTypeFace.customTypeFace holder when it is null. onKeyPreIme notifies the registered
 * listener and then passes the event on to normal key dispatch. Nothing is applied to the typeface
 * in edit mode.
 */
package com.prineVio.ichframework.font;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.EditText;

import androidx.appcompat.widget.AppCompatEditText;

public class CustomFontEditText extends AppCompatEditText {

    /**
     * Holds the single listener for back-key releases; it stays null until a listener is set, and
     * setting null removes it.
     */
    private EditTextImeBackListener mOnImeBack;

    public CustomFontEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public CustomFontEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomFontEditText(Context context) {
        super(context);
    }

    @Override
    public void setTypeface(Typeface tf) {
        if (!isInEditMode()) {
            if(CustomTypeFace.customTypeFace == null)
                CustomTypeFace.customTypeFace = new CustomTypeFace(getContext());

            // tf must not be null since its style picks the font; BOLD gives bold, ITALIC lightCN,
            // BOLD_ITALIC light, and any other style medium.
            if (tf.getStyle() == Typeface.BOLD)
                super.setTypeface(CustomTypeFace.customTypeFace.bold);
            else if (tf.getStyle() == Typeface.ITALIC)
                super.setTypeface(CustomTypeFace.customTypeFace.lightCN);
            else if (tf.getStyle() == Typeface.BOLD_ITALIC)
                super.setTypeface(CustomTypeFace.customTypeFace.light);
            else
                super.setTypeface(CustomTypeFace.customTypeFace.medium);
        }
    }

    @Override
    public void setTypeface(Typeface tf, int style) {
        if (!isInEditMode()) {

            if(CustomTypeFace.customTypeFace == null)
                CustomTypeFace.customTypeFace = new CustomTypeFace(getContext());

            // The tf argument plays no part; only style selects among the four fonts.
            if (style == Typeface.BOLD)
                super.setTypeface(CustomTypeFace.customTypeFace.bold);
            else if (style == Typeface.ITALIC)
                super.setTypeface(CustomTypeFace.customTypeFace.lightCN);
            else if (style == Typeface.BOLD_ITALIC)
                super.setTypeface(CustomTypeFace.customTypeFace.light);
            else
                super.setTypeface(CustomTypeFace.customTypeFace.medium);
        }
    }

    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            // Notifying only on ACTION_UP gives one callback per press instead of one for the down
            // and one for the up event.
            if (event.getAction() == KeyEvent.ACTION_UP && mOnImeBack != null) {
                mOnImeBack.onImeBack(this);
            }
        }
        // The keyCode parameter is not consulted; the event goes to dispatchKeyEvent whether or
        // not a listener ran, and that method's result is returned.
        return super.dispatchKeyEvent(event);
    }

    public void setOnEditTextImeBackListener(EditTextImeBackListener listener) {
        mOnImeBack = listener;
    }

    /**
     * Receives the field whose back-key release was seen.
     */
    public interface EditTextImeBackListener {
        void onImeBack(EditText text);
    }


}
