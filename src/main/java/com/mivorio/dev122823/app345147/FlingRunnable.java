/*
 * Animates a fling as a chain of frames. Each run computes eased offsets toward the target and
 * pans by the change since the last frame. It then reposts itself on the view's handler until 500
 * ms have passed, and finally scrolls the image by the view's centering offset.
 */
package com.mivorio.dev122823.app345147;

import android.graphics.RectF;

final class FlingRunnable implements Runnable {
        final ImageViewTouchBase base;
        final float duration;
        final long  startTime;
        final float targetX;
        final float targetY;
        float       currentX;
        float       currentY;

        FlingRunnable (ImageViewTouchBase base, long startTime, float targetX, float targetY) {
            this.base      = base;
            this.duration  = 500f;
            this.startTime = startTime;
            this.targetX   = targetX;
            this.targetY   = targetY;
            this.currentX  = 0f;
            this.currentY  = 0F;
        }


        @Override
        public final void run () {
            final long now = System.currentTimeMillis ();
            // Elapsed time is clamped, so the last frame evaluates exactly at the duration; e.g.
            // 620 ms elapsed gives t = 500 and ends the chain.
            final float t = Math.min (duration, now - startTime );

            // compute new value
            final float x = Easing.interpolate (t, targetX, duration);
            final float y = Easing.interpolate (t, targetY, duration);

            // compute delta from last point
            final float dx = x - currentX;
            // Panning by deltas keeps the total movement equal to the latest eased value.
            final float dy = y - currentY;

            // move image
            base.panImageBy (dx, dy);

            currentX = x;
            currentY = y;

            // will we finish ?
            if ( t < duration ) {
                base.handler.post (this);
            } else {
                final RectF r = base.getCenter ();
                if (r.left != 0 || r.top != 0) {
                    base.scrollImageBy (r.left, r.top);
                }
            }
        }
    }
