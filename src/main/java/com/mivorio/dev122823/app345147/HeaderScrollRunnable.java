/*
 * Animates the pull-to-refresh header from one scroll position to another over about 190 ms. It
 * re-posts itself on a Handler every 16 ms and pushes each interpolated position to
 * setHeaderScroll. The first run only records the start time; stop clears the running flag and
 * removes pending posts.
 */
package com.mivorio.dev122823.app345147;

import android.os.Handler;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Interpolator;

final class HeaderScrollRunnable implements Runnable {
    private final int fromPos;
    private final int toPos;
    private boolean running;
    private long startTime;
    private int currentPos;
    private final Interpolator interpolator;
    private final Handler handler;
    final PullToRefreshBase base;

    public HeaderScrollRunnable(PullToRefreshBase pullToRefreshBase, Handler handler, int fromPos, int toPos) {
        this.base = pullToRefreshBase;
        this.running = true;
        this.startTime = -1L;
        this.currentPos = -1;
        this.handler = handler;
        this.fromPos = fromPos;
        this.toPos = toPos;
        this.interpolator = new AccelerateDecelerateInterpolator();
    }

    public final void stop() {
        this.running = false;
        this.handler.removeCallbacks(this);
    }

    @Override
    public final void run() {
        if(this.startTime == -1L) {
            this.startTime = System.currentTimeMillis();
        } else {
            // Elapsed time is scaled to 0..1000 over 190 ms and clamped. For example, 95 ms gives
            // 500, and the accelerate-decelerate curve maps 0.5 to 0.5.
            long normalizedTime = Math.max(Math.min((System.currentTimeMillis() - this.startTime) * 1000L / 190L, 1000L), 0L);
            float interpolatedTime = this.interpolator.getInterpolation((float)normalizedTime / 1000.0F);
            int deltaY = Math.round((float)(this.fromPos - this.toPos) * interpolatedTime);
            this.currentPos = this.fromPos - deltaY;
            this.base.setHeaderScroll(this.currentPos);
        }
        // Re-posting stops once the exact target is reached. After the first run currentPos is
        // still -1, so the runnable re-posts unless toPos is -1.
        if(this.running && this.toPos != this.currentPos) {
            this.handler.postDelayed(this, 16L);
        }
    }
}
