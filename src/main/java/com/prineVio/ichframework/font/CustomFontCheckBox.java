/*
 * A checkbox that widens the gap before its label and replaces every requested typeface with an
 * asset font picked by style. The shared CustomTypeFace.customTypeFace holder is created on first
 * use when null and reused afterwards. BOLD maps to bold, ITALIC to lightCN, BOLD_ITALIC to light,
 * and other styles to medium. In edit mode no typeface is set.
 */
package com.prineVio.ichframework.font;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatCheckBox;

public class CustomFontCheckBox extends AppCompatCheckBox {
    public CustomFontCheckBox(Context context) {
        super(context);
    }

    public CustomFontCheckBox(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomFontCheckBox(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    //Use this methods to customize the padding of the checkbox
    @Override
    public int getCompoundPaddingLeft() {
        // Adds 10dp converted to pixels and rounded to the nearest pixel: density 2.0 gives
        // 10*2+0.5=20.5, cast to 20; density 0.75 gives 7.5+0.5=8.0, cast to 8.
        final float scale = getResources().getDisplayMetrics().density;
        return super.getCompoundPaddingLeft() + (int) (10 * scale + 0.5f);
    }

    @Override
    public void setTypeface(Typeface tf) {
        if (!isInEditMode()) {
            if(CustomTypeFace.customTypeFace == null)
                CustomTypeFace.customTypeFace = new CustomTypeFace(getContext());

            // Reading tf's style means tf must not be null; a NORMAL style reaches the final else
            // and gets medium.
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

            // tf is never read here, so only the int style decides the font.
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
