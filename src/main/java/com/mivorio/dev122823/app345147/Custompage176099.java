/*
 * Shows one web page in a WebView and wires three nested helpers to it: a chrome client that
 * toggles a spinner on the refresh item through the shared loading and refreshItem fields, a view
 * client that passes each URL to StoreUtils.handleDeepLink, and a download listener that hands
 * files to a viewing app. If an intent extra names a page, onCreate loads it when isInsideFolder
 * keeps it under this page's asset folder and loads the default URL otherwise. With no extra, it
 * restores saved WebView state or else loads the default URL. The lifecycle callbacks pause and
 * resume the WebView and cookie syncing and notify AppLifecycleManager.
 */
package com.mivorio.dev122823.app345147;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.webkit.CookieSyncManager;
import android.webkit.DownloadListener;
import android.webkit.GeolocationPermissions;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;

import java.lang.reflect.InvocationTargetException;
import java.net.URI;
import java.net.URISyntaxException;

public class Custompage176099 extends SherlockActivity {
    /**
     * Static, so every instance of this activity shares it; in this class it is read only to fetch
     * the action-bar icon in onCreate.
     */
    private static IconProvider iconProvider = new IconProvider();
    /**
     * -1 means no theme has been chosen yet; onCreate replaces it with ActionBarHelper's value and
     * onStart passes it to updateActionBar.
     */
    int actionBarTheme = -1;
    boolean defaultEnabled = true;
    boolean geolocationEnabled = false;
    /**
     * True from the first progress report below 100 until the report of 100; only the chrome
     * client writes it.
     */
    boolean loading = false;
    /**
     * Null until onCreateOptionsMenu runs, so showProgress and hideProgress do nothing before the
     * menu exists.
     */
    private MenuItem refreshItem;
    private int pendingCode = -1;
    /**
     * One flag drives all four zoom and viewport settings in onCreate, so changing it changes them
     * together.
     */
    private boolean zoomEnabled = true;
    WebView webView;

    // Calls a no-argument WebView method by name, ignoring reflection failures.
    private void invokeWebViewMethod(String name) {
        if (webView != null) {
            try {
                // Because the method is looked up by name, a WebView with no such public
                // no-argument method makes the lookup throw NoSuchMethodException, which is
                // swallowed and the call skipped; an exception thrown inside the method arrives as
                // InvocationTargetException and is swallowed too.
                WebView.class.getMethod(name, new Class[0]).invoke(webView, new Object[0]);
            } catch (NoSuchMethodException | IllegalAccessException | InvocationTargetException ex) {
            }
        }
    }

    // Returns whether the resolved path of the given URL lies within the given folder.
    private static boolean isInsideFolder(String url, String folder) {
        // Uri.parse keeps the path as written, so dot segments such as "/../" are still present
        // here and are resolved only by normalize below.
        String path = Uri.parse(url).getPath();
        if (path == null) {
            return false;
        }
        try {
            // Backslashes become slashes first so "\..\" also counts as a dot segment; e.g.
            // "/android_asset/Custompage176099/../x.html" normalizes to "/android_asset/x.html"
            // and fails the prefix test, while "/android_asset/Custompage176099/index.html" stays
            // unchanged and passes.
            String normalized = new URI(null, null, path.replace('\\', '/'), null).normalize().getPath();
            return normalized != null && normalized.startsWith(folder);
        } catch (URISyntaxException e) {
            return false;
        }
    }

    /**
     * Replaces the refresh item's icon with an indeterminate progress view; hideProgress undoes
     * this by clearing the action view.
     */
    protected final void showProgress() {
        if (refreshItem != null) {
            refreshItem.setActionView(R.layout.actionbar_indeterminate_progress);
        }
    }

    protected final void hideProgress() {
        if (refreshItem != null) {
            refreshItem.setActionView(null);
        }
    }

