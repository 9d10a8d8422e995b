/*
 * Supplies one PhotoViewerFragment per photo to a fragment-state pager. getItem builds a page from
 * three parallel resource arrays of files, titles and captions at the same index. instantiateItem
 * records each non-null fragment in a map of weak references keyed by page index, and destroyItem
 * clears that reference. getCachedFragment reads the reference back, so callers can reach a live
 * page without keeping it alive.
 */
package com.mivorio.dev122823.app345147;

import android.content.res.Resources;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.ViewGroup;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

/**
 * Adapter to support the swipe paged layout of the fullscreen photo viewer
 */
public final class PhotoPagerAdapter extends FragmentStatePagerAdapter {
    /**
     * Maps each page index to a WeakReference of its fragment; entries remain after destroyItem,
     * but their references are cleared.
     */
    private Map          fragmentCache = new HashMap ();
    final Gallery40259_Content content;

    /**
     * Construct a new PhotoPager adapter
     *
     * @param activity        the owner activity - used to retrieve strings etc.
     * @param fragmentManager Fragment manager for this adapter
     */
    public PhotoPagerAdapter (Gallery40259_Content activity, FragmentManager fragmentManager) {
        super (fragmentManager);
        this.content = activity;
    }

    public final Fragment getCachedFragment (int pageIndex) {
        final WeakReference fragmentRef = (WeakReference) fragmentCache.get (pageIndex);
        // Returns null when the page was never instantiated, was destroyed, or its fragment was
        // collected.
        return (fragmentRef != null ? (Fragment) fragmentRef.get () : null);
    }

    @Override
    public final void destroyItem (ViewGroup container, int position, Object object) {
        super.destroyItem (container, position, object);
        final WeakReference fragmentRef = (WeakReference) fragmentCache.get (position);
        if (fragmentRef != null)
            fragmentRef.clear ();
    }

    @Override
    public final int getCount () {
        // The array is read anew on each call, so the page count follows the resource.
        final String[]  photoFiles   = content.getResources ().getStringArray (R.array.Gallery40259_photo_files);
        return photoFiles.length;
    }

    @Override
    public final Fragment getItem (final int pageIndex) {
        PhotoViewerFragment photoFragment = null;
        final Resources resources = content.getResources ();
        if (resources != null) {
            final String[] photoFiles   = resources.getStringArray (R.array.Gallery40259_photo_files);
            final String[] photoTitles   = resources.getStringArray (R.array.Gallery40259_photo_titles);
            final String[] photoCaptions = resources.getStringArray (R.array.Gallery40259_photo_captions);
            // All three arrays need an entry at pageIndex; the viewer's current visible and
            // showCaptions values are passed into the new page.
            if (photoFiles != null && photoTitles != null && photoCaptions != null)
                photoFragment = PhotoViewerFragment.newInstance ("Gallery40259/gallery_345147_122823_40259/" + photoFiles[pageIndex], photoTitles[pageIndex], photoCaptions[pageIndex], content.visible, content.showCaptions);
        }
        return photoFragment;
    }

    @Override
    public final Object instantiateItem (ViewGroup container, int position) {
        final String infoMsg = "instantiateItem: pos " + position + " visible: " + content.visible;
        // The superclass reuses a known fragment or calls getItem for a new one; the cast below
        // depends on getItem returning a PhotoViewerFragment.
        final Object     item = super.instantiateItem (container, position);
        if (item != null) {
            final PhotoViewerFragment fragment = (PhotoViewerFragment) item;
            final WeakReference fragmentRef = (WeakReference) fragmentCache.get (position);
            if (fragmentRef != null)
                fragmentRef.clear ();
            fragmentCache.put (position, new WeakReference <Fragment> (fragment));
        }
        return item;
    }
}
