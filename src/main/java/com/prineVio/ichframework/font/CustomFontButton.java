/*
 * A button that swaps any requested typeface for an asset font matching only the requested style,
 * through the lazily created shared CustomTypeFace.customTypeFace. The mapping sends BOLD to bold,
 * ITALIC to lightCN, BOLD_ITALIC to light and everything else to medium. Nothing is applied while
 * in edit mode.
 */
package com.prineVio.ichframework.font;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatButton;

public class CustomFontButton extends AppCompatButton {

	public CustomFontButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public void setTextColor(int color) {
		// A throw from the first call triggers one identical retry; a second throw propagates.
		try {
			super.setTextColor(color);
		} catch (Exception Ex) {
			super.setTextColor(color);
		}
	}

	public CustomFontButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CustomFontButton(Context context) {
		super(context);
	}

	@Override
	public void setTypeface(Typeface tf) {
		if (!isInEditMode()) {
			if(CustomTypeFace.customTypeFace == null)
				CustomTypeFace.customTypeFace = new CustomTypeFace(getContext());

			// tf must be non-null because its style is read; the font itself is discarded.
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

			// Here the font comes from style alone, so the passed tf may be anything.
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
