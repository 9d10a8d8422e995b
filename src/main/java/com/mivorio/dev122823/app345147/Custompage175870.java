package com.mivorio.dev122823.app345147;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;
import android.webkit.CookieSyncManager;
import android.webkit.DownloadListener;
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
 * Activity showing one WebView page, with a refresh item whose action view becomes a spinner while
 * a page loads.
 */
public class Custompage175870 extends SherlockActivity {
	private MenuItem refreshItem;
	
	////////////////////////////////////////////////////////////////
	// Consts
	////////////////////////////////////////////////////////////////

	private static final int ABOUT_DIALOG_ID = 0;

	////////////////////////////////////////////////////////////////
	// Variables
	////////////////////////////////////////////////////////////////

	// Theme
	int actionBarTheme = -1;

	private int removePosition = -1;

	boolean firstLoad = true;

	// Whether the refresh progress indicator is shown
	boolean progressVisible = false;

	boolean geolocationEnabled = false;

	private boolean zoomEnabled = true;

	// Webview
	WebView webView;

	private static IconProvider iconResolver = new IconProvider();


	/**
	 * Invokes a method in the WebView object using reflection.
	 *
	 * @param methodName name of the no-argument WebView method
	 */
	private void invokeWebViewMethod(final String methodName) {
		if (webView != null) {
			try {
				// Looked up by name at run time, so this still compiles and runs where WebView
				// lacks the method. A missing method, an access failure or an exception thrown
				// inside the call is swallowed, which makes the call a no-op.
				final Method m = WebView.class.getMethod(methodName);
				m.invoke(webView);
			} catch (NoSuchMethodException e) {
				// Method not available, ignored.
			} catch (IllegalAccessException e) {
				// Ignored.
			} catch (InvocationTargetException e) {
				// Ignored.
			}
		}
	}

	protected final void showRefreshProgress()
	{
		// refreshItem is null until onCreateOptionsMenu runs. Until then this and
		// hideRefreshProgress do nothing, and only progressVisible records the state.
		if (refreshItem != null)
		{
			refreshItem.setActionView(R.layout.actionbar_indeterminate_progress);
		}
	}

	protected final void hideRefreshProgress()
	{
		if (refreshItem != null)
		{
			refreshItem.setActionView(null);
		}
	}

	////////////////////////////////////////////////////////////////
	// Activity overrides
	////////////////////////////////////////////////////////////////

	/**
	 * onBackPressed override.
	 */
	@Override
	public void onBackPressed() {
		// Notify the app lifecycle manager
		AppLifecycleManager.onBackPressed(this);
		
		// Continue
		super.onBackPressed();
	}

