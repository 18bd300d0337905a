package com.prineVio.ichframework.newcareplan.floatingmenu;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageButton;

/**
 * One action of a {@link FloatingActionMenu}: an image button.
 */
public class FloatingActionButton extends AppCompatImageButton {

    /**
     * Only the inflation constructor is declared, so the button is created from layout XML.
     */
    public FloatingActionButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
