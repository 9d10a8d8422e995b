/*
 * Defers a bitmap update: run passes the stored bitmap, its rotation matrix and the animate flag
 * to the view's setBitmap, so the call can be posted and performed later.
 */
package com.mivorio.dev122823.app345147;

final class BitmapRunnable implements Runnable {

            final RotatedBitmap bitmapInfo;
            final ImageViewTouchBase base;
            final boolean animate;

            BitmapRunnable(ImageViewTouchBase base, RotatedBitmap bitmapInfo, boolean animate) {
                this.base        = base;
                this.bitmapInfo  = bitmapInfo;
                this.animate     = animate;
            }

            @Override
            public final void run () {
                base.setBitmap (bitmapInfo.bitmap, bitmapInfo.getRotateMatrix (), animate);
            }
        }
