/*
 * Shows one page of web content in a WebView inside an ActionBarSherlock activity. The page is a
 * bundled asset named by an intent extra, the history kept in saved state, or a URL from a string
 * resource. onCreate attaches three nested helpers to the WebView: a chrome client that drives the
 * refresh spinner through the shared showProgressOnCreate flag and refreshItem, a view client that
 * passes each navigation to StoreUtils.handleDeepLink, and a download listener that hands files to
 * another app. Lifecycle callbacks pause and resume the WebView and cookie syncing and report to
 * AppLifecycleManager. The back key and onSaveInstanceState use the webView field without a null
 * check, so they rely on onCreate having set it.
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

public class Custompage176579 extends SherlockActivity {

   
    /**
     * Because this field is static, one IconProvider serves every instance of this activity;
     * onCreate asks it for the "gallery" icon for the action bar.
     */
    private static IconProvider pageHelper = new IconProvider();
    WebView webView;
    boolean startupFlag = true;
 /**
  * The chrome client sets this while a page loads and clears it at 100 percent;
  * onCreateOptionsMenu reads it to decide whether a newly built refresh item starts with the
  * spinner.
  */
 boolean showProgressOnCreate = false;
   /**
    * Read both when configuring WebView settings in onCreate and when answering a page's
    * geolocation prompt, so the two stay in agreement.
    */
   boolean geolocationEnabled = false;
    /**
     * One switch for the four zoom and viewport settings applied together in onCreate.
     */
    private boolean zoomEnabled = true;
    private int zoomValue = -1;

    /**
     * Null until onCreateOptionsMenu runs; the spinner helpers check for that and do nothing
     * before the menu exists.
     */
    private MenuItem refreshItem;
    /**
     * -1 marks the colour as not yet read; onCreate then fetches it once from ActionBarHelper, and
     * onStart reapplies the stored value.
     */
    int actionBarColor = -1;

    /**
     * Calls a public no-argument WebView method by name through reflection. It does nothing when
     * webView is null, and if the method is missing, inaccessible or throws, the exception is
     * dropped and the call is skipped.
     */
    private void invokeWebViewMethod(String methodName) {
        if (webView != null) {
            try {
                Method method = WebView.class.getMethod(methodName);
                method.invoke(webView);
            } catch (NoSuchMethodException | IllegalAccessException | InvocationTargetException e) {}
        }
    }

    /**
     * Replaces the refresh item's view with the indeterminate progress layout.
     */
    protected final void showRefreshProgress() {
        if (refreshItem != null) {
            refreshItem.setActionView(R.layout.actionbar_indeterminate_progress);
        }
    }

    /**
     * Clearing the action view brings back the normal refresh icon.
     */
    protected final void hideRefreshProgress() {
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
        setContentView(R.layout.custompage176579);

        if (actionBarColor == -1) {
            actionBarColor = ActionBarHelper.getActionBarColor(this);
        }
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            ActionBarHelper.setupActionBar(actionBar, false, pageHelper.getIcon(this, "gallery"));
            ActionBarHelper.setActionBarColor(actionBar, actionBarColor);
        }

        
        // Must come before the getInstance calls in onPause and onResume, which need the sync
        // manager to exist already.
        CookieSyncManager.createInstance(this);
        
        webView = (WebView) findViewById(R.id.webView1);
        // The chrome client is attached before any page is loaded, so progress from the first load
        // reaches the spinner.
        webView.setWebChromeClient(new Custompage176579ChromeClient(this, (byte) 0));
        if (geolocationEnabled)
            webView.getSettings().setGeolocationEnabled(true);
      
        webView.setWebViewClient(new Custompage176579WebViewClient(this, (byte) 0));
        
        webView.getSettings().setJavaScriptEnabled(  true);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(  true);
        webView.getSettings().setLightTouchEnabled(  true);
        webView.getSettings().setDatabaseEnabled(  true);
        // Web SQL databases are kept under the app's private data directory,
        // "/data/data/<package>/databases/".
        webView.getSettings().setDatabasePath("/data/data/" + getPackageName() + "/databases/");
        webView.getSettings().setDomStorageEnabled( true);

         // Plugin state is set only on SDK levels above 7.
         if (Build.VERSION.SDK_INT > 7)
                webView.getSettings().setPluginState(WebSettings.PluginState.ON);

       
        // With zoomEnabled true, built-in controls, zoom support, overview mode and wide viewport
        // are all switched on together.
        webView.getSettings().setBuiltInZoomControls(zoomEnabled);
        webView.getSettings().setSupportZoom(zoomEnabled);
        webView.getSettings().setLoadWithOverviewMode(zoomEnabled);
        webView.getSettings().setUseWideViewPort(zoomEnabled);
     
    	
        webView.setDownloadListener(new Custompage176579DownloadListener(this));
        
        String navigationPage = "";
        // If the intent lacks the extra, navigationPage ends up null, and the next check falls
        // through to the other cases.
        Intent intent = this.getIntent();
        if (intent != null) {
            navigationPage = intent.getStringExtra("com.mivorio.dev122823.app345147.NAVIGATION_PAGE");
        }
        if (navigationPage != null && !navigationPage.equals("") ) {
            String url = "file:///android_asset/Custompage176579" + navigationPage;
            webView.loadUrl(url);
        } else  if (savedInstanceState != null) {
            webView.restoreState(savedInstanceState);
        } else {


    webView.loadUrl(getString(R.string.Custompage176579_webview_content));
    	
        }       
        
        findViewById(R.id.contentLayout);
        LoadState loadState = LoadState.NONE;
        AppLifecycleManager.setState(false);
        
        // Runs last, after the first load has started.
        StartupHelper.init(this);
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        Dialog dialog = null;
        switch(id) {
        case 0:
            // Dialog id 0 is the about dialog; any other id goes to the superclass, which returns
            // null by default.
            dialog = AboutDialogBuilder.createAboutDialog(this);
            break;
        default:
            dialog = super.onCreateDialog(id);
        }
        return dialog;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater menuInflater = getSupportMenuInflater();
        // Both menus are inflated into the same Menu, so the refresh item can be looked up only
        // after both are added.
        menuInflater.inflate(R.menu.webview_options_menu, menu);
        menuInflater.inflate(R.menu.default_options_menu, menu);

        refreshItem  = menu.findItem(R.id.refresh);
        // If a load began before the menu existed, the spinner is shown at once.
        if (showProgressOnCreate)
            showRefreshProgress();

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onDestroy() {
    	 
        AppLifecycleManager.onActivityRestarted();
        super.onDestroy();
    }

 
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // if it is the back button and webView can go back then go back
        if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
            // Returning true consumes the key and skips the superclass, so back steps through
            // WebView history and closes the activity only when no history is left.
            webView.goBack();
            return true;
        }
       return super.onKeyDown(keyCode, event);
 
    }
    
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = true;
        switch (item.getItemId()) {
            // Refresh is handled here and reports true.
            case R.id.refresh:
                if (webView != null)
                    webView.reload();
                break;
            default:
                // Other items go to ActionBarHelper first; the superclass is asked only if that
                // returns false.
                result = ActionBarHelper.handleOptionsItem(this, item) || super.onOptionsItemSelected(item);
                break;
        }
        return result;
    }

    @Override
    protected void onPause() {
        // AppLifecycleManager is notified before the superclass pause; then the WebView is paused
        // and cookie syncing is stopped.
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
        // Reverses the order of onPause: superclass first, then the WebView and cookie syncing,
        // then AppLifecycleManager.
        super.onResume();
        invokeWebViewMethod("onResume");
        CookieSyncManager.getInstance().startSync();

        
        AppLifecycleManager.onActivityResumed(this);
    }

   @Override
    protected void onSaveInstanceState(Bundle outState) { 
           // Stores the WebView history in the bundle that onCreate restores when no page extra is
           // present.
           webView.saveState(outState);
       }
 
    @Override
    protected void onStart() {
    	
        super.onStart();
        AppLifecycleManager.isFeatureEnabled();


        // Reapplied on every start, using the colour cached in onCreate.
        ActionBarHelper.applyActionBarColor(getSupportActionBar(), actionBarColor);        
    }

    @Override
    protected void onStop() {
        super.onStop();
        AppLifecycleManager.onActivityStarted();
    }

    /**
     * Shows the refresh spinner while a page loads and answers geolocation prompts.
     */
    static final class Custompage176579ChromeClient extends WebChromeClient {
        final Custompage176579 owner;

        private Custompage176579ChromeClient(Custompage176579 owner) {
            this.owner = owner;
        }

        Custompage176579ChromeClient(Custompage176579 owner, byte unused) {
            this(owner);
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // Progress runs from 0 to 100. For example, 10 sets the flag and shows the spinner, 60
            // finds the flag already set and does nothing, and 100 clears the flag and hides the
            // spinner.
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
            // Grants or denies the origin according to geolocationEnabled; passing false for
            // retain means the answer is not kept, so the origin can be asked again.
            callback.invoke(origin, owner.geolocationEnabled, false);
        }
    }

    /**
     * Passes app links to the deep-link handler.
     */
    static final class Custompage176579WebViewClient extends WebViewClient {
        final Custompage176579 owner;

        private Custompage176579WebViewClient(Custompage176579 owner) {
            this.owner = owner;
        }

        Custompage176579WebViewClient(Custompage176579 owner, byte unused) {
            this(owner);
        }

        /**
         * A true result stops the WebView from loading the URL itself, so only URLs the handler
         * returns false for stay in this view.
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
    static final class Custompage176579DownloadListener implements DownloadListener {
        final Custompage176579 owner;

        Custompage176579DownloadListener(Custompage176579 owner) {
            this.owner = owner;
        }

        @Override
        public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimeType, long contentLength) {
            try {
                // Opens the URL with whatever app handles ACTION_VIEW for it; if no such app
                // exists, the exception is swallowed and the download is dropped without notice.
                owner.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
            } catch (ActivityNotFoundException e) {}
        }
    }
}
