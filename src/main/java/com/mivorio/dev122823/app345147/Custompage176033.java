/*
 * Displays a single page of web content in a WebView inside an ActionBarSherlock activity, with
 * refresh, back navigation through page history, an about dialog, and downloads passed to other
 * apps. onCreate does all the setup: it resolves the action bar style, configures the WebView,
 * attaches the three nested helpers and chooses what to load. The chrome helper and the options
 * menu share refreshItem and the showProgressOnCreate flag, so the spinner appears whether page
 * progress or menu creation comes first. The lifecycle callbacks pause and resume the WebView and
 * cookie syncing, and call into AppLifecycleManager.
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

public class Custompage176033 extends SherlockActivity
{
	WebView webView;
	private static IconProvider iconResolver = new IconProvider();
	private MenuItem refreshItem;
	/**
	 * The sentinel -1 means the style has not been resolved yet; onCreate fills it once from
	 * ActionBarHelper.
	 */
	int actionBarStyle = -1; // -1 unknown
	private int lastLoadState = -1;
	boolean autoLoad = true;
	/**
	 * The chrome client sets this while a load is below 100 percent and clears it at 100.
	 * onCreateOptionsMenu reads it because refreshItem is still null for any progress reported
	 * before the menu exists.
	 */
	boolean showProgressOnCreate = false;
	boolean geolocationEnabled = false;
	private boolean zoomEnabled = true;
	
	// Calls the named no-argument WebView method by reflection; any failure is ignored
	private void invokeWebViewMethod(final String methodName) {
		if ( webView == null )
			return;
		
		try
		{
		    // getMethod finds only public methods, inherited ones included. If WebView on this
		    // platform has no such method, the lookup throws and the call is skipped.
		    java.lang.reflect.Method method = WebView.class.getMethod(methodName);
		    method.invoke(webView);
		}
		catch (NoSuchMethodException            e) 	{}
		catch (IllegalAccessException           e) 	{}
		catch (InvocationTargetException e) 	{}
	}
	
	protected final void showProgress() {
    	if ( this.refreshItem != null ) {
    		refreshItem.setActionView(R.layout.actionbar_indeterminate_progress);
    	}
    }

	protected final void hideProgress() {
    	if ( this.refreshItem != null ) {
    		refreshItem.setActionView(null);
    	}
    }
	
	@Override
	public void onBackPressed() {
		AppLifecycleManager.onBackPressed(this);
		super.onBackPressed();
	}

	@Override
    public void onCreate(final Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.custompage176033);

        if ( actionBarStyle == -1 ) {
        	this.actionBarStyle = ActionBarHelper.getStyle(this);
        }
	
		final ActionBar bar = getSupportActionBar();
		
		if ( bar != null ) {
			ActionBarHelper.configure(bar, false, Custompage176033.iconResolver.getIcon(this,"gallery"));
			ActionBarHelper.applyStyle(bar, actionBarStyle);
		}

    	// This must run before onResume and onPause, which call CookieSyncManager.getInstance and
    	// would otherwise get an IllegalStateException.
    	CookieSyncManager.createInstance(this);
    	
        this.webView = (WebView) findViewById(R.id.webView1);

        this.webView.setWebChromeClient(new Custompage176033ChromeClient(this, (byte) 0));
        if ( geolocationEnabled ) {
        	this.webView.getSettings().setGeolocationEnabled(true);
        }
        
        this.webView.setWebViewClient(new Custompage176033WebClient(this, (byte) 0));
		this.webView.getSettings().setJavaScriptEnabled(true);
		this.webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		this.webView.getSettings().setLightTouchEnabled(true);

		this.webView.getSettings().setDatabaseEnabled(true);
		this.webView.getSettings().setDatabasePath("/data/data/" + this.getPackageName() + "/databases/");
		this.webView.getSettings().setDomStorageEnabled(true);
		if ( Build.VERSION.SDK_INT > Build.VERSION_CODES.ECLAIR_MR1 ) {
			this.webView.getSettings().setPluginState(WebSettings.PluginState.ON);
		}
				
        this.webView.getSettings().setBuiltInZoomControls(this.zoomEnabled);
        this.webView.getSettings().setSupportZoom(this.zoomEnabled);
        this.webView.getSettings().setLoadWithOverviewMode(this.zoomEnabled);
        this.webView.getSettings().setUseWideViewPort(this.zoomEnabled);
        
        this.webView.setDownloadListener(new Custompage176033DownloadListener(this));
        
        String URL = "";
        final Intent onloadIntent = getIntent();
        if ( onloadIntent != null ) {
        	URL = onloadIntent.getStringExtra("com.mivorio.dev122823.app345147.NAVIGATION_PAGE");
        }
 
        if ( URL != null && ! URL.equals("") ) {
        	URL = "file:///android_asset/Custompage176033" + URL;
        	this.webView.loadUrl(URL);
        } else if ( savedInstanceState != null ) {
        	this.webView.restoreState(savedInstanceState);
        } else {
            URL = getString(R.string.Custompage176033_webview_content);
        	this.webView.loadUrl(URL);
        }

		this.findViewById(R.id.contentLayout);

		final LoadState loadState = LoadState.NONE;

        AppLifecycleManager.setState(false);
        
        StartupHelper.start(this);
    }
	
	@Override
    protected Dialog onCreateDialog(int which) {
		Dialog dialog;
		// Id 0 builds the about dialog; any other id goes to Activity, which returns null for ids
		// it does not know.
		switch (which) {
		case 0:
			dialog = AboutDialogBuilder.createAboutDialog(this);
			break;
		default:
			dialog = super.onCreateDialog(which);
			break;
		}
		return dialog;
	}

	@Override
	public boolean onCreateOptionsMenu(final Menu menu) {
		final MenuInflater inflater = this.getSupportMenuInflater();
		inflater.inflate(R.menu.webview_options_menu, menu);
		inflater.inflate(R.menu.default_options_menu, menu);

		// refreshItem has to be stored before showProgress is called, or a load that began before
		// the menu existed would find no item to put the spinner on.
		this.refreshItem = menu.findItem(R.id.refresh);

		if ( showProgressOnCreate ) {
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
	public boolean onKeyDown( final int keyCode, final KeyEvent event ) 
	{
		boolean handled = false;

        // When there is history, Back goes to the previous page and the event is consumed, so the
        // activity's own back handling does not run.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && this.webView.canGoBack())
        {
        	handled = true;
            this.webView.goBack();
        } else {
        	handled = super.onKeyDown(keyCode, event);
        }

        return handled;
    }
	
	@Override
	public boolean onOptionsItemSelected(final MenuItem item) {
		boolean handled = false;
		
		switch (item.getItemId()) {
			case R.id.refresh:
				handled = true;
				if ( this.webView != null ) {
					this.webView.reload();
				}
				break;
			default:
				// The || short-circuits, so the superclass sees the item only when
				// ActionBarHelper.handleMenuItem returns false.
				handled = ActionBarHelper.handleMenuItem(this, item) || super.onOptionsItemSelected(item);
				break;
		}
		return handled;
	}

	@Override
    protected void onPause()
    {
		AppLifecycleManager.init();
		AppLifecycleManager.onActivityDestroyedAll();
		super.onPause();
		// The WebView pauses after super.onPause, and cookie syncing stops last. onResume uses the
		// mirror order: super first, then the WebView, then syncing.
		this.invokeWebViewMethod("onPause");
		CookieSyncManager.getInstance().stopSync();
	}
    
	@Override
    protected void onPrepareDialog(final int dialogId, final Dialog dialog) {
    	super.onPrepareDialog(dialogId, dialog);
    }

	@Override
	protected void onResume() {
		super.onResume();
		
		this.invokeWebViewMethod("onResume");
		CookieSyncManager.getInstance().startSync();
        AppLifecycleManager.onActivityResumed(this);
	}
	
	@Override
	protected void onSaveInstanceState( final Bundle outState ) 
	{
		// The WebView's history goes into the bundle; onCreate restores it only when no navigation
		// extra is present.
		this.webView.saveState(outState);
	}
	
	@Override
    protected void onStart()
    {
        super.onStart();
        AppLifecycleManager.isFeatureEnabled();
        ActionBarHelper.refreshStyle(getSupportActionBar(), actionBarStyle);
    }

    @Override
    protected void onStop()
    {
        super.onStop();
		AppLifecycleManager.onActivityStarted();
    }

	/**
	 * Shows the refresh spinner while a page loads and answers geolocation prompts.
	 */
	static final class Custompage176033ChromeClient extends WebChromeClient {
		final Custompage176033 owner;

		private Custompage176033ChromeClient(Custompage176033 owner) {
			this.owner = owner;
		}

		Custompage176033ChromeClient(Custompage176033 owner, byte unused) {
			this(owner);
		}

		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			// Worked example: progress 30 sets the flag and shows the spinner, 80 finds the flag
			// set and does nothing, and 100 clears it and hides the spinner.
			if (newProgress == 100) {
				owner.showProgressOnCreate = false;
				owner.hideProgress();
			} else if (!owner.showProgressOnCreate) {
				// Kept in showProgressOnCreate so that a menu built mid-load shows the spinner too.
				owner.showProgressOnCreate = true;
				owner.showProgress();
			}
		}

		@Override
		public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
			// The answer follows geolocationEnabled, so with its initial false every request is
			// denied. The final false means the answer is not kept, so the WebView asks again next
			// time.
			callback.invoke(origin, owner.geolocationEnabled, false);
		}
	}

	/**
	 * Passes app links to the deep-link handler.
	 */
	static final class Custompage176033WebClient extends WebViewClient {
		final Custompage176033 owner;

		private Custompage176033WebClient(Custompage176033 owner) {
			this.owner = owner;
		}

		Custompage176033WebClient(Custompage176033 owner, byte unused) {
			this(owner);
		}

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
	static final class Custompage176033DownloadListener implements DownloadListener {
		final Custompage176033 owner;

		Custompage176033DownloadListener(Custompage176033 owner) {
			this.owner = owner;
		}

		@Override
		public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimeType, long contentLength) {
			try {
				// Only the URL goes into the intent; the MIME type, length and other arguments are
				// unused, so the handling app is resolved from the URI alone.
				owner.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
			} catch (ActivityNotFoundException e) {
				// No installed app can view this download.
			}
		}
	}
}
