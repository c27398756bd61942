/*
 * Draws its picture through one Matrix. fitImage resets that matrix, and each pinch or drag step
 * post-multiplies it, while zoom tracks the scale relative to the fitted size. Every touch event
 * goes first to the ScaleGestureDetector, whose listener rescales around the pinch focus. Plain
 * moves translate the image only when it is zoomed in and no pinch is under way. After each change
 * keepImageInView shifts the matrix back, so the picture stays centred or covers the view. Size
 * changes and new drawables call fitImage, which also sets zoom back to 1.
 */
package com.EvdaNix.EvdaNix.widgets.fragments;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * ImageView whose picture is fitted to the view, can be pinched to zoom in (up to MAX_ZOOM times)
 * and, once zoomed, dragged around. A new picture is fitted again.
 */
public class TouchImageView extends ImageView {

    /**
     * Upper bound of zoom, measured against the fitted scale, not the picture's own pixels.
     */
    private static final float MAX_ZOOM = 4f;

    private Matrix imageMatrix;
    /**
     * Ratio of the current scale to the fitted scale, kept between 1 and MAX_ZOOM; 1 means fitted,
     * and drags only move the picture above 1.
     */
    private float zoom = 1f;
    private ScaleGestureDetector scaleDetector;
    /**
     * Last pointer position; each move is turned into a delta against it.
     */
    private final PointF lastTouch = new PointF();

    public TouchImageView(Context context) {
        super(context);
        init(context);
    }

    public TouchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        imageMatrix = new Matrix();
        scaleDetector = new ScaleGestureDetector(context, new ScaleListener());
        // MATRIX scale type makes the view draw with the matrix given to setImageMatrix,
        // unchanged.
        setScaleType(ScaleType.MATRIX);
        // Does nothing while the view has no size yet; onSizeChanged fits the picture once layout
        // gives it one.
        fitImage();
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        // Refits so a new picture does not keep the previous one's zoom and offset.
        fitImage();
    }

    @Override
    public void setImageResource(int resId) {
        super.setImageResource(resId);
        fitImage();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        fitImage();
    }

    /**
     * Scales the picture to fit the view and centres it, dropping any zoom. Called from the
     * super constructor too, before init has run.
     */
    private void fitImage() {
        Drawable drawable = getDrawable();
        // A view not laid out yet has size 0, and a drawable with no intrinsic size, such as a
        // colour, reports -1, so neither can give a fit scale.
        if (imageMatrix == null || drawable == null || getWidth() == 0 || getHeight() == 0
                || drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0) {
            return;
        }
        float drawableWidth = drawable.getIntrinsicWidth();
        float drawableHeight = drawable.getIntrinsicHeight();
        // Example: a 2000×1000 picture in a 1000×800 view gives min(0.5, 0.8) = 0.5, so it is
        // drawn 1000×500 and moved down by (800 − 500) / 2 = 150.
        float fit = Math.min(getWidth() / drawableWidth, getHeight() / drawableHeight);
        imageMatrix.setScale(fit, fit);
        imageMatrix.postTranslate((getWidth() - drawableWidth * fit) / 2,
                (getHeight() - drawableHeight * fit) / 2);
        zoom = 1f;
        setImageMatrix(imageMatrix);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The detector is fed every event, including the ones that start or end a pinch, before
        // the drag handling below.
        scaleDetector.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastTouch.set(event.getX(), event.getY());
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // Continue the drag from the finger that stays down.
                int remaining = event.getActionIndex() == 0 ? 1 : 0;
                lastTouch.set(event.getX(remaining), event.getY(remaining));
                break;
            case MotionEvent.ACTION_MOVE:
                // During a pinch or at fitted size the picture stays put, but lastTouch is still
                // updated below, so a later drag starts without a jump.
                if (!scaleDetector.isInProgress() && zoom > 1f) {
                    imageMatrix.postTranslate(event.getX() - lastTouch.x, event.getY() - lastTouch.y);
                    keepImageInView();
                    setImageMatrix(imageMatrix);
                }
                lastTouch.set(event.getX(), event.getY());
                break;
        }
        // While zoomed, keep scrolling parents from taking the drag.
        if (getParent() != null) {
            getParent().requestDisallowInterceptTouchEvent(zoom > 1f);
        }
        // Returning true keeps the rest of the gesture's events coming to this view.
        return true;
    }

    /**
     * A picture narrower (or shorter) than the view stays centred; a larger one may not leave a
     * gap at either edge.
     */
    private void keepImageInView() {
        Drawable drawable = getDrawable();
        if (drawable == null) {
            return;
        }
        // Maps the picture's own rectangle through the matrix to find where it is drawn on screen.
        RectF bounds = new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        imageMatrix.mapRect(bounds);
        imageMatrix.postTranslate(correction(bounds.left, bounds.right, getWidth()),
                correction(bounds.top, bounds.bottom, getHeight()));
    }

    private float correction(float start, float end, int viewSize) {
        if (end - start <= viewSize) {
            // Example: a 600-wide picture starting at 100 in a 1000-wide view gives (1000 − 600) /
            // 2 − 100 = 100, moving it to start at 200, the centre.
            return (viewSize - (end - start)) / 2 - start;
        }
        // For a picture larger than the view, a gap at the start is closed by moving back by
        // start, and a gap at the end by moving forward by viewSize − end.
        if (start > 0) {
            return -start;
        }
        if (end < viewSize) {
            return viewSize - end;
        }
        return 0;
    }

    private class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            // Example: zoom 3.5 with scale factor 1.5 gives 5.25, clamped to 4, so factor = 4 /
            // 3.5 ≈ 1.14; pinching below fitted size stops at 1.
            float newZoom = Math.max(1f, Math.min(MAX_ZOOM, zoom * detector.getScaleFactor()));
            float factor = newZoom / zoom;
            zoom = newZoom;
            // Scaling around the focus point keeps the spot under the fingers in place.
            imageMatrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
            keepImageInView();
            setImageMatrix(imageMatrix);
            return true;
        }
    }
}