	/**
	 * Called when the activity is first created.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.custompage175870);

		// Change style only on first activity creation.
		if (actionBarTheme == -1) {
			// -1 marks the theme as not yet resolved. The resolved value is reused by onStart.
			actionBarTheme = ActionBarHelper.getActionBarTheme(this);
		}

		// Set the action bar title and icon
		final ActionBar actionBar = getSupportActionBar();
		if (actionBar != null) {
			ActionBarHelper.setupActionBar(actionBar, false, iconResolver.getIcon(this, "gallery"));
			ActionBarHelper.applyTheme(actionBar, actionBarTheme);
		}

		// Must run before onResume and onPause, whose CookieSyncManager.getInstance() throws
		// IllegalStateException without it.
		CookieSyncManager.createInstance(this);

		webView = (WebView) findViewById(R.id.webView1);

		webView.setWebChromeClient(new Custompage175870ChromeClient());

		if (geolocationEnabled) {
			webView.getSettings().setGeolocationEnabled(true);
		}
		webView.setWebViewClient(new Custompage175870WebViewClient());

		webView.getSettings().setJavaScriptEnabled(true);
		// Lets page script open windows without a user gesture.
		webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		webView.getSettings().setLightTouchEnabled(true);

		webView.getSettings().setDatabaseEnabled(true);

		// For package a.b this is /data/data/a.b/databases/.
		String databasePath = "/data/data/" + getPackageName() + "/databases/";
		webView.getSettings().setDatabasePath(databasePath);

		webView.getSettings().setDomStorageEnabled(true);

		// setPluginState exists only from API level 8, hence the check.
		if (android.os.Build.VERSION.SDK_INT > 7) {
			webView.getSettings().setPluginState(WebSettings.PluginState.ON);
		}

		// zoomEnabled drives all four zoom and viewport settings together.
		webView.getSettings().setBuiltInZoomControls(zoomEnabled);
		webView.getSettings().setSupportZoom(zoomEnabled);
		webView.getSettings().setLoadWithOverviewMode(zoomEnabled);
		webView.getSettings().setUseWideViewPort(zoomEnabled);

		webView.setDownloadListener(new Custompage175870DownloadListener(this));

		String navPage = "";
		Intent requestedIntent = getIntent();
		if (requestedIntent != null) {
			navPage = requestedIntent.getStringExtra("com.mivorio.dev122823.app345147.NAVIGATION_PAGE");
		}

		// A non-empty navigation extra takes precedence over saved state and the default content.
		// Null or "" falls through.
		if ((navPage != null) && (!navPage.equals(""))) {
			String urlLoc = "file:///android_asset/Custompage175870" + navPage;
			webView.loadUrl(urlLoc);
		}
		else if (savedInstanceState != null) {
			// Saved history is restored only when no navigation page was requested.
			webView.restoreState(savedInstanceState);
		} else
		{
			webView.loadUrl(getString(R.string.Custompage175870_webview_content));
		}

		findViewById(R.id.contentLayout);

		LoadState loadState = LoadState.NONE;

		final boolean lifecycleResetTimer = false;

        // Set the application lifecycle manager parameters.
        AppLifecycleManager.setState(lifecycleResetTimer);

		StartupHelper.start(this);

	}


	/**
	 * Called to create a dialog.
	 * (non-Javadoc)
	 * @see android.app.Activity#onCreateDialog(int)
	 */
	@Override
	protected Dialog onCreateDialog(final int id) {
		Dialog dialog = null;

		switch (id) {
			// ID 0 builds the about dialog, and every other id is left to the framework.
			case ABOUT_DIALOG_ID: {
				dialog = AboutDialogBuilder.createAboutDialog(this);
				break;
			}
			default: {
				dialog = super.onCreateDialog(id);
				break;
			}
		}

		return dialog;
	}

	/**
	 * Creates the options menu.
	 * (non-Javadoc)
	 * @see android.app.Activity#onCreateOptionsMenu(android.view.Menu)
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater menuInflater = getSupportMenuInflater();
		menuInflater.inflate(R.menu.webview_options_menu, menu);
		menuInflater.inflate(R.menu.default_options_menu, menu);

		refreshItem = menu.findItem(R.id.refresh);
		// Loading can start before the menu exists, so the state kept in progressVisible is
		// applied once refreshItem is known.
		if(progressVisible)
		{
			showRefreshProgress();
		}

		return super.onCreateOptionsMenu(menu);
	}

	/**
	 * Destroy the activity.
	 * (non-Javadoc)
	 *
	 * @see android.app.Activity#onDestroy()
	 */
	@Override
	protected void onDestroy() {
        // Track the app lifecycle
		AppLifecycleManager.onActivityRestarted();
        super.onDestroy();
	}

	/**
	 * Key press handler.
	 * (non-Javadoc)
	 *
	 * @see android.app.Activity#onKeyDown(int, android.view.KeyEvent)
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean retValue = false;

		// Back steps through the page history first. Only when no history is left does the key
		// reach super and leave the activity.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
			webView.goBack();
			retValue = true;
		} else {
			retValue = super.onKeyDown(keyCode, event);
		}

		return retValue;
	}

	/**
	 * Menu item handler.
	 * (non-Javadoc)
	 *
	 * @see android.app.Activity#onOptionsItemSelected(com.actionbarsherlock.view.MenuItem)
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		// Handle item selection
		switch (item.getItemId()) {
			case R.id.refresh: {
				// Refresh is reported as handled even when webView is null.
				if (webView != null) {
					webView.reload();
				}
				break;
			}

			default: {
				// Items ActionBarHelper does not handle go to super, whose result is returned.
				if (!ActionBarHelper.handleMenuItem(this, item)) {
					return super.onOptionsItemSelected(item);
				}
			}
		}

        return true;
	}

	/**
	 * Method called when the activity is sent to background.
	 * (non-Javadoc)
	 *
	 * @see android.app.Activity#onPause()
	 */
	@Override
	protected void onPause() {
		AppLifecycleManager.init();
		AppLifecycleManager.onActivityDestroyedAll();

		super.onPause();

		// The WebView pauses after super.onPause and cookie sync stops last. onResume does the
		// same steps in reverse.
		invokeWebViewMethod("onPause");

		CookieSyncManager.getInstance().stopSync();
	}

