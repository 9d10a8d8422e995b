/*
 * Delivers an already cached bitmap to a request's callback, wrapped in a BitmapDrawable built
 * from the context's resources. Nothing is delivered when the request has no callback, when the
 * loader's contextRef yields null, or when the bitmap is no longer in the cache.
 */
package com.mivorio.dev122823.app345147;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

/**
 * Runs on the handler thread for a request whose bitmap was already cached. It re-reads the cache
 * when it runs, so a bitmap reclaimed since queuing is never delivered as null.
 */
final class CachedBitmapDeliveryTask implements Runnable {
    final BitmapLoadTask task;
    final BitmapRequest request;

    CachedBitmapDeliveryTask(BitmapLoadTask task, BitmapRequest request) {
        this.task = task;
        this.request = request;
    }

    @Override
    public final void run() {
        final BitmapLoader loader = task.loader;
        final Context context = (Context) loader.contextRef.get();
        if (request.callback != null && context != null && loader.bitmapCache.hasBitmap(request.url)) {
            final Bitmap bitmap = loader.bitmapCache.getBitmap(request.url);
            if (bitmap != null) {
                request.callback.onBitmapLoaded(new BitmapDrawable(context.getResources(), bitmap));
            }
        }
    }
}
