/*
 * Shows a screen built around a WebView, which loads one of three things: a bundled asset page
 * named in the launching intent, the history saved before the activity was recreated, or a default
 * URL from a string resource. onCreate styles the action bar, configures the WebView and attaches
 * three nested helpers. A chrome client toggles a spinner on the refresh menu item as load
 * progress changes, a view client passes navigations to StoreUtils.handleDeepLink, and a download
 * listener hands download URLs to an ACTION_VIEW intent. The chrome client and the menu code share
 * showProgressOnCreate and refreshItem, so the spinner stays correct whether the menu is built
 * before or after a load starts.
 */
package com.mivorio.dev122823.app345147;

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

public class Custompage176095 extends SherlockActivity {

	/**
	 * Static, so every instance of this activity shares it; it is read once per onCreate to fetch
	 * the "gallery" action bar icon.
	 */
	private static IconProvider iconProvider = new IconProvider();

	/**
	 * Stays null until onCreateOptionsMenu runs, which is why both spinner methods check it before
	 * touching it.
	 */
	private MenuItem refreshItem;

	/**
	 * -1 means "not read yet": onCreate fills it from ActionBarHelper only in that case, and
	 * onStart reapplies whatever value it holds.
	 */
	int actionBarColor = -1;
	WebView webView;

	private int unusedIndex = -1;
	boolean isEnabled = true;

	/**
	 * Set true by the chrome client while a page is below 100 percent and false at 100;
	 * onCreateOptionsMenu reads it to decide whether the new refresh item starts as a spinner.
	 */
	boolean showProgressOnCreate = false;
	/**
	 * Read in two places: onCreate turns WebView geolocation on only if it is true at that moment,
	 * while the chrome client reads it on every prompt.
	 */
	boolean geolocationEnabled = false;
	/**
	 * One flag drives four settings in onCreate, so zoom controls, zoom support, overview mode and
	 * wide viewport are switched together.
	 */
	private boolean zoomEnabled = true;

	// Invokes a no-argument WebView method by name, ignoring any failure.
	private void invokeWebViewMethod(String methodName) {
		if (webView != null) {
			try {
				// getMethod finds only public methods. If this platform's WebView lacks the named
				// method, NoSuchMethodException is caught below and the call is simply skipped.
				java.lang.reflect.Method method = WebView.class.getMethod(methodName);
				method.invoke(webView);
			} catch (NoSuchMethodException e) {
			} catch (IllegalAccessException e) {
			} catch (InvocationTargetException e) {
			}
		}
	}

	protected final void showRefreshProgress() {
		if (refreshItem != null) {
			// Replaces the refresh icon with an indeterminate progress layout; it does nothing if
			// the menu has not been created yet.
			refreshItem.setActionView(R.layout.actionbar_indeterminate_progress);
		}
	}

	protected final void hideRefreshProgress() {
		if (refreshItem != null) {
			// Clearing the action view brings back the item's normal icon.
			refreshItem.setActionView(null);
		}
	}

	@Override
	public void onBackPressed() {
		// Runs before super, because the default back handling finishes the activity.
		AppLifecycleManager.onBackPressed(this);
		super.onBackPressed();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.custompage176095);

		// A value already placed in the field before onCreate is kept, not overwritten.
		if (actionBarColor == -1) {
			actionBarColor = ActionBarHelper.getActionBarColor(this);
		}
		ActionBar actionBar = getSupportActionBar();
		if (actionBar != null) {
			ActionBarHelper.setupActionBar(actionBar, false, iconProvider.getIcon(this, "gallery"));
			ActionBarHelper.applyActionBarColor(actionBar, actionBarColor);
		}
		// Must come before the CookieSyncManager.getInstance() calls in onResume and onPause,
		// which throw IllegalStateException if no instance was created.
		CookieSyncManager.createInstance(this);
		// Later methods such as onKeyDown and onSaveInstanceState use webView without a null
		// check, so they depend on this lookup succeeding.
		webView = (WebView) findViewById(R.id.webView1);

		// The byte argument only selects the package-visible constructor; its value is ignored.
		webView.setWebChromeClient(new Custompage176095ChromeClient(this, (byte) 0));

		if(geolocationEnabled){
			webView.getSettings().setGeolocationEnabled (true);
		}
		webView.setWebViewClient(new Custompage176095WebViewClient(this, (byte) 0));
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		webView.getSettings().setLightTouchEnabled(true);
		webView.getSettings().setDatabaseEnabled(true);
		// The path is built from the package name; for example, package "a.b" gives
		// "/data/data/a.b/databases/".
		webView.getSettings().setDatabasePath("/data/data/" + getPackageName() + "/databases/");

		webView.getSettings().setDomStorageEnabled(true);
		// SDK_INT > 7 means API 8 and later, the level that introduced setPluginState.
		if(Build.VERSION.SDK_INT > 7){
			webView.getSettings().setPluginState(WebSettings.PluginState.ON);
		}

		webView.getSettings().setBuiltInZoomControls(zoomEnabled);
		webView.getSettings().setSupportZoom(zoomEnabled);
		webView.getSettings().setLoadWithOverviewMode(zoomEnabled);

		webView.getSettings().setUseWideViewPort(zoomEnabled);

		webView.setDownloadListener(new Custompage176095DownloadListener(this));

