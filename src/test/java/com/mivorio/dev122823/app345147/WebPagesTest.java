/*
 * Checks each web page the dashboard lists: one Facebook38956 page and every Custompage activity.
 * Pages are started either by clicking the dashboard grid or by building an intent for the class
 * directly. Page loads are simulated by calling the WebView's clients directly, and the tests
 * check the spinner, reload, about dialog, share submenu, back history, download handling, deep
 * links and the NAVIGATION_PAGE extra. The helpers share one route: intentFor makes an intent from
 * a simple class name, controller builds the activity for that intent, and open runs setup and
 * idles the main looper. bar finds the action bar's menu view, and menu returns the options menu
 * from it.
 */
package com.mivorio.dev122823.app345147;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.SubMenu;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.webkit.WebViewProvider;
import android.widget.ActionMenuView;
import android.widget.GridView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The web pages (every Custompage the dashboard lists, and the Facebook page), opened through the
 * dashboard: their address, menu, history, NAVIGATION_PAGE and deep links.
 */
@RunWith(RobolectricTestRunner.class)
public class WebPagesTest {
    /**
     * Extra naming the file a page opens inside its asset folder, written with a leading slash,
     * for example "/news.html".
     */
    private static final String NAVIGATION_PAGE = "com.mivorio.dev122823.app345147.NAVIGATION_PAGE";

    /** The dashboard's pages: its Custompage cells and the Facebook page. */
    private static List<String> pages() {
        List<String> pages = new ArrayList<String>();
        for (String name : RuntimeEnvironment.getApplication().getResources().getStringArray(R.array.dashboard_activities)) {
            // Only Custompage names and Facebook38956 count as web pages; other dashboard cells
            // are ignored.
            if (name.startsWith("Custompage") || name.equals("Facebook38956")) pages.add(name);
        }
        // Guards that Facebook38956 is still in the array, so its checks are not silently dropped
        // from every loop.
        assertTrue(pages.contains("Facebook38956"));
        return pages;
    }

    @SuppressWarnings("unchecked")
    private static ActivityController<Activity> controller(Intent intent) throws Exception {
        // Builds without running any lifecycle step, so callers decide how far to drive it.
        return Robolectric.buildActivity((Class<Activity>) Class.forName(intent.getComponent().getClassName()), intent);
    }