    @Override
    public void onBackPressed() {
        // AppLifecycleManager is told before the superclass handles the press, which by default
        // finishes the activity.
        AppLifecycleManager.onBackPressed(this);
        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.custompage176099);
        // The -1 check keeps a theme already held in the field from being looked up again.
        if (actionBarTheme == -1) {
            actionBarTheme = ActionBarHelper.getActionBarTheme(this);
        }
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            ActionBarHelper.setupActionBar(actionBar, false, iconProvider.getIcon(this, "gallery"));
            ActionBarHelper.applyTheme(actionBar, actionBarTheme);
        }
        // Must run before onResume and onPause call CookieSyncManager.getInstance, which throws
        // IllegalStateException if no instance was created.
        CookieSyncManager.createInstance(this);
        webView = (WebView) findViewById(R.id.webView1);
        webView.setWebChromeClient(new Page176099ChromeClient(this, (byte) 0));
        // geolocationEnabled starts false, so geolocation stays off unless the field holds true
        // when this line runs.
        if (geolocationEnabled) {
            webView.getSettings().setGeolocationEnabled(true);
        }
        webView.setWebViewClient(new Page176099WebViewClient(this, (byte) 0));
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.getSettings().setLightTouchEnabled(true);
        webView.getSettings().setDatabaseEnabled(true);
        // Places WebView databases under this app's own data directory, built from the package
        // name at run time.
        webView.getSettings().setDatabasePath("/data/data/" + getPackageName() + "/databases/");
        webView.getSettings().setDomStorageEnabled(true);
        // setPluginState exists from API level 8 on, hence the check for SDK_INT above 7.
        if (Build.VERSION.SDK_INT > 7) {
            webView.getSettings().setPluginState(WebSettings.PluginState.ON);
        }
        webView.getSettings().setBuiltInZoomControls(zoomEnabled);
        webView.getSettings().setSupportZoom(zoomEnabled);
        webView.getSettings().setLoadWithOverviewMode(zoomEnabled);
        webView.getSettings().setUseWideViewPort(zoomEnabled);
        webView.setDownloadListener(new Page176099DownloadListener(this));
        // getStringExtra returns null when the extra is absent, so both null and "" below mean no
        // page was asked for.
        String pageToLoad = "";
        Intent localIntent = getIntent();
        if (localIntent != null) {
            pageToLoad = localIntent.getStringExtra("com.mivorio.dev122823.app345147.NAVIGATION_PAGE");
        }
        // Saved WebView state is restored only when no page is named; a named page always wins
        // over the saved history.
        if (pageToLoad == null || pageToLoad.equals("")) {
            if (savedInstanceState != null) {
                webView.restoreState(savedInstanceState);
            } else {
                webView.loadUrl(getString(R.string.Custompage176099_webview_content));
            }
        } else {
            String pageUrl = "file:///android_asset/Custompage176099" + pageToLoad;
            if (isInsideFolder(pageUrl, "/android_asset/Custompage176099")) {
                webView.loadUrl(pageUrl);
            } else {
                // A page whose normalized path leaves the asset folder falls back to the same
                // default URL as a fresh start.
                webView.loadUrl(getString(R.string.Custompage176099_webview_content));
            }
        }
        findViewById(R.id.contentLayout);
        LoadState loadState = LoadState.NONE;
        AppLifecycleManager.setState(false);
        StartupHelper.start(this);
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        // Only id 0 is handled here and produces the about dialog; any other id goes to the
        // superclass, whose default result is null.
        switch (id) {
            case 0:
                return AboutDialogBuilder.createAboutDialog(this);
        }
        return super.onCreateDialog(id);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getSupportMenuInflater();
        // Both menus are inflated into the same Menu, so the refresh item and the default items
        // appear together.
        inflater.inflate(R.menu.webview_options_menu, menu);
        inflater.inflate(R.menu.default_options_menu, menu);
        // refreshItem is captured for later spinner updates; if a load began before the menu was
        // built, the spinner is applied at once.
        refreshItem = menu.findItem(R.id.refresh);
        if (loading) {
            showProgress();
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onDestroy() {
        AppLifecycleManager.onActivityRestarted();
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Key code 4 is KEYCODE_BACK; it steps back in the WebView's history while there is
        // history, and only otherwise falls through to the default handling that reaches
        // onBackPressed.
        if (keyCode != 4 || !webView.canGoBack()) {
            return super.onKeyDown(keyCode, event);
        }
        webView.goBack();
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(com.actionbarsherlock.view.MenuItem item) {
        switch (item.getItemId()) {
            // Refresh reloads the current page and reports the item as handled.
            case R.id.refresh:
                if (webView != null) {
                    webView.reload();
                    break;
                }
                break;
            default:
                // Other items go first to ActionBarHelper and then to the superclass; false is
                // returned only when both decline.
                if (!ActionBarHelper.handleMenuItem(this, item) && !super.onOptionsItemSelected(item)) {
                    return false;
                }
                break;
        }
        return true;
    }

    @Override
    protected void onPause() {
        // AppLifecycleManager is notified before super.onPause, and the WebView is paused and
        // cookie syncing stopped after it; onResume runs in the mirror order.
        AppLifecycleManager.init();
        AppLifecycleManager.onActivityDestroyedAll();
        super.onPause();
        invokeWebViewMethod("onPause");
        CookieSyncManager.getInstance().stopSync();
    }

    @Override
    protected void onPrepareDialog(int id, Dialog dialog) {
        super.onPrepareDialog(id, dialog);
    }

    @Override
    protected void onResume() {
        super.onResume();
        invokeWebViewMethod("onResume");
        CookieSyncManager.getInstance().startSync();
        AppLifecycleManager.onActivityResumed(this);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Stores the WebView's history, which onCreate reads back through restoreState when the
        // activity is recreated without a page extra.
        webView.saveState(outState);
    }

    @Override
    protected void onStart() {
        super.onStart();
        AppLifecycleManager.isFeatureEnabled();
        // Reapplies the stored theme each time the activity starts, not only when it is first
        // created.
        ActionBarHelper.updateActionBar(getSupportActionBar(), actionBarTheme);
    }

    @Override
    protected void onStop() {
        super.onStop();
        AppLifecycleManager.onActivityStarted();
    }

    /**
     * Shows the refresh spinner while a page loads and answers geolocation prompts.
     */
    static final class Page176099ChromeClient extends WebChromeClient {
        final Custompage176099 owner;

        private Page176099ChromeClient(Custompage176099 owner) {
            this.owner = owner;
        }

        /**
         * The byte argument is ignored; this package-visible constructor just forwards to the
         * private one that stores owner.
         */
        Page176099ChromeClient(Custompage176099 owner, byte unused) {
            this(owner);
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // A report of 100 ends a load; any lower value starts one, but only the first such
            // report per load flips loading and touches the menu.
            if (newProgress == 100) {
                owner.loading = false;
                owner.hideProgress();
            } else if (!owner.loading) {
                // Kept in loading so that a menu built mid-load shows the spinner too.
                owner.loading = true;
                owner.showProgress();
            }
        }

        @Override
        public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
            // The answer follows geolocationEnabled, and the final false means the choice is not
            // retained, so later requests from the origin reach this method again.
            callback.invoke(origin, owner.geolocationEnabled, false);
        }
    }

    /**
     * Passes app links to the deep-link handler.
     */
    static final class Page176099WebViewClient extends WebViewClient {
        final Custompage176099 owner;

        private Page176099WebViewClient(Custompage176099 owner) {
            this.owner = owner;
        }

        Page176099WebViewClient(Custompage176099 owner, byte unused) {
            this(owner);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // mivorio:// links open their screen through the deep-link handler; any other URL
            // loads in the WebView.
            return StoreUtils.handleDeepLink(owner, url);
        }
    }

    /**
     * Hands a download to whichever app views its URL.
     */
    static final class Page176099DownloadListener implements DownloadListener {
        final Custompage176099 owner;

        Page176099DownloadListener(Custompage176099 owner) {
            this.owner = owner;
        }

        @Override
        public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimeType, long contentLength) {
            try {
                // ACTION_VIEW on the raw download URL lets the system choose the handling app; the
                // file's type, size and user agent are not passed along.
                owner.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
            } catch (ActivityNotFoundException e) {
                // No installed app can view this download.
            }
        }
    }
}
