/*
 * A Runnable posted to the loader's main handler that hands a freshly decoded drawable to the
 * request's callback. It does nothing if the request has no callback.
 */
package com.mivorio.dev122823.app345147;

import android.graphics.drawable.BitmapDrawable;

final class BitmapDeliveryTask implements Runnable {
    final BitmapLoadTask task;
    final BitmapRequest request;
    final BitmapDrawable drawable;

    BitmapDeliveryTask(BitmapLoadTask task, BitmapRequest request, BitmapDrawable drawable) {
        this.task = task;
        this.request = request;
        this.drawable = drawable;
    }

    @Override
    public final void run() {
        if (this.request.callback!=null) {
            this.request.callback.onBitmapLoaded(this.drawable);
        }
    }
}
