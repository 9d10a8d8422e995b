/*
 * Builds a PullToRefreshListView in a bare activity and feeds it single-pointer touch events,
 * counting how often the refresh listener runs. pull measures distances in header heights, so the
 * header must be laid out first. settle advances the main looper's clock in 20 ms steps to let the
 * header's scroll animations finish.
 */
package com.mivorio.dev122823.app345147;

import android.app.Activity;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The states of the pull-to-refresh list: pull, release, refreshing, complete, and a refresh the
 * program starts.
 */
@RunWith(RobolectricTestRunner.class)
public class PullToRefreshTest {
    private PullToRefreshListView ptr;
    private int refreshes;

    @Before
    public void setUp() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ptr = new PullToRefreshListView(activity, null);
        ptr.setOnRefreshListener(() -> refreshes++);
        activity.setContentView(ptr);
        // Runs layout so headerView has a height, which pull and the assertions measure against.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void touch(int action, float y) {
        // Down and event times are 0 for every event; the event is recycled once dispatched.
        MotionEvent event = MotionEvent.obtain(0, 0, action, 50, y, 0);
        ptr.dispatchTouchEvent(event);
        event.recycle();
    }

    /** Pulls from y 100 down by the given multiples of the header's height. */
    private void pull(float... heights) {
        touch(MotionEvent.ACTION_DOWN, 100);
        // A first 30 px move starts the pull before the measured positions.
        touch(MotionEvent.ACTION_MOVE, 130);
        for (float h : heights) {
            // The position is 100 plus h header heights; with a header of 60 px, 1.5 gives y 190.
            touch(MotionEvent.ACTION_MOVE, 100 + h * ptr.headerView.getHeight());
        }
    }

    private String label(View header) {
        return ((TextView) header.findViewById(R.id.pull_to_refresh_text)).getText().toString();
    }

    private boolean shown(View header, int id) {
        return header.findViewById(id).getVisibility() == View.VISIBLE;
    }

    private void settle() throws InterruptedException {
        for (int i = 0; i < 30; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
    }

    @Test
    public void pullReleaseRefreshAndComplete() throws Exception {
        assertEquals(1, ((ListView) ptr.getRefreshableView()).getHeaderViewsCount());
        View header = ptr.headerView;
        pull(1.5f);
        assertEquals("Pull to refresh…", label(header));
        pull(2.5f);
        assertEquals("Release to refresh…", label(header));
        // Moving back to 1.5 heights restores the pull label: the state follows the current
        // distance, not the furthest one.
        touch(MotionEvent.ACTION_MOVE, 100 + 1.5f * header.getHeight());
        assertEquals("Pull to refresh…", label(header));
        touch(MotionEvent.ACTION_MOVE, 100 + 2.5f * header.getHeight());
        touch(MotionEvent.ACTION_UP, 100 + 2.5f * header.getHeight());
        // A release past the threshold calls the listener once and switches the header to its
        // loading look.
        assertEquals(1, refreshes);
        assertEquals("Loading…", label(header));
        assertTrue(shown(header, R.id.pull_to_refresh_progress) && !shown(header, R.id.pull_to_refresh_image));
        settle();
        // While refreshing, the list rests scrolled by minus one header height, keeping the header
        // in view.
        assertEquals(-header.getHeight(), ptr.getScrollY());

        pull(3);
        touch(MotionEvent.ACTION_UP, 100 + 3 * header.getHeight());
        // Neither a pull released while refreshing nor setRefreshing runs the listener again.
        ptr.setRefreshing();
        assertEquals(1, refreshes);
        assertEquals(PullToRefreshBase.REFRESHING, ptr.state);

        ptr.onRefreshComplete();
        settle();
        assertEquals("Pull to refresh…", label(header));
        assertTrue(!shown(header, R.id.pull_to_refresh_progress) && shown(header, R.id.pull_to_refresh_image));
        // Completion scrolls back to 0 and restores the arrow and the pull label.
        assertEquals(0, ptr.getScrollY());
        assertFalse(ptr.isRefreshing());
    }

    @Test
    public void pullWhenReleasedEarlyOrScrolledDownDoesNotRefresh() throws Exception {
        pull(1.5f);
        // Released below the threshold, the pull springs back without a refresh.
        touch(MotionEvent.ACTION_UP, 100 + 1.5f * ptr.headerView.getHeight());
        settle();
        assertEquals(0, ptr.getScrollY());

        String[] rows = new String[60];
        java.util.Arrays.fill(rows, "row");
        ListView list = (ListView) ptr.getRefreshableView();
        list.setAdapter(new ArrayAdapter<String>(ptr.getContext(), android.R.layout.simple_list_item_1, rows));
        // With row 30 at the top, the list is not at its start, so a pull leaves the header alone.
        list.setSelection(30);
        shadowOf(Looper.getMainLooper()).idle();
        pull(3);
        touch(MotionEvent.ACTION_UP, 100 + 3 * ptr.headerView.getHeight());
        assertEquals(0, refreshes);
        assertEquals(0, ptr.getScrollY());
    }

    @Test
    public void refreshStartedByTheProgramShowsInTheListHeader() {
        ListView list = (ListView) ptr.getRefreshableView();
        list.setAdapter(new ArrayAdapter<String>(ptr.getContext(), android.R.layout.simple_list_item_1));
        shadowOf(Looper.getMainLooper()).idle();
        // The list's first child wraps the list's own header view, which is hidden while nothing
        // refreshes.
        View listHeader = ((android.view.ViewGroup) list.getChildAt(0)).getChildAt(0);
        assertEquals(View.GONE, listHeader.getVisibility());
        // A refresh started by the program does not run the listener and shows in this list header
        // instead.
        ptr.setRefreshing();
        assertEquals(0, refreshes);
        assertEquals(View.VISIBLE, listHeader.getVisibility());
        assertEquals("Loading…", label(listHeader));
        ptr.onRefreshComplete();
        assertEquals(View.GONE, listHeader.getVisibility());
    }
}
