/*
 * Shows one web page in a WebView under an action bar. At creation it picks the page in this
 * order: a bundled asset page named by an intent extra, then the history saved before recreation,
 * then a default URL from a string resource. Three nested helpers are attached to the WebView: a
 * chrome client drives the refresh item's spinner through refreshInProgress and
 * showProgress/hideProgress, a view client lets StoreUtils decide which links it takes over, and a
 * download listener hands downloads to another app. Lifecycle callbacks pause and resume the
 * WebView and cookie syncing and report to AppLifecycleManager. CookieSyncManager.createInstance
 * in onCreate must run before onPause and onResume call getInstance.
 */
package com.mivorio.dev122823.app345147;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Build;
import android.net.Uri;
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

public class Custompage176116 extends SherlockActivity {
    int actionBarStyle = -1;
    WebView webView;
    private int selectedIndex = -1;
    boolean visibleFlag = true;
    /**
     * Shared with the chrome client, which sets it at the first progress report below 100 and
     * clears it at 100; onCreateOptionsMenu reads it.
     */
    boolean refreshInProgress = false;
    /**
     * Controls both whether onCreate turns on WebView geolocation and how the chrome client
     * answers a page's location prompt; at the default false every prompt is refused.
     */
    boolean geolocationEnabled = false;
    private boolean zoomEnabled = true;

    private static IconProvider iconProvider = new IconProvider();

    // Calls a no-argument WebView method by name, ignoring it if it cannot be invoked.
    private void invokeWebViewMethod(String name) {
        if (webView != null) {
            try {
                // getMethod is resolved at run time and finds only public methods, so on a
                // platform WebView without a public method of that name it throws
                // NoSuchMethodException and the call is skipped. An exception thrown inside the
                // method arrives as InvocationTargetException and is dropped as well, so a
                // lifecycle callback never fails here.
                WebView.class.getMethod(name).invoke(webView);
            } catch (NoSuchMethodException e) {
            } catch (IllegalAccessException e) {
            } catch (InvocationTargetException e) {
            }
        }
    }

    // Returns true if the page id names no parent-folder segment, so it stays inside the asset folder.
    private static boolean isAssetPage(String pageId) {
        // Decoding runs before splitting so an encoded dot pair is caught: "%2E%2E/x" decodes to
        // "../x", splits on slash, backslash, question mark and hash into "..", "x", and is
        // rejected, while "pages/intro.html" gives "pages", "intro.html" and passes. The trim also
        // catches a padded " .. " segment.
        for (String segment : Uri.decode(pageId).split("[/\\\\?#]")) {
            if (segment.trim().equals("..")) {
                return false;
            }
        }
        return true;
    }

