/*
 * Reacts to the wallpaper-set broadcast for the fullscreen viewer: while the viewer's active flag
 * is true, it shows a success toast and calls onWallpaperSet; broadcasts arriving while inactive
 * have no effect.
 */
package com.mivorio.dev122823.app345147;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

/**
 * Shows a confirmation once the wallpaper has been set from the photo viewer.
 */
final class WallpaperSetContentReceiver extends BroadcastReceiver {
    final Gallery40259_Content content;

    private WallpaperSetContentReceiver (Gallery40259_Content content) {
        this.content = content;
    }

    WallpaperSetContentReceiver (Gallery40259_Content content, byte unused) {
        this (content);
    }

    @Override
    public final void onReceive (Context context, Intent intent) {
        if (content.active) {
            Toast.makeText (context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show ();
            content.onWallpaperSet ();
        }
    }
}
