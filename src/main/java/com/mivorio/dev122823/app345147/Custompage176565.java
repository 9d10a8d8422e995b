package com.mivorio.dev122823.app345147;

import android.app.Activity;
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
import com.actionbarsherlock.view.MenuItem;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.URI;
import java.net.URISyntaxException;

public class Custompage176565 extends SherlockActivity {
    
    /**
     * Static, so every instance of this activity shares one provider; onCreate asks it for the
     * "gallery" icon.
     */
    private static IconProvider iconProvider = new IconProvider();
    
    WebView webView;
    /**
     * Null until onCreateOptionsMenu runs, so showProgress and hideProgress do nothing before the
     * menu exists.
     */
    private MenuItem refreshItem;
    
    /**
     * -1 marks the theme as not yet resolved; onCreate fills it and onStart reuses it.
     */
    int themeResId = -1;

    private int selectedIndex = -1;
    boolean allowNavigation = true;
    
    protected final void showProgress() {
        if (refreshItem != null)
            refreshItem.setActionView(R.layout.actionbar_indeterminate_progress);
    }
    
    protected final void hideProgress() {
        if (refreshItem != null)
            refreshItem.setActionView(null);
    }
    
    
    /**
     * Set by the chrome client while a load is below 100 percent and cleared at 100;
     * onCreateOptionsMenu reads it.
     */
    boolean showProgressOnMenu = false;
    /**
     * Read in onCreate and at every geolocation prompt; while false, each prompt is answered with
     * a denial.
     */
    boolean geolocationEnabled = false;
    
    // calls a no-argument WebView method by reflection, ignoring it if unavailable
    private void invokeWebViewMethod(String name) {
        // Skipped when webView is null; getMethod sees only public methods, and every lookup or
        // invocation failure is swallowed, so a missing onPause or onResume is a silent no-op.
        if (webView != null)
            try {
                Method viewMethod = WebView.class.getMethod(name);
                viewMethod.invoke(webView);
            } catch (NoSuchMethodException | IllegalAccessException | InvocationTargetException e) {
            }
    }
    
    // checks that the resolved path of a file URL stays below the path of the root URL
    private static boolean isUnderRoot(String rootUrl, String url) {
        try {
            String rootPath = new URI(rootUrl).getPath();
            String path = new URI(url).getPath();
            // A URL without a path, or with a backslash anywhere in its path, is refused outright.
            if (rootPath == null || path == null || path.indexOf('\\') >= 0)
                return false;
            // Normalizing removes "." and ".." segments, so
            // "/android_asset/Custompage176565/../x.html" becomes "/android_asset/x.html" and then
            // fails the prefix test below.
            String resolved = new URI(null, null, path, null).normalize().getPath();
            return resolved != null && resolved.startsWith(rootPath);
        } catch (URISyntaxException e) {
            // Malformed input, such as a page containing a space, counts as outside the root, so
            // onCreate falls back to the default page.
            return false;
        }
    }
    
