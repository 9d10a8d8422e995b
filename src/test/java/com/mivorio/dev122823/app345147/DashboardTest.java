/*
 * Robolectric tests for the dashboard screen and its icon loading. The first test resolves the
 * package's launcher activity and checks that its grid has one cell per entry in the dashboard
 * arrays, that the first cell shows its title and icon, and that tapping the last cell starts the
 * named activity. The other tests call IconLoader directly and pump the main looper so posted
 * callbacks run. They cover caching, the tag check on reused ImageViews, and that a new request
 * returns at once while the worker is blocked.
 */
package com.mivorio.dev122823.app345147;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DashboardTest {

    /**
     * Sleeps and drains the main looper 100 times, about one second in all. This gives icons
     * decoded off the main thread time to post their results before the assertions run.
     */
    private static void idleMainLooper() throws InterruptedException {
        for (int i = 0; i < 100; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void launcherShowsACellPerScreenAndATapStartsIt() throws Exception {
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        // Takes the first MAIN/LAUNCHER match in this package as the dashboard activity.
        ResolveInfo launcher = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(main, 0).get(0);
        Activity dashboard = Robolectric.buildActivity(
                Class.forName(launcher.activityInfo.name).asSubclass(Activity.class)).setup().get();
        String[] titles = dashboard.getResources().getStringArray(R.array.dashboard_titles);
        String[] targets = dashboard.getResources().getStringArray(R.array.dashboard_activities);

        GridView grid = (GridView) dashboard.findViewById(R.id.dashboard_grid);
        assertEquals(targets.length, grid.getAdapter().getCount());
        // A fixed 480x800 measure and layout makes the GridView create its child views, so
        // getChildAt(0) is not null.
        grid.measure(0, 0);
        grid.layout(0, 0, 480, 800);
        idleMainLooper();
        CellHolder first = (CellHolder) grid.getChildAt(0).getTag();
        assertEquals(titles[0], first.title.getText().toString());
        assertNotNull(first.icon.getDrawable());

        int last = targets.length - 1;
        // Passes the last index as both position and id, with no view.
        grid.performItemClick(null, last, last);
        Intent started = shadowOf(dashboard).getNextStartedActivity();
        // Array entries are class names relative to the package: an entry "Foo" must start package
        // + ".Foo".
        assertEquals(dashboard.getPackageName() + "." + targets[last], started.getComponent().getClassName());
    }

    @Test
    public void iconLoaderDeliversTheArrayIconThenServesItFromTheCache() throws Exception {
        ImageView view = new ImageView(RuntimeEnvironment.getApplication());
        view.setTag(Integer.valueOf(0));
        IconLoader loader = IconLoader.create(RuntimeEnvironment.getApplication());

        // Null means the icon is not cached yet, so it arrives later through the callback.
        assertNull(loader.loadIcon(0, new ImageViewCallback(view, 0)));
        idleMainLooper();
        assertNotNull(view.getDrawable());
        // The callback clears the tag, so a late icon for a reused view is dropped.
        assertNull(view.getTag());

        // The second request for index 0 is answered from the cache right away, so no callback is
        // needed.
        Drawable cached = loader.loadIcon(0, null);
        assertNotNull(cached);
    }

    @Test
    public void iconForAnotherPositionIsNotSetOnAReusedView() throws Exception {
        ImageView view = new ImageView(RuntimeEnvironment.getApplication());
        // Tag 1 acts as a view reused for another position, so the icon for position 0 must not be
        // set and the tag must stay.
        view.setTag(Integer.valueOf(1));
        IconLoader.create(RuntimeEnvironment.getApplication()).loadIcon(0, new ImageViewCallback(view, 0));
        idleMainLooper();
        assertNull(view.getDrawable());
        assertSame(Integer.valueOf(1), view.getTag());
    }

    @Test
    public void aNewRequestDoesNotWaitForTheWorkerToDecode() throws Exception {
        final CountDownLatch decoding = new CountDownLatch(1);
        // putIcon releases the latch and then blocks for three seconds, so the worker stays busy
        // after decoding.
        IconCache slowCache = new IconCache() {
            public boolean hasIcon(int index) {
                return false;
            }

            public Drawable getIcon(int index) {
                return null;
            }

            public void putIcon(int index, Drawable icon) {
                decoding.countDown();
                try {
                    Thread.sleep(3000);
                } catch (InterruptedException e) {
                }
            }
        };
        IconLoader loader = new IconLoader(slowCache, RuntimeEnvironment.getApplication());
        loader.loadIcon(0, null);
        assertTrue(decoding.await(5, TimeUnit.SECONDS));

        long start = System.nanoTime();
        assertNull(loader.loadIcon(1, null));
        // The new request must return within one second, well inside the three-second block, so
        // loadIcon does not wait for the worker.
        assertTrue(System.nanoTime() - start < TimeUnit.SECONDS.toNanos(1));
    }
}
