/*
 * Pages between the viewer's photos. canScroll keeps paging off while the touched photo is zoomed,
 * leaving the drag to the photo. The photo asks for a page change through the shared controller,
 * which ends in navigate.
 */
package com.mivorio.dev122823.app345147;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

/**
 * The viewer's pager. It leaves the drags on a zoomed photo to the photo, which pans, and pages
 * when the photo asks through the controller at its edge.
 */
public class PhotoViewPager extends ViewPager {
    /**
     * One controller per pager, handed to every page's photo in PhotoViewerFragment.
     */
    final PhotoPagerController controller = new PhotoPagerController(this);

    public PhotoViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Moves to the page before or after the current one, if there is one; image is the current
     * page's photo that asked.
     */
    void navigate(ImageView image, boolean toPrevious) {
        final int page = getCurrentItem() + (toPrevious ? -1 : 1);
        // A request past either end is ignored: previous on page 0, or next on the last page,
        // changes nothing.
        if (page >= 0 && page < getAdapter().getCount()) {
            setCurrentItem(page, true);
        }
    }

    @Override
    protected boolean canScroll(View v, boolean checkV, int dx, int x, int y) {
        // Returning true tells ViewPager that the child can still scroll, so it does not start
        // paging from this drag.
        if (v instanceof ImageViewTouchBase && ((ImageViewTouchBase) v).getScale() > 1f) {
            return true;
        }
        return super.canScroll(v, checkV, dx, x, y);
    }
}
