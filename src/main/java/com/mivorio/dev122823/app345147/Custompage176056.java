/*
 * Runs a single WebView screen that opens an asset page named by an intent extra, or else restores
 * a saved session, or else loads a default URL from a string resource. Setup in onCreate covers
 * the action bar theme, the WebView settings, and three nested helpers: a chrome client for
 * progress and geolocation, a view client that delegates URLs to StoreUtils.handleDeepLink, and a
 * download listener that opens downloads with an ACTION_VIEW intent. The refresh item shows a
 * spinner through the shared showProgress flag, which is set before the menu exists and applied
 * once it is built. Lifecycle callbacks call AppLifecycleManager and manage WebView pausing and
 * cookie syncing.
 */
package com.mivorio.dev122823.app345147;

import android.app.Activity;
import android.app.Dialog;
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

public class Custompage176056 extends SherlockActivity
{
    /**
     * The sentinel -1 tells onCreate to fetch the theme from ActionBarHelper.
     */
    int themeId       = -1;
    private int spareIndex    = -1;   
    boolean enabledFlag = true; 
    /**
     * Shared with the chrome client, which turns it on when a load starts and off when the load
     * ends.
     */
    boolean showProgress    = false;
    /**
     * Left false here, so geolocation stays off in the WebView and every prompt is denied.
     */
    boolean geolocationEnabled    = false;
    private boolean zoomEnabled = true;
    
    /**
     * Static, so every instance shares one icon provider.
     */
    private static IconProvider iconProvider = new IconProvider();
	    
    /**
     * Found by id in the inflated menus; if the item is missing, the spinner calls quietly do
     * nothing.
     */
    private MenuItem refreshItem;

    /**
     * Calls webView.onPause or webView.onResume through reflection by name; errors from looking up
     * or running the method are swallowed, and nothing runs while webView is null.
     */
    private void invokeWebViewMethod (String methodName)
    {
        if (webView != null)
        {
            try
            {
                WebView.class.getMethod(methodName).invoke(webView);
            }
            catch (NoSuchMethodException e)
            {
                // ignore missing method
            }
            catch (IllegalAccessException e)
            {
                // ignore inaccessible method
            }
            catch (InvocationTargetException e)
            {
                // ignore failures inside the invoked method
            }
        }
    }
	   
    protected final void showActionProgress ()
    {
        if (refreshItem != null)
        {
            refreshItem.setActionView(R.layout.actionbar_indeterminate_progress);
        }
    }

    protected final void hideActionProgress ()
    {
        if (refreshItem != null)
        {
            refreshItem.setActionView(null);
        }
    }

    /**
     * Set once in onCreate; later handlers such as onKeyDown expect it to be non-null.
     */
    WebView webView;
    
