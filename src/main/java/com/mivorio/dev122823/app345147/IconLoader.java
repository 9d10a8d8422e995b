package com.mivorio.dev122823.app345147;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Handler;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Holds the request queue, the cache and the worker. The icon TypedArray is held weakly and
 * reopened if it was collected.
 */
public final class IconLoader {
    final Handler mainHandler = new Handler();
    final IconLoaderTask workerTask = new IconLoaderTask(this, (byte) 0);
    WeakReference contextRef = null;
    WeakReference iconsRef = null;
    final IconCache iconCache;
    final List requestQueue;
    private int iconsResId = 0;

    Thread workerThread;

    IconLoader(IconCache cache, Context context) {
        // The thread is only created here, not started.
        this.workerThread = new Thread(workerTask);
        this.iconCache = cache;
        this.requestQueue = Collections.synchronizedList(new ArrayList());
        // Kept so reloadIcons can reopen the same array.
        this.iconsResId = R.array.activity_000_icons;
        this.contextRef = new WeakReference(context);
        Resources res = context.getResources();
        if (res != null) {
            this.iconsRef = new WeakReference(res.obtainTypedArray(R.array.activity_000_icons));
        }
    }

    public static IconLoader create(Context context) {
        return new IconLoader(new IconMemoryCache(context), context);
    }

    /**
     * Returns the icon at once if it is cached. Otherwise it queues the request, returns null, and
     * the callback gets the icon later on the thread that created the loader.
     */
    public final Drawable loadIcon(int position, DrawableCallback callback) {
        if (iconCache.hasIcon(position)) {
            Drawable icon = iconCache.getIcon(position);
            if (icon != null) {
                return icon;
            }
        }
        IconRequest request = new IconRequest(this, (byte) 0);
        request.position = position;
        request.callback = callback;
        // The queue has its own lock, so a request is queued while a worker is still decoding.
        synchronized (requestQueue) {
            requestQueue.add(request);
            // A running worker may already be past its last look at the queue, so a new one is
            // started; workers take turns on the task's lock.
            if (workerThread.getState() != Thread.State.NEW) {
                workerThread = new Thread(workerTask);
            }
            workerThread.start();
        }
        return null;
    }

    /**
     * A recycled TypedArray must not be read again; reloadIcons calls this before opening a new
     * one.
     */
    public final void recycleIcons() {
        if (this.iconsRef != null) {
            TypedArray icons = (TypedArray)this.iconsRef.get();
            if (icons != null) {
                icons.recycle();
            }
        }
    }

    public final void reloadIcons(Resources res) {
        recycleIcons();
        if (res != null) {
            this.iconsRef = new WeakReference(res.obtainTypedArray(iconsResId));
        }
    }
}