    private static Activity open(Intent intent) throws Exception {
        // setup runs create, start, postCreate, resume and visible. The idle then runs anything
        // posted to the main thread, such as the initial load.
        Activity page = controller(intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return page;
    }

    private static Intent intentFor(String page) {
        // page must be a simple class name in the app's package.
        return new Intent().setClassName(RuntimeEnvironment.getApplication(), "com.mivorio.dev122823.app345147." + page);
    }

    private static String address(String page) {
        // Facebook38956 loads the address from its string resource. A Custompage loads index.html
        // from the asset folder named after the class, so Custompage176040 gives
        // .../Custompage176040/index.html.
        return page.equals("Facebook38956") ? RuntimeEnvironment.getApplication().getString(R.string.Facebook38956_url)
                : "file:///android_asset/" + page + "/index.html";
    }

    private static WebView webView(Activity page) {
        return (WebView) page.findViewById(R.id.webView1);
    }

    /** The action bar's menu view; its menu is the options menu. */
    private static ActionMenuView bar(View view) {
        // Returns the first ActionMenuView in a depth-first search, or null. With null, menu()
        // throws NullPointerException.
        if (view instanceof ActionMenuView) return (ActionMenuView) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                ActionMenuView found = bar(((ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    private static Menu menu(Activity activity) {
        return bar(activity.getWindow().getDecorView()).getMenu();
    }

    /** A load reaching the given progress, told to the page's clients as a WebView tells them. */
    private static void load(WebView view, int progress) {
        // Swaps the WebView's private provider for a proxy. The proxy answers getProgress with the
        // given value and forwards every other call to the previous provider, so the view's own
        // progress agrees with what the clients are told.
        final Object provider = ReflectionHelpers.getField(view, "mProvider");
        final int reported = progress;
        ReflectionHelpers.setField(view, "mProvider", Proxy.newProxyInstance(WebViewProvider.class.getClassLoader(),
                new Class<?>[] {WebViewProvider.class},
                (proxy, method, args) -> method.getName().equals("getProgress") ? reported : method.invoke(provider, args)));
        // The URL passed to the callbacks is whatever the view last loaded.
        String url = shadowOf(view).getLastLoadedUrl();
        // The callback order copies a real load. load(view, 50) calls onPageStarted and then
        // onProgressChanged(50). load(view, 100) calls onProgressChanged(100) and then
        // onPageFinished, with no second start.
        if (progress < 100) shadowOf(view).getWebViewClient().onPageStarted(view, url, null);
        shadowOf(view).getWebChromeClient().onProgressChanged(view, progress);
        if (progress == 100) shadowOf(view).getWebViewClient().onPageFinished(view, url);
    }

    @Test
    public void everyPageOpensFromTheDashboardAtItsOwnAddress() throws Exception {
        Activity dashboard = Robolectric.buildActivity(DashboardActivity.class).setup().get();
        GridView grid = (GridView) dashboard.findViewById(R.id.dashboard_grid);
        List<String> cells = Arrays.asList(dashboard.getResources().getStringArray(R.array.dashboard_activities));
        for (String page : pages()) {
            // The position and id are the name's index in dashboard_activities, which assumes the
            // grid shows its cells in the array's order. No view is passed.
            grid.performItemClick(null, cells.indexOf(page), cells.indexOf(page));
            // The dashboard only records the start, so the page is built from the recorded intent.
            Activity activity = open(shadowOf(dashboard).getNextStartedActivity());
            assertEquals(page, activity.getClass().getSimpleName());
            assertEquals(page, address(page), shadowOf(webView(activity)).getLastLoadedUrl());
            // Opening the asset proves that index.html really exists; a missing file throws
            // IOException and fails the test.
            if (page.startsWith("Custompage")) activity.getAssets().open(page + "/index.html").close();
        }
    }

    @Test
    public void menuRefreshesShowsTheSpinnerWhileLoadingAndOpensAbout() throws Exception {
        for (String page : pages()) {
            Activity activity = open(intentFor(page));
            WebView view = webView(activity);
            Menu menu = menu(activity);

            // The refresh item must reload the WebView exactly once.
            assertTrue(page, menu.performIdentifierAction(R.id.refresh, 0));
            assertEquals(page, 1, shadowOf(view).getReloadInvocations());

            load(view, 50);
            // While progress is below 100 the refresh item shows an action view as its spinner;
            // reaching 100 removes it.
            assertNotNull(page, menu.findItem(R.id.refresh).getActionView());
            load(view, 100);
            assertNull(page, menu.findItem(R.id.refresh).getActionView());

            assertTrue(page, menu.performIdentifierAction(R.id.about, 0));
            AlertDialog about = (AlertDialog) ShadowDialog.getLatestDialog();
            assertTrue(page, about.isShowing());
            assertEquals(page, "About Mivorio", shadowOf(about).getTitle().toString());
            assertEquals(page, "Version 1.0", ((TextView) about.findViewById(R.id.app_version)).getText().toString());

            // A menu built while the first page still loads shows the spinner at once.
            ActivityController<Activity> controller = controller(intentFor(page)).create();
            load(webView(controller.get()), 50);
            controller.start().postCreate(null).resume().visible();
            shadowOf(Looper.getMainLooper()).idle();
            assertNotNull(page, menu(controller.get()).findItem(R.id.refresh).getActionView());
        }
    }

    @Test
    public void shareListsTheAppsThatTakeTheStoreTextAndAPickStartsOne() throws Exception {
        PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
        // Registers one activity that accepts ACTION_SEND with text/plain, so the share submenu
        // has exactly one entry to check.
        ComponentName mail = new ComponentName("org.example.mail", "org.example.mail.Compose");
        shadowOf(pm).addActivityIfNotPresent(mail);
        IntentFilter filter = new IntentFilter(Intent.ACTION_SEND);
        filter.addDataType("text/plain");
        shadowOf(pm).addIntentFilterForActivity(mail, filter);

        Activity activity = open(intentFor("Custompage176040"));
        Menu menu = menu(activity);
        // Share sits in the overflow: open it, then pick share and the app.
        assertTrue(bar(activity.getWindow().getDecorView()).showOverflowMenu());
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(menu.performIdentifierAction(R.id.share, 0));

        SubMenu apps = menu.findItem(R.id.share).getSubMenu();
        assertEquals(1, apps.size());
        // The expected title is the registered component's class name.
        assertEquals("org.example.mail.Compose", apps.getItem(0).getTitle().toString());
        assertTrue(apps.performIdentifierAction(apps.getItem(0).getItemId(), 0));
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(mail, started.getComponent());
        assertEquals(Intent.ACTION_SEND, started.getAction());
        // The text is compared with what StoreUtils.createShareIntent builds, so the test follows
        // that text rather than fixing a literal.
        assertEquals(StoreUtils.createShareIntent(activity).getStringExtra(Intent.EXTRA_TEXT), started.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void backWalksThePageHistoryThenLeaves() throws Exception {
        for (String page : pages()) {
            Activity activity = open(intentFor(page));
            WebView view = webView(activity);
            // The history now holds the page's own address and then a second page. The first back
            // press returns to the page's address; the second, with no history left, finishes the
            // activity.
            shadowOf(view).pushEntryToHistory(address(page));
            shadowOf(view).pushEntryToHistory("file:///android_asset/next.html");

            pressBack(activity);
            assertEquals(page, address(page), view.getUrl());
            assertFalse(page, activity.isFinishing());
            pressBack(activity);
            assertTrue(page, activity.isFinishing());
        }
    }

    @Test
    public void aDownloadThatNoAppCanViewLeavesThePageOpen() throws Exception {
        // With checkActivities on, Robolectric's startActivity throws ActivityNotFoundException
        // when nothing resolves. No activity handles this MIME type, so the page must handle the
        // failure, start nothing and stay open.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        for (String page : pages()) {
            Activity activity = open(intentFor(page));
            // The arguments are the URL, an empty user agent, an empty content disposition, the
            // MIME type and a content length of 1.
            shadowOf(webView(activity)).getDownloadListener().onDownloadStart("http://files.test/a.bin", "", "", "application/x-test", 1);
            assertNull(page, shadowOf(activity).getNextStartedActivity());
            assertFalse(page, activity.isFinishing());
        }
    }

    private static void pressBack(Activity activity) {
        // Sends a down and then an up event, as a real key press does. The idle runs work posted
        // by the page, such as going back or finishing.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void navigationPageAndDeepLinksOpenAPageAtAFileOfItsFolder() throws Exception {
        Activity dashboard = Robolectric.buildActivity(DashboardActivity.class).setup().get();
        // A link with the app's scheme that names a page and a file returns true and records a
        // start of that page, which loads the file from the page's folder.
        assertTrue(StoreUtils.handleDeepLink(dashboard, "mivorio://Custompage176043/news.html"));
        Intent link = shadowOf(dashboard).getNextStartedActivity();
        assertEquals("file:///android_asset/Custompage176043/news.html", shadowOf(webView(open(link))).getLastLoadedUrl());
        // A link that names no page opens nothing.
        assertFalse(StoreUtils.handleDeepLink(dashboard, "mivorio:dashboard"));

        for (String page : pages()) {
            if (!page.startsWith("Custompage")) continue;
            // The extra's leading slash is appended directly to the folder address, giving
            // .../<page>/news.html.
            Activity activity = open(intentFor(page).putExtra(NAVIGATION_PAGE, "/news.html"));
            WebView view = webView(activity);
            assertEquals(page, "file:///android_asset/" + page + "/news.html", shadowOf(view).getLastLoadedUrl());

            // A mivorio:// link in the page opens the page it names; any other link loads in place.
            WebViewClient client = shadowOf(view).getWebViewClient();
            // true means the page handled the link itself by starting the named page, with the
            // file passed on in NAVIGATION_PAGE.
            assertTrue(page, client.shouldOverrideUrlLoading(view, "mivorio://Custompage175868/news.html"));
            Intent started = shadowOf(activity).getNextStartedActivity();
            assertEquals(page, Custompage175868.class.getName(), started.getComponent().getClassName());
            assertEquals(page, "/news.html", started.getStringExtra(NAVIGATION_PAGE));
            // false leaves the link for the WebView to load in the same page.
            assertFalse(page, client.shouldOverrideUrlLoading(view, "https://example.com/"));
        }
    }
}
