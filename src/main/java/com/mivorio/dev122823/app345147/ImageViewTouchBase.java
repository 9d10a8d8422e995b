/*
 * Draws a bitmap through the product of two matrices, so zooming and panning never touch the fit.
 * fitBitmap rebuilds the base matrix and the zoom limit whenever the bitmap or the view size
 * changes. Zoom and pan only ever change the support matrix, through postScale with equal factors
 * and postTranslate. center() and panImageBy keep the photo from leaving gaps at the view's edges.
 * A bitmap given before the first layout waits in layoutRunnable until onLayout.
 */
package com.mivorio.dev122823.app345147;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An image view that fits its bitmap to the view and lets it be zoomed and moved. Two matrices
 * make up what is drawn: the base one fits the bitmap (rotation included) into the view, and the
 * support one holds the user's zoom and pan on top of it, so a scale of 1 is the fitted photo.
 */
public class ImageViewTouchBase extends ImageView {
    /** The animations (ZoomRunnable, FlingRunnable) post their frames here. */
    final Handler handler = new Handler();
    final Matrix baseMatrix = new Matrix();
    final Matrix supportMatrix = new Matrix();
    private final Matrix displayMatrix = new Matrix();
    private final float[] values = new float[9];
    /**
     * Replaced on each setBitmap; fitBitmap maps the bitmap's bounds through it to get the turned
     * size.
     */
    private Matrix rotateMatrix = new Matrix();
    /** A bitmap set before the first layout, applied by onLayout once the view has a size. */
    private Runnable layoutRunnable;
    /** 1 until a bitmap is fitted, so a pinch before then stays at the fitted size. */
    float maxZoom = 1f;

    public ImageViewTouchBase(Context context) {
        this(context, null);
    }

