/*
 * Shows one WebView screen whose content comes from a bundled asset page named by an intent extra,
 * from restored WebView state, or from a URL held in a string resource. onCreate sets up the
 * action bar and WebView settings and attaches three nested helpers: a chrome client for progress
 * and location prompts, a view client that routes navigations through StoreUtils.handleDeepLink,
 * and a download listener. The chrome client and the menu code share loadingPage and refreshItem,
 * so the refresh spinner shows whether the load or the menu comes first. Lifecycle callbacks pause
 * and resume the WebView and cookie syncing and report to AppLifecycleManager.
 */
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
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;

import java.lang.reflect.InvocationTargetException;

public class Custompage176304 extends SherlockActivity 
{
	WebView webView;
	
	/**
	 * -1 means the style has not been read yet; onCreate fetches it once, and onStart reapplies
	 * the stored value.
	 */
	int actionBarStyle = -1;
	private int spareIndex = -1;
	
	boolean actionRefresh = true;
	
	boolean geolocationEnabled = false;
	
	/**
	 * The instance initializer sets this to true before onCreate runs, so all four zoom and
	 * viewport settings are switched on.
	 */
	private boolean zoomEnabled;
	{ zoomEnabled = true; }

	private static IconProvider pageHelper = new IconProvider();
	/**
	 * Stays null until the options menu is built, which is why both spinner helpers check it.
	 */
	private MenuItem refreshItem;
	
	// Invokes a no-argument WebView method by name, ignoring any failure.
	private void callWebViewMethod(String name) {
		if (webView != null) {
			// The method is looked up at run time, so a WebView without a public no-argument
			// method of that name skips the call instead of failing.
			try { WebView.class.getMethod(name).invoke(webView); }
			catch (InvocationTargetException ignored) { }
			catch (IllegalAccessException ignored) { }
			catch (NoSuchMethodException ignored) { }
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
        setContentView(R.layout.custompage176304);
        
        if (actionBarStyle == -1) {
        	actionBarStyle = ActionBarHelper.getStyle(this);
        }
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null)
        {
	    	ActionBarHelper.setupActionBar(actionBar, false, pageHelper.getIcon(this, "gallery"));
	        ActionBarHelper.applyStyle(actionBar, actionBarStyle);
        }

    	// This must run before onPause and onResume call CookieSyncManager.getInstance(), which
    	// throws IllegalStateException if no instance exists.
    	CookieSyncManager.createInstance(this);
      		
        webView = (WebView) findViewById(R.id.webView1);
        webView.setWebChromeClient(new PageChromeClient176304(this, (byte) 0));

    	if (geolocationEnabled) {
    		webView.getSettings().setGeolocationEnabled(true);
    	}
    	
        webView.setWebViewClient(new PageViewClient176304(this, (byte) 0));
        
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.getSettings().setLightTouchEnabled(true);
        
        webView.getSettings().setDatabaseEnabled(true);
        webView.getSettings().setDatabasePath("/data/data/" + getPackageName() + "/databases/");
        webView.getSettings().setDomStorageEnabled(true);

        // WebSettings.PluginState exists only from API level 8, so older devices skip this call.
        if (Build.VERSION.SDK_INT > 7)
        {	
            webView.getSettings().setPluginState(WebSettings.PluginState.ON);
        }
        
        webView.getSettings().setBuiltInZoomControls(zoomEnabled);
        webView.getSettings().setSupportZoom(zoomEnabled);
        webView.getSettings().setLoadWithOverviewMode(zoomEnabled);
        webView.getSettings().setUseWideViewPort(zoomEnabled);
        
        webView.setDownloadListener(new PageDownloadListener176304(this));
        
    	String pageName = "";
        Intent intent = getIntent();
        if (intent != null) {
            pageName = intent.getStringExtra("com.mivorio.dev122823.app345147.NAVIGATION_PAGE"); 
        }

        // A non-empty page extra takes priority over saved state. Null and empty are treated alike
        // and fall through to restore or to the default URL.
        if (pageName != null && !pageName.equals(""))
        {	
    		String filename = "file:///android_asset/Custompage176304" + pageName;
    		webView.loadUrl(filename); 
        }
        else if (savedInstanceState != null)
		{
			webView.restoreState(savedInstanceState);
		}
        else
        {	
        	webView.loadUrl(getString(R.string.Custompage176304_webview_content));
        }
         
        findViewById(R.id.contentLayout);

        LoadState loadState = LoadState.NONE;
        
        AppLifecycleManager.setState(false);
        
        StartupHelper.init(this);
    }
	
