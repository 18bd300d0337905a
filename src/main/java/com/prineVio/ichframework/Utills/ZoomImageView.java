/*
 * Pinch zoom keeps a running zoom level and a Matrix in step: each step from the
 * ScaleGestureDetector is clamped, applied to the matrix around the fingers' focus point, and the
 * view is switched to matrix scaling so the transformed image is drawn.
 */
package com.prineVio.ichframework.Utills;

import android.content.Context;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * An image view the user can zoom with two fingers (one to five times), around the fingers.
 */
public class ZoomImageView extends AppCompatImageView {

    private final ScaleGestureDetector scaleDetector;
    private final Matrix zoom = new Matrix();
    private float scale = 1f;

    public ZoomImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // The new total is clamped first and the step derived from it, e.g. scale 4 with a
                // gesture factor of 1.5 gives min(5, 6) = 5, so the step is 5 / 4 = 1.25.
                float factor = Math.max(1f, Math.min(5f, scale * detector.getScaleFactor())) / scale;
                scale *= factor;
                // On the first zoom the matrix starts from the one the current scale type
                // computed, so zooming begins from the fitted image, not the raw one.
                if (getScaleType() != ScaleType.MATRIX) {
                    zoom.set(getImageMatrix());
                }
                zoom.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                setScaleType(ScaleType.MATRIX);
                setImageMatrix(zoom);
                return true;
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        // Always consumes the event so the rest of the gesture keeps arriving.
        return true;
    }
}
