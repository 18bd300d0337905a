package com.prineVio.ichframework.healthtracker.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

/**
 * A row of radio buttons drawn as segments: the checked one filled with the tint colour and
 * white text, the others white with text in the tint colour.
 */
public class SegmentedTab extends RadioGroup {

    public SegmentedTab(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTintColor(int color) {
        // The order matters: the drawable and the colour list use the first state that matches.
        // The empty set matches everything, so it must come last as the fallback.
        int[][] states = {{android.R.attr.state_checked}, {}};
        // Only children present at the time of the call are tinted. Buttons added later keep their
        // own look.
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof RadioButton) {
                StateListDrawable background = new StateListDrawable();
                background.addState(states[0], new ColorDrawable(color));
                background.addState(states[1], new ColorDrawable(Color.WHITE));
                child.setBackground(background);
                ((RadioButton) child).setTextColor(new ColorStateList(states, new int[]{Color.WHITE, color}));
            }
        }
    }
}
