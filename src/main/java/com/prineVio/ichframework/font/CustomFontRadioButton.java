/*
 * A radio button that discards any requested typeface and applies an asset font chosen by style
 * from the shared CustomTypeFace.customTypeFace, which is built the first time it is found null.
 * BOLD maps to bold, ITALIC to lightCN, BOLD_ITALIC to light, and all other styles to medium. Edit
 * mode skips this.
 */
package com.prineVio.ichframework.font;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatRadioButton;

public class CustomFontRadioButton extends AppCompatRadioButton {

	public CustomFontRadioButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public void setTextColor(int color) {
		// If the first call throws, the identical call is made once more, and an exception from it
		// propagates.
		try {
			super.setTextColor(color);
		} catch (Exception Ex) {
			super.setTextColor(color);
		}
	}

	public CustomFontRadioButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CustomFontRadioButton(Context context) {
		super(context);
	}

	@Override
	public void setTypeface(Typeface tf) {
		if (!isInEditMode()) {
			if(CustomTypeFace.customTypeFace == null)
				CustomTypeFace.customTypeFace = new CustomTypeFace(getContext());

			// tf must be non-null because only its style is read; for example, a BOLD_ITALIC
			// typeface becomes light.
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

			// Only style is consulted here, so any tf value, including null, is accepted.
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
