/*
 * Stores drawables by integer position for IconLoader and its worker.
 */
package com.mivorio.dev122823.app345147;

import android.graphics.drawable.Drawable;

public interface IconCache {
    boolean hasIcon(int index);
    Drawable getIcon(int index);
    void putIcon(int index, Drawable icon);
}
