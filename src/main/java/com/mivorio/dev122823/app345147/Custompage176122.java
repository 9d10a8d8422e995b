/*
 * Shows one web page in a WebView under an ActionBarSherlock action bar. onCreate configures the
 * WebView and attaches the nested chrome client, page client and download listener. It then loads
 * an asset page named by the intent extra, or else the history saved in the Bundle, or else the
 * URL held in a string resource. The chrome client and onCreateOptionsMenu share
 * showProgressOnCreate and refreshItem, so the refresh item becomes a spinner during a load
 * whichever of them runs first. Lifecycle callbacks pause and resume the WebView and cookie
 * syncing, and report each step to AppLifecycleManager.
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

public class Custompage176122 extends SherlockActivity {
    private static IconProvider iconProvider = new IconProvider();
    private MenuItem refreshItem;
    /**
     * -1 means not looked up yet. onCreate fills it from ActionBarHelper, and onStart reuses the
     * stored id each time the activity becomes visible.
     */
    int actionBarResId = -1;
    private int requestCode = -1;
    boolean historyEnabled = true;
    /**
     * True while a page load is under way. The chrome client sets and clears it, and
     * onCreateOptionsMenu reads it, because the refresh item may not exist yet when a load starts.
     */
    boolean showProgressOnCreate = false;
    /**
     * False here, so onCreate leaves WebView geolocation off and the chrome client answers every
     * geolocation prompt with a denial.
     */
    boolean geolocationEnabled = false;
    /**
     * Drives four WebView settings in onCreate at once: built-in zoom controls, zoom support,
     * overview mode and wide viewport. Turning it off disables all four together.
     */
    private boolean zoomEnabled = true;
    WebView webView;

    // Calls a no-argument WebView method by name, ignoring it where it is unavailable.
    private void invokeWebViewMethod(String methodName) {
        if (this.webView != null) {
            try {
                WebView.class.getMethod(methodName, new Class[0]).invoke(this.webView, new Object[0]);
            } catch (NoSuchMethodException e) {
            } catch (IllegalAccessException e2) {
            } catch (InvocationTargetException e3) {
            }
        }
    }

    /**
     * Replaces the refresh item with the indeterminate progress layout. It does nothing until
     * onCreateOptionsMenu has stored refreshItem, which is why the load state is also kept in
     * showProgressOnCreate.
     */
    protected final void showRefreshProgress() {
        if (this.refreshItem != null) {
            this.refreshItem.setActionView(R.layout.actionbar_indeterminate_progress);
        }
    }

    /**
     * Clearing the action view brings back the plain refresh item. This is also a no-op while
     * refreshItem is null.
     */
    protected final void hideRefreshProgress() {
        if (this.refreshItem != null) {
            this.refreshItem.setActionView(null);
        }
    }

    @Override
    public void onBackPressed() {
        // Notifies the manager first, before the default handling finishes the activity.
        AppLifecycleManager.onBackPressed(this);
        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LoadState loadState;
        setContentView(R.layout.custompage176122);
        if (this.actionBarResId == -1) {
            this.actionBarResId = ActionBarHelper.getActionBarResId(this);
        }
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            ActionBarHelper.setupActionBar(actionBar, false, iconProvider.getIcon(this, "gallery"));
            ActionBarHelper.applyActionBarRes(actionBar, this.actionBarResId);
        }
        // Must run before onResume and onPause call CookieSyncManager.getInstance(), which fails
        // if no instance was created.
        CookieSyncManager.createInstance(this);
        // Depends on setContentView above; without the inflated layout the lookup returns null and
        // the calls that follow would throw.
        this.webView = (WebView) findViewById(R.id.webView1);
        this.webView.setWebChromeClient(new WebChromeClient176122(this));
        if (this.geolocationEnabled) {
            this.webView.getSettings().setGeolocationEnabled(true);
        }
        this.webView.setWebViewClient(new WebViewClient176122(this));
        this.webView.getSettings().setJavaScriptEnabled(true);
        this.webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        this.webView.getSettings().setLightTouchEnabled(true);
        this.webView.getSettings().setDatabaseEnabled(true);
        // Databases go under this app's own databases directory, built from the package name; for
        // example, package a.b gives /data/data/a.b/databases/.
        this.webView.getSettings().setDatabasePath("/data/data/" + getPackageName() + "/databases/");
        this.webView.getSettings().setDomStorageEnabled(true);
        // Plugin state is set only on API level 8 and above.
        if (Build.VERSION.SDK_INT > 7) {
            this.webView.getSettings().setPluginState(WebSettings.PluginState.ON);
        }
        this.webView.getSettings().setBuiltInZoomControls(this.zoomEnabled);
        this.webView.getSettings().setSupportZoom(this.zoomEnabled);
        this.webView.getSettings().setLoadWithOverviewMode(this.zoomEnabled);
        this.webView.getSettings().setUseWideViewPort(this.zoomEnabled);
        this.webView.setDownloadListener(new DownloadListener176122(this));
        // Starts empty, so without an intent the default branch below is taken. getStringExtra can
        // still return null when the extra is absent, hence the null check.
        String navigationPage = "";
        Intent intent = getIntent();
        if (intent != null) {
            navigationPage = intent.getStringExtra("com.mivorio.dev122823.app345147.NAVIGATION_PAGE");
        }
        // A non-empty extra wins even over saved state, so a recreated activity that was started
        // with the extra reloads the asset page instead of restoring its history.
        if (navigationPage == null || navigationPage.equals("")) {
            if (savedInstanceState != null) {
                this.webView.restoreState(savedInstanceState);
            } else {
                this.webView.loadUrl(getString(R.string.Custompage176122_webview_content));
            }
        } else {
            this.webView.loadUrl("file:///android_asset/Custompage176122" + navigationPage);
        }
        findViewById(R.id.contentLayout);
        loadState = LoadState.NONE;
        AppLifecycleManager.setState(false);
        Analytics.trackActivity(this);
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        // Dialog id 0 builds the about dialog; any other id goes to the default handling.
        switch (id) {
            case 0:
                Dialog dialog = AboutDialogBuilder.createAboutDialog(this);
                return dialog;
            default:
                Dialog defaultDialog = super.onCreateDialog(id);
                return defaultDialog;
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getSupportMenuInflater();
        inflater.inflate(R.menu.webview_options_menu, menu);
        inflater.inflate(R.menu.default_options_menu, menu);
        // Kept for the spinner methods. If a load started before the menu existed, the spinner is
        // shown right away.
        this.refreshItem = menu.findItem(R.id.refresh);
        if (this.showProgressOnCreate) {
            showRefreshProgress();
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
        // Back walks back through page history first and reaches the
        // activity only once that history is empty.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (this.webView.canGoBack()) {
                this.webView.goBack();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = true;
        switch (item.getItemId()) {
            case R.id.refresh:
                if (this.webView != null) {
                    this.webView.reload();
                }
                break;
            default:
                // Items other than refresh go first to ActionBarHelper, then to the superclass.
                // False is returned only when neither of them handles the item.
                if (!ActionBarHelper.handleOptionsItemSelected(this, item) && !super.onOptionsItemSelected(item)) {
                    result = false;
                    break;
                }
                break;
        }
        return result;
    }

    @Override
    protected void onPause() {
        AppLifecycleManager.init();
        AppLifecycleManager.onActivityDestroyedAll();
        super.onPause();
        // Pauses the WebView after the activity pause, then stops cookie syncing; onResume undoes
        // both in the reverse order.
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
        // Stores the WebView back/forward history in the Bundle. onCreate restores it only when no
        // navigation page extra is present.
        this.webView.saveState(outState);
    }

    @Override
    protected void onStart() {
        super.onStart();
        AppLifecycleManager.isFeatureEnabled();
        // Reapplies the action bar resource id chosen in onCreate each time the activity becomes
        // visible.
        ActionBarHelper.refreshActionBarRes(getSupportActionBar(), this.actionBarResId);
    }

    @Override
    protected void onStop() {
        super.onStop();
        AppLifecycleManager.onActivityStarted();
    }

    /**
     * Shows the refresh spinner while a page loads and answers geolocation prompts.
     */
    static final class WebChromeClient176122 extends WebChromeClient {
        final Custompage176122 owner;

        WebChromeClient176122(Custompage176122 owner) {
            this.owner = owner;
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // The spinner appears on the first update below 100 and hides at 100. For example,
            // updates 10, 45, 100 show it at 10, skip 45 because the flag is already set, and hide
            // it at 100.
            if (newProgress == 100) {
                owner.showProgressOnCreate = false;
                owner.hideRefreshProgress();
            } else if (!owner.showProgressOnCreate) {
                // Kept in showProgressOnCreate so that a menu built mid-load shows the spinner too.
                owner.showProgressOnCreate = true;
                owner.showRefreshProgress();
            }
        }

        @Override
        public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
            // Access is granted only if geolocationEnabled is true. The false third argument keeps
            // the answer from being remembered, so later requests reach this callback again.
            callback.invoke(origin, owner.geolocationEnabled, false);
        }
    }

    /**
     * Passes app links to the deep-link handler.
     */
    static final class WebViewClient176122 extends WebViewClient {
        final Custompage176122 owner;

        WebViewClient176122(Custompage176122 owner) {
            this.owner = owner;
        }

        /**
         * Returning true tells the WebView not to load the URL itself, so the handler's result
         * decides whether the page loads here.
         */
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
    static final class DownloadListener176122 implements DownloadListener {
        final Custompage176122 owner;

        DownloadListener176122(Custompage176122 owner) {
            this.owner = owner;
        }

        @Override
        public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimeType, long contentLength) {
            try {
                // Only the URL is used; it is opened with ACTION_VIEW. If no app can handle it,
                // the download is dropped silently.
                owner.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
            } catch (ActivityNotFoundException e) {
            }
        }
    }
}
