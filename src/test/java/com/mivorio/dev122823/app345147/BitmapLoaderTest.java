/*
 * Drives BitmapLoader on an xhdpi Robolectric device and counts what reaches each callback.
 * Requests go through loadBitmap, the worker decodes, and GalleryTest.settle lets the main looper
 * deliver. The second test runs a CachedBitmapDeliveryTask by hand against a cache entry it plants
 * itself.
 */
package com.mivorio.dev122823.app345147;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.util.DisplayMetrics;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The loader's paths: a queued request decoded by the worker, a duplicate one served from the
 * cache by CachedBitmapDeliveryTask, a cached bitmap returned at once, and no delivery of a
 * bitmap the cache has lost.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "xhdpi")
public class BitmapLoaderTest {
    static final String PHOTO = "Gallery40259/gallery_345147_122823_40259/photo1.png";

    /**
     * Records every drawable delivered to it, so a test can count deliveries and compare the
     * bitmaps.
     */
    static class Received implements BitmapCallback {
        final List<BitmapDrawable> drawables = new ArrayList<BitmapDrawable>();

        @Override
        public void onBitmapLoaded(BitmapDrawable drawable) {
            drawables.add(drawable);
        }
    }

    @Test
    public void queuedThenCachedRequestsGiveTheSameBitmapAtTheSameSize() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        BitmapLoader loader = BitmapLoader.create(context);
        Received decoded = new Received();
        Received fromCache = new Received();
        // Holding the loader's lock keeps the worker from taking the first request before the
        // second, for the same photo, is queued.
        synchronized (loader) {
            // Nothing is cached yet, so loadBitmap returns null and the drawable arrives later
            // through the callback.
            assertNull(loader.loadBitmap(PHOTO, decoded));
            assertNull(loader.loadBitmap(PHOTO, fromCache));
        }
        GalleryTest.settle();

        assertEquals(1, decoded.drawables.size());
        assertEquals(1, fromCache.drawables.size());
        BitmapDrawable fresh = decoded.drawables.get(0);
        assertEquals(640, fresh.getBitmap().getWidth());
        // Identity, not equality: the second request gets the very bitmap the first one decoded,
        // rather than a second decode.
        assertTrue(fresh.getBitmap() == fromCache.drawables.get(0).getBitmap());

        // On a device a decoded bitmap carries the screen's density; Robolectric leaves it unset.
        fresh.getBitmap().setDensity(DisplayMetrics.DENSITY_XHIGH);
        Received unused = new Received();
        // Once the bitmap is cached, loadBitmap returns it at once and never calls the callback,
        // which the zero count below checks.
        BitmapDrawable cached = loader.loadBitmap(PHOTO, unused);
        assertTrue(fresh.getBitmap() == cached.getBitmap());
        // A bitmap of xhigh density drawn with xhdpi resources keeps its 640 pixels, since the
        // ratio of the two densities is 1.
        assertEquals(640, cached.getIntrinsicWidth());
        GalleryTest.settle();
        assertEquals(0, unused.drawables.size());
    }

    @Test
    public void cachedDeliveryOfAReclaimedBitmapDeliversNothing() {
        BitmapLoader loader = BitmapLoader.create(RuntimeEnvironment.getApplication());
        // A soft reference the collector has cleared: the key stays, the bitmap is gone.
        loader.bitmapCache.putBitmap(PHOTO, null);
        Received received = new Received();
        // Runs the task on the test thread; with the reference cleared, it has nothing to hand to
        // the callback.
        new CachedBitmapDeliveryTask(new BitmapLoadTask(loader, (byte) 0), new BitmapRequest(loader, PHOTO, received)).run();
        // A path the cache has never seen also delivers nothing.
        new CachedBitmapDeliveryTask(new BitmapLoadTask(loader, (byte) 0), new BitmapRequest(loader, "never/loaded.png", received)).run();
        assertEquals(0, received.drawables.size());
    }
}
