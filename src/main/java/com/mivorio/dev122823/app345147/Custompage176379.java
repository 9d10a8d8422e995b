/*
 * Shows one web page in a WebView inside an action-bar activity, taking the page from an intent
 * extra, from saved state or from a string resource. onCreate must run first, because it creates
 * the CookieSyncManager and assigns webView, and the pause, resume, key and save callbacks all use
 * both. Three nested helpers act on the activity through an owner reference. The chrome client
 * toggles a spinner on the refresh menu item using the shared progressVisible flag and
 * refreshItem, the WebView client passes each URL load to StoreUtils, and the download listener
 * hands downloads to other apps. Lifecycle callbacks also report to AppLifecycleManager.
 */
package com.mivorio.dev122823.app345147;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Color;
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

public class Custompage176379 extends SherlockActivity {

    /**
     * Drives all four zoom and viewport settings in onCreate; with true, zoom controls, zoom
     * support, overview mode and wide viewport are all on.
     */
    private boolean zoomEnabled = true;
    private static IconProvider iconProvider = new IconProvider();
    /**
     * Stays null until onCreateOptionsMenu builds the menu, which is why showProgress and
     * hideProgress check it first.
     */
    private MenuItem refreshItem;
    boolean enabled = true;
    /**
     * Shared with the chrome client: true from the first unfinished progress update of a load
     * until progress reaches 100.
     */
    boolean progressVisible = false;
    /**
     * While false, geolocation stays off in the WebView settings and every page prompt is answered
     * with a denial.
     */
    boolean geolocationEnabled = false;
    private int unusedCounter = -1;
    /**
     * Color.WHITE is 0xFFFFFFFF, which is -1 as an int, so the -1 check in onCreate replaces it
     * with the theme color.
     */
    int themeColor = Color.WHITE;
    WebView webView;


    /**
     * Call a method on the WebView if it exists (used to call onPause/onResume methods)
     *
     * @param name Name of method
     */
    private void callWebViewMethod(String name) {
        if (this.webView != null) {
            // Lookup the method; give up if it doesn't exist
            Class<?> c = WebView.class;
            Method method;
            try {
                // getMethod finds only public methods with no parameters; if the name is missing,
                // the whole call does nothing.
                method = c.getMethod(name);
            } catch (NoSuchMethodException nsm) {
                return;
            }
            // Run the method
            try {
                // An exception thrown by the WebView method itself arrives wrapped in
                // InvocationTargetException and is dropped here.
                method.invoke(this.webView);
            } catch (IllegalAccessException e) {
            } catch (InvocationTargetException e) {
            }
        }
    };


    protected final void showProgress() {
        // If the menu is not built yet, nothing changes here; onCreateOptionsMenu shows the
        // spinner later from progressVisible.
        if (refreshItem != null)
            refreshItem.setActionView(R.layout.actionbar_indeterminate_progress);
    }

    protected final void hideProgress() {
        if (refreshItem != null)
            refreshItem.setActionView(null);
    }

    @Override
    public void onBackPressed()  {
  		  AppLifecycleManager.onBackPressed(this);
          super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.custompage176379);


        // Resolve the theme color and set up the action bar
        if (themeColor == -1) {
            themeColor = ActionBarHelper.getThemeColor(this);
        }
        ActionBar actionbar = getSupportActionBar();
        if (actionbar != null) {
            ActionBarHelper.configureActionBar(actionbar, false, iconProvider.getIcon(this, "gallery"));
            ActionBarHelper.applyThemeColor(actionbar, themeColor);
        }

        // Must come before the CookieSyncManager.getInstance calls in onPause and onResume, which
        // throw IllegalStateException if no instance exists.
        CookieSyncManager.createInstance(this);
        webView = (WebView) findViewById(R.id.webView1);

		WebChromeClient client = new Custompage176379ChromeClient(this, (byte) 0);
		webView.setWebChromeClient(client);

        if(geolocationEnabled) {
            webView.getSettings().setGeolocationEnabled(true);
        }

        webView.setWebViewClient(new Custompage176379WebViewClient(this, (byte) 0));
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.getSettings().setLightTouchEnabled(true);
        webView.getSettings().setDatabaseEnabled(true);
        // Puts web databases under the app's own data directory, for example
        // /data/data/<package>/databases/.
        webView.getSettings().setDatabasePath("/data/data/" + getPackageName() + "/databases/");
        webView.getSettings().setDomStorageEnabled(true);
        // setPluginState exists from API level 8 on, so older releases skip it.
        if (android.os.Build.VERSION.SDK_INT > 7) {
			webView.getSettings().setPluginState(WebSettings.PluginState.ON);
		}
        webView.getSettings().setBuiltInZoomControls(zoomEnabled);
        webView.getSettings().setSupportZoom(zoomEnabled);
        webView.getSettings().setLoadWithOverviewMode(zoomEnabled);
        webView.getSettings().setUseWideViewPort(zoomEnabled);
        webView.setDownloadListener(new Custompage176379DownloadListener(this));
        String urlToLoad = "";
        Intent intent = getIntent();
        if (intent != null) {
        	urlToLoad = intent.getStringExtra("com.mivorio.dev122823.app345147.NAVIGATION_PAGE");
        }
        // Page choice in order: a non-empty extra wins; otherwise a saved bundle restores the
        // WebView's own history; otherwise the string resource gives the URL.
        if (urlToLoad == null || urlToLoad.equals("")) {
	        if (savedInstanceState != null) {
	        	webView.restoreState(savedInstanceState);
	        } else {
	            urlToLoad = getString(R.string.Custompage176379_webview_content);
	            webView.loadUrl(urlToLoad);
	        }
        } else {
            urlToLoad = "file:///android_asset/Custompage176379" + urlToLoad;
            webView.loadUrl(urlToLoad);
        }
        findViewById(R.id.contentLayout);
        LoadState loadState = LoadState.NONE;
        AppLifecycleManager.setState(false);

