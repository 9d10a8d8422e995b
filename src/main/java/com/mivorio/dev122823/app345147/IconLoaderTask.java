/*
 * Runs on a worker thread and drains the loader's request queue. Icons already cached are posted
 * back through CachedIconDeliveryTask; others are read from the loader's typed icon array, cached,
 * and posted through IconDeliveryTask on the loader's main handler. The icon array and the context
 * are held weakly, so the array is reopened from the context's resources when it has been cleared.
 */
package com.mivorio.dev122823.app345147;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;

final class IconLoaderTask implements Runnable {
    final IconLoader loader;

    private IconLoaderTask(IconLoader loader) {
        this.loader = loader;
    }

    IconLoaderTask(IconLoader loader, byte b) {
        this(loader);
    }

    @Override
    public final void run() {
        Context context;
        TypedArray icons;
        IconRequest request;
        Drawable icon;

        // Holding the task's own lock makes the worker threads started by loadIcon take turns
        // instead of decoding at the same time.
        synchronized(this) {
            while (loader.requestQueue.size() > 0) {
                request = (IconRequest)loader.requestQueue.remove(0);
                if (request == null) continue;

                // Does icon cache already have an icon?
                if (loader.iconCache.hasIcon(request.position) && loader.iconCache.getIcon(request.position) != null) {
                    // Something was cached for this position - deliver it to UI thread
                    loader.mainHandler.post(new CachedIconDeliveryTask(this, request));
                    continue;
                }

                // Obtain context
                if (loader.contextRef != null) {
                    context = (Context)loader.contextRef.get();
                } else {
                    context = null;
                }

                // Open typed array
                if (loader.iconsRef != null) {
                    icons = (TypedArray)loader.iconsRef.get();
                } else {
                    icons = null;
                }
                // reloadIcons recycles any old array and obtains a new one, which is then read
                // back through iconsRef.
                if (icons == null && context != null) {
                    Resources res = context.getResources();
                    loader.reloadIcons(res);
                    if (loader.iconsRef != null) {
                        icons = (TypedArray)loader.iconsRef.get();
                    }
                }

                // Obtain the drawable
                if (context != null && icons != null && request != null && request.position >= 0 && request.position < 16777215 && request.position < icons.length()) {
                    try {
                        icon = icons.getDrawable(request.position);
                        // A null drawable is neither cached nor delivered.
                        if (icon != null) {
                            // Add to cache
                            loader.iconCache.putIcon(request.position, icon);

                            // Deliver to UI thread
                            loader.mainHandler.post(new IconDeliveryTask(this, request, icon));
                        }
                    } catch (Resources.NotFoundException e) {
                        // Icons that cannot be resolved are skipped
                    }
                }
            }
        }
    }
}
