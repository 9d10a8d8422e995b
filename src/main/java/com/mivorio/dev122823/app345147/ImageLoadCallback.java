package com.mivorio.dev122823.app345147;

import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import java.lang.ref.SoftReference;

/**
 * The callback that updates the ImageView when a bitmap is loaded by the BitmapLoader
 */
public final class ImageLoadCallback implements BitmapCallback {

    /**
     * A soft reference, so a pending load does not keep the view alive.
     */
    private final SoftReference imageViewRef;        // ImageView to be updated with the bitmap when loaded asynchronously
    private final String        key;

    /**
     * Construct a new ImageLoadCallback
     * @param imageView ImageView to be updated with the bitmap when loaded asynchronously
     * @param key Cache key for the bitmap
     */
    public ImageLoadCallback (ImageView imageView, String key) {
        this.imageViewRef = new SoftReference (imageView);
        this.key          = key;
    }

    @Override
    public final void onBitmapLoaded(BitmapDrawable drawable) {
        final ImageView imageView = (ImageView) imageViewRef.get ();
        if (imageView != null) {
            final Object tag = imageView.getTag ();
            // The drawable is applied only if the view still carries a String tag equal to this
            // key, ignoring case. A cleared or changed tag means the view was reused or already
            // filled.
            if (tag != null && tag instanceof String) {
                final String imageKey = (String) tag;
                final boolean keyMatched = (imageKey != null ? imageKey.equalsIgnoreCase(key) : true);
                if (keyMatched) {
                    imageView.setImageDrawable(drawable);
                    // Clears the tag so a duplicate callback for the same key is ignored.
                    imageView.setTag(null);
                }
            }
        }
    }

}
