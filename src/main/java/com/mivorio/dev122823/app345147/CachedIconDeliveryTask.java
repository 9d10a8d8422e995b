/*
 * A Runnable posted to the main handler that delivers an icon already cached for the request's
 * position.
 */
package com.mivorio.dev122823.app345147;

import android.graphics.drawable.Drawable;

final class CachedIconDeliveryTask implements Runnable {
    final IconLoaderTask task;
    final IconRequest request;

    CachedIconDeliveryTask(IconLoaderTask task, IconRequest request) {
        this.task = task;
        this.request = request;
    }

    @Override
    public final void run() {
        if (request.callback != null) {
            // The cache is read again at delivery time, so if the entry is gone or the context has
            // been collected, the callback is not called.
            Drawable icon = task.loader.iconCache.getIcon(request.position);
            if (icon != null) {
                request.callback.onIconLoaded(icon);
            }
        }
    }
}
