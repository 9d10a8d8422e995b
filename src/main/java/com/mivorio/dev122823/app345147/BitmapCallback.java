/*
 * Receives a drawable that BitmapLoadTask decoded, through the loader's handler.
 */
package com.mivorio.dev122823.app345147;

import android.graphics.drawable.BitmapDrawable;

public interface BitmapCallback {
    void onBitmapLoaded(BitmapDrawable drawable);
}
