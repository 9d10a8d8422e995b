/*
 * Stores bitmaps by URI for the bitmap loader and its worker.
 */
package com.mivorio.dev122823.app345147;

import android.graphics.Bitmap;

public interface BitmapCache {
    boolean hasBitmap(String uri);
    Bitmap getBitmap(String uri);
    void putBitmap(String uri, Bitmap icon);
}
