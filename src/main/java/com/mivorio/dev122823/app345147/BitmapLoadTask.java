package com.mivorio.dev122823.app345147;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

import java.io.IOException;
import java.io.InputStream;

final class BitmapLoadTask implements Runnable {
    final BitmapLoader loader;

    private BitmapLoadTask(BitmapLoader loader) {
        this.loader = loader;
    }

    BitmapLoadTask(BitmapLoader loader, byte b) {
        this(loader);
    }

    @Override
    public final void run() {
        Context context;
        BitmapRequest request;
        Bitmap bitmap;
        BitmapDrawable drawable;

        synchronized(this) {
            while (true) {
                synchronized (loader) {
                    request = (loader.pendingRequests.size() > 0 ? (BitmapRequest)loader.pendingRequests.remove(0) : null);
                    // An empty queue or a null entry ends this run. Any remaining requests wait for
                    // the next start, which loadBitmap makes once loaderRunning is false.
                    if (request == null) {
                        loader.loaderRunning = false;
                        break;
                    }
                }

                // Does bitmap cache already have the bitmap?
                if (loader.bitmapCache.hasBitmap(request.url) && loader.bitmapCache.getBitmap(request.url) != null) {
                    // Something was cached for this position - deliver it to UI thread
                    loader.mainHandler.post(new CachedBitmapDeliveryTask(this, request));
                    continue;
                }

                bitmap = null;

                // Obtain context
                if (loader.contextRef != null) {
                    context = (Context)loader.contextRef.get();
                } else {
                    context = null;
                }

                if (context != null) {
                    InputStream in = null;
                    try {
                        in = context.getResources().getAssets().open(request.url);
                        try {
                            bitmap = ImageUtils.decodeSampledBitmap(in);
                        } finally {
                            // Closed in finally, so the stream is released even if decoding
                            // throws.
                            in.close();
                        }
                    } catch (IOException e) {
                    }
                }

                // Draw the loaded bitmap
                if (bitmap != null) {
                    // Add to cache
                    loader.bitmapCache.putBitmap(request.url, bitmap);

                    // Deliver to UI thread
                    drawable = new BitmapDrawable(context.getResources(), bitmap);
                    loader.mainHandler.post(new BitmapDeliveryTask(this, request, drawable));
                }
            }
        }
    }
}