    public ImageViewTouchBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        // With MATRIX, only setImageMatrix decides where the bitmap is drawn.
        setScaleType(ImageView.ScaleType.MATRIX);
    }

    /**
     * Shows the bitmap fitted to the view, with zoom and pan reset.
     */
    void setImageBitmapReset(Bitmap bitmap) {
        final RotatedBitmap rotated = new RotatedBitmap(bitmap, 0);
        // Before layout the width is 0 and no fit can be computed, so the work waits for onLayout;
        // a second call before layout replaces the pending one.
        if (getWidth() <= 0) {
            layoutRunnable = new BitmapRunnable(this, rotated, true);
            return;
        }
        setBitmap(rotated.bitmap, rotated.getRotateMatrix(), true);
    }

    /**
     * Shows the bitmap turned by the rotate matrix and fitted to the view; reset drops the zoom
     * and pan, otherwise they are kept and the photo re-centred.
     */
    void setBitmap(Bitmap bitmap, Matrix rotateMatrix, boolean reset) {
        // The plain ImageView call sets the drawable that fitBitmap and getBitmapRect read.
        super.setImageBitmap(bitmap);
        this.rotateMatrix = rotateMatrix;
        // Order matters: the fit needs the new drawable and rotation, and center must run last, on
        // the final support matrix.
        fitBitmap();
        if (reset) {
            supportMatrix.reset();
        }
        center();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Cleared before it runs, so the pending bitmap is applied only once.
        final Runnable pending = layoutRunnable;
        if (pending != null) {
            layoutRunnable = null;
            pending.run();
        } else if (changed && getDrawable() != null) {
            fitBitmap();
            center();
        }
    }

    /**
     * Sets the base matrix so the whole bitmap fits the view, centred, and the zoom limit: until a
     * bitmap pixel covers four screen pixels, and never below the fitted size.
     */
    private void fitBitmap() {
        final Drawable drawable = getDrawable();
        baseMatrix.reset();
        if (drawable == null || getWidth() <= 0 || getHeight() <= 0) {
            return;
        }
        final RectF bounds = new RectF(0f, 0f, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        baseMatrix.set(rotateMatrix);
        baseMatrix.mapRect(bounds);
        // For example, a 2000×1000 bitmap in a 1000×1000 view gives scale min(0.5, 1) = 0.5, drawn
        // 1000×500 and shifted down 250 by the translate below.
        final float scale = Math.min(getWidth() / bounds.width(), getHeight() / bounds.height());
        // Rotation about the origin can leave the bounds at negative coordinates; this moves them
        // back to 0, 0 before scaling.
        baseMatrix.postTranslate(-bounds.left, -bounds.top);
        baseMatrix.postScale(scale, scale);
        baseMatrix.postTranslate((getWidth() - bounds.width() * scale) / 2f, (getHeight() - bounds.height() * scale) / 2f);
        // In the 0.5 example the limit is 4 / 0.5 = 8. A 100-pixel bitmap in a 1000-pixel view has
        // scale 10, so 4 / 10 = 0.4 is raised to 1 and it cannot be zoomed.
        maxZoom = Math.max(1f, 4f / scale);
    }

    Matrix getImageViewMatrix() {
        displayMatrix.set(baseMatrix);
        // The support matrix is applied after the base one, so zoom and pan are in view pixels.
        displayMatrix.postConcat(supportMatrix);
        return displayMatrix;
    }

    /** Where the bitmap is drawn in the view, or null without one. */
    RectF getBitmapRect() {
        final Drawable drawable = getDrawable();
        if (drawable == null) {
            return null;
        }
        final RectF rect = new RectF(0f, 0f, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        getImageViewMatrix().mapRect(rect);
        return rect;
    }

    /** The zoom over the fitted photo: 1 is fitted. */
    float getScale() {
        supportMatrix.getValues(values);
        // The support matrix gets only equal x and y scales and translations, so its x scale is
        // the whole zoom.
        return values[Matrix.MSCALE_X];
    }

    float getMaxZoom() {
        return maxZoom;
    }

    /**
     * The move that keeps the photo in view, in left (x) and top (y): a side smaller than the view
     * is centred, a larger one loses any gap at its edges. 0, 0 when nothing is to be mended.
     */
    RectF getCenter() {
        final RectF rect = getBitmapRect();
        if (rect == null) {
            return new RectF(0f, 0f, 0f, 0f);
        }
        return new RectF(centerOffset(rect.left, rect.right, getWidth()), centerOffset(rect.top, rect.bottom, getHeight()), 0f, 0f);
    }

    private static float centerOffset(float start, float end, int size) {
        // A side of 500 starting at 100 in a 1000 view moves by (1000 − 500) / 2 − 100 = 150, to
        // start at 250. A larger side starting at 20 moves by −20; one ending at 900 moves by 100.
        if (end - start < size) {
            return (size - (end - start)) / 2f - start;
        }
        if (start > 0f) {
            return -start;
        }
        if (end < size) {
            return size - end;
        }
        return 0f;
    }

    private void center() {
        final RectF offset = getCenter();
        supportMatrix.postTranslate(offset.left, offset.top);
        setImageMatrix(getImageViewMatrix());
    }

    /**
     * Zooms at once about the given point, to at most the zoom limit. A scale of 1 is the fitted
     * photo exactly, so the tests for "not zoomed" hold after an animation ends there.
     */
    void zoomTo(float scale, float centerX, float centerY) {
        if (scale > maxZoom) {
            scale = maxZoom;
        }
        // Snapping to an exact reset stops rounding drift and also drops the pan; center then
        // places the fitted photo.
        if (Math.abs(scale - 1f) < 0.001f) {
            supportMatrix.reset();
        } else {
            // The change is relative to the current zoom: going from 2 to 3 post-scales by 1.5
            // about the given point.
            final float delta = scale / getScale();
            supportMatrix.postScale(delta, delta, centerX, centerY);
        }
        center();
    }

    /**
     * Zooms about the given point over durationMs, one frame per handler turn.
     */
    void zoomTo(float scale, float centerX, float centerY, float durationMs) {
        final float startScale = getScale();
        // The runnable gets the start zoom and a per-millisecond rate: from 1 to 3 over 50 ms
        // gives 0.04 per millisecond.
        handler.post(new ZoomRunnable(this, durationMs, System.currentTimeMillis(), startScale, (scale - startScale) / durationMs, centerX, centerY));
    }

    /**
     * Moves the photo by dx, dy, but no side past the view's edge: a side that fits the view does
     * not move at all.
     */
    void panImageBy(float dx, float dy) {
        final RectF rect = getBitmapRect();
        if (rect == null) {
            return;
        }
        supportMatrix.postTranslate(panLimit(dx, rect.left, rect.right, getWidth()), panLimit(dy, rect.top, rect.bottom, getHeight()));
        setImageMatrix(getImageViewMatrix());
    }

    private static float panLimit(float move, float start, float end, int size) {
        // Example in a 1000 view with the photo from −300 to 1200: a move of +500 becomes min(300,
        // 500) = 300; a move of −500 is held at 1000 − 1200 = −200.
        if (end - start <= size) {
            return 0f;
        }
        return Math.max(size - end, Math.min(-start, move));
    }

    /** A drag of the photo. */
    void scrollImageBy(float dx, float dy) {
        panImageBy(dx, dy);
    }

    /** Glides the photo by dx, dy, slowing down (FlingRunnable). */
    void fling(float dx, float dy) {
        // Each call posts its own FlingRunnable on the shared handler.
        handler.post(new FlingRunnable(this, System.currentTimeMillis(), dx, dy));
    }
}
