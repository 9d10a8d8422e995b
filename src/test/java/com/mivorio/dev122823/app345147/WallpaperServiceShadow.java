/*
 * Replaces WallpaperManager.setStream in every Robolectric run so that tests can read the last
 * wallpaper from a static field and see the change broadcast. The field is volatile so a read from
 * another thread sees the latest image.
 */
package com.mivorio.dev122823.app345147;

import android.app.WallpaperManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.InputStream;

/**
 * Stand-in for the host's wallpaper service, for every Robolectric run of this project (listed
 * under shadows= in robolectric.properties): Robolectric 4.18.1's own WallpaperManager shadow names
 * an SDK 36 class and cannot load on SDK 35. Like the system when an app sets the wallpaper, it
 * keeps the image that was set and broadcasts Intent.ACTION_WALLPAPER_CHANGED.
 */
@Implements(WallpaperManager.class)
public class WallpaperServiceShadow {
    /** The image last set as the wallpaper. */
    static volatile Bitmap wallpaper;

    @Implementation
    protected int setStream(InputStream data, Rect visibleCropHint, boolean allowBackup, int which) {
        // If decodeStream cannot decode the data, it returns null, and the wallpaper becomes null.
        // The crop hint, allowBackup and which are ignored.
        wallpaper = BitmapFactory.decodeStream(data);
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
        // Always reports id 1, whatever was decoded.
        return 1;
    }
}
