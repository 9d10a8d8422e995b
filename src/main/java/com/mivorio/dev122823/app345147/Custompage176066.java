package com.mivorio.dev122823.app345147;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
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
import java.lang.reflect.Method;

/**
 * Activity that shows one page in a WebView, with a styled action bar, a refresh spinner and an
 * About dialog.
 */
public class Custompage176066 extends SherlockActivity {

    private static IconProvider iconProvider = new IconProvider();

    WebView webView;

    int actionBarColor = -1;

    private int pendingNavIndex = -1;

    boolean showHomeButton = true;

    // whether or not to display the refresh indicator
    boolean showRefreshing = false;

    // Do we have an item in actionbar to help us show/hide the refresh icon
    private MenuItem refreshItem;

    // whether or not the webView should support geolocation
    boolean geolocationEnabled = false;

    // supports built-in zooming.
    private boolean zoomEnabled = true;

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public void onCreate(Bundle savedInstanceState) {
    	
        super.onCreate(savedInstanceState);
        
        setContentView(R.layout.custompage176066);

        // -1 means no color was chosen; any other value is kept and reapplied in onStart.
        if (actionBarColor == -1) actionBarColor = ActionBarHelper.getDefaultColor(this);

        // Get a handle to the action bar.  Style it as specified.
        ActionBar mActionBar = getSupportActionBar();
        if (mActionBar != null) {
            ActionBarHelper.configure(mActionBar, false, iconProvider.getIcon(this, "gallery"));
            ActionBarHelper.setColor(mActionBar, actionBarColor);
        }

        // initialize the cookie manager
        CookieSyncManager.createInstance(this);

        webView = (WebView) findViewById(R.id.webView1);

        // Both clients are set before any loadUrl below, so they also handle the first load.
        webView.setWebChromeClient(new Custompage176066ChromeClient(this, (byte) 0));
		
		// activate geolocation if it is enabled
        if (geolocationEnabled) {
            webView.getSettings().setGeolocationEnabled(true);
        }

        webView.setWebViewClient(new Custompage176066WebViewClient(this, (byte) 0));

        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.getSettings().setLightTouchEnabled(true);

	
        // database/storage options.
        webView.getSettings().setDatabaseEnabled(true);
        // Web databases go in the app's private folder; for example, package "a.b" gives
        // "/data/data/a.b/databases/".
        webView.getSettings().setDatabasePath("/data/data/" + getPackageName() + "/databases/");
        webView.getSettings().setDomStorageEnabled(true);

        // The plugin setter exists only from API 8, so older releases skip it.
        if (Build.VERSION.SDK_INT > 7) {
            webView.getSettings().setPluginState(WebSettings.PluginState.ON);
        }

        // One flag drives zoom controls, zoom support, overview mode and wide viewport together.
        webView.getSettings().setBuiltInZoomControls(zoomEnabled);
        webView.getSettings().setSupportZoom(zoomEnabled);
        webView.getSettings().setLoadWithOverviewMode(zoomEnabled);
		
        // window size configuration.
        webView.getSettings().setUseWideViewPort(zoomEnabled);

        // add a download listener
        webView.setDownloadListener(new Custompage176066DownloadListener(this));

        String pageName = "";

        Intent intent = getIntent();
        if (intent != null ) {
        	pageName = intent.getStringExtra("com.mivorio.dev122823.app345147.NAVIGATION_PAGE");
        }

        // A missing intent, or a null or empty extra, falls back to saved state or the default
        // page.
        if (pageName != null && !pageName.equals("")) {
        	String assetPageName  = "file:///android_asset/Custompage176066" + pageName;
        	webView.loadUrl(assetPageName);
        }
        else {
            // If savedInstanceState is non-null, then the activity is being
            // re-constructed from a previous saved state, and we can feed that
            // into webView.restoreState() to bring our previous state back.
            if (savedInstanceState != null) {
                // Saved history is used only when no page extra was given.
                webView.restoreState(savedInstanceState);
            } else {
                // load the page specified in the initial settings.
                webView.loadUrl(getString(R.string.Custompage176066_webview_content));
            }
        }

        View mContentView = findViewById(R.id.contentLayout);

        LoadState mLoadState = LoadState.NONE;

        AppLifecycleManager.setState(false);
        StartupHelper.start(this);
    }

    private static final int ABOUT_DIALOG = 0;

    @Override
    protected Dialog onCreateDialog(int id) {
        Dialog dialog;
        switch (id) {
            // Reached through showDialog(0); other ids go to the superclass.
            case ABOUT_DIALOG:
                dialog = AboutDialogBuilder.createAboutDialog(this);
                break;
            default:
                dialog = super.onCreateDialog(id);
        }
        return dialog;
    }

    @Override
    protected void onPrepareDialog(int id, Dialog dialog) {
        super.onPrepareDialog(id, dialog);
    }
	
    /*
    * This method is added to the activity's menu, which will allow us to create a visual icon (refresh) on the action bar.
    */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Webview options are added before the defaults. Without a refresh item, refreshItem stays
        // null and the indicator methods do nothing.
        MenuInflater inflater = getSupportMenuInflater();

