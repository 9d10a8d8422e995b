package com.mivorio.dev122823.app345147;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * Decodes asset bitmaps on a background thread and delivers them through the handler of the thread
 * that created the loader.
 */
public class BitmapLoader {
    final Handler mainHandler = new Handler();
    final BitmapCache bitmapCache;
    final ArrayList pendingRequests;

    private final BitmapLoadTask loaderTask;
    WeakReference contextRef = null;
    private Thread loaderThread;

    final static String TAG = BitmapLoader.class.getName();

    /**
     * Private: instances come from create, which supplies a soft-reference cache.
     */
    private BitmapLoader(BitmapCache cache, Context context) {
        this.loaderTask = new BitmapLoadTask(this, (byte) 0);
        this.loaderThread = new Thread(loaderTask);
        this.bitmapCache = cache;
        this.pendingRequests = new ArrayList();
        this.contextRef = new WeakReference(context);
    }

    public static BitmapLoader create(Context context) {
        return new BitmapLoader(new SoftBitmapCache(), context);
    }

    /**
     * Returns a drawable at once if the bitmap is cached. Otherwise it queues the request, returns
     * null, and the callback fires later.
     */
    public final BitmapDrawable loadBitmap(String assetPath, BitmapCallback callback) {
        Bitmap bitmap;

        // hasBitmap can be true after the soft reference was cleared; then the null result falls
        // through to a reload.
        if (this.bitmapCache.hasBitmap(assetPath)) {
            bitmap = this.bitmapCache.getBitmap(assetPath);
        } else {
            bitmap = null;
        }

        if (bitmap != null) {
            return new BitmapDrawable(bitmap);
        }

        // Bitmap is not cached. Queue the request
        final BitmapRequest request = new BitmapRequest(this, assetPath, callback);
        // The same path requested twice is queued twice; the second request is served from the
        // cache.
        this.pendingRequests.add(request);

        // Do we have a worker thread active?
        if (this.loaderThread.getState() == Thread.State.NEW) {
            // Start the thread that will wake up and process requests
            this.loaderThread.start();
        } else if (this.loaderThread.getState() == Thread.State.TERMINATED) {
            // The previous thread has finished - create a new one
            this.loaderThread = new Thread(this.loaderTask);
            this.loaderThread.start();
        }

        // No bitmap - request background loading
        return null;
    }

}
