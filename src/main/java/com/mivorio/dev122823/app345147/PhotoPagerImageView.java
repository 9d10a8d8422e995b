/*
 * Tracks each touch from down to up, and on down makes this photo the controller's current image.
 * Horizontal drags on a zoomed photo whose edge already touches the view's edge become a page
 * request to the controller instead of a pan. Drags on a photo at the fitted size never reach that
 * test, because the pager pages for them itself.
 */
package com.mivorio.dev122823.app345147;

import android.content.Context;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * The photo of a viewer page. A zoomed photo dragged on past its left or right edge asks the
 * pager's controller for the previous or next page, once per drag.
 */
public class PhotoPagerImageView extends ImageViewTouch {
    /** The pager's controller, handed over by the page. */
    PhotoPagerController controller;
    /** True from a touch's down until its up, or until it has asked for a page. */
    private boolean dragging = false;

    public PhotoPagerImageView(Context context) {
        this(context, null);
    }

    public PhotoPagerImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        final int action = event.getAction() & MotionEvent.ACTION_MASK;
        if (action == MotionEvent.ACTION_DOWN) {
            dragging = true;
            // The photo being touched is the current page's.
            if (controller != null) {
                controller.setImage(this);
            }
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            dragging = false;
        }
        return super.onTouchEvent(event);
    }

    @Override
    void scrollImageBy(float dx, float dy) {
        final RectF rect = getBitmapRect();
        // The edge test allows half a pixel: a rightward drag asks for the previous page once the
        // photo's left edge is at −0.5 or beyond, and a leftward drag does the same with the right
        // edge.
        if (dragging && controller != null && rect != null && getScale() > 1f && Math.abs(dx) > Math.abs(dy)
                && (dx > 0f ? rect.left >= -0.5f : rect.right <= getWidth() + 0.5f)) {
            // Cleared so that one drag asks only once; the rest of the same drag pans as usual.
            dragging = false;
            if (dx > 0f) {
                controller.notifyPrevious();
            } else {
                controller.notifyNext();
            }
            // The page change replaces this move, so the photo is not shifted.
            return;
        }
        super.scrollImageBy(dx, dy);
    }
}
