/*
 * Shows a web page in a WebView, taking it from an intent extra under the asset folder, else from
 * saved instance state, else from a string resource. onCreate configures the WebView and attaches
 * three nested helpers that each hold only a reference back to the activity. A chrome client
 * drives the refresh item's spinner through the shared progressVisible flag, a view client defers
 * link loading to StoreUtils.handleDeepLink, and a download listener fires a view intent. Cookie
 * sync and the WebView's own pause and resume follow onResume and onPause, and the Back key walks
 * page history first.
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

public class Custompage176079 extends SherlockActivity {
	WebView webView;

	private static IconProvider iconProvider = new IconProvider();

	/**
	 * -1 means not yet resolved; onCreate fills it from ActionBarHelper and onStart reapplies it.
	 */
	int actionBarStyle = -1;
	private int lastState = -1;

	boolean enabled = true;

	/**
	 * Null until onCreateOptionsMenu runs, so showProgress and hideProgress do nothing before the
	 * menu exists.
	 */
	private MenuItem refreshItem;
	/**
	 * Set by the chrome client from the first progress report below 100 until a report of 100.
	 */
	boolean progressVisible = false;

	/**
	 * False by default; while false, onCreate leaves WebView geolocation off and the chrome client
	 * denies location prompts.
	 */
	boolean geolocationEnabled = false;

	private boolean zoomEnabled = true;

	// Calls a no-argument WebView method by name, if this platform version has it.
	private void invokeWebViewMethod(String method) {
		if (webView != null) {
			try {
				// A missing method or any failure while calling it is swallowed, so this is a
				// no-op on platforms without the method.
				Method m = WebView.class.getMethod(method);
				m.invoke(webView);
			} catch (NoSuchMethodException x) {
			} catch (IllegalAccessException x) {
			} catch (InvocationTargetException x) {
			}
		}
	}

	protected final void showProgress() {
		if (refreshItem != null) {
			refreshItem.setActionView(R.layout.actionbar_indeterminate_progress);
		}
	}

	protected final void hideProgress() {
		if (refreshItem != null) {
			refreshItem.setActionView(null);
		}
	}
	
	@Override
	public void onBackPressed() {
		// onKeyDown consumes Back while the WebView has history, so this runs when there is no
		// earlier page.
		AppLifecycleManager.onBackPressed(this);
		super.onBackPressed();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.custompage176079);
		if (actionBarStyle == -1) {
			actionBarStyle = ActionBarHelper.getActionBarStyle(this);
		}
		ActionBar ab = getSupportActionBar();
		if (ab != null) {
			ActionBarHelper.setUp(ab, false,
			iconProvider.getIcon(this, "gallery"));
			ActionBarHelper.setActionBarStyle(ab, actionBarStyle);
		}

		// Must precede onResume and onPause, whose CookieSyncManager.getInstance() calls fail if
		// no instance exists.
		CookieSyncManager.createInstance(this);

		webView = (WebView) findViewById(R.id.webView1);

		webView.setWebChromeClient(new Custompage176079ChromeClient(this));		

		if (geolocationEnabled) {
			webView.getSettings().setGeolocationEnabled(true);
		}
		

		webView.setWebViewClient(new Custompage176079WebClient(this));		

		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		webView.getSettings().setLightTouchEnabled(true);

		webView.getSettings().setDatabaseEnabled(true);
		// For a package a.b this is /data/data/a.b/databases/.
		webView.getSettings().setDatabasePath("/data/data/" + getPackageName() + "/databases/");
		webView.getSettings().setDomStorageEnabled(true);

		// setPluginState exists from API level 8, so older platforms skip it.
		if (Build.VERSION.SDK_INT > 7) {			
			webView.getSettings().setPluginState(WebSettings.PluginState.ON);
		}		

		webView.getSettings().setBuiltInZoomControls(zoomEnabled);
		webView.getSettings().setSupportZoom(zoomEnabled);
		webView.getSettings().setLoadWithOverviewMode(zoomEnabled);
		webView.getSettings().setUseWideViewPort(zoomEnabled);	       		
		

		webView.setDownloadListener(new Custompage176079DownloadListener(this));
		
		String url = "";

		Intent intent = getIntent();
		if (intent != null) {
			// getStringExtra returns null when the extra is absent; the check below treats that
			// like an empty string.
			url = intent.getStringExtra("com.mivorio.dev122823.app345147.NAVIGATION_PAGE");
		}

		if (url != null && !url.equals("")) {
			url = "file:///android_asset/Custompage176079" + url;
			webView.loadUrl(url);
		} else {

			final Bundle bundle = savedInstanceState;
			// Restores the history written by onSaveInstanceState instead of loading the resource
			// page.
			if (savedInstanceState != null) {
				webView.restoreState(bundle);
			} else {

				// No saved state available: load initial content.
				url = getString(R.string.Custompage176079_webview_content);
				webView.loadUrl(url);

			}
		}

		findViewById(R.id.contentLayout);
		
		if (true) {
			LoadState currentState = LoadState.NONE;						
			AppLifecycleManager.setState(false);												 
			StartupHelper.start(this);
		}		
		
	}	

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;				
		// Only id 0 is built here, as the about dialog; other ids go to super.
		switch (id) {
		case 0: {
			dialog = AboutDialogBuilder.createAboutDialog(this);
			break;
		}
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

		// findItem returns null if neither menu has R.id.refresh, leaving the progress methods as
		// no-ops.
		refreshItem = menu.findItem(R.id.refresh);

		// A load that began before the menu existed already set the flag; this puts the spinner on
		// the new item.
		if (progressVisible) {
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
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean shouldContinue = true;
		// Back with history steps one page back and returns true to consume the event; other keys,
		// or Back on the first page, take the default path.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
			webView.goBack();
			shouldContinue = true;
		} else {
			shouldContinue = super.onKeyDown(keyCode, event);
		}
		return shouldContinue;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean consumed = true;
		switch (item.getItemId()) {
		case R.id.refresh:
			if (webView != null) {
				webView.reload();
			}	
			break;
		default:
			// Other items reach super only when ActionBarHelper returns false, and super's result
			// then becomes the return value.
			if (!ActionBarHelper.handleOptionsItem(this, item)) {
				consumed = super.onOptionsItemSelected(item);
			}
			break;
		}	
		return consumed;
	}

	@Override
	protected void onPause() {
		AppLifecycleManager.init();
		AppLifecycleManager.onActivityDestroyedAll();
		super.onPause();				
		// Pauses the WebView after the activity, through reflection.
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
		invokeWebViewMethod("onResume");
		CookieSyncManager.getInstance().startSync();
		
		AppLifecycleManager.onActivityResumed(this);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// Only the WebView's history goes into the bundle; onCreate reads it back when no page
		// extra is present.
		webView.saveState(outState);
	}

	@Override
	protected void onStart() {
		super.onStart();
		AppLifecycleManager.isFeatureEnabled();
		ActionBarHelper.applyActionBarStyle(getSupportActionBar(), actionBarStyle);
	}

	@Override
	protected void onStop() {
		super.onStop();
		AppLifecycleManager.onActivityStarted();
	}
		

	/**
	 * Shows the refresh spinner while a page loads and answers geolocation requests.
	 */
	private static final class Custompage176079ChromeClient extends WebChromeClient {
		final Custompage176079 owner;

		Custompage176079ChromeClient(Custompage176079 owner) {
			this.owner = owner;
		}

		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			// The flag makes each load call showProgress once: reports 10, 40 and 70 show the
			// spinner at 10 only, and 100 hides it and clears the flag.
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
			// Arguments are origin, allow and retain; with geolocationEnabled false the request is
			// denied and, as retain is false, not remembered, so a later request prompts again.
			callback.invoke(origin, owner.geolocationEnabled, false);
		}
	}

	/**
	 * Passes mivorio:// links to the deep-link handler; the WebView loads any other URL itself.
	 */
	private static final class Custompage176079WebClient extends WebViewClient {
		final Custompage176079 owner;

		Custompage176079WebClient(Custompage176079 owner) {
			this.owner = owner;
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// True keeps the WebView from loading the URL and false lets it load in place, so
			// handleDeepLink's result alone decides.
			return StoreUtils.handleDeepLink(owner, url);
		}
	}

	/**
	 * Hands every download to the app that views its URL.
	 */
	private static final class Custompage176079DownloadListener implements DownloadListener {
		final Activity owner;

		Custompage176079DownloadListener(Activity owner) {
			this.owner = owner;
		}

		@Override
		public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimeType, long contentLength) {
			// Nothing is downloaded here; userAgent, contentDisposition, mimeType and
			// contentLength are ignored.
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setData(Uri.parse(url));
			try {
				// If no app handles the intent, ActivityNotFoundException is swallowed and the
				// download is dropped silently.
				owner.startActivity(intent);
			} catch (ActivityNotFoundException x) {
			}
		}
	}
}
