/*
 * Caches icons as bitmaps in a Picasso LruCache keyed by the index's decimal string, and builds a
 * new BitmapDrawable from the context's resources on each read. putIcon draws non-bitmap drawables
 * into a bitmap before storing them.
 */
package com.mivorio.dev122823.app345147;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.squareup.picasso.LruCache;

import java.lang.ref.WeakReference;

public final class IconMemoryCache implements IconCache {
    private final LruCache lruCache;
    private WeakReference contextRef = null;

    public IconMemoryCache(Context context) {
        lruCache = new LruCache(context);
        contextRef = new WeakReference(context);
    }

    @Override
    public final Drawable getIcon(int index) {
        Drawable drawable;
        Resources res;
        // Index 5 is stored and looked up under the key "5".
        Bitmap bitmap = lruCache.get(Integer.toString(index));
        Context context;

        // Obtain the drawable
        if (contextRef != null) {
            context = (Context) contextRef.get();
            if (context != null) {
                res = context.getResources();
            } else {
                res = null;
            }
        } else {
            res = null;
        }

        // Returns null when nothing is cached or the context has been collected; each call wraps
        // the same bitmap in a new drawable.
        if (bitmap != null && res != null) {
            drawable = new BitmapDrawable(res, bitmap);
        } else {
            drawable = null;
        }

        return drawable;
    }

    @Override
    public final boolean hasIcon(int index) {
        return lruCache.get(Integer.toString(index)) != null;
    }

    @Override
    public final void putIcon(int index, Drawable icon) {
        Bitmap bitmap = null;

        if (icon instanceof BitmapDrawable) {
            bitmap = ((BitmapDrawable)icon).getBitmap();
        } else {
            int width = icon.getIntrinsicWidth();
            int height = icon.getIntrinsicHeight();
            // Drawables with no intrinsic size report -1, so they are drawn into a 1 by 1 bitmap
            // rather than failing createBitmap.
            if (width<=0) width = 1;
            if (height<=0) height = 1;
            bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            // The bounds must match the canvas, or the drawable would draw at whatever bounds it
            // had before.
            icon.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
            icon.draw(canvas);
        }

        if (bitmap != null) {
            String key = Integer.toString(index);
            lruCache.set(key, bitmap);
        }

    }
}
