/*
 * Holds a weak reference to the current ImageView and forwards previous and next requests to the
 * pager's navigate method, passing true for previous and false for next.
 */
package com.mivorio.dev122823.app345147;

import android.widget.ImageView;

import java.lang.ref.WeakReference;

public final class PhotoPagerController {
    PhotoViewPager pager;
    private WeakReference imageRef;

    public PhotoPagerController(PhotoViewPager parent) {
        this.pager = null;
        this.imageRef = null;
        this.pager = parent;
        this.setImage((ImageView)null);
    }

    /**
     * Returns null when no reference is set or the ImageView has been collected; the navigate
     * calls are then skipped.
     */
    private ImageView getImage() {
        return this.imageRef != null?(ImageView)this.imageRef.get():null;
    }
    public final void notifyPrevious() {
        ImageView image = this.getImage();
        if(image != null && this.pager != null) {
            this.pager.navigate(image, true);
        }

    }

    public final void setImage(ImageView image) {
        this.imageRef = new WeakReference(image);
    }

    public final void notifyNext() {
        ImageView image = this.getImage();
        if(image != null && this.pager != null) {
            this.pager.navigate(image, false);
        }

    }
}
