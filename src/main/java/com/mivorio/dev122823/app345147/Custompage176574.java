/*
 * Shows one web page in a WebView under a SherlockActivity action bar. The page is chosen in
 * onCreate: a bundled asset named by the launching intent, else the saved WebView state, else a
 * default URL from a string resource. Three nested callbacks link the WebView back to the
 * activity. The chrome client drives the refresh item's spinner through the shared progressPending
 * flag, the view client sends link clicks to StoreUtils.handleDeepLink, and the download listener
 * passes downloads on as ACTION_VIEW intents. Lifecycle callbacks forward to AppLifecycleManager
 * and pause or resume the WebView and cookie syncing.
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

public class Custompage176574 extends SherlockActivity {
	/**
	 * Static, so one IconProvider serves every instance of this activity; it is used only to fetch
	 * the "gallery" icon for the action bar.
	 */
	private static IconProvider iconHelper = new IconProvider();
	WebView webView;
	/**
	 * The value -1 marks the theme as not yet resolved; onCreate fills it in once and onStart
	 * reapplies it on every start.
	 */
	int themeId = -1;
	/**
	 * Stays null until onCreateOptionsMenu runs, which is why showProgress and hideProgress both
	 * check it before use.
	 */
	private MenuItem refreshItem;
	
	private int pendingIndex = -1;
	boolean ready = true;
	/**
	 * Written by the chrome client and read by onCreateOptionsMenu, so this flag is the only load
	 * state shared between the WebView callbacks and the menu.
	 */
	boolean progressPending = false;
	/**
	 * Starts false and gates two things: whether onCreate turns geolocation on, and the answer
	 * given to every geolocation prompt.
	 */
	boolean geolocationEnabled = false;
	
	/**
	 * A single switch that sets all four zoom and viewport settings in onCreate at once.
	 */
	private boolean zoomEnabled = true;
	
	// Calls a no-argument WebView method by name, ignoring it where it does not exist.
	private void invokeWebViewMethod(String methodName) {
		if (this.webView != null) {
			try {
				// getMethod finds only public methods; a missing method, an access failure or an
				// exception thrown inside the call are all swallowed, so the caller never learns
				// whether the call happened.
				WebView.class.getMethod(methodName).invoke(this.webView);
			} catch (NoSuchMethodException e) {
			} catch (IllegalAccessException e) {
			} catch (InvocationTargetException e) {
			}
		}
	}
	
	protected final void showProgress() {
		if (refreshItem != null) {
			// Replaces the refresh icon with the indeterminate progress layout; hideProgress
			// passing null brings the plain icon back.
			refreshItem.setActionView(R.layout.actionbar_indeterminate_progress);
		}
	}

	protected final void hideProgress() {
		if (refreshItem != null) {
			refreshItem.setActionView(null);
		}
	}
	
    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.custompage176574);
        
		// The theme is resolved only while still at -1, so a value already set is kept.
		if (themeId == -1) {
			themeId = ActionBarHelper.getThemeId(this);
		}

		ActionBar bar = getSupportActionBar();
		if (bar != null) {
			ActionBarHelper.setupActionBar(bar, false, iconHelper.getIcon(this, "gallery"));
			ActionBarHelper.applyTheme(bar, themeId);
		}
		
        // createInstance has to run before CookieSyncManager.getInstance in onResume and onPause,
        // because getInstance throws IllegalStateException without it.
        CookieSyncManager.createInstance(this);
		this.webView = (WebView)findViewById(R.id.webView1);
        
		// The byte argument only picks the package-visible constructor; its value is ignored.
		this.webView.setWebChromeClient(new PageChromeClientA(this, (byte) 0));
		if (geolocationEnabled) {
			this.webView.getSettings().setGeolocationEnabled(true);
		}
		
        this.webView.setWebViewClient(new PageViewClientA(this, (byte) 0));
        this.webView.getSettings().setJavaScriptEnabled(true);
        this.webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);  
        this.webView.getSettings().setLightTouchEnabled(true);
        this.webView.getSettings().setDatabaseEnabled(true);
		// The path is built from the package name; for example, package com.example gives
		// /data/data/com.example/databases/.
		this.webView.getSettings().setDatabasePath("/data/data/" + getPackageName() + "/databases/");
		this.webView.getSettings().setDomStorageEnabled(true);
        // WebSettings.PluginState first exists at API 8, so this check keeps older devices from
        // reaching it.
        if (Build.VERSION.SDK_INT > 7) {
        	this.webView.getSettings().setPluginState(WebSettings.PluginState.ON);
        }
		this.webView.getSettings().setBuiltInZoomControls(zoomEnabled);
		this.webView.getSettings().setSupportZoom(zoomEnabled);
		this.webView.getSettings().setLoadWithOverviewMode(zoomEnabled);
		this.webView.getSettings().setUseWideViewPort(zoomEnabled);
		this.webView.setDownloadListener(new PageDownloadListenerA(this));
        		
    	String page = "";
		Intent startedIntent = getIntent();
		if (startedIntent != null) {
			// getStringExtra returns null when the extra is absent, so page can be null here as
			// well as empty.
			page = startedIntent.getStringExtra("com.mivorio.dev122823.app345147.NAVIGATION_PAGE");
		}
		if (page != null && !page.equals(""))
		{
			String dataString = "file:///android_asset/Custompage176574" + page;
			this.webView.loadUrl(dataString);
		} else {
			// A requested page wins over saved state; restoreState is tried only when the intent
			// names no page.
			if (savedInstanceState != null) {
				this.webView.restoreState(savedInstanceState);
			} else {
				this.webView.loadUrl(getString(R.string.Custompage176574_webview_content));
			}
		}
        
		findViewById(R.id.contentLayout);
		LoadState loadState = LoadState.NONE;
		AppLifecycleManager.setState(false);
		
        StartupHelper.start(this);
    }
    
	@Override
	public void onBackPressed() {
		// The lifecycle manager is told before super.onBackPressed, which may finish the activity.
		AppLifecycleManager.onBackPressed(this);
		super.onBackPressed();
	}
    
    @Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater mi = getSupportMenuInflater();
		mi.inflate(R.menu.webview_options_menu, menu);
		// Both menu resources are inflated into the same menu, so R.id.refresh can come from
		// either one.
		mi.inflate(R.menu.default_options_menu, menu);
		
		refreshItem = menu.findItem(R.id.refresh);
		// A load may start before the menu exists; this replays the spinner for a load that is
		// still running.
		if (progressPending) {
			showProgress();
		}
		return super.onCreateOptionsMenu(menu);
	}
    
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
    	case R.id.refresh:
			if (webView != null) {
				webView.reload();
			}
			// The refresh event counts as handled even when webView is null.
			return true;
    	default:
		    // The helper gets the first chance at the item, and super is consulted only if the
		    // helper returns false.
		    return ActionBarHelper.handleOptionsItem(this, item)
		            || super.onOptionsItemSelected(item);
    	}
	}
    
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog;
		switch (id) {
		// Dialog id 0 builds the about dialog; any other id goes to the framework default.
		case 0:
			dialog = AboutDialogBuilder.createAboutDialog(this);
			break;
		default:
			dialog = super.onCreateDialog(id);
		}
		return dialog;
	}
	
	@Override
	protected void onPrepareDialog(int id, Dialog dialog) {
		super.onPrepareDialog(id, dialog);
	}

	@Override
	protected void onStart() {
		super.onStart();
		AppLifecycleManager.isFeatureEnabled();
		
		// The theme is reapplied on every start, not only on creation.
		ActionBarHelper.updateTheme(getSupportActionBar(), this.themeId);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// Saves the WebView's back/forward list into the bundle that onCreate later passes to
		// restoreState.
		webView.saveState(outState);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// WebView.onResume is public only from API 11, so it is called by reflection and skipped
		// on older devices.
		invokeWebViewMethod("onResume");
		if(Build.VERSION.SDK_INT < 11 || Build.VERSION.SDK_INT > 10) {
			CookieSyncManager.getInstance().startSync();
		}
		AppLifecycleManager.onActivityResumed(this);
	}

	@Override
	protected void onPause() {
		// Both AppLifecycleManager calls run before super.onPause, and the WebView is paused after
		// it.
		AppLifecycleManager.init();
		AppLifecycleManager.onActivityDestroyedAll();
		super.onPause();
		invokeWebViewMethod("onPause");
		if(Build.VERSION.SDK_INT < 11 || Build.VERSION.SDK_INT > 10) {
		CookieSyncManager.getInstance().stopSync();
		}
	}

	@Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first walks the WebView history; only when there is no history does the key reach
        // default handling and onBackPressed.
        if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onStop() {
		super.onStop();
		AppLifecycleManager.onActivityStarted();
	}
	
	@Override
	protected void onDestroy() {
		AppLifecycleManager.onActivityRestarted();
		super.onDestroy();
	}

	/**
	 * Shows the refresh spinner while a page loads and answers geolocation prompts.
	 */
	static final class PageChromeClientA extends WebChromeClient {
		final Custompage176574 owner;

		private PageChromeClientA(Custompage176574 owner) {
			this.owner = owner;
		}

		PageChromeClientA(Custompage176574 owner, byte unused) {
			this(owner);
		}

		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			// Spinner state changes only at the edges of a load. For example, progress 10 sets the
			// flag and shows the spinner, 60 does nothing, and 100 clears the flag and hides it.
			if (newProgress == 100) {
				owner.progressPending = false;
				owner.hideProgress();
			} else if (!owner.progressPending) {
				// Kept in progressPending so that a menu built mid-load shows the spinner too.
				owner.progressPending = true;
				owner.showProgress();
			}
		}

		@Override
		public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
			// The last argument, false, means the decision is not remembered, so each later
			// request from the same origin asks this method again.
			callback.invoke(origin, owner.geolocationEnabled, false);
		}
	}

	/**
	 * Passes app links to the deep-link handler.
	 */
	static final class PageViewClientA extends WebViewClient {
		final Custompage176574 owner;

		private PageViewClientA(Custompage176574 owner) {
			this.owner = owner;
		}

		PageViewClientA(Custompage176574 owner, byte unused) {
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
	static final class PageDownloadListenerA implements DownloadListener {
		final Custompage176574 owner;

		PageDownloadListenerA(Custompage176574 owner) {
			this.owner = owner;
		}

		@Override
		public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimeType, long contentLength) {
			try {
				// If no app can view the URL, ActivityNotFoundException is caught and the download
				// is silently dropped.
				owner.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
			} catch (ActivityNotFoundException e) {
			}
		}
	}
}
