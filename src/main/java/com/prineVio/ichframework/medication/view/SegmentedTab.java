package com.prineVio.ichframework.medication.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.widget.RadioButton;
import android.widget.RadioGroup;

/**
 * A row of tabs made of radio buttons: the checked tab is filled with the tint colour, the
 * others show their text in it.
 */
public class SegmentedTab extends RadioGroup {

    public SegmentedTab(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The tabs are laid out side by side.
        setOrientation(HORIZONTAL);
    }

    /** Colours every tab with the tint. */
    public void setTintColor(int color) {
        // The first matching state wins and the empty set matches everything, so it must stay
        // last. Checked tabs get white text on the tint; the others get tinted text on white.
        int[][] states = {{android.R.attr.state_checked}, {}};
        for (int i = 0; i < getChildCount(); i++) {
            // Only RadioButtons already added are coloured, so tabs added later stay untinted
            // until this runs again.
            if (getChildAt(i) instanceof RadioButton) {
                RadioButton tab = (RadioButton) getChildAt(i);
                // Removes the radio circle, so the tab shows just its text and background.
                tab.setButtonDrawable(null);
                tab.setTextColor(new ColorStateList(states, new int[]{Color.WHITE, color}));
                StateListDrawable background = new StateListDrawable();
                background.addState(states[0], new ColorDrawable(color));
                background.addState(states[1], new ColorDrawable(Color.WHITE));
                tab.setBackground(background);
            }
        }
    }
}
