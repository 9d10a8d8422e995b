/*
 * Hosts a web page in a WebView whose loading state drives the refresh menu item. The client swaps
 * the item for a spinner when a page starts and restores it when the page finishes, and
 * showProgressOnMenu replays that state if the menu is built after loading began. Lifecycle calls
 * go to AppLifecycleManager, and the WebView is paused and resumed through reflection together
 * with cookie syncing. The WebView's own history is saved to and restored from the instance
 * bundle, so rotation keeps the current page instead of reloading the start address.
 */
package com.mivorio.dev122823.app345147;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.webkit.CookieSyncManager;
import android.webkit.DownloadListener;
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
 * The app's Facebook page in a WebView, built like the pages: it loads the address of the
 * Facebook38956_url string (or its saved history), shows a spinner on the refresh item while a
 * page loads, and back walks the page history.
 */
public class Facebook38956 extends SherlockActivity
{
    WebView webView;
    int actionBarColor;
    /**
     * Static, so one IconProvider serves every instance of this screen.
     */
    private static IconProvider iconProvider = new IconProvider();
    /**
     * Null until onCreateOptionsMenu runs, which can be after the first page starts loading;
     * showProgress and hideProgress skip it while it is null.
     */
    private MenuItem refreshItem;
    boolean showProgressOnMenu = false;
    /** Read by WebChromeHandler: off, as on every page. */
    boolean geolocationEnabled = false;
    /**
     * This one flag sets built-in zoom, zoom support, overview mode and wide viewport together in
     * onCreate.
     */
    private boolean zoomEnabled = true;