        // add our specific menu options (webview options)
        inflater.inflate(R.menu.webview_options_menu, menu);

        // add our default menu options.
        inflater.inflate(R.menu.default_options_menu, menu);

        // keep a reference to the refresh item, so we can enable/disable the loading indicator.
        refreshItem = menu.findItem(R.id.refresh);

        // show the indicator if a load is already in progress.
        if (showRefreshing)
            showRefreshIndicator();

        return super.onCreateOptionsMenu(menu);
    }

    /*
    * This method controls the logic applied when the webview options are selected, such as refresh.
    */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Refresh always counts as handled; other items reach the superclass only if the helper
        // returns false.
        boolean traversed = true;

        switch (item.getItemId()) {
            case R.id.refresh:
                // if refresh button is displayed in the options menu, then refresh the contents.
                if (webView != null)
                    webView.reload();
                break;
            default:
                traversed = ActionBarHelper.handleOptionsItem(this, item) || super.onOptionsItemSelected(item);
                break;
        }
        return traversed;
    }

    @Override
    protected void onStart() {
        super.onStart();

        AppLifecycleManager.isFeatureEnabled();

        ActionBarHelper.applyColor(getSupportActionBar(), actionBarColor);
    }

    @Override
    protected void onStop() {
        super.onStop();

        AppLifecycleManager.onActivityStarted();
    }

    @Override
    protected void onDestroy() {
        AppLifecycleManager.onActivityRestarted();

        super.onDestroy();
    }

    @Override
    protected void onPause() {
        AppLifecycleManager.init();
        AppLifecycleManager.onActivityDestroyedAll();

        super.onPause();

        // only call these methods if they are available
        invokeWebViewMethod("onPause");

        // getInstance relies on createInstance from onCreate; sync stops here and restarts in
        // onResume.
        CookieSyncManager.getInstance().stopSync();
    }

    @Override
    public void onBackPressed() {
        AppLifecycleManager.onBackPressed(this);

        super.onBackPressed();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // only call these methods if they are available
        invokeWebViewMethod("onResume");

        CookieSyncManager.getInstance().startSync();

        AppLifecycleManager.onActivityResumed(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // This is the back button event for the webview
        if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
            // Back walks the WebView history first; only when none is left does the key reach the
            // activity's own back handling.
            webView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Writes the WebView history into the bundle that onCreate later passes to restoreState.
        webView.saveState(outState);
    }

    /*
     * Use reflection to call a WebView method that may not be available
     */
    private void invokeWebViewMethod(String methodName) {
        if (webView != null) {
            try {
                // Only public no-argument methods match; if one is missing or its call throws,
                // nothing happens.
                Method method = WebView.class.getMethod(methodName);
                method.invoke(webView);
            } catch (NoSuchMethodException e) {
            } catch (IllegalAccessException e) {
            } catch (InvocationTargetException e) {
            }
        }
    }

    /**
     * Replaces the refresh icon with an indeterminate progress view; a null action view restores
     * the icon.
     */
    protected final void showRefreshIndicator() {
        if (refreshItem != null) {
            refreshItem.setActionView(R.layout.actionbar_indeterminate_progress);
        }
    }

    protected final void hideRefreshIndicator() {
        if (refreshItem != null) {
            refreshItem.setActionView(null);
        }
    }

    /**
     * Shows the refresh spinner while a page loads and answers geolocation requests.
     */
    private static final class Custompage176066ChromeClient extends WebChromeClient {
        final Custompage176066 owner;

        private Custompage176066ChromeClient(Custompage176066 owner) {
            this.owner = owner;
        }

        Custompage176066ChromeClient(Custompage176066 owner, byte unused) {
            this(owner);
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            if (newProgress == 100) {
                owner.hideRefreshIndicator();
                owner.showRefreshing = false;
            } else if (!owner.showRefreshing) {
                // The flag lets onCreateOptionsMenu show the spinner when the menu is built mid-load.
                owner.showRefreshing = true;
                owner.showRefreshIndicator();
            }
        }

        @Override
        public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
            callback.invoke(origin, owner.geolocationEnabled, false);
        }
    }

    /**
     * Passes mivorio:// links to the deep-link handler; the WebView loads any other URL itself.
     */
    private static final class Custompage176066WebViewClient extends WebViewClient {
        final Custompage176066 owner;

        private Custompage176066WebViewClient(Custompage176066 owner) {
            this.owner = owner;
        }

        Custompage176066WebViewClient(Custompage176066 owner, byte unused) {
            this(owner);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            return StoreUtils.handleDeepLink(owner, url);
        }
    }

    /**
     * Hands every download to the app that views its URL.
     */
    private static final class Custompage176066DownloadListener implements DownloadListener {
        final Activity owner;

        Custompage176066DownloadListener(Activity owner) {
            this.owner = owner;
        }

        @Override
        public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimeType, long contentLength) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(url));
            try {
                owner.startActivity(intent);
            } catch (ActivityNotFoundException e) {
            }
        }
    }
}
