/*
 * Shows one web page in a WebView with an action bar, a refresh item and the platform back key.
 * onCreate themes the bar, applies the WebView settings and attaches the three nested callbacks.
 * It then loads one of three things: an asset page named by the NAVIGATION_PAGE intent extra, the
 * history restored after recreation, or the default page from a string resource. The chrome client
 * keeps progressVisible and the refresh item's spinner in step with loading, and
 * onCreateOptionsMenu reads that flag. Lifecycle methods pause and resume the WebView through
 * reflection, stop and restart cookie syncing, and report their steps to AppLifecycleManager.
 */
package com.mivorio.dev122823.app345147;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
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

public class Custompage176126 extends SherlockActivity {

    /**
     * -1 means the color has not been read yet; onCreate fills it from ActionBarHelper and onStart
     * reapplies it.
     */
    int themeColor = -1;

	/**
	 * Static, so every instance of this activity shares it; onCreate asks it for the icon under
	 * the key "gallery".
	 */
	private static IconProvider navigationHelper = new IconProvider();
	private int savedIndex = -1;
    boolean showToolbar = true;	
	/**
	 * The chrome client sets this while a load is below 100 percent and clears it at 100;
	 * onCreateOptionsMenu reads it.
	 */
	boolean progressVisible = false;
	
	/**
	 * Stays null until onCreateOptionsMenu runs, so showProgress and hideProgress do nothing
	 * before the menu exists.
	 */
	private MenuItem refreshItem;
	
	/**
	 * Read both when the WebView is configured and when a page asks for location; while it is
	 * false, setGeolocationEnabled is skipped and every prompt is refused.
	 */
	boolean geolocationEnabled = false;

	/**
	 * One flag drives all four zoom and viewport settings in onCreate.
	 */
	private boolean zoomSupported = true;
	
	// Calls a WebView lifecycle method by name, ignoring it if unavailable
	private void invokeWebViewMethod(String methodName)
	{
		// The no-argument method is looked up by name at run time. If WebView lacks it,
		// NoSuchMethodException is swallowed and the call does nothing, and a failure inside the
		// method is swallowed too. A null webView, before onCreate assigns it, also skips the
		// call.
		if (webView != null) {
			try {
				@SuppressWarnings({ "unchecked", "rawtypes" })
		        Method m = WebView.class.getMethod(methodName);
		        m.invoke(webView);
			}
			catch (NoSuchMethodException ex) { }
			catch (IllegalAccessException ex) { }
			catch (InvocationTargetException ex) { }
		}
	}
	
    /**
     * Replaces the refresh icon with the indeterminate progress layout; the null check covers
     * loads that start before the menu is inflated.
     */
    protected final void showProgress() {
        if (refreshItem != null) {
        	refreshItem.setActionView(R.layout.actionbar_indeterminate_progress);
        }
    }
    
    /**
     * Clearing the action view brings back the item's normal refresh icon.
     */
    protected final void hideProgress() {
        if (refreshItem != null) {
        	refreshItem.setActionView(null);
        }
    }
	
