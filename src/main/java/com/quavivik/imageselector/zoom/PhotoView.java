/*
 * Lets the user pinch-zoom a picture that otherwise fits centred in the view. The running zoom
 * factor is kept in scale and clamped to the range 1 to 4. Above 1 the view draws through its own
 * matrix, and at 1 it falls back to fit-centre.
 */
package com.quavivik.imageselector.zoom;

import android.content.Context;
import android.graphics.Matrix;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * A picture of the zoom viewer: shown whole, and zoomed between 1x and 4x by pinching.
 */
public class PhotoView extends AppCompatImageView
{
    private static final float MAX_SCALE = 4f;

    private final ScaleGestureDetector scaleDetector;
    private final Matrix zoom = new Matrix();
    private float scale = 1f;

    public PhotoView(Context context)
    {
        super(context);
        setScaleType(ScaleType.FIT_CENTER);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener()
        {
            @Override
            public boolean onScale(ScaleGestureDetector detector)
            {
                // Clamps each step so scale stays between 1 and MAX_SCALE; for example, at scale 3
                // a 2x pinch is cut to 4/3, which reaches exactly 4.
                float factor = Math.max(1f / scale, Math.min(MAX_SCALE / scale, detector.getScaleFactor()));
                scale *= factor;
                // On entering matrix mode, the zoom starts from the current fit-centre matrix so
                // the first step does not jump.
                if (getScaleType() != ScaleType.MATRIX) zoom.set(getImageMatrix());
                zoom.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                setScaleType(scale > 1f ? ScaleType.MATRIX : ScaleType.FIT_CENTER);
                setImageMatrix(zoom);
                return true;
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        scaleDetector.onTouchEvent(event);
        // An event counts as consumed while a pinch is in progress; otherwise the ordinary image
        // view handling decides.
        return scaleDetector.isInProgress() || super.onTouchEvent(event);
    }
}
