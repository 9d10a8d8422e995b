/*
 * Hosts one WebView page inside an ActionBarSherlock activity and keeps the action bar, menu and
 * browser in step with the activity lifecycle. onCreate configures the WebView and chooses what to
 * show: an asset path built from the NAVIGATION_PAGE extra, else the saved WebView state, else the
 * URL held in a string resource. The chrome client and onCreateOptionsMenu share refreshItem and
 * progressVisible, so the refresh item becomes a spinner whether the menu is built before or
 * during a load. Pause and resume stop and restart the WebView and cookie syncing, and the start,
 * resume, pause, stop and destroy callbacks also report to AppLifecycleManager.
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
import java.lang.reflect.Method;

public class Custompage176400 extends SherlockActivity {

    /**
     * Static, so one IconProvider serves every instance of this activity; here it only supplies
     * the action bar icon.
     */
    private static IconProvider helper = new IconProvider();
    /**
     * Stays null until onCreateOptionsMenu runs, and showProgress and hideProgress do nothing
     * while it is null.
     */
    private MenuItem refreshItem;
    /**
     * -1 marks the colour as not yet read; onCreate fills it from ActionBarHelper and onStart
     * applies it again on each start.
     */
    int actionBarColor = -1;
    private int savedIndex = -1;

    WebView webView;

    boolean unusedFlag1 = true;
    /**
     * True from the first progress report below 100 until a report of 100 arrives.
     */
    boolean progressVisible = false;
    /**
     * Left false, so onCreate skips setGeolocationEnabled and every location prompt is answered
     * with a refusal.
     */
    boolean geolocationEnabled = false;
    /**
     * Drives all four zoom and viewport settings in onCreate together.
     */
    private boolean zoomEnabled = true;

    // Calls a no-argument WebView method by name, ignoring any failure.
    private void invokeWebViewMethod(String methodName) {
        // webView is assigned only in onCreate, so a call made before then does nothing.
        if (webView != null) {
            try {
                // getMethod looks up a public method by name; if this WebView has no such method,
                // the NoSuchMethodException below is swallowed and the call is skipped.
                Method m = WebView.class.getMethod(methodName);
                m.invoke(webView);
            } catch (NoSuchMethodException ignore) {
            } catch (IllegalAccessException ignore) {
            } catch (InvocationTargetException ignore) {
            }
        }
    }

    protected void onPrepareDialog(int id, Dialog dialog) {
        super.onPrepareDialog(id, dialog);
    }

    protected final void showProgress() {
        if (refreshItem != null) {
            // Puts an indeterminate progress layout in place of the item's icon; hideProgress
            // brings the icon back by clearing the action view.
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
        // Reached for Back presses that onKeyDown leaves to default handling, and reported before
        // super, which by default finishes the activity.
        AppLifecycleManager.onBackPressed(this);
        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.custompage176400);

        if (actionBarColor == -1) {
            actionBarColor = ActionBarHelper.getActionBarColor(this);
        }

        ActionBar bar = getSupportActionBar();
        if (bar != null) {
            ActionBarHelper.setupActionBar(bar, false, helper.getIcon(this, "gallery"));
            ActionBarHelper.applyColor(bar, actionBarColor);
        }

        // Must run before onPause and onResume call CookieSyncManager.getInstance, which throws
        // IllegalStateException if no instance was created.
        CookieSyncManager.createInstance(this);
        // The layout must contain webView1; otherwise webView is null and the settings calls below
        // throw.
        webView = (WebView)findViewById(R.id.webView1);

        webView.setWebChromeClient(new ChromeClientPage176400());
        if (geolocationEnabled) {
            webView.getSettings().setGeolocationEnabled(geolocationEnabled);
        }

        webView.setWebViewClient(new WebClientPage176400());

        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.getSettings().setLightTouchEnabled(true);
        webView.getSettings().setDatabaseEnabled(true);
        // Built from the package name, so a package a.b gives "/data/data/a.b/databases/".
        String databasePath = "/data/data/" + this.getPackageName() + "/databases/";
        webView.getSettings().setDatabasePath(databasePath);
        webView.getSettings().setDomStorageEnabled(true);

        // True for API level 8 and above, where setPluginState is available.
        if (Build.VERSION.SDK_INT > 7) {
            webView.getSettings().setPluginState(WebSettings.PluginState.ON);
        }

        webView.getSettings().setBuiltInZoomControls(zoomEnabled);
        webView.getSettings().setSupportZoom(zoomEnabled);
        webView.getSettings().setLoadWithOverviewMode(zoomEnabled);
        webView.getSettings().setUseWideViewPort(zoomEnabled);

        webView.setDownloadListener(new DownloadHandlerPage176400(this));

        String url = "";
        Intent lIntent = getIntent();
        // getStringExtra returns null when the extra is absent, so the check below treats null and
        // empty alike.
        if (lIntent != null) {
            url = lIntent.getStringExtra("com.mivorio.dev122823.app345147.NAVIGATION_PAGE");
        }
        if ((url == null) || (url.equals(""))) {
            // Saved state is used only when no page was requested, so an explicit page wins after
            // the activity is recreated.
            if (savedInstanceState != null) {
                webView.restoreState(savedInstanceState);
            } else {
                webView.loadUrl(getString(R.string.Custompage176400_webview_content));
            }
        } else {
            String fullUrl = "file:///android_asset/" + "Custompage176400" + url;
            webView.loadUrl(fullUrl);
        }

        findViewById(R.id.contentLayout);
        LoadState loadState = LoadState.NONE;

        AppLifecycleManager.setState(false);
        StartupHelper.init(this);
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        // Id 0 builds the about dialog; other ids go to the platform default, which returns null
        // for ids it does not know.
        Dialog dialog;
        switch (id) {
            case 0: {
                dialog = AboutDialogBuilder.createAboutDialog(this);
                break;
            }
            default:
                dialog = super.onCreateDialog(id);
                break;
        }
        return dialog;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getSupportMenuInflater();
        // Both menus inflate into the same Menu; the refresh id must be in one of them or findItem
        // returns null and the spinner never shows.
        inflater.inflate(R.menu.webview_options_menu, menu);
        inflater.inflate(R.menu.default_options_menu, menu);

        refreshItem = menu.findItem(R.id.refresh);

        // If a load began before the menu existed, the spinner is shown now instead of waiting for
        // the next progress report.
        if (progressVisible) {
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
        boolean pressed = false;
        // Back walks the WebView history first and returns true so the activity stays; with no
        // history the key goes to default handling.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
            webView.goBack();
            pressed = true;
        } else {
            pressed = super.onKeyDown(keyCode, event);
        }
        return pressed;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Stays true unless neither ActionBarHelper nor super handles the item.
        boolean result = true;

        switch (item.getItemId()) {
            case R.id.refresh: {
                if (webView != null) {
                    // Reloading brings fresh progress reports, so the chrome client shows the
                    // spinner until the page finishes.
                    webView.reload();
                }
                break;
            }
            default: {
                if (!ActionBarHelper.handleOptionsItem(this, item)) {
                    if (!super.onOptionsItemSelected(item)) {
                        result = false;
                    }
                }
                break;
            }
        }

        return result;
    }

    @Override
    protected void onPause() { 
	// The manager hears of the pause before super, then the WebView is paused and cookie syncing
	// stops.
	AppLifecycleManager.init();
	AppLifecycleManager.onActivityPaused();
	super.onPause();
	
        invokeWebViewMethod("onPause");
        CookieSyncManager.getInstance().stopSync();
    
    }

    @Override
    protected void onResume() {
	super.onResume();

        // Mirrors onPause in reverse order: super, WebView, cookie syncing, and the manager last.
        invokeWebViewMethod("onResume");
        CookieSyncManager.getInstance().startSync();
        
	AppLifecycleManager.onActivityResumed(this);
	}

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Stores the WebView history in the bundle that onCreate restores when no page extra is
        // given.
        webView.saveState(outState);
    }

    @Override
    protected void onStart() {
      super.onStart();
      AppLifecycleManager.onActivityStarted();
      // Runs after onCreate has set actionBarColor, so the colour is reapplied each time the
      // activity returns to view.
      ActionBarHelper.refreshColor(this.getSupportActionBar(), actionBarColor);
      
    }

    @Override
    protected void onStop() {
      super.onStop();
      AppLifecycleManager.onActivityStopped();
      
    }

    /**
     * Shows the refresh spinner while a page loads and answers geolocation prompts.
     */
    private class ChromeClientPage176400 extends WebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // Only the report of 100 and the first report below 100 act: for reports 10, 50, 100
            // the spinner appears at 10, 50 is skipped and it hides at 100.
            if (newProgress == 100) {
                progressVisible = false;
                hideProgress();
            } else if (!progressVisible) {
                // Kept in progressVisible so that a menu built mid-load shows the spinner too.
                progressVisible = true;
                showProgress();
            }
        }

        @Override
        public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
            // The arguments are origin, allow and retain; with geolocationEnabled false the
            // request is refused and the refusal is not remembered.
            callback.invoke(origin, geolocationEnabled, false);
        }
    }

    /**
     * Passes app links to the deep-link handler.
     */
    private class WebClientPage176400 extends WebViewClient {
        /**
         * Returning true stops the WebView from loading the URL itself; false lets it load as
         * usual.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // mivorio:// links open their screen through the deep-link handler; any other URL
            // loads in the WebView.
            return StoreUtils.handleDeepLink(Custompage176400.this, url);
        }
    }

    /**
     * Hands a download to whichever app views its URL.
     */
    static final class DownloadHandlerPage176400 implements DownloadListener {
        /**
         * Holds the activity explicitly because a static nested class has no outer instance.
         */
        final Custompage176400 owner;

        DownloadHandlerPage176400(Custompage176400 owner) {
            this.owner = owner;
        }

        @Override
        public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimeType, long contentLength) {
            try {
                // If no app can view the URL, the ActivityNotFoundException is swallowed and the
                // download does nothing.
                owner.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
            } catch (ActivityNotFoundException ignore) {
            }
        }
    }
}
