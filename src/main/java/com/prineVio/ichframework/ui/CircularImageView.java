package com.prineVio.ichframework.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * An image view that shows its image cut to a circle, ringed by a thin border.
 */
public class CircularImageView extends AppCompatImageView {

    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path clip = new Path();

    public CircularImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
        // Colour 0 is fully transparent, so no ring shows until setBorderColor is called.
        borderPaint.setColor(0);
    }

    /** The colour of the ring, as a colour value (transparent hides it). */
    public void setBorderColor(int color) {
        borderPaint.setColor(color);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        // The smaller half-side, so the circle fits a non-square view; a 200×100 view gets radius
        // 50.
        float radius = Math.min(cx, cy);
        clip.reset();
        clip.addCircle(cx, cy, radius, Path.Direction.CW);
        canvas.save();
        // Only the image is clipped; restore runs before the ring is drawn, so the ring is not
        // clipped.
        canvas.clipPath(clip);
        super.onDraw(canvas);
        canvas.restore();
        // Inset by half the stroke so the ring stays inside the circle; at density 2 the stroke is
        // 4px and the inset 2px.
        canvas.drawCircle(cx, cy, radius - borderPaint.getStrokeWidth() / 2, borderPaint);
    }
}
