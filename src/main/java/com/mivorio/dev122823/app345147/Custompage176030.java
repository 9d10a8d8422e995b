package com.mivorio.dev122823.app345147;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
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

/**
 * Shows one page in a WebView. Content comes from, in order: an asset page named by the
 * NAVIGATION_PAGE intent extra, the saved WebView state, or the default content string.
 */
public class Custompage176030 extends SherlockActivity 
{
	/**
	 * Provides the icons used by this activity.
	 */
	private static IconProvider iconProvider = new IconProvider();

	/**
	 * Reference to the WebView.
	 */
	WebView webView;

	/**
	 * Reference to the refresh MenuItem, if one exists.
	 */
	private MenuItem refreshItem;

	/**
	 * The 'theme' associated with this activity. This is the result of the
	 * call to {@link ActionBarHelper#getTheme(Context)} and was obtained
	 * very early on in {@link #onCreate(Bundle)}.
	 */
	int themeId = -1;
	
	private int savedIndex = -1;
	
	boolean resumeEnabled = true;
    
    /**
     * This is whether or not a loading spinner should be displayed once the
     * options menu is created.
     */
    boolean showLoading = false;
    
    /**
     * Whether geolocation is enabled for the WebView.
     */
    boolean geolocationEnabled = false;
    
    /**
     * Whether zooming and the overview mode are enabled for the WebView.
     */
    private boolean zoomEnabled = true;
    
	/**
	 * Invokes the named no-argument method of the {@link WebView} through
	 * reflection, ignoring any failure.
	 */
    private void invokeWebViewMethod(String methodName)
    {
        if (this.webView != null)
        {
        	try
    		{
	            // getMethod finds only public methods. If this WebView lacks the named method, the
	            // call is skipped. Exceptions thrown by the method itself arrive wrapped in
	            // InvocationTargetException and are dropped as well.
	            final Method method = WebView.class.getMethod(methodName);
	            method.invoke(this.webView);
    		}
        	catch (NoSuchMethodException e)
        	{
        		// nothing to do here
        	}
        	catch (IllegalAccessException e)
        	{
        		// nothing to do here
        	}
        	catch (InvocationTargetException e)
        	{
        		// nothing to do here
        	}
        }
    }
    
    /**
     * Shows a 'loading' spinner in the refresh menu. Has no effect if
     * a refresh button does not exist in the menu.
     */
    protected final void showProgress()
    {
        if (this.refreshItem != null)
        {
        	this.refreshItem.setActionView(R.layout.actionbar_indeterminate_progress);
        }
    }