    /**
     * Shows the refresh spinner while a page loads; showProgressOnMenu keeps the state for a menu
     * built mid-load. mivorio:// links go to StoreUtils.handleDeepLink.
     */
    private class Facebook38956WebClient extends WebViewClient
    {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // True means the URL was handled here and the WebView does not load it; false lets the
            // WebView navigate to it.
            return StoreUtils.handleDeepLink(Facebook38956.this, url);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            // Cleared before hiding, so a menu rebuilt after this point starts without the
            // spinner.
            showProgressOnMenu = false;
            hideProgress();
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            // Set first so that, if the menu does not exist yet, onCreateOptionsMenu shows the
            // spinner when it is built.
            showProgressOnMenu = true;
            showProgress();
        }
    }

    private static class Facebook38956DownloadListener implements DownloadListener
    {
        Context context;

        Facebook38956DownloadListener(Context context)
        {
            this.context = context;
        }

        @Override
        public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimeType, long contentLength)
        {
            // A download goes to whichever app views its URL.
            try
            {
                // ACTION_VIEW on the raw URL lets the system pick the app; the user agent, MIME
                // type and length are not passed on.
                context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
            }
            catch (ActivityNotFoundException e)
            {
                // No installed app can view this download.
            }
        }
    }

    /**
     * Calls a no-argument public WebView method by name, so the screen runs on platforms where
     * that method is missing; any failure leaves the call as a no-op.
     */
    private void invokeWebViewMethod(String methodName)
    {
        if (webView != null)
        {
            try
            {
                Method method = WebView.class.getMethod(methodName);
                method.invoke(webView);
            }
            catch (NoSuchMethodException e) { /* not on this platform */ }
            catch (IllegalAccessException e) { /* ignored */ }
            catch (InvocationTargetException e) { /* ignored */ }
        }
    }

    @Override
    public void onBackPressed()
    {
        AppLifecycleManager.onBackPressed(this);
        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.facebook38956);

        actionBarColor = ActionBarHelper.getActionBarColor(this);

        ActionBar ab = getSupportActionBar();
        if (ab != null)
        {
            // False gives this screen no up arrow; the icon comes from iconProvider's "gallery"
            // key, as in Gallery40259.
            ActionBarHelper.setupActionBar(ab, false, iconProvider.getIcon(this, "gallery"));
        }

        // The CookieSyncManager singleton must exist before onResume and onPause call getInstance
        // on it.
        CookieSyncManager.createInstance(this);

        webView = (WebView) findViewById(R.id.webView1);
        // Set before any load so the chrome client sees the first page; geolocationEnabled starts
        // false and nothing here sets it, so the next block is skipped.
        webView.setWebChromeClient(new WebChromeHandler(this, (byte) 0));
        if (geolocationEnabled)
        {
            webView.getSettings().setGeolocationEnabled(true);
        }
        webView.setWebViewClient(new Facebook38956WebClient());

        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.getSettings().setDatabaseEnabled(true);
        webView.getSettings().setDatabasePath("/data/data/" + getPackageName() + "/databases/");
        webView.getSettings().setDomStorageEnabled(true);
        // setPluginState exists only above ECLAIR_MR1, so older platforms skip it.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ECLAIR_MR1)
        {
            webView.getSettings().setPluginState(WebSettings.PluginState.ON);
        }
        webView.getSettings().setBuiltInZoomControls(zoomEnabled);
        webView.getSettings().setSupportZoom(zoomEnabled);
        webView.getSettings().setLoadWithOverviewMode(zoomEnabled);
        webView.getSettings().setUseWideViewPort(zoomEnabled);
        webView.setDownloadListener(new Facebook38956DownloadListener(this));

        // A saved bundle restores the history and current page instead of loading the start
        // address again.
        if (savedInstanceState != null)
        {
            webView.restoreState(savedInstanceState);
        }
        else
        {
            webView.loadUrl(getString(R.string.Facebook38956_url));
        }

        AppLifecycleManager.setState(false);
        StartupHelper.start(this);
    }

    @Override
    protected Dialog onCreateDialog(int id)
    {
        return id == 0 ? AboutDialogBuilder.createAboutDialog(this) : super.onCreateDialog(id);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        MenuInflater inflater = getSupportMenuInflater();
        inflater.inflate(R.menu.webview_options_menu, menu);
        inflater.inflate(R.menu.default_options_menu, menu);
        // The refresh item comes from webview_options_menu; it is looked up on every rebuild so
        // progress calls reach the live item.
        refreshItem = menu.findItem(R.id.refresh);
        if (showProgressOnMenu)
        {
            showProgress();
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // Back walks the page history first.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack())
        {
            webView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        if (item.getItemId() == R.id.refresh)
        {
            // Reloading triggers onPageStarted, which shows the spinner again; the item is
            // consumed before the shared menu handler sees it.
            webView.reload();
            return true;
        }
        return ActionBarHelper.handleMenuItem(this, item) || super.onOptionsItemSelected(item);
    }

    protected final void showProgress()
    {
        if (refreshItem != null)
        {
            // An action view replaces the item's icon with the indeterminate progress layout;
            // passing null restores the icon.
            refreshItem.setActionView(R.layout.actionbar_indeterminate_progress);
        }
    }

    protected final void hideProgress()
    {
        if (refreshItem != null)
        {
            refreshItem.setActionView(null);
        }
    }

    @Override
    protected void onStart()
    {
        super.onStart();
        AppLifecycleManager.onActivityStarted();
        ActionBarHelper.applyColor(getSupportActionBar(), actionBarColor);
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // The WebView and cookie syncing resume after the activity resumes, and pause after it
        // pauses, so the two steps mirror each other.
        invokeWebViewMethod("onResume");
        CookieSyncManager.getInstance().startSync();
        AppLifecycleManager.onActivityResumed(this);
    }

    @Override
    protected void onPause()
    {
        AppLifecycleManager.onActivityPaused();
        super.onPause();
        invokeWebViewMethod("onPause");
        CookieSyncManager.getInstance().stopSync();
    }

    @Override
    protected void onStop()
    {
        AppLifecycleManager.onActivityStopped();
        super.onStop();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
        // Saves the WebView's history into the same bundle that onCreate later passes to
        // restoreState.
        webView.saveState(outState);
    }
}
