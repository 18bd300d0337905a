/*
 * A text view that applies one of four asset fonts in place of whatever typeface is requested,
 * choosing by style alone. Both overloads build the shared CustomTypeFace.customTypeFace holder if
 * it is null and then reuse it. BOLD gives bold, ITALIC gives lightCN, BOLD_ITALIC gives light,
 * and any other style gives medium.
 */
package com.prineVio.ichframework.font;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

public class CustomFontTextView extends AppCompatTextView {
	public CustomFontTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public CustomFontTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CustomFontTextView(Context context) {
		super(context);
	}

	@Override
	public void setTypeface(Typeface tf) {
		// In edit mode the request is dropped entirely, so no typeface is applied.
		if (!isInEditMode()) {
			if(CustomTypeFace.customTypeFace == null)
				CustomTypeFace.customTypeFace = new CustomTypeFace(getContext());

			// Reading tf's style requires tf to be non-null.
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

			// tf is ignored; a style of Typeface.NORMAL (0) falls through to medium.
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
