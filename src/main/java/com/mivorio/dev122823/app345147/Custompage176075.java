/*
 * Shows one web page in a WebView under an ActionBarSherlock action bar. onCreate configures the
 * WebView and installs three nested helpers: a chrome client that puts a spinner on the refresh
 * menu item during loads, a view client that routes link clicks through StoreUtils.handleDeepLink,
 * and a download listener that passes downloads to another app. The chrome client and
 * onCreateOptionsMenu share progressPending, so a load that starts before the menu exists still
 * shows the spinner once the menu is built. Pause and resume stop and restart the WebView and
 * cookie syncing, and lifecycle steps are reported to AppLifecycleManager.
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

public class Custompage176075 extends SherlockActivity {
	/**
	 * Assigned in onCreate; onKeyDown and onSaveInstanceState use it without a null check, so they
	 * rely on onCreate having run first.
	 */
	WebView webView;
	/**
	 * Null until onCreateOptionsMenu runs, which is why showProgress and hideProgress test it
	 * before touching it.
	 */
	private MenuItem refreshItem;

	/**
	 * -1 means the color has not been read yet; onCreate fetches it only then, and onStart
	 * reapplies whatever value it holds.
	 */
	int actionBarColor = -1;
	private int pageIndex = -1;
	boolean homeEnabled = true;
	/**
	 * Set by the first progress report below 100 and cleared by a report of 100.
	 */
	boolean progressPending = false;
	/**
	 * With false, WebView geolocation stays off and any location prompt that still arrives is
	 * denied.
	 */
	boolean geolocationEnabled = false;
	private static IconProvider iconLoader = new IconProvider();
	
	private boolean zoomEnabled = true;
	
	// Calls a no-argument WebView method by name, ignoring it when unavailable
	private void callWebViewMethod(String methodName) {
		// getMethod finds only public methods, and an exception thrown inside the called method
		// arrives wrapped and is dropped too, so a failed call is silent.
		if (webView != null)
			try {
				WebView.class.getMethod(methodName).invoke(webView);
			} catch (NoSuchMethodException e) {
			} catch (IllegalAccessException e) {
			} catch (InvocationTargetException e) {
			}
	}
	
	protected final void showProgress() {
		// hideProgress clears this action view again, which restores the item's normal icon.
		if (refreshItem != null)
			refreshItem.setActionView(R.layout.actionbar_indeterminate_progress);
	}

	protected final void hideProgress() {
		if (refreshItem != null)
			refreshItem.setActionView(null);
	}	

	@Override
	public void onBackPressed(){
		AppLifecycleManager.onBackPressed(this);
		super.onBackPressed();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		setContentView(R.layout.custompage176075);

		//Get the action bar color defined for this screen
		if (actionBarColor == -1)
			actionBarColor = ActionBarHelper.getActionBarColor(this);

		ActionBar actionBar = getSupportActionBar();
		if (actionBar != null)  {
			ActionBarHelper.setupActionBar(actionBar, false, iconLoader.getIcon(this, "gallery"));
			ActionBarHelper.applyColor(actionBar, actionBarColor);
		}

		// Must precede the CookieSyncManager.getInstance calls in onPause and onResume, which
		// throw if no instance was created.
		CookieSyncManager.createInstance(this);
		webView = (WebView) findViewById(R.id.webView1);
		// The byte argument only selects the non-private constructor; its value is never read.
		webView.setWebChromeClient(new Custompage176075ChromeClient(this, (byte) 0));

		if (geolocationEnabled) {
			webView.getSettings().setGeolocationEnabled(true);
		}

		webView.setWebViewClient(new Custompage176075ViewClient(this, (byte) 0));		

		webView.getSettings().setJavaScriptEnabled(true);
		// Open windows
		webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		webView.getSettings().setLightTouchEnabled(true);
		// Save Database	 
		webView.getSettings().setDatabaseEnabled(true);
		webView.getSettings().setDatabasePath("/data/data/" + getPackageName() + "/databases/");

		webView.getSettings().setDomStorageEnabled(true);

		if (Build.VERSION.SDK_INT > 7) {
			webView.getSettings().setPluginState(WebSettings.PluginState.ON);
		}		 

		// Zoom Support
		webView.getSettings().setBuiltInZoomControls(zoomEnabled);
		webView.getSettings().setSupportZoom(zoomEnabled);
		webView.getSettings().setLoadWithOverviewMode(zoomEnabled);
		webView.getSettings().setUseWideViewPort(zoomEnabled);

		webView.setDownloadListener(new Custompage176075DownloadListener(this));

		// Get a WebView reference and load either the passed content or that set
		// from the properties
		// Should we load a specific navigation page
		String pageToLoad = "";
		Intent intent = getIntent();
		if (intent != null)
		{
			// getStringExtra gives null when the extra is absent, overwriting the empty default;
			// the test below treats null and empty alike.
			pageToLoad = intent.getStringExtra("com.mivorio.dev122823.app345147.NAVIGATION_PAGE");
		}

		if (pageToLoad != null && !pageToLoad.equals("")) {
			//Load the navigation page
			String url = "file:///android_asset/Custompage176075" + pageToLoad;
			webView.loadUrl(url);				
		} else { 
			// Saved state, written by onSaveInstanceState, is restored only when no page was
			// passed; a fresh start loads the URL held in a string resource.
			if (savedInstanceState != null) {
				webView.restoreState(savedInstanceState);
			} else {
				webView.loadUrl(getString(R.string.Custompage176075_webview_content));
			}	 
		}

		findViewById(R.id.contentLayout);		

		LoadState currentState = LoadState.NONE;
		AppLifecycleManager.setState(false);

		Analytics.start(this);


	}

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog;
		// Id 0 builds the about dialog; any other id falls to the default, which returns null for
		// ids it does not know.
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

		// Inflate the Page's menu
		inflater.inflate(R.menu.webview_options_menu, menu);
		// Inflate the default menu
		inflater.inflate(R.menu.default_options_menu, menu);

		// If a load is already under way, the spinner must be shown here, because the chrome
		// client will not call showProgress again until the load has reached 100.
		refreshItem = menu.findItem(R.id.refresh);		

		if (progressPending)
			showProgress();

		return super.onCreateOptionsMenu(menu);
	}

	@Override
	protected void onDestroy() {
		AppLifecycleManager.onActivityRestarted();
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled = false;
		// Back first steps through the WebView's history and consumes the key; only when there is
		// no earlier page does the default handling receive it.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
			webView.goBack();
			handled = true;
		} else {
			handled = super.onKeyDown(keyCode, event);
		}

		return handled;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean handled = false;
		int itemId = item.getItemId();
		// Refresh reports handled even when webView is null; other items try ActionBarHelper first
		// and reach the superclass only if it declines.
		switch (itemId){
		case R.id.refresh : {
			//Refresh the content
			if (webView != null) {
				webView.reload();
			}
			handled = true;
			break;
		}
		default: {
			handled = ActionBarHelper.handleMenuItem(this, item);
			if (!handled)
				handled = super.onOptionsItemSelected(item);				
			break;
		}
		}

		return handled;
	}

	@Override
	protected void onPause() {						
		AppLifecycleManager.init();
		AppLifecycleManager.onActivityDestroyedAll();
		super.onPause();

		callWebViewMethod("onPause");
		CookieSyncManager.getInstance().stopSync();
	}
   
	@Override
	protected void onPrepareDialog(int id, Dialog dialog) {
		super.onPrepareDialog(id, dialog);
	}
	@Override
	protected void onResume() {
		super.onResume();		
		callWebViewMethod("onResume");
		CookieSyncManager.getInstance().startSync();
		AppLifecycleManager.onActivityResumed(this);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// Saves the WebView's state into the bundle that onCreate hands to restoreState when no
		// page extra is given.
		webView.saveState(outState);
	}

	@Override
	protected void onStart() {
		super.onStart();				
		AppLifecycleManager.isFeatureEnabled();		
		ActionBarHelper.refreshColor(getSupportActionBar(), actionBarColor);

	}

	@Override
	protected void onStop() {
		super.onStop();
		AppLifecycleManager.onActivityStarted();
	}	

	/**
	 * Shows the refresh spinner while a page loads and answers geolocation prompts.
	 */
	static final class Custompage176075ChromeClient extends WebChromeClient {
		final Custompage176075 owner;

		private Custompage176075ChromeClient(Custompage176075 owner) {
			this.owner = owner;
		}

		Custompage176075ChromeClient(Custompage176075 owner, byte unused) {
			this(owner);
		}

		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			// Example: reports of 10, 40 and 100 show the spinner at 10, skip 40 because the flag
			// is already set, and hide it at 100.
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
			// Answers without asking the user; retain is false, so the answer is not remembered
			// and the origin is asked again on its next request.
			callback.invoke(origin, owner.geolocationEnabled, false);
		}
	}

	/**
	 * Passes app links to the deep-link handler.
	 */
	static final class Custompage176075ViewClient extends WebViewClient {
		final Custompage176075 owner;

		private Custompage176075ViewClient(Custompage176075 owner) {
			this.owner = owner;
		}

		Custompage176075ViewClient(Custompage176075 owner, byte unused) {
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
	static final class Custompage176075DownloadListener implements DownloadListener {
		final Custompage176075 owner;

		Custompage176075DownloadListener(Custompage176075 owner) {
			this.owner = owner;
		}

		@Override
		public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimeType, long contentLength) {
			try {
				// Only the URL is used; the MIME type, disposition and length are dropped, so the
				// receiving app is chosen from the URL alone.
				owner.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
			} catch (ActivityNotFoundException e) {
				// No installed app can view this download.
			}
		}
	}
}
