/*
 * Adds touch handling to the fitted, zoomable base view. Every event goes first to the pinch
 * detector, and to the gesture detector only while no pinch is in progress. The zoom fields are
 * reset whenever a new photo is set with reset. computeNextZoom keeps the double-tap cycle in
 * doubleTapDirection, so successive double taps step up to the limit and then back down.
 */
package com.mivorio.dev122823.app345147;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * The zoomable image view: pinch (ScaleTouchHandler to ZoomScaleListener), double tap, drag,
 * fling and long press (TouchGestureListener).
 */
public class ImageViewTouch extends ImageViewTouchBase {
    /** The current zoom, which the next pinch starts from. */
    float scaleFactor = 1f;
    /** Set by a pinch; long presses are ignored until a new photo is set. */
    boolean scaled = false;
    /** 1 while double taps zoom in; -1 when the next one goes back to the fitted photo. */
    int doubleTapDirection = 1;
    final ScaleTouchHandler scaleDetector;
    private final GestureDetector gestureDetector;

    public ImageViewTouch(Context context) {
        this(context, null);
    }

    public ImageViewTouch(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Both listeners are handed this view, so they act on its zoom fields and methods.
        scaleDetector = new ScaleTouchHandler(context, new ZoomScaleListener(this, (byte) 0));
        gestureDetector = new GestureDetector(context, new TouchGestureListener(this));
    }

    @Override
    void setBitmap(Bitmap bitmap, Matrix rotateMatrix, boolean reset) {
        super.setBitmap(bitmap, rotateMatrix, reset);
        // A new photo starts unzoomed, so its first double tap zooms in again and long presses
        // count once more.
        if (reset) {
            scaleFactor = 1f;
            doubleTapDirection = 1;
            scaled = false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaleDetector.handleTouch(event);
        if (!scaleDetector.isInProgress()) {
            gestureDetector.onTouchEvent(event);
        }
        // A pinch can leave the photo below its fitted size; it springs back on release.
        if ((event.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_UP && getScale() < 1f) {
            scaleFactor = 1f;
            // Animates back to the fitted size over 50 ms, about the view's centre.
            zoomTo(1f, getWidth() / 2f, getHeight() / 2f, 50f);
        }
        // Always claims the event, so the view keeps receiving the rest of the gesture.
        return true;
    }

    /**
     * The zoom of the next double tap: up in thirds of the zoom limit while another step fits,
     * then the limit, then back to the fitted photo.
     */
    float computeNextZoom(float scale, float maxZoom) {
        final float step = maxZoom / 3f;
        if (doubleTapDirection == 1) {
            // With maxZoom 3 the step is 1: from 1, 1+2 ≤ 3 gives 2; from 2, 2+2 > 3 flips the
            // direction and gives 3; the next double tap gives 1 and flips the direction back.
            if (scale + step * 2f <= maxZoom) {
                return scale + step;
            }
            doubleTapDirection = -1;
            return maxZoom;
        }
        doubleTapDirection = 1;
        return 1f;
    }

    /**
     * Called after a long press has been handed to the view's long-click listener; nothing more is
     * done with it.
     */
    static void onLongPressed() {
    }
}
