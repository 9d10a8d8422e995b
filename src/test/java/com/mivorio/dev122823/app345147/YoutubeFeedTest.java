/*
 * Drives the feed screen end to end against the local feed server started by
 * StartApp.startFeedServer. The feed activity is reached by clicking its dashboard cell and
 * building the recorded intent. Loading happens off the main thread, so every wait goes through
 * waitFor, which runs started services and the main looper until a condition holds. The same
 * activity is then used for refresh, entry clicks, the detail pager, long-click share, and a
 * refresh after the server is stopped.
 */
package com.mivorio.dev122823.app345147;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The feed from its dashboard cell against the stand-in feed server: list, refresh, open, swipe,
 * share, and a refresh with the server down.
 */
@RunWith(RobolectricTestRunner.class)
public class YoutubeFeedTest {
    @Test
    public void feedListsRefreshesOpensSharesAndSurvivesServerDown() throws Exception {
        HttpServer server = StartApp.startFeedServer();
        // null means the port was already bound by something else, and the expected titles could
        // not be relied on.
        assertNotNull("port of the feed's setting is taken", server);
        DashboardActivity dashboard = Robolectric.buildActivity(DashboardActivity.class).setup().get();
        int cell = Arrays.asList(dashboard.getResources().getStringArray(R.array.dashboard_activities)).indexOf("Youtube112172");
        ((GridView) dashboard.findViewById(R.id.dashboard_grid)).performItemClick(null, cell, cell);
        // Building from the dashboard's recorded intent passes along any extras the dashboard
        // sets.
        final Youtube112172 feed = Robolectric.buildActivity(Youtube112172.class, shadowOf(dashboard).getNextStartedActivity()).setup().get();
        final PullToRefreshListView ptr = (PullToRefreshListView) feed.findViewById(R.id.pull_refresh_list);
        final ListView list = feed.getListView();
        // Setup alone starts a refresh; the list is checked only once it stops.
        assertTrue(ptr.isRefreshing());
        waitFor(() -> !ptr.isRefreshing());

        String[] titles = {"Spring garden tour", "Fixing a bicycle chain", "Bread in one hour"};
        // The list holds one row ahead of the entries. Position 0 starts nothing, as checked
        // below, so the entries sit at positions 1 to 3.
        assertEquals(1 + titles.length, list.getCount());
        for (int i = 0; i < titles.length; i++) {
            // getChildAt assumes all four rows are laid out as children.
            final View row = list.getChildAt(i + 1);
            assertEquals(titles[i], ((TextView) row.findViewById(R.id.rss_entry_title)).getText().toString());
            assertFalse(((TextView) row.findViewById(R.id.rss_entry_date)).getText().toString().isEmpty());
            // The thumbnail file that the stand-in server serves, 48 x 36.
            waitFor(() -> thumbnail(row) != null);
            assertEquals("48x36", thumbnail(row).getWidth() + "x" + thumbnail(row).getHeight());
        }

        shadowOf(feed).clickMenuItem(R.id.refresh);
        assertTrue(ptr.isRefreshing());
        waitFor(() -> !ptr.isRefreshing());
        assertEquals(1 + titles.length, list.getCount());

        // Clicking the leading row at position 0 must open no detail screen.
        list.performItemClick(list.getChildAt(0), 0, 0);
        assertNull(shadowOf(feed).getNextStartedActivity());
        // The click at position 2 is the second entry. The pager indexes entries from 0, so it
        // opens at 1 and shows titles[1].
        list.performItemClick(list.getChildAt(2), 2, list.getItemIdAtPosition(2));
        RSSClassicContentActivity detail = Robolectric.buildActivity(RSSClassicContentActivity.class,
                shadowOf(feed).getNextStartedActivity()).setup().get();
        ViewPager pager = (ViewPager) detail.findViewById(R.id.rss_pager);
        assertEquals(1, pager.getCurrentItem());
        assertTrue(pageHtml(pager, 1).contains(titles[1]));
        pager.setCurrentItem(2);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(pageHtml(pager, 2).contains(titles[2]));

        // A long click at position 1 is the first entry, so the share text starts with titles[0].
        list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(1), 1, list.getItemIdAtPosition(1));
        Intent chooser = shadowOf(feed).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals(titles[0] + ": https://www.youtube.com/watch?v=sample-0003",
                ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT));

        // After the server stops, a refresh must end with the error toast and keep the four rows
        // already loaded.
        server.stop(0);
        shadowOf(feed).clickMenuItem(R.id.refresh);
        waitFor(() -> !ptr.isRefreshing());
        assertEquals(feed.getString(R.string.rss_error_loading), ShadowToast.getTextOfLatestToast());
        assertEquals(1 + titles.length, list.getCount());
    }

    private static Bitmap thumbnail(View row) {
        // The casts assume the row's image holds a BitmapDrawable.
        return ((BitmapDrawable) ((ImageView) row.findViewById(R.id.rss_entry_image)).getDrawable()).getBitmap();
    }

    private static String pageHtml(ViewPager pager, int page) {
        // instantiateItem is asked with the pager itself to get the fragment for that position.
        // Its HTML is the data from the WebView's last loadDataWithBaseURL call.
        RSSContentFragment fragment = (RSSContentFragment) pager.getAdapter().instantiateItem(pager, page);
        return shadowOf((WebView) fragment.getView().findViewById(R.id.rss_webview)).getLastLoadDataWithBaseURL().data;
    }

    /** Runs started services and the main looper until the condition holds (at most 5 s). */
    private static void waitFor(Callable<Boolean> condition) throws Exception {
        // The condition is checked before each round, so one that already holds costs no wait. At
        // most 250 rounds of 20 ms gives 5 s, and the final assertion fails if the condition still
        // does not hold.
        for (int i = 0; i < 250 && !condition.call(); i++) {
            Thread.sleep(20);
            StartApp.runStartedServices();
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(condition.call());
    }
}
