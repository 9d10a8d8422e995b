/*
 * Reacts to the wallpaper-set broadcast for the gallery grid: while the gallery's active flag is
 * true, it shows a success toast and calls onWallpaperSet; otherwise the broadcast has no effect.
 */
package com.mivorio.dev122823.app345147;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

/**
 * Shows a confirmation once the wallpaper has been set from the gallery.
 */
final class WallpaperSetReceiver extends BroadcastReceiver {
    final Gallery40259 gallery;

    private WallpaperSetReceiver (Gallery40259 gallery) {
        this.gallery = gallery;
    }

    WallpaperSetReceiver (Gallery40259 gallery, byte unused) {
        this (gallery);
    }

    @Override
    public final void onReceive (Context context, Intent intent) {
        if (gallery.active) {
            Toast.makeText (context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show ();
            gallery.onWallpaperSet ();
        }
    }
}