    @Override
    public void onBackPressed() {
        // The lifecycle manager is notified before the default handling, which may finish the
        // activity.
        AppLifecycleManager.onBackPressed(this);
        super.onBackPressed();
    }

    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.custompage176565);
        
        // lazy load theme id
        if (themeResId == -1) {
            themeResId = ActionBarHelper.resolveTheme(this);
        }
        
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            ActionBarHelper.configure(actionBar, false, iconProvider.getIcon(this,"gallery"));
            ActionBarHelper.applyTheme(actionBar, themeResId);
        }

        
        // Must come before the CookieSyncManager.getInstance() calls in onPause and onResume.
        CookieSyncManager.createInstance(this);

        webView = (WebView)this.findViewById(R.id.webView1);
        webView.setWebChromeClient(new WebChromeClient176565(this));
        
        if (geolocationEnabled) {
            webView.getSettings().setGeolocationEnabled(true);
        }
        
        webView.setWebViewClient(new WebViewClient176565(this));

        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.getSettings().setLightTouchEnabled(true);
        
        webView.getSettings().setDatabaseEnabled(true);
		  
        String databasePath = "/data/data/" + this.getPackageName()      
		             + "/databases/";
        webView.getSettings().setDatabasePath(databasePath);
		
        webView.getSettings().setDomStorageEnabled(true);

        // setPluginState exists only from API level 8, hence the version check.
        if (Build.VERSION.SDK_INT > 7)
            webView.getSettings().setPluginState(WebSettings.PluginState.ON);

        // One flag, true from construction, drives zoom controls, zoom support, overview mode and
        // wide viewport together.
        webView.getSettings().setBuiltInZoomControls(zoomEnabled);
        webView.getSettings().setSupportZoom(zoomEnabled);
        webView.getSettings().setLoadWithOverviewMode(zoomEnabled);
        webView.getSettings().setUseWideViewPort(zoomEnabled);
        
        // handle document downloads
        webView.setDownloadListener(new DownloadHandler176565(this));
        
        // check for a navigation page from intent
        String navigationPage = "";
        Intent intent = getIntent();

        if (intent != null) {
            // getStringExtra returns null when the extra is absent; the check below treats null
            // like an empty string.
            navigationPage = intent.getStringExtra("com.mivorio.dev122823.app345147.NAVIGATION_PAGE");
        }
        
        String resourcePathRoot = "file:///android_asset/Custompage176565";
        
        // A requested page wins over saved history: restoreState runs only when the intent names
        // no page.
        if (navigationPage == null || navigationPage.equals("")) {
            if (savedInstanceState != null)
                // restore webview action history
                webView.restoreState(savedInstanceState);
            else
                // load default page
                webView.loadUrl(getString(R.string.Custompage176565_webview_content));
        } else {
            String navigationUrl = resourcePathRoot + navigationPage;
            // A page that leaves the asset folder, such as "/../other.html", loads the default
            // content instead.
            if (isUnderRoot(resourcePathRoot, navigationUrl))
                webView.loadUrl(navigationUrl);
            else
                webView.loadUrl(getString(R.string.Custompage176565_webview_content));
        }

        findViewById(R.id.contentLayout);

        LoadState state = LoadState.NONE;
        AppLifecycleManager.setState(false);
		
        StartupHelper.start(this);
    }

    @Override
    protected Dialog onCreateDialog(int which) {
        Dialog dialog = null;
        
        // Id 0 builds the about dialog; other ids go to the framework, which returns null for ids
        // it does not know.
        switch ( which ) {
		case 0:
			dialog = AboutDialogBuilder.createAboutDialog(this);
			break;
		default:
			dialog = super.onCreateDialog(which);
			break;
		}

        return dialog;
    }

    /** Called when creating the options menu */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        com.actionbarsherlock.view.MenuInflater inflater = getSupportMenuInflater();
        inflater.inflate(R.menu.webview_options_menu,menu);

        inflater.inflate(R.menu.default_options_menu,menu);

        refreshItem = menu.findItem(R.id.refresh);
        
        // Brings the spinner back when a load began before the menu was built.
        if (showProgressOnMenu)
            showProgress();
        
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onDestroy() {
        AppLifecycleManager.onActivityRestarted();

        super.onDestroy();
    }

    /** Handle hardware key press.
     * @see android.app.Activity#onKeyDown(int, android.view.KeyEvent)
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back with WebView history goes back one page and consumes the key, so onBackPressed is
        // not reached; otherwise the default handling runs.
        boolean handled = false;

        // handle back key
        if (KeyEvent.KEYCODE_BACK == keyCode && webView.canGoBack()) {
            handled = true;
            webView.goBack();
        } else {
            handled = super.onKeyDown(keyCode, event);
        }

        return handled;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            // Reloading restarts progress below 100, so the chrome client shows the spinner again.
            case R.id.refresh:
                if (webView != null) 
                    webView.reload();
                break;
            default:
                // Items the helper does not claim go to the superclass, whose result is returned;
                // handled items return true.
                if (!ActionBarHelper.handleMenuItem(this, item))
                    return super.onOptionsItemSelected(item);
                break;
        }

        return true;
    }

    @Override
    protected void onPause() {
        // The lifecycle manager is called before super.onPause(); the WebView and cookie sync are
        // paused after it.
        AppLifecycleManager.init();

        AppLifecycleManager.onActivityDestroyedAll();

        super.onPause();

        invokeWebViewMethod("onPause");

        // Stops the syncing that onResume starts, pairing the two callbacks.
        CookieSyncManager.getInstance().stopSync();
    }

    @Override
    protected void onPrepareDialog(int which, Dialog dialog) {
        super.onPrepareDialog(which, dialog);
    }

    @Override
    protected void onResume() {
        super.onResume();

        invokeWebViewMethod("onResume");

        CookieSyncManager.getInstance().startSync();

        AppLifecycleManager.onActivityResumed(this);
    }

    /**
     * Writes the WebView history into the bundle that onCreate passes to restoreState when the
     * activity is recreated.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // save current state of webview history
        webView.saveState(outState);
    }

    @Override
    protected void onStart() {
        super.onStart();

        AppLifecycleManager.isFeatureEnabled();
        
        ActionBar actionBar = getSupportActionBar();
        // Reapplies the theme id resolved in onCreate each time the activity becomes visible.
        ActionBarHelper.refreshTheme(actionBar, themeResId);
    }

    @Override
    protected void onStop() {
        super.onStop();

        // fired when the activity is no longer visible to the user
        AppLifecycleManager.onActivityStarted();
    }

    private boolean zoomEnabled = true;

    /**
     * Shows the refresh spinner while a page loads and answers geolocation requests.
     */
    private static final class WebChromeClient176565 extends WebChromeClient {
        final Custompage176565 owner;

        WebChromeClient176565(Custompage176565 owner) {
            this.owner = owner;
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // Example load: progress 10 sets the flag and shows the spinner, 60 finds it set and
            // does nothing, and 100 hides the spinner and clears the flag for the next load.
            if (newProgress == 100) {
                owner.hideProgress();
                owner.showProgressOnMenu = false;
            } else if (!owner.showProgressOnMenu) {
                // The flag lets onCreateOptionsMenu show the spinner when the menu is built mid-load.
                owner.showProgressOnMenu = true;
                owner.showProgress();
            }
        }

        @Override
        public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
            // Grants or denies by geolocationEnabled; the final false means the answer is not
            // retained, so later requests reach this method again.
            callback.invoke(origin, owner.geolocationEnabled, false);
        }
    }

    /**
     * Passes mivorio:// links to the deep-link handler; the WebView loads any other URL itself.
     */
    private static final class WebViewClient176565 extends WebViewClient {
        final Custompage176565 owner;

        WebViewClient176565(Custompage176565 owner) {
            this.owner = owner;
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // True tells the WebView the URL was taken over and must not load; false lets the
            // WebView load it.
            return StoreUtils.handleDeepLink(owner, url);
        }
    }

    /**
     * Hands every download to the app that views its URL.
     */
    private static final class DownloadHandler176565 implements DownloadListener {
        final Activity owner;

        DownloadHandler176565(Activity owner) {
            this.owner = owner;
        }

        @Override
        public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimeType, long contentLength) {
            // Only the URL is forwarded; the user agent, content disposition, MIME type and length
            // are unused.
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(url));
            try {
                owner.startActivity(intent);
            } catch (ActivityNotFoundException e) {
                // No installed app can view this download.
            }
        }
    }
}
