/*
 * A Runnable posted to the main handler that passes an icon decoded by IconLoaderTask to the
 * request's callback, skipping requests without one.
 */
package com.mivorio.dev122823.app345147;

import android.graphics.drawable.Drawable;

final class IconDeliveryTask implements Runnable {
    final IconLoaderTask task;
    final IconRequest request;
    final Drawable drawable;

    IconDeliveryTask(IconLoaderTask task, IconRequest request, Drawable drawable) {
        this.task = task;
        this.request = request;
        this.drawable = drawable;
    }

    @Override
    public final void run() {
        if (this.request.callback!=null) {
            this.request.callback.onIconLoaded(this.drawable);
        }
    }
}
