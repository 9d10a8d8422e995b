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
    /**
     * True from a worker's start until it finds the queue empty. Both happen under the loader's
     * lock, so a request queued meanwhile is either taken by that worker or starts the next one.
     */
    boolean loaderRunning = false;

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
    public final synchronized BitmapDrawable loadBitmap(String assetPath, BitmapCallback callback) {
        Bitmap bitmap;

        // hasBitmap can be true after the soft reference was cleared; then the null result falls
        // through to a reload.
        if (this.bitmapCache.hasBitmap(assetPath)) {
            bitmap = this.bitmapCache.getBitmap(assetPath);
        } else {
            bitmap = null;
        }

        if (bitmap != null) {
            // With the resources, as BitmapLoadTask makes it, so both paths give the same size.
            return new BitmapDrawable(((Context) this.contextRef.get()).getResources(), bitmap);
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
        } else if (!this.loaderRunning) {
            // The previous thread has left the queue (it may not have ended yet) - create a new one
            this.loaderThread = new Thread(this.loaderTask);
            this.loaderThread.start();
        }
        this.loaderRunning = true;

        // No bitmap - request background loading
        return null;
    }

}
