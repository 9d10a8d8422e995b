/*
 * Opens the gallery grid and the photo viewer in Robolectric and checks each photo by the colour
 * of its top-left pixel against COLOURS. Activities are started by hand from the intent the
 * previous screen recorded. settle gives the image loader's thread time to decode while the main
 * looper delivers. Gestures are built from raw MotionEvents, and the wallpaper test waits for the
 * confirming toast before reading the shadow's wallpaper bitmap.
 */
package com.mivorio.dev122823.app345147;

import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * The gallery's two screens from their start: the grid from the dashboard, the viewer from a tap
 * on the grid, and setting a photo as the wallpaper.
 */
@RunWith(RobolectricTestRunner.class)
public class GalleryTest {
    /**
     * ARGB colour of each photo in grid order; index i is the photo at grid and pager position i.
     */
    static final int[] COLOURS = {0xFFC62828, 0xFF2E7D32, 0xFF1565C0, 0xFFF9A825};

    /** Lets the loader's thread decode and the main looper deliver. */
    static void settle() throws InterruptedException {
        // Thirty rounds of a 10 ms sleep and a main looper run, about 300 ms in all.
        for (int i = 0; i < 30; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    static int colourOf(ImageView image) {
        // Holds only once a decoded BitmapDrawable is set; any other drawable fails the cast.
        return ((BitmapDrawable) image.getDrawable()).getBitmap().getPixel(0, 0);
    }

    /** The gallery as a user reaches it: its cell on the dashboard. */
    static ActivityController<Gallery40259> openGallery() throws Exception {
        DashboardActivity dashboard = Robolectric.buildActivity(DashboardActivity.class).setup().get();
        // Finds the cell by its entry in dashboard_activities, so the test does not depend on the
        // gallery's place in the list.
        int cell = Arrays.asList(dashboard.getResources().getStringArray(R.array.dashboard_activities)).indexOf("Gallery40259");
        ((GridView) dashboard.findViewById(R.id.dashboard_grid)).performItemClick(null, cell, cell);
        // Robolectric records the start instead of launching; building from that intent gives the
        // gallery what the dashboard sent.
        ActivityController<Gallery40259> gallery = Robolectric.buildActivity(Gallery40259.class, shadowOf(dashboard).getNextStartedActivity()).setup();
        settle();
        return gallery;
    }

    @Test
    public void gridOpensFromTheDashboardWithEveryThumbnail() throws Exception {
        GridView grid = (GridView) openGallery().get().findViewById(R.id.gallery_grid);
        assertEquals(4, grid.getChildCount());
        for (int i = 0; i < 4; i++) {
            assertEquals(COLOURS[i], colourOf((ImageView) grid.getChildAt(i).findViewById(R.id.thumbnail)));
        }
    }

    @Test
    public void viewerOpensAtTheTappedPhotoSwipesOnAndTapTogglesTheCaption() throws Exception {
        Gallery40259 gallery = Robolectric.buildActivity(Gallery40259.class).setup().get();
        settle();
        GridView grid = (GridView) gallery.findViewById(R.id.gallery_grid);
        // A tap on cell 2 records an intent for the viewer carrying that position.
        grid.performItemClick(grid.getChildAt(2), 2, 2);
        Gallery40259_Content viewer = Robolectric.buildActivity(Gallery40259_Content.class, shadowOf(gallery).getNextStartedActivity()).setup().get();
        settle();
        assertPage(viewer, 2, "Blue", "A blue placeholder photo.");

        long t = SystemClock.uptimeMillis();
        // A left swipe from x 300 to 50 in 25 px steps over about 110 ms, fast enough for the
        // pager to move on one page.
        viewer.pager.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 300, 200, 0));
        for (int i = 1; i <= 10; i++) {
            viewer.pager.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, 300 - i * 25, 200, 0));
        }
        viewer.pager.dispatchTouchEvent(MotionEvent.obtain(t, t + 110, MotionEvent.ACTION_UP, 50, 200, 0));
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
        // The frames that end the pager's scroll, which Robolectric does not draw.
        viewer.pager.computeScroll();
        viewer.pager.computeScroll();
        settle();
        assertPage(viewer, 3, "Yellow", "A yellow placeholder photo.");

        // The panel of page 3 is taken once; the two taps below hide and then show this same view.
        View panel = ((PhotoViewerFragment) viewer.adapter.getCachedFragment(3)).panel;
        tap(viewer.pager);
        assertEquals(View.GONE, panel.getVisibility());
        tap(viewer.pager);
        assertEquals(View.VISIBLE, panel.getVisibility());
    }

    @Test
    public void setAsWallpaperSetsEachTappedPhotoAndConfirms() throws Exception {
        ActivityController<Gallery40259> gallery = openGallery();
        GridView grid = (GridView) gallery.get().findViewById(R.id.gallery_grid);
        for (int photo : new int[] {1, 3}) {
            grid.performItemClick(grid.getChildAt(photo), photo, photo);
            // Pauses the grid, as starting the viewer over it would on a device, so that resume
            // below returns to it for the next photo.
            gallery.pause();
            ActivityController<Gallery40259_Content> viewer = Robolectric.buildActivity(Gallery40259_Content.class, shadowOf(gallery.get()).getNextStartedActivity()).setup();
            settle();
            int toasts = ShadowToast.shownToastCount();
            shadowOf(viewer.get()).clickMenuItem(R.id.set_wallpaper);
            // Polls for up to 200 rounds of 10 ms, about 2 s, stopping as soon as a new toast is
            // shown.
            for (int i = 0; i < 200 && ShadowToast.shownToastCount() == toasts; i++) {
                Thread.sleep(10);
                shadowOf(Looper.getMainLooper()).idle();
            }
            // The wallpaper holds the tapped photo's colour, so the viewer set the photo it
            // showed, not the first one.
            assertEquals(COLOURS[photo], WallpaperServiceShadow.wallpaper.getPixel(0, 0));
            assertEquals(toasts + 1, ShadowToast.shownToastCount());
            assertEquals("Wallpaper set successfully", ShadowToast.getTextOfLatestToast());
            // Back to the grid.
            viewer.pause().stop().destroy();
            gallery.resume();
        }
    }

    private static void assertPage(Gallery40259_Content viewer, int index, String title, String caption) {
        assertEquals(index, viewer.pager.getCurrentItem());
        View page = ((PhotoViewerFragment) viewer.adapter.getCachedFragment(index)).getView();
        assertEquals(title, ((TextView) page.findViewById(R.id.photo_title)).getText().toString());
        assertEquals(caption, ((TextView) page.findViewById(R.id.photo_caption)).getText().toString());
        // A newly opened page shows its caption panel.
        assertEquals(View.VISIBLE, page.findViewById(R.id.caption_panel).getVisibility());
        assertEquals(COLOURS[index], colourOf((ImageView) page.findViewById(R.id.photo)));
    }

    /** A single tap, confirmed once the double-tap time has passed, and the panel's slide. */
    private static void tap(View view) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 160, 200, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 160, 200, 0));
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
    }
}
