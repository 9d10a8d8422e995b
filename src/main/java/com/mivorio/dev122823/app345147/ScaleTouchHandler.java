/*
 * Feeds touch events into a ScaleGestureDetector and forwards each scale step's factor and focus
 * point to the TouchListener kept in the inherited handler field. It always reports that it can
 * handle touches.
 */
package com.mivorio.dev122823.app345147;

import android.content.Context;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

/**
 * The TouchHandler of the pinch: a ScaleGestureDetector whose scale events go to the
 * TouchListener.
 */
final class ScaleTouchHandler extends TouchHandler implements ScaleGestureDetector.OnScaleGestureListener {
    private final ScaleGestureDetector detector;

    ScaleTouchHandler(Context context, TouchListener listener) {
        // Set before the detector is created, since the detector's callbacks use it.
        this.handler = listener;
        this.detector = new ScaleGestureDetector(context, this);
    }

    @Override
    public boolean canHandle() {
        return true;
    }

    @Override
    public boolean handleTouch(MotionEvent motionevent) {
        return detector.onTouchEvent(motionevent);
    }

    boolean isInProgress() {
        return detector.isInProgress();
    }

    @Override
    public boolean onScale(ScaleGestureDetector d) {
        // The listener's return value decides whether the step counts as handled; while it returns
        // false the detector keeps accumulating the scale.
        return handler.onScale(d.getScaleFactor(), d.getFocusX(), d.getFocusY());
    }

    @Override
    public boolean onScaleBegin(ScaleGestureDetector d) {
        // Returning true makes every pinch start being tracked.
        return true;
    }

    @Override
    public void onScaleEnd(ScaleGestureDetector d) {
    }
}