    /**
     * Hides a 'loading' spinner in the refresh menu. Has no effect if
     * a refresh button does not exist in the menu.
     */
    protected final void hideProgress()
    {
        if (this.refreshItem != null)
        {
        	this.refreshItem.setActionView(null);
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
        // The base class is created before the content view is set. A themeId of -1 means not yet
        // determined, so getTheme is asked at most once per instance.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.custompage176030);

        // check to see if the theme has been determined yet
        if (themeId == -1) { themeId = ActionBarHelper.getTheme(this); }
    	
		// setup the action bar
        final ActionBar supportActionBar = getSupportActionBar();
        if( supportActionBar != null )
        {
			ActionBarHelper.setLogo(supportActionBar, false, iconProvider.getIcon(this, "gallery"));
			ActionBarHelper.setTheme( supportActionBar, themeId );
        }
        
        // create the cookie sync manager
        CookieSyncManager.createInstance(this);
        // The layout must contain a WebView with id webView1, because every later step uses it
        // without a check.
        this.webView = (WebView)this.findViewById(R.id.webView1);
        this.webView.setWebChromeClient( new Custompage176030ChromeClient(this, (byte) 0) );
        if (this.geolocationEnabled) { this.webView.getSettings().setGeolocationEnabled(true); }
        this.webView.setWebViewClient(new Custompage176030WebViewClient(this, (byte) 0));
        
	    // enable javascript, storage and plugins
        WebSettings webSettings = this.webView.getSettings();   
        webSettings.setJavaScriptEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setLightTouchEnabled(true);
    	
        webSettings.setDatabaseEnabled(true);
        webSettings.setDatabasePath("/data/data/" + getPackageName() + "/databases/");
        webSettings.setDomStorageEnabled(true);
      
        // setPluginState exists from API level 8 on, so older devices skip it.
        if (android.os.Build.VERSION.SDK_INT > 7) 
        {
        	webSettings.setPluginState(WebSettings.PluginState.ON);
        }
        
        // configure zooming
	    webSettings.setBuiltInZoomControls(this.zoomEnabled);
	    webSettings.setSupportZoom(this.zoomEnabled); 
	    webSettings.setLoadWithOverviewMode(this.zoomEnabled);
	    webSettings.setUseWideViewPort(this.zoomEnabled);
	       
        this.webView.setDownloadListener(new Custompage176030DownloadListener(this));

		// check to see if there has been a navigation request
		String uri = "";
		final Intent intent = this.getIntent();
		if (null != intent)
		{
			// getStringExtra gives null when the extra is absent, and the check below treats null
			// and empty alike.
			uri = intent.getStringExtra("com.mivorio.dev122823.app345147.NAVIGATION_PAGE");
		}
		
		// if we were given a URI, load that asset page, otherwise restore or load the default content
		if (null != uri && !uri.equals(""))
		{
			String url = "file:///android_asset/Custompage176030" + uri;
			this.webView.loadUrl(url);
		}
        else if (null != savedInstanceState) 
        {
       		// restore the WebView's saved state
			this.webView.restoreState(savedInstanceState);
        } 
        else
        {
    		this.webView.loadUrl(this.getString(R.string.Custompage176030_webview_content));
        }

        this.findViewById(R.id.contentLayout);

        LoadState state = LoadState.NONE;
	    AppLifecycleManager.setState(false);
	    StartupHelper.start(this);
	}

    @Override
    protected Dialog onCreateDialog(int id)
    {
        switch (id)
        {
            // Id 0 is the About dialog, and any other id goes to the base class.
            case 0:
                return AboutDialogBuilder.createAboutDialog(this);
            default:
                return super.onCreateDialog(id);
        }
    }
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) 
	{
        MenuInflater inflater = getSupportMenuInflater();
        
        inflater.inflate(R.menu.webview_options_menu, menu);
        inflater.inflate(R.menu.default_options_menu, menu);
        // refreshItem stays null if neither menu defines R.id.refresh, and showProgress and
        // hideProgress tolerate that.
        this.refreshItem = menu.findItem(R.id.refresh);
        // Loading may have started before the menu existed, when showProgress had no item to
        // change, so the flag replays it here.
        if (this.showLoading) 
        {
            this.showProgress();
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
  	public boolean onKeyDown(int keyCode, KeyEvent event) 
	{
		boolean result = false;
	    // Back walks the WebView history first. Only when no history is left does the default
	    // handling run.
	    if ((keyCode == KeyEvent.KEYCODE_BACK) && this.webView.canGoBack()) 
	    {
			this.webView.goBack();
			result = true;
	    }
	    else
	    {
	    	result = super.onKeyDown(keyCode, event);
	    }
    	
    	return result;
  	}
	
	@Override
	public boolean onOptionsItemSelected(com.actionbarsherlock.view.MenuItem menuItem) 
	{
		boolean result = true;
        switch (menuItem.getItemId()) 
        {
	        case R.id.refresh:
	        {
	            if (this.webView != null)
	            {
	                this.webView.reload();
	            }
	            break;
	        }
	        default:
	        {
	        	// The helper gets the first chance, and super is consulted only when it declines.
	        	// False is returned only if both decline.
	        	if( !ActionBarHelper.onOptionsItemSelected(this, menuItem) &&
	        		!super.onOptionsItemSelected(menuItem) 
	        		) 
	        	{
	        		result = false;
	        	}
	        	break;
	        }
        }
        return result;
	}
	
    @Override
    protected void onPause() 
    {
    	AppLifecycleManager.init();
		AppLifecycleManager.onActivityDestroyedAll();
    	
    	// The WebView and cookie sync are paused after the base class. The reflective call ignores
    	// platforms whose WebView has no onPause.
    	super.onPause();
        
        // Pause the WebView
        this.invokeWebViewMethod("onPause");
        
        // Pause cookie syncing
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
        // getInstance below relies on createInstance in onCreate, which always runs before
        // onResume. The lifecycle manager is notified last, after the WebView and cookie sync are
        // running.
        super.onResume();
        
        // Resume the WebView
        this.invokeWebViewMethod("onResume");
        
        // Resume cookie syncing
        CookieSyncManager.getInstance().startSync();
    	
       	AppLifecycleManager.onActivityResumed(this);	
    }
    
    @Override
	protected void onSaveInstanceState(Bundle outState)
    {
    	// save the WebView's state so it can be restored in onCreate
    	this.webView.saveState(outState);
    }
    
	@Override
	protected void onStart()
	{
        // onStart always follows onCreate, so themeId is already resolved when the theme is
        // applied below.
        super.onStart();
        
        AppLifecycleManager.onActivityStarted();

       	// apply the theme to the action bar
		ActionBarHelper.applyTheme( this.getSupportActionBar(), themeId );
	}
	
	@Override
	protected void onStop()
	{
		super.onStop();
		
		AppLifecycleManager.onActivityStopped();
	}

	/**
	 * Shows the refresh spinner while a page loads and answers geolocation requests.
	 */
	private static final class Custompage176030ChromeClient extends WebChromeClient
	{
		final Custompage176030 owner;

		private Custompage176030ChromeClient(Custompage176030 owner)
		{
			this.owner = owner;
		}

		Custompage176030ChromeClient(Custompage176030 owner, byte unused)
		{
			this(owner);
		}

		@Override
		public void onProgressChanged(WebView view, int newProgress)
		{
			if (newProgress == 100)
			{
				owner.hideProgress();
				owner.showLoading = false;
			}
			else if (!owner.showLoading)
			{
				// The flag lets onCreateOptionsMenu show the spinner when the menu is built mid-load.
				owner.showLoading = true;
				owner.showProgress();
			}
		}

		@Override
		public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback)
		{
			callback.invoke(origin, owner.geolocationEnabled, false);
		}
	}

	/**
	 * Passes mivorio:// links to the deep-link handler; the WebView loads any other URL itself.
	 */
	private static final class Custompage176030WebViewClient extends WebViewClient
	{
		final Custompage176030 owner;

		private Custompage176030WebViewClient(Custompage176030 owner)
		{
			this.owner = owner;
		}

		Custompage176030WebViewClient(Custompage176030 owner, byte unused)
		{
			this(owner);
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url)
		{
			return StoreUtils.handleDeepLink(owner, url);
		}
	}

	/**
	 * Hands every download to the app that views its URL.
	 */
	private static final class Custompage176030DownloadListener implements DownloadListener
	{
		final Activity owner;

		Custompage176030DownloadListener(Activity owner)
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
				owner.startActivity(intent);
			}
			catch (ActivityNotFoundException e)
			{
				// no installed app can view this URL
			}
		}
	}
}
