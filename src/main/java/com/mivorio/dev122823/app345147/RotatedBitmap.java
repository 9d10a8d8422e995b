/*
 * Pairs a bitmap with a rotation in degrees. setBitmap records the original size and computes the
 * rotated bounding box, which getRotateMatrix uses, so a bitmap must be set first.
 */
package com.mivorio.dev122823.app345147;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;

public final class RotatedBitmap {

    public RotatedBitmap(Bitmap bitmap1, int i) {
        // Java's % keeps the sign: 450 gives 90, and -90 stays -90.
        rotation = i % 360;
        setBitmap(bitmap1);
    }

    public final int getRotation() {
        return rotation % 360;
    }

    public final void setBitmap(Bitmap bitmap1) {
        bitmap = bitmap1;
        if (bitmap != null) {
            originalWidth = bitmap1.getWidth();
            originalHeight = bitmap1.getHeight();
            computeBounds();
        }
    }

    // size of the bitmap's bounding box after rotation
    final void computeBounds() {
        Matrix matrix = new Matrix();
        int halfWidth = originalWidth / 2;
        matrix.preTranslate(-halfWidth, -(originalHeight / 2));
        matrix.postRotate(rotation);
        // Translation does not change the rectangle's size, so width and height come from the
        // rotation alone. Example: 200 by 100 at 90 degrees gives 100 by 200.
        matrix.postTranslate(halfWidth, halfWidth);
        RectF rectf = new RectF(0.0F, 0.0F, originalWidth, originalHeight);
        matrix.mapRect(rectf);
        width = (int) rectf.width();
        height = (int) rectf.height();
    }

    /**
     * Turns the bitmap by its rotation and moves the result to 0,0 within the rotated bounds;
     * the identity when there is no rotation.
     */
    public final Matrix getRotateMatrix() {
        Matrix matrix = new Matrix();
        if (rotation != 0) {
            matrix.preTranslate(-originalWidth / 2f, -originalHeight / 2f);
            matrix.postRotate(rotation);
            // Example: a 200 by 100 bitmap at 90 degrees is centered on the origin, turned, then
            // shifted by 50, 100.
            matrix.postTranslate(width / 2f, height / 2f);
        }
        return matrix;
    }

    int rotation;
    int originalWidth;
    int originalHeight;
    int width;
    int height;
    Bitmap bitmap;
}