	@Override
	protected void onDestroy() {
		AppLifecycleManager.onActivityRestarted();
		
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) 
	{
		// Back walks the WebView history first; only when that history is empty does the key reach
		// the activity's default back handling.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack())
		{
			webView.goBack();
			return true;
		}

	    return super.onKeyDown(keyCode, event);
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) 
	{	
		MenuInflater inflater = getSupportMenuInflater();
		
		inflater.inflate(R.menu.webview_options_menu, menu);
		inflater.inflate(R.menu.default_options_menu, menu);
		
		refreshItem = menu.findItem(R.id.refresh);
		// A load that began before the menu existed could not show its spinner, so the flag
		// replays it here.
		if (loadingPage) {
			showRefreshProgress();
		}
 		
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem menuItem) 
	{	
	    switch (menuItem.getItemId())
        {
		// Refresh is consumed even when webView is null. Other ids go to ActionBarHelper first and
		// reach super only if it returns false.
		case R.id.refresh:
			if (webView != null)
				webView.reload();
			return true;
		default:
		    break;
		}
		
		return ActionBarHelper.handleOptionsItem(this, menuItem) || super.onOptionsItemSelected(menuItem);
	}
	
	@Override
	protected Dialog onCreateDialog(int id) 
	{
		Dialog dialog;
		
		switch (id) { 
		// Id 0 builds the about dialog; any other id gets the default, which returns null for ids
		// it does not know.
		case 0: 
			dialog = AboutDialogBuilder.createAboutDialog(this);
			break; 
		default: 
			dialog = super.onCreateDialog(id); 
		} 
	    		    
	    return dialog;    
	}
	
	@Override
	protected void onPause() {
		AppLifecycleManager.init();
		AppLifecycleManager.onActivityDestroyedAll();
		
		super.onPause();
		
		callWebViewMethod("onPause");
		
		// Cookie syncing stops while paused and restarts in onResume.
		CookieSyncManager.getInstance().stopSync();
	}
	
	@Override
	protected void onPrepareDialog(int id, Dialog dialog) 
	{ 
		super.onPrepareDialog(id, dialog);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		callWebViewMethod("onResume");
		
		CookieSyncManager.getInstance().startSync();
		
		AppLifecycleManager.onActivityResumed(this);
	}
    
	@Override protected void onSaveInstanceState(Bundle outState)
	{
		// Saves the WebView history that onCreate restores when no page extra is given.
		webView.saveState(outState);
	}

	@Override 
	protected void onStart() {
		super.onStart();
		
		AppLifecycleManager.isFeatureEnabled();
		ActionBarHelper.updateStyle(getSupportActionBar(), actionBarStyle);
	}
	
	@Override 
	protected void onStop() {
		super.onStop();
		
		AppLifecycleManager.onActivityStarted();
	}
	
	/**
	 * Set by the chrome client: true from the first progress report below 100 until progress
	 * reaches 100.
	 */
	boolean loadingPage;
	
	protected final void showRefreshProgress() {
		if (refreshItem != null) {
			refreshItem.setActionView(R.layout.actionbar_indeterminate_progress);
		}
	}
	
	protected final void hideRefreshProgress() {
		if (refreshItem != null) {
			refreshItem.setActionView(null);
		}
	}
	

	/**
	 * Shows the refresh spinner while a page loads and answers geolocation requests.
	 */
	private static final class PageChromeClient176304 extends WebChromeClient
	{
		final Custompage176304 owner;

		private PageChromeClient176304(Custompage176304 owner)
		{
			this.owner = owner;
		}

		/**
		 * The byte argument is ignored; onCreate builds the client through this constructor.
		 */
		PageChromeClient176304(Custompage176304 owner, byte unused)
		{
			this(owner);
		}

		@Override
		public void onProgressChanged(WebView view, int newProgress)
		{
			// Reports of 10, 60 and 100 work like this: at 10 the flag is set and the spinner
			// shows, 60 does nothing because the flag is already set, and 100 hides the spinner
			// and clears the flag.
			if (newProgress == 100)
			{
				owner.hideRefreshProgress();
				owner.loadingPage = false;
			}
			else if (!owner.loadingPage)
			{
				// The flag lets onCreateOptionsMenu show the spinner when the menu is built mid-load.
				owner.loadingPage = true;
				owner.showRefreshProgress();
			}
		}

		@Override
		public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback)
		{
			// Passing false means the answer is not retained, so every later request asks again
			// and gets the current flag value.
			callback.invoke(origin, owner.geolocationEnabled, false);
		}
	}

	/**
	 * Passes mivorio:// links to the deep-link handler; the WebView loads any other URL itself.
	 */
	private static final class PageViewClient176304 extends WebViewClient
	{
		final Custompage176304 owner;

		private PageViewClient176304(Custompage176304 owner)
		{
			this.owner = owner;
		}

		PageViewClient176304(Custompage176304 owner, byte unused)
		{
			this(owner);
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url)
		{
			// Returning true stops the WebView from loading the URL itself, and false lets it load
			// normally, so the helper's result decides each navigation.
			return StoreUtils.handleDeepLink(owner, url);
		}
	}

	/**
	 * Hands every download to the app that views its URL.
	 */
	private static final class PageDownloadListener176304 implements DownloadListener
	{
		final Activity owner;

		PageDownloadListener176304(Activity owner)
		{
			this.owner = owner;
		}

		@Override
		public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimeType, long contentLength)
		{
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setData(Uri.parse(url));
			try
			{
				// When no app handles the intent, the exception is swallowed and the download has
				// no visible effect.
				owner.startActivity(intent);
			}
			catch (ActivityNotFoundException e)
			{
				// No installed app can view this download.
			}
		}
	}
}