	/**
	 * Method called when a dialog is about to be launched
	 * (non-Javadoc)
	 *
	 * @see android.app.Activity#onPrepareDialog(int, android.app.Dialog)
	 */
	@Override
	protected void onPrepareDialog(int id, Dialog dialog) {
		super.onPrepareDialog(id, dialog);
	}

	/**
	 * Method called when the activity handles resume.
	 * (non-Javadoc)
	 *
	 * @see android.app.Activity#onResume()
	 */
	@Override
	protected void onResume() {
		super.onResume();

		invokeWebViewMethod("onResume");

		CookieSyncManager.getInstance().startSync();

		// Track the app lifecycle
		AppLifecycleManager.onActivityResumed(this);
	}

	/**
	 * Save the activity's state.
	 * (non-Javadoc)
	 * @see android.app.Activity#onSaveInstanceState(android.os.Bundle)
	 *
	 * @param outState
	 *            The bundle to be filled with saved state
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// Holds the history that onCreate restores when no navigation page is requested.
		webView.saveState(outState);
	}

	/**
	 * Called when activity started.
	 * (non-Javadoc)
	 * @see android.app.Activity#onStart()
	 */
	@Override
	protected void onStart()
	{
		super.onStart();
        AppLifecycleManager.isFeatureEnabled();
		ActionBarHelper.updateActionBar(getSupportActionBar(), actionBarTheme);
	}

	/**
	 * Method called when the activity is no longer visible.
	 * (non-Javadoc)
	 *
	 * @see android.app.Activity#onStop()
	 */
	@Override
	protected void onStop() {
		super.onStop();

        AppLifecycleManager.onActivityStarted();
	}

	////////////////////////////////////////////////////////////////
    // Inner classes
    ////////////////////////////////////////////////////////////////

	/**
	 * Web client for the page's web view.
	 */
	private class Custompage175870WebViewClient extends WebViewClient {

		////////////////////////////////////////////////////////////////
	    // WebViewClient Overrides
	    ////////////////////////////////////////////////////////////////

		@Override
		public void onFormResubmission(WebView view, Message dontResend, Message resend) {
		    // Every resubmission request is answered with dontResend, so form data is never posted
		    // again on reload or back navigation.
		    dontResend.sendToTarget();
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// mivorio:// links open the screen they name; any other link loads here.
			return StoreUtils.handleDeepLink(Custompage175870.this, url);
		}

	}

	/**
	 * WebChromeClient class used to show progress indications.
	 */
	private class Custompage175870ChromeClient extends WebChromeClient {

		////////////////////////////////////////////////////////////////
	    // WebChromeClient overrides
	    ////////////////////////////////////////////////////////////////

		@Override
		public void onProgressChanged(WebView view, int newProgress) {

			// Hide the refresh indicator once the page is fully loaded
			if ((newProgress == 100) && (view.getProgress() == 100)) {
				// Hiding needs both the callback value and view.getProgress() at 100. Any other
				// value keeps or shows the spinner.
				hideRefreshProgress();
				progressVisible = false;
			} else if (!progressVisible) {
				// The flag shows the spinner once per load instead of on every progress step. It
				// also lets onCreateOptionsMenu restore the spinner if the menu is built mid-load.
				progressVisible = true;
				showRefreshProgress();
			}
		}

	}

	/**
	 * Static, so it holds only the activity passed in, not an implicit outer reference.
	 */
	private static class Custompage175870DownloadListener implements DownloadListener {

		Activity owner;
		Custompage175870DownloadListener(Activity owner) {
			this.owner = owner;
		}

		@Override
		public void onDownloadStart(final String url, final String arg1, final String arg2, final String arg3, final long arg4) {
			// Any download link goes to whichever app handles ACTION_VIEW for the URL, and the
			// other four arguments are ignored. When no app matches, the ActivityNotFoundException
			// from startActivity is caught and the download is skipped.
			Intent intent = new Intent(Intent.ACTION_VIEW).setData(Uri.parse(url));
			try {
				owner.startActivity(intent);
			} catch (ActivityNotFoundException e) {
				// No app handles the URL, ignored.
			}
		}

	}

}