    public void onBackPressed()
    {
        // Notifies AppLifecycleManager before super, because the default back handling may finish
        // the activity.
        AppLifecycleManager.onBackPressed(this);
        super.onBackPressed();
    }
    
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.custompage176056);
		
		if (themeId == -1)
		{
			themeId = ActionBarHelper.getThemeId(this);
		}

        ActionBar _actionBar = getSupportActionBar();
        if (_actionBar != null)
        {
        	ActionBarHelper.setupActionBar(_actionBar, false, iconProvider.getIcon(this, "gallery"));
            ActionBarHelper.setThemeBackground(_actionBar, themeId);
        }

        // Has to come before any CookieSyncManager.getInstance() call in the resume and pause
        // handlers.
        CookieSyncManager.createInstance(this);
		webView = (WebView) findViewById(R.id.webView1);
		webView.setWebChromeClient(new PageChromeClient176056(this, (byte) 0));
        if (geolocationEnabled)
        {
            webView.getSettings().setGeolocationEnabled(true);
        }
		webView.setWebViewClient(new PageViewClient176056(this, (byte) 0));
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		webView.getSettings().setLightTouchEnabled(true);
		webView.getSettings().setDatabaseEnabled(true);
		// Built from the package name, for example "/data/data/a.b/databases/" for the package
		// "a.b".
		webView.getSettings().setDatabasePath("/data/data/" + this.getPackageName() + "/databases/");
		webView.getSettings().setDomStorageEnabled(true);
        // Skips setPluginState below API level 8, where the method does not exist.
        if (Build.VERSION.SDK_INT > 7)
        {
    		webView.getSettings().setPluginState(WebSettings.PluginState.ON);
        }
        webView.getSettings().setBuiltInZoomControls(zoomEnabled);
        webView.getSettings().setSupportZoom(zoomEnabled);
        webView.getSettings().setLoadWithOverviewMode(zoomEnabled);
        webView.getSettings().setUseWideViewPort(zoomEnabled);

        webView.setDownloadListener(new PageDownloadListener176056(this));

        String navPath = "";
        
    	Intent intent = getIntent();
    	if (intent != null)
    	{
    		navPath = intent.getStringExtra("com.mivorio.dev122823.app345147.NAVIGATION_PAGE"); //$NON-NLS-1$
    	}

		// A null or empty extra falls through to the saved state or the default URL.
		if ((navPath != null) && !navPath.equals(""))
		{
			String _uri = "file:///android_asset/Custompage176056" + navPath;  //$NON-NLS-1$
			webView.loadUrl(_uri);
		}
		else
		{
			if (savedInstanceState != null)
			{
				webView.restoreState(savedInstanceState);
			}
			else
			{
				webView.loadUrl(getString(R.string.Custompage176056_webview_content));				
			}
		}

        findViewById(R.id.contentLayout);
		LoadState loadState = LoadState.NONE;

		boolean onCreate = false;

		AppLifecycleManager.setState(onCreate);
        StartupHelper.init(this);
	}

	protected Dialog onCreateDialog(int dialogId)
	{
		Dialog dialog;
		switch (dialogId)
		{
		case 0:
			dialog = AboutDialogBuilder.createAboutDialog(this);
			break;
		default:
			dialog = super.onCreateDialog(dialogId);
		}
		return dialog;
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		MenuInflater inflater = getSupportMenuInflater();
		inflater.inflate(R.menu.webview_options_menu, menu);
		inflater.inflate(R.menu.default_options_menu, menu);
		refreshItem = menu.findItem(R.id.refresh);
	       // Reapplies the spinner if a load was reported before refreshItem was set.
	       if (showProgress)
	        {
	            showActionProgress();
	        }
		return super.onCreateOptionsMenu(menu);
	}
	
	@Override
	protected void onDestroy()
	{
		AppLifecycleManager.onActivityRestarted();
		super.onDestroy();
	}
	
	@Override
    public boolean onKeyDown(int keyCode, android.view.KeyEvent event)
    {
        // Uses back for WebView history while history remains, and passes the key on otherwise.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack())
        {
            webView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
	
	@Override
	public boolean onOptionsItemSelected(com.actionbarsherlock.view.MenuItem item)
	{
		boolean retValue;
		
		switch (item.getItemId())
		{
		case R.id.refresh:
			// Reload needs a WebView, but the click is consumed either way.
			if (webView != null)
			{
				webView.reload();
			}
			retValue = true;
			break;
		default:
			// Items other than refresh go to ActionBarHelper first, and super sees only the ones
			// it leaves unhandled.
			if (ActionBarHelper.handleOptionsItem(this, item))
			{
				retValue = true;
			}
			else
			{
				retValue = super.onOptionsItemSelected(item);	
			}
		}
		
		return retValue;
	}
	
    protected void onPause()
    {
    	AppLifecycleManager.init();
    	AppLifecycleManager.onActivityDestroyedAll();
    	super.onPause();
        // Pauses the WebView after super.onPause and then stops cookie syncing, in the reverse
        // order of onResume.
        invokeWebViewMethod("onPause");
        CookieSyncManager.getInstance().stopSync();
    }
    
	@Override
	protected void onPrepareDialog(int id, Dialog dialog)
	{
		super.onPrepareDialog(id, dialog);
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
    protected void onSaveInstanceState (Bundle outState)
	{
        // The saved WebView history is read back by restoreState in onCreate.
        webView.saveState(outState);
    }
	
	@Override
	protected void onStart()
	{
		super.onStart();
		AppLifecycleManager.isFeatureEnabled();
        // Applies the theme again on each start, using the themeId fixed in onCreate.
        ActionBarHelper.applyTheme(this.getSupportActionBar(), themeId);
	}

	@Override
	protected void onStop()
	{
		super.onStop();
		AppLifecycleManager.onActivityStarted();
	}

	/**
	 * Shows the refresh spinner while a page loads and answers geolocation requests.
	 */
	private static final class PageChromeClient176056 extends WebChromeClient
	{
		final Custompage176056 owner;

		private PageChromeClient176056(Custompage176056 owner)
		{
			this.owner = owner;
		}

		PageChromeClient176056(Custompage176056 owner, byte unused)
		{
			this(owner);
		}

		@Override
		public void onProgressChanged(WebView view, int newProgress)
		{
			// Turns the spinner on once for a load in progress and off at 100, which also clears
			// the flag for the next load.
			if (newProgress == 100)
			{
				owner.hideActionProgress();
				owner.showProgress = false;
			}
			else if (!owner.showProgress)
			{
				// The flag lets onCreateOptionsMenu show the spinner when the menu is built mid-load.
				owner.showProgress = true;
				owner.showActionProgress();
			}
		}

		@Override
		public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback)
		{
			// Answers with geolocationEnabled and retain set to false, so the same origin is asked
			// again next time.
			callback.invoke(origin, owner.geolocationEnabled, false);
		}
	}

	/**
	 * Passes mivorio:// links to the deep-link handler; the WebView loads any other URL itself.
	 */
	private static final class PageViewClient176056 extends WebViewClient
	{
		final Custompage176056 owner;

		private PageViewClient176056(Custompage176056 owner)
		{
			this.owner = owner;
		}

		PageViewClient176056(Custompage176056 owner, byte unused)
		{
			this(owner);
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url)
		{
			// Gives the decision to handleDeepLink, where true stops the WebView from loading the
			// URL itself.
			return StoreUtils.handleDeepLink(owner, url);
		}
	}

	/**
	 * Hands every download to the app that views its URL.
	 */
	private static final class PageDownloadListener176056 implements DownloadListener
	{
		final Activity owner;

		PageDownloadListener176056(Activity owner)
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
				// If no app can view the URL, the ActivityNotFoundException is caught and nothing
				// else happens.
				owner.startActivity(intent);
			}
			catch (android.content.ActivityNotFoundException e)
			{
				// no installed app can view this download
			}
		}
	}
}
