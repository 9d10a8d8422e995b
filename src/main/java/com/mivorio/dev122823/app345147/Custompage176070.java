/*
 * Presents one web page in a WebView and connects it to the activity lifecycle, action bar and
 * options menu. onCreate configures the WebView, attaches nested chrome, page and download
 * handlers, then loads an asset page from an intent extra, the saved history, or a URL from a
 * string resource. Through progressVisible and refreshItem, the chrome handler and
 * onCreateOptionsMenu keep a spinner on the refresh item during loads in either call order.
 * onPause and onResume switch the WebView and cookie syncing off and on, using the
 * CookieSyncManager created in onCreate.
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
import java.lang.reflect.Method;

public class Custompage176070 extends SherlockActivity
{
	/**
	 * Filled in by onCreate; onKeyDown and onSaveInstanceState use it with no null check, relying
	 * on onCreate having run.
	 */
	WebView webView;
	/**
	 * Null until onCreateOptionsMenu sets it; showProgress and hideProgress skip their work in
	 * that case.
	 */
	private MenuItem refreshItem;
	/**
	 * -1 flags an unread style; onCreate asks ActionBarHelper for it and onStart applies it again.
	 */
	int actionBarStyle = -1;
	
	boolean autoLoadEnabled = true;
	boolean progressVisible = false;
	/**
	 * False keeps geolocation off in the settings and makes every prompt answer with a refusal.
	 */
	boolean geolocationEnabled = false;
	private boolean zoomControlsEnabled = true;
	
	/**
	 * Finds a public no-argument WebView method by name and calls it, skipping it where WebView
	 * lacks it; any lookup, access or invocation failure is swallowed.
	 */
	private void invokeWebViewMethod(final String methodName)
	{
		if (webView != null)
		{
			try
			{
				Method method = WebView.class.getMethod(methodName);
				method.invoke(webView);
			}
			catch (NoSuchMethodException e)
			{
				// noop - we're just trying to invoke onPause/onResume if the method exists.
			}
			catch (IllegalAccessException e)
			{
			}
			catch (InvocationTargetException e)
			{
			}
		}
	}
	
	protected final void showProgress()
	{
		if (refreshItem != null)
		{
			// Shows an indeterminate progress layout in place of the refresh icon; hideProgress
			// brings the icon back with a null action view.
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
	public void onBackPressed()
	{
	    AppLifecycleManager.onBackPressed(this);
		super.onBackPressed();
	}

	@Override
	public void onCreate(final Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.custompage176070);
                
		if (actionBarStyle == -1)
		{
			actionBarStyle = ActionBarHelper.getActionBarStyle(this);
		}
		
		final ActionBar actionBar = getSupportActionBar();
		if (actionBar != null)
		{
			ActionBarHelper.setupActionBar(actionBar, false, iconLoader.getIcon(this, "gallery"));
			ActionBarHelper.applyActionBarStyle(actionBar, actionBarStyle);
		}
		
		// Required before onResume and onPause call CookieSyncManager.getInstance.
		CookieSyncManager.createInstance(this);
		webView = (WebView)findViewById(R.id.webView1);
		webView.setWebChromeClient(new Custompage176070ChromeClient(this));
		if (geolocationEnabled)
		{
			webView.getSettings().setGeolocationEnabled(true);
		}
		webView.setWebViewClient(new Custompage176070WebClient(this));
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		webView.getSettings().setLightTouchEnabled(true);
		
		webView.getSettings().setDatabaseEnabled(true);
		// Web databases go to the app's private data folder, e.g. package a.b gives
		// /data/data/a.b/databases/.
		webView.getSettings().setDatabasePath("/data/data/" + getPackageName() + "/databases/");
		webView.getSettings().setDomStorageEnabled(true);
		
		// Limited to API levels above 7, where WebSettings.PluginState exists.
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ECLAIR_MR1)
		  webView.getSettings().setPluginState(WebSettings.PluginState.ON);
		
		webView.getSettings().setBuiltInZoomControls(zoomControlsEnabled);
		webView.getSettings().setSupportZoom(zoomControlsEnabled);
		webView.getSettings().setLoadWithOverviewMode(zoomControlsEnabled);
		webView.getSettings().setUseWideViewPort(zoomControlsEnabled);
		webView.setDownloadListener(new Custompage176070DownloadListener(this));
		
	    String navPage = "";
		final Intent intent = getIntent();
		if (intent != null)
	    navPage = intent.getStringExtra("com.mivorio.dev122823.app345147.NAVIGATION_PAGE");
		// A non-empty extra is preferred even to saved state, then saved history, then the default
		// URL; a missing extra arrives as null, hence the check.
		if (navPage != null && !navPage.equals(""))
		{
			String actualUrl = "file:///android_asset/" + "Custompage176070" + navPage; 
			webView.loadUrl(actualUrl);
		}
		else
		{
			if (savedInstanceState != null)
			{
				webView.restoreState(savedInstanceState);
			}
			else
			{
				webView.loadUrl(getString(R.string.Custompage176070_webview_content));
			}
		}

		findViewById(R.id.contentLayout);
		final LoadState landingPageLoadState = LoadState.NONE;
			
		AppLifecycleManager.setState(false);
		StartupHelper.init(this);
		
	}

	@Override
	protected Dialog onCreateDialog(final int position)
	{
		final Dialog dialog;
		switch (position)
		{
			case 0:
				dialog = AboutDialogBuilder.createAboutDialog(this);
				break;
			default:
				dialog = super.onCreateDialog(position);
				break;
		}
		return dialog;
	}

	@Override
	public boolean onCreateOptionsMenu(final Menu menu)
	{
		MenuInflater inflater = getSupportMenuInflater();
	
		inflater.inflate(R.menu.webview_options_menu, menu);
		
		inflater.inflate(R.menu.default_options_menu, menu);
		
		this.refreshItem = menu.findItem(R.id.refresh);
		// When loading began before the menu existed, the flag is already true and the spinner is
		// put up here.
		if(progressVisible)
			showProgress();
		
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	protected void onDestroy()
	{
		AppLifecycleManager.onActivityRestarted();
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(final int keyCode, final KeyEvent event)
	{
		// Check if the key event was the Back button and if there's history
		// this is webview specific back history and does not track click events on UI elements
		final boolean retVal;
	    // Back goes through WebView history first and is consumed; with two earlier pages, two
	    // presses go back and the third falls through to the default handling.
	    if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack())
	    {
	        webView.goBack();
	        retVal = true;
	    } 
	    else
	    {
	    	retVal = super.onKeyDown(keyCode, event);
	    }
	    return retVal;
	}
	
	@Override
	public boolean onOptionsItemSelected(final MenuItem item)
	{
		switch (item.getItemId())
		{
			case R.id.refresh:
				if (webView != null)
					webView.reload();
				break;
			
			default:
				// Items besides refresh go to ActionBarHelper, then to super; false is returned
				// only when both decline.
				if (!ActionBarHelper.handleMenuItem(this, item))
				{
					if (!super.onOptionsItemSelected(item))
					{
						return false;
					}
				}
				break;
		}
		return true;
	}

	@Override
	protected void onPause()
	{
		AppLifecycleManager.init();
		AppLifecycleManager.onActivityDestroyedAll();
		
		super.onPause();
		// After super.onPause, the WebView is paused and cookie syncing stopped; onResume reverses
		// both after super.onResume.
		invokeWebViewMethod("onPause");
		CookieSyncManager.getInstance().stopSync();
	}

	@Override
	protected void onPrepareDialog(final int arg0, final Dialog arg1)
	{
		super.onPrepareDialog(arg0, arg1);
	}

	@Override
	protected void onResume()
	{

		super.onResume();
		invokeWebViewMethod("onResume");
		CookieSyncManager.getInstance().startSync();
		
		AppLifecycleManager.onActivityResumed(this);
	}

	@Override
	protected void onSaveInstanceState(final Bundle outState)
	{
		// Puts the WebView history into the bundle that onCreate later gives to restoreState.
		webView.saveState(outState);
	}

	@Override
	protected void onStart()
	{
		super.onStart();
		
		AppLifecycleManager.isFeatureEnabled();
		
		ActionBarHelper.refreshActionBar(getSupportActionBar(), actionBarStyle);
	}

	@Override
	protected void onStop()
	{
		
		super.onStop();
		
		AppLifecycleManager.onActivityStarted();
	}
        
	private static IconProvider iconLoader = new IconProvider();
	private int pendingIndex = -1;

	/**
	 * Shows the refresh spinner while a page loads and answers geolocation requests.
	 */
	private static final class Custompage176070ChromeClient extends WebChromeClient
	{
		final Custompage176070 owner;

		Custompage176070ChromeClient(Custompage176070 owner)
		{
			this.owner = owner;
		}

		@Override
		public void onProgressChanged(WebView view, int newProgress)
		{
			// 100 means done; with progress 10, 50, 100 the spinner shows at 10, 50 changes
			// nothing since the flag is set, and 100 hides it.
			if (newProgress == 100)
			{
				owner.hideProgress();
				owner.progressVisible = false;
			}
			else if (!owner.progressVisible)
			{
				// The flag lets onCreateOptionsMenu show the spinner when the menu is built mid-load.
				owner.progressVisible = true;
				owner.showProgress();
			}
		}

		@Override
		public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback)
		{
			// Permits the origin only when geolocationEnabled is true; the trailing false says the
			// decision is not retained.
			callback.invoke(origin, owner.geolocationEnabled, false);
		}
	}

	/**
	 * Passes mivorio:// links to the deep-link handler; the WebView loads any other URL itself.
	 */
	private static final class Custompage176070WebClient extends WebViewClient
	{
		final Custompage176070 owner;

		Custompage176070WebClient(Custompage176070 owner)
		{
			this.owner = owner;
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url)
		{
			// A true return stops the WebView from loading the URL; false lets it load on its own.
			return StoreUtils.handleDeepLink(owner, url);
		}
	}

	/**
	 * Hands every download to the app that views its URL.
	 */
	private static final class Custompage176070DownloadListener implements DownloadListener
	{
		final Activity owner;

		Custompage176070DownloadListener(Activity owner)
		{
			this.owner = owner;
		}

		@Override
		public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimeType, long contentLength)
		{
			// The download URL is handed on as the data of a VIEW intent started from the owning
			// activity.
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setData(Uri.parse(url));
			try
			{
				owner.startActivity(intent);
			}
			catch (ActivityNotFoundException e)
			{
				// no app can view this download
			}
		}
	}
}