    @Override
	public void onBackPressed() 
	{ 
    	// AppLifecycleManager is told first, before super.onBackPressed, which may finish the
    	// activity.
    	AppLifecycleManager.onBackPressed(this);
    	super.onBackPressed(); 
	}
 	 
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.custompage176126);
        
        // The field starts at -1 in each new instance, so the helper is asked once per activity.
        if (themeColor == -1)
        	themeColor = ActionBarHelper.getThemeColor(this);

        final ActionBar bar = getSupportActionBar();
        
        if (bar != null) {
            // The bar is themed only when getSupportActionBar returns one; otherwise both helper
            // calls are skipped.
            ActionBarHelper.configureActionBar(bar, false, navigationHelper.getIcon(this, "gallery"));
            ActionBarHelper.applyThemeColor(bar, themeColor);
        }        
        // Created before any WebView work so that the getInstance calls in onPause and onResume
        // have an instance to return.
        CookieSyncManager.createInstance(this);
                
        webView = (WebView) findViewById(R.id.webView1);
        
        webView.setWebChromeClient(new Custompage176126ChromeClient(this));
        
        if (geolocationEnabled)
        {
        	webView.getSettings().setGeolocationEnabled(true);
        }
        
        // Each link the page follows passes through this client's shouldOverrideUrlLoading before
        // the WebView loads it.
        webView.setWebViewClient(new Custompage176126WebViewClient(this));
        
        webView.getSettings().setJavaScriptEnabled(true);
        
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        
        webView.getSettings().setLightTouchEnabled(true);
        
        webView.getSettings().setDatabaseEnabled(true);
        
        // Database files go in the app's own data directory, with the path built from the package
        // name at run time.
        webView.getSettings().setDatabasePath("/data/data/" + getPackageName() + "/databases/");        
        
        webView.getSettings().setDomStorageEnabled(true);
        
        // Plugin state is set only above SDK level 7, so older platforms skip the call.
        if (android.os.Build.VERSION.SDK_INT > 7) 
        	webView.getSettings().setPluginState(WebSettings.PluginState.ON);
                
        webView.getSettings().setBuiltInZoomControls(zoomSupported);
        webView.getSettings().setSupportZoom(zoomSupported);
        webView.getSettings().setLoadWithOverviewMode(zoomSupported);
        webView.getSettings().setUseWideViewPort(zoomSupported);
        // Downloads are not handled inside the WebView; the listener hands each URL to another
        // activity.
        webView.setDownloadListener(new Custompage176126DownloadListener(this));
        
        String action = "";
                
		Intent intent = getIntent();
    	if (intent != null)
    	{
			// A missing intent or a missing extra leaves action as the empty string, which sends
			// control to the saved-state or default-page branch below.
			String val1 = intent.getStringExtra("com.mivorio.dev122823.app345147.NAVIGATION_PAGE");
    		if (val1 != null)
    			action = val1;
    	}        
        
        // A page extra always wins over saved state, so recreating the activity while the intent
        // carries an extra reloads that page instead of restoring history.
        if (action != null && !action.equals(""))
        {
        	action = "file:///android_asset/Custompage176126" + action;
        	webView.loadUrl(action);
        }
        else
        {
	        // If activity destroyed restore state - e.g. rotate device
			if (savedInstanceState != null)
				webView.restoreState(savedInstanceState);
		    else
		    	webView.loadUrl(this.getString(R.string.Custompage176126_webview_content));
        }
        
        findViewById(R.id.contentLayout);

        LoadState loadState = LoadState.NONE;

        // Both calls run last, after the WebView is configured and its first load has been
        // requested.
        AppLifecycleManager.setState(false);        
        StartupHelper.init(this);
    } 

    @Override
    protected Dialog onCreateDialog(int id) {
        Dialog dialog;
        
        // Only dialog id 0 is built here, as the about dialog; any other id falls back to the
        // superclass.
        switch(id) {
            case 0:
            	dialog = AboutDialogBuilder.createAboutDialog(this);
                break;
            default:
                dialog = super.onCreateDialog(id);
                break;
        }
        
        return dialog;
    }    
    
    /**
     * Provides the options menu to the action bar.
     */
    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        final MenuInflater inflater = getSupportMenuInflater();
		
        inflater.inflate(R.menu.webview_options_menu, menu);

        inflater.inflate(R.menu.default_options_menu, menu);
        
        // findItem returns null if neither menu resource defines R.id.refresh, and the progress
        // methods then do nothing.
        refreshItem = menu.findItem(R.id.refresh);
        
        if (progressVisible)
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
		// Back first steps through the WebView's history and consumes the key; the key reaches the
		// superclass only when there is no earlier page.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
			webView.goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
    
    /**
     * Provides functionality for the items in the options menu.
     */
    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        // Starts true, so refresh and any item that ActionBarHelper accepts count as consumed; it
        // becomes false only when both the helper and the superclass decline the item.
        boolean handled = true;
        
        switch (item.getItemId()) {
	        case R.id.refresh:
	        	// Reloading starts a new load, which shows the spinner again through
	        	// onProgressChanged.
	        	if (webView != null)
	        		webView.reload();	        		
	            break;	        
	        default:
	        	if (!ActionBarHelper.handleOptionsItem(this, item))
	        	{
	        		if (!super.onOptionsItemSelected(item))
	        			handled = false;
	        	}
	            break;
        }
        
        return handled;
 
	}    
    
    @Override
    protected void onPause() {
    	// AppLifecycleManager is notified before super.onPause; after that the WebView is paused
    	// and cookie syncing stops.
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
    	// Mirrors onPause in reverse: after super.onResume the WebView resumes, then cookie
    	// syncing restarts, and the lifecycle manager is told last.
    	invokeWebViewMethod("onResume");;
    	CookieSyncManager.getInstance().startSync();
    	AppLifecycleManager.onActivityResumed(this);
    }    

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// Writes the back/forward history into the bundle that onCreate passes to restoreState
		// when no page extra is present.
		webView.saveState(outState);
	}
	
    @Override
    protected void onStart() {
        super.onStart();
    
        AppLifecycleManager.isFeatureEnabled();

        // The ActionBar we fetch here is not the embedded-in-layout ActionBar,
        // but is the Activity's own ActionBar.
        final ActionBar bar = getSupportActionBar();
        
        // Reapplies the color resolved in onCreate each time the activity becomes visible.
        ActionBarHelper.updateThemeColor(bar, themeColor);
    }
    
    @Override
    protected void onStop() {
    	super.onStop();
    	AppLifecycleManager.onActivityStarted();
    }
    
    /**
     * Assigned in onCreate from R.id.webView1; the nested clients and the lifecycle methods all
     * act on this one instance.
     */
    WebView webView;

    /**
     * Shows the refresh spinner while a page loads and answers geolocation requests.
     */
    private static final class Custompage176126ChromeClient extends WebChromeClient {
        /**
         * Holds the activity so that progress changes can update its flag and its refresh item.
         */
        final Custompage176126 owner;

        Custompage176126ChromeClient(Custompage176126 owner) {
            this.owner = owner;
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // A value of exactly 100 ends a load, so the spinner is hidden and the flag cleared.
            // Below 100 the flag lets showProgress run once per load; for example, progress 10,
            // 40, 80 calls it only at 10.
            if (newProgress == 100) {
                owner.hideProgress();
                owner.progressVisible = false;
            } else if (!owner.progressVisible) {
                // The flag lets onCreateOptionsMenu show the spinner when the menu is built mid-load.
                owner.progressVisible = true;
                owner.showProgress();
            }
        }

        @Override
        public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
            // Grants or refuses according to geolocationEnabled, with retain set to false, so the
            // answer is not remembered and the next request prompts again.
            callback.invoke(origin, owner.geolocationEnabled, false);
        }
    }

    /**
     * Passes mivorio:// links to the deep-link handler; the WebView loads any other URL itself.
     */
    private static final class Custompage176126WebViewClient extends WebViewClient {
        final Custompage176126 owner;

        Custompage176126WebViewClient(Custompage176126 owner) {
            this.owner = owner;
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // The handler's result is returned as is: true stops the WebView from loading the URL,
            // false lets it load.
            return StoreUtils.handleDeepLink(owner, url);
        }
    }

    /**
     * Hands every download to the app that views its URL.
     */
    private static final class Custompage176126DownloadListener implements DownloadListener {
        final Activity owner;

        Custompage176126DownloadListener(Activity owner) {
            this.owner = owner;
        }

        @Override
        public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimeType, long contentLength) {
            // The download URL is opened with ACTION_VIEW; if no app can handle it,
            // ActivityNotFoundException is swallowed and nothing happens.
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(url));
            try {
                owner.startActivity(intent);
            } catch (ActivityNotFoundException ex) { }
        }
    }
}
