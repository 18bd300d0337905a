/*
 * An autocomplete text field that ignores the typeface it is given and applies one of four asset
 * fonts, chosen only by the requested style. Both setTypeface overloads create the shared
 * CustomTypeFace.customTypeFace holder if it is still null, then reuse it. BOLD, ITALIC and
 * BOLD_ITALIC map to bold, lightCN and light, and any other style maps to medium. In edit mode
 * neither overload sets a typeface.
 */
package com.prineVio.ichframework.font;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatAutoCompleteTextView;

public class CustomFontAutoCompleteTextView extends AppCompatAutoCompleteTextView {

    public CustomFontAutoCompleteTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void setTextColor(int color) {
        // If the first call throws, the same call runs once more, and an exception from that retry
        // reaches the caller.
        try {
            super.setTextColor(color);
        } catch (Exception Ex) {
            super.setTextColor(color);
        }
    }

    public CustomFontAutoCompleteTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomFontAutoCompleteTextView(Context context) {
        super(context);
    }

    @Override
    public void setTypeface(Typeface tf) {
        if (!isInEditMode()) {
            if(CustomTypeFace.customTypeFace == null)
                CustomTypeFace.customTypeFace = new CustomTypeFace(getContext());

            // Only tf's style is read here, so tf must not be null; a Typeface.NORMAL (0) style
            // matches no branch and falls through to medium.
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

            // The tf argument is not used; only style picks the font, so setTypeface(any,
            // Typeface.ITALIC) applies lightCN.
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
}
