/*
 * An Android screen that shows one WebView under an ActionBarSherlock action bar. onCreate sets up
 * the WebView and attaches three nested helpers: a chrome client that drives a spinner on the
 * refresh item from load progress, a view client that routes link clicks, and a download listener
 * that hands files to other apps. The chrome client and the options menu share showProgress and
 * refreshItem, so the spinner appears whichever of the two comes first. The lifecycle callbacks
 * pause and resume the WebView and cookie syncing, and the back key steps through page history
 * before leaving.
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

public class Custompage175873 extends SherlockActivity {
	/**
	 * Null until onCreateOptionsMenu runs; both spinner helpers check it, so progress events that
	 * arrive earlier only update showProgress.
	 */
	private MenuItem refreshItem;
	WebView webView;
	private static IconProvider iconProvider = new IconProvider();
	
	int navMode = -1;
	
	private int pendingIndex = -1;
	boolean enabledFlag = true;
	boolean showProgress = false;
	/**
	 * Governs both the WebView setting in onCreate and the answer given to geolocation prompts;
	 * while false, the setting is not touched and every prompt is denied.
	 */
	boolean geolocationEnabled = false;
	
	private boolean zoomEnabled = true;
	
	// Calls a no-argument WebView method by name, ignoring it where the platform lacks it
	private void invokeWebViewMethod(String method) {
		// getMethod finds only public methods; a missing name throws NoSuchMethodException, which
		// is swallowed, and an exception raised inside the WebView method arrives as
		// InvocationTargetException and is dropped too.
		if (webView != null) {
			try
			{
			    Method m = WebView.class.getMethod(method);
	
			    m.invoke(webView);
			}
			catch(NoSuchMethodException e)
			{
			}
			catch (IllegalAccessException e) {
				
			} catch (InvocationTargetException e) {
				
			}
		}
	}

	protected final void showActionProgress() {
		if (refreshItem != null) {
			refreshItem.setActionView(R.layout.actionbar_indeterminate_progress);
		}
	}
	
	protected final void hideActionProgress() {
		if (refreshItem != null) {
			refreshItem.setActionView(null);
		}
	}
	
	
	@Override
	public void onBackPressed() {
		AppLifecycleManager.onBackPressed(this);
		super.onBackPressed();
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The layout must hold a WebView with id webView1, because the setup below uses it without
		// a null check.
		setContentView(R.layout.custompage175873); 
		
        if (navMode == -1)
        	navMode = ActionBarHelper.getNavigationMode(this);
        
        ActionBar actionBar = getSupportActionBar();
        
        if (actionBar != null) {
        	ActionBarHelper.setupActionBar(actionBar, false, iconProvider.getIcon(this, "gallery"));
        	ActionBarHelper.setNavigationMode(actionBar, navMode);
        }
		
    	// Must run before onPause and onResume call CookieSyncManager.getInstance, which throws
    	// IllegalStateException when no instance has been created.
    	CookieSyncManager.createInstance(this);
		this.webView = (WebView)findViewById(R.id.webView1);
    	this.webView.setWebChromeClient(new PageChromeClient175873(this, (byte) 0));
    	
    	if (geolocationEnabled)
    		this.webView.getSettings().setGeolocationEnabled(true);
    		
    	this.webView.setWebViewClient(new PageViewClient175873(this, (byte) 0));
	    this.webView.getSettings().setJavaScriptEnabled(true);
    	this.webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
    	this.webView.getSettings().setLightTouchEnabled(true);
    	this.webView.getSettings().setDatabaseEnabled(true);
    	String databasePath = "/data/data/" + getPackageName() + "/databases/";
    	this.webView.getSettings().setDatabasePath(databasePath);
    	this.webView.getSettings().setDomStorageEnabled(true);
    	
    	// ECLAIR_MR1 is API level 7, so plugins are switched on only from API level 8, where
    	// setPluginState exists.
    	if (Build.VERSION.SDK_INT  > Build.VERSION_CODES.ECLAIR_MR1) {
    		this.webView.getSettings().setPluginState(WebSettings.PluginState.ON);
    	}
	    
    	this.webView.getSettings().setBuiltInZoomControls(zoomEnabled);
    	this.webView.getSettings().setSupportZoom(zoomEnabled);
    	
    	this.webView.getSettings().setLoadWithOverviewMode(zoomEnabled);
    	this.webView.getSettings().setUseWideViewPort(zoomEnabled);
    	
    	this.webView.setDownloadListener(new PageDownloadListener175873(this));
        
    	String navUrl = "";
    	
    	Intent intent = getIntent();
    	if (intent != null) {
    		navUrl = intent.getStringExtra("com.mivorio.dev122823.app345147.NAVIGATION_PAGE");
    	}
    	
    	if (navUrl != null && !navUrl.equals(""))
    		this.webView.loadUrl("file:///android_asset/Custompage175873" + navUrl);
    	else if (savedInstanceState != null)
    		this.webView.restoreState(savedInstanceState);
    	else
    		this.webView.loadUrl(getString(R.string.Custompage175873_webview_content));
    	
    	findViewById(R.id.contentLayout);
    	
    	LoadState loadState = LoadState.NONE;
    	
    	AppLifecycleManager.setState(false);
    	
    	StartupHelper.start(this);
	}
	
	@Override
	protected Dialog onCreateDialog(int id) {
	    Dialog dialog = null;
	    switch (id) {
	    case 0:
	    	dialog = AboutDialogBuilder.createAboutDialog(this);
	    	break;
	    default:
	        dialog = super.onCreateDialog(id);
	        break;
	    }
	    return dialog;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getSupportMenuInflater();
		inflater.inflate(R.menu.webview_options_menu, menu);
		inflater.inflate(R.menu.default_options_menu, menu);
	    // Looked up after both menus are inflated, so the refresh item may come from either one;
	    // if neither has it, the field stays null and the spinner helpers do nothing.
	    this.refreshItem = menu.findItem(R.id.refresh);

	    if (showProgress)
	    	showActionProgress();
	    
		return super.onCreateOptionsMenu(menu);
	}
	
    @Override
    protected void onDestroy() {
    	AppLifecycleManager.onActivityRestarted();
    	
    	super.onDestroy();
    }

	@Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consuming the key while history exists keeps the screen open; with no history left, the
        // default key handling runs.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
        	webView.goBack();
        	return true;
        }
        
        return super.onKeyDown(keyCode, event);
    }
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean handled = false;
		
		switch (item.getItemId()) {
		case R.id.refresh:
			if (this.webView != null)
				this.webView.reload();
			
			handled = true;
			break;
		}

		// Because of short-circuiting, ActionBarHelper sees only items the switch did not handle,
		// and the superclass sees only items ActionBarHelper declined.
		if (!handled && !(handled = ActionBarHelper.handleMenuItem(this, item)))
			handled = super.onOptionsItemSelected(item);
		
		return handled;
	}

    @Override
    protected void onPause() {
    	AppLifecycleManager.init();
    	
    	AppLifecycleManager.onActivityDestroyedAll();
    	super.onPause();
    	// Called by reflection after the activity's own pause, so it is skipped without error
    	// where WebView has no public onPause.
    	invokeWebViewMethod("onPause");
    	
        CookieSyncManager.getInstance().stopSync();
    }
    
    @Override
    protected void onPrepareDialog(int id, Dialog d) {
    	super.onPrepareDialog(id, d);
    }
    
    @Override
    protected void onResume() {
    	super.onResume();
    	invokeWebViewMethod("onResume");
    	
    	CookieSyncManager.getInstance().startSync();
		AppLifecycleManager.onActivityResumed(this);
    }
    
    @Override
    protected void onSaveInstanceState(Bundle outState) {
    	// Stores the WebView's back/forward history in the bundle that onCreate passes to
    	// restoreState when no page extra is given.
    	this.webView.saveState(outState);
    }
    
    @Override
    protected void onStart() {
    	super.onStart();
    	
    	AppLifecycleManager.isFeatureEnabled();
    	
    	ActionBarHelper.restoreNavigationMode(this.getSupportActionBar(), navMode);
    }
    
    @Override
    protected void onStop() {
    	super.onStop();
    	
    	AppLifecycleManager.onActivityStarted();
    }

	/**
	 * Shows the refresh spinner while a page loads and answers geolocation prompts.
	 */
	static final class PageChromeClient175873 extends WebChromeClient {
		final Custompage175873 owner;

		private PageChromeClient175873(Custompage175873 owner) {
			this.owner = owner;
		}

		PageChromeClient175873(Custompage175873 owner, byte unused) {
			this(owner);
		}

		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			// Progress 100 clears the flag and hides the spinner. Below 100 the flag means only
			// the first update acts, so updates of 10, 40 and 80 call showActionProgress once.
			if (newProgress == 100) {
				owner.showProgress = false;
				owner.hideActionProgress();
			} else if (!owner.showProgress) {
				// Kept in showProgress so that a menu built mid-load shows the spinner too.
				owner.showProgress = true;
				owner.showActionProgress();
			}
		}

		@Override
		public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
			// The final false means the answer is not retained, so each later prompt comes back
			// here and gets the current geolocationEnabled value.
			callback.invoke(origin, owner.geolocationEnabled, false);
		}
	}

	/**
	 * Passes app links to the deep-link handler.
	 */
	static final class PageViewClient175873 extends WebViewClient {
		final Custompage175873 owner;

		private PageViewClient175873(Custompage175873 owner) {
			this.owner = owner;
		}

		PageViewClient175873(Custompage175873 owner, byte unused) {
			this(owner);
		}

		/**
		 * Returning true stops the WebView from loading the URL itself, so the handler's result
		 * alone decides whether the page navigates.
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
	static final class PageDownloadListener175873 implements DownloadListener {
		final Custompage175873 owner;

		PageDownloadListener175873(Custompage175873 owner) {
			this.owner = owner;
		}

		@Override
		public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimeType, long contentLength) {
			try {
				// Opens the download URL with ACTION_VIEW; when no app can take it,
				// ActivityNotFoundException is caught and nothing happens.
				owner.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
			} catch (ActivityNotFoundException e) {
			}
		}
	}
}
