package com.prineVio.ichframework.Utills;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * A small pie: one slice per value, sized by its share of the total, in the colour at the same
 * index. Nothing is drawn while the values add up to zero.
 */
public class PieChartView extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bounds = new RectF();
    private List<Integer> values = new ArrayList<>();
    private List<Integer> colors = new ArrayList<>();

    public PieChartView(Context context) {
        super(context);
    }

    public PieChartView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Sets the slice values and their colours (parallel lists) and redraws. */
    public void setData(List<Integer> values, List<Integer> colors) {
        // The lists are stored as given, not copied. colors needs an entry for each value.
        this.values = values;
        this.colors = colors;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int total = 0;
        for (Integer value : values) {
            total += value;
        }
        // This also keeps the division below from using a zero total.
        if (total == 0) {
            return;
        }
        // The pie is a square with the shorter inner side, anchored at the top-left padding.
        float size = Math.min(getWidth() - getPaddingLeft() - getPaddingRight(),
                getHeight() - getPaddingTop() - getPaddingBottom());
        bounds.set(getPaddingLeft(), getPaddingTop(), getPaddingLeft() + size, getPaddingTop() + size);
        // -90 degrees is twelve o'clock, and slices follow clockwise.
        float start = -90f;
        for (int i = 0; i < values.size(); i++) {
            // With values 1 and 3 the total is 4, giving sweeps of 90 and 270 degrees. Float math
            // makes the sweeps add up to 360.
            float sweep = 360f * values.get(i) / total;
            paint.setColor(colors.get(i));
            canvas.drawArc(bounds, start, sweep, true, paint);
            start += sweep;
        }
    }
}