    /**
     * Assigned in onCreateOptionsMenu and null until the menu exists; while it is null,
     * showProgress and hideProgress do nothing.
     */
    private MenuItem refreshItem;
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
        AppLifecycleManager.onBackPressed(this);
        super.onBackPressed();
    }

    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.custompage176116);
        
        if (actionBarStyle == -1)
            actionBarStyle = ActionBarHelper.getActionBarStyle(this);
        ActionBar ab = getSupportActionBar();
        if(ab != null) {
            ActionBarHelper.setupActionBar(ab, false,
                iconProvider.getIcon(this, "gallery"));
            ActionBarHelper.applyActionBarStyle(ab, actionBarStyle);
        }
        
        // This creates the instance that onPause and onResume later fetch with getInstance.
        CookieSyncManager.createInstance(this);
        webView = (WebView)findViewById(R.id.webView1);
        webView.setWebChromeClient(new FourthChromeClient(this, (byte) 0));
        if (geolocationEnabled) {
                webView.getSettings().setGeolocationEnabled(true);
        }
        webView.setWebViewClient(new FourthViewClient(this, (byte) 0));
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        
        
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setLightTouchEnabled(true);
        settings.setDatabaseEnabled(true);
        settings.setDatabasePath("/data/data/" + getPackageName() + "/databases/");
        settings.setDomStorageEnabled(true);
        if (Build.VERSION.SDK_INT > 7) {
            settings.setPluginState(WebSettings.PluginState.ON);
        }
        settings.setBuiltInZoomControls(zoomEnabled);
        settings.setSupportZoom(zoomEnabled);
        settings.setLoadWithOverviewMode(zoomEnabled);
        settings.setUseWideViewPort(zoomEnabled);
        webView.setDownloadListener(new FourthDownloadListener(this));
        
        
        
        // getStringExtra returns null when the extra is absent, so pageId can end up null as well
        // as empty, and the condition below checks both.
        String pageId = "";
        Intent intent = getIntent();
        if (intent != null) {
            pageId = intent.getStringExtra("com.mivorio.dev122823.app345147.NAVIGATION_PAGE");
        }
        
        // A valid page id takes priority over saved state, so if a recreated activity's intent
        // still carries the id, the asset is loaded fresh and the saved history is not restored.
        // An id with a ".." segment falls through to the saved state or the default URL.
        if (pageId != null && !pageId.equals("") && isAssetPage(pageId)) {    
            final String navUrl =
                "file:///android_asset/Custompage176116"
                + pageId;
            
            webView.loadUrl(navUrl);
        }
        else if (savedInstanceState != null) {
            webView.restoreState(savedInstanceState);
        }
        else {
            webView.loadUrl(getString(R.string.Custompage176116_webview_content));
        }
        
        View contentView = findViewById(R.id.contentLayout);
        LoadState loadState = LoadState.NONE;
        
        AppLifecycleManager.setState(false);
        StartupHelper.start(this);
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        Dialog dialog;
        switch (id) {
            case 0:
                dialog = AboutDialogBuilder.createAboutDialog(this);
                break;
            
            default:
                dialog = super.onCreateDialog(id);
        }
        return dialog;
    }

    
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater m = getSupportMenuInflater();
        
        m.inflate(R.menu.webview_options_menu, menu);
        m.inflate(R.menu.default_options_menu, menu);
        
        refreshItem = menu.findItem(R.id.refresh);
        if (refreshInProgress)
            showProgress();
        
        return super.onCreateOptionsMenu(menu);
    }


    @Override
    protected void onDestroy() {
        AppLifecycleManager.onActivityRestarted();
        super.onDestroy();
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean processed = false;
        // Back first walks the WebView's own history; only when there is nothing to go back to
        // does the key reach the base class, whose default handling leads to onBackPressed.
        if (keyCode == KeyEvent.KEYCODE_BACK)
            if (webView.canGoBack()) {
                webView.goBack();
                processed = true;
            }
        
        return processed ? true : super.onKeyDown(keyCode, event);
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean processed = false;
        switch(item.getItemId()) {
            // Refresh counts as handled even when webView is null, so it never reaches
            // ActionBarHelper or the base class.
            case R.id.refresh:
                processed = true;
                if (webView != null)
                    webView.reload();
                break;
        }
        if (!processed) {
            if (!ActionBarHelper.handleOptionsItem(this, item))
                processed = super.onOptionsItemSelected(item);
            else
                processed = true;
        }
        return processed;
    }


    @Override
    protected void onPause() {
        // AppLifecycleManager is notified before super.onPause; the WebView is paused and cookie
        // syncing stopped afterwards, and onResume undoes both before notifying the manager.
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
        webView.saveState(outState);
    }


    @Override
    protected void onStart() {
        super.onStart();
        AppLifecycleManager.isFeatureEnabled();
        ActionBarHelper.updateActionBarStyle(getSupportActionBar(), actionBarStyle);
    }
    

    @Override
    protected void onStop() {
        super.onStop();
        
        AppLifecycleManager.onActivityStarted();
    }

    /**
     * Shows the refresh spinner while a page loads and answers geolocation requests.
     */
    private static final class FourthChromeClient extends WebChromeClient {
        final Custompage176116 owner;

        private FourthChromeClient(Custompage176116 owner) {
            this.owner = owner;
        }

        FourthChromeClient(Custompage176116 owner, byte unused) {
            this(owner);
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // Only the first report below 100 changes anything: for reports of 10, 40, 70 and 100,
            // the 10 sets the flag and shows the spinner, 40 and 70 are ignored, and 100 hides it
            // and clears the flag.
            if (newProgress == 100) {
                owner.hideProgress();
                owner.refreshInProgress = false;
            } else if (!owner.refreshInProgress) {
                // The flag lets onCreateOptionsMenu show the spinner when the menu is built mid-load.
                owner.refreshInProgress = true;
                owner.showProgress();
            }
        }

        @Override
        public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
            // The final false tells the WebView not to retain the answer, so each later request
            // comes back here and is answered from the current geolocationEnabled value.
            callback.invoke(origin, owner.geolocationEnabled, false);
        }
    }

    /**
     * Passes mivorio:// links to the deep-link handler; the WebView loads any other URL itself.
     */
    private static final class FourthViewClient extends WebViewClient {
        final Custompage176116 owner;

        private FourthViewClient(Custompage176116 owner) {
            this.owner = owner;
        }

        FourthViewClient(Custompage176116 owner, byte unused) {
            this(owner);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Returning true stops the WebView from loading the URL and leaves it to
            // handleDeepLink; false lets the WebView load it in place.
            return StoreUtils.handleDeepLink(owner, url);
        }
    }

    /**
     * Hands every download to the app that views its URL.
     */
    private static final class FourthDownloadListener implements DownloadListener {
        final Activity owner;

        FourthDownloadListener(Activity owner) {
            this.owner = owner;
        }

        @Override
        public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimeType, long contentLength) {
            // Only the URL goes on the intent; the user agent, content disposition, MIME type and
            // length are not passed along, so the viewer is chosen from the URL alone.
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
