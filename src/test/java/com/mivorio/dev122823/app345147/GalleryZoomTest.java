/*
 * Opens the viewer at one photo through the index_position extra and drives its
 * PhotoPagerImageView with hand-built touch events, reading getScale and getBitmapRect after each
 * gesture. later advances the clock a second before each gesture, so taps from different gestures
 * never pair. GalleryTest.settle lets animations such as the spring back run.
 */
package com.mivorio.dev122823.app345147;

import android.content.Intent;
import android.os.SystemClock;
import android.view.InputDevice;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;

/**
 * The zoom rules of the viewer's photo: double-tap steps, the pinch's limits and the hand-off to
 * the pager at a zoomed photo's edge.
 */
@RunWith(RobolectricTestRunner.class)
public class GalleryZoomTest {
    private Gallery40259_Content viewer;
    private PhotoPagerImageView photo;

    private void open(int index) throws Exception {
        viewer = Robolectric.buildActivity(Gallery40259_Content.class, new Intent().putExtra("index_position", index)).setup().get();
        GalleryTest.settle();
        // The image of the page's fragment, cached by the adapter once the page is shown.
        photo = ((PhotoViewerFragment) viewer.adapter.getCachedFragment(index)).image;
    }

    @Test
    public void doubleTapStepsUpByThirdsOfTheLimitThenBackToFitted() throws Exception {
        open(0);
        float max = photo.getMaxZoom();
        doubleTap(160);
        // Each double tap moves to the next step: fitted at 1, then 1 plus a third of the maximum,
        // then the maximum, then back to 1. With a maximum of 3, the scale goes 2, 3, 1.
        assertEquals(1f + max / 3f, photo.getScale(), 0.01f);
        doubleTap(160);
        assertEquals(max, photo.getScale(), 0.01f);
        doubleTap(160);
        assertEquals(1f, photo.getScale(), 0f);
    }

    @Test
    public void pinchStopsAtTheLimitAndAtNinetyPercentWhichSpringsBackOnRelease() throws Exception {
        open(0);
        // Closing from a span of 340 to 90 would shrink the scale by a factor of about 0.26, but
        // the scale stops at 0.9.
        pinch(90, 340, false);
        assertEquals(0.9f, photo.getScale(), 0.001f);
        GalleryTest.settle();
        // After release the scale springs back to the fitted 1.
        assertEquals(1f, photo.getScale(), 0f);

        doubleTap(160);
        doubleTap(160);
        // From the maximum, spreading from 90 to 340 cannot grow the scale any further.
        pinch(90, 340, true);
        assertEquals(photo.getMaxZoom(), photo.getScale(), 0.001f);
    }

    @Test
    public void zoomedPhotoPansAndHandsOverToThePagerOnlyPastItsEdge() throws Exception {
        open(1);
        doubleTap(0);
        // Zooming about x 0 keeps the bitmap's left edge on the view's left edge.
        assertEquals(0f, photo.getBitmapRect().left, 0.5f);

        drag(250, 150);
        // Dragging 100 px left pans the photo by 100 px, and the pager stays on page 1.
        assertEquals(-100f, photo.getBitmapRect().left, 0.5f);
        assertEquals(1, viewer.pager.getCurrentItem());

        drag(150, 300);
        // Dragging 150 px right first pans the photo back to its edge; the rest goes to the pager,
        // which moves to page 0.
        assertEquals(0, viewer.pager.getCurrentItem());
    }

    private void doubleTap(float x) throws Exception {
        long t = later();
        touch(photo, t, t, MotionEvent.ACTION_DOWN, x, 200);
        touch(photo, t, t + 50, MotionEvent.ACTION_UP, x, 200);
        touch(photo, t + 100, t + 100, MotionEvent.ACTION_DOWN, x, 200);
        touch(photo, t + 100, t + 150, MotionEvent.ACTION_UP, x, 200);
        GalleryTest.settle();
    }

    /** A horizontal drag through the pager in 10 px steps, held still before release. */
    private void drag(int fromX, int toX) throws Exception {
        long t = later();
        // fromX and toX must differ by a multiple of 10, or x skips past toX + step and the loop
        // does not end.
        int step = (toX > fromX ? 10 : -10);
        touch(viewer.pager, t, t, MotionEvent.ACTION_DOWN, fromX, 200);
        int i = 1;
        for (int x = fromX + step; x != toX + step; x += step, i++) {
            touch(viewer.pager, t, t + i * 10, MotionEvent.ACTION_MOVE, x, 200);
        }
        // A 300 ms pause at toX before release leaves no velocity, so the pager settles by
        // position, not by fling.
        touch(viewer.pager, t, t + i * 10 + 300, MotionEvent.ACTION_MOVE, toX, 200);
        touch(viewer.pager, t, t + i * 10 + 310, MotionEvent.ACTION_UP, toX, 200);
    }

    /** Two fingers on a vertical line, apart from span `from` to `to` (or back), then released. */
    private void pinch(int near, int far, boolean spread) throws Exception {
        long t = later();
        int from = spread ? near : far;
        int to = spread ? far : near;
        // The fingers sit symmetrically about y 200 on x 160, so the focal point stays at (160,
        // 200) while the span changes.
        photo.dispatchTouchEvent(fingers(t, t, MotionEvent.ACTION_DOWN, 200 - from / 2));
        // The pointer index shifted into the action marks the second finger as the one going down.
        photo.dispatchTouchEvent(fingers(t, t + 10, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 200 - from / 2, 200 + from / 2));
        for (int i = 1; i <= 10; i++) {
            // The span goes from `from` to `to` in ten equal steps; 340 to 90 gives 315 first.
            int span = from + (to - from) * i / 10;
            photo.dispatchTouchEvent(fingers(t, t + 10 + i * 10, MotionEvent.ACTION_MOVE, 200 - span / 2, 200 + span / 2));
        }
        // Lifts the second finger, then the first.
        photo.dispatchTouchEvent(fingers(t, t + 130, MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 200 - to / 2, 200 + to / 2));
        photo.dispatchTouchEvent(fingers(t, t + 140, MotionEvent.ACTION_UP, 200 - to / 2));
    }

    private static MotionEvent fingers(long down, long time, int action, int... ys) {
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[ys.length];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[ys.length];
        for (int i = 0; i < ys.length; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = i;
            properties[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = 160;
            coords[i].y = ys[i];
            coords[i].pressure = 1f;
            coords[i].size = 1f;
        }
        return MotionEvent.obtain(down, time, action, ys.length, properties, coords, 0, 0, 1f, 1f, 0, 0, InputDevice.SOURCE_TOUCHSCREEN, 0);
    }

    private static void touch(View view, long down, long time, int action, float x, float y) {
        view.dispatchTouchEvent(MotionEvent.obtain(down, time, action, x, y, 0));
    }

    /** A gesture start well after the last one, so none of them reads as a double tap. */
    private static long later() {
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        return SystemClock.uptimeMillis();
    }
}
