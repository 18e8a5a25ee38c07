/*
 * Displays a drawable scaled to fit the view, multiplied by a zoom from 1 to maxZoom and shifted
 * by a pan offset. Pinch and double tap feed setZoom, and drags feed the pan fields. Each change,
 * new drawable or resize rebuilds the image matrix in updateMatrix, which also clamps the pan.
 * Each touch goes to both detectors, and the parent is told whether it may intercept, so a
 * surrounding pager swipes only at zoom 1.
 */
package com.app.nizi;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * An image that fits the view and zooms by pinch or double tap (up to the maximum zoom) and pans while
 * zoomed. Not zoomed, it leaves horizontal swipes to the pager around it.
 */
public class TouchImageView extends AppCompatImageView {
    private final Matrix matrix = new Matrix();
    private final ScaleGestureDetector scaleDetector;
    private final GestureDetector gestureDetector;
    /**
     * Zoom is relative to the fit scale: 1 shows the whole image, and 2 doubles it.
     */
    private float zoom = 1f;
    private float maxZoom = 4f;
    /**
     * Pixel offsets from the centred position, clamped in updateMatrix.
     */
    private float panX = 0f, panY = 0f;

    public TouchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.MATRIX);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // The scale factor is relative to the previous event, so multiplying accumulates
                // the pinch, and setZoom clamps the result.
                setZoom(zoom * detector.getScaleFactor());
                return true;
            }
        });
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // Any zoom above 1 resets to the whole image, and at 1 it jumps straight to
                // maxZoom.
                setZoom(zoom > 1f ? 1f : maxZoom);
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
                // At zoom 1 the drag is left unhandled.
                if (zoom <= 1f) return false;
                // dx and dy are the distance scrolled since the last event, opposite to the
                // finger's motion, so subtracting moves the image with the finger.
                panX -= dx;
                panY -= dy;
                updateMatrix();
                return true;
            }
        });
    }

    public void setMaxZoom(float maxZoom) {
        // The current zoom is not re-clamped until the next setZoom.
        this.maxZoom = maxZoom;
    }

    public float getCurrentZoom() {
        return zoom;
    }

    /** Sets the zoom, kept between 1 (the whole image) and the maximum; 1 also centres it. */
    public void setZoom(float zoom) {
        this.zoom = Math.max(1f, Math.min(maxZoom, zoom));
        // Resetting the pan here makes zooming back out always recentre the image.
        if (this.zoom == 1f) panX = panY = 0f;
        updateMatrix();
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        updateMatrix();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        updateMatrix();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        gestureDetector.onTouchEvent(event);
        // While zoomed the image keeps the gesture; otherwise the pager may swipe.
        getParent().requestDisallowInterceptTouchEvent(zoom > 1f);
        // Returning true keeps this view receiving the whole gesture, including the moves the
        // detectors need.
        return true;
    }

    @Override
    public boolean canScrollHorizontally(int direction) {
        // A parent that asks whether the child can scroll leaves horizontal swipes to the image
        // while it is zoomed.
        return zoom > 1f;
    }

    private void updateMatrix() {
        Drawable d = getDrawable();
        // Nothing is done until there is a drawable, a laid-out size and a known width; the calls
        // from setImageDrawable and onSizeChanged catch up once all of these exist.
        if (d == null || getWidth() == 0 || getHeight() == 0 || d.getIntrinsicWidth() <= 0) return;
        // The smaller ratio fits the whole image: a 2000x1000 image in a 1000x1000 view gives fit
        // 0.5, so at zoom 2 it is 2000x1000 on screen and may pan 500 px each way horizontally and
        // 0 vertically.
        float fit = Math.min((float) getWidth() / d.getIntrinsicWidth(), (float) getHeight() / d.getIntrinsicHeight());
        float scale = fit * zoom;
        float w = d.getIntrinsicWidth() * scale, h = d.getIntrinsicHeight() * scale;
        // The image may move until its edges reach the view's.
        float maxX = Math.max(0f, (w - getWidth()) / 2), maxY = Math.max(0f, (h - getHeight()) / 2);
        panX = Math.max(-maxX, Math.min(maxX, panX));
        panY = Math.max(-maxY, Math.min(maxY, panY));
        matrix.setScale(scale, scale);
        // Centres the scaled image, then shifts it by the pan.
        matrix.postTranslate((getWidth() - w) / 2 + panX, (getHeight() - h) / 2 + panY);
        setImageMatrix(matrix);
    }
}
