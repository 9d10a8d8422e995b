/*
 * Delivers a loaded bitmap to a PhotoPagerImageView only while the view is still reachable through
 * its soft reference and still carries a String tag matching the expected tag, compared
 * case-insensitively. The tag is then cleared, so a later callback for the same view finds no tag
 * and does nothing.
 */
package com.mivorio.dev122823.app345147;

import android.graphics.drawable.BitmapDrawable;

import java.lang.ref.SoftReference;

public final class TaggedBitmapCallback implements BitmapCallback {
    private final SoftReference viewRef;
    private final String expectedTag;

    public TaggedBitmapCallback(PhotoPagerImageView imageView, String tag) {
        this.viewRef = new SoftReference(imageView);
        this.expectedTag = tag;
    }

    @Override
    public final void onBitmapLoaded(BitmapDrawable bitmapDrawable) {
        PhotoPagerImageView imageView = (PhotoPagerImageView)this.viewRef.get();
        if(imageView != null) {
            Object imageTag = imageView.getTag();
            if(imageTag != null && imageTag instanceof String) {
                String imageTagStr = (String)imageTag;
                if(imageTagStr == null?true:imageTagStr.equalsIgnoreCase(this.expectedTag)) {
                    imageView.setImageBitmapReset(bitmapDrawable.getBitmap());
                    imageView.setTag((Object)null);
                }

            }
        }
    }
}
