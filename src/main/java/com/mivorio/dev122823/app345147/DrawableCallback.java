/*
 * Receives a loaded icon, called by the icon delivery tasks through the loader's handler.
 */
package com.mivorio.dev122823.app345147;

import android.graphics.drawable.Drawable;

public interface DrawableCallback {
    void onIconLoaded(Drawable icon);
}