        StartupHelper.start(this);
    }


    @Override
    protected Dialog onCreateDialog(int id) {
        Dialog dialog;
        switch (id) {
        case 0:
            dialog =(AboutDialogBuilder.createAboutDialog(this));
            break;
        default:
            dialog = super.onCreateDialog(id);
        }
        return dialog;
    }
    

    @Override
	public boolean onCreateOptionsMenu(Menu menu) {
	      MenuInflater inflater = getSupportMenuInflater();
	      inflater.inflate(R.menu.webview_options_menu, menu);
	      inflater.inflate(R.menu.default_options_menu, menu);
	      // findItem returns null if neither inflated menu has R.id.refresh, and the spinner
	      // methods then do nothing.
	      refreshItem = menu.findItem(R.id.refresh);
	      // A load that began before the menu existed has already set progressVisible, so the
	      // spinner is shown now.
	      if(progressVisible)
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
        // Back steps through the WebView's history first and consumes the key; only on the first
        // page does default back handling run.
        if(keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    } 
    
    @Override 
    public boolean onOptionsItemSelected(MenuItem item) { 
        boolean result = true;

        // Handle item selection
        switch (item.getItemId()) {
           case R.id.refresh: {
              if (webView != null) {
                 webView.reload();
              }
              break;
           }
           default: {
              // Items other than refresh go to ActionBarHelper first and to the superclass only if
              // it returns false; refresh always reports handled.
              if (!ActionBarHelper.handleOptionsItem(this, item)) {
                 result = super.onOptionsItemSelected(item);
              }
           }
        }
        return result;
    }
    
    @Override
    protected void onPause() {
        AppLifecycleManager.init();
        AppLifecycleManager.onActivityDestroyedAll();

        super.onPause();
        // Pauses the WebView through reflection, then stops cookie syncing; onResume restarts both
        // in the same order.
        callWebViewMethod("onPause");
        CookieSyncManager.getInstance().stopSync();
    }

    @Override
    protected void onPrepareDialog(int id, Dialog dialog) {
        super.onPrepareDialog(id, dialog);
    }

    @Override
    protected void onResume() {
        super.onResume();
        callWebViewMethod("onResume");
        CookieSyncManager.getInstance().startSync();

    	AppLifecycleManager.onActivityResumed(this);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Writes the WebView's history into the bundle, which onCreate restores when no page extra
        // is passed.
        webView.saveState(outState);
    }

    @Override
    protected void onStart() {
        super.onStart();
		AppLifecycleManager.isFeatureEnabled();
	    ActionBarHelper.refreshActionBarColor(getSupportActionBar(), themeColor);
    }

    @Override
    protected void onStop() {
        super.onStop();
        AppLifecycleManager.onActivityStarted();
    }
    
    /**
     * Shows the refresh spinner while a page loads and answers geolocation prompts.
     */
    static final class Custompage176379ChromeClient extends WebChromeClient {
        final Custompage176379 owner;

        private Custompage176379ChromeClient(Custompage176379 owner) {
            this.owner = owner;
        }

        Custompage176379ChromeClient(Custompage176379 owner, byte unused) {
            this(owner);
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            if (newProgress == 100) {
                owner.progressVisible = false;
                owner.hideProgress();
            } else if (!owner.progressVisible) {
                // Kept in progressVisible so that a menu built mid-load shows the spinner too.
                owner.progressVisible = true;
                owner.showProgress();
            }
        }

        @Override
        public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
            // Answers with the activity's geolocationEnabled flag and false for retain, so the
            // answer is not remembered and the prompt returns on each request.
            callback.invoke(origin, owner.geolocationEnabled, false);
        }
    }

    /**
     * Passes app links to the deep-link handler.
     */
    static final class Custompage176379WebViewClient extends WebViewClient {
        final Custompage176379 owner;

        private Custompage176379WebViewClient(Custompage176379 owner) {
            this.owner = owner;
        }

        Custompage176379WebViewClient(Custompage176379 owner, byte unused) {
            this(owner);
        }

        /**
         * A true result stops the WebView from loading the URL itself; false lets it load the URL
         * in place.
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
    static final class Custompage176379DownloadListener implements DownloadListener {
        final Custompage176379 owner;

        Custompage176379DownloadListener(Custompage176379 owner) {
            this.owner = owner;
        }

        @Override
        public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimeType, long contentLength) {
            try {
                // Only the URL is used; it is parsed and offered to any app that can view it.
                owner.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
            } catch (ActivityNotFoundException e) {
                // No installed app can view this download.
            }
        }
    }
}
