/*
 * Maps URIs to soft references to bitmaps in a HashMap, so the garbage collector may clear a
 * cached bitmap under memory pressure.
 */
package com.mivorio.dev122823.app345147;

import android.graphics.Bitmap;

import java.lang.ref.SoftReference;
import java.util.HashMap;

public final class SoftBitmapCache implements BitmapCache {
    private final HashMap bitmaps = new HashMap();

    @Override
    public final Bitmap getBitmap(String uri) {
        // Callers check hasBitmap first, as BitmapLoader and BitmapLoadTask both do; a cleared
        // reference still returns null here.
        return (Bitmap)((SoftReference)this.bitmaps.get(uri)).get();
    }

    @Override
    public final void putBitmap(String uri, Bitmap icon) {
        this.bitmaps.put(uri, new SoftReference(icon));
    }

    @Override
    public final boolean hasBitmap(String uri) {
        return this.bitmaps.containsKey(uri);
    }
}
