/*
 * Shows web content in a WebView inside an ActionBarSherlock activity: onCreate themes the action
 * bar, sets up the WebView and its three nested helpers, then loads an asset page named by the
 * launching intent, the saved WebView state, or a URL from a string resource. ChromeClient176082
 * reports page progress through the shared loading flag and showProgress/hideProgress, which swap
 * the refresh menu item for a spinner once onCreateOptionsMenu has stored that item.
 * WebClient176082 lets StoreUtils decide each navigation, and DownloadListener176082 passes
 * downloads to another app. The lifecycle callbacks pause and resume the WebView and cookie
 * syncing and call AppLifecycleManager at each step.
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

public class Custompage176082 extends SherlockActivity {

	/**
	 * Assigned once in onCreate; onKeyDown and onSaveInstanceState use it without a null check, so
	 * they rely on onCreate having run first.
	 */
	WebView webView;
	/**
	 * Null until onCreateOptionsMenu runs, so progress calls made before the menu exists change
	 * nothing.
	 */
	private MenuItem refreshItem;

    /**
     * -1 means not yet resolved; onCreate fills it from ActionBarHelper and onStart reapplies it.
     */
    int actionBarTheme = -1;
    
    private int pendingRequestCode = -1;
	
	boolean keepAlive = true;
    /**
     * Written by ChromeClient176082 and read by onCreateOptionsMenu, so the spinner can appear
     * even when the menu is built after loading began.
     */
    boolean loading = false;
    
	/**
	 * Read both when configuring settings in onCreate and when answering each geolocation prompt.
	 */
	boolean geolocationEnabled = false;

	/**
	 * Drives all four zoom and viewport settings in onCreate together.
	 */
	private boolean zoomEnabled = true;

	/**
	 * Calls a public no-argument WebView method by name through reflection; if the method is
	 * missing or the call fails, the exception is swallowed and nothing happens.
	 */
	private void callWebViewMethod(String methodName) {
		if (this.webView != null) {
			try {
				WebView.class.getMethod(methodName).invoke(this.webView);
			} catch (NoSuchMethodException e) {
			} catch (IllegalAccessException e) {
			} catch (InvocationTargetException e) {
			}
		}
	}

	/**
	 * Static, so one IconProvider is shared by every instance of this activity.
	 */
	private static IconProvider iconLoader = new IconProvider();
	
	/**
	 * Show indeterminate progress indicator
	 */
	protected final void showProgress() {
		// Swaps in the spinner layout as the refresh item's action view; hideProgress passes null
		// to restore the plain item.
		if (this.refreshItem != null) {
			this.refreshItem.setActionView(R.layout.actionbar_indeterminate_progress);
		}
	}
	
	/**
	 * Hide progress indicator
	 */
	protected final void hideProgress() {
		if (this.refreshItem != null) {
			this.refreshItem.setActionView(null);
		}
	}
	
	@Override
	public void onBackPressed() {
		// AppLifecycleManager is called before super.onBackPressed, which by default finishes the
		// activity.
		AppLifecycleManager.onBackPressed(this);
		
	    super.onBackPressed();
	}

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.custompage176082);

        // Resolved only while still -1, so the theme is looked up once per instance.
        if (actionBarTheme == -1) {
        	actionBarTheme = ActionBarHelper.getActionBarTheme(this);
        }
        
        ActionBar bar = getSupportActionBar();
        if (bar != null) {
    		ActionBarHelper.setHomeIcon(bar, false, iconLoader.getIcon(this, "gallery"));
        	ActionBarHelper.applyTheme(bar, actionBarTheme);
        }

        // Must run before onResume and onPause call CookieSyncManager.getInstance(), which fails
        // if no instance was created.
        CookieSyncManager.createInstance(this);

		this.webView = ((WebView) findViewById(R.id.webView1));

		// All clients and settings are set before any loadUrl below, so the first page load
		// already uses them.
		this.webView.setWebChromeClient(new ChromeClient176082(this));
				
		if (this.geolocationEnabled) {
			this.webView.getSettings().setGeolocationEnabled(true);
		}
		
		this.webView.setWebViewClient(new WebClient176082(this));
		this.webView.getSettings().setJavaScriptEnabled(true);
		this.webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(
				true);
		this.webView.getSettings().setLightTouchEnabled(true);
		this.webView.getSettings().setDatabaseEnabled(true);
		// Points WebView databases at the app's private databases directory under its package
		// name.
		this.webView.getSettings().setDatabasePath(
				"/data/data/" + getPackageName() + "/databases/");
		this.webView.getSettings().setDomStorageEnabled(true);
		// setPluginState exists only from API level 8, so it is skipped on older platforms.
		if (Build.VERSION.SDK_INT > 7) {
			this.webView.getSettings().setPluginState(
					WebSettings.PluginState.ON);
		}
		
		this.webView.getSettings().setBuiltInZoomControls(this.zoomEnabled);
	    this.webView.getSettings().setSupportZoom(this.zoomEnabled);
	    this.webView.getSettings().setLoadWithOverviewMode(this.zoomEnabled);
	    this.webView.getSettings().setUseWideViewPort(this.zoomEnabled);
		
		this.webView.setDownloadListener(new DownloadListener176082(this));
		

		// getStringExtra returns null when the extra is absent, so both null and empty mean no
		// page was requested.
		String url = "";
		Intent intent = this.getIntent();
		if (intent != null) {
			url = intent.getStringExtra("com.mivorio.dev122823.app345147.NAVIGATION_PAGE");
		}
		// With no requested page, a saved bundle restores history and the current page; a fresh
		// start loads the string resource instead.
		if (url == null || url.equals("")) {			
			if (savedInstanceState != null) {
				// Restore the state of the WebView
				this.webView.restoreState(savedInstanceState);
			} else {				
				this.webView.loadUrl(getString(R.string.Custompage176082_webview_content));
			}

		} else {
			url = "file:///android_asset/Custompage176082" + url;
			this.webView.loadUrl(url);
		}		
		findViewById(R.id.contentLayout);
		LoadState loadState = LoadState.NONE;
		
		AppLifecycleManager.setState(false);
		StartupHelper.run(this);
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		// Only id 0 is handled here, building the about dialog; any other id goes to the default
		// implementation.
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
		MenuInflater inflater = this.getSupportMenuInflater();
		// Both menu files inflate into the same menu, so findItem locates the refresh item
		// whichever file defines it.
		inflater.inflate(R.menu.webview_options_menu, menu);
		inflater.inflate(R.menu.default_options_menu, menu);
		this.refreshItem = menu.findItem(R.id.refresh);
		// If a page is already loading, show the spinner now, since earlier showProgress calls had
		// no item to act on.
		if (this.loading) {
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
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled = false;
		// Back with WebView history steps back one page and consumes the key; otherwise the
		// default key handling runs.
		if ((keyCode == KeyEvent.KEYCODE_BACK)
				&& this.webView.canGoBack()) {
			this.webView.goBack();
			handled = true;
		} else {
			handled = super.onKeyDown(keyCode, event);
		}
		return handled;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean handled = false;

		switch (item.getItemId()) {
		// Reloads the current page and counts as handled even when there is no WebView.
		case R.id.refresh:
			if (this.webView != null) {
				this.webView.reload();
			}
			handled = true;
			break;
		// Short-circuit: super.onOptionsItemSelected runs only when ActionBarHelper returns false.
		default:
			// See if ActionBarHelper wants to handle the button press
			handled = ActionBarHelper.handleOptionsItem(this, item)
					|| super.onOptionsItemSelected(item);
			break;
		}
		return handled;
	}

	@Override
	protected void onPause() {
		// AppLifecycleManager is called before super.onPause; the WebView and cookie sync are
		// paused after it.
		AppLifecycleManager.init();
		AppLifecycleManager.onActivityDestroyedAll();
		
		super.onPause();
		this.callWebViewMethod("onPause");
		// Stopped here and restarted in onResume, so cookie syncing only runs while the activity
		// is in the foreground.
		CookieSyncManager.getInstance().stopSync();
	}
	
	@Override
	protected void onPrepareDialog(int id, Dialog dialog) {
		super.onPrepareDialog(id, dialog);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Mirrors onPause in reverse: WebView resumed and cookie sync restarted after
		// super.onResume, then AppLifecycleManager is called.
		this.callWebViewMethod("onResume");
		CookieSyncManager.getInstance().startSync();
	    AppLifecycleManager.onActivityResumed(this);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// Stores WebView history into the bundle that onCreate restores when no page extra is
		// present.
		this.webView.saveState(outState);
	}

	@Override
	protected void onStart() {
		super.onStart();
		AppLifecycleManager.isFeatureEnabled();
		
        // Reapplies the theme resolved in onCreate each time the activity becomes visible.
        ActionBarHelper.updateTheme(this.getSupportActionBar(), this.actionBarTheme);
	}

	@Override
	protected void onStop() {
		super.onStop();
		AppLifecycleManager.onActivityStarted();
	}

	/**
	 * Shows the refresh spinner while a page loads and answers geolocation prompts.
	 */
	static final class ChromeClient176082 extends WebChromeClient {
		final Custompage176082 owner;

		ChromeClient176082(Custompage176082 owner) {
			this.owner = owner;
		}

		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			// 100 marks a finished load; earlier values flip the flag only on the first call, so
			// progress 10, 40, 80 shows the spinner once at 10 and 100 hides it.
			if (newProgress == 100) {
				owner.loading = false;
				owner.hideProgress();
			} else if (!owner.loading) {
				// Kept in loading so that a menu built mid-load shows the spinner too.
				owner.loading = true;
				owner.showProgress();
			}
		}

		@Override
		public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
			// Grants or denies by geolocationEnabled; passing false for retain means the answer is
			// not remembered and the prompt returns next time.
			callback.invoke(origin, owner.geolocationEnabled, false);
		}
	}

	/**
	 * Passes app links to the deep-link handler.
	 */
	static final class WebClient176082 extends WebViewClient {
		final Custompage176082 owner;

		WebClient176082(Custompage176082 owner) {
			this.owner = owner;
		}

		/**
		 * Returns the StoreUtils answer directly: true stops the WebView from loading the URL,
		 * false lets it load as usual.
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
	static final class DownloadListener176082 implements DownloadListener {
		final Custompage176082 owner;

		DownloadListener176082(Custompage176082 owner) {
			this.owner = owner;
		}

		@Override
		public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimeType, long contentLength) {
			try {
				// The other parameters are ignored; the URL is opened with ACTION_VIEW by any app
				// that accepts it, and if none does the download is silently dropped.
				owner.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
			} catch (ActivityNotFoundException e) {
				// No installed app can view this download.
			}
		}
	}
}
