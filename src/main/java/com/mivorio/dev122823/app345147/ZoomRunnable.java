/*
 * Animates a zoom linearly: each run sets the scale to startScale plus scaleStep times elapsed
 * milliseconds around a fixed focus point, then reposts itself until the duration has passed.
 */
package com.mivorio.dev122823.app345147;

final class ZoomRunnable implements Runnable {

        final ImageViewTouchBase base;
        final float duration;
        final long  startTime;
        final float startScale;
        final float scaleStep;
        final float targetX;
        final float targetY;

        ZoomRunnable (ImageViewTouchBase base, float durationMs, long startTime, float startScale, float scaleStep, float targetX, float targetY) {
            this.base = base;
            this.duration = durationMs;
            this.startTime = startTime;
            this.startScale = startScale;
            this.scaleStep = scaleStep;
            this.targetX = targetX;
            this.targetY = targetY;
        }

        @Override
        public final void run () {
            final long nowMilli = System.currentTimeMillis ();
            final float currentMs = Math.min (duration, nowMilli - startTime );
            // Elapsed time is clamped to the duration, so the last frame lands exactly on
            // startScale + scaleStep × duration; e.g. 1, 0.005 and 200 ms end at 2.
            final float targetScale = startScale + (scaleStep * currentMs);

            base.zoomTo (targetScale, targetX, targetY);

            if (currentMs < duration) {
                base.handler.post (this);
            }
        }
    }
