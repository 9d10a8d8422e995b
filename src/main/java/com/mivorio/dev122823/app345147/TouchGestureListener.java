/*
 * Turns single-finger gestures on an ImageViewTouch into zoom and pan calls. A double tap jumps to
 * the view's next zoom step. Fling and scroll move the image only while one pointer is down and no
 * pinch is running. A long press is skipped once a pinch has set the view's scaled flag, and a
 * single tap goes to the view's click handling.
 */
package com.mivorio.dev122823.app345147;

import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * Listener for gestures on this image
 */
final class TouchGestureListener extends GestureDetector.SimpleOnGestureListener {

        final ImageViewTouch touchView;

        TouchGestureListener (ImageViewTouch touchView) {
            super ();
            this.touchView = touchView;
        }

        @Override
        public final boolean onDoubleTap (MotionEvent e) {
            final float scale    = touchView.getScale ();
            final float targetZoom = touchView.computeNextZoom (scale, touchView.getMaxZoom ());
            // Clamped between 0.9 and the maximum zoom; with a maximum of 3, a computed 4 becomes
            // 3 and 0.5 becomes 0.9.
            final float targetScale = Math.min (touchView.getMaxZoom (), Math.max (targetZoom, 0.9f));
            // Stored so that later pinch scaling, which multiplies scaleFactor, starts from this
            // zoom.
            touchView.scaleFactor = targetScale;
            touchView.zoomTo (targetScale, e.getX (), e.getY (), 200f);
            touchView.invalidate ();
            return super.onDoubleTap(e);
        }

        @Override
        public final boolean onFling (MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            if (e1 == null || e1.getPointerCount () > 1 || e2.getPointerCount () > 1)
                return false;

            if (touchView.scaleDetector.isInProgress())
                return false;

            // Velocity is cut to a third; e.g. 3000 pixels per second becomes 1000 before the
            // fling.
            touchView.fling (velocityX / 3f, velocityY / 3f);
            touchView.invalidate ();
            return super.onFling(e1, e2, velocityX, velocityY);
        }

        @Override
        public final void onLongPress (MotionEvent e) {
            super.onLongPress (e);
            if (touchView.scaled) {
                return;
            }

            touchView.performLongClick ();
            ImageViewTouch.onLongPressed ();
        }

        @Override
        public final boolean onScroll (MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            if ((e1 == null) || (e2 == null)) {
                return false;
            }

            if ((e1.getPointerCount () > 1) || (e2.getPointerCount () > 1)) {
                return false;
            }

            if (touchView.scaleDetector.isInProgress()) {
                return false;
            }

            //
            // Only a zoomed image is panned
            //
            if (touchView.getScale () == 1f)
                return false;

            // GestureDetector distances are the previous position minus the current one, so they
            // are negated to move the image with the finger.
            touchView.scrollImageBy(-distanceX, -distanceY);
            touchView.invalidate ();
            return super.onScroll(e1, e2, distanceX, distanceY);
        }

        @Override
        public final boolean onSingleTapConfirmed (MotionEvent e) {
            // performClick returns true when a click listener ran; otherwise the superclass result
            // is returned.
            if (!touchView.performClick ())
                return super.onSingleTapConfirmed (e);
            return true;
        }
}