		// getStringExtra returns null when the extra is absent, so the check below tests for both
		// null and "".
		String navigationPage = "";
		Intent intent = getIntent();
		if (intent != null) {
			navigationPage = intent.getStringExtra("com.mivorio.dev122823.app345147.NAVIGATION_PAGE");
}
		if (navigationPage != null && !navigationPage.equals("")) {
			String URL = "file:///android_asset/" + "Custompage176095" + navigationPage;
			webView.loadUrl(URL);
		} else if (savedInstanceState != null) {
			webView.restoreState(savedInstanceState);
		} else {
			// Fresh start with no extra and no saved state: the URL comes from a string resource.
			webView.loadUrl(getString(R.string.Custompage176095_webview_content));
		}

		findViewById(R.id.contentLayout);
		ContentMode contentMode = ContentMode.NONE;
		AppLifecycleManager.setState(false);
		StartupHelper.start(this);
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		// Id 0 builds the about dialog; any other id gets the default, which returns null for ids
		// the activity does not know.
		switch(id) {
			case 0: 
				dialog = AboutDialogBuilder.createAboutDialog(this);
				break;
			default: 
				dialog = super.onCreateDialog(id);
		}
		return dialog;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater menuInflater = getSupportMenuInflater();
		// Both menus go into one Menu, and refresh is looked up only after both have been
		// inflated.
		menuInflater.inflate(R.menu.webview_options_menu, menu);
		menuInflater.inflate(R.menu.default_options_menu, menu);

		refreshItem = menu.findItem(R.id.refresh);
		// Covers a load that began before the menu existed, so the spinner appears at once.
		if (showProgressOnCreate) {
			showRefreshProgress();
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
		// Back first steps through the WebView's history and consumes the key; only when there is
		// no history does it fall to the default handling.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
			webView.goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onOptionsItemSelected (MenuItem item) {
		// Refresh reloads the current page and reports the item as handled; other items go to
		// ActionBarHelper first and then to super.
		switch (item.getItemId()) {
			case R.id.refresh: {
				if (webView != null) webView.reload();
			} break;

			default:
				return ActionBarHelper.handleOptionsItem(this, item) || super.onOptionsItemSelected(item);
		}
		return true;
	}

	@Override
	protected void onPause() {
		AppLifecycleManager.init();
		AppLifecycleManager.onActivityDestroyedAll();
		super.onPause();
		// Reverse of onResume: after super, the WebView is paused through reflection and then
		// cookie syncing stops.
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
		// Stores the WebView's back/forward list; onCreate reads it back only when no navigation
		// page extra is given.
		webView.saveState(outState);
	}

	@Override
	protected void onStart() {
		super.onStart();
		AppLifecycleManager.isFeatureEnabled();
		// Runs each time the activity becomes visible, reapplying the stored action bar color.
		ActionBarHelper.refreshActionBar(getSupportActionBar(), actionBarColor);
	}

	@Override
	protected void onStop() {
		super.onStop();
		AppLifecycleManager.onActivityStarted();
	}

	/**
	 * Shows the refresh spinner while a page loads and answers geolocation prompts.
	 */
	static final class Custompage176095ChromeClient extends WebChromeClient {
		final Custompage176095 owner;

		private Custompage176095ChromeClient(Custompage176095 owner) {
			this.owner = owner;
		}

		/**
		 * The byte parameter is ignored and serves only to pick this constructor.
		 */
		Custompage176095ChromeClient(Custompage176095 owner, byte unused) {
			this(owner);
		}

		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			// Progress runs from 0 to 100. For example, a report of 10 sets the flag and shows the
			// spinner, 60 changes nothing because the flag is already true, and 100 clears the
			// flag and hides the spinner.
			if (newProgress == 100) {
				owner.showProgressOnCreate = false;
				owner.hideRefreshProgress();
			} else if (!owner.showProgressOnCreate) {
				// Kept in showProgressOnCreate so that a menu built mid-load shows the spinner too.
				owner.showProgressOnCreate = true;
				owner.showRefreshProgress();
			}
		}

		@Override
		public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
			// Grants or denies every origin according to the owner's flag. The final false asks
			// the WebView not to remember the answer, so each request prompts again.
			callback.invoke(origin, owner.geolocationEnabled, false);
		}
	}

	/**
	 * Passes app links to the deep-link handler.
	 */
	static final class Custompage176095WebViewClient extends WebViewClient {
		final Custompage176095 owner;

		private Custompage176095WebViewClient(Custompage176095 owner) {
			this.owner = owner;
		}

		Custompage176095WebViewClient(Custompage176095 owner, byte unused) {
			this(owner);
		}

		/**
		 * Returning true stops the WebView from loading the URL; false lets it load as usual.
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
	static final class Custompage176095DownloadListener implements DownloadListener {
		final Custompage176095 owner;

		Custompage176095DownloadListener(Custompage176095 owner) {
			this.owner = owner;
		}

		@Override
		public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimeType, long contentLength) {
			try {
				// Only the URL is used; user agent, disposition, MIME type and length are ignored.
				// If no app can view the URL, the ActivityNotFoundException is caught and nothing
				// happens.
				owner.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
			} catch (android.content.ActivityNotFoundException e) {
			}
		}
	}
}
