package com.mivorio.dev122823.app345147;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import java.lang.ref.SoftReference;

/**
 * Sets the icon only while the view still exists and still carries the same tag. The soft
 * reference lets the view be collected meanwhile.
 */
public final class ImageViewCallback implements DrawableCallback {
    private final SoftReference viewRef;
    private final int tagId;

    public ImageViewCallback(ImageView view, int tag) {
        this.viewRef = new SoftReference(view);
        this.tagId = tag;
    }

    @Override
    public final void onIconLoaded(Drawable icon) {
        // Apply icon to corresponding view if it's still valid
        ImageView imageView = (ImageView) viewRef.get();
        if (imageView != null) {
            // View of interest is still here, apply the icon
            final Object currentTag = imageView.getTag();
            // A view reused for another item has a different tag, so a late icon meant for the old
            // item is dropped.
            if (currentTag != null && currentTag instanceof Integer && ((Integer)currentTag).intValue()==this.tagId) {
                // View still shows the same item it was loading for
                imageView.setTag(null);
                imageView.setImageDrawable(icon);
            }
        }
    }
}
